/*
 * Serializable bean describing one printer: an id, a set of free-text string attributes, and
 * nested address, organization and job-accounting objects, all exposed through plain getters and
 * setters with no checking or conversion.
 */
package com.sollavik.database;

import com.sollavik.communication.Address;
import com.sollavik.communication.JobAccountingInputs;
import com.sollavik.communication.Organization;

import java.io.Serializable;

public class DBPrinterInfo implements Serializable 
{
	/**
	 * Kept fixed so older streams still deserialize after compatible field changes; fields absent
	 * from the stream come back as null or 0, not the initializers below, because deserialization
	 * skips this class's field initializers.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0, unlike DBMetaDataInfo's -1.
	 */
	private long printerID = 0;
	private String url = "";
	private String coverpage = "";
	private String color = "";
	private String category = "";
	private String printerClass = "";
	private String siteClass = "";
	private String payForPrint = "";
	/**
	 * Page limit kept as unparsed text; the capitalized field is the one setMaxpages assigns
	 * without this.
	 */
	private String Maxpages = "";
	private String duplex = "";
	private String model = "";
	private String addressAlias = "";
	private String numericAlias = "";
	private String emailName = "";
	private String emailNum = "";
	private String serviceURL = "";
	/**
	 * Created eagerly so a new instance's getters return non-null objects; each nested type must
	 * itself be Serializable or writing this object throws NotSerializableException.
	 */
	private Address  address = new Address();
	private Organization organization = new Organization();
	private JobAccountingInputs jobInput = new JobAccountingInputs();
	
	
		public long getPrinterID() {
		return printerID;
	}
	public void setPrinterID(long printerID) {
		this.printerID = printerID;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCoverpage() {
		return coverpage;
	}
	public void setCoverpage(String coverpage) {
		this.coverpage = coverpage;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPrinterClass() {
		return printerClass;
	}
	public void setPrinterClass(String printerClass) {
		this.printerClass = printerClass;
	}
	public String getSiteClass() {
		return siteClass;
	}
	public void setSiteClass(String siteClass) {
		this.siteClass = siteClass;
	}
	public Address getAddress() {
		return address;
	}
	/**
	 * Stores the caller's reference, not a copy, so later changes made through it show through
	 * here; null is accepted.
	 */
	public void setAddress(Address address) {
		this.address = address;
	}
	public Organization getOrganization() {
		return organization;
	}
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	public String getPayForPrint() {
		return payForPrint;
	}
	public void setPayForPrint(String payForPrint) {
		this.payForPrint = payForPrint;
	}
	public String getMaxpages() {
		return Maxpages;
	}
	public void setMaxpages(String maxpages) {
		Maxpages = maxpages;
	}
	public String getDuplex() {
		return duplex;
	}
	public void setDuplex(String duplex) {
		this.duplex = duplex;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getAddressAlias() {
		return addressAlias;
	}
	public void setAddressAlias(String addressAlias) {
		this.addressAlias = addressAlias;
	}
	public String getNumericAlias() {
		return numericAlias;
	}
	public void setNumericAlias(String numericAlias) {
		this.numericAlias = numericAlias;
	}
	public String getEmailName() {
		return emailName;
	}
	public void setEmailName(String emailName) {
		this.emailName = emailName;
	}
	public String getEmailNum() {
		return emailNum;
	}
	public void setEmailNum(String emailNum) {
		this.emailNum = emailNum;
	}
	public JobAccountingInputs getJobInput() {
		return jobInput;
	}
	/**
	 * Like the other object setters, keeps the caller's instance and accepts null.
	 */
	public void setJobInput(JobAccountingInputs jobInput) {
		this.jobInput = jobInput;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	public String getServiceURL() {
		return serviceURL;
	}
	
}
