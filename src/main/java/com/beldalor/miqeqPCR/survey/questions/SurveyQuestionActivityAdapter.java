package com.beldalor.miqeqPCR.survey.questions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionEditorConsts;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionListEditorActivity;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionTextEditorActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Used by the {@link SurveyQuestionActivity} to display the available answers contained in
 * the current xml question node.
 * Can handle 3 types of display :
 * - multi choices where the user can select multiple answers
 * - single choice where the user can just select one answer
 * - form where user has to fill information
 * Each answer can trigger the display of an editor for the user to add information related
 * to the answer
 * Labels which have the {@link SurveyQuestionActivityAdapter#SECTION_ID} as id are used to
 * display a section. Other answers might have some extra informations attached to them
 * (managed through the {@link Map}) within the {@link List} of answers.
 *
 */
public class SurveyQuestionActivityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	// answer item keys
	private static final String TYPE_KEY = "type";
	private static final String UID_KEY = "uid";
	private static final String CAPTION_KEY = "caption";
	private static final String EDITOR_KEY = "editor";
	private static final String EDITOR_DATA_KEY = "editorData";

	// cells identifiers
	private static final int SECTION_ID = -1;
	/**
	 * Cell ids come from getItemId and drive both getView and onItemClick. An unrecognised type
	 * string falls through to CHECKBOX_TEXTFIELD_CELL_ID.
	 */
	private static final int CHECKBOX_CELL_ID = 0;
	private static final int TEXTFIELD_CELL_ID = 1;
	private static final int CHECKBOX_TEXTFIELD_CELL_ID = 2;

	private List<Map<String, String>> answers;
	private Activity activity;
	/**
	 * Uids in selection order; userAnswers returns answers in this order.
	 */
	private List<String> selectedAnswers;
	// Map keys are uids, values are the answers payload
	private Map<String, String> surveyAnswerPayload;
	private SurveyQuestionType surveyQuestionType;

	public SurveyQuestionActivityAdapter(Activity activity, SurveyQuestionType surveyQuestionType,
			List<Map<String, String>> answers, List<Map<String, String>> currentUserAnswers) {
		this.activity = activity;
		this.surveyQuestionType = surveyQuestionType;
		this.answers = answers;
		selectedAnswers = new LinkedList<String>();
		surveyAnswerPayload = new HashMap<String, String>();
		// Null means the question has not been answered yet, so the validate button keeps the
		// state the activity gave it.
		if (currentUserAnswers != null) {
			// this indicates a previous answer for this question
			for (Map<String, String> answer : currentUserAnswers) {
				String uid = answer.get(UID_KEY);
				selectedAnswers.add(uid);
				// maybe there is some extra payload
				String payload = answer.get(SurveyQuestionEditorConsts.PAYLOAD_KEY);
				if (payload != null) {
					// yep
					surveyAnswerPayload.put(uid, payload);
				}
			}
			// and eventually display the validate button if all is correctly filled
			updateValidateButton();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return answers.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		Map<String, String> params = answers.get(position);
		String type = params.get(TYPE_KEY);
		// Every answer map needs a "type" entry.
		return type.equals("section") ?
				SECTION_ID : type.equals("checkbox") ? CHECKBOX_CELL_ID :
					type.equals("textfield") ? TEXTFIELD_CELL_ID : CHECKBOX_TEXTFIELD_CELL_ID;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		// Section rows get id -1, which matches no case in onItemClick, so tapping a section does
		// nothing.
		int id = (int)getItemId(pos);
		return (id == SECTION_ID) ? getSectionView(pos, inView) :
			getCellView(pos, inView, id);
	}

	private View getSectionView(int pos, View inView) {
		View v = inView;
		// Sections and cells share one recycled view pool. A view whose id is surveyQuestionCellID
		// is a cell and must be replaced before it is used as a section.
		if (v == null || v.getId() == R.id.surveyQuestionCellID) {
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.survey_question_activity_section, null);
		}
		Map<String, String> sectionData = answers.get(pos);
		TextView title = (TextView)v.findViewById(R.id.title);
		title.setText(sectionData.get(CAPTION_KEY));

		return v;
	}

	private View getCellView(int pos, View inView, int id) {
		View v = inView;
		// Any recycled view other than a cell, such as a section, is replaced with a freshly
		// inflated cell.
		if (v == null || v.getId() != R.id.surveyQuestionCellID) {
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.survey_question_activity_cell, null);
		}
		Map<String, String> cellData = answers.get(pos);
		String uid = cellData.get(UID_KEY);
		TextView title = (TextView)v.findViewById(R.id.title);
		title.setText(cellData.get(CAPTION_KEY));

		// first handle how we display the current state for the answer (selected or not)
		ImageView checkboxImage = (ImageView)v.findViewById(R.id.checkboxImage);
		switch (surveyQuestionType) {
		case multichoices : {
			checkboxImage.setVisibility(View.VISIBLE);
			if (selectedAnswers.contains(uid)) {
				// this one is selected
				checkboxImage.setImageResource(R.drawable.checkmark_black_checked);
			} else {
				// this one isn't selected
				checkboxImage.setImageResource(R.drawable.checkmark_black);
			}
			break;
		}
		case singlechoice : {
			checkboxImage.setVisibility(View.VISIBLE);
			if (selectedAnswers.contains(uid)) {
				// this one is selected
				checkboxImage.setImageResource(R.drawable.checkmark_black_checked);
			} else {
				// this one isn't selected
				checkboxImage.setImageResource(R.drawable.checkmark_gray);
			}
			break;
		}
		case	form : {
			checkboxImage.setVisibility(View.GONE);
			break;
		}
		}

		TextView subtitle = (TextView)v.findViewById(R.id.subtitle);
		// we now display the subtitle (which show the extra payload)
		// for the 3 types of cell
		switch (id) {
		case CHECKBOX_CELL_ID : {
			subtitle.setVisibility(View.GONE);
			break;
		}
		case CHECKBOX_TEXTFIELD_CELL_ID :
		case TEXTFIELD_CELL_ID : {
			subtitle.setVisibility(View.VISIBLE);
			// With no payload stored for the uid, the subtitle text is set to null, which shows as
			// empty.
			subtitle.setText(surveyAnswerPayload.get(uid));
			break;
		}
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		String uid = answers.get(position).get(UID_KEY);

		// first we handle the selection change, the editor call and the subtitle
		// only for the checkbox and checkboxtextfield cells
		switch ((int)id) {
		case TEXTFIELD_CELL_ID : {
			// pure textfield cell. We never consider it as selected, we always
			// launch the editor if one is attached
			displayEditorForItemAtPosition(position);
			break;
		}
		case CHECKBOX_CELL_ID : {
			// this cell can't have any editor. We just add its selection state
			selectAnswer(uid);
			break;
		}
		case CHECKBOX_TEXTFIELD_CELL_ID : {
			// an already selected cell gets unselected, unless we are in a singlechoice case
			// (singlechoice implies only one cell in the list can be selected at any time)
			if (!(surveyQuestionType == SurveyQuestionType.singlechoice) &&
					selectedAnswers.contains(uid)) {
				selectedAnswers.remove(uid);
				// The payload is dropped with the selection, so the form count and userAnswers
				// stay consistent.
				surveyAnswerPayload.remove(uid);
				updateValidateButton();
				notifyDataSetChanged();
				break;
			}
			// otherwise its editor is launched
			displayEditorForItemAtPosition(position);
			break;
		}
		}

	}


	private void selectAnswer(String uid) {
		switch (surveyQuestionType) {
		case multichoices : {
			if (selectedAnswers.contains(uid)) {
				selectedAnswers.remove(uid);
			} else {
				selectedAnswers.add(uid);
			}
			break;
		}
		case singlechoice : {
			if (!selectedAnswers.contains(uid)) {
				// Payloads of the replaced uid stay in surveyAnswerPayload. They are never
				// returned, because userAnswers only walks selectedAnswers.
				selectedAnswers.clear();
				selectedAnswers.add(uid);
			}
			break;
		}
		// in form mode, a cell stays selected once it has been filled
		case form : {
			if (!selectedAnswers.contains(uid)) {
				selectedAnswers.add(uid);
			}
			break;
		}
		}

		// Redraws the checkmarks and then updates the button, for every question type.
		notifyDataSetChanged();
		updateValidateButton();
	}

	private void displayEditorForItemAtPosition(int position) {
		// lets see which editor is linked to the item
		Map<String, String> cellData = answers.get(position);
		Intent intent;
		// Cells that open an editor must have an "editor" entry. Any value other than
		// "textfieldEditor" opens the list editor, which treats editorData as a raw resource name.
		if (cellData.get(EDITOR_KEY).equals("textfieldEditor")) {
			intent = new Intent(activity, SurveyQuestionTextEditorActivity.class);
		} else {
			// this is the generic list-based editor
			intent = new Intent(activity, SurveyQuestionListEditorActivity.class);
			intent.putExtra(SurveyQuestionEditorConsts.EDITOR_DATA_KEY, cellData.get(EDITOR_DATA_KEY));
		}

		String uid = cellData.get(UID_KEY);
		intent.putExtra(SurveyQuestionEditorConsts.UID_KEY, uid);
		intent.putExtra(SurveyQuestionEditorConsts.CAPTION_KEY, cellData.get(CAPTION_KEY));
		// if the user has previously entered some payload for this cell
		// we send it too to the editor
		String payload = surveyAnswerPayload.get(uid);
		// Only sent when present; the list editor hides its validate button when no payload
		// arrives.
		if (payload != null) {
			intent.putExtra(SurveyQuestionEditorConsts.PAYLOAD_KEY, payload);
		}
		// Started from the activity, so the result reaches
		// SurveyQuestionActivity.onActivityResult. That method hands uid and payload back through
		// addUserPayload.
		activity.startActivityForResult(intent,
				SurveyQuestionEditorConsts.SURVEY_EDITOR_RESPONSE_CODE);
	}

	private void updateValidateButton() {
		if (surveyQuestionType == SurveyQuestionType.form) {
			// in this case, we should have have as many indirect response (given through an editor)
			// than answers in the current question
			// TODO : count only cells which HAVE an editor
			if (surveyAnswerPayload.size() != answers.size()) {
				activity.findViewById(R.id.btValidate).setVisibility(View.GONE);
			} else {
				activity.findViewById(R.id.btValidate).setVisibility(View.VISIBLE);
			}
		} else {
			// in all the other cases we just wants one answer to validate the button
			if (selectedAnswers.size() == 0) {
				activity.findViewById(R.id.btValidate).setVisibility(View.GONE);
			} else {
				activity.findViewById(R.id.btValidate).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds new maps on every call. The payload key is added only for uids that have a payload.
	 */
	public List<Map<String, String>> userAnswers() {
		List<Map<String, String>> res = new LinkedList<Map<String, String>>();
		for (String uid : selectedAnswers) {
			Map<String, String> answer = new HashMap<String, String>();
			answer.put(UID_KEY, uid);
			// maybe there is some payload too
			String payload = surveyAnswerPayload.get(uid);
			if (payload != null) {
				answer.put(SurveyQuestionEditorConsts.PAYLOAD_KEY, payload);
			}
			res.add(answer);
		}

		return res;
	}

	public void addUserPayload(String uid, String payload) {
		// Stored before selectAnswer, so its updateValidateButton already counts this payload in
		// form mode.
		surveyAnswerPayload.put(uid, payload);
		// we automatically sets the selected state to true for this
		// cell; an edited cell that is already selected stays selected
		if (!selectedAnswers.contains(uid)) {
			selectAnswer(uid);
		} else {
			notifyDataSetChanged();
			updateValidateButton();
		}
	}
}
