/*
 * Shows the Bible language taken from the app_BibleLanguage string and offers a button that opens
 * the system's locale settings.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

/*
 * SetupActivity
 * =================================================
 * The Bible language in use and the way to the system's language settings, shown in the first
 * sub menu of Main. Back in another language, Main.onResume takes the change into account
 */
public class SetupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);

		Main.subMenuDescription01.setText(R.string.menu_Setup);
		((TextView) findViewById(R.id.setupLanguage)).setText(getString(R.string.setup_Language, getString(R.string.app_BibleLanguage)));

		findViewById(R.id.setupChangeLanguage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the system screen is opened: no result comes back here, and this screen
				// never changes the language itself.
				startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
			}
		});
	}
}
