/*
 * Names the pairing table whose rows link two checklist item IDs;
 * MiqeBDD.getExclusiveChecklistItems reads both columns.
 */
package com.beldalor.miqeqPCR.data.model;

import com.beldalor.miqeqPCR.data.SQLObject;

public class ChecklistItemXChecklistItem extends SQLObject {
	public static final String COL_CHECKLIST_ITEM_1_ID_NAME = "checklistItem1ID";
	public static final String COL_CHECKLIST_ITEM_2_ID_NAME = "checklistItem2ID";

	public static String getTableName() {
		return "ChecklistItemXChecklistItem";
	}
}
