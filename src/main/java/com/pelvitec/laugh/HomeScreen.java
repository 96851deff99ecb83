/*
 * A two-entry menu screen: tapping one text view opens the category picker screen and tapping the
 * other opens the random joke screen, both routed through the one onClick this activity registers
 * on them.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class HomeScreen extends Activity implements OnClickListener{
	
	private TextView selectJoke;
	private TextView randomJoke;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		
		selectJoke = (TextView) findViewById(R.id.home_select_joke);
		randomJoke = (TextView) findViewById(R.id.home_random_joke);
		
		selectJoke.setOnClickListener(this);
		randomJoke.setOnClickListener(this);
	}

	/**
	 * Both views share this listener, so the clicked view's id decides which screen starts; a
	 * click from any other id does nothing.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.home_select_joke){
			Intent selectJokeActivity = new Intent(HomeScreen.this, SelectCatScreen.class);
			startActivity(selectJokeActivity);
		}
		else if(v.getId() == R.id.home_random_joke){
			Intent randomJokeActivity = new Intent(HomeScreen.this, RandomJokeScreen.class);
			startActivity(randomJokeActivity);
		}
	}
}
