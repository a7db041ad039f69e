/*
 * Keeps one static map from integer keys to ContactBeans for the whole process. getHolder returns
 * that live map, and clearHolder on any instance empties the same shared map.
 */
package com.sollavik.contacts;

import java.util.HashMap;

public class SendToSingletonHolder
{
	
	private static HashMap <Integer, ContactBean> holder = new HashMap<Integer, ContactBean>();
	
	public static HashMap <Integer, ContactBean> getHolder()
	{
		return holder;
	}
	
	public void clearHolder()
	{
		holder.clear();
	}
}
