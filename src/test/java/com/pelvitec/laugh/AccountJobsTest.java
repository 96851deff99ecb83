/*
 * Drives the login and registration screens under Robolectric against the shared loopback server
 * set up by StandInTest, which keeps users in memory and records the last account request. Each
 * test fills in or passes credentials, clicks the screen's button, then calls runTasks so the
 * paused AsyncTask work and what it hands back to the main thread both finish before the asserts.
 * The asserts read the server's user map, the latest toast and the next started activity.
 * StandInTest clears the server's users before each test, so a test that needs an existing user
 * puts it in first.
 */
package com.pelvitec.laugh;

import static com.pelvitec.laugh.JokeJobsTest.assertStarted;
import static com.pelvitec.laugh.JokeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in and register against the account service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

	/**
	 * The one account every test registers or logs in with; tests that need an existing user seed
	 * server.users under this key.
	 */
	private static final String EMAIL = "ann@example.com";

	@Test
	public void registerOpensLoginWithTheCredentialsFilledIn() {
		RegistrationScreen screen = register("secret", "secret");
		// Without runTasks the registration task stays queued on the paused executor and no
		// request reaches the server.
		runTasks();
		assertEquals("secret", server.users.get(EMAIL));
		// The sPhNumber and sActiveKey elements must go out empty and next to each other, as the
		// last recorded SOAP body shows.
		assertTrue(server.accountRequest.contains("<sPhNumber></sPhNumber><sActiveKey></sActiveKey>"));
		Intent login = assertStarted(screen, LoginScreen.class);
		assertTrue(screen.isFinishing());
		// Builds the login screen from the intent the registration screen started, so its fields
		// can only be filled from that intent's extras.
		LoginScreen loginScreen = Robolectric.buildActivity(LoginScreen.class, login).setup().get();
		assertEquals(EMAIL, text(loginScreen, R.id.login_email_text));
		assertEquals("secret", text(loginScreen, R.id.login_password_text));
	}

	@Test
	public void registeringAnEmailTwiceGivesMsg1() {
		// With the email already present, the server's putIfAbsent keeps the old password and
		// answers Msg1.
		server.users.put(EMAIL, "old");
		RegistrationScreen screen = register("secret", "secret");
		runTasks();
		assertEquals(toast(R.string.msg1), latestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("old", server.users.get(EMAIL));
	}

	@Test
	public void passwordsThatDifferAreNotSent() {
		// The two passwords differ by one letter, so the screen refuses before any request; the
		// empty user map shows nothing was registered.
		register("secret", "secrets");
		runTasks();
		assertEquals(toast(R.string.register_pass_dont_match), latestToast());
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void loginStoresHasLoggedInAndOpensHome() {
		server.users.put(EMAIL, "secret");
		LoginScreen screen = logIn(EMAIL, "secret");
		runTasks();
		assertStarted(screen, HomeScreen.class);
		// The default of false makes this fail if the screen never wrote the flag to
		// "7LaughPrefs".
		assertTrue(context.getSharedPreferences("7LaughPrefs", Context.MODE_PRIVATE).getBoolean("hasLoggedIn", false));
	}

	@Test
	public void wrongPasswordGivesMsg2() {
		server.users.put(EMAIL, "secret");
		LoginScreen screen = logIn(EMAIL, "guess");
		runTasks();
		assertEquals(toast(R.string.msg2), latestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void blankFieldsAreNotSent() {
		// A password of one space counts as blank, so no login request should go out.
		logIn(EMAIL, " ");
		runTasks();
		assertEquals(toast(R.string.login_creds_blank), latestToast());
	}

	@Test
	public void serviceNotRunningGivesLoginIncorrect() throws IOException {
		server.users.put(EMAIL, "secret");
		// Binding port 0 takes a free port, and closing it leaves that port with nothing
		// listening, so the https request fails to connect; the screen reports this as an
		// incorrect login, and StandInTest clears the property afterwards.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", "" + closed.getLocalPort());
		logIn(EMAIL, "secret");
		runTasks();
		assertEquals(toast(R.string.login_login_incorrect), latestToast());
	}

	@Test
	public void forgotPasswordAndRegisterOpenTheirScreens() {
		// Started with no intent extras, so the screen has no email or password filled in.
		LoginScreen screen = Robolectric.setupActivity(LoginScreen.class);
		screen.findViewById(R.id.login_forgot_pass_btn).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Forgot password hands off to the browser with a view intent for the portal page instead
		// of opening an app screen.
		assertEquals("http://www.accounts.example/portal/GetPassword.aspx", page.getDataString());
		screen.findViewById(R.id.login_register_btn).performClick();
		assertStarted(screen, RegistrationScreen.class);
	}

	/**
	 * Passes the credentials as the "email" and "pass" extras, the same ones the registration
	 * screen fills in, then clicks login.
	 */
	private LoginScreen logIn(String email, String pass) {
		LoginScreen screen = Robolectric.buildActivity(LoginScreen.class,
				new Intent(context, LoginScreen.class).putExtra("email", email).putExtra("pass", pass)).setup().get();
		screen.findViewById(R.id.login_login_btn).performClick();
		return screen;
	}

	/**
	 * Fills the fields in form order; the security question and answer are fixed values that no
	 * test checks.
	 */
	private RegistrationScreen register(String pass, String retyped) {
		RegistrationScreen screen = Robolectric.setupActivity(RegistrationScreen.class);
		type(screen, R.id.registration_email_text, EMAIL);
		type(screen, R.id.registration_password_text, pass);
		type(screen, R.id.registration_confirm_password_text, retyped);
		type(screen, R.id.registration_security_question_text, "Pet?");
		type(screen, R.id.registration_security_answer_text, "Rex");
		screen.findViewById(R.id.registration_register_btn).performClick();
		return screen;
	}

	private static void type(RegistrationScreen screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
