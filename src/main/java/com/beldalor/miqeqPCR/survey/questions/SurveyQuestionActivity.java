package com.beldalor.miqeqPCR.survey.questions;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.survey.SurveyConclusionActivity;
import com.beldalor.miqeqPCR.survey.SurveyManager;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionEditorConsts;

import java.util.List;
import java.util.Map;

/**
 * This generic activity allows to ask a {@link SurveyManager} question.
 * The survey's questions can be of 3 types and this is handled by the {@link SurveyQuestionActivityAdapter}
 *
 */
public class SurveyQuestionActivity extends ListActivity {

	private SurveyQuestionActivityAdapter adapter;
	/**
	 * intent extra key holding the question type value (0 to 2, see {@link SurveyQuestionType})
	 */
	public static final String QUESTION_TYPE = "QuestionType";
	// request code used when starting the next question; RESULT_OK means the survey has been finished
	public static final int SURVEY_ENDED_RESPONSE_CODE = 99;

	public void validateAnswer(View button) {
		List<Map<String, String>> answers = getResponses();
		SurveyManager surveyManager = SurveyManager.sharedInstance(this);
		// we first update the current user answer in the manager
		surveyManager.saveCurrentUserAnswer(answers);
		// if we have something more to ask, we do it, otherwise we just return to
		// the caller Activity
		if (surveyManager.hasMoreQuestions()) {
			// we now ask the next question
			surveyManager.nextQuestion();
			// generates an intent for the current question
			// startActivityForResult will therefore automatically open the activity related
			// to the custom question
			Intent intent = surveyManager.currentQuestionIntent(this);
			// The next question is opened for result. When it ends with RESULT_OK this activity
			// finishes too, so a finished survey unwinds the whole chain of question screens.
			startActivityForResult(intent, SURVEY_ENDED_RESPONSE_CODE);
			// we set a default RESULT_OK response. This will handle the case of BACK
			// button pressed on the next activity
			setResult(RESULT_OK);
		} else {
			// Last question: show the conclusion and finish with RESULT_OK, which makes every
			// earlier question finish in onActivityResult.
			Intent intent = new Intent(this, SurveyConclusionActivity.class);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_question_activity);
		SurveyManager surveyManager = SurveyManager.sharedInstance(this);
		TextView questionTxtView = (TextView)findViewById(R.id.question);
		questionTxtView.setText(surveyManager.currentQuestion());
		TextView questionIDTxtView = (TextView)findViewById(R.id.questionID);
		// A uid of 3 is shown as "3.".
		questionIDTxtView.setText(surveyManager.currentQuestionUID() + ".");
		Intent intent = getIntent();
		// A missing extra defaults to 0, which is form. The value must be 0 to 2, since
		// typeForValue returns null otherwise.
		int questionType = intent.getIntExtra(QUESTION_TYPE, 0);
		// Hidden before the adapter is built, because the adapter constructor may show it again
		// when an earlier answer exists.
		findViewById(R.id.btValidate).setVisibility(View.GONE);
		adapter = new SurveyQuestionActivityAdapter(this,
				SurveyQuestionType.typeForValue(questionType),
				surveyManager.currentQuestionAnswersData(),
				surveyManager.currentUserAnswer());
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(adapter);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SURVEY_ENDED_RESPONSE_CODE) {
			if (resultCode == RESULT_OK) {
				// the survey has finished, so we can close this activity too
				finish();
			} else {
				// this means the user has pressed back on the next question, so we
				// step the manager back to this question
				setResult(RESULT_CANCELED);
				// Undoes the default RESULT_OK set in validateAnswer. Back on this screen then
				// also steps the caller back instead of closing it.
				SurveyManager.sharedInstance(this).previousQuestion();
			}
		} else if (requestCode == SurveyQuestionEditorConsts.SURVEY_EDITOR_RESPONSE_CODE &&
				resultCode == RESULT_OK) {
			// Editor result: the payload is stored against the uid, and that cell becomes
			// selected.
			String uid = data.getStringExtra(SurveyQuestionEditorConsts.UID_KEY);
			String payload = data.getStringExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY);
			adapter.addUserPayload(uid, payload);
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		adapter = null;
		super.onDestroy();
	}

	// may be overridden by subclasses
	// returns the value of each answer which has been selected by the user
	protected List<Map<String, String>> getResponses() {
		return adapter.userAnswers();
	}
}
