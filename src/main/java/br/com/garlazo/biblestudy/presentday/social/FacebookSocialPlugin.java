package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

/* Skeleton: finished by the social panel issue. */
class FacebookSocialPlugin implements SocialPluginInterface {

	public FacebookSocialPlugin(Activity activity) { }

	public SocialPlugin.SocialPlugins objectType() { return SocialPlugin.SocialPlugins.Facebook; }
	public void initInstance(Activity activity) { }
	public void setSocialMenu(ImageView iconSocial, Button button) { }
	public void setSocialMenuVisibility(boolean visibility) { }
	public SocialMessage login() { return new SocialMessage(false); }
	public SocialMessage logout() { return new SocialMessage(true); }
	public SocialMessage oauthStep01() { return new SocialMessage(false, new Exception("not ready")); }
	public SocialMessage oauthStep02(Uri uri) { return new SocialMessage(false, new Exception("not ready")); }
	public SocialMessage readMessages() { return new SocialMessage(false, new Exception("not ready")); }
	public SocialMessage postMessage() { return new SocialMessage(false, new Exception("not ready")); }
	public String getMessageAuthorizeError() { return ""; }
	public String getMessageSending() { return ""; }
	public String getMessageGeneralError() { return ""; }
}
