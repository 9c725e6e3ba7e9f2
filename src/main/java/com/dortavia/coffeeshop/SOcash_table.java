/*
 * Lets the user choose a table by listing a take-away entry plus tables 1 to the maxtable value in
 * ctable, each with the items held for it in SO_Bbuf. setList rebuilds the shared fillMaps list
 * filtered by serchtype, which the All, Empty, Not-empty and Search labels set before calling it.
 * A tap writes the row's id, "NO" for take-away or the table number, under the key "table" in the
 * "coffeeshop" shared preferences and finishes. setList uses English when language is 1, while
 * setLanguage sets Thai header labels only when language is 0.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SOcash_table extends Activity {
	/**
	 * serchtype picks the filter setList applies; a null language from Get_DBpath becomes 1.
	 */
	Integer language,serchtype;
    ListView listMaterialSOnew;
    String toasstr;
    SharedPreferences sharedPref;
	SharedPreferences.Editor editor;
	String[] from = {"line1","line2","line3","line4","line99"}; // keys of the list row map
    int[] to = {R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99}; // id of TextView in two line layout
    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socashtable);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The pick leaves this screen through these preferences; editor is kept for the tap
		// handler.
		sharedPref = this.getSharedPreferences("coffeeshop", this.MODE_PRIVATE);
		editor = sharedPref.edit();
		//-------------------------------------- Get language
		language = Get_DBpath.langVariable;
		if (language == null) {
			language = 1;
		}
		setLanguage(); 
		//-------------------------------------- set serch type  0 = All 1 = empty 2 = no empty 3 = search
		serchtype = 0;
		//-------------------------------------- List tables
	    setList(); 
	    listMaterialSOnew = (ListView) findViewById(R.id.listSocTable);
	    //-------------------------------------- list view click
	    listMaterialSOnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
	          TextView v = (TextView) view.findViewById(R.id.listtext99);
	          // commit writes synchronously, so the stored table is saved before finish() closes
	          // the screen.
	          editor.putString("table", v.getText().toString());
	          editor.commit(); 
	          finish();
	        }
	    });
		TextView soctableAll = (TextView) findViewById(R.id.soctableAll);
		soctableAll.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				serchtype = 0;
				setList();
			}
	    });
		TextView soctableEmpty = (TextView) findViewById(R.id.soctableEmpty);
		soctableEmpty.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
			      serchtype = 1;
				  setList();
			}
	    });
		TextView soctableNoEmpty = (TextView) findViewById(R.id.soctableNoEmpty);
		soctableNoEmpty.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				  serchtype = 2;
				  setList();
			}
	    });
		TextView soctableSearchbut = (TextView) findViewById(R.id.soctableSearchbut);
		soctableSearchbut.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				  serchtype = 3;
				  setList();
			}
	    });
	}
    private void setList() {
    EditText soctableSearch = (EditText) findViewById(R.id.soctableSearch);
    String ssearch = soctableSearch.getText().toString();
	listMaterialSOnew = (ListView) findViewById(R.id.listSocTable);
	// Cleared so that each filter change replaces the rows instead of appending to them.
	fillMaps.clear();
	// Stays 0 when ctable has no row, so the loop below adds no tables and only the take-away
	// entry can show.
	Integer maxtable = 0;
    // open database
    SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    Cursor cursor = db
 	       .rawQuery(
 	               "SELECT * From ctable", null);
 	if (cursor != null) {
		if  (cursor.moveToFirst()) {
			// Only the first ctable row is read, and its maxtable text is parsed as an integer.
			maxtable = Integer.valueOf(cursor.getString(cursor.getColumnIndex("maxtable")));
		} else { 
			Toast msg = Toast.makeText(this,"Can't find data!", Toast.LENGTH_SHORT);
			msg.show();
		}
	}
 	cursor.close();
 	
 	//-------------------------------------- 0 Zone take away		    
	String line3buf = "";
	String line3 = "";
	// Take-away orders are stored in SO_Bbuf under the SOID "NO".
	cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID='NO') Order By SOB", null);
	if (cursor != null) {
		if  (cursor.moveToFirst()) {
			while (true)  {
				// Each item becomes "Name(Qty), ". For example, Latte qty 2 and Mocha qty 1 give
				// "Latte(2), Mocha(1), ", and the trailing ", " is cut below to leave "Latte(2),
				// Mocha(1)".
				line3  =  line3 + checknull(cursor.getString(cursor.getColumnIndex("MatName")))+"("+checknull(cursor.getString(cursor.getColumnIndex("Qty")))+"), ";
				if (cursor.isLast() )
				{
					break;
				}
				else
				{
					cursor.moveToNext();
				}
   			}
		} 
 	}	
	cursor.close(); 
	if (line3.length() == 0) {
		// line3buf holds the English word whatever the display language, so the Empty and
		// Not-empty filters always compare against one marker.
		line3buf = "Empty";
		if (language == 1) {
			line3 = "Empty";
		} else {
			line3 = "ว่าง";
		}
	} else {
		line3 = line3.substring(0, line3.length() - 2);
		line3buf = line3;
	}
	String line1 = "";
	String line2 = "";
	if (language == 1) {
		line2 = "Take Away";
	} else {
		line2 = "ซื้อกลับบ้าน";
	}
	String line4 = "";
	String line99 = "NO";
	boolean showrec = true;
	// Filter 1 keeps only empty entries and filter 2 only occupied ones. Filter 3 with any search
	// text drops take-away, since it has no number. Filter 0, or filter 3 with empty text, keeps
	// it.
	if (serchtype == 1) {
		if (line3buf.compareToIgnoreCase("Empty") != 0) {
			showrec = false;
		}
	} else if (serchtype == 2) {
		if (line3buf.compareToIgnoreCase("Empty") == 0) {
			showrec = false;
		}
	} else if (serchtype == 3) {
		if (ssearch.length() > 0) {
			showrec = false;
		}
	}
	if (showrec == true) {
		HashMap<String,String> map1 = new HashMap<String,String>();
		map1.put("line1", line1);
		map1.put("line2", line2);
		map1.put("line3", line3);
		map1.put("line4", line4);
		map1.put("line99", line99);
		fillMaps.add(map1);
	}
	 	//-------------------------------------- end 0
    for (Integer cntrec = 1; cntrec <= maxtable; cntrec++) {
	    //-------------------------------------- items of the table
		line3 = "";
		// The SOID is the loop number as text, so table 5's items are the rows with SOID '5'.
		cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID='"+cntrec+"') Order By SOB", null);
		if (cursor != null) {
			if  (cursor.moveToFirst()) {
				while (true)  {
					line3  =  line3 + checknull(cursor.getString(cursor.getColumnIndex("MatName")))+"("+checknull(cursor.getString(cursor.getColumnIndex("Qty")))+"), ";
					if (cursor.isLast() )
				      {
				          break;
				      }
					else
				      {
						  cursor.moveToNext();
					  }
    			}
			} 
     	}	
    	cursor.close();
		if (line3.length() == 0) {
			line3buf = "Empty";
			if (language == 1) {
				line3 = "Empty";
			} else {
				line3 = "ว่าง";
			}
		} else {
			line3 = line3.substring(0, line3.length() - 2);
			line3buf = line3;
		}
		line1 = "";
		line2 = "";
		if (language == 1) {
			line2 = "Table "+cntrec;
		} else {
			line2 = "โต๊ะที่ "+cntrec;
		}
		line4 = "";
    	// This table number is what a tap stores under "table".
    	line99 = String.valueOf(cntrec);
    	showrec = true;
    	if (serchtype == 1) {
    		if (line3buf.compareToIgnoreCase("Empty") != 0) {
    			showrec = false;
    		}
    	} else if (serchtype == 2) {
    		if (line3buf.compareToIgnoreCase("Empty") == 0) {
    			showrec = false;
    		}
    	} else if (serchtype == 3) {
    		if (ssearch.length() > 0) {
    			// Non-empty search text keeps only the table of that number, leading zeros allowed;
    			// any other text keeps none.
    			if (!ssearch.matches("0*" + cntrec)) {
    				// For example, "007" keeps table 7, while "17" drops table 7 and keeps table
    				// 17.
    				showrec = false;
    			}
    		}
    	}
    	if (showrec == true) {
	    	// fill line
	    	HashMap<String,String> map = new HashMap<String,String>();
	    	map.put("line1", line1);
	    	map.put("line2", line2);
	    	map.put("line3", line3);
	    	map.put("line4", line4);
	    	map.put("line99", line99);
	    	fillMaps.add(map);
    	}
    } 
    // One connection serves every query above and is closed only after the last table.
    db.close();
	// Rows are bound with the list_2_line_black layout, using the same key-to-view pairing given
	// by from and to.
	SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line_black, from, to);
	listMaterialSOnew.setAdapter(adapter);
    }
	/**
	 * Null becomes "", so an item with a null MatName and Qty 3 shows as "(3)".
	 */
	private String checknull(String strin) {
		 String strreturn = "";
		 if (strin != null) {
			 strreturn = strin;
		 }
		 return strreturn;
	}
	private void setLanguage() {
		// Only language 0 replaces the header and filter labels; any other value keeps the
		// layout's texts, though setList still uses Thai row text for every value except 1.
		if (language == 0) {
			TextView soctablemattextView1  = (TextView) findViewById( R.id.soctablemattextView1 );
			TextView soctableAll = (TextView) findViewById(R.id.soctableAll);
			TextView soctableEmpty = (TextView) findViewById(R.id.soctableEmpty);
			TextView soctableNoEmpty = (TextView) findViewById(R.id.soctableNoEmpty);
			TextView soctableSearchbut = (TextView) findViewById(R.id.soctableSearchbut);
			soctablemattextView1.setText("โต๊ะลูกค้า");
			soctableAll.setText("ทั้งหมด");
			soctableEmpty.setText("โต๊ะว่าง");
			soctableNoEmpty.setText("ไม่ว่าง");
			soctableSearchbut.setText("ค้นหา");
		} 
	}
}
