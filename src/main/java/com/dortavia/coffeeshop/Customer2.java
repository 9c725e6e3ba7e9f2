/*
 * Shows one customer record for creating or editing, and saves it back. The code passed in the
 * "cusCusID" extra picks the mode. "0", the default when no extras arrive, builds the next free
 * code from the highest stored CusNick. Any other value loads that customer's row into the form.
 * Reads use the read-only database at Get_DBpath.dbpath, while the update button validates the
 * name and then inserts or updates at Get_DBpath.savedbpath. A barcode scan started from the form
 * comes back through onActivityResult into the barcode field.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class Customer2 extends Activity {
	
	/**
	 * Display language taken from Get_DBpath.langVariable; 1 selects the English texts, and any
	 * other value keeps the layout's own texts and the non-English messages.
	 */
	Integer language;
	
	/**
	 * Message buffer for the update handler's toasts; it is reassigned before each use.
	 */
	String	toasstr="";
	
	/**
	 * Code of the customer being edited; "0" means a new customer, and this value is also the
	 * excluded code in the duplicate-name query and the key in the update.
	 */
	String  cuscusid="0";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer2);
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		language=Get_DBpath.langVariable;
		
		// A null setting falls back to 1, so English is the default.
		if (language==null) {
			language=1;
		}
		
		// Runs after setContentView so that the label views exist to be relabeled.
		setLanguage();
		
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			cuscusid	= extras.getString("cusCusID");
		}
		
		TextView  cm2CusNick		=(TextView)findViewById(R.id.cm2CusNick);
		EditText  cm2CusName		=(EditText)findViewById(R.id.cm2CusName);
		EditText  cm2CusAdd1		=(EditText)findViewById(R.id.cm2CusAdd1);
		EditText  cm2CusAdd2		=(EditText)findViewById(R.id.cm2CusAdd2);
		EditText  cm2CusAdd3		=(EditText)findViewById(R.id.cm2CusAdd3);
		EditText  cm2CusTel			=(EditText)findViewById(R.id.cm2CusTel);
		EditText  cm2CusFax			=(EditText)findViewById(R.id.cm2CusFax);
		EditText  cm2CusCardID		=(EditText)findViewById(R.id.cm2CusCardID);
		EditText  cm2Email			=(EditText)findViewById(R.id.cm2Email);
		EditText  cm2CusRemark		=(EditText)findViewById(R.id.cm2CusRemark);
		EditText  cm2Barcode		=(EditText)findViewById(R.id.cm2Barcode);
		CheckBox  cm2chkAct			=(CheckBox)findViewById(R.id.cm2chkAct);
		
		
		 // New-customer mode: newcode starts as C00001, and that value stays on screen when the
		 // table has no rows.
		 if (cuscusid.compareToIgnoreCase("0")==0) {
			 String newcode="C00001";
		
    		// Find the last customer code to build the next one
    		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    		// A descending sort on the code text gives the highest code; this matches the numeric
    		// maximum because every code built here is "C" plus exactly five digits.
    		Cursor cursor = db.rawQuery("SELECT * From MyCustomer Order By cusNick DESC LIMIT 1",null);
    
    		
    		if (cursor != null ) {
    				if  (cursor.moveToFirst()) {
    					String strbuf2=cursor.getString(cursor.getColumnIndex("CusNick"));
    					// Drops the leading letter and keeps the five digits: "C00042" gives
    					// "00042", which parses to 42, and adding one gives 43.
    					strbuf2=strbuf2.substring(1, 6);
    					Integer newc=Integer.parseInt(strbuf2)+1;
    					newcode = Integer.toString(newc);	
    				  	
    					// Left-pads the number back to five digits by its length: 43 has length 2
    					// and becomes "C00043", while 99999 + 1 = 100000 has six digits and falls
    					// to the last branch.
    					if (newcode.length()==1) {
    						newcode="C0000"+newcode;
    					}else if (newcode.length()==2) {
    						newcode="C000"+newcode;
    					}else if (newcode.length()==3) {
    						newcode="C00"+newcode;
    					}else if (newcode.length()==4) {
    						newcode="C0"+newcode;
    					}else if (newcode.length()==5) {
    						newcode="C"+newcode;
    					}else{
    				    	// A six-digit number cannot fit the code format, so the user is told
    				    	// and the activity is asked to finish.
    				    	db.close();
    				    	
    						Toast msg = Toast.makeText(Customer2.this, "Error,Maximum Data!" , Toast.LENGTH_SHORT);
    						msg.show();
    					
    						finish();
    					}
    					
    				}else{
    					// Empty table: the default C00001 is kept and the user is told that
    					// nothing was found.
    					db.close();
    					
    					Toast msg = Toast.makeText(Customer2.this, "Can't find data!" , Toast.LENGTH_SHORT);
    					msg.show();
    				}
    		}
    		cursor.close();
    		db.close();
			
			 cm2CusNick.setText(newcode);
			
		 }else{ 
		
			// Retrieve customer data 
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			// Edit mode: loads the row whose code matches the passed-in id and copies each column
			// into its field.
			Cursor cursor = db.rawQuery("SELECT * From MyCustomer Where (cusnick=?)",new String[]{cuscusid});
		
			
			if (cursor != null ) {
					if  (cursor.moveToFirst()) {
						cm2CusNick.setText(cursor.getString(cursor.getColumnIndex("CusNick")));
						cm2CusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
						cm2CusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
						cm2CusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
						cm2CusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
						cm2CusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
						cm2CusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
						cm2CusCardID.setText(cursor.getString(cursor.getColumnIndex("CusCardID")));
						cm2CusRemark.setText(cursor.getString(cursor.getColumnIndex("CusRemark")));
						cm2Barcode.setText(cursor.getString(cursor.getColumnIndex("Barcode")));
						cm2Email.setText(cursor.getString(cursor.getColumnIndex("Email")));
						// The active column is read as text; only "1", compared without regard to
						// case, checks the box.
						if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0) {
							cm2chkAct.setChecked(true);
							
						}else {
							cm2chkAct.setChecked(false);
						}
						
					}else{
						db.close();
						
						Toast msg = Toast.makeText(Customer2.this, "Can't find data!" , Toast.LENGTH_SHORT);
						msg.show();
					}
			}
			cursor.close();
			db.close();
			
		 }

		// Starts a ZXing scan; the result arrives later in onActivityResult.
		final Button cm2butbarcode = (Button)  findViewById(R.id.cm2butbarcode);
		cm2butbarcode.setOnClickListener(new View.OnClickListener() {
	  			 
	  			@Override
	  			public void onClick(View v) {
	  				IntentIntegrator integrator = new IntentIntegrator(Customer2.this);
	  				integrator.initiateScan();
	  				
	  			}
		});
		
		final Button cm2butUpdate = (Button)  findViewById(R.id.cm2butUpdate);
		cm2butUpdate.setOnClickListener(new View.OnClickListener() {
	  			 
	  			@Override
	  			public void onClick(View v) {
	  				 TextView  cm2CusNick		=(TextView)findViewById(R.id.cm2CusNick);
	  				 EditText  cm2CusName		=(EditText)findViewById(R.id.cm2CusName);
	  				 EditText  cm2CusAdd1		=(EditText)findViewById(R.id.cm2CusAdd1);
	  				 EditText  cm2CusAdd2		=(EditText)findViewById(R.id.cm2CusAdd2);
	  				 EditText  cm2CusAdd3		=(EditText)findViewById(R.id.cm2CusAdd3);
	  				 EditText  cm2CusTel		=(EditText)findViewById(R.id.cm2CusTel);
	  				 EditText  cm2CusFax		=(EditText)findViewById(R.id.cm2CusFax);
	  				 EditText  cm2CusCardID		=(EditText)findViewById(R.id.cm2CusCardID);
	  				 EditText  cm2Email			=(EditText)findViewById(R.id.cm2Email);
	  				 EditText  cm2CusRemark		=(EditText)findViewById(R.id.cm2CusRemark);
	  				 EditText  cm2Barcode		=(EditText)findViewById(R.id.cm2Barcode);
	  				 CheckBox  cm2chkAct		=(CheckBox)findViewById(R.id.cm2chkAct);
	  				
	  				// chkerr stays true while the form is valid. Either check below can clear it,
	  				// and both can show their message in one click.
	  				boolean chkerr=true;
			      	
			     	// An empty name fails validation, but the duplicate check below still runs.
			     	if ((cm2CusName.getText().length()<1)){
			      		
			      		chkerr=false;
			      		toasstr="กรุณาป้อนชื่อลูกค้า";
						if (language==1) {
							toasstr="Please input Customer name";
						}
							      		
			      		Toast msg = Toast.makeText(Customer2.this,toasstr  ,Toast.LENGTH_SHORT);
				     	msg.show();		
			      	}
			     	
			     	// Reject a name already used by another customer
			     	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			     	// Looks for another customer with the same name. Excluding the current code
			     	// lets an edited customer keep its own name, and for a new customer the
			     	// excluded code is "0".
			     	Cursor cursor = db.rawQuery("SELECT * From MyCustomer WHERE (CusName=?) and (CusNick<>?)",
			     			new String[]{cm2CusName.getText().toString(), cuscusid});    
 					if (cursor != null) {
 						if (cursor.moveToFirst()) {
 							chkerr=false;
 							toasstr="ชื่อลูกค้านี้มีอยู่แล้วกรุณาป้อนชื่อใหม่";
			      			if (language==1) {
			      				toasstr="Customer name is already exists";
			      			}   		
		      		
				      		Toast msg = Toast.makeText(Customer2.this,toasstr  ,Toast.LENGTH_SHORT);
					     	msg.show();	
 						}
 					}
			     	cursor.close();
			     	db.close();
			     	
	  				if (chkerr) {
	  					// Writes go to Get_DBpath.savedbpath, created if absent, rather than to
	  					// the read-only path used for lookups.
	  					db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
		  				
		  				try {
		  					
		  					// The checkbox state is saved as the text "1" or "0", the same form
		  					// onCreate reads back.
		  					String active="0";
		  					if(cm2chkAct.isChecked()) {
		  						active="1";
		  					}
		  					
		  					// New customers are inserted with the generated code and CusPoint "0";
		  					// "or replace" overwrites any row whose key conflicts.
		  					if ((cuscusid.compareToIgnoreCase("0")==0)) {
			  				
			  					db.execSQL("Insert or replace INTO MyCustomer  (CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusCardID,Email,CusRemark,Barcode,CusPoint,active) " 
						  			+"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
						  			new Object[]{cm2CusNick.getText().toString(),cm2CusName.getText().toString(),
						  			cm2CusAdd1.getText().toString(),cm2CusAdd2.getText().toString(),cm2CusAdd3.getText().toString(),cm2CusTel.getText().toString(),
						  			cm2CusFax.getText().toString(),cm2CusCardID.getText().toString(),cm2Email.getText().toString(),
						  			cm2CusRemark.getText().toString(),cm2Barcode.getText().toString(),"0",active});							
			  				}else{
			  					// Existing customers are updated in place, found by their original
			  					// code, and CusNick itself is rewritten from the on-screen code
			  					// text.
			  					db.execSQL("UPDATE MyCustomer  SET CusNick=?"
			  							+",CusName=?"
			  							+",CusAdd1=?"
			  							+",CusAdd2=?"
			  							+",CusAdd3=?"
			  							+",CusTel=?"
			  							+",CusFax=?"
			  							+",CusCardID=?"
			  							+",Email=?"							  							
			  							+",CusRemark=?"
			  							+",Barcode=?"
			  							+",active=?"
			  							+" WHERE (CusNick=?)",
			  							new Object[]{cm2CusNick.getText().toString(),
			  							cm2CusName.getText().toString(),
			  							cm2CusAdd1.getText().toString(),
			  							cm2CusAdd2.getText().toString(),
			  							cm2CusAdd3.getText().toString(),
			  							cm2CusTel.getText().toString(),
			  							cm2CusFax.getText().toString(),
			  							cm2CusCardID.getText().toString(),
			  							cm2Email.getText().toString(),
			  							cm2CusRemark.getText().toString(),
			  							cm2Barcode.getText().toString(),
			  							active,
			  							cuscusid});
			  				}
		  					
		  					// The success message is shown, then finish() returns to the calling
		  					// screen.
		  					toasstr="บันทึกข้อมูลเรียบร้อย";
			      			if (language==1) {
			      				toasstr="Update completed";
			      			}
			      		
				      		Toast msg = Toast.makeText(Customer2.this,toasstr  ,Toast.LENGTH_SHORT);
					     	msg.show();	
					     	
		  					finish();
				
		  				}catch (Exception e){
		  					// Any database error is shown as its exception text, and the form
		  					// stays open.
		  					Toast msg = Toast.makeText(Customer2.this, e.toString() , Toast.LENGTH_SHORT);
		  					msg.show();
		  				}
		  				db.close();
	  				}
	  				
	  			}
		});
	}	
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 
		  // parseActivityResult gives null for results that do not come from the scanner, and
		  // those are ignored.
		  IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		  EditText  cm2Barcode		=(EditText)findViewById(R.id.cm2Barcode); // barcode
		  
		  if(result != null) {
			  String contents = result.getContents();
			  // Null contents mean the scan ended without a code; the barcode field is left
			  // unchanged.
			  if(contents != null) {
				  
				  cm2Barcode.setText(contents);
				  
			  } else {
			    
				  // scan returned no contents
			    	
			    	Toast msg = Toast.makeText(this, "Not found data." , Toast.LENGTH_LONG);
			    	msg.show();
				  
			  }
		  
		  }
		  
	}
	
	/**
	 * Relabels the form in English when language is 1; otherwise the layout's own texts are kept.
	 */
	private void setLanguage() {
		
		if (language==1) {
			
			TextView  cm2textView1 	=(TextView)findViewById(R.id.cm2textView1);
			TextView  cm2textView3 	=(TextView)findViewById(R.id.cm2textView3);
			TextView  cm2textView5 	=(TextView)findViewById(R.id.cm2textView5);
			TextView  cm2textView4 	=(TextView)findViewById(R.id.cm2textView4);
			TextView  cm2textView55 =(TextView)findViewById(R.id.cm2textView55);
			TextView  cm2textView6 	=(TextView)findViewById(R.id.cm2textView6);
			TextView  cm2textView7 	=(TextView)findViewById(R.id.cm2textView7);
			TextView  cm2textView8 	=(TextView)findViewById(R.id.cm2textView8);
			TextView  cm2textView9 	=(TextView)findViewById(R.id.cm2textView9);
			TextView  cm2textView10 =(TextView)findViewById(R.id.cm2textView10);
			CheckBox  cm2chkAct		=(CheckBox)findViewById(R.id.cm2chkAct);
			
			Button cm2butUpdate	=(Button)findViewById(R.id.cm2butUpdate);
			
			cm2textView1.setText("Customer");
			cm2textView3.setText("Code");
			cm2textView5.setText("Name");
			cm2textView4.setText("Address");
			cm2textView55.setText("Tel.");
			cm2textView6.setText("Fax");
			cm2textView7.setText("ID card");
			cm2textView8.setText("Email");
			cm2textView9.setText("Remark");
			cm2textView10.setText("Barcode");
			cm2chkAct.setText("        Hide");
		
			cm2butUpdate.setText("Update");
			
		}
		
		
		
	}
}
