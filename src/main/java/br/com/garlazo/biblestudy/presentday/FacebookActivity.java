/*
 * Shows the result of coming back from Facebook authorization. The URI in the intent's data is
 * passed to SocialPlugin.facebookOAuthStep02, and the status text is set to the error string when
 * the returned message has statusOK false, or when no URI arrived and the static authorizationOK
 * flag is false. The button handler closes the running Main screen through its static mActivity,
 * starts a new Main and closes this screen. Exceptions in both paths are logged, not rethrown.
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

public class FacebookActivity extends Activity {

	private static Activity mActivity = null;
	public static boolean authorizationOK = false;
	public static Exception exception = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
        	
        	super.onCreate(savedInstanceState);
        	setContentView(R.layout.facebookloged);
        	// Kept so the error string is read through this instance.
        	mActivity = this;
        	
        	// Get access URI
        	Uri uriAccess = getIntent().getData();
        	// Check success
        	if (uriAccess != null) {
        		// Get results from social aplication (facebook)
        		SocialMessage socialMessage = SocialPlugin.facebookOAuthStep02(uriAccess);
        		// A null message leaves the status text as laid out; only an explicit statusOK
        		// false shows the error.
        		if (socialMessage != null) {
	        		if (socialMessage.statusOK == false) {
	        			TextView facebookStatus = (TextView) findViewById(R.id.facebookStatus);
	        			facebookStatus.setText(mActivity.getString(R.string.facebookError));
	        		}  	
        		}
        	}else if (authorizationOK == false){
        		TextView facebookStatus = (TextView) findViewById(R.id.facebookStatus);
        		facebookStatus.setText(mActivity.getString(R.string.facebookError));
        	}
        	
        } catch (Exception e) {
			Log.e(getClass().getName(), "onCreate().try: " + e.toString());
		}
    }
    
    public void onClickBtMessages(View view) {
		try {
			// Finish main activity
			try {
				// If this throws, for example because Main.mActivity is null, the inner catch logs
				// it so the new Main is still started.
				Main.mActivity.finish();
			} catch (Exception e) {
				Log.e(getClass().getName(), "onClickBtMessages().Main.mActivity.finish().try: " + e.toString());
			}
			// Create main activity
			Intent main = new Intent(this, Main.class);
			startActivity(main);
			// Finish this activity
			this.finish();	
		} catch (Exception e) {
			Log.e(getClass().getName(), "onClickBtMessages().try: " + e.toString());
		}
    }
    
}
