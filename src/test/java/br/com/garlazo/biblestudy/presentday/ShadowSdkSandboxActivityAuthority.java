/*
 * Robolectric shadow that makes SdkSandboxActivityAuthority report every intent as an ordinary
 * one, so LocalActivityManager can start child activities without the system context its check
 * needs.
 */
package br.com.garlazo.biblestudy.presentday;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host lacks the system context that LocalActivityManager's check needs at sdk 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
