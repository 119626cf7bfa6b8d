/*
 * Checks uploads of projects and survey answers against an HTTP server started on the port of
 * ServerConnection.SERVER_URL, which writes each accepted request as one log line. A project is
 * stored in the database and opened on its detail screen; both the send menu item and closing the
 * project from its edition screen post its status, and with the server stopped the success alert
 * becomes a failure alert. Survey answers are posted when the conclusion screen is built, and when
 * that post fails the sent flag stays down until a later start posts them again.
 */
package com.beldalor.miqeqPCR;

import static com.beldalor.miqeqPCR.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.beldalor.miqeqPCR.data.database.MiqeBDD;
import com.beldalor.miqeqPCR.data.model.Project;
import com.beldalor.miqeqPCR.data.model.ProjectChecklistItem;
import com.beldalor.miqeqPCR.data.server.ServerConnection;
import com.beldalor.miqeqPCR.projects.detail.ProjectDetailActivity;
import com.beldalor.miqeqPCR.projects.edition.ProjectEditionActivity;
import com.beldalor.miqeqPCR.survey.SurveyConclusionActivity;
import com.beldalor.miqeqPCR.survey.SurveyManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.MiqeServer;

/** Uploads through ServerConnection to the server stand-in of stubs/, run where SERVER_URL points. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/**
	 * Request log written by the server; it is deleted before each start so received() sees only
	 * the current test's requests.
	 */
	private static final Path LOG = Paths.get("target/miqe-server-test.log");

	/**
	 * Stopped after every test, and replaced mid-test when a server is restarted, so the port is
	 * free for the next start.
	 */
	private HttpServer server;
	private SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		AppTestSupport.forgetSurvey();
		Files.deleteIfExists(LOG);
		// The port comes from SERVER_URL so that requests made through ServerConnection reach this
		// server.
		server = MiqeServer.start(URI.create(ServerConnection.SERVER_URL).getPort(), LOG);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The payload of the one request the server accepted. */
	private static Object received(String action) throws Exception {
		// Each line is the request path, a space, then the JSON body; exactly one line means
		// exactly one request reached the server.
		List<String> lines = Files.readAllLines(LOG, StandardCharsets.UTF_8);
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("/ws/" + action + " "));
		// Everything after the first space is parsed as a JSON object and its data member
		// returned; callers cast it to a JSONObject for projects or a JSONArray for the survey.
		return new JSONObject(lines.get(0).substring(lines.get(0).indexOf(' ') + 1)).get("data");
	}

	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A started app with one project whose first item is ticked, open on its detail screen. */
	private static ProjectDetailActivity projectDetail() throws Exception {
		AppTestSupport.startApp();
		Project project = new Project();
		project.setName("Uploaded study");
		project.setPaperName("Journal of Tests");
		project.setPublicationYear("2014");
		project.setStudyType("Oncology");
		project.setDnaProject(true);
		project.setProjectTypeID(3);
		MiqeBDD.sharedInstance().addNewProject(project);
		project.configureProject();
		// Created in the afternoon.
		MiqeBDD.sharedInstance().getDB().execSQL("UPDATE Project SET creationDate = ?", new Object[] {new GregorianCalendar(2014, Calendar.JUNE, 15, 15, 30, 0).getTimeInMillis()});
		// Ticks the first item of the first checklist, then refreshProjectStatus recomputes the
		// project's state, so the upload reports one checked item in checklist 0.
		int checklistID = MiqeBDD.sharedInstance().getProjectChecklistsObjects(project.getId()).get(0).getId();
		ProjectChecklistItem item = MiqeBDD.sharedInstance().getProjectChecklistItemsObjects(checklistID).get(0);
		item.toggleItem();
		Project.refreshProjectStatus(project.getId());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra(ProjectDetailActivity.PROJECT_ID, project.getId());
		// The detail screen finds the project through the PROJECT_ID extra.
		return Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
	}

	@Test
	public void detailMenuUploadsTheProjectOrSaysItFailed() throws Exception {
		ProjectDetailActivity detail = projectDetail();
		shadowOf(detail).clickMenuItem(R.id.menu_send);
		// The upload runs behind a progress dialog, so the result alert is read only once
		// waitForProgressDialog returns.
		AppTestSupport.waitForProgressDialog();
		assertEquals(detail.getString(R.string.ServerConnection_projectUploadSuccess_message), latestAlertMessage());

		JSONObject project = (JSONObject) received("projectStatus.php");
		assertEquals("Uploaded study", project.getJSONObject("projectDescription").getString("projectName"));
		assertEquals(3, project.getJSONObject("projectDescription").getInt("projectType"));
		// The creation time set above comes out as month/day/year with a 24-hour clock, which an
		// afternoon time makes visible.
		assertEquals("06/15/2014 15:30:00", project.getJSONObject("projectDescription").getString("projectCreationDate"));
		JSONArray checklists = project.getJSONArray("checklists");
		// Eight checklists are sent; the first counts one checked item, its item 1.1 is checked
		// and its second item is not.
		assertEquals(8, checklists.length());
		JSONObject first = checklists.getJSONObject(0);
		assertEquals(1, first.getInt("checklistCheckedItemsCount"));
		assertEquals("1.1", first.getJSONArray("items").getJSONObject(0).getString("itemID"));
		assertTrue(first.getJSONArray("items").getJSONObject(0).getBoolean("checked"));
		assertFalse(first.getJSONArray("items").getJSONObject(1).getBoolean("checked"));
		assertEquals(2, project.getJSONArray("nomenclatures").length());

		// With the server stopped, the same menu action ends in the failure message.
		server.stop(0);
		shadowOf(detail).clickMenuItem(R.id.menu_send);
		AppTestSupport.waitForProgressDialog();
		assertEquals(detail.getString(R.string.ServerConnection_projectUploadDidFail_message), latestAlertMessage());
	}

	@Test
	public void closingAProjectUploadsItThenOkFinishes() throws Exception {
		ProjectDetailActivity detail = projectDetail();
		shadowOf(detail).clickMenuItem(R.id.menu_edit);
		ProjectEditionActivity edition = next(detail, ProjectEditionActivity.class);
		((CheckBox) edition.findViewById(R.id.chkProjectClosed)).setChecked(true);
		edition.findViewById(R.id.btSave).performClick();
		// Saving a closed project asks for confirmation, and accepting it starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitForProgressDialog();

		assertFalse(((JSONObject) received("projectStatus.php")).getJSONObject("projectDescription").getBoolean("projectOpened"));
		// The edition screen stays open until the OK of the success alert is pressed; idling the
		// main looper lets the queued work run before isFinishing is checked.
		assertFalse(edition.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edition.isFinishing());
	}

	/** Answers the first survey question and ends the survey, as its last question does. */
	private static void concludeSurvey() {
		// Works on the SurveyManager instance directly: resets it, saves one answer for the first
		// question, and builds the conclusion screen, whose setup sends the answers.
		SurveyManager survey = SurveyManager.sharedInstance(RuntimeEnvironment.getApplication());
		survey.resetSurvey();
		Map<String, String> answer = new HashMap<>();
		answer.put("uid", "13");
		// The ampersand, plus and percent signs check that the payload reaches the server
		// unchanged inside the JSON.
		answer.put("payload", "R&D technician + 50% teaching");
		survey.saveCurrentUserAnswer(Collections.singletonList(answer));
		Robolectric.buildActivity(SurveyConclusionActivity.class).setup();
	}

	@Test
	public void surveyAnswersReachTheServerNowOrAtTheNextStart() throws Exception {
		concludeSurvey();
		// The send completes off the test thread, so waitFor polls until the sent flag goes up.
		AppTestSupport.waitFor(() -> prefs.getBoolean(SurveyManager.SURVEY_DATA_SENT, false));
		JSONObject question = ((JSONArray) received("survey.php")).getJSONObject(0);
		assertEquals("1", question.getString("questionID"));
		assertEquals("13", question.getJSONArray("answers").getJSONObject(0).getString("answerID"));
		assertEquals("R&D technician + 50% teaching", question.getJSONArray("answers").getJSONObject(0).getString("userPayload"));

		// Refused: the flag stays down, and the next start (past the help) posts the answers again.
		server.stop(0);
		// Deleted so that received() later sees only the retry's request.
		Files.delete(LOG);
		// With FIRST_LAUNCH false, the start below skips the help screen and goes straight to
		// posting the unsent answers.
		prefs.edit().putBoolean(MiqeActivity.FIRST_LAUNCH, false).commit();
		concludeSurvey();
		// A failed post changes no flag, so a fixed pause stands in for waiting; the default of
		// true then proves false was stored.
		Thread.sleep(1000);
		assertFalse(prefs.getBoolean(SurveyManager.SURVEY_DATA_SENT, true));

		// Restarted on the same port and log path, so the next start's post reaches it.
		server = MiqeServer.start(URI.create(ServerConnection.SERVER_URL).getPort(), LOG);
		AppTestSupport.startApp();
		AppTestSupport.waitFor(() -> prefs.getBoolean(SurveyManager.SURVEY_DATA_SENT, false));
		assertEquals("1", ((JSONArray) received("survey.php")).getJSONObject(0).getString("questionID"));
	}
}
