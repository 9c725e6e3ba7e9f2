/*
 * Lists the .bak files found either in the public Downloads folder or in CoffeeShop/Backup on
 * external storage, chosen by a checkbox. Tapping a file opens a YES/NO dialog, and YES copies
 * that file byte for byte over the database file at Get_DBpath.dbpath, then closes the activity.
 * The tap handler stores the file name in resdata, and setList records which folder was listed in
 * listDownload. restore_data reads both fields to rebuild the source path, so it depends on a list
 * having been built and an item tapped first.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Restore extends Activity {
	ListView listRestore;
	/**
	 * Only line2 is filled, with the file name; the other keys are bound to empty strings.
	 */
	String [] from = new String [] {
		"line1", "line2", "line3", "line4", "line99"
    };
	int [] to = new int []{
		R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext99
	};
	Integer language;
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * Set in the item click handler before the dialog is shown, so the YES handler's call to
	 * restore_data reads the file that was tapped.
	 */
	private String resdata = "";	
	/** Whether the listed backups came from Downloads; set by setList, read by restore_data. */
	private boolean listDownload = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Set layout
		setContentView(R.layout.activity_restore);  
		// Prevent keyboard popup
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		// Get-Set language 
		language = Get_DBpath.langVariable;
		if (language==null) {language=1;}
		setLanguage();
		// Show listview -------------------------------------------
		setList();
		// Restore selected backup
		listRestore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,	int position, long id) {
				// listtext2 of the tapped row shows the backup file name put there by setList.
				TextView listtext2 = (TextView) view.findViewById(R.id.listtext2); 

				// Confirm copy file
				AlertDialog.Builder builder = new AlertDialog.Builder(Restore.this);
				if (language==1) {builder.setTitle("Restore data");} else {builder.setTitle("เรียกใช้ข้อมูลสำรอง");}
				builder.setMessage(listtext2.getText().toString());
				resdata = listtext2.getText().toString();
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Call copy files
						restore_data();
						// finish (Kill this Activity)
						finish();
					}
				});
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Back to listview
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show(); // Show alert screen
			}
		});	
		// Search
		Button restbutSearch = (Button) findViewById(R.id.restbutSearch);
		restbutSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// show listview
				setList();			
			}
		});
	}
		
	private void restore_data() {
		 String DTnow = resdata;
	     InputStream myInput = null;
	     OutputStream myOutput = null;
	     try {
			   String inFileName;
				// The folder is the one the list was built from, even if the box changed since.
				if (listDownload) {
					inFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + DTnow;
				} else {					
		        	inFileName = Environment.getExternalStorageDirectory()  + "/CoffeeShop/Backup/" + DTnow;
				} 
			    myInput = new FileInputStream(inFileName);
			   
		       // Overwrite the database file with the backup
		       myOutput = new FileOutputStream("/"+Get_DBpath.dbpath);
		       byte[] buffer = new byte[1024];
		       int length;
		       // read returns -1 at end of file, and each chunk is written with its real length: a
		       // 2500-byte backup is written as 1024, 1024 and 452 bytes.
		       while ((length = myInput.read(buffer))!=-1){
		           myOutput.write(buffer, 0, length);
		       }
		       myOutput.flush();
		       myOutput.close();
		       myInput.close();
		       String strbuf = "เรียกใช้สำรองข้อมูลเรียบร้อย";	      
		       if (language==1) {
		    	   strbuf = "Restore data completed";		   
		       }
		       Toast msg = Toast.makeText(this, strbuf, Toast.LENGTH_SHORT);
			   msg.show();	             
	       	} catch (IOException e) {
	       		// On failure the message is shown, and whichever streams were opened are closed,
	       		// with errors during closing ignored.
	       		Toast msg = Toast.makeText(this, "Error,"+e.getMessage().toString(), Toast.LENGTH_SHORT);
	       		msg.show();
	       		try { if (myOutput != null) myOutput.close(); if (myInput != null) myInput.close(); } catch (IOException e2) {}
	       	}		     
	}	
		
	public void setList() {
		// Create SimpleAdapter -------------------------------------
		listRestore = (ListView) findViewById(R.id.listRestore);
		fillMaps.clear();
		// Create data
		File mRootNode;
        try {
			// Open backup dir.
			CheckBox restChkDownload = (CheckBox) findViewById(R.id.restChkDownload);
			// Stored so that restore_data uses the folder this list came from.
			listDownload = restChkDownload.isChecked();
			if (restChkDownload.isChecked()) {
				mRootNode = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
			} else {
				mRootNode = new File(Environment.getExternalStorageDirectory() + "/CoffeeShop/Backup");
			}
			// Show data on screen
            File[] files = mRootNode.listFiles();
            String fullPath, ext;
            int pSplit;
            for (File file : files) {
            	fullPath = file.getName();
            	pSplit = fullPath.lastIndexOf(".");
            	// With no dot, lastIndexOf gives -1, so the whole name is taken as the extension;
            	// "shop.db.bak" gives "bak".
            	ext = fullPath.substring(pSplit+1);
            	if (ext.compareToIgnoreCase("bak")==0) {
            		// Map data
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1", "");
					map.put("line2",  fullPath);
					map.put("line3", "");
					map.put("line4", "");
					map.put("line99", "");					
					fillMaps.add(map);  
            	}
            }
        } catch (Exception e) {}
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,
                R.layout.list_23_line,
                from,
                to);
		listRestore.setAdapter(adapter);	
	}
		

	
    private void setLanguage() {
    	// Only language 1 replaces the title text; otherwise the layout's text stays.
    	if (language==1) {
    		// Restore
   		 	TextView rest1textView1 = (TextView) findViewById(R.id.rest1textView1);
		 	rest1textView1.setText("Restore data");
    	}
    }
}
