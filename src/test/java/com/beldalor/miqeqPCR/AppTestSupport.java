package com.beldalor.miqeqPCR;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.beldalor.miqeqPCR.survey.SurveyManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does and reaches its screens through the intents the app itself fires.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** The survey manager is a process-wide singleton: a test starts from none, as a new installation does. */
	public static void forgetSurvey() throws ReflectiveOperationException {
		Field shared = SurveyManager.class.getDeclaredField("sharedInstance");
		shared.setAccessible(true);
		shared.set(null, null);
	}

	/** Launches MiqeActivity and lets its 3 s splash pass. */
	public static MiqeActivity startApp() throws InterruptedException {
		MiqeActivity app = Robolectric.buildActivity(MiqeActivity.class).setup().get();
		Thread.sleep(3000);
		waitFor(() -> app.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
		return app;
	}

	/** Starts the activity that a tab of the running app names. */
	public static <T extends Activity> ActivityController<T> openTab(MiqeActivity app, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(app.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Starts the activity the given one asked for last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void returnResult(Activity from, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** A new view of a list row, as the list's adapter builds it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Runs the main looper until the condition holds, for work done on background threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** Waits until the background task behind a progress dialog has finished and shown its result. */
	public static void waitForProgressDialog() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
