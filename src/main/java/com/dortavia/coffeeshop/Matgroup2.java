/*
 * Edits one product unit row of MyUnit, or creates a new one, as chosen by the GroupID extra; "0",
 * which is also the value kept when no extras arrive, means a new unit. onCreate fills the form,
 * either with a generated next code or with the stored row's fields. The Update button then runs
 * its checks against the read-only database at Get_DBpath.dbpath and writes to
 * Get_DBpath.savedbpath. The GroupID field keeps the value that was passed in, and the write uses
 * it both to choose between insert and update and as the key of the update.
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

public class Matgroup2 extends Activity {
	Integer language;
	/**
	 * Shared holder for the message text of the most recent toast.
	 */
	String toasstr = "";
	String GroupID = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matgroup2);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		language = Get_DBpath.langVariable;
		if ( language ==null) {language = 1;}
		setLanguage();
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
			GroupID = extras.getString("GroupID");
		}		
		TextView mg2GroupID = (TextView) findViewById(R.id.mg2GroupID);
		EditText mg2GroupName = (EditText) findViewById(R.id.mg2GroupName);
		EditText mg2GroupRemark = (EditText) findViewById(R.id.mg2GroupRemark);
		CheckBox mg2chkAct = (CheckBox) findViewById(R.id.mg2chkAct);

		if (GroupID.compareToIgnoreCase("0")==0) {
			// New code: "U" followed by the last code's three digits plus one
			String newcode = "U001";
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
			// Fetches the row with the greatest GroupID in text order; the code generation below
			// assumes codes of one letter followed by three digits.
			Cursor cursor = db.rawQuery("SELECT * From MyUnit Order By GroupID DESC LIMIT 1",null);
			if (cursor!=null){
				if (cursor.moveToFirst()){
					String strcode = cursor.getString(cursor.getColumnIndex("GroupID"));
					// Worked example: "U041" gives substring "041", then 41 + 1 = 42, then "42"
					// has two characters and is padded to "U042"; "U009" gives 10 and becomes
					// "U010".
					Integer newc = Integer.parseInt(strcode.substring(1,4)) + 1 ;
					newcode = Integer.toString(newc);
					if (newcode.length()==1) { newcode = "U00" + newcode;}  
					else {if (newcode.length()==2) { newcode = "U0" + newcode;} 
					else {if (newcode.length()==3) { newcode = "U"   + newcode; }
					else { 
						// Reached when the next number has four or more digits, for example "U999"
						// giving 1000, which cannot fit the three-digit format, so the activity is
						// closed.
						db.close();
						Toast msg = Toast.makeText(Matgroup2.this, "Error,Maximum Data!",Toast.LENGTH_SHORT);msg.show();
						finish();
					}	}}
				}else {
					// When the table is empty, the default "U001" stays as the new code.
					db.close();
					Toast msg = Toast.makeText(Matgroup2.this, "Can't find data!", Toast.LENGTH_SHORT);msg.show();
				}
			}
			cursor.close();
			db.close();
			mg2GroupID.setText(newcode);
		}else {	
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT * From MyUnit Where (GroupID=?)" ,new String[] {GroupID});
			if (cursor!=null){
				if (cursor.moveToFirst()){
					mg2GroupID.setText(cursor.getString(cursor.getColumnIndex("GroupID")));
					mg2GroupName.setText(cursor.getString(cursor.getColumnIndex("GroupName")));
					mg2GroupRemark.setText(cursor.getString(cursor.getColumnIndex("GroupRemark")));
					// An active value of "1" ticks the Hide checkbox, matching the hidden marker
					// in the list.
					if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0 )  {
						mg2chkAct.setChecked(true);
					}else {
						mg2chkAct.setChecked(false);
					}
				}else {
					db.close();
					Toast msg = Toast.makeText(Matgroup2.this, "Can't find data!", Toast.LENGTH_SHORT);msg.show();
				}
			} 
			cursor.close();
			db.close();
		}

		Button mg2butUpdate = (Button) findViewById(R.id.mg2butUpdate);
		mg2butUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView mg2GroupID = (TextView) findViewById(R.id.mg2GroupID);
				EditText mg2GroupName = (EditText) findViewById(R.id.mg2GroupName);
				EditText mg2GroupRemark = (EditText) findViewById(R.id.mg2GroupRemark);
				CheckBox mg2chkAct = (CheckBox) findViewById(R.id.mg2chkAct);
				
				// The checks below only clear chkerr and keep going, so several messages can
				// appear together; the save runs only if none of them failed.
				String active = "0"; 
				boolean chkerr = true;
	
				if (mg2GroupName.getText().length()<1) {
					chkerr = false;
					if (language ==1) {toasstr = "Unit can't blank";}else {toasstr = "กรุณาป้อนชื่อหน่วยสินค้า";}
					Toast msg = Toast.makeText(Matgroup2.this,toasstr,Toast.LENGTH_SHORT);msg.show();
				}

				// A ticked Hide box stores active as "1", otherwise it stays "0".
				if (mg2chkAct.isChecked()) {active ="1"; }
				
				SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
				// The duplicate name check leaves out the row's own GroupID, so re-saving a unit
				// under its unchanged name passes; for a new unit the key is "0", so any row with
				// the same name blocks the save.
				Cursor cursor = db.rawQuery("SELECT * From MyUnit WHERE (GroupName=?) and (GroupID<>?)" ,
						new String[] {mg2GroupName.getText().toString(), GroupID});
		    	if (cursor != null) { 
		    		if (cursor.moveToFirst()){ 
						chkerr = false;
						if (language ==1) {toasstr = "Unit is already exists";}else {toasstr = "หน่วยสินค้านี้มีอยู่แล้วกรุณาป้อนหน่วยสินค้าใหม่";}
						Toast msg = Toast.makeText(Matgroup2.this,toasstr,Toast.LENGTH_SHORT);msg.show(); 
		    		} 
		    	}
				cursor.close();
				db.close();

				// The check runs only when hiding: a unit cannot be hidden while any MyMaterial
				// row with active '0' names it in MatUnit, matched against the name typed in the
				// form.
				if (active.compareToIgnoreCase("1")==0) {
					db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
					cursor = db.rawQuery("SELECT * From MyMaterial WHERE (MatUnit=?) and (active='0')" ,
							new String[] {mg2GroupName.getText().toString()});
			    	if (cursor != null) { 
			    		if (cursor.moveToFirst()){ 
							chkerr = false;
							if (language ==1) {toasstr = "Unit in use,  Hide is disalble";}else {toasstr = "ไม่สามารถยกเลิกการใช้งานได้เนื่องจากถูกใช้งานอยู่";}
							Toast msg = Toast.makeText(Matgroup2.this,toasstr,Toast.LENGTH_SHORT);msg.show();
			    		} 
			    	}
					cursor.close();
					db.close();
				}
				
				if (chkerr) {
					// The write goes to savedbpath, which is opened writable and created if
					// absent, unlike the read-only path used for the checks.
					db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
					try { 
						if (GroupID.compareToIgnoreCase("0")==0) {
							// New units use the generated code shown in mg2GroupID; "or replace"
							// means an existing row with that code is overwritten.
							db.execSQL("Insert or replace INTO MyUnit  (GroupID,GroupName,GroupRemark,active) VALUES (?,?,?,?)",
								new Object[] {mg2GroupID.getText().toString(), mg2GroupName.getText().toString(),
								mg2GroupRemark.getText().toString(), active});
						}else {	
							// SET takes the code shown on screen, while WHERE matches the GroupID
							// the activity was started with.
							db.execSQL("UPDATE MyUnit  SET GroupID=?," +
						   		         "GroupName=?," +
						           	     "GroupRemark=?," +
						           	     "active=? " +
										 "WHERE (GroupID=?)",
										 new Object[] {mg2GroupID.getText().toString(), mg2GroupName.getText().toString(),
										 mg2GroupRemark.getText().toString(), active, GroupID});
						}
						if (language ==1) {toasstr = "Update completed";}else {toasstr = "บันทึกข้อมูลเรียบร้อย";}
						Toast msg = Toast.makeText(Matgroup2.this,toasstr,Toast.LENGTH_SHORT);msg.show();
						// The activity closes only after a successful write; on an exception the
						// toast shows the exception text and the form stays open for another try.
						finish();
					} catch (Exception e) { Toast msg = Toast.makeText(Matgroup2.this, e.toString(), Toast.LENGTH_SHORT); msg.show(); }	
					db.close();
				}
			}
		});	
	}
	private void setLanguage() {
		// English labels are set only for language 1; any other value keeps the layout texts.
		if  (language==1) {
			TextView mg2textView1 = (TextView) findViewById(R.id.mg2textView1);
			TextView mg2textView3 = (TextView) findViewById(R.id.mg2textView3);
			TextView textView5 = (TextView) findViewById(R.id.textView5);
			TextView mg2textView9 = (TextView) findViewById(R.id.mg2textView9);
			CheckBox mg2chkAct = (CheckBox) findViewById(R.id.mg2chkAct);
			Button mg2butUpdate = (Button) findViewById(R.id.mg2butUpdate);
			mg2textView1.setText("Products unit");
			mg2textView3.setText("Code");
			textView5.setText("Unit");
			mg2textView9.setText("Remark");
			mg2chkAct.setText("        Hide");
			mg2butUpdate.setText("Update");
		}
	}
}
