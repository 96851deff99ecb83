/*
 * Exercises the joke side of the app under Robolectric with no network: the splash screen that
 * puts the bundled database in place, the home, category and joke lists, the joke and random-joke
 * screens, SMS sharing and shake detection. Tests read the database through DatabaseHelper, move
 * the main looper's clock with idle, and check navigation by taking the next started activity from
 * each screen's shadow. assertStarted, text and jokeScreen are static so that the account and
 * share tests can import them.
 */
package com.pelvitec.laugh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.laugh.helpers.DatabaseHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Start, home, categories, jokes of a category, a joke, a random joke, SMS. */
@RunWith(RobolectricTestRunner.class)
public class JokeJobsTest {

	/**
	 * The database file's name; the test looks for it under the app's database path.
	 */
	private static final String DB = "7Laugh.sqlite";

	/**
	 * Application context used to find the database file and to build intents that start screens.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startCopiesTheDatabaseThenOpensHome() {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// The copy happens during setup: the file already exists, but home has not been started
		// yet.
		assertTrue(context.getDatabasePath(DB).exists());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Moving the main looper on by 1500 ms lets the splash screen's delayed hand-off to home
		// run.
		idle(1500);
		assertStarted(splash, HomeScreen.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedCopyLeavesNoDatabaseSoTheNextStartCopiesAgain() {
		// Wraps the app context but answers with the framework's own assets, which hold no
		// database file, so the copy cannot complete.
		Context noAsset = new ContextWrapper(context) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets(); // the framework's: no 7Laugh.sqlite
			}
		};
		new DatabaseHelper(noAsset).createDataBase();
		// The failed copy must leave nothing that checkDataBase accepts, or the real copy below
		// would be skipped.
		assertFalse(new DatabaseHelper(context).checkDataBase());
		new DatabaseHelper(context).createDataBase();
		// The bundled database has three categories.
		assertEquals(3, new DatabaseHelper(context).getCategories().length);
	}

	@Test
	public void startOnDesireHdImportsTheSqlWithTheSameJokesAsTheAsset() {
		// Holding AsyncTasks on a paused executor lets the test see the progress dialog before the
		// import runs.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// On this model the splash screen imports SQL in a background task behind a progress
		// dialog, which the asserts below follow.
		ShadowBuild.setModel("Desire HD");
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Runs the import, then idle(0) delivers its result to the main thread, which closes the
		// dialog and opens home.
		executor.runAll();
		idle(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertStarted(splash, HomeScreen.class);
		String imported = allJokes();

		// Deleting the imported database and copying the asset gives the other route's content,
		// compared line for line through allJokes.
		context.deleteDatabase(DB);
		new DatabaseHelper(context).createDataBase();
		assertEquals(allJokes(), imported);
		assertArrayEquals(new String[] { "Animals", "Doctors", "School" }, new DatabaseHelper(context).getCategories());
	}

	@Test
	public void secondStartFindsTheDatabaseAndGoesStraightOn() {
		new DatabaseHelper(context).createDataBase();
		ShadowBuild.setModel("Desire HD");
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		// The database is already present, so even on this model no import dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		idle(1500);
		assertStarted(splash, HomeScreen.class);
	}

	@Test
	public void homeOpensCategoriesAndRandomJoke() {
		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		home.findViewById(R.id.home_select_joke).performClick();
		assertStarted(home, SelectCatScreen.class);
		home.findViewById(R.id.home_random_joke).performClick();
		assertStarted(home, RandomJokeScreen.class);
	}

	@Test
	public void categoriesListMainCatAndOpenTheirJokes() {
		SelectCatScreen cats = Robolectric.setupActivity(SelectCatScreen.class);
		ListView list = (ListView) cats.findViewById(R.id.select_joke_selected_jokes);
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 must give Doctors, the second of the three categories.
		shadowOf(list).performItemClick(1);
		assertEquals("Doctors", assertStarted(cats, SelectJokeScreen.class).getStringExtra("catSelected"));
		cats.findViewById(R.id.select_cat_random_btn).performClick();
		assertStarted(cats, RandomJokeScreen.class);
	}

	@Test
	public void jokesOfACategoryAreOnlyThatCategorys() {
		SelectJokeScreen jokes = Robolectric.buildActivity(SelectJokeScreen.class,
				new Intent(context, SelectJokeScreen.class).putExtra("catSelected", "Doctors")).setup().get();
		ListView list = (ListView) jokes.findViewById(R.id.select_joke_selected_jokes);
		// Doctors holds four jokes, and the list shows them in the order getCategoryJokes returns.
		assertEquals(4, list.getAdapter().getCount());
		String first = "Doctor, I feel like a deck of cards. - I will deal with you later.";
		assertEquals(first, list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		assertEquals(first, assertStarted(jokes, JokeScreen.class).getStringExtra("jokeStr"));
		jokes.findViewById(R.id.select_joke_random_btn).performClick();
		assertStarted(jokes, RandomJokeScreen.class);
	}

	@Test
	public void jokeScreenShowsTheJokeAndSendsItBySms() {
		JokeScreen screen = jokeScreen("A short joke.");
		assertEquals("A short joke.", text(screen, R.id.random_joke_text));
		assertEquals(context.getString(R.string.joke_header_banner), text(screen, R.id.random_banner));
		screen.findViewById(R.id.view_joke_random_btn).performClick();
		assertStarted(screen, RandomJokeScreen.class);

		screen.findViewById(R.id.random_msg_btn).performClick();
		// The SMS goes out as a view intent with the SMS MIME type and a body extra, with no
		// number set.
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body is the joke, a blank line and a signature line.
		assertEquals("A short joke.\n\n--\nPowered by www.jokeshare.example", sms.getStringExtra("sms_body"));
	}

	@Test
	public void randomJokeComesFromTheDatabaseAndGoesBySms() {
		RandomJokeScreen screen = Robolectric.setupActivity(RandomJokeScreen.class);
		String all = allJokes();
		// Twenty draws give the random pick several chances; each joke shown must match a whole
		// "category|joke" line, and the bar and newline keep it from matching only part of a
		// longer joke.
		for (int i = 0; i < 20; i++) {
			screen.getNewJoke();
			assertTrue(text(screen, R.id.random_joke_text), all.contains("|" + text(screen, R.id.random_joke_text) + "\n"));
		}
		screen.findViewById(R.id.random_msg_btn).performClick();
		assertEquals(text(screen, R.id.random_joke_text) + "\n\n--\nPowered by www.jokesite.example",
				shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void shakeShowsAnotherJokeAndStillnessKeepsIt() throws InterruptedException {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		RandomJokeScreen screen = Robolectric.setupActivity(RandomJokeScreen.class);
		TextView joke = (TextView) screen.findViewById(R.id.random_joke_text);
		// A resting reading of about 1 g on z; the text is then set by hand so that any change
		// shows.
		move(sensors, 0, 0, 9.8f);
		joke.setText("kept");
		// A change of 0.1 on one axis must count as stillness and keep the text.
		move(sensors, 0.1f, 0, 9.8f);
		assertEquals("kept", joke.getText().toString());
		// A jump of 20 on every axis must count as a shake and load another joke from the
		// database.
		move(sensors, 20, 20, 20);
		assertNotEquals("kept", joke.getText().toString());
		assertTrue(allJokes().contains("|" + joke.getText() + "\n"));
	}

	/** The screen reads the wall clock and skips readings under 400 ms apart. */
	private void move(SensorManager sensors, float x, float y, float z) throws InterruptedException {
		// 450 ms leaves a 50 ms margin over the screen's gap; three moves make this test take at
		// least 1.35 s.
		Thread.sleep(450);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, z }).build());
	}

	/**
	 * Sets the text as the "jokeStr" extra, the same extra the joke list passes.
	 */
	static JokeScreen jokeScreen(String joke) {
		return Robolectric.buildActivity(JokeScreen.class, new Intent(RuntimeEnvironment.getApplication(),
				JokeScreen.class).putExtra("jokeStr", joke)).setup().get();
	}

	/** Every category with its jokes, one "category|joke" a line. */
	private String allJokes() {
		StringBuilder all = new StringBuilder();
		// Categories and jokes come in database order, so two databases with the same rows in the
		// same order give equal strings.
		for (String cat : new DatabaseHelper(context).getCategories()) {
			for (String joke : new DatabaseHelper(context).getCategoryJokes(cat)) {
				all.append(cat).append('|').append(joke).append('\n');
			}
		}
		return all.toString();
	}

	/**
	 * Takes the next started activity off the shadow, so successive calls check successive starts;
	 * if nothing was started, the null intent makes the test fail.
	 */
	static Intent assertStarted(Activity from, Class<?> to) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), started.getComponent().getClassName());
		return started;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle(long millis) {
		// Runs the main-looper tasks due within the given time and moves the looper's clock
		// forward; 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
