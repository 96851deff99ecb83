/*
 * Supplies SQL in three separate arrays: the two table definitions, three category rows, and
 * twelve joke rows, four per category. The creates must run before either insert array, since both
 * inserts target tables made there.
 */
package com.pelvitec.laugh.helpers;

/*
 * The SQL that builds the jokes database on devices that can't use the
 * bundled assets/7Laugh.sqlite (see SplashScreen). Same data as that file.
 * Jokes.JOKE holds the category name, Jokes.Category the joke text.
 */
public class RawQueries {

	/**
	 * Neither table has a key or constraint, so running the inserts twice stores duplicate rows.
	 */
	public String[] getCreates() {
		return new String[] {
				"CREATE TABLE MainCat (Category TEXT)",
				"CREATE TABLE Jokes (JOKE TEXT, Category TEXT)" };
	}

	/**
	 * Each name here matches the first value of four joke inserts below, which is how jokes are
	 * tied to a category.
	 */
	public String[] getMainCatInserts() {
		return new String[] {
				"INSERT INTO MainCat (Category) VALUES ('Animals')",
				"INSERT INTO MainCat (Category) VALUES ('Doctors')",
				"INSERT INTO MainCat (Category) VALUES ('School')" };
	}

	/**
	 * Apostrophes inside joke text are doubled (can''t, father''s), the SQL escape for a quote
	 * inside a single-quoted literal. A single one would end the string early and make the
	 * statement fail.
	 */
	public String[] getJokesInsertArr() {
		return new String[] {
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Animals', 'What do you call a sleeping bull? A bulldozer.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Animals', 'Why do fish live in salt water? Because pepper makes them sneeze.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Animals', 'What do you call a bear with no teeth? A gummy bear.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Animals', 'Why did the cow cross the road? To get to the udder side.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Doctors', 'Doctor, I feel like a deck of cards. - I will deal with you later.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Doctors', 'Doctor, I think I am a bridge. - What has come over you? - Two cars and a bus.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Doctors', 'Doctor, I broke my arm in two places. - Then stay out of those places.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('Doctors', 'Nurse: The invisible man is here. Doctor: Tell him I can''t see him now.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('School', 'Why is your homework in your father''s handwriting? - I used his pen.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('School', 'Why was the maths book sad? It had too many problems.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('School', 'Name two days that start with T. - Today and tomorrow.')",
				"INSERT INTO Jokes (JOKE, Category) VALUES ('School', 'Why did the pupil eat his homework? The teacher said it was a piece of cake.')" };
	}
}
