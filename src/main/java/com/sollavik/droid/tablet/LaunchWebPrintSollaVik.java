/*
 * Shows a web page in a WebView with back, forward, refresh and URL-box controls, and turns the
 * rendered page into a JPEG file for the printer screen. The WebView's picture listener keeps the
 * latest rendered Picture in a synchronized field. Pressing Print resets the result fields and
 * runs CreatePrintData on a background thread, which draws that Picture onto a bitmap, writes it
 * with WriteToFile and records the success flag, file path and message. The worker then posts
 * returnAfterDataCreation to the UI thread, which dismisses the progress dialog and calls
 * LaunchPrinterScreen to show the message and, on success, open PrinterScreen with the path.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.constants.SollaVikConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class LaunchWebPrintSollaVik extends Activity {
	
	private WebView mWebView = null;
	private String sURL=SollaVikConstants.WebPrint_HomePage; 
	private EditText mEditURL = null;
	private WebViewActivityClient m_WebClient = null;
	 /**
	  * Written by the picture listener on the UI thread and read by the print worker thread, which
	  * is why the getter and setter below are synchronized.
	  */
	 private Picture m_picture = null;
	
	// This method will lock on the object instance to determine the 
	// current picture of all the content of this web browser instance
    public synchronized Picture getCurrentPicture()
     {
         return m_picture;
     }
 
     //This method will lock on the object instance and update the value representing
     // the current picture
     public synchronized void SetCurrentPicture(Picture p_Picture)
     {
    	 m_picture = p_Picture;
     }
     
     /**
      * Built at the end of onCreate, so it is null until onCreate has finished. It swallows any
      * exception from CreatePrintData and still posts the UI-thread callback, so the progress
      * dialog is dismissed on every outcome.
      */
     private Runnable CreatePrintDataModule = null;
     private ProgressDialog m_ProgressDialog = null;
      // This is how much memory is being used by the application just after onCreate is called. Used for computing approximates
     // by the CreatePrintData() method to determine how much additional free heap space is available
     long m_approxMemoryOnStartActivity = 0;
     
     /**
      * Result of the last print job: set by the worker thread and read on the UI thread by
      * LaunchPrinterScreen once the worker has finished.
      */
     private boolean m_bPrintDataCreated = false;
     private String m_sPrintDataFileName = "";
     private String m_sPrintErrorMessage = "";
     
     /**
      * Posted from the worker thread, so it cannot run until the click handler that started the
      * worker has returned, and m_ProgressDialog has been assigned by then.
      */
     private Runnable returnAfterDataCreation = new Runnable() {
         public void run() {
        	 m_ProgressDialog.dismiss();                         
        	 LaunchPrinterScreen();
        	 return;
         }
     };
     
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String url = sURL;
    	
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.webprintview);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        // Get the EditText View
        mEditURL = (EditText)findViewById(R.id.editURL);
        
        mWebView = (WebView) findViewById(R.id.webViewPrint);
        
        final Activity activity = this;
        mWebView.setWebChromeClient(new WebChromeClient() {
               public void onProgressChanged(WebView view, int progress) {
               // Activities and WebViews measure progress with different scales.
               // The progress meter will automatically disappear when we reach 100%
               activity.setProgress(progress * 100);
               // When a load completes the history may have changed, so the back and forward
               // buttons are refreshed.
               if(progress == 100)
          	   {
            	   UpdateNavigationButtons();
          	   }
           }
         });
        
        m_WebClient = new WebViewActivityClient(this);
        m_WebClient.setGenerateImage(true);
        mWebView.setWebViewClient(m_WebClient);
        
        // Each new rendering replaces the stored picture, so printing uses whatever the WebView
        // drew last.
        mWebView.setPictureListener(new WebView.PictureListener() {
			  @Override
			  public void onNewPicture(WebView view, Picture picture) {
				  SetCurrentPicture(picture);
			  }
        });
        
        mWebView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setSupportZoom(true);
        
        
      //Needed to soft touch screen to work
		mWebView.requestFocusFromTouch();
		// Returning false lets the WebView still handle every touch; this only gives it focus on
		// press or release.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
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
        
        // Native heap in whole megabytes by integer division, e.g. 25,690,112 bytes / 1,048,576 =
        // 24 (24.5 truncated).
        m_approxMemoryOnStartActivity = Debug.getNativeHeapAllocatedSize() / 1048576L;
        m_bPrintDataCreated = false;
        m_sPrintDataFileName = "";
        m_sPrintErrorMessage = "";
        
        mWebView.loadUrl(url);
        
        SetListenersForButtons();
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Shared by every Print click; each click starts a new Thread with this same Runnable.
        CreatePrintDataModule = new Runnable()
        {
        	public void run()
        	{
        		try
        		{
        			CreatePrintData();
        		}
        		catch(Exception e)
        		{
        			// do nothing here
        		}
        		runOnUiThread(returnAfterDataCreation);
        	}
        };

    }

	/**
	 * Mirrors the WebView history into the enabled state of the back and forward buttons.
	 */
	private void UpdateNavigationButtons()
	{
		ImageButton btBack = (ImageButton)findViewById(R.id.back);
		ImageButton btForward = (ImageButton)findViewById(R.id.forward);
		
		if(mWebView.canGoBack())
		{
			btBack.setEnabled(true);
		}
		else
		{
			btBack.setEnabled(false);
		}
		
		if(mWebView.canGoForward())
		{
			btForward.setEnabled(true);
		}
		else
		{
			btForward.setEnabled(false);
		}
	}
	
	protected void LaunchPrinterScreen()
	{
		// Shows whatever message the worker left: an error text on failure, or "Please wait..." on
		// success.
		Toast.makeText(this, m_sPrintErrorMessage, Toast.LENGTH_SHORT).show();
		
		// open main printer screen - throw some path file name and extra properties
		if(m_bPrintDataCreated == true && m_sPrintDataFileName.compareToIgnoreCase("") != 0)	
		{
			Intent intent = new Intent(this, PrinterScreen.class);
			intent.putExtra("HOME_SCREEN", "YES");
			intent.putExtra("PATH_FILE", m_sPrintDataFileName);
			startActivity(intent);
		}
	}
	private void SetListenersForButtons()
	{
		UpdateNavigationButtons();
		
		// Add listener for Print URL button
		Button btPrintURL = (Button)findViewById(R.id.PrintURL);
		btPrintURL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Button btPrintURL = (Button)findViewById(R.id.PrintURL);
				btPrintURL.setEnabled(false);
				
				String strTemp = mWebView.getUrl();
				if(strTemp != null && strTemp.compareTo("") != 0)
				{
					// Printing waits until the client's isPageDone reports true, so the picture
					// reflects a finished page.
					if(m_WebClient.isPageDone() == false)
					{
						Toast.makeText(LaunchWebPrintSollaVik.this, "Please wait for the page to load", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Cleared before the worker starts so results from an earlier job are not
						// read as this job's.
						m_bPrintDataCreated = false;
				        m_sPrintDataFileName = "";
				        m_sPrintErrorMessage = "";
				        
				        new Thread(null, CreatePrintDataModule, "CreatePrintDataModule").start();
				        // The four-argument show gives an indeterminate dialog that cannot be
				        // cancelled, so it covers the screen until returnAfterDataCreation
				        // dismisses it.
				        m_ProgressDialog = ProgressDialog.show(LaunchWebPrintSollaVik.this, "Please wait...",
				                                "Creating Print Job...", true);
					}
				}
				else
				{
					Toast.makeText(LaunchWebPrintSollaVik.this, "The URL appears to be invalid. Please check!", Toast.LENGTH_SHORT).show();
				}
				// Re-enabled before this handler returns; while the job runs, the dialog blocks
				// further clicks.
				btPrintURL.setEnabled(true);
			}
      });
		
		ImageButton btBack = (ImageButton)findViewById(R.id.back);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				UpdateNavigationButtons();
			}
      });
		
		ImageButton btForward = (ImageButton)findViewById(R.id.forward);
		btForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mWebView.canGoForward())
				{
					mWebView.goForward();
				}
				UpdateNavigationButtons();
			}
      });
		
		ImageButton btRefresh = (ImageButton)findViewById(R.id.refresh);
		btRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebView.reload();
				UpdateNavigationButtons();
			}
      });
		
		//Change the URL with new text
		mEditURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        
	    	String strURL = mEditURL.getText().toString();
	    	
	    	if(strURL.compareToIgnoreCase("") != 0)
	    	{
	    		if(!(strURL.contains("https://") || strURL.contains("http://") || strURL.contains("ftp://")))
	    		{
	    			strURL = "http://" + strURL;
	    		}
	    	
	    		mWebView.loadUrl(strURL);
	    	}
	    	
	    	// Runs even for empty text, which leaves the box empty and refreshes the buttons
	    	// without loading anything.
	    	LoadingURL(strURL);
	    	v.clearFocus();
	        return false;
	    }
		});
	}
	
    /**
     * Runs on the worker thread. It reports through the three result fields instead of throwing,
     * and recycles the bitmap whether or not the write succeeded.
     */
    protected void CreatePrintData()
    {
    	String sFullFilePathName = "";
    	Bitmap bitmap = null;
    	Canvas canvas = null;
    	Picture picture = null;
    	long nMemoryDifference = ((Debug.getNativeHeapAllocatedSize() / 1048576L) - m_approxMemoryOnStartActivity);
    	long nFreeMemory = ((Runtime.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize()) / 1048576L); // indicates value in MBytes approx
    	
		RequestGarbageCollection(false);
    	
    	try
    	{
	    	// If no picture has arrived yet this is null, and the resulting NullPointerException
	    	// ends up in the outer Exception catch as the generic error message.
	    	picture = getCurrentPicture();
	
	    	try
	    	{
	    		// this can throw an OutOfMemoryError at which point the app fails
	    		// catch that exception and report it - do not fail and exit completely
	        	bitmap = Bitmap.createBitmap(picture.getWidth(), 
	        											picture.getHeight(), 
	                                            Bitmap.Config.ARGB_8888);
	    	}
	    	catch(OutOfMemoryError oome)
	    	{
	    		// After one failure the worker waits a second for collection and retries once; a
	    		// second OutOfMemoryError escapes to the outer catch, while success lets the
	    		// message be replaced later by "Please wait...".
	    		m_sPrintErrorMessage = "The application does not appear to have enough active memory to complete this operation.";
	    		RequestGarbageCollection(true);
	    		
	    		// retry
	        	bitmap = Bitmap.createBitmap(picture.getWidth(), 
	        											picture.getHeight(), 
	                                            Bitmap.Config.ARGB_8888);	    			
	    	}
	    	catch(Exception e)
	    	{
	    		throw e;
	    	}
	    	
	    	canvas = new Canvas(bitmap);
	    	picture.draw(canvas);
	
	    	// An empty return means the write failed, which leaves the flag false.
	    	sFullFilePathName = WriteToFile(bitmap);
	    	
	    	if(sFullFilePathName.compareToIgnoreCase("") != 0)	
	    	{
	    		m_bPrintDataCreated = true;
	    	}
    	}
    	catch(OutOfMemoryError oom)
    	{
    		// account for this error now
    		m_sPrintErrorMessage = "The application does not have enough active memory to complete this operation. The content size may be too large.";
    		m_bPrintDataCreated = false;
    	}
    	catch(Exception e)
    	{
    		m_sPrintErrorMessage = "There was an error while trying to create the print job. You may try again";
    		m_bPrintDataCreated = false;
    	}
    	
		// dispose all objects
    	if(bitmap != null)
    	{
    		// Frees the pixel memory at once; the JPEG is already on disk by this point.
    		bitmap.recycle();
    	}
    	bitmap = null;
    	canvas = null;
    	picture = null;
    	
    	// mark the proper message here
    	if(m_bPrintDataCreated == true)
    	{
    		m_sPrintDataFileName = sFullFilePathName;
    		m_sPrintErrorMessage="Please wait...";
    	}
    	else
    	{
    		// Clearing the path on failure keeps LaunchPrinterScreen from opening the printer
    		// screen.
    		m_sPrintDataFileName = "";
    	}

    	// let the garbage collector come back and clean up, no need to wait for it here
		RequestGarbageCollection(false);
    }
    
    /**
     * System.gc is only a request. With bWait true the calling thread, here the worker, also
     * sleeps 1000 ms so more memory can be reclaimed.
     */
    private void RequestGarbageCollection(boolean bWait)
    {
    	System.gc();
    	
    	if(bWait == true)
    	{
    		// wait for garbage collection to complete before returning
    		try
    		{
    			// this is to give time for the computer to reclaim the memory
    			// as much as possible
    			Thread.sleep(1000);
    		} catch (InterruptedException e)
    		{
    			e.printStackTrace();
    		}	
    	}
    	else
    	{
    		// return immediately
    		return;
    	}
    }
    
    /**
     * Puts the URL in the edit box and refreshes the navigation buttons.
     */
    public void LoadingURL(String strURL) {
        mEditURL.setText(strURL);
        UpdateNavigationButtons();
    }  
    
    public String WriteToFile(Bitmap bitmap)
	{
    	String sPrintDirectoryPath = SollaVik.GetApplicationPath();
		String sPrintFileName = "";
		String strFinalDocName = "";
		
		sPrintDirectoryPath += "/" + "SollaVikWeb"; 
		
		sPrintFileName = "WebImage";
		sPrintFileName += ".jpg" ;
		strFinalDocName = "";
		
		try
		{
			URL aURL = new URL(mWebView.getUrl());
			strFinalDocName = aURL.getHost();
		}
		catch(Exception e)
		{
			// keep the default file name
		}

		if(strFinalDocName.compareToIgnoreCase("") != 0)
		{
			strFinalDocName += ".jpg";
			sPrintFileName = strFinalDocName;
		}
		
		try
		{
			File dir = new File(sPrintDirectoryPath);
			if(!dir.exists())
			{
				// mkdir creates only the last folder; if the parent is missing, opening the stream
				// fails and "" is returned.
				dir.mkdir();
			}

			// The stream is closed, also when writing fails.
			try (FileOutputStream fos = new FileOutputStream(sPrintDirectoryPath + "/" + sPrintFileName))
			{
				// JPEG at quality 90 on the 0 to 100 scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG,90,fos);
			}
    
			File imageFile = new File(sPrintDirectoryPath + "/" + sPrintFileName);
			return imageFile.getAbsolutePath();
		}
		catch(Exception ex)
		{
			// Every failure, including a failed open or write, is reported to the caller as an
			// empty path.
			return "";
		}
	}
}
