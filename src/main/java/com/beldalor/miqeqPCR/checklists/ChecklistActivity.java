package com.beldalor.miqeqPCR.checklists;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.beldalor.miqeqPCR.R;

/**
 * Base for checklist screens. The result is always RESULT_OK, carrying a CHECKLIST_UPDATED flag
 * for the caller.
 */
public class ChecklistActivity extends ListActivity {
	
	/**
	 * Request code with which either the ChecklistDetailActivity or NomenclatureDetailActivity is started.
	 */
	public static final int CHECKLIST_RESPONSE_CODE = 20;
	
	/**
	 * 	Value of this key in the result intent is true if the checklist was updated.
	 */
	public static final String CHECKLIST_UPDATED = "checklistUpdated";
	
	//system method

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.checklist_detail);
		
		//initialize the result intent with the default values
		Intent resultIntent = new Intent();
		// Default result, so leaving without changes reports false.
		resultIntent.putExtra(CHECKLIST_UPDATED, false);
		setResult(RESULT_OK, resultIntent);
	}
	
	/**
	 * The list adapter must be a ChecklistAdapter. Nothing resets the flag, so once true it stays
	 * true for this activity.
	 */
	protected void checklistUpdated() {
		//we updated the checklist - we should refresh the UI
		ChecklistAdapter adapter = (ChecklistAdapter) this.getListAdapter();
		adapter.refreshData();
		adapter.notifyDataSetChanged();
		
		//set the result intent to report the update
		Intent resultIntent = new Intent();
		resultIntent.putExtra(CHECKLIST_UPDATED, true);
		setResult(RESULT_OK, resultIntent);
	}
}
