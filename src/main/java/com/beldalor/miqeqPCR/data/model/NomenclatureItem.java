/*
 * Models one nomenclature item row, built from a cursor by the SQLObject constructor. Its
 * constants name the columns MiqeBDD reads, including uid, essential, position and the owning
 * nomenclature ID.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Comparator;

public class NomenclatureItem extends SQLObject {

	public static final String COL_UID_NAME = "uid";
	public static final String COL_NAME_NAME = "name";
	public static final String COL_RNA_ONLY_NAME = "RNAOnly";
	public static final String COL_NOMENCLATURE_ID_NAME = "nomenclatureID";
	public static final String COL_ACTIVE_NAME = "active";
	public static final String COL_ESSENTIAL_NAME = "essential";
	public static final String COL_ORDER_NAME = "position";

	private String name;
	private boolean RNAOnly;
	private Nomenclature nomenclature;
	private boolean active;
	private boolean essential;
	private int order;
	static Comparator<NomenclatureItem> comparator = new Comparator<NomenclatureItem>() {
		@Override
		public int compare(NomenclatureItem item1, NomenclatureItem item2) {
			// Integer.compare sorts ascending by order without subtraction overflow; equal
			// positions return 0, and Collections.sort is stable, so such items keep their
			// existing relative order.
			return Integer.compare(item1.order, item2.order);
		}
	};

	public NomenclatureItem(Cursor cursor) {
		super(cursor);
	}

	/** Returns nomenclature items comparator */
	public static final Comparator<NomenclatureItem> comparator() {
		return comparator;
	}

	public int getOrder() {
		return order;
	}

	public static String getTableName() {
		return "NomenclatureItem";
	}

}
