/*
 * Draws each answer string as a row with a check image. The row equal to currentUserAnswer gets
 * the black checked image and the others get the gray one. The activity owns the selection and
 * calls setCurrentUserAnswer before notifyDataSetChanged.
 */
package com.beldalor.miqeqPCR.survey.editors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;

import java.util.List;

public class SurveyQuestionListEditorActivityAdapter extends BaseAdapter {

	private List<String> answers;
	private Activity activity;
	private String currentUserAnswer;

	public SurveyQuestionListEditorActivityAdapter(Activity activity, List<String> answers,
			String currentUserAnswer) {
		this.activity = activity;
		// The list is kept by reference, so it shows the same strings the activity filled during
		// parsing.
		this.answers = answers;
		this.currentUserAnswer = currentUserAnswer;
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
		// Every row reports id 0, and the activity relies on the clicked position, not the id.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int pos, View inView, ViewGroup parent) {
		View v = inView;
	    // A recycled row is reused as is; its title and image are both reset below, so no state
	    // carries over.
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.survey_question_list_editor_activity_cell, null);
	    }
	    String answer = answers.get(pos);
	    ((TextView)v.findViewById(R.id.title)).setText(answer);
	    ImageView checkboxImage = (ImageView)v.findViewById(R.id.checkboxImage);
	    // A null currentUserAnswer leaves every row gray, and duplicate strings would all show
	    // checked.
	    if (answer.equals(currentUserAnswer)) {
	    	// this one is selected
	    	checkboxImage.setImageResource(R.drawable.checkmark_black_checked);
	    } else {
	    	// this one isn't selected
	    	checkboxImage.setImageResource(R.drawable.checkmark_gray);
	    }

	    return v;
	}


	public void setCurrentUserAnswer(String payload) {
		currentUserAnswer = payload;
	}

}
