/*
 * Turns whatever document this activity was launched with into a local file path and shows two
 * printer tabs that both receive that path. CheckForIncomingIntentType looks first at the intent's
 * URI scheme and then at its extras, copying shared files into the app's PrintAnywhere folder.
 * When no document can be taken in, it sets a flag that hides the print button instead. Both
 * values are placed as extras on each tab's intent at creation time, so the intent must be parsed
 * before the tabs are built. Afterwards the stored preferences are loaded into the shared
 * ApplicationPreferences settings, and the account name is shown in the title.
 */
package com.sollavik.droid.tablet;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.database.DBCommitTracking;
import com.sollavik.sharedpreferences.ApplicationPreferences;
import com.sollavik.sharedpreferences.SimpleCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrinterScreen extends TabActivity {
	
	/**
	 * Path of the document to print, handed to both tabs as INPUT_FILE_LOCATION; it stays empty
	 * when nothing was received.
	 */
	private String m_UploadFilePath = "";
	/**
	 * Handed to both tabs as HIDE_PRINT; set to true by every branch of the intent parsing that
	 * finds no usable document.
	 */
	private boolean hidePrintButton = false;
	
	private boolean GetPrintButtonHideStatus() {
		return hidePrintButton;
	}

	private void SetPrintButtonHideStatus(boolean status) {
		this.hidePrintButton = status;
	}	
	
	private String GetPrintDataFile() {
		return m_UploadFilePath;
	}
	
	private void SetPrintDataFile(String strFilePath) {
		this.m_UploadFilePath = strFilePath;
	}	
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eula.show(this);
	 	    
 	    // Both values are reset here so that only what this launch's intent yields reaches the
 	    // tabs.
 	    m_UploadFilePath = "";
 	    hidePrintButton = false;
	    // An exception from copying or streaming hides the print button, but any path that was
	    // already set before the failure is kept.
	    try {
	    	this.CheckForIncomingIntentType();			
		} catch (Exception e) {
			// No document could be taken in, so there is nothing to print
			SetPrintButtonHideStatus(true);
		}
	    	    
	    // Called only for its side effect; the returned tracker is not kept.
	    DBCommitTracking.getDBCommitTracker();
	    
    	TabHost tabHost = getTabHost();  // The activity TabHost
	    Intent intent;  // Reusable Intent for each tab

       	// The extras are copied into the tab intent now, so later changes to the path or flag
       	// would not reach this tab.
       	intent = new Intent(this, TabMySavedPrinters.class);
	    intent.putExtra("INPUT_FILE_LOCATION", this.GetPrintDataFile());
	    intent.putExtra("HIDE_PRINT", this.GetPrintButtonHideStatus());
	    
        tabHost.addTab(tabHost.newTabSpec("one").setIndicator("My Printers" ).setContent(intent));
         
    	intent = new Intent(this, TabSearchPrinters.class);
	    intent.putExtra("INPUT_FILE_LOCATION", this.GetPrintDataFile());
	    intent.putExtra("HIDE_PRINT", this.GetPrintButtonHideStatus());
   
        tabHost.addTab(tabHost.newTabSpec("two").setIndicator("Search").setContent(intent));

		// One-element arrays act as out-parameters that GetDimensions fills in.
		int[] screenWidth = new int[1];
        int[] screenHeight = new int[1];
        
        GetDimensions(screenWidth, screenHeight);
 
		// Each tab indicator is a fifth of the screen width and a twelfth of its height; on a
		// 1280x800 screen that is 256x66, since integer division drops the remainder of 66.67.
		tabHost.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/5, screenHeight[0]/12));
        tabHost.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/5, screenHeight[0]/12));

        GetUserNameFromPreferences();
        GetApplicationPreferences();
        
		// Username is read only after the two preference loads above, so it reflects the stored
		// value rather than an empty default.
		String strEmail = ApplicationPreferences.getApplicationSettings().username;	    	    		
	    if (strEmail.compareToIgnoreCase("") == 0) {
	    	strEmail = "Account : <Not Configured>";
	    } else {
	    	strEmail = "Account : " + strEmail;
	    }
		setTitle(strEmail);

	}
	
	
    /**
     * Sources are checked in order: a file URI on the intent, then a HOME_SCREEN extras bundle,
     * then EXTRA_TEXT, then an ACTION_SEND EXTRA_STREAM. IOException from copying or reading
     * streams is passed to onCreate.
     */
    private void CheckForIncomingIntentType() throws IOException{

    	 Intent input = getIntent();
    	
    	Bundle bundle = input.getExtras();
 	   	
    	String scheme = input.getScheme();
    	Uri inputUri = input.getData();
    	
    	// --- check intent type
    	String strAction = input.getAction();
    	String strType = input.getType();
      	String strFilePath = "";
      	
    	// The button starts visible; only paths that find nothing set it hidden.
    	SetPrintButtonHideStatus(false);
                 
    	 // When a scheme is present, only "file" is accepted; any other scheme hides printing.
    	 if (scheme != null){
        	
    		if(scheme.equals("file")){
    			// A file URI was received
    			if (inputUri != null){ 
    				strFilePath = inputUri.getPath();
    				
    				// Copy the file from the source to the current directory
    				SollaVik.SetApplicationPath(this.getApplicationInfo().dataDir);
    				// CopySourceFileToAppFolder relies on the application path set just above, and
    				// its returned path, not the original, becomes the print file.
    				strFilePath = SollaVik.CopySourceFileToAppFolder(strFilePath, "PrintAnywhere");
    	        	SetPrintDataFile(strFilePath);
    			} else {
    				SetPrintButtonHideStatus(true);
    			}
    		} else{
            	SetPrintButtonHideStatus(true);
    		}    		
    	 } else {
 	        // Without a scheme, the extras decide; a missing bundle means a plain launch with
 	        // nothing to print.
 	        if (bundle == null) {
	        	SetPrintButtonHideStatus(true);
		     } else if (bundle.containsKey("HOME_SCREEN")) {
		        // This is called from the home screen
		    	
		        if (bundle.containsKey("PATH_IMAGE")) {
			        // grab data that is at the path that is held by value Imagepath
		        	SetPrintDataFile(bundle.getString("PATH_IMAGE"));
		        	
		        } else if (bundle.containsKey("PATH_CONTACT")) {
			        // grab data that is at the path that is held by value Contacts path
		        	SetPrintDataFile(bundle.getString("PATH_CONTACT"));
		        	
		        	
		        } else if (bundle.containsKey("PATH_FILE")) {
			        // grab data that is at the path that is held by value Files Path
		        	SetPrintDataFile(bundle.getString("PATH_FILE"));
		        	
		        } else if (bundle.containsKey("PATH_WEB")){
			        // grab data that is at the path that is held by value WebPath
		        	SetPrintDataFile(bundle.getString("PATH_WEB"));
		        } else if (bundle.containsKey("HIDE_PRINT")) {
		        	// Only the presence of the key is tested, so HIDE_PRINT hides the button
		        	// whatever its value.
		        	SetPrintButtonHideStatus(true);
		        } else {
		        	SetPrintButtonHideStatus(true);
		        }
		     } else if (bundle.containsKey(Intent.EXTRA_TEXT)) {
		        // grab data that is held by the EXTRA_TEXT value
		        SetPrintDataFile(bundle.getString(Intent.EXTRA_TEXT));
		        
		     } else if (bundle.containsKey(Intent.EXTRA_STREAM)) {
		        
		        // This was called from a share action
		        SollaVik.SetApplicationPath(this.getApplicationInfo().dataDir);
		        
		        // Only ACTION_SEND streams are handled; vCards take their own path, and every
		        // other type is copied by path or by stream.
		        if( Intent.ACTION_SEND.equals(strAction) ){
		        	if (strType.compareToIgnoreCase("text/x-vcard")==0) {
		        		// This is a contact shared as a vCard
		        		Uri streamUri = bundle.getParcelable(Intent.EXTRA_STREAM);

		    			String streamScheme = streamUri.getScheme();
		    			String[] proj = { MediaStore.Images.Media.DATA };
		    			
		    			if(streamScheme.equals("content")){
		    				// Contact was selected and sent as a vcard file 
		    				
		    				String strContactID = streamUri.getLastPathSegment();
		    				// The last path segment serves as the vCard key if the lookup below
		    				// fails or finds no row.
		    				String strFinalKey = strContactID;
		    				
		    				// For contact URIs, the contact's LOOKUP_KEY is fetched by matching
		    				// _ID against the last path segment; query errors are swallowed and
		    				// the fallback key is kept.
		    				if (streamScheme.equals("content") && (streamUri.toString().contains("/contacts/as_vcard/") || streamUri.toString().contains("/com.android.contacts/"))) {
		    					
		    					try {
		    						Cursor cur =  managedQuery(ContactsContract.Contacts.CONTENT_URI, 
			    					       null, ContactsContract.Contacts._ID + " = ?", new String[] { strContactID }, null);
			    					this.startManagingCursor(cur);
			    			
			    					if (cur.moveToFirst()) {
			    						strFinalKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			    					}
		    					} catch (Exception e) {
		    						// Ignore exception
		    					}
			    			
		    					// The vCard is read from the contacts provider's vCard URI with
		    					// the lookup key appended.
		    					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, strFinalKey);
		    					
		    					AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
		    					
		    					FileOutputStream out = null;
		    			    	FileInputStream ino = null;
		    			    	
		    			    	try{
			    			    	String fullDirectoryPath = SollaVik.GetApplicationPath() +  "/PrintAnywhere";
			    			 	    
		    			    		File dirOut = new File(fullDirectoryPath);
									if(!dirOut.exists()){
										dirOut.mkdir();
									};
			    					
			    					// The fixed name means each shared contact replaces the
			    					// previous Contact.vcf.
			    					strFilePath = fullDirectoryPath + "/Contact.vcf";
			    					
			    					ino = fd.createInputStream();
			    					out = new FileOutputStream(strFilePath); 	
			    							    		                 
			    					// Copies one byte at a time until read returns -1 at end of
			    					// stream.
			    					int c = ino.read();
			    					while (c != -1) {
					                	out.write(c);
					                	c = ino.read();
			    					} 
			    					
			    					SetPrintDataFile(strFilePath);
		    					}
		    			    	finally{
		    			    		// The finally block closes the input stream and then the
		    			    		// output stream, even when the copy throws.
		    			    		if (ino != null){					
		    			    			ino.close();
		    			    		}
		    			    		if(out != null){
		    			    			out.close();
		    			    		}					
		    					}
		    				} else {
				    			// For other content:// types
				    			Cursor cursor = this.managedQuery(streamUri, proj, null, null, null);
				    			this.startManagingCursor(cursor);				
				    			// Only the first row is used; its DATA column is taken as the
				    			// source file path.
				    			cursor.moveToFirst();
				
				    			strFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				    			
				    			// Copy the file from the source to the current directory
				    			strFilePath = SollaVik.CopySourceFileToAppFolder(strFilePath, "PrintAnywhere");
				    			SetPrintDataFile(strFilePath);
			    			}
			    		
		    			} 
		        	} else {
		            	Uri streamUri = bundle.getParcelable(Intent.EXTRA_STREAM);

		    			String streamScheme = streamUri.getScheme();
		    			String[] proj = { MediaStore.Images.Media.DATA,
		    				    MediaStore.MediaColumns.DISPLAY_NAME
		    			};
		    			
		    			if(streamScheme.equals("content")){
		    				Cursor cursor = this.managedQuery(streamUri, proj, null, null, null);
			    			this.startManagingCursor(cursor);        
			    			cursor.moveToFirst();
			    			
			    			// First tries to copy the file found at the stream's DATA path.
			    			strFilePath = SollaVik.CopySourceFileToAppFolder(cursor.getString 
		        					(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)), "PrintAnywhere");
			    			
			    			// Copying by path failed; copy the content stream instead
			    			if (strFilePath.length() <= 1) {
						    	AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(streamUri, "r");
						    	FileOutputStream out = null;
						    	FileInputStream ino = null;
						    	String strDisplayName = "";
						    	
						    	try{
									strDisplayName = cursor.getString 
						        			(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
					    			
			    			    	String fullDirectoryPath = SollaVik.GetApplicationPath() +  "/PrintAnywhere";
				 	    
			    			    	File dirOut = new File(fullDirectoryPath);
									if(!dirOut.exists()){
										dirOut.mkdir();
									};
			    					
			    					// getName keeps only the last path part, so "a/b/report.pdf"
			    					// becomes "report.pdf"; an empty name, "." or ".." falls back
			    					// to "Untitled".
			    					String strFileName = new File(strDisplayName).getName();
			    					if (strFileName.length()>0 && !strFileName.equals(".") && !strFileName.equals("..")) {
			    						strFilePath = fullDirectoryPath + "/" + strFileName;
			    					} else {
			    						strFilePath = fullDirectoryPath + "/" + "Untitled";
			    					}
			    			    	
			    					ino = fd.createInputStream();
			    					out = new FileOutputStream(strFilePath); 	
			    							    		                 
			    					int c = ino.read();
			    					while (c != -1) {
				                    	out.write(c);
				                    	c = ino.read();
			    					} 
						    	}
						    	finally{
						    		if (ino != null){					
						    			ino.close();
						    		}
						    		if(out != null){
						    			out.close();
						    		}					
								}
			    			}
			    			// Set for both outcomes: the path-copy result or the streamed file.
			    			SetPrintDataFile(strFilePath);
	
		    			}else if(streamScheme.equals("file")){
		    				// A file stream is copied by its path like the file-scheme case above.
		    				strFilePath = SollaVik.CopySourceFileToAppFolder(streamUri.getPath(), "PrintAnywhere");
		    				SetPrintDataFile(strFilePath);
		    			}
		    			
		        	}
		        	
		        } else {
		        	// this is not a known action type
		        	SetPrintButtonHideStatus(true);
		        }
		     } else { 
		        // no key bindings exist; default screen should be loaded
		    	SetPrintButtonHideStatus(true);
		    }
    	}
    }

	
	
	/**
	 * Loads only the username; GetApplicationPreferences below loads it again along with
	 * everything else.
	 */
	private void GetUserNameFromPreferences() {
		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		ApplicationPreferences.getApplicationSettings().username =settings.getString("username", "");
	}
	
	/**
	 * Fills the shared settings from the private preferences file; each missing key takes the
	 * default given beside it.
	 */
	private void GetApplicationPreferences() {
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		
		ApplicationPreferences.getApplicationSettings().username =settings.getString("username", "");
		
		String decryptedPW = "";
		
		try {
			// Decrypt the stored password
			decryptedPW = SimpleCrypto.decrypt("CRYPTO_SEED_PLACEHOLDER", settings.getString("password", ""));
		} catch (Exception e) {
			// decryption failed - look for clear text password
			decryptedPW = settings.getString("password", "");
		}
		
		ApplicationPreferences.getApplicationSettings().password = decryptedPW;
		
		ApplicationPreferences.getApplicationSettings().display = 
				settings.getInt("display", SollaVikConstants.SharedPreferences_MaxCountDef);
		ApplicationPreferences.getApplicationSettings().distance = 
				settings.getInt("distance", SollaVikConstants.SharedPreferences_DistanceDef);
		
		ApplicationPreferences.getApplicationSettings().keyword = settings.getString("keyword", "");
		ApplicationPreferences.getApplicationSettings().city = settings.getString("city", "");
		ApplicationPreferences.getApplicationSettings().country = settings.getString("country", "");
		ApplicationPreferences.getApplicationSettings().state = settings.getString("state", "");
		ApplicationPreferences.getApplicationSettings().company = settings.getString("company", "");
		ApplicationPreferences.getApplicationSettings().searchURL = settings.getString("searchURL", "");
		ApplicationPreferences.getApplicationSettings().IsSearchURLOverride = settings.getBoolean("searchURLOverride", false);
		ApplicationPreferences.getApplicationSettings().distUnits = settings.getInt("DistUnits", SollaVikConstants.SharedPreferences_DistUnitsDef);
		ApplicationPreferences.getApplicationSettings().displayContacts = settings.getBoolean("DisplayContacts", true);
		ApplicationPreferences.getApplicationSettings().searchCredentials = settings.getBoolean("SearchCredentials", false);
		ApplicationPreferences.getApplicationSettings().searchCategory = settings.getInt("SearchCategory", SollaVikConstants.SharedPreferences_SearchCategory);
		ApplicationPreferences.getApplicationSettings().messageHomeHint = settings.getBoolean("ShowHomeMessageHint", true);
		ApplicationPreferences.getApplicationSettings().messageOrgHint = settings.getBoolean("ShowOrgMessageHint", true);
		
	}
	
    
    /**
     * Writes the default display's pixel width and height into element 0 of each array.
     */
    protected void GetDimensions(int[] screenWidth,
			int[] screenHeight) {

    	DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenWidth[0] = displaymetrics.widthPixels;
		screenHeight[0] = displaymetrics.heightPixels;
	} 

}
