/*
 * Receives the Twitter OAuth callback. When started with a data Uri, it passes the Uri to
 * SocialPlugin.twitterOAuthStep02, which finishes authorization and dismisses the social dialog,
 * and shows an error text if the result reports failure. Without a Uri, the error is shown unless
 * the static authorizationOK flag is set. The messages button then restarts Main.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.social.SocialMessage;
import br.com.garlazo.biblestudy.presentday.social.SocialPlugin;

public class TwitterActivity extends Activity {

	public static Activity mActivity = null;
	/**
	 * Static flag consulted only when the activity starts without a callback Uri.
	 */
	public static boolean authorizationOK = false;
	public static Exception exception = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.twitterloged);

			mActivity = this;
			Uri uri = getIntent().getData();

			if(uri!=null)
			{
				SocialMessage socialMessage = SocialPlugin.twitterOAuthStep02(uri);
				// A null result leaves the layout's default status text in place.
				if(socialMessage != null)
				{
					if(!socialMessage.statusOK)
					{
						TextView twitterStatus = (TextView) findViewById(R.id.twitterStatus);
						twitterStatus.setText(mActivity.getString(R.string.twitterError));
					}
				}
			}
			else if(!TwitterActivity.authorizationOK)
			{
				TextView twitterStatus = (TextView) findViewById(R.id.twitterStatus);
				twitterStatus.setText(mActivity.getString(R.string.twitterError));
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "onCreate().try: " + e.toString());
		}
	}

	public void onClickBtMessages(View view)
	{
		try
		{
			// Has its own try so that a null or already finished Main.mActivity does not stop the
			// new Main from starting.
			try {Main.mActivity.finish();}catch(Exception e) { Log.e(this.getClass().getName(), "onClickBtMessages().Main.mActivity.finish().try: " + e.toString());}
			startActivity(new Intent(this, Main.class ));
			finish();
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getName(), "onClickBtMessages().try: " + e.toString());
		}
	}
}
