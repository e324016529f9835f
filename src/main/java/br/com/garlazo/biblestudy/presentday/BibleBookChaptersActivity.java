/*
 * Builds the chapter list of the user's current book from the book table, one entry per chapter
 * numbered from 1, and names Main's second sub menu after the book. A click stores the chapter in
 * the user object and asks Main, through a view with id 200, to show it with the menu closed.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Log;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.util.ArrayList;

/**
 * The chapters of the user's book, shown in Main's subMenu02.
 */
public class BibleBookChaptersActivity extends Activity {

	/**
	 * Lists the chapters of the user's book; a click makes the chapter the 
	 * user's chapter and shows it (id 200).
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.biblelist);

			ArrayList<String> chapters = new ArrayList<String>();
			UserTable mUserTable = UserTable.getInstance(this);
			// The book id goes in as a string bind argument, and because id is the primary key the
			// query returns at most one row.
			Cursor cursor = mUserTable.getReadableDatabase().rawQuery("SELECT name, chapters FROM book WHERE id = ?",
					new String[]{ "" + Utilities.getUser(this).getBook() });
			cursor.moveToFirst();
			Main.subMenuDescription02.setText(cursor.getString(0));
			// The chapters column holds a count, so a book with 3 chapters yields the entries "1",
			// "2" and "3".
			for (int chapter = 1; chapter <= cursor.getInt(1); chapter++)
				chapters.add("" + chapter);
			cursor.close();
			mUserTable.close();

			ListView list = (ListView) findViewById(R.id.bibleList);
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.biblelistitem, chapters));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// List positions start at 0 and chapters at 1, so position 0 becomes chapter
					// 1.
					Utilities.getUser(BibleBookChaptersActivity.this).setChapter(position + 1);

					/** Closes the slide menu to show the chapter */
					Main.showMenu = true;
					View view = new View(Main.mActivity);
					view.setId(200);
					((Main)Main.mActivity).onClickBtMessages(view);
				}
			});
		}
		catch (Exception e){
			// Any failure, such as a book id with no row, is only logged and leaves the list
			// empty.
			Log.e(getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
		}
	}
}
