/*
 * Collects the app's shared settings as static final fields: service account and client
 * identification strings, timeouts and polling counts, map coordinate markers, directory-search
 * modes, context-menu item ids, default preference values, fixed page addresses and activity
 * request codes. Because every field is a primitive or String compile-time constant, javac copies
 * the value into each class that reads it. Changing a value therefore means recompiling all of its
 * users, not just this class.
 */
package com.sollavik.constants;

/**
 * Only holds values and has no behaviour. Groups are marked by the comments inside it.
 */
public class SollaVikConstants
{
	// site specific
    public static final String Application_Master_Password = "MASTER_PASSWORD_PLACEHOLDER";
    /**
     * These flags are compile-time constants, so any branch that tests them is fixed when the
     * using class is compiled.
     */
    public static final boolean IsAPIPasswordRequired = false;
    public static final String RequestContentType = "application/x-www-form-urlencoded";
    public static final boolean s_bTrustEveryone = false;

	// service account
	public static final String SollaVik_UserName = "printly";
	public static final String SollaVik_Password = "PASSWORD_PLACEHOLDER";

	// user and version identifier
	public static final String userSWName = "Printly for Tablets";
	public static final String clientSWName = "Printly for Tablets";
	public static final String clientSWVer = "1.0.3";
	public static final String clientSWProtocol = "DocAPI";
	public static final String clientAPIver = "1.4.1";
	public static final String clientSWKey = "CLIENT_SW_KEY_PLACEHOLDER";
	public static final String copyRightInfo = "Copyright \u00a9 Printly Corporation.";

	// product identifier
	public static final String releaseVersionCode = "3";
	public static final String releaseVersion = "1.0";

	public static final int database_version = 2;

	// client constants
    public static final int SollaVikConnectionTimeOut = 10;
	public static final int SollaVikUploadTimeLimit = 300;
    public static final int SollaVikUpdateTimeLimit = 20;
    public static final int SollaVikStatusTimeLimit = 360;
    public static final int SollaVikStatusResponseTimeLimit = 10;
    //
    public final static int SollaVikStatusIntervalCount = 75;
    public final static int DocStatusIntervalWait = 4000;
    public final static int DocStatusAAACheckWait = 1000;

    // Directory search
    public static final int SollaVikSearchTimeLimit = 25;
    public static final String SollaVikDirSearchURL = "https://www.printly-dir.example/DirSearch/";

    //Google Map Settings
    public static final int MapLatitudeServerInvalid1 = 0;
    public static final int MapLatitudeServerInvalid2 = -1;
    public static final int MapLongitudeServerInvalid1 = 0;
    public static final int MapLongitudeServerInvalid2 = -1;
    public static final int MapLatitudeInvalid = 999999;
    public static final int MapLongitudeInvalid = 999999;

    //Search Parameters
    public static final int DirSearch_MaxSearchCount = 50;
    public static final int DirSearch_MaxSearchGeoDistance = 1000;
    /**
     * The four search modes are 1 to 4. Code that switches on them relies on each value being
     * unique.
     */
    public static final int DirSearch_GPS = 1;
    public static final int DirSearch_QuickGo = 2;
    public static final int DirSearch_Advanced_GPS = 3;
    public static final int DirSearch_Advanced_Go = 4;

    // Contacts context menu options
    public static final int ContextMenu_AddContacts = 400;
    public static final int ContextMenu_Update = 401;
    public static final int ContextMenu_Details = 402;
    public static final int ContextMenu_Delete = 403;
    public static final int ContextMenu_Save = 404;
    public static final int ContextMenu_Edit = 405;
    public static final int ContextMenu_Use = 406;

    //Default SharedPreferences
    public static final int SharedPreferences_MaxCountDef = 50;
    public static final int SharedPreferences_DistanceDef = 30;
    public static final int SharedPreferences_SearchCategory = 0;
    public static final int SharedPreferences_DistUnitsDef = 0;
    public static final int SharedPreferences_MapViewDefault = 0;
    public static final String SharedPreferences_FileName = "SollaVikSettings";

    // WebView Home page url for the app
    public static final String WebView_HomePage = "https://www.printly.example/";
    public static final String WebView_PrinterDetailsPage = "https://www.";
    public static final String WebPrint_HomePage = "http://www.google.com";


    //Path constants
    public static final String Explorer_Root_Folder_Loc = "/sdcard";

    //HelpInfo message
    public static final String SollaVik_HelpHome = "To find out more about the Printly Home solution and making your existing home printer \"Cloud-Aware\", please visit\nhttp://www.printly.example/go/home";
    public static final String SollaVik_HelpOrg = "To find out how the Printly Business solution can impact your business today, please visit\nhttp://www.printly.example/go/business";
    public static final String WebView_HelpPage = "http://www.printly.example/go/app-support?app=android_tablet";

    // Activity request codes
    public static final int MAP_SETTINGS_ACTIVITY = 300;
    public static final int MESSAGE_BOX_ACTIVITY = 301;
    public static final int SEARCH_ADVANCED_ACTIVITY = 302;
    public static final int PRINTBOX_ACTIVITY = 303;
    public static final int MEDIA_IMAGE_REQUEST_CODE = 304;
    public static final int SETTINGS_REQUEST_CODE = 305;
    public static final int UPLOAD_JOB_DETAILS = 306;
    public static final int AAA_WEB_RESULT = 307;
    public static final int SOLLAVIK_USER_ACCOUNT_DATA = 308;
    public static final int SOLLAVIK_USER_ACCOUNT_LIST = 309;
}
