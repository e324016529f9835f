/*
 * Robolectric tests of Main's menus, back key, banner and language change, using a user database
 * written by TestData. start() creates Main, stops the banner animation, and only then starts and
 * shows it. The helpers read text from the screen placed in one of Main's areas, click, and press
 * back, each followed by idling the looper. setUp clears Main's static menu state, the start
 * language and the cached user, so every test starts alike.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.components.SlideHolder;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Context context = RuntimeEnvironment.getApplication();
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() throws Exception {
		Main.activityID = Main.menuId = 0;
		Main.showMenu = Main.menuIsOpened = false;
		Splash.languageStartApp = "en";
		TestData.forgetUser();
	}

	private void start() {
		// Only create runs here, so the banner can be reached before the looper first idles.
		controller = Robolectric.buildActivity(Main.class).create();
		main = controller.get();
		// The banner's fades chain forever: the looper would never be idle
		main.findViewById(0).clearAnimation();
		controller.start().resume().visible();
	}

	/** The text of a view of the screen shown in an area of Main; 0 for the screen's own text. */
	private String text(int area, int id) {
		View screen = ((ViewGroup) main.findViewById(area)).getChildAt(0);
		View view = id == 0 ? ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) : screen.findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private boolean opened() {
		return ((SlideHolder) main.findViewById(R.id.slideHolder)).isOpened();
	}

	private void back() {
		// A real down event is passed, unlike BibleTest's null.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	private int icon() {
		return shadowOf(((android.widget.ImageView) main.findViewById(R.id.iconMenu)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMenuOpensHomeSetupAndAbout() throws Exception {
		TestData.userDatabase(context, "1.0");
		start();
		// With no menu chosen yet, the work area shows the welcome text.
		assertEquals(context.getString(R.string.welcome_Text), text(R.id.workArea, 0));

		click(R.id.iconMenu);
		assertTrue(opened());
		// The menu icon follows the slide state: the on drawable while open, the off drawable once
		// closed.
		assertEquals(R.drawable.menu_show_on, icon());
		click(R.id.menuSetup);
		assertEquals("Bible language: en", text(R.id.subMenuWorkArea01, R.id.setupLanguage));
		assertEquals(context.getString(R.string.menu_Setup), Main.subMenuDescription01.getText().toString());
		((ViewGroup) main.findViewById(R.id.subMenuWorkArea01)).getChildAt(0).findViewById(R.id.setupChangeLanguage).performClick();
		// The change-language button opens the system locale settings.
		assertEquals(android.provider.Settings.ACTION_LOCALE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		click(R.id.menuHome);
		assertFalse(opened());
		assertEquals(context.getString(R.string.welcome_Text), text(R.id.workArea, 0));
		shadowOf(main).clickMenuItem(R.id.btAbout);
		ShadowLooper.idleMainLooper();
		assertTrue(opened());
		assertEquals("Version 1.0", text(R.id.subMenuWorkArea01, R.id.aboutVersion));
		assertEquals(context.getString(R.string.menu_About), Main.subMenuDescription01.getText().toString());
		shadowOf(main).clickMenuItem(R.id.btConfigure);
		ShadowLooper.idleMainLooper();
		// The options menu's configure item selects the setup menu.
		assertEquals(R.id.menuSetup, Main.menuId);
		click(R.id.iconMenu);
		assertFalse(opened());
		assertEquals(R.drawable.menu_show_off, icon());

		// The banner is the view with id 0; clicking it opens its first address.
		main.findViewById(0).performClick();
		assertEquals(context.getString(R.string.banner_01_url), shadowOf(main).getNextStartedActivity().getDataString());

		// The lastStudy change must outlive Main: after destroy and emptying the cache, a fresh
		// read still gives 7.
		Utilities.getUser(context).setLastStudy(7);
		controller.pause().stop().destroy();
		TestData.forgetUser();
		assertEquals(7, Utilities.getUser(context).getLastStudy());
	}

	@Test
	public void backStepsBackThenAsksToExit() throws Exception {
		TestData.userDatabase(context, "1.0");
		start();
		click(R.id.iconMenu);
		click(R.id.menuAbout);
		View menu = main.findViewById(R.id.menu);
		// The about screen collapses the menu to width 0. The first back widens it again, the
		// second closes the slide, and each later back asks to exit.
		assertEquals(0, menu.getLayoutParams().width);
		back();
		assertTrue(opened() && menu.getLayoutParams().width > 0);
		back();
		assertFalse(opened());
		// The negative answer must leave Main running and the positive one must finish it.
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			back();
			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(context.getString(R.string.main_Exit_Question), shadowOf(alert).getMessage().toString());
			alert.getButton(which).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(which == DialogInterface.BUTTON_POSITIVE, main.isFinishing());
		}
	}

	@Test
	public void aNewLanguageResetsTheCachesOrIsDownloaded() throws Exception {
		// Each run starts with English remembered while the resources are Portuguese, so Main sees
		// a language change.
		RuntimeEnvironment.setQualifiers("pt");
		for (boolean downloaded : new boolean[] { false, true }) {
			if (downloaded)
				TestData.userDatabase(context, "1.0");
			Splash.languageStartApp = "en";
			StudyDetailActivity.maxIdStudies = 5;
			BibleChapterActivity.lastBook = 3;
			start();
			// Without a pt database, Main finishes and starts Splash; with one, it stays. Either
			// way the study and book caches reset to 0 and the new language is remembered.
			assertEquals(!downloaded, main.isFinishing());
			assertEquals(0, StudyDetailActivity.maxIdStudies + BibleChapterActivity.lastBook);
			assertEquals("pt", Splash.languageStartApp);
			if (!downloaded)
				assertEquals(Splash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
