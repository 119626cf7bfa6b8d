/*
 * Checks the contacts tab, reached through the running app. The mail and website buttons must fire
 * the expected send and view intents. Once Robolectric refuses intents that no installed activity
 * resolves, the same buttons must show the matching no-client alert.
 */
package com.beldalor.miqeqPCR;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beldalor.miqeqPCR.contacts.ContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private ContactsActivity contacts;

	@Before
	public void openContactsTab() throws Exception {
		// startApp waits out the splash, then the tab's own intent builds the contacts activity.
		contacts = AppTestSupport.openTab(AppTestSupport.startApp(), "contacts", ContactsActivity.class).get();
	}

	/**
	 * Reads the message of the alert dialog shown last, which is the one the preceding click
	 * raised.
	 */
	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void mailButtonWritesToTheContactAddress() {
		contacts.findViewById(R.id.btMail0).performClick();
		Intent mail = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contact@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(contacts.getString(R.string.ContactsActivity_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// checkActivities(true) makes startActivity throw when no activity resolves the intent, as
		// on a device with no mail app. The second click therefore takes the alert path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		contacts.findViewById(R.id.btMail0).performClick();
		assertEquals(contacts.getString(R.string.Globals_noMailClient_error_message), latestAlertMessage());
	}

	@Test
	public void websiteButtonsOpenTheirOwnAddress() {
		contacts.findViewById(R.id.btWebSite0).performClick();
		Intent site = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example.org/", site.getDataString());

		// Each button carries its own address: button 5 opens a different page than button 0.
		contacts.findViewById(R.id.btWebSite5).performClick();
		assertEquals("http://www.example.org/news", shadowOf(contacts).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Button 6 takes the failure path here, with no browser present.
		contacts.findViewById(R.id.btWebSite6).performClick();
		assertEquals(contacts.getString(R.string.Globals_noBrowser_error_message), latestAlertMessage());
	}
}
