/*
 * Builds a dialog at 90% of the screen size, with a close image over a framed panel that holds a
 * WebView. It shows a bundled loading page first and loads the given url 1000 ms later. Every
 * navigation request is passed to the listener and cancelled in the WebView, and each finished
 * page is reported, so the listener decides what happens with redirects such as OAuth callbacks.
 * new Handler() needs a Looper, so draw must be called on the UI thread.
 */
package br.com.garlazo.biblestudy.presentday.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.garlazo.biblestudy.presentday.R;

/*
 * SocialDialog
 * =================================================
 * Generates a modal with elements social networking
 */
@SuppressLint("SetJavaScriptEnabled")
class SocialDialog {

	private Activity activity = null;

	public SocialDialog(Activity activity){

		this.activity = activity;
	}

	public void draw(final String url, SocialDialogListener socialDialogListener) throws Exception {

		// All three inputs are checked before any view is built, so a failed check leaves no
		// dialog behind.
		if(activity == null)
			throw new Exception("Activity not set up");

		if(url == null)
			throw new Exception("url not set up");

		if(socialDialogListener == null)
			throw new Exception("SocialDialogListener not set up");


		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Window size is 90% of the display, for example 1280 px tall gives 1152 px.
		dialog.getWindow().getAttributes().height = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.9);
		dialog.getWindow().getAttributes().width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.9);

		RelativeLayout dialogRL = new RelativeLayout(activity);
		RelativeLayout.LayoutParams dialogCloseLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A left margin of width minus 40 pushes the close image to the right edge, for example
		// 648 px wide gives a 608 px margin.
		dialogCloseLP.setMargins(dialog.getWindow().getAttributes().width-40, 0, 0, 0);
		ImageView dialogClose = new ImageView(activity);
		dialogClose.setBackgroundResource(R.drawable.close);
		dialogClose.setLayoutParams(dialogCloseLP);
		dialogClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// The framed area is 15 px narrower and 15 px lower than the window, so the close image
		// overlaps its top-right corner.
		RelativeLayout.LayoutParams dialogWorkAreaLP = new RelativeLayout.LayoutParams(dialog.getWindow().getAttributes().width-15, LayoutParams.WRAP_CONTENT);
		dialogWorkAreaLP.setMargins(0, 15, 0, 0);
		LinearLayout dialogWorkAreaLL = new LinearLayout(activity);
		dialogWorkAreaLL.setBackgroundResource(R.drawable.social);
		dialogWorkAreaLL.setOrientation(LinearLayout.VERTICAL);
		dialogWorkAreaLL.setPadding(10, 10, 10, 10);
		dialogWorkAreaLL.setLayoutParams(dialogWorkAreaLP);


		LinearLayout workAreaLL = new LinearLayout(activity);
		workAreaLL.setBackgroundColor(activity.getResources().getColor(R.color.white));
		workAreaLL.setOrientation(LinearLayout.VERTICAL);

		final WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/loading.html");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){

				socialDialogListener.shouldOverrideUrlLoading(dialog, view, url);
				// Returning true stops the WebView from loading the url itself, so a page changes
				// only if the listener loads it.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				socialDialogListener.onPageFinished(dialog, view, url);
				super.onPageFinished(view, url);
			}
		});

		workAreaLL.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		dialogWorkAreaLL.addView(workAreaLL, new LinearLayout.LayoutParams(dialog.getWindow().getAttributes().width-10, dialog.getWindow().getAttributes().height-10));

		dialogRL.addView(dialogWorkAreaLL);
		dialogRL.addView(dialogClose);

		dialog.setContentView(dialogRL, new RelativeLayout.LayoutParams(dialog.getWindow().getAttributes().width, dialog.getWindow().getAttributes().height));

		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				dialog.dismiss();
			}
		});
		dialog.show();

		// The delay leaves the loading page on screen before the real url replaces it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				webView.loadUrl(url);
			}
		}, 1000);


	}

	/**
	 * Listener with empty default callbacks, so a subclass overrides only what it needs. Being a
	 * non-static inner class, it is created through a SocialDialog instance.
	 */
	abstract class SocialDialogListener {

		public void shouldOverrideUrlLoading(Dialog dialog, WebView view, String url){ }

		public void onPageFinished(Dialog dialog, WebView view, String url) { }
	}
}
