/*
 * Shows the device's contacts in a multi-choice list with an alphabet fast-scroll index and lets
 * the user pick contacts to print. Checking a row looks up that contact's detail lines, optionally
 * shows them in a confirmation dialog, and stores a bean in holder under the row's position.
 * Unchecking the row removes that bean. The Print button copies holder's beans into picked, turns
 * each into vCard text, writes it all to one file and starts PrinterScreen with that file's path.
 * The cursor opened in setUpScreen is shared by the adapter and the click handler and stays open
 * until onDestroy.
 */
package com.sollavik.droid.tablet;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.constants.SollaVikConstants;
import com.sollavik.contacts.ContactBean;
import com.sollavik.contacts.ContactBeanHelper;
import com.sollavik.contacts.ContactInfo;
import com.sollavik.contacts.CreateContactVCard;
import com.sollavik.sharedpreferences.ApplicationPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LaunchContacts extends ListActivity {
	
	private Cursor m_contacts_cursor = null;
	/**
	 * Rebuilt from holder on every Print press, so its order is HashMap iteration order, not the
	 * order of the rows on screen.
	 */
	private ArrayList<ContactBean> picked =  new ArrayList<ContactBean>();
	
	/**
	 * Keyed by list position, so at most one bean per row: re-checking a row replaces its bean and
	 * unchecking removes it.
	 */
	private HashMap<Integer,ContactBean> holder = new HashMap<Integer,ContactBean>();

	private int[] currentPos;

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         // A selector painted with the fully transparent colour hides the
         // pressed/selected highlight. Only the check marks show the selection.
         super.getListView().setSelector( new PaintDrawable(Color.TRANSPARENT) );
         
         setUpScreen();       
        
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The cursor is held open for the activity's whole life because the adapter and
        // onListItemClick both read from it, so it is closed only here.
        FreeCursor();        
    }

    private void FreeCursor()
    {
        try
        {
            if( m_contacts_cursor != null)
                m_contacts_cursor.close();
        }
        catch(Exception ex)
        {
            // There's not much we can do here
            // Just ignore the exception
        }
    }
    
    /* This method is invoked when [Print] button is pressed */
    private void addAllContactToList() {

    	Iterator<Map.Entry<Integer, ContactBean>> iter = holder.entrySet().iterator();
    	// Emptied first so beans from an earlier Print press are not printed twice.
    	picked.clear();
    	if(!holder.isEmpty()){
        
    		while (iter.hasNext()) {
        		Map.Entry<Integer,ContactBean> pairs = iter.next();
        		
        		picked.add(pairs.getValue());
        		
        	}
    		
        	returnSelectionForPrinting();
        	
    }
    	else{
    		Toast.makeText(this, "Please select one or more contacts to print", Toast.LENGTH_SHORT).show();
    		
    	}
    	
    }
    
    
    private void returnSelectionForPrinting(){
    	
    	try{
    		
    	 StringBuffer vcardB = new StringBuffer();
    	 CreateContactVCard cv= new CreateContactVCard();
    		
    	// Every bean's vCard is appended to the same buffer, so three picked contacts give one
    	// file holding three cards back to back.
    	for(int i = 0; i< picked.size(); i++){
    		ContactBean bean = picked.get(i);
    		vcardB.append(cv.createVCard(bean));
    		
    	}
    		
    	// WriteToFile reports failure by returning an empty path instead of throwing, so the
    	// exists check below is what catches a failed write.
    	String fileName = WriteToFile(vcardB.toString());
    	File fp = new File( fileName);
        // PrinterScreen starts only when the written file is on disk; else the user is told.
        if( fp.exists())
        {
        	Intent intent = new Intent(LaunchContacts.this, PrinterScreen.class);
        	intent.putExtra("PATH_CONTACT", fileName);
        	intent.putExtra("HOME_SCREEN", "YES");
        	startActivity(intent);
        }
        else
        {
        	Toast.makeText(this, "Sorry! The contacts could not be prepared for printing.", Toast.LENGTH_SHORT).show();
        }
    	}
    	catch(Exception ex){
    		Toast.makeText(this, "Sorry! The contacts could not be prepared for printing.", Toast.LENGTH_SHORT).show();
    	}
    }
    
	/*Writes the content to Contacts.txt in the application's SollaVik folder*/
	public String WriteToFile(String strContent){
		
		// mkdir creates only the last folder level; if the parent is missing, the writer below
		// throws and the empty filePath is returned.
		String folder = SollaVik.GetApplicationPath() + "/SollaVik";
		String fileName = "Contacts.txt";
		String filePath = "";
		  try {
			  
			  // Check for the file path
			  File dir = new File (folder);
			  
			  if( !dir.exists())
			  {
				  dir.mkdir();
			  }
			  
		      // Creates the contacts file in the folder, overwriting any previous one
		      File contactsFile = new File(folder + "/"+ fileName );
		      
		      // Closing flushes the buffered writer; it is closed also when writing fails.
		      try (BufferedWriter out = new BufferedWriter(new FileWriter(contactsFile)))
		      {
		    	  out.write(strContent);
		      }
	          
		      // Set only after the write completes, so any exception above leaves filePath empty.
		      filePath = contactsFile.getAbsolutePath();
		      
		  } 
		  catch (Exception ex) 
		  {
		      
		  }
		  return filePath;
		
	}
	
    
  /*Clears the current contact lists*/
  private void clearLists(){
	  
	  holder.clear();
	  picked.clear();
	  
  }
  
  public void setUpScreen() {
    try{
    	
	    	// Clears any selection so the new list starts with no stored beans.
	    	clearLists();//method for clearing the previous list
	    	
	        ContactInfo contactInfo = new ContactInfo();        
	        
	        super.setContentView(R.layout.contacts);
	
	        LinearLayout layout1  = (LinearLayout) findViewById(R.id.ContactParentView);
	
	        // To get all contacts
	        m_contacts_cursor = contactInfo.getAllContactInfo(this);
	
	        // The display_name column is both the text shown in each row and the column MyAdapter
	        // indexes for fast scrolling.
	        int nameColumn = m_contacts_cursor.getColumnIndex("display_name");
	        String[] from = { m_contacts_cursor.getColumnName( nameColumn) };      
	        int[] to = new int[] { android.R.id.text1};
	
	        // Set the cursor adapter to allow multi choice select
	        MyAdapter adapter = new MyAdapter(this,
	        		android.R.layout.simple_list_item_multiple_choice, 
	        		m_contacts_cursor, from, to);
	
	        // Override the runQuery() method so that no filtering is performed
	        adapter.setFilterQueryProvider(new FilterQueryProvider(){
	            @Override
	            public Cursor runQuery(CharSequence constraint)
	            {
	                return null;
	            }        });
	
	        setListAdapter(adapter);
	        // The fast-scroll thumb takes its sections from MyAdapter's SectionIndexer methods.
	        getListView().setFastScrollEnabled(true);  
	        
	        Button bPrint = (Button) findViewById(R.id.printContacts);
			  
	        bPrint.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View v){
	            	addAllContactToList();
	            }
	        });
	        
	        
	        }
	        catch(Exception ex){}	 
    }
    /* This method is implementation of showing up the UI*/
    
    private ScrollView contactDetailsView(String _id){
          
        ScrollView scrollView = new ScrollView(this);
        
        
        try{
        	
    	ContactInfo info = new ContactInfo();
        TableLayout table = new TableLayout(this);
        
        table.setPadding(table.getPaddingLeft() + 10, table.getPaddingTop(), table.getPaddingRight(), table.getPaddingBottom());
        
        // Each lookup returns text with one entry per line; every non-empty line becomes its own
        // row below.
        String email = info.getContactEmail(_id, this);
        String postal = info.getContactPostal(_id, this);
        String number = info.getPhoneNumbers(_id, this);
        String org = info.getOrganization(_id, this);
        String notes = info.getNotes(_id, this);
        String messenger = info.getMessenger(_id, this);
        String url = info.getURL(_id, this);
        
        // Empty pieces are skipped, so "a@x\n\nb@y" splits into "a@x", "", "b@y" and gives two
        // rows.
        for(String s : email.split("\n")){
     	   if( !"".equals(s) ){
     			TextView lineView = new TextView(this);
     			 lineView.setText(s);
     		     table.addView(lineView);
     	   }
        }
        for(String s : number.split("\n")){
      	   if( !"".equals(s) ){
      		   TextView lineView = new TextView(this);
     			 lineView.setText(s);
     		     table.addView(lineView);
      	   }
         }
        for(String s : postal.split("\n")){
        	   if( !"".equals(s) ){
        		   TextView lineView = new TextView(this);
       			 lineView.setText(s);
       		     table.addView(lineView);
        	   }
           }
        for(String s : org.split("\n")){
        	   if( !"".equals(s) ){
        		   TextView lineView = new TextView(this);
       			 lineView.setText(s);
       		     table.addView(lineView);
        	   }
           }
        
        for(String s : notes.split("\n")){
        	   if( !"".equals(s) ){
        		   TextView lineView = new TextView(this);
       			 lineView.setText(s);
       		     table.addView(lineView);
        	   }
           }
        
        for(String s : messenger.split("\n")){
        	   if( !"".equals(s) ){
        		   TextView lineView = new TextView(this);
       			 lineView.setText(s);
       		     table.addView(lineView);
        	   }
           }
        
        for(String s : url.split("\n")){
        	   if( !"".equals(s) ){
        		   TextView lineView = new TextView(this);
       			 lineView.setText(s);
       		     table.addView(lineView);
        	   }
           }
        
        // Added last on purpose: prepareMsg treats the table's last child as this check box and
        // every earlier child as a text line.
        CheckBox chk = new CheckBox(this);
        chk.setText("Do not show this pop-up again");
        table.addView(chk);
       
        scrollView.addView(table);
        
		return scrollView;
		
        }
        catch(Exception ex){}
		
       return scrollView;
    }
    
    private ArrayList<String> prepareMsg(ScrollView v){
    	
    	ArrayList<String> lines = new ArrayList<String>();
    	try{
    	// Child 0 is the TableLayout built in contactDetailsView; for an empty view this is null
    	// and the exception leaves lines empty.
    	TableLayout tb = (TableLayout)v.getChildAt(0);
    	
    	for(int i = 0; i< tb.getChildCount(); i++){
    		
    		// The last child is the "do not show again" check box
    		if(i == tb.getChildCount() -1 ){
    		 
    			CheckBox chk = (CheckBox)tb.getChildAt(i); 
    			
    			if(chk.isChecked()){
    				   
    				   // Turning this flag off makes later selections skip the dialog, and
    				   // SetApplicationPreferences stores the choice.
    				   ApplicationPreferences.getApplicationSettings().displayContacts = false;
    				   SetApplicationPreferences();
    				}
    			
        	}
    		else{
        		TextView lineView = (TextView)tb.getChildAt(i);
        		// Lines arrive in the order they were added: email, phone, postal, organization,
        		// notes, messenger, URL; createBean receives them in that order.
        		lines.add(lineView.getText().toString());        		
        	}
    		
    		
    	}
    	
    	
       }
    	catch(Exception ex){}
    	return lines; 
    }

    @Override  
   /*This method is needed to add contact to print queue*/
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	 
    	try{ 
    	// The rows use simple_list_item_multiple_choice, whose row view is a CheckedTextView,
    	// which is what makes this cast hold.
    	CheckedTextView chv = (CheckedTextView)v;
        int pos = position;
    	
        ContactBeanHelper helper = null;

        // The list has already toggled the row's check mark, so a row that now reads checked is
        // being selected: its details are looked up and a bean is stored under its position.
        if(chv.isChecked() ){
      
        Cursor cursor = m_contacts_cursor;

        // No filtering is done, so list positions match cursor rows and this moves to the clicked
        // contact.
        cursor.moveToPosition(position);

        String _id  = cursor.getString(cursor.getColumnIndex("_id"));
        final String _name  = cursor.getString(cursor.getColumnIndex("display_name"));
    
        // Built before the pop-up check because both branches use this view: the dialog shows it,
        // and prepareMsg reads its lines.
        final ScrollView msgView = this.contactDetailsView(_id);
        
        helper = new ContactBeanHelper();
        if(ApplicationPreferences.getApplicationSettings().displayContacts == true){
        	
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        
         alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int whichButton) {  
            
            	 ContactBeanHelper helper = new ContactBeanHelper(); 
            	 // The bean is made only when OK is pressed, so prepareMsg sees the check box as
            	 // the user left it.
            	 holder.put(pos,helper.createBean(prepareMsg(msgView), _name));
            	 
                 dialog.dismiss();
                 
                 } 
             });
             alert.setTitle("Contact Details");
             alert.setView(msgView);
             alert.show();   
        }
        
        else{
        	    // Without the pop-up the bean is built at once from the view that was never shown,
        	    // so its check box is still unchecked.
        	    holder.put(pos,helper.createBean(prepareMsg(msgView), _name));
        }
        
          }
        // Item was unchecked, remove it from the selection
        else{
        	
        	// The int is boxed to an Integer key; if the row has no stored bean, nothing changes.
        	holder.remove(position);
        }   
        
        super.onListItemClick(l, v, position, id);
    	}
    	catch(Exception ex){}
    
    }
    
    private boolean ShowPopUp(){
    	boolean flag = true;
    	
    	
    	return flag; 
    }
    /* This method clears the selected contacts */
    private void removeSelectedContacts() {

    	try{
    		
    	Iterator<Map.Entry<Integer, ContactBean>> iter = holder.entrySet().iterator();
    	if(!holder.isEmpty()){
        
    		while (iter.hasNext()) {
        		Map.Entry<Integer,ContactBean> pairs = iter.next();
        		
        		Integer key = pairs.getKey();
           
        		
        	}
    	}
    	
    	holder.clear();
    	picked.clear();
    
    	}
    	
    	
    	catch(Exception ex){}
    		    	
    }
    
    /**
     * Adds SectionIndexer support to the cursor adapter by passing every call on to an
     * AlphabetIndexer over the display name column.
     */
    private class MyAdapter extends SimpleCursorAdapter implements SectionIndexer{

        private AlphabetIndexer mIndexer;

        public MyAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);

            // Throws if the cursor lacks display_name; the exception reaches setUpScreen's catch
            // and the list gets no adapter.
            int colIndex = c.getColumnIndexOrThrow("display_name");

            // AlphabetIndexer treats each character of this string as one section and finds
            // correct positions only when the cursor is sorted by the indexed column.
            String alphabet = context.getString(R.string.ALPHABET);

            // construct the alphabet indexer
            mIndexer = new AlphabetIndexer(c, colIndex, alphabet);
        }

        public int getPositionForSection(int section){
            return mIndexer.getPositionForSection(section);
        }

        public int getSectionForPosition(int position){
            return mIndexer.getSectionForPosition(position);
        }

        public Object[] getSections(){
            return mIndexer.getSections();
        }
    }
  
    /**
     * Saves the pop-up choice under DisplayContacts in the private SharedPreferences_FileName
     * file. commit writes synchronously.
     */
    private void SetApplicationPreferences()
    {
    	// Get the settings for the application
		SharedPreferences settings = getSharedPreferences( SollaVikConstants.SharedPreferences_FileName, MODE_PRIVATE );
		
		// Save the user preferences
		SharedPreferences.Editor editor = settings.edit();
		// The value saved here is the flag prepareMsg has just set to false.
		editor.putBoolean( "DisplayContacts", ApplicationPreferences.getApplicationSettings().displayContacts );
		editor.commit();
    }
}
