/*
 * Lists product unit rows from the MyUnit table, filtered by the code and name search boxes, and
 * opens the Matgroup2 editor either for a tapped row or for a new unit. All loading happens in
 * setList: it reads the two search boxes, queries the read-only database at Get_DBpath.dbpath,
 * refills the shared fillMaps list and binds a fresh SimpleAdapter to the ListView. onCreate, the
 * Search button and onResume all call setList, so the list is rebuilt when the user comes back
 * from the editor. Get_DBpath.langVariable picks English labels when it is 1 or null.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public class Matgroup extends Activity {
	ListView listMatgroup;
	/**
	 * The from keys and the to view ids pair up by position, so each map key fills the matching
	 * TextView of list_2_line; both arrays must keep the same length and order.
	 */
	String[] from = {"line1", "line2", "line3", "line4", "line99" };
	int[] to = {R.id.listtext1,R.id.listtext2, R.id.listtext3,R.id.listtext4,R.id.listtext99 };
	/**
	 * Holds one map per displayed row; setList clears and refills it on each call, and the adapter
	 * reads it directly.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	Integer language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matgroup);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		language = Get_DBpath.langVariable;
		// A null language falls back to 1, which selects the English texts here and in the menu.
		if ( language ==null) {language = 1;}
		setLanguage();
		
		setList();

		listMatgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,long arg) {
				// The GroupID is read back from the row's listtext99 view, which holds the raw
				// code, because line1 may carry a hidden marker after the code.
				TextView v = (TextView) view.findViewById(R.id.listtext99);
				Intent myIntent = new Intent(Matgroup.this, Matgroup2.class);
				myIntent.putExtra("GroupID", v.getText().toString());
				startActivity(myIntent);
			}
		});

		Button mgbutSearch = (Button) findViewById(R.id.mgbutSearch);
		mgbutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-runs the query with whatever is currently typed in both search boxes.
				setList();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so rows saved in Matgroup2 appear without a
		// manual search.
		setList();
	}
	private void setList() {
		EditText mgSearchcode = (EditText) findViewById(R.id.mgSearchcode);
		EditText mgSearchname = (EditText) findViewById(R.id.mgSearchname);
		listMatgroup = (ListView) findViewById(R.id.listMatgroup);
		fillMaps.clear();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
		// Both filters are substring matches: each box's text is wrapped in % wildcards, so typing
		// "01" in the code box keeps codes such as "U001" and "U010".
		Cursor cursor = db.rawQuery("SELECT * From MyUnit Where (GroupID Like ?) and" +
																" (GroupName Like ?) " +
																" Order By GroupName",
																new String[] {"%" + mgSearchcode.getText().toString() + "%",
																		"%" + mgSearchname.getText().toString() + "%"});
    	if (cursor!=null){
			if (cursor.moveToFirst()){
				do{
					String line1 = cursor.getString(cursor.getColumnIndex("GroupID"));
					String line2 = cursor.getString(cursor.getColumnIndex("GroupName"));;
					String line3 = "";
					// The remark is shown only when it is non-empty; checknull turns a null column
					// into "" so the length test and the concatenation work.
					if (checknull(cursor.getString(cursor.getColumnIndex("GroupRemark"))).length()>0) { line3 = line3 + " หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("GroupRemark"))); }
					String line4 = "";                                                                              
					String line99 = cursor.getString(cursor.getColumnIndex("GroupID"));     
					// An active value of "1" means the unit is hidden; the marker is added to the
					// displayed code only, never to line99.
					if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0 )  {
						if  (language==1) {
						line1 = line1 +  "  *Hide";
						} else {
						line1 = line1 +  "  *ยกเลิกการใช้งาน";	
						}
					}

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1", line1); map.put("line2", line2); map.put("line3", line3);
					map.put("line4", line4); map.put("line99", line99);
					fillMaps.add(map);

					// The loop ends on the last row by this check instead of by the result of
					// moveToNext.
					if (cursor.isLast()) {break;}
					cursor.moveToNext();
				}while (true);
			}else {
				db.close();
				Toast msg = Toast.makeText(Matgroup.this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		} 
		cursor.close();
		db.close();
		// The adapter is built even when no rows matched, which leaves the list empty.
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
		listMatgroup.setAdapter(adapter);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if  (language==1) {
			// Item id 1 is the one onOptionsItemSelected handles as "create new".
			menu.add(1, 1, 1, "New").setIcon(android.R.drawable.ic_menu_add);
		}else {	
			menu.add(1, 1, 1, "สร้างใหม่").setIcon(android.R.drawable.ic_menu_add);
		}
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
 		boolean result = true;
        switch (item.getItemId()) 
        {
            case 1: 
            	Intent myIntent = new Intent(Matgroup.this, Matgroup2.class);
            	// The GroupID "0" tells Matgroup2 to build a new unit and generate its code.
            	myIntent.putExtra("GroupID", "0" );
            	startActivity(myIntent);
 			break;

            default: result = super.onOptionsItemSelected(item);
        }
        return result;
    }
	/**
	 * Maps null to "" and returns any other string unchanged.
	 */
	private String checknull (String strin) {
		String strreturn ="";
		if (strin != null) { strreturn = strin; }
		return strreturn;
	}
	private void setLanguage() {
		// Only language 1 overwrites the labels; any other value keeps the texts from the layout.
		if  (language==1) {
			TextView mgtextView1 = (TextView) findViewById(R.id.mgtextView1);
			TextView mgtxtview1 = (TextView) findViewById(R.id.mgtxtview1);
			TextView mgtxtview2 = (TextView) findViewById(R.id.mgtxtview2);
			Button mgbutSearch = (Button) findViewById(R.id.mgbutSearch);
			mgtextView1.setText("Product Units");
			mgtxtview1.setText("Code");
			mgtxtview2.setText("Name");
			mgbutSearch.setText("Search");
		}
	}
}
