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

import br.com.garlazo.biblestudy.presentday.R;
import br.com.garlazo.biblestudy.presentday.TwitterActivity;
import br.com.garlazo.biblestudy.presentday.util.Log;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/*
 * TwitterSocialPlugin
 * =================================================
 * Twitter through twitter4j: OAuth 1.0a login, home timeline and tweets
 */
class TwitterSocialPlugin implements SocialPluginInterface {

	private Activity activity = null;
	private ImageView iconSocial = null;
	private Button button = null;

	/** The request token of oauthStep01, traded in oauthStep02. */
	private RequestToken requestToken = null;

	public TwitterSocialPlugin(Activity activity) {

		initInstance(activity);
	}

	public SocialPlugin.SocialPlugins objectType() {

		return SocialPlugin.SocialPlugins.Twitter;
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

	/** The login icon shows when visibility, the tweet button otherwise. */
	public void setSocialMenuVisibility(boolean visibility) {

		iconSocial.setVisibility(visibility ? View.VISIBLE : View.GONE);
		button.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public SocialMessage login() {

		return new SocialMessage(preferences().contains("token"));
	}

	public SocialMessage logout() {

		preferences().edit().clear().commit();
		TwitterActivity.authorizationOK = false;
		return new SocialMessage(true);
	}

	/** Shows the authorization address of a new request token; the callback starts TwitterActivity. */
	public SocialMessage oauthStep01() {

		try {
			final String callback = activity.getString(R.string.twitter_CallbackURL);
			requestToken = twitter().getOAuthRequestToken(callback);
			SocialDialog socialDialog = new SocialDialog(activity);
			// RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not ours
			socialDialog.draw(activity.getString(R.string.twitter_AuthorizationURL) + "?oauth_token=" + requestToken.getToken(), socialDialog.new SocialDialogListener() {

				@Override
				public void shouldOverrideUrlLoading(Dialog dialog, WebView view, String url) {

					if (url.startsWith(callback)) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, TwitterActivity.class).setData(Uri.parse(url)));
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

	public SocialMessage oauthStep02(Uri uri) {

		try {
			AccessToken accessToken = twitter().getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
			preferences().edit().putString("token", accessToken.getToken()).putString("secret", accessToken.getTokenSecret()).commit();
			TwitterActivity.authorizationOK = true;
			return new SocialMessage(true);
		} catch (Exception e) {
			TwitterActivity.exception = e;
			return new SocialMessage(false, e);
		}
	}

	/** The home timeline, one TextView a tweet. */
	public SocialMessage readMessages() {
		try {
			LinearLayout messages = new LinearLayout(activity);
			messages.setOrientation(LinearLayout.VERTICAL);
			for (Status status : twitter().getHomeTimeline()) {
				TextView message = new TextView(activity);
				message.setText(status.getText());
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
			twitter().updateStatus(activity.getString(R.string.social_ShareText));
			return new SocialMessage(true);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public String getMessageAuthorizeError() {

		return activity.getString(R.string.twitter_AuthorizeError);
	}

	public String getMessageSending() {

		return activity.getString(R.string.twitter_Sending);
	}

	public String getMessageGeneralError() {

		return activity.getString(R.string.twitter_GeneralError);
	}

	/** The stored access token and its secret. */
	private SharedPreferences preferences() {

		return activity.getSharedPreferences("twitter", Activity.MODE_PRIVATE);
	}

	/** A client on the settings' addresses and keys, with the stored access token if any. */
	private Twitter twitter() {

		return new TwitterFactory(new ConfigurationBuilder()
			.setOAuthConsumerKey(activity.getString(R.string.twitter_ConsumerKey))
			.setOAuthConsumerSecret(activity.getString(R.string.twitter_ConsumerSecret))
			.setOAuthAccessToken(preferences().getString("token", null))
			.setOAuthAccessTokenSecret(preferences().getString("secret", null))
			.setOAuthRequestTokenURL(activity.getString(R.string.twitter_RequestTokenURL))
			.setOAuthAuthorizationURL(activity.getString(R.string.twitter_AuthorizationURL))
			.setOAuthAccessTokenURL(activity.getString(R.string.twitter_AccessTokenURL))
			.setRestBaseURL(activity.getString(R.string.twitter_RestBaseURL))
			.build()).getInstance();
	}
}
