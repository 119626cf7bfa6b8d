/*
 * Drives the references tab with Robolectric: before each test a fresh app is started, its
 * references tab opened, and the queue of started activities cleared. One test goes from the
 * reference types to a list of references whose rows start view intents. The other opens the
 * more-links screen through its button and checks its section headers and links. Both check that a
 * link tap shows the no-browser alert when no activity can handle it, and the second also checks
 * the alert for an entry without a url.
 */
package com.beldalor.miqeqPCR;

import static com.beldalor.miqeqPCR.AppTestSupport.click;
import static com.beldalor.miqeqPCR.AppTestSupport.next;
import static com.beldalor.miqeqPCR.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalor.miqeqPCR.credits.MoreLinksActivity;
import com.beldalor.miqeqPCR.references.ReferencesActivity;
import com.beldalor.miqeqPCR.references.ReferencesTypeActivity;
import com.longevitysoft.android.xml.plist.domain.Dict;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReferencesTest {

	private ReferencesTypeActivity types;

	@Before
	public void openReferencesTab() throws Exception {
		types = AppTestSupport.openTab(AppTestSupport.startApp(), "references", ReferencesTypeActivity.class).get();
		// Clearing the queue means getNextStartedActivity in the tests returns only intents fired
		// by their own clicks, so the null checks after header taps are not fooled by whatever
		// opening the tab started.
		shadowOf(types).clearNextStartedActivities();
	}

	/**
	 * Reads the TextView with the given id inside the row view that AppTestSupport.row returns for
	 * that adapter position.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static void assertNoBrowserAlert(ListView list, int position) {
		// With activity checking on, Robolectric makes startActivity throw
		// ActivityNotFoundException for an intent no registered activity handles; the asserted
		// message is what the screen shows for the link intent in that case.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(list, position);
		assertEquals(list.getContext().getString(R.string.Globals_noBrowser_error_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void typesListTheirReferencesWhoseLinksOpen() {
		ListView list = types.getListView();
		// Three reference types plus two extra rows at positions 0 and 4; the types sit at 1 to 3,
		// and the taps on 0 and 4 below start nothing.
		assertEquals(3 + 2, list.getAdapter().getCount());
		assertEquals("Reporting guidelines", text(list, 1, R.id.title));
		assertEquals("Reviews", text(list, 2, R.id.title));
		assertEquals("Methods", text(list, 3, R.id.title));
		click(list, 0);
		click(list, 4);
		assertNull(shadowOf(types).getNextStartedActivity());

		// Row 2 is the "Reviews" type, whose references list holds two entries with a title and a
		// source line each.
		click(list, 2);
		ReferencesActivity references = next(types, ReferencesActivity.class);
		ListView referencesList = references.getListView();
		assertEquals(2, referencesList.getAdapter().getCount());
		assertEquals("Reporting qPCR experiments", text(referencesList, 0, android.R.id.text1));
		assertEquals("Journal of Assays 12:101-110", text(referencesList, 0, android.R.id.text2));
		assertEquals("Twenty years of real-time PCR", text(referencesList, 1, android.R.id.text1));

		// A tap on a reference row starts an ACTION_VIEW intent whose data is that reference's
		// url.
		click(referencesList, 1);
		Intent link = shadowOf(references).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.org/references/6", link.getDataString());
		// Kept last because the activity check it switches on stays on for the rest of the test.
		assertNoBrowserAlert(referencesList, 0);
	}

	@Test
	public void moreLinksShowsSectionsWhoseLinksOpen() {
		types.findViewById(R.id.btMoreLinks).performClick();
		MoreLinksActivity links = next(types, MoreLinksActivity.class);
		ListView list = links.getListView();

		// Two section headers at positions 0 and 3, and five links at 1, 2, 4, 5 and 6.
		assertEquals(2 + 5, list.getAdapter().getCount());
		assertEquals("Guidelines", text(list, 0, R.id.title));
		assertEquals("Reporting guidelines for qPCR experiments", text(list, 1, R.id.title));
		assertEquals("Checklist in print form", text(list, 2, R.id.title));
		assertEquals("Tools", text(list, 3, R.id.title));
		assertEquals("Data analysis software", text(list, 6, R.id.title));

		// A header row starts nothing when tapped, while the link row under it does.
		click(list, 3);
		assertNull(shadowOf(links).getNextStartedActivity());
		click(list, 4);
		Intent link = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.org/links/primers", link.getDataString());
		assertNoBrowserAlert(list, 6);

		// An entry without a url says so.
		((Dict) list.getAdapter().getItem(5)).getConfigMap().remove("url");
		// The Dict returned by getItem is the one the tap handler reads, so with its url key
		// removed the tap shows the no-url alert instead of starting an intent.
		click(list, 5);
		assertEquals(links.getString(R.string.MoreLinksActivity_noURL_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
