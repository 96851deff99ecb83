/*
 * Shows the jokes of one category and opens a chosen joke in full. The category name arrives as
 * the "catSelected" extra and is used to load the joke texts from the local database. Each tapped
 * row's text is passed to JokeScreen as "jokeStr", and the image button opens RandomJokeScreen.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvitec.laugh.helpers.DatabaseHelper;

public class SelectJokeScreen extends Activity {
	private DatabaseHelper dbHelper;
	private String[] selectedJokes = new String[] {};
	private ListView jokeList;
	private ArrayAdapter<String> jokesAdapter;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_joke_screen);
		
		// getExtras() is dereferenced directly, so this screen must be started with an Intent that
		// carries extras.
		String selectedCat = getIntent().getExtras().getString("catSelected");
		
		// Create Database Helper Class object
		dbHelper = new DatabaseHelper(getApplicationContext());
		dbHelper.createDataBase();
		// The database is opened before getCategoryJokes queries it; the helper is built on the
		// application context.
		dbHelper.openDataBase();
		
		selectedJokes = dbHelper.getCategoryJokes(selectedCat);
		
		jokeList = (ListView) findViewById(R.id.select_joke_selected_jokes);
		jokeList.setCacheColorHint(0);
		
		jokesAdapter = new ArrayAdapter<String>(this, R.layout.list_row_jokes, selectedJokes);
		jokeList.setAdapter(jokesAdapter);
		jokeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {
				Log.d("LIST CLICKED", ""+selectedJokes[pos]);
				Intent viewJokeIntent = new Intent(SelectJokeScreen.this, JokeScreen.class);
				// The full joke text is sent, not an id; pos lines up with selectedJokes because
				// the adapter wraps that same array.
				viewJokeIntent.putExtra("jokeStr", selectedJokes[pos]+"");
				startActivity(viewJokeIntent);
			}
		});
		progressDialog = new ProgressDialog(SelectJokeScreen.this);
        progressDialog.setMessage(getApplicationContext()
        		.getResources().getString(R.string.please_wait_text));        
        progressDialog.setCancelable(true);
        
        ImageView randomJokeBtn = (ImageView) findViewById(R.id.select_joke_random_btn);		
		randomJokeBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent randomJokeActivity = new Intent(SelectJokeScreen.this, RandomJokeScreen.class); 
				startActivity(randomJokeActivity);
			}
		});
	}
}
