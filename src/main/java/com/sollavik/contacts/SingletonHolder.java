/*
 * Keeps one static map of ContactBeans keyed by integer, created by the static initializer when
 * the class loads. getHolder hands out the live map, so additions made by any caller are seen
 * everywhere, and clearHolder on any instance empties it for everyone.
 */
package com.sollavik.contacts;

import java.util.HashMap;

public class SingletonHolder
{
	
	private static HashMap <Integer, ContactBean> holder;
	
	static
	{
		try
		{
			holder = new HashMap<Integer, ContactBean>();
		}
	
		catch(Exception e)
		{
			
		}
	}

	
	public static HashMap <Integer, ContactBean> getHolder()
	{
		return holder;
	}
	
	public void clearHolder()
	{
		holder.clear();
	}
}
