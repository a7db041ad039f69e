/*
 * Checks every way a document reaches PrinterScreen: a picked photo, a file chosen in the app's
 * folder browser, a captured web page, and intents shared from other apps, plus the Help page.
 * Each source copies the document into a folder under the app's data directory and starts
 * PrinterScreen with its path in an extra. assertDocumentShown then checks that both printer tabs
 * name the document and show their print button. The nested Renderer shadow lets a test commit a
 * page, finish it and hand over a picture in the order a real renderer would. The rule tests cover
 * extension matching, page file names, approval pages and the empty path the copy helpers return
 * on failure.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.standin.SharedFileProviderStandIn;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A photo, a file, a web page and shares reach the printer screen; Help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DocumentSourcesTest.Renderer.class)
public class DocumentSourcesTest {

	/** Plays the web renderer Robolectric lacks: no page until one is committed; keeps the picture listener. */
	@Implements(WebView.class)
	public static class Renderer extends ShadowWebView {
		/**
		 * Captured from setPictureListener so that finish can deliver a recorded picture to the
		 * app's listener.
		 */
		WebView.PictureListener pictureListener;
		/**
		 * Stays false until start commits a page, and while false getUrl reports null, so the app
		 * sees no URL before any page has started.
		 */
		boolean committed;

		@Implementation
		protected void setPictureListener(WebView.PictureListener listener) {
			pictureListener = listener;
		}

		@Implementation
		protected String getUrl() {
			return committed ? super.getUrl() : null;
		}

		/**
		 * Must be called before finish for each page: it marks the page committed, pushes the URL
		 * onto the shadow's history so back and forward have entries, then calls the app's
		 * WebViewClient.onPageStarted.
		 */
		static void start(WebView view, String url) {
			Renderer renderer = Shadow.extract(view);
			renderer.committed = true;
			renderer.pushEntryToHistory(url);
			renderer.getWebViewClient().onPageStarted(view, url, null);
		}

		/**
		 * Replays the end of a load in order: onPageFinished, then the picture if one is given,
		 * then progress 100; the app's WebViewClient and WebChromeClient must already be set.
		 */
		static void finish(WebView view, String url, Picture picture) {
			Renderer renderer = Shadow.extract(view);
			renderer.getWebViewClient().onPageFinished(view, url);
			// A null picture skips the listener, so a page can finish without handing over content
			// and pictureListener may be unset in that case.
			if (picture != null)
				renderer.pictureListener.onNewPicture(view, picture);
			renderer.getWebChromeClient().onProgressChanged(view, 100);
		}
	}

	/**
	 * Files for the folder browser and for shared intents are placed here.
	 */
	private final File storage = Environment.getExternalStorageDirectory();
	private String appData;

	@Before
	public void freshProcess() {
		// Clearing the application path kept by SollaVik makes each test start as a fresh process
		// would, and appData is where every copy is expected.
		SollaVik.SetApplicationPath(null);
		appData = AppScreens.context().getApplicationInfo().dataDir;
	}

	// ================================================================
	// What the user does
	// ================================================================

	@Test
	public void printPhotoCopiesThePickedImageAndOpensThePrinterScreen() throws Exception {
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch1).performClick();
		// launch1 starts the picker for a result, so its intent comes from the shadow's
		// started-for-result queue.
		Intent pick = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("the user's photos", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The photo is inserted into the media store and then returned to the app as the picker's
		// RESULT_OK answer.
		Uri photo = galleryPhoto(pick.getData(), "beach.jpg", new byte[] { 1, 2, 3 });
		shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		PrinterScreen printer = AppScreens.next(app, PrinterScreen.class);
		File copy = new File(printer.getIntent().getStringExtra("PATH_IMAGE"));
		// The copy lands in the SollaVik folder under the app's data directory with the same
		// bytes.
		assertEquals(new File(appData, "SollaVik"), copy.getParentFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
		assertDocumentShown(printer, copy.getName());
	}

	@Test
	public void printFileBrowsesFoldersAndPrintsASupportedFile() throws Exception {
		// Sets up one supported file inside a subfolder and one file with an unsupported extension
		// at the top.
		write(new File(storage, "Docs/report.pdf"), "pdf");
		write(new File(storage, "notes.xyz"), "x");
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch3).performClick();
		LaunchExplorerSollaVik explorer = AppScreens.next(app, LaunchExplorerSollaVik.class);

		assertEquals("Location: " + storage.getAbsolutePath(), text(explorer, R.id.path));
		// Folders are listed with a trailing slash and mark 1, files with mark 0, as built by
		// listed.
		assertEquals("[Docs/ 1, notes.xyz 0]", listed(explorer));
		// Back is disabled in the starting folder because there is nothing to go back to.
		assertFalse(explorer.findViewById(R.id.BackExplorer).isEnabled());
		tap(explorer, "notes.xyz");
		// An unsupported extension only raises a toast, and the browser stays where it is.
		assertEquals("Sorry! The file extension [.xyz] is not supported.", ShadowToast.getTextOfLatestToast());

		tap(explorer, "Docs/");
		assertEquals("Location: " + storage + "/Docs", text(explorer, R.id.path));
		// Back goes up one folder and Home jumps straight to the start, and Home is disabled once
		// there.
		explorer.findViewById(R.id.BackExplorer).performClick();
		assertEquals("Location: " + storage.getAbsolutePath(), text(explorer, R.id.path));
		tap(explorer, "Docs/");
		explorer.findViewById(R.id.HomeExplorer).performClick();
		assertEquals("Location: " + storage.getAbsolutePath(), text(explorer, R.id.path));
		assertFalse(explorer.findViewById(R.id.HomeExplorer).isEnabled());

		tap(explorer, "Docs/");
		tap(explorer, "report.pdf");
		PrinterScreen printer = AppScreens.next(explorer, PrinterScreen.class);
		File copy = new File(printer.getIntent().getStringExtra("PATH_FILE"));
		// The chosen file is copied into the SollaVik folder under its own name.
		assertEquals(new File(appData, "SollaVik/report.pdf"), copy);
		assertEquals("pdf", new String(Files.readAllBytes(copy.toPath())));
		assertDocumentShown(printer, "report.pdf");
	}

	@Test
	public void printWebSavesTheLoadedPageAndOpensThePrinterScreen() throws Exception {
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch4).performClick();
		LaunchWebPrintSollaVik web = AppScreens.next(app, LaunchWebPrintSollaVik.class);
		WebView view = (WebView) web.findViewById(R.id.webViewPrint);
		View print = web.findViewById(R.id.PrintURL);

		// With no address entered, Print refuses with the invalid-URL toast.
		print.performClick();
		assertEquals("The URL appears to be invalid. Please check!", ShadowToast.getTextOfLatestToast());

		EditText address = (EditText) web.findViewById(R.id.editURL);
		address.setText("example.org/news");
		// The Go action loads the address with the http scheme added in front and writes the
		// completed address back into the field.
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://example.org/news", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://example.org/news", address.getText().toString());
		// A page that has started but not finished makes Print ask the user to wait instead of
		// saving.
		Renderer.start(view, "http://example.org/news");
		print.performClick();
		assertEquals("Please wait for the page to load", ShadowToast.getTextOfLatestToast());
		Renderer.finish(view, "http://example.org/news", null);
		Renderer.start(view, "http://example.org/sport");
		// The second page finishes with a flat blue 320 by 200 picture, which is what Print will
		// save.
		Renderer.finish(view, "http://example.org/sport", page(320, 200, Color.BLUE));

		// Back and Forward follow the history that Renderer.start pushed, and Refresh calls reload
		// exactly once.
		assertTrue(web.findViewById(R.id.back).isEnabled());
		web.findViewById(R.id.back).performClick();
		assertEquals("http://example.org/news", view.getUrl());
		assertTrue(web.findViewById(R.id.forward).isEnabled());
		web.findViewById(R.id.forward).performClick();
		web.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());

		print.performClick();
		// The page is saved off the main thread, so the test polls until an activity start
		// appears.
		AppScreens.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
		PrinterScreen printer = AppScreens.next(web, PrinterScreen.class);
		File jpeg = new File(printer.getIntent().getStringExtra("PATH_FILE"));
		// The JPEG is named after the page's host and placed in the SollaVikWeb folder.
		assertEquals(new File(appData, "SollaVikWeb/example.org.jpg"), jpeg);
		Bitmap saved = BitmapFactory.decodeFile(jpeg.getPath());
		assertEquals(320, saved.getWidth());
		// A centre pixel that is strongly blue and barely red shows the listener's picture was
		// drawn into the file; the loose bounds allow for JPEG loss.
		int pixel = saved.getPixel(160, 100);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
		assertDocumentShown(printer, "example.org.jpg");
	}

	@Test
	public void sharesReachThePrinterScreenCopiedIntoPrintAnywhere() throws Exception {
		File pdf = write(new File(storage, "Download/manual.pdf"), "manual");
		Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
		// A file URI shared with ACTION_SEND is copied into the PrintAnywhere folder, and
		// answerEula(true) answers the EULA prompt of this first start.
		PrinterScreen printer = Robolectric.buildActivity(PrinterScreen.class, send).setup().get();
		AppScreens.answerEula(true);
		assertDocumentShown(printer, "manual.pdf");
		assertEquals("manual", read(new File(appData, "PrintAnywhere/manual.pdf")));

		Uri photo = galleryPhoto(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "cat.jpg", "cat".getBytes());
		// A media-store URI is copied under the name of the file behind its DATA column, which
		// dataPathOf reads.
		String byPath = new File(dataPathOf(photo)).getName();
		share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo), byPath);
		assertEquals("cat", read(new File(appData, "PrintAnywhere/" + byPath)));

		// Registers SharedFileProviderStandIn under its authority so that a content URI from
		// another app's provider can be opened.
		Robolectric.setupContentProvider(SharedFileProviderStandIn.class, SharedFileProviderStandIn.AUTHORITY);
		write(new File(AppScreens.context().getFilesDir(), "shared/minutes.txt"), "minutes");
		share(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_STREAM, SharedFileProviderStandIn.uriOf("minutes.txt")), "minutes.txt");
		assertEquals("minutes", read(new File(appData, "PrintAnywhere/minutes.txt")));

		// Text shared through EXTRA_TEXT has no file behind it, so the tabs show the text itself
		// as the document name.
		share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch at noon"),
				"Lunch at noon");

		File page = write(new File(storage, "page.html"), "<p>hi</p>");
		SollaVik.SetApplicationPath(null); // opened from a file manager while the app's process was not running
		// Even with the application path cleared, the ACTION_VIEW file is still copied under
		// appData.
		share(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(page), "text/html"), "page.html");
		assertEquals("<p>hi</p>", read(new File(appData, "PrintAnywhere/page.html")));

		// An ACTION_SEND with neither stream nor text carries no document, so both print buttons
		// stay invisible.
		printer = Robolectric.buildActivity(PrinterScreen.class, new Intent(Intent.ACTION_SEND)).setup().get();
		printer.getTabHost().setCurrentTab(1);
		assertEquals(View.INVISIBLE, printer.getLocalActivityManager().getActivity("one")
				.findViewById(R.id.SavePrintB).getVisibility());
		assertEquals(View.INVISIBLE, printer.getLocalActivityManager().getActivity("two")
				.findViewById(R.id.SearchPrintB).getVisibility());
	}

	@Test
	public void helpOpensTheSupportPage() {
		SollaVik app = AppScreens.startFromLauncher(true);
		// The Help menu item opens WebContentView, whose single content child is the WebView that
		// loads the support page for the tablet app.
		shadowOf(app).clickMenuItem(R.id.HelpMain);
		WebContentView help = AppScreens.next(app, WebContentView.class);
		WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.vendor.example/go/app-support?app=android_tablet", shadowOf(page).getLastLoadedUrl());
	}

	// ================================================================
	// The rules
	// ================================================================

	@Test
	public void supportedExtensionsIgnoreCaseAndTakeTheLastDot() throws Exception {
		// Three names cover the extension rule: upper case, no dot at all, and two dots where only
		// the last one counts.
		write(new File(storage, "Report.PDF"), "a");
		write(new File(storage, "README"), "b");
		write(new File(storage, "photo.jpg.zip"), "c");
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch3).performClick();
		LaunchExplorerSollaVik explorer = AppScreens.next(app, LaunchExplorerSollaVik.class);

		tap(explorer, "photo.jpg.zip");
		// Only the text after the last dot is checked, so the .jpg in the middle does not make the
		// file supported.
		assertEquals("Sorry! The file extension [.zip] is not supported.", ShadowToast.getTextOfLatestToast());
		tap(explorer, "Report.PDF");
		// .PDF is accepted, so the extension check ignores case.
		assertEquals("Report.PDF", new File(shadowOf(explorer).getNextStartedActivity().getStringExtra("PATH_FILE")).getName());
		tap(explorer, "README");
		// A name without a dot is accepted and passed on unchanged.
		assertEquals("README", new File(shadowOf(explorer).getNextStartedActivity().getStringExtra("PATH_FILE")).getName());
	}

	@Test
	public void aPageIsNamedAfterItsHostElseWebImage() throws Exception {
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.launch4).performClick();
		LaunchWebPrintSollaVik web = AppScreens.next(app, LaunchWebPrintSollaVik.class);
		WebView view = (WebView) web.findViewById(R.id.webViewPrint);
		// A tiny bitmap is enough here, since only the returned path is checked.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

		Renderer.start(view, "https://news.example.com:8443/a/b?c=d");
		// The file name keeps the host alone and drops the scheme, port, path and query.
		assertEquals(appData + "/SollaVikWeb/news.example.com.jpg", web.WriteToFile(bitmap));
		Renderer.start(view, "file:///sdcard/page.html");
		// A file URL has no host, so the fixed name WebImage.jpg is used.
		assertEquals(appData + "/SollaVikWeb/WebImage.jpg", web.WriteToFile(bitmap));
	}

	@Test
	public void aPageAskedToReportClosesOnlyWhenItApproves() {
		// IS_ONCOMPLETE_REPORT makes the page report back to its caller when a finished page
		// carries approval.
		Intent intent = new Intent(AppScreens.context(), WebContentView.class)
				.putExtra("LAUNCH_WEB_ADDRESS", "https://auth.example/login").putExtra("IS_ONCOMPLETE_REPORT", true);
		WebContentView page = Robolectric.buildActivity(WebContentView.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://auth.example/login", shadowOf(view).getLastLoadedUrl());
		// A finished URL without approveUse=TRUE keeps the page open, while one carrying it
		// finishes the page with RESULT_OK.
		Renderer.finish(view, "https://auth.example/login?step=2", null);
		assertFalse(page.isFinishing());
		Renderer.finish(view, "https://auth.example/done?approveUse=TRUE", null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void theCopyHelpersGiveAnEmptyPathOnFailure() {
		SollaVik app = AppScreens.startFromLauncher(true);
		// A missing source yields an empty string rather than an exception.
		assertEquals("", SollaVik.CopySourceFileToAppFolder(storage + "/gone.pdf", "SollaVik"));
		app.findViewById(R.id.launch3).performClick();
		LaunchExplorerSollaVik explorer = AppScreens.next(app, LaunchExplorerSollaVik.class);
		// On failure the browser's WriteToFile returns an empty string and starts no
		// PrinterScreen.
		assertEquals("", explorer.WriteToFile(storage + "/gone.pdf"));
		assertNull(shadowOf(explorer).getNextStartedActivity());
	}

	// ================================================================
	// Helpers
	// ================================================================

	/** Puts a photo in the device's media store, as the camera would. */
	private static Uri galleryPhoto(Uri store, String name, byte[] bytes) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// insert returns the new row's URI, and the bytes are written through openOutputStream on
		// that URI.
		Uri uri = AppScreens.context().getContentResolver().insert(store, values);
		try (OutputStream out = AppScreens.context().getContentResolver().openOutputStream(uri)) {
			out.write(bytes);
		}
		return uri;
	}

	/**
	 * Returns the file path the media store keeps in the DATA column, and it expects the URI to
	 * match a row.
	 */
	private static String dataPathOf(Uri uri) {
		try (android.database.Cursor c = AppScreens.context().getContentResolver()
				.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/**
	 * Records a picture of one flat colour, so any single pixel of the saved JPEG shows whether
	 * the picture reached the file.
	 */
	private static Picture page(int width, int height, int color) {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(width, height);
		canvas.drawColor(color);
		picture.endRecording();
		return picture;
	}

	private static void share(Intent intent, String document) {
		// Starts a fresh PrinterScreen with the intent and checks the document name that both tabs
		// show.
		assertDocumentShown(Robolectric.buildActivity(PrinterScreen.class, intent).setup().get(), document);
	}

	/** Both tabs show the document with the print button. */
	private static void assertDocumentShown(PrinterScreen printer, String name) {
		// Switching to tab 1 makes the TabHost create the "two" activity, and idling the main
		// looper lets both tabs finish their start-up work.
		printer.getTabHost().setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		Activity saved = printer.getLocalActivityManager().getActivity("one");
		Activity search = printer.getLocalActivityManager().getActivity("two");
		assertEquals("Document : " + name, text(saved, R.id.docNameSaveT));
		assertEquals("Document : " + name, text(search, R.id.docNameSearchT));
		assertEquals(View.VISIBLE, saved.findViewById(R.id.SavePrintB).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.SearchPrintB).getVisibility());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows as name and mark (1: folder, 0: file), in name order. */
	private static String listed(LaunchExplorerSollaVik explorer) {
		java.util.List<String> rows = new java.util.ArrayList<String>();
		ListView list = explorer.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			ExplorerListItem item = (ExplorerListItem) list.getItemAtPosition(i);
			rows.add(item.getListItemName() + " " + item.getListItemImage());
		}
		// Sorting makes the string independent of the order the browser lists its rows in.
		java.util.Collections.sort(rows);
		return rows.toString();
	}

	/** Taps the row with this name, as a user does. */
	private static void tap(LaunchExplorerSollaVik explorer, String name) {
		// Idles before the search so the list is filled, and again after the click so its work has
		// run.
		ShadowLooper.idleMainLooper();
		ListView list = explorer.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (((ExplorerListItem) list.getItemAtPosition(i)).getListItemName().equals(name)) {
				shadowOf(list).performItemClick(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		// Fails the test when no row has this name.
		throw new AssertionError(name + " is not listed");
	}

	private static File write(File file, String text) throws Exception {
		// Creates parent folders so that callers can write into new subfolders such as Docs.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
