/*
 * Lists materials from the MyMaterial table in the database at Get_DBpath.dbpath, filtered by the
 * code, name and barcode fields, and lets the user pick one. setList rebuilds the shared fillMaps
 * list from a fresh read-only query and binds it to the list view through a SimpleAdapter. It runs
 * from onCreate, onResume and the search button, so on first launch the list is built twice. A tap
 * stores the row's MatID in static Get_DBpath fields and finishes the activity, which is the only
 * way the choice leaves this screen. Language 1 gives English labels and any other value gives
 * Thai ones.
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

public class SOcash_Mat extends Activity {
	/**
	 * Taken from Get_DBpath.langVariable, where a null becomes 1; only the value 1 selects English
	 * text in setList and setLanguage.
	 */
	Integer language;
    ListView listMaterialSOnew;
	String[] from = {"line1","line2","line3","line4","line99"}; // keys of the list row map
    int[] to = {R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99}; // id of TextView in two line layout
    /**
     * Backing list for the adapter, holding one map per material row; setList clears and refills
     * it on each call.
     */
    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonewmat);
		// Keeps the soft keyboard hidden when the screen opens, even though the search fields can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//-------------------------------------- Get language
		language = Get_DBpath.langVariable;
		if (language == null) {
			language = 1;
		}
		setLanguage();
      //-------------------------------------- List Material
        setList();
		//-------------------------------------- set Barcode Field
	    Button SOmatbarcode = (Button) findViewById(R.id.sonewmatbutbarcode);
	    // The barcode button is hidden and gets no click handler here.
	    SOmatbarcode.setVisibility(View.GONE);
	    //-------------------------------------- list view click
	    listMaterialSOnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
	          // Reads listtext99, which the adapter fills from the line99 key: the bare MatID, not
	          // line1, which may carry a suffix.
	          TextView v = (TextView) view.findViewById(R.id.listtext99);
			  // The pick is passed on only through these static fields, because finish() below
			  // returns no result intent.
			  Get_DBpath.itemupdate = 1; // Update item
			  Get_DBpath.itemcode = v.getText().toString(); // get item code
	          finish();
	        }
	    });
	    //-------------------------------------- search button event
	    Button matbutSearch = (Button)findViewById(R.id.sonewmatbutSearch);
		matbutSearch.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				setList();
			}
	    });
	}
	/**
	 * Rebuilds the list whenever the activity returns to the front, so the rows reflect database
	 * changes made while it was in the background.
	 */
	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
	    setList();
	}
    private void setList() {
    EditText matSearchcode = (EditText) findViewById(R.id.sonewmatSearchcode);
	EditText matSearchname = (EditText) findViewById(R.id.sonewmatSearchname);
	TextView matBarcode = (TextView) findViewById(R.id.sonewmatBarcode);
	listMaterialSOnew = (ListView) findViewById(R.id.listMaterialSOnew);
	// Without this clear, every resume or search would append the same rows again below the old
	// ones.
	fillMaps.clear();
    // open material file from database
    SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
	// Code and name match anywhere ("%x%"), while the barcode matches only as a prefix ("x%").
	// Empty fields match every value, but a row with NULL in MatID or MatName never matches LIKE;
	// a NULL MatBarCode counts as empty. Only rows with active='0' are listed.
	Cursor cursor = db
    	       .rawQuery(
    	               "SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (ifnull(MatBarCode,'') Like ?) and (active='0') Order By MatName",
    	               new String[] {"%"+matSearchcode.getText().toString()+"%", "%"+matSearchname.getText().toString()+"%", matBarcode.getText().toString()+"%"});
    if (cursor != null) {
	    if  (cursor.moveToFirst()) {
	    	// Reads every row once: moveToFirst placed the cursor on row one, and the loop stops
	    	// after handling the row where isLast is true, so a single match gives a single pass.
	    	while (true)  {
	
		    	String line1 = cursor.getString(cursor.getColumnIndex("MatID"));
		    	String line2 = cursor.getString(cursor.getColumnIndex("MatName"));
		    	String line3 = "";
		    	// Each detail part is appended only when its column is non-null and non-empty, and
		    	// each starts with a space. For example, in English, MatDesc "Hot", MatGroup null,
		    	// MatUnit "cup" and MatPrice1 "45" give " Desc.:Hot Unit:cup Price:45".
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length() > 0) {
			    	if (language == 1) {
		    			line3 = line3+" Desc.:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
		    		} else {
		    			line3 = line3+" รายละเอียด:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
		    		}
		    	}
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length() > 0) {
			    	if (language == 1) {
		    			line3 = line3+" Group:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
		    		} else {
		    			line3 = line3+" หมวดสินค้า:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
		    		}
		    	}
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length() > 0) {
			    	if (language == 1) {
		    			line3 = line3+" Unit:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
		    		} else {
		    			line3 = line3+" หน่วย:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
		    		}
		    	}
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length() > 0) {
			    	if (language == 1) {
		    			line3 = line3+" Price:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
		    		} else {
		    			line3 = line3+" ราคาขาย:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
		    		}
		    	}
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length() > 0) {
			    	if (language == 1) {
		    			line3 = line3+" Cost:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
		    		} else {
		    			line3 = line3+" ราคาซื้อ:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
		    		}
		    	}
		    	// next line
		    	String line4 = "";
		    	// Point has no leading space but the later parts do, so Point "5" and Remark "new"
		    	// give "Point:5 Remark:new", while a missing Point leaves line4 starting with a
		    	// space.
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length() > 0) {
			    	if (language == 1) {
		    			line4 = line4+"Point:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
		    		} else {
		    			line4 = line4+"คะแนน:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
		    		}
		    	}
		    	if  (checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length() > 0) {
			    	if (language == 1) {
		    			line4 = line4+" Remark:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
		    		} else {
		    			line4 = line4+" หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
		    		}
		    	}
		    	// When MatFormula equals "1" (case-insensitive), only a formula marker follows
		    	// point and remark. Any other value shows Stock and MinStock when present, then a
		    	// no-formula marker.
		    	if  (cursor.getString(cursor.getColumnIndex("MatFormula")).compareToIgnoreCase("1") == 0) {
			    	if (language == 1) {
		    			line4 = line4+" (Formula)";
		    		} else {
		    			line4 = line4+" (มีสูตร)";
		    		}
		    	} else {
			    	if  (checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length() > 0) {
				    	if (language == 1) {
			    			line4 = line4+" Stock:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));
			    		} else {
			    			line4 = line4+" สต๊อก:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));
			    		}
			    	}
			    	if  (checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length() > 0) {
				    	if (language == 1) {
			    			line4 = line4+" MinStock:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
			    		} else {
			    			line4 = line4+" สต๊อกขั้นต่ำ:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
			    		}
			    	}
			    	if (language == 1) {
		    			line4 = line4+" (No Formula)";
		    		} else {
		    			line4 = line4+" (ไม่มีสูตร)";
		    		}
		    	}
		    	// Kept apart from line1 so the tap handler gets the plain code even when line1
		    	// gains a suffix below.
		    	String line99 = cursor.getString(cursor.getColumnIndex("MatID"));
		    	if  (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1") == 0) {
			    	if (language == 1) {
		    			line1 = line1+"  *Hide";
		    		} else {
		    			line1 = line1+"  *ยกเลิกการใช้งาน";
		    		}
		    	}
		    	// fill line
		    	HashMap<String,String> map = new HashMap<String,String>();
		    	map.put("line1", line1);
		    	map.put("line2", line2);
		    	map.put("line3", line3);
		    	map.put("line4", line4);
		    	map.put("line99", line99);
		    	fillMaps.add(map);
		    	// go to next row  
		    	if (cursor.isLast() )
	        	{
	            	break;
	        	}
				else
		        {
					cursor.moveToNext();
				}
	       	}
	    } else {
			db.close();  
			// When nothing matches, this toast reports it, and the list is then bound to the now
			// empty fillMaps, which clears the old rows.
			Toast msg = Toast.makeText(this,"Can't find data!", Toast.LENGTH_SHORT);
			msg.show();
	    }
	}
	cursor.close();
	db.close();
	// from and to pair up by position, so line1..line4 and line99 land in listtext1..listtext4 and
	// listtext99 of each row.
	SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
	listMaterialSOnew.setAdapter(adapter);
    }
	/**
	 * Maps null to "" and returns other strings unchanged, so the length checks and concatenations
	 * above never see null.
	 */
	private String checknull(String strin) { 
		 String strreturn = "";
		 if (strin != null) {
			 strreturn = strin;
		 }
		 return strreturn;
	}
	/**
	 * Only language 1 rewrites the header and search labels; for any other value the layout's own
	 * texts stay.
	 */
	private void setLanguage() {
		if (language == 1) {
			TextView mattextView1  = (TextView) findViewById( R.id.sonewmattextView1 );
			TextView mattxtview1  = (TextView) findViewById( R.id.sonewmattxtview1 );
			TextView mattxtview2  = (TextView) findViewById( R.id.sonewmattxtview2 );
			Button matbutSearch = (Button)findViewById(R.id.sonewmatbutSearch);
			mattextView1.setText("Products");
			mattxtview1.setText("Code");
			mattxtview2.setText("Name");
			matbutSearch.setText("Search");
		} 
	}

	
}
