/*
 * Wraps one open SQLite database and answers the app's read queries for reference types,
 * checklists, nomenclatures, references and projects, plus one project insert. A static shared
 * instance is set by initDatabaseWithContext and read through sharedInstance(). It stays null
 * until that call. Methods that return a Cursor leave closing it to the caller. The list-building
 * and single-value helpers walk their own cursor, build model objects or a string, and close it
 * themselves. Table and column names come from the model classes' constants, and catalogue lists
 * keep only rows where active == 1, ordered by their position column.
 */
package com.beldalor.miqeqPCR.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.SQLObject;
import com.beldalor.miqeqPCR.data.model.Checklist;
import com.beldalor.miqeqPCR.data.model.ChecklistItem;
import com.beldalor.miqeqPCR.data.model.ChecklistItemXChecklistItem;
import com.beldalor.miqeqPCR.data.model.Nomenclature;
import com.beldalor.miqeqPCR.data.model.NomenclatureItem;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.model.ProjectChecklist;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclature;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem;
import com.beldalor.miqeqPCR.data.model.ProjectType;
import com.beldalor.miqeqPCR.data.model.Reference;
import com.beldalor.miqeqPCR.data.model.ReferenceType;
import com.beldalor.miqeqPCR.data.model.ReferenceXReferenceType;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MiqeBDD {

	/**
	 * Null until initDatabaseWithContext runs; each later call replaces it with a fresh instance.
	 */
	private static MiqeBDD sharedInstance;
	private MiqeSQLite miqeBDD;
	private SQLiteDatabase db;
	/**
	 * Kept only to look up the placeholder string in getProjectTypeDisplayableName.
	 */
	private Context context;

	public static final void initDatabaseWithContext(Context context) throws IOException {
		sharedInstance = new MiqeBDD(context);
	}

	public static final MiqeBDD sharedInstance() {
		return sharedInstance;
	}

	public MiqeBDD(Context context) throws IOException {
		miqeBDD = new MiqeSQLite(context);
		// The database is created before it is opened, and the handle in db is read only after
		// opening, so the query methods below work on an open database.
		miqeBDD.createDataBase();

		miqeBDD.openDataBase();
		this.context = context;
		db = miqeBDD.getDataBase();
	}

	public void close() {
		miqeBDD.close();
	}

	public SQLiteDatabase getDB() {
		return db;
	}

	// Retrieve object functions

	public Cursor getReferencesTypes() {
		// Returns only active reference types as _id and name, ordered by position; the caller
		// must close the cursor.
		return db.query(
			ReferenceType.getTableName(),
			new String[] {"_id", "name"},
			"active == 1",
			null,
			null,
			null,
			"position"
		);
	}

	public Cursor getChecklists() {
		return db.query(
			Checklist.getTableName(),
			new String[] {"_id", Checklist.COL_NAME_NAME, "position"},
			Checklist.COL_ACTIVE_NAME + " == 1",
			null,
			null,
			null,
			Checklist.COL_ORDER_NAME
		);
	}

	public Cursor getExclusiveChecklistItems() {
		// Reads every exclusivity pair with no filter and no ordering; each row links two
		// checklist item IDs.
		return db.query(
			ChecklistItemXChecklistItem.getTableName(),
			new String[]{"_id", ChecklistItemXChecklistItem.COL_CHECKLIST_ITEM_1_ID_NAME, ChecklistItemXChecklistItem.COL_CHECKLIST_ITEM_2_ID_NAME},
			null,
			null,
			null,
			null,
			null
		);
	}

	public Cursor getChecklistItems(String checklistID) {
		// The checklist ID is bound through the ? placeholder rather than pasted into the SQL;
		// only active items of that checklist are returned, ordered by position.
		return db.rawQuery("SELECT _id, " + ChecklistItem.COL_UID_NAME + ", " + ChecklistItem.COL_NAME_NAME + ", " + ChecklistItem.COL_ESSENTIAL_NAME + ", " + ChecklistItem.COL_ORDER_NAME + " FROM " + ChecklistItem.getTableName() +  " WHERE " + ChecklistItem.getTableName() + "." + ChecklistItem.COL_ACTIVE_NAME + " == 1" + " AND " + ChecklistItem.getTableName() + "." + ChecklistItem.COL_CHECKLIST_ID_NAME + " = ?" + " ORDER BY " + ChecklistItem.COL_ORDER_NAME, new String[] {checklistID});
	}

	public Cursor getNomenclatures() {
		return db.query(
			Nomenclature.getTableName(),
			new String[] {"_id", Nomenclature.COL_NAME_NAME, "position"},
			Nomenclature.COL_ACTIVE_NAME + " == 1",
			null,
			null,
			null,
			Nomenclature.COL_ORDER_NAME
		);
	}

	public Cursor getNomenclatureItems(String nomenclatureID) {
		return db.rawQuery("SELECT _id, " + NomenclatureItem.COL_UID_NAME + ", " + NomenclatureItem.COL_NAME_NAME + ", " + NomenclatureItem.COL_ESSENTIAL_NAME + ", " + NomenclatureItem.COL_ORDER_NAME + " FROM " + NomenclatureItem.getTableName() +  " WHERE " + NomenclatureItem.getTableName() + "." + NomenclatureItem.COL_ACTIVE_NAME + " == 1" + " AND " + NomenclatureItem.getTableName() + "." + NomenclatureItem.COL_NOMENCLATURE_ID_NAME + " = ?" + " ORDER BY " + NomenclatureItem.COL_ORDER_NAME, new String[] {nomenclatureID});
	}

	public Cursor getReferencesForReferenceType(String referenceTypeID) {
		// References are picked through a subquery on the reference-to-type link table, so a
		// reference linked to the same type twice still appears once; rows are sorted by the
		// authors column, which is not itself returned.
		return db.rawQuery("SELECT _id, " + Reference.COL_LINK_URL_NAME + ", " + Reference.COL_REFERENCE_NAME + ", " + Reference.COL_NAME_NAME + " FROM " + Reference.getTableName() +  " WHERE " + Reference.getTableName() + "." + Reference.COL_ACTIVE_NAME + " == 1" + " AND " + Reference.getTableName() + "._id" + " IN (SELECT " + ReferenceXReferenceType.COL_REFERENCE_ID_NAME + " FROM " + ReferenceXReferenceType.getTableName() + " WHERE " + ReferenceXReferenceType.getTableName() + "." + ReferenceXReferenceType.COL_REFERENCE_TYPE_ID_NAME + " = ?" + ")" + " ORDER BY " + Reference.COL_AUTHORS_NAME, new String[] {referenceTypeID});
	}

	public Cursor getProjectNomenclatures(int projectID) {
		// The integer project ID is written straight into the where clause; rows come back ordered
		// by position with their progress counters.
		return db.query(
			ProjectNomenclature.getTableName(),
			new String[]{"_id", "allEssentialChecked",
				"progress", "position",
				"nomenclatureID", "itemsCount",
				"itemsCheckedCount", "essentialItemsCount",
				"essentialItemsCheckedCount"},
			ProjectNomenclature.COL_PROJECT_ID_NAME + " == " + projectID,
			null,
			null,
			null,
			"position");
	}
	public Cursor getProjectChecklists(int projectID) {
		return db.query(
			ProjectChecklist.getTableName(),
			new String[]{"_id", "allEssentialChecked",
				"progress", "position",
				"checklistID", "itemsCount",
				"itemsCheckedCount", "essentialItemsCount",
				"essentialItemsCheckedCount"},
			ProjectChecklist.COL_PROJECT_ID_NAME + " == " + projectID,
			null,
			null,
			null,
			"position");
	}
	public Cursor getProjectNomenclatureItems(int projectNomenclatureID) {
		return db.query(ProjectNomenclatureItem.getTableName(),
			new String[]{"_id", "position", "checked"
			,"nomenclatureItemID", "projectNomenclatureID"},
			ProjectNomenclatureItem.COL_PROJECT_NOMENCLATURE_ID_NAME + " == " + projectNomenclatureID,
			null,
			null,
			null,
			"position");
	}

	public Cursor getProjectChecklistItems(int projectChecklistID) {
		// Rows flagged excluded are left out but deactivated ones are kept, unlike
		// getValidProjectChecklistItems.
		return db.query(ProjectChecklistItem.getTableName(),
				new String[]{"_id", "position", "checked", "deactivated", "excluded"
						, "checklistItemID", "projectChecklistID", "updateDate"},
				ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " == " + projectChecklistID + " AND " + ProjectChecklistItem.COL_EXCLUDED_NAME + " = 0",
				null,
				null,
				null,
				"position");
	}

	public Cursor getValidProjectChecklistItems(int projectChecklistID) {
		// Drops both deactivated and excluded rows and applies no ordering, returning only the ID,
		// checked flag and checklist item ID.
		return db.query(ProjectChecklistItem.getTableName(),
				new String[]{"_id", "checked", "checklistItemID"},
				ProjectChecklistItem.COL_DEACTIVATED_NAME + " = 0 AND " + ProjectChecklistItem.COL_EXCLUDED_NAME + " = 0 AND " + ProjectChecklistItem.getTableName() + "." + ProjectChecklistItem.COL_PROJECT_CHECKLIST_ID_NAME + " = " + projectChecklistID,
				null,
				null,
				null,
				null);
	}


	public Cursor getProjects() {
		// Returns every project, oldest first, because the order clause on creationDate has no
		// DESC.
		return db.query(
				Project.getTableName(),
				new String[] {
					"_id",
					"opened",
					"name",
					"allEssentialChecked",
					"progress",
					"creationDate"
				},
				null,
				null,
				null,
				null,
				"creationDate"
		);
	}
	public Cursor getProject(int projectID) {
		return db.query(
			Project.getTableName(),
			new String[] {"paperName", "publicationYear", "studyType", "_id", "opened", "name", "allEssentialChecked", "progress", "creationDate", "dnaProject", "projectTypeID"},
			Project.getTableName() + "." + SQLObject.COL_ID_NAME + " == " + projectID,
			null,
			null,
			null,
			null
		);
	}

	public Project getProjectObject(int projectID) {
		Cursor cursor = getProject(projectID);
		// Expects a project with this ID to exist; the Project is built from the first row and the
		// cursor is closed before returning.
		cursor.moveToFirst();
		Project project = new Project(cursor);
		cursor.close();

		return project;
	}

	public Cursor getProjectTypes() {
		return db.query(
			ProjectType.getTableName(),
			new String[] {"_id", "shortName"},
			null,
			null,
			null,
			null,
			"_id"
		);
	}

	public String getProjectTypeDisplayableName(int projectTypeID) {
		Cursor cursor = db.query(
			ProjectType.getTableName(),
			new String[] {"_id", "displayableName"},
			SQLObject.COL_ID_NAME + " == " + projectTypeID,
			null,
			null,
			null,
			null
		);

		String displayableName;
		// An ID with no matching row yields the placeholder string resource instead of a name.
		if (cursor.getCount() == 0) {
			displayableName = context.getString(R.string.ProjectCreationActivity_projectType_placeholder);
		} else {
			cursor.moveToFirst();
			// Index 1 is displayableName because the projection lists _id first.
			displayableName = cursor.getString(1);
		}
		cursor.close();

		return displayableName;
	}

	public void addNewProject(Project project) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("name", project.getName());
		// creationDate is stored as the number returned by getTime().
		contentValues.put("creationDate", project.getCreationDate().getTime());
		contentValues.put("dnaProject", project.isDnaProject());
		contentValues.put("studyType", project.getStudyType());
		// A new project always starts opened.
		contentValues.put("opened", true);
		contentValues.put("publicationYear", project.getPublicationYear());
		contentValues.put("paperName", project.getPaperName());
		contentValues.put("projectTypeID", project.getProjectTypeID());

		// Progress counters start at zero
		contentValues.put("progress", 0);
		contentValues.put("itemsCheckedCount", 0);
		contentValues.put("itemsCount", 0);
		contentValues.put("allEssentialChecked", false);
		contentValues.put("essentialItemsCheckedCount", 0);
		contentValues.put("essentialItemsCount", 0);

		try {
			// The insert goes through the shared instance's handle, so initDatabaseWithContext
			// must have run; insertOrThrow's long row ID is cast to int and written back into the
			// project.
			int insertedId = (int)MiqeBDD.sharedInstance().getDB().insertOrThrow(Project.getTableName(), null, contentValues);
			project.setId(insertedId);
		} catch (Exception e) {
			// On any failure, including a null shared instance, the trace is printed and the
			// project keeps its previous ID; no exception reaches the caller.
			e.printStackTrace();
		}
	}


	public List<ProjectNomenclature> getProjectNomenclaturesObjects(int projectID) {
		List<ProjectNomenclature> res = new LinkedList<ProjectNomenclature>();
		Cursor cursor = getProjectNomenclatures(projectID);
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned; otherwise each row becomes one model object in
		// query order.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			res.add(new ProjectNomenclature(cursor));
		}
		cursor.close();
		return res;
	}
	public List<ProjectChecklist> getProjectChecklistsObjects(int projectID) {
		List<ProjectChecklist> res = new LinkedList<ProjectChecklist>();
		Cursor cursor = getProjectChecklists(projectID);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			res.add(new ProjectChecklist(cursor));
		}
		cursor.close();
		return res;
	}

	public List<ProjectNomenclatureItem> getProjectNomenclatureItemsObjects(int projectNomenclatureID) {
		List<ProjectNomenclatureItem> res = new LinkedList<ProjectNomenclatureItem>();
		Cursor cursor = getProjectNomenclatureItems(projectNomenclatureID);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			res.add(new ProjectNomenclatureItem(cursor));
		}
		cursor.close();
		return res;
	}

	public List<ProjectChecklistItem> getProjectChecklistItemsObjects(int projectchecklistID) {
		List<ProjectChecklistItem> res = new LinkedList<ProjectChecklistItem>();
		// Goes through getProjectChecklistItems, so excluded items never appear in the returned
		// list.
		Cursor cursor = getProjectChecklistItems(projectchecklistID);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			res.add(new ProjectChecklistItem(cursor));
		}
		cursor.close();
		return res;
	}



	//ChecklistItem UID
	public String retrieveChecklistItemUID(int checklistItemID){
		String[] args = {Integer.toString(checklistItemID)};
		// Expects a row with this ID, since column 0 is read right after moveToFirst; that column
		// is the uid.
		Cursor cursor = db.rawQuery("SELECT " + ChecklistItem.getTableName() + "." + ChecklistItem.COL_UID_NAME + " FROM " + ChecklistItem.getTableName() +
				" WHERE " + ChecklistItem.getTableName() + "." + SQLObject.COL_ID_NAME + " = ?", args);
		cursor.moveToFirst();
		String res = cursor.getString(0);
		cursor.close();
		return res;
	}

	//NomenclatureItem UID
	public String retrieveNomenclatureItemUID(int nomenclatureItemID){
		String[] args = {Integer.toString(nomenclatureItemID)};
		// Same lookup as retrieveChecklistItemUID, run against the nomenclature item table.
		Cursor cursor = db.rawQuery("SELECT " + NomenclatureItem.getTableName() + "." + NomenclatureItem.COL_UID_NAME + " FROM " + NomenclatureItem.getTableName() +
				" WHERE " + NomenclatureItem.getTableName() + "." + SQLObject.COL_ID_NAME + " = ?", args);
		cursor.moveToFirst();
		String res = cursor.getString(0);
		cursor.close();
		return res;
	}
}
