/*
 * Contract each social network implementation fulfils for SocialPlugin. It covers binding to the
 * current activity, wiring an icon and button into the social menu, login and logout, and two-step
 * OAuth in which step two takes the callback Uri. It also covers reading and posting messages and
 * the localized error texts. Operations return SocialMessage; callers read statusOK and, on
 * failure, getException.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.app.Activity;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

interface SocialPluginInterface {

	SocialPlugin.SocialPlugins objectType();
	
	void initInstance(Activity activity) throws Exception;
	
	void setSocialMenu(final ImageView iconSocial, final Button button) throws Exception;

	void setSocialMenuVisibility(boolean visibility) throws Exception;

	SocialMessage login() throws Exception;
	
	SocialMessage logout() throws Exception;
	
	SocialMessage oauthStep01() throws Exception;
	
	SocialMessage oauthStep02(Uri uri) throws Exception;
	
	/**
	 * On success, SocialPlugin casts the message payload to a LinearLayout of rows.
	 */
	SocialMessage readMessages() throws Exception;

	SocialMessage postMessage() throws Exception;
	
	String getMessageAuthorizeError();
	
	String getMessageSending();
	
	String getMessageGeneralError();
}
