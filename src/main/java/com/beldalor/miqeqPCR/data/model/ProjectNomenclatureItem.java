/*
 * Models one checklist entry of a project nomenclature: a ProjectNomenclatureItem row that links a
 * ProjectNomenclature to a NomenclatureItem and records whether it is checked. The cursor
 * constructor reads the row's own columns. It then queries NomenclatureItem for the display name
 * and essential flag, and joins ProjectNomenclature to Project for the project's opened flag.
 * toggleItem flips the checked state in memory and in the database, while the parent's counters
 * and progress are recomputed separately by ProjectNomenclature.refreshProjectNomenclatureStatus.
 * The shared comparator sorts items by the position of their linked NomenclatureItem and is what
 * ProjectNomenclature.sortedItems uses.
 */
package com.beldalor.miqeqPCR.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.Comparator;
import java.util.Date;

public class ProjectNomenclatureItem extends SQLObject {

    public static final String COL_PROJECT_NOMENCLATURE_ID_NAME = "projectNomenclatureID";
    public static final String COL_NOMENCLATURE_ITEM_ID_NAME = "nomenclatureItemID";
    public static final String COL_CHECKED_NAME = "checked";
    public static final String COL_ORDER_NAME = "position";
    public static final String COL_UPDATE_DATE_NAME = "updateDate";

    /**
     * The cursor must contain the checked, position, projectNomenclatureID and nomenclatureItemID
     * columns. Two more queries then load the name and essential flag, and the opened flag of the
     * owning project.
     */
    public ProjectNomenclatureItem(Cursor cursor) {
        super(cursor);
        this.checked = cursor.getInt(cursor.getColumnIndex(ProjectNomenclatureItem.COL_CHECKED_NAME)) == 1;
        this.order = cursor.getInt(cursor.getColumnIndex(ProjectNomenclatureItem.COL_ORDER_NAME));
        this.projectNomenclatureID = cursor.getInt(cursor.getColumnIndex(ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME));
        // Only these four columns and the values from the two queries below are set here;
        // updateDate, projectNomenclature and nomenclatureItem stay null.
        this.setNomenclatureItemID(cursor.getInt(cursor.getColumnIndex(ProjectNomenclatureItem.COL_NOMENCLATURE_ITEM_ID_NAME)));
        // find the name and the essential flag
        String whereArgs[] = { cursor.getString(cursor.getColumnIndex(ProjectNomenclatureItem.COL_NOMENCLATURE_ITEM_ID_NAME)) };
        String SQLRequest = "SELECT NomenclatureItem.name, NomenclatureItem.essential FROM NomenclatureItem " +
                "WHERE NomenclatureItem._id = ?";
        Cursor c = MiqeBDD.sharedInstance().getDB().rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        this.setName(c.getString(0));
        this.setEssential(c.getInt(1) == 1);
        c.close();
        // The argument array is reused for the second query and now holds the project nomenclature
        // id instead of the nomenclature item id.
        whereArgs[0] = Integer.toString(projectNomenclatureID);
        // The join goes from this item's ProjectNomenclature row through its projectID column to
        // the owning Project. A missing row on either side leaves the cursor empty, and getInt
        // then throws.
        SQLRequest = "SELECT Project.opened FROM ProjectNomenclature, Project "+
                     "WHERE ProjectNomenclature._id = ? AND Project._id = ProjectNomenclature."+ProjectNomenclature.COL_PROJECT_ID_NAME;
        c = MiqeBDD.sharedInstance().getDB().rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        this.setProjectOpened( c.getInt(0) == 1 );
        c.close();
    }

    private boolean checked;
    private int order;
    private int projectNomenclatureID;
    private Date updateDate;
    private ProjectNomenclature projectNomenclature;
    /**
     * Not loaded by the constructor; the comparator dereferences it, so it must be set before
     * sorting.
     */
    private NomenclatureItem nomenclatureItem;
    private String name;
    private boolean projectOpened;
    private int nomenclatureItemID;
    private boolean essential;

    /**
     * Package-visible and non-final, assigned once in the static block below; comparator() is the
     * public accessor.
     */
    static Comparator<ProjectNomenclatureItem> comparator = null;

    static {
        // orders items by the position of their nomenclature item
        comparator = new Comparator<ProjectNomenclatureItem>() {
            @Override
            public int compare(ProjectNomenclatureItem lhs, ProjectNomenclatureItem rhs) {
                // Compares the NomenclatureItem position, not this item's own order field.
                // Positions 3 and 1 give 1, so the right-hand item sorts first, and equal
                // positions give 0.
                return lhs.nomenclatureItem.getOrder() < rhs.nomenclatureItem.getOrder() ? -1 : lhs.nomenclatureItem.getOrder() > rhs.nomenclatureItem.getOrder() ? 1 : 0;
            }
        };
    }

    public static final Comparator<ProjectNomenclatureItem> comparator() {
        return comparator;
    }
    public void toggleItem()
    {
        // The in-memory flag is flipped before the write, so the database receives the new value.
        checked = !checked;
        String[] whereArgs = {Integer.toString(this.getId()) };
        ContentValues values = new ContentValues();
        values.put(ProjectNomenclatureItem.COL_CHECKED_NAME, this.checked);
        // Stored as milliseconds since the epoch; this object's updateDate field is left
        // unchanged.
        values.put(ProjectNomenclatureItem.COL_UPDATE_DATE_NAME, new Date().getTime());
        // Affects only this row; the parent ProjectNomenclature counts and progress stay stale
        // until refreshProjectNomenclatureStatus runs for getProjectNomenclatureID().
        MiqeBDD.sharedInstance().getDB().update(ProjectNomenclatureItem.getTableName(), values, ProjectNomenclatureItem.getTableName() + "._id = ?", whereArgs);
    }

    // java setter / getter
    public static String getTableName() { return "ProjectNomenclatureItem"; }
    public int getOrder() { return this.order; }
    public void setOrder(int order) { this.order = order; }
    public boolean isChecked() { return this.checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public Date getUpdateDate() { return this.updateDate; }
    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
    public ProjectNomenclature getProjectNomenclature() { return this.projectNomenclature; }
    public void setProjectNomenclature(ProjectNomenclature projectNomenclature) { this.projectNomenclature = projectNomenclature; }
    public NomenclatureItem getNomenclatureItem() { return this.nomenclatureItem; }
    public void setNomenclatureItem(NomenclatureItem nomenclatureItem) { this.nomenclatureItem = nomenclatureItem; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public int getProjectNomenclatureID() { return this.projectNomenclatureID; }
    public void setProjectNomenclatureID(int projectNomenclatureID) { this.projectNomenclatureID = projectNomenclatureID; }
    public boolean isProjectOpened() { return this.projectOpened; }
    public void setProjectOpened(boolean projectOpened) { this.projectOpened = projectOpened; }
    public int getNomenclatureItemID() { return this.nomenclatureItemID; }
    public void setNomenclatureItemID(int nomenclatureItemID) { this.nomenclatureItemID = nomenclatureItemID; }
    public boolean isEssential() { return this.essential; }
    public void setEssential(boolean essential) { this.essential = essential; }
}
