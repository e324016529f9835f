/*
 * Shows one chapter of the user's book in Main's work area and puts the book name and chapter
 * number in Main's title. The whole book is read once into static fields tied to lastBook and
 * reused while the user stays in that book, so moving between its chapters needs no query.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Log;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.util.Arrays;

/**
 * The verses of the user's chapter, shown in Main's workArea.
 */
public class BibleChapterActivity extends Activity {

	/** The book whose text is held; 0 makes the next show read it from the database again. */
	public static int lastBook = 0;

	/** The name of lastBook. */
	private static String mBookName = null;

	/** The verses of each chapter of lastBook, by chapter number. */
	private static String[] mChapters = null;

	/**
	 * Shows the user's book and chapter, the first book's first chapter when none.
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.biblechapter);

			UserTable.User mUser = Utilities.getUser(this);
			// A book of 0, or a book other than the cached one, forces a reload.
			if (mUser.getBook() == 0 || mUser.getBook() != lastBook){
				UserTable mUserTable = UserTable.getInstance(this);
				SQLiteDatabase db = mUserTable.getReadableDatabase();
				// The condition id >= ? with LIMIT 1 picks the first book whose id is at least the
				// user's, so a book of 0 resolves to the lowest id.
				Cursor cursor = db.rawQuery("SELECT id, name, chapters FROM book WHERE id >= ? ORDER BY id LIMIT 1",
						new String[]{ "" + mUser.getBook() });
				cursor.moveToFirst();
				lastBook = cursor.getInt(0);
				mBookName = cursor.getString(1);
				// One slot more than the chapter count lets index n hold chapter n, and index 0
				// stays empty.
				mChapters = new String[cursor.getInt(2) + 1];
				Arrays.fill(mChapters, "");
				cursor.close();

				cursor = db.rawQuery("SELECT chapter, verse, text FROM verse WHERE book = ? ORDER BY chapter, verse",
						new String[]{ "" + lastBook });
				while (cursor.moveToNext())
					mChapters[cursor.getInt(0)] += cursor.getInt(1) + " " + cursor.getString(2) + "\n";
				cursor.close();
				mUserTable.close();
			}

			// A chapter of 0 means none was chosen, so chapter 1 is shown.
			int chapter = Math.max(mUser.getChapter(), 1);
			Main.title.setText(mBookName + " " + chapter);
			((TextView) findViewById(R.id.bibleChapterText)).setText(mChapters[chapter]);
		}
		catch (Exception e){
			Log.e(getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
		}
	}
}
