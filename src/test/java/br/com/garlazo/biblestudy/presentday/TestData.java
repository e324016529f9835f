package br.com.garlazo.biblestudy.presentday;

import android.content.Context;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.lang.reflect.Field;

/** Test helper: a database of the current language with its user, and the cached user cleared. */
public class TestData {

	public static void forgetUser() throws Exception {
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
		userTable.close();
	}
}
