/*
 * Keeps one shared set of user settings for the whole process, held in mutable public fields that
 * each have a plain getter and setter so any part of the app can read or change the same values.
 * Callers reach the object only through getApplicationSettings, which creates it on the first call
 * and returns that same object on every later call. Numeric fields start from defaults in
 * SollaVikConstants, text fields start as empty strings, and flags start as literal true or false
 * until other code assigns them.
 */
package com.sollavik.sharedpreferences;

import com.sollavik.constants.SollaVikConstants;

/**
 * Holds the application preferences (singleton).
 *
 */
public class ApplicationPreferences {
	/**
	 * The single shared object, which stays null until getApplicationSettings first runs.
	 */
	private static ApplicationPreferences _instance = null;
	
	/**
	 * Fixed when the object is built and never reassigned, so it is the only value here with no
	 * setter; getPREFS_NAME returns it.
	 */
	final public String PREFS_NAME = SollaVikConstants.SharedPreferences_FileName;
	/**
	 * Text settings start as empty strings rather than null, so a read made before any assignment
	 * yields an empty value.
	 */
	public String username = "";
	public String password = "";
	/**
	 * Starts from SollaVikConstants.SharedPreferences_MaxCountDef and changes only through
	 * setDisplay or direct assignment.
	 */
	public int display = SollaVikConstants.SharedPreferences_MaxCountDef;
	public int distance = SollaVikConstants.SharedPreferences_DistanceDef;
	public String keyword = "";
	public String city = "";
	public String country = "";
	public String state = "";
	public String company = "";
	public int distUnits = SollaVikConstants.SharedPreferences_DistUnitsDef;
	public boolean displayContacts = true;
	public boolean searchCredentials = false;
	public int mapView = SollaVikConstants.SharedPreferences_MapViewDefault;
	public int searchCategory = SollaVikConstants.SharedPreferences_SearchCategory;
	public boolean messageHomeHint = true;
	public boolean messageOrgHint = true;
	/**
	 * The field and the method IsSearchURLOverride share a name, which Java allows because fields
	 * and methods are looked up separately.
	 */
	public boolean IsSearchURLOverride = false;
	public String searchURL = "";
	public String accounts = "";
	
	public String getAccounts() {
		return accounts;
	}
	
	public void setAccounts(String accounts) {
		this.accounts = accounts;
	}

	/**
	 * Returns the override flag that setIsSearchURLOverride writes.
	 */
	public boolean IsSearchURLOverride() {
		return IsSearchURLOverride;
	}
	
	public void setIsSearchURLOverride(boolean isSearchURLOverride) {
		this.IsSearchURLOverride = isSearchURLOverride;
	}
	
	public String getSearchURL() {
		return searchURL;
	}
	
	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getDisplay() {
		return display;
	}
	public void setDisplay(int display) {
		this.display = display;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public int getDistUnits() {
		return distUnits;
	}
	public void setDistUnits(int distUnits) {
		this.distUnits = distUnits;
	}
	public boolean isDisplayContacts() {
		return displayContacts;
	}
	public void setDisplayContacts(boolean displayContacts) {
		this.displayContacts = displayContacts;
	}
	public boolean isSearchCredentials() {
		return searchCredentials;
	}
	public void setSearchCredentials(boolean searchCredentials) {
		this.searchCredentials = searchCredentials;
	}
	public String getPREFS_NAME() {
		return PREFS_NAME;
	}

	public int getMapView() {
		return mapView;
	}
	public void setMapView(int mapView) {
		this.mapView = mapView;
	}
	public int getSearchCategory() {
		return searchCategory;
	}
	public void setSearchCategory(int searchCategory) {
		this.searchCategory = searchCategory;
	}
	public boolean isMessageHomeHint() {
		return messageHomeHint;
	}
	public void setMessageHomeHint(boolean messageHomeHint) {
		this.messageHomeHint = messageHomeHint;
	}
	public boolean isMessageOrgHint() {
		return this.messageOrgHint;
	}
	public void setMessageOrgHint(boolean messageOrgHint) {
		this.messageOrgHint = messageOrgHint;
	}

	//private constructor (per singleton pattern)
	private ApplicationPreferences(){	}

	/**
	 * Get instance of ApplicationPreferences (per singleton pattern)
	 * @return instance as ApplicationPreferences object
	 */
	public static ApplicationPreferences getApplicationSettings(){
		// The object is built only on the first call, and later calls return the same object, so
		// every caller shares one set of values.
		if(_instance == null){
			_instance = new ApplicationPreferences(); 
		}
		return _instance;
	}
}
