package com.sollavik.standin;

// Stand-in for the device's contacts provider (authority com.android.contacts) under Robolectric,
// which has none. Register it with
//   Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
// A contact is one raw contact; its data rows keep the ContactsContract column names
// (mimetype, data1..data15), and Phone, Email and StructuredPostal are the data rows of one mimetype.

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ContactsProviderStandIn extends ContentProvider
{
	private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4, EMAILS = 5, POSTALS = 6, VCARD = 7;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/postals", POSTALS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/as_vcard/*", VCARD);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate()
	{
		// No file name: the rows live in memory for as long as the provider does.
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " lookup TEXT, account_type TEXT, account_name TEXT, aggregation_mode INTEGER)");
				String cols = "";
				for (int i = 1; i <= 15; i++)
				{
					cols += ", data" + i + " TEXT";
				}
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
						+ " mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0" + cols + ")");
				// A contact is its raw contact, so contact_id is raw_contact_id.
				db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id,"
						+ " display_name, lookup FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		return true;
	}

	// ================================================================
	// query
	// ================================================================
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		int match = MATCHER.match(uri);
		if (match == CONTACTS || match == RAW_CONTACTS)
		{
			return mHelper.getReadableDatabase().query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String mimetype = MimetypeOf(match);
		if (mimetype != null)
		{
			// The kind's view is the data rows of its mimetype.
			selection = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
			String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
			args[0] = mimetype;
			if (selectionArgs != null)
			{
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}
		else if (match != DATA)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mHelper.getReadableDatabase().query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private static String MimetypeOf(int match)
	{
		switch (match)
		{
		case PHONES:
			return Phone.CONTENT_ITEM_TYPE;
		case EMAILS:
			return Email.CONTENT_ITEM_TYPE;
		case POSTALS:
			return StructuredPostal.CONTENT_ITEM_TYPE;
		default:
			return null;
		}
	}

	// ================================================================
	// insert: a raw contact, or a data row of one
	// ================================================================
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int match = MATCHER.match(uri);
		if (match == RAW_CONTACTS)
		{
			long id = db.insertOrThrow("raw_contacts", "display_name", values);
			if (values == null || values.getAsString("lookup") == null)
			{
				ContentValues key = new ContentValues();
				key.put("lookup", "0r" + id);
				db.update("raw_contacts", key, "_id = ?", new String[] { String.valueOf(id) });
			}
			return ContentUris.withAppendedId(uri, id);
		}
		if (match != DATA)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = db.insertOrThrow("data", null, values);
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE)))
		{
			// The structured name gives the contact its display name.
			String name = values.getAsString(StructuredName.DISPLAY_NAME);
			if (name == null || name.length() == 0)
			{
				name = (Text(values.getAsString(StructuredName.GIVEN_NAME)) + " " + Text(values.getAsString(StructuredName.FAMILY_NAME))).trim();
			}
			ContentValues contact = new ContentValues();
			contact.put("display_name", name);
			db.update("raw_contacts", contact, "_id = ?", new String[] { values.getAsString(ContactsContract.Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	// ================================================================
	// openFile: Contacts.CONTENT_VCARD_URI + lookup key gives the contact as a vCard
	// ================================================================
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		if (MATCHER.match(uri) != VCARD)
		{
			throw new FileNotFoundException(uri.toString());
		}
		String vcard = BuildVCard(uri.getLastPathSegment());
		if (vcard == null)
		{
			throw new FileNotFoundException("No contact " + uri);
		}
		try
		{
			File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			out.write(vcard.getBytes("UTF-8"));
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		catch (java.io.IOException e)
		{
			throw new FileNotFoundException(e.getMessage());
		}
	}

	private static final String[] PHONE_TYPES = { null, "HOME", "CELL", "WORK", "WORK,FAX", "HOME,FAX", "PAGER", "VOICE" };
	private static final String[] EMAIL_TYPES = { null, "HOME", "WORK", "INTERNET", "CELL" };
	private static final String[] POSTAL_TYPES = { null, "HOME", "WORK", "POSTAL" };
	// Indexed by Im.PROTOCOL_AIM (0) .. Im.PROTOCOL_NETMEETING (8).
	private static final String[] IM_PROPERTIES = { "X-AIM", "X-MSN", "X-YAHOO", "X-SKYPE-USERNAME", "X-QQ",
			"X-GOOGLE-TALK", "X-ICQ", "X-JABBER", "X-NETMEETING" };

	/** vCard 3.0 text of the contact with this lookup key, or null when there is none. */
	private String BuildVCard(String lookupKey)
	{
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor contact = db.query("raw_contacts", new String[] { "_id", "display_name" }, "lookup = ?", new String[] { lookupKey }, null, null, null);
		if (!contact.moveToFirst())
		{
			contact.close();
			return null;
		}
		StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		card.append("FN:").append(Escape(contact.getString(1))).append("\r\n");
		Cursor data = db.query("data", null, "raw_contact_id = ?", new String[] { contact.getString(0) }, null, null, "_id");
		contact.close();
		while (data.moveToNext())
		{
			String mimetype = data.getString(data.getColumnIndex("mimetype"));
			String[] d = new String[16];
			for (int i = 1; i <= 15; i++)
			{
				d[i] = data.getString(data.getColumnIndex("data" + i));
			}
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				// N: family;given;middle;prefix;suffix
				card.append("N:").append(Escape(d[3])).append(';').append(Escape(d[2])).append(';').append(Escape(d[5]))
						.append(';').append(Escape(d[4])).append(';').append(Escape(d[6])).append("\r\n");
			}
			else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				card.append("TEL").append(TypeParam(PHONE_TYPES, d[2])).append(':').append(Escape(d[1])).append("\r\n");
			}
			else if (Email.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				card.append("EMAIL").append(TypeParam(EMAIL_TYPES, d[2])).append(':').append(Escape(d[1])).append("\r\n");
			}
			else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				// ADR: pobox;extended;street;city;region;postcode;country
				card.append("ADR").append(TypeParam(POSTAL_TYPES, d[2])).append(':').append(Escape(d[5])).append(";;")
						.append(Escape(d[4])).append(';').append(Escape(d[7])).append(';').append(Escape(d[8]))
						.append(';').append(Escape(d[9])).append(';').append(Escape(d[10])).append("\r\n");
			}
			else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				card.append("ORG:").append(Escape(d[1])).append(';').append(Escape(d[5])).append("\r\n");
				if (d[4] != null)
				{
					card.append("TITLE:").append(Escape(d[4])).append("\r\n");
				}
			}
			else if (Note.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				card.append("NOTE:").append(Escape(d[1])).append("\r\n");
			}
			else if (Website.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				card.append("URL:").append(Escape(d[1])).append("\r\n");
			}
			else if (Im.CONTENT_ITEM_TYPE.equals(mimetype))
			{
				int protocol = ToInt(d[5]);
				card.append(protocol >= 0 && protocol < IM_PROPERTIES.length ? IM_PROPERTIES[protocol] : "X-IM")
						.append(':').append(Escape(d[1])).append("\r\n");
			}
		}
		data.close();
		return card.append("END:VCARD\r\n").toString();
	}

	private static String TypeParam(String[] names, String type)
	{
		int i = ToInt(type);
		return (i > 0 && i < names.length) ? ";TYPE=" + names[i] : "";
	}

	private static int ToInt(String s)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	private static String Text(String s)
	{
		return s == null ? "" : s;
	}

	private static String Escape(String s)
	{
		return Text(s).replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
	}

	@Override
	public String getType(Uri uri)
	{
		return MATCHER.match(uri) == VCARD ? ContactsContract.Contacts.CONTENT_VCARD_TYPE : null;
	}

	// The app neither updates nor deletes contacts.
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("delete " + uri);
	}
}
