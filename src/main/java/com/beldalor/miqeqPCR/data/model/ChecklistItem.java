/*
 * Models one checklist item row, built from a cursor by the SQLObject constructor. Its constants
 * name the columns MiqeBDD reads, such as uid, essential, position and the owning checklist ID. A
 * single static comparator orders items by position and is used by Checklist.sortedItems.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Comparator;
import java.util.List;

public class ChecklistItem extends SQLObject {

	public static final String COL_UID_NAME = "uid";
	public static final String COL_NAME_NAME = "name";
	public static final String COL_RNA_ONLY_NAME = "RNAOnly";
	public static final String COL_CHECKLIST_ID_NAME = "checklistID";
	public static final String COL_ACTIVE_NAME = "active";
	public static final String COL_ESSENTIAL_NAME = "essential";
	public static final String COL_ORDER_NAME = "position";
	public static final String COL_ALLOWS_DEACTIVATED_NAME = "allowsDeactivated";

	private String name;
	private boolean RNAOnly;
	private Checklist checklist;
	private boolean active;
	private boolean essential;
	private int order;
	private boolean allowsDeactivated;
	private List<ChecklistItem> exclusivesChecklistItems;
	static Comparator<ChecklistItem> comparator = new Comparator<ChecklistItem>() {
		@Override
		public int compare(ChecklistItem item1, ChecklistItem item2) {
			// Sorts ascending by order, so an item at position 2 comes before one at position 5;
			// equal positions compare as equal.
			return Integer.compare(item1.order, item2.order);
		}
	};

	public ChecklistItem(Cursor cursor) {
		super(cursor);
	}

	/** Returns checklist items comparator */
	public static final Comparator<ChecklistItem> comparator() {
		return comparator;
	}

	public static String getTableName() {
		return "ChecklistItem";
	}

}
