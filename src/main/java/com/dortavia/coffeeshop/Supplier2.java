/*
 * Shows one supplier record for editing, or a blank form with a generated code for a new one, and
 * saves the form back to MySupplier. onCreate reads the supCusID extra. The value "0" means
 * create, so it reads the highest existing CusNick and derives the next S-prefixed five-digit
 * code; any other value loads that row into the fields. The Update button checks that a name is
 * present and not used by another code, then inserts or updates the row and closes the screen.
 * supcusid is set once in onCreate and read again by the click handler, which uses it to choose
 * insert or update and to exclude the current row from the duplicate check.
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

public class Supplier2 extends Activity {
	/**
	 * supcusid keeps the incoming code, "0" for a new supplier, for the save handler; toasstr
	 * holds the text of the latest validation or save toast.
	 */
	String supcusid="0",toasstr="";
	Integer language;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier2);
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		language=Get_DBpath.langVariable;
		
		if(language==null){language=1;}
		
		setLanguage();
		
		// Without extras supcusid keeps its initial "0", so the screen opens in create mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		    supcusid = extras.getString("supCusID");
		}
			TextView su2CusNick=(TextView) findViewById(R.id.su2CusNick);
			EditText su2CusName=(EditText) findViewById(R.id.su2CusName);
			EditText su2CusAdd1=(EditText) findViewById(R.id.su2CusAdd1);
			EditText su2CusAdd2=(EditText) findViewById(R.id.su2CusAdd2);
			EditText su2CusAdd3=(EditText) findViewById(R.id.su2CusAdd3);
			EditText su2CusTel=(EditText) findViewById(R.id.su2CusTel);
			EditText su2CusFax=(EditText) findViewById(R.id.su2CusFax);
			EditText su2Contact=(EditText) findViewById(R.id.su2Contact);
			EditText su2Email=(EditText) findViewById(R.id.su2Email);
			EditText su2CusRemark=(EditText) findViewById(R.id.su2CusRemark);
			CheckBox su2chkAct=(CheckBox) findViewById(R.id.su2chkAct);
			
			if(supcusid.compareToIgnoreCase("0")==0){//Auto
				String newcode="S00001";
				SQLiteDatabase  db =SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				// Codes sort as text, which matches numeric order only while every code is S
				// followed by five digits; the single top row gives the current maximum.
				Cursor cursor=db.rawQuery("SELECT * From MySupplier Order By cusNick DESC LIMIT 1", null);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						String nickbuf=cursor.getString(cursor.getColumnIndex("CusNick"));
						// Characters 1 to 5 after the S are parsed and incremented; for example
						// S00042 gives 43, which the branches below pad to S00043.
						Integer newc=(Integer.parseInt(nickbuf.substring(1,6)))+1;
						newcode=Integer.toString(newc);
						
						// Pads the number back to five digits. A six-digit result, reached after
						// S99999, has no valid code, so the screen reports the limit and finishes.
						if(newcode.length()==1){
							newcode="S0000"+newcode;
						}else if(newcode.length()==2){
							newcode="S000"+newcode;
						}else if(newcode.length()==3){
							newcode="S00"+newcode;
						}else if(newcode.length()==4){
							newcode="S0"+newcode;	
						}else if(newcode.length()==5){
							newcode="S"+newcode;
						}else{							
							db.close();
							Toast msg=Toast.makeText(Supplier2.this, "Error,Maximum Data!", Toast.LENGTH_SHORT);
							msg.show();
							finish();
						}
					}else{
						// With an empty table, newcode keeps its default S00001, so the first
						// supplier gets that code.
						db.close();
						Toast msg=Toast.makeText(Supplier2.this, "Can't find data!", Toast.LENGTH_SHORT);
						msg.show();
					}					
				}
				
				cursor.close();
				db.close();	
				
				su2CusNick.setText(newcode);
			}else{// Exist
				SQLiteDatabase  db =SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor=db.rawQuery("SELECT * From MySupplier Where (CusNick=?)", new String[]{supcusid});
				if(cursor!=null){
					if(cursor.moveToFirst()){
							su2CusNick.setText(cursor.getString(cursor.getColumnIndex("CusNick")));
							su2CusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
							su2CusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
							su2CusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
							su2CusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
							su2CusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
							su2CusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
							su2Contact.setText(cursor.getString(cursor.getColumnIndex("Contact")));
							su2CusRemark.setText(cursor.getString(cursor.getColumnIndex("CusRemark")));
							su2Email.setText(cursor.getString(cursor.getColumnIndex("Email")));
							
							// An active value of "1" checks the box, which the English labels call
							// Hide, matching the *Hide marker in the list.
							if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0){
								su2chkAct.setChecked(true);
							}
							else{
								su2chkAct.setChecked(false);
								}
					}else{
						db.close();
						Toast msg=Toast.makeText(Supplier2.this, "Can't find data!", Toast.LENGTH_SHORT);
						msg.show();
					}
				}
				cursor.close();
				db.close();
			}
			
			
			Button su2butUpdate=(Button) findViewById(R.id.su2butUpdate);
			
			su2butUpdate.setOnClickListener(new View.OnClickListener(){
	            public void onClick(View v) {
	            	TextView su2CusNick=(TextView) findViewById(R.id.su2CusNick);
	    			EditText su2CusName=(EditText) findViewById(R.id.su2CusName);
	    			EditText su2CusAdd1=(EditText) findViewById(R.id.su2CusAdd1);
	    			EditText su2CusAdd2=(EditText) findViewById(R.id.su2CusAdd2);
	    			EditText su2CusAdd3=(EditText) findViewById(R.id.su2CusAdd3);
	    			EditText su2CusTel=(EditText) findViewById(R.id.su2CusTel);
	    			EditText su2CusFax=(EditText) findViewById(R.id.su2CusFax);
	    			EditText su2Contact=(EditText) findViewById(R.id.su2Contact);
	    			EditText su2Email=(EditText) findViewById(R.id.su2Email);
	    			EditText su2CusRemark=(EditText) findViewById(R.id.su2CusRemark);
	    			CheckBox su2chkAct=(CheckBox) findViewById(R.id.su2chkAct);
	    			// chkerr starts true and becomes false on any failed check. Both checks run,
	    			// so each failure shows its own toast, but the write happens only while chkerr
	    			// is still true.
	    			boolean chkerr=true;
	    			
	    			//เช็ค
	    			//Name
					if(su2CusName.getText().length()<1){
						chkerr=false;
						
						// The non-English message is set first and is overwritten when language is
						// 1; the same pattern is used for every message below.
						toasstr="กรุณาป้อนชื่อผู้ผู้ผลิต";					
						if(language==1)
						{
							toasstr="Please input Supplier name";
						}
						
						Toast msg=Toast.makeText(Supplier2.this, toasstr, Toast.LENGTH_SHORT);
						msg.show();
					}
					
					//ตรวจสอบชื่อซ้ำ
					SQLiteDatabase  db=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
					// Any other row with the same name blocks the save. Excluding supcusid lets an
					// existing supplier keep its own name; for a new supplier the excluded code is
					// "0".
					Cursor cursor =db.rawQuery("SELECT * From MySupplier WHERE (CusName=?) and (cusnick<>?)",
							new String[]{su2CusName.getText().toString(),supcusid});
					if(cursor!=null){
						if(cursor.moveToFirst()){
							chkerr=false;
							
								toasstr="ชื่อผู้ผลิตนี้มีอยู่แล้วกรุณาป้อนชื่อใหม่";
								if(language==1)
								{
									toasstr="Supplier name is already exists";
								}
							
							Toast msg=Toast.makeText(Supplier2.this, toasstr, Toast.LENGTH_SHORT);
							msg.show();
						}
					}
					cursor.close();
					db.close();
					
					
					if(chkerr){
						// The write goes to Get_DBpath.savedbpath, opened read-write and created
						// if absent, while every read in this class uses Get_DBpath.dbpath.
						db= openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY,null);
						try{
							String active="0";
							if(su2chkAct.isChecked()==true){
								active="1";
							}
							// Create mode uses INSERT OR REPLACE with the generated code, so if
							// the table enforces a unique CusNick, a clash replaces that row
							// instead of failing.
							if(supcusid.compareToIgnoreCase("0")==0){//Auto
								db.execSQL("Insert or replace INTO MySupplier  (CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,Contact,Email,CusRemark,active)"
									+" VALUES (?,?,?,?,?,?,?,?,?,?,?)",
									new Object[]{
											su2CusNick.getText().toString(),
											su2CusName.getText().toString(),
									    	su2CusAdd1.getText().toString(),
									    	su2CusAdd2.getText().toString(),
									    	su2CusAdd3.getText().toString(),
									    	su2CusTel.getText().toString(),
									    	su2CusFax.getText().toString(),
									    	su2Contact.getText().toString(),
									    	su2Email.getText().toString(),
									    	su2CusRemark.getText().toString(),
									    	active
									});
							}else{//Exist
								// The WHERE clause uses the original supcusid, so the row is found
								// even though CusNick is also rewritten from the code field.
								db.execSQL("UPDATE MySupplier  SET CusNick=?"+
								",CusName=?"+
								",CusAdd1=?"+
								",CusAdd2=?"+
								",CusAdd3=?"+
								",CusTel=?"+
								",CusFax=?"+
								",Contact=?"+
								",Email=?"+
								",CusRemark=?"+
								",active=?"+
								" WHERE (CusNick=?)",
								new Object[]{
										su2CusNick.getText().toString(),
										su2CusName.getText().toString(),
										su2CusAdd1.getText().toString(),
										su2CusAdd2.getText().toString(),
										su2CusAdd3.getText().toString(),
										su2CusTel.getText().toString(),
										su2CusFax.getText().toString(),
										su2Contact.getText().toString(),
										su2Email.getText().toString(),
										su2CusRemark.getText().toString(),
										active,
										supcusid
								});
							}							
							toasstr="บันทึกข้อมูลเรียบร้อย";
							if(language==1)
							{
								toasstr="Update completed";
							}
							
							Toast msg=Toast.makeText(Supplier2.this, toasstr, Toast.LENGTH_SHORT);
							msg.show();
							// finish runs only after a successful write; on an exception, the
							// exception text is shown and the form stays open for another try.
							finish();
						}catch(Exception e){
							Toast msg=Toast.makeText(Supplier2.this, e.toString(), Toast.LENGTH_SHORT);
							msg.show();
						}
						db.close();
					}
	            }
			});
	}
	
	/**
	 * Relabels the form in English when language is 1; the leading spaces in the checkbox text are
	 * kept as given.
	 */
	private void setLanguage(){
		if(language==1)//ENG 
		{
			TextView su2textView1=(TextView) findViewById(R.id.su2textView1);
			TextView textView3=(TextView) findViewById(R.id.textView3);
			TextView textView5=(TextView) findViewById(R.id.textView5);
			TextView su2textView4=(TextView) findViewById(R.id.su2textView4);
			TextView su2textView5=(TextView) findViewById(R.id.su2textView5);
			TextView su2textView6=(TextView) findViewById(R.id.su2textView6);
			TextView su2textView7=(TextView) findViewById(R.id.su2textView7);
			TextView su2textView8=(TextView) findViewById(R.id.su2textView8);
			TextView su2textView9=(TextView) findViewById(R.id.su2textView9);
			CheckBox su2chkAct=(CheckBox) findViewById(R.id.su2chkAct);
			Button su2butUpdate=(Button) findViewById(R.id.su2butUpdate);
			
			su2textView1.setText("Supplier");
			textView3.setText("Code");
			textView5.setText("Name");
			su2textView4.setText("Address");
			su2textView5.setText("Tel.");
			su2textView6.setText("Fax");
			su2textView7.setText("Contact");
			su2textView8.setText("Email");
			su2textView9.setText("Remark");
			su2chkAct.setText("        Hide");		
			su2butUpdate.setText("Update");
			
		}
	}
}
