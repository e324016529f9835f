/*
 * Shows a loading screen while a Download runnable works on its own thread, then opens Main. The
 * download calls running() on its GlobalEvent, and each call steps an image through seven frames
 * on the UI thread. A Handler runs refreshProgressControl once every refreshTimer milliseconds.
 * Each run redraws the bar and text from getProgressTask and getProgressTotal, and schedules the
 * next run while getRunning() is true. When the download stops, the first entry of aDownloadError
 * is shown, or, if that list is null, Main starts and this screen finishes. The Download object is
 * carried across configuration changes, so only the first instance starts the thread.
 */
package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.garlazo.biblestudy.presentday.util.Download;
import br.com.garlazo.biblestudy.presentday.util.GlobalEvent;
import br.com.garlazo.biblestudy.presentday.util.Log;

public class Load extends Activity {

	private static ImageView animation = null;
	private static ProgressBar load_ProgressBar = null;
	private static TextView load_ProgressBarInformation = null;
	/**
	 * Delay in milliseconds between refreshes, so the bar updates about once a second.
	 */
	private int refreshTimer = 1000;
	private Handler refreshProgressTask = null;
	
	private Download mDownload = null;
	private Activity activity = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		
		activity = this;
		
		animation = (ImageView) findViewById(R.id.animation);
		load_ProgressBar = (ProgressBar) findViewById(R.id.load_ProgressBar);
		load_ProgressBarInformation = (TextView) findViewById(R.id.load_ProgressBarInformation);		
		
		load_ProgressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroundprogress));
		
		// The tag holds the current frame number that running() reads and steps forward.
		animation.setTag(1);
		
		// The download starts only when no earlier instance handed one on; a recreated screen
		// follows the download that is running and starts its own refresh loop.
		mDownload = (Download) getLastNonConfigurationInstance();
		if (mDownload == null) {
			mDownload = new Download(this, new GlobalEvent() {
				
				@Override
				public void running() {
					// running() is called from the download thread, so the view change is posted
					// to the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Trace: from tag 7 the tag becomes 8, which matches no branch, so
							// frame 7 stays for one more call. The next call sees 8, resets to 0
							// and steps to 1, showing animation1 again.
							int animationTag = (Integer)animation.getTag();
							if (animationTag >= 8) {
								animationTag = 0;
							}
							animation.setTag(++animationTag);
							if (animationTag == 1) {
								animation.setImageResource(R.drawable.animation1);
							}else if (animationTag == 2) {
								animation.setImageResource(R.drawable.animation2);
							}else if (animationTag == 3) {
								animation.setImageResource(R.drawable.animation3);
							}else if (animationTag == 4) {
								animation.setImageResource(R.drawable.animation4);
							}else if (animationTag == 5) {
								animation.setImageResource(R.drawable.animation5);
							}else if (animationTag == 6) {
								animation.setImageResource(R.drawable.animation6);
							}else if (animationTag == 7) {
								animation.setImageResource(R.drawable.animation7);								
							}							
						}
					});
				}
			});
	        Thread tDownloadStudies = new Thread(mDownload, "Download");
	        // setName replaces the name given to the constructor.
	        tDownloadStudies.setName("Thread(DownloadStudies.onCreate)");	        
	        /* Set default progress bar */
	        load_ProgressBar.setProgress(mDownload.getProgressTask());
			load_ProgressBar.setMax(mDownload.getProgressTotal());
	        /* Start the download thread */
	        tDownloadStudies.start();
	        /* Create and initialize the refresh task */
			refreshProgressTask = new Handler();
			// The first refresh comes one timer period after the thread starts, and each later
			// refresh is scheduled by refreshProgressBar itself.
			refreshProgressTask.postDelayed(refreshProgressControl, refreshTimer);
		} else {
			// Only the maximum is set here; the progress value is restored by the first redraw.
			load_ProgressBar.setMax(mDownload.getProgressTotal());
			refreshProgressTask = new Handler();
			refreshProgressTask.postDelayed(refreshProgressControl, refreshTimer);
		}
	}

	/** Hands the running download on to the instance that a configuration change creates. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mDownload;
	}

	/** The refresh loop ends with this screen, so a destroyed one neither updates nor opens Main. */
	@Override
	protected void onDestroy() {
		if (refreshProgressTask != null)
			refreshProgressTask.removeCallbacks(refreshProgressControl);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed so the user cannot leave while loading; other keys get the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK){	    	
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/*
	 * Periodically refreshes the progress bar information
	 */
	private Runnable refreshProgressControl = new Runnable() {	
		@Override
		public void run() {
			refreshProgressBar();
		}
	};
	/**
	 * Runs on the UI thread through the Handler. It redraws first, so the final progress is shown
	 * even on the run that ends the loop.
	 */
	public void refreshProgressBar() {
		/* Refresh progress bar */
		refreshProgressBarRedraw();
		/* Check running status */
		if (mDownload.getRunning()) {
			/* Schedule the next refresh */
			refreshProgressTask.postDelayed(refreshProgressControl, refreshTimer);
		} else {
			/* Remove the control object from the queue */
			refreshProgressTask.removeCallbacks(refreshProgressControl);
			/* Finish all processes */
			if (mDownload.aDownloadError != null) {
				/* Message error */
				Log.setInstance(this);
				Log.showMessageError(mDownload.aDownloadError.get(0));
			} else {
				/* Create main activity */
				Intent main = new Intent(this, Main.class);
				startActivity(main);
				/* Finish this activity */
				this.finish();
			}
		}
	}
	public void refreshProgressBarRedraw() {
		// The task number picks two status strings. For example, 4 gives status 03 for the Bible
		// part and status 02 for the study part, 7 gives status 03 for both, and 1 gives status 01
		// for both.
		int progressTask = mDownload.getProgressTask();		
		int statusBible = 0;
		int statusStudy = 0;
		if (progressTask == 1) {
			statusBible = R.string.load_Progress_Status_01;
			statusStudy = R.string.load_Progress_Status_01;
		}else if (progressTask == 2) {
			statusBible = R.string.load_Progress_Status_02;
			statusStudy = R.string.load_Progress_Status_01;
		}else if (progressTask == 3) {
			statusBible = R.string.load_Progress_Status_02;
			statusStudy = R.string.load_Progress_Status_01;			
		}else if (progressTask == 4) {
			statusBible = R.string.load_Progress_Status_03;
			statusStudy = R.string.load_Progress_Status_02;			
		}else if (progressTask == 5) {
			statusBible = R.string.load_Progress_Status_03;	
			statusStudy = R.string.load_Progress_Status_02;			
		}else if (progressTask == 6) {
			statusBible = R.string.load_Progress_Status_03;
			statusStudy = R.string.load_Progress_Status_02;			
		}else if (progressTask == 7) {
			statusBible = R.string.load_Progress_Status_03;
			statusStudy = R.string.load_Progress_Status_03;									
		}
		// Builds text such as core message ": [status03] [status02] [4/7]" when the task is 4 and
		// the total is 7.
		StringBuffer messageShow = new StringBuffer(getString(R.string.load_Core_Message));
		messageShow.append(": [");
		messageShow.append(getString(statusBible));
		messageShow.append("] [");
		messageShow.append(getString(statusStudy));
		messageShow.append("] [");
		messageShow.append(progressTask);
		messageShow.append("/");
		messageShow.append(mDownload.getProgressTotal());
		messageShow.append("]");
		// The bar's maximum is the download total, so the task number is used as the progress
		// value directly.
		load_ProgressBar.setProgress(progressTask);
		load_ProgressBarInformation.setText(messageShow);
	}
}
