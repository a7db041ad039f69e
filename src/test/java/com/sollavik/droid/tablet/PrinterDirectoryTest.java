/*
 * Drives the printer screens end to end under Robolectric, clicking real views and reading back
 * list rows, detail panes, toasts and started intents. Each test first writes the stored settings
 * with settings, opens the printer screen from the launcher activity with printers, and picks a
 * tab with tab. Helpers then run searches, select rows and switch the inner filter tabs, idling
 * the main looper after each click so posted work and listeners have run before any assertion.
 * Searches, updates and loads run behind a progress dialog, so assertions on their results must
 * come after waitForWork. Some tests open the SollaVik database directly to seed or change saved
 * printers.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.sollavik.database.DBSollaVikAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The printer tabs against the directory stand-in: search, save, My Printers, map settings and the Details button. */
@RunWith(RobolectricTestRunner.class)
public class PrinterDirectoryTest {

	/** Setup only: an account, the units, and the stand-in as the search URL (the Settings screen's keys). */
	static void settings(String url, int units) throws Exception {
		// Writes with commit rather than apply so the values are on disk before the app starts and
		// reads them; a null url turns the override off and stores an empty URL in its place.
		AppScreens.context().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE).edit()
				.putString("username", "pat@example.com").putString("password", "secret123")
				.putBoolean("searchURLOverride", url != null).putString("searchURL", url == null ? "" : url)
				.putInt("DistUnits", units).putInt("distance", 5).commit();
	}

	/** main → Manage Printers → PrinterScreen. */
	static PrinterScreen printers(SollaVik app) {
		app.findViewById(R.id.ManagePrinters).performClick();
		// The click on Manage Printers is what starts the screen; next returns it typed as
		// PrinterScreen for the tab helpers.
		return AppScreens.next(app, PrinterScreen.class);
	}

	/** Taps PrinterScreen's tab "one" (My Printers) or "two" (Search). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(PrinterScreen screen, String tag) {
		// Only the tag "one" maps to index 0 and every other tag clicks index 1, while the child
		// activity is still looked up by the tag given, so callers must pass exactly "one" or
		// "two".
		screen.getTabHost().getTabWidget().getChildTabViewAt(tag.equals("one") ? 0 : 1).performClick();
		// Idling lets the tab switch create or resume the child activity before it is fetched by
		// tag.
		ShadowLooper.idleMainLooper();
		return (T) screen.getLocalActivityManager().getActivity(tag);
	}

	/** Waits for the progress dialog of a search, update or load to close. */
	static void waitForWork() {
		// Polls until the most recently shown dialog has closed, so call it right after the click
		// that starts the work.
		AppScreens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Fills the input, presses Go and blocks until the search's progress dialog closes, leaving
	 * the results in MapSearchList.
	 */
	static void search(TabSearchPrinters search, String text) {
		((EditText) search.findViewById(R.id.editInput)).setText(text);
		search.findViewById(R.id.Go).performClick();
		waitForWork();
	}

	/**
	 * Builds each row through the adapter's getView and joins its title and units text with a
	 * trailing semicolon, so an empty list gives "" and a row with no units text gives its name
	 * plus ";".
	 */
	static String rows(Activity tab, int listId) {
		ListView list = (ListView) tab.findViewById(listId);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.toptext)).getText())
					.append(((TextView) row.findViewById(R.id.toptextUnits)).getText()).append(';');
		}
		return s.toString();
	}

	static void select(Activity tab, int listId, int position) {
		// The first idle lets pending adapter or layout work land before the click; the second
		// runs what the click handler posted, such as filling the detail pane.
		ShadowLooper.idleMainLooper();
		shadowOf((ListView) tab.findViewById(listId)).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	static void showTab(Activity tab, int tabHostId, int index) {
		((TabHost) tab.findViewById(tabHostId)).getTabWidget().getChildTabViewAt(index).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchByTextFiltersByTabShowsDetailsAndMapAndClears() throws Exception {
		// Starts with the override off, so the search URL is set below through the Settings screen
		// itself rather than the stored preferences.
		settings(null, 0);
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.SettingsMain).performClick();
		SollaVikNewAppSettings settings = AppScreens.next(app, SollaVikNewAppSettings.class);
		settings.findViewById(R.id.SearchURLCheck).performClick();
		((EditText) settings.findViewById(R.id.searchURLE)).setText(AppScreens.directory());
		settings.findViewById(R.id.SettingsOK).performClick();
		AppScreens.back(app, settings);

		TabSearchPrinters search = tab(printers(app), "two");
		search.findViewById(R.id.Go).performClick();
		// An empty input is refused with a toast before any request is made.
		assertEquals("Search text cannot be empty", ShadowToast.getTextOfLatestToast());

		search(search, "Printwell");
		// The unfiltered list holds all 8 results; the three filter tabs below split them 1 + 3 +
		// 4.
		assertEquals(8, ((ListView) search.findViewById(R.id.MapSearchList)).getAdapter().getCount());
		showTab(search, R.id.tabhost, 1);
		assertEquals("Riverside Home Printer;", rows(search, R.id.MapSearchList));
		select(search, R.id.MapSearchList, 0);
		assertEquals("Riverside Home Printer", text(search, R.id.detailsHeaderSearchT));
		// A result without a location keeps the map hidden.
		assertEquals("no location: no map", View.INVISIBLE, search.findViewById(R.id.myGMapSearch).getVisibility());
		showTab(search, R.id.tabhost, 2);
		assertEquals("Harbourfront Library;Grand Lakeview Hotel;Corner Copy Montreal;", rows(search, R.id.MapSearchList));
		showTab(search, R.id.tabhost, 3);
		assertEquals("Acme Industries HQ;Northfield University Library;Blue Harbor Consulting;Globex Print Centre;",
				rows(search, R.id.MapSearchList));

		select(search, R.id.MapSearchList, 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.DetailsSearchView).getVisibility());
		assertTrue(text(search, R.id.detailsSearchT).contains("1 Wacker Dr, Floor 12\nChicago, IL, 60601, US"));
		MapView map = (MapView) search.findViewById(R.id.myGMapSearch);
		assertEquals(View.VISIBLE, map.getVisibility());
		// getLatitudeE6 is degrees times a million, so 41887000 is 41.887 degrees and -87636000
		// below is -87.636.
		assertEquals(41887000, map.getMapCenter().getLatitudeE6());
		assertEquals(-87636000, map.getMapCenter().getLongitudeE6());

		// Details starts WebContentView with the selected printer's page in the LAUNCH_WEB_ADDRESS
		// extra.
		search.findViewById(R.id.SearchDetailsB).performClick();
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(WebContentView.class.getName(), details.getComponent().getClassName());
		assertEquals("https://www.directory.example/p/acme-hq", details.getStringExtra("LAUNCH_WEB_ADDRESS"));

		// Clear empties the results, hides the detail pane and disables Save, since no printer is
		// selected any more.
		search.findViewById(R.id.Clear).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ListView) search.findViewById(R.id.MapSearchList)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.DetailsSearchView).getVisibility());
		assertFalse(search.findViewById(R.id.Save).isEnabled());

		// The tab's Settings: a directory nobody answers at gives its message.
		shadowOf(search).clickMenuItem(R.id.SettingsSearch);
		settings = AppScreens.next(search, SollaVikNewAppSettings.class);
		((EditText) settings.findViewById(R.id.searchURLE)).setText("http://127.0.0.1:1/DirSearch/");
		settings.findViewById(R.id.SettingsOK).performClick();
		AppScreens.back(search, settings);
		search(search, "Printwell");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to connect to the printer directory"));
	}

	@Test
	public void nearbySearchesAroundTheDeviceLocation() throws Exception {
		// Units setting 1 makes each row carry a distance suffix in kilometres.
		settings(AppScreens.directory(), 1);
		TabSearchPrinters search = tab(printers(AppScreens.startFromLauncher(true)), "two");
		search.findViewById(R.id.Nearby).performClick();
		// Without any location fix Nearby only shows a toast.
		assertEquals("Location data unavailable", ShadowToast.getTextOfLatestToast());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.66);
		here.setLongitude(-79.39);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		search.findViewById(R.id.Nearby).performClick();
		waitForWork();
		// Rows come nearest first: 1.8 km before 2.4 km from the simulated position.
		assertEquals("Grand Lakeview Hotel        [1.8 KM];Harbourfront Library        [2.4 KM];",
				rows(search, R.id.MapSearchList));
	}

	@Test
	public void advancedSearchNeedsAKeywordCityOrCompany() throws Exception {
		settings(AppScreens.directory(), 0);
		TabSearchPrinters search = tab(printers(AppScreens.startFromLauncher(true)), "two");
		search.findViewById(R.id.Advanced).performClick();
		AdvancedSearchDialog advanced = AppScreens.next(search, AdvancedSearchDialog.class);
		// Clearing every field makes the search empty, which is refused with a toast while the
		// dialog stays open.
		advanced.findViewById(R.id.ClearFields).performClick();
		advanced.findViewById(R.id.SearchKeyword).performClick();
		assertEquals("Please narrow your search", ShadowToast.getTextOfLatestToast());
		assertFalse(advanced.isFinishing());

		((EditText) advanced.findViewById(R.id.cityE)).setText("chicago");
		((Spinner) advanced.findViewById(R.id.spinnerCategory)).setSelection(3);
		advanced.findViewById(R.id.SearchKeyword).performClick();
		AppScreens.back(search, advanced);
		waitForWork();
		// City "chicago" combined with the fourth category (index 3) leaves two results.
		assertEquals("Acme Industries HQ;Globex Print Centre;", rows(search, R.id.MapSearchList));
	}

	@Test
	public void saveAddsThePrinterOnceAndMyPrintersListsIt() throws Exception {
		settings(AppScreens.directory(), 0);
		PrinterScreen screen = printers(AppScreens.startFromLauncher(true));
		TabSearchPrinters search = tab(screen, "two");
		search(search, "Harbourfront");
		select(search, R.id.MapSearchList, 0);
		search.findViewById(R.id.Save).performClick();
		assertEquals("Save successful!", ShadowToast.getTextOfLatestToast());
		// Saving the same selected printer again is detected and not stored twice, so My Printers
		// lists it once.
		search.findViewById(R.id.Save).performClick();
		assertEquals("The printer has already been added to your list", ShadowToast.getTextOfLatestToast());

		TabMySavedPrinters saved = tab(screen, "one");
		waitForWork();
		assertEquals("Harbourfront Library;", rows(saved, R.id.MapSaveList));
	}

	@Test
	public void aVersion1DatabaseWhoseUpgradeFailsStaysAtVersion1() {
		// Seeds a version 1 database with a two-column Printers table so that upgrading it fails.
		SQLiteDatabase db = AppScreens.context().openOrCreateDatabase("SollaVik", 0, null);
		db.execSQL("create table Printers (printer_id integer primary key, emailUse text)");
		db.setVersion(1);
		db.close();
		// open returns null when the upgrade fails, and the stored version must still read 1
		// afterwards.
		assertNull(new DBSollaVikAdapter(AppScreens.context()).open());
		db = AppScreens.context().openOrCreateDatabase("SollaVik", 0, null);
		assertEquals(1, db.getVersion());
		db.close();
	}

	@Test
	public void myPrintersFiltersUpdatesDeletesAndOpensTheMenuScreens() throws Exception {
		settings(AppScreens.directory(), 0);
		PrinterScreen screen = printers(AppScreens.startFromLauncher(true));
		TabSearchPrinters search = tab(screen, "two");
		search(search, "Printwell");
		// Saves rows 0 and 2 of the unfiltered results; the saved filter tabs below show one of
		// them in tab 2 and the other in tab 3.
		for (int row : new int[] { 0, 2 }) {
			select(search, R.id.MapSearchList, row);
			search.findViewById(R.id.Save).performClick();
		}
		// Renames the saved printer with id 103 straight in the database, so Update has an
		// outdated name to replace from the directory.
		ContentValues stale = new ContentValues();
		stale.put("OrgDisplayName", "Acme (old)");
		SQLiteDatabase db = AppScreens.context().openOrCreateDatabase("SollaVik", 0, null);
		db.update("Printers", stale, "printer_id=?", new String[] { "103" });
		db.close();

		TabMySavedPrinters saved = tab(screen, "one");
		waitForWork();
		assertEquals("Harbourfront Library;Acme (old);", rows(saved, R.id.MapSaveList));
		showTab(saved, R.id.tabHostSave, 1);
		// Filter tab 1 holds nothing here; tabs 2 and 3 hold one saved printer each.
		assertEquals("", rows(saved, R.id.MapSaveList));
		showTab(saved, R.id.tabHostSave, 2);
		assertEquals("Harbourfront Library;", rows(saved, R.id.MapSaveList));
		showTab(saved, R.id.tabHostSave, 3);
		assertEquals("Acme (old);", rows(saved, R.id.MapSaveList));

		// Selects the renamed printer in tab 3, which fills the header and centres the map as in
		// search.
		select(saved, R.id.MapSaveList, 0);
		assertEquals("Acme (old)", text(saved, R.id.detailsHeaderSaveT));
		MapView map = (MapView) saved.findViewById(R.id.myGMapSave);
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(41887000, map.getMapCenter().getLatitudeE6());
		saved.findViewById(R.id.SaveDetailsB).performClick();
		assertEquals("https://www.directory.example/p/acme-hq",
				shadowOf(saved).getNextStartedActivity().getStringExtra("LAUNCH_WEB_ADDRESS"));

		// Update reloads the selected printer from the directory, replacing the renamed title in
		// both the list and the detail header.
		saved.findViewById(R.id.Update).performClick();
		waitForWork();
		assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Acme Industries HQ;", rows(saved, R.id.MapSaveList));
		assertEquals("Acme Industries HQ", text(saved, R.id.detailsHeaderSaveT));

		// Deleting empties the current filter tab, while tab 0 still lists the other saved
		// printer.
		shadowOf(saved).clickMenuItem(R.id.DeleteSave);
		waitForWork();
		assertEquals("", rows(saved, R.id.MapSaveList));
		showTab(saved, R.id.tabHostSave, 0);
		assertEquals("Harbourfront Library;", rows(saved, R.id.MapSaveList));
		shadowOf(saved).clickMenuItem(R.id.DeleteSave);
		// With nothing selected after the delete, Delete only shows a toast.
		assertEquals("Please select a printer to delete", ShadowToast.getTextOfLatestToast());

		shadowOf(saved).clickMenuItem(R.id.SettingsSave);
		// Settings opened from this tab carries HIDE_USER_ACCOUNTS set to true.
		assertTrue(AppScreens.next(saved, SollaVikNewAppSettings.class).getIntent().getBooleanExtra("HIDE_USER_ACCOUNTS", false));
		shadowOf(saved).clickMenuItem(R.id.MapSave);
		AppScreens.next(saved, MapViewSettingsDialog.class);
		shadowOf(saved).clickMenuItem(R.id.PrintBoxSave);
		AppScreens.next(saved, JobHistoryView.class);
		shadowOf(saved).clickMenuItem(R.id.HelpSave);
		assertEquals("http://www.acme.example/go/app-support?app=android_tablet",
				AppScreens.next(saved, WebContentView.class).getIntent().getStringExtra("LAUNCH_WEB_ADDRESS"));
	}

	@Test
	public void mapSettingSwitchesSatelliteAndStreet() throws Exception {
		settings(AppScreens.directory(), 0);
		TabSearchPrinters search = tab(printers(AppScreens.startFromLauncher(true)), "two");
		search(search, "Harbourfront");
		select(search, R.id.MapSearchList, 0);
		MapView map = (MapView) search.findViewById(R.id.myGMapSearch);
		// Satellite then street: after each choice the map's satellite flag follows it, and street
		// view is on at the end.
		for (int choice : new int[] { R.id.satellite, R.id.street }) {
			shadowOf(search).clickMenuItem(R.id.MapSearch);
			MapViewSettingsDialog dialog = AppScreens.next(search, MapViewSettingsDialog.class);
			dialog.findViewById(choice).performClick();
			dialog.findViewById(R.id.MapSelected).performClick();
			AppScreens.back(search, dialog);
			assertEquals(choice == R.id.satellite, map.isSatellite());
		}
		assertTrue(map.isStreetView());
	}
}
