/*
 * The base for the network plug-ins: it holds the activity, the social panel's login icon and post
 * button, and the name of the preferences where the access token is stored. Subclasses call
 * authorize to open the sign-in page in a SocialDialog and use preferences for their token, while
 * login only reports whether a token is stored. setSocialMenu must run before
 * setSocialMenuVisibility, which uses the views it saves.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.util.Log;

/*
 * NetworkSocialPlugin
 * =================================================
 * What the Twitter and Facebook plug-ins share: the panel's icon and button, the stored access
 * token and the authorization dialog
 */
abstract class NetworkSocialPlugin implements SocialPluginInterface {

	protected Activity activity = null;
	private ImageView iconSocial = null;
	private Button button = null;

	/** The name of the network's preferences, where its access token is kept. */
	private String preferencesName = null;

	protected NetworkSocialPlugin(Activity activity, String preferencesName) {

		this.preferencesName = preferencesName;
		// Going through initInstance lets a later activity be set the same way.
		initInstance(activity);
	}

	public void initInstance(Activity activity) {

		this.activity = activity;
	}

	public void setSocialMenu(final ImageView iconSocial, final Button button) {

		this.iconSocial = iconSocial;
		this.button = button;
		OnClickListener post = new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Both views post through SocialPlugin.post with this plug-in's type, and
					// failures are only logged.
					SocialPlugin.post(activity, objectType());
				} catch (Exception e) {
					Log.e(getClass().getName(), "setSocialMenu().onClick().try: " + e.toString());
				}
			}
		};
		iconSocial.setOnClickListener(post);
		button.setOnClickListener(post);
	}

	/** The login icon shows when visibility, the post button otherwise. */
	public void setSocialMenuVisibility(boolean visibility) {

		// Exactly one of the two views is visible at any time.
		iconSocial.setVisibility(visibility ? View.VISIBLE : View.GONE);
		button.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public SocialMessage login() {

		// This is true as soon as a token key exists; the token is not checked against the
		// network.
		return new SocialMessage(preferences().contains("token"));
	}

	/** The stored access token (and secret). */
	protected SharedPreferences preferences() {

		// MODE_PRIVATE keeps the file readable only by this app.
		return activity.getSharedPreferences(preferencesName, Activity.MODE_PRIVATE);
	}

	/** Shows address in SocialDialog; the callback address dismisses it and starts screen with it as data. */
	protected void authorize(String address, final String callback, final Class<?> screen) throws Exception {

		SocialDialog socialDialog = new SocialDialog(activity);
		socialDialog.draw(address, socialDialog.new SocialDialogListener() {

			@Override
			public void shouldOverrideUrlLoading(Dialog dialog, WebView view, String url) {

				// A prefix match catches the callback whatever query or fragment follows it.
				if (url.startsWith(callback)) {
					dialog.dismiss();
					// The full callback address becomes the started screen's data, where the token
					// or verifier can be read.
					activity.startActivity(new Intent(activity, screen).setData(Uri.parse(url)));
				}
				else
					view.loadUrl(url);
			}
		});
	}

	/** A message as one TextView of the messages' vertical LinearLayout. */
	protected void addMessage(LinearLayout messages, String text) {

		TextView message = new TextView(activity);
		message.setText(text);
		messages.addView(message);
	}
}
