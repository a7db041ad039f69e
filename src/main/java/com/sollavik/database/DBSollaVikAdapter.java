/*
 * Stores printer definitions and a print-job history in a local SQLite database with two tables,
 * Printers and JobHistory. A nested SQLiteOpenHelper creates both tables on first use and adds
 * columns when the schema moves to version 2. The outer class wraps that helper and shares one
 * writable SQLiteDatabase handle, mDb, across all of its data methods. Callers must call open()
 * and get a non-null result before any save, update, fetch or delete, and must call close() when
 * done. Printer rows are built by flattening a DBPrinterInfo and its address, organization and
 * job-input parts into ContentValues, and job rows come from a DBMetaDataInfo. Database errors
 * inside the data methods are caught and reported as -1, false or a null cursor instead of being
 * thrown.
 */
package com.sollavik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollavik.constants.SollaVikConstants;

public class DBSollaVikAdapter 
{
    /**
     * These are the column names shared by the create statements, the upgrade, the ContentValues
     * writes and the query projections. They are public so that code reading a returned cursor can
     * look columns up by name. The strings are stored in existing databases, so changing one
     * breaks reads of rows written earlier. KEY_PRINTER_ID is the integer primary key of Printers,
     * and the caller supplies it rather than the database generating it.
     */
    public static final String KEY_PRINTER_ID				= "printer_id";
    public static final String KEY_URL						= "url";
    public static final String KEY_COVERPAGE				= "coverpage";
    public static final String KEY_COLOR					= "color";
    public static final String KEY_CATEGORY					= "category";
    public static final String KEY_PRINTERCLASS				= "printerClass";
    public static final String KEY_SITECLASS				= "siteClass";
    public static final String KEY_ADDRLINE1				= "addrLine1";
    public static final String KEY_ADDRLINE2				= "addrLine2";
    public static final String KEY_CITY						= "city";
    public static final String KEY_PROVINCE					= "province";
    public static final String KEY_COUNTRY					= "country";
    public static final String KEY_POSTAL					= "postal";
    public static final String KEY_GEOCODE					= "geoLocation";
    public static final String KEY_ORGNAME					= "OrgName";
    public static final String KEY_ORGDEPT					= "OrgDept";
    public static final String KEY_LOCDESC					= "locationDesc";
    public static final String KEY_ORGBRAND					= "OrgBrand";
    public static final String KEY_ORGDISPLAYNAME			= "OrgDisplayName";
    public static final String KEY_CODEUSE					= "rcUse";
    public static final String KEY_CODELABEL				= "rcLabel";    
    public static final String KEY_CODEAUTOGEN				= "rcAutoCreate";
    public static final String KEY_CODEMINLENGTH			= "rcMinLength";
    public static final String KEY_CODEMAXLENGTH			= "rcMaxLength";
    public static final String KEY_PAYFORPRINT				= "payForPrint";
    public static final String KEY_MAXPAGES					= "Maxpages";
    public static final String KEY_DUPLEX					= "duplex";
    public static final String KEY_MODEL					= "model";
    public static final String KEY_ADDRESSALIAS				= "addressAlias";
    /**
     * Stored as text like every column in this run. No type check happens, so whatever the getter
     * returns is written as given.
     */
    public static final String KEY_NUMALIAS					= "numericAlias";
    public static final String KEY_EMAILNAME				= "emailName";
    public static final String KEY_EMAILNUM					= "emailNum";
    
	/**
	 * These are twenty spare Printers columns declared text not null. Only KEY_PLACEHOLDER_1
	 * carries data, the service URL. Every insert and update sets the rest to an empty string so
	 * that the not-null rule holds.
	 */
	public static final String KEY_PLACEHOLDER_1			= "placeHolder1";
	public static final String KEY_PLACEHOLDER_2			= "placeHolder2";
	public static final String KEY_PLACEHOLDER_3			= "placeHolder3";
	public static final String KEY_PLACEHOLDER_4			= "placeHolder4";
	public static final String KEY_PLACEHOLDER_5			= "placeHolder5";
	public static final String KEY_PLACEHOLDER_6			= "placeHolder6";
	public static final String KEY_PLACEHOLDER_7			= "placeHolder7";
	public static final String KEY_PLACEHOLDER_8			= "placeHolder8";
	public static final String KEY_PLACEHOLDER_9			= "placeHolder9";
	public static final String KEY_PLACEHOLDER_10			= "placeHolder10";
	public static final String KEY_PLACEHOLDER_11			= "placeHolder11";
	public static final String KEY_PLACEHOLDER_12			= "placeHolder12";
	public static final String KEY_PLACEHOLDER_13			= "placeHolder13";
	public static final String KEY_PLACEHOLDER_14			= "placeHolder14";
	public static final String KEY_PLACEHOLDER_15			= "placeHolder15";
	public static final String KEY_PLACEHOLDER_16			= "placeHolder16";
	public static final String KEY_PLACEHOLDER_17			= "placeHolder17";
	public static final String KEY_PLACEHOLDER_18			= "placeHolder18";
	public static final String KEY_PLACEHOLDER_19			= "placeHolder19";
	public static final String KEY_PLACEHOLDER_20			= "placeHolder20";	    

	/**
	 * Each job-input field from here on is a group of four text columns: use, label, secure and
	 * default. Each is copied one-to-one from the matching getter of getJobInput(). All of them
	 * are not null in the create statement.
	 */
	public static final String KEY_EMAILADDRUSE				= "emailUse";
    public static final String KEY_EMAILADDRLABEL			= "emailLabel";
    public static final String KEY_EMAILADDRSECURE			= "emailSecure";
    public static final String KEY_EMAILADDRDEFAULT			= "emailDefault";
    
    public static final String KEY_NETLOGINUSE				= "nlUse";
    public static final String KEY_NETLOGINLABEL			= "nlLabel";
    public static final String KEY_NETLOGINSECURE			= "nlSecure";
    public static final String KEY_NETLOGINDEFAULT			= "nlDefault";
    
    public static final String KEY_MDUSE					= "mdUse";
    public static final String KEY_MDLABEL					= "mdLabel";
    public static final String KEY_MDSECURE					= "mdSecure";
    public static final String KEY_MDDEFAULT				= "mdDefault";
    
    public static final String KEY_CLIENTUIDUSE				= "clientUse";
    public static final String KEY_CLIENTUIDLABEL			= "clientLabel";
    public static final String KEY_CLIENTUIDSECURE			= "clientSecure";
    public static final String KEY_CLIENTUIDDEFAULT			= "clientDefault";

    public static final String KEY_COMPNAMEUSE				= "cnameUse";
    public static final String KEY_COMPNAMELABEL			= "cnameLabel";
    public static final String KEY_COMPNAMESECURE			= "cnameSecure";
    public static final String KEY_COMPNAMEDEFAULT			= "cnameDefault";
    
    /**
     * These are the JobHistory columns. Document and reference are declared not null, so a job
     * missing either one cannot be stored.
     */
    public static final String KEY_DOCUMENTNAME				= "document";
    public static final String KEY_REFERENCEID				= "reference";
    public static final String KEY_JOBRELEASE				= "release";
    public static final String KEY_PRINTER					= "printer";
    public static final String KEY_TIME						= "time";
    
	/**
	 * These are five spare JobHistory columns declared not null. AddJobData fills each with an
	 * empty string, and fetchAllJobInfo never reads them.
	 */
	public static final String KEY_PLACEHOLDER_JOB_1		= "placeHolderJob1";
	public static final String KEY_PLACEHOLDER_JOB_2		= "placeHolderJob2";
	public static final String KEY_PLACEHOLDER_JOB_3		= "placeHolderJob3";
	public static final String KEY_PLACEHOLDER_JOB_4		= "placeHolderJob4";
	public static final String KEY_PLACEHOLDER_JOB_5		= "placeHolderJob5";
	
	// internal database key
	public static final String KEY_ROWID					= "_id";

	/**
	 * This is the file name passed to SQLiteOpenHelper, which keeps the database under this name
	 * in the app's database directory.
	 */
	private static final String DATABASE_NAME				= "SollaVik";
    private static final String DATABASE_TABLE_PRINTERS		= "Printers";
    private static final String DATABASE_TABLE_JOBS			= "JobHistory";
    
    /**
     * Raising this value makes the helper call onUpgrade on the next open. onUpgrade changes the
     * schema only when the new version is 2.
     */
    private static final int DATABASE_VERSION				= SollaVikConstants.database_version;
        
    /**
     * This is the full current Printers schema, used when the database file is first created. The
     * three release-code columns for auto-create and length are integers, and the rest are text.
     * Every column from KEY_PLACEHOLDER_1 onward is not null, so every insert must supply a
     * non-null value for each of them.
     */
    private static final String DATABASE_PRINTER_CREATE = "create table Printers ("
			+ KEY_PRINTER_ID+" integer primary key, "
			+KEY_URL+" text, "
			+KEY_COVERPAGE+" text, "
			+KEY_COLOR+" text, "
			+KEY_CATEGORY+" text, " 
			+KEY_PRINTERCLASS+" text, "
			+KEY_SITECLASS+" text, "
			+KEY_ADDRLINE1+" text, " 
			+KEY_ADDRLINE2+" text, "
			+KEY_CITY+" text, "
			+KEY_PROVINCE+" text, " 
			+KEY_COUNTRY+" text, " 
			+KEY_POSTAL+" text, "
			+KEY_GEOCODE+" text, " 
			+KEY_ORGNAME+" text, "
			+KEY_ORGDEPT+" text, "
			+KEY_LOCDESC+" text, "
			+KEY_ORGBRAND+" text, " 
			+KEY_ORGDISPLAYNAME+" text, " 
			+KEY_PAYFORPRINT+" text, " 
			+KEY_MAXPAGES+" text, " 
			+KEY_DUPLEX+" text, " 
			+KEY_MODEL+" text, " 
			+KEY_ADDRESSALIAS+" text, " 
			+KEY_NUMALIAS+" text, "
			+KEY_EMAILNAME+" text, "
			+KEY_EMAILNUM+" text, "
			+KEY_CODEUSE+" text, " 
			+KEY_CODELABEL+" text, "
			+KEY_CODEAUTOGEN+" integer, " 
			+KEY_CODEMINLENGTH+" integer, "
			+KEY_CODEMAXLENGTH+" integer, "
			+KEY_PLACEHOLDER_1+" text not null, "
			+KEY_PLACEHOLDER_2+" text not null, "
			+KEY_PLACEHOLDER_3+" text not null, " 
			+KEY_PLACEHOLDER_4+" text not null, "
			+KEY_PLACEHOLDER_5+" text not null, " 
			+KEY_PLACEHOLDER_6+" text not null, " 
			+KEY_PLACEHOLDER_7+" text not null, "
			+KEY_PLACEHOLDER_8+" text not null, " 
			+KEY_PLACEHOLDER_9+" text not null, " 
			+KEY_PLACEHOLDER_10+" text not null, "
			+KEY_PLACEHOLDER_11+" text not null, "
			+KEY_PLACEHOLDER_12+" text not null, "
			+KEY_PLACEHOLDER_13+" text not null, "
			+KEY_PLACEHOLDER_14+" text not null, "
			+KEY_PLACEHOLDER_15+" text not null, "
			+KEY_PLACEHOLDER_16+" text not null, "
			+KEY_PLACEHOLDER_17+" text not null, "
			+KEY_PLACEHOLDER_18+" text not null, "
			+KEY_PLACEHOLDER_19+" text not null, "
			+KEY_PLACEHOLDER_20+" text not null, "
			+KEY_EMAILADDRUSE+" text not null, "
			+KEY_EMAILADDRLABEL+" text not null, "
			+KEY_EMAILADDRSECURE+" text not null, "
			+KEY_EMAILADDRDEFAULT+" text not null, "
			+KEY_NETLOGINUSE+" text not null, "
			+KEY_NETLOGINLABEL+" text not null, "
			+KEY_NETLOGINSECURE+" text not null, "
			+KEY_NETLOGINDEFAULT+" text not null, "
			+KEY_MDUSE+" text not null, "
			+KEY_MDLABEL+" text not null, "
			+KEY_MDSECURE+" text not null, "
			+KEY_MDDEFAULT+" text not null, "
			+KEY_CLIENTUIDUSE+" text not null, "
			+KEY_CLIENTUIDLABEL+" text not null, "
			+KEY_CLIENTUIDSECURE+" text not null, "
			+KEY_CLIENTUIDDEFAULT+" text not null, "
			+KEY_COMPNAMEUSE+" text not null, "
			+KEY_COMPNAMELABEL+" text not null, "
			+KEY_COMPNAMESECURE+" text not null, "
			+KEY_COMPNAMEDEFAULT+" text not null);";
    
	/**
	 * AUTOINCREMENT makes _id values only grow, and ids are not reused after deletes.
	 * fetchAllJobInfo relies on this to list jobs newest first by sorting on _id.
	 */
	private static final String DATABASE_JOB_CREATE = "create table JobHistory (" 
			+KEY_ROWID+" integer primary key autoincrement, "
			+KEY_REFERENCEID+" text not null, "
			+KEY_DOCUMENTNAME+" text not null, "
			+KEY_PRINTER+" text, "
			+KEY_JOBRELEASE+" text, "
			+KEY_TIME+" text, "
			+KEY_PLACEHOLDER_JOB_1+" text  not null, "
			+KEY_PLACEHOLDER_JOB_2+" text  not null, "
			+KEY_PLACEHOLDER_JOB_3+" text  not null, "
			+KEY_PLACEHOLDER_JOB_4+" text  not null, "
			+KEY_PLACEHOLDER_JOB_5+" text  not null);";   
		
    /**
     * This context is handed to the helper, and it is kept so that open() can build a new helper
     * on each call.
     */
    private final Context mCtx;
    /**
     * open() creates this, and close() needs it to be set.
     */
    private DatabaseHelper mDbHelper;
    /**
     * This is the writable handle shared by every data method, and it stays null until open()
     * succeeds. A data method called earlier throws a NullPointerException inside its try and
     * returns its failure value.
     */
    private SQLiteDatabase mDb;
    
    /**
     * The platform calls this helper's onCreate when the database file is new. It calls onUpgrade
     * when the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) {
            // A null CursorFactory gives the platform's default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);  // v2
        }
        
        @Override
        public void onCreate( SQLiteDatabase db ) 
        {
            // Each table is created in its own try, so a failure on Printers does not stop
            // JobHistory from being created. Any error is discarded here.
            try {
                db.execSQL( DATABASE_PRINTER_CREATE );                
            } catch ( Exception e ) {           	
            }
            
            try {
            	db.execSQL( DATABASE_JOB_CREATE );
            } catch ( Exception e ) {      	
            }
        }
        
        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
        {
        	// Returns without touching the schema when the stored and target versions match.
        	if ( oldVersion == newVersion )
        		return;
        
        	// Upgrade from V1 to V2.
			//========================================================
			if ( newVersion == 2 )
        	{
				// Adds exactly the columns that the create statement lists after
				// KEY_PLACEHOLDER_10. Each one has DEFAULT '' because SQLite will not add a NOT
				// NULL column without a non-null default. Existing rows receive the empty string
				// in every new column. The test above checks newVersion only, so any other target
				// version, such as 3, leaves the schema unchanged.
				try {
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_11+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_12+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_13+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_14+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_15+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_16+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_17+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_18+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_19+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_PLACEHOLDER_20+" text DEFAULT '' NOT NULL" );
									
					// The email-address group, in the same use, label, secure and default order as
					// in the create statement.
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_EMAILADDRUSE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_EMAILADDRLABEL+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_EMAILADDRSECURE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_EMAILADDRDEFAULT+" text DEFAULT '' NOT NULL" );
					
					// The network-login group follows the same four-column pattern.
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_NETLOGINUSE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_NETLOGINLABEL+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_NETLOGINSECURE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_NETLOGINDEFAULT+" text DEFAULT '' NOT NULL" );
					
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_MDUSE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_MDLABEL+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_MDSECURE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_MDDEFAULT+" text DEFAULT '' NOT NULL" );
					
					// The client UID and computer-name groups complete the set, which matches the
					// tail of DATABASE_PRINTER_CREATE.
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_CLIENTUIDUSE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_CLIENTUIDLABEL+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_CLIENTUIDSECURE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_CLIENTUIDDEFAULT+" text DEFAULT '' NOT NULL" ); 
					
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_COMPNAMEUSE+" text DEFAULT '' NOT NULL" ); 
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_COMPNAMELABEL+" text DEFAULT '' NOT NULL" ); 
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_COMPNAMESECURE+" text DEFAULT '' NOT NULL" );
					db.execSQL( "ALTER TABLE "+DATABASE_TABLE_PRINTERS+" ADD COLUMN "+KEY_COMPNAMEDEFAULT+" text DEFAULT '' NOT NULL" ); 
					
				} catch (Exception e ) {
					// Rethrown so the helper rolls the upgrade back and keeps version 1; the next
					// open tries it again.
					System.out.print( e.toString() );
					throw e;
				}					
        	}

        }
    }
    
    /**
     * Only stores the context; no database work happens until open() is called.
     */
    public DBSollaVikAdapter( Context context ) 
    {
        mCtx = context;
    }
    
    /**
     * This methods opens the database for reading/writing operations.
     * Returns null if the database could not be opened.
     */
    public DBSollaVikAdapter open( )
    {
    	try {
	        // A fresh helper is built on every call. getWritableDatabase runs onCreate or
	        // onUpgrade first when the file is new or its stored version is older.
	        mDbHelper = new DatabaseHelper( mCtx );
	        mDb = mDbHelper.getWritableDatabase();    		
    	}
    	catch (Exception e)
    	{
    		// Returning null instead of this means that a caller chaining open() with another call
    		// must check the result first. mDb keeps whatever value it had before this call.
    		return null;
    	}
        return this;
    }
    
    /**
     * This method closes the database.
     */
    public void close()
    {
        // Closes the database opened through mDbHelper. open() must have been called first,
        // because mDbHelper is null until then.
        mDbHelper.close();
    }
        
    /*
     * This methods stores a new printer into the Printers table in the database
     * based on the parameters provided.
     * 
     */
    public long SavePrinter( DBPrinterInfo aPrinter )
    {
	    // Builds one value per Printers column from the DBPrinterInfo and from its getAddress(),
	    // getOrganization() and getJobInput() parts. These getters run outside the try, so a null
	    // part throws out of the method instead of producing -1.
	    ContentValues initialValues = new ContentValues();

	    // The caller's id goes into the INTEGER PRIMARY KEY, which SQLite uses as the rowid. A
	    // successful insert therefore returns this same id. An id that is already in the table
	    // makes the insert fail.
	    initialValues.put( KEY_PRINTER_ID, aPrinter.getPrinterID() );
	    initialValues.put( KEY_URL, aPrinter.getUrl() );
	    initialValues.put( KEY_COVERPAGE, aPrinter.getCoverpage() );
	    initialValues.put( KEY_COLOR, aPrinter.getColor() );
	    initialValues.put( KEY_CATEGORY, aPrinter.getCategory() );
	    initialValues.put( KEY_PRINTERCLASS, aPrinter.getPrinterClass() );
	    initialValues.put( KEY_SITECLASS, aPrinter.getSiteClass() );
	    initialValues.put( KEY_ADDRLINE1, aPrinter.getAddress().getAddrLine1() );
	    initialValues.put( KEY_ADDRLINE2, aPrinter.getAddress().getAddrLine2() );
	    initialValues.put( KEY_CITY, aPrinter.getAddress().getCity() );
	    // The address's state is stored in the province column.
	    initialValues.put( KEY_PROVINCE, aPrinter.getAddress().getState() );
	    initialValues.put( KEY_COUNTRY, aPrinter.getAddress().getCountry() );
	    initialValues.put( KEY_POSTAL, aPrinter.getAddress().getPostal() );
	    initialValues.put( KEY_GEOCODE, aPrinter.getAddress().getGeoLocation() );
	    initialValues.put( KEY_ORGNAME, aPrinter.getOrganization().getOrgName() );
	    initialValues.put( KEY_ORGDEPT, aPrinter.getOrganization().getOrgDept() );
	    initialValues.put( KEY_LOCDESC, aPrinter.getOrganization().getLocationDesc() );
	    initialValues.put( KEY_ORGBRAND, aPrinter.getOrganization().getOrgBrand() );
	    initialValues.put( KEY_ORGDISPLAYNAME, aPrinter.getOrganization().getOrgDisplayName() );	    
	    initialValues.put( KEY_CODEUSE, aPrinter.getJobInput().getUseReleaseCode() );
	    initialValues.put( KEY_CODELABEL, aPrinter.getJobInput().getLabelCode());   
	    // The boolean is stored as 1 or 0 in the integer column.
	    initialValues.put( KEY_CODEAUTOGEN, aPrinter.getJobInput().isAutoCreate() ? 1 : 0 );
	    initialValues.put( KEY_CODEMINLENGTH, aPrinter.getJobInput().getMinLength() );
	    initialValues.put( KEY_CODEMAXLENGTH, aPrinter.getJobInput().getMaxLength() );
	    initialValues.put( KEY_PAYFORPRINT, aPrinter.getPayForPrint() );
	    initialValues.put( KEY_MAXPAGES, aPrinter.getMaxpages() );
	    initialValues.put( KEY_DUPLEX, aPrinter.getDuplex() );
	    initialValues.put( KEY_MODEL, aPrinter.getModel() );
	    initialValues.put( KEY_ADDRESSALIAS, aPrinter.getAddressAlias() );
	    initialValues.put( KEY_NUMALIAS, aPrinter.getNumericAlias() );
	    initialValues.put( KEY_EMAILNAME, aPrinter.getEmailName() );
	    initialValues.put( KEY_EMAILNUM, aPrinter.getEmailNum() );
	    
	    // These job-input values go into not-null columns. A null from any of these getters makes
	    // the insert fail, and the method then returns -1.
	    initialValues.put( KEY_EMAILADDRUSE, aPrinter.getJobInput().getUseEmailAddress() );
	    initialValues.put( KEY_EMAILADDRLABEL, aPrinter.getJobInput().getLabelEmailAddress() );
	    initialValues.put( KEY_EMAILADDRSECURE, aPrinter.getJobInput().getSecureEmailAddress() );
	    initialValues.put( KEY_EMAILADDRDEFAULT, aPrinter.getJobInput().getDefaultEmailAddress() );
	    
	    initialValues.put( KEY_NETLOGINUSE, aPrinter.getJobInput().getUseNetworkLogin() );
	    initialValues.put( KEY_NETLOGINLABEL, aPrinter.getJobInput().getLabelNetworkLogin() );
	    initialValues.put( KEY_NETLOGINSECURE, aPrinter.getJobInput().getSecureNetworkLogin() );
	    initialValues.put( KEY_NETLOGINDEFAULT, aPrinter.getJobInput().getDefaultNetworkLogin() );
	    
	    initialValues.put( KEY_MDUSE, aPrinter.getJobInput().getUseMetadataInfo() );
	    initialValues.put( KEY_MDLABEL, aPrinter.getJobInput().getLabelMetadataInfo() );
	    initialValues.put( KEY_MDSECURE, aPrinter.getJobInput().getSecureMetadataInfo() );
	    initialValues.put( KEY_MDDEFAULT, aPrinter.getJobInput().getDefaultMetadataInfo() );
	    
	    initialValues.put( KEY_CLIENTUIDUSE, aPrinter.getJobInput().getUseClientUID() );
	    initialValues.put( KEY_CLIENTUIDLABEL, aPrinter.getJobInput().getLabelClientUID() );
	    initialValues.put( KEY_CLIENTUIDSECURE, aPrinter.getJobInput().getSecureClientUID() );
	    initialValues.put( KEY_CLIENTUIDDEFAULT, aPrinter.getJobInput().getDefaultClientUID() );
	    
	    initialValues.put( KEY_COMPNAMEUSE, aPrinter.getJobInput().getUseComputerName() );
	    initialValues.put( KEY_COMPNAMELABEL, aPrinter.getJobInput().getLabelComputerName() );
	    initialValues.put( KEY_COMPNAMESECURE, aPrinter.getJobInput().getSecureComputerName() );
	    initialValues.put( KEY_COMPNAMEDEFAULT, aPrinter.getJobInput().getDefaultComputerName() );
	    
	    // Place holders let the printer store static information about the specified printer.
	    initialValues.put( KEY_PLACEHOLDER_1, aPrinter.getServiceURL() ); // service URL.
	    // Unused placeholders get an empty string rather than null, which satisfies their not-null
	    // declaration.
	    initialValues.put( KEY_PLACEHOLDER_2, "" );
	    initialValues.put( KEY_PLACEHOLDER_3, "" );
	    initialValues.put( KEY_PLACEHOLDER_4, "" );
	    initialValues.put( KEY_PLACEHOLDER_5, "" );
	    initialValues.put( KEY_PLACEHOLDER_6, "" );
	    initialValues.put( KEY_PLACEHOLDER_7, "" );
	    initialValues.put( KEY_PLACEHOLDER_8, "" );
	    initialValues.put( KEY_PLACEHOLDER_9, "" );
	    initialValues.put( KEY_PLACEHOLDER_10, "" );
	    initialValues.put( KEY_PLACEHOLDER_11, "" );
	    initialValues.put( KEY_PLACEHOLDER_12, "" );
	    initialValues.put( KEY_PLACEHOLDER_13, "" );
	    initialValues.put( KEY_PLACEHOLDER_14, "" );
	    initialValues.put( KEY_PLACEHOLDER_15, "" );
	    initialValues.put( KEY_PLACEHOLDER_16, "" );
	    initialValues.put( KEY_PLACEHOLDER_17, "" );
	    initialValues.put( KEY_PLACEHOLDER_18, "" );
	    initialValues.put( KEY_PLACEHOLDER_19, "" );
	    initialValues.put( KEY_PLACEHOLDER_20, "" );
	    
	    // Stays -1 if insert throws, and insert itself also returns -1 on a database error such as
	    // a duplicate printer id.
	    long lRC = -1;
	    
	    try {
	    	lRC = mDb.insert( DATABASE_TABLE_PRINTERS, null, initialValues );
	    } catch ( Exception e ) {
	    }
	    
	    // For example, saving a printer with id 7 into a table without that id returns 7. Saving
	    // id 7 a second time returns -1.
	    return lRC;
	}
    
    /**
     * This method deletes an individual printer with the printer ID specified.
     */
    public boolean deletePrinter( long printerID )
    {
    	// Stays false when delete throws, so the caller cannot tell an error apart from an id that
    	// matched nothing.
    	boolean bRet = false;
    	
    	try {
    		// The id is a long concatenated into the where clause, so it always forms a numeric
    		// comparison such as printer_id=7.
    		int rowsDeleted = mDb.delete( DATABASE_TABLE_PRINTERS, KEY_PRINTER_ID + "=" + printerID, null );
            // Returns true when at least one row matched. With the primary key, at most one row
            // can match.
            if ( rowsDeleted > 0 )
            	bRet = true;
            else
            	bRet = false;
    	} catch ( Exception e ) {      		
    	}
        	
        return bRet;
    }
 	
    /**
     * This method returns a cursor for looping back over all the saved printers.
     */
    public Cursor fetchAllSavedPrinters()
    {
    	// Stays null if the query throws, so callers must check the result before using it and
    	// must close it when finished.
    	Cursor mCursor = null;
    	
    	try {
	    	// Reads every row with no filter and no sort, so the row order is whatever SQLite
	    	// returns. Of the placeholder columns, only KEY_PLACEHOLDER_1 is read. The cursor's
	    	// column positions follow this array, so any code that reads by index depends on this
	    	// order.
	    	mCursor = mDb.query( DATABASE_TABLE_PRINTERS, new String[] { KEY_PRINTER_ID, KEY_URL, KEY_COVERPAGE, KEY_COLOR, KEY_CATEGORY,
	    			KEY_PRINTERCLASS, KEY_SITECLASS, KEY_ADDRLINE1, KEY_ADDRLINE2, KEY_CITY, KEY_PROVINCE, KEY_COUNTRY, KEY_POSTAL, KEY_GEOCODE, 
	    			KEY_ORGNAME, KEY_ORGDEPT, KEY_LOCDESC, KEY_ORGBRAND, KEY_ORGDISPLAYNAME, KEY_PAYFORPRINT, KEY_MAXPAGES, KEY_DUPLEX, 
	    			KEY_MODEL, KEY_ADDRESSALIAS, KEY_NUMALIAS, KEY_EMAILNAME, KEY_EMAILNUM,
	    			KEY_CODEUSE, KEY_CODELABEL, KEY_CODEAUTOGEN, KEY_CODEMINLENGTH, KEY_CODEMAXLENGTH, KEY_PLACEHOLDER_1,
	    			
	    			KEY_EMAILADDRUSE, KEY_EMAILADDRLABEL, KEY_EMAILADDRSECURE, KEY_EMAILADDRDEFAULT,
	    			KEY_NETLOGINUSE, KEY_NETLOGINLABEL, KEY_NETLOGINSECURE, KEY_NETLOGINDEFAULT,
	    			KEY_MDUSE, KEY_MDLABEL, KEY_MDSECURE, KEY_MDDEFAULT, 
	    			KEY_CLIENTUIDUSE, KEY_CLIENTUIDLABEL, KEY_CLIENTUIDSECURE, KEY_CLIENTUIDDEFAULT,
	    			KEY_COMPNAMEUSE, KEY_COMPNAMELABEL, KEY_COMPNAMESECURE, KEY_COMPNAMEDEFAULT
	    			
	    			}, null, null, null, null, null );  
    	} catch ( Exception e ) {      	
    	}
    	    	    	
        return mCursor;
    }
            
    /**
     * This method updates an individual printer with the information provide.
     */
    public boolean updatePrinter( DBPrinterInfo aPrinter )
    {
 	    // Builds the same set of values as SavePrinter. It also has the same null behaviour for
 	    // the address, organization and job-input parts, which are read outside the try.
 	    ContentValues initialValues = new ContentValues();
 	    
 	    // The id is both written here and used in the where clause, so the key is rewritten to its
 	    // own value and cannot be changed through this method.
 	    initialValues.put( KEY_PRINTER_ID, aPrinter.getPrinterID() );
 	    initialValues.put( KEY_URL, aPrinter.getUrl() );
 	    initialValues.put( KEY_COVERPAGE, aPrinter.getCoverpage() );
 	    initialValues.put( KEY_COLOR, aPrinter.getColor() );
 	    initialValues.put( KEY_CATEGORY, aPrinter.getCategory() );
 	    initialValues.put( KEY_PRINTERCLASS, aPrinter.getPrinterClass() );
 	    initialValues.put( KEY_SITECLASS, aPrinter.getSiteClass() );
	    initialValues.put( KEY_ADDRLINE1, aPrinter.getAddress().getAddrLine1() );
	    initialValues.put( KEY_ADDRLINE2, aPrinter.getAddress().getAddrLine2() );
	    initialValues.put( KEY_CITY, aPrinter.getAddress().getCity() );
	    initialValues.put( KEY_PROVINCE, aPrinter.getAddress().getState() );
	    initialValues.put( KEY_COUNTRY, aPrinter.getAddress().getCountry() );
	    initialValues.put( KEY_POSTAL, aPrinter.getAddress().getPostal() );
	    initialValues.put( KEY_GEOCODE, aPrinter.getAddress().getGeoLocation() );
	    initialValues.put( KEY_ORGNAME, aPrinter.getOrganization().getOrgName() );
	    initialValues.put( KEY_ORGDEPT, aPrinter.getOrganization().getOrgDept() );
	    initialValues.put( KEY_LOCDESC, aPrinter.getOrganization().getLocationDesc() );
	    initialValues.put( KEY_ORGBRAND, aPrinter.getOrganization().getOrgBrand() );
	    initialValues.put( KEY_ORGDISPLAYNAME, aPrinter.getOrganization().getOrgDisplayName() );		    
	    initialValues.put( KEY_CODEUSE, aPrinter.getJobInput().getUseReleaseCode());
	    initialValues.put( KEY_CODELABEL, aPrinter.getJobInput().getLabelCode());   
	    initialValues.put( KEY_CODEAUTOGEN, aPrinter.getJobInput().isAutoCreate() ? 1 : 0 );
	    initialValues.put( KEY_CODEMINLENGTH, aPrinter.getJobInput().getMinLength() );
	    initialValues.put( KEY_CODEMAXLENGTH, aPrinter.getJobInput().getMaxLength() );
	    initialValues.put( KEY_PAYFORPRINT, aPrinter.getPayForPrint() );
	    initialValues.put( KEY_MAXPAGES, aPrinter.getMaxpages() );
	    initialValues.put( KEY_DUPLEX, aPrinter.getDuplex() );
	    initialValues.put( KEY_MODEL, aPrinter.getModel() );
	    initialValues.put( KEY_ADDRESSALIAS, aPrinter.getAddressAlias() );
	    initialValues.put( KEY_NUMALIAS, aPrinter.getNumericAlias() );
	    initialValues.put( KEY_EMAILNAME, aPrinter.getEmailName() );
	    initialValues.put( KEY_EMAILNUM, aPrinter.getEmailNum() );
	    
 	    initialValues.put( KEY_EMAILADDRUSE, aPrinter.getJobInput().getUseEmailAddress() );
 	    initialValues.put( KEY_EMAILADDRLABEL, aPrinter.getJobInput().getLabelEmailAddress() );
 	    initialValues.put( KEY_EMAILADDRSECURE, aPrinter.getJobInput().getSecureEmailAddress() );
 	    initialValues.put( KEY_EMAILADDRDEFAULT, aPrinter.getJobInput().getDefaultEmailAddress() );
 	    
 	    initialValues.put( KEY_NETLOGINUSE, aPrinter.getJobInput().getUseNetworkLogin() );
 	    initialValues.put( KEY_NETLOGINLABEL, aPrinter.getJobInput().getLabelNetworkLogin() );
 	    initialValues.put( KEY_NETLOGINSECURE, aPrinter.getJobInput().getSecureNetworkLogin() );
 	    initialValues.put( KEY_NETLOGINDEFAULT, aPrinter.getJobInput().getDefaultNetworkLogin() );
 	    
 	    initialValues.put( KEY_MDUSE, aPrinter.getJobInput().getUseMetadataInfo() );
 	    initialValues.put( KEY_MDLABEL, aPrinter.getJobInput().getLabelMetadataInfo() );
 	    initialValues.put( KEY_MDSECURE, aPrinter.getJobInput().getSecureMetadataInfo() );
 	    initialValues.put( KEY_MDDEFAULT, aPrinter.getJobInput().getDefaultMetadataInfo() );
 	    
 	    initialValues.put( KEY_CLIENTUIDUSE, aPrinter.getJobInput().getUseClientUID() );
 	    initialValues.put( KEY_CLIENTUIDLABEL, aPrinter.getJobInput().getLabelClientUID() );
 	    initialValues.put( KEY_CLIENTUIDSECURE, aPrinter.getJobInput().getSecureClientUID() );
 	    initialValues.put( KEY_CLIENTUIDDEFAULT, aPrinter.getJobInput().getDefaultClientUID() );
 	    
 	    initialValues.put( KEY_COMPNAMEUSE, aPrinter.getJobInput().getUseComputerName() );
 	    initialValues.put( KEY_COMPNAMELABEL, aPrinter.getJobInput().getLabelComputerName() );
 	    initialValues.put( KEY_COMPNAMESECURE, aPrinter.getJobInput().getSecureComputerName() );
 	    initialValues.put( KEY_COMPNAMEDEFAULT, aPrinter.getJobInput().getDefaultComputerName() );
 	    
 	    // Place holders let the printer store static information about the specified printer.
	    initialValues.put( KEY_PLACEHOLDER_1, aPrinter.getServiceURL() ); // service URL.
	    // Each update resets placeholders 2 to 20 to empty strings, overwriting anything stored
	    // there. It also rewrites placeholder 1 with the current service URL.
	    initialValues.put( KEY_PLACEHOLDER_2, "" );
	    initialValues.put( KEY_PLACEHOLDER_3, "" );
	    initialValues.put( KEY_PLACEHOLDER_4, "" );
	    initialValues.put( KEY_PLACEHOLDER_5, "" );
	    initialValues.put( KEY_PLACEHOLDER_6, "" );
	    initialValues.put( KEY_PLACEHOLDER_7, "" );
	    initialValues.put( KEY_PLACEHOLDER_8, "" );
	    initialValues.put( KEY_PLACEHOLDER_9, "" );
	    initialValues.put( KEY_PLACEHOLDER_10, "" );
 	    initialValues.put( KEY_PLACEHOLDER_11, "" );
	    initialValues.put( KEY_PLACEHOLDER_12, "" );
	    initialValues.put( KEY_PLACEHOLDER_13, "" );
	    initialValues.put( KEY_PLACEHOLDER_14, "" );
	    initialValues.put( KEY_PLACEHOLDER_15, "" );
	    initialValues.put( KEY_PLACEHOLDER_16, "" );
	    initialValues.put( KEY_PLACEHOLDER_17, "" );
	    initialValues.put( KEY_PLACEHOLDER_18, "" );
	    initialValues.put( KEY_PLACEHOLDER_19, "" );
	    initialValues.put( KEY_PLACEHOLDER_20, "" );	           
 	    
 	    // Stays false when update throws, including a not-null failure caused by a null job-input
 	    // value.
 	    boolean bRet = false;
 	    
 	    try {
 	    	// Updates only the row whose printer_id equals the printer's id. No row is created
 	    	// when nothing matches.
 	    	int rowsUpdated = mDb.update( DATABASE_TABLE_PRINTERS, initialValues, KEY_PRINTER_ID + "=" + aPrinter.getPrinterID(), null );
            // For example, updating printer 7 when it exists changes one row and returns true. If
            // printer 7 was never saved, no row changes and the method returns false.
            if ( rowsUpdated > 0 )
            	bRet = true;
            else
            	bRet = false;	    		
 	    } catch ( Exception e ) {      	
 	    }

 	    return bRet;
    }
    
    /*
     * This methods store job information into the job History table in the database.
     * 
     */
    public long AddJobData( DBMetaDataInfo aMetaData )
    {
 	    // No _id is put into the values, so SQLite assigns the next autoincrement id.
 	    ContentValues initialValues = new ContentValues();
 	    	    
 	    // Document and reference go into not-null columns. A null for either one makes the insert
 	    // fail, and the method then returns -1.
 	    initialValues.put( KEY_DOCUMENTNAME, aMetaData.getDocument() );
 	    initialValues.put( KEY_REFERENCEID, aMetaData.getReferenceID() );
 	    initialValues.put( KEY_JOBRELEASE, aMetaData.getReleaseCode() );
 	    initialValues.put( KEY_PRINTER, aMetaData.getPrinterName() );
 	    initialValues.put( KEY_TIME, aMetaData.getTime() );
 	    
 	    // Place holders are stored empty; the columns are declared not null.
	    initialValues.put( KEY_PLACEHOLDER_JOB_1, "" );
	    initialValues.put( KEY_PLACEHOLDER_JOB_2, "" );
	    initialValues.put( KEY_PLACEHOLDER_JOB_3, "" );
	    initialValues.put( KEY_PLACEHOLDER_JOB_4, "" );
	    initialValues.put( KEY_PLACEHOLDER_JOB_5, "" );
 	    
	    // Stays -1 on failure. On success it becomes the new _id, which is the value deleteJobData
	    // expects.
	    long lRC = -1;
	    
	    try {
	    	lRC = mDb.insert( DATABASE_TABLE_JOBS, null, initialValues );
	    } catch ( Exception e ) {
	    }

 	    return lRC;
 	}
    
    /**
     * This method deletes an individual job from the job history list with the row ID specified.
     */
    public boolean deleteJobData( long jobIndex )
    {
    	// Stays false when no row matched or when delete throws.
    	boolean bRet = false;
    	
    	try {
    		// jobIndex is matched against _id, the first column in the cursor from
    		// fetchAllJobInfo.
    		int rowsDeleted = mDb.delete( DATABASE_TABLE_JOBS, KEY_ROWID + "=" + jobIndex, null );
            if ( rowsDeleted > 0 )
            	bRet = true;
            else
            	bRet = false;
    	} catch ( Exception e ) {      		
    	}
        	
        return bRet;
    }
 	
    /**
     * This method returns a cursor for looping back over all the saved Jobs in the history list.
     */
    public Cursor fetchAllJobInfo()
    {   	
    	// Stays null if the query throws. Callers must check for null and close the cursor when
    	// done.
    	Cursor mCursor = null;
    	
    	try {    	    
    		// The placeholder job columns are left out. Ordering by _id DESC lists the most
    		// recently added job first, because autoincrement ids only grow. For example, jobs
    		// added as 1, 2 and 3 come back as 3, 2, 1.
    		mCursor = mDb.query( DATABASE_TABLE_JOBS, new String[] { KEY_ROWID, KEY_DOCUMENTNAME, KEY_REFERENCEID, KEY_JOBRELEASE, KEY_PRINTER, KEY_TIME }, null, null, null, null, "_id DESC" );
    	} catch ( Exception e ) {        		
    	}

        return mCursor;
    }
    
    /**
     * This method deletes all the job history items from the job table.
     */
   public boolean deleteAllJobs()
   {
	   // Stays false when delete throws.
	   boolean bRet = false;
	   
	   try {
		   // The where clause "1" matches every row. Passing it instead of null makes
		   // SQLiteDatabase.delete return the number of rows removed rather than 0.
		   int rowsDeleted = mDb.delete( DATABASE_TABLE_JOBS, "1", null );
		   // An empty table therefore gives false even though nothing failed.
		   if ( rowsDeleted > 0 )
			   bRet = true;
		   else
			   bRet = false;
	   }
	   catch ( Exception e )
	   {
		   
	   }
	   
	   return bRet;

   }  
    

}
