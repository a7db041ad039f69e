/*
 * Plain holder for one job-history record; JobHistoryView fills one per cursor row and its list
 * adapter shows the document, release code, printer, reference and time.
 */
package com.sollavik.database;

public class DBMetaDataInfo 
{
	/**
	 * Stays -1 until set; JobHistoryView copies the row's _id here and later passes it to
	 * deleteJobData.
	 */
	private long dataID = -1;
	private String document = "";
	private String referenceID = "";
	private String releaseCode = "";
	private String printerName = "";
	private String time = "";
	
	public long getDataID() {
		return dataID;
	}
	public void setDataID(long dataID) {
		this.dataID = dataID;
	}
	public String getDocument() {
		return document;
	}
	public void setDocument(String document) {
		this.document = document;
	}
	public String getReferenceID() {
		return referenceID;
	}
	public void setReferenceID(String referenceID) {
		this.referenceID = referenceID;
	}
	public String getReleaseCode() {
		return releaseCode;
	}
	public void setReleaseCode(String releaseCode) {
		this.releaseCode = releaseCode;
	}
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
	
	



	
}
