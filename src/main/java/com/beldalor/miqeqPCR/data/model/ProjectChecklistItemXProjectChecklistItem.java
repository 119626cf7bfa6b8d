/*
 * Names the link table that pairs two ProjectChecklistItem ids; ProjectChecklistItem reads it from
 * item 1 to item 2 to find the items whose excluded flag toggleItem flips.
 */
package com.beldalor.miqeqPCR.data.model;

import com.beldalor.miqeqPCR.data.SQLObject;

public class ProjectChecklistItemXProjectChecklistItem extends SQLObject {

    // Table
    public static final String COL_PROJECT_CHECKLIST_ITEM_1_ID_NAME = "projectChecklistItem1ID";
    public static final String COL_PROJECT_CHECKLIST_ITEM_2_ID_NAME = "projectChecklistItem2ID";

    public static String getTableName() {
        return "ProjectChecklistItemXProjectChecklistItem";
    }

}
