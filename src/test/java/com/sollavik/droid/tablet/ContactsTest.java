/*
 * Tests the contact features through the real screens: the Print Contacts list and its details
 * pop-up, printing the ticked contacts to a text file, adding a saved printer from the directory
 * search to the contacts, receiving a shared vCard, and the label text ContactInfo gives each
 * phone, e-mail, postal and messenger type. Every test starts from the two contacts seedContacts
 * inserts through the registered contacts provider. The helpers tap, print, tab and pickFirstRow
 * act as the user would and idle the main looper, so results are in place before a test asserts on
 * them.
 */
package com.sollavik.droid.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sollavik.contacts.ContactBeanHelper;
import com.sollavik.contacts.ContactInfo;
import com.sollavik.contacts.CreateContactVCard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Set in seedContacts, after the provider is registered.
	 */
	private ContentResolver resolver;
	/**
	 * Used directly by the label tests; each of its methods takes a contact id as a string and a
	 * Context.
	 */
	private final ContactInfo info = new ContactInfo();

	@Before
	public void seedContacts() {
		// The provider must be registered before any insert, or neither the inserts here nor the
		// app's queries would reach it.
		AppScreens.registerContactsProvider();
		resolver = AppScreens.context().getContentResolver();
		// Inserted out of order: the list sorts by name.
		long bob = rawContact("Bob", "Baker");
		data(bob, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0300", Phone.TYPE, Phone.TYPE_HOME);
		long ada = rawContact("Ada", "Lovelace");
		data(ada, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0100", Phone.TYPE, Phone.TYPE_MOBILE);
		data(ada, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0199", Phone.TYPE, Phone.TYPE_FAX_WORK);
		data(ada, Email.CONTENT_ITEM_TYPE, Email.DATA, "ada@home.example", Email.TYPE, Email.TYPE_HOME);
		data(ada, Email.CONTENT_ITEM_TYPE, Email.DATA, "ada@work.example", Email.TYPE, Email.TYPE_WORK);
		data(ada, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, StructuredPostal.TYPE_HOME,
				StructuredPostal.STREET, "12 St James Sq", StructuredPostal.CITY, "London", StructuredPostal.REGION,
				"LND", StructuredPostal.COUNTRY, "GB", StructuredPostal.POSTCODE, "SW1Y 4JH");
		data(ada, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Analytical Engines", Organization.TITLE, "Analyst");
		data(ada, Note.CONTENT_ITEM_TYPE, Note.NOTE, "Met at the salon");
		data(ada, Website.CONTENT_ITEM_TYPE, Website.URL, "http://ada.example");
		data(ada, Im.CONTENT_ITEM_TYPE, Im.DATA, "ada.l", Im.PROTOCOL, Im.PROTOCOL_SKYPE);
	}

	/**
	 * Inserts an empty raw contact, reads its id from the returned URI, and adds a name row; the
	 * contact's display name comes from that row.
	 */
	private long rawContact(String given, String family) {
		long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		data(id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME, family);
		return id;
	}

	private void data(long rawId, String mimetype, Object... pairs) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		// pairs alternates column and value and needs an even count; every value is stored through
		// String.valueOf, so Phone.TYPE_HOME goes in as "1".
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Expected details for the first seeded contact, in ContactInfo's format: e-mail and phone
	 * lines end in a space, postal parts are joined with ", ", and the messenger header stands on
	 * its own line above each account, which follows its label with two spaces.
	 */
	private static final String ADA_LINES = "Home E-mail: ada@home.example \nWork E-mail: ada@work.example \n"
			+ "Mobile Phone: 555-0100 \nWork Fax Phone: 555-0199 \n"
			+ "Postal Home: 12 St James Sq, London, LND, GB, SW1Y 4JH\n"
			+ "Organization: Analytical Engines Analyst\nNotes: Met at the salon\n"
			+ "Messenger: \nSkype:  ada.l\nURL: http://ada.example\n";

	// ================================================================
	// main -> Print Contacts
	// ================================================================
	private LaunchContacts openContacts() {
		SollaVik app = AppScreens.startFromLauncher(true);
		// launch2 is the main screen's Print Contacts button.
		app.findViewById(R.id.launch2).performClick();
		return AppScreens.next(app, LaunchContacts.class);
	}

	/** Taps a row as the user does; answers the details pop-up, if one shows, with OK. */
	private static List<String> tap(LaunchContacts screen, int row, boolean doNotShowAgain) {
		// The reset means getLatestAlertDialog returns only a dialog this tap showed; null means
		// the tap showed none.
		ShadowAlertDialog.reset();
		ListView list = screen.getListView();
		// Passes the row's view, position and id, as the list would on a touch.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		ShadowLooper.idleMainLooper();
		AlertDialog popUp = ShadowAlertDialog.getLatestAlertDialog();
		if (popUp == null)
			return null;
		assertEquals("Contact Details", shadowOf(popUp).getTitle().toString());
		// The pop-up's first child is a table with one TextView per detail line and the
		// do-not-show-again checkbox last, so the loop stops one short of the end.
		ViewGroup table = (ViewGroup) ((ViewGroup) shadowOf(popUp).getView()).getChildAt(0);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < table.getChildCount() - 1; i++)
			lines.add(((TextView) table.getChildAt(i)).getText().toString());
		((CheckBox) table.getChildAt(table.getChildCount() - 1)).setChecked(doNotShowAgain);
		// The checkbox is set before OK, so pressing OK is what stores the choice.
		popUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return lines;
	}

	private static String print(LaunchContacts screen) throws Exception {
		screen.findViewById(R.id.printContacts).performClick();
		PrinterScreen printer = AppScreens.next(screen, PrinterScreen.class);
		// The printed text is written to this path under the app's data directory and read back
		// only after PrinterScreen is set up.
		File file = new File(printer.getApplicationInfo().dataDir + "/SollaVik/Contacts.txt");
		// Tab "one" shows the name of the document it was handed.
		assertEquals("Document : Contacts.txt", ((TextView) printer.getLocalActivityManager().getActivity("one")
				.findViewById(R.id.docNameSaveT)).getText().toString());
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void printContactsKeepsTheTickedOnesAndPrintsThem() throws Exception {
		LaunchContacts screen = openContacts();
		ListView list = screen.getListView();
		assertEquals(2, list.getCount());
		// Rows sort by name even though the second contact was inserted first.
		assertEquals("Ada Lovelace", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Bob Baker", ((TextView) list.getChildAt(1)).getText().toString());

		// Tapping an unticked row ticks it and shows the details; its lines joined with "\n", plus
		// a final "\n", must equal ADA_LINES.
		assertEquals(ADA_LINES, String.join("\n", tap(screen, 0, false)) + "\n");
		// The second contact has only a phone, so one line; ticking the box stores DisplayContacts
		// as false.
		assertEquals(1, tap(screen, 1, true).size());
		assertFalse(AppScreens.context().getSharedPreferences("SollaVikSettings", 0).getBoolean("DisplayContacts", true));
		// Tapping a ticked row unticks it and shows no pop-up.
		assertNull("unticking drops Ada", tap(screen, 0, false));
		assertNull("with the pop-up off Ada is kept at once", tap(screen, 0, false));
		// This leaves only the first contact ticked for printing.
		tap(screen, 1, false); // unticks Bob

		// Each contact prints as the header, the name line, its detail lines, and a blank line.
		assertEquals("Contact Details\nContact Name: Ada Lovelace\n" + ADA_LINES + "\n", print(screen));
	}

	@Test
	public void printWithNoneTickedSaysSoAndOpensNothing() {
		LaunchContacts screen = openContacts();
		screen.findViewById(R.id.printContacts).performClick();
		assertEquals("Please select one or more contacts to print", ShadowToast.getTextOfLatestToast());
		// No contact is ticked, so only the toast shows and nothing starts.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aSecondPrintWritesTheTickedContactsOnce() throws Exception {
		LaunchContacts screen = openContacts();
		tap(screen, 1, false);
		print(screen);
		// The second print holds the contact once, so the file is written anew each time and not
		// added to.
		assertEquals("Contact Details\nContact Name: Bob Baker\nHome Phone: 555-0300 \n\n", print(screen));
	}

	// ================================================================
	// My Printers -> AddToContacts
	// ================================================================
	private static <T extends Activity> T tab(PrinterScreen screen, int index, Class<T> type) {
		TabHost tabs = screen.getTabHost();
		// Idling after the switch lets the tab's activity be created before it is looked up; index
		// 0 maps to "one" and any other index to "two".
		tabs.setCurrentTab(index);
		ShadowLooper.idleMainLooper();
		return type.cast(screen.getLocalActivityManager().getActivity(index == 0 ? "one" : "two"));
	}

	private static void pickFirstRow(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Search results come from other threads, so this waits until the adapter has items and
		// the list has laid out child views, which getChildAt(0) needs.
		AppScreens.waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addToContactsAddsTheSavedPrinterOnce() throws Exception {
		// Points the search at the directory's address, and the override flag makes the app use
		// it.
		AppScreens.context().getSharedPreferences("SollaVikSettings", 0).edit()
				.putString("searchURL", AppScreens.directory()).putBoolean("searchURLOverride", true).commit();
		SollaVik app = AppScreens.startFromLauncher(true);
		app.findViewById(R.id.ManagePrinters).performClick();
		PrinterScreen printers = AppScreens.next(app, PrinterScreen.class);

		TabSearchPrinters search = tab(printers, 1, TabSearchPrinters.class);
		((EditText) search.findViewById(R.id.editInput)).setText("Harbourfront");
		search.findViewById(R.id.Go).performClick();
		pickFirstRow(search, R.id.MapSearchList);
		search.findViewById(R.id.Save).performClick();
		// Saving stores the picked result so the saved tab lists it.
		assertEquals("Save successful!", ShadowToast.getTextOfLatestToast());

		TabMySavedPrinters saved = tab(printers, 0, TabMySavedPrinters.class);
		pickFirstRow(saved, R.id.MapSaveList);
		saved.findViewById(R.id.AddToContacts).performClick();
		assertEquals("The printer has been added to your contacts", ShadowToast.getTextOfLatestToast());
		// The contact is found by display name, which differs from the organization stored with
		// it, as the next asserts show.
		Cursor contact = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
				ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { "Harbourfront Library" }, null);
		assertTrue(contact.moveToFirst());
		String id = contact.getString(0);
		assertEquals("Organization: Harbourfront Public Library \n", info.getOrganization(id, saved));
		// The directory's two addresses are both labelled Other.
		assertEquals("Other E-mail: 5550101@print.directory.example \nOther E-mail: harbourfront@print.directory.example \n",
				info.getContactEmail(id, saved));
		assertEquals("URL: directory.example/p/harbourfront-library\n", info.getURL(id, saved));
		// Only the end of the postal line is checked.
		assertTrue(info.getContactPostal(id, saved).endsWith(", Toronto, ON, CA, M5J 2G8\n"));

		// Adding the same printer again is refused with a toast and makes no second contact.
		saved.findViewById(R.id.AddToContacts).performClick();
		assertEquals("It appears that the printer has been added to your contacts already. Please check!",
				ShadowToast.getTextOfLatestToast());
	}

	// ================================================================
	// Sharing a contact's vCard into the app
	// ================================================================
	@Test
	public void aSharedContactVCardIsCopiedIntoTheAppFolder() throws Exception {
		Cursor ada = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts.LOOKUP_KEY },
				ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] { "Ada Lovelace" }, null);
		assertTrue(ada.moveToFirst());
		// The contact's LOOKUP_KEY added to CONTENT_VCARD_URI names the vCard stream the provider
		// serves.
		Uri vcard = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, ada.getString(0));
		// ACTION_SEND with the vCard in EXTRA_STREAM, sent straight to PrinterScreen as a share
		// would be.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, vcard)
				.setClassName(AppScreens.context(), PrinterScreen.class.getName());
		PrinterScreen printer = Robolectric.buildActivity(PrinterScreen.class, share).setup().get();
		AppScreens.answerEula(true);

		// A shared vCard is copied to a different folder than the one the printed contacts go to.
		File copy = new File(printer.getApplicationInfo().dataDir + "/PrintAnywhere/Contact.vcf");
		String text = new String(Files.readAllBytes(copy.toPath()), "UTF-8");
		// The copy must match, byte for byte, what the provider serves for the same URI.
		assertEquals(new String(resolver.openInputStream(vcard).readAllBytes(), "UTF-8"), text);
		// vCard lines end in CRLF.
		assertTrue(text.contains("FN:Ada Lovelace\r\n"));
		// Both tabs must show the shared document's name.
		assertEquals("Document : Contact.vcf", ((TextView) tab(printer, 0, TabMySavedPrinters.class)
				.findViewById(R.id.docNameSaveT)).getText().toString());
		assertEquals("Document : Contact.vcf", ((TextView) tab(printer, 1, TabSearchPrinters.class)
				.findViewById(R.id.docNameSearchT)).getText().toString());
	}

	// ================================================================
	// Rules: ContactInfo's type labels, CreateContactVCard's text
	// ================================================================
	@Test
	public void phoneLabels() {
		long cy = rawContact("Cy", "Types");
		// Rows come back in insert order; the numbers are the type constants, so n0 (TYPE_CUSTOM)
		// and n19 (TYPE_ASSISTANT) are both labelled Custom, and so is any type ContactInfo has no
		// label for.
		for (int type : new int[] { Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_FAX_WORK,
				Phone.TYPE_FAX_HOME, Phone.TYPE_OTHER, Phone.TYPE_CUSTOM, Phone.TYPE_PAGER, Phone.TYPE_ASSISTANT })
			data(cy, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "n" + type, Phone.TYPE, type);
		assertEquals("Mobile Phone: n2 \nHome Phone: n1 \nWork Phone: n3 \nWork Fax Phone: n4 \nHome Fax Phone: n5 \n"
				+ "Other Phone: n7 \nCustom Phone: n0 \nPager Phone: n6 \nCustom Phone: n19 \n",
				info.getPhoneNumbers(String.valueOf(cy), AppScreens.context()));
	}

	@Test
	public void emailLabels() {
		long cy = rawContact("Cy", "Types");
		for (int type : new int[] { Email.TYPE_HOME, Email.TYPE_WORK, Email.TYPE_OTHER, Email.TYPE_CUSTOM, Email.TYPE_MOBILE })
			data(cy, Email.CONTENT_ITEM_TYPE, Email.DATA, "e" + type, Email.TYPE, type);
		// This row has no TYPE and is labelled Custom, as are TYPE_CUSTOM (0) and TYPE_MOBILE (4).
		data(cy, Email.CONTENT_ITEM_TYPE, Email.DATA, "untyped");
		assertEquals("Home E-mail: e1 \nWork E-mail: e2 \nOther E-mail: e3 \nCustom E-mail: e0 \nCustom E-mail: e4 \n"
				+ "Custom E-mail: untyped \n", info.getContactEmail(String.valueOf(cy), AppScreens.context()));
	}

	@Test
	public void postalLabels() {
		long cy = rawContact("Cy", "Types");
		// Each street carries its type number, so every output line can be matched to its row; the
		// parts are joined with ", ".
		for (int type : new int[] { StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_HOME, StructuredPostal.TYPE_OTHER,
				StructuredPostal.TYPE_CUSTOM })
			data(cy, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, type, StructuredPostal.STREET, "s" + type,
					StructuredPostal.CITY, "c", StructuredPostal.REGION, "r", StructuredPostal.COUNTRY, "k",
					StructuredPostal.POSTCODE, "p");
		assertEquals("Postal Work: s2, c, r, k, p\nPostal Home: s1, c, r, k, p\nPostal Other: s3, c, r, k, p\n"
				+ "Postal Custom: s0, c, r, k, p\n", info.getContactPostal(String.valueOf(cy), AppScreens.context()));
	}

	@Test
	public void messengerLabelsUnderOneHeaderOnlyWhenThereAreAny() {
		long cy = rawContact("Cy", "Types");
		// Runs from PROTOCOL_CUSTOM (-1) to one past PROTOCOL_NETMEETING (8); protocol 9 has no
		// name and is labelled Custom, like -1.
		for (int protocol = Im.PROTOCOL_CUSTOM; protocol <= Im.PROTOCOL_NETMEETING + 1; protocol++)
			data(cy, Im.CONTENT_ITEM_TYPE, Im.DATA, "i" + protocol, Im.PROTOCOL, protocol);
		assertEquals("Messenger: \nCustom:  i-1\nAIM:  i0\nMSN:  i1\nYahoo:  i2\nSkype:  i3\nQQ:  i4\n"
				+ "Google Talk:  i5\nICQ:  i6\nJabber:  i7\nNetMeeting:  i8\nCustom:  i9\n",
				info.getMessenger(String.valueOf(cy), AppScreens.context()));
		// With no messenger rows the result is "", without even the header.
		assertEquals("", info.getMessenger(String.valueOf(rawContact("Dee", "None")), AppScreens.context()));
	}

	@Test
	public void createVCardWritesHeaderNameEachLineAndABlankLine() throws Exception {
		// createBean takes the detail lines and the name; createVCard writes the header, the name
		// line, each line, then a blank line.
		assertEquals("Contact Details\nContact Name: Cy\nHome Phone: 1 \nURL: u\n\n", new CreateContactVCard()
				.createVCard(new ContactBeanHelper().createBean(new ArrayList<>(List.of("Home Phone: 1 ", "URL: u")), "Cy")));
	}
}
