package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;

/* Skeleton: finished by a later issue. */
public class SetupActivity extends Activity {
}
