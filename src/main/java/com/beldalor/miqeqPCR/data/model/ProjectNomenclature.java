/*
 * Models one nomenclature attached to a project, as a row of the ProjectNomenclature table,
 * together with checklist progress derived from its item rows. The cursor constructor reads the
 * flags, position, progress and nomenclature id from the row, then runs a second query on
 * Nomenclature for the name. refreshProjectNomenclatureStatus recounts the ProjectNomenclatureItem
 * rows of one project nomenclature, joined to NomenclatureItem for the essential flag, and writes
 * the counts, the all-essential flag and progress back to that row. refreshProgress then copies
 * progress and that flag into an instance already in memory, so it must run after the recount to
 * show fresh values. All queries go through the shared MiqeBDD database.
 */
package com.beldalor.miqeqPCR.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProjectNomenclature extends SQLObject {

    // Sqlite properties
    public static final String COL_PROJECT_ID_NAME = "projectID";
    public static final String COL_NOMENCLATURE_ID_NAME = "nomenclatureID";
    public static final String COL_ALL_ESSENTIAL_CHECKED_NAME = "allEssentialChecked";
    public static final String COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME = "essentialItemsCheckedCount";
    public static final String COL_ESSENTIAL_ITEMS_COUNT_NAME = "essentialItemsCount";
    public static final String COL_ITEMS_COUNT_NAME = "itemsCount";
    public static final String COL_ORDER_NAME = "position";
    public static final String COL_ITEMS_CHECKED_COUNT_NAME = "itemsCheckedCount";
    public static final String COL_PROGRESS_NAME = "progress";


    /*
     * This constructor loads the fields from the cursor
     * and the name with a DB call
     */
    public ProjectNomenclature(Cursor cursor) {
        super(cursor);
        // Booleans are stored as integers, so only the value 1 counts as true and any other value
        // gives false.
        this.allEssentialChecked = cursor.getInt(cursor.getColumnIndex(ProjectNomenclature.COL_ALL_ESSENTIAL_CHECKED_NAME)) == 1;
        this.order = cursor.getInt(cursor.getColumnIndex(ProjectNomenclature.COL_ORDER_NAME));
        this.progress = cursor.getDouble(cursor.getColumnIndex(ProjectNomenclature.COL_PROGRESS_NAME));
        // Only these four values come from the row; the count fields, project, nomenclature and
        // items stay at their Java defaults (0 or null) until their setters are called.
        this.setNomenclatureID(cursor.getInt(cursor.getColumnIndex(ProjectNomenclature.COL_NOMENCLATURE_ID_NAME)));
        // find the name
        String whereArgs[] = { cursor.getString(cursor.getColumnIndex(ProjectNomenclature.COL_NOMENCLATURE_ID_NAME)) };
        String SQLRequest = "SELECT Nomenclature.name FROM Nomenclature " +
                            "WHERE Nomenclature._id = ?";
        Cursor c = MiqeBDD.sharedInstance().getDB().rawQuery(SQLRequest, whereArgs);
        // Expects a Nomenclature row with that id to exist; with no match the cursor is empty and
        // getString(0) throws.
        c.moveToFirst();
        this.name = c.getString(0);
        c.close();
    }

    /**
     * Returns a new list sorted by the position of each item's NomenclatureItem and leaves
     * this.items in its stored order. items must be set, and every item must have its
     * NomenclatureItem set, because the comparator reads it from each element. Equal positions
     * keep their relative order because Collections.sort is stable.
     */
    public List<ProjectNomenclatureItem> sortedItems() {
        List<ProjectNomenclatureItem> items = new LinkedList<ProjectNomenclatureItem>(this.items);
        Collections.sort(items, ProjectNomenclatureItem.comparator());
        return items;
    }

    private String name;
    private boolean allEssentialChecked;
    private int essentialItemsCheckedCount;
    private int essentialItemsCount;
    private int itemsCount;
    private int order;
    private int itemsCheckedCount;
    private double progress;
    private Project project;
    private Nomenclature nomenclature;
    private List<ProjectNomenclatureItem> items;
    private int nomenclatureID;

    // java getter / setter
    public static String getTableName() {
        return "ProjectNomenclature";
    }
    public String getName() {return this.name;}
    public void setName(String name) {this.name = name;}
    public boolean isAllEssentialChecked() { return this.allEssentialChecked; }
    public void setAllEssentialChecked(boolean allEssentialChecked) { this.allEssentialChecked = allEssentialChecked; }
    public int getEssentialItemsCheckedCount() { return this.essentialItemsCheckedCount; }
    public void setEssentialItemsCheckedCount(int essentialItemsCheckedCount) { this.essentialItemsCheckedCount = essentialItemsCheckedCount; }
    public int getEssentialItemsCount() { return this.essentialItemsCount; }
    public void setEssentialItemsCount(int essentialItemsCount) { this.essentialItemsCount = essentialItemsCount; }
    public int getItemsCount() { return this.itemsCount; }
    public void setItemsCount(int itemsCount) { this.itemsCount = itemsCount; }
    public int getOrder() { return this.order; }
    public void setOrder(int order) { this.order = order; }
    public int getItemsCheckedCount() { return this.itemsCheckedCount; }
    public void setItemsCheckedCount(int itemsCheckedCount) { this.itemsCheckedCount = itemsCheckedCount; }
    public double getProgress() { return this.progress; }
    public void setProgress(double progress) { this.progress = progress; }
    public Project getProject() { return this.project; }
    public void setProject(Project project) { this.project = project; }
    public Nomenclature getNomenclature() { return this.nomenclature; }
    public void setNomenclature(Nomenclature nomenclature) { this.nomenclature = nomenclature; }
    public List<ProjectNomenclatureItem> getItems() { return this.items; }
    public void setItems(List<ProjectNomenclatureItem> items) { this.items = items; }
    public int getNomenclatureID() { return this.nomenclatureID; }
    public void setNomenclatureID(int nomenclatureID) { this.nomenclatureID = nomenclatureID; }

    //Recalcul l'état de la progressBar d'une nomenclature par rapport à tous les items checké
    public static void refreshProjectNomenclatureStatus( int projectNomenclatureID) {
        // All four COUNT(*) queries bind the same single argument, the ProjectNomenclature _id,
        // which also selects the row updated at the end.
        SQLiteDatabase db = MiqeBDD.sharedInstance().getDB();
        String whereArgs[] = { Integer.toString( projectNomenclatureID) };
        String SQLRequest = "SELECT COUNT(*) FROM ProjectNomenclatureItem " +
                "WHERE ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME + " = ?";
        Cursor c = db.rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        // Counts are held as doubles so that the progress division below is done in floating
        // point.
        double itemsCount = c.getInt(0);
        c.close();
        // get the essential items count
        SQLRequest = "SELECT COUNT(*) FROM ProjectNomenclatureItem, NomenclatureItem" +
                " WHERE ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME + " = ? AND ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_NOMENCLATURE_ITEM_ID_NAME + " = NomenclatureItem._id" +
                " AND NomenclatureItem.essential = 1";
        // Each project item is joined to its NomenclatureItem row, and only those with essential =
        // 1 are counted.
        c = db.rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        double essentialItemsCount = c.getInt(0);
        c.close();
        // get the checked items count
        SQLRequest = "SELECT COUNT(*) FROM ProjectNomenclatureItem " +
                "WHERE ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME + " = ? AND ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_CHECKED_NAME + " = 1";
        c = db.rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        double itemsCheckedCount = c.getInt(0);
        c.close();
        // get the checked and essential items count
        SQLRequest = "SELECT COUNT(*) FROM ProjectNomenclatureItem, NomenclatureItem" +
                " WHERE ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME + " = ? AND ProjectNomenclatureItem." + ProjectNomenclatureItem.COL_NOMENCLATURE_ITEM_ID_NAME + " = NomenclatureItem._id" +
                " AND NomenclatureItem.essential = 1 AND ProjectNomenclatureItem."+ProjectNomenclatureItem.COL_CHECKED_NAME + " = 1";
        // Counts items that are both essential and checked; each unchecked essential item keeps
        // this below essentialItemsCount.
        c = db.rawQuery(SQLRequest, whereArgs);
        c.moveToFirst();
        double essentialItemsCheckedCount = c.getInt(0);
        c.close();

        // update the DB
        ContentValues values = new ContentValues();
        values.put(ProjectNomenclature.COL_ITEMS_COUNT_NAME, itemsCount);
        values.put(ProjectNomenclature.COL_ESSENTIAL_ITEMS_COUNT_NAME, essentialItemsCount);

        values.put(ProjectNomenclature.COL_ITEMS_CHECKED_COUNT_NAME, itemsCheckedCount);
        values.put(ProjectNomenclature.COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME, essentialItemsCheckedCount);

        // True when every essential item is checked, for example 2 essential items with 2 of them
        // checked. With no essential items both counts are 0, so the flag is also true.
        values.put(ProjectNomenclature.COL_ALL_ESSENTIAL_CHECKED_NAME, essentialItemsCount == essentialItemsCheckedCount);
        // For example, 3 checked of 4 items stores 0.75, not the integer result 0; no items stores 0.
        values.put(ProjectNomenclature.COL_PROGRESS_NAME, itemsCount == 0 ? 0 : itemsCheckedCount / itemsCount);
        // Writes only the row whose _id is projectNomenclatureID; instances already in memory keep
        // their old values until refreshProgress is called on them.
        db.update(ProjectNomenclature.getTableName(), values, ProjectNomenclature.getTableName() + "._id == ?", whereArgs);
    }

    // update progress and allEssentialChecked status of ProjectNomenclature cached object
    public void refreshProgress() {
        // Reads back the two values that refreshProjectNomenclatureStatus writes, for this
        // object's own _id; the count fields of this instance are not updated.
        String[] columns = { ProjectNomenclature.COL_PROGRESS_NAME, ProjectNomenclature.COL_ALL_ESSENTIAL_CHECKED_NAME };
        Cursor c = MiqeBDD.sharedInstance().getDB().query(ProjectNomenclature.getTableName(), columns, ProjectNomenclature.getTableName()+"._id = "+this.getId(), null, null, null, null);
        // Expects the row to exist; an empty cursor makes getDouble throw.
        c.moveToFirst();
        this.progress = c.getDouble(0);
        this.allEssentialChecked = c.getInt(1) == 1;
        c.close();
    }
}
