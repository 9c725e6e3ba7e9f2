/*
 * Lists the non-formula materials from the MyMaterial table, filtered by substrings of the code
 * and name typed into the search fields, and can narrow the list to items whose Stock is below
 * MinStock. setList runs the query and turns each row into a map keyed line1 to line99, which a
 * SimpleAdapter binds to the list row views. It runs on start, from the search button, and after a
 * barcode scan. The scan button starts the ZXing scanner, and onActivityResult looks up the first
 * matching material whose active column is '0'. It writes that MatID into the code field and calls
 * setList again, so the shown list is filtered by the scanned item.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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

public class ReportStock extends Activity {
	ListView listMatStock;
	/**
	 * Keys are paired by position with the view ids in to; line99 carries the MatID of the row.
	 */
	String[] from = new String[] { "line1", "line2", "line3", "line4", "line5", "line99"};
	int[] to = new int[] {R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext5, R.id.listtext99};	
	/**
	 * A value of 1 selects English labels; any other value keeps the other-language labels.
	 */
	Integer language;
	/**
	 * Reused across searches: setList clears it, refills it and binds a new adapter to it on every
	 * call.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Set layout
		setContentView(R.layout.activity_reportstock);  
		// Prevent keyboard popup
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		// Get-Set language 
		language = Get_DBpath.langVariable;
		// Without this default, the many language==1 comparisons would throw NullPointerException
		// when unboxing a null Integer.
		if (language==null) {language=1;}
		// Must follow setContentView, because setLanguage looks up views from the layout.
		setLanguage();
		// Show listview -------------------------------------------
		setList();
		// Get & set barcode
		Button matbutbarcode = (Button) findViewById(R.id.stockbutbarcode);
		matbutbarcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Get Barcode information from camera
				IntentIntegrator integrator = new IntentIntegrator(ReportStock.this);
		        // The scan result arrives later in onActivityResult, not here.
		        integrator.initiateScan();
			}
		});	
		// Search
		Button stockbutSearch = (Button) findViewById(R.id.stockbutSearch);
		stockbutSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView mattxtBarCode = (TextView) findViewById(R.id.stockBarcode);
				// The query reads only the code and name fields, so the barcode field is cleared
				// and has no part in a manual search.
				mattxtBarCode.setText("");
				// show listview
				setList();			
			}
		});
	}
		
	private void setList() {
		// Get Search text
        EditText matSearchcode = (EditText) findViewById(R.id.stockSearchcode);
        EditText matSearchname = (EditText) findViewById(R.id.stockSearchname);
		CheckBox stockMinCheck1 = (CheckBox) findViewById(R.id.stockMinCheck1);
		// Create SimpleAdapter -------------------------------------
		listMatStock = (ListView) findViewById(R.id.listMatStock);
		fillMaps.clear();
		// Open database
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor;
		// Query
		String[] searchArgs = new String[] {"%"+matSearchcode.getText().toString()+"%", "%"+matSearchname.getText().toString()+"%"};
		if (!stockMinCheck1.isChecked()) {
			cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (MatFormula='0') Order By MatName",searchArgs);
		} else {
			// The checkbox adds Stock < MinStock, so only items below their minimum are listed.
			cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (MatFormula='0') and (Stock < MinStock) Order By MatName",searchArgs);
		}
		String l1,l2, l3, l4, l5, l99;
		l1=""; l2=""; l3=""; l4=""; l5="";
		// Show data with cursor
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// set line 1
					l1 = cursor.getString(cursor.getColumnIndex("MatID"));
					// set line 2
					l2 = cursor.getString(cursor.getColumnIndex("MatName"));
					// set line 3
					l3 = "";
					// Reset on every row so that values from the previous row do not carry over;
					// l5 stays empty unless Stock has a value.
					l5 = "";
					// Each optional field is appended with its label only when it is non-null and
					// non-empty, so l3 begins with a space. For example, MatDesc "Arabica" and
					// MatUnit "kg" in language 1 give " Desc.:Arabica Unit:kg".
					if (checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length()>0) {
						if (language==1) {l3 = l3 + " Desc.:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));} else {l3 = l3 + " รายละเอียด:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length()>0) {
						if (language==1) {l3 = l3 + " Group:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));} else {l3 = l3 + " หมวดสินค้า:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length()>0) {
						if (language==1) {l3 = l3 + " Unit:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));} else {l3 = l3 + " หน่วย:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length()>0) {
						if (language==1) {l3 = l3 + " Price:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));} else {l3 = l3 + " ราคาขาย:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length()>0) {
						if (language==1) {l3 = l3 + " Cost:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));} else {l3 = l3 + " ราคาซื้อ:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));}
					}
					// set line 4
					l4 = "";
					if (checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length()>0) {
						if (language==1) {l4 = l4 + "Point:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));} else {l4 = l4 + "คะแนน:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));}
					}						
					if (checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length()>0) {
						if (language==1) {l4 = l4 + " Remark:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));} else {l4 = l4 + " หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));}
					}
					// A MatFormula of "1" appends a formula marker and skips stock details;
					// otherwise Stock goes on its own into line5 and MinStock is labelled in
					// line4.
					if (cursor.getString(cursor.getColumnIndex("MatFormula")).compareToIgnoreCase("1")==0) {
						if (language==1) {l4 = l4 + " (Formula)";} else {l4 = l4 + " (มีสูตร)";}
					} else {
						if (checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length()>0) {
							l5 = checknull(cursor.getString(cursor.getColumnIndex("Stock")));
						}
						if (checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length()>0) {
							if (language==1) {l4 = l4 + " MinStock:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));} else {l4 = l4 + " สต๊อกขั้นต่ำ:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));}
						}
					}					
					// Set line 99
					l99 = cursor.getString(cursor.getColumnIndex("MatID"));
					// if non use then add word
					if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0) {
						if (language==1) {l1 = l1 + "  *Hide";} else {l1 = l1 + "  *ยกเลิกการใช้งาน";}
					}
					// Map data
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1", l1);
					map.put("line2", l2);
					map.put("line3", l3);
					map.put("line4", l4);
					map.put("line5", l5);
					map.put("line99", l99);
					fillMaps.add(map);
					// Loop
					if (cursor.isLast()) break;
		            cursor.moveToNext();
				} while (true);
			} else {
			    // toast mgs
			    Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);				
			    msg.show();
				db.close();
			}
		}	
		cursor.close();
		db.close();
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,
                R.layout.list_3_stock,
                from,
                to);
		listMatStock.setAdapter(adapter);	
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that do not come from the scanner, and then
		// nothing is done.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		EditText repmatsalesSearchMat = (EditText) findViewById(R.id.stockSearchcode);
		if (scanResult != null) {
			String strcont = "";
			// handle scan result
            strcont = scanResult.getContents();
			// Check result
			if (strcont != null) {
				// Open database
				SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				// Query 
				String querystr;
				querystr = "SELECT * From MyMaterial Where (MatBarCode Like ?) and (active='0') Order By MatID";
				// A trailing % makes this a prefix match: a scan of "885" matches a barcode of
				// "8851234". Only rows with active '0' are searched, and the lowest MatID wins.
				Cursor cursor = db.rawQuery(querystr,new String[] {strcont+"%"});
				if(cursor != null) {
					if (cursor.moveToFirst()) {
						// Put the found code into the search field
						repmatsalesSearchMat.setText(cursor.getString(cursor.getColumnIndex("MatID")));				
						// Search with show data				
						setList();
					} else {
						// toast mgs
						Toast msg = Toast.makeText(this, "Not found data.", Toast.LENGTH_LONG);
						msg.show();
					}
				}
				cursor.close();
				db.close();			
			} else {
				// toast mgs
				Toast msg = Toast.makeText(this, "Not found data.", Toast.LENGTH_LONG);
				msg.show();
			}
		}
	}
	
	
	/**
	 * Turns null column values into "", so the length checks in setList work on any row.
	 */
	private String checknull(String strin) {
		String strreturn = "";
		if (strin==null) {
			strreturn = "";
		} else {
			strreturn = strin;
		}
		return strreturn;
	}			
	
	
   private void setLanguage() {
	 // Only language 1 sets texts here; for any other value, the layout's own texts stay.
	 if (language==1) {
		 TextView mattextView1 = (TextView) findViewById(R.id.stocktextView1);
		 CheckBox stockMinCheck1 = (CheckBox) findViewById(R.id.stockMinCheck1);
		 TextView mattxtview1 = (TextView) findViewById(R.id.stocktxtview1);
		 TextView mattxtview2 = (TextView) findViewById(R.id.stocktxtview2);
		 Button matbutSearch = (Button) findViewById(R.id.stockbutSearch);
		 mattextView1.setText("Inventory Report");
		 stockMinCheck1.setText("Less than min.");
		 mattxtview1.setText("Code");
		 mattxtview2.setText("Name");
		 matbutSearch.setText("Search");
	 }
   }		
}
