/*
 * Checks how accounts and the app password are stored and read back through the real screens.
 * Accounts added in the UI must not show in clear text in the preferences, must survive a new
 * process, and older unencrypted values must still load. Other tests follow which row holds the
 * default, marked "*" in rows, as accounts are edited and deleted, and check SimpleCrypto
 * directly. Screens are driven through the helpers in UserAccountsTest, SettingsTest and
 * AppScreens.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.widget.EditText;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.sharedpreferences.ApplicationPreferences;
import com.sollavik.sharedpreferences.SimpleCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	static SollaVikUserAccounts openAccounts() {
		// Opens the accounts screen from a fresh launch with the EULA accepted.
		return UserAccountsTest.openAccounts(AppScreens.startFromLauncher(true), new SollaVikNewAppSettings[1]);
	}

	static String passwordShownByEdit(SollaVikUserAccounts accounts, int row) {
		// The edit screen's password field shows the value read back from storage, so it tests
		// decryption through the UI.
		UserAccountsTest.longPress(accounts, row, SollaVikConstants.ContextMenu_Edit);
		SollavikUserAccountInfo info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		return ((EditText) info.findViewById(R.id.passwordEdit)).getText().toString();
	}

	@Test
	public void accountsWithXmlCharactersAreStoredEncryptedAndReadBack() throws Exception {
		// Quotes, ampersand, angle brackets and a non-ASCII letter must survive any escaping and
		// UTF-8 encoding done before encryption.
		String email = "o'neil&<co>@example.com", password = "p\"w<&>' \u00e9";
		UserAccountsTest.add(openAccounts(), email, password, true);
		String stored = SettingsTest.prefs().getString("accounts", "");
		// Only the absence of clear fragments is checked; the stored format is left open.
		assertFalse(stored.contains("example.com"));
		assertFalse(SettingsTest.prefs().getString("password", "").contains("p\"w"));

		// After SettingsTest.newProcess, the rows and the password below must be rebuilt from what
		// was stored.
		SettingsTest.newProcess();
		SollaVikUserAccounts accounts = openAccounts();
		assertEquals(email + "*", UserAccountsTest.rows(accounts));
		assertEquals(password, passwordShownByEdit(accounts, 0));
		assertEquals(password, ApplicationPreferences.getApplicationSettings().password);
	}

	@Test
	public void unreadableAccountsAndAPlainPasswordKeepTheAppsAccount() {
		// "secret123" is the same string decrypt rejects in the last test (nine characters, an odd
		// hex length), so the app must fall back to using it as plain text.
		SettingsTest.prefs().edit().putString("accounts", "not xml").putString("username", "pat@example.com")
				.putString("password", "secret123").commit();
		SollaVikUserAccounts accounts = openAccounts();
		assertEquals("pat@example.com*", UserAccountsTest.rows(accounts));
		assertEquals("secret123", passwordShownByEdit(accounts, 0));
	}

	@Test
	public void theDefaultPassesOnWhenUnsetOrDeletedAndNoAccountLeavesNoUsername() {
		SollaVikUserAccounts accounts = openAccounts();
		UserAccountsTest.add(accounts, "a@example.com", "1", false);
		UserAccountsTest.add(accounts, "b@example.com", "2", false);
		UserAccountsTest.add(accounts, "A@example.com", "3", false);
		// Every add passes false, yet the first account becomes the default; the third differs
		// from the first only in case, so it takes that row over and does not add one.
		assertEquals("A@example.com* b@example.com", UserAccountsTest.rows(accounts));

		UserAccountsTest.longPress(accounts, 0, SollaVikConstants.ContextMenu_Edit);
		SollavikUserAccountInfo info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		// Saving row 0 again with the default box cleared hands the default to the other account
		// and makes its password the app's.
		UserAccountsTest.type(info, "A@example.com", "3", false);
		AppScreens.back(accounts, info);
		assertEquals("A@example.com b@example.com*", UserAccountsTest.rows(accounts));
		assertEquals("2", ApplicationPreferences.getApplicationSettings().password);

		// Deleting the default account moves the default to the row that is left.
		UserAccountsTest.longPress(accounts, 1, SollaVikConstants.ContextMenu_Delete);
		assertEquals("A@example.com*", UserAccountsTest.rows(accounts));
		UserAccountsTest.longPress(accounts, 0, SollaVikConstants.ContextMenu_Delete);
		assertEquals("", UserAccountsTest.rows(accounts));
		// Deleting the last account leaves username as "", not removed, since the "?" fallback is
		// not returned.
		assertEquals("", SettingsTest.prefs().getString("username", "?"));
	}

	@Test
	public void encryptionRoundTripsAndRefusesTextItDidNotMake() throws Exception {
		String clear = "<x a=\"p\u00e9\"/>";
		String once = SimpleCrypto.encrypt("seed", clear);
		assertEquals(clear, SimpleCrypto.decrypt("seed", once));
		assertEquals("", SimpleCrypto.decrypt("seed", SimpleCrypto.encrypt("seed", "")));
		assertNotEquals(once, SimpleCrypto.encrypt("seed", clear));
		// Changing the last hex digit alters the tag, so the GCM check must fail.
		String flipped = once.substring(0, once.length() - 1) + (once.endsWith("0") ? "1" : "0");
		// Each case fails at a different point: odd length, too short ("" and "abcd" are under 28
		// bytes), bad tag, or wrong key.
		for (String other : new String[] { "secret123", "", "abcd", flipped, SimpleCrypto.encrypt("other", clear) }) {
			try {
				SimpleCrypto.decrypt("seed", other);
				fail(other);
			} catch (Exception expected) {
			}
		}
	}
}
