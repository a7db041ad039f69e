/*
 * An activity that shows a web page full-screen in a WebView and reports loading progress in the
 * window's progress bar. onCreate first reads the start URL and a completion flag from the intent
 * extras. When the flag is set, the WebViewActivityClient it installs holds this activity and
 * calls FinishedLoadingWebPage after each page loads. That method ends the activity with RESULT_OK
 * once the URL carries the approval marker. After loading starts, sURL is reset to the default, so
 * the next creation starts from the default unless the extras override it.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebContentView extends Activity {


	private WebView mWebView;
	private String sURL = "https://www.webprint.example/";
	private boolean bURLOnCompleteCheck = false; // true finishes the activity once a loaded URL carries an "approveUse=TRUE" key-value pair
	
	public void setPrinterURL(String printerURL) {
		this.sURL = printerURL;
	}
	
	public void setIsCompleteCheckRequired(boolean bDoCompleteCheck) {
		this.bURLOnCompleteCheck = bDoCompleteCheck;
	}
	
	public void ResetPrinterURL() {
		this.sURL = "https://www.webprint.example/";
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run first, because it sets both sURL and bURLOnCompleteCheck, which the next lines
        // read.
        GetURLAddress();
        
        String startURL = this.sURL;
        final Activity activity = this;
        // Window features must be requested before setContentView is called further down, or
        // Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
      

        mWebView = new WebView(this);
        
        if (this.bURLOnCompleteCheck) {
        	mWebView.setWebViewClient(new WebViewActivityClient(this));
        } else {
        	mWebView.setWebViewClient(new WebViewActivityClient());
        }
        
        mWebView.setWebChromeClient(new WebChromeClient() {
            // WebView reports progress from 0 to 100, while the activity's bar runs from 0 to
            // 10000, so 50 percent becomes 5000.
            public void onProgressChanged(WebView view, int progress) {
                // Activities and WebViews measure progress with different scales.
                // The progress meter will automatically disappear when we reach 100%
                activity.setProgress(progress * 100);
            }
        });
        mWebView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.requestFocusFromTouch();
       
        // Gives the WebView focus on touch down and touch up. Returning false lets the WebView
        // still handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });
               
        mWebView.loadUrl(startURL);
        setContentView(mWebView);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        // startURL already holds the address that was loaded, so resetting the field here does not
        // affect the current page.
        ResetPrinterURL();
    }
	
	
	private void GetURLAddress() {
		
		try {
		
			// get the intent call passed in referencing this selected list item
			Intent printerCallingIntent = this.getIntent();
	    	Bundle b = printerCallingIntent.getExtras();
	    	
	    	if (b != null) {
	    			    			    		
	    		if (b.containsKey("LAUNCH_WEB_ADDRESS")) {	
	    			setPrinterURL(b.getString("LAUNCH_WEB_ADDRESS"));
	    		}
	    		
	    		// A missing IS_ONCOMPLETE_REPORT key means no completion check. With no extras at
	    		// all, the flag keeps its field value of false.
	    		boolean bIsOnComplete = false;	    				
	    		if (b.containsKey("IS_ONCOMPLETE_REPORT")) {
	    			bIsOnComplete = b.getBoolean("IS_ONCOMPLETE_REPORT");
	    		}
	    		setIsCompleteCheckRequired(bIsOnComplete);
	    	}
		} catch (Exception ex) {	
			// do nothing
		}
	}
	
	
	public void FinishedLoadingWebPage(String url) {
		
		try {
			
			// An empty URL is skipped, and nothing happens unless the completion check was
			// requested.
			if (this.bURLOnCompleteCheck == true && url.length() > 0) {
				
				// The upper-case test also catches other casings. For example,
				// "...?ApproveUse=true" matches through it.
				if (url.contains("approveUse=TRUE") || url.toUpperCase().contains("APPROVEUSE=TRUE")) {
					setResult(RESULT_OK);
					finish();
				}
			} 
			
		} catch (Exception e) {	
			int k = 0;
			k++;			
		}
	}
}
