/*
 * Shows a list of answer strings loaded from a raw plist resource, lets the user pick one, and
 * returns it to the caller. onCreate reads the caption, the current payload and the resource name
 * from the intent. It parses the resource's root array of strings into data and hands data and the
 * current payload to the adapter, so a previous answer is shown checked. onItemClick stores the
 * tapped string as payload and shows the validate button. validateAnswer then returns the uid and
 * payload with RESULT_OK and finishes.
 */
package com.beldalor.miqeqPCR.survey.editors;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;

import java.io.BufferedInputStream;
import java.util.LinkedList;
import java.util.List;

public class SurveyQuestionListEditorActivity extends ListActivity implements AdapterView.OnItemClickListener {

	private String payload;
	private SurveyQuestionListEditorActivityAdapter adapter;
	private List<String> data;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_question_list_editor_activity);
		Intent intent = getIntent();
		payload = intent.getStringExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(intent.getStringExtra(SurveyQuestionEditorConsts.CAPTION_KEY));

		// With no payload passed in, nothing is chosen yet, so the button stays hidden until
		// onItemClick reveals it.
		if (payload == null) {
			findViewById(R.id.btValidate).setVisibility(View.GONE);
		}

		String dataFile = intent.getStringExtra(SurveyQuestionEditorConsts.EDITOR_DATA_KEY);
		data = new LinkedList<String>();

		PListXMLHandler handler;
		PListXMLParser parser = new PListXMLParser();

		// Any parse failure is only printed, such as a missing resource or a root that is not an
		// array of strings; the list then shows whatever was added before the failure, possibly
		// nothing.
		try {
			handler = new PListXMLHandler();
			parser.setHandler(handler);
			parser.parse(new BufferedInputStream(this.getResources().openRawResource(
					this.getResources().getIdentifier(dataFile, "raw", this.getPackageName()
							))));

			Array rootArray = (Array)handler.getPlist().getRootElement();
			for (Object param:rootArray.toArray()) {
				data.add(((com.longevitysoft.android.xml.plist.domain.String)param).getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new SurveyQuestionListEditorActivityAdapter(this, data, payload);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		payload = null;
		data = null;
		adapter = null;
		super.onDestroy();
	}

	public void validateAnswer(View button) {
		// The empty check matters only when an empty payload was passed in, because a null payload
		// keeps the button hidden until an item is picked.
		if (payload == null || payload.length() == 0) {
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
		// send back the selected item
		response.putExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY, payload);
		// The uid is echoed unchanged from the starting intent so the caller can attach the
		// payload to the right answer.
		setResult(RESULT_OK, response);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		findViewById(R.id.btValidate).setVisibility(View.VISIBLE);
		// The adapter's selection is updated before the redraw so that only the tapped row shows
		// checked.
		payload = (String)adapter.getItem(position);
		adapter.setCurrentUserAnswer(payload);
		adapter.notifyDataSetChanged();

	}

}
