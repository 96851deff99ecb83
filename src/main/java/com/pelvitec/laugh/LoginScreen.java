/*
 * A login form checks an email and password through SoapHelper on a background task. On success it
 * sets a logged-in flag in shared preferences and opens the home screen. The reply string is
 * matched against fixed codes: each known code shows its own string resource and leaves the user
 * on the form, and any other reply counts as success. The fields can be prefilled from intent
 * extras, and other controls open the registration screen or a password page in the browser.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitec.laugh.helpers.SoapHelper;

public class LoginScreen extends Activity{

	EditText emailVal;
	EditText passVal;
	EditText codeVal;

	/**
	 * Not cancelable, so it stays up while the login task runs; each branch of onPostExecute hides
	 * it.
	 */
	ProgressDialog progressDialog;

	int code = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);

		emailVal = (EditText) findViewById(R.id.login_email_text);
		passVal = (EditText) findViewById(R.id.login_password_text);
		
		Bundle receivedData = getIntent().getExtras();
		
		// Prefill runs only when extras exist, and then both "email" and "pass" must be present
		// because trim is called on each.
		if(receivedData!=null){
			emailVal.setText(receivedData.getString("email").trim());
			passVal.setText(receivedData.getString("pass").trim());
		}
		progressDialog = new ProgressDialog(LoginScreen.this);
		progressDialog.setMessage(
				LoginScreen.this.getApplicationContext().getResources().getString(R.string.please_wait_text));
		progressDialog.setCancelable(false);

		Button registerBtn = (Button) findViewById(R.id.login_register_btn);

		registerBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				Intent registrationScreenIntent = new Intent(LoginScreen.this, RegistrationScreen.class);
				startActivity(registrationScreenIntent); 
				// Finishing takes the login screen off the back stack, so the back key on the
				// registration screen does not return here.
				LoginScreen.this.finish();
			}
		});

		Button loginBtn = (Button) findViewById(R.id.login_login_btn);

		loginBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				try{
					// Both fields must be non-blank after trimming, and the trimmed values are the
					// ones sent.
					if((emailVal.getText().toString().trim().length()>0)
							&&
						(passVal.getText().toString().trim().length()>0)){

						progressDialog.show();
						validateCreds(
								emailVal.getText().toString().trim(),
								passVal.getText().toString().trim());
					}
					else{
						Toast.makeText(
								getApplicationContext(), 
								getApplicationContext()
									.getResources().getString(R.string.login_creds_blank), 
								Toast.LENGTH_SHORT).show();
					}
					
				}
				catch(NumberFormatException nfex){
					
					Toast.makeText(
							getApplicationContext(), 
							getApplicationContext()
								.getResources().getString(R.string.login_code_incorrect), 
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		TextView forgotPass = (TextView) findViewById(R.id.login_forgot_pass_btn);
		
		forgotPass.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Intent viewForgotPass = new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("http://www.accounts.example/portal/GetPassword.aspx"));
				
				startActivity(viewForgotPass);
			}
		});

	}
	

	/**
	 * The caller shows the dialog first, because onPostExecute hides it on every result.
	 */
	void validateCreds(String uname, String pass){
		
		new doSoapAction().execute(uname, pass);
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		
		progressDialog.cancel();
	}
	
	
	/**
	 * The flag shares the preferences file that holds the Twitter tokens. finish keeps the back
	 * key on the home screen from returning to login.
	 */
	public void startHome(){
		
		SharedPreferences sharedPref = 
	    	LoginScreen.this.getSharedPreferences(
	    			"7LaughPrefs",
	    			MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPref.edit();
		prefEditor.putBoolean("hasLoggedIn",true);
		prefEditor.commit();
		
		Intent homeScrnActivity = new Intent(LoginScreen.this,HomeScreen.class);
		startActivity(homeScrnActivity);
		finish();
	}
	
	/**
	 * params[0] is the email and params[1] the password; the raw reply string from doLogin goes to
	 * onPostExecute unchanged.
	 */
	private class doSoapAction extends AsyncTask<String, Void, String>{
    	@Override
    	protected String 
		doInBackground (String... params) {
			
			return new SoapHelper().doLogin(params[0], params[1]);
		}// END doInBackground
		
		@Override
	    protected void onPostExecute(String result) {
			
	    	// "exception" means the credentials were refused. Msg1 to Msg5 and Tip1 to Tip5 each
	    	// show the resource with the same lower-case name. Matching is exact and
	    	// case-sensitive, so a reply such as "msg1" falls to the final branch.
	    	if(result.equals("exception")){
	    		
    			progressDialog.hide();
	    		
    			Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.login_login_incorrect),
    					Toast.LENGTH_LONG).show();
	    	}
	    	else if(result.equals("Msg1")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.msg1),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Msg2")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.msg2),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Msg3")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.msg3),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Msg4")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.msg4),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Msg5")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.msg5),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	
	    	else if(result.equals("Tip1")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.tip1),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Tip2")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.tip2),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Tip3")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.tip3),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Tip4")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.tip4),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	else if(result.equals("Tip5")){
	    		progressDialog.hide();
	    		Toast.makeText(
    					getApplicationContext(), 
    					getApplicationContext().getResources().getString(R.string.tip5),
    					Toast.LENGTH_LONG).show();
	    		
	    	}
	    	
	    	else{
	    		// Any reply not matched above counts as a successful login.
	    		progressDialog.hide();
	        	startHome();
	    	}
	    }
    }

}
