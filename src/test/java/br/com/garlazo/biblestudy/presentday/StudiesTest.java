/*
 * Robolectric tests of Main's studies menu: the list is newest first, the newest study is shown
 * until another is clicked, a clicked study is shown again by a newly created Main, and switching
 * the locale to pt brings the Portuguese list. setUp resets shared statics, runs Download and sets
 * the language before Main is created; the tests then open the menu through studies(), let posted
 * work run with idle(), and check the screen with assertShown.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.util.Download;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StudiesTest {

	private ActivityController<Main> main;

	@Before
	public void setUp() throws Exception {
		// Frames only as time passes: Main's banner animation would otherwise run for ever in each idle
		ShadowChoreographer.setPaused(true);
		// Static fields outlive a single test, so each test starts with no menu open and no study
		// shown.
		Main.activityID = Main.menuId = 0;
		Main.showMenu = Main.menuIsOpened = false;
		StudyDetailActivity.mActivity = null;
		StudyDetailActivity.mStudies = null;
		TestData.forgetUser();
		// Built but not yet created: main.get() already exists, so Download can use it as its
		// context.
		main = Robolectric.buildActivity(Main.class);
		// Must run before setup(), so the studies are stored before Main's onCreate.
		download();
		Splash.languageStartApp = "en";
		main.setup();
	}

	private void download() {
		// run() is called on this thread, not on a new one, so the download finishes before this
		// returns; the callback does nothing.
		new Download(main.get(), () -> {}).run();
	}

	/** Runs what is posted, frames included, for 0.1 s. */
	private void idle() {
		// With the Choreographer paused, only the frames due within these 100 ms are drawn.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Opens the studies menu and returns its list. */
	private ListView studies() {
		// A bare View with the menu button's id stands in for a tap; the handler reads only the
		// view's id.
		View view = new View(main.get());
		view.setId(R.id.menuStudies);
		main.get().onClickBtMessages(view);
		idle();
		return (ListView) ((ViewGroup) main.get().findViewById(R.id.subMenuWorkArea01)).getChildAt(0).findViewById(R.id.studiesList);
	}

	private void assertShown(String title, String text) {
		assertEquals(title, Main.title.getText().toString());
		// Only the first 10 characters of the study text are compared.
		assertEquals(text, ((TextView) StudyDetailActivity.mActivity.findViewById(R.id.studyText)).getText().toString().substring(0, 10));
	}

	@Test
	public void theNewestShowsFirstThenTheOneClickedAlsoAfterMainIsCreatedAgain() throws Exception {
		ListView list = studies();
		// Item 0 is week 3 and item 2 is week 1, so position 1 holds week 2, which is clicked
		// below.
		assertEquals("Week 3: The Word", list.getAdapter().getItem(0));
		assertEquals("Week 1: The creation", list.getAdapter().getItem(2));
		assertShown("Week 3: The Word", "Read John ");

		// A null view and id 0 are enough to fire the list's item click for position 1.
		list.performItemClick(null, 1, 0);
		idle();
		assertShown("Week 2: The seventh day", "Read Genes");

		// Only what onSaveInstanceState stored is left for the new Main
		main.pause().saveInstanceState(new Bundle());
		TestData.forgetUser();
		// Main must not have started finishing on its own before it is destroyed.
		assertFalse(main.get().isFinishing());
		main.stop().destroy();
		// A new controller, created without the saved Bundle.
		main = Robolectric.buildActivity(Main.class).setup();
		idle();
		assertShown("Week 2: The seventh day", "Read Genes");
	}

	@Test
	public void anotherLanguageGivesItsStudies() throws Exception {
		// The study read in English is not the Portuguese user's
		studies().performItemClick(null, 1, 0);
		idle();
		// Changes the configuration's locale; the Portuguese content is downloaded again below.
		RuntimeEnvironment.setQualifiers("pt");
		download();
		main.pause().resume();
		assertEquals("Semana 3: O Verbo", studies().getAdapter().getItem(0));
		// Week 3 is shown, not the week 2 clicked in English.
		assertShown("Semana 3: O Verbo", "Leia João ");
	}
}
