/*
 * Tests tweeting and Facebook sharing from the joke and random-joke screens. Tweeting with no
 * saved token goes through OAuth: a background task gets a request token and starts TwitterSignIn
 * for a result, the sign-in page's redirect yields a verifier, and two more rounds of tasks get
 * the access token and post the status to the loopback server, which keeps statuses and refuses
 * duplicates. Facebook sharing goes through the in-memory Facebook class; its static POSTS list
 * records each accepted post, and it answers with an error when the same message is posted to the
 * same path again.
 */
package com.pelvitec.laugh;

import static com.pelvitec.laugh.JokeJobsTest.jokeScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Tweet a joke (Twitter API stand-in) and share it on Facebook (SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends StandInTest {

	/**
	 * 45 copies of a 13-character phrase make 585 characters, which is over both the 140 cut for
	 * tweets and the 420 cut for Facebook posts.
	 */
	private static final String LONG_JOKE = String.join("", Collections.nCopies(45, "Knock knock. "));

	@Test
	public void tweetSignsInThroughTwitterSignInThenPostsTheJokeCutTo140() throws IOException {
		// The first run uses the long joke, so only its first 140 characters may be posted.
		signInAndTweet(jokeScreen(LONG_JOKE), LONG_JOKE.substring(0, 140));
		// Clearing the preferences removes the saved token, so the second run has to sign in again
		// instead of posting at once.
		context.getSharedPreferences("7LaughPrefs", Context.MODE_PRIVATE).edit().clear().commit();
		RandomJokeScreen random = Robolectric.setupActivity(RandomJokeScreen.class);
		signInAndTweet(random, JokeJobsTest.text(random, R.id.random_joke_text));
	}

	/** Signs in from the screen's tweet button; the OAuth calls and the post run off the main thread. */
	private void signInAndTweet(Activity screen, String status) throws IOException {
		server.statuses.clear();
		screen.findViewById(R.id.random_tweet_btn).performClick();
		// The not-logged-in toast shows at once, while starting the sign-in page waits for the
		// request-token task.
		assertEquals(toast(R.string.twitter_not_logged_in_toast_text), latestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		runTasks();
		Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
		String authUrl = signIn.getStringExtra("urlToOAuth");

		TwitterSignIn page = Robolectric.buildActivity(TwitterSignIn.class, signIn).setup().get();
		WebView web = (WebView) page.findViewById(R.id.twitter_sign_in_webview);
		// The page must load the authorization URL it was given as "urlToOAuth".
		assertEquals(authUrl, shadowOf(web).getLastLoadedUrl());
		// the page the user signs in on goes on to the callback, as the stand-in's redirect says
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirectOf(authUrl)));
		// Following the redirect to the callback must finish the page with RESULT_OK.
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		// Hands the page's result, which carries the verifier, back to the screen as if the
		// sign-in had returned.
		shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		SharedPreferences prefs = context.getSharedPreferences("7LaughPrefs", Context.MODE_PRIVATE);
		// The token is not saved yet, because the access-token exchange has still to run; "null"
		// is only the default string.
		assertEquals("null", prefs.getString("twitterToken", "null"));
		runTasks(); // the access token, which hands on to the post
		// A second round is needed because the post task is queued only when the access-token task
		// finishes.
		runTasks();
		assertEquals("Tweet posted", latestToast());
		// Statuses were cleared first, so the list holds exactly this one status at its cut
		// length.
		assertEquals(Arrays.asList(status), server.statuses);
		assertNotEquals("null", prefs.getString("twitterToken", "null"));
		assertNotEquals("null", prefs.getString("twitterSecret", "null"));
	}

	@Test
	public void savedTokenPostsAtOnceAndADuplicateIsReported() {
		// A saved token and secret skip sign-in; the server checks no signatures, so any values
		// work.
		context.getSharedPreferences("7LaughPrefs", Context.MODE_PRIVATE).edit()
				.putString("twitterToken", "1-token").putString("twitterSecret", "secret").commit();
		// Putting the same text in first makes the server answer 403, which the screen must report
		// as a duplicate.
		server.statuses.add("A short joke.");
		JokeScreen screen = jokeScreen("A short joke.");
		screen.findViewById(R.id.random_tweet_btn).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		runTasks();
		assertEquals(toast(R.string.twitter_duplicate), latestToast());
		// The repeated status is not added.
		assertEquals(1, server.statuses.size());
	}

	@Test
	public void signInGivenUpPostsNothing() {
		JokeScreen screen = jokeScreen("A short joke.");
		screen.findViewById(R.id.random_tweet_btn).performClick();
		runTasks();
		Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A cancelled sign-in returns no intent, so there is no verifier to exchange.
		shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		runTasks();
		assertEquals(toast(R.string.twitter_not_posted), latestToast());
		assertTrue(server.statuses.isEmpty());
	}

	@Test
	public void twitterSignInWaitsForTheVerifier() {
		TwitterSignIn page = Robolectric.buildActivity(TwitterSignIn.class, new Intent(context, TwitterSignIn.class)
				.putExtra("urlToOAuth", "http://api.twitter.com/oauth/authenticate?oauth_token=t")).setup().get();
		WebView web = (WebView) page.findViewById(R.id.twitter_sign_in_webview);
		// A URL other than the callback is left to the WebView to load, and the page stays open.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.twitter.com/login"));
		assertFalse(page.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandInServer.CALLBACK + "?oauth_token=t&oauth_verifier=v");
		// The page takes oauth_verifier from the callback's query and returns it as the "verifier"
		// extra.
		assertEquals("v", shadowOf(page).getResultIntent().getStringExtra("verifier"));
	}

	@Test
	public void facebookShareAuthorizesThenPostsTheJokeCutTo420ToMyFeed() {
		// POSTS is static, so it is cleared to keep posts from earlier tests out of the counts and
		// the duplicate check.
		Facebook.POSTS.clear();
		jokeScreen(LONG_JOKE).findViewById(R.id.random_fbshare_btn).performClick();
		// Nothing is posted until the paused tasks run.
		assertTrue(Facebook.POSTS.isEmpty());
		runTasks();
		assertEquals(1, Facebook.POSTS.size());
		Bundle post = Facebook.POSTS.get(0);
		// The post must go to the user's own feed with POST, with the message cut to 420 of the
		// 585 characters.
		assertEquals("me/feed", post.getString("graphPath"));
		assertEquals("POST", post.getString("httpMethod"));
		assertEquals(LONG_JOKE.substring(0, 420), post.getString("message"));
		assertEquals(toast(R.string.fb_share_success), latestToast());
	}

	@Test
	public void facebookErrorAnswerIsNotReportedAsShared() {
		Facebook.POSTS.clear();
		RandomJokeScreen random = Robolectric.setupActivity(RandomJokeScreen.class);
		random.findViewById(R.id.random_fbshare_btn).performClick();
		runTasks();
		// The first share of this random joke succeeds.
		assertEquals(toast(R.string.fb_share_success), latestToast());
		// Facebook refuses the same message twice
		jokeScreen(JokeJobsTest.text(random, R.id.random_joke_text)).findViewById(R.id.random_fbshare_btn).performClick();
		runTasks();
		// The toast joins the failure string with the error message that Util.parseJson takes from
		// the answer.
		assertEquals(toast(R.string.fb_not_shared_with_cause) + "(#506) Duplicate status message", latestToast());
		// The refused post is not recorded.
		assertEquals(1, Facebook.POSTS.size());
	}

	/** Where the sign-in page sends the browser: the Location of the stand-in's answer. */
	private static String redirectOf(String url) throws IOException {
		// Opens the authorization URL directly; the JVM's http proxy settings send it to the
		// loopback server.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Otherwise the connection would follow the 302 to the callback path, which the server
		// answers with 404, and the Location would be lost.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}
}
