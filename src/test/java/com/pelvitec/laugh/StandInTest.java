package com.pelvitec.laugh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Points the app's http and https URLs at the loopback stand-in server through the JVM's proxy settings,
 * and trusts its certificate.
 * One server serves all the tests of a sandbox: twitter4j reads the proxy settings only once.
 */
public abstract class StandInTest {

	private static StandInServer shared;

	protected final Context context = RuntimeEnvironment.getApplication();
	protected final PausedExecutorService executor = new PausedExecutorService();
	protected StandInServer server;

	@Before
	public void useStandIn() throws IOException {
		if (shared == null) {
			shared = new StandInServer();
		}
		server = shared;
		// The server is shared by every test, so its users and statuses are cleared before each
		// one.
		server.users.clear();
		server.statuses.clear();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		System.setProperty("https.proxyHost", "127.0.0.1");
		// https goes to the tunnel port, which carries it to the TLS listener.
		System.setProperty("https.proxyPort", "" + server.tunnelPort());
		HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
		// Tasks wait here until runTasks, so tests can check the state before they run.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void clearProxy() {
		// Clearing these also undoes a port a test set, such as the closed one.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	/** Runs the screen's AsyncTasks, then what they hand back to the main thread. */
	protected void runTasks() {
		executor.runAll();
		// Runs the onPostExecute callbacks and toasts the tasks posted back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast(int stringId) {
		return context.getString(stringId);
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
