/* Stand-in for the old Facebook Android SDK's FacebookError: an error answer from Facebook. */
package com.facebook.android;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
