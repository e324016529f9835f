package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/* Skeleton: finished by the studies issue. */
public class StudyDetailActivity extends Activity {

	public static Activity mActivity = null;
	public static int workAreaHeight = 0;
	public static ArrayList<String[]> mStudies = null;
	public static int maxIdStudies = 0;

	@Override
	public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
}
