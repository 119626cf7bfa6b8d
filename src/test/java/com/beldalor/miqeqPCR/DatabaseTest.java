/*
 * Checks the database that the app builds and updates on start. It covers the catalog counts after
 * data update 1.2, the stored version, and that running the update again adds nothing. It also
 * checks that a project written during one start survives a second start along with its checklist
 * copies.
 */
package com.beldalor.miqeqPCR;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.updater.ApplicationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Runs a single-number query on the app's shared database, with args filling the ?
	 * placeholders in order.
	 */
	private static long count(String sql, String... args) {
		return DatabaseUtils.longForQuery(MiqeBDD.sharedInstance().getDB(), sql, args);
	}

	private static String text(String sql, String... args) {
		return DatabaseUtils.stringForQuery(MiqeBDD.sharedInstance().getDB(), sql, args);
	}

	@Test
	public void startedAppHoldsTheCatalogWithUpdate12() throws Exception {
		MiqeActivity app = AppTestSupport.startApp();

		// These counts describe the catalog after the splash: 9 active checklists, 3 RNA-only
		// checklist items and 5 project types.
		assertEquals(9, count("SELECT COUNT(*) FROM Checklist WHERE active = 1"));
		assertEquals(3, count("SELECT COUNT(*) FROM ChecklistItem WHERE RNAOnly = 1"));
		assertEquals(2, count("SELECT COUNT(*) FROM Nomenclature"));
		assertEquals(5, count("SELECT COUNT(*) FROM ProjectType"));
		assertEquals(2, count("SELECT COUNT(*) FROM ChecklistItemXChecklistItem"));
		// Data update 1.2 ran after the splash, and the version it belongs to was stored.
		assertEquals("Reporting guidelines", text("SELECT name FROM ReferenceType WHERE _id = ?", "1"));
		assertEquals(7, count("SELECT COUNT(*) FROM Reference"));
		assertEquals("1.2", app.getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getString(MiqeActivity.APPLICATION_VERSION, null));

		// It runs again on every version change, and a second run changes nothing more.
		ApplicationData.performApplicationUpdate(app);
		assertEquals(7, count("SELECT COUNT(*) FROM Reference"));
		// After the rerun, the 8 link rows between references and types are unchanged along with
		// the 7 references.
		assertEquals(8, count("SELECT COUNT(*) FROM ReferenceXReferenceType"));
	}

	@Test
	public void secondStartKeepsTheProjectsOfTheFirst() throws Exception {
		// The first start uses setup alone, without waiting for the splash, and the project is
		// written straight through MiqeBDD.
		ActivityController<MiqeActivity> first = Robolectric.buildActivity(MiqeActivity.class).setup();
		Project project = new Project();
		project.setName("Kept");
		project.setDnaProject(true);
		project.setProjectTypeID(1);
		MiqeBDD.sharedInstance().addNewProject(project);
		project.configureProject();
		// Destroying the first activity ends that start before the app launches again on the same
		// database file.
		first.pause().stop().destroy();

		AppTestSupport.startApp();
		Cursor projects = MiqeBDD.sharedInstance().getProjects();
		assertEquals(1, projects.getCount());
		projects.close();
		assertEquals("Kept", MiqeBDD.sharedInstance().getProjectObject(project.getId()).getName());
		// The project still has its 8 checklist copies. The catalog stays at 9 checklists, so the
		// copies were not added to it.
		assertEquals(8, MiqeBDD.sharedInstance().getProjectChecklistsObjects(project.getId()).size());
		assertEquals(9, count("SELECT COUNT(*) FROM Checklist"));
	}
}
