/*
 * Acts as Android for the Robolectric tests. It starts activities from intents, follows one
 * activity to the next, hands results back, answers the EULA dialog and runs the main looper while
 * other threads finish. Every helper idles the main looper after a click or result, so posted
 * callbacks have run before a test reads the screen. next and back work as a pair: next builds the
 * activity the caller started last, and back gives that activity's result to the caller.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import org.robolectric.RuntimeEnvironment;

import com.sollavik.standin.ContactsProviderStandIn;
import com.sollavik.standin.PrinterDirectoryStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the host's part of a run (starting screens, the stand-ins, waiting). */
public class AppScreens {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts SollaVik from the launcher as Android would, with the EULA answered by the user. */
	public static SollaVik startFromLauncher(boolean accept) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(context(), SollaVik.class.getName());
		// setup() runs the activity through create and resume, so the EULA dialog is already
		// posted when answerEula looks for it.
		SollaVik app = Robolectric.buildActivity(SollaVik.class, launcher).setup().get();
		answerEula(accept);
		return app;
	}

	/** Presses Accept or Refuse on the EULA dialog, when one shows (a tab's later dialogs aside). */
	public static void answerEula(boolean accept) {
		// Idling first lets a dialog posted during start show before the list of shown dialogs is
		// read.
		ShadowLooper.idleMainLooper();
		// Only dialogs still showing with the EULA title are clicked, so other dialogs recorded
		// earlier are left alone.
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs())
			if (dialog.isShowing() && context().getString(R.string.eula_title)
					.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				((AlertDialog) dialog).getButton(accept ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each start can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start", intent != null
				&& type.getName().equals(intent.getComponent().getClassName()));
		// The started intent is reused, so its extras reach the new activity.
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void back(Activity caller, Activity done) {
		// The activity must have called finish; its result code and result intent are then given
		// to the caller against the intent it was started with.
		assertTrue(done.isFinishing());
		ShadowActivity finished = shadowOf(done);
		shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** The directory stand-in's address, as the user types it in Settings. */
	public static String directory() throws Exception {
		// Starts the printer directory through its start method and returns the address it gives,
		// for the searchURL setting.
		return PrinterDirectoryStandIn.start();
	}

	public static void registerContactsProvider() {
		// Registers the provider under the contacts authority, so the app's ContentResolver
		// queries reach it.
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	public static void waitFor(BooleanSupplier condition) {
		// After 20 seconds the loop fails with "timed out" and does not hang.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Moves the looper clock on 50 ms to run posted work, then sleeps 20 ms of real time
			// so other threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need not declare InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}
}
