/*
 * Lists the ingredients that make up one material and lets the user change or remove each one. The
 * material id arrives in the "MatID" extra; onCreate shows that material's code and name, then
 * setList fills the list by joining its MyFormula rows with MyMaterial. Tapping a row stores the
 * row's ForID in a field and opens a dialog whose update and delete handlers write to
 * Get_DBpath.savedbpath and then reload the list. The Add menu item opens FormulaNew, and onResume
 * reloads the list when the user comes back.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

public class Formula extends Activity {

	Integer language;
	
	/**
	 * MatID is the material whose formula is shown. ForID is the formula row last tapped; the item
	 * click sets it and the dialog's update and delete handlers read it.
	 */
	String MatID="0",ForID;
	
	ListView listFormula;
	
	/**
	 * from and to pair each map key with a row view in list_23_line, by position.
	 */
	String[] from={"line1","line2","line3","line4","line99"};
	int[] to={R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99};
	/**
	 * Row data for the adapter; each setList call clears and refills it.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String,String>>() ;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formula);
		
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		language=Get_DBpath.langVariable;
		
		if (language==null) {
			language=1;
		}
		
		setLanguage();
		
		// One dialog instance is reused for every tapped row; its layout and listeners are set
		// again on each click.
		final Dialog dialog = new Dialog(this);
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			MatID	= extras.getString("MatID");
		}
		
		TextView for1txtview1 	=(TextView)findViewById(R.id.for1txtview1);
		
		// Builds the header line: id 12 named Milk shows "(12) Milk". This runs after setLanguage,
		// so it replaces the "Code" text set there.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID=?)",new String[]{String.valueOf(MatID)});
		
		
		if (cursor != null ) {
			if  (cursor.moveToFirst()) {
				
				String matbuf="("+cursor.getString(cursor.getColumnIndex("MatID"))+") "+cursor.getString(cursor.getColumnIndex("MatName"));
				
				for1txtview1.setText(matbuf);
			}else{
				db.close();
				Toast msg = Toast.makeText(Formula.this, "Can't find data!" , Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		cursor.close();
		db.close();
		
		// Must run before the listener below, because setList is what assigns listFormula.
		setList();
		
		
		
		listFormula.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
		 			public void onItemClick(AdapterView<?> adapter, View view,
		 					int position, long id) {
		 				
		 				// Reads the row's ForID from the line99 view and its bare quantity from
		 				// line4, the two values the dialog needs.
		 				TextView listtext99		=(TextView)view.findViewById(R.id.listtext99);
	 					ForID=listtext99.getText().toString();
	 					
	 					TextView v=(TextView)view.findViewById(R.id.listtext4);
	 					
	 					// Setting the layout again gives fresh views, so the listeners attached
	 					// below serve only this row.
	 					dialog.setContentView(R.layout.dialog_formula);
	 					if (language==1) {
	 						dialog.setTitle("Formula Edit");
		 				}else {
		 					dialog.setTitle("แก้ไขสูตร");
		 				}
	 					
	 					if (language==1) {
	 						TextView for3text1  = (TextView) dialog.findViewById(R.id.for3text1);
		 					Button for3butdel  = (Button) dialog.findViewById(R.id.for3butdel);
		 					Button for3butupdate = (Button) dialog.findViewById(R.id.for3butupdate);
		 					
		 					for3text1.setText("Qty.");
		 					for3butdel.setText("Delete");
		 					for3butupdate.setText("Update");
		 				}
	 					
	 					EditText for3MatQty = (EditText) dialog.findViewById(R.id.for3MatQty);
	 					// Prefills the field with the quantity, without its unit.
	 					for3MatQty.setText(v.getText().toString());
	 					
	 					Button dialogButton = (Button) dialog.findViewById(R.id.for3butupdate);
	 					dialogButton.setOnClickListener(new View.OnClickListener() {
	 						 
	 							@Override
	 							public void onClick(View v) {
	 								EditText for3MatQty = (EditText) dialog.findViewById(R.id.for3MatQty);
	 								
	 								// Saves the edited quantity text for the tapped row, then
	 								// closes the dialog and reloads the list.
	 								SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	 								
	 								db.execSQL("UPDATE MyFormula  SET MatQty=?"
	 										 	+" WHERE (ForID="+ForID+")",new Object[]{for3MatQty.getText().toString()});
	 										 	db.close();
	 								
	 								dialog.dismiss();
	 								
	 								setList();
	 								
	 							}
	 					});
	 					
	 					Button butDelete = (Button) dialog.findViewById(R.id.for3butdel);
	 					butDelete.setOnClickListener(new View.OnClickListener() {
	 						 
	 							public void onClick(View v) {
	 								
	 								AlertDialog.Builder builder = new AlertDialog.Builder(
	 										Formula.this);
	 								
	 								if (language==1) {
	 									builder.setTitle("Delete");
	 								}else {
	 									builder.setTitle("ลบ");
	 								}
	 								
	 								builder.setMessage("Are you sure?");
	 								
	 								// YES deletes the tapped row from MyFormula, reloads the list,
	 								// and closes both the confirmation and the edit dialog.
	 								builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	 					 
	 									public void onClick(DialogInterface dialog2, int which) {
	 										
	 										SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	 									
	 										db.execSQL("DELETE FROM MyFormula  WHERE (ForID="+ForID+")");
	 										db.close();
	 										
	 										setList();
	 										
	 										
	 										dialog2.dismiss();
	 										
	 										dialog.dismiss();
	 									}
	 								});
	 					 
	 								// NO closes both dialogs without changing any data.
	 								builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	 					 
	 									public void onClick(DialogInterface dialog2, int which) {
	 										
	 										dialog2.dismiss();
	 										
	 										dialog.dismiss();
	 									}
	 								});
	 					 
	 								AlertDialog alert = builder.create();
	 								alert.show();
	 								
	 								
	 								
	 							}
	 					});
	 					
	 					dialog.show();
		 				
		 			}
		});
		
	}
	
	/**
	 * Reloads so that rows added in FormulaNew appear on return; on first start this repeats the
	 * load already done in onCreate.
	 */
	public void onResume(){ 
		super.onResume();    
		  
		setList();
		
	}
	
	/**
	 * Rebuilds the list: fillMaps is emptied, one map is added per ingredient row in MatID order,
	 * and a new adapter is attached.
	 */
	public void setList() {
		
		listFormula = (ListView) findViewById(R.id.listFormula);
		
		fillMaps.clear();
		
		// Retrieve the ingredients of this material
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// MatFGID selects the formula's parent material, and the ingredient's own MatID is aliased
		// to MMatID.
		Cursor cursor = db.rawQuery("SELECT MyFormula.ForID,MyFormula.MatID AS MMatID,MyMaterial.MatName,MyFormula.MatQty,MyMaterial.MatUnit "
									+"From MyFormula Inner Join MyMaterial ON (MyFormula.MatID=MyMaterial.MatID) "
									+"Where (MyFormula.MatFGID=?) Order By MyFormula.MatID",new String[]{String.valueOf(MatID)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String line1=cursor.getString(cursor.getColumnIndex("MMatID"));
					String line2=cursor.getString(cursor.getColumnIndex("MatName"));
					// line3 is the display text, quantity and unit joined by a space as in "2 kg";
					// line4 keeps the bare quantity for the edit dialog.
					String line3=cursor.getString(cursor.getColumnIndex("MatQty"))+" "+cursor.getString(cursor.getColumnIndex("MatUnit"));
					String line4=cursor.getString(cursor.getColumnIndex("MatQty"));
					String line99=cursor.getString(cursor.getColumnIndex("ForID"));
										
					HashMap<String,String> map = new HashMap<String,String>();
					
					map.put("line1", line1);
					map.put("line2", line2);
					map.put("line3", line3);
					map.put("line4", line4);
					map.put("line99", line99);
					
					
					fillMaps.add(map);
				}	while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,R.layout.list_23_line,from,to);
		listFormula.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if (language==1) {
			// Item id 1 is handled in onOptionsItemSelected.
			menu.add(1, 1, 1, "Add").setIcon(android.R.drawable.ic_menu_add);
		}else {
			menu.add(1, 1, 1, "เพิ่มใหม่").setIcon(android.R.drawable.ic_menu_add);
		}
		
		
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean ret = true;
		
		switch(item.getItemId()) {
		
		case 1:
			// Passes the current MatID on to FormulaNew.
			Intent myIntent = new Intent(this, FormulaNew.class);
			myIntent.putExtra("MatID", MatID);
			startActivity(myIntent);
			
			
			
			break;
		default:{
			// Other menu items get the default handling.
			ret = super.onOptionsItemSelected(item);
		}
		}
		return ret;
	} 
	
	/**
	 * Sets English labels when language is 1; for1txtview1 gets the placeholder "Code", which
	 * onCreate overwrites once the material is found.
	 */
	private void setLanguage() {
		
		if (language==1) {
			
			TextView  for1textView1 	=(TextView)findViewById(R.id.for1textView1);
			TextView  for1txtview1 		=(TextView)findViewById(R.id.for1txtview1);
			
			
			for1textView1.setText("Add Ingredients");
			for1txtview1.setText("Code");
		}
		
		
		
	}
}
