/*
 * Collects the registration form, checks that the two password entries agree, and hands the
 * trimmed values to a background task that calls SoapHelper.doRegister. The string it returns is
 * matched against a fixed set of codes. Each known code shows its own localized toast, and Tip1
 * also closes the screen. Any other string opens LoginScreen with the entered email and password.
 * One progress dialog is shown when the register button is tapped, and every outcome path,
 * including a password mismatch, hides it again.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvitec.laugh.helpers.SoapHelper;

public class RegistrationScreen extends Activity{
	
	/* UI Components */
	
	EditText emailText,passwordText,retypePassText,securityQuesText,securityAnsText;
	Spinner howDidYouLearnChoice, ageGroupChoice;
	/**
	 * Shared by the click handler, doRegister and the background task. It is built non-cancelable,
	 * so only the code's own hide() calls remove it.
	 */
	ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_screen);
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getApplicationContext()
        		.getResources().getString(R.string.please_wait_text));
        progressDialog.setCancelable(false);
		
		emailText = (EditText) findViewById(R.id.registration_email_text);
		passwordText = (EditText) findViewById(R.id.registration_password_text);
		retypePassText = (EditText) findViewById(R.id.registration_confirm_password_text);
		securityQuesText = (EditText) findViewById(R.id.registration_security_question_text);
		securityAnsText = (EditText) findViewById(R.id.registration_security_answer_text);
		howDidYouLearnChoice = (Spinner) findViewById(R.id.registration_how_did_you_learn_spinner);
		ageGroupChoice = (Spinner) findViewById(R.id.registration_your_age_group_spinner);
		
		Button registerBtn = (Button) findViewById(R.id.registration_register_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(v.getId() == R.id.registration_register_btn) {
					// The dialog is shown before validation, so doRegister must hide it on the
					// mismatch path as well as after the server reply.
					progressDialog.show();
					doRegister();
				}
			}
		});
	}
	
	/**
	 * Check if all the fields are correct then proceed for
	 * registration or else show error accordingly.
	 */
	public void doRegister()
	{
		// Both entries are trimmed before comparing, so "secret " and "secret" count as a match;
		// the server is contacted only on a match.
		if(!passwordText.getText().toString().trim()
				.equals(retypePassText.getText().toString().trim())) 
		{
			/* Hide progress dialog */
			progressDialog.hide();
			Toast.makeText(getApplicationContext(), getApplicationContext()
					.getResources().getString(R.string.register_pass_dont_match), 
					Toast.LENGTH_LONG)
					.show();
		} else {
			// Argument order matters: doInBackground reads email, password, question, answer,
			// how-did-you-learn choice and age group as params[0] to params[5]. The spinner values
			// come from toString() of the selected item and are not trimmed.
			new doSoapAction().execute(emailText.getText().toString().trim(),
					passwordText.getText().toString().trim(),
					securityQuesText.getText().toString().trim(),
					securityAnsText.getText().toString().trim(),
					howDidYouLearnChoice.getSelectedItem().toString(),
					ageGroupChoice.getSelectedItem().toString());
		}
	}
	
	/**
	 * Runs the registration SOAP call off the UI thread.
	 */
	private class doSoapAction extends AsyncTask<String, Void, String>
	{
		/**
		 * Runs on a worker thread; the string returned by SoapHelper is handed unchanged to
		 * onPostExecute on the UI thread.
		 */
		@Override
		protected String doInBackground( String ...params ) 
		{			
			return new SoapHelper().doRegister(
					params[0],
					params[1],
					params[2],
					params[3],
					params[4],
					params[5]);
		}
		
		/**
		 * Codes are compared with exact, case-sensitive equals, so a reply that differs in case or
		 * spacing falls through to the final else branch and opens the login screen.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			// No Connection
			if(result.equals("exception"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				/* Incorrect login id and password */
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.login_login_incorrect), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Msg1"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.msg1), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Msg2"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.msg2), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Msg3"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.msg3), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Msg4"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.msg4), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Msg5"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.msg5), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Tip1"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.tip1), 
						Toast.LENGTH_LONG)
						.show();
				// This is the only code that closes the screen after its toast. The toast is built
				// with the application context, so it stays visible after the activity finishes.
				finish();
			}
			// Message
			else if(result.equals("Tip2"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.tip2), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Tip3"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.tip3), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Tip4"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.tip4), 
						Toast.LENGTH_LONG)
						.show();
			}
			// Message
			else if(result.equals("Tip5"))
			{
				/* Hide progress dialog */
				progressDialog.hide();
				Toast.makeText(getApplicationContext(), getApplicationContext()
						.getResources().getString(R.string.tip5), 
						Toast.LENGTH_LONG)
						.show();
			}			
			else 
			{
				progressDialog.hide();
				// Any reply not matched above lands here. The trimmed email and password go to
				// LoginScreen under the keys "email" and "pass", and finish() removes this screen
				// from the back stack.
				startActivity(new Intent(RegistrationScreen.this, LoginScreen.class)
								.putExtra("email", emailText.getText().toString().trim())
								.putExtra("pass", passwordText.getText().toString().trim()));
				finish();
			}
		}
	}
}
