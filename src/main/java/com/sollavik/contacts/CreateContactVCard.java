/*
 * Formats a ContactBean as plain text: a "Contact Details" header, a "Contact Name: " line, then
 * each stored data line in list order, each followed by a newline, and finally one blank line.
 */
package com.sollavik.contacts;

public class CreateContactVCard 
{

	
	private final String RETURN = "\n";

	public String createVCard(ContactBean myBean)
	throws Exception
	{
		// StringBuffer for collecting the contact details
		StringBuffer strBuff = new StringBuffer();

		strBuff.append("Contact Details"+RETURN);

		// Name
		strBuff.append("Contact Name");
		strBuff.append(": ");
		strBuff.append(myBean.getName() + RETURN);
		
		for(String element : myBean.GetDataArray())
		{
			strBuff.append(element + RETURN);
		}
		
		strBuff.append(RETURN);
		

		// Return all buffered strings
		return  strBuff.toString();
	}
}
