/*
 * Shows the help screen. When it is opened with DISPLAY_SURVEY set, it also shows the validate
 * button and opens the survey once the help screen is left.
 */
package com.beldalor.miqeqPCR.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.survey.SurveyActivity;

public class HelpActivity extends Activity {
	
	// Keys
	public static final String DISPLAY_SURVEY = "displaySurvey";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help_activity);
		
		if (!getIntent().getBooleanExtra(DISPLAY_SURVEY, false)) {
			findViewById(R.id.btValidate).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Both the back key and closeHelp reach this code, so either one leads on to the survey.
		if (getIntent().getBooleanExtra(DISPLAY_SURVEY, false)) {
			Intent intent = new Intent(this, SurveyActivity.class);
			startActivity(intent);
		}
	}
	
	public void closeHelp(View view) {
		onBackPressed();
	}

}
