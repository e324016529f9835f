/*
 * The Facebook plug-in, built on NetworkSocialPlugin. oauthStep01 opens the OAuth dialog with
 * response_type=token, and the redirect carries the access token back through FacebookActivity to
 * oauthStep02, which stores it under "token" in the "facebook" preferences. readMessages and
 * postMessage then call me/feed on the Graph API with that token through graph. logout clears the
 * preferences and the authorization flag.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.garlazo.biblestudy.presentday.FacebookActivity;
import br.com.garlazo.biblestudy.presentday.R;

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
class FacebookSocialPlugin extends NetworkSocialPlugin {

	public FacebookSocialPlugin(Activity activity) {

		// "facebook" names the preferences file that holds the token.
		super(activity, "facebook");
	}

	public SocialPlugin.SocialPlugins objectType() {

		return SocialPlugin.SocialPlugins.Facebook;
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
			// The redirect is URL-encoded inside the dialog address, while authorize matches the
			// same value unencoded to end the dialog.
			authorize(activity.getString(R.string.facebook_DialogURL) + "?response_type=token&client_id="
					+ activity.getString(R.string.facebook_AppID) + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8"),
					redirect, FacebookActivity.class);
			return new SocialMessage(true);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	/** The access token comes in the redirect's fragment. */
	public SocialMessage oauthStep02(Uri uri) {

		// The token arrives after '#', so the fragment gets a '?' prefix to be parsed as a query:
		// the fragment access_token=abc&expires_in=60 gives abc.
		String token = Uri.parse("?" + uri.getFragment()).getQueryParameter("access_token");
		// When there is no token, the redirect address is kept in FacebookActivity.exception and
		// the step fails.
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
				// optString gives an empty string for posts with no message, so those posts still
				// add a row.
				addMessage(messages, feed.getJSONObject(x).optString("message"));
			}
			return new SocialMessage(true, messages);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public SocialMessage postMessage() {

		try {
			Toast.makeText(activity, getMessageSending(), Toast.LENGTH_SHORT).show();
			// The share text is form-encoded and appended after the access parameter, which graph
			// places first.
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

	/** GET me/feed, or POST it with post's parameters when not null; the answer's text. */
	private String graph(String post) throws Exception {

		// With no stored token, the empty default is sent as the access_token value.
		String access = "access_token=" + URLEncoder.encode(preferences().getString("token", ""), "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(activity.getString(R.string.facebook_GraphURL)
				+ "me/feed" + (post == null ? "?" + access : "")).openConnection();
		if (post != null) {
			// setDoOutput makes HttpURLConnection send a POST, and the body carries access and
			// post together, for example access_token=T&message=Hi.
			connection.setDoOutput(true);
			connection.getOutputStream().write((access + post).getBytes("UTF-8"));
		}
		// The \A delimiter makes Scanner return the whole response as one token.
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
