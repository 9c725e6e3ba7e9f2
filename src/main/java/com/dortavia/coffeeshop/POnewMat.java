/*
 * Lists active, non-formula materials from the MyMaterial table and adds the one the user picks,
 * or the first one a barcode scan matches, to the PO_Bbuf purchase buffer before closing the
 * screen. setList reads the search fields, queries the read-only database at Get_DBpath.dbpath and
 * binds rows to the list, with each row's MatID carried in a hidden text view. Both the list tap
 * and onActivityResult pass a MatID to insert_pomat, which looks up name, unit and cost and then
 * inserts a new buffer row or raises the quantity of an existing one in the database at
 * Get_DBpath.savedbpath. The list is rebuilt on create, on resume and on Search.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POnewMat extends Activity {
	/**
	 * Assigned inside setList, so it is null until setList has run at least once.
	 */
	ListView listMaterialPOnew;		

	/**
	 * Parallel to the to array: the value under each key is shown in the view at the same index,
	 * and line99 fills the hidden view that holds the MatID.
	 */
	String[] from = { "line1", "line2", "line3", "line4" ,"line99" };
	int[] to = { R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4 ,R.id.listtext99};
	/**
	 * Shared row data for the adapter; setList clears and refills it on every call.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	
	/**
	 * 1 selects English labels; any other value keeps the layout's own text and the alternate
	 * labels in list rows.
	 */
	Integer language;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ponewmat);
        
	   	 // Keeps the keyboard from opening by itself when the screen appears over the search
	   	 // fields.
	   	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		 // Falls back to English when no language has been set globally.
		 language=Get_DBpath.langVariable; if (language==null){language=1;}
	     setLanguage();
	     // Must run before the listener below is attached, because setList is what assigns
	     // listMaterialPOnew.
	     setList();

     	listMaterialPOnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// The MatID comes from the hidden listtext99 view of the tapped row rather than
    			// from the position.
    			TextView v = (TextView)view.findViewById(R.id.listtext99);  
    			
       	     insert_pomat(v.getText().toString());
    			
       	     // One tap adds one unit and then leaves the screen.
       	     finish();
    		}
    	});
    	
    	Button matbutbarcode = (Button)findViewById(R.id.ponewmatbutbarcode);
    	matbutbarcode.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			 // Starts the ZXing scanner; the scanned text comes back through onActivityResult.
    			 IntentIntegrator integrator = new IntentIntegrator(POnewMat.this);
    		     integrator.initiateScan();
    		 }
    	});

    	Button matbutSearch = (Button)findViewById(R.id.ponewmatbutSearch);
    	matbutSearch.setOnClickListener(new View.OnClickListener() {
    		 public void onClick(View v) {
    			 TextView matBarcode = (TextView) findViewById(R.id.ponewmatBarcode);
    		     // Clearing the barcode prefix means the search filters only on code and name.
    		     matBarcode.setText("");
    		     setList();
    		 }
    	});

      }

    /**
     * Adds one unit of MatID to PO_Bbuf: reads the material, checks for an existing buffer row,
     * then writes, using three separate database opens.
     */
    private void insert_pomat(String MatID){
    	String MatName = "";
    	String MatUnit = "";
    	// These values of 1 stay in effect when MyMaterial has no row for MatID.
    	float MatPrice1 = 1;
    	float Qty = 1;
    	float Amount = 1;

   	     SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
   	     Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[] { MatID });
         if (cursor != null ) {
             if  (cursor.moveToFirst()) {
            	 MatName = cursor.getString(cursor.getColumnIndex("MatName"));
             	 MatUnit = cursor.getString(cursor.getColumnIndex("MatUnit"));
             	 // A null or empty MatCost counts as 0.
             	 MatPrice1 = checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length()>0 ? Float.valueOf(cursor.getString(cursor.getColumnIndex("MatCost"))) : 0;
             	 // Qty is 1 here, so Amount equals the cost; for example, a MatCost of "12.5"
             	 // gives 12.5.
             	 Amount = MatPrice1 * Qty;
             }else{
               db.close();
               Toast msg = Toast.makeText(POnewMat.this, "Can't find data!", Toast.LENGTH_SHORT);
               msg.show();         		   
             }
         }
         cursor.close();
         db.close();

         // Stays 0 when PO_Bbuf has no row for MatID, which selects the insert path below.
         float oldqty = 0;
         db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
   	     cursor = db.rawQuery("SELECT * From PO_Bbuf Where (MatID=?)", new String[] { MatID });
         if (cursor != null ) {
             if  (cursor.moveToFirst()) {
            	 // Thousands separators are removed before parsing; a stored Qty of "1,200" gives
            	 // 1201.
            	 oldqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""))+1;
             }
         }
         cursor.close();
         db.close();
   	     
         // Writes go to savedbpath, which is created if missing, while the reads above use dbpath.
         db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);	    			
       	 try {	
         		       	 
      	     // A new row is written with all columns; an existing one only has Qty changed, so its
      	     // Unitprice and Amount keep their stored values.
      	     if(oldqty==0){
      	    	 db.execSQL("Insert or replace INTO PO_Bbuf  (MatID,MatName,MatUnit,Unitprice,Qty,Amount) VALUES (?,?,?,?,?,?)",
                 		new Object[] { MatID, MatName, MatUnit, String.valueOf(MatPrice1), String.valueOf(Qty), String.valueOf(Amount) });
      	     }else{
      	    	 db.execSQL("UPDATE PO_Bbuf  SET Qty=? WHERE (MatID=?)",
                     new Object[] { String.valueOf(oldqty), MatID });      	    	 
      	    	 
      	     }
       	    	 
      	} catch (Exception e) {
      		// Any SQL error is shown as a toast, and the database is still closed on the next
      		// line.
      		Toast msg = Toast.makeText(POnewMat.this, e.toString(), Toast.LENGTH_SHORT);msg.show();
      	} 
      	db.close();
    	
    }

    @Override
    public void onResume() {
      super.onResume();
      // Rebuilds the list each time the screen returns to the foreground; on first start this runs
      // after the call in onCreate, so the query runs twice.
      setList();
    }

	/**
	 * Filters MyMaterial by code and name substrings and by barcode prefix, keeping only rows with
	 * MatFormula='0' and active='0', ordered by name. A NULL MatBarCode counts as empty, so it
	 * matches an empty prefix.
	 */
	private void setList() {
	     EditText matSearchcode = (EditText) findViewById(R.id.ponewmatSearchcode);
	     EditText matSearchname = (EditText) findViewById(R.id.ponewmatSearchname);
	     TextView matBarcode = (TextView) findViewById(R.id.ponewmatBarcode);
    	 listMaterialPOnew = (ListView)findViewById(R.id.listMaterialPOnew);
	   	 
   	     // Without this clear, every refresh would append duplicate rows.
   	     fillMaps.clear();
   	     SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
   	     // Each search text is wrapped in % so it matches anywhere; empty fields match everything,
   	     // and the barcode matches only as a prefix.
   	     Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?)"
             		+ " and (ifnull(MatBarCode,'') Like ?) and (MatFormula='0') and (active='0') Order By MatName",
             		new String[] { "%" + matSearchcode.getText().toString() + "%",
             				"%" + matSearchname.getText().toString() + "%",
             				matBarcode.getText().toString() + "%" });
          
         if (cursor != null ) {
             if  (cursor.moveToFirst()) {
                 do{
                 	String line1 = cursor.getString(cursor.getColumnIndex("MatID"));
                 	String line2 = cursor.getString(cursor.getColumnIndex("MatName"));
                 	

                 	// Joins description, group, unit, price and cost, each with a label and
                 	// skipped when empty.
                 	String line3 = "";
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length()>0){
	            		 if(language == 1){line3 = line3 + " Desc.:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
					 	}else{line3 = line3 + " รายละเอียด:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));}
				 	}
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length()>0){
	            		 if(language == 1){line3 = line3 + " Group:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
					 	}else{line3 = line3 + " หมวดสินค้า:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));}
				 	}
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length()>0){
	            		 if(language == 1){line3 = line3 + " Unit:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
					 	}else{line3 = line3 + " หน่วย:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));}
				 	}
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length()>0){
	            		 if(language == 1){line3 = line3 + " Price:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
					 	}else{line3 = line3 + " ราคาขาย:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));}
				 	}
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length()>0){
	            		 if(language == 1){line3 = line3 + " Cost:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
					 	}else{line3 = line3 + " ราคาซื้อ:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));}
				 	}
                 	
                 	// Joins point and remark, followed by either a formula tag or stock details.
                 	String line4 = "";
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length()>0){
	            		 if(language == 1){line4 = line4 + "Point:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
					 	}else{line4 = line4 + "คะแนน:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));}
				 	}
                 	if(checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length()>0){
	            		 if(language == 1){line4 = line4 + " Remark:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
					 	}else{line4 = line4 + " หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));}
                 	}

                 	// Rows whose MatFormula is 1 get only the formula tag; all others show Stock
                 	// and MinStock when present plus a no-formula tag.
                 	if((cursor.getString(cursor.getColumnIndex("MatFormula"))).compareToIgnoreCase("1")==0){
	            		 if(language == 1){line4 = line4 + " (Formula)";
				 	}else{line4 = line4 + " (มีสูตร)";}
                 	}else{
                 	                	
						if(checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length()>0){
		            		 if(language == 1){line4 = line4 + " Stock:" + checknull(cursor.getString(cursor.getColumnIndex("Stock")));
						 	}else{line4 = line4 + " สต๊อก:" + checknull(cursor.getString(cursor.getColumnIndex("Stock")));}
					 	}
						if(checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length()>0){
		            		 if(language == 1){line4 = line4 + " MinStock:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
						 	}else{line4 = line4 + " สต๊อกขั้นต่ำ:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));}
					 	}
                 		
	            		 if(language == 1){line4 = line4 + " (No Formula)";
					 	}else{line4 = line4 + " (ไม่มีสูตร)";}
                 		
                 	}

                 	// Copy of MatID for the hidden view that the click listener reads.
                 	String line99 = cursor.getString(cursor.getColumnIndex("MatID"));

                 	// Marks rows whose active value is 1 with a hide suffix on the code line.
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
               // With no matches, a toast is shown and the adapter below is still set, with an
               // empty list.
               db.close();
               Toast msg = Toast.makeText(POnewMat.this, "Can't find data!", Toast.LENGTH_SHORT);
               msg.show();         		   
             }
         }
         cursor.close();
         db.close();

         
  	   	 // Each row uses list_2_line, with from keys bound to to views by index.
  	   	 SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
  	   	 listMaterialPOnew.setAdapter(adapter);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // parseActivityResult returns null for results that did not come from the scanner, and those
      // are ignored.
      IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
      if (result != null) {
        String contents = result.getContents();
        // Contents is null when the scan was cancelled, which leads to the not-found toast.
        if (contents != null) {
        	
				
          	 SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
           	 Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode Like ?)"
                     + " and (MatFormula='0') and (active='0') Order By MatID", new String[] { contents + "%" });

          if (cursor != null ) {
              if  (cursor.moveToFirst()) {
            	  insert_pomat(cursor.getString(cursor.getColumnIndex("MatID")));
            	  
            	  finish();
            	  
              }else{
                Toast msg = Toast.makeText(POnewMat.this, "Not found data.", Toast.LENGTH_LONG);
                msg.show();         		   
              }
          }
          cursor.close();
          db.close();
        } else {
            Toast msg = Toast.makeText(POnewMat.this, "Not found data.", Toast.LENGTH_LONG);
            msg.show();         		   
        }
      }
    }
    
    /**
     * Turns null into "" so the length checks in setList can run on NULL columns.
     */
    private String checknull(String strin){
    	String strreturn = "";
    	   if(strin != null){strreturn = strin;}    	
    	return strreturn; 	
    }

    private void setLanguage(){
        // Only English rewrites the static labels; for any other value the layout text stays as it
        // is.
        if (language == 1){
       	 TextView mattextView1 = (TextView)findViewById(R.id.ponewmattextView1);
         TextView mattxtview1 = (TextView)findViewById(R.id.ponewmattxtview1);
         TextView mattxtview2 = (TextView)findViewById(R.id.ponewmattxtview2);
    	 Button matbutSearch = (Button)findViewById(R.id.ponewmatbutSearch);

       	 mattextView1.setText("Ingredients");
         mattxtview1.setText("Code");
         mattxtview2.setText("Name");
       	 matbutSearch.setText("Search");
        	
        }
}
   
}
