/*
 * Fetches the Bible text and then the studies of the App language as JSON from an address built
 * from string resources. It writes books, verses, studies and a new user row into the language's
 * database inside one transaction. run() does all the work on the thread that calls it. A caller
 * on another thread polls getProgressTask(), getProgressTotal() and getRunning(), and the
 * GlobalEvent is called at each step and after each book and study. Once getRunning() turns false,
 * aDownloadError is null on success; on failure it holds the message and the database has been
 * deleted.
 */
package br.com.garlazo.biblestudy.presentday.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import br.com.garlazo.biblestudy.presentday.R;
import br.com.garlazo.biblestudy.presentday.data.UserTable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/*
 * Download
 * =================================================
 * Downloads the Bible text and the weekly studies of the App language from the content server
 * and stores them, with the user, in the language's database
 */
public class Download implements Runnable {

	/** Null on success, else the error messages, first one first. */
	public ArrayList<String> aDownloadError = null;

	/**
	 * Equals the last value progressTask reaches: it starts at 1 and nextTask() runs six times, so
	 * a finished run shows 7 of 7.
	 */
	private static final int PROGRESS_TOTAL = 7;

	private Activity activity = null;
	private GlobalEvent globalEvent = null;
	/**
	 * volatile so a thread polling the getters sees the values run() writes on the thread that
	 * runs it.
	 */
	private volatile int progressTask = 1;
	private volatile boolean running = true;

	public Download(Activity activity, GlobalEvent globalEvent)
	{
		this.activity = activity;
		this.globalEvent = globalEvent;
	}

	/** 1 start, 2 and 3 the Bible text, 4 to 6 the studies and the user, 7 done. */
	public int getProgressTask()
	{
		return progressTask;
	}

	public int getProgressTotal()
	{
		return PROGRESS_TOTAL;
	}

	/** True from construction until run() ends. */
	public boolean getRunning()
	{
		return running;
	}

	@Override
	public void run()
	{
		UserTable mUserTable = null;
		try {
			String language = activity.getString(R.string.app_BibleLanguage);
			// The server prefix is joined directly to the language, and the result ends with '/'
			// so the file names can be appended to it.
			String server = activity.getString(R.string.download_ServerURL) + language + "/";

			nextTask();
			// The whole file is read into memory before the database is opened. A network error,
			// bad JSON or a missing "books" key throws here, while mUserTable is still null, so
			// the catch has no database to delete.
			JSONArray books = new JSONObject(read(server + "bible.json")).getJSONArray("books");

			nextTask();
			mUserTable = UserTable.getInstance(activity);
			SQLiteDatabase db = mUserTable.getWritableDatabase();
			// One transaction covers books, verses, studies and the user, so a failure at any
			// point rolls back all of them. insertOrThrow turns a failed insert into an exception,
			// which reaches the catch below.
			db.beginTransaction();
			try {
				for (int book = 0; book < books.length(); book++) {
					JSONObject jsonBook = books.getJSONObject(book);
					JSONArray chapters = jsonBook.getJSONArray("chapters");
					ContentValues values = new ContentValues();
					// Ids come from the 1-based position in the JSON arrays. The first book gets
					// id 1, and the third string of its first chapter array becomes chapter 1,
					// verse 3.
					values.put("id", book + 1);
					values.put("name", jsonBook.getString("name"));
					values.put("chapters", chapters.length());
					db.insertOrThrow("book", null, values);
					for (int chapter = 0; chapter < chapters.length(); chapter++) {
						JSONArray verses = chapters.getJSONArray(chapter);
						for (int verse = 0; verse < verses.length(); verse++) {
							values = new ContentValues();
							values.put("book", book + 1);
							values.put("chapter", chapter + 1);
							values.put("verse", verse + 1);
							values.put("text", verses.getString(verse));
							db.insertOrThrow("verse", null, values);
						}
					}
					// Called once per book, so the listener hears from the task between the long
					// verse loops.
					globalEvent.running();
				}

				nextTask();
				JSONArray studies = new JSONArray(read(server + "studies.json"));

				nextTask();
				for (int study = 0; study < studies.length(); study++) {
					JSONObject jsonStudy = studies.getJSONObject(study);
					ContentValues values = new ContentValues();
					values.put("id", jsonStudy.getInt("id"));
					values.put("title", jsonStudy.getString("title"));
					values.put("text", jsonStudy.getString("text"));
					db.insertOrThrow("study", null, values);
					globalEvent.running();
				}

				nextTask();
				UserTable.User user = new UserTable.User();
				user.setAPPVersion(activity.getString(R.string.app_versionID));
				mUserTable.setUser(user);
				// Reached only when every insert and setUser() succeeded; without this call
				// endTransaction() rolls everything back.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Moves the counter to its last value, 7, after the transaction has ended.
			nextTask();
		} catch (Exception e) {
			Log.e(getClass().getName(), "run().try: " + e.toString());
			aDownloadError = new ArrayList<String>();
			aDownloadError.add(activity.getString(R.string.download_Error, e.toString()));
			// No database is left behind, so the next start downloads again.
			if (mUserTable != null) {
				mUserTable.close();
				activity.deleteDatabase(mUserTable.getDatabaseName());
			}
		} finally {
			// running is cleared last, after aDownloadError is set and the database is closed. A
			// poller that sees false can therefore read the outcome at once.
			if (mUserTable != null)
				mUserTable.close();
			running = false;
		}
	}

	private void nextTask()
	{
		// The counter moves before the listener is told, so the listener reads the new step.
		progressTask++;
		globalEvent.running();
	}

	/** The body of a GET on address, as UTF-8; an answer other than 200 throws. */
	private String read(String address) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		// 10 seconds to connect and 30 seconds of silence while reading before a timeout
		// exception.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			// Any status other than 200 throws with the code and address, and run() turns that
			// into the download error message.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception(connection.getResponseCode() + " " + address);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			// Decoding waits until all bytes are in, so a multi-byte UTF-8 character split across
			// two buffer reads stays whole.
			return out.toString("UTF-8");
		} finally {
			// In finally, so the connection is released whether reading succeeds or throws.
			connection.disconnect();
		}
	}
}
