/*
 * Checks the settings screen against the SollaVikSettings preferences: its defaults, that OK saves
 * across a restart while Cancel keeps what was saved, that opened from a printer tab it hides the
 * account rows and needs no account, and that counts out of range or not numeric are saved as
 * their maximum. newProcess clears the in-memory ApplicationPreferences instance so the next read
 * comes from storage, as after a restart. saved opens a screen with accounts hidden, presses OK
 * and returns the resulting display and distance as one string.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.sollavik.sharedpreferences.ApplicationPreferences;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static SharedPreferences prefs() {
		return AppScreens.context().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
	}

	/** A new process: the in-memory preferences are gone, only the stored ones remain. */
	static void newProcess() throws Exception {
		// Reads the private static _instance by reflection and sets it to null, so the next
		// getApplicationSettings has to load from stored preferences.
		Field instance = ApplicationPreferences.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static SollaVikNewAppSettings openSettings(SollaVik app) {
		app.findViewById(R.id.SettingsMain).performClick();
		return AppScreens.next(app, SollaVikNewAppSettings.class);
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	static void setText(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void okSavesTheSettingsForTheNextStartAndCancelDoesNot() throws Exception {
		SollaVik app = AppScreens.startFromLauncher(true);
		SollaVikNewAppSettings settings = openSettings(app);
		assertEquals("<Not configured>", text(settings, R.id.usernameE));
		assertEquals("50", text(settings, R.id.searchresultscountE));
		assertEquals("30", text(settings, R.id.radiusE));
		// The URL field stays disabled until the override box is checked.
		assertFalse(settings.findViewById(R.id.searchURLE).isEnabled());
		settings.findViewById(R.id.SettingsOK).performClick();
		// OK is refused with a toast while no account is set, and the screen stays open.
		assertEquals("Please set up your account information", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());

		// Tapping the user name field opens the accounts screen, where one account is added before
		// returning.
		settings.findViewById(R.id.usernameE).performClick();
		SollaVikUserAccounts accounts = AppScreens.next(settings, SollaVikUserAccounts.class);
		UserAccountsTest.add(accounts, "pat@example.com", "secret123", true);
		accounts.finish();
		AppScreens.back(settings, accounts);

		setText(settings, R.id.searchresultscountE, "20");
		setText(settings, R.id.radiusE, "250");
		((Spinner) settings.findViewById(R.id.spinner)).setSelection(1);
		box(settings, R.id.SearchUse).performClick();
		box(settings, R.id.SearchURLCheck).performClick();
		assertTrue(settings.findViewById(R.id.searchURLE).isEnabled());
		setText(settings, R.id.searchURLE, "http://127.0.0.1:1/DirSearch/");
		box(settings, R.id.DisplayPopup).performClick();
		settings.findViewById(R.id.SettingsOK).performClick();
		AppScreens.back(app, settings);

		// Values are read back after clearing the in-memory settings, which proves OK wrote them
		// to storage.
		newProcess();
		app = AppScreens.startFromLauncher(true);
		settings = openSettings(app);
		assertEquals("pat@example.com", text(settings, R.id.usernameE));
		assertEquals("20", text(settings, R.id.searchresultscountE));
		assertEquals("250", text(settings, R.id.radiusE));
		assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertTrue(box(settings, R.id.SearchUse).isChecked());
		assertTrue(box(settings, R.id.SearchURLCheck).isChecked());
		assertTrue(settings.findViewById(R.id.searchURLE).isEnabled());
		assertEquals("http://127.0.0.1:1/DirSearch/", text(settings, R.id.searchURLE));
		assertFalse(box(settings, R.id.DisplayPopup).isChecked());

		setText(settings, R.id.searchresultscountE, "7");
		box(settings, R.id.SearchURLCheck).performClick();
		// Cancel discards the changed count and unchecked override: memory and storage both still
		// hold 20 and true.
		settings.findViewById(R.id.CancelSettings).performClick();
		AppScreens.back(app, settings);
		assertEquals(20, ApplicationPreferences.getApplicationSettings().display);
		assertEquals(20, prefs().getInt("display", 0));
		assertTrue(prefs().getBoolean("searchURLOverride", false));
	}

	@Test
	public void fromThePrinterTabsTheAccountRowsAreHiddenAndOkNeedsNoAccount() {
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.ManagePrinters).performClick();
		PrinterScreen printers = AppScreens.next(app, PrinterScreen.class);
		Activity tab = printers.getLocalActivityManager().getActivity("one");
		shadowOf(tab).clickMenuItem(R.id.SettingsSave);
		// The tab starts Settings for a result, which Robolectric only records, so the screen is
		// built from that recorded intent.
		SollaVikNewAppSettings settings = Robolectric.buildActivity(SollaVikNewAppSettings.class,
				shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
		// With accounts hidden the account rows are absent from the view tree, so findViewById
		// returns null.
		assertNull(settings.findViewById(R.id.usernameE));
		assertNull(settings.findViewById(R.id.username));
		assertNull(settings.findViewById(R.id.EmailSeparator));

		setText(settings, R.id.searchresultscountE, "10");
		// OK succeeds here without any account and stores the new count.
		settings.findViewById(R.id.SettingsOK).performClick();
		AppScreens.back(tab, settings);
		assertEquals(10, prefs().getInt("display", 0));
	}

	// ================================================================
	// Rules
	// ================================================================

	/** OK with the given counts (no account asked) and returns display, distance as saved. */
	static String saved(String display, String distance) {
		return saved(SollaVikNewAppSettings.class, display, distance);
	}

	static String saved(Class<? extends Activity> screen, String display, String distance) {
		// HIDE_USER_ACCOUNTS set to true lets OK pass without an account, so only the counts
		// decide what is saved.
		Activity settings = Robolectric.buildActivity(screen,
				new android.content.Intent(AppScreens.context(), screen)
						.putExtra("HIDE_USER_ACCOUNTS", true)).setup().get();
		setText(settings, R.id.searchresultscountE, display);
		setText(settings, R.id.radiusE, distance);
		settings.findViewById(R.id.SettingsOK).performClick();
		// OK must finish with RESULT_OK even when a count was replaced.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Formats the in-memory values as display then distance, for example "50,1000".
		return ApplicationPreferences.getApplicationSettings().display + ","
				+ ApplicationPreferences.getApplicationSettings().distance;
	}

	@Test
	public void countsOutsideTheirRangeOrNotNumbersFallBackToTheMaximum() {
		// Display accepts 1 to 50 and distance 1 to 1000; zero, one past the top, empty text and
		// words are all saved as the maximum, so "0" becomes 50 rather than 1.
		assertEquals("1,1", saved("1", "1"));
		assertEquals("50,1000", saved("50", "1000"));
		assertEquals("50,1000", saved("0", "0"));
		assertEquals("50,1000", saved("51", "1001"));
		assertEquals("50,1000", saved("", "ten"));
		// SollaVikOldAppSettings applies the same rule.
		assertEquals("50,1000", saved(SollaVikOldAppSettings.class, "", "ten"));
	}
}
