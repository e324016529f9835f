/*
 * Shows the welcome layout in Main's work area; it only inflates that layout.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.os.Bundle;

/*
 * WelcomeActivity
 * =================================================
 * The welcome screen (Home), shown in Main's work area
 */
public class WelcomeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
	}
}
