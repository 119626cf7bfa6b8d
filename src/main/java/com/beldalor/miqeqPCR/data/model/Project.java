/*
 * Models one project and keeps its SQLite rows in step: it copies the master checklists and
 * nomenclatures into per-project rows, trims or restores items flagged RNAOnly, recomputes the
 * stored counters and progress, deletes a project's rows, and exports its state as JSON. A new
 * project is inserted elsewhere, then configureProject copies every master checklist and
 * nomenclature with its items, links exclusive checklist items, and trims RNAOnly items if the
 * project is DNA. The conversion methods keep a project in line with its DNA flag and end with
 * refreshProjectStatus, which rebuilds the project totals from the child rows. All database work
 * goes through the shared MiqeBDD instance. Most methods that write run in a transaction, catch
 * every exception and print it, so a failure rolls the work back instead of throwing.
 */
package com.beldalor.miqeqPCR.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-memory copy of one Project row; its id and cursor handling come from SQLObject, which is
 * why getId and super(cursor) are used without being defined here.
 */
public class Project extends SQLObject {

    // SQLite database commons

    public static final String      COL_NAME_NAME = "name";

    public static final String      COL_DNA_PROJECT_NAME = "dnaProject";

    public static final String      COL_STUDY_TYPE_NAME = "studyType";

    public static final String      COL_ACTIVE_NAME = "active";

    public static final String      COL_OPENED_NAME = "opened";

    public static final String      COL_PUBLICATION_YEAR_NAME = "publicationYear";

    public static final String      COL_PAPER_NAME_NAME = "paperName";

    public static final String      COL_CREATION_DATE_NAME = "creationDate";

    public static final String      COL_COMPLETION_DATE_NAME = "completionDate";

    public static final String      COL_ITEMS_COUNT_NAME = "itemsCount";

    public static final String      COL_ITEMS_CHECKED_COUNT_NAME = "itemsCheckedCount";

    public static final String      COL_ESSENTIAL_ITEMS_COUNT_NAME = "essentialItemsCount";

    public static final String      COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME = "essentialItemsCheckedCount";

    public static final String      COL_ALL_ESSENTIAL_CHECKED_NAME = "allEssentialChecked";

    public static final String      COL_PROGRESS_NAME = "progress";
    
    /**
     * Read by the cursor constructor and sent as the project type in the JSON description;
     * saveModifications does not write it back.
     */
    public static final String      COL_PROJECT_TYPE_ID_NAME = "projectTypeID";

    public static final String      COL_ORDER_NAME = "position";


    // JSON progress data keys

    private static final String     PROJECT_DESCRIPTION_UID_KEY = "projectUid";

    private static final String     PROJECT_DESCRIPTION_NAME_KEY = "projectName";

    private static final String     PROJECT_DESCRIPTION_TYPE_KEY = "projectType";

    private static final String     PROJECT_DESCRIPTION_CREATION_DATE_KEY = "projectCreationDate";

    private static final String     PROJECT_DESCRIPTION_OPENED_KEY = "projectOpened";

    private static final String     PROJECT_DESCRIPTION_KEY = "projectDescription";

    private static final String     PROJECT_DESCRIPTION_PUBLICATION_YEAR_KEY = "projectPublicationYear";

    private static final String     PROJECT_DESCRIPTION_JOURNAL_KEY = "projectJournal";

    private static final String     PROJECT_DESCRIPTION_FIELD_OF_WORK_KEY = "projectFieldOfWork";

    private static final String     PROJECT_CHECKLISTS_KEY = "checklists";

    private static final String     PROJECT_NOMENCLATURES_KEY = "nomenclatures";

    private static final String     PROJECT_CHECKLISTS_CHECKLIST_UID_KEY = "checklistID";

    private static final String     PROJECT_CHECKLISTS_ITEMS_COUNT_KEY = "checklistItemsCount";

    private static final String     PROJECT_CHECKLISTS_ESSENTIAL_ITEMS_COUNT_KEY = "checklistEssentialItemsCount";

    private static final String     PROJECT_CHECKLISTS_CHECKED_ITEMS_COUNT_KEY = "checklistCheckedItemsCount";

    private static final String     PROJECT_CHECKLISTS_CHECKED_ESSENTIAL_ITEMS_COUNT_KEY = "checklistCheckedEssentialItemsCount";

    private static final String     PROJECT_CHECKLISTS_ITEMS_KEY = "items";

    private static final String     PROJECT_CHECKLISTS_ITEM_ID_KEY = "itemID";

    private static final String     PROJECT_CHECKLISTS_ITEM_CHECKED_KEY = "checked";

    private static final String     PROJECT_NOMENCLATURES_UID_KEY = "nomenclatureID";

    private static final String     PROJECT_NOMENCLATURES_ITEMS_COUNT_KEY = "nomenclatureItemsCount";

    private static final String     PROJECT_NOMENCLATURES_ESSENTIAL_ITEMS_COUNT_KEY = "nomenclatureEssentialItemsCount";

    private static final String     PROJECT_NOMENCLATURES_CHECKED_ITEMS_COUNT_KEY = "nomenclatureCheckedItemsCount";

    private static final String     PROJECT_NOMENCLATURES_CHECKED_ESSENTIAL_ITEMS_COUNT_KEY = "nomenclatureCheckedEssentialItemsCount";

    /**
     * The item keys of a nomenclature hold the same strings as those of a checklist, so both JSON
     * item arrays have the same shape.
     */
    private static final String     PROJECT_NOMENCLATURES_ITEMS_KEY = "items";

    private static final String     PROJECT_NOMENCLATURES_ITEM_ID_KEY = "itemID";

    private static final String     PROJECT_NOMENCLATURES_ITEM_CHECKED_KEY = "checked";


    // SQLite database getters

    public static String getTableName() { return "Project"; }

    /**
     * A project built in memory starts opened and dated now; its counters stay 0 until
     * configureChecklists and configureNomenclature add to them.
     */
    public Project() {
        creationDate = new Date();
        opened = true;
    }

    /**
     * Fills the descriptive fields from a Project row; the counters, progress and completion date
     * are not read here. Booleans are stored as 1/0 integers, so a value counts as true only when
     * it is exactly 1. The creation date is stored as epoch milliseconds.
     */
    public Project(Cursor cursor) {
        super(cursor);
        name = cursor.getString(cursor.getColumnIndex(COL_NAME_NAME));
        publicationYear = cursor.getString(cursor.getColumnIndex(COL_PUBLICATION_YEAR_NAME));
        studyType = cursor.getString(cursor.getColumnIndex(COL_STUDY_TYPE_NAME));
        opened = (cursor.getInt(cursor.getColumnIndex(COL_OPENED_NAME)) == 1);
        paperName = cursor.getString(cursor.getColumnIndex(COL_PAPER_NAME_NAME));
        dnaProject = (cursor.getInt(cursor.getColumnIndex(COL_DNA_PROJECT_NAME)) == 1);
        // The RNA flag is not stored; it is always the opposite of the stored DNA flag when
        // loading.
        rnaProject = !dnaProject;
        projectTypeID = cursor.getInt(cursor.getColumnIndex(COL_PROJECT_TYPE_ID_NAME));
        creationDate = new Date(cursor.getLong(cursor.getColumnIndex(COL_CREATION_DATE_NAME)));

    }

    /**
     * Sorts a new LinkedList copy with ProjectChecklist's comparator, so the checklists field
     * keeps its own order.
     */
    public List<ProjectChecklist> sortedChecklists() {
        List<ProjectChecklist>  sortedArray = new LinkedList<>(checklists);
        Collections.sort(sortedArray, ProjectChecklist.comparator());
        return sortedArray;
    }



    // Configure utilities

    public void configureProject() {
        // getId must already be the id of a saved Project row, because every child row points to
        // it and the count updates target it. Checklists must be configured before nomenclature:
        // configureNomenclature starts from the totals that configureChecklists leaves on this
        // object.
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        try {
            database.beginTransaction();
            // The nested transactions opened inside these calls join this one, so the copies and
            // the DNA trim commit or roll back together.
            configureChecklists();
            configureNomenclature();
            // Every master item, RNAOnly ones included, is copied first; a DNA project then has
            // the RNAOnly items removed and its status recomputed.
            if (isDnaProject()) {
                convertToDNAProject(getId());
            }
            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            // Any exception skips setTransactionSuccessful, so endTransaction rolls back all rows
            // the project setup inserted.
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }

    // Conversion utilities

    public void convertToDNAProject() {
        // Instance shortcut that runs the static conversion on this project's own id.
        convertToDNAProject(getId());
    }

    public void convertToRNAProject() {
        convertToRNAProject(getId());
    }

    /**
     * Removes this project's RNAOnly nomenclature and checklist items, deletes any
     * ProjectNomenclature or ProjectChecklist left with no items, then recomputes the counters.
     * When called inside another transaction, as configureProject does, this begin nests in it and
     * nothing is committed until the outermost one ends.
     */
    public static void convertToDNAProject(int projectID) {
        String whereClause, sqlRequest;
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        try {
            database.beginTransaction();
            String[] whereArgs = new String[] {Integer.toString(projectID)};

            // Remove RNAOnly items from ProjectNomenclature

            whereClause =   "ProjectNomenclatureItem._id IN (" +
                            "SELECT ProjectNomenclatureItem._id " +
                            "FROM ProjectNomenclatureItem, ProjectNomenclature, NomenclatureItem " +
                            "WHERE ProjectNomenclature.projectID = ? " +
                            "AND ProjectNomenclatureItem.projectNomenclatureID = ProjectNomenclature._id " +
                            "AND ProjectNomenclatureItem.nomenclatureItemID = NomenclatureItem._id " +
                            "AND NomenclatureItem.RNAOnly = 1)";
            // Items are removed before their parents are tested, so the parent query below already
            // sees the reduced item sets.
            database.delete(ProjectNomenclatureItem.getTableName(), whereClause, whereArgs);

            sqlRequest =    "SELECT COUNT(*), ProjectNomenclature._id " +
                            "FROM ProjectNomenclatureItem, ProjectNomenclature " +
                            "WHERE ProjectNomenclature.projectID = ? " +
                            "AND ProjectNomenclatureItem.projectNomenclatureID = ProjectNomenclature._id " +
                            "GROUP BY ProjectNomenclature._id";

            // As for checklists below, the inner join returns only nomenclatures that still have
            // items: those are kept, each id bound as its own parameter, and the others deleted.
            Cursor cursor = database.rawQuery(sqlRequest, whereArgs);
            cursor.moveToFirst();
            StringBuilder idList = new StringBuilder();
            // The argument list starts with the project id for the first "?" of the delete below,
            // and each kept id is appended in the order its "?" is written. For example, kept ids
            // 4 and 6 give "NOT IN (?, ?)" with arguments [projectID, "4", "6"].
            List<String> idArgs = new LinkedList<>(Arrays.asList(whereArgs));
            while (!cursor.isAfterLast()) {
                if (cursor.getInt(0) != 0) {
                    idList.append("?, ");
                    idArgs.add(cursor.getString(1));
                }
                cursor.moveToNext();
            }
            // Removes the trailing ", " left by the last appended element, so "?, ?, " becomes "?,
            // ?".
            if (idList.length() > 0) {
                idList.replace(idList.length() - 2, idList.length(), "");
            }
            whereClause = "ProjectNomenclature.projectID = ? AND ProjectNomenclature._id NOT IN (" + idList + ")";
            database.delete(ProjectNomenclature.getTableName(), whereClause, idArgs.toArray(new String[0]));
            cursor.close();

            // Remove RNAOnly items from ProjectChecklist and empty ProjectChecklist

            whereClause =   "ProjectChecklistItem._id IN (" +
                            "SELECT ProjectChecklistItem._id " +
                            "FROM ProjectChecklistItem, ProjectChecklist, ChecklistItem " +
                            "WHERE ProjectChecklist.projectID = ? " +
                            "AND ProjectChecklistItem.projectChecklistID = ProjectChecklist._id " +
                            "AND ProjectChecklistItem.checklistItemID = ChecklistItem._id " +
                            "AND ChecklistItem.RNAOnly = 1)";
            // Same order as for nomenclatures: delete the RNAOnly checklist items first, then look
            // for checklists that still hold items.
            database.delete(ProjectChecklistItem.getTableName(), whereClause, whereArgs);

            sqlRequest =    "SELECT COUNT(*), ProjectChecklist._id " +
                            "FROM ProjectChecklistItem, ProjectChecklist " +
                            "WHERE ProjectChecklist.projectID = ? " +
                            "AND ProjectChecklistItem.projectChecklistID = ProjectChecklist._id " +
                            "GROUP BY ProjectChecklist._id";

            cursor = database.rawQuery(sqlRequest, whereArgs);
            cursor.moveToFirst();
            idList = new StringBuilder();
            while (!cursor.isAfterLast()) {
                if (cursor.getInt(0) != 0) {
                    // Checklist ids are integers read with getInt and written straight into the
                    // SQL, for example "NOT IN (3, 5)", so no bound arguments are needed beyond
                    // the project id.
                    idList.append(cursor.getInt(1)).append(", ");
                }
                cursor.moveToNext();
            }
            // When every checklist of the project is empty, the list stays empty and NOT IN ()
            // deletes them all.
            if (idList.length() > 0) {
                idList.replace(idList.length() - 2, idList.length(), "");
            }
            whereClause =   "ProjectChecklist.projectID = ? " +
                            "AND ProjectChecklist._id NOT IN (" + idList.toString() + ")";
            whereArgs = new String[]{Integer.toString(projectID)};
            database.delete(ProjectChecklist.getTableName(), whereClause, whereArgs);
            cursor.close();

            // Item and checklist counts have changed, so the stored counters and progress are
            // rebuilt inside the same transaction.
            refreshProjectStatus(projectID);

            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Adds a fresh unchecked copy of every RNAOnly master item to this project, recreating a
     * ProjectNomenclature or ProjectChecklist where the project has none for that master list. The
     * lookup runs once per item inside the transaction, so a parent inserted for an earlier item
     * is found and reused by later items of the same master list.
     */
    public static void convertToRNAProject(int projectID) {
        String sqlRequest;
        Cursor cursor;
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        try {
            database.beginTransaction();

            // Copy RNAOnly items and create related ProjectNomenclatures if needed

            sqlRequest =    "SELECT NomenclatureItem._id, NomenclatureItem.position, NomenclatureItem.nomenclatureID, Nomenclature.position AS NomenclaturePosition " +
                            "FROM NomenclatureItem, Nomenclature " +
                            "WHERE Nomenclature._id == NomenclatureItem.nomenclatureID " +
                            "AND NomenclatureItem.RNAOnly = 1";

            // The alias keeps the master list's position apart from the item's own "position"
            // column, which is the one read by getColumnIndex("position") below.
            cursor = database.rawQuery(sqlRequest, null);
            cursor.moveToFirst();
            int idColumnIndex = cursor.getColumnIndex("_id");
            int orderColumnIndex = cursor.getColumnIndex("position");
            while (!cursor.isAfterLast()) {

                // Retrieve or create ProjectNomenclature

                sqlRequest =    "SELECT ProjectNomenclature._id " +
                                "FROM ProjectNomenclature " +
                                "WHERE ProjectNomenclature.nomenclatureID = ? " +
                                "AND ProjectNomenclature.projectID = ?";

                // Column 2 of the outer query is the master nomenclature id, paired with the
                // project id to find this project's copy.
                String[] sqlArguments = new String[]{Integer.toString(cursor.getInt(2)), Integer.toString(projectID)};
                Cursor cursorChild = database.rawQuery(sqlRequest, sqlArguments);
                int insertedID;
                // No row means the project lost this nomenclature (for example in a DNA trim), so
                // a new one is inserted at the master nomenclature's position and its row id is
                // used as the parent.
                if (!cursorChild.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("position", cursor.getInt(cursor.getColumnIndex("NomenclaturePosition")));
                    contentValues.put("nomenclatureID", cursor.getInt(2));
                    contentValues.put("projectID", projectID);

                    insertedID = (int)database.insert(ProjectNomenclature.getTableName(), null, contentValues);
                }
                else {
                    insertedID = cursorChild.getInt(0);
                }
                cursorChild.close();

                // Create ProjectNomenclatureItem

                ContentValues contentValues = new ContentValues();
                // Restored items always start unchecked, whatever state they had before a DNA trim
                // removed them.
                contentValues.put("checked", false);
                contentValues.put("nomenclatureItemID", cursor.getInt(idColumnIndex));
                contentValues.put("position", cursor.getInt(orderColumnIndex));
                contentValues.put("projectNomenclatureID", insertedID);
                database.insert(ProjectNomenclatureItem.getTableName(), null, contentValues);
                cursor.moveToNext();
            }
            cursor.close();

            // Copy RNAOnly items and create related ProjectChecklist if needed

            sqlRequest =    "SELECT ChecklistItem._id, ChecklistItem.position, ChecklistItem.checklistID, Checklist.position AS ChecklistPosition " +
                            "FROM ChecklistItem, Checklist " +
                            "WHERE Checklist._id == ChecklistItem.checklistID " +
                            "AND ChecklistItem.RNAOnly = 1";

            cursor = database.rawQuery(sqlRequest, null);
            cursor.moveToFirst();
            idColumnIndex = cursor.getColumnIndex("_id");
            orderColumnIndex = cursor.getColumnIndex("position");
            while (!cursor.isAfterLast()) {

                // Retrieve or create ProjectChecklist

                sqlRequest =    "SELECT ProjectChecklist._id " +
                                "FROM ProjectChecklist " +
                                "WHERE ProjectChecklist.checklistID = ? " +
                                "AND ProjectChecklist.projectID = ?";

                // Column 2 of this query is the master checklist id; the lookup follows the same
                // find-or-insert steps as for nomenclatures.
                String[] sqlArguments = new String[]{Integer.toString(cursor.getInt(2)), Integer.toString(projectID)};
                Cursor cursorChild = database.rawQuery(sqlRequest, sqlArguments);
                int insertedID;
                if (!cursorChild.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("position", cursor.getInt(cursor.getColumnIndex("ChecklistPosition")));
                    contentValues.put("checklistID", cursor.getInt(2));
                    contentValues.put("projectID", projectID);
                    insertedID = (int)database.insert(ProjectChecklist.getTableName(), null, contentValues);
                }
                else {
                    insertedID = cursorChild.getInt(0);
                }
                cursorChild.close();

                // Create ProjectChecklistItem

                ContentValues contentValues = new ContentValues();
                contentValues.put("checked", false);
                contentValues.put("checklistItemID", cursor.getInt(idColumnIndex));
                contentValues.put("position", cursor.getInt(orderColumnIndex));
                contentValues.put("projectChecklistID", insertedID);
                // Checklist items also carry deactivated and excluded flags, both reset to false
                // like the copies made by configureChecklists.
                contentValues.put("deactivated", false);
                contentValues.put("excluded", false);
                database.insert(ProjectChecklistItem.getTableName(), null, contentValues);
                cursor.moveToNext();
            }
            cursor.close();

            // The new items change the counts, so the per-list and project counters are recomputed
            // before the commit.
            refreshProjectStatus(projectID);

            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Recomputes the stored counters of every ProjectNomenclature and ProjectChecklist of the
     * project, then sums them into the Project row. The per-list refresh must come first because
     * the sums below read the columns it writes.
     */
    public static void refreshProjectStatus(int projectID) {
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        try {
            database.beginTransaction();

            // Recompute nomenclatures status

            Cursor cursor = MiqeBDD.sharedInstance().getProjectNomenclatures(projectID);
            // Only the "_id" column of each row is used; each list refreshes itself from that id.
            cursor.moveToFirst();

            int idColumnIndex = cursor.getColumnIndex("_id");
            while(!cursor.isAfterLast()) {
                ProjectNomenclature.refreshProjectNomenclatureStatus(cursor.getInt(idColumnIndex));
                cursor.moveToNext();
            }
            cursor.close();

            // Recompute checklists status

            cursor = MiqeBDD.sharedInstance().getProjectChecklists(projectID);
            cursor.moveToFirst();

            idColumnIndex = cursor.getColumnIndex("_id");
            while(!cursor.isAfterLast()) {
                ProjectChecklist.refreshProjectChecklistStatus(cursor.getInt(idColumnIndex));
                cursor.moveToNext();
            }
            cursor.close();

            // Recompute project status

            double itemsCount = 0.0;
            // The totals are doubles so that the progress division below works on floating-point
            // values.
            double essentialItemsCount = 0.0;
            double itemsCheckedCount = 0.0;
            double essentialItemsCheckedCount = 0.0;

            // A project with no checklists gives NULL sums, which Android's cursor returns as 0
            // through getInt.
            String sqlRequest = "SELECT SUM(ProjectChecklist.itemsCount), SUM(ProjectChecklist.essentialItemsCount), SUM(ProjectChecklist.itemsCheckedCount), SUM(ProjectChecklist.essentialItemsCheckedCount) FROM ProjectChecklist WHERE ProjectChecklist.projectID = ?";
            String[] sqlArguments = new String[]{Integer.toString(projectID)};
            cursor = database.rawQuery(sqlRequest, sqlArguments);
            cursor.moveToFirst();

            itemsCount = cursor.getInt(0);
            essentialItemsCount = cursor.getInt(1);
            itemsCheckedCount = cursor.getInt(2);
            essentialItemsCheckedCount = cursor.getInt(3);

            cursor.close();

            sqlRequest = "SELECT SUM(ProjectNomenclature.itemsCount), SUM(ProjectNomenclature.essentialItemsCount), SUM(ProjectNomenclature.itemsCheckedCount), SUM(ProjectNomenclature.essentialItemsCheckedCount) FROM ProjectNomenclature WHERE ProjectNomenclature.projectID = ?";
            cursor = database.rawQuery(sqlRequest, sqlArguments);
            cursor.moveToFirst();

            // Nomenclature sums are added to the checklist sums, so the project counts cover both
            // kinds of list. For example, 40 checklist items plus 8 nomenclature items store 48.
            itemsCount += cursor.getInt(0);
            essentialItemsCount += cursor.getInt(1);
            itemsCheckedCount += cursor.getInt(2);
            essentialItemsCheckedCount += cursor.getInt(3);

            cursor.close();

            ContentValues contentValues = new ContentValues();
            contentValues.put(Project.COL_ITEMS_COUNT_NAME, itemsCount);
            contentValues.put(Project.COL_ESSENTIAL_ITEMS_COUNT_NAME, essentialItemsCount);
            contentValues.put(Project.COL_ITEMS_CHECKED_COUNT_NAME, itemsCheckedCount);
            contentValues.put(Project.COL_ESSENTIAL_ITEMS_CHECKED_COUNT_NAME, essentialItemsCheckedCount);
            // True when every essential item is checked; a project with no essential items gives 0
            // == 0 and so is marked true.
            contentValues.put(Project.COL_ALL_ESSENTIAL_CHECKED_NAME, (essentialItemsCount == essentialItemsCheckedCount));
            // This is floating-point division. For example, 12 checked of 48 items gives 0.25.
            // With no items at all the progress is 0.
            contentValues.put(Project.COL_PROGRESS_NAME, itemsCount == 0 ? 0 : (itemsCheckedCount / itemsCount));

            // sqlArguments still holds only the project id, so it is reused for the update's where
            // clause.
            database.update(Project.getTableName(), contentValues, "Project._id == ?", sqlArguments);

            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }



    // SQLite database configure utilities

    private void configureChecklists() {
        // Copies every master checklist and its items into rows of this project, all unchecked,
        // adds their counts to this object's totals and recreates the exclusive-item links between
        // the new copies. It opens no transaction of its own and relies on the caller's.
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();

        // Create checklists

        Map<Integer, Integer> mapChecklistIDs = new HashMap<>();
        // Maps each master ChecklistItem id to the id of its new ProjectChecklistItem, for the
        // exclusive links built after all items are copied.
        Cursor mainCursor = MiqeBDD.sharedInstance().getChecklists();
        mainCursor.moveToFirst();

        long insertedID;
        // Totals start from the current values and are increased per checklist; on a new project
        // both are 0.
        int cptItems = getItemsCount();
        int cptEssentialItems = getEssentialItemsCount();
        int cptChecklistEssentialItems;

        int checklistOrderColumnIndex = mainCursor.getColumnIndex("position");
        int checklistItemOrderColumnIndex;

        int checklistIDColumnIndex = mainCursor.getColumnIndex("_id");
        int checklistItemIDColumnIndex;

        int checklistItemEssentialColumnIndex;
        while (!mainCursor.isAfterLast()) {
            // The parent row is inserted first to get its id for the items; its item counts are
            // not known yet and are written by the update after the item loop.
            ContentValues contentValues = new ContentValues();
            contentValues.put("allEssentialChecked", false);
            contentValues.put("creationDate", (new Date()).getTime());
            contentValues.put("position", mainCursor.getInt(checklistOrderColumnIndex));
            contentValues.put("progress", 0);
            contentValues.put("checklistID", mainCursor.getInt(checklistIDColumnIndex));
            contentValues.put("projectID", getId());
            contentValues.put("essentialItemsCheckedCount", 0);
            contentValues.put("itemsCheckedCount", 0);

            insertedID = database.insert(ProjectChecklist.getTableName(), null, contentValues);

            Cursor childCursor = MiqeBDD.sharedInstance().getChecklistItems(Integer.toString(mainCursor.getInt(checklistIDColumnIndex)));
            childCursor.moveToFirst();

            checklistItemOrderColumnIndex = childCursor.getColumnIndex("position");
            checklistItemIDColumnIndex = childCursor.getColumnIndex("_id");
            checklistItemEssentialColumnIndex = childCursor.getColumnIndex("essential");
            cptChecklistEssentialItems = 0;
            while (!childCursor.isAfterLast()) {
                ContentValues childValues = new ContentValues();
                childValues.put("checked", false);
                childValues.put("checklistItemID", childCursor.getInt(checklistItemIDColumnIndex));
                childValues.put("deactivated", false);
                childValues.put("excluded", false);
                childValues.put("position", childCursor.getInt(checklistItemOrderColumnIndex));
                childValues.put("projectChecklistID", insertedID);
                // Only a value of exactly 1 in the master "essential" column counts as essential.
                if (childCursor.getInt(checklistItemEssentialColumnIndex) == 1) {
                    cptChecklistEssentialItems++;
                }

                long tmpInsertedID = database.insert(ProjectChecklistItem.getTableName(), null, childValues);

                // For example, master item 7 copied as row 120 stores 7 -> 120.
                mapChecklistIDs.put(childCursor.getInt(checklistItemIDColumnIndex), (int)tmpInsertedID);

                childCursor.moveToNext();
            }

            // Fills in the counts of the checklist just inserted; itemsCount is the number of its
            // master items. For example, 10 items of which 3 are essential store 10 and 3.
            contentValues = new ContentValues();
            contentValues.put("essentialItemsCount", cptChecklistEssentialItems);
            contentValues.put("itemsCount", childCursor.getCount());
            database.update(ProjectChecklist.getTableName(), contentValues, "_id == ?", new String[]{Long.toString(insertedID)});

            // Example: checklists of 10 items (3 essential) and 5 items (2 essential) raise the
            // project totals from 0 to 15 and 5.
            cptItems += childCursor.getCount();
            cptEssentialItems += cptChecklistEssentialItems;

            childCursor.close();
            mainCursor.moveToNext();
        }

        // The totals are written both to the Project row and to this object, where
        // configureNomenclature picks them up as its starting point.
        String[] whereArgs = new String[]{Integer.toString(getId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put(Project.COL_ITEMS_COUNT_NAME, cptItems);
        contentValues.put(Project.COL_ESSENTIAL_ITEMS_COUNT_NAME, cptEssentialItems);
        database.update(Project.getTableName(), contentValues, "_id == ?", whereArgs);

        setItemsCount(cptItems);
        setEssentialItemsCount(cptEssentialItems);

        // Create exclusive items links

        int projectChecklistItem1ID;
        int projectChecklistItem2ID;

        // Master pairs of mutually exclusive items are copied by turning each master item id into
        // its project copy. For example, with 7 -> 120 and 9 -> 122, the master pair (7, 9)
        // becomes the link (120, 122). This must run after the loop above, so that both ends of
        // every pair are in the map.
        Cursor exclusiveChecklistItems = MiqeBDD.sharedInstance().getExclusiveChecklistItems();

        int projectChecklistItemID1ColumnIndex = exclusiveChecklistItems.getColumnIndex("checklistItem1ID");
        int projectChecklistItemID2ColumnIndex = exclusiveChecklistItems.getColumnIndex("checklistItem2ID");

        exclusiveChecklistItems.moveToFirst();
        while (!exclusiveChecklistItems.isAfterLast()) {
            projectChecklistItem1ID = mapChecklistIDs.get(exclusiveChecklistItems.getInt(projectChecklistItemID1ColumnIndex));
            projectChecklistItem2ID = mapChecklistIDs.get(exclusiveChecklistItems.getInt(projectChecklistItemID2ColumnIndex));

            contentValues = new ContentValues();
            contentValues.put("projectChecklistItem1ID", projectChecklistItem1ID);
            contentValues.put("projectChecklistItem2ID", projectChecklistItem2ID);
            database.insert(ProjectChecklistItemXProjectChecklistItem.getTableName(), null, contentValues);

            exclusiveChecklistItems.moveToNext();
        }

        mainCursor.close();
        exclusiveChecklistItems.close();
    }

    /**
     * Same copy as configureChecklists for master nomenclatures and their items, without creation
     * dates, deactivated or excluded flags, or exclusive links. It relies on the caller's
     * transaction.
     */
    private void configureNomenclature() {
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();

        // Create nomenclatures

        Cursor mainCursor = MiqeBDD.sharedInstance().getNomenclatures();
        mainCursor.moveToFirst();

        long insertedID;
        // Totals start from what configureChecklists left on this object, so the stored project
        // counts end as checklist plus nomenclature items. For example, 15 checklist items and 8
        // nomenclature items give 23.
        int cptItems = getItemsCount();
        int cptEssentialItems = getEssentialItemsCount();
        int cptNomenclatureEssentialItems;

        int nomenclatureOrderColumnIndex = mainCursor.getColumnIndex("position");
        int nomenclatureItemOrderColumnIndex;

        int nomenclatureIDColumnIndex = mainCursor.getColumnIndex("_id");
        int nomenclatureItemIDColumnIndex;

        int nomenclatureItemEssentialColumnIndex;
        while (!mainCursor.isAfterLast()) {
            // As for checklists, the parent is inserted with zero checked counts, and its item
            // counts are set after its items are copied.
            ContentValues contentValues = new ContentValues();
            contentValues.put("allEssentialChecked", false);
            contentValues.put("position", mainCursor.getInt(nomenclatureOrderColumnIndex));
            contentValues.put("progress", 0);
            contentValues.put("nomenclatureID", mainCursor.getInt(nomenclatureIDColumnIndex));
            contentValues.put("projectID", getId());
            contentValues.put("essentialItemsCheckedCount", 0);
            contentValues.put("itemsCheckedCount", 0);

            insertedID = database.insert(ProjectNomenclature.getTableName(), null, contentValues);

            Cursor childCursor = MiqeBDD.sharedInstance().getNomenclatureItems(Integer.toString(mainCursor.getInt(nomenclatureIDColumnIndex)));
            childCursor.moveToFirst();

            nomenclatureItemOrderColumnIndex = childCursor.getColumnIndex("position");
            nomenclatureItemIDColumnIndex = childCursor.getColumnIndex("_id");
            nomenclatureItemEssentialColumnIndex = childCursor.getColumnIndex("essential");
            cptNomenclatureEssentialItems = 0;
            while (!childCursor.isAfterLast()) {
                ContentValues childValues = new ContentValues();
                childValues.put("checked", false);
                childValues.put("nomenclatureItemID", childCursor.getInt(nomenclatureItemIDColumnIndex));
                childValues.put("position", childCursor.getInt(nomenclatureItemOrderColumnIndex));
                childValues.put("projectNomenclatureID", insertedID);
                if (childCursor.getInt(nomenclatureItemEssentialColumnIndex) == 1) {
                    cptNomenclatureEssentialItems++;
                }

                database.insert(ProjectNomenclatureItem.getTableName(), null, childValues);

                childCursor.moveToNext();
            }

            // itemsCount is the number of master items read for this nomenclature, and
            // essentialItemsCount those whose "essential" value is 1.
            contentValues = new ContentValues();
            contentValues.put("essentialItemsCount", cptNomenclatureEssentialItems);
            contentValues.put("itemsCount", childCursor.getCount());
            database.update(ProjectNomenclature.getTableName(), contentValues, "_id == ?", new String[]{Long.toString(insertedID)});

            cptItems += childCursor.getCount();
            cptEssentialItems += cptNomenclatureEssentialItems;
            childCursor.close();
            mainCursor.moveToNext();
        }

        String[] whereArgs = new String[]{Integer.toString(getId())};

        ContentValues contentValues = new ContentValues();
        contentValues.put(Project.COL_ITEMS_COUNT_NAME, cptItems);
        contentValues.put(Project.COL_ESSENTIAL_ITEMS_COUNT_NAME, cptEssentialItems);
        database.update(Project.getTableName(), contentValues, "_id == ?", whereArgs);

        // The object's totals now match the stored ones; no later step in configureProject reads
        // them before refreshProjectStatus rebuilds the stored values.
        setItemsCount(cptItems);
        setEssentialItemsCount(cptEssentialItems);

        mainCursor.close();
    }

    /**
     * Writes only the fields a user can edit. Counters, progress, dates and the project type stay
     * as stored. The booleans are written as 1/0, which the cursor constructor reads back.
     */
    public void saveModifications() {
        ContentValues content = new ContentValues();
        content.put(Project.COL_NAME_NAME, getName());
        content.put(Project.COL_DNA_PROJECT_NAME, isDnaProject());
        content.put(Project.COL_STUDY_TYPE_NAME, getStudyType());
        content.put(Project.COL_OPENED_NAME, isOpened());
        content.put(Project.COL_PUBLICATION_YEAR_NAME, getPublicationYear());
        content.put(Project.COL_PAPER_NAME_NAME, getPaperName());

        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        // The id is written into the where clause, so no arguments are passed.
        database.update(Project.getTableName(), content, "Project._id = " + getId(), null);
    }

    /**
     * Removes the Project row and every row that belongs to it, all in one transaction; any
     * exception rolls the whole deletion back. The project id is written into each condition.
     */
    public static void deleteProject(int projectID) {
        SQLiteDatabase database = MiqeBDD.sharedInstance().getDB();
        String condition;

        try {
            database.beginTransaction();

            // Delete Project record

            condition = "Project._id = " + projectID;
            // The child rows are found by projectID value, not through the Project row, so
            // deleting this row first does not hide them.
            database.delete(getTableName(), condition, null);

            // Delete ProjectNomenclatureItem related to this Project

            condition = "ProjectNomenclatureItem.ProjectNomenclatureID IN (SELECT ProjectNomenclature._id FROM ProjectNomenclature WHERE ProjectNomenclature.projectID = " + projectID + ")";
            // Items go before their parents because this subquery reaches them through the
            // ProjectNomenclature rows deleted next. SQLite column names ignore case, so
            // "ProjectNomenclatureID" matches the projectNomenclatureID column.
            database.delete(ProjectNomenclatureItem.getTableName(), condition, null);

            // Delete ProjectNomenclature related to this Project

            condition = "ProjectNomenclature.ProjectID = " + projectID;
            database.delete(ProjectNomenclature.getTableName(), condition, null);

            // Delete ProjectChecklistItemXProjectChecklistItem related to this Project

            condition = "ProjectChecklistItemXProjectChecklistItem.projectChecklistItem1ID IN (SELECT ProjectChecklistItem._ID FROM ProjectChecklistItem WHERE ProjectChecklistItem.projectChecklistID IN (SELECT ProjectChecklist._id FROM ProjectChecklist WHERE ProjectChecklist.projectID = " + projectID + "))";
            // Links must go before the checklist items, since they are found through those items;
            // a link is matched by its first item only. configureChecklists builds both ends of a
            // link within one project.
            database.delete(ProjectChecklistItemXProjectChecklistItem.getTableName(), condition, null);

            // Delete ProjectChecklistItem related to this Project

            condition = "ProjectChecklistItem.ProjectChecklistID IN (SELECT ProjectChecklist._id FROM ProjectChecklist WHERE ProjectChecklist.projectID = " + projectID + ")";
            // Deleted before the ProjectChecklist rows, which this subquery needs to find them.
            database.delete(ProjectChecklistItem.getTableName(), condition, null);

            // Delete ProjectChecklist related to this Project

            condition = "ProjectChecklist.ProjectID = " + projectID;
            database.delete(ProjectChecklist.getTableName(), condition, null);

            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
        }
    }



    // JSON progress data

    public JSONObject projectProgressData() {
        // Combines the description object, the checklist array and the nomenclature array under
        // three keys.
        JSONObject completeDic;
        try {
            completeDic = new JSONObject();
            completeDic.put(PROJECT_DESCRIPTION_KEY, projectDescription());
            completeDic.put(PROJECT_CHECKLISTS_KEY, projectChecklistsDescription());
            completeDic.put(PROJECT_NOMENCLATURES_KEY, projectNomenclaturesDescription());
        }
        catch(Exception e) {
            // Any failure while building, in JSON or in the database, makes the whole result null,
            // so callers must check for null.
            completeDic = null;
            e.printStackTrace();
        }
        return completeDic;
    }

    /**
     * With Android's JSONObject, a null value in put removes the key, so a project with no name,
     * year, journal or study type has that key missing, not null.
     */
    private JSONObject projectDescription() throws JSONException {
        JSONObject  description = new JSONObject();
        description.put(PROJECT_DESCRIPTION_UID_KEY, getId());
        description.put(PROJECT_DESCRIPTION_NAME_KEY, name);
        description.put(PROJECT_DESCRIPTION_TYPE_KEY, projectTypeID);
        // "HH" is the 24-hour clock, so 14:05 and 02:05 stay apart.
        description.put(PROJECT_DESCRIPTION_CREATION_DATE_KEY, DateFormat.format("MM/dd/yyyy HH:mm:ss", creationDate));
        description.put(PROJECT_DESCRIPTION_OPENED_KEY, opened);
        description.put(PROJECT_DESCRIPTION_PUBLICATION_YEAR_KEY, publicationYear);
        description.put(PROJECT_DESCRIPTION_JOURNAL_KEY, paperName);
        description.put(PROJECT_DESCRIPTION_FIELD_OF_WORK_KEY, studyType);
        return description;
    }

    /**
     * One JSON object per ProjectChecklist row, in the order the MiqeBDD query returns them; an
     * empty cursor gives an empty array.
     */
    private JSONArray projectChecklistsDescription() throws JSONException {
        JSONArray checklists = new JSONArray();
        Cursor checklistsCursor = MiqeBDD.sharedInstance().getProjectChecklists(getId());
        checklistsCursor.moveToFirst();
        while(!checklistsCursor.isAfterLast()) {
            checklists.put(projectChecklistDescription(checklistsCursor));
            checklistsCursor.moveToNext();
        }
        checklistsCursor.close();
        return checklists;
    }

    /**
     * Reads the stored counters of the row under the cursor, which are only as current as the last
     * refreshProjectStatus, and lists its items. It does not move the passed cursor; the caller
     * advances it.
     */
    private JSONObject projectChecklistDescription(Cursor projectChecklistCursor) throws JSONException {
        JSONObject description = new JSONObject();
        // The checklist id is read with getString, so it appears in the JSON as a string.
        description.put(PROJECT_CHECKLISTS_CHECKLIST_UID_KEY, projectChecklistCursor.getString(projectChecklistCursor.getColumnIndex("checklistID")));
        description.put(PROJECT_CHECKLISTS_ITEMS_COUNT_KEY, projectChecklistCursor.getInt(projectChecklistCursor.getColumnIndex("itemsCount")));
        description.put(PROJECT_CHECKLISTS_ESSENTIAL_ITEMS_COUNT_KEY, projectChecklistCursor.getInt(projectChecklistCursor.getColumnIndex("essentialItemsCount")));
        description.put(PROJECT_CHECKLISTS_CHECKED_ITEMS_COUNT_KEY, projectChecklistCursor.getInt(projectChecklistCursor.getColumnIndex("itemsCheckedCount")));
        description.put(PROJECT_CHECKLISTS_CHECKED_ESSENTIAL_ITEMS_COUNT_KEY, projectChecklistCursor.getInt(projectChecklistCursor.getColumnIndex("essentialItemsCheckedCount")));

        MiqeBDD database = MiqeBDD.sharedInstance();
        // Items come from getValidProjectChecklistItems, keyed by this ProjectChecklist's own row
        // id.
        Cursor checklistItemsCursor = database.getValidProjectChecklistItems(projectChecklistCursor.getInt(projectChecklistCursor.getColumnIndex("_id")));
        checklistItemsCursor.moveToFirst();
        JSONObject projectChecklistItemDescription;
        JSONArray items = new JSONArray();
        int checkedColumnIndex = checklistItemsCursor.getColumnIndex("checked");
        int checklistItemIDColumnIndex = checklistItemsCursor.getColumnIndex("checklistItemID");
        while (!checklistItemsCursor.isAfterLast()) {
            projectChecklistItemDescription = new JSONObject();
            // The exported item id is the value that retrieveChecklistItemUID returns for the
            // master item id, not the row id.
            projectChecklistItemDescription.put(PROJECT_CHECKLISTS_ITEM_ID_KEY, database.retrieveChecklistItemUID(checklistItemsCursor.getInt(checklistItemIDColumnIndex)));
            // Only a stored value of exactly 1 exports as checked.
            projectChecklistItemDescription.put(PROJECT_CHECKLISTS_ITEM_CHECKED_KEY, (checklistItemsCursor.getInt(checkedColumnIndex) == 1));
            items.put(projectChecklistItemDescription);
            checklistItemsCursor.moveToNext();
        }
        checklistItemsCursor.close();
        description.put(PROJECT_CHECKLISTS_ITEMS_KEY, items);
        return description;
    }

    /**
     * Builds the nomenclature array the same way as the checklist array, one object per
     * ProjectNomenclature row.
     */
    private JSONArray projectNomenclaturesDescription() throws JSONException {
        JSONArray nomenclatures = new JSONArray();
        Cursor nomenclaturesCursor = MiqeBDD.sharedInstance().getProjectNomenclatures(getId());
        nomenclaturesCursor.moveToFirst();
        while(!nomenclaturesCursor.isAfterLast()) {
            nomenclatures.put(projectNomenclatureDescription(nomenclaturesCursor));
            nomenclaturesCursor.moveToNext();
        }
        nomenclaturesCursor.close();
        return nomenclatures;
    }

    /**
     * Same shape as a checklist entry; the items come from getProjectNomenclatureItems and each id
     * goes through retrieveNomenclatureItemUID.
     */
    private JSONObject projectNomenclatureDescription(Cursor projectNomenclatureCursor) throws JSONException {
        JSONObject description = new JSONObject();
        description.put(PROJECT_NOMENCLATURES_UID_KEY, projectNomenclatureCursor.getString(projectNomenclatureCursor.getColumnIndex("nomenclatureID")));
        description.put(PROJECT_NOMENCLATURES_ITEMS_COUNT_KEY, projectNomenclatureCursor.getInt(projectNomenclatureCursor.getColumnIndex("itemsCount")));
        description.put(PROJECT_NOMENCLATURES_ESSENTIAL_ITEMS_COUNT_KEY, projectNomenclatureCursor.getInt(projectNomenclatureCursor.getColumnIndex("essentialItemsCount")));
        description.put(PROJECT_NOMENCLATURES_CHECKED_ITEMS_COUNT_KEY, projectNomenclatureCursor.getInt(projectNomenclatureCursor.getColumnIndex("itemsCheckedCount")));
        description.put(PROJECT_NOMENCLATURES_CHECKED_ESSENTIAL_ITEMS_COUNT_KEY, projectNomenclatureCursor.getInt(projectNomenclatureCursor.getColumnIndex("essentialItemsCheckedCount")));

        MiqeBDD database = MiqeBDD.sharedInstance();
        Cursor nomenclatureItemsCursor = database.getProjectNomenclatureItems(projectNomenclatureCursor.getInt(projectNomenclatureCursor.getColumnIndex("_id")));
        nomenclatureItemsCursor.moveToFirst();
        JSONObject projectNomenclatureItemDescription;
        JSONArray items = new JSONArray();
        int checkedColumnIndex = nomenclatureItemsCursor.getColumnIndex("checked");
        int nomenclatureItemIDColumnIndex = nomenclatureItemsCursor.getColumnIndex("nomenclatureItemID");
        while (!nomenclatureItemsCursor.isAfterLast()) {
            projectNomenclatureItemDescription = new JSONObject();
            projectNomenclatureItemDescription.put(PROJECT_NOMENCLATURES_ITEM_ID_KEY, database.retrieveNomenclatureItemUID(nomenclatureItemsCursor.getInt(nomenclatureItemIDColumnIndex)));
            projectNomenclatureItemDescription.put(PROJECT_NOMENCLATURES_ITEM_CHECKED_KEY, (nomenclatureItemsCursor.getInt(checkedColumnIndex) == 1));
            items.put(projectNomenclatureItemDescription);
            nomenclatureItemsCursor.moveToNext();
        }
        nomenclatureItemsCursor.close();
        description.put(PROJECT_NOMENCLATURES_ITEMS_KEY, items);
        return description;
    }


    // Instance utilities

    public String cleanProjectName() {
        // Each backslash, slash, semicolon and colon becomes "_", so "qPCR/run:1" becomes
        // "qPCR_run_1".
        String filename = getName().replace("\\", "_").replace("/", "_").replace(";", "_").replace(":", "_");
        // The time uses hyphens instead of colons, so the whole result keeps none of the replaced
        // characters; it becomes "qPCR_run_1 - " followed by the date in yyyy-MM-dd HH-mm-ss form.
        return filename + " - " + DateFormat.format("yyyy-MM-dd HH-mm-ss", creationDate);
    }

    // Variables and getters

    private String      name;

    /**
     * Read only by sortedChecklists; the JSON export and the configure methods work from database
     * rows, not from this list.
     */
    private List<ProjectChecklist>      checklists;

    private List<ProjectNomenclature>   nomenclatures;

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    /**
     * After configureProject, the combined count of checklist and nomenclature items.
     */
    private int         itemsCount;

    public Date getCreationDate() {
        return creationDate;
    }

    private Date        creationDate;

    public int getEssentialItemsCount() {
        return essentialItemsCount;
    }

    public void setEssentialItemsCount(int essentialItemsCount) {
        this.essentialItemsCount = essentialItemsCount;
    }

    private int         essentialItemsCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEssentialItemsCheckedCount() {
        return essentialItemsCheckedCount;
    }

    public void setEssentialItemsCheckedCount(int essentialItemsCheckedCount) {
        this.essentialItemsCheckedCount = essentialItemsCheckedCount;
    }

    private int         essentialItemsCheckedCount;

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Exported in the JSON description and written back by saveModifications.
     */
    private boolean     opened;

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    private String      paperName;

    public int getItemsCheckedCount() {
        return itemsCheckedCount;
    }

    public void setItemsCheckedCount(int itemsCheckedCount) {
        this.itemsCheckedCount = itemsCheckedCount;
    }

    private int         itemsCheckedCount;

    public boolean isDnaProject() {
        return dnaProject;
    }

    public void setDnaProject(boolean dnaProject) {
        this.dnaProject = dnaProject;
    }

    /**
     * Decides in configureProject whether RNAOnly items are removed; saveModifications stores it
     * as 1/0.
     */
    private boolean     dnaProject;

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    private double      progress;

    public boolean isRnaProject() {
        return rnaProject;
    }

    public void setRnaProject(boolean rnaProject) {
        this.rnaProject = rnaProject;
    }

    /**
     * Set as the opposite of dnaProject only by the cursor constructor; the two setters change
     * each flag on its own.
     */
    private boolean     rnaProject;

    public boolean isAllEssentialChecked() {
        return allEssentialChecked;
    }

    public void setAllEssentialChecked(boolean allEssentialChecked) {
        this.allEssentialChecked = allEssentialChecked;
    }

    /**
     * Matches the stored column only when set by the caller; nothing in this class loads it.
     */
    private boolean     allEssentialChecked;

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    private String      studyType;

    public String getPublicationYear() {
        return publicationYear;
    }

    public void setPublicationYear(String publicationYear) {
        this.publicationYear = publicationYear;
    }

    private String      publicationYear;

    public Date getCompletionDate() {
        return completionDate;
    }

    /**
     * Has a getter but nothing in this class assigns it, so it stays null unless set elsewhere.
     */
    private Date        completionDate;

    public ProjectType getProjectType() {
        return projectType;
    }

    /**
     * Kept apart from projectTypeID; setting one does not change the other.
     */
    private ProjectType projectType;
    
    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    public void setProjectTypeID(int projectTypeID) {
        this.projectTypeID = projectTypeID;
    }

    public int getProjectTypeID() {
        return projectTypeID;
    }

    /**
     * Loaded from the Project row and exported as the project type in the JSON description.
     */
    private int projectTypeID;
}
