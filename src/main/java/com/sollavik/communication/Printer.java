/*
 * Describes one printer as a flat set of fields with a getter and setter each: identity and
 * addressing strings, descriptive text, int flags and counters, a last-used timestamp, and
 * references to related objects, including a list of supported media, a list of email aliases and
 * its JobAccountingInputs. No constructor is declared, so a new instance has empty strings, zeros
 * and null references until a caller fills them in. Accessors copy nothing: getters return the
 * stored Date, Vector and object references themselves, so changes made through them are seen by
 * the Printer.
 */
package com.sollavik.communication;

import java.util.Date;
import java.util.Vector;

public class Printer {
	private String serviceURL = "";
	private String numericAlias = "";
	private int pageLimit = 0;
	/**
	 * Like many fields here, an int starting at 0; the setters store any int with no range check.
	 */
	private int attended = 0;
	private String locatorCode = "";
	private int siteNum = 0;
	private String payForPrintDesc = "";
	private String location = "";
	private String additionalInfo = "";
	private String network = "";
	private int coverPage = 0;
	private int releaseMode = 0;
	private String type = "";
	private String siteClass = "";
	private int colorCapable = 0;
	/**
	 * Unlike the other fields, this one has package access, so classes in
	 * com.sollavik.communication can read or replace it without the accessors; it is null until
	 * set.
	 */
	Date lastUsedTime = null;
	private String printerId = "";
	private String crypto = "";
	private int supportsCrypto = 0;
	private String model = "";
	private String manufacturer = "";
	private String color = "";
	private int payForPrint = 0;
	private int online = 0;
	private String addressAlias = "";
	private int saved = 0;
	private String duplexPermit = "";
	private String hoursOfOperation = "";
	private String releaseModeDesc = "";
	private int duplex = 0;
	private String printerClass = "";
	private int addressbookRecordID = 0;
	private int retail = 0;
	private String printerTech = "";
	/**
	 * Related objects start as null and this class never creates them, so a caller reading one
	 * before it is set gets null.
	 */
	private Abstract abstractRel = null;
	/**
	 * Null until setMediaSupportedList is called, which a caller must tell apart from an empty
	 * Vector.
	 */
	private Vector<Media> mediaSupportedList = null;
	private Organization organization = null;
	private AssistDesc assistDescRel = null;
	private Vector<EmailAlias> emailAliasList = null;
	private Address addressRel = null;
	/**
	 * Null by default, so a Printer carries none of the release-code defaults of
	 * JobAccountingInputs until one is attached.
	 */
	private JobAccountingInputs jobInputs = null;

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public String getNumericAlias() {
		return numericAlias;
	}

	public void setNumericAlias(String numericAlias) {
		this.numericAlias = numericAlias;
	}


	public String getLocatorCode() {
		return locatorCode;
	}

	public void setLocatorCode(String locatorCode) {
		this.locatorCode = locatorCode;
	}

	public String getPayForPrintDesc() {
		return payForPrintDesc;
	}

	public void setPayForPrintDesc(String payForPrintDesc) {
		this.payForPrintDesc = payForPrintDesc;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSiteClass() {
		return siteClass;
	}

	public void setSiteClass(String siteClass) {
		this.siteClass = siteClass;
	}

	public String getPrinterId() {
		return printerId;
	}

	public void setPrinterId(String printerId) {
		this.printerId = printerId;
	}

	public String getCrypto() {
		return crypto;
	}

	public void setCrypto(String crypto) {
		this.crypto = crypto;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getAddressAlias() {
		return addressAlias;
	}

	public void setAddressAlias(String addressAlias) {
		this.addressAlias = addressAlias;
	}

    public String getDuplexPermit() {
        return duplexPermit;
    }

    public void setDuplexPermit(String duplexPermit) {
        this.duplexPermit = duplexPermit;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public void setHoursOfOperation(String hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    public String getReleaseModeDesc() {
		return releaseModeDesc;
	}

	public void setReleaseModeDesc(String releaseModeDesc) {
		this.releaseModeDesc = releaseModeDesc;
	}

	public String getPrinterClass() {
        return printerClass;
    }

    public void setPrinterClass(String printerClass) {
        this.printerClass = printerClass;
    }

    public String getPrinterTech() {
		return printerTech;
	}

	public void setPrinterTech(String printerTech) {
		this.printerTech = printerTech;
	}

	/**
	 * Returns the stored Date itself; Date is mutable, so calling setTime on the result changes
	 * this Printer's timestamp.
	 */
	public Date getLastUsedTime() {
		return lastUsedTime;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that object show up here too.
	 */
	public void setLastUsedTime(Date lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public int getPageLimit() {
		return pageLimit;
	}


	/**
	 * Negative values are kept as well; no limit is enforced in this class.
	 */
	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public int getAttended() {
		return attended;
	}


	public void setAttended(int attended) {
		this.attended = attended;
	}

	public int getSiteNum() {
		return siteNum;
	}

	public void setSiteNum(int siteNum) {
		this.siteNum = siteNum;
	}

   public int getCoverPage() {
		return coverPage;
	}

	public void setCoverPage(int coverPage) {
		this.coverPage = coverPage;
	}

	public int getColorCapable() {
		return colorCapable;
	}

	public void setColorCapable(int colorCapable) {
		this.colorCapable = colorCapable;
	}

	public int getPayForPrint() {
		return payForPrint;
	}

	public void setPayForPrint(int payForPrint) {
		this.payForPrint = payForPrint;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getDuplex() {
        return duplex;
    }

    public void setDuplex(int duplex) {
        this.duplex = duplex;
    }

    public int getRetail() {
		return retail;
	}

	public void setRetail(int retail) {
		this.retail = retail;
	}

	public int getSupportsCrypto() {
		return supportsCrypto;
	}

	public void setSupportsCrypto(int supportsCrypto) {
		this.supportsCrypto = supportsCrypto;
	}

	public int getSaved() {
		return saved;
	}

	public void setSaved(int saved) {
		this.saved = saved;
	}

	public int getAddressbookRecordID() {
		return addressbookRecordID;
	}

	public void setAddressbookRecordID(int addressbookRecordID) {
		this.addressbookRecordID = addressbookRecordID;
	}

	public int getReleaseMode() {
		return releaseMode;
	}

	public void setReleaseMode(int releaseMode) {
		this.releaseMode = releaseMode;
	}

	public Abstract getAbstractRel() {
		return abstractRel;
	}

	/**
	 * Stores the given reference as is; passing null clears the relation.
	 */
	public void setAbstractRel(Abstract abs) {
		this.abstractRel = abs;
	}
	
	/**
	 * Returns the stored Vector, so adding or removing Media through it changes this Printer's
	 * list.
	 */
	public Vector<Media> getMediaSupportedList() {
		return mediaSupportedList;
	}

	public void setMediaSupportedList(Vector<Media> mediaSupportedList) {
		this.mediaSupportedList = mediaSupportedList;
	}
	
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public AssistDesc getAssistDescRel() {
		return assistDescRel;
	}

	public void setAssistDescRel(AssistDesc assistDescRel) {
		this.assistDescRel = assistDescRel;
	}

	/**
	 * Shares like the media list: the result is the stored Vector, or null if none was set.
	 */
	public Vector<EmailAlias> getEmailAliasList() {
		return emailAliasList;
	}

	public void setEmailAliasList(Vector<EmailAlias> emailAliasList) {
		this.emailAliasList = emailAliasList;
	}

	public Address getAddressRel() {
		return addressRel;
	}

	public void setAddressRel(Address addressRel) {
		this.addressRel = addressRel;
	}

	public JobAccountingInputs getJobInputs() {
		return jobInputs;
	}

	/**
	 * Attaches the instance by reference, so several Printers given the same object share one set
	 * of settings.
	 */
	public void setJobInputs(JobAccountingInputs jobInputs) {
		this.jobInputs = jobInputs;
	}
}
