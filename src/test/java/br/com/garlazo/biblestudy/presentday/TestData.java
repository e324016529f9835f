/*
 * Static helpers for the tests. They clear the user cached in Utilities, write a user with a given
 * app version, step the main looper until an activity starts another, and read one value from a
 * query.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a database of the current language with its user, and the cached user cleared. */
public class TestData {

	public static void forgetUser() throws Exception {
		// mUser is private, so reflection is needed; the null target on the next lines means the
		// field is static.
		Field user = Utilities.class.getDeclaredField("mUser");
		user.setAccessible(true);
		user.set(null, null);
	}

	public static void userDatabase(Context context, String appVersion) throws Exception {
		forgetUser();
		UserTable userTable = UserTable.getInstance(context);
		UserTable.User user = new UserTable.User();
		user.setAPPVersion(appVersion);
		userTable.setUser(user);
		// The table is closed once the user is written.
		userTable.close();
	}

	/** Lets the main looper run, a second at a time, until activity starts another (20 s at most). */
	public static Intent waitForNextActivity(Activity activity) throws Exception {
		Intent next = null;
		for (int second = 0; second < 20 && next == null; second++) {
			// The real 0.1 s sleep gives threads off the looper time to progress before the looper
			// is moved on by a second.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// getNextStartedActivity takes the intent off the shadow's list, so a later call won't
			// return it again.
			next = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		// Null when no activity was started within the 20 rounds.
		return next;
	}

	public static String first(SQLiteDatabase db, String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		try {
			// The first column of the first row, or null when the query gives no rows.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
