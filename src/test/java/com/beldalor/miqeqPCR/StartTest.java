/*
 * Launches the main activity with the launch intent and checks its first screen: the splash view
 * shown over a tab host whose projects, references and contacts tabs hold the matching activities.
 * Once the splash is hidden, the activity starts the help screen with its survey flag set, and it
 * still does so when the activity is recreated while the splash is up, as on a rotation. A
 * recreation after the splash leaves the splash hidden. The first test also writes screenshots of
 * the main and projects screens under target.
 */
package com.beldalor.miqeqPCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.beldalor.miqeqPCR.contacts.ContactsActivity;
import com.beldalor.miqeqPCR.help.HelpActivity;
import com.beldalor.miqeqPCR.projects.ProjectsActivity;
import com.beldalor.miqeqPCR.references.ReferencesTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Finds the tab spec with this tag and returns the class name of the activity its content
	 * intent targets.
	 */
	private static String tabActivity(ShadowTabHost tabs, String tag) {
		return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void startShowsSplashAndTabsThenHelp() throws Exception {
		// The package manager builds this intent from the manifest, so the activity under test is
		// the one a launcher tap would open.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.beldalor.miqeqPCR");
		MiqeActivity app = Robolectric.buildActivity(MiqeActivity.class, launch).setup().get();

		assertEquals(View.VISIBLE, app.findViewById(R.id.splashscreen).getVisibility());
		ShadowTabHost tabs = shadowOf(app.getTabHost());
		assertEquals(ProjectsActivity.class.getName(), tabActivity(tabs, "projects"));
		assertEquals(ReferencesTypeActivity.class.getName(), tabActivity(tabs, "references"));
		assertEquals(ContactsActivity.class.getName(), tabActivity(tabs, "contacts"));

		// Wall-clock time must pass before waitFor polls for the hidden splash, since nothing the
		// test does hides it.
		Thread.sleep(3000);
		AppTestSupport.waitFor(() -> app.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
		Intent help = shadowOf(app).getNextStartedActivity();
		assertNotNull(help);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help is opened with DISPLAY_SURVEY true, the path SurveyTest follows into the
		// survey.
		assertTrue(help.getBooleanExtra(HelpActivity.DISPLAY_SURVEY, false));

		AppTestSupport.screenshot(app, "target/main-screen.png");
		AppTestSupport.screenshot(AppTestSupport.openTab(app, "projects", ProjectsActivity.class).get(), "target/projects-screen.png");
	}

	@Test
	public void rotatedBeforeTheSplashEndsStillHidesItAndOpensHelp() throws Exception {
		// recreate() right after setup destroys and rebuilds the activity while the splash is
		// still shown, as a rotation would.
		ActivityController<MiqeActivity> controller = Robolectric.buildActivity(MiqeActivity.class).setup().recreate();
		MiqeActivity app = controller.get();

		Thread.sleep(3000);
		AppTestSupport.waitFor(() -> app.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
		// The help screen is still started, from the recreated activity, once the splash is gone.
		assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Rotated after the splash, the screen comes back without it.
		assertEquals(View.GONE, controller.recreate().get().findViewById(R.id.splashscreen).getVisibility());
	}
}
