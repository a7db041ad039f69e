package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.sharedpreferences.ApplicationPreferences;
import com.sollavik.sharedpreferences.SimpleCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserAccountsTest {

	/** Opens Settings from the main screen, then its accounts list by tapping the username. */
	static SollaVikUserAccounts openAccounts(SollaVik app, SollaVikNewAppSettings[] settings) {
		app.findViewById(R.id.SettingsMain).performClick();
		settings[0] = AppScreens.next(app, SollaVikNewAppSettings.class);
		settings[0].findViewById(R.id.usernameE).performClick();
		return AppScreens.next(settings[0], SollaVikUserAccounts.class);
	}

	/** Add Account, type the email and password, OK. */
	static void add(SollaVikUserAccounts accounts, String email, String password, boolean primary) {
		accounts.findViewById(R.id.AddAccount).performClick();
		SollavikUserAccountInfo info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		type(info, email, password, primary);
		AppScreens.back(accounts, info);
	}

	static void type(SollavikUserAccountInfo info, String email, String password, boolean primary) {
		((EditText) info.findViewById(R.id.usernameEdit)).setText(email);
		((EditText) info.findViewById(R.id.passwordEdit)).setText(password);
		((CheckBox) info.findViewById(R.id.setAsPrimaryCheck)).setChecked(primary);
		info.findViewById(R.id.UserAccountOK).performClick();
	}

	/** Long-presses a row and picks Use, Edit or Delete from its context menu. */
	static void longPress(SollaVikUserAccounts accounts, int row, int itemId) {
		ListView list = accounts.getListView();
		ShadowLooper.idleMainLooper();
		list.getChildAt(row).performLongClick();
		ShadowLooper.idleMainLooper();
		android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		String title = itemId == SollaVikConstants.ContextMenu_Use ? "Use"
				: itemId == SollaVikConstants.ContextMenu_Edit ? "Edit" : "Delete";
		ListView items = menu.getListView();
		int index = -1;
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(items.getAdapter().getItem(i).toString()))
				index = i;
		assertTrue(title, index >= 0);
		shadowOf(menu).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	static String rows(SollaVikUserAccounts accounts) {
		StringBuilder s = new StringBuilder();
		ListView list = accounts.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			UserAccountListItem item = (UserAccountListItem) list.getAdapter().getItem(i);
			s.append(item.getListItemName()).append("1".equals(item.getListItemImage()) ? "* " : " ");
		}
		return s.toString().trim();
	}

	@Test
	public void accountsAreAddedEditedUsedAndDeletedAndTheDefaultIsTheAppsAccount() {
		SollaVik app = AppScreens.startFromLauncher(true);
		SollaVikNewAppSettings[] settings = new SollaVikNewAppSettings[1];
		SollaVikUserAccounts accounts = openAccounts(app, settings);
		assertEquals("Account : <Not Configured>", ((TextView) accounts.findViewById(R.id.selectedAccount)).getText().toString());

		accounts.findViewById(R.id.AddAccount).performClick();
		SollavikUserAccountInfo info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		type(info, "", "x", false);
		assertEquals("Account information cannot be empty", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());

		add(accounts, "a@example.com", "pw-a", false);
		add(accounts, "b@example.com", "pw-b", false);
		assertEquals("a@example.com* b@example.com", rows(accounts));

		longPress(accounts, 0, SollaVikConstants.ContextMenu_Edit);
		info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		assertEquals("pw-a", ((EditText) info.findViewById(R.id.passwordEdit)).getText().toString());
		type(info, "c@example.com", "pw-c", true);
		AppScreens.back(accounts, info);
		assertEquals("c@example.com* b@example.com", rows(accounts));

		longPress(accounts, 1, SollaVikConstants.ContextMenu_Use);
		assertEquals("c@example.com b@example.com*", rows(accounts));
		longPress(accounts, 0, SollaVikConstants.ContextMenu_Delete);
		assertEquals("b@example.com*", rows(accounts));
		assertEquals("Account : b@example.com", ((TextView) accounts.findViewById(R.id.selectedAccount)).getText().toString());

		accounts.finish();
		AppScreens.back(settings[0], accounts);
		assertEquals("b@example.com", ((EditText) settings[0].findViewById(R.id.usernameE)).getText().toString());

		ApplicationPreferences.getApplicationSettings().password = "";
		app.findViewById(R.id.ManagePrinters).performClick();
		PrinterScreen printers = AppScreens.next(app, PrinterScreen.class);
		assertEquals("Account : b@example.com", printers.getTitle().toString());
		assertEquals("pw-b", ApplicationPreferences.getApplicationSettings().password);
	}

	@Test
	public void anAccountOfVersion101IsKeptAfterTheUpgradeAndTheNextStart() throws Exception {
		SettingsTest.prefs().edit().putString("version_for_upgrade", "1.0.1").putString("username", "old@example.com")
				.putString("password", SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", "old-pw")).commit();
		AppScreens.startFromLauncher(true);
		assertEquals("1.0.3", SettingsTest.prefs().getString("version_for_upgrade", ""));

		SettingsTest.newProcess();
		SollaVik app = AppScreens.startFromLauncher(true);
		assertTrue(ApplicationPreferences.getApplicationSettings().accounts.contains("email=\"old@example.com\""));
		SollaVikNewAppSettings[] settings = new SollaVikNewAppSettings[1];
		SollaVikUserAccounts accounts = openAccounts(app, settings);
		assertEquals("old@example.com", ((EditText) settings[0].findViewById(R.id.usernameE)).getText().toString());
		assertEquals("old@example.com*", rows(accounts));
		longPress(accounts, 0, SollaVikConstants.ContextMenu_Edit);
		SollavikUserAccountInfo info = AppScreens.next(accounts, SollavikUserAccountInfo.class);
		assertEquals("old-pw", ((EditText) info.findViewById(R.id.passwordEdit)).getText().toString());
	}
}
