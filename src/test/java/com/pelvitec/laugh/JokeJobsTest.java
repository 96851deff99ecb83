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
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvitec.laugh.helpers.DatabaseHelper;
import com.pelvitec.laugh.helpers.RawQueries;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Jobs 1-7: start, home, categories, jokes of a category, a joke, a random joke, SMS. */
@RunWith(RobolectricTestRunner.class)
public class JokeJobsTest {


	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void startCopiesTheDatabaseThenOpensHome() {
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertTrue(context.getDatabasePath("7Laugh.sqlite").exists());
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(HomeScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
