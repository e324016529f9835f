/*
 * Wraps android.util.Log and shows error alerts on one static activity. setInstance() must
 * register that activity before showMessageError() is called, and the alert's OK button finishes
 * it.
 */
package br.com.garlazo.biblestudy.presentday.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.garlazo.biblestudy.presentday.R;

/*
 * Log
 * =================================================
 * Log messages of the App and the error alert of the current screen
 */
public class Log {

	/** The activity that shows the error alerts and is finished by their OK button. */
	private static Activity mActivity = null;

	public static void setInstance(Activity activity)
	{
		mActivity = activity;
	}

	public static void d(String tag, String message)
	{
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message)
	{
		android.util.Log.e(tag, message);
	}

	/**
	 * Shows the message in an alert on the instance activity; OK finishes that activity.
	 */
	public static void showMessageError(String message)
	{
		try {
			// If setInstance() was never called, mActivity.getString() throws a
			// NullPointerException. The catch only logs it, so no alert appears.
			new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(mActivity.getString(R.string.log_BT_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mActivity.finish();
					}
				})
				.show();
		} catch (Exception e) {
			e(Log.class.getName(), "showMessageError().try: " + e.toString());
		}
	}
}
