/*
 * On creation, writes the survey answers to file through SurveyManager, then records in
 * preferences that the survey is answered but its data is not yet sent, and then posts the results
 * to the server. The close button only finishes the activity.
 */
package com.beldalor.miqeqPCR.survey;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.beldalor.miqeqPCR.MiqeActivity;
import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.server.ServerConnection;

public class SurveyConclusionActivity extends Activity
{

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
  		super.onCreate(savedInstanceState);
  		this.setContentView(R.layout.survey_conclusion_activity);
  		
  		// save survey answers
  		SurveyManager.sharedInstance(this).saveSurveyResult(this);
  		this.markSurveyAsCompleted();
  		
  		// submit the survey results to server
  		ServerConnection.sharedInstance().postSurveyResult(this);
  	}
	
	/**
	 * Closing button tapped.
	 * @param button Tapped button.
	 */
	public void close(View button)
	{
		this.finish();
	}
	
	/**
	 * Marks survey as answered in application preferences.
	 */
	private void markSurveyAsCompleted()
	{
		SharedPreferences settings = this.getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Sent is reset to false while answered becomes true. Both values are written by the
        // single commit below.
        editor.putBoolean(SurveyManager.SURVEY_DATA_SENT, false);
        editor.putBoolean(SurveyManager.SURVEY_ANSWERED, true);
        editor.commit();
	}
  	
    
}
