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
import android.widget.Toast;

import br.com.garlazo.biblestudy.presentday.FacebookActivity;
import br.com.garlazo.biblestudy.presentday.R;
import br.com.garlazo.biblestudy.presentday.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * FacebookSocialPlugin
 * =================================================
 * Facebook through its OAuth dialog and the Graph API: login, me/feed and posts
 */
class FacebookSocialPlugin implements SocialPluginInterface {

	private Activity activity = null;
	private ImageView iconSocial = null;
	private Button button = null;

	public FacebookSocialPlugin(Activity activity) {

		initInstance(activity);
	}

	public SocialPlugin.SocialPlugins objectType() {

		return SocialPlugin.SocialPlugins.Facebook;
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
					SocialPlugin.post(activity, objectType());
				} catch (Exception e) {
					Log.e(getClass().getName(), "setSocialMenu().onClick().try: " + e.toString());
				}
			}
		};
		iconSocial.setOnClickListener(post);
		button.setOnClickListener(post);
	}

	/** The login icon shows when visibility, the feed button otherwise. */
	public void setSocialMenuVisibility(boolean visibility) {

		iconSocial.setVisibility(visibility ? View.VISIBLE : View.GONE);
		button.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public SocialMessage login() {

		return new SocialMessage(preferences().contains("token"));
	}

	public SocialMessage logout() {

		preferences().edit().clear().commit();
		FacebookActivity.authorizationOK = false;
		return new SocialMessage(true);
	}

	/** Shows the OAuth dialog; its redirect starts FacebookActivity. */
	public SocialMessage oauthStep01() {

		try {
			final String redirect = activity.getString(R.string.facebook_RedirectURL);
			SocialDialog socialDialog = new SocialDialog(activity);
			socialDialog.draw(activity.getString(R.string.facebook_DialogURL) + "?response_type=token&client_id="
					+ activity.getString(R.string.facebook_AppID) + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8"),
					socialDialog.new SocialDialogListener() {

				@Override
				public void shouldOverrideUrlLoading(Dialog dialog, WebView view, String url) {

					if (url.startsWith(redirect)) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, FacebookActivity.class).setData(Uri.parse(url)));
					}
					else
						view.loadUrl(url);
				}
			});
			return new SocialMessage(true);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	/** The access token comes in the redirect's fragment. */
	public SocialMessage oauthStep02(Uri uri) {

		String token = Uri.parse("?" + uri.getFragment()).getQueryParameter("access_token");
		if (token == null)
			return new SocialMessage(false, FacebookActivity.exception = new Exception(uri.toString()));

		preferences().edit().putString("token", token).commit();
		FacebookActivity.authorizationOK = true;
		return new SocialMessage(true);
	}

	/** me/feed, one TextView a post. */
	public SocialMessage readMessages() {

		try {
			JSONArray feed = new JSONObject(graph(null)).getJSONArray("data");
			LinearLayout messages = new LinearLayout(activity);
			messages.setOrientation(LinearLayout.VERTICAL);
			for (int x = 0; x < feed.length(); x++) {
				TextView message = new TextView(activity);
				message.setText(feed.getJSONObject(x).optString("message"));
				messages.addView(message);
			}
			return new SocialMessage(true, messages);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public SocialMessage postMessage() {

		try {
			Toast.makeText(activity, getMessageSending(), Toast.LENGTH_SHORT).show();
			graph("&message=" + URLEncoder.encode(activity.getString(R.string.social_ShareText), "UTF-8"));
			return new SocialMessage(true);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public String getMessageAuthorizeError() {

		return activity.getString(R.string.facebook_AuthorizeError);
	}

	public String getMessageSending() {

		return activity.getString(R.string.facebook_Sending);
	}

	public String getMessageGeneralError() {

		return activity.getString(R.string.facebook_GeneralError);
	}

	/** The stored access token. */
	private SharedPreferences preferences() {

		return activity.getSharedPreferences("facebook", Activity.MODE_PRIVATE);
	}

	/** GET me/feed, or POST it with post's parameters when not null; the answer's text. */
	private String graph(String post) throws Exception {

		String access = "access_token=" + URLEncoder.encode(preferences().getString("token", ""), "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.facebook_GraphURL)
				+ "me/feed" + (post == null ? "?" + access : "")).openConnection();
		if (post != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write((access + post).getBytes("UTF-8"));
		}
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
