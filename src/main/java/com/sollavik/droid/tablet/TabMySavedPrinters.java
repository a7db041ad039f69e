/*
 * Shows the saved printers from the local database in a list filtered by four category tabs, with
 * a details pane, a map pin and actions for the selected row: print the document named in the
 * launching intent, refresh the printer from the server, add it as a contact, or delete it. Slow
 * work runs on worker threads: loading (getPrintersFromLocalDB), updating
 * (UpdatePrinterFromServer) and uploading (UploadDocument). Each one posts a matching Runnable
 * back to the UI thread, and that Runnable dismisses the shared progress dialog. m_printers holds
 * the full list, while the adapter holds only the filtered subset that the current tab shows.
 * During an upload, the polling thread and onActivityResult coordinate through the synchronized
 * aaaStatus flag.
 */
package com.sollavik.droid.tablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.sollavik.communication.API_SollaVik_Request;
import com.sollavik.communication.DirSearchPrinterList;
import com.sollavik.communication.DocumentTransaction;
import com.sollavik.communication.Printer;
import com.sollavik.constants.SollaVikConstants;
import com.sollavik.database.DBCommitTracking;
import com.sollavik.database.DBMetaDataInfo;
import com.sollavik.database.DBPrinterInfo;
import com.sollavik.database.DBSollaVikAdapter;
import com.sollavik.sharedpreferences.ApplicationPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Extends MapActivity so that the layout can host a MapView; for the same reason isRouteDisplayed
 * must be overridden at the end of the class.
 */
public class TabMySavedPrinters extends MapActivity
{
  ///////////////////////////////////////////////////////////////////////////
  // Private class for the list of printers
  ///////////////////////////////////////////////////////////////////////////
  private class ListAdapter extends ArrayAdapter<DBPrinterInfo> 
  {
    /**
     * This is the same list object that was handed to the ArrayAdapter constructor, so the
     * adapter's clear and add calls change it directly. Positions therefore index the filtered
     * subset, not m_printers.
     */
    private ArrayList<DBPrinterInfo> items;
    /**
     * A value of -1 means no row is selected. Any other value is an index into items, and it is
     * not reset when items is cleared or refilled.
     */
    private int selectedPos = -1;
    
       /**
        * The list is stored both in the superclass and in items, so getView and getItem read the
        * same rows.
        */
       public ListAdapter(Context context, int textViewResourceId, ArrayList<DBPrinterInfo> printers)
       {
               super(context, textViewResourceId, printers);
               this.items = printers;
       }
       
       /**
        * Reuses a recycled row when the list offers one and inflates row_printer only when
        * convertView is null. It then colours the row by whether it is the selected position and
        * fills in the organisation's display name and location.
        */
       @Override
       public View getView(int position, View convertView, ViewGroup parent)
       {
               View v = convertView;
               if (v == null)
               { 
                   LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   v = inflater.inflate(R.layout.row_printer, null); 
               }
               
               DBPrinterInfo printer = items.get(position);
               
               if (printer != null) 
               {
                       TextView topText = (TextView) v.findViewById(R.id.toptext);
                       TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
                       TextView unitsText = (TextView) v.findViewById(R.id.toptextUnits);
                       ImageView icon = (ImageView) v.findViewById(R.id.icon);
                       
                       // Both branches set every colour because a recycled row still carries the
                       // colours from the position it last showed. Without the else branch, an old
                       // highlight would reappear on unrelated rows.
                       if (selectedPos == position)
                       {
                         topText.setBackgroundColor(Color.rgb(255, 140, 0));
                         bottomText.setBackgroundColor(Color.rgb(255, 140, 0));
                         unitsText.setBackgroundColor(Color.rgb(255, 140, 0));
                         icon.setBackgroundColor(Color.rgb(255, 140, 0));
                         topText.setTextColor(Color.BLACK);
                         bottomText.setTextColor(Color.BLACK);
                         unitsText.setTextColor(Color.BLACK);
                       }
                       else
                       {
                         topText.setBackgroundColor(Color.TRANSPARENT);
                         bottomText.setBackgroundColor(Color.TRANSPARENT);
                         unitsText.setBackgroundColor(Color.TRANSPARENT);
                         icon.setBackgroundColor(Color.TRANSPARENT);
                         topText.setTextColor(Color.WHITE);
                         bottomText.setTextColor(Color.WHITE);
                         unitsText.setTextColor(Color.WHITE);
                       }
                       
                       topText.setText(printer.getOrganization().getOrgDisplayName());
                     
                       bottomText.setText(printer.getOrganization().getLocationDesc());
                       // The units column is always blanked, because this list shows no distance
                       // for saved printers.
                       unitsText.setText("");
               }
               
               return v;
       }
       
       /**
        * notifyDataSetChanged forces every visible row through getView again, so the old highlight
        * is cleared and the new one is drawn.
        */
       public void setSelectedPosition(int pos) 
       {
         selectedPos = pos;
         notifyDataSetChanged();
       }
       
       public int getSelectedPosition() 
       {
         return selectedPos;
       }
       
  }
  ///////////////////////////////////////////////////////////////////////////
  
  //Database object
  private DBSollaVikAdapter mDbHelper;
  /**
   * A single dialog is shared by the load, update and upload flows. Whichever flow starts last
   * overwrites this field, and that flow's result Runnable dismisses it.
   */
  private ProgressDialog m_ProgressDialog = null; 
  /**
   * Holds every saved printer read from the database, before any category filtering.
   * getPrintersFromLocalDB and UpdateRequest replace it with a fresh list before each reload.
   */
  private ArrayList<DBPrinterInfo> m_printers = null;
  private ListAdapter m_adapter;
  private TabHost m_Category_Tab = null;
  /**
   * Set to true when the activity was started without extras or with HIDE_PRINT set. It selects
   * the layout and hides the print controls.
   */
  private boolean mbhidePrintButton = false;
  /**
   * Written on the worker threads and read by the UI-thread result Runnables, to carry the text
   * shown in the final toast.
   */
  private String m_UploadMessage = "";
  /**
   * These three Runnables are built in onCreate and handed to new Threads by
   * LoadPrinterListFromDB, StartPrinterUpdate and StartPrint.
   */
  private Runnable UploadDocumentToServer;
  private Runnable LoadPrinterListThread;
  private Runnable DoUpdateThread;  
  /**
   * A fresh transaction is created for each print. It parses the upload and status responses and
   * holds the job reference, release code and auth details between polls.
   */
  private DocumentTransaction m_dT = null;
  private String m_UploadFilePath = "";
  private String m_UploadFileName = "";
  /**
   * Set to true only when a status poll reports a return code of 0. returnDocRes and
   * UploadDocument use it to decide whether to record the job and close the screen.
   */
  boolean mbUploadSucceeded = false;
  private MyLocationOverlay myLocationOverlay = null;
  private Drawable drawFlag = null;
  private MapView myMapView;
  /**
   * onPause captures the map centre, the zoom level and whether the map was visible, and onResume
   * restores them when no reload is needed.
   */
  private GeoPoint my_LastGeoPoint = null;
  private int my_LastZoomLevel = 0;
  private boolean WasMapBeingShown = false;
  private LinearLayout LayoutDetailsView = null;
  /**
   * The printer the Update button is working on. UpdateRequest replaces it with the server's copy,
   * or sets it to null when the server does not return exactly one printer.
   */
  private DBPrinterInfo m_CurrPrinterData = null;
  /**
   * The job reference and release code come back from the server after upload, and they are stored
   * with the job history entry.
   */
  private String mstr_DocRef = "";
  private String mstr_ReleaseCode = "";
  /**
   * Each m_Show flag is 0 when the field is hidden, 1 when it is optional and 2 when it is
   * required, as derived from the printer's job-input settings in GatherInformationAndPrint.
   */
  private int m_ShowReleaseCode = 0;
  private int m_ShowEmail = 0;
  private int m_ShowNetworkLogin = 0;
  private int m_ShowClientUID = 0;
  private int m_ShowMetadata = 0;
  private int m_ShowComputerName = 0;
  /**
   * These hold the values the user confirmed in the job-information dialog, and they are passed
   * unchanged to the upload request.
   */
  private String mstr_Email = "";
  private String mstr_NL = "";
  private String mstr_ClientUID = "";
  private String mstr_MetaData = "";
  private String mstr_CompName = "";
  /**
   * Set by UpdateRequest to report whether the server returned a single printer and the database
   * row was rewritten. returnPrinterRes reads it to choose between the error toast and a refresh.
   */
  private boolean mbUpdateCommunication = false;
  /**
   * Maintained by onResume and onPause. returnDocRes checks it before opening the job history, so
   * an upload that finishes in the background only closes the screen.
   */
  boolean mbIsInForeground = false;
  /**
   * True when the printer expects the user to supply a release code rather than having one created
   * automatically. It is passed to the upload request.
   */
  private boolean m_askDocID = false;
  /**
   * The authorization result: 0 while waiting, 1 when the web view reported success and -1
   * otherwise. It is only accessed through the synchronized getter and setter, because the polling
   * thread and the UI thread share it.
   */
  private int aaaStatus = 0;

  /**
   * Turns off location and compass updates on the overlay. Any exception is swallowed, so callers
   * can call it repeatedly or before the map has been set up.
   */
  public void StopMapUpdate()
  {
    try
    {
      if(myLocationOverlay != null)
      {
        myLocationOverlay.disableMyLocation();
        myLocationOverlay.disableCompass();
      }
    }
    catch(Exception err){}
  }
  
  /**
   * The counterpart of StopMapUpdate. It is called on resume and whenever the map becomes visible,
   * and it is a no-op until onCreate has created the overlay.
   */
  public void StartMapUpdate()
  {
    try
    {
      if(myLocationOverlay != null)
      {
        myLocationOverlay.enableMyLocation();
        myLocationOverlay.enableCompass();
      }
    }
    catch(Exception err){}
  }  
  
  /**
   * Runs on the UI thread after UpdatePrinterFromServer. On failure it dismisses the dialog and
   * shows either the server's error or a generic message. The message is empty when the API call
   * succeeded but the database update failed or the server did not return exactly one printer,
   * because UpdateRequest clears it at the start.
   */
  private Runnable returnPrinterRes = new Runnable() 
  {
    @Override
    public void run()
    {
      if (mbUpdateCommunication == false)
      {
        m_ProgressDialog.dismiss();
        
        if (m_UploadMessage.compareTo("") == 0)
        {
          Toast.makeText(TabMySavedPrinters.this, "Unable to update the selected printer", Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(TabMySavedPrinters.this, m_UploadMessage, Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        // After an update the list is rebuilt from the reloaded m_printers, and the map is
        // cleared. The current index is kept (or clamped to the last row) so the refreshed printer
        // stays selected.
        FilterPrintersBasedOnCategory(true, true);
        SetEmptyListViewContent();
        m_ProgressDialog.dismiss();
        Toast.makeText(TabMySavedPrinters.this, "Updated successfully", Toast.LENGTH_SHORT).show();
      }
    }
  };
  
  /**
   * Runs on the UI thread after a load or delete. It rebuilds the filtered list with no selection,
   * which also hides the details pane and the map.
   */
  private Runnable returnRes = new Runnable() 
  {
    @Override
    public void run()
    {
      FilterPrintersBasedOnCategory(true, false);
      SetEmptyListViewContent();
      m_ProgressDialog.dismiss();
    }
  };
  
  /**
   * Runs on the UI thread after an upload. It always shows the result message. On success it
   * either opens the job history and closes this screen (when in the foreground) or simply closes
   * the screen (when in the background).
   */
  private Runnable returnDocRes = new Runnable() 
  {
    @Override
    public void run()
    {
      m_ProgressDialog.dismiss();
      Toast.makeText(TabMySavedPrinters.this, m_UploadMessage, Toast.LENGTH_LONG).show();

      if (isFinishing() == false)
      {
        if (mbUploadSucceeded == true)
        {
          if (mbIsInForeground == true && isFinishing() == false) 
          {
            Intent pBox = new Intent(TabMySavedPrinters.this, JobHistoryView.class);
            startActivity(pBox);  
            FinishActivity();
          }
          else if ((mbUploadSucceeded == true) && (mbIsInForeground == false) && isFinishing() == false)
          {
            FinishActivity();
          }
        }
      }
    }
  };
 
  /**
   * If another screen, or a delete here, set the shared dirty flag, the flag is cleared and the
   * list is reloaded. Otherwise the map position saved in onPause is restored. Location updates
   * are restarted in both cases.
   */
  @Override
  public void onResume() 
  {
    super.onResume();

    mbIsInForeground = true;

    if(DBCommitTracking.getDBCommitTracker().IsDBFlaggedDirty() == true)
    {
      // The flag is reset before the reload starts, so one change triggers exactly one reload even
      // if the activity resumes again while loading.
      DBCommitTracking.getDBCommitTracker().ResetDBDirtyFlag();
      LoadPrinterListFromDB("Retrieving printer information...");
    }
    else
    {
      try 
      {
        // WasMapBeingShown only becomes true in onPause, so the initial point set in onCreate is
        // never applied here on the first resume.
        if (WasMapBeingShown == true)
        {
          myMapView.getController().setCenter(my_LastGeoPoint);
          myMapView.getController().setZoom(my_LastZoomLevel);
        }
      } 
      catch(Exception err){}
    }
    
    StartMapUpdate();
  }
  
  /**
   * Captures the map state for onResume before stopping location updates. The catch covers the
   * case where the map view is not yet available.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    
    mbIsInForeground = false;
    
    try
    {
      if (myMapView.getVisibility() == View.INVISIBLE)
      {
        WasMapBeingShown = false;
      }
      else
      {
        WasMapBeingShown = true;
      }
      my_LastGeoPoint = myMapView.getMapCenter();
      my_LastZoomLevel = myMapView.getZoomLevel();
    }
    catch(Exception err){}
    
    StopMapUpdate();
  }
  
  /**
   * Stops location updates, dismisses any open progress dialog, deletes the document file at
   * m_UploadFilePath and closes the database helper. Failures are ignored so that teardown always
   * completes.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
   
    StopMapUpdate();
    
    try
    {
      if(m_ProgressDialog != null)
      {
        m_ProgressDialog.dismiss();
      }
    }
    catch(Exception err){}
    
    try
    {
      //Delete the document
      File file = new File(m_UploadFilePath);
      file.delete();
      
      mDbHelper.close();
    }
    catch(Exception err){}
}
  
  /**
   * The order of steps matters. The intent must be parsed before setContentView, because it
   * decides which layout is used. The list and adapter must exist before the listeners use them.
   * The database must be open, and the three Runnables built, before LoadPrinterListFromDB starts
   * its thread; otherwise the thread would run a null Runnable.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    ParseIncomingIntentInformation();
    
    if (mbhidePrintButton == false)
      setContentView(R.layout.main_saved);
    else
      setContentView(R.layout.main_saved_no_print);
    
    SetupCategoryTab();
    
    m_printers = new ArrayList<DBPrinterInfo>();

    ListView lv = (ListView)findViewById(R.id.MapSaveList);
    TextView noItems = (TextView) findViewById(R.id.emptySave);
    lv.setEmptyView(noItems);
    
    m_adapter = new ListAdapter(this, R.layout.row_printer, m_printers);
    lv.setAdapter(m_adapter);
    
    lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    {
      public void onItemClick(AdapterView parent, View view, int position, long id)
      {
        // Tapping the row that is already selected does nothing, which avoids rebuilding the
        // details pane and adding another map overlay.
        if (m_adapter.getSelectedPosition() != position)
        {
          m_adapter.setSelectedPosition(position);
          UpdateRightHandSideViewForSelectedPrinter();
        }
      }
    });
    
    mDbHelper = new DBSollaVikAdapter(this);
    mDbHelper.open();

    myMapView = (MapView) findViewById(R.id.myGMapSave);
    // Overlays start empty. The location overlay is added only once it gets its first fix, through
    // the callback below.
    myMapView.getOverlays().clear();
    myLocationOverlay = new MyLocationOverlay(this, myMapView);
    
    myLocationOverlay.runOnFirstFix(new Runnable()
    {
      public void run()
      {
        try
        {
          myMapView.getOverlays().add(myLocationOverlay);
        }
        catch(Exception err)
        {
          //Do Nothing
        }
      }
    });
    
    // These are initial values for the saved map state. They matter only after onPause overwrites
    // them and sets WasMapBeingShown.
    my_LastGeoPoint = new GeoPoint(-1, -1);
    my_LastZoomLevel = 15;
    WasMapBeingShown  = false;
    
    SetListenersForButtons();
    AdjustWidgetsOnRightSideLayoutView();
    
    LayoutDetailsView = (LinearLayout) findViewById(R.id.DetailsSaveView);
    // The details pane starts hidden and is shown by UpdateRightHandSideViewForSelectedPrinter
    // once a row is selected.
    LayoutDetailsView.setVisibility(View.INVISIBLE);
    
    SetMapViewVisibility(false);
    
    mbUploadSucceeded = false;
    mbUpdateCommunication = false;
    UploadDocumentToServer = new Runnable()
    {
      public void run()
      {
        UploadDocument();
      }
    };

    LoadPrinterListThread = new Runnable()
    {
      public void run()
      {
        getPrintersFromLocalDB();
      }
    };
    
    DoUpdateThread = new Runnable()
    {
      public void run()
      {
        UpdatePrinterFromServer();
      }
    };
    
    // The dirty flag is cleared because a full load follows immediately. If it were left set, the
    // first onResume would load the list a second time.
    DBCommitTracking.getDBCommitTracker().ResetDBDirtyFlag();
    LoadPrinterListFromDB("Retrieving printer information...");
  }

  /**
   * Builds four tabs that all share one content view. Their order fixes the indices that
   * FilterPrintersBasedOnCategory and SetEmptyListViewContent test: 0 All, 1 Home, 2 Public, 3
   * Organization.
   */
  private void SetupCategoryTab()
  {
    m_Category_Tab = (TabHost)findViewById(R.id.tabHostSave);
    m_Category_Tab.setup();

    m_Category_Tab.addTab(m_Category_Tab.newTabSpec("All").setIndicator("All").setContent(R.id.content));
    m_Category_Tab.addTab(m_Category_Tab.newTabSpec("Home").setIndicator("Home").setContent(R.id.content));
    m_Category_Tab.addTab(m_Category_Tab.newTabSpec("Public").setIndicator("Public").setContent(R.id.content));
    m_Category_Tab.addTab(m_Category_Tab.newTabSpec("Organization").setIndicator("Organization").setContent(R.id.content));
    m_Category_Tab.setCurrentTabByTag("All");
    
    int[] screenWidth = new int[1];
    int[] screenHeight = new int[1];
    GetDimensions(screenWidth, screenHeight);
    
    // Each tab is sized to a tenth of the screen width and a twelfth of the height. On a 1280 by
    // 800 display, for example, that gives 128 by 66 pixels (integer division).
    m_Category_Tab.getTabWidget().getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/10, screenHeight[0]/12));
    m_Category_Tab.getTabWidget().getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/10, screenHeight[0]/12));
    m_Category_Tab.getTabWidget().getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/10, screenHeight[0]/12));
    m_Category_Tab.getTabWidget().getChildAt(3).setLayoutParams(new LinearLayout.LayoutParams(screenWidth[0]/10, screenHeight[0]/12));
    
    // A tab change only refilters. It does not clear the map and it drops the selection, so the
    // details pane and the map are hidden until the user picks a row.
    m_Category_Tab.setOnTabChangedListener(new TabHost.OnTabChangeListener()
    {
      @Override
      public void onTabChanged(String tabId) 
      {
        FilterPrintersBasedOnCategory(false, false);
        SetEmptyListViewContent();
      }
    });
  }
  
  /**
   * Sets the empty-list text for the current tab. The Home and Organization tabs show a
   * promotional hint when the matching preference flag is on, and every other case shows the
   * standard no-items string.
   */
  protected void SetEmptyListViewContent()
  {
    int tabId = m_Category_Tab.getCurrentTab();
    
    TextView txt = (TextView)findViewById(R.id.emptySave);
    // The web-URL auto-link mask makes the address in the hint text tappable.
    txt.setAutoLinkMask(Linkify.WEB_URLS); 
    
    if (tabId == 1 && ApplicationPreferences.getApplicationSettings().messageHomeHint == true)
    {
      txt.setText("To find out more about the Acme Home solution and making your existing home printer \"Cloud-Aware\", please visit\nhttp://www.acme.example/go/home");
    }
    else if (tabId == 3 && ApplicationPreferences.getApplicationSettings().messageOrgHint == true)
    {
      txt.setText("To find out how the Acme Business solution can impact your business today, please visit\nhttp://www.acme.example/go/business");
    }
    else
    {
      txt.setText(getString(R.string.main_no_items));
    }
  }
  
  /**
   * Rebuilds the adapter from m_printers for the current tab, chooses the selection, optionally
   * resets the map overlays, and refreshes the details pane. If m_printers is null or empty, the
   * adapter stays empty.
   */
  protected void FilterPrintersBasedOnCategory(boolean clearMap, boolean retainSelection)
  {
    int tabId = m_Category_Tab.getCurrentTab();
    int nSelectedPos = 0;
    
    m_adapter.clear();
    
    if (m_printers != null && m_printers.size() > 0)
    {
      // Site classes are matched case-insensitively. Home takes personal; Public takes public or
      // HOTEL; Organization takes corporate, business, campus or enterprise. Any other site class
      // appears only under All.
      if (tabId == 1)
      {
        for(int i=0; i<m_printers.size(); i++)
        {
          if (m_printers.get(i).getSiteClass().compareToIgnoreCase("personal") == 0)
          {
            m_adapter.add(m_printers.get(i));
          }
        }
      }
      else if (tabId == 2)
      {
        for(int i=0; i<m_printers.size(); i++)
        {
          if (m_printers.get(i).getSiteClass().compareToIgnoreCase("public") == 0 || m_printers.get(i).getSiteClass().compareToIgnoreCase("HOTEL") == 0)
          {
            m_adapter.add(m_printers.get(i));
          }
        }        
      }
      else if (tabId == 3)
      {
        for(int i=0; i<m_printers.size(); i++)
        {
          String temp = m_printers.get(i).getSiteClass();
          if (temp.compareToIgnoreCase("corporate") == 0 || temp.compareToIgnoreCase("business") == 0 || temp.compareToIgnoreCase("campus") == 0 || temp.compareToIgnoreCase("enterprise") == 0)
          {
            m_adapter.add(m_printers.get(i));
          }
        }        
      }
      else 
      {
        for(int i=0; i<m_printers.size(); i++)
        {
          m_adapter.add(m_printers.get(i));
        }        
      }
    }
    
    // When retaining, an index of -1 becomes 0, an index still in range is kept, and anything else
    // is clamped to the last row. For example, a previous index of 5 with 3 rows left becomes 2.
    // This works because clear and add did not touch selectedPos.
    if (retainSelection == false)
    {
      nSelectedPos = -1;
    }
    else
    {
      int prevSelection = m_adapter.getSelectedPosition();
      
      if (prevSelection == -1)
      {
        nSelectedPos = 0;
      }
      else if (prevSelection < m_adapter.getCount())
      {
        nSelectedPos = prevSelection;
      }
      else
      {
        nSelectedPos = m_adapter.getCount() - 1;
      }
    }
    
    m_adapter.setSelectedPosition(nSelectedPos);
    
    // PutSollaVikMap adds a new pin overlay each time it runs. Clearing here removes the old pins,
    // and the location overlay is added straight back so the user's position stays on the map.
    if (clearMap)
    {
      myMapView.getOverlays().clear();
      myMapView.getOverlays().add(myLocationOverlay);
    }
    
    UpdateRightHandSideViewForSelectedPrinter();
  }
  
  /**
   * Copies a server Printer into the database form so that updatePrinter can rewrite the stored
   * row. The printer id string is parsed as a long; if it is not numeric, the exception ends
   * UpdateRequest as a failure.
   */
  private DBPrinterInfo GetSelectedPrinterData(Printer printer)
  {
    DBPrinterInfo printerData = new DBPrinterInfo();
    
    printerData.setPrinterID(Long.parseLong(printer.getPrinterId()));
    
    // The url and address alias both take the printer's address alias, and category and
    // printerClass both take its printer class.
    printerData.setUrl(printer.getAddressAlias());      
    printerData.setCoverpage(Integer.toString(printer.getCoverPage()));
    printerData.setColor(Integer.toString(printer.getColorCapable()));
    printerData.setCategory(printer.getPrinterClass());
    printerData.setPrinterClass(printer.getPrinterClass());
    printerData.setSiteClass(printer.getSiteClass());
    printerData.setPayForPrint(Integer.toString(printer.getPayForPrint()));
    printerData.setMaxpages(Integer.toString(printer.getPageLimit()));
    printerData.setDuplex(Integer.toString(printer.getDuplex()));
    printerData.setModel(printer.getModel());
    printerData.setAddressAlias(printer.getAddressAlias());
    printerData.setNumericAlias(printer.getNumericAlias());
    
    // Email aliases are sorted by type: "name" goes to emailName and "num" goes to emailNum. If a
    // type appears more than once, the last entry wins.
    for(int i=0; i<printer.getEmailAliasList().size(); i++)
    {
      if (printer.getEmailAliasList().get(i).getType().compareTo("name") == 0)
      {
        printerData.setEmailName(printer.getEmailAliasList().get(i).getAddress());
      }
      if (printer.getEmailAliasList().get(i).getType().compareTo("num") == 0)
      {
        printerData.setEmailNum(printer.getEmailAliasList().get(i).getAddress());
      }
    }
    
    printerData.setAddress(printer.getAddressRel());        
    printerData.setOrganization(printer.getOrganization());
    printerData.setJobInput(printer.getJobInputs());
    printerData.setServiceURL(printer.getServiceURL());
    
    return printerData;
  }
  
  /**
   * Runs on the update worker thread. Exceptions are swallowed so that returnPrinterRes is always
   * posted and the progress dialog is always dismissed.
   */
  protected void UpdatePrinterFromServer()
  {
    try
    {
      UpdateRequest();
    }
    catch(Exception e)
    {
    }
    runOnUiThread(returnPrinterRes);  
  }
  
  /**
   * Asks the server for the current record of m_CurrPrinterData, using the override search URL if
   * one is set and otherwise the "DEFAULT" marker. The one-element arrays act as out parameters
   * for the success flag and the error text.
   */
  public void UpdateRequest()
  {
    try
    {
      boolean []apiResult = new boolean[1];
      String []errorMessage = new String[1];
      
      m_UploadMessage = "";
      String sURL;
      DirSearchPrinterList pList = null;
      
      if(ApplicationPreferences.getApplicationSettings().IsSearchURLOverride())
      {
        sURL = ApplicationPreferences.getApplicationSettings().getSearchURL();
      }
      else
      {
        sURL = "DEFAULT";
      }
      
      pList = API_SollaVik_Request.UpdatePrinterInfo( String.valueOf(m_CurrPrinterData.getPrinterID()), 
                                                       ApplicationPreferences.getApplicationSettings().getUsername(),
                                                       ApplicationPreferences.getApplicationSettings().getPassword(), sURL, 
                                                       apiResult, errorMessage);
      
      // On an API failure, the server's error text becomes the toast that returnPrinterRes shows.
      if (apiResult[0] == false)
      {
        mbUpdateCommunication = false;
        m_UploadMessage = errorMessage[0];
      }
      else
      {
        m_CurrPrinterData = null;
        
        // Success requires exactly one printer in the reply. The stored row is then rewritten, and
        // m_printers is reloaded from the database, so the list reflects the change when
        // returnPrinterRes refilters.
        if (pList.GetPrinterList().size() == 1)
        {
          m_CurrPrinterData = GetSelectedPrinterData(pList.GetPrinterList().get(0));
          
          if (mDbHelper.updatePrinter(m_CurrPrinterData) == false)
            mbUpdateCommunication = false;
          else
          {
            m_printers = new ArrayList<DBPrinterInfo>();
            GetPrintersFromDB();
            mbUpdateCommunication = true;
          }
        }
        else
        {
          mbUpdateCommunication = false;
        }
      }
    }
    catch(Exception err)
    {
      mbUpdateCommunication = false;
    }
  }
  
  /**
   * Hides the print button and document label when there is nothing to print. Otherwise it shows
   * the document name that ParseIncomingIntentInformation worked out.
   */
  private void AdjustWidgetsOnRightSideLayoutView()
  {
    Button bPrint = (Button)findViewById(R.id.SavePrintB);
    TextView tDoc = (TextView)findViewById(R.id.docNameSaveT);
    
    if (mbhidePrintButton == true)
    {
      bPrint.setVisibility(View.INVISIBLE);
      tDoc.setVisibility(View.INVISIBLE);
    }  
    else
    {
      bPrint.setVisibility(View.VISIBLE);
      tDoc.setVisibility(View.VISIBLE);
      
      tDoc.setTextColor(Color.BLACK);
      tDoc.setText("Document : " + m_UploadFileName);
    }
  }
  
  /**
   * Reads the launching intent. With no extras, printing is hidden and the paths are blank.
   * INPUT_FILE_LOCATION sets the upload path, and HIDE_PRINT, when present, decides whether
   * printing is hidden.
   */
  private void ParseIncomingIntentInformation()
  {
    Intent input = this.getIntent();
    Bundle bundle = input.getExtras();
    
    mbhidePrintButton = false;
    
    if(bundle == null)
    {
      mbhidePrintButton = true;
      m_UploadFilePath = "";
      m_UploadFileName = "";
    }
    else 
    {
      if (bundle.containsKey("INPUT_FILE_LOCATION") == true)
      {
        m_UploadFilePath = bundle.getString("INPUT_FILE_LOCATION");
        
        //Get the actual file name only
        try
        {
          File fp = new File(m_UploadFilePath);
          // An existing file is shown by its name only. Any other string, such as a web address,
          // is shown in full, and the upload later sends it with the non-file flag.
          if (fp.isFile())
          {
            m_UploadFileName = fp.getName();
          }
          else
          {
            m_UploadFileName = m_UploadFilePath;
          }
        }
        catch(Exception err)
        {
          m_UploadFileName = m_UploadFilePath;
        } 
      }
      
      if(bundle.containsKey("HIDE_PRINT"))
      {
        mbhidePrintButton = bundle.getBoolean("HIDE_PRINT");
      }
    }
  }  
  
  /**
   * Fills the details pane, the Add and Update buttons and the map from the selected row. With no
   * selection, it hides the pane and the map and disables both buttons.
   */
  private void UpdateRightHandSideViewForSelectedPrinter()
  {
    Button btAddButton = (Button)findViewById(R.id.AddToContacts);
    Button btUpdate = (Button)findViewById(R.id.Update);
    
    if (m_adapter.getSelectedPosition() >= 0)
    {
      DBPrinterInfo printerData = m_adapter.getItem(m_adapter.getSelectedPosition());
      TextView tPrinter = (TextView)findViewById(R.id.detailsSaveT);
      // The multi-line input flag lets the three-line address block wrap.
      tPrinter.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      tPrinter.setText(printerData.getOrganization().getLocationDesc() + "\n" + printerData.getAddress().getAddrLine1() + ", " + printerData.getAddress().getAddrLine2() + "\n" 
          + printerData.getAddress().getCity() + ", " +  printerData.getAddress().getState() + ", " + printerData.getAddress().getPostal() + ", " + printerData.getAddress().getCountry());
      tPrinter.setTextColor(Color.BLACK);
      
      TextView tHeader = (TextView)findViewById(R.id.detailsHeaderSaveT);
      tHeader.setText(printerData.getOrganization().getOrgDisplayName());
      tHeader.setTextColor(Color.BLACK);
      
      LayoutDetailsView.setVisibility(View.VISIBLE);
      btAddButton.setEnabled(true);
      btUpdate.setEnabled(true);
      
      try
      {
        double latitude = 0.0;
        double longitude = 0.0;
        // The geolocation is stored as "latitude,longitude". For example, "47.6,-122.3" splits at
        // index 4 into 47.6 and -122.3. If there is no comma, or either half fails to parse, the
        // map is hidden.
        int findPos = printerData.getAddress().getGeoLocation().indexOf(",");

        if (findPos != -1)
        {
          String temp = printerData.getAddress().getGeoLocation();
          String latString = printerData.getAddress().getGeoLocation().substring(0, findPos);
          String longString = printerData.getAddress().getGeoLocation().substring(findPos+1);
          latitude = Double.parseDouble(latString);
          longitude = Double.parseDouble(longString);

          // The server's two sentinel coordinate pairs are mapped to the app's own invalid pair,
          // which the map-pin method then treats as a reason to hide the map.
          if ((latitude == SollaVikConstants.MapLatitudeServerInvalid1 && longitude == SollaVikConstants.MapLongitudeServerInvalid1)
              || (latitude == SollaVikConstants.MapLatitudeServerInvalid2 && longitude == SollaVikConstants.MapLongitudeServerInvalid2))
          {
            latitude = SollaVikConstants.MapLatitudeInvalid;
            longitude = SollaVikConstants.MapLongitudeInvalid;
          }
          
          PutSollaVikMap(latitude, longitude, printerData.getOrganization().getOrgDisplayName());
        }
        else
        {
          SetMapViewVisibility(false);
        }
      }
      catch(Exception err)
      {
        SetMapViewVisibility(false);
      }
    }
    else
    {
      SetMapViewVisibility(false);
      LayoutDetailsView.setVisibility(View.INVISIBLE);
      btAddButton.setEnabled(false);
      btUpdate.setEnabled(false);
    }
  }
  
  /**
   * Clears both lists, starts the load thread and then shows the dialog. The thread's returnRes
   * can only run after this UI-thread call returns, so m_ProgressDialog is always assigned before
   * it is dismissed.
   */
  private void LoadPrinterListFromDB(String statusMessage)
  {
    //Initialize the current printer list
    m_adapter.items.clear();
    m_printers.clear();
    
    // Retrieve the list of printers
    Thread thread = new Thread(null, LoadPrinterListThread, "RetrievingSavedPrinters");
    thread.start();
    m_ProgressDialog = ProgressDialog.show(TabMySavedPrinters.this, "Please wait...", statusMessage, true);
  }
  
  public boolean onCreateOptionsMenu(Menu menu) 
  {
    super.onCreateOptionsMenu(menu);
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.layout.menu_save, menu);
    return true;   
  }
  
  /**
   * Returns false when Delete is chosen with nothing selected, and for any item this screen does
   * not handle; every other action returns true.
   */
  public boolean onOptionsItemSelected(MenuItem item) 
  {
    Intent intent;
    boolean bStatus = true;
    
    switch (item.getItemId()) 
    {
    case R.id.DeleteSave:
      int nSelection = m_adapter.getSelectedPosition();
      DBPrinterInfo printerData = new DBPrinterInfo();
      
      if(nSelection >= 0)
      {
        printerData = m_adapter.getItem(nSelection);
        //Stop the map update
        StopMapUpdate();
        DeletePrinter(printerData);
      }
      else
      {
        Toast.makeText(TabMySavedPrinters.this, "Please select a printer to delete", Toast.LENGTH_SHORT).show();
        bStatus = false;
      }
      break;
    case R.id.SettingsSave:
      intent = new Intent(this, SollaVikNewAppSettings.class);
      intent.putExtra("HIDE_USER_ACCOUNTS", true);
      // The settings result is handled in onActivityResult, which saves the preferences only when
      // the result is RESULT_OK.
      startActivityForResult(intent, SollaVikConstants.SETTINGS_REQUEST_CODE);
      break;
    case R.id.PrintBoxSave:
      Intent printBoxIntent = new Intent(this, JobHistoryView.class);
      startActivity(printBoxIntent);
      break; 
    case R.id.HelpSave:
      Intent helpIntent = new Intent(this, WebContentView.class);
      helpIntent.putExtra("LAUNCH_WEB_ADDRESS", "http://www.acme.example/go/app-support?app=android_tablet");
      startActivity(helpIntent);
      break;
    case R.id.MapSave:
      Intent mapSettingsIntent = new Intent(this, MapViewSettingsDialog.class);
      startActivityForResult(mapSettingsIntent, SollaVikConstants.MAP_SETTINGS_ACTIVITY);
      break;
    default:
      bStatus = false;
      break;
    }
    return bStatus;
  }
  
  
  /**
   * Map settings reapply the map type, and app settings persist the preferences. The authorization
   * web view sets aaaStatus to 1 or -1, which releases the wait loop inside
   * UploadDocumentToSelectedPrinter.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    switch(requestCode)
    {
    case SollaVikConstants.MAP_SETTINGS_ACTIVITY:
      if (resultCode == RESULT_OK)
      {
        SetMapViewType();
      }
      return;
    case SollaVikConstants.SETTINGS_REQUEST_CODE:
      if (resultCode == RESULT_OK)
      {
        SetApplicationPreferences();
      }
      return;
    case SollaVikConstants.AAA_WEB_RESULT:
      if (resultCode == RESULT_OK)
      {
        setAAAStatus(1);
      }
      else
      {
        setAAAStatus(-1);
      }
    }
  }
  
  /**
   * Reads every saved printer row into a DBPrinterInfo, column by column, and appends each one to
   * m_printers. Callers must replace or clear m_printers first. A null cursor adds nothing.
   */
  public void GetPrintersFromDB()
  {
    // MY PRINTER TABLE PROCEDURE
    Cursor printerCursor = mDbHelper.fetchAllSavedPrinters();
    startManagingCursor(printerCursor);
    
    DBPrinterInfo printerTemp; 
    if (printerCursor != null)
    {
      for(int i=0; i<printerCursor.getCount();i++)
      {
        printerTemp = new DBPrinterInfo();
        printerCursor.moveToPosition(i);
        
        printerTemp.setPrinterID(printerCursor.getLong(printerCursor.getColumnIndex("printer_id")));
        
        printerTemp.setUrl(printerCursor.getString(printerCursor.getColumnIndex("url")));      
        printerTemp.setCoverpage(printerCursor.getString(printerCursor.getColumnIndex("coverpage")));
        printerTemp.setColor(printerCursor.getString(printerCursor.getColumnIndex("color")));
        printerTemp.setCategory(printerCursor.getString(printerCursor.getColumnIndex("category")));
        printerTemp.setPrinterClass(printerCursor.getString(printerCursor.getColumnIndex("printerClass")));
        printerTemp.setSiteClass(printerCursor.getString(printerCursor.getColumnIndex("siteClass")));;
        printerTemp.setPayForPrint(printerCursor.getString(printerCursor.getColumnIndex("payForPrint")));
        printerTemp.setMaxpages(printerCursor.getString(printerCursor.getColumnIndex("Maxpages")));
        printerTemp.setDuplex(printerCursor.getString(printerCursor.getColumnIndex("duplex")));
        printerTemp.setModel(printerCursor.getString(printerCursor.getColumnIndex("model")));
        printerTemp.setAddressAlias(printerCursor.getString(printerCursor.getColumnIndex("addressAlias")));
        printerTemp.setNumericAlias(printerCursor.getString(printerCursor.getColumnIndex("numericAlias")));
        printerTemp.setEmailName(printerCursor.getString(printerCursor.getColumnIndex("emailName")));
        printerTemp.setEmailNum(printerCursor.getString(printerCursor.getColumnIndex("emailNum")));
        
        printerTemp.getAddress().setAddrLine1((printerCursor.getString(printerCursor.getColumnIndex("addrLine1"))));
        printerTemp.getAddress().setAddrLine2((printerCursor.getString(printerCursor.getColumnIndex("addrLine2"))));        
        printerTemp.getAddress().setCity((printerCursor.getString(printerCursor.getColumnIndex("city"))));
        printerTemp.getAddress().setState((printerCursor.getString(printerCursor.getColumnIndex("province"))));
        printerTemp.getAddress().setCountry((printerCursor.getString(printerCursor.getColumnIndex("country"))));
        printerTemp.getAddress().setPostal((printerCursor.getString(printerCursor.getColumnIndex("postal"))));
        printerTemp.getAddress().setGeoLocation((printerCursor.getString(printerCursor.getColumnIndex("geoLocation"))));
        
        printerTemp.getOrganization().setOrgName((printerCursor.getString(printerCursor.getColumnIndex("OrgName"))));
        printerTemp.getOrganization().setOrgDept((printerCursor.getString(printerCursor.getColumnIndex("OrgDept"))));
        printerTemp.getOrganization().setLocationDesc((printerCursor.getString(printerCursor.getColumnIndex("locationDesc"))));
        printerTemp.getOrganization().setOrgBrand((printerCursor.getString(printerCursor.getColumnIndex("OrgBrand"))));
        printerTemp.getOrganization().setOrgDisplayName((printerCursor.getString(printerCursor.getColumnIndex("OrgDisplayName"))));
        
        //Release Code
        printerTemp.getJobInput().setUseReleaseCode(printerCursor.getString(printerCursor.getColumnIndex("rcUse")));
        printerTemp.getJobInput().setLabelCode(printerCursor.getString(printerCursor.getColumnIndex("rcLabel")));
        // The auto-create flag is stored as an integer, and only 1 counts as true.
        printerTemp.getJobInput().setAutoCreate((printerCursor.getInt(printerCursor.getColumnIndex("rcAutoCreate")) == 1? true:false));
        printerTemp.getJobInput().setMinLength(printerCursor.getInt(printerCursor.getColumnIndex("rcMinLength")));
        printerTemp.getJobInput().setMaxLength(printerCursor.getInt(printerCursor.getColumnIndex("rcMaxLength")));
        
        //Email Address
        printerTemp.getJobInput().setUseEmailAddress(printerCursor.getString(printerCursor.getColumnIndex("emailUse")));
        printerTemp.getJobInput().setLabelEmailAddress(printerCursor.getString(printerCursor.getColumnIndex("emailLabel")));
        printerTemp.getJobInput().setSecureEmailAddress(printerCursor.getString(printerCursor.getColumnIndex("emailSecure")));
        printerTemp.getJobInput().setDefaultEmailAddress(printerCursor.getString(printerCursor.getColumnIndex("emailDefault")));
        
        //Network Login
        printerTemp.getJobInput().setUseNetworkLogin(printerCursor.getString(printerCursor.getColumnIndex("nlUse")));
        printerTemp.getJobInput().setLabelNetworkLogin(printerCursor.getString(printerCursor.getColumnIndex("nlLabel")));
        printerTemp.getJobInput().setSecureNetworkLogin(printerCursor.getString(printerCursor.getColumnIndex("nlSecure")));
        printerTemp.getJobInput().setDefaultNetworkLogin(printerCursor.getString(printerCursor.getColumnIndex("nlDefault")));
        
        //Metadata Info
        printerTemp.getJobInput().setUseMetadataInfo(printerCursor.getString(printerCursor.getColumnIndex("mdUse")));
        printerTemp.getJobInput().setLabelMetadataInfo(printerCursor.getString(printerCursor.getColumnIndex("mdLabel")));
        printerTemp.getJobInput().setSecureMetadataInfo(printerCursor.getString(printerCursor.getColumnIndex("mdSecure")));
        printerTemp.getJobInput().setDefaultMetadataInfo(printerCursor.getString(printerCursor.getColumnIndex("mdDefault")));
        
        //Client UID
        printerTemp.getJobInput().setUseClientUID(printerCursor.getString(printerCursor.getColumnIndex("clientUse")));
        printerTemp.getJobInput().setLabelClientUID(printerCursor.getString(printerCursor.getColumnIndex("clientLabel")));
        printerTemp.getJobInput().setSecureClientUID(printerCursor.getString(printerCursor.getColumnIndex("clientSecure")));
        printerTemp.getJobInput().setDefaultClientUID(printerCursor.getString(printerCursor.getColumnIndex("clientDefault")));        
        
        //Computer Name
        printerTemp.getJobInput().setUseComputerName(printerCursor.getString(printerCursor.getColumnIndex("cnameUse")));
        printerTemp.getJobInput().setLabelComputerName(printerCursor.getString(printerCursor.getColumnIndex("cnameLabel")));
        printerTemp.getJobInput().setSecureComputerName(printerCursor.getString(printerCursor.getColumnIndex("cnameSecure")));
        printerTemp.getJobInput().setDefaultComputerName(printerCursor.getString(printerCursor.getColumnIndex("cnameDefault")));
        
        //Service URL (If this printer supports printing)
        printerTemp.setServiceURL(printerCursor.getString(printerCursor.getColumnIndex("placeHolder1")));
                
        //Add to the array
        m_printers.add(printerTemp);
      }
      // The rows are copied, so this load's cursor is released now rather than at destroy.
      stopManagingCursor(printerCursor);
      printerCursor.close();
    }
  }
  
  /**
   * Runs on the load worker thread. The list is replaced before reading, and exceptions are
   * swallowed, so returnRes always runs and the dialog always closes.
   */
  private void getPrintersFromLocalDB()
  {
    try
    {
      m_printers = new ArrayList<DBPrinterInfo>();
      GetPrintersFromDB();
    }
    catch(Exception e)
    {
    }
    runOnUiThread(returnRes);
  }
  
  /**
   * Deletes the row and reloads. The dirty flag is then raised for other screens; this activity's
   * own next onResume also sees it and reloads once more.
   */
  private void DeletePrinter(DBPrinterInfo printerData)
  {
    mDbHelper.deletePrinter(printerData.getPrinterID());
    LoadPrinterListFromDB("Deleting the printer...");
    DBCommitTracking.getDBCommitTracker().SetDBDirtyFlag();
  }
  
  /**
   * The result flag is reset before the thread starts, so a stale success from an earlier update
   * cannot make returnPrinterRes report success.
   */
  private void StartPrinterUpdate()
  {
    mbUpdateCommunication = false;
    Thread thread = new Thread(null, DoUpdateThread, "UpdatingSavedPrinters");
    thread.start();
    m_ProgressDialog = ProgressDialog.show(TabMySavedPrinters.this, "Please wait...", "Updating the printer information...", true);
  }

  /**
   * Looks for any contact data row whose email value equals the printer's email name. It returns
   * that row's _ID, or -1 when there is no match. The Add button uses -1 to mean "not yet a
   * contact".
   */
  private int GetContactID(DBPrinterInfo printerData)
  {
    ContentResolver cr = getContentResolver();
    String selection = ContactsContract.CommonDataKinds.Email.DATA+"=?";
    String[] args = new String[] { String.valueOf(printerData.getEmailName()) };
    Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, null, selection, args, null);    
    
    int dataID = -1;
    
    if(c.getCount() > 0)
    {
      c.moveToFirst();
      int dataIdIdx = c.getColumnIndex(ContactsContract.Data._ID);
      
      dataID = c.getInt(dataIdIdx);
    }  
    
    //Clean up
    c.close();
    
    return dataID;
  }
  
  /**
   * Wires the detail-pane buttons. Add and Update act on the adapter's current selection, and
   * Update hands that printer to the worker thread through m_CurrPrinterData.
   */
  private void SetListenersForButtons()
  {
    // Listen to the "ADD TO CONTACTS" button
    Button btAddButton = (Button)findViewById(R.id.AddToContacts);
    btAddButton.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        int nSelection = m_adapter.getSelectedPosition();
        DBPrinterInfo printerData = new DBPrinterInfo();
        
        if (nSelection >= 0)
        {
          printerData = m_adapter.getItem(nSelection);
          
          // A contact is only created when no contact email already matches this printer's email
          // name, which prevents duplicates across repeated taps.
          if (GetContactID(printerData) == -1)
          {
            if (AddToContacts(printerData) == true)
            {
              Toast.makeText(TabMySavedPrinters.this, "The printer has been added to your contacts", Toast.LENGTH_SHORT).show();
            }
            else
            {
              Toast.makeText(TabMySavedPrinters.this, "Sorry! The printer could not be added to your contacts", Toast.LENGTH_SHORT).show();
            }
          }
          else
          {
            Toast.makeText(TabMySavedPrinters.this, "It appears that the printer has been added to your contacts already. Please check!", Toast.LENGTH_SHORT).show();
          }
        }
      }
    });


    // Listen to the "Update" button
    Button btUpdate = (Button)findViewById(R.id.Update);
    btUpdate.setOnClickListener(new View.OnClickListener() 
    {
      @Override
      public void onClick(View v) 
      {
        int nSelection = m_adapter.getSelectedPosition();
        if (nSelection >= 0)
        {
          m_CurrPrinterData = m_adapter.getItem(nSelection);
          StartPrinterUpdate();
        }
        else
        {
          Toast.makeText(TabMySavedPrinters.this, "Please select a printer to update", Toast.LENGTH_SHORT).show();
        }
       }
    });
    
    // Listen to the "Print" button
    Button bPrint = (Button)findViewById(R.id.SavePrintB);
    bPrint.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        GatherInformationAndPrint();
      }
    });
    
    Button bDetails = (Button)findViewById(R.id.SaveDetailsB);
    bDetails.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        int nSelection = m_adapter.getSelectedPosition();
        if (nSelection >= 0)
        {
          DBPrinterInfo printerData = m_adapter.getItem(nSelection);
          // The details page address is the constant base followed by the printer's url.
          LaunchPrinterDetailsWebPage(SollaVikConstants.WebView_PrinterDetailsPage + printerData.getUrl());
        }
      }
    });
  }
    
  /**
   * Runs on the upload worker thread and reads the selection at that moment. On success it writes
   * a job history row. Any exception replaces the message with a generic upload error, and
   * returnDocRes is always posted.
   */
  private void UploadDocument()
  {
    //Get the printer information for the selected printer
    try
    {
      DBPrinterInfo printerData = m_adapter.getItem(m_adapter.getSelectedPosition());
      UploadDocumentToSelectedPrinter(printerData.getPrinterID(), printerData.getServiceURL());
      
      if (mbUploadSucceeded == true)
      {
        UpdateDatabaseJobValues(printerData.getOrganization().getOrgDisplayName());
      }
    }
    catch(Exception err)
    {
      m_UploadMessage = "There was an error in uploading the document";
    }
    
    //Message to the main thread
    runOnUiThread(returnDocRes);
  }
  
  /**
   * Works out which job fields the selected printer wants. If none are wanted, it prints directly;
   * otherwise it shows a dialog to collect them and prints only after validation passes. All
   * fields and flags are reset first, so values from an earlier print cannot leak into this one.
   */
  protected void GatherInformationAndPrint()
  {
    int nSelection = m_adapter.getSelectedPosition();
    
    if (nSelection >= 0)
    {
      //Init
      m_ShowReleaseCode = 0;
      m_ShowEmail = 0;
      m_ShowNetworkLogin = 0;
      m_ShowClientUID = 0;
      m_ShowMetadata = 0;
      m_ShowComputerName = 0;
      mstr_ReleaseCode = "";
      mstr_Email = "";
      mstr_NL = "";
      mstr_ClientUID = "";
      mstr_MetaData = "";
      mstr_CompName = "";
      
      DBPrinterInfo printerData = m_adapter.getItem(nSelection);
      
      // No release code is asked for when the server creates one automatically, or when release
      // codes are disabled.
      if (printerData.getJobInput().isAutoCreate() == true || printerData.getJobInput().getUseReleaseCode().compareToIgnoreCase("disabled") == 0)
      {
        m_askDocID = false;
      }
      else
      {
        m_askDocID = true;;
      }
      
      // Only "required" (2) and "optional" (1) show the field. Any other value leaves
      // m_ShowReleaseCode at 0, even though m_askDocID is true.
      if (m_askDocID == true)
      {
        if (printerData.getJobInput().getUseReleaseCode().compareToIgnoreCase("required") == 0)
        {
          m_ShowReleaseCode = 2;
        }
        else if (printerData.getJobInput().getUseReleaseCode().compareToIgnoreCase("optional") == 0)
        {
          m_ShowReleaseCode = 1;
        }
      }
      
      if (printerData.getJobInput().getUseEmailAddress().compareToIgnoreCase("required") == 0)
      {
        m_ShowEmail = 2;
      }
      else if (printerData.getJobInput().getUseEmailAddress().compareToIgnoreCase("optional") == 0)
      {
        m_ShowEmail = 1;
      }

      if (printerData.getJobInput().getUseNetworkLogin().compareToIgnoreCase("required") == 0)
      {
        m_ShowNetworkLogin = 2;
      }
      else if (printerData.getJobInput().getUseNetworkLogin().compareToIgnoreCase("optional") == 0)
      {
        m_ShowNetworkLogin = 1;
      }
      
      if (printerData.getJobInput().getUseClientUID().compareToIgnoreCase("required") == 0)
      {
        m_ShowClientUID = 2;
      }
      else if (printerData.getJobInput().getUseClientUID().compareToIgnoreCase("optional") == 0)
      {
        m_ShowClientUID = 1;
      }
      
      if (printerData.getJobInput().getUseMetadataInfo().compareToIgnoreCase("required") == 0)
      {
        m_ShowMetadata = 2;
      }
      else if (printerData.getJobInput().getUseMetadataInfo().compareToIgnoreCase("optional") == 0)
      {
        m_ShowMetadata = 1;
      }
      
      if (printerData.getJobInput().getUseComputerName().compareToIgnoreCase("required") == 0)
      {
        m_ShowComputerName = 2;
      }
      else if (printerData.getJobInput().getUseComputerName().compareToIgnoreCase("optional") == 0)
      {
        m_ShowComputerName = 1;
      }
      
      if (m_ShowReleaseCode > 0 || m_ShowEmail > 0 || m_ShowNetworkLogin > 0 || m_ShowClientUID > 0 || m_ShowMetadata > 0 || m_ShowComputerName > 0)
      {
        try
        {
          LinearLayout layout_root;
          
          AlertDialog.Builder alert = new AlertDialog.Builder(this);
          // The dialog is created without builder buttons. The layout's own OK button dismisses
          // it, and only after validation passes.
          final AlertDialog alertDialog = alert.create();

          LayoutInflater factory = LayoutInflater.from(this);
          View view = factory.inflate(R.layout.release_code, (ViewGroup)findViewById(R.id.layout_root_settings));
            
          layout_root = (LinearLayout) view.findViewById(R.id.layout_root_settings);
          final TextView lblDocID = (TextView) view.findViewById(R.id.rcode);
          final EditText editDocID = (EditText) view.findViewById(R.id.rcodeE);
          final TextView lblEmail = (TextView) view.findViewById(R.id.email);
          final EditText editEmail = (EditText) view.findViewById(R.id.emailE);
          final TextView lblNL = (TextView) view.findViewById(R.id.nlogin);
          final EditText editNL = (EditText) view.findViewById(R.id.nloginE);
          final TextView lblClient = (TextView) view.findViewById(R.id.clientUID);
          final EditText editClient = (EditText) view.findViewById(R.id.clientUIDE);
          final TextView lblMeta = (TextView) view.findViewById(R.id.session);
          final EditText editMeta = (EditText) view.findViewById(R.id.sessionE);
          final TextView lblCN = (TextView) view.findViewById(R.id.cname);
          final EditText editCN = (EditText) view.findViewById(R.id.cnameE);
          Button btnOK = (Button) view.findViewById(R.id.releasecode_print);
          
          // When a field has no printer default, the email, network login and client UID fields
          // are prefilled with the account username. A secure metadata field falls back to the
          // account password.
          String userEmail = ApplicationPreferences.getApplicationSettings().getUsername();
          String password = ApplicationPreferences.getApplicationSettings().getPassword();
          
          //Customize the dialog depending upon the settings
          if (m_ShowReleaseCode > 0)
          {
            if (m_ShowReleaseCode == 2)
            {
              // " (*)" is appended to the label of every required field.
              lblDocID.setText(printerData.getJobInput().getLabelCode() + " (*)");
            }
            else
            {
              lblDocID.setText(printerData.getJobInput().getLabelCode());
            }
            editDocID.setText("");
          }
          else
          {
            ((ViewGroup) lblDocID.getParent()).removeView((lblDocID));
            ((ViewGroup) editDocID.getParent()).removeView((editDocID));
          }
          
          if (m_ShowEmail > 0)
          {
            if (m_ShowEmail == 2)
            {
              lblEmail.setText(printerData.getJobInput().getLabelEmailAddress() + " (*)");
            }
            else
            {
              lblEmail.setText(printerData.getJobInput().getLabelEmailAddress());
            }
            
            String strTemp = printerData.getJobInput().getDefaultEmailAddress();
            if (strTemp.length() > 0)
              editEmail.setText(strTemp);
            else
              editEmail.setText(userEmail);
          }
          else
          {
            ((ViewGroup) lblEmail.getParent()).removeView((lblEmail));
            ((ViewGroup) editEmail.getParent()).removeView((editEmail));
          }
          
          if (m_ShowNetworkLogin > 0)
          {
            if (m_ShowNetworkLogin == 2)
            {
              lblNL.setText(printerData.getJobInput().getLabelNetworkLogin() + " (*)");
            }
            else
            {
              lblNL.setText(printerData.getJobInput().getLabelNetworkLogin());
            }

            String strTemp = printerData.getJobInput().getDefaultNetworkLogin();
            if (strTemp.length() > 0)
              editNL.setText(strTemp);
            else
              editNL.setText(userEmail);
          }
          else
          {
            ((ViewGroup) lblNL.getParent()).removeView((lblNL));
            ((ViewGroup) editNL.getParent()).removeView((editNL));
          }

          if (m_ShowClientUID > 0)
          {
            if (m_ShowClientUID == 2)
            {
              lblClient.setText(printerData.getJobInput().getLabelClientUID() + " (*)");
            }
            else
            {
              lblClient.setText(printerData.getJobInput().getLabelClientUID());              
            }
            
            String strTemp = printerData.getJobInput().getDefaultClientUID();
            
            if (strTemp.length() > 0)
              editClient.setText(strTemp);
            else
              editClient.setText(userEmail);
          }
          else
          {
            ((ViewGroup) lblClient.getParent()).removeView((lblClient));
            ((ViewGroup) editClient.getParent()).removeView((editClient));
          }

          if (m_ShowMetadata > 0)
          {
            if (m_ShowMetadata == 2)
            {
              lblMeta.setText(printerData.getJobInput().getLabelMetadataInfo() + " (*)");
            }
            else
            {
              lblMeta.setText(printerData.getJobInput().getLabelMetadataInfo());
            }
            
            editMeta.setText(printerData.getJobInput().getDefaultMetadataInfo());
            
            boolean isPassword;
            // A secure flag of "1" masks the metadata field like a password. Otherwise the masking
            // is removed.
            if (printerData.getJobInput().getSecureMetadataInfo().compareToIgnoreCase("1") == 0)
            {
              isPassword = true;
            }
            else
            {
              isPassword = false;
            }
            
            if (isPassword == true)
            {
              editMeta.setTransformationMethod(new PasswordTransformationMethod());
              
              String strTemp = printerData.getJobInput().getDefaultMetadataInfo();
              
              if (strTemp.length() > 0)
                editMeta.setText(strTemp);
              else
                editMeta.setText(password);
            }
            else
            {
              editMeta.setTransformationMethod(null);
            }
          }
          else
          {
            ((ViewGroup) lblMeta.getParent()).removeView((lblMeta));
            ((ViewGroup) editMeta.getParent()).removeView((editMeta));
          }

          if (m_ShowComputerName > 0)
          {
            if (m_ShowComputerName == 2)
            {
              lblCN.setText(printerData.getJobInput().getLabelComputerName() + " (*)");
            }
            else
            {
              lblCN.setText(printerData.getJobInput().getLabelComputerName());
            }
            
            editCN.setText(printerData.getJobInput().getDefaultComputerName());
          }
          else
          {
            ((ViewGroup) lblCN.getParent()).removeView((lblCN));
            ((ViewGroup) editCN.getParent()).removeView((editCN));
          }
          
          // Validates all visible fields and stores their values in the mstr_ fields. The release
          // code must contain no "-", "+" or "." and must have a length between the minimum and
          // maximum inclusive. With a minimum of 4 and a maximum of 8, for example, "12345"
          // passes, while "12-45" and "123" fail. Because this check runs even when the code is
          // optional, an empty optional code fails whenever the minimum is above 0.
          btnOK.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v)
            {
              boolean bVerified = true;
              
              if (m_ShowReleaseCode > 0)
              {
                String value = editDocID.getText().toString();
                if (value.contains("-") || value.contains("+") || value.contains(".") || value.length() < printerData.getJobInput().getMinLength() || value.length() > printerData.getJobInput().getMaxLength())
                  bVerified = false;
                else
                  mstr_ReleaseCode = value;
              }
              
              if (m_ShowEmail > 0)
              {
                String value = editEmail.getText().toString();
                // The other fields fail only when they are empty and marked required. An empty
                // optional value leaves the field at the blank value set in
                // GatherInformationAndPrint.
                if (value.length() > 0)
                  mstr_Email = value;
                else if (m_ShowEmail == 2)
                  bVerified = false;
              }
              
              if (m_ShowNetworkLogin > 0)
              {
                String value = editNL.getText().toString();
                if (value.length() > 0)
                  mstr_NL = value;
                else if (m_ShowNetworkLogin == 2)
                  bVerified = false;
              }
              
              if (m_ShowClientUID > 0)
              {
                String value = editClient.getText().toString();
                if (value.length() > 0)
                  mstr_ClientUID = value;
                else if (m_ShowClientUID == 2)
                  bVerified = false;
              }

              if (m_ShowComputerName > 0)
              {
                String value = editCN.getText().toString();
                if (value.length() > 0)
                  mstr_CompName = value;
                else if (m_ShowComputerName == 2)
                  bVerified = false;
              }
              
              if (m_ShowMetadata > 0)
              {
                String value = editMeta.getText().toString();
                if (value.length() > 0)
                  mstr_MetaData = value;
                else if (m_ShowMetadata == 2)
                  bVerified = false;
              }
              
              if (bVerified == true)
              {
                alertDialog.dismiss();
                StartPrint();
              }
              else
              {
                // If validation fails, the dialog stays open so the user can correct the values.
                // Values that already passed stay stored and are overwritten on the next attempt.
                Toast.makeText(TabMySavedPrinters.this, "Please check the entered values.", Toast.LENGTH_LONG).show();
              }
            }
          });       
          
          alertDialog.setTitle("Please enter");
          alertDialog.setView(view);
          alertDialog.show();
        }
        catch (Exception err)
        {
          // Any failure while building the dialog cancels the print; no upload is started.
          Toast.makeText(TabMySavedPrinters.this, "The job information could not be asked for. The document was not printed.", Toast.LENGTH_LONG).show();
        }
      }
      else
      {
          StartPrint();
      }
    }
  }
  
  /**
   * Stops location updates, creates a fresh transaction for this job, starts the upload thread and
   * then shows the dialog. returnDocRes is queued behind this call, so it dismisses the dialog
   * created here.
   */
  protected void StartPrint()
  {
    //Stop the map update
    StopMapUpdate();
    
    m_dT = new DocumentTransaction();
    Thread thread = new Thread(null, UploadDocumentToServer, "UploadSave");
    thread.start();
    m_ProgressDialog = ProgressDialog.show(this, "Please wait...", "Uploading " + m_UploadFileName, true);    
  }
  
  /**
   * Stores a job history row with the document name, printer name, server reference, release code
   * and the current time formatted as month-day hour:minute.
   */
  private void UpdateDatabaseJobValues(String printerName)
  {
    DBMetaDataInfo jd = new DBMetaDataInfo();
    boolean updated = false;
    
    jd.setDocument(m_UploadFileName);
    jd.setPrinterName(printerName);
    jd.setReferenceID(mstr_DocRef);
    jd.setReleaseCode(mstr_ReleaseCode);
    
    //Update the timestamp to the current time
    String currentTimeString = new SimpleDateFormat("MM-dd HH:mm").format(new Date());   
    jd.setTime(currentTimeString);
    
    //Save the job information to the database
    if (mDbHelper != null)
    {
      if (mDbHelper.AddJobData(jd) != -1)
      {
        updated = true;
      }
    }

    // If the long-lived helper is null or its insert returns -1, the row is written once more
    // through a helper opened and closed just for this call.
    if (updated == false)
    {
      DBSollaVikAdapter helper = new DBSollaVikAdapter(this);
      helper.open();
      helper.AddJobData(jd);
      helper.close();
    }    
  }
  
  /**
   * Guards against calling finish twice, since returnDocRes can reach this from both of its
   * branches.
   */
  private void FinishActivity()
  {
    try
    {
      if (isFinishing() == false)
      {
        finish();
      }
    }
    catch(Exception err){}
  }
  
  /**
   * Validates the account and the printer's service URL, uploads the document, then polls the
   * server until the job succeeds, fails, is refused authorization or runs out of intervals. The
   * result is left in m_UploadMessage and mbUploadSucceeded.
   */
  private void UploadDocumentToSelectedPrinter(long printerID, String printerURL)
  {
    int nIntervals = SollaVikConstants.SollaVikStatusIntervalCount;  //75 x 4 = total of 300 secs (5 mins)
    int nKeepChecking = 0;
    
    String sFile = m_UploadFilePath;
    boolean bURL = false;
    
    try
    {
      File f = new File(sFile);
      
      // A path that is not an existing file is sent with the URL flag set, so the request treats
      // it as an address rather than a file to read.
      if (f.isFile() == false)
      {
        bURL = true;
      }
    }
    catch(Exception err)
    {
      bURL = true;
    }
    
    String userEmail = ApplicationPreferences.getApplicationSettings().getUsername();
    String password = ApplicationPreferences.getApplicationSettings().getPassword();
    
    //Check if we have a valid account
    if(userEmail == null || userEmail.compareToIgnoreCase("") == 0) 
    {
      m_UploadMessage = "Account information is required for printing";
    } 
    else if(printerURL != null && printerURL.compareToIgnoreCase("DISABLED") == 0) 
    {
      m_UploadMessage = "The selected printer does not support printing from this application";
    }
    else if(printerURL == null || printerURL.compareToIgnoreCase("") == 0 || printerURL.compareToIgnoreCase("NODATA") == 0) 
    {
      m_UploadMessage = "The selected printer is not configured for printing from this device. Please try updating the printer information";
    }
    else
    {
      boolean []apiResult = new boolean[1];
      String []errorMessage = new String[1];
      mbUploadSucceeded = false;
      
      String strCode = API_SollaVik_Request.API_SollaVik_UploadDocument(  sFile, printerID, userEmail, 
                                                                            password, printerURL, m_askDocID, mstr_ReleaseCode, mstr_Email, mstr_NL, 
                                                                            mstr_ClientUID, mstr_MetaData, mstr_CompName, bURL, apiResult, errorMessage);
      
      if (apiResult[0] == false)
      {
        m_UploadMessage = errorMessage[0];
      }
      else
      {
        // The reference and release code come from the upload response and feed both the status
        // polls and the job history row.
        m_dT.ParseDocumentUpload(strCode);
        mstr_DocRef = m_dT.getJobReferenceID();
        mstr_ReleaseCode = m_dT.getJobReleaseCode();
              
        //Check the document status on the server every 4 seconds
        if (m_dT.getReturnCode() == 0)
        {
          while(true)
          {
            apiResult[0] = false;
            errorMessage[0] = "";
            // The authorization flag is cleared on every poll so that a result from an earlier
            // authorization cannot be taken as this job's answer.
            setAAAStatus(0);
            
            String strResponse = API_SollaVik_Request.API_SollaVik_CheckDocumentStatus(mstr_DocRef, printerID, userEmail, printerURL, apiResult, errorMessage);
            
            if (apiResult[0] == false)
            {
              m_UploadMessage = errorMessage[0];
              return;
            }
            else
            {
              //Parse the document status
              int returnCode = m_dT.ParseDocumentStatus(strResponse);
              
              //Check if success
              if (returnCode == 0)
              {
                m_UploadMessage = m_dT.getUserMessage();
                mbUploadSucceeded = true;
                return;
              }
              else if (returnCode == 1)
              {
                m_UploadMessage = m_dT.getUserMessage();
                return;
              }
              else
              {
                //Should we wait for the device to authorize the job?
                if (returnCode == -1 && m_dT.isAuthRequired() != 0)
                {
                  //Launch the authorization URL using the Web View window
                  LaunchAAAURLUsingWebView(m_dT.getAuthURL());
                  
                  //Wait for the status to change
                  while(true)
                  {
                    try
                    {
                      //Sleep for a second
                      Thread.sleep(SollaVikConstants.DocStatusAAACheckWait);
                      if (getAAAStatus() != 0)
                      {
                        break;
                      }
                    }
                    catch(Exception err){}
                  }
                }
                
                //Is authorization required and failed (no further checking required)?
                if (m_dT.isAuthRequired() != 0 && getAAAStatus() == -1)
                {
                  m_UploadMessage = "Unable to authorize job.  The job cannot be processed";
                  return;
                }
              }
            }
            
            //We are here because the job "is in process" at the server
            nKeepChecking++;
            // Every poll that reports the job still in progress counts once. The loop returns on
            // the count that equals nIntervals without sleeping again, so nIntervals in-progress
            // replies end the upload with a timeout.
            if (nKeepChecking == nIntervals)
            {
              m_UploadMessage = "Processing timeout. The application did not receive a timely response from the server";
              return;
            }

            //Let the server process the document for a few seconds before checking it again
            try
            {
              Thread.sleep(SollaVikConstants.DocStatusIntervalWait);
            }
            catch(Exception err){}
          }
        }
        else
        {
          m_UploadMessage = m_dT.getUserMessage();
          
          if (m_UploadMessage == null || m_UploadMessage.trim().compareTo("") == 0)
          {
            m_UploadMessage = "There was an error in uploading the document";
          }
        }
      }
    }
  }
  
  /**
   * Called from the upload worker thread. The result arrives in onActivityResult under
   * AAA_WEB_RESULT, and IS_ONCOMPLETE_REPORT is passed through to the web view.
   */
  private void LaunchAAAURLUsingWebView(String URL)
  {
    //Launch the WebViewer to launch the AAA URL
    Intent intent = new Intent(this, WebContentView.class);
    intent.putExtra("LAUNCH_WEB_ADDRESS", URL);
    intent.putExtra("IS_ONCOMPLETE_REPORT", true);
    startActivityForResult(intent, SollaVikConstants.AAA_WEB_RESULT);   
  }
  
  /**
   * Synchronized so that a value written on the UI thread is seen by the polling thread's sleep
   * loop.
   */
  public synchronized int getAAAStatus()
  {
      return aaaStatus;
  }

  public synchronized void setAAAStatus(int status)
  {
      aaaStatus = status;
  }
    
  private void LaunchPrinterDetailsWebPage(String printerURL)
  {
    Intent intent = new Intent(this, WebContentView.class);
    intent.putExtra("LAUNCH_WEB_ADDRESS", printerURL);  
    startActivity(intent);
  }
  
  /**
   * Applies all contact inserts in one batch and returns true only if applyBatch did not throw.
   */
  protected boolean AddToContacts(DBPrinterInfo printerData) 
  {
    boolean result;

    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    BuildContactInformation(ops, printerData);

    result = false;
    try
    {
      getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
      result = true;
    }
    catch(Exception err)
    {
      result = false;
    }

    return result;
  }

  /**
   * The first operation inserts a raw contact with no account and with aggregation disabled. Every
   * later row uses a back reference to index 0 as its raw contact id, so the raw contact insert
   * must stay first. The display and given names take the organisation's display name, and the
   * family name takes the location. Two email rows are added, and GetContactID matches on the
   * email name. The street is addrLine1 and addrLine2 joined with no separator: "12 Main St" and
   * "Suite 4" become "12 Main StSuite 4".
   */
  private void BuildContactInformation(ArrayList<ContentProviderOperation> ops, DBPrinterInfo printerData)
  {
    // Contact Information
    ops.add(ContentProviderOperation.newInsert(
        ContactsContract.RawContacts.CONTENT_URI)
        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
        .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
        .build());       

    // Name
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, printerData.getOrganization().getOrgDisplayName())
        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, printerData.getOrganization().getOrgDisplayName())
        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, printerData.getOrganization().getLocationDesc())
        .build());       
    
    // Organization
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, printerData.getOrganization().getOrgName())
        .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, printerData.getOrganization().getLocationDesc())
        .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, printerData.getOrganization().getOrgDept())
        .build());       
    
    // Email - Number
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Email.DATA, printerData.getEmailNum())
        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
        .build());       
    
    // Email - Name
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Email.DATA, printerData.getEmailName())
        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER)
        .build());       
    
    // URL
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Website.URL, printerData.getUrl())
        .build());       
    
    // Address
    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, printerData.getAddress().getCity())
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, printerData.getAddress().getCountry())
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, printerData.getAddress().getAddrLine1()+printerData.getAddress().getAddrLine2())
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, printerData.getAddress().getPostal())
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, printerData.getAddress().getState())
        .build());              
  }
  
  /**
   * The app's invalid coordinate pair hides the map. Any other pair becomes a GeoPoint in
   * microdegrees, with the cast truncating toward zero, so 47.6 becomes 47600000. The map is
   * zoomed to 15, and one pin overlay with the printer icon is added and centred. Earlier pins are
   * only removed when FilterPrintersBasedOnCategory clears the overlays.
   */
  private void PutSollaVikMap(double latitude, double longitude, String locName)
  {
    if (latitude == SollaVikConstants.MapLatitudeInvalid && longitude == SollaVikConstants.MapLongitudeInvalid)
    {
      SetMapViewVisibility(false);
    }
    else
    {
      GeoPoint geoPoint = new GeoPoint( (int)(latitude * 1E6),  (int)(longitude * 1E6) );
    
      MapController myMC = myMapView.getController();
      myMC.setZoom(15);
      myMapView.setBuiltInZoomControls(true);
      myMapView.displayZoomControls(true);
      
      OverlayItem overlayitem = new OverlayItem(geoPoint, "", locName);                             
      
      drawFlag = this.getResources().getDrawable(R.drawable.gps_printer);  
      MapViewItemizedOverlay overlayList = new MapViewItemizedOverlay(drawFlag, this, 16);         
      overlayList.addOverlay(overlayitem);                                    
    
      myMapView.getOverlays().add(overlayList);     
    
      //Center the map at the specific point (latitude, longitude)
      myMC.setCenter(geoPoint);  
    
      SetMapViewVisibility(true);
      
      Toast.makeText(this, "Loading Map...", Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * Hiding the map also stops location updates. Showing it first applies the chosen map type and
   * then restarts them.
   */
  private void SetMapViewVisibility(boolean value)
  {
    if (value == false)
    {
      myMapView.setVisibility(View.INVISIBLE);
      StopMapUpdate();
    }
    else
    {
      SetMapViewType();
      myMapView.setVisibility(View.VISIBLE);
      StartMapUpdate();
    }
  }
  
  /**
   * A map view setting of 1 selects satellite. Any other value turns satellite off and street view
   * on.
   */
  private void SetMapViewType()
  {
    if(ApplicationPreferences.getApplicationSettings().mapView == 1)
    {
      myMapView.setSatellite(true);
    }
    else
    {
      myMapView.setSatellite(false);
      myMapView.setStreetView(true);
    }
  }
  
  /**
   * Copies the in-memory settings into the shared preferences file under fixed keys. commit writes
   * synchronously on the UI thread.
   */
  private void SetApplicationPreferences()
  {
    SharedPreferences settings = getSharedPreferences(SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
    
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("searchURL", ApplicationPreferences.getApplicationSettings().getSearchURL());   
    editor.putBoolean("searchURLOverride", ApplicationPreferences.getApplicationSettings().IsSearchURLOverride);
    editor.putInt("display", ApplicationPreferences.getApplicationSettings().display);
    editor.putInt("distance", ApplicationPreferences.getApplicationSettings().distance);
    editor.putString("keyword", ApplicationPreferences.getApplicationSettings().keyword);
    editor.putString("city", ApplicationPreferences.getApplicationSettings().city);
    editor.putString("country", ApplicationPreferences.getApplicationSettings().country);
    editor.putString("state", ApplicationPreferences.getApplicationSettings().state);
    editor.putString("company", ApplicationPreferences.getApplicationSettings().company);
    editor.putInt("DistUnits", ApplicationPreferences.getApplicationSettings().distUnits);
    editor.putBoolean("DisplayContacts", ApplicationPreferences.getApplicationSettings().displayContacts);
    editor.putBoolean("SearchCredentials", ApplicationPreferences.getApplicationSettings().searchCredentials);
    editor.putInt("SearchCategory", ApplicationPreferences.getApplicationSettings().searchCategory);
    editor.putBoolean("ShowHomeMessageHint", ApplicationPreferences.getApplicationSettings().messageHomeHint);
    editor.putBoolean("ShowOrgMessageHint", ApplicationPreferences.getApplicationSettings().messageOrgHint);
    editor.commit();
  }
  
  /**
   * Required by MapActivity; this screen never draws routes.
   */
  protected boolean isRouteDisplayed() 
  {
    return false;
  }
  
  /**
   * The one-element arrays serve as out parameters for the display's pixel width and height.
   */
  protected void GetDimensions(int[] screenWidth, int[] screenHeight)
  {
    DisplayMetrics        metrics;

    metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    screenWidth[0] = metrics.widthPixels;
    screenHeight[0] = metrics.heightPixels;
  }
}
