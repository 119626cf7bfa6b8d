/*
 * Loads one project checklist item from its ProjectChecklistItem row. It adds the name, essential
 * and allowsDeactivated flags from its ChecklistItem row and the opened flag of the owning
 * Project. It then follows the ProjectChecklistItemXProjectChecklistItem table to load the items
 * this one excludes, sharing one id-to-object map so each linked item is built once and cycles
 * stop. toggleItem, toggleExcluded and toggleDeactivated flip a flag in memory and write it with a
 * new updateDate; toggleItem also flips excluded on each linked item inside one transaction. None
 * of them recomputes the parent counts, which ProjectChecklist.refreshProjectChecklistStatus
 * derives from these rows.
 */
package com.beldalor.miqeqPCR.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectChecklistItem extends SQLObject {

    // Table
    public static final String COL_PROJECT_CHECKLIST_ID_NAME = "projectChecklistID";
    public static final String COL_CHECKLIST_ITEM_ID_NAME = "checklistItemID";
    public static final String COL_CHECKED_NAME = "checked";
    /**
     * As in ProjectChecklist, the order field maps to the position column.
     */
    public static final String COL_ORDER_NAME = "position";
    public static final String COL_EXCLUDED_NAME = "excluded";
    public static final String COL_DEACTIVATED_NAME = "deactivated";
    public static final String COL_UPDATE_DATE_NAME = "updateDate";

    private ProjectChecklist projectChecklist;
    private ChecklistItem checklistItem;
    // exclusivesChecklistItems could be "null", don't perform operation on it without null test
    private List<ProjectChecklistItem> exclusivesChecklistItems = null;
    private int projectChecklistID;
    private int checklistItemID;
    private boolean checked;
    private int order;
    private boolean excluded;
    private boolean deactivated;
    private Date updateDate;

    // Overloaded attribute of ChecklistItem
    private boolean essential;
    private String name;
    private boolean allowsDeactivated;

    // flag about parent Project
    private boolean projectOpened;

    /**
     * Starts a fresh map, so objects are shared only among items reached from this one, not with
     * other loads.
     */
    public ProjectChecklistItem(Cursor c) {
        super(c);
        configureItem(c);
        buildExclusiveItems(new HashMap<Integer, ProjectChecklistItem>());
    }

    /**
     * Used for linked items during buildExclusiveItems; it passes the map along so an item already
     * built is reused instead of reloaded.
     */
    private ProjectChecklistItem(Cursor c, Map<Integer, ProjectChecklistItem> mapItems) {
        super(c);
        configureItem(c);
        buildExclusiveItems(mapItems);
    }

    /**
     * The cursor must sit on a full ProjectChecklistItem row. Besides reading its columns, two
     * extra queries run per item: one against ChecklistItem and one joining ProjectChecklist to
     * Project.
     */
    private void configureItem(Cursor c) {
        setChecked(c.getInt(c.getColumnIndex(COL_CHECKED_NAME)) == 1);
        order = c.getInt(c.getColumnIndex(COL_ORDER_NAME));
        excluded = c.getInt(c.getColumnIndex(COL_EXCLUDED_NAME)) == 1;
        deactivated = c.getInt(c.getColumnIndex(COL_DEACTIVATED_NAME)) == 1;
        // Stays null for an item never toggled, whose updateDate column is empty.
        updateDate = c.isNull(c.getColumnIndex(COL_UPDATE_DATE_NAME)) ? null : new Date(c.getLong(c.getColumnIndex(COL_UPDATE_DATE_NAME)));
        projectChecklistID = c.getInt(c.getColumnIndex(COL_PROJECT_CHECKLIST_ID_NAME));
        setChecklistItemID(c.getInt(c.getColumnIndex(COL_CHECKLIST_ITEM_ID_NAME)));
        // Each lookup reads column 0 of the first row, so the ChecklistItem row and the owning
        // Project row must exist.
        String[] args = new String[] {c.getString(c.getColumnIndex(COL_CHECKLIST_ITEM_ID_NAME))};
        Cursor cursor = MiqeBDD.sharedInstance().getDB().rawQuery("SELECT ChecklistItem.name, ChecklistItem.essential, ChecklistItem.allowsDeactivated FROM ChecklistItem WHERE ChecklistItem._id = ?", args);
        cursor.moveToFirst();
        name = cursor.getString(0);
        essential = cursor.getInt(1) == 1;
        allowsDeactivated = cursor.getInt(2) == 1;
        cursor.close();
        args = new String[] {Integer.toString(projectChecklistID)};
        // Joins through projectID of the parent ProjectChecklist to read whether its Project is
        // opened.
        cursor = MiqeBDD.sharedInstance().getDB().rawQuery("SELECT Project.opened FROM ProjectChecklist, Project WHERE ProjectChecklist._id = ? AND Project._id = ProjectChecklist.projectID", args);
        cursor.moveToFirst();
        this.projectOpened = cursor.getInt(0) == 1;
        cursor.close();
    }

    private void buildExclusiveItems(Map<Integer, ProjectChecklistItem> mapItems) {
        // Links are read in one direction only: rows where this item is projectChecklistItem1ID
        // give the linked ids in projectChecklistItem2ID.
        String[] args = new String[] {Integer.toString(getId())};
        Cursor cursor = MiqeBDD.sharedInstance().getDB().rawQuery("SELECT ProjectChecklistItemXProjectChecklistItem.projectChecklistItem2ID FROM ProjectChecklistItemXProjectChecklistItem WHERE ProjectChecklistItemXProjectChecklistItem.projectChecklistItem1ID = ?", args);
        cursor.moveToFirst();

        // Registering this item before loading its links is what ends recursion: if A links B and
        // B links A, loading B finds A in the map and reuses it.
        mapItems.put(getId(), this);
        // With no link rows the list is never created and stays null rather than empty.
        if (cursor.getCount() > 0) {
            exclusivesChecklistItems = new LinkedList<ProjectChecklistItem>();
            while (!cursor.isAfterLast()) {
                int tmpId = cursor.getInt(0);
                ProjectChecklistItem item = mapItems.get(tmpId);
                if (item == null) {
                    // Loads the full linked row and builds it through the private constructor,
                    // which in turn follows that item's own links with the same map.
                    Cursor tmpCursor = MiqeBDD.sharedInstance().getDB().query(getTableName(), null, "_id = " + tmpId, null, null, null, null);
                    tmpCursor.moveToFirst();
                    item = new ProjectChecklistItem(tmpCursor, mapItems);
                    mapItems.put(item.getId(), item);
                    tmpCursor.close();
                }
                exclusivesChecklistItems.add(item);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Check or uncheck the item and reevaluate its exclusive items in consequence
     */
    public void toggleItem() {
        // The in-memory flag flips first and the written value follows it; booleans are stored as
        // 1 or 0, matching the == 1 reads in configureItem.
        checked = !checked;
        String args[] = new String[] {Integer.toString(getId())};
        ContentValues values = new ContentValues();
        values.put(COL_CHECKED_NAME, checked);
        values.put(COL_UPDATE_DATE_NAME, new Date().getTime());
        SQLiteDatabase db = MiqeBDD.sharedInstance().getDB();
        try {
            // The linked items' updates run on the same shared database inside this transaction,
            // so the checked change and the exclusion changes commit together, or are all rolled
            // back on an exception.
            db.beginTransaction();
            db.update(getTableName(), values, getTableName() + "._id = ?", args);
            if (exclusivesChecklistItems != null) {
                for (ProjectChecklistItem item : exclusivesChecklistItems) {
                    // Flips rather than sets: checking A moves a linked item B from included to
                    // excluded, and unchecking A moves B back, as long as nothing else toggled B
                    // in between.
                    item.toggleExcluded();
                }
            }
            db.setTransactionSuccessful();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Exclude or include the current item and update DB
     */
    public void toggleExcluded() {
        // Excluded rows are left out of every count in refreshProjectChecklistStatus, so this
        // changes the parent's progress once that refresh runs.
        excluded = !excluded;
        String[] args = new String[] {Integer.toString(getId())};
        ContentValues values = new ContentValues();
        values.put(COL_EXCLUDED_NAME, excluded);
        values.put(COL_UPDATE_DATE_NAME, new Date().getTime());
        MiqeBDD.sharedInstance().getDB().update(getTableName(), values, getTableName() + "._id = ?", args);
    }

    /**
     * Set deactivated or activated the current item and update DB
     */
    public void toggleDeactivated() {
        // Deactivated rows are likewise left out of those counts.
        deactivated = !deactivated;
        String[] args = new String[] {Integer.toString(getId())};
        ContentValues values = new ContentValues();
        values.put(COL_DEACTIVATED_NAME, deactivated);
        values.put(COL_UPDATE_DATE_NAME, new Date().getTime());
        MiqeBDD.sharedInstance().getDB().update(getTableName(), values, getTableName() + "._id = ?", args);
    }

    public static String getTableName() {
        return "ProjectChecklistItem";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isDeactivated() {
        return deactivated;
    }

    public void setDeactivated(boolean deactivated) {
        this.deactivated = deactivated;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public ProjectChecklist getProjectChecklist() {
        return projectChecklist;
    }

    public void setProjectChecklist(ProjectChecklist projectChecklist) {
        this.projectChecklist = projectChecklist;
    }

    public ChecklistItem getChecklistItem() {
        return checklistItem;
    }

    public void setChecklistItem(ChecklistItem checklistItem) {
        this.checklistItem = checklistItem;
    }

    public List<ProjectChecklistItem> getExclusivesChecklistItems() {
        return exclusivesChecklistItems;
    }

    public void setExclusivesChecklistItems(List<ProjectChecklistItem> exclusivesChecklistItems) {
        this.exclusivesChecklistItems = exclusivesChecklistItems;
    }

    public int getProjectChecklistID() {
        return projectChecklistID;
    }

    public void setProjectChecklistID(int projectChecklistID) {
        this.projectChecklistID = projectChecklistID;
    }

    public boolean isEssential() {
        return essential;
    }

    public void setEssential(boolean essential) {
        this.essential = essential;
    }

    public boolean isAllowsDeactivated() {
        return allowsDeactivated;
    }

    public void setAllowsDeactivated(boolean allowsDeactivated) {
        this.allowsDeactivated = allowsDeactivated;
    }

    /**
     * Read once at load time from the Project row; later changes to the project's opened flag do
     * not reach an already loaded item.
     */
    public boolean isProjectOpened() {
        return projectOpened;
    }

    public void setProjectOpened(boolean projectOpened) {
        this.projectOpened = projectOpened;
    }

    public int getChecklistItemID() {
        return checklistItemID;
    }

    public void setChecklistItemID(int checklistItemID) {
        this.checklistItemID = checklistItemID;
    }

}
