/*
 * Robolectric tests of the social panel Main opens: logging in to both networks through the
 * WebView, posting and reading back, refused tokens, no network, and a callback without data.
 * clickSocial() clicks the icon, joins the panel's SocialPluginInterface threads and runs the
 * looper, so the panel and its toasts are settled. setUp writes a user database of the current
 * version and clears the login flags.
 */
package br.com.garlazo.biblestudy.presentday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.social.SocialPlugin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Main.activityID = Main.menuId = 0;
		Main.showMenu = Main.menuIsOpened = TwitterActivity.authorizationOK = FacebookActivity.authorizationOK = false;
		TestData.userDatabase(context, context.getString(R.string.app_versionID));
		// Main's banner animates forever: frames only as the clock moves (a drawing holds posts back)
		ShadowChoreographer.setPaused(true);
	}

	private Main main() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Clicks Main's social icon and waits for the panel's threads. */
	private Main clickSocial(Main main) throws Exception {
		main.findViewById(R.id.iconSocial).performClick();
		// Threads are found by name. Each join waits at most 10 seconds, so a hung request cannot
		// block the test forever.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("SocialPluginInterface"))
				thread.join(10000);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return main;
	}

	private View panel(int id) {
		return SocialPlugin.dialog.findViewById(id);
	}

	private View child(View view) {
		return ((ViewGroup) view).getChildAt(0);
	}

	@Test
	public void bothNetworksLogInPostAndReadBack() throws Exception {
		Main main = clickSocial(main());
		ImageView iconSocial = main.findViewById(R.id.iconSocial);
		assertEquals(R.drawable.menu_social_on, shadowOf(iconSocial.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, panel(R.id.iconTwitter).getVisibility());
		assertEquals(View.VISIBLE, panel(R.id.iconFacebook).getVisibility());
		// Neither network is logged in: the loading page is cleared
		assertNull(panel(R.id.loadingSocialArea));

		// Index 0 is Twitter and index 1 is Facebook in every array below.
		Class[] loged = { TwitterActivity.class, FacebookActivity.class };
		int[] icon = { R.id.iconTwitter, R.id.iconFacebook }, status = { R.id.twitterStatus, R.id.facebookStatus };
		int[] success = { R.string.twitterSuccess, R.string.facebookSuccess }, address = { R.string.twitter_AuthorizationURL, R.string.facebook_DialogURL };
		for (int i = 0; i < 2; i++) {
			panel(icon[i]).performClick();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The WebView sits four container levels under the dialog's content view.
			WebView web = (WebView) child(child(child(child(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)))));
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.startsWith(context.getString(address[i])));
			// The WebView follows the stand-in's redirect to the callback address
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Without following redirects, the Location header stays readable; it is handed to the
			// WebViewClient, which starts the network's activity from Main.
			connection.setInstanceFollowRedirects(false);
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, connection.getHeaderField("Location"));
			// The network's activity is built from the intent the WebViewClient made Main start.
			Activity activity = (Activity) Robolectric.buildActivity(loged[i], shadowOf(main).getNextStartedActivity()).setup().get();
			TextView text = activity.findViewById(status[i]);
			assertEquals(context.getString(success[i]), text.getText().toString());
			// Logged in, the screen shows success without a callback too
			assertEquals(text.getText(), ((TextView) ((Activity) Robolectric.buildActivity(loged[i]).setup().get()).findViewById(status[i])).getText());
			((ViewGroup) text.getParent()).getChildAt(1).performClick();
			assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			// A new Main reopens the panel, so the next network's state is read fresh.
			main = clickSocial(main());
		}

		// With both networks logged in, the login icons hide and tweet and feed appear.
		assertEquals(View.GONE, panel(R.id.iconTwitter).getVisibility());
		assertEquals(View.VISIBLE, panel(R.id.tweet).getVisibility());
		assertEquals(View.VISIBLE, panel(R.id.feed).getVisibility());
		panel(R.id.tweet).performClick();
		assertEquals(context.getString(R.string.twitter_Sending), ShadowToast.getTextOfLatestToast());
		panel(R.id.feed).performClick();
		// This click closes the panel and switches the icon off; the next one opens it again with
		// the posts read back.
		iconSocial = clickSocial(main).findViewById(R.id.iconSocial);
		assertEquals(R.drawable.menu_social_off, shadowOf(iconSocial.getDrawable()).getCreatedFromResId());
		clickSocial(main);
		ViewGroup area = (ViewGroup) panel(R.id.workSocialArea);
		// Each of the two read-back entries must show the shared text.
		for (int i = 0; i < 2; i++)
			assertEquals(context.getString(R.string.social_ShareText), ((TextView) child(area.getChildAt(i))).getText().toString());
	}

	@Test
	public void aRefusedTokenLogsOutAndNoNetworkIsToldOf() throws Exception {
		// Both networks start with a saved token of "refused". Each failed check shows a toast
		// with a -1 code and deletes its token.
		context.getSharedPreferences("twitter", 0).edit().putString("token", "refused").putString("secret", "s").commit();
		context.getSharedPreferences("facebook", 0).edit().putString("token", "refused").commit();
		Main main = clickSocial(main());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("-1 : "));
		assertFalse(context.getSharedPreferences("twitter", 0).contains("token") || context.getSharedPreferences("facebook", 0).contains("token"));
		assertEquals(View.VISIBLE, panel(R.id.iconTwitter).getVisibility());
		assertEquals(View.GONE, panel(R.id.feed).getVisibility());

		// With no active network, the next click shows the no-internet toast.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		clickSocial(main);
		assertEquals(context.getString(R.string.socialInternetNotFound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCallbackWithoutDataShowsTheLoginError() {
		// Built without a callback intent, each login screen shows its error text.
		Activity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		assertEquals(context.getString(R.string.twitterError), ((TextView) twitter.findViewById(R.id.twitterStatus)).getText().toString());
		Activity facebook = Robolectric.buildActivity(FacebookActivity.class).setup().get();
		assertEquals(context.getString(R.string.facebookError), ((TextView) facebook.findViewById(R.id.facebookStatus)).getText().toString());
	}
}
