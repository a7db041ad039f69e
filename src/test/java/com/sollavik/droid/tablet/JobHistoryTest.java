/*
 * Checks the job history screen, which lists printed jobs stored in the app database. Jobs are
 * written through DBSollaVikAdapter by record before the app starts. The screen is opened either
 * from the main screen's PrintBox button or from either printer tab's menu. loaded waits for the
 * loading dialog to close before any rows are read, and selected finds the highlighted row from
 * the background colour of its name.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.database.DBMetaDataInfo;
import com.sollavik.database.DBSollaVikAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The job history, from the main screen and from the printer tabs' menus. */
@RunWith(RobolectricTestRunner.class)
public class JobHistoryTest {

	@Test
	public void printBoxListsNewestFirstAndDeletesRefreshesClearsAndCloses() {
		// Jobs are stored first to third, and the list shows them newest first.
		record("first.txt", "JOB-101-0001");
		record("second.txt", "JOB-101-0002");
		record("third.txt", "JOB-101-0003");
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.PrintBox).performClick();
		JobHistoryView history = loaded(AppScreens.next(app, JobHistoryView.class));
		ListView list = history.findViewById(R.id.jobList);
		assertEquals("third.txt second.txt first.txt ", documents(list));
		// The first row is selected as soon as the list loads, so Delete is enabled at once.
		assertEquals(0, selected(list));
		assertTrue(history.findViewById(R.id.deleteJob).isEnabled());

		// Position and id 2 select the last of the three rows.
		list.performItemClick(null, 2, 2);
		assertEquals(2, selected(list));
		history.findViewById(R.id.deleteJob).performClick();
		loaded(history);
		assertEquals("third.txt second.txt ", documents(list));
		// Deleting the last row moves the selection onto the new last row, index 1.
		assertEquals("the last row stays selected", 1, selected(list));

		history.findViewById(R.id.RefreshJob).performClick();
		loaded(history);
		// Refresh reloads with no row selected, which disables Delete.
		assertEquals(-1, selected(list));
		assertFalse(history.findViewById(R.id.deleteJob).isEnabled());

		history.findViewById(R.id.clearAllJob).performClick();
		loaded(history);
		// Clear All empties the list, disables Clear All and Refresh, and shows the empty-list
		// view.
		assertEquals(0, list.getCount());
		assertFalse(history.findViewById(R.id.clearAllJob).isEnabled());
		assertFalse(history.findViewById(R.id.RefreshJob).isEnabled());
		assertEquals(View.VISIBLE, history.findViewById(R.id.jobListEmpty).getVisibility());

		history.findViewById(R.id.closeJob).performClick();
		assertTrue(history.isFinishing());
		// Close finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
	}

	@Test
	public void theTabMenusOpenTheHistoryAndBackClosesIt() {
		record("memo.txt", "JOB-103-0001");
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.ManagePrinters).performClick();
		PrinterScreen screen = AppScreens.next(app, PrinterScreen.class);
		Activity saved = screen.getLocalActivityManager().getActivity("one");
		shadowOf(saved).clickMenuItem(R.id.PrintBoxSave);
		JobHistoryView history = loaded(AppScreens.next(saved, JobHistoryView.class));
		assertEquals("memo.txt ", documents(history.findViewById(R.id.jobList)));
		// The Back key closes the history with RESULT_OK, the same way Close does.
		history.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(history.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());

		// The search tab has to be shown before its activity exists, and its menu opens the same
		// history screen.
		screen.getTabHost().setCurrentTab(1);
		Activity search = screen.getLocalActivityManager().getActivity("two");
		shadowOf(search).clickMenuItem(R.id.PrintBoxSearch);
		AppScreens.next(search, JobHistoryView.class);
	}

	/** A printed job, stored as the tabs store it after a print. */
	private static void record(String document, String reference) {
		DBMetaDataInfo job = new DBMetaDataInfo();
		job.setDocument(document);
		job.setReferenceID(reference);
		job.setReleaseCode("1234");
		job.setPrinterName("Harbourfront Library");
		// A fixed time in the two-digit month-day hour:minute shape that the print tests match.
		job.setTime("12-15 21:00");
		DBSollaVikAdapter db = new DBSollaVikAdapter(AppScreens.context());
		db.open();
		db.AddJobData(job);
		db.close();
	}

	private static JobHistoryView loaded(JobHistoryView history) {
		// The screen loads behind a dialog, and callers read rows only after it has closed.
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return history;
	}

	private static String documents(ListView list) {
		String all = "";
		for (int i = 0; i < list.getCount(); i++)
			all += ((DBMetaDataInfo) list.getItemAtPosition(i)).getDocument() + " ";
		return all;
	}

	/** The row shown highlighted, or -1. */
	private static int selected(ListView list) {
		for (int i = 0; i < list.getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.toptext);
			// A row counts as selected only when its toptext background is the orange RGB 255,
			// 140, 0.
			if (((ColorDrawable) name.getBackground()).getColor() == Color.rgb(255, 140, 0))
				return i;
		}
		return -1;
	}
}
