/*
 * Lists every book of the book table in id order and names Main's first sub menu. Ids and names
 * are read into two parallel lists, so a click's position maps back to the book id, which becomes
 * the user's book. Main is then asked, through a view with id 100, to show that book's chapters.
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
 * The books of the Bible, shown in Main's subMenu01.
 */
public class BibleBooksActivity extends Activity {

	/**
	 * Lists the books of the language's database in order; a click makes the book 
	 * the user's book and shows its chapters (id 100).
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.biblelist);
			Main.subMenuDescription01.setText(R.string.bible_Books);

			// This list is final because the click listener reads it, and index i of ids matches
			// index i of names.
			final ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<String> names = new ArrayList<String>();
			UserTable mUserTable = UserTable.getInstance(this);
			Cursor cursor = mUserTable.getReadableDatabase().rawQuery("SELECT id, name FROM book ORDER BY id", null);
			while (cursor.moveToNext()){
				ids.add(cursor.getInt(0));
				names.add(cursor.getString(1));
			}
			cursor.close();
			// The helper is closed before the list is shown, since the names are already copied
			// into memory.
			mUserTable.close();

			ListView list = (ListView) findViewById(R.id.bibleList);
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.biblelistitem, names));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Utilities.getUser(BibleBooksActivity.this).setBook(ids.get(position));

					// The view only carries the id 100 to Main.onClickBtMessages and is never
					// shown.
					View view = new View(Main.mActivity);
					view.setId(100);
					((Main)Main.mActivity).onClickBtMessages(view);
				}
			});
		}
		catch (Exception e){
			Log.e(getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
		}
	}
}
