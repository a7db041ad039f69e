/*
 * Activity that sends the user into printing flows and keeps app-wide settings in step with a
 * private SharedPreferences file. onCreate sets the layout, wires the buttons and loads stored
 * preferences into the ApplicationPreferences singleton, decrypting password and accounts and
 * running a one-time migration of older settings. onStart stores the app's data directory in a
 * static field that CopySourceFileToAppFolder reads, so a copy only targets a real folder after
 * onStart has run in this process. A picked gallery image is resolved to a file path, copied into
 * the data directory and handed to PrinterScreen. An OK return from the settings screen writes the
 * singleton's search and display values back to preferences.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.sharedpreferences.ApplicationPreferences;
import com.sollavik.sharedpreferences.SimpleCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SollaVik extends Activity {

	private String mApplicationPath = null;
	/**
	 * Static copy of the data directory shared with the static helpers; it stays null until
	 * onStart runs in the current process.
	 */
	private static String msApplicationPath = null;

	public static String GetApplicationPath() {
		return msApplicationPath;
	}

	public static void SetApplicationPath(String path) {
		msApplicationPath = path;
	}

	// ================================================================
	//
	// CopySourceFileToAppFolder
	//
	// ================================================================
	public static String CopySourceFileToAppFolder(String strSource , String  destFoldName) {
		// Returns the full destination path on success, and "" when external storage is not
		// readable, the source is missing or any exception is thrown. For example, source
		// /sdcard/DCIM/a.jpg with destFoldName "SollaVik" returns <dataDir>/SollaVik/a.jpg.
		String strOut = "";
		if(SetUpAppUploadFolder() == true)
		{	
			try {
				// The readability check only decides whether to copy at all; the destination
				// itself lies under the app's data directory.
				File sd = Environment.getExternalStorageDirectory();

				if (sd.canRead()) {
					File source = new File(strSource);
					// Holds the bare file name for a moment so the copy keeps the source's name;
					// it is replaced by the full path or "" below.
					strOut = source.getName();
					  // For example, a dataDir of /data/data/pkg and destFoldName "SollaVik"
					  // gives /data/data/pkg/SollaVik.
					  String folder = GetApplicationPath() + "/" + destFoldName;
					  File dir = new File(folder);
					  if(!dir.exists())
					  {
						  // mkdir creates only the last level, which is enough because its parent
						  // is the data directory. If it fails, opening the output stream throws
						  // and the method returns "".
						  dir.mkdir();
					  }
					  String destinationPath = folder + "/" + strOut;

					File destination = new File(destinationPath);

					if (source.exists()) {
						// Both channels are closed, also when the copy fails.
						try (FileChannel src = new FileInputStream(source)
								.getChannel();
								FileChannel dst = new FileOutputStream(destination)
								.getChannel()) {
							dst.transferFrom(src, 0, src.size());
						}
						// An existing file of the same name is truncated by FileOutputStream, so
						// picking the same image twice reuses one copy.
						strOut = destinationPath;
					} else {
						strOut =  "";
					}
				}
			} catch (Exception e) {
				// Every failure collapses to "", so callers cannot tell a missing source from an
				// I/O error.
				strOut = "";
			}
		}
		return strOut;
	}

	// ================================================================
	//
	// SetUpAppUploadFolder
	//
	// ================================================================
	public static boolean SetUpAppUploadFolder() {
		/*
		 * Currently this is not required.
		 */
		
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Set again on every start, because the static field is lost when the process is
		// recreated.
		mApplicationPath = getApplicationInfo().dataDir;
		SetApplicationPath(mApplicationPath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
       Eula.show(this);
		
		// The content view must be set before SetListenersForButtons, because that method looks
		// its buttons up by id.
		setContentView(R.layout.sollavik);
		SetListenersForButtons();
		// Fills the singleton, and may migrate stored settings, before any screen reads them.
		GetApplicationPreferences();
	}

	// ================================================================
	//
	// LaunchFileBrowser
	//
	// ================================================================
	private void LaunchFileBrowser() {
		Intent browser = new Intent(SollaVik.this,
				LaunchExplorerSollaVik.class);
		startActivity(browser);
	}

	// ================================================================
	//
	// LaunchWebBrowser
	//
	// ================================================================
	private void LaunchWebBrowser() {
		Intent browser = new Intent(SollaVik.this,
				LaunchWebPrintSollaVik.class);
		startActivity(browser);
	}

	// ================================================================
	//
	// LaunchContacts
	//
	// ================================================================
	private void LaunchContacts() {
		Intent contacts = new Intent(SollaVik.this, LaunchContacts.class);
		startActivity(contacts);
	}

	// ================================================================
	//
	// LaunchImageGallery
	//
	// ================================================================
	private void LaunchImageGallery() {
		// The picked image comes back in onActivityResult under MEDIA_IMAGE_REQUEST_CODE.
		Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// This picks from the shared (external) image store, where the user's photos are.
		startActivityForResult(getImageFromGalleryIntent,
				SollaVikConstants.MEDIA_IMAGE_REQUEST_CODE);
	}

	// ================================================================
	// onActivityResult
	// ================================================================
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored for both requests, so a Cancel on the settings screen
		// persists nothing.
		if (resultCode == RESULT_OK) {
			String strIntentData = "";
			switch (requestCode) {
			/*
			 * Here we get the image selected from the local ImageGallery
			 */
			case SollaVikConstants.MEDIA_IMAGE_REQUEST_CODE: {
				// Resolves the picked URI to a file path, then copies it into dataDir/SollaVik.
				// PrinterScreen receives the copy's path, or "" if the copy failed.
				strIntentData = getImagePath(data.getData());
				strIntentData = CopySourceFileToAppFolder(strIntentData, "SollaVik");
				Intent intent = new Intent(this, PrinterScreen.class);
				intent.putExtra("PATH_IMAGE", strIntentData);
				intent.putExtra("HOME_SCREEN", "YES");
				startActivity(intent);
				break;
			}
			case SollaVikConstants.SETTINGS_REQUEST_CODE: {
				/*
				 * Coming back from app settings
				 * Save the changes
				 */
				SetApplicationPreferences();

				break;
			}

			}
		}
	}

	/**
	 * Queries the DATA column of the picked content URI and returns the first row's value, which
	 * is the image's file-system path. managedQuery ties the cursor to this activity's lifecycle.
	 */
	@SuppressWarnings("deprecation")
	public String getImagePath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		startManagingCursor(cursor);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu_sollavik, menu);

		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.HelpMain: {
			Intent intent = new Intent(this, WebContentView.class);
			// The address to show is passed to WebContentView in the LAUNCH_WEB_ADDRESS extra.
			intent.putExtra("LAUNCH_WEB_ADDRESS","http://www.vendor.example/go/app-support?app=android_tablet");
			startActivity(intent);
			return true;
		}
		}
		// Returning false lets other menu items fall through to default handling.
		return false;
	}

	// ================================================================
	//
	// SetListenersForButtons
	//
	// ================================================================
	private void SetListenersForButtons() {
		// ================================================================
		// PRINT PHOTO
		// ================================================================
		Button bPhoto = (Button) findViewById(R.id.launch1);
		// The four launch buttons are given a transparent background and white text; the last
		// three buttons keep their layout styling.
		bPhoto.setBackgroundColor(Color.TRANSPARENT);
		bPhoto.setTextColor(Color.WHITE);
		bPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchImageGallery();
			}
		});
		// ================================================================
		// PRINT CONTACT
		// ================================================================
		Button bContacts = (Button) findViewById(R.id.launch2);
		bContacts.setBackgroundColor(Color.TRANSPARENT);
		bContacts.setTextColor(Color.WHITE);
		bContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchContacts();
			}
		});
		// ================================================================
		// PRINT FILE (FILE BROWSER)
		// ================================================================
		Button bFile = (Button) findViewById(R.id.launch3);
		bFile.setBackgroundColor(Color.TRANSPARENT);
		bFile.setTextColor(Color.WHITE);
		bFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchFileBrowser();
			}
		});
		// ================================================================
		// PRINT WEB
		// ================================================================
		Button bWeb = (Button) findViewById(R.id.launch4);
		bWeb.setBackgroundColor(Color.TRANSPARENT);
		bWeb.setTextColor(Color.WHITE);
		bWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaunchWebBrowser();
			}
		});
		// ================================================================
		// MANAGE PRINTERS
		// ================================================================
		Button bManage = (Button) findViewById(R.id.ManagePrinters);
		bManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SollaVik.this, PrinterScreen.class);
				// Opens PrinterScreen without an image path, unlike the gallery flow, which passes
				// PATH_IMAGE.
				intent.putExtra("HIDE_PRINT", "YES");
				intent.putExtra("HOME_SCREEN", "YES");
				startActivity(intent);
			}
		});
		// ================================================================
		// SETTINGS (INFO) SCREEN
		// ================================================================
		Button bSettings = (Button) findViewById(R.id.SettingsMain);
		bSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads stored values first, because the settings screen fills its fields from
				// the singleton rather than from preferences.
				GetApplicationPreferences();
				Intent intent = new Intent(SollaVik.this, SollaVikNewAppSettings.class);
				// Started for a result, so an OK there is saved in onActivityResult.
				startActivityForResult(intent, SollaVikConstants.SETTINGS_REQUEST_CODE);
			}
		});
		// ================================================================
		// VIEW JOB HISTORY
		// ================================================================
		Button bBox = (Button) findViewById(R.id.PrintBox);
		bBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SollaVik.this, JobHistoryView.class);
				startActivity(intent);
			}
		});
	}

	// =============================================================================================
	//
	// GetApplicationPreferences
	//
	// =============================================================================================
	private void GetApplicationPreferences() {
		// The same private preferences file is read and written by every preferences method in
		// this class.
		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		// Missing keys yield "" or the given defaults, so a first run loads empty credentials.
		ApplicationPreferences.getApplicationSettings().username = settings
				.getString("username", "");
		String dec = "";
		// If decryption throws, the stored text is used as is, so a value that was saved without
		// encryption still loads.
		try {
			dec = SimpleCrypto.decrypt(
					"CRYPTO_SEED_PLACEHOLDER",
					settings.getString("password", ""));
		} catch (Exception e) {
			dec = settings.getString("password", "");
		}
		ApplicationPreferences.getApplicationSettings().password = dec;
		
		try
		{
			// Accounts follow the same rule: decrypted if possible, otherwise taken raw.
			dec = SimpleCrypto.decrypt(
					"CRYPTO_SEED_PLACEHOLDER",
					settings.getString("accounts", ""));
		}
		catch(Exception e)
		{
			dec = settings.getString("accounts", "");
		}
		
		
		ApplicationPreferences.getApplicationSettings().accounts = dec;
		// DistUnits defaults to the first spinner entry. Key
		// names are case-sensitive and must match those in SetApplicationPreferences.
		ApplicationPreferences.getApplicationSettings().display = settings
				.getInt("display", SollaVikConstants.SharedPreferences_MaxCountDef);
		ApplicationPreferences.getApplicationSettings().distance = settings
				.getInt("distance", SollaVikConstants.SharedPreferences_DistanceDef);
		ApplicationPreferences.getApplicationSettings().distUnits = settings
				.getInt("DistUnits", SollaVikConstants.SharedPreferences_DistUnitsDef);
		ApplicationPreferences.getApplicationSettings().displayContacts = settings
				.getBoolean("DisplayContacts", true);
		ApplicationPreferences.getApplicationSettings().searchCredentials = settings
				.getBoolean("SearchCredentials",
						false);
		ApplicationPreferences.getApplicationSettings().searchURL = settings
				.getString("searchURL", "");
		ApplicationPreferences.getApplicationSettings().IsSearchURLOverride = settings
				.getBoolean(
						"searchURLOverride",
						false);

		// Must run after username and password are loaded, because the migration reads them from
		// the singleton.
		CheckAndDoSmoothUpgrade();
	}

	// =============================================================================================
	//
	// CheckAndDoSmoothUpgrade
	//
	// =============================================================================================
	private void CheckAndDoSmoothUpgrade() {
		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);

		// A missing marker yields "", which does not match "1.0.1", so the migration runs only
		// when the marker equals "1.0.1" ignoring case.
		String strValue = settings.getString(
				"version_for_upgrade", "");

		if (strValue.compareToIgnoreCase("1.0.1") == 0) {
			UpgradeFromVersion_1_0_1();
		}
	}
	
	
	// =============================================================================================
	//
	// UpgradeFromVersion_1_0_1
	//
	// =============================================================================================
	private void UpgradeFromVersion_1_0_1() {
		String strEmail = ApplicationPreferences.getApplicationSettings().username;
		String strPassword = ApplicationPreferences.getApplicationSettings().password;

		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// With no stored username, no accounts entry is written, but the marker still advances
		// below, so this migration does not repeat.
		if (strEmail.compareToIgnoreCase("") != 0) {
			// Wraps the single stored login in account XML and replaces the accounts value loaded
			// just before.
			String strUserAccountInfo = SaveCurrentDataToUserAccountsXMLStructure(
					strEmail, strPassword);
			ApplicationPreferences.getApplicationSettings().accounts = strUserAccountInfo;
			String enc = "";
			try {
				// Falls back to plain text when encryption throws, matching the decrypt fallback
				// in GetApplicationPreferences.
				enc = SimpleCrypto
						.encrypt("CRYPTO_SEED_PLACEHOLDER",
								ApplicationPreferences.getApplicationSettings().accounts);
			} catch (Exception e) {
				enc = ApplicationPreferences.getApplicationSettings().accounts;
			}
			editor.putString("accounts", enc);
		}

		editor.putString("version_for_upgrade",
				"1.0.3");

		// commit writes synchronously, so the new marker is on disk before the method returns.
		editor.commit();
	}

	// ====================================================================================
	// SaveCurrentDataToUserAccountsXMLStructure
	// ====================================================================================
	private String SaveCurrentDataToUserAccountsXMLStructure(String strEmail,
			String strPassword) {
		// Stays "" if building or writing the XML throws, and that empty string is what the
		// migration then stores as accounts.
		String strXMLBuilder = "";

		try {
			// Create the root element for the XML document.
			Element root = new Element("SollaVik_UserAccount");

		
			// Create JDOM document.
			Document doc = new Document(root);

			// The result is one root SollaVik_UserAccount element holding a single
			// SollaVik_UserAccount_Info child with email and password attributes.
			Element node = new Element("SollaVik_UserAccount_Info");

			// Store the email address in an XML attribute named "email".
			node.setAttribute("email", strEmail);

			// Store the password in an XML attribute named "password".
			node.setAttribute("password", strPassword);

			// Add this account element as a child to the root node of the
			// XML document.
			doc.getRootElement().addContent(node);

		

			// Create an XMLOutputter object.
			XMLOutputter outputter = new XMLOutputter(Format
					.getPrettyFormat().setEncoding(
							"UTF-8"));

			// Create an in-memory output stream to collect the XML.
			OutputStream out = new ByteArrayOutputStream();

			// Use the XMLOutputter to write the XML document (the
			// JDOM Document object) to the output stream.
			outputter.output(doc, out);

			strXMLBuilder = out.toString();
		} catch (Exception e) {

		}
		return strXMLBuilder;
	}

	// ================================================================
	//
	// ShowAlertMessage
	//
	// ================================================================
	private void ShowAlertMessage() {

		// Shows a dialog with an empty title and message; its OK handler does nothing beyond the
		// dialog's own dismissal.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("");
		alertDialog.setMessage("");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setIcon(com.sollavik.droid.tablet.R.drawable.sollavik);
		alertDialog.show();
	}

	// ================================================================
	//
	// SetApplicationPreferences
	//
	// ================================================================
	private void SetApplicationPreferences() {
		// Writes only the seven search and display values; username, password and accounts are not
		// written here.
		SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("searchURL",
				ApplicationPreferences.getApplicationSettings().searchURL);
		editor.putBoolean("searchURLOverride",
				ApplicationPreferences.getApplicationSettings().IsSearchURLOverride);
		editor.putInt("display",
				ApplicationPreferences.getApplicationSettings().display);
		editor.putInt("distance",
				ApplicationPreferences.getApplicationSettings().distance);
		editor.putInt("DistUnits",
				ApplicationPreferences.getApplicationSettings().distUnits);
		editor.putBoolean("DisplayContacts",
				ApplicationPreferences.getApplicationSettings().displayContacts);
		editor.putBoolean("SearchCredentials",
				ApplicationPreferences.getApplicationSettings().searchCredentials);
		editor.commit();
	}

}
