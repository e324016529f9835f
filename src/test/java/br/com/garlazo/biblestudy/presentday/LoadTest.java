/*
 * Robolectric tests of the Load screen. Accepting the agreement leads to Load, which downloads the
 * content and starts Main, and the test then checks the stored rows. A Load recreated during the
 * download must still reach Main. A language missing from the content directory must show the
 * download error and leave no database.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.data.UserTable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

	@Before
	public void setUp() throws Exception {
		TestData.forgetUser();
	}

	@Test
	public void loadDownloadsTheBibleAndTheStudiesThenOpensMain() throws Exception {
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		agreement.findViewById(R.id.agreementAccept).performClick();
		// Load is built from the intent the agreement started, so it gets whatever that intent
		// carries.
		Load load = Robolectric.buildActivity(Load.class, shadowOf(agreement).getNextStartedActivity()).setup().get();
		// Waits for the background download to end and Main to be started.
		Intent main = TestData.waitForNextActivity(load);

		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// [7/7] shows the progress reached Download's last step.
		assertTrue(((TextView) load.findViewById(R.id.load_ProgressBarInformation)).getText().toString().endsWith("[7/7]"));
		SQLiteDatabase db = UserTable.getInstance(load).getReadableDatabase();
		assertEquals("Genesis", TestData.first(db, "SELECT name FROM book ORDER BY id"));
		assertEquals("And God said, Let there be light: and there was light.",
				TestData.first(db, "SELECT text FROM verse WHERE book = 1 AND chapter = 1 AND verse = 3"));
		assertEquals("2", TestData.first(db, "SELECT chapters FROM book WHERE name = 'John'"));
		assertEquals("3", TestData.first(db, "SELECT count(*) FROM study"));
		assertEquals(load.getString(R.string.app_versionID), TestData.first(db, "SELECT appVersion FROM user"));
	}

	@Test
	public void aLoadRecreatedWhileDownloadingStillOpensMain() throws Exception {
		ActivityController<Load> controller = Robolectric.buildActivity(Load.class).setup();
		// The recreated instance must itself start Main and finish, so the download's result
		// reaches the Load that replaced the first one.
		Load load = controller.recreate().get();
		assertEquals(Main.class.getName(), TestData.waitForNextActivity(load).getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void aLanguageTheServerLacksShowsTheErrorAndLeavesNoDatabase() throws Exception {
		// Moving the zh content aside makes this language's download fail; the finally moves it
		// back so later tests still find it.
		File content = new File("stubs/content/zh"), aside = new File("target/zh-aside");
		assertTrue(content.renameTo(aside));
		try {
			Load load = Robolectric.buildActivity(Load.class).setup().get();
			// Polls up to 20 times, 100 ms apart, letting the main looper run the alert posted
			// when the download fails.
			for (int second = 0; second < 20 && ShadowDialog.getLatestDialog() == null; second++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			}
			String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
			// Only the first 20 characters of the message built with an empty detail are compared,
			// so the check holds whatever exception text is inserted after them.
			assertTrue(message, message.startsWith(load.getString(R.string.download_Error, "").substring(0, 20)));
			// Download's catch must have deleted the partly written database.
			assertFalse(UserTable.databaseExists(RuntimeEnvironment.getApplication()));
		} finally {
			aside.renameTo(content);
		}
	}
}
