/*
 * Shows the locally stored print-job history in a list and lets the user select, delete, clear or
 * refresh entries. Each load clears the lists, shows a progress dialog and starts a background
 * thread that reads the rows from fetchAllJobInfo into DBMetaDataInfo objects. The thread then
 * posts returnRes to the UI thread, which fills the adapter, picks a selection and sets the button
 * states. The adapter tracks one highlighted position. The database connection opens in onCreate
 * and closes in onDestroy.
 */
package com.sollavik.droid.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.database.DBMetaDataInfo;
import com.sollavik.database.DBSollaVikAdapter;

import java.util.ArrayList;

public class JobHistoryView extends Activity 
{
	/**
	 * Opened in onCreate before any load and closed in onDestroy; every query and delete goes
	 * through it.
	 */
	private DBSollaVikAdapter mDbHelper ;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Filled by the loader thread; getJobHistoryFromLocalDB replaces it with a fresh list, so
	 * after the first load it is no longer the list the adapter holds, and returnRes copies its
	 * entries across.
	 */
	private ArrayList<DBMetaDataInfo> m_documents = null;
	private ListAdapter m_adapter;
    private ListView m_lvDoc;
    private Button m_ClearAll = null;  
    private Button m_DeleteButton = null;
    private Button m_Refresh = null;
    /**
     * Set only by the Refresh button; tells returnRes to leave no row selected, after which
     * returnRes clears it.
     */
    private boolean m_IsRefreshButtonAction = false; 
    
    @Override
	public void onDestroy()
	{
	super.onDestroy();
	try
		{
			mDbHelper.close();		
		}
		catch(Exception ex)
		{
		}
		
	}
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    m_documents = new ArrayList<DBMetaDataInfo>();

    // The connection must be open before LoadDocumentList starts the loader thread at the end of
    // this method.
    mDbHelper = new DBSollaVikAdapter(this);
	mDbHelper.open();

	setContentView(R.layout.jobhistory);
	m_lvDoc = (ListView) findViewById(R.id.jobList);
	// With no rows the list shows the jobListEmpty text instead.
	m_lvDoc.setEmptyView((TextView) findViewById(R.id.jobListEmpty)); 

    // The adapter is built over m_documents itself, so at first both fields refer to one list.
    m_adapter = new ListAdapter(this, R.layout.row_history, m_documents);
    m_lvDoc.setAdapter(m_adapter);
    m_lvDoc.setFastScrollEnabled(true);
	
	// Assigned before any load call so the thread started by LoadDocumentList has a body to run.
	LoadDocumentListFromDB = new Runnable(){
	        @Override
	        public void run() {
	        	getJobHistoryFromLocalDB();
	        }
	      };
	 
	//<= Add a listener to the list box
	SetListBoxListener();

	//<= Add listener to the buttons
	SetListenersForButtons();


	// The buttons must already be bound by SetListenersForButtons, since returnRes enables and
	// disables them.
	LoadDocumentList("Retrieving job history information...");
  }

  private void LoadDocumentList(String strProgressMessage)
  {
	  // Clears the adapter's backing list directly, without notifyDataSetChanged; the view catches
	  // up when returnRes adds rows and sets the selection.
	  m_adapter.items.clear();
	  m_documents.clear();
	  Thread thread =  new Thread(null, LoadDocumentListFromDB, "RetrievingJobHistory");
	  // The dialog is shown after start, but returnRes is posted to the UI thread and runs only
	  // once this call has returned, so m_ProgressDialog is assigned before returnRes dismisses
	  // it.
	  thread.start();
	  m_ProgressDialog = ProgressDialog.show(JobHistoryView.this,    
				      "Please wait...", strProgressMessage, true);
  }
  private Runnable LoadDocumentListFromDB;
  private Runnable returnRes = new Runnable()
  {
	  public void run() 
	  {
		  // -1 means no selection; it stays so when the load returned no rows.
		  int nSelectedPos = -1;
		  if(m_documents != null && m_documents.size() > 0)
		  {
			  for(int i=0; i<m_documents.size(); i++)
			  {
				  m_adapter.add(m_documents.get(i));
			  }
		  
				if ( !m_IsRefreshButtonAction )
			  	{
					int prevSelection = m_adapter.getSelectedPosition();
        		 
					// Worked cases with 3 loaded rows: previous -1 selects 0, previous 1 keeps 1,
					// previous 5 selects the last row, 2.
					if ( prevSelection == -1 )
					{
            			nSelectedPos = 0;
					}
					else if ( prevSelection < m_documents.size() )
					{
            			//<= previous selected document exists so select it
            			nSelectedPos = prevSelection;
					}
					else
					{
						//<= Last document selected less than the current document size -
						//<= select the last document
						nSelectedPos = m_documents.size()-1;
					}
				}
				else
				{
					// A refresh ends with nothing selected and Delete disabled.
					nSelectedPos = -1;
				}
		  }
		  // Called even at -1 because it also triggers notifyDataSetChanged, so the added rows get
		  // drawn.
		  m_adapter.setSelectedPosition(nSelectedPos);

		  if ( nSelectedPos >=0 ) 
		  {
			  m_DeleteButton.setEnabled(true);
		  }
		  else
		  {
			  m_DeleteButton.setEnabled(false);
		  }

		  // Clear All and Refresh are usable only while at least one job is listed.
		  if (m_documents.size() > 0)
		  {
			  m_Refresh.setEnabled(true);
			  m_ClearAll.setEnabled(true);
		  }
		  else
		  {
			  m_Refresh.setEnabled(false);
			  m_ClearAll.setEnabled(false);
		  }
		  // Reset here so the next load that isn't a refresh keeps or restores the selection.
		  m_IsRefreshButtonAction = false;
		  m_ProgressDialog.dismiss();
	  }
  };

  private void getJobHistoryFromLocalDB()
  {
	    try 
	    {	    	
	    	m_documents = new ArrayList<DBMetaDataInfo>();
			// Any exception during the read is dropped, so a partial or empty list still reaches
			// returnRes and the progress dialog is still dismissed.
			GetJobsFromDB();
	    } 
	    catch (Exception e) 
	    {} 
	    // Posted to the UI thread because adapter and button changes must happen there.
	    runOnUiThread(returnRes);
  }
  public void GetJobsFromDB()
	{
		Cursor jobCursor = null;
		// Each row's columns are looked up by name: reference, release, document, time, printer
		// and _id.
		jobCursor = mDbHelper.fetchAllJobInfo();
		startManagingCursor(jobCursor); 
		if (jobCursor != null) 
		{
			for (int i = 0; i < jobCursor.getCount(); i++) 
				{
					DBMetaDataInfo jobTemp = new DBMetaDataInfo();
					
					// Rows are visited by position from 0 to getCount()-1, so the list keeps the
					// cursor's order.
					jobCursor.moveToPosition(i);
					jobTemp.setReferenceID(jobCursor.getString(jobCursor.getColumnIndex("reference")));
					jobTemp.setReleaseCode(jobCursor.getString(jobCursor.getColumnIndex("release")));
					jobTemp.setDocument(jobCursor.getString(jobCursor.getColumnIndex("document")));
					jobTemp.setTime(jobCursor.getString(jobCursor.getColumnIndex("time")));
					jobTemp.setPrinterName(jobCursor.getString(jobCursor.getColumnIndex("printer")));
					jobTemp.setDataID(jobCursor.getLong(jobCursor.getColumnIndex("_id")));
					m_documents.add(jobTemp);
				}
			// The rows are copied, so this load's cursor is released now rather than at destroy.
			stopManagingCursor(jobCursor);
			jobCursor.close();
		}
	}

 
  private class ListAdapter extends ArrayAdapter<DBMetaDataInfo> 
  {

	 /**
	  * Index of the highlighted row, or -1 for none; separate from the ListView's own selection
	  * state.
	  */
	 private int selectedPos = -1;
      private ArrayList<DBMetaDataInfo> items;
	
      public ListAdapter(Context context, int textViewResourceId,
    		  ArrayList<DBMetaDataInfo> docs) 
      {
        super(context, textViewResourceId, docs);
        // Keeps the same list the superclass uses, so add and clear through either reach the same
        // entries.
        this.items = docs;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) 
      {
        View v = convertView;
        // Inflates only when no recycled row is offered; a recycled row keeps whatever colors it
        // had.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.row_history, null);
        }

        DBMetaDataInfo job = items.get(position);
        if (job != null) 
        {
                TextView documentText = (TextView) v.findViewById(R.id.toptext);
                TextView releaseCodeText = (TextView) v.findViewById(R.id.bottomtext);
                TextView timeText = (TextView) v.findViewById(R.id.bottomtextUnits);
                TextView printerText = (TextView) v.findViewById(R.id.bottomtext1);
                TextView referenceText = (TextView) v.findViewById(R.id.bottomtextUnits1);
                TextView documentLabel = (TextView) v.findViewById(R.id.toptextName);
                TextView releaseCodeLabel = (TextView) v.findViewById(R.id.bottomtextName);
                TextView printerLabel = (TextView) v.findViewById(R.id.bottomtext1Name);


                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                
                // Both branches set every background and text color because a recycled row may
                // still carry the previous highlight.
                if (selectedPos == position) 
        		{ // set correct colors here...
        			documentText.setBackgroundColor(Color.rgb(255, 140, 0));
        			releaseCodeText.setBackgroundColor(Color.rgb(255, 140, 0));
        			timeText.setBackgroundColor(Color.rgb(255, 140, 0));
        			printerText.setBackgroundColor(Color.rgb(255, 140, 0));
        			referenceText.setBackgroundColor(Color.rgb(255, 140, 0));
        			icon.setBackgroundColor(Color.rgb(255, 140, 0));
        			documentLabel.setBackgroundColor(Color.rgb(255, 140, 0));
        			releaseCodeLabel.setBackgroundColor(Color.rgb(255, 140, 0));
        			printerLabel.setBackgroundColor(Color.rgb(255, 140, 0));
        			documentText.setTextColor(Color.BLACK);
        			releaseCodeText.setTextColor(Color.BLACK);
        			timeText.setTextColor(Color.BLACK);
        			printerText.setTextColor(Color.BLACK);
        			referenceText.setTextColor(Color.BLACK);
        			documentLabel.setTextColor(Color.BLACK);
               		releaseCodeLabel.setTextColor(Color.BLACK);
               		printerLabel.setTextColor(Color.BLACK);
        		}
        		else 
        		{  // set default colors here...
        			documentText.setBackgroundColor(Color.TRANSPARENT);
        			releaseCodeText.setBackgroundColor(Color.TRANSPARENT);
        			timeText.setBackgroundColor(Color.TRANSPARENT);
        			printerText.setBackgroundColor(Color.TRANSPARENT);
        			referenceText.setBackgroundColor(Color.TRANSPARENT);
        			icon.setBackgroundColor(Color.TRANSPARENT);
        			documentLabel.setBackgroundColor(Color.TRANSPARENT);
        			releaseCodeLabel.setBackgroundColor(Color.TRANSPARENT);
        			printerLabel.setBackgroundColor(Color.TRANSPARENT);
        			documentText.setTextColor(Color.WHITE);
        			releaseCodeText.setTextColor(Color.WHITE);
        			timeText.setTextColor(Color.WHITE);
        			printerText.setTextColor(Color.WHITE);
        			referenceText.setTextColor(Color.WHITE);
        			printerLabel.setTextColor(Color.WHITE);
                    releaseCodeLabel.setTextColor(Color.WHITE);
                    documentLabel.setTextColor(Color.WHITE);
                    
        		}
                // Only the value views get text here; the three label views are recolored but not
                // written.
                documentText.setText(job.getDocument());
                releaseCodeText.setText(job.getReleaseCode());
                timeText.setText("Time: "+job.getTime());
                printerText.setText(job.getPrinterName());
                referenceText.setText("Reference: "+job.getReferenceID());
        }
        return v;
      }

	/**
	 * Every change redraws the whole list through notifyDataSetChanged.
	 */
	public void setSelectedPosition(int pos){
		selectedPos = pos;
		// inform the view of this change
		notifyDataSetChanged();
	}  

	public int getSelectedPosition(){
		return selectedPos;
	}
      
  }
  
  private void SetListenersForButtons()
	{
		m_ClearAll = (Button) findViewById(R.id.clearAllJob);
		m_DeleteButton = (Button) findViewById(R.id.deleteJob);
		m_Refresh = (Button) findViewById(R.id.RefreshJob);
		m_ClearAll.setOnClickListener(new View.OnClickListener()
		{
			 public  void onClick(View v) 
			 {
				 // Rows are deleted first, then reloaded, so the list and button states reflect
				 // the emptied table.
				 mDbHelper.deleteAllJobs();
				 LoadDocumentList("Clearing job history...");
			 }
		});
		m_DeleteButton.setOnClickListener(new View.OnClickListener() 
		{
			 public void onClick(View v) 
			 {				 	
				 // After the reload the same index stays selected, or the last row if the deleted
				 // one was last: deleting index 2 of 3 leaves 2 rows and selects index 1.
				 mDbHelper.deleteJobData(m_adapter.getItem(m_adapter.getSelectedPosition()).getDataID());
				 LoadDocumentList("Deleting the job...");
			 }
	    });
		m_Refresh.setOnClickListener(new View.OnClickListener() 
		{
			 public void onClick(View v) 
			 {
				// Makes returnRes drop the selection for this load.
				m_IsRefreshButtonAction = true;
				LoadDocumentList("Retrieving job history information...");
			 }
		});
		Button close = (Button) findViewById(R.id.closeJob);
		close.setOnClickListener(new View.OnClickListener() 
		{
			 public void onClick(View v) 
			 {
				setResult(RESULT_OK);
				finish();
			 }
	    });
	}
  private void SetListBoxListener()
	{		
	    m_lvDoc.setOnItemClickListener(new ListView.OnItemClickListener() 
	    {
			public void onItemClick(AdapterView parent, View view, int position, long id)
			    {
				// Clicking the already highlighted row does nothing, so a row can't be unselected
				// by clicking.
				if ( m_adapter.getSelectedPosition() != position ) 
				{					
					m_adapter.setSelectedPosition(position);					
					if ( position >= 0 ) 
					{
					   m_DeleteButton.setEnabled(true);
					}
				}
			    }		    
	        });
	}
  
  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 // Back returns RESULT_OK like the Close button; super still handles the key afterwards.
		 if(keyCode == KeyEvent.KEYCODE_BACK)
	     {
    		//<= Set the ResultCode and close this activity
    		setResult(RESULT_OK); //<= Tell the parent that we have a result
    		finish();
	    }
		
		return super.onKeyDown(keyCode, event);	
	}
  
}
