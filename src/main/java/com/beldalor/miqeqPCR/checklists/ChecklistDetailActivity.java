package com.beldalor.miqeqPCR.checklists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;

/**
 * Checklist of one project. A tap toggles an item. A long press highlights the cell and asks
 * whether to activate or deactivate it.
 */
public class ChecklistDetailActivity extends ChecklistActivity {
	
	/**
	 * Extra tag for the id of the project checklist.
	 */
	public static final String PROJECT_CHECKLIST_ID = "projectChecklistID";
	
	/**
	 * Extra tag for the name of the project checklist.
	 */
	public static final String PROJECT_CHECKLIST_NAME = "projectChecklistName";
	
	
	/**
	 * Holder for the current selected view (selected for the long press dialog box) so we can revert it 
	 * after the user sees the dialog (uncheck / check). 
	 */
	private View lastSelectedView = null;
	
	/**
	 * Holder for the colors of the last selected view. Used to revert the change after deselecting the view
	 */
	private ColorStateList lastSelectedViewColors = null;
	
	/**
	 * Holder for the checkbox drawable. Used to revert the change after deselecting the view
	 */
	private Drawable lastSelectedViewCheckboxDrawable = null;
	
	/**
	 * Holder for the last selected item.
	 */
	private ProjectChecklistItem lastSelectedProjectChecklistItem = null;
	
	
	//system method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getIntent().getStringExtra(PROJECT_CHECKLIST_NAME));
		
		
		// A missing extra gives list id 0.
		ListAdapter adapter = new ChecklistDetailAdapter(this, R.layout.checklist_cell, getIntent().getIntExtra(PROJECT_CHECKLIST_ID, 0));
			
		
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//if it's the header or footer
				if (id < 0) {
					return;
				}
				
				ProjectChecklistItem checklistItem = ((ProjectChecklistItem)getListView().getItemAtPosition(position));
				
				// Deactivated items and items of a closed project cannot be toggled.
				if (!checklistItem.isDeactivated() && checklistItem.isProjectOpened()) {
									
					checklistItem.toggleItem();
						
						
					checklistUpdated();
				}
			}
		});
		
		
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//if it's the header or footer
				if (getListAdapter().getItemId(position) < 0) {
					return false;
				}
				
				ProjectChecklistItem checklistItem = ((ProjectChecklistItem)getListAdapter().getItem(position));
				// Long press only applies to items that allow deactivation in an opened project.
				// Returning false leaves the event unhandled.
				if(!checklistItem.isAllowsDeactivated() || !checklistItem.isProjectOpened()) {
					return false;
				}
				
				
				TextView title = (TextView) view.findViewById(R.id.title);
				ImageView checkmark = (ImageView) view.findViewById(R.id.checkboxImage);
				LinearLayout content = (LinearLayout) view.findViewById(R.id.cellContent);
				
				//save the last selected view
				lastSelectedViewColors = title.getTextColors();
				lastSelectedViewCheckboxDrawable = checkmark.getDrawable();
				lastSelectedView = view;
				lastSelectedProjectChecklistItem = checklistItem;
				
				title.setTextColor(Color.WHITE);
				checkmark.setImageResource(checklistItem.isChecked() ? R.drawable.checkbox_checked_white : R.drawable.checkbox_unchecked_white);
				
				// The pressed background is not saved. deselectCurrentItem resets it to
				// bg_cell_checklist.
				content.setBackgroundResource(R.drawable.details_cell_background_pressed);
				
				//we selected the cell; create the dialog box
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ChecklistDetailActivity.this);
				alertDialog.setTitle(R.string.Globals_info);
				
				
				if (checklistItem.isDeactivated()) {
					alertDialog.setMessage(R.string.ReferencesChecklistDetailActivity_activateItem_message);
				} else {
					alertDialog.setMessage(R.string.ReferencesChecklistDetailActivity_deactivateItem_message);	
				}
				
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);
				
				alertDialog.setPositiveButton(R.string.Globals_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses the stored item. checklistUpdated reloads the data before the cell
						// is restored.
						lastSelectedProjectChecklistItem.toggleDeactivated();
						
						checklistUpdated();
						
						deselectCurrentItem();
					}
				});
				
				alertDialog.setNegativeButton(R.string.Globals_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deselectCurrentItem();
					}
				});
				
				// Back key or a tap outside the dialog restores the cell as No does.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						deselectCurrentItem();
					}
				});
				
				alertDialog.show();
				return true;
			}		
		});
	}
	
	
	/**
	 * Revert the lastSelectedView to it's normal state.
	 */
	private void deselectCurrentItem() {
		TextView title = (TextView) lastSelectedView.findViewById(R.id.title);
		ImageView checkmark = (ImageView) lastSelectedView.findViewById(R.id.checkboxImage);
		LinearLayout content = (LinearLayout) lastSelectedView.findViewById(R.id.cellContent);
		
		title.setTextColor(lastSelectedViewColors);
		checkmark.setImageDrawable(lastSelectedViewCheckboxDrawable);
		
		content.setBackgroundResource(R.drawable.bg_cell_checklist);
		
		
		lastSelectedViewColors = null;
		lastSelectedViewCheckboxDrawable = null;
		lastSelectedProjectChecklistItem = null;
		lastSelectedView = null;
	}
	

	//system method
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the references to the held view, drawable and item.
		this.lastSelectedProjectChecklistItem = null;
		this.lastSelectedViewCheckboxDrawable = null;
		this.lastSelectedViewColors = null;
		this.lastSelectedView = null;
	}
	
}
