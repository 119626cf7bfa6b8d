/*
 * Starts the survey: it resets the shared SurveyManager, starts the current question for a result,
 * and finishes as soon as any result comes back, whatever its code.
 */
package com.beldalor.miqeqPCR.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldalor.miqeqPCR.survey.questions.SurveyQuestionActivity;

/**
 * Starts the survey at its first question and closes once the question screens have returned.
 */
public class SurveyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs only on a fresh start. After a recreation, the question already started is
		// still pending, so starting again would reset the survey and open a second question.
		if (savedInstanceState == null) {
			SurveyManager surveyManager = SurveyManager.sharedInstance(this);
			surveyManager.resetSurvey();
			startActivityForResult(surveyManager.currentQuestionIntent(this), SurveyQuestionActivity.SURVEY_ENDED_RESPONSE_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
