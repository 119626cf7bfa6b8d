/*
 * Models a nomenclature row, built from a cursor by the SQLObject constructor, mirroring Checklist
 * with column constants for MiqeBDD's queries.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Nomenclature extends SQLObject {

	public static final String COL_ACTIVE_NAME = "active";
	public static final String COL_NAME_NAME = "name";
	public static final String COL_ORDER_NAME = "position";
	public static final String COL_NOMENCLATURE_DESCRIPTION_NAME = "nomenclatureDescription";

	private boolean active;
	private String name;
	private String nomenclatureDescription;
	private int order;
	private List<NomenclatureItem> items;

	public Nomenclature(Cursor cursor) {
		super(cursor);
	}

	public List<NomenclatureItem> sortedItems() {
		// Copies the items before sorting them by position with NomenclatureItem's comparator, so
		// the stored list keeps its order.
		List<NomenclatureItem> _items = new LinkedList<NomenclatureItem>(items);
		Collections.sort(_items, NomenclatureItem.comparator());
		return _items;
	}

	public static String getTableName() {
		return "Nomenclature";
	}

}
