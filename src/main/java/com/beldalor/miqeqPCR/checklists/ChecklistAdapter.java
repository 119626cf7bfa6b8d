/*
 * Exposes a list of checklist rows framed by a header at position 0 and a footer at position
 * count-1, so row position p maps to items.get(p-1). Subclasses fill items from the database in
 * handleRefreshData, set up each row in configureItem and give row ids in computeItemID.
 * refreshData must run before the list is shown, since count stays 0 until it does.
 */
package com.beldalor.miqeqPCR.checklists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.R;

import java.util.List;

public abstract class ChecklistAdapter extends BaseAdapter {
	
	/**
	 * Total row count including header and footer; for 3 items it is 5, with items at positions 1
	 * to 3 and the footer at 4.
	 */
	protected int count;
	protected int listID;
	protected List<? extends Object> items;
	
	private Context context;
	
	private int layout;
	
	
	//constructor
	public ChecklistAdapter(Context context, int layoutID, int listID) {
		super();
		
		this.layout = layoutID;
		this.context = context; 
		this.listID = listID;
	}
		
		
	//system method
	public int getCount() {
		return count;
	}
	
	//is called with position=0 (list header) and position=count-1 (list footer)
	public Object getItem(int position) {
		//return null for the nomenclature header and footer views
		return ((position==0)||(position==getCount()-1)) ? null : items.get(position-1);
	}

	
	/**
	 * Header and footer get the negative ids -1 and -2, which the click handlers test with id < 0
	 * to ignore them.
	 */
	public long getItemId(int position) {
		if (position == 0) 					return -1;
		if (position == getCount() - 1) 	return -2;
		
		return this.computeItemID(position);
	}
	
	
	public View getView(int pos, View inView, ViewGroup parent) {
		View v = inView;
		
		//if it's the first item in the list, create the header
		if (pos == 0) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.checklist_header, null);
		}
		else if (pos == getCount() - 1) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.checklist_footer, null);
		}
		else {
			// A recycled view is kept only when its id matches the item cell; header and footer
			// views fail this check, so they are never reused as item rows.
			if((v != null)&&(v.getId() == R.id.projectDetailCellID)) {
				//View already created; no need for a new one
			} else  {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(this.layout, null);
			}
			
			//configure the view properties
			this.configureItem(pos, v);
		}
		return v;
	}
	
	
	protected abstract void configureItem(int pos, View inView);
	
	
	
	
	protected void configureItemTitleAndCheckmark(String title, boolean isChecked, boolean isEssential, boolean isDeactivated, boolean allowsDeactivated, View v) {
		TextView txtTitle = (TextView) v.findViewById(R.id.title);
		ImageView imgCheckbox = (ImageView) v.findViewById(R.id.checkboxImage);
		
		txtTitle.setText(title);
		// Rows that allow deactivation take the subtitle colour, others the title colour.
		if(allowsDeactivated) {
			txtTitle.setTextColor(context.getResources().getColorStateList(R.color.text_color_cell_subtitle));
		} else {
			txtTitle.setTextColor(context.getResources().getColorStateList(R.color.text_color_cell_title));
		}
		
		// INVISIBLE hides the checkbox but keeps its space in the layout.
		if (isDeactivated) {
			imgCheckbox.setVisibility(View.INVISIBLE);
			
		} else {
			imgCheckbox.setVisibility(View.VISIBLE);
			int resID = 0;
			if (isEssential) {
				resID = isChecked ? R.drawable.checkmark_red_checked : R.drawable.checkmark_red;
			} else {
				resID = isChecked ? R.drawable.checkmark_black_checked : R.drawable.checkmark_black;
			}
			
			ImageView checkboxImage = (ImageView) v.findViewById(R.id.checkboxImage);
			
			checkboxImage.setImageDrawable(context.getResources().getDrawable(resID));
		}
	}

	
	protected abstract long computeItemID(int pos);

	
	/**
	 * The subclass reloads items first, so the count recalculated here matches the new list.
	 */
	public void refreshData() {
		this.handleRefreshData();
		count = items.size() + 2;
	}
	
	
	protected abstract void handleRefreshData();
}
