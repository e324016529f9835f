/*
 * Shows one study in Main's work area and keeps the study list cached in static fields shared with
 * StudiesActivity. onCreate picks the user's last study, or the newest when there is none, by
 * scanning the cached list for that id. onSaveInstanceState writes the shown id back as the user's
 * last study. studies fills the cache on first use and also sets maxIdStudies, so it must run
 * before maxIdStudies is read.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Log;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.util.ArrayList;

/**
 * The study on show in the work area: the user's last study read, or the newest.
 */
public class StudyDetailActivity extends Activity {

	/** This activity while on show. */
	public static Activity mActivity = null;

	/** The height of the scrolling text, set by Main before the start. */
	public static int workAreaHeight = 0;

	/** The studies {id, title, text} of the language, newest first; read again when null. */
	public static ArrayList<String[]> mStudies = null;

	/** The id of the newest study. */
	public static int maxIdStudies = 0;

	/** The id of the study on show. */
	private int studyId = 0;

	/**
	 * Shows the user's last study read, or the newest when none; its title goes to Main.title.
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.studydetail);
			mActivity = this;
			// The scroll view's height is fixed to workAreaHeight, which stays 0 until Main sets
			// it.
			findViewById(R.id.studyScroll).getLayoutParams().height = workAreaHeight;

			ArrayList<String[]> studies = studies(this);
			UserTable.User mUser = Utilities.getUser(this);
			// A missing user or a last study of 0 falls back to the newest id; with no studies
			// that id is 0, nothing matches and the text stays empty.
			studyId = (mUser != null && mUser.getLastStudy() > 0) ? mUser.getLastStudy() : maxIdStudies;
			// The loop does not stop at a match, but ids are the study table's primary key, so at
			// most one entry matches.
			for (String[] study : studies) {
				if (Integer.parseInt(study[0]) == studyId) {
					Main.title.setText(study[1]);
					((TextView) findViewById(R.id.studyText)).setText(study[2]);
				}
			}
		}
		catch (Exception e){
			Log.e(getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
		}
	}

	/**
	 * Saves the study on show as the user's last study read. Main calls it on this activity,
	 * already removed from its manager: Activity's own save would fail there, so it is not called.
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		try
		{
			// Only lastStudy changes; the user's other fields go back unchanged because setUser
			// replaces the whole row.
			UserTable.User mUser = Utilities.getUser(this);
			mUser.setLastStudy(studyId);
			UserTable mUserTable = UserTable.getInstance(this);
			mUserTable.setUser(mUser);
			mUserTable.close();
		}
		catch (Exception e){
			Log.e(getClass().getName(), "onSaveInstanceState().try: " + e.toString());
		}
	}

	/**
	 * The studies of the language's database, read when mStudies is null.
	 * @param context - the context of the database
	 */
	public static ArrayList<String[]> studies(Context context) {
		// Only the first call reads the database, and later calls return the same list until
		// mStudies is set to null.
		if (mStudies == null) {
			try
			{
				UserTable mUserTable = UserTable.getInstance(context);
				Cursor cursor = mUserTable.getReadableDatabase().rawQuery("SELECT id, title, text FROM study ORDER BY id DESC", null);
				ArrayList<String[]> studies = new ArrayList<String[]>();
				while (cursor.moveToNext())
					studies.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
				cursor.close();
				mUserTable.close();
				// Ids are sorted in descending order, so the first entry holds the newest: ids 12,
				// 11 and 10 give 12.
				maxIdStudies = studies.isEmpty() ? 0 : Integer.parseInt(studies.get(0)[0]);
				mStudies = studies;
			}
			catch (Exception e){
				// On failure mStudies stays null, so this call returns null and the next call
				// reads again.
				Log.e(StudyDetailActivity.class.getName(), "studies().try: " + e.toString());
			}
		}
		return mStudies;
	}
}
