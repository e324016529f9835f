/*
 * Shows the splash layout and picks the next screen. When the user database exists, a task posted
 * for after onCreate compares the stored app version with app_versionID: a match opens Main, and
 * otherwise fixPack stores the current version, shows splashfix and opens Main 500 ms later.
 * Without a database, a posted task clears running, and the run() that fires 3000 ms later checks
 * the network and free space before opening AgreementActivity or showing an error. The static
 * methods rely on mActivity, so onCreate must have run before downloadNewLanguage or fixPack is
 * called.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.KeyEvent;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Log;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.io.File;

/*
 * Splash
 * =================================================
 * Tela inicial na inicializacao do App
 */

public class Splash extends Activity implements Runnable {

	/**
	 * Static reference to the latest Splash; fixPack and downloadNewLanguage both work through it
	 * rather than through a parameter.
	 */
	public static Activity mActivity = null;
	/**
	 * Filled from app_BibleLanguage in onCreate and read by fixPack to pick its branch.
	 */
	public static String languageStartApp = null;

	/**
	 * While true, run() only reschedules itself every refreshTimer ms; mountUserData clears it so
	 * the next run() does the checks.
	 */
	private boolean running = true;
	private Handler mHandlerSplashDelay = null;
	/**
	 * Polling interval in milliseconds for run().
	 */
	private int refreshTimer = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Log configuration...
		Log.setInstance(this);

		mActivity = this;
		languageStartApp = getString(R.string.app_BibleLanguage);

		// A zero delay still defers the version check until after onCreate returns and the splash
		// layout is attached.
		if(UserTable.databaseExists(this)){
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					UserTable.User user = Utilities.getUser(mActivity);
					// With no user row the version is empty; null or any value other than
					// app_versionID sends control to fixPack.
					String APPVersion = (user != null ? user.getAPPVersion() : "");

					if(APPVersion==null || !APPVersion.equals(getString(R.string.app_versionID)))
						fixPack();
					else{
						startActivity(new Intent(mActivity, Main.class ));
						finish();
					}
				}
			}, 0);
		}
		else{
			// A recreated activity with saved state posts nothing, so the check chain starts only
			// on first creation.
			if(savedInstanceState==null){
				new Handler().post(new Runnable() {

					@Override
					public void run() {

						mountUserData();
					}
				});
				mHandlerSplashDelay = new Handler();
				// Schedules this activity's own run(); by then the task posted just above has
				// already cleared running.
				mHandlerSplashDelay.postDelayed(this, refreshTimer);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming Back keeps the user on the splash while the checks are pending.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, event);
	}



	private void mountUserData()
	{
		this.running = false;
	}

	@Override
	public void run() {

		try{

			if(this.running){
				mHandlerSplashDelay.postDelayed(this, refreshTimer);
			}
			else{
				// Re-checked because the database may have been created during the delay; if it
				// exists nothing happens here.
				if(!UserTable.databaseExists(this)){
					String strIP = Utilities.internetIP(this);
					// The defaults 1 and 0 make the space check pass whenever StatFs or the
					// resource parse fails.
					Float dataDirectoryAvailable = 1f;

					Float dataDirectoryRequired = 0f;
					try
					{
						File data = Environment.getDataDirectory();
						StatFs stat = new StatFs(data.getPath());
						long blockSize = stat.getBlockSize();
						long availableBlocks = stat.getAvailableBlocks();
						// Free MB with its fraction: 1000 blocks × 4096 bytes = 4096000 / 1048576 = 3.9 MB.
						dataDirectoryAvailable = Float.valueOf(availableBlocks * blockSize / 1048576f);
						// Required free space in MB, parsed from a string resource; a non-numeric
						// value drops into the catch and its defaults.
						dataDirectoryRequired = Float.parseFloat(getString(R.string.download_RequiredFreeSpace));
					}
					catch(Exception e)
					{
						dataDirectoryAvailable = 1f;
						dataDirectoryRequired = 0f;
					}

					Log.d(this.getClass().getName(), "mountUserData() - disk free/required: " + dataDirectoryAvailable + "/" + dataDirectoryRequired);

					// Requires network (non-null IP) and at least the required free MB.
					if(strIP != null && dataDirectoryAvailable >= dataDirectoryRequired)
					{
						//Agreement Screen...
						startActivity(new Intent(this, AgreementActivity.class ));

						finish();
					}
					else if(strIP == null)
					{
						Log.showMessageError(getString(R.string.download_InternetNotFound));
					}
					else if(dataDirectoryAvailable!=null && dataDirectoryRequired!=null && dataDirectoryAvailable < dataDirectoryRequired)
					{
						Log.showMessageError(getString(R.string.download_RequiredFreeSpaceNotFound));
					}
				}
			}

		}catch(Exception e){
			Log.e(this.getClass().getName(), "mountUserData().try: " + e.toString());
		}
	}

	public static boolean downloadNewLanguage(Context context, Boolean forceRestart)
	{
		// True when no database exists; forceRestart relaunches Splash even when it does exist,
		// and the caller's context must be an Activity because it is cast to finish it.
		boolean result = !UserTable.databaseExists(mActivity);
		if(result || forceRestart)
		{
			context.startActivity(new Intent(context, Splash.class ));
			((Activity)context).finish();
		}

		return result;
	}

	/**
	 * Saves app_versionID into the user row through UserTable, then swaps in the splashfix layout
	 * and opens Main after 500 ms. Exceptions are only printed, which leaves the splash on screen.
	 */
	public static void fixPack()
	{
		try {

			UserTable.User user = Utilities.getUser(mActivity);
			// A database without its user row gets a new user, which stores the version.
			if (user == null)
				user = new UserTable.User();
			UserTable usertable = UserTable.getInstance(mActivity);
			user.setAPPVersion(mActivity.getString(R.string.app_versionID));
			usertable.setUser(user);
			usertable.close();
			
			// All four language branches perform the same steps: splashfix layout, then Main after
			// 500 ms.
			if("pt".equalsIgnoreCase(Splash.languageStartApp)){
				mActivity.setContentView(R.layout.splashfix);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						mActivity.startActivity(new Intent(mActivity, Main.class ));
						mActivity.finish();
					}
				}, 500);
			}
			
			else if("en".equalsIgnoreCase(Splash.languageStartApp)){
				mActivity.setContentView(R.layout.splashfix);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						mActivity.startActivity(new Intent(mActivity, Main.class ));
						mActivity.finish();
					}
				}, 500);
			}
			
			else if("zh".equalsIgnoreCase(Splash.languageStartApp)){
				mActivity.setContentView(R.layout.splashfix);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						mActivity.startActivity(new Intent(mActivity, Main.class ));
						mActivity.finish();
					}
				}, 500);
			}
			else{
				mActivity.setContentView(R.layout.splashfix);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						mActivity.startActivity(new Intent(mActivity, Main.class ));
						mActivity.finish();
					}
				}, 500);
			}
			
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
