/*
 * Settings screen that edits the shared ApplicationPreferences singleton in memory and reports OK
 * or Cancel to its caller, which does the saving. onCreate fills the widgets from the singleton,
 * attaches listeners, then reads the HIDE_USER_ACCOUNTS extra and removes the account row when it
 * is set. OK checks that an account is configured unless that row is hidden, clamps the numeric
 * inputs, copies every widget into the singleton and returns RESULT_OK. Cancel returns
 * RESULT_CANCELED and changes nothing. Tapping the username opens the accounts screen, and the
 * label is refreshed from the singleton on return.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class SollaVikNewAppSettings extends Activity {

	private EditText username = null;
	private EditText display = null;
	private EditText distance = null;
	private Spinner spinner = null;
	private CheckBox searchUseCredentials = null;
	private CheckBox searchUseURL = null;
	private EditText searchURL = null;
	private CheckBox popUpContactInfo = null;
	/**
	 * Set from the HIDE_USER_ACCOUNTS extra; when true, the account row is removed and
	 * DoDataValidation skips the account check.
	 */
	private boolean m_HideAccountInfo = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_new);

		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		setTitle("Settings");

		username = (EditText) findViewById(R.id.usernameE);
		display = (EditText) findViewById(R.id.searchresultscountE);
		distance = (EditText) findViewById(R.id.radiusE);

		TextView copyright = (TextView) findViewById(R.id.copyright);
		copyright.setText("Copyright \u00a9 Vendor Corporation. Version 1.0.3");

		searchUseCredentials = (CheckBox) findViewById(R.id.SearchUse);
		searchUseURL = (CheckBox) findViewById(R.id.SearchURLCheck);
		searchURL = (EditText) findViewById(R.id.searchURLE);
		popUpContactInfo = (CheckBox) findViewById(R.id.DisplayPopup);
		spinner = (Spinner) findViewById(R.id.spinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.Units,
						android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Adds 10dp of extra left padding to three checkboxes. For example, density 1.5 gives
		// (int)(15 + 0.5) = 15 px, and density 2.0 gives 20 px.
		float scale = getResources().getDisplayMetrics().density;

		popUpContactInfo.setPadding(popUpContactInfo.getPaddingLeft()
				+ (int) (10.0f * scale + 0.5f), popUpContactInfo
				.getPaddingTop(), popUpContactInfo.getPaddingRight(),
				popUpContactInfo.getPaddingBottom());

		searchUseCredentials.setPadding(searchUseCredentials.getPaddingLeft()
				+ (int) (10.0f * scale + 0.5f), searchUseCredentials
				.getPaddingTop(), searchUseCredentials.getPaddingRight(),
				searchUseCredentials.getPaddingBottom());

		searchUseURL.setPadding(searchUseURL.getPaddingLeft()
				+ (int) (10.0f * scale + 0.5f), searchUseURL.getPaddingTop(),
				searchUseURL.getPaddingRight(), searchUseURL
						.getPaddingBottom());

		LoadDataFields();
		SetListeners();
		// Runs after the fields are filled; the flag it sets is only read below and when OK is
		// clicked.
		CheckIncomingIntentType();
		
		if(m_HideAccountInfo == true)
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutSettings);
			
			View emailSeparator = findViewById(R.id.EmailSeparator);
		
			TextView label = (TextView) findViewById(R.id.username);
			
			// The username EditText stays referenced after removal, which is why validation relies
			// on the flag and not on the field.
			layout.removeView(username);
			layout.removeView(label);
			layout.removeView(emailSeparator);
		}

	}
	
	private boolean CheckIncomingIntentType()
	{
		try
		{
			Intent input = getIntent();
			Bundle bundle = input.getExtras();
			// Reset on each call, so missing extras or a missing key leave the account row
			// visible; the method returns false on every path.
			m_HideAccountInfo = false;
			if (bundle != null && bundle.containsKey("HIDE_USER_ACCOUNTS")) {
				m_HideAccountInfo = bundle.getBoolean("HIDE_USER_ACCOUNTS");
			}
			return false;
		}
		catch(Exception e)
		{
			
		}
		
		return false;
	}
	

	private void SetListeners() {
		Button btOK = (Button) findViewById(R.id.SettingsOK);
		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A result of 1 means no account is set, so the screen stays open and nothing is
				// saved.
				if(DoDataValidation() == 1)
				{
					Toast.makeText(SollaVikNewAppSettings.this, "Please set up your account information", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Saves before setting the result, so the caller's SetApplicationPreferences
					// sees the updated singleton.
					SaveUserInputs();
					SetUpResultData(Activity.RESULT_OK,null);
					finish();
				}
					
			}

		});
		Button btCancel = (Button) findViewById(R.id.CancelSettings);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetUpResultData(Activity.RESULT_CANCELED,null);
				finish();
			}

		});

		searchUseURL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL field is editable only while the override is checked; LoadDataFields
				// applies the same rule.
				searchURL.setEnabled(searchUseURL.isChecked());
			}
		});
		
		// Tapping the username opens the accounts screen with request SOLLAVIK_USER_ACCOUNT_LIST,
		// which onActivityResult handles.
		username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LaunchUserAccountsDialog();
			}
		});
	}

	
	protected void LaunchUserAccountsDialog()
	{
		Intent intent = new Intent(this, SollaVikUserAccounts.class);
		startActivityForResult(intent, SollaVikConstants.SOLLAVIK_USER_ACCOUNT_LIST);

	}
	
	//**********************************************************************************
	// onActivityResult
	//**********************************************************************************
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the username without checking resultCode, because the accounts screen may have
		// changed the singleton either way.
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) 
		{
			case SollaVikConstants.SOLLAVIK_USER_ACCOUNT_LIST:
				{
					String strUserName = ApplicationPreferences.getApplicationSettings().username;
					if (strUserName.compareToIgnoreCase("") == 0) {
						// This placeholder is the text DoDataValidation treats as not configured.
						username.setText("<Not configured>");
					} else {
						username.setText(strUserName);
					}
				}
				break;


		}
	}
	
	
	private void SaveUserInputs() {
		
		// Non-numeric input and values outside 1..DirSearch_MaxSearchCount both become the
		// maximum. For example, "abc" or "0" store the maximum, while "5" is kept when the maximum
		// is at least 5.
		int nMaxValue;
		try {
			nMaxValue = Integer.parseInt(display.getText().toString());
		} catch (NumberFormatException e) {
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchCount;
		}
		if(nMaxValue > SollaVikConstants.DirSearch_MaxSearchCount || nMaxValue < 1  )
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchCount;
			

		ApplicationPreferences.getApplicationSettings().display = nMaxValue;
		try {
			nMaxValue = Integer.parseInt(distance.getText().toString());
		} catch (NumberFormatException e) {
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchGeoDistance;
		}
		
		// Distance uses the same rule, with DirSearch_MaxSearchGeoDistance as both the fallback
		// and the upper bound.
		if(nMaxValue > SollaVikConstants.DirSearch_MaxSearchGeoDistance || nMaxValue < 1)
			nMaxValue = SollaVikConstants.DirSearch_MaxSearchGeoDistance;
			
		ApplicationPreferences.getApplicationSettings().distance = nMaxValue;
		ApplicationPreferences.getApplicationSettings().displayContacts = popUpContactInfo
				.isChecked();
		// Stores the spinner position as an index into the Units array; LoadDataFields selects the
		// same index.
		ApplicationPreferences.getApplicationSettings().distUnits = spinner
				.getSelectedItemPosition();
		ApplicationPreferences.getApplicationSettings().searchCredentials = searchUseCredentials
				.isChecked();
		ApplicationPreferences.getApplicationSettings().IsSearchURLOverride = searchUseURL
				.isChecked();
		ApplicationPreferences.getApplicationSettings().searchURL = searchURL
				.getText().toString();
	}

	private void LoadDataFields() {
		String strUserName = ApplicationPreferences.getApplicationSettings().username;
		if (strUserName.compareToIgnoreCase("") == 0) {
			username.setText("<Not configured>");
		} else {
			username.setText(strUserName);
		}

		display.setText(Integer
				.toString(ApplicationPreferences.getApplicationSettings().display));
		distance.setText(Integer
				.toString(ApplicationPreferences.getApplicationSettings().distance));
		searchUseCredentials.setChecked(ApplicationPreferences
				.getApplicationSettings().searchCredentials);
		searchUseURL.setChecked(ApplicationPreferences.getApplicationSettings().IsSearchURLOverride);
		popUpContactInfo.setChecked(ApplicationPreferences
				.getApplicationSettings().displayContacts);
		spinner.setSelection(ApplicationPreferences.getApplicationSettings().distUnits);
		searchURL.setText(ApplicationPreferences.getApplicationSettings().searchURL);
		searchURL.setEnabled(searchUseURL.isChecked());

	}
 
	private void SetUpResultData(int resultCode,Intent data) {
		// When this activity is embedded in a parent activity, the result is set on the parent so
		// it reaches the caller.
		if (getParent() == null) {
			setResult(resultCode, data);
		} else {
			getParent().setResult(resultCode, data);
		}
	}
	
	
	private int DoDataValidation() {
		
		if(m_HideAccountInfo == false)
		{
			// Returns 1 when the account field is empty or shows the placeholder (compared
			// ignoring case); otherwise it returns 0, and it always returns 0 when the account row
			// is hidden.
			if(username.getText().toString().compareToIgnoreCase("") == 0 ||
					username.getText().toString().compareToIgnoreCase("<Not configured>") == 0
					)
					return 1;
		}
		return 0;
	}

}
