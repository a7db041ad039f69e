/*
 * Plain holder for the organization attributes of a directory answer, filled in by
 * DirSearchPrinterList. A printer without an organization element keeps an instance whose fields
 * are all empty strings. It implements Serializable for Java serialization.
 */
package com.sollavik.communication;

import java.io.Serializable;

/**
 * The organization that runs a printer and the printer's place in it. Every field starts as "".
 */
public class Organization implements Serializable {
	/**
	 * Version tag for Java serialization, kept at 1 while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orgName = "";
	private String orgDept = "";
	private String locationDesc = "";
	private String orgBrand = "";
	private String orgDisplayName = "";

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgDept() {
		return orgDept;
	}

	public void setOrgDept(String orgDept) {
		this.orgDept = orgDept;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public String getOrgBrand() {
		return orgBrand;
	}

	public void setOrgBrand(String orgBrand) {
		this.orgBrand = orgBrand;
	}

	public String getOrgDisplayName() {
		return orgDisplayName;
	}

	public void setOrgDisplayName(String orgDisplayName) {
		this.orgDisplayName = orgDisplayName;
	}
}
