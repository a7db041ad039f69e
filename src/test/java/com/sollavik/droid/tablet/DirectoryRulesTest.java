/*
 * Drives the printer search and saved-printer tabs in Robolectric against the printer directory
 * whose address AppScreens.directory() gives, and checks the directory rules those tabs rely on.
 * Each screen test points the settings at that directory and starts the app from the launcher. It
 * then reaches a tab through the helpers imported from PrinterDirectoryTest and reads either the
 * rows the list shows or the latest toast. The last test calls
 * API_SollaVik_Request.UpdatePrinterInfo directly and reads its outcome from the one-element
 * arrays it fills in.
 */
package com.sollavik.droid.tablet;

import static com.sollavik.droid.tablet.PrinterDirectoryTest.printers;
import static com.sollavik.droid.tablet.PrinterDirectoryTest.rows;
import static com.sollavik.droid.tablet.PrinterDirectoryTest.search;
import static com.sollavik.droid.tablet.PrinterDirectoryTest.settings;
import static com.sollavik.droid.tablet.PrinterDirectoryTest.showTab;
import static com.sollavik.droid.tablet.PrinterDirectoryTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.sollavik.communication.API_SollaVik_Request;
import com.sollavik.communication.DirSearchPrinterList;
import com.sollavik.communication.JobAccountingInputs;
import com.sollavik.communication.Printer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under the directory jobs: site classes per tab, the request from the settings, answers, units. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryRulesTest {

	@Test
	public void aTabSearchAsksForEveryClassTheTabShows() throws Exception {
		settings(AppScreens.directory(), 0);
		TabSearchPrinters search = tab(printers(AppScreens.startFromLauncher(true)), "two");
		// Tab index 3 is chosen before searching, and the four rows expected below are the site
		// classes that tab's search asks the directory for.
		showTab(search, R.id.tabhost, 3);
		search(search, "Printwell");
		assertEquals("Acme Industries HQ;Northfield University Library;Blue Harbor Consulting;Globex Print Centre;",
				rows(search, R.id.MapSearchList));
		// Tab 0 is shown without a new search, and the list still counts four rows, so it holds
		// only what the last request returned.
		showTab(search, R.id.tabhost, 0);
		assertEquals("only the classes asked for came back", 4,
				((ListView) search.findViewById(R.id.MapSearchList)).getCount());
	}

	@Test
	public void credentialsAllowAnEmptyTextAndAWrongPasswordGetsTheDirectorysMessage() throws Exception {
		settings(AppScreens.directory(), 0);
		// SearchCredentials makes searches carry the account's credentials, and display 3 is the
		// results count that the tab 0 assertion caps the list at.
		AppScreens.context().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE).edit()
				.putBoolean("SearchCredentials", true).putInt("display", 3).commit();
		SollaVik app = AppScreens.startFromLauncher(true);
		TabSearchPrinters search = tab(printers(app), "two");
		showTab(search, R.id.tabhost, 1);
		// An empty search text is accepted once credentials are sent, and tab 1 then lists the
		// account's own printers.
		search(search, "");
		assertEquals("with the account's own", "Riverside Home Printer;Pat's Home Printer;", rows(search, R.id.MapSearchList));

		showTab(search, R.id.tabhost, 0);
		search(search, "");
		// With display set to 3, the list holds no more than three rows even though more classes
		// may match.
		assertEquals("at most the results count", 3,
				((ListView) search.findViewById(R.id.MapSearchList)).getCount());

		// The changed password takes effect on the next search, which is why a fresh search tab is
		// taken from printers(app) before searching again.
		AppScreens.context().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE).edit()
				.putString("password", "wrong").commit();
		search = tab(printers(app), "two");
		search(search, "Toronto");
		// The toast carries the directory's own sentence for a rejected login.
		assertEquals("The account email or password is not valid", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advancedNearbyInMilesLabelsTheRowsMI() throws Exception {
		settings(AppScreens.directory(), 0);
		TabSearchPrinters search = tab(printers(AppScreens.startFromLauncher(true)), "two");
		// A last known GPS fix is planted through the LocationManager shadow, so the nearby search
		// has a position to measure distances from.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.66);
		here.setLongitude(-79.39);
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		search.findViewById(R.id.Advanced).performClick();
		AdvancedSearchDialog advanced = AppScreens.next(search, AdvancedSearchDialog.class);
		// ClearFields runs before NearbySearch, so earlier advanced field values don't mix into
		// the nearby search.
		advanced.findViewById(R.id.ClearFields).performClick();
		advanced.findViewById(R.id.NearbySearch).performClick();
		AppScreens.back(search, advanced);
		// The nearby search finishes off the main thread, so the rows are read only after
		// waitForWork.
		PrinterDirectoryTest.waitForWork();
		// Each printer name is padded and followed by its distance in brackets with the MI unit.
		assertEquals("Grand Lakeview Hotel        [1.1 MI];Harbourfront Library        [1.5 MI];",
				rows(search, R.id.MapSearchList));
	}

	@Test
	public void anUpdateTheDirectoryRefusesKeepsThePrinterAndSaysWhy() throws Exception {
		settings(AppScreens.directory(), 0);
		PrinterScreen screen = printers(AppScreens.startFromLauncher(true));
		TabSearchPrinters search = tab(screen, "two");
		search(search, "Harbourfront");
		PrinterDirectoryTest.select(search, R.id.MapSearchList, 0);
		search.findViewById(R.id.Save).performClick();
		// The saved row's printer_id is rewritten from 101 to 999 in the app's own Printers table,
		// which turns the saved printer into one the directory no longer lists.
		ContentValues gone = new ContentValues();
		gone.put("printer_id", 999);
		SQLiteDatabase db = AppScreens.context().openOrCreateDatabase("SollaVik", 0, null);
		db.update("Printers", gone, "printer_id=?", new String[] { "101" });
		db.close();

		TabMySavedPrinters saved = tab(screen, "one");
		// Saved rows load in the background, so the first row is selected only after waitForWork.
		PrinterDirectoryTest.waitForWork();
		PrinterDirectoryTest.select(saved, R.id.MapSaveList, 0);
		saved.findViewById(R.id.Update).performClick();
		PrinterDirectoryTest.waitForWork();
		assertEquals("The printer is no longer listed in the directory", ShadowToast.getTextOfLatestToast());
		// The refused update leaves the saved printer in the list.
		assertEquals("Harbourfront Library;", rows(saved, R.id.MapSaveList));
	}

	@Test
	public void aDirectoryAnswerGivesThePrintersRecordAndAnErrorASentence() throws Exception {
		// UpdatePrinterInfo reports success and its error sentence by writing into these
		// one-element arrays.
		boolean[] ok = new boolean[1];
		String[] message = new String[1];
		DirSearchPrinterList list = API_SollaVik_Request.UpdatePrinterInfo("104", "", "", AppScreens.directory(), ok, message);
		assertTrue(ok[0]);
		Printer p = list.GetPrinterList().get(0);
		assertEquals("104", p.getPrinterId());
		assertEquals("campus", p.getSiteClass());
		// A lookup by id carries no distance, so getDistFromCL stays at -1.
		assertEquals(-1, p.getAddressRel().getDistFromCL(), 0);
		assertEquals(0, p.getEmailAliasList().size());
		assertTrue(p.getServiceURL().endsWith("/print/104"));
		// The job inputs come back with the directory's values as they stand, for example a
		// maximum length of 6 and the client-id label text.
		JobAccountingInputs in = p.getJobInputs();
		assertEquals("disabled", in.getUseReleaseCode());
		assertEquals(6, in.getMaxLength());
		assertEquals("required", in.getUseMetadataInfo());
		assertEquals("1", in.getSecureMetadataInfo());
		assertEquals("Student ID", in.getLabelClientUID());

		// When nothing answers at the given directory address, ok turns false and message starts
		// with a readable sentence rather than the call throwing.
		API_SollaVik_Request.UpdatePrinterInfo("105", "", "", "http://127.0.0.1:1/DirSearch/", ok, message);
		assertFalse(ok[0]);
		assertTrue(message[0].startsWith("Unable to connect to the printer directory"));
	}
}
