/*
 * Drives the projects tab the way a user does. Every flow starts from the tab's own intent and
 * reaches each further screen through the intent the previous one fired (next). Finished screens
 * hand their results back with returnResult, and the tests then check both the views and the
 * database rows through SQL. Projects are built through the creation form, list rows are found by
 * id or name, and checklist lists are read between their header and footer rows. Each test starts
 * from a freshly launched app.
 */
package com.beldalor.miqeqPCR;

import static com.beldalor.miqeqPCR.AppTestSupport.click;
import static com.beldalor.miqeqPCR.AppTestSupport.next;
import static com.beldalor.miqeqPCR.AppTestSupport.returnResult;
import static com.beldalor.miqeqPCR.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.checklists.ChecklistActivity;
import com.beldalor.miqeqPCR.checklists.ChecklistDetailActivity;
import com.beldalor.miqeqPCR.checklists.NomenclatureDetailActivity;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.model.ProjectChecklist;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;
import com.beldalor.miqeqPCR.data.model.ProjectNomenclature;
import com.beldalor.miqeqPCR.projects.ProjectsActivity;
import com.beldalor.miqeqPCR.projects.creation.ProjectCreationActivity;
import com.beldalor.miqeqPCR.projects.detail.ProjectDetailActivity;
import com.beldalor.miqeqPCR.projects.edition.ProjectEditionActivity;
import com.beldalor.miqeqPCR.projects.projectType.ProjectTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A tall screen for most tests; the form validation test overrides it with a short one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProjectsTest {

	/**
	 * The controller is kept so that create can pause and resume the tab. Resuming builds a new
	 * adapter on a fresh projects cursor.
	 */
	private ActivityController<ProjectsActivity> projectsTab;
	private ProjectsActivity projects;

	@Before
	public void startApp() throws Exception {
		projectsTab = AppTestSupport.openTab(AppTestSupport.startApp(), "projects", ProjectsActivity.class);
		projects = projectsTab.get();
	}

	/**
	 * Binds the project id to the single ? placeholder of the query.
	 */
	private static long count(String sql, int projectID) {
		return DatabaseUtils.longForQuery(MiqeBDD.sharedInstance().getDB(), sql, new String[] {Integer.toString(projectID)});
	}

	/**
	 * Takes null args, for queries with no placeholder.
	 */
	private static long count(String sql) {
		return DatabaseUtils.longForQuery(MiqeBDD.sharedInstance().getDB(), sql, null);
	}

	/**
	 * Counts the RNA-only items copied into a project. Each checklist item copy is joined to its
	 * catalog item, and each nomenclature item copy to its catalog item, and the two counts are
	 * added. The tests expect 0 for a DNA project and 4 for an RNA one.
	 */
	private static long rnaOnlyItems(int projectID) {
		return count("SELECT COUNT(*) FROM ProjectChecklistItem, ProjectChecklist, ChecklistItem WHERE ProjectChecklist.projectID = ? AND ProjectChecklistItem.projectChecklistID = ProjectChecklist._id AND ChecklistItem._id = ProjectChecklistItem.checklistItemID AND ChecklistItem.RNAOnly = 1", projectID)
				+ count("SELECT COUNT(*) FROM ProjectNomenclatureItem, ProjectNomenclature, NomenclatureItem WHERE ProjectNomenclature.projectID = ? AND ProjectNomenclatureItem.projectNomenclatureID = ProjectNomenclature._id AND NomenclatureItem._id = ProjectNomenclatureItem.nomenclatureItemID AND NomenclatureItem.RNAOnly = 1", projectID);
	}

	/**
	 * Counts every row of Project, whatever its state.
	 */
	private static int projectCount() {
		return (int) DatabaseUtils.queryNumEntries(MiqeBDD.sharedInstance().getDB(), "Project");
	}

	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Idling the main looper runs the work the button's handler posted before the test goes on.
	 */
	private static void clickAlertButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the text directly, as typing would.
	 */
	private static void type(android.app.Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/** Fills the creation form as a user does; typeCheckbox 0 leaves the project type unchosen. */
	private ProjectCreationActivity form(String name, String year, boolean rna, int typeCheckbox) {
		// The form is opened through the tab's own button and the intent it fires.
		projects.findViewById(R.id.btNewProject).performClick();
		ProjectCreationActivity creation = next(projects, ProjectCreationActivity.class);
		type(creation, R.id.projectName, name);
		type(creation, R.id.journalName, "Journal of Tests");
		type(creation, R.id.publicationYear, year);
		type(creation, R.id.fieldOfWork, "Virology");
		if (rna) {
			creation.findViewById(R.id.chkRNA).performClick();
		}
		// The type is picked on its own screen, and returnResult hands that screen's result back
		// to the form, as the system does on finish.
		if (typeCheckbox != 0) {
			creation.findViewById(R.id.btEditProjectType).performClick();
			ProjectTypeActivity types = next(creation, ProjectTypeActivity.class);
			// typeCheckbox is a view id. For example, R.id.chkProjectType2 gives a project whose
			// getProjectTypeID is 2, as the first test asserts.
			types.findViewById(typeCheckbox).performClick();
			types.findViewById(R.id.btValidate).performClick();
			returnResult(creation, types);
		}
		return creation;
	}

	/**
	 * Creates a project with year 2012 and type checkbox 2, then reads it back from the database.
	 */
	private Project create(String name, boolean rna) {
		ProjectCreationActivity creation = form(name, "2012", rna, R.id.chkProjectType2);
		creation.findViewById(R.id.btSave).performClick();
		assertTrue(creation.isFinishing());
		// Projects are listed oldest first. After the resume rebuilds the list, the new project is
		// therefore the last row, and that row's id is its project id.
		projectsTab.pause().resume();
		ListView list = projects.getListView();
		return MiqeBDD.sharedInstance().getProjectObject((int) list.getAdapter().getItemId(list.getAdapter().getCount() - 1));
	}

	/**
	 * Clicks the row whose id equals the project's. If none matches, nothing is clicked and next
	 * fails its assertion.
	 */
	private ProjectDetailActivity openDetail(Project project) {
		ListView list = projects.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == project.getId()) {
				click(list, i);
			}
		}
		return next(projects, ProjectDetailActivity.class);
	}

	/** Position of the nomenclature or checklist with that name in the project detail list. */
	private static int position(ProjectDetailActivity detail, String name) {
		// Detail rows that are lists hold ProjectChecklist or ProjectNomenclature objects; any
		// other row matches neither check.
		ListView list = detail.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if ((item instanceof ProjectChecklist && ((ProjectChecklist) item).getName().equals(name))
					|| (item instanceof ProjectNomenclature && ((ProjectNomenclature) item).getName().equals(name))) {
				return i;
			}
		}
		// Fails the test and names the missing list, rather than returning a position.
		throw new AssertionError(name + " is not listed");
	}

	private ChecklistDetailActivity openChecklist(ProjectDetailActivity detail, String name) {
		click(detail.getListView(), position(detail, name));
		return next(detail, ChecklistDetailActivity.class);
	}

	/**
	 * Skips row 0 and the last row, the header and footer, so name index i - 1 is list row i.
	 */
	private static List<String> itemNames(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
		}
		return names;
	}

	private static int positionOf(ListView list, String name) {
		// Example: the first item name has index 0 and gives row 1. An absent name gives -1 + 1 =
		// 0, the header row, rather than failing.
		return itemNames(list).indexOf(name) + 1;
	}

	@Test
	public void createsDnaAndRnaProjectsWithTheirCatalogCopies() {
		// A DNA project, then an RNA one, built through the same form.
		Project dna = create("DNA study", false);
		Project rna = create("RNA study", true);

		assertEquals(2, projectCount());
		assertTrue(dna.isDnaProject());
		assertFalse(rna.isDnaProject());
		assertEquals(2, dna.getProjectTypeID());
		assertEquals("Journal of Tests", dna.getPaperName());
		assertEquals(0, rnaOnlyItems(dna.getId()));
		assertEquals(4, rnaOnlyItems(rna.getId()));
		assertEquals(8, MiqeBDD.sharedInstance().getProjectChecklistsObjects(dna.getId()).size());
		// The RNA project holds 9 checklist copies against 8 for the DNA one.
		assertEquals(9, MiqeBDD.sharedInstance().getProjectChecklistsObjects(rna.getId()).size());
		assertEquals(2, MiqeBDD.sharedInstance().getProjectNomenclaturesObjects(rna.getId()).size());
		// Both copies of the exclusive pair are linked in the new project.
		assertEquals(2, count("SELECT COUNT(*) FROM ProjectChecklistItemXProjectChecklistItem, ProjectChecklistItem, ProjectChecklist WHERE ProjectChecklist.projectID = ? AND ProjectChecklistItem.projectChecklistID = ProjectChecklist._id AND ProjectChecklistItemXProjectChecklistItem.projectChecklistItem1ID = ProjectChecklistItem._id", dna.getId()));
		// 26 checklist items plus 4 nomenclature items. The export test finds the same counts as
		// CSV rows: 26 in the checklists file and 4 in the nomenclature file.
		assertEquals(26 + 4, count("SELECT itemsCount FROM Project WHERE _id = ?", dna.getId()));
	}

	/**
	 * The short screen puts the type button below the visible part of the form at first.
	 */
	@Test
	@Config(qualifiers = "h320dp")
	public void creationFormRefusesEmptyFieldsBadYearsAndNoType() {
		// Type 1 is chosen, so only the empty name is missing.
		ProjectCreationActivity creation = form("", "2012", false, R.id.chkProjectType1);
		creation.findViewById(R.id.btSave).performClick();
		assertEquals(creation.getString(R.string.ProjectCommon_fieldMissing_message), latestAlertMessage());
		// The refused save moves the focus to the missing field.
		assertTrue(creation.findViewById(R.id.projectName).hasFocus());

		for (String year : new String[] {"1982", "20a4"}) {
			type(creation, R.id.projectName, "Study");
			type(creation, R.id.publicationYear, year);
			creation.findViewById(R.id.btSave).performClick();
			// The year is the assertion message, so a failure names the rejected input.
			assertEquals(year, creation.getString(R.string.ProjectCommon_dateInvalid_message), latestAlertMessage());
		}

		// typeCheckbox 0 fills everything but the type.
		ProjectCreationActivity untyped = form("Study", "2012", false, 0);
		untyped.findViewById(R.id.btSave).performClick();
		assertEquals(untyped.getString(R.string.ProjectCommon_projectTypeMissing_message), latestAlertMessage());
		// The form scrolls to the type button, which a short screen does not show at first.
		View scrollView = untyped.findViewById(R.id.scrollView);
		assertTrue(scrollView.getScrollY() > 0);
		assertTrue(untyped.findViewById(R.id.btEditProjectType).getBottom() <= scrollView.getScrollY() + scrollView.getHeight());

		assertFalse(creation.isFinishing());
		assertFalse(untyped.isFinishing());
		// None of the refused saves wrote a project row.
		assertEquals(0, projectCount());
	}

	@Test
	public void listShowsProjectsAndOpensTheTappedOne() {
		Project first = create("First study", false);
		Project second = create("Second study", true);
		// Closes the second project and saves it, and the resume rebuilds the list so the lock
		// shows.
		second.setOpened(false);
		second.saveModifications();
		projectsTab.pause().resume();

		ListView list = projects.getListView();
		assertEquals(2, list.getAdapter().getCount());
		View firstRow = row(list, 0);
		View secondRow = row(list, 1);
		assertEquals("First study", ((TextView) firstRow.findViewById(R.id.name)).getText().toString());
		assertEquals("Second study", ((TextView) secondRow.findViewById(R.id.name)).getText().toString());
		assertEquals(android.text.format.DateFormat.format("MM/dd/yyyy", first.getCreationDate()).toString(), ((TextView) firstRow.findViewById(R.id.creationDate)).getText().toString());
		// A new project with nothing ticked shows this progress text.
		assertEquals("0.", ((TextView) firstRow.findViewById(R.id.progress)).getText().toString());
		// The lock is hidden for the open project and shown for the closed one.
		assertEquals(View.INVISIBLE, firstRow.findViewById(R.id.projectLock).getVisibility());
		assertEquals(View.VISIBLE, secondRow.findViewById(R.id.projectLock).getVisibility());

		click(list, 1);
		Intent opened = shadowOf(projects).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The list's long row id travels as an int extra equal to the project id.
		assertEquals(second.getId(), opened.getIntExtra(ProjectDetailActivity.PROJECT_ID, -1));
	}

	@Test
	public void detailListsProgressAndRefreshesItOnReturn() {
		Project project = create("Study", false);
		ProjectDetailActivity detail = openDetail(project);
		assertEquals("Study", detail.getTitle().toString());
		ListView list = detail.getListView();
		// The 8 is the DNA project's checklist count. After conversion to RNA, the edit test finds
		// 2 + 9 + 4 rows in the same list.
		assertEquals(2 + 8 + 4, list.getAdapter().getCount());
		assertEquals("Quantification terms", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());

		int position = position(detail, "Experimental design");
		ChecklistDetailActivity checklist = openChecklist(detail, "Experimental design");
		// Row 1 is the first item, just below the header.
		click(checklist.getListView(), 1);
		checklist.finish();
		// Returning the result lets the detail screen reload the progress of its lists.
		returnResult(detail, checklist);

		ProjectChecklist design = (ProjectChecklist) list.getAdapter().getItem(position);
		// One ticked item out of three counted gives 1/3.
		assertEquals(1.0 / 3, design.getProgress(), 1e-9);
		// The progress bar gets a width once something is ticked.
		assertTrue(row(list, position).findViewById(R.id.progressImage).getLayoutParams().width > 0);
		// The project-wide counter also rises, from 0 to 1.
		assertEquals(1, count("SELECT itemsCheckedCount FROM Project WHERE _id = ?", project.getId()));
	}

	@Test
	public void checklistTogglesExcludesAndDeactivatesItems() {
		Project project = create("Study", false);
		ProjectDetailActivity detail = openDetail(project);
		ChecklistDetailActivity checklist = openChecklist(detail, "Sample");
		ListView list = checklist.getListView();
		// Sample lists 4 items between its header and footer.
		assertEquals(4, itemNames(list).size());

		// Ticking one of the exclusive pair hides the other; unticking brings it back.
		click(list, positionOf(list, "Samples processed fresh"));
		assertFalse(itemNames(list).contains("Samples frozen or fixed, with storage conditions"));
		// Positions are looked up again after each click, since hiding the partner shifts the
		// rows.
		assertTrue(((ProjectChecklistItem) list.getAdapter().getItem(positionOf(list, "Samples processed fresh"))).isChecked());
		click(list, positionOf(list, "Samples processed fresh"));
		// Unticking shows the partner again, so the count is back to 4.
		assertEquals(4, itemNames(list).size());

		// A long press on an item that allows it deactivates it after Yes.
		int dissection = positionOf(list, "Dissection of the tissue samples");
		View cell = row(list, dissection);
		// The listener is called directly, and it returns true when it handles the press.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, cell, dissection, list.getAdapter().getItemId(dissection)));
		assertEquals(checklist.getString(R.string.ReferencesChecklistDetailActivity_deactivateItem_message), latestAlertMessage());
		clickAlertButton(AlertDialog.BUTTON_POSITIVE);
		// The deactivated item stays at the same position and is only marked, unlike a hidden
		// exclusive partner.
		assertTrue(((ProjectChecklistItem) list.getAdapter().getItem(dissection)).isDeactivated());
		// An item that does not allow it ignores the long press.
		int description = positionOf(list, "Description of the samples");
		// It returns false: the press is not consumed and no dialog opens.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, row(list, description), description, list.getAdapter().getItemId(description)));

		checklist.finish();
		returnResult(detail, checklist);
		int sample = position(detail, "Sample");
		// Sample lists 4 items, and after one is deactivated its stored itemsCount is 3.
		assertEquals(3, count("SELECT itemsCount FROM ProjectChecklist WHERE _id = ?", ((ProjectChecklist) detail.getListView().getAdapter().getItem(sample)).getId()));

		// On a closed project nothing toggles.
		project.setOpened(false);
		// The new checklist screen opened below reads the closed state from the database.
		project.saveModifications();
		ChecklistDetailActivity closed = openChecklist(detail, "Sample");
		click(closed.getListView(), 1);
		assertFalse(((ProjectChecklistItem) closed.getListView().getAdapter().getItem(1)).isChecked());
		// The default is true, so this passes only if the extra is present and false.
		assertFalse(shadowOf(closed).getResultIntent().getBooleanExtra(ChecklistActivity.CHECKLIST_UPDATED, true));
	}

	@Test
	public void nomenclatureTogglesItemsAndItsProgressFollows() {
		ProjectDetailActivity detail = openDetail(create("Study", false));
		int position = position(detail, "Assay terms");
		click(detail.getListView(), position);
		NomenclatureDetailActivity nomenclature = next(detail, NomenclatureDetailActivity.class);
		ListView list = nomenclature.getListView();

		// Item 1 is ticked once, and item 2 is ticked and then unticked, so it ends unchecked.
		click(list, 1);
		click(list, 2);
		click(list, 2);
		assertTrue(((com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem) list.getAdapter().getItem(1)).isChecked());
		assertFalse(((com.beldalor.miqeqPCR.data.model.ProjectNomenclatureItem) list.getAdapter().getItem(2)).isChecked());
		// Only essential items get the red checkmark.
		assertEquals(R.drawable.checkmark_red_checked, shadowOf(((ImageView) row(list, 1).findViewById(R.id.checkboxImage)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.checkmark_black, shadowOf(((ImageView) row(list, 2).findViewById(R.id.checkboxImage)).getDrawable()).getCreatedFromResId());

		nomenclature.finish();
		returnResult(detail, nomenclature);
		// After those clicks the nomenclature's progress is exactly one half.
		assertEquals(0.5, ((ProjectNomenclature) detail.getListView().getAdapter().getItem(position)).getProgress(), 1e-9);
	}

	@Test
	public void listsLeftWithoutCountedItemsAreDroppedOrShowNoProgress() {
		// A catalog whose second nomenclature is RNA only, and whose target information items
		// may be deactivated.
		MiqeBDD.sharedInstance().getDB().execSQL("UPDATE NomenclatureItem SET RNAOnly = 1 WHERE nomenclatureID = 2");
		MiqeBDD.sharedInstance().getDB().execSQL("UPDATE ChecklistItem SET allowsDeactivated = 1 WHERE checklistID = 5");
		Project project = create("Study", false);
		// The nomenclature whose items are all RNA only is not copied into a DNA project, which
		// leaves 1.
		assertEquals(1, MiqeBDD.sharedInstance().getProjectNomenclaturesObjects(project.getId()).size());

		ProjectDetailActivity detail = openDetail(project);
		ChecklistDetailActivity checklist = openChecklist(detail, "Target information");
		ListView list = checklist.getListView();
		// Deactivates rows 1 and 2, each confirmed with Yes.
		for (int position = 1; position <= 2; position++) {
			list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getAdapter().getItemId(position));
			clickAlertButton(AlertDialog.BUTTON_POSITIVE);
		}
		checklist.finish();
		returnResult(detail, checklist);
		int target = ((ProjectChecklist) detail.getListView().getAdapter().getItem(position(detail, "Target information"))).getId();
		assertEquals(0, count("SELECT COUNT(*) FROM ProjectChecklist WHERE _id = ? AND progress IS NULL", target));
	}

	private ProjectEditionActivity edit(ProjectDetailActivity detail) {
		// Selecting the menu item runs the detail screen's options handler, which starts the
		// edition screen.
		shadowOf(detail).clickMenuItem(R.id.menu_edit);
		return next(detail, ProjectEditionActivity.class);
	}

	@Test
	public void editSavesFieldsConvertsAndOffersUploadWhenClosed() {
		Project project = create("Study", false);
		ProjectDetailActivity detail = openDetail(project);

		ProjectEditionActivity edition = edit(detail);
		assertEquals("Study", ((EditText) edition.findViewById(R.id.projectName)).getText().toString());
		type(edition, R.id.projectName, "Renamed study");
		type(edition, R.id.publicationYear, "2015");
		// Ticking RNA converts the DNA project when the edition is saved.
		edition.findViewById(R.id.chkRNA).performClick();
		edition.findViewById(R.id.btSave).performClick();
		assertTrue(edition.isFinishing());
		returnResult(detail, edition);

		Project saved = MiqeBDD.sharedInstance().getProjectObject(project.getId());
		assertEquals("Renamed study", saved.getName());
		assertEquals("2015", saved.getPublicationYear());
		assertFalse(saved.isDnaProject());
		assertEquals(4, rnaOnlyItems(project.getId()));
		// Conversion adds one checklist row to the detail list, from 8 to 9.
		assertEquals(2 + 9 + 4, detail.getListView().getAdapter().getCount());

		edition = edit(detail);
		edition.findViewById(R.id.chkDNA).performClick();
		// Ticking DNA shows the conversion message right away, before anything is saved.
		assertEquals(edition.getString(R.string.ProjectEditionActivity_convertToDNA_message), latestAlertMessage());
		((android.widget.CheckBox) edition.findViewById(R.id.chkProjectClosed)).setChecked(true);
		edition.findViewById(R.id.btSave).performClick();
		// Saving back as DNA removes the RNA-only copies.
		assertEquals(0, rnaOnlyItems(project.getId()));
		assertFalse(MiqeBDD.sharedInstance().getProjectObject(project.getId()).isOpened());

		// Closing offers the upload; No just finishes.
		assertEquals(edition.getString(R.string.ProjectEditionActivity_uploadProject_message), latestAlertMessage());
		// The edition stays open while the upload question is showing.
		assertFalse(edition.isFinishing());
		clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(edition.isFinishing());
	}

	@Test
	public void deleteRemovesTheProjectOnlyAfterYes() {
		// A second project shows that deletion touches only the chosen project's rows.
		Project kept = create("Kept", false);
		Project project = create("Deleted", false);
		ProjectDetailActivity detail = openDetail(project);

		shadowOf(detail).clickMenuItem(R.id.menu_delete);
		// Answering No leaves the screen open and both projects in place.
		clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(detail.isFinishing());
		assertEquals(2, projectCount());

		shadowOf(detail).clickMenuItem(R.id.menu_delete);
		clickAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		assertEquals(1, projectCount());
		for (String table : new String[] {"ProjectChecklist", "ProjectNomenclature"}) {
			assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE projectID = ?", project.getId()));
		}
		// No item copy is left whose list copy is gone.
		assertEquals(0, count("SELECT COUNT(*) FROM ProjectChecklistItem WHERE projectChecklistID NOT IN (SELECT _id FROM ProjectChecklist)"));
		assertEquals(0, count("SELECT COUNT(*) FROM ProjectNomenclatureItem WHERE projectNomenclatureID NOT IN (SELECT _id FROM ProjectNomenclature)"));
		// The kept project's 2 exclusive-pair links remain.
		assertEquals(2, count("SELECT COUNT(*) FROM ProjectChecklistItemXProjectChecklistItem"));
		assertEquals(8, MiqeBDD.sharedInstance().getProjectChecklistsObjects(kept.getId()).size());
	}

	@Test
	public void exportSavesBothCsvFilesToDocuments() throws Exception {
		Project project = create("CSV study", false);
		ProjectDetailActivity detail = openDetail(project);
		ChecklistDetailActivity checklist = openChecklist(detail, "Experimental design");
		// Ticks item 1 of Experimental design, so the first CSV row reads checked true.
		click(checklist.getListView(), 1);

		shadowOf(detail).clickMenuItem(R.id.menu_save_to_documents);
		// The export runs in a background task behind a progress dialog, and the done alert
		// follows it.
		AppTestSupport.waitForProgressDialog();
		assertEquals(detail.getString(R.string.ProjectDetailActivity_exportDone_message), latestAlertMessage());

		// Both files go to a folder named after the app in external storage, and each file name
		// starts with cleanProjectName.
		File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
		String base = project.cleanProjectName();
		List<String> checklists = Files.readAllLines(new File(folder, base + " - Checklists.csv").toPath(), StandardCharsets.UTF_8);
		List<String> nomenclatures = Files.readAllLines(new File(folder, base + " - Nomenclature.csv").toPath(), StandardCharsets.UTF_8);
		assertEquals("checklistUID;checklistName;checklistItemUID;checklistItemName;checked;essential", checklists.get(0));
		// One header line plus one line per checklist item.
		assertEquals(1 + 26, checklists.size());
		// Fields are separated by semicolons, and names are in double quotes.
		assertEquals("1;\"Experimental design\";1;\"Experimental and control groups are defined\";true;true", checklists.get(1));
		assertEquals("1;\"Experimental design\";2;\"Number of samples in each group\";false;true", checklists.get(2));
		assertEquals("nomenclatureUID;nomenclatureName;nomenclatureItemUID;nomenclatureItemName;checked;essential", nomenclatures.get(0));
		// One header line plus the DNA project's 4 nomenclature items.
		assertEquals(1 + 4, nomenclatures.size());
		assertEquals("2;\"Assay terms\";5;\"Probes named by their chemistry\";false;false", nomenclatures.get(4));
	}

	@Test
	public void exportSendsBothCsvFilesByMailOrSaysNoMailClient() throws Exception {
		ProjectDetailActivity detail = openDetail(create("Mail study", false));

		shadowOf(detail).clickMenuItem(R.id.menu_send_by_mail);
		AppTestSupport.waitForProgressDialog();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// The subject is the project name followed by a fixed suffix.
		assertEquals("Mail study - qPCR checklists", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		// Both attachments point to files that are not empty.
		assertTrue(new File(files.get(0).getPath()).length() > 0);
		assertTrue(new File(files.get(1).getPath()).length() > 0);

		// Robolectric now refuses intents that no installed activity resolves, as with no mail
		// client present.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(detail).clickMenuItem(R.id.menu_send_by_mail);
		AppTestSupport.waitForProgressDialog();
		Intent last = shadowOf(detail).getNextStartedActivity();
		// No send intent was recorded; the no-mail-client alert is shown instead.
		assertFalse(last != null && Intent.ACTION_SEND_MULTIPLE.equals(last.getAction()));
		assertEquals(detail.getString(R.string.Globals_noMailClient_error_message), latestAlertMessage());
	}
}
