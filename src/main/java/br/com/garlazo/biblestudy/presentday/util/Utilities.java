/*
 * Keeps the user record of the language's database in a static cache shared by all screens, and
 * reports the device's IPv4 address. getUser() compares the language resource with the language
 * the cache was filled for and empties the cache on a change. It reads the user again only when
 * the cache is empty and the database file exists.
 */
package br.com.garlazo.biblestudy.presentday.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.garlazo.biblestudy.presentday.R;
import br.com.garlazo.biblestudy.presentday.data.UserTable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/*
 * Utilities
 * =================================================
 * The current user and the network state of the device
 */
public class Utilities {

	/**
	 * The user of the current language's database, read once and kept so the screens share its
	 * changes; read again when the language changes.
	 */
	private static UserTable.User mUser = null;
	/**
	 * The language mUser was read for. It is null before the first call, so the first call always
	 * counts as a change.
	 */
	private static String mUserLanguage = null;

	public static UserTable.User getUser(Context context)
	{
		try {
			String language = context.getString(R.string.app_BibleLanguage);
			if (!language.equals(mUserLanguage)) {
				mUser = null;
				mUserLanguage = language;
			}
			// With no database yet, mUser stays null and null is returned. Since nothing is
			// cached, the next call tries the read again.
			if (mUser == null && UserTable.databaseExists(context)) {
				UserTable mUserTable = UserTable.getInstance(context);
				mUser = mUserTable.getUser();
				// The table is closed right after the read; only the User object stays cached.
				mUserTable.close();
			}
		} catch (Exception e) {
			Log.e(Utilities.class.getName(), "getUser().try: " + e.toString());
		}
		return mUser;
	}

	/**
	 * This device's IPv4 address on its active network, a loopback one only when it has no other;
	 * null when no network is connected.
	 */
	public static String internetIP(Context context)
	{
		String ip = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnected())
				return null;

			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (address instanceof Inet4Address && (ip == null || !address.isLoopbackAddress()))
						ip = address.getHostAddress();
		} catch (Exception e) {
			Log.e(Utilities.class.getName(), "internetIP().try: " + e.toString());
		}
		return ip;
	}
}
