package com.beldalor.miqeqPCR;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.beldalor.miqeqPCR.contacts.ContactsActivity;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.server.ServerConnection;
import com.beldalor.miqeqPCR.data.updater.ApplicationData;
import com.beldalor.miqeqPCR.help.HelpActivity;
import com.beldalor.miqeqPCR.projects.ProjectsActivity;
import com.beldalor.miqeqPCR.references.ReferencesTypeActivity;
import com.beldalor.miqeqPCR.survey.SurveyActivity;
import com.beldalor.miqeqPCR.survey.SurveyManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tab host with Projects, References and Contacts tabs. It shows the splash screen once per
 * activity instance, then runs the version and first-launch checks once the splash is hidden.
 */
public class MiqeActivity extends TabActivity {
	
	private static final String APPLICATION_STARTED = "applicationStarted";
	
	public static final String PREFERENCES_FILE_NAME = "MiqePreferences";
	public static final String FIRST_LAUNCH = "firstLaunch";
	public static final String APPLICATION_VERSION = "applicationVersion";
	
	private boolean splashscreenDisplayed;
	
	private Timer hideSplashscreenTimer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    
	    //initialize the database
	    try {
	    	// Runs before any tab is added. Any failure stops start-up with an Error instead of
	    	// continuing without a database.
	    	MiqeBDD.initDatabaseWithContext(this);
	    } catch (Exception ioe) {
	    	ioe.printStackTrace();
	    	throw new Error("Unable to create database");
	    }

	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, ProjectsActivity.class);

	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("projects").setIndicator("Projects", res.getDrawable(R.drawable.ic_tab_projects))
	                  .setContent(intent);
	    tabHost.addTab(spec);

	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, ReferencesTypeActivity.class);
	    spec = tabHost.newTabSpec("references").setIndicator("References", res.getDrawable(R.drawable.ic_tab_references))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, ContactsActivity.class);
	    spec = tabHost.newTabSpec("contacts").setIndicator("Contacts", res.getDrawable(R.drawable.ic_tab_contacts))
	                  .setContent(intent);
	    tabHost.addTab(spec);
	    
	    tabHost.setCurrentTab(0);
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onSaveInstanceState stores true once the splash has been hidden, so a restored activity
		// hides it at once and skips the splash timer in onResume.
		splashscreenDisplayed = savedInstanceState.getBoolean(APPLICATION_STARTED, false);
		if (splashscreenDisplayed) {
			findViewById(R.id.splashscreen).setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is set before scheduling, so a later onResume (for example, returning from
		// HelpActivity) does not schedule a second timer.
		if (!splashscreenDisplayed) {
			//set a flag so the splashscreen is only displayed once
			this.splashscreenDisplayed = true;
			
			final int splashscreenDuration = 3000; // ms
			// The TimerTask runs on the Timer's own thread, so the view changes are posted back
			// with runOnUiThread.
			hideSplashscreenTimer = new Timer();
			
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							findViewById(R.id.splashscreen).setVisibility(View.GONE);
							findViewById(R.id.rootLayout).invalidate();
							
							//check if this is the first time the app is launched
							checkPreferences();
						}
					});
				}
			};
			
			// Hides the splash and runs checkPreferences once, 3000 ms after the first resume.
			hideSplashscreenTimer.schedule(timerTask, splashscreenDuration);
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// True only once the timer has hidden the splash, so an activity recreated before that
		// schedules the timer again.
		outState.putBoolean(APPLICATION_STARTED, findViewById(R.id.splashscreen).getVisibility() == View.GONE);
	}
	
	
	/**
	 * Runs at most one of: help/survey page, survey, or survey upload, chosen in that priority
	 * order. The app update runs before these whenever the stored version differs.
	 */
	private void checkPreferences() {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		// The empty default makes a fresh install differ from any non-empty versionName, so the
		// update runs.
		String savedApplicationVersion 		= prefs.getString(APPLICATION_VERSION, "");
		String currentApplicationVersion 	= "";
		
		
		//read the current application version
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the lookup fails, the current version stays empty and is stored as empty below.
			currentApplicationVersion = pInfo.versionName;			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if (!savedApplicationVersion.equals(currentApplicationVersion)) {
			//perform app update as the app version changed
			ApplicationData.performApplicationUpdate(this);
		}
		
		//check if it is the first launch
		if (prefs.getBoolean(FIRST_LAUNCH, true)) {
			//show Help - Survey page
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra(HelpActivity.DISPLAY_SURVEY, true);
			
			this.startActivity(intent);
			
		} else if (!prefs.getBoolean(SurveyManager.SURVEY_ANSWERED, false)) {
			
			//show the survey activity
			Intent intent = new Intent(this, SurveyActivity.class);
			this.startActivity(intent);
			
		} else if (!prefs.getBoolean(SurveyManager.SURVEY_DATA_SENT, true)) {
			
			//send the survey data
			ServerConnection.sharedInstance().postSurveyResult(this);
		}
		
		
		//update the preferences after the app update
		Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(FIRST_LAUNCH, false);
		prefsEditor.putString(APPLICATION_VERSION, currentApplicationVersion);
		prefsEditor.commit();
	}
	
	
	//system method
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A timer that has not fired yet must not touch this destroyed activity or the closed
		// database; cancelling also ends the timer's thread.
		if (hideSplashscreenTimer != null) {
			hideSplashscreenTimer.cancel();
		}
		
		// Closes the shared database opened in onCreate.
		MiqeBDD.sharedInstance().close();
		
	}
}
