/*
 * Fills the About screen that Main hosts in its first sub menu by labelling that sub menu and
 * writing the version resource into the layout's version text.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/*
 * AboutActivity
 * =================================================
 * The App, its version and its purpose, shown in the first sub menu of Main
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// subMenuDescription01 is a static view of Main that other screens also relabel, so this
		// screen sets it again on each creation.
		Main.subMenuDescription01.setText(R.string.menu_About);
		((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_Version, getString(R.string.app_versionID)));
	}
}
