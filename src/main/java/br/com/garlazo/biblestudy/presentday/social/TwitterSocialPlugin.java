/*
 * The Twitter plug-in on twitter4j, using OAuth 1.0a in two steps. oauthStep01 gets a request
 * token and opens its authorization page. oauthStep02 trades that request token and the callback's
 * oauth_verifier for an access token and secret, kept in the "twitter" preferences. Every call
 * builds a fresh client through twitter, which reads those stored values, so readMessages and
 * postMessage act as the signed-in user once step two has succeeded.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.garlazo.biblestudy.presentday.R;
import br.com.garlazo.biblestudy.presentday.TwitterActivity;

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
class TwitterSocialPlugin extends NetworkSocialPlugin {

	/** The request token of oauthStep01, traded in oauthStep02. */
	private RequestToken requestToken = null;

	public TwitterSocialPlugin(Activity activity) {

		// "twitter" names the preferences file that holds the token and secret.
		super(activity, "twitter");
	}

	public SocialPlugin.SocialPlugins objectType() {

		return SocialPlugin.SocialPlugins.Twitter;
	}

	public SocialMessage logout() {

		// Clearing the whole file drops both the token and the secret.
		preferences().edit().clear().commit();
		TwitterActivity.authorizationOK = false;
		return new SocialMessage(true);
	}

	/** Shows the authorization address of a new request token; the callback starts TwitterActivity. */
	public SocialMessage oauthStep01() {

		try {
			final String callback = activity.getString(R.string.twitter_CallbackURL);
			// The request token is kept in this instance, so step two must run on the same plug-in
			// object.
			requestToken = twitter().getOAuthRequestToken(callback);
			// RequestToken.getAuthorizationURL() reads twitter4j's global configuration, not ours
			authorize(activity.getString(R.string.twitter_AuthorizationURL) + "?oauth_token=" + requestToken.getToken(), callback, TwitterActivity.class);
			return new SocialMessage(true);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public SocialMessage oauthStep02(Uri uri) {

		try {
			// The verifier is read from the callback address's query string.
			AccessToken accessToken = twitter().getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
			// Both the token and the secret are kept because later requests are signed with the
			// pair.
			preferences().edit().putString("token", accessToken.getToken()).putString("secret", accessToken.getTokenSecret()).commit();
			TwitterActivity.authorizationOK = true;
			return new SocialMessage(true);
		} catch (Exception e) {
			// The error is stored in TwitterActivity.exception as well as returned.
			TwitterActivity.exception = e;
			return new SocialMessage(false, e);
		}
	}

	/** The home timeline, one TextView a tweet. */
	public SocialMessage readMessages() {
		try {
			LinearLayout messages = new LinearLayout(activity);
			messages.setOrientation(LinearLayout.VERTICAL);
			// Each tweet's text becomes one row, in the order the timeline returns.
			for (Status status : twitter().getHomeTimeline())
				addMessage(messages, status.getText());
			return new SocialMessage(true, messages);
		} catch (Exception e) {
			return new SocialMessage(false, e);
		}
	}

	public SocialMessage postMessage() {

		try {
			// The toast shows before the network call, so it appears even if the update then
			// fails.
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

	/** A client on the settings' addresses and keys, with the stored access token if any. */
	private Twitter twitter() {

		// Before login the stored token and secret are null, as they are during the request-token
		// step; the OAuth and REST addresses come from resources instead of twitter4j's defaults.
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
