package com.beldalor.miqeqPCR.checklists;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem;

/**
 * Project nomenclature list. Tap toggles only; there is no long press or deactivation here.
 */
public class NomenclatureDetailActivity extends ChecklistActivity {

	/**
	 * Extra tag for the id of the project nomenclature.
	 */
	public static final String PROJECT_NOMENCLATURE_ID = "projectNomenclatureID";
	
	
	/**
	 * Extra tag for the name of the project nomenclature.
	 */
	public static final String PROJECT_NOMENCLATURE_NAME = "projectNomenclatureName";
	
	
	//system method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getIntent().getStringExtra(PROJECT_NOMENCLATURE_NAME));
		
		ListAdapter adapter;
		// A missing extra gives list id 0.
		adapter = new NomenclatureDetailAdapter(this, R.layout.checklist_cell, getIntent().getIntExtra(PROJECT_NOMENCLATURE_ID, 0));
		
		
		setListAdapter(adapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//if it's the header or footer
				if (id < 0) {
					return;
				}
				
				//update the checkbox image and set the item as being checked/unchecked
				ProjectNomenclatureItem nomenclatureItem = ((ProjectNomenclatureItem)getListView().getItemAtPosition(position));
				
				// Only toggled while the project is opened. There is no deactivated check, because
				// these items are always drawn as active.
				if (nomenclatureItem.isProjectOpened()) {
					nomenclatureItem.toggleItem();
					
					checklistUpdated();
				}
			}
		});
	}
	
}
