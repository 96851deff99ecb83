/*
 * Serves joke and category strings from a bundled SQLite file that is copied out of the app's
 * assets into the app's database directory, and can instead build the same tables from SQL
 * statements supplied by RawQueries. createDataBase is meant to run before any query so the file
 * exists at DB_PATH. Each query method reopens myDataBase through openDataBase, reads one column
 * into a string or array, then closes both handles. Failures are logged and a fallback is
 * returned: "NoJoke", a one-element array holding it, or an empty array.
 */
package com.pelvitec.laugh.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper {


	private static final String DB_NAME = "7Laugh.sqlite";
	/**
	 * Static and set by each constructor call from the context's database path plus a trailing
	 * slash, so all instances share the last value.
	 */
	private static String DB_PATH = "";
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private static String TABLE_NAME = "Jokes";
	private static String META_TABLE = "MainCat";
	private static int MAX_RECORDS= 12;
	private RawQueries rawQueries;

	public DatabaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		rawQueries = new RawQueries();
	}

	public String getRandomJoke() {
		String joke = "NoJoke";
		String[] columns = new String[] { "Category" };
		try {

			this.openDataBase();
			Random r = new Random();
			// nextInt(12) yields 0 to 11, so rowId falls in 1 to 12; if no row has that rowid the
			// cursor is empty, getString throws, and "NoJoke" is returned.
			int rowId = r.nextInt(MAX_RECORDS) + 1;
			Cursor cur = myDataBase.query(TABLE_NAME, columns, "rowid=" + rowId, null, null, null, null);
			cur.moveToFirst();
		    joke = cur.getString(0);
			cur.close(); this.close();
		} catch (Exception ex) {
			Log.e("DatabaseHelper.getRandomJoke", "" + ex.getMessage());
		}
		return joke;
	}

	public String[] getCategoryJokes(String cat) {
		// Returned only if a failure happens before the array is replaced; a failure inside the
		// loop returns the partly filled array.
		String[] joke = { "NoJoke" };
		String[] columns = new String [] {"Category"};
		try {
			this.openDataBase();			
			// Filters on the JOKE column equalling cat but reads the Category column; zero matches
			// yield an empty array.
			Cursor cur = myDataBase.query(TABLE_NAME,columns,"JOKE = ?", new String[] { cat }, null, null, null);
			cur.moveToFirst();
			joke = new String[cur.getCount()];
			for(int i=0; i< cur.getCount(); i++) {
				joke[i] = cur.getString(0);
				cur.moveToNext();
			}
			cur.close();
			this.close();
			return joke;
		} catch (Exception ex) {
			Log.e("DatabaseHelper.getCategoryJokes", "" + ex.getMessage());
		}
		return joke;
	}

	public String[] getCategories() {
		// Empty array is the result on failure, so callers cannot tell an error from an empty
		// table.
		String[] cats = new String[]{};
		String[] columns = new String[] { "Category" };
		try {
			this.openDataBase();
			Cursor cur = myDataBase.query(META_TABLE, columns, null, null, null, null, null);
			cur.moveToFirst();
			 cats = new String[cur.getCount()];
			for(int i=0; i< cur.getCount(); i++) {
				cats[i] = cur.getString(0);
				cur.moveToNext();
			}
			cur.close();
			this.close();
			return cats;
		} catch (Exception ex) {
			Log.e("DatabaseHelper.getCategories", "" + ex.getMessage());
		}
		return cats;
	}

	/**
	 * Left empty because the schema arrives either from the copied asset file or from
	 * createTables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDataBase() {

		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// Opening and closing here lets the helper create the database directory and file, so
			// FileOutputStream can then overwrite it with the asset copy.
			this.getReadableDatabase().close();
			try {
				copyDataBase();

			} catch (IOException ioe) {
				Log.e("DatabaseHelper.createDataBase", "" + ioe.getMessage());
				// Deleting a partial copy makes the next checkDataBase fail to open it, so the
				// copy is retried.
				myContext.deleteDatabase(DB_NAME);
			}
		}

	}

	/**
	 * Existence is judged by whether the file opens; an open failure is logged and reported as
	 * false.
	 */
	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE
							| SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		} catch (SQLiteException e) {
			Log.e("DatabaseHelper.checkDataBase", e.getMessage() + ", Cause: "+ e.getCause());
		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}

	private void copyDataBase() throws IOException {

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;

		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((length = myInput.read(buffer)) > 0) {

			myOutput.write(buffer, 0, length);

		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		// Closes any earlier handle first so repeated calls do not leave connections open.
		if (myDataBase != null)
			myDataBase.close();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.OPEN_READONLY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * Order matters: tables must exist before the inserts; only IOException is caught here, so an
	 * SQLException from execSQL reaches the caller.
	 */
	public void importDataDump() {
		Log.d("IMPORTING", "CREATING TABLES");
		try {
			createTables();
			insertMainCat();
			insertJokesFromArr();
		} catch (IOException ioex) {
			Log.e("IOEX", "" + ioex);
		}
	}

	public void createTables() {
		Log.d("CREATING TABLES", "CREATING TABLES");
		String[] sqlQueries = rawQueries.getCreates();
		SQLiteDatabase db = this.getReadableDatabase();
		// Only the first two statements returned by getCreates are run.
		db.execSQL(sqlQueries[0]);
		db.execSQL(sqlQueries[1]);
		db.close();
	}

	public void insertMainCat() {
		Log.d("INSERTING MAIN CAT", "INSERTING MAIN CAT");
		String[] mainCatInserts = rawQueries.getMainCatInserts();
		SQLiteDatabase db = this.getReadableDatabase();
		// Each statement runs on its own with no transaction, so a failure midway leaves earlier
		// rows inserted.
		for( int i=0; i < mainCatInserts.length; i++) {
			db.execSQL(mainCatInserts[i]);
		}
		db.close();
	}

	public void insertJokesFromArr() throws IOException {
		Log.d("INSERTING JOKES", "INSERTING JOKES");
		String[] q = rawQueries.getJokesInsertArr();
		SQLiteDatabase db = this.getReadableDatabase();
		for (int i=0 ; i < q.length; i++) {
			db.execSQL(q[i]);
		}
		db.close();
	}
}
