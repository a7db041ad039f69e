/*
 * A plain holder that pairs a list item's name with an image string. Both start as empty strings.
 */
package com.sollavik.droid.tablet;

/**
 *	A single item in a list of user accounts, holding a name and an image.
 */
public class UserAccountListItem {

	private String ListItemName="";				// Name associated with the list item
	private String ListItemImage="";			// Icon associated with the list item
	
	public UserAccountListItem(){
		this.ListItemName ="";
		this.ListItemImage="";
	}
	
	public String getListItemName() {
		return this.ListItemName;
	}
	
	/**
	 * No check is made, so a null passed here is returned later by the getter.
	 */
	public void setListItemName(String ListItemName) {
		this.ListItemName=ListItemName;
	}
	
	public String getListItemImage() {
		return this.ListItemImage;
	}
	
	public void setListItemImage(String ListItemImage) {
		this.ListItemImage=ListItemImage;
	}
}
