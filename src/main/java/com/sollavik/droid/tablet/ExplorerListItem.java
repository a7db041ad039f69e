/*
 * Simple name and image-string pair for one explorer list entry, both starting empty.
 */
package com.sollavik.droid.tablet;

public class ExplorerListItem 
{
	private String ListItemName = "";
	private String ListItemImage = "";
	
	/**
	 * Re-applies the empty defaults the field initializers already set.
	 */
	public ExplorerListItem()
	{
		ListItemName = "";
		ListItemImage = "";
	}
	public String getListItemName() {
		return ListItemName;
	}
	public void setListItemName(String listItemName) {
		ListItemName = listItemName;
	}
	public String getListItemImage() {
		return ListItemImage;
	}
	public void setListItemImage(String listItemImage) {
		ListItemImage = listItemImage;
	}
}
