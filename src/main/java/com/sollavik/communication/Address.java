/*
 * Holds one printer's postal address, its geolocation text and its distance from the searcher,
 * filled in from the address element of a directory answer. It implements Serializable, so it can
 * be written with Java serialization.
 */
package com.sollavik.communication;

import java.io.Serializable;

/**
 * A printer's street address and geolocation ("latitude,longitude"). The String fields start as
 * "", and distFromCL, the distance from the searcher in the search's units, is -1 when unknown.
 */
public class Address implements Serializable {
	/**
	 * Fixed at 1. Changing the fields without changing it can make data serialized by an earlier
	 * layout fail to read, or read wrongly.
	 */
	private static final long serialVersionUID = 1L;
	private String addrLine1 = "";
	private String addrLine2 = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String postal = "";
	private String geoLocation = "";
	/**
	 * -1 marks the distance as unknown because a real distance is never negative.
	 * DirSearchPrinterList also uses -1 when the distance attribute is missing.
	 */
	private double distFromCL = -1;

	public String getAddrLine1() {
		return addrLine1;
	}

	public void setAddrLine1(String addrLine1) {
		this.addrLine1 = addrLine1;
	}

	public String getAddrLine2() {
		return addrLine2;
	}

	public void setAddrLine2(String addrLine2) {
		this.addrLine2 = addrLine2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostal() {
		return postal;
	}

	public void setPostal(String postal) {
		this.postal = postal;
	}

	public String getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(String geoLocation) {
		this.geoLocation = geoLocation;
	}

	public double getDistFromCL() {
		return distFromCL;
	}

	public void setDistFromCL(double distFromCL) {
		this.distFromCL = distFromCL;
	}
}
