/*
 * Screen for picking one material row to add as an ingredient to the formula whose id arrives as
 * the MatID extra. setList reads MyMaterial into the list, filtered by code, name and barcode
 * prefix; the search button and a ZXing barcode scan both refill that list. Tapping a row checks
 * MyFormula for the same parent and ingredient pair, inserts a new row only when none exists, then
 * closes the screen. The language value picks English (1) or the layout's other text for labels
 * and messages.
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

public class FormulaNew extends Activity {
	ListView listFormulaNew;
	/**
	 * Message buffer shared by both branches of the row click handler.
	 */
	String toasstr="";
	/**
	 * Parent formula id, written into MatFGID; it stays "0" when the screen is started without
	 * extras.
	 */
	String MatID="0";
	Integer language;
	/**
	 * Parallel with "to": each key in a row map fills the view at the same index, so line99 lands
	 * in listtext99.
	 */
	String[] from = new String[] {"line1","line2","line3","line4","line99"};
	int[] to = new int[] { R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99 };
	/**
	 * Reused across setList calls and cleared at the start of each one.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_formulanew);
	    	// Keeps the soft keyboard hidden when the screen opens.
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	//*****language*****
	    	language=Get_DBpath.langVariable;
	    	// Falls back to English when no language was set.
	    	if (language==null) {
	    		language=1;
	    	}
			setLanguage();
			//*****set Matcode*****
			Bundle extras = getIntent().getExtras(); 
			if(extras !=null) 
			{
			  MatID= extras.getString("MatID");
			}
			//*****fill list from database*****
			setList();
			//*****Listener click*****
			listFormulaNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			     public void onItemClick(AdapterView<?> adapter,View view, int position,long arg) {
						// The MatID comes from the hidden line99 view, not from the row position,
						// so it stays correct after any filtered refill.
						TextView v=(TextView) view.findViewById(R.id.listtext99);
						String MatIDbuf=v.getText().toString();
						//*****Chk same item*****
						boolean chkerr=true;
						SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
						// Example: parent "5" and tapped material "M01" look for a MyFormula row
						// with MatFGID 5 and MatID M01.
						Cursor cursor = db.rawQuery("SELECT * From MyFormula WHERE ((MatFGID=?) and (MatID=?))", new String[] {String.valueOf(MatID), MatIDbuf});
						if (cursor != null ) {
							// Any matching row counts as a duplicate, and nothing is written.
							if  (cursor.moveToFirst()) {
								chkerr=false;
								toasstr  = "วัตถุดิบนี้มีอยู่แล้วกรุณาเลือกใหม่";
								if (language==1) {
									toasstr  = "Ingredients is already exists, please select new ingredients.";
								}
								Toast msg = Toast.makeText(FormulaNew.this,toasstr,Toast.LENGTH_SHORT);
				     			msg.show();
							}
						} 
						cursor.close();
						db.close();
						//*****add ingredient*****
						if (chkerr) {
							// The insert goes through a handle opened by the savedbpath name,
							// separate from the read-only handle used for the check.
							db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
							try {
								// New ingredients always start with quantity '1' and active '0'.
								db.execSQL("Insert  INTO MyFormula "+ " (MatFGID,MatID,MatQty,active) VALUES (?,?,'1','0')", new Object[] {String.valueOf(MatID), MatIDbuf});
								toasstr  = "บันทึกข้อมูลเรียบร้อย";
								if (language==1)  {
									toasstr  = "Update completed.";
								}
								Toast msg = Toast.makeText(FormulaNew.this,toasstr,Toast.LENGTH_SHORT);
				     			msg.show();
				     			// The screen closes only after a successful insert; on an
				     			// exception it stays open and shows the error text.
				     			finish();
							} catch (Exception e) {
								Toast msg = Toast.makeText(FormulaNew.this,e.toString(),Toast.LENGTH_SHORT);
				     		    msg.show();
							}
							db.close();
				     	}
			     	}    
			     }); 
			//*****barcode scaner*****
			Button for4butbarcode = (Button) findViewById(R.id.for4butbarcode);
			for4butbarcode.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Launches the ZXing scanner; the scanned text comes back through
					// onActivityResult.
					IntentIntegrator integrator = new IntentIntegrator(FormulaNew.this);
					integrator.initiateScan();
			    }
			});
			//*****click search*****
		    Button for4butSearch = (Button) findViewById(R.id.for4butSearch);
			for4butSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView for4barcode = (TextView) findViewById(R.id.for4Barcode);
					// With the barcode cleared, the prefix pattern becomes just "%", so the
					// barcode filter passes every row.
					for4barcode.setText("");
					setList();
			    }
			});
	}
	
	/**
	 * Rebuilds the list from MyMaterial, keeping only rows with active '0' and MatFormula '0' that
	 * match the three search fields. Each row becomes a map: the code, the name, two lines of
	 * labelled details, and the raw MatID in line99.
	 */
	private void setList() {
	    EditText matSearchcode = (EditText) findViewById(R.id.for4Searchcode);
  		EditText matSearchname = (EditText) findViewById(R.id.for4Searchname);
  		TextView matBarcode = (TextView) findViewById(R.id.for4Barcode);
		listFormulaNew = (ListView) findViewById(R.id.listFormulaNew);
		// Cleared first so that repeated searches replace the rows instead of adding to them.
		fillMaps.clear();
  		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// Code and name match anywhere in the text, but the barcode matches only as a prefix. A
		// NULL MatBarCode counts as empty, so such a row matches while the barcode field is empty.
		Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (active='0') and (MatFormula='0') and (ifnull(MatBarCode,'') Like ?) Order By MatID",
				new String[] {"%"+matSearchcode.getText().toString()+"%", "%"+matSearchname.getText().toString()+"%", matBarcode.getText().toString()+"%"});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String line1,line2,line3,line4,line99;	 
				while (true) {
					line1=cursor.getString(cursor.getColumnIndex("MatID"));
					line2=cursor.getString(cursor.getColumnIndex("MatName"));
					line3="";
					// Each detail is added only when it is non-null and non-empty, and each
					// segment starts with a space. Example: MatDesc "Hot" and MatUnit "Cup" give "
					// Desc.:Hot Unit:Cup" in English.
					if (checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length()>0) {
						if (language==1) {
						line3=line3+" Desc.:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
						} else {
						line3=line3+" รายละเอียด:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length()>0) {
						if (language==1) {
						line3=line3+" Group:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
						} else {
						line3=line3+" หมวดสินค้า:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
					  	}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length()>0) {
						if (language==1) {
							line3=line3+" Unit:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
						} else {
						line3=line3+" หน่วย:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length()>0) {
						if (language==1) {
							line3=line3+" Price:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
						} else {
							line3=line3+" ราคาขาย:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length()>0) {
						if (language==1) {
							line3=line3+" Cost:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
						} else {
							line3=line3+" ราคาซื้อ:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
					  	}
					}
					// Unlike line3, the first segment here (Point) has no leading space.
					line4="";
					if (checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length()>0) {
						if (language==1) {
							line4=line4+"Point:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
						} else {
							line4=line4+"คะแนน:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
					  	}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length()>0) {
						if (language==1) {
							line4=line4+" Stock:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));
						} else {
						line4=line4+" สต๊อก:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));
					  	}
					}	
					if (checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length()>0) {
						if (language==1) {
							line4=line4+" MinStock:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
						} else {
							line4=line4+" สต๊อกขั้นต่ำ:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length()>0) {
						if (language==1) {
							line4=line4+" Remark:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
						} else {
							line4=line4+" หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
						}
					}
					// Holds the plain MatID even if line1 gets a suffix below, so the click
					// handler can read an exact id.
					line99=cursor.getString(cursor.getColumnIndex("MatID"));
					//*****hide mat*****
					if ((cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0)) {
						if (language==1) {
							line1=line1+"  *Hide";
						} else {
							line1=line1+"  *ยกเลิกการใช้งาน";
						}
					}
					//*****add hashmap*****
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1",line1);
					map.put("line2",line2);
					map.put("line3",line3);
					map.put("line4",line4);
					map.put("line99",line99);
					
					fillMaps.add(map);
					// Breaks after the last row is handled. The loop is only entered after
					// moveToFirst succeeds, so it runs once for each row.
					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				}
			} else {
				db.close();
				Toast msg = Toast.makeText(FormulaNew.this,"Can't find data!",Toast.LENGTH_SHORT);
			    msg.show();
			}
		}
		cursor.close();
		db.close();
		// A new adapter is built on every call rather than notifying the old one.
		SimpleAdapter adapter = new SimpleAdapter(this,fillMaps, R.layout.list_2_line, from, to); 
		listFormulaNew.setAdapter(adapter);
	}
	
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		// Returns null for results that did not come from the scanner, and those are ignored.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		EditText matSearchcode = (EditText) findViewById(R.id.for4Searchcode);
		EditText matSearchname = (EditText) findViewById(R.id.for4Searchname);
		TextView matBarcode = (TextView) findViewById(R.id.for4Barcode);
	    if (result != null) {
	        String contents = result.getContents();
	        // Contents is null when the scan was cancelled or read nothing.
	        if (contents != null) {
	        	// The code and name filters are cleared so that only the scanned barcode, used as
	        	// a prefix, narrows the list.
	        	matSearchcode.setText("");
	        	matSearchname.setText("");
	        	matBarcode.setText(contents);
	        	setList();
	        } else {
	        	Toast msg = Toast.makeText(FormulaNew.this,"Not found data.",Toast.LENGTH_LONG);
	     		msg.show();
	        }
	    }
	}

	/**
	 * Turns null into "" so that callers can test length() without a null check.
	 */
	private String checknull(String strin) {
		String strreturn="";
		if (strin==null) {
			strreturn="";
		} else {
			strreturn=strin;
		}
		return strreturn;
	}
	
	/**
	 * Only English (1) sets text here; any other value leaves the labels from the layout.
	 */
	private void setLanguage() {
		if (language==1) {
    		TextView for4textView1 = (TextView) findViewById(R.id.for4textView1);
			TextView for4txtview1 = (TextView) findViewById(R.id.for4txtview1);
			TextView for4txtview2 = (TextView) findViewById(R.id.for4txtview2);
			Button for4butSearch = (Button) findViewById(R.id.for4butSearch);
			for4textView1.setText("Select Ingredients");
			for4txtview1.setText("Code");
			for4txtview2.setText("Name");
			for4butSearch.setText("Search");
		}
	}

}
