/*
 * Shows a form for creating or editing one product group and its row of thirty option values, and
 * writes both back to SQLite. onCreate reads an optional GroupID extra: the default "0" means a
 * new group, whose code is generated from the highest stored GroupID; any other value loads that
 * group and its option row from the read-only database at Get_DBpath.dbpath. The Update button
 * rejects a duplicate name or hiding a group that materials still use, then writes the group and
 * rebuilds its option row in the database at Get_DBpath.savedbpath. The language field picks
 * English or Thai for labels and messages.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Productgroup2 extends Activity {

	/**
	 * Copied from Get_DBpath.langVariable in onCreate, defaulting to 1; only the value 1 gives
	 * English text, any other value gives the Thai messages.
	 */
	Integer language;
	/**
	 * Shared message buffer; each check in the click handler overwrites it just before showing its
	 * toast.
	 */
	String toasstr="";
	/**
	 * "0" marks a new group; otherwise it holds the key of the group being edited and is used both
	 * as the update's WHERE key and to exclude the group's own row in the duplicate-name check.
	 */
	String GroupID="0";
	/**
	 * Sets the layout and labels, fills the fields either with a generated code or with stored
	 * values, and then attaches the save handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productgroup2);       
       
        // Keeps the soft keyboard hidden when the screen opens, even though many of its fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        language = Get_DBpath.langVariable;
 		if (language == null) {
 			language = 1;
 		}
 		
 		// Must run after language is resolved and after setContentView, because it looks up views
 		// from the inflated layout.
 		setLanguage();
    
    
	    // With no extras, GroupID keeps "0" and the screen opens in create mode.
	    Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    {
	    	GroupID= extras.getString("GroupID");
	    }
	    TextView mg2GroupID =(TextView)findViewById(R.id.mg2GroupID);	
	    EditText mg2GroupName = (EditText)findViewById(R.id.mg2GroupName);	
	    EditText mg2GroupRemark = (EditText)findViewById(R.id.mg2GroupRemark);	
	    EditText mg2Groupgo1 = (EditText)findViewById(R.id.mg2Groupgo1);
	    EditText mg2Groupgo2 = (EditText)findViewById(R.id.mg2Groupgo2);
	    EditText mg2Groupgo3 = (EditText)findViewById(R.id.mg2Groupgo3);
	    EditText mg2Groupgo4 = (EditText)findViewById(R.id.mg2Groupgo4);
	    EditText mg2Groupgo5 = (EditText)findViewById(R.id.mg2Groupgo5);
	    
	    EditText mg2Groupgo6 = (EditText)findViewById(R.id.mg2Groupgo6);
	    EditText mg2Groupgo7 = (EditText)findViewById(R.id.mg2Groupgo7);
	    EditText mg2Groupgo8 = (EditText)findViewById(R.id.mg2Groupgo8);
	    EditText mg2Groupgo9 = (EditText)findViewById(R.id.mg2Groupgo9);
	    EditText mg2Groupgo10 = (EditText)findViewById(R.id.mg2Groupgo10);
	    
	    EditText mg2Groupgo11 = (EditText)findViewById(R.id.mg2Groupgo11);
	    EditText mg2Groupgo12 = (EditText)findViewById(R.id.mg2Groupgo12);
	    EditText mg2Groupgo13 = (EditText)findViewById(R.id.mg2Groupgo13);
	    EditText mg2Groupgo14 = (EditText)findViewById(R.id.mg2Groupgo14);
	    EditText mg2Groupgo15 = (EditText)findViewById(R.id.mg2Groupgo15);
	    
	    EditText mg2Groupgo16 = (EditText)findViewById(R.id.mg2Groupgo16);
	    EditText mg2Groupgo17 = (EditText)findViewById(R.id.mg2Groupgo17);
	    EditText mg2Groupgo18 = (EditText)findViewById(R.id.mg2Groupgo18);
	    EditText mg2Groupgo19 = (EditText)findViewById(R.id.mg2Groupgo19);
	    EditText mg2Groupgo20 = (EditText)findViewById(R.id.mg2Groupgo20);
	    
	    EditText mg2Groupgo21 = (EditText)findViewById(R.id.mg2Groupgo21);
	    EditText mg2Groupgo22 = (EditText)findViewById(R.id.mg2Groupgo22);
	    EditText mg2Groupgo23 = (EditText)findViewById(R.id.mg2Groupgo23);
	    EditText mg2Groupgo24 = (EditText)findViewById(R.id.mg2Groupgo24);
	    EditText mg2Groupgo25 = (EditText)findViewById(R.id.mg2Groupgo25);
	    
	    EditText mg2Groupgo26 = (EditText)findViewById(R.id.mg2Groupgo26);
	    EditText mg2Groupgo27 = (EditText)findViewById(R.id.mg2Groupgo27);
	    EditText mg2Groupgo28 = (EditText)findViewById(R.id.mg2Groupgo28);
	    EditText mg2Groupgo29 = (EditText)findViewById(R.id.mg2Groupgo29);
	    EditText mg2Groupgo30 = (EditText)findViewById(R.id.mg2Groupgo30);
	    CheckBox mg2chkAct=(CheckBox)findViewById(R.id.mg2chkAct); 
	    
	    // Create mode: the code is the highest existing GroupID plus one, in the form "G" followed
	    // by three digits.
	    if(GroupID.compareToIgnoreCase("0")==0){
	    	String newcode="G001";
	    
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			// Ordering the text codes descending finds the numeric maximum only because every code
			// has the same fixed "Gnnn" width.
			Cursor cursor = db.rawQuery("SELECT * From ProductGroup Order By GroupID DESC LIMIT 1", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Takes the three characters after the leading letter and adds one, e.g.
					// "G041" gives 41 + 1 = 42.
					Integer newc=Integer.parseInt(cursor.getString(cursor.getColumnIndex("GroupID")).substring(1, 4))+1;
					newcode=Integer.toString(newc);
					// Pads back to three digits: 42 becomes "G042" and 7 becomes "G007"; "G999"
					// gives 1000, a four-digit result that falls to the error branch.
					if(newcode.length()==1) newcode="G00"+newcode;
					else if(newcode.length()==2) newcode="G0"+newcode;
					else if(newcode.length()==3) newcode="G"+newcode;
					else {
							// No three-digit code is left after G999, so the user is warned and
							// the activity is asked to finish.
							db.close();
							Toast msg = Toast.makeText(Productgroup2.this,
							"Error,Maximum Data!",
							Toast.LENGTH_SHORT);
							msg.show();	
							finish();
					}
				}else{
					// An empty ProductGroup table leaves newcode at its "G001" starting value, and
					// the user still sees a notice.
					db.close();
					Toast msg = Toast.makeText(Productgroup2.this,
					"Can't find data!",
					Toast.LENGTH_SHORT);
					msg.show();					
				}			
			}
			cursor.close();
			db.close();
			mg2GroupID.setText(newcode);		    	
	    }else{
	    
			// Declared outside the cursor block because the option query below looks the option
			// row up by the group's name, not by its ID.
			String GroupName="";
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT * From ProductGroup Where (GroupID=?)", new String[]{GroupID});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first matching row is read; GroupID is looked up by value, so at
					// most one row is expected.
					GroupName=cursor.getString(cursor.getColumnIndex("GroupName"));
					mg2GroupID.setText(cursor.getString(cursor.getColumnIndex("GroupID")));
					mg2GroupName.setText(GroupName);
					mg2GroupRemark.setText(cursor.getString(cursor.getColumnIndex("GroupRemark")));
					// A stored "1" ticks the checkbox and any other value clears it, the same
					// mapping the save handler uses in reverse.
					if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0) {
						mg2chkAct.setChecked(true);
					}else {
						mg2chkAct.setChecked(false);
					}
				}else{
					Toast msg = Toast.makeText(Productgroup2.this,
					"Can't find data!",
					Toast.LENGTH_SHORT);
					msg.show();					
				}				
			}
			cursor.close();
			// Loads the single option row tied to the group name; only rows whose active is '0'
			// qualify, which matches the '0' the save handler always writes.
			cursor = db.rawQuery("SELECT * From ProductOption Where (GroupName=?) and (active='0')", new String[]{String.valueOf(GroupName)});
			if (cursor != null) {
				// If no option row exists, the thirty option fields keep their layout defaults.
				if (cursor.moveToFirst()) {
					mg2Groupgo1.setText(cursor.getString(cursor.getColumnIndex("go1")));
					mg2Groupgo2.setText(cursor.getString(cursor.getColumnIndex("go2")));
					mg2Groupgo3.setText(cursor.getString(cursor.getColumnIndex("go3")));
					mg2Groupgo4.setText(cursor.getString(cursor.getColumnIndex("go4")));
					mg2Groupgo5.setText(cursor.getString(cursor.getColumnIndex("go5")));
					mg2Groupgo6.setText(cursor.getString(cursor.getColumnIndex("go6")));
					mg2Groupgo7.setText(cursor.getString(cursor.getColumnIndex("go7")));
					mg2Groupgo8.setText(cursor.getString(cursor.getColumnIndex("go8")));
					mg2Groupgo9.setText(cursor.getString(cursor.getColumnIndex("go9")));
					mg2Groupgo10.setText(cursor.getString(cursor.getColumnIndex("go10")));
					
					mg2Groupgo11.setText(cursor.getString(cursor.getColumnIndex("go11")));
					mg2Groupgo12.setText(cursor.getString(cursor.getColumnIndex("go12")));
					mg2Groupgo13.setText(cursor.getString(cursor.getColumnIndex("go13")));
					mg2Groupgo14.setText(cursor.getString(cursor.getColumnIndex("go14")));
					mg2Groupgo15.setText(cursor.getString(cursor.getColumnIndex("go15")));
					
					mg2Groupgo16.setText(cursor.getString(cursor.getColumnIndex("go16")));
					mg2Groupgo17.setText(cursor.getString(cursor.getColumnIndex("go17")));
					mg2Groupgo18.setText(cursor.getString(cursor.getColumnIndex("go18")));
					mg2Groupgo19.setText(cursor.getString(cursor.getColumnIndex("go19")));
					mg2Groupgo20.setText(cursor.getString(cursor.getColumnIndex("go20")));
					
					mg2Groupgo21.setText(cursor.getString(cursor.getColumnIndex("go21")));
					mg2Groupgo22.setText(cursor.getString(cursor.getColumnIndex("go22")));
					mg2Groupgo23.setText(cursor.getString(cursor.getColumnIndex("go23")));
					mg2Groupgo24.setText(cursor.getString(cursor.getColumnIndex("go24")));
					mg2Groupgo25.setText(cursor.getString(cursor.getColumnIndex("go25")));
					
					mg2Groupgo26.setText(cursor.getString(cursor.getColumnIndex("go26")));
					mg2Groupgo27.setText(cursor.getString(cursor.getColumnIndex("go27")));
					mg2Groupgo28.setText(cursor.getString(cursor.getColumnIndex("go28")));
					mg2Groupgo29.setText(cursor.getString(cursor.getColumnIndex("go29")));
					mg2Groupgo30.setText(cursor.getString(cursor.getColumnIndex("go30")));
				}
			}
			cursor.close();
			db.close();
	    
	    }
	    
	    Button mg2butUpdate = (Button) findViewById(R.id.mg2butUpdate);
		mg2butUpdate.setOnClickListener(new View.OnClickListener() {			
			// Validates the form, then saves the group and its options; the activity finishes only
			// after a successful save.
			public void onClick(View v) {
				// The views are looked up again here because the handler reads their current text
				// at click time.
				TextView mg2GroupID =(TextView)findViewById(R.id.mg2GroupID);	
			    EditText mg2GroupName = (EditText)findViewById(R.id.mg2GroupName);	
			    EditText mg2GroupRemark = (EditText)findViewById(R.id.mg2GroupRemark);	
			    EditText mg2Groupgo1 = (EditText)findViewById(R.id.mg2Groupgo1);
			    EditText mg2Groupgo2 = (EditText)findViewById(R.id.mg2Groupgo2);
			    EditText mg2Groupgo3 = (EditText)findViewById(R.id.mg2Groupgo3);
			    EditText mg2Groupgo4 = (EditText)findViewById(R.id.mg2Groupgo4);
			    EditText mg2Groupgo5 = (EditText)findViewById(R.id.mg2Groupgo5);
			    
			    EditText mg2Groupgo6 = (EditText)findViewById(R.id.mg2Groupgo6);
			    EditText mg2Groupgo7 = (EditText)findViewById(R.id.mg2Groupgo7);
			    EditText mg2Groupgo8 = (EditText)findViewById(R.id.mg2Groupgo8);
			    EditText mg2Groupgo9 = (EditText)findViewById(R.id.mg2Groupgo9);
			    EditText mg2Groupgo10 = (EditText)findViewById(R.id.mg2Groupgo10);
			    
			    EditText mg2Groupgo11 = (EditText)findViewById(R.id.mg2Groupgo11);
			    EditText mg2Groupgo12 = (EditText)findViewById(R.id.mg2Groupgo12);
			    EditText mg2Groupgo13 = (EditText)findViewById(R.id.mg2Groupgo13);
			    EditText mg2Groupgo14 = (EditText)findViewById(R.id.mg2Groupgo14);
			    EditText mg2Groupgo15 = (EditText)findViewById(R.id.mg2Groupgo15);
			    
			    EditText mg2Groupgo16 = (EditText)findViewById(R.id.mg2Groupgo16);
			    EditText mg2Groupgo17 = (EditText)findViewById(R.id.mg2Groupgo17);
			    EditText mg2Groupgo18 = (EditText)findViewById(R.id.mg2Groupgo18);
			    EditText mg2Groupgo19 = (EditText)findViewById(R.id.mg2Groupgo19);
			    EditText mg2Groupgo20 = (EditText)findViewById(R.id.mg2Groupgo20);
			    
			    EditText mg2Groupgo21 = (EditText)findViewById(R.id.mg2Groupgo21);
			    EditText mg2Groupgo22 = (EditText)findViewById(R.id.mg2Groupgo22);
			    EditText mg2Groupgo23 = (EditText)findViewById(R.id.mg2Groupgo23);
			    EditText mg2Groupgo24 = (EditText)findViewById(R.id.mg2Groupgo24);
			    EditText mg2Groupgo25 = (EditText)findViewById(R.id.mg2Groupgo25);
			    
			    EditText mg2Groupgo26 = (EditText)findViewById(R.id.mg2Groupgo26);
			    EditText mg2Groupgo27 = (EditText)findViewById(R.id.mg2Groupgo27);
			    EditText mg2Groupgo28 = (EditText)findViewById(R.id.mg2Groupgo28);
			    EditText mg2Groupgo29 = (EditText)findViewById(R.id.mg2Groupgo29);
			    EditText mg2Groupgo30 = (EditText)findViewById(R.id.mg2Groupgo30);
			    CheckBox mg2chkAct=(CheckBox)findViewById(R.id.mg2chkAct); 
			    
			    // Starts as true and is cleared by any failed check; the save block runs only
			    // while it is still true.
			    boolean chkerr=true;
			    String active="0";
			    // A ticked checkbox is stored as "1" and an unticked one as "0".
			    if(mg2chkAct.isChecked()) active="1";
			    
			    SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				// Looks for another group with the same name; excluding the current GroupID lets
				// an edit keep its own name, and in create mode the "0" key excludes nothing real.
				Cursor cursor = db.rawQuery("SELECT * From ProductGroup WHERE (GroupName=?) and (GroupID<>?)", new String[]{mg2GroupName.getText().toString(), GroupID});
				if (cursor != null ) {
					if (cursor.moveToFirst()) {
						chkerr=false;
						if (language == 1) {
				  			toasstr ="Group is already exists";				  			
				  		} else {
				  			toasstr ="กลุ่มสินค้านี้มีอยู่แล้วกรุณาป้อนหน่วยสินค้าใหม่";				  			
				  		}
				  		Toast msg = Toast.makeText(Productgroup2.this,
								toasstr,
				  				Toast.LENGTH_SHORT);
				  		msg.show();
					}
				}
				cursor.close();
				db.close();
			    
				// Only ticking the checkbox (storing "1") needs the extra check that no material
				// with active '0' still refers to this group name.
				if(active.compareToIgnoreCase("1")==0) {
					//Check is in during used
					db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
					// MyMaterial rows link to a group through MatGroup holding the group name, so
					// this check uses the name typed in the form.
					cursor = db.rawQuery("SELECT * From MyMaterial WHERE (MatGroup=?) and (active='0')", new String[]{mg2GroupName.getText().toString()});
					if (cursor != null ) {
						if (cursor.moveToFirst()) {
							chkerr=false;
							if (language == 1) {
					  			toasstr ="Group in use,  Hide is disalble";				  			
					  		} else {
					  			toasstr ="ไม่สามารถยกเลิกการใช้งานได้เนื่องจากถูกใช้งานอยู่";				  			
					  		}
					  		Toast msg = Toast.makeText(Productgroup2.this,
									toasstr,
					  				Toast.LENGTH_SHORT);
					  		msg.show();
						}
					}
					cursor.close();
					db.close();					
				}
				// Writes go through a separate connection opened with CREATE_IF_NECESSARY at
				// savedbpath; the checks above used read-only connections at dbpath.
				if(chkerr==true){
					
					SQLiteDatabase savedb = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY, null);					
					try {
						
						// New groups use insert-or-replace with the generated code; existing ones
						// update the row keyed by the original GroupID.
						if(GroupID.compareToIgnoreCase("0")==0){
							String insertStr="Insert or replace INTO ProductGroup  (GroupID,GroupName,GroupRemark,active) VALUES (?,?,?,?)";				
							savedb.execSQL(insertStr, new Object[]{
									mg2GroupID.getText().toString(),
									mg2GroupName.getText().toString(),
									mg2GroupRemark.getText().toString(),
									active});				
						}else{
							// GroupID is set from the non-editable code view, so it normally
							// rewrites the same key it matches on.
							String upstr="UPDATE ProductGroup  SET GroupID=?,GroupName=?,GroupRemark=?,active=? WHERE (GroupID=?)";				
								savedb.execSQL(upstr, new Object[]{
										mg2GroupID.getText().toString(),
										mg2GroupName.getText().toString(),
										mg2GroupRemark.getText().toString(),
										active,
										GroupID});	
						} 
						
						// The option row is rebuilt rather than updated: every row under the
						// current name is deleted, then exactly one new row is inserted.
						String GroupName	=mg2GroupName.getText().toString();
						String delstr="DELETE From ProductOption  WHERE (GroupName=?)";
						savedb.execSQL(delstr, new Object[]{GroupName});	
							
						// One placeholder for the name plus thirty for go1 to go30, 31 in all,
						// matching the argument array below; active is fixed at '0' so the load
						// query in onCreate finds the row again.
						String insertStr="Insert or replace INTO ProductOption  (GroupName" +
								",go1,go2,go3,go4,go5,go6,go7,go8,go9,go10" +
								",go11,go12,go13,go14,go15,go16,go17,go18,go19,go20" +
								",go21,go22,go23,go24,go25,go26,go27,go28,go29,go30" +
								",active) VALUES (?" +
								",?,?,?,?,?,?,?,?,?,?" +
								",?,?,?,?,?,?,?,?,?,?" +
								",?,?,?,?,?,?,?,?,?,?" +
								",'0')";										
						// Argument order must match the column list: the name first, then the
						// fields go1 to go30 in order.
						savedb.execSQL(insertStr, new Object[]{
								GroupName,
								mg2Groupgo1.getText().toString(),
								mg2Groupgo2.getText().toString(),
								mg2Groupgo3.getText().toString(),
								mg2Groupgo4.getText().toString(),
								mg2Groupgo5.getText().toString(),
								mg2Groupgo6.getText().toString(),
								mg2Groupgo7.getText().toString(),
								mg2Groupgo8.getText().toString(),
								mg2Groupgo9.getText().toString(),
								mg2Groupgo10.getText().toString(),
								mg2Groupgo11.getText().toString(),
								mg2Groupgo12.getText().toString(),
								mg2Groupgo13.getText().toString(),
								mg2Groupgo14.getText().toString(),
								mg2Groupgo15.getText().toString(),
								mg2Groupgo16.getText().toString(),
								mg2Groupgo17.getText().toString(),
								mg2Groupgo18.getText().toString(),
								mg2Groupgo19.getText().toString(),
								mg2Groupgo20.getText().toString(),
								mg2Groupgo21.getText().toString(),
								mg2Groupgo22.getText().toString(),
								mg2Groupgo23.getText().toString(),
								mg2Groupgo24.getText().toString(),
								mg2Groupgo25.getText().toString(),
								mg2Groupgo26.getText().toString(),
								mg2Groupgo27.getText().toString(),
								mg2Groupgo28.getText().toString(),
								mg2Groupgo29.getText().toString(),
								mg2Groupgo30.getText().toString()});				
		
						if (language == 1) {
								toasstr ="Update completed";				  			
						} else {
								toasstr ="บันทึกข้อมูลเรียบร้อย";				  			
						}
						Toast msg = Toast.makeText(Productgroup2.this,
								toasstr,
								Toast.LENGTH_SHORT);
						msg.show();
						
						// Reached only if every statement above succeeded, so a failed save leaves
						// the form open for correction.
						finish();
						
					} catch (Exception e) {						
						// Any database error is shown as its raw exception text, and the activity
						// stays open.
						Toast msg = Toast.makeText(Productgroup2.this,e.toString(),Toast.LENGTH_SHORT);
						msg.show();					
					}
					// Runs after both success and a caught exception, so the write connection is
					// closed either way.
					savedb.close();
				}		    
			}
		});	
	}
	
	/**
	 * Replaces the layout's label texts with English only when language is 1; otherwise the
	 * layout's own texts remain.
	 */
	private void setLanguage() {		
		 if(language == 1){
			 TextView mg2textView1 = (TextView)findViewById(R.id.mg2textView1);
			 TextView mg2textView3 = (TextView)findViewById(R.id.mg2textView3);
			 TextView textView5 = (TextView)findViewById(R.id.textView5);
			 TextView mg2textView9 = (TextView)findViewById(R.id.mg2textView9);
			 TextView mg2textView9go = (TextView)findViewById(R.id.mg2textView9go);
			 CheckBox mg2chkAct=(CheckBox)findViewById(R.id.mg2chkAct); 
			 Button mg2butUpdate = (Button) findViewById(R.id.mg2butUpdate);
			 
			 mg2textView1.setText("Products Group");
			 mg2textView3.setText("Code");
			 textView5.setText("Group Name");
			 mg2textView9.setText("Remark");
			 mg2textView9go.setText("Option 1-30");
			 // The leading spaces are part of the label text shown next to the checkbox.
			 mg2chkAct.setText("        Hide");
			 mg2butUpdate.setText("Update");
			 
		 } 
	 }


}
