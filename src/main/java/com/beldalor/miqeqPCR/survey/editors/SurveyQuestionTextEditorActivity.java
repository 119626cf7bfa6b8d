package com.beldalor.miqeqPCR.survey.editors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;

/**
 * This Activity is used as an editor for a survey's answer payload
 * It provides a simple xml layout with a textfield and a button to validate the answer.
 *
 */
public class SurveyQuestionTextEditorActivity extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_question_text_editor_activity);
		Intent intent = getIntent();
		// Prefills the field with the earlier answer so the user edits it rather than retyping.
		String payload = intent.getStringExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY);
		if (payload != null) {
			((EditText)findViewById(R.id.userPayload)).setText(payload);
		}

		((TextView)findViewById(R.id.title)).setText(intent.getStringExtra(SurveyQuestionEditorConsts.CAPTION_KEY));
	}

	public void validateAnswer(View button) {
		// The text is trimmed, so whitespace-only input counts as empty. It is refused with the
		// dialog and no result is set.
		String payload = (((EditText)findViewById(R.id.userPayload)).getText().toString()).trim();
		if (payload.length() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.Globals_info);
			dialog.setMessage(R.string.SurveyQuestionTextEditorActivity_payloadMissing_message);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setPositiveButton("OK", null);
			dialog.show();
			return;
		}

		// everything is fine so we send back a response to the activity which started us
		Intent response = new Intent();
		// send back the uid
		response.putExtra(SurveyQuestionEditorConsts.UID_KEY, getIntent().getStringExtra(
               SurveyQuestionEditorConsts.UID_KEY));
		// send back the text of the edit text
		response.putExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY, payload);
		// The uid is echoed back unchanged so the caller can attach the payload to the right cell.
		setResult(RESULT_OK, response);
		finish();
	}

}
