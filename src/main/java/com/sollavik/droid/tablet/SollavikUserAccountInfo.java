/*
 * An activity that edits one account's email, password and default flag and hands the result back
 * to the activity that started it. LoadDataFields reads the starting values from the intent extras
 * ADD, EMAIL, PASSWORD and ISDEFAULT and puts them into the controls, then SetListeners wires the
 * buttons. OK checks that the email is not empty, copies the control values into the fields and
 * returns RESULT_OK. Cancel returns the fields as they were loaded, with RESULT_CANCELED. Either
 * way the result intent carries EMAIL, PASSWORD, ISDEFAULT, NEW and WASDEFAULT.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Class to provide an editable screen of user account attributes.
 *
 */
public class SollavikUserAccountInfo extends Activity {

	private EditText					usernameEdit = null;						// email address of the account
    private EditText					passwordEdit = null;						// password of the account
    private CheckBox					showPasswordCB = null;
    private CheckBox					setAsPrimaryCB = null;
    
    private boolean						isAdd = false;								// are we doing an add or an edit operation
    private String						email     = "";
    private String						password  = "";
    private boolean						wasDefault = false;							// indicates if this user account was setup to be default prior to launching this dialog
    private boolean						isDefault = false;							// indicates if the properties dialog worked with this user account to be the default
	
    
    /**
     *  Class onCreate event provides the means to setup the screen with all needed
     *  UI controls.
     *  
     *  @param  savedInstanceState   	the instance state data
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);	      
	    setContentView(R.layout.account_info);
	    
		// Makes the window fill its parent in both width and height.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);	    
	    setTitle("Account Information");
	    
	    this.usernameEdit = (EditText) findViewById(R.id.usernameEdit);
	    this.passwordEdit  = (EditText) findViewById(R.id.passwordEdit);
	    this.showPasswordCB = (CheckBox) findViewById(R.id.showPasswordCheck);
	    this.setAsPrimaryCB = (CheckBox) findViewById(R.id.setAsPrimaryCheck);
	    
	    // Adds 10 dp of left padding to each check box, converted to pixels and rounded by adding
	    // 0.5 before truncating. At density 1.5 this gives (int)(15.5) = 15 px, and at density 2.0
	    // it gives (int)(20.5) = 20 px.
	    final float scale = getResources().getDisplayMetrics().density;
	    this.showPasswordCB.setPadding(this.showPasswordCB.getPaddingLeft() + (int)(10.0f * scale + 0.5f), this.showPasswordCB.getPaddingTop(), this.showPasswordCB.getPaddingRight(), this.showPasswordCB.getPaddingBottom());
	    this.setAsPrimaryCB.setPadding(this.setAsPrimaryCB.getPaddingLeft() + (int)(10.0f * scale + 0.5f), this.setAsPrimaryCB.getPaddingTop(), this.setAsPrimaryCB.getPaddingRight(), this.setAsPrimaryCB.getPaddingBottom());
	    
	    // Must run after the findViewById calls above, because it writes the loaded values
	    // straight into those controls.
	    LoadDataFields();
	    SetListeners();
	}
	
	private void SetListeners() {
		
		Button okButton = (Button) findViewById(R.id.UserAccountOK);
	    okButton.setOnClickListener(new View.OnClickListener() {
	    	
	        public void onClick(View view) {
	        
	        	// Only an empty email blocks the OK button, so the password may be left empty.
	        	if (DoDataValidation() == 1) {
	        		Toast.makeText(SollavikUserAccountInfo.this, "Account information cannot be empty", Toast.LENGTH_SHORT).show();		        	
	        	} else {
	        		// The control values must be copied into the fields before SetUpResultData
	        		// runs, since it builds the result from the fields and not from the controls.
	        		GetDataValuesForDispatch();
				    SetUpResultData(RESULT_OK);
				    finish();
	        	}
	        }
	    });
	    
	    Button cancelButton = (Button) findViewById(R.id.UserAccountCancel);
	    cancelButton.setOnClickListener(new View.OnClickListener() {
	    	
	        public void onClick(View view) {	        
	        	// On cancel, isDefault keeps its initial false, because only
	        	// GetDataValuesForDispatch sets it. Email and password go back as they were
	        	// loaded.
	        	SetUpResultData(RESULT_CANCELED);
				finish();	
	        }
	    });
	    
	    this.showPasswordCB.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {

				if (SollavikUserAccountInfo.this.showPasswordCB.isChecked()) {
					// A null transformation shows the password as plain text. A new
					// PasswordTransformationMethod masks it again.
					SollavikUserAccountInfo.this.passwordEdit.setTransformationMethod(null);
				} else {					
					SollavikUserAccountInfo.this.passwordEdit.setTransformationMethod(new PasswordTransformationMethod());					
				}				
			}			    	
	    });
	}
	
	/**
	 *  Acquire the values from the UI for dispatching back to calling activity class as a result of 
	 *  how we handled the attribute edit dialog response.
	 *    	
	 */
	protected void GetDataValuesForDispatch() {

		this.isDefault = false;
		
		this.email = this.usernameEdit.getText().toString();
		this.password = this.passwordEdit.getText().toString();
		this.isDefault = this.setAsPrimaryCB.isChecked();		
	}
	
	/**
	 *  Launch the user accounts screen.
	 *    	
	 */
	protected void LaunchUserAccountsDialog() {
		
		Intent userAccountsIntent = new Intent(this, SollaVikUserAccounts.class);		
		startActivity(userAccountsIntent);		
	}
		
	
	/**
	 *  Initialize the screen with the account values passed in with the calling intent.
	 *  
	 */
	private void LoadDataFields() {
		
		try {
			
	    	// get the intent call passed in referencing this selected list item
			Intent callingIntent = getIntent();
	    	Bundle b = callingIntent.getExtras();	    	

	    	// These are the defaults when there are no extras or a key is missing: add mode, not
	    	// the default account, and empty email and password.
	    	this.isAdd    = true;	        	    	
	        this.wasDefault = false;
	        this.email     = "";
	        this.password  = "";
	        
	        if (b != null) {
	        	
				if (b.containsKey("ADD")) {
					this.isAdd = b.getBoolean("ADD");
				}	        	
	        	
				if (b.containsKey("EMAIL")) {
					this.email = b.getString("EMAIL");
				}
				
	        	if (b.containsKey("PASSWORD")) {
					this.password = b.getString("PASSWORD");
				}
	        	
	        	if (b.containsKey("ISDEFAULT")) {
					this.wasDefault = b.getBoolean("ISDEFAULT");
				}
	        }
		} catch (Exception e) {
			// On any failure the screen falls back to add mode with empty values. wasDefault keeps
			// whatever was set before the failure.
			this.isAdd = true;
			this.email     = "";
			this.password  = "";
		}

		this.usernameEdit.setText(this.email);
		this.passwordEdit.setText(password);
		this.setAsPrimaryCB.setChecked(this.wasDefault);
		this.showPasswordCB.setChecked(false);
	}
	
	/**
	 *  Loads the resulting dialog data into the standard Intent object so it can be passed back
	 *  to the calling class in order to perform the needed CRUD operations on the collection object.
	 *  
	 *  @param  iResultSetting an integer setting of the status of the UI dialog at close (RESULT_OK or RESULT_CANCELED)
	 *    	
	 */
	private  void SetUpResultData(int iResultSetting) {
        
        Intent resultIntent = new Intent();

        resultIntent.putExtra("EMAIL", this.email);
        resultIntent.putExtra("PASSWORD", this.password);        
        resultIntent.putExtra("ISDEFAULT", this.isDefault);
        // NEW tells the caller whether this was an add or an edit. WASDEFAULT together with
        // ISDEFAULT lets the caller see whether the default flag changed.
        resultIntent.putExtra("NEW", this.isAdd);
        resultIntent.putExtra("WASDEFAULT", this.wasDefault);
        
        // When this activity is embedded in a parent activity, the result is set on the parent
        // instead.
        if (getParent() == null) {
	        setResult(iResultSetting, resultIntent);
	    } else {
	        getParent().setResult(iResultSetting, resultIntent);
	    }      
	}
	
	private int DoDataValidation() {
	    
		int result = 0;
	    
	    // compareToIgnoreCase returns 0 here only for an empty string, so a value of a single
	    // space counts as valid.
	    if (this.usernameEdit.getText().toString().compareToIgnoreCase("") == 0) {
	    	result = 1; // invalid.
	    }

	    return result;
	}
}
