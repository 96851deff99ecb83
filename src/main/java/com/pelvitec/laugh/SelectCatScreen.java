/*
 * Lists the category names held in the local database and lets the user drill into one or jump to
 * a random joke. Tapping a row starts SelectJokeScreen with that category name under the extra key
 * "catSelected", and the image button starts RandomJokeScreen.
 */
package com.pelvitec.laugh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvitec.laugh.helpers.DatabaseHelper;

public class SelectCatScreen extends Activity {
	private DatabaseHelper dbHelper;
	private String[] cats = new String[] {};
	private ListView catList;
	private ArrayAdapter<String> catsAdapter;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_cat_screen);
		
		// Create Database Helper Class object
		dbHelper = new DatabaseHelper(this);
		// createDataBase and openDataBase run before getCategories so the query has an open
		// database to read.
		dbHelper.createDataBase();
		dbHelper.openDataBase();
		
		cats = dbHelper.getCategories();
		
		catList = (ListView) findViewById(R.id.select_joke_selected_jokes);
		// A zero (transparent) cache color hint keeps the list background from being painted over
		// while scrolling.
		catList.setCacheColorHint(0);
		
		catsAdapter = new ArrayAdapter<String>(this, R.layout.list_row, cats);
		catList.setAdapter(catsAdapter);
		catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {				
				Intent selectJokeIntent = new Intent(SelectCatScreen.this, SelectJokeScreen.class);
				// pos indexes the same array the adapter was built from, so the row tapped and the
				// name sent always agree; appending "" yields a String.
				selectJokeIntent.putExtra("catSelected", cats[pos]+"");
				startActivity(selectJokeIntent);
			}
		});
		progressDialog = new ProgressDialog(SelectCatScreen.this);
        progressDialog.setMessage(getApplicationContext()
        		.getResources().getString(R.string.please_wait_text));        
        progressDialog.setCancelable(true);
        
        ImageView randomJokeBtn = (ImageView) findViewById(R.id.select_cat_random_btn);		
		randomJokeBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent randomJokeActivity = new Intent(SelectCatScreen.this, RandomJokeScreen.class); 
				startActivity(randomJokeActivity);
			}
		});
	}
}
