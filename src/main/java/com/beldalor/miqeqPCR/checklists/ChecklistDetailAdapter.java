/*
 * Fills the shared checklist adapter with the project checklist items of listID from the database.
 * It loads them once on construction and each time refreshData runs. Row ids are the item ids, and
 * each row's deactivation state comes from the item.
 */
package com.beldalor.miqeqPCR.checklists;

import android.content.Context;
import android.view.View;

import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;

public class ChecklistDetailAdapter extends ChecklistAdapter {
	
	public ChecklistDetailAdapter(Context context, int layoutID, int listID) {
		super(context, layoutID, listID);
		
		//load the items for the first time
		this.refreshData();
	}

	
	protected void configureItem(int pos, View inView) {
		ProjectChecklistItem item = ((ProjectChecklistItem)getItem(pos));
		
		configureItemTitleAndCheckmark(item.getName(), item.isChecked(), item.isEssential(), item.isDeactivated(), item.isAllowsDeactivated(), inView);
	}

	
	protected long computeItemID(int pos) {
		return ((ProjectChecklistItem)getItem(pos)).getId();
	}

	
	public void handleRefreshData() {
		items = MiqeBDD.sharedInstance().getProjectChecklistItemsObjects(listID);
	}
	
}
