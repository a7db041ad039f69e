package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.sollavik.sharedpreferences.ApplicationPreferences;

/**
 * Edits search criteria kept in the shared ApplicationPreferences settings and tells the calling
 * activity, through the result Intent, which search to run.
 */
public class AdvancedSearchDialog extends Activity 
{
	private EditText Keyword = null;
	private EditText City = null;
	private EditText State = null;
	private EditText Country = null;
	private EditText Company = null;
	private Spinner spinner = null;
	private ImageButton clear = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced);
		
		// Initializing the edittext
		Keyword = (EditText) findViewById(R.id.keywordE);
		City = (EditText) findViewById(R.id.cityE);
		State = (EditText) findViewById(R.id.stateE);
		Country = (EditText) findViewById(R.id.countryE);
		Company = (EditText) findViewById(R.id.companyE);
		clear = (ImageButton) findViewById(R.id.ClearFields);
		setTitle("Search Preferences");

		spinner = (Spinner) findViewById(R.id.spinnerCategory);
		// The adapter has to be attached before LoadEditFields so the saved category position can
		// be selected.
		ArrayAdapter<CharSequence> adapter =
			    ArrayAdapter.createFromResource(this,R.array.Category, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		LoadEditFields();
		SetListeners();
	}
	
	private void SetListeners()
	{
		// Set listeners for all the buttons
		
		//<= Clear the text fields
		clear.setOnClickListener(new View.OnClickListener()
		{
			// Clearing saves at once, so the empty fields persist even if the user then presses
			// Cancel.
			public void onClick(View v) 
			{
				//Clear the values
				Keyword.setText("");
				City.setText("");
				State.setText("");
				Country.setText("");
				Company.setText("");
				SaveUserInputs();
			}
		});
		
		//Set the listener for Nearby button
		Button btNearby = (Button) findViewById(R.id.NearbySearch);
		btNearby.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				//<= Prepare to send the control to its parent class
				Intent data = new Intent();				
				// Nearby search skips validation; the caller tells the two outcomes apart by the
				// NEARBY or TEXT extra.
				data.putExtra("NEARBY", "YES");				

				//<= Set up the intended result to the calling activity			
				SetUpResultData(Activity.RESULT_OK, data);
				
				SaveUserInputs();
				finish();
			}		
		});

		//Set the listener for Cancel Button
		Button btCancel = (Button) findViewById(R.id.CancelSearch);
		btCancel.setOnClickListener(new View.OnClickListener()
		{
			// Nothing is saved here, so edits since the last save are dropped and the stored
			// values reload next time.
			public void onClick(View v) 
			{
				//<= Set up the intended result to the calling activity			
				SetUpResultData(Activity.RESULT_CANCELED, null);
				finish();
			}
		});

		//Set this listener for the "Search" Button
		Button btSearch = (Button) findViewById(R.id.SearchKeyword);
		btSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				//Do the data validation  on the search criteria
				if(DoDataValidation() == 1)
					{
					//Show the info to user
						Toast.makeText(AdvancedSearchDialog.this, "Please narrow your search", Toast.LENGTH_SHORT).show();
					}
				else
					{
					//User is happy with the validation
						Intent data = new Intent();				//<= Prepare to send the control to the parent				
						data.putExtra("TEXT", "YES");				//<= We have a result from the text box
						SetUpResultData(Activity.RESULT_OK,data);
						SaveUserInputs();
						finish();
					}
			}
			
		});
	}

	private void SaveUserInputs()
	{
		ApplicationPreferences.getApplicationSettings().keyword = Keyword.getText().toString();
		ApplicationPreferences.getApplicationSettings().city = City.getText().toString();
		ApplicationPreferences.getApplicationSettings().state = State.getText().toString();
		ApplicationPreferences.getApplicationSettings().country = Country.getText().toString();
		ApplicationPreferences.getApplicationSettings().company = Company.getText().toString();
		// The category is stored as a spinner position, so reordering R.array.Category changes
		// what saved values select.
		ApplicationPreferences.getApplicationSettings().searchCategory = spinner.getSelectedItemPosition();
	}
	private void LoadEditFields()
	{
		Keyword.setText(ApplicationPreferences.getApplicationSettings().keyword);
		City.setText(ApplicationPreferences.getApplicationSettings().city);
		State.setText(ApplicationPreferences.getApplicationSettings().state);
		Country.setText(ApplicationPreferences.getApplicationSettings().country);
		Company.setText(ApplicationPreferences.getApplicationSettings().company);
		spinner.setSelection(ApplicationPreferences.getApplicationSettings().searchCategory);
	}

	//================================================================================
	// SetUpResultData()	
	//================================================================================
	// Utility method to set up the intended result to the calling activity.
	//================================================================================
	private void SetUpResultData(int resultCode, Intent data)
	{
		
		// When this runs as a child activity, the result is set on the parent instead, since that
		// is the activity its caller gets a result from.
		if( getParent() == null)
		{
			//<= No parent just send the result
			setResult(resultCode,data);		
		}
		else
		{
			//<= Send the result to the parent
			getParent().setResult(resultCode,data);		
		}
	}

	/**
	 * Returns 1 for "nothing to search on" and 0 otherwise; only an exactly empty string counts as
	 * empty, so a field holding " " passes.
	 */
	private int DoDataValidation()
	{
		int nDataNotValidated = 1;

		String strKeyword = Keyword.getText().toString();
		String strCity = City.getText().toString();
		String strCompany = Company.getText().toString();
		
		//<= Do the validation
		if(strKeyword.compareToIgnoreCase("") == 0 &&
		   strCity.compareToIgnoreCase("") == 0 &&
		   strCompany.compareToIgnoreCase("") == 0 )
			nDataNotValidated = 1;
		else
			//<= User inputted Keyword/Username via Text
			nDataNotValidated = 0;
		
		return nDataNotValidated;
	}

}
