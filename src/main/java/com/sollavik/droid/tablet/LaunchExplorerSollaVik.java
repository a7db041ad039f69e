package com.sollavik.droid.tablet;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File browser starting at external storage. A tapped folder is opened; a tapped file with a
 * supported extension is copied into the application folder and passed to PrinterScreen.
 */
public class LaunchExplorerSollaVik extends ListActivity {
	
	private TextView myPath;
	/**
	 * m_item and path are parallel: the same index is the same entry. getDir rebuilds both
	 * together.
	 */
	private ArrayList<ExplorerListItem> m_item = null;
	private List<String> path = null;
	/**
	 * Home loads this path. Navigation buttons are disabled only when the shown path equals it
	 * exactly as a string.
	 */
	private String root=Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Parent of the shown folder, or "" at root; Back does nothing while it is "".
	 */
	private String folderUp ="";
    private String mySelectedLoc = "";
    
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	 super.onCreate(savedInstanceState);  
	 setContentView(R.layout.browse);
	 
	 
	 myPath = (TextView)findViewById(R.id.path);
	 mySelectedLoc = "";
	 getBaseDirContents();	// Load the base directory contents
	 
	 SetListenersForButtons();	// Set on click handlers for buttons
	 
	}
	
	/* This method takes care loading the external storage directory
	 * where all the files can be seen
	 */
	
	private void getBaseDirContents()
	{
		getDir("", true);	// Indicate blank path and base folder
	}
	
	/* This method is in charge of getting the all the file details
	 * from the given directory.
	 * dirPath specifies the path of the directory.
	 * isBaseDir if this is set then get the contents of the base directory
	 */
	private void getDir(String dirPath, boolean isBaseDir)
	{
		 try
		 {
			 // Setup list and path mapping list
			 m_item = new ArrayList<ExplorerListItem>();
			 path = new ArrayList<String>();
			 
			 // Base dir..use the external storage directory
			 if(isBaseDir)
			 {
				 // The passed path is ignored and replaced for the base folder.
				 dirPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
			 }
			 
			 myPath.setText("Location: " + dirPath);	// Set current location
			 
			 // dir fileList handles
			 File dir = new File(dirPath);
			 // listFiles gives null for an unreadable path or a non-folder. The resulting
			 // exception lands in the catch and the list shows empty, while the buttons and
			 // folderUp are already set.
			 File[] files = dir.listFiles();
			 
			 if(!dirPath.equals(root))
			 {
				 EnableNavigationButtons(true);	// Enable back and home buttons
				 folderUp = dir.getParent();		// The back folder will hold its parent directory
			 }
			 else
			 {
				 EnableNavigationButtons(false);	// No navigation if you are in root dir
				 folderUp = "";						// Back folder is nothing
			 }
			 
			 // Add all the file contents to the file list
			 for(int i=0; i < files.length; i++)
			 {
				 File file = files[i];

				 // Added before the list item so both lists keep the same index. Order is whatever
				 // listFiles returns, unsorted.
				 path.add(file.getPath());
			
				 ExplorerListItem item = new ExplorerListItem();
				 if(file.isDirectory())
				 {
					 item.setListItemName(file.getName() + "/");
					 // "1" marks a folder and "0" a file; ListAdapter.getView picks the icon by
					 // comparing with "1".
					 item.setListItemImage("1");
				 }
				 else
				 {
					 item.setListItemName(file.getName());
					 item.setListItemImage("0");
				 }
				 
				 m_item.add(item);
			 }
		 }
		 catch(Exception e)
		 {
			 // Errors while reading the directory are ignored;
			 // whatever was loaded so far is displayed
		 }
		 
		 // Set the list adapter for the contents to be displayed in the list view
		 ListAdapter fileList = new ListAdapter(this, R.layout.row_file, m_item);
		 setListAdapter(fileList);
	}
	
	private void EnableNavigationButtons(boolean enabled)
	{
		Button bBack = (Button)findViewById(R.id.BackExplorer);
		Button bHome = (Button)findViewById(R.id.HomeExplorer);
		
		// Enable/Disable buttons
		bBack.setEnabled(enabled);
		bHome.setEnabled(enabled);
	}
	
	/* Handler method which is called when item in listview is clicked by user.
	 * If this item represents a sub-directory then get its contents otherwise
	 * try to print the file.
	 * l - the listview
	 * v - the view when this item is clicked
	 * position - the index of the item
	 * id - the id of the item
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		  
		File file = new File(path.get(position));
		mySelectedLoc = file.getAbsolutePath();
		if (file.isDirectory())
		{
			if(file.canRead())
			{
				// Indexes path by list position, which relies on path and m_item staying aligned.
				getDir(path.get(position), false);
			}
			else
			{
				Toast.makeText(this, "The application does not have the required permission to read the contents of this folder [" 
						+ file.getName() + "]", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			String fileName = file.getName();
			// The extension keeps its dot and comes from the last dot: "a.tar.gz" gives ".gz",
			// ".profile" gives ".profile", and a name without a dot gives "".
			fileName = fileName.trim();
			
			// Need to obtain the last index of the "dot"
			int dotPos = fileName.lastIndexOf(".");
			String extension = "";
			if( dotPos >= 0)
			{
				extension = fileName.substring(dotPos);
			}
			
			// Perform extension checking here and only print documents that can be printed
			if(SupportedFileType(extension))
			{	
				returnSelectionForPrinting(mySelectedLoc);
			}
			else
			{

				Toast.makeText(this, "Sorry! The file extension [" + extension + "] is not supported.", Toast.LENGTH_SHORT).show();

			}
		}
	}
	
	/* This method is responsible for checking if the file type is supported.
	 * Any file with the provided extensions will result in true being returned 
	 */
	private boolean SupportedFileType(String extension)
	{
		// Case-insensitive, so "Report.PDF" matches ".pdf". An empty extension is accepted, so
		// files without a dot are also sent for printing.
		return(extension.compareToIgnoreCase("") == 0 || 
				extension.compareToIgnoreCase(".gif") == 0 || extension.compareToIgnoreCase(".jpg") == 0 ||
				extension.compareToIgnoreCase(".png") == 0 || 	extension.compareToIgnoreCase(".tiff") == 0 ||
				extension.compareToIgnoreCase(".tif") == 0 || extension.compareToIgnoreCase(".bmp") == 0 ||
				extension.compareToIgnoreCase(".jpeg") == 0 || extension.compareToIgnoreCase(".vsd") == 0 ||
				extension.compareToIgnoreCase(".vss") == 0 || extension.compareToIgnoreCase(".doc") == 0 ||
				extension.compareToIgnoreCase(".docx") == 0 || extension.compareToIgnoreCase(".dot") == 0 ||
				extension.compareToIgnoreCase(".ppt") == 0 || extension.compareToIgnoreCase(".pptx") == 0 ||
				extension.compareToIgnoreCase(".pot") == 0 || extension.compareToIgnoreCase(".xls") == 0 ||
				extension.compareToIgnoreCase(".xlsx") == 0 || extension.compareToIgnoreCase(".xlw") == 0 ||
				extension.compareToIgnoreCase(".xlt") == 0 || extension.compareToIgnoreCase(".psd") == 0 ||
				extension.compareToIgnoreCase(".psw") == 0 || extension.compareToIgnoreCase(".pxl") == 0 ||
				extension.compareToIgnoreCase(".txt") == 0 || extension.compareToIgnoreCase(".rtf") == 0 ||
				extension.compareToIgnoreCase(".htm") == 0 || extension.compareToIgnoreCase(".html") == 0 ||
				extension.compareToIgnoreCase(".ps") == 0 || extension.compareToIgnoreCase(".xml") == 0 ||
				extension.compareToIgnoreCase(".xsl") == 0 || extension.	compareToIgnoreCase(".pdf") == 0 ||
				extension.compareToIgnoreCase(".ini") == 0 || extension.compareToIgnoreCase(".vcf") == 0);
	}
	
	/**
	 * PrinterScreen receives the copy in the application folder, not the source path. It starts
	 * only when the copy exists.
	 */
	private void returnSelectionForPrinting(String srcPath){
	
		try
		{
			Intent intent = new Intent(LaunchExplorerSollaVik.this, PrinterScreen.class);
			
			// Copy the file into the application folder
			String fileName = WriteToFile(srcPath);
			File fp = new File( fileName);
			
			if( fp.exists())
			{
				intent.putExtra("PATH_FILE", fileName);
				intent.putExtra("HOME_SCREEN", "YES");
			
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, "Sorry! The file could not be prepared for printing.", Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception ex)
		{			
			Toast.makeText(this, "Sorry! The file could not be prepared for printing.", Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * Copies the source under its own name into the SollaVik folder, overwriting a file of the
	 * same name. Returns the copy's absolute path, or "" if anything failed.
	 */
	public String WriteToFile(String strSource)
	{
		String folder = SollaVik.GetApplicationPath() + "/SollaVik";
		String filePath = "";
		
		try 
		{  
			// Check for the file path
			File dir = new File (folder);
			if( !dir.exists())
			{
				dir.mkdir();
			}
			
			// Now grab the stream from here
			File sourceFile =new File(strSource);
			String fileName = sourceFile.getName();
			
			File destFile = new File(folder + "/" + fileName);
			
			// Both streams are closed, also when the copy fails.
			try (FileInputStream inStream = new FileInputStream(sourceFile);
					FileOutputStream outStream = new FileOutputStream(destFile))
			{
				byte[] buffer = new byte[1024];
				int length;
				
				//copy the file content in bytes 
				while((length = inStream.read(buffer)) > 0)
				{ 
					outStream.write(buffer, 0, length); 
				} 
			}
			
			filePath = destFile.getAbsolutePath();
		  }
		  catch (Exception ex) 
		  {      
		  }
		  return filePath;
	}
	
	/* This method sets the functionality for the buttons in the view */
	private void SetListenersForButtons()
	{
		Button bBack = (Button)findViewById(R.id.BackExplorer);
		bBack.setOnClickListener(new View.OnClickListener(){  
           @Override  
           public void onClick(View v) {  
        	 
        	   if( folderUp != "")
           		getDir(folderUp, false);
           }  
        });  
    
		Button bPrint = (Button)findViewById(R.id.PrintExplorer);
		// Hidden because a file prints as soon as it is tapped.
		bPrint.setVisibility(View.GONE);
		bPrint.setOnClickListener(new View.OnClickListener(){  
           @Override  
           public void onClick(View v) {  
           }  
        });
        
		Button bHome = (Button)findViewById(R.id.HomeExplorer);
		bHome.setOnClickListener(new View.OnClickListener(){  
           @Override  
           public void onClick(View v) {  
         	  	// Load the root directory contents
        	  getDir(root, false);     
           }  
        });  
        
        // Disable back and home by default
        bBack.setEnabled( false);
        // Runs after the first folder load in onCreate, so both buttons start disabled whatever
        // getDir set.
        bHome.setEnabled(false);
	}
	
	
	/**
	 * Row adapter showing each entry's name with a file or folder icon.
	 */
	private class ListAdapter extends ArrayAdapter<ExplorerListItem> {
		private ArrayList<ExplorerListItem> items;
		
		public ListAdapter(Context context, int textViewResourceId, ArrayList<ExplorerListItem> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates a new row only when no recycled view is passed in.
				v = inflater.inflate(R.layout.row_file, null);
			}
			ExplorerListItem item = items.get(position);
			if (item != null) {
				TextView rowText = (TextView) v.findViewById(R.id.rowtext);
				ImageView rowIcon = (ImageView)v.findViewById(R.id.folderlisticon);
				boolean isFile = true;
				if(item.getListItemImage().compareToIgnoreCase("1") == 0) isFile = false;
			
				if (rowText != null && rowIcon != null) {
					  // set value into textview
					  rowText.setText(item.getListItemName());
					  if (isFile) {
						  rowIcon.setImageDrawable( getResources().getDrawable(R.drawable.file_icon_l));
					  } else {
						  rowIcon.setImageDrawable( getResources().getDrawable(R.drawable.folder_icon_l));
					  }
				}
			}
		return v;
		}
	}
}
