/*
 * Robolectric tests of Splash's start checks. A first start goes to the agreement and then Load,
 * and no network or too little free space stops with an alert. An older version, or a database
 * without its user, is brought up to the current version before Main, and the current version
 * opens Main at once. setUp registers a roomy data directory, so only the test that shrinks it
 * fails the space check.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestData.forgetUser();
		// 100 MB free, 20 required
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100 * 256, 100 * 256, 100 * 256);
	}

	private Splash startSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advances the looper three seconds, so Splash's posted work has run before the test reads
		// what it started.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return splash;
	}

	private String alertMessage() {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails the test when no alert was shown.
		assertNotNull(alert);
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void firstStartOpensTheAgreementThenLoad() {
		Splash splash = startSplash();
		Intent agreement = shadowOf(splash).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());

		// The agreement is built from Splash's intent; accepting it starts Load and finishes the
		// agreement.
		AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
		activity.findViewById(R.id.agreementAccept).performClick();
		assertEquals(Load.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, activity.isFinishing());
	}

	@Test
	public void withoutNetworkOrSpaceTheStartStops() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Splash splash = startSplash();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(context.getString(R.string.download_InternetNotFound), alertMessage());

		shadowOf(cm).setActiveNetworkInfo(network);
		// On setUp's scale, where 100 * 256 is 100 MB, this is 1 MB, under the 20 required.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 256, 256, 256);
		splash = startSplash();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(context.getString(R.string.download_RequiredFreeSpaceNotFound), alertMessage());
	}

	@Test
	public void anotherVersionIsFixedBeforeMain() throws Exception {
		TestData.userDatabase(context, "0.9");
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// After idling, Splash has not yet started Main: it shows its screen and first rewrites
		// the user's version.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertNotNull(splash.findViewById(android.R.id.content));
		assertEquals(context.getString(R.string.app_versionID), Utilities.getUser(context).getAPPVersion());
		// Emptying the cache and reading again shows the new version was written to the database,
		// not only to the cached user.
		TestData.forgetUser();
		assertEquals(context.getString(R.string.app_versionID), Utilities.getUser(context).getAPPVersion());

		// Half a second more lets Splash's delayed start of Main run.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDatabaseWithoutItsUserIsFixedBeforeMain() throws Exception {
		// Opening and closing the writable database creates the file without a user row.
		UserTable.getInstance(context).getWritableDatabase().close();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(context.getString(R.string.app_versionID), Utilities.getUser(context).getAPPVersion());
	}

	@Test
	public void theSameVersionOpensMainAtOnce() throws Exception {
		TestData.userDatabase(context, context.getString(R.string.app_versionID));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, splash.isFinishing());
	}
}
