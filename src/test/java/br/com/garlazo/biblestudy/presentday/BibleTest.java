/*
 * Robolectric tests that download the Bible into a fresh database, open Main on its book list and
 * walk from book to chapter to verses. They check the titles, that back reopens the menus, and
 * that a new Main restores the chapter on show. setUp resets the static state of Main,
 * BibleChapterActivity and Splash and the cached user, since statics outlive each test's
 * activities.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.util.Download;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class BibleTest {

	@Before
	public void setUp() throws Exception {
		TestData.forgetUser();
		Main.activityID = Main.menuId = BibleChapterActivity.lastBook = 0;
		Main.showMenu = Main.menuIsOpened = false;
		Splash.languageStartApp = "en";
		// Main's banner animates forever: Robolectric's own animation runner would never idle
		ShadowView.setUseRealViewAnimations(true);
	}

	/** Main opened on the Bible books of a freshly downloaded database. */
	private static Main bible() {
		// Download.run() is called directly, so the database is complete before Main is built; the
		// empty listener ignores the progress calls.
		new Download(Robolectric.buildActivity(Activity.class).get(), () -> {}).run();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Main's click handler receives a bare view that carries only the books menu id.
		View view = new View(main);
		view.setId(R.id.menuBibleBooks);
		main.onClickBtMessages(view);
		// Runs the posted work so the book list is in place before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The view of that id in the child activity shown in area (a child's views are its own namespace). */
	private static View child(Main main, int area, int id) {
		return ((ViewGroup) main.findViewById(area)).getChildAt(0).findViewById(id);
	}

	private static String verses(Main main) {
		return ((TextView) child(main, R.id.workArea, R.id.bibleChapterText)).getText().toString();
	}

	private static int back(Main main, int panel) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// A width above zero means back opened that panel again.
		return main.findViewById(panel).getLayoutParams().width;
	}

	@Test
	public void booksChaptersAndTheChapterOnShow() {
		Main main = bible();
		ListView books = (ListView) child(main, R.id.subMenuWorkArea01, R.id.bibleList);
		assertEquals(2, books.getCount());
		assertEquals("John", books.getItemAtPosition(1));
		assertEquals("Genesis 1", Main.title.getText().toString());

		// Position 1 is the second book, John; the same index picks chapter 2 below.
		books.performItemClick(null, 1, 1);
		assertEquals("John", Main.subMenuDescription02.getText().toString());
		ListView chapters = (ListView) child(main, R.id.subMenuWorkArea02, R.id.bibleList);
		assertEquals(2, chapters.getCount());
		chapters.performItemClick(null, 1, 1);
		assertTrue(verses(main).startsWith("1 And the third day there was a marriage in Cana of Galilee; and the mother of Jesus was there:\n2 And both"));
		assertEquals("John 2", Main.title.getText().toString());

		assertTrue(back(main, R.id.subMenu01) > 0);
		assertTrue(back(main, R.id.menu) > 0);

		String shown = verses(main);
		// A new Main must show the same verses and title, taken from the saved position.
		assertEquals(shown, verses(Robolectric.buildActivity(Main.class).setup().get()));
		assertEquals("John 2", Main.title.getText().toString());
	}

	@Test
	public void anotherLanguageReadsTheBookAgain() {
		// A book is saved for the English user. The Portuguese run must still show Gênesis 1, so
		// neither the cached user nor the English names carry over to the other language.
		Utilities.getUser(bible()).setBook(1);
		RuntimeEnvironment.setQualifiers("pt");
		bible();
		assertEquals("Gênesis 1", Main.title.getText().toString());
	}
}
