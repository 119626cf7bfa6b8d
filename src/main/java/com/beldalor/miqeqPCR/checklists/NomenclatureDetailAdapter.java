package com.beldalor.miqeqPCR.checklists;

import android.content.Context;
import android.view.View;

import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem;

/**
 * Project nomenclature items for listID, loaded in the constructor.
 */
public class NomenclatureDetailAdapter extends ChecklistAdapter {
	
	public NomenclatureDetailAdapter(Context context, int layoutID, int listID) {
		super(context, layoutID, listID);
		
		//load the items for the first time
		this.refreshData();
		this.count = items.size() + 2;
	}

	
	protected void configureItem(int pos, View inView) {
		ProjectNomenclatureItem item = ((ProjectNomenclatureItem)getItem(pos));
		
		// Essential items get the red checkmark; never deactivated, and with the normal title
		// colour.
		configureItemTitleAndCheckmark(item.getName(), item.isChecked(), item.isEssential(), false, false, inView);
	}

	
	protected long computeItemID(int pos) {
		// Row id is the item's getId. Header and footer never reach this.
		return ((ProjectNomenclatureItem)getItem(pos)).getId();
	}

	
	public void handleRefreshData() {
		items = MiqeBDD.sharedInstance().getProjectNomenclatureItemsObjects(listID);
	}
	
}
