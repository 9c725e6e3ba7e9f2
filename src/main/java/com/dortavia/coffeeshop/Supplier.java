/*
 * Shows a searchable list of suppliers from the MySupplier table and opens Supplier2 to view, edit
 * or create one. onCreate picks the display language, relabels the screen, fills the list, and
 * wires a row tap and the search button. setList runs again on every resume, so edits made in
 * Supplier2 appear on return. setList filters by the two search boxes, turns each row into a map
 * keyed line1 to line4 and line99, and binds the maps through a SimpleAdapter whose from and to
 * arrays pair each key with a row view. The line99 view carries the supplier code passed to
 * Supplier2 as supCusID, while the menu's New item passes "0" to ask for a new record.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Supplier extends Activity {
	ListView listSupplier;
	Integer language;
	/**
	 * Keys of each row map; the key at from[i] is drawn into the view id at to[i], so the two
	 * arrays must keep the same length and order.
	 */
	String from[]={"line1","line2","line3","line4","line99"};
	int to[]={R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99};
	/**
	 * Shared backing list for the adapter; setList clears and refills it on each call, so rows
	 * never pile up across searches.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier);
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// A null language falls back to 1, which every branch in both classes treats as English;
		// any other value selects the non-English labels.
		language=Get_DBpath.langVariable;
		
		if(language==null){language=1;} 
		
		// setLanguage looks up views, so it must follow setContentView; setList assigns
		// listSupplier, so it must run before the click listener is attached below.
		setLanguage();
		
		setList();
		
		listSupplier.setOnItemClickListener(new OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
	        	// Reads the code from the row's line99 view rather than using the position, so the
	        	// value passed on is the CusNick of the tapped row.
	        	TextView v=(TextView) view.findViewById(R.id.listtext99); 
	            Intent myIntent= new Intent(Supplier.this, Supplier2.class);
	            myIntent.putExtra("supCusID", v.getText().toString());
	            Supplier.this.startActivity(myIntent);
	        }                
	    });
		
		Button subutSearch=(Button) findViewById(R.id.subutSearch);
		subutSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	setList();
            }
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloading here refreshes the list after returning from Supplier2; on first start
		// onCreate has already called setList, so the query runs twice.
		setList();
	}
	
	private void setList(){
		EditText spSearchcode=(EditText) findViewById(R.id.spSearchcode);
		EditText spSearchname=(EditText) findViewById(R.id.spSearchname);

		
			listSupplier=(ListView) findViewById(R.id.listSupplier);
			fillMaps.clear();
			
			SQLiteDatabase  db =SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			// Both boxes are wrapped in % for a contains match with bound arguments. Empty boxes
			// become "%%", which matches every non-null value, so a blank search lists all
			// suppliers with a non-null code and name, ordered by name.
			Cursor cursor=db.rawQuery("SELECT * From MySupplier Where (CusNick Like ?) and (CusName Like ?) Order By CusName",
					new String[]{"%"+spSearchcode.getText().toString()+"%","%"+spSearchname.getText().toString()+"%"});
			if(cursor!=null){
				if(cursor.moveToFirst()){
					do{
						String line1=cursor.getString(cursor.getColumnIndex("CusNick"));//Code
						String line2=cursor.getString(cursor.getColumnIndex("CusName"));//Name
						// line3 joins the three address parts, phone and fax, each followed by a
						// space and skipped when null or empty; for example CusAdd1 "12 Main" and
						// CusTel "555" in English give "12 Main Tel:555 ".
						String line3="";
						if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd1"))).length()>0){
							line3+=checknull(cursor.getString(cursor.getColumnIndex("CusAdd1")))+" ";
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd2"))).length()>0){
							line3+=checknull(cursor.getString(cursor.getColumnIndex("CusAdd2")))+" ";
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("CusAdd3"))).length()>0){
							line3+=checknull(cursor.getString(cursor.getColumnIndex("CusAdd3")))+" ";
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("CusTel"))).length()>0){
							if(language==1)//ENG
							{
								line3+="Tel:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
							}
							else
							{
								line3+="โทร:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
							}
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("CusFax"))).length()>0){
							if(language==1)//ENG
							{
								line3+="Fax:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
							}
							else
							{
								line3+="แฟกซ์:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
							}
						}
						// line4 is built the same way from contact, email and remark; the Contact
						// step assigns rather than appends because it comes first.
						String line4="";
						if(checknull(cursor.getString(cursor.getColumnIndex("Contact"))).length()>0){
							if(language==1)//ENG
							{
								line4="Contact:"+checknull(cursor.getString(cursor.getColumnIndex("Contact")))+" ";
							}
							else
							{
								line4="ผู้ติดต่อ:"+checknull(cursor.getString(cursor.getColumnIndex("Contact")))+" ";
							}
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("Email"))).length()>0){
							if(language==1)//ENG
							{
								line4+="Email:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
							}
							else
							{
								line4+="อีเมล์:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
							}
						}
						if(checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length()>0){
							if(language==1)//ENG
							{
								line4+="Remark:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
							}
							else
							{
								line4+="หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
							}
						}
						// line99 takes the raw code before line1 gets any suffix, so the hidden
						// value stays an exact CusNick for the lookup in Supplier2.
						String line99=cursor.getString(cursor.getColumnIndex("CusNick"));
						// An active value of "1" marks a hidden supplier and appends a marker to
						// the visible code; the column must be non-null here, since
						// compareToIgnoreCase is called on it.
						if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0){
							if(language==1)//ENG
							{
								line1+="  *Hide";
							}
							else
							{
								line1+="  *ยกเลิกการใช้งาน";
							}
						}
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("line1",line1);
						map.put("line2",line2);
						map.put("line3",line3);
						map.put("line4",line4);
						map.put("line99",line99);
						fillMaps.add(map);
						
					}while(cursor.isLast()==false&&cursor.moveToNext()); 
					   
				}else{
					// With no match, the method still falls through to build an adapter over the
					// now-empty fillMaps, so the list shows empty together with the toast.
					db.close();
					Toast msg=Toast.makeText(Supplier.this, "Can't find data!", Toast.LENGTH_SHORT);
					msg.show();
				}
			}
			
			cursor.close();
			db.close();
			
			// A new adapter is created on each call over the refilled fillMaps, replacing whatever
			// the list showed before.
			SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
	        listSupplier.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id 1 added here is the case matched in onOptionsItemSelected.
		if(language==1)//ENG 
		{
			menu.add(1,1,1,"New").setIcon(android.R.drawable.ic_menu_add); 
		}
		else
		{
			 menu.add(1,1,1,"สร้างใหม่").setIcon(android.R.drawable.ic_menu_add);
		}
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    Intent myIntent;
	    switch (item.getItemId()) {
	    case 1:
	        myIntent= new Intent(Supplier.this, Supplier2.class);
	        // "0" is the value Supplier2 reads as a request to generate a new code instead of
	        // loading an existing row.
	        myIntent.putExtra("supCusID", "0");
	        startActivity(myIntent);
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	/**
	 * Maps a null column value to the empty string, so the length checks and concatenation in
	 * setList never see null.
	 */
	private String checknull(String strin)
	{
		String strreturn="";
		
		if(strin!=null){
			strreturn=strin;
		}
		
		return strreturn;
	}
	
	/**
	 * Only the English case relabels views; for other values the texts stay as the layout defines
	 * them.
	 */
	private void setLanguage(){
		if(language==1)//ENG 
		{
			TextView sptextView1=(TextView) findViewById(R.id.sptextView1);
			TextView sptxtview1=(TextView) findViewById(R.id.sptxtview1);
			TextView sptxtview2=(TextView) findViewById(R.id.sptxtview2);
			Button subutSearch=(Button) findViewById(R.id.subutSearch);
			
			sptextView1.setText("Suppliers");
			sptxtview1.setText("Code");
			sptxtview2.setText("Name");
			subutSearch.setText("Search");	
		}
	}
}
