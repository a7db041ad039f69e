/*
 * Lets the user choose between satellite and street map views. It preselects a radio button from
 * the shared application settings, and on OK writes the choice back to those settings and finishes
 * with RESULT_OK.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sollavik.sharedpreferences.ApplicationPreferences;

public class MapViewSettingsDialog extends Activity implements View.OnClickListener {
	
	protected static RadioGroup mRadioGroup;
	
	private RadioButton rSatellite;
    private RadioButton rStreet;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.mapsettings);
        
        DisplayMetrics displayMetrics = new DisplayMetrics(); 
        
        
        setTitle(getTitle() + "            ");
        
        rSatellite = (RadioButton) findViewById(R.id.satellite);
        rStreet = (RadioButton) findViewById(R.id.street); 

        // 1 = satellite view, 0 = street view
        if(ApplicationPreferences.getApplicationSettings().mapView == 1)
        {
        	rSatellite.setChecked(true);
        }
        else
        {
        	rStreet.setChecked(true);
        }
        
        Button OKButton = (Button) findViewById(R.id.MapSelected);
        OKButton.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
        
        // With only these two buttons, an unchecked satellite button means street view.
        if(rSatellite.isChecked())
        {
        	ApplicationPreferences.getApplicationSettings().mapView = 1;
        }	
        else
        {
        	ApplicationPreferences.getApplicationSettings().mapView = 0;
        }
        
        // The result intent carries no extras; the caller sees the choice only through the shared
        // settings.
        setResult(RESULT_OK, intent);
        finish();
	}
}
