/*
 * Plain holder for one media size entry: a number, a dimension string, a name and a default flag,
 * each read and written through its own accessor without checks.
 */
package com.sollavik.communication;

public class Media {
	private int mediaSizeNum = 0;
	/**
	 * An int flag rather than a boolean, starting at 0.
	 */
	private int isDefault = 0;
	private String mediaSizeDim = "";
	private String mediaSizeName = "";
	
	public int getMediaSizeNum() {
		return mediaSizeNum;
	}
	
	public void setMediaSizeNum(int mediaSizeNum) {
		this.mediaSizeNum = mediaSizeNum;
	}
	
	public int getIsDefault() {
		return isDefault;
	}
	
	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
	
	public String getMediaSizeDim() {
		return mediaSizeDim;
	}
	
	public void setMediaSizeDim(String mediaSizeDim) {
		this.mediaSizeDim = mediaSizeDim;
	}
	
	public String getMediaSizeName() {
		return mediaSizeName;
	}
	
	public void setMediaSizeName(String mediaSizeName) {
		this.mediaSizeName = mediaSizeName;
	}
}
