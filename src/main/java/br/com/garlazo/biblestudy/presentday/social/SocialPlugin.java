/*
 * Static front for the Twitter and Facebook plugins. read toggles the social icon and opens or
 * closes a dialog pinned to the top right. Opening it starts one background thread per network
 * that logs in and reads messages, and SocialUI moves their UI updates onto the UI thread. post
 * logs in and posts, or starts OAuth step one when login fails. The step-two methods, called from
 * the callback activity, dismiss the dialog. All state is static: the activity, the plugin map
 * built by read or post, and the dialog. Step two therefore needs an earlier read or post, or the
 * map is null.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.garlazo.biblestudy.presentday.R;

import java.util.HashMap;
import java.util.Map;

/*
 * SocialPlugin
 * =================================================
 * Social management Component (Facebook, Twitter)
 */
public class SocialPlugin {

	public static enum SocialPlugins { Twitter, Facebook };

	/**
	 * Replaced on every read or post and pushed into each plugin through initInstance.
	 */
	private static Activity activity = null;
	private static Map<SocialPlugins, SocialPluginInterface> socialPluginInterfaces = null;
	public static Dialog dialog = null;
	/**
	 * Counts the networks that reported no login during the current show; reset before the threads
	 * start.
	 */
	private static int loginOkShow = 0;
	/**
	 * Alternates row colours and keeps its value between calls, so the stripe pattern continues
	 * from the last row drawn.
	 */
	private static boolean lineChange = false;

	public static void read(Activity activity) throws Exception{

		if(activity == null)
			throw new Exception("SocialPlugin.read: Object activity not set");

		SocialPlugin.activity = activity;
		initSocialPluginInterfaces(); 

		ImageView iconSocial = (ImageView) SocialPlugin.activity.findViewById(R.id.iconSocial);
		// The icon's tag must already hold a Boolean; it is flipped, and the new value picks both
		// the drawable and whether to show or hide.
		iconSocial.setTag(((Boolean) iconSocial.getTag()) ? false : true);
		iconSocial.setImageDrawable(SocialPlugin.activity.getResources().getDrawable(((Boolean) iconSocial.getTag()) ? R.drawable.menu_social_on : R.drawable.menu_social_off ));

		if((Boolean)iconSocial.getTag())
			show();
		else
			hidden();
	}

	public static void post(Activity activity, SocialPlugins socialPlugin) throws Exception{

		if(activity == null)
			throw new Exception("SocialPlugin.post: Object activity not set");

		SocialPlugin.activity = activity;
		initSocialPluginInterfaces(); 

		SocialPluginInterface socialPluginInterface = socialPluginInterfaces.get(socialPlugin);
		// Rebinds the chosen plugin to the caller's activity before login.
		socialPluginInterface.initInstance(SocialPlugin.activity);

		SocialMessage smLogin = socialPluginInterface.login();
		if(smLogin.statusOK)
		{
			SocialMessage smPost = socialPluginInterface.postMessage();
			if(!smPost.statusOK)
				Toast.makeText(SocialPlugin.activity, socialPluginInterface.getMessageGeneralError() + "-3 : " + smPost.getException().getMessage(), Toast.LENGTH_LONG).show();
		}
		else if(!smLogin.statusOK)
		{
			SocialMessage smOAuthStep01 = socialPluginInterface.oauthStep01();
			if(!smOAuthStep01.statusOK)
				Toast.makeText(SocialPlugin.activity, socialPluginInterface.getMessageAuthorizeError() + " : " + smOAuthStep01.getException().getMessage(), Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(SocialPlugin.activity, socialPluginInterface.getMessageAuthorizeError() + " : " + smLogin.getException().getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public static SocialMessage twitterOAuthStep02(Uri uri) throws Exception{

		SocialPluginInterface socialPluginInterface = socialPluginInterfaces.get(SocialPlugins.Twitter);
		SocialMessage result = socialPluginInterface.oauthStep02(uri);
		if (dialog != null)
        	dialog.dismiss();

		return result;
	}
	
	public static SocialMessage facebookOAuthStep02(Uri uri) throws Exception{

		SocialPluginInterface socialPluginInterface = socialPluginInterfaces.get(SocialPlugins.Facebook);
		SocialMessage result = socialPluginInterface.oauthStep02(uri);
		if (dialog != null)
        	dialog.dismiss();

		return result;
	}

	private static void initSocialPluginInterfaces() throws Exception{

		// The first call creates both plugins with the current activity; later calls keep the same
		// instances and rebind them to the new activity.
		if(socialPluginInterfaces == null){

			socialPluginInterfaces = new HashMap<SocialPlugins, SocialPluginInterface>();
			socialPluginInterfaces.put(SocialPlugins.Twitter, new TwitterSocialPlugin(activity));
			socialPluginInterfaces.put(SocialPlugins.Facebook, new FacebookSocialPlugin(activity));
		}
		else{

			for (Map.Entry<SocialPlugins, SocialPluginInterface> socialPluginInterface : socialPluginInterfaces.entrySet()){

				socialPluginInterface.getValue().initInstance(SocialPlugin.activity);
			}
		}
	}

	private static void show(){

		try {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.setContentView(R.layout.social);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
			
			// The offsets are given in dp; at density 2.0, 50 dp becomes 100 px down and 5 dp
			// becomes 10 px in from the right edge, because the gravity is TOP|RIGHT.
			dialog.getWindow().getAttributes().y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
			dialog.getWindow().getAttributes().x = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
			// Height is 70% of the display height in pixels.
			dialog.getWindow().getAttributes().height = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.7);

			WebView loadingSocialArea = (WebView) dialog.findViewById(R.id.loadingSocialArea);
			loadingSocialArea.loadUrl("file:///android_asset/loading.html");

			dialog.setCanceledOnTouchOutside(true);
			// Cancelling also turns the icon off, so the next read toggles it on and opens a new
			// dialog.
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					
					try {
						
						ImageView iconSocial = (ImageView) activity.findViewById(R.id.iconSocial);
						iconSocial.setTag(false);
						iconSocial.setImageDrawable(activity.getResources().getDrawable(R.drawable.menu_social_off ));
						
						dialog.dismiss();

					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			});
			dialog.show();

			ImageView iconTwitter = (ImageView) dialog.findViewById(R.id.iconTwitter);
			Button tweet = (Button) dialog.findViewById(R.id.tweet);
			socialPluginInterfaces.get(SocialPlugins.Twitter).setSocialMenu(iconTwitter, tweet);

			ImageView iconFacebook = (ImageView) dialog.findViewById(R.id.iconFacebook);
			Button feed = (Button) dialog.findViewById(R.id.feed);
			socialPluginInterfaces.get(SocialPlugins.Facebook).setSocialMenu(iconFacebook, feed);

			// SocialUI is a non-static inner class, so a throwaway SocialPlugin instance is needed
			// to create it.
			final SocialUI socialUI = new SocialPlugin().new SocialUI();
			loginOkShow = 0;
			
			for (final Map.Entry<SocialPlugins, SocialPluginInterface> socialPluginInterface : socialPluginInterfaces.entrySet()){

				// Login and reads run off the UI thread; each network gets its own thread and the
				// threads run concurrently.
				Thread thSocialPlugin = new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							
							SocialMessage smLogin = socialPluginInterface.getValue().login();

							if(smLogin.statusOK){

								SocialMessage smMessages = socialPluginInterface.getValue().readMessages();
								if(smMessages.statusOK){

									// Only the icon flag reaches setSocialMenuVisibility; the
									// button flag is not used by setIcons.
									socialUI.setIcons(socialPluginInterface.getValue().objectType(), false, true);
									socialUI.setMessages((LinearLayout)smMessages.message);
								}
								else if(!smMessages.statusOK)
								{
									//Generate Exception or execute logout...
									socialPluginInterface.getValue().logout();
									socialUI.setIcons(socialPluginInterface.getValue().objectType(), true, false);
									socialUI.showMessage(socialPluginInterface.getValue().getMessageGeneralError() + "-1 : " + smMessages.getException().getMessage() );
								}
							}

							else if(!smLogin.statusOK){

								socialUI.setIcons(socialPluginInterface.getValue().objectType(), true, false);
								
								// Once every network has reported no login, the loading page is
								// cleared on the UI thread; the threads count one at a time.
								synchronized (SocialPlugin.class) {
									loginOkShow++;
									// With both networks logged out, the second thread to finish
									// sees 2 of 2 and clears the loading page. When a network is
									// logged in, its setMessages clears the page instead.
									if(loginOkShow >= socialPluginInterfaces.size())
										socialUI.setMessages(null);
								}
							}
							
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
				});

				thSocialPlugin.setName("SocialPluginInterface(" + socialPluginInterface.getKey() + ").Start.Process");
				thSocialPlugin.start();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Expects the dialog from an earlier show; read calls this only when the tag has just turned
	 * false.
	 */
	private static void hidden(){

		dialog.dismiss();
	}

	private class SocialUI{

		/**
		 * Posts the visibility change to the UI thread, because it is called from the worker
		 * threads.
		 */
		public void setIcons(final SocialPlugins socialPlugins, final boolean iconON, final boolean buttonON) {

			activity.runOnUiThread(new Runnable() {

				public void run() {

					try {

						socialPluginInterfaces.get(socialPlugins).setSocialMenuVisibility(iconON);

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * Always removes the loading page first; a null or empty list stops there. Otherwise each
		 * row gets an alternating background, for example silver04, silver05, silver04 when
		 * lineChange starts false, and the list fills the work area.
		 */
		public synchronized void setMessages(final LinearLayout messages) {

			activity.runOnUiThread(new Runnable() {

				public void run() {

					LinearLayout workSocialArea = (LinearLayout) dialog.findViewById(R.id.workSocialArea);
					WebView loadingSocialArea = (WebView) dialog.findViewById(R.id.loadingSocialArea);
					if(loadingSocialArea!=null)
						workSocialArea.removeView(loadingSocialArea);

					if(messages == null || messages.getChildCount() <= 0)
						return;

					for (int x = 0; x < messages.getChildCount(); x++) {

						View childAt = messages.getChildAt(x);
						lineChange = !lineChange;
						childAt.setBackgroundColor(lineChange ? activity.getResources().getColor(R.color.silver04) : activity.getResources().getColor(R.color.silver05));
					}

					workSocialArea.addView(messages, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
			});
		}

		/**
		 * Shows a long toast on the UI thread for errors found by the worker threads.
		 */
		public void showMessage(final String Message) {

			activity.runOnUiThread(new Runnable() {
				public void run() {

					try {
						Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});
		}

	}
}
