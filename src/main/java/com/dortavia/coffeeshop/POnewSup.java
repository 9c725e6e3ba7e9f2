/*
 * Lets the user pick an active supplier from MySupplier and returns the choice through static
 * fields on Get_DBpath rather than an activity result. setList filters by the code and name search
 * fields, builds up to four display lines per supplier and keeps each CusNick in a hidden view. A
 * tap copies that CusNick into Get_DBpath.supliercode, sets Get_DBpath.suplierupdate to 1 and
 * closes the screen. The list is rebuilt on create, on resume and whenever Search is pressed.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POnewSup extends Activity {
    /**
     * Assigned inside setList, so it is null until setList has run.
     */
    ListView ponsuplistSupplier;
    /**
     * 1 selects English labels; any other value uses the alternate labels.
     */
    Integer language;
    /**
     * Keys map by index to the view ids in to; line99 goes to the hidden view holding CusNick.
     */
    String[] from = { "line1", "line2", "line3", "line4" ,"line99" };
	int[] to = { R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext99 };
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	  

	@Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_ponewsup);
      
	   	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	   	 // Falls back to English when no global language is set.
	   	 language=Get_DBpath.langVariable; if (language==null){language=1;}
	     setLanguage();
	     // Must run before the listener is attached, since setList assigns ponsuplistSupplier.
	     setList();

     	ponsuplistSupplier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			 TextView v = (TextView)view.findViewById(R.id.listtext99);

       	     	 // The flag and code are left in static fields for another screen to read after
       	     	 // this one finishes.
       	     	 Get_DBpath.suplierupdate = 1;
       	     	 Get_DBpath.supliercode = v.getText().toString();
    			
       	     	 finish();
    		}
    	});
    	
    	Button subutSearch = (Button)findViewById(R.id.ponsupbutSearch);
    	subutSearch.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    		     // Re-runs the query with the current contents of the code and name fields.
    		     setList();
    		 }
    	});

      }

    @Override
    public void onResume() {
      super.onResume();
      // Refreshes the list on every return to the foreground, which repeats the onCreate query on
      // first start.
      setList();
    }

	   private void setList() {
		     EditText spSearchcode = (EditText) findViewById(R.id.ponsupSearchcode);
		     EditText spSearchname = (EditText) findViewById(R.id.ponsupSearchname);
	    	 ponsuplistSupplier = (ListView)findViewById(R.id.ponsuplistSupplier);
		   	 
	   	     // Clears previous rows so a refresh does not append duplicates.
	   	     fillMaps.clear();
	   	     SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
	   	     // Both search texts match anywhere in the field; empty fields match all active
	   	     // suppliers, ordered by name.
	   	     Cursor cursor = db.rawQuery("SELECT * From MySupplier Where (CusNick Like ?) and (CusName Like ?)"
                  		+ " and (active='0') Order By CusName",
                  		new String[] { "%" + spSearchcode.getText().toString() + "%",
                  				"%" + spSearchname.getText().toString() + "%" });
	          
	         if (cursor != null ) {
	             if  (cursor.moveToFirst()) {
                     do{
                     	String line1 = cursor.getString(cursor.getColumnIndex("CusNick"));
                     	String line2 = cursor.getString(cursor.getColumnIndex("CusName"));
                     	

                     	// Joins the three address lines, then phone and fax with labels, each
                     	// followed by a space and skipped when empty.
                     	String line3 = "";
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd1"))).length()>0){
		            		 line3 = line3 + checknull(cursor.getString(cursor.getColumnIndex("CusAdd1"))) + " ";
						 }
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd2"))).length()>0){
		            		 line3 = line3 + checknull(cursor.getString(cursor.getColumnIndex("CusAdd2"))) + " ";
						 }
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd3"))).length()>0){
		            		 line3 = line3 + checknull(cursor.getString(cursor.getColumnIndex("CusAdd3"))) + " ";
						 }
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusTel"))).length()>0){
		            		 if(language == 1){line3 = line3 + "Tel:" + checknull(cursor.getString(cursor.getColumnIndex("CusTel"))) + " ";
						 	}else{line3 = line3 + "โทร:" + checknull(cursor.getString(cursor.getColumnIndex("CusTel"))) + " ";}
					 	}
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusFax"))).length()>0){
		            		 if(language == 1){line3 = line3 + "Fax:" + checknull(cursor.getString(cursor.getColumnIndex("CusFax"))) + " ";
						 	}else{line3 = line3 + "แฟกซ์:" + checknull(cursor.getString(cursor.getColumnIndex("CusFax"))) + " ";}
					 	}
                     	
                     	// Contact is assigned rather than appended because it comes first; email
                     	// and remark are added after it.
                     	String line4 = "";
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("Contact"))).length()>0){
		            		 if(language == 1){line4 = "Contact:" + checknull(cursor.getString(cursor.getColumnIndex("Contact"))) + " ";
						 	}else{line4 = "ผู้ติดต่อ:" + checknull(cursor.getString(cursor.getColumnIndex("Contact"))) + " ";}
					 	}
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("Email"))).length()>0){
		            		 if(language == 1){line4 = line4 + "Email:" + checknull(cursor.getString(cursor.getColumnIndex("Email"))) + " ";
						 	}else{line4 = line4 + "อีเมล์:" + checknull(cursor.getString(cursor.getColumnIndex("Email"))) + " ";}
					 	}
	                 	if(checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length()>0){
		            		 if(language == 1){line4 = line4 + "Remark:" + checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))) + " ";
						 	}else{line4 = line4 + "หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))) + " ";}
					 	}


                     	// Copy of CusNick for the hidden view that the tap listener reads.
                     	String line99 = cursor.getString(cursor.getColumnIndex("CusNick"));

                     	// Adds a hide suffix to the code line when active is 1.
                     	if((cursor.getString(cursor.getColumnIndex("active"))).compareToIgnoreCase("1")==0){
		            		 if(language == 1){line1 = line1 + "  *Hide";
						 	}else{line1 = line1 + "  *ยกเลิกการใช้งาน";}
				 	 	}
	    				 		  
	                    HashMap<String, String> map = new HashMap<String, String>();
	                    map.put("line1", line1);
	                    map.put("line2", line2);
	                    map.put("line3", line3);
	                    map.put("line4", line4);
	                    map.put("line99", line99);
	                    fillMaps.add(map);		  
	    				 		   
	                 }
	                 while (cursor.moveToNext());
	             }else{
	               // No matches shows a toast, and the empty list is still bound below.
	               db.close();
	               Toast msg = Toast.makeText(POnewSup.this, "Can't find data!", Toast.LENGTH_SHORT);
	               msg.show();         		   
	             }
	         }
	         cursor.close();
	         db.close();


	   	     // Each supplier row uses list_2_line, binding from keys to views by index.
	   	     SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
	   	     ponsuplistSupplier.setAdapter(adapter);
		}
	   
	    /**
	     * Returns "" for null so the length checks can run on NULL columns.
	     */
	    private String checknull(String strin){
	    	String strreturn = "";
    	   if(strin != null){strreturn = strin;}    	
    	   return strreturn; 	
	    }
  
	    private void setLanguage(){
	        // Only English rewrites the title, the field captions and the Search button.
	        if (language == 1){
	       	 TextView mattextView1 = (TextView)findViewById(R.id.ponsuptextView1);
	         TextView mattxtview1 = (TextView)findViewById(R.id.ponsuptxtview1);
	         TextView mattxtview2 = (TextView)findViewById(R.id.ponsuptxtview2);
	    	 Button matbutSearch = (Button)findViewById(R.id.ponsupbutSearch);

	       	 mattextView1.setText("Supplier");
	         mattxtview1.setText("Code");
	         mattxtview2.setText("Name");
	       	 matbutSearch.setText("Search");
	        	
	        }
  	    }

}
