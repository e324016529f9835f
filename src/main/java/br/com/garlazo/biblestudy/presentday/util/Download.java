package br.com.garlazo.biblestudy.presentday.util;

import android.app.Activity;

import java.util.ArrayList;

/* Skeleton: finished by the first-start download issue. */
public class Download implements Runnable {

	public ArrayList<String> aDownloadError = null;

	public Download(Activity activity, GlobalEvent globalEvent) { }

	public int getProgressTask() { return 1; }

	public int getProgressTotal() { return 7; }

	public boolean getRunning() { return false; }

	@Override
	public void run() { }
}
