package br.com.garlazo.biblestudy.presentday;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garlazo.biblestudy.presentday.components.LinearLayoutEx;
import br.com.garlazo.biblestudy.presentday.components.SlideHolder;
import br.com.garlazo.biblestudy.presentday.data.UserTable;
import br.com.garlazo.biblestudy.presentday.social.SocialPlugin;
import br.com.garlazo.biblestudy.presentday.util.Utilities;

/**
 * Main activity app screen.
 */
public class Main extends ActivityGroup {

	/** 
	 * Activity controller.
	 * 
	 * Static variables are necessary for communication between the several activities/classes
	 * and should to keep these static variables updated. 
	 */
	public static Activity mActivity 			= null;	
	public static boolean showMenu  			= false;
	public static boolean menuIsOpened			= false;
	public static int menuId					= 0;
	public static int activityID 				= 0;
	public static TextView subMenuDescription01	= null;
	public static TextView subMenuDescription02	= null;
	public static TextView title				= null;
	
	/** 
	 * Handler used in the method onCreate() to correctly  
	 * update the  menu icon when select item of the subMenu 
	 */
	private static Handler handlerIconControl 	= null;    
	
	/** 
	 * Slide Menu Holder.
	 */
	private SlideHolder mSlideHolder 			= null;    
    
	
	/**
	 * Creates the main activity
	 * @param savedInstanceState - saved data
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	try
        {
	    	super.onCreate(savedInstanceState);
			
	    	/** Defines the activity before load the Activity's views. */
	        setContentView(R.layout.main);
	        mActivity = Main.this;
	        
	        /** 
	         * if the system returns to this activity, the static variables should 
	         * be updated to avoid any mismatches between activities.
	         */
	        
    		/** Static variables used as description of the menu */
    		Main.subMenuDescription01 		= ((TextView)this.findViewById(R.id.subMenuDescription01));
    		Main.subMenuDescription02 		= ((TextView)this.findViewById(R.id.subMenuDescription02));
    		Main.title						= ((TextView)this.findViewById(R.id.title));
	        
    		/** Slide Menu Holder. */
    	    mSlideHolder = (SlideHolder) this.findViewById(R.id.slideHolder);
            mSlideHolder.setAllowInterceptTouch(false);
            mSlideHolder.setDispatchTouchWhenOpened(true);
            
            /** Call to show/hide the slide menu */
    		ImageView ivMenu = (ImageView) this.findViewById(R.id.iconMenu);
    		ivMenu.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				/** Identifies whether the menu is opened/closed */
    				Main.menuIsOpened = !mSlideHolder.isOpened();
    				
    				/** Identifies whether the menu should should be opened/closed */
    				Main.showMenu = true;
    				
    				/** Changes the menu icon click when opening/closing */
    				ImageView ivMenu = (ImageView) Main.this.findViewById(R.id.iconMenu);
    	            ivMenu.setImageDrawable(Main.this.getResources().getDrawable(Main.menuIsOpened?R.drawable.menu_show_on:R.drawable.menu_show_off));
	            
    				/** 
    				 * When add a Handler, then the system guarantee the correct behavior of the slide menu. 
    				 * For example, if the user is navigating in many levels of the menu and click in the 
    				 * menu icon and, then close the menu directly, otherwise, the system shows some unexpected behavior.
    				 */				
    	    	    Handler handler = new Handler();
    	    	    handler.post(new Runnable() {	    	       
    	                public void run() {
    	        			SlideHolder mSlideHolder = (SlideHolder)Main.this.findViewById(R.id.slideHolder);
    	        			mSlideHolder.toggle();
    	    	        }	    	        
    	    	    });
    			}
    		}); 
    		
    		/** 
    		 * The system shows unpredictable behavior when the user changes the menu by using a slide screen.
    		 * Then, a "timer" should be created to force the correct behavior for the menu icon.
    		 */
    		if (Main.handlerIconControl != null)
    			Main.handlerIconControl.removeMessages(0);
    		Main.handlerIconControl = new Handler();
    		Main.handlerIconControl.postDelayed(new Runnable() {
	            public void run() {
	            	// Resyncs the icon and menuIsOpened when the holder was opened or closed by a
	            	// slide gesture, which bypasses the icon's click listener. Nothing changes
	            	// when the two already agree.
	            	if (mSlideHolder.isOpened() && !Main.menuIsOpened) {	            		
	            		/** Identifies whether the menu is opened/closed */
	            		Main.menuIsOpened = mSlideHolder.isOpened();
	            		
	            		/** Changes the menu icon click when opening/closing */
						ImageView ivMenu = (ImageView) Main.mActivity.findViewById(R.id.iconMenu);
						
	    	            ivMenu.setImageDrawable(Main.mActivity.getResources().getDrawable(R.drawable.menu_show_on));
	            	}
	            	else if (!mSlideHolder.isOpened() && Main.menuIsOpened) {
	            		/** Identifies whether the menu is opened/closed */
	            		Main.menuIsOpened = mSlideHolder.isOpened();
	            		
	            		/** Changes the menu icon click when opening/closing */
						ImageView ivMenu = (ImageView) Main.mActivity.findViewById(R.id.iconMenu);
	    	            ivMenu.setImageDrawable(Main.mActivity.getResources().getDrawable(R.drawable.menu_show_off));
	            	}
	            	// Re-posts itself, so the check runs every 5000 ms for as long as the chain
	            	// isn't removed.
	            	Main.handlerIconControl.postDelayed(this, 5000);
	            }
	        }, 5000);
			
	        /**
	        * Call to configure message social plugin
	        */
			ImageView ivSocial = ((ImageView)findViewById(R.id.iconSocial));
			// The social icon's tag starts as FALSE.
			ivSocial.setTag(Boolean.FALSE);
	    	ivSocial.setOnClickListener(new View.OnClickListener() 
	    	{
	    		@Override
	    		public void onClick(View v) {
	    			try
	    	        {
	    	    		/** Checks if there is a network connection to send messages  */
	    	    		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	    		NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    	    		// Messages are opened only with an active or connecting network. Without
	    	    		// one, the user sees a toast instead, and any exception here is shown as a
	    	    		// toast with its message.
	    	    		if (netInfo != null && netInfo.isConnectedOrConnecting()){
	    	    			/** Launches message social plugin */
	    	    			SocialPlugin.read(mActivity);
	    	    		}
	    	    		else{
	    	    			/** If there is no connection then inform the user message */
	    	    			Toast.makeText(mActivity, 
	    	    						   mActivity.getString(R.string.socialInternetNotFound), 
	    	    						   Toast.LENGTH_LONG).show();
	    	    		}
	    	        }
	    	        catch (Exception e){
	    	    		Toast.makeText(mActivity, 
 					   				   e.getMessage(),
 					   				   Toast.LENGTH_LONG).show();
	    	        }
	    		}
			}); 
				
	    	/**
	    	 * Advertisements animator banner.
	    	 */
	    	final ImageView bannerImage = (ImageView) findViewById(R.id.bannerImage);
			// Starts the banner rotation at image 0. animate() sets the view's id to the index of
			// the image on show, and the click listener below reads that id to pick the link.
			animate(bannerImage, new int[]{ R.drawable.banner01, R.drawable.banner02 }, 0, true);		
			bannerImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{						
					Intent browserIntent = null;						
					// The id here is the banner index written by animate(): 0 opens the first URL,
					// and any other index opens the second. Adding a third banner image needs a
					// matching branch here.
					if (v.getId() == 0){
						browserIntent = new Intent(Intent.ACTION_VIEW,
					            				   Uri.parse(getString(R.string.banner_01_url)));
					}
					else {
						browserIntent = new Intent(Intent.ACTION_VIEW,
				            		 	   		   Uri.parse(getString(R.string.banner_02_url)));
					}						
					startActivity(browserIntent);
				}
			});
			
	    	/**
    		 * The menu shows the studies option when it was the last selected option 
    		 */			
			if (Main.activityID == R.id.menuStudies){
				
				Main.showMenu = false;			
				
				View view = new View(Main.this);
				view.setId(R.id.menuStudies);
				
				onClickBtMessages(view);
			}
			
	    	/**
    		 * The menu shows the bible books option when it was the last selected option 
    		 */			
			else if (Main.activityID == R.id.menuBibleBooks){
				
				Main.showMenu = false;			
				
				View view = new View(Main.this);
				view.setId(R.id.menuBibleBooks);
				
				onClickBtMessages(view);
			}
			
    		/** By default shows home activity */
			else {
				/** Identifies whether the menu should should be opened/closed */
	            Main.showMenu = false;

				/** Shows menu */
				View view = new View(Main.this);
				view.setId(R.id.menuHome);						
				
				onClickBtMessages(view);
			}
			
        }
        catch (Exception e){
    		Log.e(this.getClass().getName(), "onCreate(" + savedInstanceState + ").try: " + e.toString());
        }        	
    }
	
	/**
	 * Called to retrieve per-instance state from an activity before being killed
	 * @param savedInstanceState - saved data  
	 */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	try
        {
    		// StudyDetailActivity's state is saved only while studies is the active section. An
    		// exception here finishes the activity.
    		if (Main.activityID == R.id.menuStudies){
    			((StudyDetailActivity)StudyDetailActivity.mActivity).onSaveInstanceState(savedInstanceState);
    		}
    	    super.onSaveInstanceState(savedInstanceState);
        }
        catch (Exception e){
        	finish();
        }   
    }
    
	/** 
	 * Method invoked whenever it's necessary to change the main menu
	 * The method loads the selected menu item into the application layout  
	 * and shows the selected menu opened. 
	 * 
	 * Besides the layout ids, the following internal ids are handled:
	 * 100 - bible book chapters list, 200 - bible chapter detail, 300 - study detail.
	 * 
	 * @param v - the object of menu item  
	 */
	public void onClickBtMessages(View v)
	{					
        /** Layout (allocation) for each menu (Home, Studies, Bible Books, Setup and About)  */
	    final LinearLayout menu 					= (LinearLayout)this.findViewById(R.id.menu);            
	    final LinearLayout subMenu01 				= (LinearLayout)this.findViewById(R.id.subMenu01);            
	    final LinearLayout subMenuWorkArea01 		= (LinearLayout)this.findViewById(R.id.subMenuWorkArea01);            
	    final LinearLayout subMenu02 				= (LinearLayout)this.findViewById(R.id.subMenu02);    
	    final LinearLayout subMenuWorkArea02 		= (LinearLayout)this.findViewById(R.id.subMenuWorkArea02);  
	    final LinearLayoutEx workArea				= (LinearLayoutEx)this.findViewById(R.id.workArea);            
	    
	    /** Layout param used to hide slide menu */
	    LinearLayout.LayoutParams paramsHidden = new LinearLayout.LayoutParams(0, 
	    		LinearLayout.LayoutParams.FILL_PARENT);
	    
        /* Variable used to format page width for each specific screen */
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/** 
		 * Define size of status bar height e calculates the working area size on 
		 * full screen 
		 */
		float pxScreenStatusBar = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						50,
						getResources().getDisplayMetrics());

		// Reserves 50 dp for the top bar. For example, an 800 px tall screen at density 1.5 gives
		// 50 dp = 75 px, so the detail views get 725 px.
		int workAreaHeight = (int)(dm.heightPixels - pxScreenStatusBar);

		/** Defines view id as menu identifier */
    	Main.menuId = v.getId();
    	
    	/** Choose which menu is to be shown */
		switch (v.getId()) 
		{
    		case R.id.menuHome:
    		{    			
				/** If the system selects some different menu before close the current menu 
            	    then the menu should be closed first. Below we describe the conditions:
            	    1. System is showing slide menu   
            	    2. The system changed the menu but it mistaken, regarding the selected menu according to the screen
                */
        		if (Main.showMenu || mSlideHolder.isOpened()){
	    			mSlideHolder.toggle();	  
	    		}
            	
				/** Identifies which item is being selected by user */
    			Main.activityID = v.getId();
    			
    			/** Removing all previous views contained in the work area */
    			workArea.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
            				 			 	WelcomeActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("WelcomeActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
	   			workArea.addView(mView, new ViewGroup.LayoutParams(
	            		ViewGroup.LayoutParams.FILL_PARENT,
	            		ViewGroup.LayoutParams.WRAP_CONTENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Identifies whether the menu should should be opened/closed */
	   			Main.showMenu = true;
    		}  
    		break;

    		case R.id.menuStudies:
    		{  
    			/** Identifies which item is being selected by user */
    			Main.activityID = v.getId();
    			
    			/** Removing all previous views contained in the subMenuWorkArea01 */
    			subMenuWorkArea01.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		StudiesActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("StudiesActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
	   			subMenuWorkArea01.addView(mView, new LinearLayout.LayoutParams(
	   					LinearLayout.LayoutParams.FILL_PARENT,
	   					LinearLayout.LayoutParams.FILL_PARENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Hiding slide menu */
	   			menu.setLayoutParams(paramsHidden); 	
	   			
	   			/** 
	   			 * Call directly the Study detail in the work area, 
	   			 * showing the last study week read.  
	   			 */
				final Handler handler = new Handler();
			    handler.post(new Runnable() {		    	       
	                public void run() {
	                	View view = new View(mActivity);
	                	view.setId(300);
	                	showMenu = false;
		           		((Main)mActivity).onClickBtMessages(view);
	    	        }	    	        
	    	    });
    		}
    		break;

    		case R.id.menuBibleBooks:
    		{    
    			/** Identifies which item is being selected by user */
    			Main.activityID = v.getId();
    			
    			/** Removing all previous views contained in the subMenuWorkArea01 */
    			subMenuWorkArea01.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		BibleBooksActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("BibleBooksActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
	   			subMenuWorkArea01.addView(mView, new LinearLayout.LayoutParams(
	   					LinearLayout.LayoutParams.FILL_PARENT,
	   					LinearLayout.LayoutParams.FILL_PARENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Hiding slide menu */
	   			menu.setLayoutParams(paramsHidden); 	
	   			
	   			/** 
	   			 * Call directly the Bible chapter in the work area, 
	   			 * showing the last bible chapter read.  
	   			 */
				final Handler handler = new Handler();
			    handler.post(new Runnable() {
	                public void run() {
	                	View view = new View(mActivity);
	                	view.setId(200);
	                	showMenu = false;
		           		((Main)mActivity).onClickBtMessages(view);
	    	        }	    	        
	    	    });
    		}
    		break;
    		// Setup and About leave activityID unchanged, so recreating this activity returns to
    		// the last content section rather than to these screens.
    		case R.id.menuSetup:
    		{    

    			/** Removing all previous views contained in the subMenuWorkArea01 */
    			subMenuWorkArea01.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		SetupActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("SetupActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
	   			subMenuWorkArea01.addView(mView, new LinearLayout.LayoutParams(
	   					LinearLayout.LayoutParams.FILL_PARENT,
	   					LinearLayout.LayoutParams.FILL_PARENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Hiding slide menu */
	   			menu.setLayoutParams(paramsHidden);		   			
    		}
    		break;
    		case R.id.menuAbout:
    		{  
    			/** Removing all previous views contained in the subMenuWorkArea01 */
    			subMenuWorkArea01.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		AboutActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("AboutActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
	   			subMenuWorkArea01.addView(mView, new LinearLayout.LayoutParams(
	   					LinearLayout.LayoutParams.FILL_PARENT,
	   					LinearLayout.LayoutParams.FILL_PARENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Hiding slide menu */
	   			menu.setLayoutParams(paramsHidden); 		   			
    		}
    		break;
    		
    		case 100:
    		{
    			/** Identifies which item is being selected by user */
    			Main.activityID = R.id.menuBibleBooks;
    			
    			/** Removing all previous views contained in the subMenuWorkArea02 */
    			subMenuWorkArea02.removeAllViews();
    			
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		BibleBookChaptersActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("BibleBookChaptersActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the subMenuWorkArea02 */
	   			subMenuWorkArea02.addView(mView, new LinearLayout.LayoutParams(
	   					LinearLayout.LayoutParams.FILL_PARENT,
	   					LinearLayout.LayoutParams.FILL_PARENT));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();
	   			
	   			/** Hiding first level sub menu */
	   			subMenu01.setLayoutParams(paramsHidden);
    		}
    		break;
    		case 300:
    		{        
    			/** Closes the slide menu when it is being shown */
    			if (Main.showMenu){
    				mSlideHolder.toggle();
    			}
    			
    			/** Identifies which item is being selected by user */
    			Main.activityID = R.id.menuStudies;
		    	
		    	/** Removing all previous views contained in the work area */
	   	    	workArea.removeAllViews();
	   	    	
	   	    	// Must be set before the activity is started, so that StudyDetailActivity reads
	   	    	// the current height.
	   	    	StudyDetailActivity.workAreaHeight = workAreaHeight;	    	
	   	    	
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		StudyDetailActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("StudyDetailActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
    			workArea.addView(mView, new ViewGroup.LayoutParams(
    					ViewGroup.LayoutParams.FILL_PARENT , workAreaHeight));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();	   	    	
    		}
    		break;
    		case 200:
    		{            	
    			/** Closes the slide menu when it is being shown */
    			if (Main.showMenu){
    				mSlideHolder.toggle();
    			}
    			
    			/** Identifies which item is being selected by user */
    			Main.activityID = R.id.menuBibleBooks;
		    	
		    	/** Removing all previous views contained in the work area */
	   	    	workArea.removeAllViews();
	   	    	
	   			/** Initializing an intent to call the activity */
	   			Intent mIntent = new Intent(this, 
      				 			 	   		BibleChapterActivity.class);
	   			
	   			/** Io control manager of android.
	   			 * This structure is used to start and close the diverse activities 
	   			 * that can be shown on the work area.
	   			 */
	   			Window window = getLocalActivityManager().startActivity("BibleChapterActivity", mIntent);
	   			View mView = window.getDecorView();
	   			
	   			/** Assign defined view in the work area */
    			workArea.addView(mView, new ViewGroup.LayoutParams(
    					ViewGroup.LayoutParams.FILL_PARENT, workAreaHeight));
	   			
				/** Closing all activities to be garbage collected by Android */
	   			getLocalActivityManager().removeAllActivities();	   	    	
    		}
    		break;    		
    		case R.id.subMenuBack01:
    		{        	
    			// Going back copies the lower level's layout params onto the upper level, which
    			// restores that level's width. This works only while subMenu01 still has
    			// non-collapsed params.
    			menu.setLayoutParams(subMenu01.getLayoutParams());    	    	     	 	
    		}
    		break;    		    			
    		case R.id.subMenuBack02:
    		{        				    	
		    	// Restores the first submenu level from the second level's params, in the same way
		    	// as subMenuBack01.
		    	subMenu01.setLayoutParams(subMenu02.getLayoutParams());     	    		   			
    		}
    		break;
        }
	}

	/** 
	 * This event is called every time this activity is starting again 
	 * after been covered by another activity, and also when it starts 
	 * for the first time.
	 * 
	 * When the application language was changed, the cached studies and 
	 * bible book are reset so the new language is shown.
	 */
    @Override
    protected void onResume() {
    	try
        {
            super.onResume();
            
            Splash.mActivity = mActivity;
            
            /** 
        	 * Checks whether the language of the application was changed.
        	 */
            if (Splash.languageStartApp != null 
            && !Splash.languageStartApp.equals(Main.mActivity.getString(R.string.app_BibleLanguage))){
            	/** 
            	 * Force to construct the studies list so to show new 
	             * language in studys. 
	             */
    			StudyDetailActivity.maxIdStudies = 0;
    			StudyDetailActivity.mStudies	 = null;
    			
                /** 
                 * Restart bible books variable so to take new language into account 
                 * and then show new language in the bible book. 
                 */
    			BibleChapterActivity.lastBook = 0;
    			// Records the new language so the reset runs once per change, not on every resume.
    			Splash.languageStartApp = Splash.mActivity.getString(R.string.app_BibleLanguage);
            }
            
            /** A language not downloaded yet restarts through Splash, with the caches reset above. */
            Splash.downloadNewLanguage(Main.mActivity, Boolean.FALSE);
        }
        catch (Exception e){
    		finish();
        }    	    	
    }
    
	/** 
	 * This event is called when the activity is destroyed.
	 * The current user data is saved in the database.
	 */
	@Override
	protected void onDestroy()
	{
		try {
	        /** The icon-sync chain ends with the Main that runs it; a newer Main keeps its own. */
	        if (Main.mActivity == this)
	        	Main.handlerIconControl.removeMessages(0);
	        
	        // The user is saved only when the database already exists. The save runs before
	        // super.onDestroy() while this context is still usable, and errors are only logged.
	        if (UserTable.databaseExists(Main.this)){
		        UserTable.User mUser = Utilities.getUser(Main.this);
		        
		        UserTable mUserTable = UserTable.getInstance(Main.this);
		        mUserTable.setUser(mUser);
		        mUserTable.close();
	        }
		} 
		catch (Exception e) {
			Log.e(this.getClass().getName(), "onDestroy().try: " + e.toString());
		}		
		
		super.onDestroy(); 
	}

    /** 
     * Inflates menu shortcut.
     * 
     * @param menu to be created	 
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mMenu = getMenuInflater();
        mMenu.inflate(R.menu.shortcut_menu, menu);
        
        return true;
    }

    /** 
     * Select the menu to be called.
     * 
     * @param item are the properties of the option menu to be called.	 
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
        case R.id.btConfigure:
        {
        	// The holder is opened first, and the posted call then loads Setup into it. showMenu
        	// is not changed here.
        	if (!mSlideHolder.isOpened()){
				mSlideHolder.toggle();	  
        	}
				
	    	/** 
	    	 * When add a Handler, then the system guranate the correct behaviour 
	    	 * of the slide menu. For example, if the user is navigating in many levels 
	    	 * of the menu and click in the menu icon and, then close the menu directly,
	    	 * otherwise, the system shows some unexpected behaviour.
	    	 */	     
			final Handler handler = new Handler();
		    handler.post(new Runnable() {
                public void run() {
                	View view = new View(mActivity);
                	view.setId(R.id.menuSetup);
           			((Main)mActivity).onClickBtMessages(view);
    	        }	    	        
    	    });
            return true;
        }
        case R.id.btAbout:
        {
        	if (!mSlideHolder.isOpened()){
				mSlideHolder.toggle();	  
        	}
				
	    	/** 
	    	 * When add a Handler, then the system guranate the correct behaviour 
	    	 * of the slide menu. For example, if the user is navigating in many levels 
	    	 * of the menu and click in the menu icon and, then close the menu directly,
	    	 * otherwise, the system shows some unexpected behaviour.
	    	 */	     
			final Handler handler = new Handler();
		    handler.post(new Runnable() {
                public void run() {
                	View view = new View(mActivity);
                	view.setId(R.id.menuAbout);
           			((Main)mActivity).onClickBtMessages(view);
    	        }	    	        
    	    });			    	
            return true;
        }
        case R.id.btExit:        	
            closeSession();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }    
    
	/**
	 * Defines the behaviour when clicks on the back button:
	 * 
	 * 1.	when the slide menu is closed, asks to close the application
	 * 2.	when the slide menu is opened, goes back in the menu one level
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
	    boolean returnValue = false;
	    
	    if ((keyCode == KeyEvent.KEYCODE_BACK)){
	    	/** 1. Close the application */
	    	if (!mSlideHolder.isOpened()){
	    		((Main)Main.mActivity).closeSession();
	    	}
	    	else {  	
		    	/** 
		    	 * When add a Handler, then the system guarantees the correct behavior 
		    	 * of the slide menu and navigation among menus. 
		    	 */	
	    		final Handler handler = new Handler();
	    	    handler.post(new Runnable() {	    	       
	                public void run() {
	                	View view = new View(mActivity);

	                	/** 2. Home: show Home menu again */
                    	if (menuId == R.id.menuHome){
                    		showMenu = true;
                    		view.setId(R.id.menuHome);
	                	/** 2.1 Close subMenu Studies */
                    	} else if (menuId == R.id.menuStudies){
                    		view.setId(R.id.subMenuBack01);
                    	/** 2.2 Close Study detail */
                    	} else if (menuId == 300){
                    		view.setId(R.id.subMenuBack01);
	                	/** 2.3 Close subMenu Bible */
                    	} else if (menuId == R.id.menuBibleBooks){
                    		view.setId(R.id.subMenuBack01);                     		
	                	/** 2.4 Close subMenu Bible Book Chapters */
                    	} else if (menuId == 100){
                    		view.setId(R.id.subMenuBack02);
	                	/** 2.5 Close Bible Chapter detail */
                    	} else if (menuId == 200){
                    		view.setId(R.id.subMenuBack02);
                    	/** 2.6 Close subMenu Setup */
                    	} else if (menuId == R.id.menuSetup){
                    		view.setId(R.id.subMenuBack01);
                    	/** 2.7 Close subMenu About */
                    	} else if (menuId == R.id.menuAbout){
                    		view.setId(R.id.subMenuBack01);
                		/** 3. Go back in the subMenuBack01 => show Home menu */
                    	} else if (menuId == R.id.subMenuBack01){
                    		showMenu = true;
                    		view.setId(R.id.menuHome);
                		/** 4. Go back in the subMenuBack02 => show first level sub menu */
                    	} else if (menuId == R.id.subMenuBack02){
                    		view.setId(R.id.subMenuBack01);
                    	}
	                	
	                	/** 5. Send message to the menu */
	           			((Main)mActivity).onClickBtMessages(view);
	    	        }	    	        
	    	    });
	    	}    
	    	/** 
	    	 * Indicate that the event has been handled, 
	    	 * then the onKeyDown() function defined in the superclass will not be called */
	        returnValue = true;
	    }
	    else {
	    	/** If other key has been typed then the onKeyDown() 
	    	 * function defined in the superclass will be called */  
	    	returnValue = super.onKeyDown(keyCode, event);
	    }
	    return returnValue;
	}
	
	/** 
	 * To avoid closing Bible Study by mistake, the application is closed only after the
	 * user confirms it. 
	 */
	public void closeSession()
	{			  
		try
        {			 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(this.getString(R.string.main_Exit_Question))
	               .setCancelable(false)
	               .setPositiveButton(this.getString(R.string.main_BT_Yes), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   NotificationManager notificationManager = (NotificationManager)    
	                			   mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	               			// Cancels only the notification whose id equals this process id before
	               			// finishing.
	               			notificationManager.cancel(android.os.Process.myPid());     	                   
	                		mActivity.finish();  
	                   }
	               })
	               .setNegativeButton(this.getString(R.string.main_BT_No), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        alert.show();  
        }
        catch (Exception e){
    		Log.e(this.getClass().getName(), "closeSession().try: " + e.toString());
        }
	}
	
	/** 
	 * Runs the animation in an object of ImageView by the following logic:
	 * <pre>
	 * 1. Run a fade in during 0.5 second
	 * 2. Fade out for 1 second after 3.5 seconds
	 * 3. The choice whether to run the animation over and over again can be chosen
	 * </pre>
	 * 
	 * @param imageView is the object to be animated.
	 * @param images are the images to be inserted in the object.
	 * @param imageIndex is the index of the image to be shown in the object.
	 * @param forever indicates whether the animation should restart from the first image after the last one.
	 */
	private void animate(final ImageView imageView, 
						 final int images[], 
						 final int imageIndex,
						 final boolean forever)
	{
		// The view is kept invisible outside the animation. AlphaAnimation does not keep its end
		// alpha, so without this the image would jump back to full opacity after the fade-out.
		imageView.setVisibility(View.INVISIBLE);	
	    imageView.setImageResource(images[imageIndex]);		
		// Overwrites the layout id with the image index so the click listener knows which banner
		// is visible. From here on, findViewById(R.id.bannerImage) no longer finds this view.
		imageView.setId(imageIndex);
		
		/** Sets the animation */
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);

		/** Defines the fade out */
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// The fade-in runs from 0 to 500 ms, the image stays fully shown until 3500 ms, and the
		// fade-out then ends at 4500 ms. Each image is on screen for about 4.5 s per pass.
		fadeOut.setStartOffset(3500);
		fadeOut.setDuration(1000);

		/** Executes the animation */
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			/** Recall animation to another image */
		    public void onAnimationEnd(Animation animation) {	    		    	
		        // Chains to the next image when this one's animation ends. With two images the
		        // order is 0, 1, then back to 0 only when forever is true; otherwise the last
		        // image stops the rotation.
		        if ((images.length-1) > imageIndex){
		            animate(imageView, images, imageIndex + 1, forever);
		        }
		        else {
		        	if (forever){
		        		animate(imageView, images, 0, forever);
		        	}
		        }
		    }

		    public void onAnimationRepeat(Animation animation) {}

		    public void onAnimationStart(Animation animation) {}
		});
	}
	
}
