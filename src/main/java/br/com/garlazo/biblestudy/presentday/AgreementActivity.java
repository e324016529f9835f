/*
 * Shows the agreement and waits for a choice: accepting starts Load and closes this screen, while
 * declining only closes it, so the download never starts.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
 * AgreementActivity
 * =================================================
 * The agreement shown on the first start, before the download
 */
public class AgreementActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);

		findViewById(R.id.agreementAccept).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AgreementActivity.this, Load.class));
				// Finishing here removes the agreement from the back stack, so Back from Load does
				// not return to it.
				finish();
			}
		});
		findViewById(R.id.agreementDecline).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
