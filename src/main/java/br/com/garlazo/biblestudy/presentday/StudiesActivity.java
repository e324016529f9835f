/*
 * Lists the titles returned by StudyDetailActivity.studies in the same newest-first order. A click
 * stores that study's id as the user's last study and asks Main, through a view with id 300, to
 * show it with the menu closed.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.garlazo.biblestudy.presentday.util.Log;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

import java.util.ArrayList;

/**
 * The weekly studies of the language, newest first, in the first level sub menu.
 */
public class StudiesActivity extends Activity {

	/**
	 * Lists the studies; a click makes that study the user's last study read and shows it.
	 * @param savedInstanceState - saved data
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.studies);
			Main.subMenuDescription01.setText(R.string.menu_Studies);

			// This list is final for the listener; each entry is {id, title, text}, and position i
			// in titles is entry i.
			final ArrayList<String[]> studies = StudyDetailActivity.studies(this);
			ArrayList<String> titles = new ArrayList<String>();
			for (String[] study : studies)
				titles.add(study[1]);

			ListView list = (ListView) findViewById(R.id.studiesList);
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The id is kept as text in each entry and parsed back to an int here.
					Utilities.getUser(Main.mActivity).setLastStudy(Integer.parseInt(studies.get(position)[0]));

					/** Shows the study and closes the menu */
					Main.showMenu = true;
					View view = new View(Main.mActivity);
					view.setId(300);
					((Main) Main.mActivity).onClickBtMessages(view);
				}
			});
		}
		catch (Exception e){
			// A failure, such as studies returning null, is only logged and leaves the screen
			// without a list.
			Log.e(getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
		}
	}
}
