/*
 * Walks the survey with Robolectric, each test starting from a forgotten survey. A first start
 * opens the help screen, whose validate button finishes it and opens the survey, which opens the
 * first question; each question's validate button opens the next, and the text and list editors
 * hand answers back as activity results. The tests check which question follows a given answer,
 * when the validate button appears, and what the preferences and the answers file hold once the
 * last question is validated.
 */
package com.beldalor.miqeqPCR;

import static com.beldalor.miqeqPCR.AppTestSupport.click;
import static com.beldalor.miqeqPCR.AppTestSupport.next;
import static com.beldalor.miqeqPCR.AppTestSupport.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.help.HelpActivity;
import com.beldalor.miqeqPCR.survey.SurveyActivity;
import com.beldalor.miqeqPCR.survey.SurveyConclusionActivity;
import com.beldalor.miqeqPCR.survey.SurveyManager;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionListEditorActivity;
import com.beldalor.miqeqPCR.survey.editors.SurveyQuestionTextEditorActivity;
import com.beldalor.miqeqPCR.survey.questions.SurveyQuestionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * Preferences of the main activity, where the SurveyManager flags for an answered survey and
	 * sent data are read and written.
	 */
	private SharedPreferences prefs;

	@Before
	public void forgetEarlierSurveys() throws Exception {
		// Clears stored survey state so every test begins with an unanswered survey and a first
		// start.
		AppTestSupport.forgetSurvey();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MiqeActivity.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Question and editor screens keep the validate button hidden until an acceptable answer is
	 * given, so its visibility tells whether an answer counts.
	 */
	private static boolean validateShown(Activity activity) {
		return activity.findViewById(R.id.btValidate).getVisibility() == View.VISIBLE;
	}

	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the survey the way a first start does: through the help screen. */
	private static SurveyQuestionActivity firstQuestion() throws Exception {
		// With the survey unanswered, a first start goes through the help screen.
		MiqeActivity app = AppTestSupport.startApp();
		HelpActivity help = next(app, HelpActivity.class);
		assertTrue(validateShown(help));
		help.findViewById(R.id.btValidate).performClick();
		assertTrue(help.isFinishing());
		// The survey screen only leads on to the first question, hence the two hops.
		SurveyActivity survey = next(help, SurveyActivity.class);
		return next(survey, SurveyQuestionActivity.class);
	}

	private static SurveyQuestionActivity validate(SurveyQuestionActivity question) {
		question.findViewById(R.id.btValidate).performClick();
		// Each validate starts the next question as a new activity, with the answered one left
		// beneath it.
		return next(question, SurveyQuestionActivity.class);
	}

	/** Types a payload in the text editor that a cell opened and hands it back. */
	private static void answerWithText(SurveyQuestionActivity question, int position, String payload) {
		// The tapped cell opens the text editor; after validate, returnResult delivers the
		// editor's result to the question that started it.
		click(question.getListView(), position);
		SurveyQuestionTextEditorActivity editor = next(question, SurveyQuestionTextEditorActivity.class);
		((EditText) editor.findViewById(R.id.userPayload)).setText(payload);
		editor.findViewById(R.id.btValidate).performClick();
		returnResult(question, editor);
	}

	@Test
	public void startOpensHelpThenSurveyUntilAnsweredAndSent() throws Exception {
		SurveyQuestionActivity question = firstQuestion();
		assertEquals("1.", text(question, R.id.questionID));
		assertEquals("What is your position?", text(question, R.id.question));

		// A later start, with the survey unanswered, opens the survey directly.
		MiqeActivity later = AppTestSupport.startApp();
		// Unanswered but past the first start, the help is skipped and the survey opens at once.
		assertEquals(SurveyActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

		// With both the answered and the sent flags set, a start opens nothing.
		prefs.edit().putBoolean(SurveyManager.SURVEY_ANSWERED, true).putBoolean(SurveyManager.SURVEY_DATA_SENT, true).commit();
		MiqeActivity answered = AppTestSupport.startApp();
		assertNull(shadowOf(answered).getNextStartedActivity());
	}

	@Test
	public void answersEveryQuestionTypeAndSavesTheAnswers() throws Exception {
		SurveyQuestionActivity position = firstQuestion();
		assertFalse(validateShown(position));
		// A single choice: the second tap replaces the first.
		click(position.getListView(), 0);
		// Only row 1 stays chosen, which the uid "12" saved for question 1 confirms below.
		click(position.getListView(), 1);
		assertTrue(validateShown(position));

		// Several choices, one of them with a text that the editor refuses while empty.
		SurveyQuestionActivity samples = validate(position);
		assertEquals("2.", text(samples, R.id.questionID));
		click(samples.getListView(), 0);
		assertFalse(validateShown(samples));
		click(samples.getListView(), 1);
		click(samples.getListView(), 3);
		SurveyQuestionTextEditorActivity editor = next(samples, SurveyQuestionTextEditorActivity.class);
		((EditText) editor.findViewById(R.id.userPayload)).setText("  ");
		editor.findViewById(R.id.btValidate).performClick();
		// A payload of only spaces counts as missing: the editor shows the alert and stays open.
		assertEquals(editor.getString(R.string.SurveyQuestionTextEditorActivity_payloadMissing_message), latestAlertMessage());
		assertFalse(editor.isFinishing());
		((EditText) editor.findViewById(R.id.userPayload)).setText("Zebrafish");
		editor.findViewById(R.id.btValidate).performClick();
		returnResult(samples, editor);
		// The returned text appears as the subtitle of the row that opened the editor.
		assertEquals("Zebrafish", ((TextView) AppTestSupport.row(samples.getListView(), 3).findViewById(R.id.subtitle)).getText().toString());

		// Back on the second question steps back to the first.
		samples.finish();
		// Finishing question 2 and returning its result lands on question 1; validating again
		// opens question 2 anew, so its answers are entered a second time.
		returnResult(position, samples);
		samples = validate(position);
		assertEquals("2.", text(samples, R.id.questionID));
		click(samples.getListView(), 1);
		answerWithText(samples, 3, "Zebrafish");

		// A student gets the study question, a form whose cell opens the text editor.
		SurveyQuestionActivity study = validate(samples);
		// Question 3 appears because the position at row 1 was chosen;
		// studyQuestionIsSkippedForOtherPositions shows row 0 going from question 2 straight to 4.
		assertEquals("3.", text(study, R.id.questionID));
		assertFalse(validateShown(study));
		answerWithText(study, 0, "Example University");
		assertTrue(validateShown(study));

		// The country comes from the list editor.
		SurveyQuestionActivity country = validate(study);
		assertEquals("4.", text(country, R.id.questionID));
		click(country.getListView(), 0);
		SurveyQuestionListEditorActivity list = next(country, SurveyQuestionListEditorActivity.class);
		assertFalse(validateShown(list));
		// Called directly while the button is hidden; with no country picked it raises the same
		// missing-payload alert as the text editor.
		list.validateAnswer(list.findViewById(R.id.btValidate));
		assertEquals(list.getString(R.string.SurveyQuestionTextEditorActivity_payloadMissing_message), latestAlertMessage());
		ListView countries = list.getListView();
		// Five countries; row 1 is the one saved as "Germany" below.
		assertEquals(5, countries.getAdapter().getCount());
		click(countries, 1);
		list.findViewById(R.id.btValidate).performClick();
		returnResult(country, list);
		assertTrue(validateShown(country));

		country.findViewById(R.id.btValidate).performClick();
		// Validating the last question finishes it and starts the conclusion screen.
		assertTrue(country.isFinishing());
		next(country, SurveyConclusionActivity.class);
		assertTrue(prefs.getBoolean(SurveyManager.SURVEY_ANSWERED, false));
		// A default of true means a false result proves the flag was written, while the answered
		// flag above uses false for the same reason.
		assertFalse(prefs.getBoolean(SurveyManager.SURVEY_DATA_SENT, true));

		Map<String, List<Map<String, String>>> saved;
		// The answers file holds a serialized map from question id to a list of answer maps with
		// uid and payload keys.
		try (ObjectInputStream in = new ObjectInputStream(RuntimeEnvironment.getApplication().openFileInput(SurveyManager.SURVEY_ANSWERS_DATA_FILE))) {
			saved = (Map<String, List<Map<String, String>>>) in.readObject();
		}
		// Four questions answered; question 2 keeps both choices in tap order, so the text answer
		// from row 3 is second.
		assertEquals(4, saved.size());
		assertEquals("12", saved.get("1").get(0).get("uid"));
		assertEquals("Example University", saved.get("3").get(0).get("payload"));
		assertEquals(2, saved.get("2").size());
		assertEquals("Zebrafish", saved.get("2").get(1).get("payload"));
		assertEquals("Germany", saved.get("4").get(0).get("payload"));
	}

	@Test
	public void studyQuestionIsSkippedForOtherPositions() throws Exception {
		SurveyQuestionActivity position = firstQuestion();
		click(position.getListView(), 0);
		SurveyQuestionActivity samples = validate(position);
		click(samples.getListView(), 2);
		// Position row 0 with sample row 2 moves from question 2 directly to question 4.
		assertEquals("4.", text(validate(samples), R.id.questionID));
	}
}
