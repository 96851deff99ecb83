/*
 * Shows a random joke from a local database, replaces it when the accelerometer reports a shake,
 * and lets the user send it by SMS, Twitter or Facebook. Twitter and Facebook network calls run in
 * the NetworkUpdater background task, which returns a two-slot array of a tag and a payload that
 * onPostExecute turns into a toast or the next step. Twitter posting chains the signIn step, the
 * TwitterSignIn activity result, the verify step and then the twitter step. The token pair is
 * stored in the "7LaughPrefs" preferences so later tweets skip sign-in, and the joke field holds
 * the text that every share path sends.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.pelvitec.laugh.helpers.DatabaseHelper;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class RandomJokeScreen extends Activity implements SensorEventListener, OnClickListener {
	
	/**
	 * Compared against the scaled speed computed in onSensorChanged.
	 */
	private static final int SHAKE_THRESHOLD = 100;
	private static final long TIME_THRESHOLD = 3000;
	
	/**
	 * Time in milliseconds of the last sampled sensor event; starting at zero makes the first
	 * event pass the 400 ms gate.
	 */
	private long lastUpdate = 0;
    /**
     * Readings from the previous sample, used to measure the change in summed acceleration.
     */
    private float last_x, last_y, last_z;
    private float x, y, z;
    private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	
	private TextView jokeText = null;
	/**
	 * Current joke text, read by the SMS, Twitter and Facebook paths, including from the
	 * background thread.
	 */
	private String joke = "";
	private ProgressDialog progressDialog = null;
	
	private Facebook facebook = null;
	
	private Twitter twitter = null;
	/**
	 * Kept from the signIn step so the verify step can exchange it, together with the verifier,
	 * for an access token.
	 */
	private RequestToken requestToken = null;
	private String consumerKey = null;
    private String consumerSecret = null;
    /**
     * Built from stored preferences in tweetJoke and used by the twitter step to create an
     * authorized client.
     */
    private AccessToken accessToken = null;

    private TextView banner = null;
    
    /**
     * Request code for the TwitterSignIn activity; onActivityResult forwards every other code to
     * the Facebook callback.
     */
    private int SIGN_IN_CODE = 2;
	
	
	/**
	 * Binds views, creates the Facebook client and accelerometer handle, wires the three share
	 * buttons and shows a first joke; the sensor listener itself is registered only in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.random_joke_screen);
	    
	    jokeText = (TextView)findViewById(R.id.random_joke_text);
	    banner = (TextView)findViewById(R.id.random_banner);
	    banner.setText(getApplicationContext().getResources().getString(R.string.random_header_banner));
	    
	    facebook = new Facebook(getApplicationContext().getResources().getString(R.string.fb_app_id));
	    
	    mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		Button tweetBtn = (Button)findViewById(R.id.random_tweet_btn);
		Button shareBtn = (Button)findViewById(R.id.random_fbshare_btn);
		Button msgBtn = (Button)findViewById(R.id.random_msg_btn);
		
		tweetBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.please_wait_text));
		progressDialog.setCancelable(true);
		
	    getNewJoke();
	}
	
	/**
	 * Opens the joke database on each call and shows one random joke; called from onCreate and on
	 * each detected shake.
	 */
	public void getNewJoke(){
		
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
    	
    	dbHelper.createDataBase();
    	dbHelper.openDataBase();
    	
    	joke = dbHelper.getRandomJoke();

    	Log.d("DATA IN DB", ": ");

		jokeText.setText(""+joke);
	}

	public void onClick(View v) {
		// For Twitter the progress dialog is shown before login and stays up across the sign-in
		// round trip until onPostExecute or a failed sign-in result hides it.
		if(v.getId() == R.id.random_tweet_btn){
			progressDialog.show();
			twitterLogin();
			
		}else if(v.getId() == R.id.random_fbshare_btn){
			shareJoke();
			
		}else if(v.getId() == R.id.random_msg_btn){
			Intent msgIntent = new Intent(Intent.ACTION_VIEW);
			// The body is the joke followed by a footer line; the SMS/MMS type lets a messaging
			// app take the intent.
			msgIntent.putExtra("sms_body", joke+"\n\n--\nPowered by www.jokesite.example");
			msgIntent.setType("vnd.android-dir/mms-sms");
			startActivity(msgIntent);  
		}
	}
	
	public void twitterLogin(){
    	consumerKey = this.getResources().getString(R.string.twitter_consumer_key);
		consumerSecret = this.getResources().getString(R.string.twitter_consumer_secret);		
		
		SharedPreferences sharedPref = this.getSharedPreferences("7LaughPrefs",Context.MODE_PRIVATE);
		// "null" is the default returned when a key is absent, so it marks a missing token here
		// and in tweetJoke.
		String twitterToken = sharedPref.getString("twitterToken", "null");
		String twitterSecret = sharedPref.getString("twitterSecret", "null");
		
		// Only when both values are missing does the OAuth flow start; if either is stored it goes
		// straight to tweetJoke.
		if(twitterToken.equals("null") && twitterSecret.equals("null")){
			
			Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.twitter_not_logged_in_toast_text), Toast.LENGTH_LONG).show();
			
			// This client serves the signIn and verify steps; the twitter step builds its own
			// authorized instance.
			twitter = new TwitterFactory().getInstance(); 
			twitter.setOAuthConsumer(consumerKey, consumerSecret); 
			new NetworkUpdater().execute("signIn");
			
		}else{
			tweetJoke();
		}
		
	}
	
	/**
	 * Called directly when tokens exist and from onPostExecute after the verify step has saved
	 * them.
	 */
	public void tweetJoke(){
		SharedPreferences sharedPref = this.getSharedPreferences("7LaughPrefs",Context.MODE_PRIVATE);
		accessToken = new AccessToken(sharedPref.getString("twitterToken", "null"), sharedPref.getString("twitterSecret", "null"));
		new NetworkUpdater().execute("twitter");
	}
	
	public void shareJoke(){
		
		progressDialog.show();
		
		// Requests publish permission; on completion the returned access token is passed to the
		// facebook background step, which posts the joke.
		facebook.authorize(this, new String[] {"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, new DialogListener() {
            public void onComplete(Bundle values) {
                Log.d("COMPLETE", "AUTH COMPLETE. VALUES: "+values.size());
                Log.d("AUTH TOKEN", "received: "+(values.getString("access_token") != null));
                new NetworkUpdater().execute("facebook", values.getString("access_token"));
            }
            
            public void onFacebookError(FacebookError e) {
            	Log.d("FACEBOOK ERROR", "FB ERROR. MSG: "+e.getMessage()+", CAUSE: "+e.getCause());
            	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause)+e.getMessage(), Toast.LENGTH_LONG).show();
            }
            
            public void onError(DialogError e) {
                Log.e("ERROR", "AUTH ERROR. MSG: "+e.getMessage()+", CAUSE: "+e.getCause());
            	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause)+e.getMessage(), Toast.LENGTH_LONG).show();
            }
            
            public void onCancel() {
                Log.d("CANCELLED", "AUTH CANCELLED");
            	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.fb_dialog_closed), Toast.LENGTH_LONG).show();
            }
        });
		progressDialog.hide();
	}
	
	/**
	 * Runs on the background thread and returns the text to toast. The message keeps at most 420
	 * characters, so a 500-character joke sends characters 0 to 419. A FacebookError while parsing
	 * the response returns the failure text plus its message; a JSONException, which getString
	 * throws when the response has no "exception" key, is only printed and the success text is
	 * returned.
	 */
	public String updateStatus(String accessToken){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("message", (joke.length() > 420) ? joke.substring(0, 420) : joke);
            bundle.putString("access_token", accessToken);
            String response = facebook.request("me/feed", bundle, "POST");
            Log.d("UPDATE RESPONSE", ""+response);
            try {
                JSONObject json = Util.parseJson(response);
                Log.e("FB ERROR",": "+json.getString("exception"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FacebookError e) {
                e.printStackTrace();
                return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause)+e.getMessage();
            }
            return getApplicationContext().getResources().getString(R.string.fb_share_success);
            
        } catch (MalformedURLException e) {
        	Log.e("RandomJokeScreen.updateStatus->MALFORMED URL",""+e.getMessage());
        	return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause)+e.getMessage();
        } catch (IOException e) {
        	Log.e("RandomJokeScreen.updateStatus->IOEX", ""+e.getMessage());
        	return getApplicationContext().getResources().getString(R.string.fb_not_shared_with_cause)+e.getMessage();
        } 
    }
	
	/**
	 * Runs one network step chosen by params[0]; slot 0 of the result is a tag and slot 1 carries
	 * the sign-in URL, a message or a status id.
	 */
	private class NetworkUpdater extends AsyncTask<String, Void, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			
			String type = params[0];
			String[] msgToReturn = new String[2];
			
			try {
				
				if(type.equals("signIn")){
					requestToken = twitter.getOAuthRequestToken();
					msgToReturn[0] = "signIn";
					msgToReturn[1] = requestToken.getAuthenticationURL();
				}else if(type.equals("verify")){
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, params[1]);
					String token = accessToken.getToken();
					String secret = accessToken.getTokenSecret();
					if (token == null || secret == null) {
						throw new TwitterException("error after OAuth");
					}
					saveLoginInfo(token, secret);
					msgToReturn[0] = "verify";
				}else if(type.equals("facebook")){
					msgToReturn[0] = "message";
					msgToReturn[1] = updateStatus(params[1]);
				}
				// A separate if rather than else-if; only the "twitter" type enters it.
				if(type.equals("twitter")){
					Twitter twitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey, consumerSecret, accessToken);
					Log.d("ACCESS TOKEN", "using stored access token");
					// Tweets keep at most 140 characters, so a 200-character joke sends characters
					// 0 to 139.
					twitter4j.Status status = twitter.updateStatus((joke.length() > 140) ? joke.substring(0, 140) : joke);
					msgToReturn[0] = "twitter";
					msgToReturn[1] = ""+status.getId();
				}
			} catch (TwitterException tex) {
				// In the twitter step a failure keeps the tag "exception" with the HTTP status
				// code; for other steps it becomes a "message" toast, prefixed with the not-posted
				// text only for verify.
				msgToReturn[0] = "exception";
				msgToReturn[1] = ""+tex.getStatusCode();
				Log.e("RandomJokeScreen.doInBackground; TwitterException -->", ""+tex.getStatusCode());
				if(!type.equals("twitter")){
					msgToReturn[0] = "message";
					msgToReturn[1] = (type.equals("verify") ? getApplicationContext().getResources().getString(R.string.twitter_not_posted_with_cause) : "")+tex.getMessage();
				}
			}
			return msgToReturn;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// signIn and verify hand off to the next step and return early, so the progress dialog
			// stays visible.
			if(result[0].equals("signIn")){
				// Redirect for user approval
				Intent twitterSignInIntent = new Intent(getApplicationContext(), TwitterSignIn.class);
				twitterSignInIntent.putExtra("urlToOAuth", result[1]);
				startActivityForResult(twitterSignInIntent, SIGN_IN_CODE);
				return;
			}else if(result[0].equals("verify")){
				tweetJoke();
				return;
			}
			progressDialog.hide();
			
			if(result[0].equals("exception")){
				// Status 403 is shown with the duplicate text; any other code is shown as a
				// number.
				if(Integer.parseInt(result[1]) == 403){
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.twitter_duplicate), Toast.LENGTH_LONG).show();
					
				}else{
					Toast.makeText(getApplicationContext(), "Twitter error. status code: "+result[1], Toast.LENGTH_LONG).show();
				}
				
			}else if(result[0].equals("twitter")){
				Toast.makeText(getApplicationContext(), "Tweet posted", Toast.LENGTH_LONG).show();
			}else if(result[0].equals("message")){
				Toast.makeText(getApplicationContext(), result[1], Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("CODE AND RESULT", "Code"+requestCode+" result: "+resultCode);
		if(requestCode == SIGN_IN_CODE){
			if(resultCode == RESULT_OK){
				String verifier = data.getExtras().getString("verifier");
				new NetworkUpdater().execute("verify", verifier);
			}else{
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.twitter_not_posted), Toast.LENGTH_LONG).show();
				Log.e("Some Error", ""+resultCode);
			}
		}

		else{
			 facebook.authorizeCallback(requestCode, resultCode, data);
		}
		
	}
	
	/**
	 * Writes the pair under the keys that twitterLogin and tweetJoke read; commit writes
	 * synchronously.
	 */
	public void saveLoginInfo(String twitterToken, String twitterSecret) {
		
		SharedPreferences sharedPref = this.getSharedPreferences("7LaughPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		
		prefEditor.putString("twitterToken", twitterToken);
		prefEditor.putString("twitterSecret", twitterSecret);
		prefEditor.commit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection runs only while the screen is in the foreground; onPause unregisters it.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}
	 
	 @Override
	 protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	 }
	 
	 @Override
	 protected void onDestroy(){
		 super.onDestroy();
		 // Cancels the dialog so it is not left attached to the destroyed activity.
		 progressDialog.cancel();
	 }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Samples at most once per 400 ms and estimates shake speed from the change in x+y+z per
	 * elapsed millisecond, scaled by 10000.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long curTime = System.currentTimeMillis();
	    if ((curTime - lastUpdate) > 400) {
	        long diffTime = (curTime - lastUpdate);
	        lastUpdate = curTime;
	        x = event.values[0];
	        y = event.values[1];
	        z = event.values[2];
	        // Example: the sum moving from 9.8 to 15.8 over 500 ms gives 6 / 500 * 10000 = 120,
	        // above 100, so a new joke loads; the same change over 1000 ms gives 60 and does not.
	        // On the first event diffTime is the whole clock value, so speed is near zero.
	        float speed = Math.abs(x + y + z - last_x - last_y - last_z)/ diffTime * 10000;
	        Log.d("SPEED------", speed+"");
	        if (speed > SHAKE_THRESHOLD) {
	            Log.d("EVENT", "sensor: shaken");
	            getNewJoke();
	        }
	        // Previous readings are updated on every sampled event, whether or not a shake was
	        // detected.
	        last_x = x;
	        last_y = y;
	        last_z = z;
	    }
	}
}
