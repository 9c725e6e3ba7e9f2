/*
 * Lets the user pick a customer from the local SQLite table MyCustomer, either by filtering a list
 * or by scanning a barcode. setList reads the three search fields, queries rows with active='0',
 * turns each row into a map of display strings and binds them to the ListView through a
 * SimpleAdapter. Tapping a row or scanning a matching barcode stores the row's CusNick in
 * Get_DBpath.customercode, sets Get_DBpath.customerupdate to 1 and finishes. The caller therefore
 * gets the choice from that shared static state, not from a result Intent.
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

public class SOnewCus extends Activity
{
    ListView soncuslistCustomer;
    /**
     * Keys are paired by position with the view ids in to, so both arrays must keep the same order
     * and length. The hidden key line99 fills listtext99, which the row click handler reads back
     * as the customer code.
     */
    String[] from = {"line1","line2","line3","line4","line99"};
    int[] to = {R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99};
    /**
     * One list is reused for the life of the activity: setList clears it and refills it, then
     * wraps it in a new adapter.
     */
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    Integer language;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonewcus);
        getWindow().setSoftInputMode(
        	      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The language comes from shared static state. A missing value is treated as 1, which the
		// code uses for English text; any other value gives Thai labels in the rows.
		language = Get_DBpath.langVariable ;
        if(language==null) { language=1; }

		setLanguage();
		// setList must run before the click listener is attached, because it is what assigns
		// soncuslistCustomer; otherwise the field would still be null on the next line.
		setList();
		Button soncusbutSearch = (Button)findViewById(R.id.soncusbutSearch);
		soncuslistCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {

					// listtext99 is bound to line99, the CusNick of the row, so the tapped row's
					// code is read from the view rather than from the adapter data.
					TextView v1 = (TextView)v.findViewById(R.id.listtext99);
					Get_DBpath.customerupdate = 1;
					Get_DBpath.customercode = v1.getText().toString();
					finish();
			}
		});
        Button cmbutbarcode = (Button)findViewById(R.id.soncusbutbarcode);
        cmbutbarcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(SOnewCus.this);
                // The scan runs outside this activity, and its answer comes back through
                // onActivityResult.
                integrator.initiateScan();
            }
        });
		soncusbutSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                TextView myEdit = (TextView) findViewById(R.id.soncusBarcode);
                // Clearing the barcode field turns the barcode pattern into just "%", so a manual
                // search filters on code and name only.
                myEdit.setText("");
				setList();
			}
		});
    }
    public void onResume()
    {
        super.onResume();
    	// Also runs right after onCreate and on each return from the scanner, so the list always
    	// reflects the current field contents.
    	setList();
    }
    private void setList()
	{
		EditText spSearchcode = (EditText)findViewById(R.id.soncusSearchcode);
		EditText spSearchname = (EditText)findViewById(R.id.soncusSearchname);
        TextView cmBarcode = (TextView)findViewById(R.id.soncusBarcode);
        soncuslistCustomer = (ListView)findViewById(R.id.soncuslistCustomer);
		fillMaps.clear();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);
		// Code and name are substring matches and barcode is a prefix match, so a name of "ann"
		// matches "Joanna". A barcode of "885" matches "8851234" but not "1885".
		Cursor cursor = db.rawQuery("SELECT * From MyCustomer Where (CusNick Like ?) and " +
				"(CusName Like ?) and (Barcode Like ?) and (active='0') Order By CusName",
				new String[] {"%"+spSearchcode.getText().toString()+"%", "%"+spSearchname.getText().toString()+"%", cmBarcode.getText().toString()+"%"});
	    if (cursor != null ) 
	    {
	    	if  (cursor.moveToFirst())
		    {
	    		String line1,line2,line3,line4;
	    		// Uses isLast to break instead of testing moveToNext, so the loop body runs once
	    		// per row starting from the first row.
	    		while (true)
	    		{
	    			line1 = cursor.getString( cursor.getColumnIndex("CusNick")); 
	               // The points label is added only when CusPoint is non-empty, for example "A01
	               // Point 25" in English.
	               if(checknull(cursor.getString(cursor.getColumnIndex("CusPoint"))).length() > 0)
	               {
	                  if(language == 1)
	                  {
		        	   line1 = line1+" Point "+checknull(cursor.getString(cursor.getColumnIndex("CusPoint")));
	                  }
	                  else
	                  {
		     	       line1 = line1+" คะแนน "+checknull(cursor.getString(cursor.getColumnIndex("CusPoint")));
	                  }
		     	   }
	    		   line2 = cursor.getString( cursor.getColumnIndex("CusName")); 
	    		   // line3 joins each non-empty address part, then phone and fax, each followed by
	    		   // a space, so empty fields leave no gaps or labels.
	    		   line3 = "";
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd1"))).length() > 0)
	        	   {
	        	      line3 = line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd1")))+" ";
	        	   }
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd2"))).length() > 0)
	        	   {
	        	      line3 = line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd2")))+" ";
	        	   }
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd3"))).length() > 0)
	        	   {
	        	      line3 = line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd3")))+" ";
	        	   }
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusTel"))).length() > 0) 
	        	   {
	        		  if(language == 1)
	                  {
	        	      line3 = line3+"Tel:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
	                  }
	                  else
	                  {
	                	 line3 = line3+"โทร:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
	                  }
	        	   }
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusFax"))).length() > 0)
	        	   {
	        		  if(language == 1)
	                  {
	        	      line3 = line3+"Fax:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
	                  }
	                  else
	                  {
	        		 line3 = line3+"แฟกซ์:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
	                  }
	        	   }
	        	   line4 = "";
	        	   // This is an assignment rather than an append, because line4 is still empty
	        	   // here; email and remark are then appended after it.
	        	   if(checknull(cursor.getString(cursor.getColumnIndex("CusCardID"))).length() > 0)
	               {
	                  if(language == 1)
	                  {
		        	   line4 = "ID card:"+checknull(cursor.getString(cursor.getColumnIndex("CusCardID")))+" ";
	                  }
	                  else
	                  {
	        		   line4 = "หมายเลขบัตร:"+checknull(cursor.getString(cursor.getColumnIndex("CusCardID")))+" ";
	                  }
	               }
	               if(checknull(cursor.getString(cursor.getColumnIndex("Email"))).length() > 0)
	               {
	                  if(language == 1)
	                  {
		        	   line4 = line4+"Email:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
	                  }
	                  else
	                  {
	                	line4 = line4+"อีเมล์:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
	                  }
	               }
	               if(checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length() > 0)
	               {
	                  if(language == 1)
	                  {
		        	   line4 = line4+"Remark:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
	                  }
	                  else
	                  {
	                	line4 = line4+"หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
	                  }
	               }
	        	   String line99 = cursor.getString( cursor.getColumnIndex("CusNick"));
	        	   if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1") == 0)
	        	   {
	        		  if(language == 1)
	                  {
	        	         line1 = line1+"  *Hide";
	                  }
	                  else
	                  {
	                	 line1 = line1+"  *ยกเลิกการใช้งาน";
	                  }
	        	   }

	        	   HashMap<String, String>  map1;
		           map1 = new HashMap<String, String>();
		           map1.put("line1", line1);
		           map1.put("line2", line2);
		           map1.put("line3", line3);
		           map1.put("line4", line4);
		           map1.put("line99", line99);
		           // Each row gets its own new map, because the adapter keeps references to every
		           // map in fillMaps.
		           fillMaps.add(map1);
		           if (cursor.isLast())
	               { 
		                break; 
		           } 
		           cursor.moveToNext();
				}	    
		    }	
	        else
	        {
	        	db.close();
            	// No rows also leaves fillMaps empty, so the adapter set below clears any earlier
            	// results from the list.
            	Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
	            msg.show();
            }
	    }
	    cursor.close();
	    db.close();    	 
        // A new adapter is built on each refresh over the same fillMaps list.
        SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,R.layout.list_2_line,from,to);
		soncuslistCustomer.setAdapter(adapter);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // parseActivityResult returns null for results that do not come from the scanner, and
        // those are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);
                // Uses a barcode prefix match ordered by CusNick and takes only the first row. A
                // scanned "123" could therefore select a customer whose barcode is "1234".
                Cursor cursor = db.rawQuery("SELECT * From MyCustomer Where (Barcode Like ?) and (active='0') Order By CusNick", new String[] {contents+"%"});
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        Get_DBpath.customerupdate = 1;
                        Get_DBpath.customercode = cursor.getString( cursor.getColumnIndex("CusNick"));
                        finish();
                    }
                    else
                    {
                        Toast msg = Toast.makeText(this, "Not found data.", Toast.LENGTH_LONG);
                        msg.show();
                    }
                }
                cursor.close();
                db.close();
            }
            else
            {
                Toast msg = Toast.makeText(this, "Not found data.", Toast.LENGTH_LONG);
                msg.show();
            }
        }
    }
    /**
     * Maps null columns to "", so the length checks in setList treat a NULL column and an empty
     * one the same way.
     */
    private String checknull(String strin)
	 {		
		String strreturn = "";	
		if(strin != null)
		{
		   strreturn = strin;
		}
		return strreturn;
	}
	private void setLanguage()
	{
	    // Only the English case rewrites the header and label texts; for any other language the
	    // texts from the layout stay as they are.
	    if(language == 1)
	    {
		   TextView mattextView1 = (TextView)findViewById(R.id.soncustextView1);	
		   TextView mattxtview1 = (TextView)findViewById(R.id.soncustxtview1);	
		   TextView mattxtview2 = (TextView)findViewById(R.id.soncustxtview2);	
		   Button matbutSearch = (Button)findViewById(R.id.soncusbutSearch);	
		   mattextView1.setText("Customer");	
		   mattxtview1.setText("Code");	
		   mattxtview2.setText("Name");
		   matbutSearch.setText("Search");
	    }
	}	
}
