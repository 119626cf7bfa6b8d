/*
 * Models a checklist row, built from a cursor by the SQLObject constructor. Its column-name
 * constants are the ones MiqeBDD's queries use. Checklists and their items sort by their order
 * field through shared comparators.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Checklist extends SQLObject {

	public static final String COL_ACTIVE_NAME = "active";
	public static final String COL_NAME_NAME = "name";
	public static final String COL_ORDER_NAME = "position";
	public static final String COL_CHECKLIST_DESCRIPTION_NAME = "checklistDescription";

	private boolean active;
	private String name;
	static Comparator<Checklist> comparator = new Comparator<Checklist>() {
		@Override
		public int compare(Checklist item1, Checklist item2) {
			// Integer.compare gives ascending order by position without the overflow a plain
			// subtraction could hit with extreme values.
			return Integer.compare(item1.order, item2.order);
		}
	};

	private String checklistDescription;
	private int order;
	private List<ChecklistItem> items;

	public Checklist(Cursor cursor) {
		super(cursor);
	}

	public void addChecklistItem(ChecklistItem item) {
		items.add(item);
	}

	public void removeChecklistItem(ChecklistItem item) {
		items.remove(item);
	}

	public List<ChecklistItem> sortedItems() {
		// Sorting a copy leaves the stored items list in its original order.
		List<ChecklistItem> _items = new LinkedList<ChecklistItem>(items);
		Collections.sort(_items, ChecklistItem.comparator());
		return _items;
	}

	public static final Comparator<Checklist> comparator() {
		return comparator;
	}

	public int getOrder() {
		return order;
	}

	public static String getTableName() {
		return "Checklist";
	}
}
