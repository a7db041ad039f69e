/*
 * Manages the saved user accounts as two parallel lists, emails in m_item and passwords in
 * m_passwords, with m_DefaultPos marking the default account. onCreate loads them from the
 * accounts XML and the app's username. Every change, from the context menu or from
 * SollavikUserAccountInfo's result, then goes through the same three steps. EnsureDefaultAccount
 * runs first, then SaveAccounts rewrites the XML and the username and password, then ShowAccounts
 * redraws the list. The result is set to RESULT_OK once at creation, on the parent activity when
 * there is one.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.sharedpreferences.ApplicationPreferences;
import com.sollavik.sharedpreferences.SimpleCrypto;

import java.io.StringReader;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * List of the user accounts held in ApplicationPreferences.accounts. Accounts are added, edited,
 * deleted and made the default here; the default one is the app's username and password. Every
 * change is saved to the preferences at once.
 */
public class SollaVikUserAccounts extends ListActivity {

	/**
	 * m_item and m_passwords are parallel: the same index is the same account. The list item's
	 * name is the account's email, its image "1" for the default account and "0" for the others.
	 */
	private ArrayList<UserAccountListItem> m_item = new ArrayList<UserAccountListItem>();
	/**
	 * Held in clear text in memory; only SaveAccounts passes them through Encrypt when writing the
	 * preferences.
	 */
	private ArrayList<String> m_passwords = new ArrayList<String>();
	private int m_DefaultPos = -1;			// index of the default account, -1 when none
	/**
	 * Keeps the last edited index until the next edit, and is read only when the account dialog
	 * returns without NEW.
	 */
	private int m_EditPos = -1;				// index of the account being edited
	private TextView selectedAccount = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts);
		setTitle("User Accounts");

		selectedAccount = (TextView) findViewById(R.id.selectedAccount);

		// Loading has to come before ShowAccounts, which marks the default row from m_DefaultPos.
		LoadAccounts();
		SetListeners();
		registerForContextMenu(getListView());
		ShowAccounts();
		// Callers read ApplicationPreferences.username whatever the result.
		SetUpResultData(Activity.RESULT_OK);
	}

	private void SetListeners() {
		Button btAdd = (Button) findViewById(R.id.AddAccount);
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SollaVikUserAccounts.this, SollavikUserAccountInfo.class);
				// ADD true asks the account dialog for a new account; its answer arrives in
				// onActivityResult under SOLLAVIK_USER_ACCOUNT_DATA.
				intent.putExtra("ADD", true);
				startActivityForResult(intent, SollaVikConstants.SOLLAVIK_USER_ACCOUNT_DATA);
			}
		});
	}

	// ================================================================
	// Context menu: Use / Edit / Delete
	// ================================================================
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// position is the row's index in the adapter. Because the adapter wraps m_item, it is also
		// the index in m_item and m_passwords.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(m_item.get(info.position).getListItemName());
		menu.add(Menu.NONE, SollaVikConstants.ContextMenu_Use, Menu.NONE, "Use");
		menu.add(Menu.NONE, SollaVikConstants.ContextMenu_Edit, Menu.NONE, "Edit");
		menu.add(Menu.NONE, SollaVikConstants.ContextMenu_Delete, Menu.NONE, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int pos = info.position;
		switch (item.getItemId()) {
		case SollaVikConstants.ContextMenu_Use:
			// Use only moves the default marker; the save below then writes that account as the
			// app's username and password.
			m_DefaultPos = pos;
			break;
		case SollaVikConstants.ContextMenu_Edit: {
			m_EditPos = pos;
			Intent intent = new Intent(this, SollavikUserAccountInfo.class);
			intent.putExtra("ADD", false);
			intent.putExtra("EMAIL", m_item.get(pos).getListItemName());
			intent.putExtra("PASSWORD", m_passwords.get(pos));
			intent.putExtra("ISDEFAULT", pos == m_DefaultPos);
			startActivityForResult(intent, SollaVikConstants.SOLLAVIK_USER_ACCOUNT_DATA);
			// Returns before the save: nothing changes until the dialog's result arrives.
			return true;
		}
		case SollaVikConstants.ContextMenu_Delete:
			m_item.remove(pos);
			m_passwords.remove(pos);
			// Keeps m_DefaultPos on the same account. With the default at 3, deleting row 1 moves
			// it to 2; deleting the default itself clears it.
			if (m_DefaultPos == pos) {
				m_DefaultPos = -1;
			} else if (m_DefaultPos > pos) {
				m_DefaultPos--;
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		// With -1 nothing is skipped, so a cleared default falls to the first remaining account;
		// an empty list keeps -1.
		EnsureDefaultAccount(-1);
		SaveAccounts();
		ShowAccounts();
		return true;
	}

	// ================================================================
	// onActivityResult: the account dialog's result adds or replaces an account
	// ================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled dialog or a missing result intent changes nothing.
		if (requestCode == SollaVikConstants.SOLLAVIK_USER_ACCOUNT_DATA && resultCode == RESULT_OK && data != null) {
			Bundle b = data.getExtras();
			String strEmail = b.getString("EMAIL");
			String strPassword = b.getString("PASSWORD");
			// A new account with an email already listed replaces that account.
			int pos = b.getBoolean("NEW") ? FindAccount(strEmail) : m_EditPos;
			// FindAccount's -1 for a new email, or any index outside the list, adds the account as
			// the last row.
			if (pos < 0 || pos >= m_item.size()) {
				AddAccountToList(strEmail, strPassword);
				pos = m_item.size() - 1;
			} else {
				// The email and the password are replaced in place, so the account keeps its row
				// and its default status.
				m_item.get(pos).setListItemName(strEmail);
				m_passwords.set(pos, strPassword);
			}
			if (b.getBoolean("ISDEFAULT")) {
				// ISDEFAULT wins over WASDEFAULT: the returned account becomes the default
				// whatever it was before.
				m_DefaultPos = pos;
			} else if (b.getBoolean("WASDEFAULT") && m_DefaultPos == pos) {
				// No longer the primary one: another account, if any, takes its place.
				m_DefaultPos = -1;
				// Passing pos skips this account. With accounts at 0 and 1 and pos 0, the default
				// moves to 1; when it is the only account it stays the default.
				EnsureDefaultAccount(pos);
			}
			EnsureDefaultAccount(-1);
			SaveAccounts();
			ShowAccounts();
		}
	}

	/**
	 * While accounts exist one of them is the default: the first one other than nSkip if there is
	 * such, else nSkip.
	 */
	private void EnsureDefaultAccount(int nSkip) {
		if (m_DefaultPos < 0 && m_item.size() > 0) {
			// Picks 0 unless 0 is the skipped index and a second account exists. With nSkip 2,
			// index 0 is chosen.
			m_DefaultPos = (nSkip == 0 && m_item.size() > 1) ? 1 : 0;
		}
	}

	private int FindAccount(String strEmail) {
		for (int i = 0; i < m_item.size(); i++) {
			// The comparison ignores case, so ABC@host and abc@host count as one account, and the
			// first match wins.
			if (m_item.get(i).getListItemName().compareToIgnoreCase(strEmail) == 0) {
				return i;
			}
		}
		return -1;
	}

	private void AddAccountToList(String strEmail, String strPassword) {
		UserAccountListItem item = new UserAccountListItem();
		// A null email or password becomes "", so later comparisons and XML attributes never see
		// null.
		item.setListItemName(strEmail == null ? "" : strEmail);
		m_item.add(item);
		m_passwords.add(strPassword == null ? "" : strPassword);
	}

	// ================================================================
	// LoadAccounts: reads the accounts XML (SollaVik_UserAccount / SollaVik_UserAccount_Info)
	// ================================================================
	private void LoadAccounts() {
		String strXML = ApplicationPreferences.getApplicationSettings().accounts;
		try {
			// An empty string means no accounts have been saved, so the parse is skipped.
			if (strXML.length() > 0) {
				Document doc = new SAXBuilder().build(new StringReader(strXML));
				// Only direct children named SollaVik_UserAccount_Info are read, whatever the root
				// is called. An entry missing email or password gets "" through AddAccountToList.
				for (Object o : doc.getRootElement().getChildren("SollaVik_UserAccount_Info")) {
					Element node = (Element) o;
					AddAccountToList(node.getAttributeValue("email"), node.getAttributeValue("password"));
				}
			}
		} catch (Exception e) {
			// Unreadable account data: the list starts empty.
		}

		String strUserName = ApplicationPreferences.getApplicationSettings().username;
		// Found by matching the app's username without regard to case; no match gives -1.
		m_DefaultPos = FindAccount(strUserName);
		if (m_DefaultPos < 0 && strUserName.length() > 0) {
			// The app's account is missing from the list: it is kept as the default.
			AddAccountToList(strUserName, ApplicationPreferences.getApplicationSettings().password);
			m_DefaultPos = m_item.size() - 1;
		}
	}

	// ================================================================
	// SaveAccounts: the accounts XML, the default account's username and password
	// ================================================================
	private void SaveAccounts() {
		ApplicationPreferences prefs = ApplicationPreferences.getApplicationSettings();
		try {
			Element root = new Element("SollaVik_UserAccount");
			Document doc = new Document(root);
			for (int i = 0; i < m_item.size(); i++) {
				Element node = new Element("SollaVik_UserAccount_Info");
				// Accounts are written in list order, so the saved XML keeps the order shown on
				// screen.
				node.setAttribute("email", m_item.get(i).getListItemName());
				node.setAttribute("password", m_passwords.get(i));
				root.addContent(node);
			}
			prefs.accounts = new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).outputString(doc);
		} catch (Exception e) {
			// Text that XML cannot hold: the stored list stays as it was.
		}

		// The default account's credentials become the app's; with no default both are cleared.
		if (m_DefaultPos >= 0) {
			prefs.username = m_item.get(m_DefaultPos).getListItemName();
			prefs.password = m_passwords.get(m_DefaultPos);
		} else {
			prefs.username = "";
			prefs.password = "";
		}

		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Only the accounts XML and the password go through Encrypt; the username is stored as it
		// is.
		editor.putString("accounts", Encrypt(prefs.accounts));
		editor.putString("username", prefs.username);
		editor.putString("password", Encrypt(prefs.password));
		// commit writes synchronously, so the values are stored before the list is redrawn.
		editor.commit();
	}

	private String Encrypt(String strClear) {
		try {
			return SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", strClear);
		} catch (Exception e) {
			// As in SollaVik: stored unencrypted when encryption fails.
			return strClear;
		}
	}

	private void ShowAccounts() {
		for (int i = 0; i < m_item.size(); i++) {
			// Every redraw recomputes the images from m_DefaultPos, so no row keeps an old star.
			m_item.get(i).setListItemImage(i == m_DefaultPos ? "1" : "0");
		}
		setListAdapter(new ListAdapter(this, R.layout.row_file, m_item));

		// The header shows the username that SaveAccounts assigns, which after any change is the
		// default row's email.
		String strEmail = ApplicationPreferences.getApplicationSettings().username;
		if (strEmail.compareToIgnoreCase("") == 0) {
			selectedAccount.setText("Account : <Not Configured>");
		} else {
			selectedAccount.setText("Account : " + strEmail);
		}
	}

	private void SetUpResultData(int inResult) {
		// When this activity is embedded in another, such as a TabActivity or ActivityGroup, the
		// parent is the one that returns the result, so it is set there.
		if (getParent() == null) {
			setResult(inResult);
		} else {
			getParent().setResult(inResult);
		}
	}

	/**
	 * Row adapter showing each account's email, with a filled star for the default account.
	 */
	private class ListAdapter extends ArrayAdapter<UserAccountListItem> {
		/**
		 * The same list object as m_item, so changes to m_item show up in the rows.
		 */
		private ArrayList<UserAccountListItem> items;

		public ListAdapter(Context context, int textViewResourceId, ArrayList<UserAccountListItem> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the row view the list offers, and inflates row_file only when there is none.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_file, null);
			}
			UserAccountListItem item = items.get(position);
			if (item != null) {
				TextView rowText = (TextView) v.findViewById(R.id.rowtext);
				ImageView rowIcon = (ImageView) v.findViewById(R.id.folderlisticon);
				if (rowText != null && rowIcon != null) {
					rowText.setText(item.getListItemName());
					// The "1" that ShowAccounts sets picks the filled star; any other value gets
					// the empty one.
					if (item.getListItemImage().compareToIgnoreCase("1") == 0) {
						rowIcon.setImageResource(android.R.drawable.star_big_on);
					} else {
						rowIcon.setImageResource(android.R.drawable.star_big_off);
					}
				}
			}
			return v;
		}
	}
}
