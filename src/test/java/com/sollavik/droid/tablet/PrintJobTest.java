/*
 * Exercises printing from both tabs of PrinterScreen end to end: a document is placed and opened,
 * a printer is found in the search tab, Print is pressed, and the toast and job history are
 * checked. setAccount first stores the account and directory in SollaVikSettings, openWith starts
 * PrinterScreen as the file browser does, and search selects the first printer found. Printers
 * that need job inputs show a "Please enter" dialog, and some require approval through
 * WebContentView before the job completes. A successful print records one job and closes the tab,
 * while every failure leaves the tab open and the job table empty.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.communication.DocumentTransaction;
import com.sollavik.constants.SollaVikConstants;
import com.sollavik.database.DBSollaVikAdapter;
import com.sollavik.sharedpreferences.SimpleCrypto;
import com.sollavik.standin.PrinterDirectoryStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Printing the document to the selected printer from either tab of PrinterScreen. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {

	@Test
	public void aFileFromTheBrowserPrintsFromTheSearchTabAndIsRecorded() throws Exception {
		setAccount("pat@example.com");
		File doc = new File(Environment.getExternalStorageDirectory(), "report.txt");
		write(doc, "Quarterly report");
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch3).performClick();
		LaunchExplorerSollaVik browser = AppScreens.next(app, LaunchExplorerSollaVik.class);
		ListView files = browser.getListView();
		// Scans the rows until report.txt is found; if the file were not listed, the scan would
		// run past the end and fail.
		int row = 0;
		while (!"report.txt".equals(((ExplorerListItem) files.getItemAtPosition(row)).getListItemName()))
			row++;
		files.performItemClick(null, row, row);
		PrinterScreen screen = AppScreens.next(browser, PrinterScreen.class);

		Activity tab = search(screen, "Harbourfront");
		// This printer asks for no inputs, so print goes straight to the progress dialog and
		// returns the resulting toast.
		assertEquals("The document was sent to Harbourfront Library", print(tab, R.id.SearchPrintB));
		// After a successful print the tab finishes and opens the job history.
		assertTrue("the tab closes the printer screen", tab.isFinishing());
		JobHistoryView history = AppScreens.next(tab, JobHistoryView.class);
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The first history row is built through the adapter so its text fields can be read
		// directly.
		ViewGroup first = (ViewGroup) history.<ListView>findViewById(R.id.jobList).getAdapter().getView(0, null, null);
		assertEquals("report.txt", text(first, R.id.toptext));
		assertEquals("Harbourfront Library", text(first, R.id.bottomtext1));
		assertTrue(text(first, R.id.bottomtextUnits1).matches("Reference: JOB-101-\\d+"));
		// The release code is made by the app here, so only its length of 4 to 6 digits is fixed.
		assertTrue("release code made to 4..6 digits", text(first, R.id.bottomtext).matches("\\d{4,6}"));
		assertTrue(text(first, R.id.bottomtextUnits).matches("Time: \\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void aSavedPrinterAsksItsInputsAndPrintsFromMyPrinters() throws Exception {
		setAccount("pat@example.com");
		PrinterScreen screen = openWith(document("memo.txt", "Memo"));
		Activity search = search(screen, "Acme");
		// Save stores the found printer, and the My Printers tab loads it behind a dialog before
		// its first row is selected.
		search.findViewById(R.id.Save).performClick();
		screen.getTabHost().setCurrentTab(0);
		Activity saved = screen.getLocalActivityManager().getActivity("one");
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		select(saved, R.id.MapSaveList);

		saved.findViewById(R.id.SavePrintB).performClick();
		AlertDialog dialog = jobInputs();
		// This printer asks for a receipt email prefilled with the account email and a network
		// login, but no release code.
		assertNull("no release code asked", dialog.findViewById(R.id.rcodeE));
		assertEquals("Email for receipt (*)", text(dialog, R.id.email));
		assertEquals("pat@example.com", text(dialog, R.id.emailE));
		assertEquals("Network login", text(dialog, R.id.nlogin));
		// Clearing the required email keeps the dialog open and shows a toast.
		this.<EditText>view(dialog, R.id.emailE).setText("");
		dialog.findViewById(R.id.releasecode_print).performClick();
		assertEquals("Please check the entered values.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		this.<EditText>view(dialog, R.id.emailE).setText("receipts@example.com");
		this.<EditText>view(dialog, R.id.nloginE).setText("pat");
		assertEquals("The document was sent to Acme Industries HQ", confirm(dialog, saved));
		// The typed login is kept in the tab's mstr_NL field, which is read here by reflection.
		assertEquals("pat", field(saved, "mstr_NL"));
		// One successful print adds exactly one job row.
		assertEquals(1, jobs());
		AppScreens.next(saved, JobHistoryView.class);
	}

	@Test
	public void anApprovedJobCompletesAfterTheApprovalPage() throws Exception {
		setAccount("pat@example.com");
		PrinterScreen screen = openWith(document("photo.jpg", "jpeg bytes"));
		Activity tab = search(screen, "Blue Harbor");
		tab.findViewById(R.id.SearchPrintB).performClick();
		// The upload thread starts WebContentView for a result with request code AAA_WEB_RESULT.
		IntentForResult approval = approvalPage(tab);
		assertEquals(SollaVikConstants.AAA_WEB_RESULT, approval.requestCode);

		WebContentView web = Robolectric.buildActivity(WebContentView.class, approval.intent).setup().get();
		// HttpURLConnection follows redirects within the same protocol, so getURL gives the page
		// the server ends on.
		HttpURLConnection browser = (HttpURLConnection) new URL(approval.intent.getStringExtra("LAUNCH_WEB_ADDRESS")).openConnection();
		assertEquals(200, browser.getResponseCode());
		String finished = browser.getURL().toString();
		browser.disconnect();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// That final URL is handed to the page's client as finished, and the view closes because
		// the URL approves.
		shadowOf(page).getWebViewClient().onPageFinished(page, finished);
		assertTrue(web.isFinishing());
		// The view's result is fed back to the tab, which lets the held job continue.
		shadowOf(tab).receiveResult(approval.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("The document was sent to Blue Harbor Consulting", ShadowToast.getTextOfLatestToast());
		assertEquals(1, jobs());
		AppScreens.next(tab, JobHistoryView.class);
	}

	// ================================================================
	// Rules
	// ================================================================

	@Test
	public void theReleaseCodeMustFitAndTypedOptionalInputsAreSent() throws Exception {
		setAccount("pat@example.com");
		PrinterScreen screen = openWith(document("memo.txt", "Memo"));
		Activity tab = search(screen, "Lakeview");
		tab.findViewById(R.id.SearchPrintB).performClick();
		AlertDialog dialog = jobInputs();
		// This printer asks for a release code and a room number but no email.
		assertEquals("Release code (*)", text(dialog, R.id.rcode));
		assertEquals("Room number", text(dialog, R.id.cname));
		assertNull(dialog.findViewById(R.id.emailE));
		// Codes with a sign, dash or dot, with only three digits, or with nine digits are all
		// refused, and the dialog stays open.
		for (String bad : new String[] { "12-34", "+1234", "12.34", "123", "123456789" }) {
			this.<EditText>view(dialog, R.id.rcodeE).setText(bad);
			dialog.findViewById(R.id.releasecode_print).performClick();
			assertTrue(bad, dialog.isShowing());
		}
		this.<EditText>view(dialog, R.id.rcodeE).setText("4321");
		this.<EditText>view(dialog, R.id.cnameE).setText("1204");
		confirm(dialog, tab);
		// Both the optional input and the release code are stored on the tab exactly as typed.
		assertEquals("1204", field(tab, "mstr_CompName"));
		assertEquals("4321", field(tab, "mstr_ReleaseCode"));
	}

	@Test
	public void anApprovalPageClosedWithoutApprovalEndsTheJob() throws Exception {
		setAccount("pat@example.com");
		PrinterScreen screen = openWith(document("photo.jpg", "jpeg bytes"));
		Activity tab = search(screen, "Blue Harbor");
		tab.findViewById(R.id.SearchPrintB).performClick();
		IntentForResult approval = approvalPage(tab);
		WebContentView web = Robolectric.buildActivity(WebContentView.class, approval.intent).setup().get();
		// Backing out of the approval page returns no approval, so the job ends with a toast and
		// no record.
		web.onBackPressed();
		shadowOf(tab).receiveResult(approval.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Unable to authorize job.  The job cannot be processed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, jobs());
	}

	@Test
	public void failuresShowTheirMessageAndRecordNothing() throws Exception {
		// An empty username blocks the print before anything is sent.
		setAccount("");
		Activity tab = search(openWith(document("memo.txt", "Memo")), "Harbourfront");
		assertEquals("Account information is required for printing", print(tab, R.id.SearchPrintB));

		setAccount("pat@example.com");
		// The empty file lets the last case get as far as the upload and be refused for having no
		// content.
		PrinterScreen screen = openWith(document("empty.txt", ""));
		tab = search(screen, "Globex");
		assertEquals("The selected printer does not support printing from this application", print(tab, R.id.SearchPrintB));
		// Each printer searched for is described differently by the directory, so each gives its
		// own refusal.
		tab = search(screen, "Corner Copy");
		assertEquals("The selected printer is not configured for printing from this device", print(tab, R.id.SearchPrintB));
		tab = search(screen, "Harbourfront");
		assertEquals("The document is empty and was not printed", print(tab, R.id.SearchPrintB));
		// With the directory stopped the print service can't be reached; AppScreens.directory() is
		// called again in finally so the directory is back afterwards.
		PrinterDirectoryStandIn.stop();
		try {
			assertEquals("Unable to connect to the printer's print service. Please check the network connection.",
					print(tab, R.id.SearchPrintB));
		} finally {
			AppScreens.directory();
		}
		// No failure closes the tab or records a job.
		assertFalse(tab.isFinishing());
		assertEquals(0, jobs());
	}

	@Test
	public void statusAnswersGiveDoneFailedOrInProcess() {
		DocumentTransaction dt = new DocumentTransaction();
		// done gives 0 and keeps the userMessage, failed gives 1, and processing gives -1.
		assertEquals(0, dt.ParseDocumentStatus("<StatusResponse status=\"done\" userMessage=\"Printed\"/>"));
		assertEquals("Printed", dt.getUserMessage());
		assertEquals(1, dt.ParseDocumentStatus("<StatusResponse status=\"failed\"/>"));
		assertEquals(-1, dt.ParseDocumentStatus("<StatusResponse status=\"processing\"/>"));
		assertEquals(0, dt.isAuthRequired());
		// approval still counts as in progress (-1), but it sets isAuthRequired and keeps authURL.
		assertEquals(-1, dt.ParseDocumentStatus("<StatusResponse status=\"approval\" authURL=\"http://a/approve\"/>"));
		assertEquals(1, dt.isAuthRequired());
		assertEquals("http://a/approve", dt.getAuthURL());
		// An answer that is not XML counts as failed.
		assertEquals(1, dt.ParseDocumentStatus("not xml"));
		dt.ParseDocumentUpload("<UploadResponse returnCode=\"2\" userMessage=\"Bad code\"/>");
		assertEquals(2, dt.getReturnCode());
		dt.ParseDocumentUpload("garbage");
		// An upload answer that can't be parsed gives a return code of -1.
		assertEquals(-1, dt.getReturnCode());
	}

	// ================================================================
	// Helpers
	// ================================================================

	/** The account and the directory, stored as the app stores them ("" for no account). */
	private static void setAccount(String email) throws Exception {
		// The password is stored encrypted with SimpleCrypto, the way the app stores it, and
		// searchURLOverride makes the tabs use the directory address given here.
		AppScreens.context().getSharedPreferences("SollaVikSettings", 0).edit()
				.putString("username", email)
				.putString("password", SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", "secret123"))
				.putString("searchURL", AppScreens.directory()).putBoolean("searchURLOverride", true).commit();
	}

	/** PrinterScreen with a document, started as the file browser starts it. */
	private static PrinterScreen openWith(String path) {
		// The PATH_FILE and HOME_SCREEN extras match those the file browser sends.
		Intent intent = new Intent(AppScreens.context(), PrinterScreen.class)
				.putExtra("PATH_FILE", path).putExtra("HOME_SCREEN", "YES");
		PrinterScreen screen = Robolectric.buildActivity(PrinterScreen.class, intent).setup().get();
		// Answers the EULA prompt shown by the first start.
		AppScreens.answerEula(true);
		return screen;
	}

	private static String document(String name, String text) throws Exception {
		// Documents go into the SollaVik folder under the app's data directory, where the document
		// sources put their copies.
		File dir = new File(AppScreens.context().getApplicationInfo().dataDir, "SollaVik");
		dir.mkdirs();
		File file = new File(dir, name);
		write(file, text);
		return file.getAbsolutePath();
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written as UTF-8, so an empty text gives a zero-byte file.
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Search tab: types the text, presses Go and selects the first printer found. */
	private static Activity search(PrinterScreen screen, String text) {
		// Tab 1 is shown first so that its "two" activity exists.
		screen.getTabHost().setCurrentTab(1);
		Activity tab = screen.getLocalActivityManager().getActivity("two");
		((EditText) tab.findViewById(R.id.editInput)).setText(text);
		tab.findViewById(R.id.Go).performClick();
		// The search runs behind a dialog, and the list is read once that dialog closes.
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		select(tab, R.id.MapSearchList);
		return tab;
	}

	private static void select(Activity tab, int listId) {
		ListView list = tab.findViewById(listId);
		// Fails early when the search found nothing.
		assertTrue("a printer is listed", list.getCount() > 0);
		list.performItemClick(null, 0, 0);
	}

	/** Presses Print (nothing to ask) and waits behind the progress dialog; returns the message. */
	private static String print(Activity tab, int printId) {
		tab.findViewById(printId).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Print must raise the progress dialog at once, and the message is read only after that
		// dialog closes.
		assertTrue(progress instanceof ProgressDialog);
		AppScreens.waitFor(() -> !progress.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog jobInputs() {
		// The inputs dialog is the latest dialog shown, and its title is "Please enter".
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please enter", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static String confirm(AlertDialog dialog, Activity tab) {
		dialog.findViewById(R.id.releasecode_print).performClick();
		// Valid entries close the inputs dialog before the progress dialog appears.
		assertFalse(dialog.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		AppScreens.waitFor(() -> !progress.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the upload thread to open the approval page (request AAA_WEB_RESULT). */
	private static IntentForResult approvalPage(Activity tab) {
		IntentForResult[] found = new IntentForResult[1];
		// Polls the shadow's result queue and keeps the intent once the upload thread has started
		// it.
		AppScreens.waitFor(() -> (found[0] = shadowOf(tab).getNextStartedActivityForResult()) != null);
		assertEquals(WebContentView.class.getName(), found[0].intent.getComponent().getClassName());
		assertTrue(found[0].intent.getBooleanExtra("IS_ONCOMPLETE_REPORT", false));
		return found[0];
	}

	private static int jobs() {
		DBSollaVikAdapter db = new DBSollaVikAdapter(AppScreens.context());
		db.open();
		// Counts every stored job, then closes both the cursor and the database.
		Cursor c = db.fetchAllJobInfo();
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private static Object field(Object tab, String name) throws Exception {
		// getDeclaredField looks only at the tab's own class, so the field must be declared there
		// and not in a superclass.
		Field f = tab.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(tab);
	}

	@SuppressWarnings("unchecked")
	private <T extends android.view.View> T view(Dialog dialog, int id) {
		return (T) dialog.findViewById(id);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
