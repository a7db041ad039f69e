/*
 * Reads a single contact's details from the Android contacts provider and formats them as labelled
 * text lines, covering phones, emails, organization, notes, websites, messengers and postal
 * addresses. Each detail getter takes a contact id, runs its own query, appends one "Label: value"
 * line per row, closes the cursor and returns the text. An empty string means the contact has no
 * such rows. Apart from the postal getter, it also means the query failed. Numeric type and
 * protocol columns go through GetInteger, so unreadable values fall through to a custom label. The
 * two getAllContactInfo overloads instead return an open cursor already moved to its first row,
 * which the caller owns and must close.
 */
package com.sollavik.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactInfo 
{
	
	/**
	 * Builds one line per phone row: a label chosen from the TYPE column, then the number, then "
	 * \n". For example, a mobile row holding 555-0100 gives "Mobile Phone: 555-0100 \n", and a
	 * contact with two phones gives two such lines in the provider's row order.
	 */
	public String getPhoneNumbers(String _id, Context ctx)
	{
		String Phones = "";
		Cursor cNumbers = null;
		try 
		{
			String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.LABEL,
					ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
					ContactsContract.Data.CONTACT_ID};

			// The id is written straight into the selection text rather than bound as an argument,
			// so it has to be a plain numeric id string.
			cNumbers = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + _id, null, null);
	
			if(cNumbers!=null)
			{ 
				if(cNumbers.moveToFirst())
				{
					do
					{
						String phoneType = cNumbers.getString(cNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE) );
						// GetInteger turns a null or non-numeric TYPE into -1, which reaches the
						// default branch instead of throwing.
						switch(GetInteger(phoneType))
						{
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							Phones += "Mobile Phone: ";
							break;

						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							Phones += "Home Phone: ";
							break;

						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							Phones += "Work Phone: ";
							break;

						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
							Phones += "Work Fax Phone: ";
							break;

						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
							Phones += "Home Fax Phone: ";
							break;

						case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
							Phones += "Other Phone: ";
							break;


						case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
							Phones += "Custom Phone: ";
							break;
							
						case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
							Phones += "Pager Phone: ";
							break;
							
						// Types with no case of their own (for example assistant or car numbers)
						// get the same "Custom Phone: " label as TYPE_CUSTOM. So does an
						// unparsable type, which arrives here as -1.
						default:
							Phones += "Custom Phone: ";
							break;
						}
						
						// A null NUMBER is appended by Java string concatenation as the text
						// "null".
						Phones += cNumbers.getString(cNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) +" "+ "\n";
						
	
					}
					
					while(cNumbers.moveToNext());
				}
				
				// If anything throws while the loop is running, control jumps to the catch below.
				// That catch closes the cursor too, so the cursor is released on both paths.
				if(cNumbers != null)
				{ 
				cNumbers.close();
				}
	
			}
		}
		
		catch(Exception e)
		{
			// Whatever lines were built before the exception are still returned. The caller cannot
			// tell partial output from complete output.
			if(cNumbers != null)
				cNumbers.close();
		}
		
		return Phones;
	}

	public String getContactEmail(String _id, Context ctx)
	{
		String Addresses = "";
		


		try
		{
			String[] projection = { ContactsContract.CommonDataKinds.Email._ID,
					ContactsContract.CommonDataKinds.Email.DATA,
					ContactsContract.CommonDataKinds.Email.TYPE,
					ContactsContract.CommonDataKinds.Email.LABEL, 
					ContactsContract.CommonDataKinds.Email.IS_PRIMARY,
					ContactsContract.Data.CONTACT_ID};

			Cursor cAddresses = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, 
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + _id, null, null);
	
			if(cAddresses != null)
			{
				if(cAddresses.moveToFirst())
				{

					do
					{   
						int i=0;
						String emailType = cAddresses.getString(cAddresses.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE) );   


						String tag = cAddresses.getString(cAddresses.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL) );

						i = this.GetInteger(emailType);
						switch (i)
						{
						case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
							Addresses += "Home E-mail: ";
							break;
							
						case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
							Addresses += "Work E-mail: ";
							break;
						
						case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
							Addresses += "Other E-mail: ";
							break;
							
						case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
							Addresses += "Custom E-mail: ";
							break;
							
						// As the last branch of the switch it needs no break. Unknown types and -1
						// both end up with the custom label.
						default:
							Addresses += "Custom E-mail: ";
							
						}
						
						Addresses += cAddresses.getString(cAddresses.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA) )+" \n"; 

					}      

					while(cAddresses.moveToNext());

				}
				// Closing gets its own try so that a failure to close does not throw away the
				// collected text.
				try
				{
					if (cAddresses != null)
					{
						cAddresses.close();
					}
				}
				catch (Exception e)
				{	
				}
			}
		}
		catch(Exception e)
		{

		}

		return Addresses;

	}

	/**
	 * Queries the generic Data table with both the contact id and the organization MIME type bound
	 * as ? arguments, so only that contact's organization rows come back. Each row becomes
	 * "Organization: <company> <title>\n". A missing title becomes empty, so "Acme" with no title
	 * gives "Organization: Acme \n". A missing company is written as "null".
	 */
	public String getOrganization(String _id, Context ctx)
	{
	
		String Org = "";
		try
		{
			String orgWhere = (ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ?" + " AND "
					+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?");
			String[] orgWhereParams = new String[]{_id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
			Cursor cOrg = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
		
			if(cOrg!=null)
			{
				if(cOrg.moveToFirst())
				{
					do
					{
						String org = cOrg.getString(cOrg.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA) );
						String title = cOrg.getString(cOrg.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
						title = (title == null) ? "" : title;
						Org += "Organization: "+org+" "+title+"\n";
	
					}
	
					while(cOrg.moveToNext());
	
				}
	
				try
				{
					if(cOrg != null)
					{
						cOrg.close();
					}
				}
	
				catch(Exception e)
				{
	
				}
			}
		}
	
		catch(Exception e)
	
		{
		
		}
	
		return Org;
	
	}

	/**
	 * The column name constants taken from Note and Organization both resolve to the Data table's
	 * shared contact_id and mimetype columns. The bound MIME type argument alone therefore decides
	 * that only note rows match. Each note becomes "Notes: <text>\n".
	 */
	public String getNotes(String _id, Context ctx)
	{
		String notes = "";
		try
		{
			String noteWhere = (ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ?" + " AND "
					+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?");
			
			String[] noteWhereParams = new String[]{_id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
			
			Cursor cNotes = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
			
			
			if(cNotes!=null)
			{
				if(cNotes.moveToFirst())
				{
					do
					{
						String note = cNotes.getString(cNotes.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
						notes += "Notes: "+note+"\n";
						
					}
	
					while(cNotes.moveToNext());
	
				}
	
				try
				{
					if(cNotes != null)
					{
						cNotes.close();
					}
				}
	
				catch(Exception e)
				{
	
				}
			}
		}
	
		catch(Exception e)
	
		{
		
		}
		
		
		return notes;
	
	}
	
	/**
	 * Uses the same Data table filter as getNotes, but binds the website MIME type. Each row
	 * becomes "URL: <address>\n".
	 */
	public String getURL(String _id, Context ctx)
	{
		String URL = "";
		try
		{
			String urlWhere = (ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ?" + " AND "
					+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?");
			
			String[] urlWhereParams = new String[]{_id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};
			
			Cursor cUrls = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, urlWhere, urlWhereParams, null);
			
			
			if(cUrls!=null)
			{
				if(cUrls.moveToFirst())
				{
					do
					{
						String website = cUrls.getString(cUrls.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
						URL += "URL: "+website+"\n";
						
					}
	
					while(cUrls.moveToNext());
	
				}
	
				try
				{
					if(cUrls != null)
					{
						cUrls.close();
					}
				}
	
				catch(Exception e)
				{
	
				}
			}
		}
		
		catch(Exception e)
		{
		
		}
		
		return URL;
	
	}
	
	/**
	 * Writes the "Messenger: \n" header only when the query returned at least one row, so a
	 * contact with no messenger entries yields an empty string. Each row adds the protocol label
	 * and the handle. Because every label already ends in ": " and another space is added after
	 * it, a Skype handle bob comes out as "Skype:  bob\n".
	 */
	public String getMessenger(String _id, Context ctx)
	{
		String messenger = "";
		try
		{
			String imWhere = (ContactsContract.CommonDataKinds.Im.CONTACT_ID + " = ?" + " AND "
					+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ?");
			
			String[] imWhereParams = new String[]{_id, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
			
			Cursor cMessenger = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
			
			
			if(cMessenger!=null)
			{
				if(cMessenger.moveToFirst())
				{
					
					messenger += "Messenger: \n";
					
					do
					{
						String imType = "";
						String imID = cMessenger.getString(cMessenger.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
						String imProtocol = cMessenger.getString(cMessenger.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
						int protocolInt = GetInteger(imProtocol);
						
						switch (protocolInt)
						{
						
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM:
							imType = "AIM: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM:
							imType = "Custom: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK:
							imType = "Google Talk: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ:
							imType = "ICQ: ";
							break;						
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER:
							imType = "Jabber: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN:
							imType = "MSN: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ:
							imType = "QQ: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING:
							imType = "NetMeeting: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE:
							imType = "Skype: ";
							break;
						case ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO:
							imType = "Yahoo: ";
							break;
							
						// Unknown protocols get the same "Custom: " label as PROTOCOL_CUSTOM, so
						// -1 from GetInteger always reads as custom.
						default:
							imType = "Custom: ";
							break;
							
						}
						
						messenger += imType + " " + imID +"\n";
						
					}
	
					while(cMessenger.moveToNext());
	
				}
	
				try
				{
					if(cMessenger != null)
					{
						cMessenger.close();
					}
				}
	
				catch(Exception e)
				{
	
				}
			}
		}
	
		catch(Exception e)
	
		{
		
		}
	
		return messenger;

	}
	
	/**
	 * Unlike the other getters this one has no try/catch, so an exception from the query or from
	 * reading a column propagates to the caller. Each row becomes "<label>street, city, region,
	 * country, postcode\n", with any missing part written as "null". For example: "Postal Home: 1
	 * Main St, Oslo, null, Norway, 0150\n".
	 */
	public String getContactPostal(String _Id, Context ctx)
	{
		Cursor cPostals = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + _Id, null, null);
		String postalType = "";
		
		String Postal = "";
		if(cPostals != null)
		{
			if(cPostals.moveToFirst())
			{
				do
				{
					int i = 0;
					postalType = cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE) );

					i = this.GetInteger(postalType);
					switch(i)
					{
					
					case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
						Postal += "Postal Work: ";
						break;
						
					case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
						Postal += "Postal Home: ";
						break;
						
					case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
						Postal += "Postal Other: ";
						break;
						
					case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
						Postal += "Postal Custom: ";
						break;

					default:
						Postal += "Postal Custom: ";
						break;
						
					}

					Postal +=  cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET) )+", "+cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY) )
							+", "+ cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION) )
							+", "+ cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY) )
							+", "+cPostals.getString(cPostals.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE) )+"\n";

				}
				while(cPostals.moveToNext());
			}
			// Reached only when the loop completes normally.
			cPostals.close();

		}
		return Postal;
	}
	
	/**
	 * Returns contacts whose display name is not empty and contains searchClause anywhere, because
	 * the bound argument is wrapped in %. For example, "ann" matches "Joanne". An empty
	 * searchClause becomes "%%" and matches every non-empty name. Any % or _ typed by the user
	 * acts as a LIKE wildcard. Results are sorted with the locale's collation, and only the _ID
	 * and DISPLAY_NAME columns are returned.
	 */
	public Cursor getAllContactInfo(String searchClause, Context ctx) 
	{
		Uri myContacts = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
		String selection = ContactsContract.Contacts.DISPLAY_NAME + " != \"\"";
		// the search text is bound as an argument, not spliced into the SQL
		selection += " AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
		String[] selectionArgs = new String[] {"%" + searchClause + "%"};
		String sortBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		Cursor cur1 = ctx.getContentResolver().query(myContacts, projection, selection, selectionArgs, sortBy);

		if(cur1 != null) 
		{
			// On an empty result moveToFirst returns false and there is no current row, so callers
			// need to check getCount before reading. A null cursor from the provider is passed
			// back unchanged.
			cur1.moveToFirst();
		}

		return cur1;
		
	}
	
	/**
	 * Lists every contact with the same two columns, ordering and first-row positioning as the
	 * search overload. Contacts without a display name are included.
	 */
	public Cursor getAllContactInfo(Context ctx) 
	{
		Uri myContacts = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
		String selection = null;
		String[] selectionArgs = null;
		String sortBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		Cursor cur1 = ctx.getContentResolver().query(myContacts, projection, selection, selectionArgs, sortBy);

		if(cur1 != null) 
		{
			cur1.moveToFirst();
		}

		return cur1;
		
	}
	
	/**
	 * Parses a decimal string and returns -1 for anything Integer.parseInt rejects, including null
	 * and text such as "abc". For example, "3" gives 3 and null gives -1. Callers can therefore
	 * switch on the result without guarding against exceptions.
	 */
	private int GetInteger(String intString)
	{
		int i = -1;
		try
		{
	        i = Integer.parseInt(intString);
		}

		catch(Exception e)
		{
			
		}
		
		return i;
	}
	
	
}
