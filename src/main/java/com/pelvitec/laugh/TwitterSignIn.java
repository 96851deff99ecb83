/*
 * Loads the page named by the starting intent's urlToOAuth extra in a WebView, so that extra must
 * be present. Each URL the WebView is about to follow is checked, and the first one whose query
 * carries oauth_verifier ends the activity with RESULT_OK and that value under "verifier".
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterSignIn extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_sign_in_layout);

		WebView webView = (WebView) findViewById(R.id.twitter_sign_in_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Returning false lets the WebView load any other URL itself, so pages and
				// redirects before the callback go on normally.
				if(verifier == null){
					return false;
				}
				Log.d("TwitterSignIn.shouldOverrideUrlLoading", "verifier received");
				setResult(RESULT_OK, new Intent().putExtra("verifier", verifier));
				finish();
				return true;
			}
		});
		webView.loadUrl(getIntent().getExtras().getString("urlToOAuth"));
	}
}
