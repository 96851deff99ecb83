/*
 * Shows a full-screen splash while making sure the local database is in place, then moves on to
 * HomeScreen. If the database already exists, or after it is created synchronously, continueNormal
 * waits SPLASH_DISPLAY_LENGHT milliseconds before leaving. On one device model the data dump is
 * instead imported in a background task behind a non-cancelable dialog, and HomeScreen opens as
 * soon as that ends. Each path calls finish() so Back does not return to the splash.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.privonex.samples.detect_device.DetectDeviceModelActivity;
import com.pelvitec.laugh.helpers.DatabaseHelper;

public class SplashScreen extends Activity {
	
	/**
	 * Delay in milliseconds before continueNormal opens HomeScreen; 1500 gives one and a half
	 * seconds.
	 */
	int SPLASH_DISPLAY_LENGHT = 1500;
	DatabaseHelper dbHelper;
	
	ProgressDialog progressDialog;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);  
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Initializing Database..");
        
        /* Make splash screen full screen */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
        // Content is set only after the window feature and fullscreen flags, since Android rejects
        // a window feature requested after setContentView.
        setContentView(R.layout.splash_screen);       
        proceedFurther();        
    }
    
    public void proceedFurther()
    {
        dbHelper = new DatabaseHelper(getApplicationContext());
        
        // Detect the device model
        DetectDeviceModelActivity detectDevice = new DetectDeviceModelActivity();
        // The device name decides which creation path is taken when no database is present.
        String device  = detectDevice.getName();
        
        // Check if Database exists or not
        if(dbHelper.checkDataBase())
        {	
        	Log.d("DB EXISTS", "DB EXISTS");
        	// Proceed to home screen
        	continueNormal();
        }
        else
        {
        	// Database doesn't exist
        	Log.d("DB DOESN'T EXIST","DB DOESN'T EXIST");
        	
        	
        	 // Compare if the device is a HTC Desire HD
        	if(device.equals("Desire HD"))
        	{
        		Log.d("DEVICE", "HTC Desire HD");
        		// Do copy the database
            	progressDialog.show();
            	new copyDatabase().execute("");
        	}
        	else
        	{
        		Log.d("OTHER DEVICE", "OTHER DEVICE");
        		// Do create database
        		dbHelper.createDataBase();
        		// Proceed to Home Screen
            	continueNormal();
        	}
        	
        }
    }
    
    public void continueNormal()
    {
    	// The Handler is created on the main thread, so the Runnable runs there after the delay,
    	// where starting an activity is allowed.
    	new Handler().postDelayed(new Runnable() 
        {
            public void run() 
            {
            	Log.d("I AM IN", "I AM IN");
                Intent homeIntent = new Intent(SplashScreen.this, HomeScreen.class);
                startActivity(homeIntent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }
    
    /**
     * Called from copyDatabase's worker thread. It uses importDataDump, a different route from the
     * dbHelper.createDataBase call made for other devices.
     */
    public void createDataBase()
    {
    	dbHelper.importDataDump();
    }
    
    private class copyDatabase extends AsyncTask<String, Void, String>
    {
		@Override
		protected String doInBackground(String... params) 
		{
			// Do create database
    		createDataBase();			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Hide progress dialog
			progressDialog.cancel();			
			// Proceed to Home Screen
			Intent homeIntent = new Intent(SplashScreen.this, HomeScreen.class);
			// Runs on the UI thread once the import finishes. Unlike continueNormal, no delay is
			// applied here, and the dialog is cancelled first.
			startActivity(homeIntent);
			finish();
		}
    }
}
