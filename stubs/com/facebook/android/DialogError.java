/* Stand-in for the old Facebook Android SDK's DialogError: a sign-in dialog that failed. */
package com.facebook.android;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
