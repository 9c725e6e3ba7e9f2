/*
 * Runs the cashier's home screen. On start it shows the shop logo, whose file path is kept in the
 * "coffeeshop" preferences, and the shop name from the first MyInfo row. It then wires four text
 * buttons: sales opens SOcash, reports opens ReportSales only when the careport table allows it,
 * inventory opens ReportStock, and logout asks for confirmation before closing. The language value
 * is read before any labels are set, because setLanguage, the options menu and the logout dialog
 * all branch on it. The back key is ignored, so the only ways out are the menu item and logout.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class MainCashier extends Activity{
    /**
     * 1 selects English strings; any other value selects Thai. It is set once in onCreate and read
     * later by the menu and the dialog.
     */
    Integer language;
    SharedPreferences sharedPref;
	//-------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maincashier);
		//Hide keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		// A null setting is replaced with 1 before any comparison, because `language==1` unboxes
		// the Integer and would throw on null.
		language=Get_DBpath.langVariable;if (language==null){language=1;}//1=eng,2=th
		// This must run after setContentView, since setLanguage looks up views in that layout.
		setLanguage();
		sharedPref = getSharedPreferences("coffeeshop",MODE_PRIVATE);
		//Set Shop logo Image:
		String logopath=getSharedPreferences("coffeeshop",MODE_PRIVATE).getString("logopath", null);
		// The logo is replaced only when a path is stored and the file exists on disk; otherwise
		// the layout's own image stays.
		if (logopath!=null) { File image = new File(logopath); if (image.exists()){ImageView shopmainc_logo=(ImageView) findViewById(R.id.mainc_logo);shopmainc_logo.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));} } 
		//Find Shop name
        TextView mainc_shopname=(TextView) findViewById(R.id.mainc_shopname);
        // The database path comes from the static Get_DBpath.dbpath, and both the database and the
        // cursor are closed once the name is read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT * From MyInfo",null);
        if (cursor != null) { //1st check point
        	// Only the first MyInfo row is used, and its CusName column becomes the shop name; an
        	// empty table shows a toast instead.
        	if (cursor.moveToFirst()){
    			String shopname =cursor.getString(cursor.getColumnIndex("CusName"));
    			mainc_shopname.setText(shopname);
        	}
        	else{
    	        Toast msg=Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT);msg.show();
            }
        } //end else;
        cursor.close();db.close();
		//Click sales
		TextView mainc_sales=(TextView) findViewById(R.id.mainc_sales);
		mainc_sales.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        Intent myIntent = new Intent(MainCashier.this,SOcash.class);
		        // With CLEAR_TOP, if SOcash is already in the task, the activities above it are
		        // finished and that instance comes forward instead of a new copy being stacked.
		        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(myIntent);
		    }
		});	
		//Click report
		TextView mainc_reports=(TextView) findViewById(R.id.mainc_reports);
		mainc_reports.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The default of "0" denies access when the careport table has no rows.
		    	String careport="0";	//0=user has no right to report
		        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);
		        Cursor cursor = db.rawQuery("SELECT * From careport",null);
		        if (cursor != null) {	//1st check point
		        	if (cursor.moveToFirst()){
		    			// Only the first row's careport column is consulted.
		    			careport =cursor.getString(cursor.getColumnIndex("careport"));
		        	}
		        }
		        cursor.close();db.close();
		    	// Access is granted only when the stored value equals "1", ignoring case; any
		    	// other value shows the toast.
		    	if(careport.compareToIgnoreCase("1") == 0) {	//1=user may open report
			        Intent myIntent = new Intent(MainCashier.this,ReportSales.class);
			        startActivity(myIntent);
		    	}
		    	else{
	    	        Toast msg=Toast.makeText(MainCashier.this,"Can't access report!",Toast.LENGTH_SHORT);msg.show();
		    	}
		    }
		});
		//Click inventory
		TextView mainc_inventory=(TextView) findViewById(R.id.mainc_inventory);
		mainc_inventory.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		        Intent myIntent = new Intent(MainCashier.this,ReportStock.class);
		        startActivity(myIntent);
		    }
		});
		//Click logout
        TextView mainc_logout=(TextView) findViewById(R.id.mainc_logout);
        mainc_logout.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
			    // Only the title follows the language setting; the message and the YES/NO labels
			    // are always English.
			    AlertDialog.Builder builder = new AlertDialog.Builder(MainCashier.this);
			    if (language==1){builder.setTitle("Logout");}
			    else{builder.setTitle("ออกจากโปรแกรม");}
			    builder.setMessage("Are you sure?");
			    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            // Sets the shared static logout flag before this screen finishes, so the
			            // flag is already set when control leaves this activity.
			            Get_DBpath.logout=true;finish();
			        }
			    });
			    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
		    }
		});
	}// $$$$$$$$$$$$$$$$$$$$$$$ end of oncreate $$$$$$$$$$$$$$$$$$$$$$$$$
	//-------------------------------------------------------------------------------
	@Override
	public void onBackPressed(){	
	}//end of onBackPressed
	//-----------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  //create manu
		 if (language==1){menu.add(1, 1, 1,"Main Menu").setIcon(android.R.drawable.ic_menu_add);}
		 else{menu.add(1, 1, 1,"กลับสู่หน้าหลัก").setIcon(android.R.drawable.ic_menu_add);}
	  // Returning true makes the menu built above visible.
	  return true;
	}//end of onCreateOptionMenu
	//------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  // Item id 1 is the only item added in onCreateOptionsMenu; choosing it finishes this screen
	  // and returns to the previous activity.
	  switch (item.getItemId()) {
	    case 1:{
			finish();
			return true;}
	  };
	// Any other item falls through to the default handling.
	return super.onOptionsItemSelected(item);
	}//end of onOptionsItemSelected
	//-------------------------------------------------------------------------------------------
	private void setLanguage(){
		//IF language is English
		if (language==1){
			// Labels are overwritten only in the English case; for other values they keep whatever
			// text the layout gives them.
			TextView mainc_sales=(TextView) findViewById(R.id.mainc_sales);
			TextView mainc_reports=(TextView) findViewById(R.id.mainc_reports);
			TextView mainc_inventory=(TextView) findViewById(R.id.mainc_inventory);
			TextView mainc_logout=(TextView) findViewById(R.id.mainc_logout);
			mainc_sales.setText("SALES");
			mainc_reports.setText("REPORTS");
			mainc_inventory.setText("INVENTORY");
			mainc_logout.setText("LOGOUT");	
		}
	}//end of setLanguage()
	//-------------------------------------------------------------------------------------------
}//$$$$$$$$$$$$$$$$$$$$$$$end of class$$$$$$$$$$$$$$$$$$$$$$$$
