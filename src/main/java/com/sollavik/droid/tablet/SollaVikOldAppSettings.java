/*
 * Settings screen that edits the in-memory ApplicationPreferences settings. onCreate fills the
 * widgets from those settings, wires OK, Cancel and the username field, then reads
 * HIDE_USER_ACCOUNTS to decide whether to remove the username row. OK validates the account,
 * writes the clamped numeric fields and checkbox/spinner values back to the settings, sets
 * RESULT_OK and finishes. Cancel sets RESULT_CANCELED. Tapping the username opens the account
 * list, and the field is refreshed from the settings when that screen returns.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.sharedpreferences.ApplicationPreferences;

public class SollaVikOldAppSettings extends Activity {
	
	private EditText username = null;
	private EditText display = null;
	private EditText distance = null;
	private Spinner spinner = null;
	private CheckBox searchUseCredentials = null;
	private CheckBox popUpContactInfo = null;
	/**
	 * When true, the username row is removed and validation always passes.
	 */
	private boolean m_HideAccountInfo = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);  
        setTitle("Settings");
        username = (EditText) findViewById(R.id.usernameE);
        display = (EditText) findViewById(R.id.searchresultscountE);
        distance = (EditText) findViewById(R.id.radiusE);
        
        
        TextView label = (TextView) findViewById(R.id.copyright);
        label.setText("Copyright \u00a9 Northwind Labs. Version 1.0.3");
        searchUseCredentials = (CheckBox) findViewById(R.id.SearchUse);
        
        
        searchUseCredentials = (CheckBox) findViewById(R.id.SearchUse);
        popUpContactInfo = (CheckBox) findViewById(R.id.DisplayPopup);
        
        spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.Units, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
		// Adds 10 dp of left padding converted to pixels and rounded; at density 1.5 that is
		// (int)(15 + 0.5) = 15.
		final float scale = this.getResources().getDisplayMetrics().density;
        
        popUpContactInfo.setPadding(popUpContactInfo.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
        		popUpContactInfo.getPaddingTop(),
        		popUpContactInfo.getPaddingRight(),
        		popUpContactInfo.getPaddingBottom());
        
        searchUseCredentials.setText("Show my authorized printers only");
        searchUseCredentials.setSingleLine(false);
        searchUseCredentials.setPadding(searchUseCredentials.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
        		searchUseCredentials.getPaddingTop(),
        		searchUseCredentials.getPaddingRight(),
        		searchUseCredentials.getPaddingBottom());
        
        LoadDataFields();
        SetListeners();
        
    	// Runs after the fields are loaded and the listeners are set, and before the check below
    	// that uses m_HideAccountInfo.
    	CheckIncomingIntentType();
    	
        if (m_HideAccountInfo == true) {
    		  
    		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutSettings);
    		TextView usernameLabel = (TextView) findViewById(R.id.username);
    		 
    		layout.removeView(usernameLabel);
    		layout.removeView(username);
        }
    }
    
    /**
     * Always returns false; only the m_HideAccountInfo side effect matters, and errors leave it
     * false.
     */
    private boolean CheckIncomingIntentType(){

    	try {
    		Intent input = getIntent();
	    	
	    	// Extract data and extras
	    	Bundle bundle = input.getExtras();
	    	
	    	m_HideAccountInfo = false;
	    	
		   // check if the intent asks to hide the account information
		   if (bundle != null && bundle.containsKey("HIDE_USER_ACCOUNTS")) {
			  // A present key set to false keeps the account row visible.
			  m_HideAccountInfo = bundle.getBoolean("HIDE_USER_ACCOUNTS"); 
		   }
    	} catch (Exception e) {
    		// Ignore the exception
    	}
    	
    	return false;
    }
  
    private void SetListeners() {
    	Button btOK = (Button)findViewById(R.id.SettingsOK);
    	btOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Perform action on click   
            	if (DoDataValidation() == 1) {
            		// Show Toast - please configure the account field
            		Toast.makeText(SollaVikOldAppSettings.this, "Please set up your account information", Toast.LENGTH_SHORT).show();
            	} else {
            		SaveUserInputs();
            		// The result is set before finish so the caller receives it.
            		SetUpResultData(Activity.RESULT_OK, null);
            		finish();
            	}            	
            }
        });
    	
    	Button btCancel = (Button)findViewById(R.id.CancelSettings);
    	btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Perform action on click   
            	SetUpResultData(Activity.RESULT_CANCELED, null);
            	finish();
            	
            }
        });
    	
    	// The username field opens the account list instead of being edited in place.
    	username.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch User Accounts Dialog
            	LaunchUserAccountsDialog();
            }
        });

    }
       
    protected void LaunchUserAccountsDialog(){
    	// Launch Accounts List
    	Intent intent = new Intent(this, SollaVikUserAccounts.class);

    	startActivityForResult(intent, SollaVikConstants.SOLLAVIK_USER_ACCOUNT_LIST);
    }
    
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        
        switch(requestCode) { 
		      // resultCode is not checked, so any return from the account list refreshes the field
		      // from the shared settings.
		      case SollaVikConstants.SOLLAVIK_USER_ACCOUNT_LIST:
		      {
		    	  // User just finished editing the accounts screen. The value of the
		    	  // user name text box needs to be updated to the selected active account
		    	    String strUserName = ApplicationPreferences.getApplicationSettings().username;
		    	    if (strUserName.compareToIgnoreCase("") == 0) {
		    	    	strUserName = "<Not configured>";
		    	    	username.setText(strUserName);
		    	    } else {
		    	    	username.setText(strUserName);	    	    	
		    	    }
		    	  
		      }
		      break;
        }

}
    
	/**
	 * Each number falls back to its maximum when it is not a number or lies outside 1..maximum, so
	 * 0, -5 and "abc" all become the maximum rather than the nearest bound.
	 */
	private void SaveUserInputs() {
		int nMaxValue;
		try {
			nMaxValue = Integer.parseInt(display.getText().toString());
		} catch (NumberFormatException e) {
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchCount;
		}
		
		if (nMaxValue > SollaVikConstants.DirSearch_MaxSearchCount || nMaxValue < 1 )
		{
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchCount;			
		}
		
		ApplicationPreferences.getApplicationSettings().display = nMaxValue;
		
		try {
			nMaxValue = Integer.parseInt(distance.getText().toString());
		} catch (NumberFormatException e) {
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchGeoDistance;
		}
		
		if (nMaxValue > SollaVikConstants.DirSearch_MaxSearchGeoDistance || nMaxValue < 1 )
		{
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchGeoDistance;	
		}

		ApplicationPreferences.getApplicationSettings().distance = nMaxValue;

		ApplicationPreferences.getApplicationSettings().displayContacts = popUpContactInfo.isChecked();
		// The spinner's position is stored as the unit index; LoadDataFields selects the same
		// index.
		ApplicationPreferences.getApplicationSettings().distUnits = spinner.getSelectedItemPosition();
		ApplicationPreferences.getApplicationSettings().searchCredentials = searchUseCredentials.isChecked();
	}
	
    /**
     * Mirrors SaveUserInputs, and shows "<Not configured>" for an empty username, which
     * DoDataValidation treats as unset.
     */
    private void LoadDataFields() {	    
	    
	    // Check if the user account is configured and available
	    String strUserName = ApplicationPreferences.getApplicationSettings().username;
	    if (strUserName.compareToIgnoreCase("") == 0) {
	    	username.setText("<Not configured>");
	    } else {
	    	username.setText(strUserName);
	    }
	    
	    display.setText(Integer.toString(ApplicationPreferences.getApplicationSettings().display));
	    distance.setText(Integer.toString(ApplicationPreferences.getApplicationSettings().distance));
	    searchUseCredentials.setChecked(ApplicationPreferences.getApplicationSettings().searchCredentials);
	    popUpContactInfo.setChecked(ApplicationPreferences.getApplicationSettings().displayContacts);
	    spinner.setSelection(ApplicationPreferences.getApplicationSettings().distUnits);
	}
	
	private void SetUpResultData(int resultCode, Intent data)
	{
	
		// When this activity runs inside a parent, the result is set on the parent so that the
		// caller actually receives it.
		if (this.getParent() == null)
		{
	        setResult(resultCode, data);
	    } else 
	    {
	        this.getParent().setResult(resultCode, data);
	    }
	}
	   
	/**
	 * Returns 1 when the username is empty or still shows the placeholder text, otherwise 0; it
	 * always returns 0 while the account row is hidden.
	 */
	private int DoDataValidation() {
		if (m_HideAccountInfo) {
			return 0;
		}
		
		if(username.getText().toString().compareToIgnoreCase("") == 0 || (username.getText().toString().compareToIgnoreCase("<Not configured>") == 0)) {
			return 1;
		} else {
			return 0;
		}
	}
	
}
