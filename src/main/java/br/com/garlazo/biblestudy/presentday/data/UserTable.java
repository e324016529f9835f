/*
 * An SQLiteOpenHelper over a per-language database file whose name comes from the
 * app_BibleLanguage string. onCreate builds the book, verse, study and user tables. The user table
 * holds a single row with id 1, which getUser reads and setUser overwrites. getInstance returns a
 * new helper on every call, so callers close it when done, as the activities do after each query.
 */
package br.com.garlazo.biblestudy.presentday.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garlazo.biblestudy.presentday.R;

/*
 * UserTable
 * =================================================
 * The database of the App language: the Bible text (book, verse), the weekly studies (study)
 * and the user of the App (user). A language not downloaded yet has no database file.
 */
public class UserTable extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private UserTable(Context context)
	{
		// With no cursor factory and version 1, onUpgrade runs only when DATABASE_VERSION is
		// raised.
		super(context, databaseName(context), null, DATABASE_VERSION);
	}

	/** The database file of the language in use, e.g. biblestudy_en.db. */
	private static String databaseName(Context context)
	{
		return "biblestudy_" + context.getString(R.string.app_BibleLanguage) + ".db";
	}

	public static boolean databaseExists(Context context)
	{
		// This checks only the file and never opens it, so asking does not create an empty
		// database.
		return context.getDatabasePath(databaseName(context)).exists();
	}

	public static UserTable getInstance(Context context)
	{
		// No instance is shared; each helper opens its own connection on its first
		// getReadableDatabase or getWritableDatabase call.
		return new UserTable(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, name TEXT NOT NULL, chapters INTEGER NOT NULL)");
		// The composite key allows one row per verse, for example book 1, chapter 1, verse 1.
		db.execSQL("CREATE TABLE verse (book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, text TEXT NOT NULL, PRIMARY KEY (book, chapter, verse))");
		db.execSQL("CREATE TABLE study (id INTEGER PRIMARY KEY, title TEXT NOT NULL, text TEXT NOT NULL)");
		// Only the row with id 1 is ever written, by setUser.
		db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, appVersion TEXT, lastStudy INTEGER, book INTEGER, chapter INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	/** The user of this database, or null before one is stored. */
	public User getUser()
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT appVersion, lastStudy, book, chapter FROM user WHERE id = 1", null);
		try {
			// An empty table, as before the first setUser, gives null.
			if (!cursor.moveToFirst())
				return null;
			User user = new User();
			user.setAPPVersion(cursor.getString(0));
			user.setLastStudy(cursor.getInt(1));
			user.setBook(cursor.getInt(2));
			user.setChapter(cursor.getInt(3));
			return user;
		} finally {
			// The finally block closes the cursor on both the null path and the filled path.
			cursor.close();
		}
	}

	/** Stores the user as the only row of its table. */
	public void setUser(User user)
	{
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("appVersion", user.getAPPVersion());
		values.put("lastStudy", user.getLastStudy());
		values.put("book", user.getBook());
		values.put("chapter", user.getChapter());
		// replace inserts the row or, when id 1 already exists, deletes and reinserts it, so the
		// table never holds more than one row.
		getWritableDatabase().replace("user", null, values);
	}

	/**
	 * The user of the App: the version that stored the data and the last study, book and chapter
	 * read (0 when none).
	 */
	public static class User {

		private String APPVersion = null;
		private int lastStudy = 0;
		private int book = 0;
		private int chapter = 0;

		public String getAPPVersion() { return APPVersion; }
		public void setAPPVersion(String APPVersion) { this.APPVersion = APPVersion; }
		public int getLastStudy() { return lastStudy; }
		public void setLastStudy(int lastStudy) { this.lastStudy = lastStudy; }
		public int getBook() { return book; }
		public void setBook(int book) { this.book = book; }
		public int getChapter() { return chapter; }
		public void setChapter(int chapter) { this.chapter = chapter; }
	}
}
