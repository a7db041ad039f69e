/*
 * Mutable holder for a contact's name and detail lines. GetDataArray returns the list itself, so
 * changes to that list show up in the bean.
 */
package com.sollavik.contacts;

import java.util.ArrayList;

/**
 * One contact picked for printing: its display name and its detail lines.
 */
public class ContactBean 
{
	private String name = "";
	private ArrayList<String> dataArray = new ArrayList<String>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<String> GetDataArray()
	{
		return dataArray;
	}

	public void SetDataArray(ArrayList<String> dataArray)
	{
		this.dataArray = dataArray;
	}
}
