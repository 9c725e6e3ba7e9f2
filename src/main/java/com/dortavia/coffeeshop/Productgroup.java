/*
 * Lists product groups from the ProductGroup table, filtered by the code and name search fields.
 * It opens Productgroup2 with a group id, either from a tapped row or "0" from the New menu item.
 * setList empties the shared fillMaps list and binds a fresh SimpleAdapter each time it runs: on
 * creation, on every resume and on each Search press. The language field is read once in onCreate
 * and picks English texts when it is 1 and the Thai ones otherwise.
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

public class Productgroup extends Activity {
	/**
	 * Set to 1 when Get_DBpath.langVariable is null.
	 */
	Integer language;
	ListView listMatgroup;
	/**
	 * from and to pair up by index, so each row-map key is shown in the view at the same position.
	 * line99 carries the group id into listtext99 for the click handler.
	 */
	String[] from = new String[] {"line1","line2","line3","line4","line99"};
	int[] to = new int[]{R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99};
	/**
	 * Reused across setList calls and cleared at its start, so rows from an earlier search do not
	 * pile up.
	 */
	List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productgroup);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		language =  Get_DBpath.langVariable;
		if(language==null){language=1;}
		setLanguage();
		setList();

		listMatgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The group id is read back from the tapped row's listtext99 view, not worked out
				// from position.
				TextView  idx = (TextView)view.findViewById(R.id.listtext99);
				final Intent myIntent = new Intent(Productgroup.this, Productgroup2.class);
				myIntent.putExtra("GroupID", idx.getText().toString());
				startActivity(myIntent);
		   }
		});
		Button pgbutSearch = (Button)findViewById(R.id.pgbutSearch);
		pgbutSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {setList();}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		setList();
	}

	private void setList(){
		EditText mgSearchcode = (EditText)findViewById(R.id.pgSearchcode);
		EditText mgSearchname = (EditText)findViewById(R.id.pgSearchname);
		listMatgroup = (ListView)findViewById(R.id.listProductgroup);
		fillMaps.clear();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// Each search text is wrapped in % so it matches anywhere, e.g. code "A1" becomes "%A1%"
		// and matches "XA12". An empty field gives "%%", which matches every non-null value. Rows
		// come back ordered by GroupName.
		Cursor cursor = db.rawQuery("SELECT * From ProductGroup " +
				" Where (GroupID Like ?)"+
				" and (GroupName Like ?)"+
				" Order By GroupName",
				new String[]{
						"%"+mgSearchcode.getText().toString()+"%",
						"%"+mgSearchname.getText().toString()+"%"});
		if(cursor != null ){
			if (cursor.moveToFirst()) {
				do{
					String line1 = cursor.getString(cursor.getColumnIndex("GroupID"));
					String line2 = cursor.getString(cursor.getColumnIndex("GroupName"));
					String line3 = "";
					// The remark line is filled only when GroupRemark is non-empty, after the Thai
					// remark label.
					if(checknull(cursor.getString(cursor.getColumnIndex("GroupRemark"))).length()>0){
						line3 = line3 + " หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("GroupRemark")));
					}
					String line4 = "";
					String line99 = cursor.getString(cursor.getColumnIndex("GroupID"));
					// A row whose active column equals "1", ignoring case, gets a marker added to
					// its code line: "*Hide" when language is 1, a Thai text otherwise.
					if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0){
						if(language==1){
							line1 = line1 + "  *Hide";
						}else{
							line1 = line1 + "  *ยกเลิกการใช้งาน";
						}
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1", line1);
					map.put("line2", line2);
					map.put("line3", line3);
					map.put("line4", line4);
					map.put("line99", line99);
					fillMaps.add(map);

				}while (cursor.moveToNext());
			}else{
				db.close();
				// When nothing matches, a toast is shown. The adapter below is still bound to the
				// now empty fillMaps, so the old rows are cleared.
				Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		cursor.close();
		db.close();

		SimpleAdapter adapter  = new SimpleAdapter(this, fillMaps, R.layout.list_2_line,from,to);
		listMatgroup.setAdapter(adapter);
	}

	public boolean onCreateOptionsMenu(Menu menu){
		// The single menu item has id 1, the value onOptionsItemSelected checks.
		if (language==1) {
			menu.add(1, 1, 1, "New")
					.setIcon(android.R.drawable.ic_menu_add);
		}
		else {
			menu.add(1, 1, 1, "สร้างใหม่")
					.setIcon(android.R.drawable.ic_menu_add);
		}
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case 1:
				final Intent myIntent = new Intent(Productgroup.this, Productgroup2.class);
				// New passes "0" as GroupID, under the same extra key a tapped row uses.
				myIntent.putExtra("GroupID", "0");
				startActivity(myIntent);
				return true;
		}
		// Any other item id falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns a null column value into an empty string, so the length check on the remark cannot
	 * meet null.
	 */
	private String checknull(String strin){
		String strreturn;
		strreturn="";
		if(strin!=null){strreturn = strin;}
		return strreturn;
	}

	private void setLanguage(){
		// Only language 1 rewrites the labels in English; otherwise the layout's texts stay.
		if(language==1){
			TextView mgtextView1 = (TextView)findViewById(R.id.pgtextView1);
			TextView mgtxtview1 = (TextView)findViewById(R.id.pgtxtview1);
			TextView mgtxtview2 = (TextView)findViewById(R.id.pgtxtview2);
			Button mgbutSearch = (Button)findViewById(R.id.pgbutSearch);

			mgtextView1.setText("Product Group");
			mgtxtview1.setText("Code");
			mgtxtview2.setText("Name");
			mgbutSearch.setText("Search");
		}
	}
}
