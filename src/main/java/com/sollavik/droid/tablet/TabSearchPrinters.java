/*
 * Searches a printer directory service, shows the results by category tab with details and a map
 * marker for the selected printer, saves printers to the local database, and uploads the document
 * named in the launching intent. Searches and uploads run on background threads started from
 * button handlers and return through returnRes or returnDocRes on the UI thread. The search thread
 * fills m_printers, and the tab filter copies matching entries into m_adapter, whose selected
 * position drives the detail pane, map and print actions. An upload may pause for an authorization
 * activity, whose result reaches the waiting thread through the synchronized aaaStatus.
 */
package com.sollavik.droid.tablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Map-based activity; every worker thread hands its results back through fields such as
 * m_printers, m_UploadMessage and mbUploadSucceeded, which the UI-thread runnables read
 * afterwards.
 */
public class TabSearchPrinters extends MapActivity {
	private DBSollaVikAdapter mDbHelper;
	/**
	 * Holds only the entries of m_printers that match the current tab, plus the index of the
	 * highlighted row, where -1 means no selection.
	 */
	private ListAdapter m_adapter;
	private MapView myMapView;

	/**
	 * The same field holds the dialog for both searches and uploads; returnRes and returnDocRes
	 * dismiss whichever dialog was shown last.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Unfiltered results of the last search. getPrinters replaces the list on the worker thread,
	 * and FilterPrintersBasedOnCategory copies from it into the adapter.
	 */
	private ArrayList<Printer> m_printers = null;

	private TabHost m_Category_Tab = null;

	/**
	 * True when the intent carried no extras or HIDE_PRINT was set; it chooses the layout and
	 * hides the print button and document label.
	 */
	private boolean mbhidePrintButton = false;
	/**
	 * Result text shared by the search and upload threads; the UI runnables show it as a toast.
	 */
	private String m_UploadMessage = "";
	private DocumentTransaction m_dT = null;
	private String m_UploadFilePath = "";
	private String m_UploadFileName = "";
	/**
	 * Set true only when status polling reports code 0; returnDocRes and the PRINTBOX_ACTIVITY
	 * result both use it to decide whether to finish.
	 */
	boolean mbUploadSucceeded = false;

	/**
	 * Supplies the last location fix for nearby searches. It is put back on the map whenever the
	 * overlays are cleared, so the user's position stays visible.
	 */
	private MyLocationOverlay myLocationOverlay = null;
	private Drawable drawFlag = null;

	private LinearLayout LayoutDetailsView = null;

	/**
	 * Map center and zoom recorded in onPause and restored in onResume when the map was visible.
	 */
	private GeoPoint my_LastGeoPoint = null;
	private int my_LastZoomLevel = 0;
	private boolean WasMapBeingShown = false;

	/**
	 * Reused for every search: ConstructSearchRequest fills it on the UI thread, then
	 * SearchForPrinters reads it on the worker thread.
	 */
	private DocSearchAPIConstruct docSearchRequest = null;
	/**
	 * Decimal-degree strings written by LocationDataAvailable and copied into location searches.
	 */
	private String myCurrentLatitude = "";
	private String myCurrentLongitude = "";

	private EditText searchKey = null;
	/**
	 * Distance units captured when a search is built: 1 makes rows show KM, and any other value
	 * shows MI.
	 */
	private int mUnitsForDistCalc = 0;
	private String mstr_DocRef = "";
	private String mstr_ReleaseCode = "";

	boolean mbIsInForeground = false;
	/**
	 * Cleared before each search thread starts and set true by SearchForPrinters unless the API
	 * call reported failure. returnRes shows an error toast only while it is false.
	 */
	private boolean mbUpdateCommunication = false;

	/**
	 * True when the selected printer needs a release code, and passed to the upload call.
	 */
	private boolean m_askDocID = false;
	/**
	 * Authorization state: 0 means waiting, 1 approved, -1 refused. It is written on the UI thread
	 * and polled on the upload thread, so access goes through the synchronized accessors.
	 */
	private int aaaStatus = 0;

	/**
	 * Job input flags set by GatherInformationAndPrint: 0 hides the field, 1 makes it optional, 2
	 * makes it required.
	 */
	private int m_ShowReleaseCode = 0;
	private int m_ShowEmail = 0;
	private int m_ShowNetworkLogin = 0;
	private int m_ShowClientUID = 0;
	private int m_ShowMetadata = 0;
	private int m_ShowComputerName = 0;

	/**
	 * Values entered in the job input dialog. They are reset before every print and passed to the
	 * upload request.
	 */
	private String mstr_Email = "";
	private String mstr_NL = "";
	private String mstr_ClientUID = "";
	private String mstr_MetaData = "";
	private String mstr_CompName = "";

	/**
	 * Turns off location and compass updates and swallows any failure, so it can be called before
	 * the overlay exists. It is called before searches and uploads and whenever the map is hidden.
	 */
	public void StopMapUpdate() {
		try {
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
				myLocationOverlay.disableCompass();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Counterpart of StopMapUpdate, used when the map is shown, on resume and before nearby
	 * searches.
	 */
	public void StartMapUpdate() {
		try {
			if (myLocationOverlay != null) {
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableCompass();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mbIsInForeground = true;
		try {
			if (WasMapBeingShown) {
				myMapView.getController().setCenter(my_LastGeoPoint);
				myMapView.getController().setZoom(my_LastZoomLevel);
			}
		} catch (Exception ex) {
		}
		StartMapUpdate();
	}

	@Override
	public void onPause() {
		super.onPause();
		mbIsInForeground = false;
		try {
			if (myMapView.getVisibility() == View.INVISIBLE)
				WasMapBeingShown = false;
			else
				WasMapBeingShown = true;
			my_LastGeoPoint = myMapView.getMapCenter();
			my_LastZoomLevel = myMapView.getZoomLevel();
		} catch (Exception ex) {
		}
		StopMapUpdate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		StopMapUpdate();
		try {
			if (m_ProgressDialog != null)
				m_ProgressDialog.dismiss();
		} catch (Exception ex) {
		}
		try {
			File file = new File(m_UploadFilePath);
			file.delete();
			mDbHelper.close();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ParseIncomingIntentInformation();
		if (!mbhidePrintButton)
			setContentView(R.layout.main_search);
		else
			setContentView(R.layout.main_search_no_print);

		SetupCategoryTab();

		// create the list to generate entries
		m_printers = new ArrayList<Printer>();
		ListView lv = (ListView) findViewById(R.id.MapSearchList);
		TextView tv = (TextView) findViewById(R.id.emptySearch);
		lv.setEmptyView(tv);
		m_adapter = new ListAdapter(this, R.layout.row_printer, m_printers);
		lv.setAdapter(m_adapter);

		// Add code to support selection of the highlighted printer item.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Re-tapping the row that is already selected does nothing, so the details and the map
		// marker are not rebuilt.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				if (m_adapter.getSelectedPosition() != position) {
					m_adapter.setSelectedPosition(position);
					UpdateRightHandSideViewForSelectedPrinter();
				}
			}
		});

		// create class for db interaction
		mDbHelper = new DBSollaVikAdapter(this);

		myMapView = (MapView) findViewById(R.id.myGMapSearch);
		myMapView.getOverlays().clear();
		// The location overlay is added to the map only after the first fix arrives; before that
		// the map shows no position marker.
		myLocationOverlay = new MyLocationOverlay(this, myMapView);
		myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				try {
					myMapView.getOverlays().add(myLocationOverlay);
				} catch (Exception ex) {
				}
			}

		});
		// Placeholder center and default zoom 15, used only after an onPause has overwritten them.
		my_LastGeoPoint = new GeoPoint(-1, -1);
		my_LastZoomLevel = 15;
		WasMapBeingShown = false;

		searchKey = (EditText) findViewById(R.id.editInput);
		SetListenersForButtons();
		AdjustWidgetsOnRightSideLayoutView();

		// The detail pane and the Save button stay hidden or disabled until a row is selected.
		LayoutDetailsView = (LinearLayout) findViewById(R.id.DetailsSearchView);
		LayoutDetailsView.setVisibility(View.INVISIBLE);

		Button btSave = (Button) findViewById(R.id.Save);
		btSave.setEnabled(false);

		SetMapViewVisibility(false);

		mbUploadSucceeded = false;
		docSearchRequest = new DocSearchAPIConstruct();

		mUnitsForDistCalc = 0;

		// The two runnables are assigned here and only run on threads started from click handlers
		// or onActivityResult, which cannot fire before onCreate returns.
		UploadDocumentToServer = new Runnable() {
			public void run() {
				UploadDocument();
			}
		};

		DoSearchThread = new Runnable() {
			public void run() {
				getPrinters();
			}
		};
	}

	/**
	 * Shows the print button and a "Document : name" label unless printing is hidden.
	 */
	private void AdjustWidgetsOnRightSideLayoutView() {
		Button bPrint = (Button) findViewById(R.id.SearchPrintB);
		TextView tDoc = (TextView) findViewById(R.id.docNameSearchT);
		if (mbhidePrintButton) {
			bPrint.setVisibility(View.INVISIBLE);
			tDoc.setVisibility(View.INVISIBLE);
		} else {
			bPrint.setVisibility(View.VISIBLE);
			tDoc.setVisibility(View.VISIBLE);
			tDoc.setTextColor(Color.BLACK);
			tDoc.setText("Document : " + m_UploadFileName);
		}
	}

	/**
	 * Runs on the upload thread and resolves the printer from the adapter's selected row. If no
	 * row is selected, getItem(-1) throws and the generic error text is used. A job record is
	 * written only after a confirmed success, and returnDocRes is posted in every case so the
	 * progress dialog always closes.
	 */
	private void UploadDocument() {
		try {
			Printer p = m_adapter.getItem(m_adapter.getSelectedPosition());
			DBPrinterInfo dbp = GetSelectedPrinterData(p);
			UploadDocumentToSelectedPrinter(dbp.getPrinterID(),
					dbp.getServiceURL());
			if (mbUploadSucceeded)
				UpdateDatabaseJobValues(dbp.getOrganization()
						.getOrgDisplayName());

		} catch (Exception ex) {
			m_UploadMessage = "There was an error in uploading the document";
		}
		runOnUiThread(returnDocRes);
	}

	/**
	 * Records a finished job using the reference and release code that
	 * UploadDocumentToSelectedPrinter copied from the server response. The time uses "MM-dd
	 * HH:mm", for example "03-07 14:05".
	 */
	private void UpdateDatabaseJobValues(String printerName) {
		DBMetaDataInfo jd = new DBMetaDataInfo();
		jd.setDocument(m_UploadFileName);
		jd.setPrinterName(printerName);
		jd.setReferenceID(mstr_DocRef);
		jd.setReleaseCode(mstr_ReleaseCode);
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		String currentTimeString = formatter.format(new Date());
		jd.setTime(currentTimeString);
		boolean updated = false;

		// A return value of -1 from AddJobData counts as failure, and so does a missing helper;
		// either case leads to one retry through a fresh adapter, whose result is not checked.
		if (mDbHelper != null) {
			mDbHelper.open();
			long retcode = mDbHelper.AddJobData(jd);
			if (retcode != -1L)
				updated = true;
			mDbHelper.close();
		}

		if (!updated) {
			// Need to obtain Access to DB and try again.
			DBSollaVikAdapter dbHelperNew = new DBSollaVikAdapter(this);
			dbHelperNew.open();
			dbHelperNew.AddJobData(jd);
			dbHelperNew.close();
		}
	}

	/**
	 * Checks isFinishing so that finish is not requested twice.
	 */
	private void FinishActivity() {
		try {
			if (isFinishing() == false)
				finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs on the UI thread after an upload attempt. On success in the foreground it opens the job
	 * history and closes this screen. On success in the background it only closes. On failure it
	 * leaves the screen open with the toast showing, so the user can pick another printer.
	 */
	private Runnable returnDocRes = new Runnable() {
		public void run() {
			m_ProgressDialog.dismiss();
			Toast.makeText(TabSearchPrinters.this, m_UploadMessage,
					Toast.LENGTH_LONG).show();
			if (isFinishing() == false) {
				if ((mbUploadSucceeded && mbIsInForeground == true)
						&& (isFinishing() == false)) {
					Intent pBox = new Intent(TabSearchPrinters.this,
							JobHistoryView.class);
					startActivity(pBox);
					FinishActivity();
				} else if ((mbUploadSucceeded && mbIsInForeground == false)
						&& (isFinishing() == false))
					FinishActivity();
			}
		}
	};

	/**
	 * Single-element arrays act as output parameters for the screen size in pixels.
	 */
	protected void GetDimensions(int[] screenWidth,
			int[] screenHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth[0] = dm.widthPixels;
		screenHeight[0] = dm.heightPixels;
	}

	/**
	 * Runs on the upload thread. It checks the account and the printer's service URL, uploads the
	 * document, then polls job status until success, failure, refused authorization or timeout.
	 * Every path ends by setting m_UploadMessage.
	 */
	private void UploadDocumentToSelectedPrinter(long printerID,
			String printerURL) {
		String sFile = m_UploadFilePath;
		boolean bURL = false;
		// Check if the string passed to the intent is an existing file or a URL
		try {
			// A path that is not an existing regular file is sent as a URL instead of as file
			// content.
			if (!(new File(sFile)).isFile())
				bURL = true;
		}
		catch (Exception ex) {
			bURL = true;
		}

		String userEmail = ApplicationPreferences.getApplicationSettings()
				.getUsername();
		String password = ApplicationPreferences.getApplicationSettings()
				.getPassword();

		// Three early exits, in order: a missing account name, a printer marked "DISABLED"
		// (compared case-insensitively), or a service URL that is null, empty or "NODATA".
		if (userEmail == null || userEmail.compareToIgnoreCase("") == 0) {
			m_UploadMessage = "Account information is required for printing";

		} else if ((printerURL != null)
				&& (printerURL.compareToIgnoreCase("DISABLED") == 0)) {
			m_UploadMessage = "The selected printer does not support printing from this application";
		} else if ((printerURL == null)
				|| (printerURL.compareToIgnoreCase("") == 0)
				|| (printerURL.compareToIgnoreCase("NODATA") == 0)) {
			m_UploadMessage = "The selected printer is not configured for printing from this device";
		} else {
			// Single-element arrays let the request helper return a success flag and an error text
			// next to its response string.
			boolean[] apiResult = new boolean[1];
			String[] errorMessage = new String[1];
			mbUploadSucceeded = false;
			String strCode = API_SollaVik_Request
					.API_SollaVik_UploadDocument(sFile, printerID, userEmail,
							password, printerURL, m_askDocID,
							mstr_ReleaseCode, mstr_Email, mstr_NL,
							mstr_ClientUID, mstr_MetaData, mstr_CompName, bURL,
							apiResult, errorMessage);

			if (!apiResult[0]) {
				m_UploadMessage = errorMessage[0];

			} else {
				// The reference and release code from the server replace the values the user
				// entered, and these are the values later stored in the job history.
				m_dT.ParseDocumentUpload(strCode);
				mstr_DocRef = m_dT.getJobReferenceID();
				mstr_ReleaseCode = m_dT.getJobReleaseCode();

				if (m_dT.getReturnCode() == 0) {
					int nIntervals = SollaVikConstants.SollaVikStatusIntervalCount;
					int nKeepChecking = 0;
					// Polls the job status up to SollaVikStatusIntervalCount times with a
					// DocStatusIntervalWait pause between checks, so a job that never settles gives
					// up after about 75 × 4 = 300 seconds plus the
					// time of the requests themselves. Status code 0 ends with success, 1 ends
					// without success, and -1 keeps polling, possibly after an authorization step.
					while (true) {
						// Each pass resets the authorization status to 0, so an approval from an
						// earlier pass cannot end the next wait immediately.
						apiResult[0] = false;
						errorMessage[0] = "";
						setAAAStatus(0);

						String strResponse = API_SollaVik_Request
								.API_SollaVik_CheckDocumentStatus(mstr_DocRef,
										printerID, userEmail, printerURL,
										apiResult, errorMessage);

						// A failed status request ends the upload without success and shows the
						// request's own error text.
						if (!apiResult[0]) {
							m_UploadMessage = errorMessage[0];
							return;
						}

						int returnCode = m_dT.ParseDocumentStatus(strResponse);

						if (returnCode == 0) {
							mbUploadSucceeded = true;
							break;
						} else if (returnCode == 1) {
							break;
						} else if (returnCode == -1) {
							if (m_dT.isAuthRequired() != 0) {
								// Wait until the authorization page reports back
								LaunchAAAURLUsingWebView(m_dT.getAuthURL());
								// Blocks this upload thread in one second steps until the
								// authorization activity returns. Only the AAA_WEB_RESULT branch
								// of onActivityResult sets the status to 1 or -1, which ends this
								// wait.
								while (true) {
									try {
										Thread.sleep(SollaVikConstants.DocStatusAAACheckWait);
										if (getAAAStatus() != 0)
											break;
									} catch (Exception ex) {
									}
								}
							}
						}
						// After the wait, a status of -1 means the authorization activity returned
						// something other than RESULT_OK.
						if ((m_dT.isAuthRequired() != 0)
								&& (getAAAStatus() == -1)) {
							m_UploadMessage = "Unable to authorize job.  The job cannot be processed";
							return;
						}

						// Any pass that did not break counts, including return codes other than 0,
						// 1 and -1. With nIntervals of 3, for example, three unresolved checks run
						// with two pauses between them, and the third check ends in the timeout
						// message.
						nKeepChecking++;
						if (nKeepChecking == nIntervals) {
							m_UploadMessage = "Processing timeout. The application did not receive a timely response from the server";
							return;
						}

						try {
							Thread.sleep(SollaVikConstants.DocStatusIntervalWait);
						} catch (Exception ex) {
						}
					}

					// The loop exits here only through a break on code 0 or 1, and both take their
					// text from the status response.
					m_UploadMessage = m_dT.getUserMessage();
				} else {
					// A nonzero upload return code falls back to the generic error text when the
					// server supplied no message.
					m_UploadMessage = m_dT.getUserMessage();
					if ((m_UploadMessage == null)
							|| (m_UploadMessage.trim().compareTo("") == 0))
						m_UploadMessage = "There was an error in uploading the document";
				}
			}
		}
	}

	/**
	 * Called from the upload thread. The result comes back to onActivityResult under
	 * AAA_WEB_RESULT, which releases the waiting thread.
	 */
	private void LaunchAAAURLUsingWebView(String URL) {
		Intent authIntent = new Intent(this, WebContentView.class);
		authIntent.putExtra("LAUNCH_WEB_ADDRESS", URL);
		authIntent.putExtra("IS_ONCOMPLETE_REPORT", true);
		startActivityForResult(authIntent, SollaVikConstants.AAA_WEB_RESULT);
	}

	public synchronized int getAAAStatus() {
		return aaaStatus;
	}

	public synchronized void setAAAStatus(int status) {
		aaaStatus = status;
	}

	/**
	 * Builds four tabs that share one content view. Their indices are All=0, Home=1, Public=2 and
	 * Organization=3, and both the list filter and basic searches depend on this order.
	 */
	private void SetupCategoryTab() {
		// setup the tab
		m_Category_Tab = (TabHost) findViewById(R.id.tabhost);
		m_Category_Tab.setup();
		m_Category_Tab.addTab(m_Category_Tab.newTabSpec("All").setIndicator(
				"All").setContent(R.id.content));
		m_Category_Tab.addTab(m_Category_Tab.newTabSpec("Home").setIndicator(
				"Home").setContent(R.id.content));
		m_Category_Tab.addTab(m_Category_Tab.newTabSpec("Public")
				.setIndicator("Public").setContent(R.id.content));
		m_Category_Tab.addTab(m_Category_Tab
				.newTabSpec("Organization")
				.setIndicator("Organization").setContent(R.id.content));
		m_Category_Tab.setCurrentTabByTag("All");
		int[] screenWidth = new int[1];
		int[] screenHeight = new int[1];
		GetDimensions(screenWidth, screenHeight);

		// Each tab is sized to a tenth of the screen width and a twelfth of the height; on
		// 1280x800 this is 128x66 pixels, because of integer division.
		m_Category_Tab
				.getTabWidget()
				.getChildAt(0)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								(screenWidth[0] / 10),
								(screenHeight[0] / 12)));
		m_Category_Tab
				.getTabWidget()
				.getChildAt(1)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								(screenWidth[0] / 10),
								(screenHeight[0] / 12)));
		m_Category_Tab
				.getTabWidget()
				.getChildAt(2)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								(screenWidth[0] / 10),
								(screenHeight[0] / 12)));
		m_Category_Tab
				.getTabWidget()
				.getChildAt(3)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								(screenWidth[0] / 10),
								(screenHeight[0] / 12)));

		// add listeners for tabs
		m_Category_Tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			// Switching tabs re-filters the current results without clearing map markers and
			// updates the empty-list text for the new tab.
			public void onTabChanged(String tabId) {
				FilterPrintersBasedOnCategory(false);
				SetEmptyListViewContent();
			}
		});
	}

	/**
	 * Rebuilds the list from m_printers for the current tab, using case-insensitive matches. Home
	 * keeps "personal". Public keeps "public" or "HOTEL". Organization keeps "corporate",
	 * "business", "campus" or "enterprise". All keeps everything. The selection is then reset,
	 * which hides the detail pane.
	 */
	protected void FilterPrintersBasedOnCategory(boolean clearMap) {
		int tabId = m_Category_Tab.getCurrentTab();
		m_adapter.clear();

		if ((m_printers != null) && (m_printers.size() > 0)) {
			if (tabId == 1) {
				for (int i = 0; i < m_printers.size(); i++) {
					if (m_printers.get(i).getSiteClass()
							.compareToIgnoreCase("personal") == 0)
						m_adapter.add(m_printers.get(i));
				}
			} else if (tabId == 2) {
				for (int i = 0; i < m_printers.size(); i++) {
					if ((m_printers.get(i).getSiteClass()
							.compareToIgnoreCase("public") == 0)
							|| (m_printers.get(i).getSiteClass()
									.compareToIgnoreCase("HOTEL") == 0))
						m_adapter.add(m_printers.get(i));
				}
			} else if (tabId == 3) {
				for (int i = 0; i < m_printers.size(); i++) {
					String temp = m_printers.get(i).getSiteClass();
					if ((temp.compareToIgnoreCase("corporate") == 0)
							|| (temp.compareToIgnoreCase("business") == 0)
							|| (temp.compareToIgnoreCase("campus") == 0)
							|| (temp.compareToIgnoreCase("enterprise") == 0))
						m_adapter.add(m_printers.get(i));
				}
			} else {
				for (int i = 0; i < m_printers.size(); i++)
					m_adapter.add(m_printers.get(i));
			}
		}
		int nSelectedPos = -1;
		m_adapter.setSelectedPosition(nSelectedPos);
		// After a new search the previous printer markers are removed and the location overlay is
		// put back.
		if (clearMap) {
			myMapView.getOverlays().clear();
			myMapView.getOverlays().add(myLocationOverlay);
		}
		UpdateRightHandSideViewForSelectedPrinter();
	}

	/**
	 * On the Home and Organization tabs, when the matching hint preference is on, the empty list
	 * shows a web link instead of the standard text; the autolink mask makes the link clickable.
	 */
	protected void SetEmptyListViewContent() {
		int tabId = m_Category_Tab.getCurrentTab();

		TextView txt = (TextView) findViewById(R.id.emptySearch);
		txt.setAutoLinkMask(Linkify.WEB_URLS);
		if ((tabId == 1)
				&& (ApplicationPreferences.getApplicationSettings().messageHomeHint == true)) {
			txt.setText("To find out more about the Acme Home solution and making your existing home printer \"Cloud-Aware\", please visit\nhttp://www.acme.example/go/home");
		} else if ((tabId == 3)
				&& (ApplicationPreferences.getApplicationSettings().messageOrgHint == true)) {
			txt.setText("To find out how the Acme Business solution can impact your business today, please visit\nhttp://www.acme.example/go/business");
		} else {
			txt.setText(getString(R.string.main_no_items));
		}

	}

	/**
	 * Fills the detail pane from the selected printer and places its map marker. With no selection
	 * it hides the pane and the map and disables Save.
	 */
	private void UpdateRightHandSideViewForSelectedPrinter() {

		Button btSave = (Button) findViewById(R.id.Save);

		if (m_adapter.getSelectedPosition() >= 0) {
			Printer p = m_adapter.getItem(m_adapter.getSelectedPosition());
			DBPrinterInfo dbp = GetSelectedPrinterData(p);
			TextView tPrinter = (TextView) findViewById(R.id.detailsSearchT);
			tPrinter.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			tPrinter.setText(dbp.getOrganization().getLocationDesc()
					+ "\n"
					+ dbp.getAddress().getAddrLine1()
					+ ", "
					+ dbp.getAddress().getAddrLine2()
					+ "\n"
					+ dbp.getAddress().getCity()
					+ ", "
					+ dbp.getAddress().getState()
					+ ", "
					+ dbp.getAddress().getPostal()
					+ ", "
					+ dbp.getAddress().getCountry());
			tPrinter.setTextColor(Color.BLACK);

			TextView tHeader = (TextView) findViewById(R.id.detailsHeaderSearchT);
			tHeader.setText(dbp.getOrganization().getOrgDisplayName());
			tHeader.setTextColor(Color.BLACK);
			LayoutDetailsView.setVisibility(View.VISIBLE);
			btSave.setEnabled(true);

			try {
				// The geo location is "lat,long"; for example "12.5,-3.25" gives a comma at index
				// 4, latitude "12.5" and longitude "-3.25". A value without a comma, or one that
				// fails to parse, hides the map.
				int findPos = dbp.getAddress().getGeoLocation().indexOf(",");
				if (findPos != -1) {
					String strGeo = dbp.getAddress().getGeoLocation();
					String strGeo1 = dbp.getAddress().getGeoLocation();
					String latString = dbp.getAddress().getGeoLocation()
							.substring(0, findPos);
					String longString = dbp.getAddress().getGeoLocation()
							.substring(findPos + 1);
					double latitude = Double.parseDouble(latString);
					double longitude = Double.parseDouble(longString);
					// (0,0) and (-1,-1) count as "no location". They are turned into the
					// MapLatitudeInvalid marker value, and PutSollaVikMap hides the map for that value.
					if (((latitude == SollaVikConstants.MapLatitudeServerInvalid1)
							&& (longitude == SollaVikConstants.MapLongitudeServerInvalid1))
							|| ((latitude == SollaVikConstants.MapLatitudeServerInvalid2)
							&& (longitude == SollaVikConstants.MapLongitudeServerInvalid2))) {
						latitude = SollaVikConstants.MapLatitudeInvalid;
						longitude = SollaVikConstants.MapLongitudeInvalid;
					}
					PutSollaVikMap(latitude, longitude, dbp.getOrganization()
							.getOrgDisplayName());
				} else {
					SetMapViewVisibility(false);
				}
			} catch (Exception ex) {
				SetMapViewVisibility(false);
			}
		} else {
			SetMapViewVisibility(false);
			LayoutDetailsView.setVisibility(View.INVISIBLE);
			btSave.setEnabled(false);
		}
	}

	private void SetMapView(double latitude, double longitude) {
		MapView myMapView = (MapView) findViewById(R.id.myGMapSearch);

		if ((latitude == 85) && (longitude == 0))
			myMapView.setVisibility(View.INVISIBLE);
		else {
			GeoPoint geoPoint = new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6));
			myMapView.setSatellite(false);
			MapController myMC = myMapView.getController();
			myMC.setCenter(geoPoint);
			myMC.setZoom(15);
			myMapView.setBuiltInZoomControls(true);
			myMapView.displayZoomControls(true);
			myMapView.setVisibility(View.VISIBLE);
			Toast.makeText(this, "Please wait...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Get any information included in the incoming intent from the calling
	 * application.
	 */
	private void ParseIncomingIntentInformation() {
		Intent input = getIntent();
		Bundle bundle = input.getExtras();
		mbhidePrintButton = false;

		if (bundle == null) {
			mbhidePrintButton = true;
			m_UploadFilePath = "";
			m_UploadFileName = "";
		} else {
			// Get the file name from the intent
			if (bundle.containsKey("INPUT_FILE_LOCATION")) {
				m_UploadFilePath = bundle
						.getString("INPUT_FILE_LOCATION");
				try {
					File fp = new File(m_UploadFilePath);
					if (fp.isFile())
						m_UploadFileName = fp.getName();
					else
						m_UploadFileName = m_UploadFilePath;
				} catch (Exception ex) {
					m_UploadFileName = m_UploadFilePath;
				}
			}

			// Extra code to hide or show print button based on source of
			// intent.
			if (bundle.containsKey("HIDE_PRINT"))
				mbhidePrintButton = bundle.getBoolean("HIDE_PRINT");
		}
	}

	// Get Information from the returning Activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SollaVikConstants.MAP_SETTINGS_ACTIVITY:
			if (resultCode == RESULT_OK) {
				SetMapViewType();
				break;
			}
			// falls through

		case SollaVikConstants.PRINTBOX_ACTIVITY:
			// Closes this screen once a document has been uploaded successfully.
			if (mbUploadSucceeded)
				finish();
			break;

		case SollaVikConstants.SETTINGS_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// User has closed the settings dialog
				SetApplicationPreferences();
			}
			break;

		case SollaVikConstants.SEARCH_ADVANCED_ACTIVITY:
			if (resultCode == RESULT_OK) {
				// The "NEARBY" extra selects a location-based advanced search (DirSearch_Advanced_GPS). Without a
				// current fix the case ends with no search and no progress dialog.
				if (data.getExtras().containsKey("NEARBY")) {
					StartMapUpdate();
					if (LocationDataAvailable())
						ConstructSearchRequest(SollaVikConstants.DirSearch_Advanced_GPS);
					else
						break;
				} else
					ConstructSearchRequest(SollaVikConstants.DirSearch_Advanced_Go);

				// The progress dialog is assigned after the thread starts. This is enough because
				// returnRes is posted to this same UI thread and cannot run until this handler
				// returns.
				mbUpdateCommunication = false;
				Thread thread = new Thread(null, DoSearchThread,
						"SearchForPrintersAdvanced");
				thread.start();
				m_ProgressDialog = ProgressDialog.show(TabSearchPrinters.this,
						"Please wait...", "Searching for printers...", true);
			}
			break;

		// Releases the upload thread's wait loop: RESULT_OK sets 1 so polling continues, and any
		// other result sets -1 so the upload is abandoned.
		case SollaVikConstants.AAA_WEB_RESULT:
			if (resultCode == RESULT_OK)
				setAAAStatus(1);
			else
				setAAAStatus(-1);
			break;
		}
	}

	/**
	 * Request types are DirSearch_GPS for nearby (location, basic), DirSearch_QuickGo for text
	 * (basic), DirSearch_Advanced_GPS for advanced with location and DirSearch_Advanced_Go for
	 * advanced only. Advanced searches take their fields from the saved
	 * settings, and basic searches from the search box and the current tab.
	 */
	private void ConstructSearchRequest(int requestType) {
		// Location updates are stopped here because nearby searches have already copied the fix
		// into myCurrentLatitude and myCurrentLongitude.
		StopMapUpdate();
		boolean bAdvanced = false;
		if ((requestType == SollaVikConstants.DirSearch_Advanced_Go)
				|| (requestType == SollaVikConstants.DirSearch_Advanced_GPS))
			bAdvanced = true;
		boolean bGPS = false;
		if ((requestType == SollaVikConstants.DirSearch_GPS)
				|| (requestType == SollaVikConstants.DirSearch_Advanced_GPS))
			bGPS = true;
		boolean bUseCredentials = ApplicationPreferences
				.getApplicationSettings().isSearchCredentials();

		// ResetValues leaves the search text untouched, but both branches below set it, so no
		// stale text reaches a search.
		if (docSearchRequest != null)
			docSearchRequest.ResetValues();
		else
			docSearchRequest = new DocSearchAPIConstruct();

		if (bAdvanced) {
			docSearchRequest.setAdvanced(true);
			docSearchRequest.setSearchCompany(ApplicationPreferences
					.getApplicationSettings().getCompany());
			docSearchRequest.setSearchCity(ApplicationPreferences
					.getApplicationSettings().getCity());
			docSearchRequest.setSearchState(ApplicationPreferences
					.getApplicationSettings().getState());
			docSearchRequest.setSearchCountry(ApplicationPreferences
					.getApplicationSettings().getCountry());
			docSearchRequest.setSearchText(ApplicationPreferences
					.getApplicationSettings().getKeyword());

			// Saved category values map to the same site-class strings as the tabs; the
			// organization case sends all four classes as one space-separated string.
			int category = ApplicationPreferences.getApplicationSettings()
					.getSearchCategory();
			if (category == 1)
				docSearchRequest.setSearchSiteClass("personal");
			else if (category == 2)
				docSearchRequest.setSearchSiteClass("public");
			else if (category == 3)
				docSearchRequest
						.setSearchSiteClass("corporate business campus enterprise");
			else
				docSearchRequest.setSearchSiteClass("all");
		} else {
			docSearchRequest.setAdvanced(false);
			docSearchRequest.setSearchText(searchKey.getText().toString());
			int tabPosition = m_Category_Tab.getCurrentTab();
			if (tabPosition == 1)
				docSearchRequest.setSearchSiteClass("personal");
			else if (tabPosition == 2)
				docSearchRequest.setSearchSiteClass("public");
			else if (tabPosition == 3)
				docSearchRequest
						.setSearchSiteClass("corporate business campus enterprise");
			else
				docSearchRequest.setSearchSiteClass("all");
		}

		if (bGPS) {
			docSearchRequest.setDoLocationSearch(true);
			docSearchRequest.setMyLatitude(this.myCurrentLatitude);
			docSearchRequest.setMyLongitude(this.myCurrentLongitude);
			docSearchRequest.setGeoProximity(String
					.valueOf(ApplicationPreferences.getApplicationSettings()
							.getDistance()));

			// A distance unit setting of 0 sends "miles"; any other value sends "km".
			if (ApplicationPreferences.getApplicationSettings().getDistUnits() == 0)
				docSearchRequest.setGeoProximityUnits("miles");
			else
				docSearchRequest.setGeoProximityUnits("km");
		} else
			docSearchRequest.setDoLocationSearch(false);

		if (bUseCredentials) {
			docSearchRequest.setUseCredentials(true);
		} else
			docSearchRequest.setUseCredentials(false);

		docSearchRequest.setUserEmail(String.valueOf(ApplicationPreferences
				.getApplicationSettings().getUsername()));
		docSearchRequest.setUserPassword(String.valueOf((ApplicationPreferences
				.getApplicationSettings().getPassword())));

		docSearchRequest.setMaxResults(String
				.valueOf(ApplicationPreferences.getApplicationSettings()
						.getDisplay()));
		// Stored here so result rows label distances in the units the search used, even if the
		// setting changes afterwards.
		mUnitsForDistCalc = ApplicationPreferences.getApplicationSettings()
				.getDistUnits();
	}

	/**
	 * Reads the overlay's last fix. When there is none yet, the call fails, the exception is
	 * caught, a toast is shown and false is returned, so no search starts.
	 */
	private boolean LocationDataAvailable() {
		boolean bRet = false;
		try {
			myCurrentLatitude = String.valueOf(myLocationOverlay.getLastFix()
					.getLatitude());
			myCurrentLongitude = String.valueOf(myLocationOverlay.getLastFix()
					.getLongitude());
			bRet = true;
		} catch (Exception ex) {
			Toast.makeText(this, "Location data unavailable", Toast.LENGTH_SHORT).show();
		}
		return bRet;
	}

	private Runnable DoSearchThread;

	private void SetListenersForButtons() {
		ImageButton btClear = (ImageButton) findViewById(R.id.Clear);
		// Empties both the adapter's list and m_printers, which are separate lists after the first
		// search, then removes the markers and hides the detail pane.
		btClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Need to clear the map here as well
				m_adapter.clear();
				m_printers.clear();
				m_adapter.setSelectedPosition(-1);
				myMapView.getOverlays().clear();
				myMapView.getOverlays().add(myLocationOverlay);

				UpdateRightHandSideViewForSelectedPrinter();
			}
		});

		Button btNearby = (Button) findViewById(R.id.Nearby);
		// Location updates are switched on first, but the search runs only if a fix is already
		// available.
		btNearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartMapUpdate();
				if (LocationDataAvailable()) {
					ConstructSearchRequest(SollaVikConstants.DirSearch_GPS);
					mbUpdateCommunication = false;
					Thread thread = new Thread(null, DoSearchThread,
							"SearchForPrinters");
					thread.start();
					m_ProgressDialog = ProgressDialog.show(
							TabSearchPrinters.this, "Please wait...",
							"Searching for printers...", true);
				}
			}
		});

		Button btGo = (Button) findViewById(R.id.Go);
		btGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An empty search text is allowed only when credential-based searching is enabled.
				if ((searchKey.getText().toString()
						.compareToIgnoreCase("") == 0)
						&& (ApplicationPreferences.getApplicationSettings()
								.isSearchCredentials() == false))
					{
					Toast.makeText(TabSearchPrinters.this, "Search text cannot be empty", Toast.LENGTH_SHORT).show();
					}
				else {
					ConstructSearchRequest(SollaVikConstants.DirSearch_QuickGo);
					mbUpdateCommunication = false;
					Thread thread = new Thread(null, DoSearchThread,
							"SearchForPrinters");
					thread.start();
					m_ProgressDialog = ProgressDialog.show(
							TabSearchPrinters.this, "Please wait...",
							"Searching for printers...", true);
				}
			}
		});

		Button btAdvanced = (Button) findViewById(R.id.Advanced);
		btAdvanced.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent advancedIntent = new Intent(TabSearchPrinters.this,
						AdvancedSearchDialog.class);
				startActivityForResult(advancedIntent, SollaVikConstants.SEARCH_ADVANCED_ACTIVITY);
			}
		});

		Button btSave = (Button) findViewById(R.id.Save);
		btSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int nSelection = m_adapter.getSelectedPosition();
				try {
					if (nSelection >= 0) {

						// A return value of -1 from SavePrinter is reported as a duplicate. On
						// success, DBCommitTracking's dirty flag is set.
						mDbHelper.open();

						Printer p = m_adapter.getItem(nSelection);
						DBPrinterInfo dbp = GetSelectedPrinterData(p);
						long retcode = mDbHelper.SavePrinter(dbp);

						if (retcode != -1L) {
							Toast.makeText(TabSearchPrinters.this,
									"Save successful!", Toast.LENGTH_SHORT)
									.show();
							DBCommitTracking.getDBCommitTracker()
									.SetDBDirtyFlag();
						} else
							Toast.makeText(TabSearchPrinters.this,
									"The printer has already been added to your list", Toast.LENGTH_SHORT)
									.show();

						mDbHelper.close();
					}
				} catch (Exception ex) {
					Toast.makeText(TabSearchPrinters.this,
							"The operation failed", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button bPrint = (Button) findViewById(R.id.SearchPrintB);

		bPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GatherInformationAndPrint();
			}
		});

		Button bDetails = (Button) findViewById(R.id.SearchDetailsB);
		bDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the printer details page at WebView_PrinterDetailsPage followed by the
				// printer's address alias.
				int nSelection = m_adapter.getSelectedPosition();
				if (nSelection >= 0) {
					Printer p = m_adapter.getItem(nSelection);
					DBPrinterInfo dbp = GetSelectedPrinterData(p);
					LaunchPrinterDetailsWebPage(SollaVikConstants.WebView_PrinterDetailsPage
							+ dbp.getUrl());
				}
			}
		});

		// Clears focus when the keyboard action key is pressed; returning false lets the default
		// handling continue.
		searchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				v.clearFocus();
				return false;
			}
		});

		searchKey.setOnTouchListener(new View.OnTouchListener() {
			// Focuses the field on touch; returning false still lets the EditText handle the
			// touch.
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * Collects the job inputs the selected printer asks for, then prints. The flags and values are
	 * cleared first so entries from an earlier print do not carry over. With no fields to ask for,
	 * printing starts at once; otherwise a dialog collects them.
	 */
	protected void GatherInformationAndPrint() {
		int nSelection = m_adapter.getSelectedPosition();
		if (nSelection >= 0) {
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

			Printer p = m_adapter.getItem(nSelection);
			final DBPrinterInfo dbp = GetSelectedPrinterData(p);

			// A release code is asked for only when the job is not auto-created and the release
			// code setting is not "disabled". Values other than "required" or "optional" leave its
			// flag at 0.
			if ((dbp.getJobInput().isAutoCreate() == false)
					&& (dbp.getJobInput().getUseReleaseCode()
							.compareToIgnoreCase("disabled") != 0))
				m_askDocID = true;
			else
				m_askDocID = false;

			if (m_askDocID) // User needs to enter Release Code
			{
				if (dbp.getJobInput().getUseReleaseCode()
						.compareToIgnoreCase("required") == 0)
					m_ShowReleaseCode = 2;
				else if (dbp.getJobInput().getUseReleaseCode()
						.compareToIgnoreCase("optional") == 0)
					m_ShowReleaseCode = 1;
			}

			if (dbp.getJobInput().getUseEmailAddress()
					.compareToIgnoreCase("required") == 0)
				m_ShowEmail = 2;
			else if (dbp.getJobInput().getUseEmailAddress()
					.compareToIgnoreCase("optional") == 0)
				m_ShowEmail = 1;

			if (dbp.getJobInput().getUseNetworkLogin()
					.compareToIgnoreCase("required") == 0)
				m_ShowNetworkLogin = 2;
			else if (dbp.getJobInput().getUseNetworkLogin()
					.compareToIgnoreCase("optional") == 0)
				m_ShowNetworkLogin = 1;

			if (dbp.getJobInput().getUseClientUID()
					.compareToIgnoreCase("required") == 0)
				m_ShowClientUID = 2;
			else if (dbp.getJobInput().getUseClientUID()
					.compareToIgnoreCase("optional") == 0)
				m_ShowClientUID = 1;

			if (dbp.getJobInput().getUseMetadataInfo()
					.compareToIgnoreCase("required") == 0)
				m_ShowMetadata = 2;
			else if (dbp.getJobInput().getUseMetadataInfo()
					.compareToIgnoreCase("optional") == 0)
				m_ShowMetadata = 1;

			if (dbp.getJobInput().getUseComputerName()
					.compareToIgnoreCase("required") == 0)
				m_ShowComputerName = 2;
			else if (dbp.getJobInput().getUseComputerName()
					.compareToIgnoreCase("optional") == 0)
				m_ShowComputerName = 1;

			if ((m_ShowReleaseCode <= 0) && (m_ShowEmail <= 0)
					&& (m_ShowNetworkLogin <= 0) && (m_ShowClientUID <= 0)
					&& (m_ShowMetadata <= 0) && (m_ShowComputerName <= 0))
				StartPrint();
			else {
				try {
					// The dialog has no builder buttons; the OK button inside the inflated layout
					// validates the entries and dismisses it.
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					final AlertDialog alertDialog = alert.create();

					// Inflate the custom view for the job input dialog
					View view = LayoutInflater.from(this).inflate(
							R.layout.release_code,
							(ViewGroup) findViewById(R.id.layout_root_settings));

					LinearLayout layout = (LinearLayout) view
							.findViewById(R.id.layout_root_settings);
					TextView lblDocID = (TextView) view
							.findViewById(R.id.rcode);
					final EditText editDocID = (EditText) view
							.findViewById(R.id.rcodeE);
					TextView lblEmail = (TextView) view.findViewById(R.id.email);
					final EditText editEmail = (EditText) view
							.findViewById(R.id.emailE);
					TextView lblNL = (TextView) view.findViewById(R.id.nlogin);
					final EditText editNL = (EditText) view
							.findViewById(R.id.nloginE);
					TextView lblClient = (TextView) view
							.findViewById(R.id.clientUID);
					final EditText editClient = (EditText) view
							.findViewById(R.id.clientUIDE);
					TextView lblMeta = (TextView) view
							.findViewById(R.id.session);
					final EditText editMeta = (EditText) view
							.findViewById(R.id.sessionE);
					TextView lblCN = (TextView) view.findViewById(R.id.cname);
					final EditText editCN = (EditText) view
							.findViewById(R.id.cnameE);
					Button btnOK = (Button) view
							.findViewById(R.id.releasecode_print);

					final String userEmail = ApplicationPreferences
							.getApplicationSettings().getUsername();
					final String password = ApplicationPreferences
							.getApplicationSettings().getPassword();

					// Rows for fields that are not needed are removed from their parent layout
					// rather than hidden. Required fields get " (*)" added to their label.
					if (m_ShowReleaseCode > 0) {
						if (m_ShowReleaseCode == 2)
							lblDocID.setText(dbp.getJobInput().getLabelCode()
									+ " (*)");
						else
							lblDocID.setText(dbp.getJobInput().getLabelCode());
						editDocID.setText("");
					} else {
						((ViewGroup) lblDocID.getParent()).removeView(lblDocID);
						((ViewGroup) editDocID.getParent())
								.removeView(editDocID);
					}

					if (m_ShowEmail > 0) {
						if (m_ShowEmail == 2)
							lblEmail.setText(dbp.getJobInput()
									.getLabelEmailAddress() + " (*)");
						else
							lblEmail.setText(dbp.getJobInput()
									.getLabelEmailAddress());

						// Prefills with the printer's default value, or with the account user name
						// when the default is empty.
						String strTemp = dbp.getJobInput()
								.getDefaultEmailAddress();
						if (strTemp.length() > 0)
							editEmail.setText(strTemp);
						else
							editEmail.setText(userEmail);
					} else {
						((ViewGroup) lblEmail.getParent()).removeView(lblEmail);
						((ViewGroup) editEmail.getParent())
								.removeView(editEmail);
					}

					if (m_ShowNetworkLogin > 0) {
						if (m_ShowNetworkLogin == 2)
							lblNL.setText(dbp.getJobInput()
									.getLabelNetworkLogin() + " (*)");
						else
							lblNL.setText(dbp.getJobInput()
									.getLabelNetworkLogin());

						String strTemp = dbp.getJobInput()
								.getDefaultNetworkLogin();
						if (strTemp.length() > 0)
							editNL.setText(strTemp);
						else
							editNL.setText(userEmail);
					} else {
						((ViewGroup) lblNL.getParent()).removeView(lblNL);
						((ViewGroup) editNL.getParent()).removeView(editNL);
					}

					if (m_ShowClientUID > 0) {
						if (m_ShowClientUID == 2)
							lblClient.setText(dbp.getJobInput()
									.getLabelClientUID() + " (*)");
						else
							lblClient.setText(dbp.getJobInput()
									.getLabelClientUID());

						String strTemp = dbp.getJobInput()
								.getDefaultClientUID();
						if (strTemp.length() > 0)
							editClient.setText(strTemp);
						else
							editClient.setText(userEmail);
					} else {
						((ViewGroup) lblClient.getParent())
								.removeView(lblClient);
						((ViewGroup) editClient.getParent())
								.removeView(editClient);
					}

					if (m_ShowMetadata > 0) {
						if (m_ShowMetadata == 2)
							lblMeta.setText(dbp.getJobInput()
									.getLabelMetadataInfo() + " (*)");
						else
							lblMeta.setText(dbp.getJobInput()
									.getLabelMetadataInfo());

						editMeta.setText(dbp.getJobInput()
								.getDefaultMetadataInfo());
						
						// A secure metadata value of "1" masks the field and prefills it with the
						// printer default, or with the account password when the default is empty.
						boolean isPassword = (dbp.getJobInput().getSecureMetadataInfo().compareToIgnoreCase("1")==0) ? true : false;
						if (isPassword) {
							editMeta.setTransformationMethod(new PasswordTransformationMethod());
							String strTemp = dbp.getJobInput()
									.getDefaultMetadataInfo();
							if (strTemp.length() > 0)
								editMeta.setText(strTemp);
							else
								editMeta.setText(password);
						}
						else
							editMeta.setTransformationMethod(null);
					} else {
						((ViewGroup) lblMeta.getParent()).removeView(lblMeta);
						((ViewGroup) editMeta.getParent()).removeView(editMeta);
					}

					if (m_ShowComputerName > 0) {
						if (m_ShowComputerName == 2)
							lblCN.setText(dbp.getJobInput()
									.getLabelComputerName() + " (*)");
						else
							lblCN.setText(dbp.getJobInput()
									.getLabelComputerName());
						editCN.setText(dbp.getJobInput().getDefaultComputerName());
					} else {
						((ViewGroup) lblCN.getParent()).removeView(lblCN);
						((ViewGroup) editCN.getParent()).removeView(editCN);
					}

					btnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							boolean bVerified = true;

							// Rejects a release code containing '-', '+' or '.', or one whose
							// length is outside the printer's MinLength..MaxLength range; with a
							// range of 4..8, "123" and "12.5" fail and "12345" passes. The check
							// applies even when the code is optional, so an empty entry fails
							// whenever MinLength is above zero.
							if (m_ShowReleaseCode > 0) {
								String value = editDocID.getText().toString();
								if ((value.contains("-"))
										|| (value.contains("+"))
										|| (value.contains(".")))
									bVerified = false;
								else if ((value.length() < dbp.getJobInput()
										.getMinLength())
										|| (value.length() > dbp.getJobInput()
												.getMaxLength()))
									bVerified = false;
								else
									mstr_ReleaseCode = value;
							}

							// Non-empty entries are stored; an empty entry fails only when the
							// field is required.
							if (m_ShowEmail > 0) {
								String value = editEmail.getText().toString();
								if (value.length() > 0)
									mstr_Email = value;
								else if (m_ShowEmail == 2)
									bVerified = false;
							}

							if (m_ShowNetworkLogin > 0) {
								String value = editNL.getText().toString();
								if (value.length() > 0)
									mstr_NL = value;
								else if (m_ShowNetworkLogin == 2)
									bVerified = false;
							}

							if (m_ShowClientUID > 0) {
								String value = editClient.getText().toString();
								if (value.length() > 0)
									mstr_ClientUID = value;
								else if (m_ShowClientUID == 2)
									bVerified = false;
							}

							if (m_ShowComputerName > 0) {
								String value = editCN.getText().toString();
								if (value.length() > 0)
									mstr_CompName = value;
								else if (m_ShowComputerName == 2)
									bVerified = false;
							}

							if (m_ShowMetadata > 0) {
								String value = editMeta.getText().toString();
								if (value.length() > 0)
									mstr_MetaData = value;
								else if (m_ShowMetadata == 2)
									bVerified = false;
							}

							// On failure the dialog stays open so the user can correct the
							// entries.
							if (bVerified) {
								alertDialog.dismiss();
								StartPrint();
							} else
								Toast.makeText(TabSearchPrinters.this,
										"Please check the entered values.",
										Toast.LENGTH_LONG).show();
						}
					});

					alertDialog.setTitle("Please enter");
					alertDialog.setView(view);
					alertDialog.show();
				} catch (Exception ex) {
					Toast.makeText(TabSearchPrinters.this,
							"The job information could not be asked for. The document was not printed.",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Creates a new transaction for each print, so no parsed state carries over from an earlier
	 * upload, then runs UploadDocumentToServer on its own thread. returnDocRes dismisses the
	 * progress dialog.
	 */
	protected void StartPrint() {
		StopMapUpdate();
		m_dT = new DocumentTransaction();
		Thread thread = new Thread(null, UploadDocumentToServer, "UploadSearch");
		thread.start();
		m_ProgressDialog = ProgressDialog.show(TabSearchPrinters.this,
				"Please wait...", "Uploading " + m_UploadFileName, true);

	}

	private Runnable UploadDocumentToServer;

	private void LaunchPrinterDetailsWebPage(String printerURL) {
		Intent detailsIntent = new Intent(this, WebContentView.class);
		detailsIntent.putExtra("LAUNCH_WEB_ADDRESS", printerURL);
		startActivity(detailsIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.layout.menu_search, menu);
		return true;
	}

	/**
	 * Settings and map settings are started for a result, which onActivityResult handles; the job
	 * history and help pages are started without one.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bHandled = true;
		Intent intent;
		switch (item.getItemId()) {
		case R.id.SettingsSearch:
			intent = new Intent(this, SollaVikNewAppSettings.class);
			intent.putExtra("HIDE_USER_ACCOUNTS", true);
			startActivityForResult(intent, SollaVikConstants.SETTINGS_REQUEST_CODE);
			break;

		case R.id.PrintBoxSearch:
			intent = new Intent(this, JobHistoryView.class);
			startActivity(intent);
			break;

		case R.id.HelpSearch:
			intent = new Intent(this, WebContentView.class);
			intent.putExtra("LAUNCH_WEB_ADDRESS",
					"http://www.acme.example/go/app-support?app=android_tablet");
			startActivity(intent);
			break;

		case R.id.MapSearch:
			intent = new Intent(this, MapViewSettingsDialog.class);
			startActivityForResult(intent, SollaVikConstants.MAP_SETTINGS_ACTIVITY);
			break;

		default:
			bHandled = false;
			break;
		}
		return bHandled;
	}

	/**
	 * Writes the current settings under these key names in the SharedPreferences_FileName
	 * preferences, private to the app.
	 */
	private void SetApplicationPreferences() {
		// Persist the current application settings.
		SharedPreferences settings = getSharedPreferences(
				SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("searchURL", ApplicationPreferences
				.getApplicationSettings().getSearchURL());
		editor.putBoolean("searchURLOverride",
				ApplicationPreferences.getApplicationSettings()
						.IsSearchURLOverride);
		editor.putInt("display", ApplicationPreferences
				.getApplicationSettings().display);
		editor.putInt("distance", ApplicationPreferences
				.getApplicationSettings().distance);
		editor.putString("keyword", ApplicationPreferences
				.getApplicationSettings().keyword);
		editor.putString("city", ApplicationPreferences
				.getApplicationSettings().city);
		editor.putString("country", ApplicationPreferences
				.getApplicationSettings().country);
		editor.putString("state", ApplicationPreferences
				.getApplicationSettings().state);
		editor.putString("company", ApplicationPreferences
				.getApplicationSettings().company);
		editor.putInt("DistUnits", ApplicationPreferences
				.getApplicationSettings().distUnits);
		editor.putBoolean("DisplayContacts", ApplicationPreferences
				.getApplicationSettings().displayContacts);
		editor.putBoolean("SearchCredentials", ApplicationPreferences
				.getApplicationSettings().searchCredentials);
		editor.putInt("SearchCategory", ApplicationPreferences
				.getApplicationSettings().searchCategory);
		editor.putBoolean("ShowHomeMessageHint", ApplicationPreferences
				.getApplicationSettings().messageHomeHint);
		editor.putBoolean("ShowOrgMessageHint", ApplicationPreferences
				.getApplicationSettings().messageOrgHint);
		// None of the puts are stored until commit is called.
		editor.commit();
	}

	/**
	 * Copies the printer fields needed for display, saving, printing and upload. A printer ID that
	 * is not numeric throws NumberFormatException. For email aliases, the type match is
	 * case-sensitive ("name" or "num"), and a later alias of the same type overwrites an earlier
	 * one.
	 */
	private DBPrinterInfo GetSelectedPrinterData(Printer p) {
		DBPrinterInfo dbp = new DBPrinterInfo();
		dbp.setPrinterID(Long.parseLong(p.getPrinterId()));
		dbp.setUrl(p.getAddressAlias());
		dbp.setCoverpage(Integer.toString(p.getCoverPage()));
		dbp.setColor(Integer.toString(p.getColorCapable()));
		dbp.setCategory(p.getPrinterClass());
		dbp.setPrinterClass(p.getPrinterClass());
		dbp.setSiteClass(p.getSiteClass());
		dbp.setPayForPrint(Integer.toString(p.getPayForPrint()));
		dbp.setMaxpages(Integer.toString(p.getPageLimit()));
		dbp.setDuplex(Integer.toString(p.getDuplex()));
		dbp.setModel(p.getModel());
		dbp.setAddressAlias(p.getAddressAlias());
		dbp.setNumericAlias(p.getNumericAlias());
		for (int i = 0; i < p.getEmailAliasList().size(); i++) {
			if (p.getEmailAliasList().get(i).getType().compareTo("name") == 0) {
				dbp.setEmailName(p.getEmailAliasList().get(i).getAddress());
			}
			if (p.getEmailAliasList().get(i).getType().compareTo("num") == 0) {
				dbp.setEmailNum(p.getEmailAliasList().get(i).getAddress());
			}
		}
		dbp.setAddress(p.getAddressRel());
		dbp.setOrganization(p.getOrganization());

		dbp.setJobInput(p.getJobInputs());
		dbp.setServiceURL(p.getServiceURL());
		return dbp;
	}

	/**
	 * Runs on the UI thread after a search: it rebuilds the list for the current tab, clears old
	 * markers and dismisses the dialog.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			// Filter printers again
			FilterPrintersBasedOnCategory(true);

			m_ProgressDialog.dismiss();

			// The search clears m_UploadMessage at its start, so a toast appears only for an
			// error text set by a failed search call.
			if ((m_UploadMessage.compareTo("") != 0) && !mbUpdateCommunication) {
				Toast.makeText(TabSearchPrinters.this, m_UploadMessage, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * A fresh list is created before searching, so the adapter's own list stays separate from the
	 * results. Any failure is swallowed, and returnRes is posted in every case so the dialog
	 * closes.
	 */
	private void getPrinters() {
		try {
			m_printers = new ArrayList<Printer>();
			SearchForPrinters();
		} catch (Exception ex) {
		}
		runOnUiThread(returnRes);
	}

	/**
	 * Runs on the search thread. It uses the saved search URL when the override is on, otherwise
	 * the text "DEFAULT", and appends the returned printers to m_printers.
	 */
	public void SearchForPrinters() {
		try {
			boolean[] apiResult = new boolean[1];
			String[] errorMessage = new String[1];
			m_UploadMessage = "";

			String sURL;
			if (ApplicationPreferences.getApplicationSettings()
					.IsSearchURLOverride() == true)
				sURL = ApplicationPreferences.getApplicationSettings()
						.getSearchURL();
			else
				sURL = "DEFAULT";

			DirSearchPrinterList pList = API_SollaVik_Request
					.SearchForPrinters(docSearchRequest.getSearchText(),
							docSearchRequest.getSearchSiteClass(),
							docSearchRequest.getSearchCompany(),
							docSearchRequest.getSearchCity(),
							docSearchRequest.getSearchState(),
							docSearchRequest.getSearchCountry(),
							docSearchRequest.getMyLatitude(),
							docSearchRequest.getMyLongitude(),
							docSearchRequest.getGeoProximity(),
							docSearchRequest.getGeoProximityUnits(),
							docSearchRequest.getMaxResults(),
							docSearchRequest.getUserEmail(),
							docSearchRequest.getUserPassword(), sURL,
							docSearchRequest.isUseCredentials(),
							docSearchRequest.isAdvanced(),
							docSearchRequest.isDoLocationSearch(), apiResult,
							errorMessage);

			// A failed call keeps mbUpdateCommunication false, which lets returnRes show this
			// error text.
			if (!apiResult[0]) {
				m_UploadMessage = errorMessage[0];
				mbUpdateCommunication = false;
				return;
			}

			for (int i = 0; i < pList.GetPrinterList().size(); i++)
				m_printers.add(pList.GetPrinterList().get(i));

		} catch (Exception ex) {
		}
		mbUpdateCommunication = true;
	}

	/**
	 * Converts degrees to the integer microdegrees used by GeoPoint; for example 12.5 becomes
	 * 12500000 and -3.25 becomes -3250000. Adds a marker labelled with the organization name,
	 * centers the map at zoom 15, and shows it.
	 */
	private void PutSollaVikMap(double latitude, double longitude,
			String locName) {

		// MapLatitudeInvalid and MapLongitudeInvalid are the "no usable location" marker set by
		// UpdateRightHandSideViewForSelectedPrinter.
		if ((latitude == SollaVikConstants.MapLatitudeInvalid)
				&& (longitude == SollaVikConstants.MapLongitudeInvalid))
			SetMapViewVisibility(false);
		else {
			Toast.makeText(this, "Loading Map...", Toast.LENGTH_LONG).show();

			GeoPoint geoPoint = new GeoPoint((int) (latitude * 1e6),
					(int) (longitude * 1e6));
			MapController myMC = myMapView.getController();
			myMC.setZoom(15);

			myMapView.setBuiltInZoomControls(true);
			myMapView.displayZoomControls(true);

			OverlayItem overlayitem = new OverlayItem(geoPoint, "", locName);
			drawFlag = this.getResources().getDrawable(R.drawable.gps_printer);
			MapViewItemizedOverlay overlayList = new MapViewItemizedOverlay(
					drawFlag, this, 16);
			overlayList.addOverlay(overlayitem);
			myMapView.getOverlays().add(overlayList);

			myMC.setCenter(geoPoint);
			SetMapViewVisibility(true);
		}
	}

	/**
	 * Hiding the map also stops location updates; showing it applies the map type from the
	 * settings first, then resumes updates.
	 */
	private void SetMapViewVisibility(boolean value) {
		if (value == false) {
			myMapView.setVisibility(View.INVISIBLE);
			StopMapUpdate();
		} else {
			SetMapViewType();
			myMapView.setVisibility(View.VISIBLE);
			StartMapUpdate();
		}
	}

	/**
	 * A mapView setting of 1 selects satellite imagery; any other value turns satellite off and
	 * street view on.
	 */
	private void SetMapViewType() {
		if (ApplicationPreferences.getApplicationSettings().mapView == 1)
			myMapView.setSatellite(true);
		else {
			myMapView.setSatellite(false);
			myMapView.setStreetView(true);
		}
	}

	/**
	 * Shares its backing list with the ArrayAdapter superclass through items, so add and clear on
	 * the adapter are visible to getView. The selected row is drawn with an orange background
	 * (255,140,0) and black text; all other rows are transparent with white text.
	 */
	private class ListAdapter extends ArrayAdapter<Printer> {

		private ArrayList<Printer> items;
		private int selectedPos = -1;

		public ListAdapter(Context context, int textViewResourceId,
				ArrayList<Printer> printers) {
			super(context, textViewResourceId, printers);
			this.items = printers;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row view when one is given and inflates a new one only when
			// needed.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.row_printer, null);
			}
			Printer printer = items.get(position);
			if (printer != null) {
				TextView topText = (TextView) v.findViewById(R.id.toptext);
				TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
				TextView unitsText = (TextView) v.findViewById(R.id.toptextUnits);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				if (selectedPos == position) {
					topText.setBackgroundColor(Color.rgb(255, 140, 0));
					bottomText.setBackgroundColor(Color.rgb(255, 140, 0));
					unitsText.setBackgroundColor(Color.rgb(255, 140, 0));
					icon.setBackgroundColor(Color.rgb(255, 140, 0));

					topText.setTextColor(Color.BLACK);
					bottomText.setTextColor(Color.BLACK);
					unitsText.setTextColor(Color.BLACK);
				} else {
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

				String strTemp = "";
				// A distance of -1 means none was reported and no suffix is shown; otherwise the
				// row shows "[distance KM]" when mUnitsForDistCalc is 1, and "[distance MI]"
				// otherwise.
				if (printer.getAddressRel().getDistFromCL() != -1) {
					strTemp += "        [";
					strTemp += String.valueOf(printer.getAddressRel()
							.getDistFromCL());
					if (mUnitsForDistCalc == 1)
						strTemp += " KM]";
					else
						strTemp += " MI]";
				}

				unitsText.setText(strTemp);
			}
			return v;
		}

		/**
		 * notifyDataSetChanged redraws the rows so the highlight moves to the new position.
		 */
		public void setSelectedPosition(int pos) {
			selectedPos = pos;
			// inform the view of this change
			notifyDataSetChanged();
		}

		public int getSelectedPosition() {
			return selectedPos;
		}

	}

	/**
	 * MapActivity requires this method; it returns false because no route is drawn.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Search parameter holder built on the UI thread and read on the search thread. Every field
	 * except searchText starts out empty or false.
	 */
	private class DocSearchAPIConstruct {
		private String searchText;
		private String searchSiteClass = "";
		private String searchCompany = "";
		private String searchCity = "";
		private String searchState = "";
		private String searchCountry = "";
		private String MyLatitude = "";
		private String MyLongitude = "";
		private String geoProximity = "";
		private String geoProximityUnits = "";
		private String maxResults = "";
		private String userEmail = "";
		private String userPassword = "";
		private boolean useCredentials = false;
		private boolean isAdvanced = false;
		private boolean doLocationSearch = false;

		public String getSearchText() {
			return searchText;
		}

		public void setSearchText(String searchText) {
			this.searchText = searchText;
		}

		public String getSearchSiteClass() {
			return searchSiteClass;
		}

		public void setSearchSiteClass(String searchSiteClass) {
			this.searchSiteClass = searchSiteClass;
		}

		public String getSearchCompany() {
			return searchCompany;
		}

		public void setSearchCompany(String searchCompany) {
			this.searchCompany = searchCompany;
		}

		public String getSearchCity() {
			return searchCity;
		}

		public void setSearchCity(String searchCity) {
			this.searchCity = searchCity;
		}

		public String getSearchState() {
			return searchState;
		}

		public void setSearchState(String searchState) {
			this.searchState = searchState;
		}

		public String getSearchCountry() {
			return searchCountry;
		}

		public void setSearchCountry(String searchCountry) {
			this.searchCountry = searchCountry;
		}

		public String getMyLatitude() {
			return MyLatitude;
		}

		public void setMyLatitude(String myLatitude) {
			MyLatitude = myLatitude;
		}

		public String getMyLongitude() {
			return MyLongitude;
		}

		public void setMyLongitude(String myLongitude) {
			MyLongitude = myLongitude;
		}

		public String getGeoProximity() {
			return geoProximity;
		}

		public void setGeoProximity(String geoProximity) {
			this.geoProximity = geoProximity;
		}

		public String getGeoProximityUnits() {
			return geoProximityUnits;
		}

		public void setGeoProximityUnits(String geoProximityUnits) {
			this.geoProximityUnits = geoProximityUnits;
		}

		public String getMaxResults() {
			return maxResults;
		}

		public void setMaxResults(String maxResults) {
			this.maxResults = maxResults;
		}

		public String getUserEmail() {
			return userEmail;
		}

		public void setUserEmail(String userEmail) {
			this.userEmail = userEmail;
		}

		public String getUserPassword() {
			return userPassword;
		}

		public void setUserPassword(String userPassword) {
			this.userPassword = userPassword;
		}

		public boolean isUseCredentials() {
			return useCredentials;
		}

		public void setUseCredentials(boolean useCredentials) {
			this.useCredentials = useCredentials;
		}

		public boolean isAdvanced() {
			return isAdvanced;
		}

		public void setAdvanced(boolean isAdvanced) {
			this.isAdvanced = isAdvanced;
		}

		public boolean isDoLocationSearch() {
			return doLocationSearch;
		}

		public void setDoLocationSearch(boolean doLocationSearch) {
			this.doLocationSearch = doLocationSearch;
		}

		public DocSearchAPIConstruct() {

		}

		/**
		 * Clears every parameter except searchText, which each search path sets itself.
		 */
		public void ResetValues() {
			searchSiteClass = "";
			searchCompany = "";
			searchCity = "";
			searchState = "";
			searchCountry = "";
			MyLatitude = "";
			MyLongitude = "";
			geoProximity = "";
			geoProximityUnits = "";
			maxResults = "";
			userEmail = "";
			userPassword = "";
			useCredentials = false;
			isAdvanced = false;
			doLocationSearch = false;
		}
	}
}
