/*
 * Stand-in for the old Facebook Android SDK (no registry here serves it, and
 * Facebook is a sign-in service): only the members 7-Laugh calls. authorize
 * signs in at once with a generated token; request keeps each post in memory
 * and answers an error for a message already posted to the same path.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Facebook {

	public static final String TOKEN = "access_token";
	public static final int FORCE_DIALOG_AUTH = -1;

	/** Every post request made, in order: its parameters with "graphPath" and "httpMethod". */
	public static final List<Bundle> POSTS = new ArrayList<Bundle>();

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "-" + UUID.randomUUID();
		Bundle values = new Bundle();
		values.putString(TOKEN, accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// authorize signs in at once: no dialog comes back here
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		// The token is read only from the parameters here. The real SDK adds its own token to the
		// request when its session is valid.
		if (parameters.getString(TOKEN) == null) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An access token is required.\"}}";
		}
		Bundle post = new Bundle(parameters);
		post.putString("graphPath", graphPath);
		post.putString("httpMethod", httpMethod);
		synchronized (POSTS) {
			for (Bundle earlier : POSTS) {
				if (graphPath.equals(earlier.getString("graphPath"))
						&& String.valueOf(parameters.getString("message")).equals(earlier.getString("message"))) {
					return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"(#506) Duplicate status message\"}}";
				}
			}
			POSTS.add(post);
			return "{\"id\":\"" + POSTS.size() + "\"}";
		}
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
