/*
 * Models one checklist attached to a project, loaded from a ProjectChecklist row plus its name
 * from the matching Checklist row. Completion figures live in the database.
 * refreshProjectChecklistStatus counts the linked ProjectChecklistItem rows and writes counts,
 * progress and the all-essential flag back to the row. refreshProgress then copies progress and
 * that flag into an already loaded object. Call the static refresh before refreshProgress, or the
 * object reads the previously stored values. Both work on the shared MiqeBDD database.
 */
package com.beldalor.miqeqPCR.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProjectChecklist extends SQLObject {

    /**
     * Set once in the static block below and exposed through comparator(); it sorts by the linked
     * Checklist's order, not by this row's own position column.
     */
    static Comparator<ProjectChecklist> comparator = null;

    // Table
    public static final String COL_PROJECT_ID_NAME = "projectID";
    public static final String COL_CHECKLIST_ID_NAME = "checklistID";
    public static final String COL_CREATION_DATE_NAME = "creationDate";
    public static final String COL_COMPLETION_DATE_NAME = "completionDate";
    public static final String COL_ITEMS_COUNT_NAME = "itemsCount";
    public static final String COL_ESSENTIAL_ITEMS_COUNT_NAME = "essentialItemsCount";
    public static final String COL_ITEMS_CHECKED_COUNT_NAME = "itemsCheckedCount";
    public static final String COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME = "essentialItemsCheckedCount";
    public static final String COL_ALL_ESSENTIAL_CHECKED_NAME = "allEssentialChecked";
    public static final String COL_PROGRESS_NAME = "progress";
    /**
     * The order field maps to a column named position, not order.
     */
    public static final String COL_ORDER_NAME = "position";

    private int checklistID;
    private Date creationDate;
    private Date completionDate;
    private int itemsCount;
    private int essentialItemsCount;
    private int itemsCheckedCount;
    private int essentialItemsCheckedCount;
    private boolean allEssentialChecked;
    private double progress;

    // Order
    private int order;

    // Items
    private Project project;
    /**
     * Only filled through setChecklist; the constructor loads checklistID and name but leaves this
     * null.
     */
    private Checklist checklist;
    private List<ProjectChecklistItem> items;

    // Overloaded attribute of Checklist
    private String name;

    static {
        // Ordering by Checklist.order
        comparator = new Comparator<ProjectChecklist>() {
            @Override public int compare(ProjectChecklist item1, ProjectChecklist item2) {
                // Three-way comparison of the two Checklist orders: orders 2 and 5 give -1, and
                // equal orders give 0. Both items need a non-null checklist, because getOrder is
                // called on it directly.
                return item1.checklist.getOrder() < item2.checklist.getOrder() ? -1 : (item1.checklist.getOrder() > item2.checklist.getOrder() ? 1 : 0);
            }
        };
    }

    public static final Comparator<ProjectChecklist> comparator() { return comparator; }

    /**
     * Expects a cursor already positioned on a row that holds the checklistID,
     * allEssentialChecked, position and progress columns; counts and dates are not read here and
     * keep their defaults.
     */
    public ProjectChecklist(Cursor c) {
        super(c);
        // Booleans are stored as integers, so only the value 1 counts as true.
        allEssentialChecked = c.getInt(c.getColumnIndex(COL_ALL_ESSENTIAL_CHECKED_NAME)) == 1;
        order = c.getInt(c.getColumnIndex(COL_ORDER_NAME));
        progress = c.getDouble(c.getColumnIndex(COL_PROGRESS_NAME));
        setChecklistID(c.getInt(c.getColumnIndex(COL_CHECKLIST_ID_NAME)));
        // The checklist id is bound as a string argument to look up the name in the Checklist
        // table, so name comes from there and not from this row.
        String[] args = new String[] {c.getString(c.getColumnIndex(COL_CHECKLIST_ID_NAME))};
        Cursor cursor = MiqeBDD.sharedInstance().getDB().rawQuery("SELECT Checklist.name FROM Checklist WHERE Checklist._id = ?", args);
        // Reads column 0 of the first result row, so the Checklist row with that id must exist.
        cursor.moveToFirst();
        name = cursor.getString(0);
        cursor.close();
    }

    public static String getTableName() {
        return "ProjectChecklist";
    }

    /**
     * Update the progress of a specific projectChecklist
     * @param projectChecklistID The ID of the projectChecklist to update
     */
    public static void refreshProjectChecklistStatus(int projectChecklistID) {
        // Runs four COUNT queries, each limited to items of this projectChecklist with deactivated
        // = 0 and excluded = 0. Excluded or deactivated items therefore affect neither the totals
        // nor the checked counts. The two essential counts join ChecklistItem on checklistItemID
        // to read its essential flag.
        SQLiteDatabase db = MiqeBDD.sharedInstance().getDB();
        String[] args = new String[] {Integer.toString(projectChecklistID)};
        // Counts are kept as doubles so the progress division below is floating point: 3 checked
        // of 4 gives 0.75 rather than integer 0.
        double itemsCount;
        double essentialItemsCount;
        double itemsCheckedCount;
        double essentialItemsCheckedCount;
        String req = "SELECT COUNT(*) FROM " + ProjectChecklistItem.getTableName() + " WHERE " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " = ? AND deactivated = 0 AND excluded = 0";
        Cursor c = db.rawQuery(req, args);
        c.moveToFirst();
        itemsCount = c.getInt(0);
        c.close();
        // Same filter as above plus ChecklistItem.essential = 1.
        req = "SELECT COUNT(*) FROM " + ProjectChecklistItem.getTableName() + ", ChecklistItem WHERE " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " = ? AND " +
                ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_CHECKLIST_ITEM_ID_NAME + " = ChecklistItem._id AND ChecklistItem" +
                ".essential = 1 AND deactivated = 0 AND excluded = 0";
        c = db.rawQuery(req, args);
        c.moveToFirst();
        essentialItemsCount = c.getInt(0);
        c.close();
        // Checked items among the counted ones.
        req = "SELECT COUNT(*) FROM " + ProjectChecklistItem.getTableName() + " WHERE " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " = ? AND " +
                ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_CHECKED_NAME + " = 1 AND deactivated = 0 AND excluded = 0";
        c = db.rawQuery(req, args);
        c.moveToFirst();
        itemsCheckedCount = c.getInt(0);
        c.close();
        // Essential items that are also checked; together with the previous count this decides
        // allEssentialChecked.
        req = "SELECT COUNT(*) FROM " + ProjectChecklistItem.getTableName() + ", ChecklistItem WHERE " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " = ? AND " +
                ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_CHECKLIST_ITEM_ID_NAME + " = ChecklistItem._id AND ChecklistItem" +
                ".essential = 1 AND " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_CHECKED_NAME + " = 1 AND deactivated = 0 AND excluded = 0";
        c = db.rawQuery(req, args);
        c.moveToFirst();
        essentialItemsCheckedCount = c.getInt(0);
        c.close();

        ContentValues values = new ContentValues();
        values.put(COL_ITEMS_COUNT_NAME, itemsCount);
        values.put(COL_ESSENTIAL_ITEMS_COUNT_NAME, essentialItemsCount);
        values.put(COL_ITEMS_CHECKED_COUNT_NAME, itemsCheckedCount);
        values.put(COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME, essentialItemsCheckedCount);
        // True when every counted essential item is checked; with no essential items both counts
        // are 0, so the flag is true.
        values.put(COL_ALL_ESSENTIAL_CHECKED_NAME, essentialItemsCount == essentialItemsCheckedCount);
        // Progress is a fraction from 0 to 1, not a percentage; 0 when no item is counted.
        values.put(COL_PROGRESS_NAME, itemsCount == 0 ? 0 : itemsCheckedCount / itemsCount);
        // The same args array holds the projectChecklist id used for the counts, so the update
        // touches only that row.
        db.update(getTableName(), values, getTableName() + "._id == ?", args);
    }

    /**
     * @see  ProjectChecklist#refreshProjectChecklistStatus(int)
     */
    public void refreshProgress() {
        // Reads back only progress and allEssentialChecked from this object's row; the count
        // fields are not refreshed here.
        Cursor projectChecklistStatusCursor = MiqeBDD.sharedInstance().getDB().query(getTableName(), new String[] {COL_PROGRESS_NAME, COL_ALL_ESSENTIAL_CHECKED_NAME}, getTableName() + "._id = " + getId(), null, null, null, null);
        projectChecklistStatusCursor.moveToFirst();
        this.progress = projectChecklistStatusCursor.getDouble(0);
        this.allEssentialChecked = projectChecklistStatusCursor.getInt(1) == 1;
        projectChecklistStatusCursor.close();
    }

    /**
     * Name copied from the Checklist row at load time; setName changes only this object, not the
     * database.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllEssentialChecked() {
        return allEssentialChecked;
    }

    public void setAllEssentialChecked(boolean allEssentialChecked) {
        this.allEssentialChecked = allEssentialChecked;
    }

    /**
     * Returns only what setItemsCount stored; neither the constructor nor refreshProgress loads
     * the stored itemsCount column into this field.
     */
    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public int getEssentialItemsCheckedCount() {
        return essentialItemsCheckedCount;
    }

    public void setEssentialItemsCheckedCount(int essentialItemsCheckedCount) {
        this.essentialItemsCheckedCount = essentialItemsCheckedCount;
    }

    public int getItemsCheckedCount() {
        return itemsCheckedCount;
    }

    public void setItemsCheckedCount(int itemsCheckedCount) {
        this.itemsCheckedCount = itemsCheckedCount;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * A fraction from 0 to 1, up to date only if refreshProgress ran after the latest
     * refreshProjectChecklistStatus.
     */
    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getEssentialItemsCount() {
        return essentialItemsCount;
    }

    public void setEssentialItemsCount(int essentialItemsCount) {
        this.essentialItemsCount = essentialItemsCount;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Checklist getChecklist() {
        return checklist;
    }

    public void setChecklist(Checklist checklist) {
        this.checklist = checklist;
    }

    /**
     * Null until setItems is called; nothing in this class loads the items.
     */
    public List<ProjectChecklistItem> getItems() {
        return items;
    }

    public void setItems(List<ProjectChecklistItem> items) {
        this.items = items;
    }

    public int getChecklistID() {
        return checklistID;
    }

    public void setChecklistID(int checklistID) {
        this.checklistID = checklistID;
    }

}
