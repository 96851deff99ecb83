/*
 * Shows one joke passed in by the launching intent and lets the user share it as a text message, a
 * Facebook feed post or a tweet. Network work runs in the inner NetworkUpdater task, chosen by a
 * command string in its first argument, and onPostExecute acts on the two-slot array it returns.
 * Twitter sign-in is a chain: twitterLogin runs "signIn", a sign-in activity is started for
 * result, onActivityResult runs "verify" with its verifier, and tweetJoke then runs "twitter". The
 * token pair is kept in shared preferences, so later tweets skip the sign-in.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class JokeScreen extends Activity implements OnClickListener{
	
	private TextView banner;
	private TextView jokeText;
	/**
	 * Set from the intent in onCreate and read by both posting paths, each of which cuts it to its
	 * own length limit.
	 */
	private String joke="";
	
	private ProgressDialog progressDialog;
	
	private Facebook facebook;
	
	// TWITTER STUFF
	private String consumerKey;
	/**
	 * Both consumer values are loaded in twitterLogin, which runs before every path that reaches
	 * the "twitter" command.
	 */
	private String consumerSecret;
	/**
	 * Created only on the not-signed-in path; the "signIn" and "verify" commands both run on this
	 * client.
	 */
	private Twitter twitter;
	/**
	 * Filled by "signIn" and read again by "verify", so it must survive until the sign-in activity
	 * returns.
	 */
	private RequestToken requestToken;
	/**
	 * Rebuilt in tweetJoke from preferences and read by the "twitter" command in the background
	 * task.
	 */
	private AccessToken accessToken;
	
	/**
	 * Lets onActivityResult tell the Twitter sign-in result apart from the Facebook callback,
	 * which gets every other request code.
	 */
	private int SIGN_IN_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_joke_screen);
		
		jokeText = (TextView) findViewById(R.id.random_joke_text);
		banner = (TextView) findViewById(R.id.random_banner);
		banner.setText(getApplicationContext().getResources().getString(R.string.joke_header_banner));
		
		// FB SETUP
		facebook = new Facebook(
				getApplicationContext().getResources().getString(R.string.fb_app_id));
		
		// The launching intent must carry extras holding "jokeStr"; getExtras returns null when
		// the intent has no extras.
		joke = getIntent().getExtras().getString("jokeStr");
		jokeText.setText(joke);
		
		Button tweetBtn = (Button) findViewById(R.id.random_tweet_btn);
		Button shareBtn = (Button) findViewById(R.id.random_fbshare_btn);
		Button msgBtn = (Button) findViewById(R.id.random_msg_btn);
		
		tweetBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		
		// One dialog is shared by both the Twitter and Facebook flows; being cancelable, the back
		// key can dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.please_wait_text));
		progressDialog.setCancelable(true);
		
		ImageView randomJokeBtn = (ImageView) findViewById(R.id.view_joke_random_btn);
		
		randomJokeBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent randomJokeActivity = new Intent(JokeScreen.this, RandomJokeScreen.class);
				startActivity(randomJokeActivity);
			}
		});
	}

	/**
	 * For Twitter the dialog is shown before login because the chain spans tasks and another
	 * activity; it is hidden in onPostExecute or when sign-in fails.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.random_tweet_btn){
			
			progressDialog.show();
			// TWITTER
			twitterLogin();
		}
		else if(v.getId() == R.id.random_fbshare_btn){
			shareJoke();
		}
		else if(v.getId() == R.id.random_msg_btn){
			// The messaging app gets the joke plus a footer as its body; no network step is
			// involved, so no dialog is shown.
			Intent msgIntent = new Intent(Intent.ACTION_VIEW);
			msgIntent.putExtra("sms_body",(joke + "\n\n--\nPowered by www.jokeshare.example"));
			msgIntent.setType("vnd.android-dir/mms-sms");
			startActivity(msgIntent);
		}
		
	}
	
	
	/**
	 * Decides between signing in and tweeting at once. Missing preferences come back as the string
	 * "null", so both values equal to "null" means no saved token pair; any other combination goes
	 * straight to tweetJoke.
	 */
	public void twitterLogin(){
		
		consumerKey = getResources().getString(R.string.twitter_consumer_key);
		consumerSecret = getResources().getString(R.string.twitter_consumer_secret);
		
		SharedPreferences sharedPref = 
	    	JokeScreen.this.getSharedPreferences("7LaughPrefs", MODE_PRIVATE);
		
		String twitterToken = sharedPref.getString("twitterToken", "null");
		String twitterSecret = sharedPref.getString("twitterSecret", "null");
		
		if(twitterToken.equals("null") && twitterSecret.equals("null")){
			// NOT LOGGED IN YET
			
			Toast.makeText(
					JokeScreen.this.getApplicationContext(), 
					getApplicationContext().getResources().getString(R.string.twitter_not_logged_in_toast_text), 
					Toast.LENGTH_LONG).show();
			
			// A fresh client that holds only the consumer pair, enough for the request-token and
			// access-token steps.
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
			
			new NetworkUpdater().execute("signIn");
		}
		else{
			
			tweetJoke();
		}
	}
	
	/**
	 * Reads the pair from preferences on every call, so it serves both the first tweet right after
	 * "verify" saves the pair and any later tap.
	 */
	public void tweetJoke(){
		
		SharedPreferences sharedPref = 
	    	JokeScreen.this.getSharedPreferences("7LaughPrefs", MODE_PRIVATE);
		
		String twitterToken = sharedPref.getString("twitterToken", "null");
		String twitterSecret = sharedPref.getString("twitterSecret", "null");
		
		accessToken = new AccessToken(twitterToken,twitterSecret);
		
		new NetworkUpdater().execute("twitter");
	}
	
	
	/**
	 * Asks Facebook for publish permission through a forced login dialog; on success the returned
	 * token goes to the "facebook" command so the post runs off the main thread, while error and
	 * cancel only show a toast.
	 */
	public void shareJoke(){
		
		progressDialog.show();
		
		facebook.authorize(
				
				this, new String[] {"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, 
				new Facebook.DialogListener() {
			
			public void onFacebookError(FacebookError e) {
				
				Log.d("FACEBOOK ERROR", "FB ERROR. MSG: "+e.getMessage()+", CAUSE: "+e.getCause());
				
				Toast.makeText(
						getApplicationContext(), 
						getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause) + 
							e.getMessage(), 
						Toast.LENGTH_LONG).show();
			}
			
			public void onError(DialogError e) {
				
				Log.e("ERROR", "AUTH ERROR. MSG: "+e.getMessage()+", CAUSE: "+e.getCause());
				
				Toast.makeText(
						getApplicationContext(), 
						getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause) + 
							e.getMessage(), 
						Toast.LENGTH_LONG).show();
			}
			
			public void onComplete(Bundle values) {
				
				Log.d("COMPLETE", "AUTH COMPLETE. VALUES: " + values.size());
				
				Log.d("AUTH TOKEN", "== received: " + (values.getString(Facebook.TOKEN) != null));
				
				new NetworkUpdater().execute("facebook", values.getString(Facebook.TOKEN));
			}
			
			public void onCancel() {
				
				Log.d("CANCELLED", "AUTH CANCELLED");
				
				Toast.makeText(
						getApplicationContext(), 
						getApplicationContext().getResources().getString(R.string.fb_dialog_closed), 
						Toast.LENGTH_LONG).show();
			}
		});
		
		progressDialog.hide();
	}
	
	/**
	 * Runs on the background thread and returns the text that onPostExecute toasts. The substring
	 * runs only for longer jokes, since substring(0, 420) on a shorter string would throw; a
	 * 500-char joke posts its first 420 chars.
	 */
	public String updateStatus(String accessToken){
		
		try {
			 
			 Bundle bundle = new Bundle();
			 
			 // THE MESSAGE IS CUT OFF TO 420 CHARACTERS.
			 bundle.putString(
					"message",
					(joke.length() > 420) ? joke.substring(0, 420) : joke
			 );
			 
			 bundle.putString(Facebook.TOKEN, accessToken);
			 
			 String response = facebook.request("me/feed", bundle, "POST");
			 Log.d("UPDATE RESPONSE", "" + response);
			 JSONObject jsonObj = null;
			 
			 try {
				 // A FacebookError from parsing returns the failure text; a JSONException only
				 // prints its trace and falls through to the success text.
				 jsonObj = Util.parseJson(response);
				 Log.e("FB ERROR", ": " + jsonObj.getString("exception"));
				
			} catch (JSONException e) {

				e.printStackTrace();
			} catch (FacebookError e) {

				e.printStackTrace();
				
				return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause) + 
						e.getMessage();
			}
			
			 
			 return getApplicationContext().getResources().getString(R.string.fb_share_success);
			 
		 } catch (MalformedURLException e) {
			 
			 Log.e("JokeScreen.updateStatus->MALFORMED URL", "" + e.getMessage());
			 
			 return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause) + 
			 		e.getMessage();
			 
		 } catch (IOException e) {
			 
			 Log.e("JokeScreen.updateStatus->IOEX", "" + e.getMessage());
			 
			 return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause) + 
			 		e.getMessage();
			 
		 }
	}
	

	/**
	 * A SIGN_IN_CODE result with RESULT_OK must carry a "verifier" extra, which "verify" trades
	 * for an access token; any other request code goes to the Facebook SDK so its authorize flow
	 * can finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("CODE AND RESULT", "Code" + requestCode +" result: "+resultCode );
		
		if(requestCode == SIGN_IN_CODE){
			
			if(resultCode == RESULT_OK){
				
				String verifier = data.getExtras().getString("verifier");
				
				new NetworkUpdater().execute("verify", verifier);
			}
			else{
				// A failed or cancelled sign-in ends the chain here, so the dialog shown in
				// onClick is hidden.
				progressDialog.hide();
				
				Toast.makeText(
						getApplicationContext(), 
						getApplicationContext().getResources().getString(R.string.twitter_not_posted),
						Toast.LENGTH_LONG).show();
				
				Log.e("Some Error", "" + resultCode);
			}
		}
		else{
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
		
		
	}
	
	/**
	 * Called from the background task during "verify"; commit writes at once, so the tweetJoke
	 * call that follows in onPostExecute reads the new pair.
	 */
	public void saveLoginInfo(String twitterToken, String twitterSecret){
		
		SharedPreferences sharedPref = 
	    	JokeScreen.this.getSharedPreferences("7LaughPrefs", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		
		prefEditor.putString("twitterToken", twitterToken);
		prefEditor.putString("twitterSecret", twitterSecret);
		prefEditor.commit();
	}
	
	
	
	/**
	 * params[0] picks the command: "signIn", "verify" with the verifier in params[1], "facebook"
	 * with the access token in params[1], or "twitter". Slot 0 of the result tells onPostExecute
	 * what to do, and slot 1 holds a URL, status id, status code or message, or stays null.
	 */
	private class NetworkUpdater extends AsyncTask<String, Void, String[]>{

		@Override
		protected String[] doInBackground(String... params) {
			
			String type = params[0];
			
			boolean typeIsTwitter = type.equals("twitter");
			
			String [] msgToReturn = new String[2];
			
			try{
				if(type.equals("signIn")){
					
				    requestToken = twitter.getOAuthRequestToken();
				    
				    msgToReturn[0] = "signIn";
				    
				    msgToReturn[1] = requestToken.getAuthenticationURL();
				}
				else if(type.equals("verify")){
					
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, params[1]);
					String token = accessToken.getToken();
					String secret = accessToken.getTokenSecret();
					// A missing token or secret becomes a TwitterException, so the catch below
					// reports it as a message.
					if(token != null && secret != null){
						
						saveLoginInfo(token, secret);
						
						msgToReturn[0] = "verify";
					}
					else{
						
						throw new TwitterException("error after OAuth");
					}
				}
				else if(type.equals("facebook")){
					
					msgToReturn[0] = "message";
					
					msgToReturn[1] = updateStatus(params[1]);
				}
				if(typeIsTwitter){
					
					// Builds an authorized client from the consumer pair and the token set in
					// tweetJoke; this local hides the sign-in field. A 200-char joke is cut to its
					// first 140 chars.
					Twitter twitter = new TwitterFactory().getOAuthAuthorizedInstance(
							consumerKey, consumerSecret, accessToken);
					
					Log.d("ACCESS TOKEN","token and secret set");
					
					twitter4j.Status status = twitter.updateStatus(
							
							// CUT OFF THE MESSAGE TO ONLY 140 IF CHARS ARE OVER THE LIMIT.
							(joke.length() > 140) ? joke.substring(0, 140) : joke
							);
					
					msgToReturn[0] = "twitter";
					
					msgToReturn[1] = ""+status.getId();
				}
			} catch (TwitterException tex) {
				
				// The "twitter" command keeps the numeric status code for the 403 check; the other
				// commands replace it with a message, which has the not-posted prefix only for
				// "verify".
				msgToReturn[0] = "exception";
				
				msgToReturn[1] = ""+tex.getStatusCode();
				
				Log.e("JokeScreen.doInBackground; TwitterException -->", "" + tex.getStatusCode());
				
				if(!typeIsTwitter){
					
					msgToReturn[0] = "message";
					
					msgToReturn[1] = (type.equals("verify") ? 
							getApplicationContext().getResources().getString(R.string.twitter_not_posted_with_cause) : "") + 
							tex.getMessage();
				}
			}
			return msgToReturn;
		}// END doInBackground
		
		/**
		 * Runs on the main thread. "signIn" and "verify" carry the chain on and return early, so
		 * the dialog stays up; every other result hides it and then toasts.
		 */
		@Override
	    protected void onPostExecute(String[] result) {
	    	
			if(result[0].equals("signIn")){
				
			    Intent twitterSignInIntent = new Intent(getApplicationContext(), TwitterSignIn.class);
				twitterSignInIntent.putExtra("urlToOAuth", result[1]);
				// The result returns to onActivityResult under SIGN_IN_CODE.
				startActivityForResult(twitterSignInIntent, SIGN_IN_CODE);
				return;
			}
			else if(result[0].equals("verify")){
				
				tweetJoke();
				return;
			}
			
			progressDialog.hide();
			
	    	if(result[0].equals("exception")){
	    		
	    		// Slot 1 here always comes from getStatusCode in the catch, so parseInt gets
	    		// digits.
	    		int error = Integer.parseInt(result[1]);
	    		
	    		if(error == 403){
	    			
	    			// A 403 IS REPORTED AS A DUPLICATE TWEET
	    			Toast.makeText(
	    					getApplicationContext(), 
	    					getApplicationContext().getResources().getString(R.string.twitter_duplicate), 
	    					Toast.LENGTH_LONG).show();
	    		}
	    		else{
	    			
	    			Toast.makeText(
	    					getApplicationContext(), 
	    					"Twitter error. status code: "+result[1], 
	    					Toast.LENGTH_LONG).show();
	    		}
	    	}// END EXCEPTION RESULTS
	    	
	    	else if(result[0].equals("twitter")){
	    		Toast.makeText(
	    				getApplicationContext(), 
	    				"Tweet posted", 
	    				Toast.LENGTH_LONG).show();
	    	}
	    	
	    	else if(result[0].equals("message")){
	    		Toast.makeText(
	    				getApplicationContext(), 
	    				result[1], 
	    				Toast.LENGTH_LONG).show();
	    	}
	    }// END onPostExecute

	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// Dismisses the shared dialog as the activity is destroyed.
		progressDialog.cancel();
	}
}
