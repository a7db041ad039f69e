/*
 * Builds a ContactBean from a display name and a list of already formatted detail lines in one
 * call.
 */
package com.sollavik.contacts;

import java.util.ArrayList;

public class ContactBeanHelper 
{
	
	public ContactBean createBean(ArrayList<String> dataArray, String name)
	{
		ContactBean contactBean = new ContactBean();
		contactBean.setName(name);
		contactBean.SetDataArray(dataArray);
		return contactBean;
			
		
	}

}
