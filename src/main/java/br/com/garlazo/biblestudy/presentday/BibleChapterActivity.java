package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;

/* Skeleton: finished by the Bible issue. */
public class BibleChapterActivity extends Activity {

	public static int lastBook = 0;
}
