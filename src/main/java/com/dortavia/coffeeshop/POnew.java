/*
 * Activity for entering a new stock purchase: item lines are staged in the PO_Bbuf table, shown
 * with VAT totals, and then saved. Item lines are edited through a shared Dialog, and the tax rate
 * can be changed for this order only. On Save, a header row goes into PO_H, each buffered line is
 * copied into PO_B and added to MyMaterial.Stock, and then the buffer is cleared and a fresh ID is
 * shown. Reads open Get_DBpath.dbpath read-only, while writes go through openOrCreateDatabase on
 * Get_DBpath.savedbpath. The chosen supplier comes back through the static
 * Get_DBpath.suplierupdate and supliercode fields, which onResume reads. setList must run after
 * get_taxrate, because it recomputes the totals and bodycount from the buffer and the current tax
 * settings.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class POnew extends Activity {
	
	//db
	
	int taxtype;
	float taxrate;
	/**
	 * MatID of the list row tapped last; the update and delete listeners fire later and use it to
	 * find the PO_Bbuf row to change.
	 */
	private String matidbuf;
	ListView POlistview;
	/**
	 * 1 selects the English texts set in code; any other value keeps the Thai strings.
	 */
	Integer language;
	String toasstr;
	/**
	 * Keys in from are matched to view IDs in to by position, so line99 (the MatID) lands in
	 * listtext99, where the row-click handler reads it back.
	 */
	String[] from = new String[] {"line1","line2","line3","line4","line5","line99"};
	int [] to = new int[] {R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext5,R.id.listtext99};
	List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
	/**
	 * Number of buffer rows counted by the last setList; Save refuses to run while it is zero.
	 */
	private int bodycount;
	
	//Dialog
    
	private TextView ponPODate;
    private Button ponbutDate;
    /**
     * mMonth is zero-based, as Calendar and DatePicker use it.
     */
    private int mYear, mMonth, mDay;
    /**
     * Passed to showDialog; onCreateDialog maps it to the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ponew);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        
        // Falls back to 1 (English) when no language has been set.
        language = Get_DBpath.langVariable;
        
        if(language==null)
        	language = 1;
        
        // Must follow setContentView, because it looks up views in the inflated layout.
        setLanguage();
        
		// One Dialog instance is reused for both the tax editor and the qty/price editor; each
		// opening swaps its layout with setContentView.
		final Dialog dialog = new Dialog(this);
		
		//PO new
		TextView ponPOID = (TextView) findViewById(R.id.ponPOID);
		ponPOID.setText(getnew_poid());
		
		//clear buf data
		clear_pobuf();
		
		//get tax rate
		get_taxrate();
		
		//list
		setList();
		
		//reset supplier
		Get_DBpath.suplierupdate = 0;
		Get_DBpath.supliercode ="";
		
		//date
	    ponPODate =  (TextView) findViewById(R.id.ponPODate);
	    
		// The order date defaults to today.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay();
		
	    ponbutDate = (Button) findViewById(R.id.ponbutDate);
	    ponbutDate.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	        showDialog(DATE_DIALOG_ID);
	    	}
	    });
		
		//Button Supplier
	    Button ponbutSupplier = (Button) findViewById(R.id.ponbutSupplier);
	    // On return, onResume fills the supplier fields when Get_DBpath.suplierupdate is 1.
	    ponbutSupplier.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
            Intent myIntent = new Intent(POnew.this,POnewSup.class);
            startActivity(myIntent);
    		}
	    });
	    
		//Button add
	    Button ponbutAdd = (Button) findViewById(R.id.ponbutAdd);
	    // onResume reruns setList on return, so rows in PO_Bbuf show up in the list.
	    ponbutAdd.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
            Intent myIntent = new Intent(POnew.this,POnewMat.class);
            startActivity(myIntent);
    		}
	    });
		//Button Tax
	    Button ponbutTax = (Button) findViewById(R.id.ponbutTax);
	    // Tax dialog; it changes only the in-memory taxrate and taxtype used for this order.
	    ponbutTax.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			dialog.setContentView(R.layout.dialog_taxset);
			
			if(language == 1)
				dialog.setTitle("Edit vat rate");
			else
				dialog.setTitle("แก้ไขอัตราภาษี");

			
			TextView ditaxRatestr	= (TextView) dialog.findViewById(R.id.ditaxRatestr);
			CheckBox ditaxTaxtype	= (CheckBox) dialog.findViewById(R.id.ditaxTaxtype);
			Button ditaxbutdel 		= (Button) dialog.findViewById(R.id.ditaxbutdel);
			Button ditaxbutupdate	= (Button) dialog.findViewById(R.id.ditaxbutupdate);
			
			if(language == 1)
			{
				ditaxRatestr.setText("VAT");
				ditaxTaxtype.setText("   Included in price");
				ditaxbutdel.setText("   Cancel   ");
				ditaxbutupdate.setText("   Update   ");
			}
 
			EditText ditaxTaxrate	= (EditText) dialog.findViewById(R.id.ditaxTaxrate);
			// Pre-fills the current rate, for example "7.0".
			ditaxTaxrate.setText(String.valueOf(taxrate));		
			
			if(taxtype == 1)
				ditaxTaxtype.setChecked(true);
			else
				ditaxTaxtype.setChecked(false);

			//button update
			ditaxbutupdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					EditText ditaxTaxrate	= (EditText) dialog.findViewById(R.id.ditaxTaxrate);
					CheckBox ditaxTaxtype 	= (CheckBox) dialog.findViewById(R.id.ditaxTaxtype);
					
					// An empty field means a rate of 0.
					if(ditaxTaxrate.length()==0)
						taxrate = (float) 0.00;
					else
						taxrate = Float.valueOf(ditaxTaxrate.getText().toString());
					
					if(ditaxTaxtype.isChecked())
						taxtype = 1;
					else
						taxtype = 0;
					
					// Recomputes the totals and the VAT label with the new settings before the
					// dialog closes.
					setList();
		
		    		dialog.dismiss();
					}
				});
				
		    //button cancel
			ditaxbutdel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
		    		dialog.dismiss();
					}
				});
				
			dialog.show();
			}
	    });
 	    
 	    
		// Tapping a line opens the qty/price editor for that item.
		POlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) 
			{
				TextView v = (TextView) view.findViewById(R.id.listtext99);
				TextView vqty = (TextView) view.findViewById(R.id.listtext3);
				TextView vuprice = (TextView) view.findViewById(R.id.listtext4);
				// Kept in a field because the update and delete handlers run after this method
				// returns.
				matidbuf = v.getText().toString();
				
				dialog.setContentView(R.layout.dialog_poqtyset);
				if(language == 1)
					dialog.setTitle("Edit qty/price");
				else
					dialog.setTitle("แก้ไขจำนวนและราคา");

				TextView dipoQtystr			= (TextView) dialog.findViewById(R.id.dipoQtystr);
				TextView dipoUnitpricestr	= (TextView) dialog.findViewById(R.id.dipoUnitpricestr);
				Button dipobutdel 			= (Button) dialog.findViewById(R.id.dipobutdel);
				Button dipobutupdate		= (Button) dialog.findViewById(R.id.dipobutupdate);
				
				if(language == 1)
				{
					dipoQtystr.setText("Qty.");
					dipoUnitpricestr.setText("Price");
					dipobutdel.setText("   Delete   ");
					dipobutupdate.setText("   Update   ");
				}
	 
				EditText dipoQty		= (EditText) dialog.findViewById(R.id.dipoQty);
				EditText dipoUnitprice	= (EditText) dialog.findViewById(R.id.dipoUnitprice);
				
				// Pre-filled from the row as displayed: Qty is the raw stored text and the price
				// is the float text, for example "12.5".
				dipoQty.setText(vqty.getText());
				dipoUnitprice.setText(vuprice.getText());
				
				//button update
				dipobutupdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						EditText dipoQty					= (EditText) dialog.findViewById(R.id.dipoQty);
						EditText dipoUnitprice		= (EditText) dialog.findViewById(R.id.dipoUnitprice);
						
						// Blank fields default to quantity 1 and price 0 before the update.
						if(dipoQty.getText().length()==0)
							dipoQty.setText("1");
						
						if(dipoUnitprice.getText().length()==0)
							dipoUnitprice.setText("0");
						
						SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY,null);
				    	try{
				    		// Updates every buffer row with this MatID.
				    		db.execSQL("UPDATE PO_Bbuf "+" SET Qty=?,Unitprice=?"+" WHERE (MatID=?)",
				    				new Object[] {dipoQty.getText().toString(),dipoUnitprice.getText().toString(),matidbuf});
				    		}catch(Exception e){
					    	Toast msg = Toast.makeText(POnew.this,e.toString(),Toast.LENGTH_SHORT);msg.show();
				    		}
		    				dialog.dismiss();
		    				// Refreshes the list and totals after the edit.
		    				setList();
						}
					});
					
			    //button delete
				dipobutdel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
		    			// Asks for confirmation before deleting the line.
		    			AlertDialog.Builder builder = new AlertDialog.Builder(POnew.this);
		    			if(language == 1)
		    				builder.setTitle("Delete");
						else
							builder.setTitle("ลบ");
		    			builder.setMessage("Are you sure?");
		    			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		    				@Override
		    				public void onClick(DialogInterface dialog2, int which) {
		    					SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY,null);
		    			    	try{
		    			    		db.execSQL("DELETE FROM PO_Bbuf "+" WHERE (MatID=?)", new Object[] {matidbuf});
		    			    		}catch(Exception e){
		    				    	Toast msg = Toast.makeText(POnew.this,e.toString(),Toast.LENGTH_SHORT);msg.show();
		    			    		}
		    						dialog.dismiss();
		    						setList();
		    					}
		    				});
		          			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		          				@Override
		          				public void onClick(DialogInterface dialog2, int which) {
		          					// NO closes both the confirmation and the edit dialog.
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
		      
	    //Button update
	    Button ponbutUpdate = (Button) findViewById(R.id.ponbutUpdate);
	    // Save: validates, writes the header and the lines, then resets the screen for the next
	    // order.
	    ponbutUpdate.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			//data header
			TextView ponPOID = (TextView) findViewById(R.id.ponPOID);
			TextView ponPODate = (TextView) findViewById(R.id.ponPODate);
			TextView ponCusNick = (TextView) findViewById(R.id.ponCusNick);
			TextView ponCusName = (TextView) findViewById(R.id.ponCusName);
			EditText ponCusAdd1 = (EditText) findViewById(R.id.ponCusAdd1);
			EditText ponCusAdd2 = (EditText) findViewById(R.id.ponCusAdd2);
			EditText ponCusAdd3 = (EditText) findViewById(R.id.ponCusAdd3);
			EditText ponCusTel = (EditText) findViewById(R.id.ponCusTel);
			EditText ponCusFax = (EditText) findViewById(R.id.ponCusFax);
			EditText ponCusRemark = (EditText) findViewById(R.id.ponCusRemark);
			
			//total
			TextView ponBTotal = (TextView) findViewById(R.id.ponBTotal);
	        TextView ponTaxrateb = (TextView) findViewById(R.id.ponTaxrateb);
			TextView ponTotal = (TextView) findViewById(R.id.ponTotal);
	        
			// Both checks run, so both toasts can show at once.
			Boolean chkerr = true;
			
			// An empty CusNick means no supplier has been picked.
			if(ponCusNick.getText().length()<1)
			{
				chkerr = false;
				toasstr = "กรุณาเลือกผู้ผลิต";
				if(language == 1)
					toasstr = "Please select supplier before";
				Toast msg = Toast.makeText(POnew.this,toasstr,Toast.LENGTH_SHORT);msg.show();
			}		

			if(bodycount == 0)
			{
				chkerr = false;
				toasstr = "กรุณาป้อนรายการสินค้า";
				if(language == 1)
					toasstr = "Please input items before";
				Toast msg = Toast.makeText(POnew.this,toasstr,Toast.LENGTH_SHORT);msg.show();
			}		
			
			if(chkerr==true)//not error
			{
				//system date
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				String DTnow = sdf.format(Calendar.getInstance().getTime());
				
				//po date
				String PODate = "";
				// updateDisplay writes unpadded text such as "5/3/2024 "; it parses here and is
				// stored as "2024-03-05-00-00-00". If parsing fails, PODate stays empty.
				SimpleDateFormat PODateformat = new SimpleDateFormat("dd/MM/yyyy");
				Date podate;
				try {
						podate = PODateformat.parse(ponPODate.getText().toString());
						PODate = sdf.format(podate);
					} 
				catch (ParseException e) {}
				
				
				//insert header
				SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY,null);
				
				try{
					// Totals are taken from the displayed text with thousands separators removed,
					// for example "1,234.50" becomes "1234.50". The new row gets active '0'.
					db.execSQL(
					"Insert INTO PO_H " +
					" (POID,PODate," +
					"CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark," +
					"BTotal,Taxvalue,Total,Taxrate,Taxtype," +
					"memName,memDate,active) " +
					"VALUES " +
					"(?,?," +
					"?,?,?,?,?,?,?,?," +
					"?,?,?,?,?," +
					"?,?,'0')",
					new Object[] {
					ponPOID.getText().toString(),PODate,
					ponCusNick.getText().toString(),ponCusName.getText().toString(),ponCusAdd1.getText().toString(),ponCusAdd2.getText().toString(),ponCusAdd3.getText().toString(),ponCusTel.getText().toString(),ponCusFax.getText().toString(),ponCusRemark.getText().toString(),
					ponBTotal.getText().toString().replace(",",""),ponTaxrateb.getText().toString().replace(",",""),ponTotal.getText().toString().replace(",",""),String.valueOf(taxrate),String.valueOf(taxtype),
					String.valueOf(Get_DBpath.memname),DTnow});
					
					// Runs before the ID is replaced and before the buffer is cleared, because
					// save_body reads both the displayed POID and PO_Bbuf.
					save_body();
					
					ponPOID.setText(getnew_poid());
					clear_pobuf();
					setList();
					
					toasstr = "บันทึกข้อมูลเรียบร้อย";
					if(language == 1)
						toasstr = "Save completed";
						
					Toast msg = Toast.makeText(POnew.this,toasstr,Toast.LENGTH_SHORT);msg.show();

					}
				catch(Exception e)
				{Toast msg = Toast.makeText(POnew.this,e.toString(),Toast.LENGTH_SHORT);msg.show();}
				// Closes the write handle opened for this save.
				db.close();
				}
			}
	    });
    }
    
	/**
	 * Copies each buffered line into PO_B under the displayed POID, numbering Seq from 1 in POB
	 * order, and adds each line's Qty to that material's stock.
	 */
	private void save_body()
	{
		//open main db
		TextView ponPOID = (TextView) findViewById(R.id.ponPOID);
		SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY,null);
		//open buf db
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null,SQLiteDatabase.OPEN_READONLY);

		Cursor cursor = db.rawQuery("SELECT * From PO_Bbuf Order By POB", null);
		if ( cursor != null ) 
		{int seqb=0;
			if ( cursor.moveToFirst() ) 
			{	
				do{
					
					//insert data to main db
					seqb++;
					// Amount is Qty times Unitprice after removing commas; for example "2" and
					// "1,250.00" give 2500.0, stored as "2500.0".
					float amountbuf = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")) * Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",",""));
					
					db2.execSQL(
							"Insert INTO PO_B " +
							" (POID,Seq," +
							"MatID,MatName,MatUnit,Qty,Unitprice," +
							"Amount,active) " +
							"VALUES " +
							"(?,?," +
							"?,?,?,?,?," +
							"?,'0')",
							new Object[] {
							ponPOID.getText().toString(),String.valueOf(seqb),
							checknull(cursor.getString(cursor.getColumnIndex("MatID"))),checknull(cursor.getString(cursor.getColumnIndex("MatName"))),
							checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))),
							checknull(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")),
							cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",",""),
							String.valueOf(amountbuf)});
					
					//get old stock
					float oldstock=0;
					// Reads the current stock; when no MyMaterial row matches, oldstock stays 0.
					SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);
					Cursor cursor3 = db.rawQuery("SELECT Stock From MyMaterial WHERE (MatID=?)", new String[] {checknull(cursor.getString(cursor.getColumnIndex("MatID")))});
					if ( cursor3 != null ) 
					{
						if ( cursor3.moveToFirst() ) 
							oldstock=Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",",""));
					}	
					db3.close();
	
					
					//update stock
					float newstock = oldstock+Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));
				    db2.execSQL("UPDATE MyMaterial "+" SET Stock=? WHERE (MatID=?)",
				    		new Object[] {String.valueOf(newstock),checknull(cursor.getString(cursor.getColumnIndex("MatID")))});
					
				    // Closes both handles and returns after the last row.
				    if(cursor.isLast())
				    {
				    	db.close();
				    	db2.close();
				    	return;
				    }
					}while(cursor.moveToNext());
				}
			db.close();
			}
		db.close();
		db2.close();
	}
	
	
    /**
     * Back asks before leaving; YES finishes without saving, and the buffered rows stay until the
     * next onCreate clears them.
     */
    @Override
    public void onBackPressed() {
    	
	    AlertDialog.Builder builder = new AlertDialog.Builder(POnew.this);
		if(language == 1)
			builder.setTitle("Discard");
		else
			builder.setTitle("ยกเลิก");
	    builder.setMessage("Are you sure?");
	    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	POnew.this.finish();
	    	}
		});
		  builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		      dialog.dismiss();
		    }
		  });
		AlertDialog alert = builder.create();
		alert.show();
    }
    
	/**
	 * Runs after onCreate as well as on return from the supplier and item screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//get supplier data
		if(Get_DBpath.suplierupdate ==1)
		{
			//supplier
			TextView ponCusNick = (TextView) findViewById(R.id.ponCusNick);
			TextView ponCusName = (TextView) findViewById(R.id.ponCusName);
			TextView ponCusAdd1 = (TextView) findViewById(R.id.ponCusAdd1);
			TextView ponCusAdd2 = (TextView) findViewById(R.id.ponCusAdd2);
			TextView ponCusAdd3 = (TextView) findViewById(R.id.ponCusAdd3);
			TextView ponCusTel = (TextView) findViewById(R.id.ponCusTel);
			TextView ponCusFax = (TextView) findViewById(R.id.ponCusFax);
			//open db
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null,SQLiteDatabase.OPEN_READONLY);
			// Looks up the picked supplier by CusNick.
			Cursor cursor = db.rawQuery("SELECT * From MySupplier Where (CusNick = ?) "+" Order By CusNick", new String[] {String.valueOf(Get_DBpath.supliercode)});
			if ( cursor != null ) 
			{
				if ( cursor.moveToFirst() ) {
					ponCusNick.setText(cursor.getString(cursor.getColumnIndex("CusNick")));
					ponCusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
					ponCusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
					ponCusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
					ponCusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
					ponCusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
					ponCusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
					
					// The handoff is reset only when the supplier is found.
					Get_DBpath.suplierupdate = 0;
					Get_DBpath.supliercode = "";
					}
				else
				{
					db.close();
					Toast msg = Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT);msg.show();
					}
				}
			db.close();
			}
		// Refreshes the list on every resume so that items added elsewhere appear.
		setList();
	}
	
    /**
     * Shows the date as day/month/year without zero padding and with a trailing space; month is
     * shifted from zero-based, so mMonth 2 shows as 3.
     */
    private void updateDisplay() {
        ponPODate.setText(
        new StringBuilder().append(mDay).append("/").append(mMonth + 1).append("/")
        .append(mYear).append(" "));
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any ID other than DATE_DIALOG_ID returns null.
		Dialog dialog = null;

	    switch (id) {
	    case DATE_DIALOG_ID:
	        dialog = new DatePickerDialog(POnew.this,
	        mDateSetListener,
	        mYear, mMonth, mDay);
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * Stores the picked date and redraws it; the next picker opens on these values.
	 */
	private DatePickerDialog.OnDateSetListener 
	mDateSetListener =
	new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view,
		int year, int monthOfYear, int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		updateDisplay();
		}
	};
	
	/**
	 * Builds the next ID as "P" plus yyMM plus a five-digit counter. For example, in March 2024
	 * the prefix is "P2403"; if the highest stored ID is "P240300007", characters 5 to 10 give 7,
	 * so the result is "P240300008". With no match the result is "P240300001". A counter longer
	 * than five digits shows an error, finishes the activity and returns "".
	 */
	private String getnew_poid()
	{
		//get new PO code
		String newcode = "";
		String newid = "P";
		
		//system date
		SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
		String DTstring = sdf.format(Calendar.getInstance().getTime());
		newid += DTstring;

		//open db
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null,SQLiteDatabase.OPEN_READONLY);
		// The counter has a fixed width, so descending string order puts the highest number first.
		Cursor cursor = db.rawQuery("SELECT * From PO_H Where (POID LIKE '"+newid+"%') Order By POID DESC", null);
		
		if ( cursor != null ) 
		{
			if ( cursor.moveToFirst() ) 
			{	
				Integer newc = Integer.parseInt(cursor.getString(cursor.getColumnIndex("POID")).substring(5,10)) + 1;
				newcode= Integer.toString(newc);
				
				if(newcode.length()==1)
					newcode = newid+"0000"+newcode;
				else if(newcode.length()==2)
					newcode = newid+"000"+newcode;
				else if(newcode.length()==3)
					newcode = newid+"00"+newcode;
				else if(newcode.length()==4)
					newcode = newid+"0"+newcode;
				else if(newcode.length()==5)
					newcode = newid+newcode;
				else
				{
					db.close();
					Toast msg = Toast.makeText(this,"Error,Maximum Data!",Toast.LENGTH_SHORT);msg.show();
					finish();
					}
				}
			else
				{
				db.close();
				newcode = newid+"00001";
				}
			}
		db.close();
		
		return newcode;
		}
	
	/**
	 * Deletes every row of the PO_Bbuf buffer.
	 */
	private void clear_pobuf()
	{
		//buf database
		SQLiteDatabase database;
		database = openOrCreateDatabase(Get_DBpath.savedbpath,SQLiteDatabase.CREATE_IF_NECESSARY,null);
    	
    	try{
    		database.execSQL("DELETE From PO_Bbuf");
    		}catch(Exception e){
	    	Toast msg = Toast.makeText(this,e.toString(),Toast.LENGTH_SHORT);msg.show();
    		}
	}
    
    /**
     * Reloads the buffer into the list, counts the rows into bodycount, computes the subtotal, VAT
     * and grand total, and sizes the ListView to fit all rows.
     */
    private void setList()
    {
		int listh = 0;
		String line1;
		String line2;
		String line3;
		String line4;
		String line5;
		String line99;
		float total = (float) 0.00;
        DecimalFormat dec = new DecimalFormat("###,###,##0.00"); 
        
		float qty;
		float unitprice;
		float amount;
        
    	POlistview=(ListView)findViewById(R.id.POlistview);
		fillMaps.clear();
		bodycount = 0;
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null,SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT * From PO_Bbuf Order By POB", null);
		if ( cursor != null ) 
		{
			if ( cursor.moveToFirst() ) 
			{	
				do{		
					// 95 dp per row, turned into the list height below.
					listh+=95;
					bodycount++;
					
					// Commas are stripped before parsing, so "1,250" reads as 1250.
					qty=Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));
					unitprice=Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",",""));
					amount= qty * unitprice;
					total += amount;
					
					line1=checknull(cursor.getString(cursor.getColumnIndex("MatID")));
					line2=checknull(cursor.getString(cursor.getColumnIndex("MatName")))+" ("+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")))+")";
					line3=checknull(cursor.getString(cursor.getColumnIndex("Qty")));
					// The price is shown as raw float text (12.5 shows as "12.5"), while the
					// amount is formatted (as "12.50").
					line4=String.valueOf(unitprice);
					line5=dec.format(amount);
					line99=checknull(cursor.getString(cursor.getColumnIndex("MatID")));
					
					HashMap<String,String>map = new HashMap<String,String>();
					map.put("line1", line1);
					map.put("line2", line2);
					map.put("line3", line3);
					map.put("line4", line4);
					map.put("line5", line5);
					map.put("line99", line99);
					fillMaps.add(map);
					
					if(cursor.isLast())
					{
						break;
					}
						
					}while(cursor.moveToNext());
				}
			else
				db.close();
			}
		db.close();
		
		//caltotal
		float totalb=(float) 0.00;
		float taxtotal=(float) 0.00;
		
		// When VAT is included, a total of 107 at 7% splits into a subtotal of 100 and VAT of 7,
		// and the total stays 107. When VAT is added on top, 100 at 7% gives VAT of 7 and a total
		// of 107.
		if(taxtype == 1)//vat included in price
		{
			if(taxrate!=0)
			{
				totalb = total*100/(100+taxrate);
				taxtotal = total - totalb;
			}
			else
			{
				totalb = total;
				taxtotal =(float) 0.00;
			}
		}
		else
		{
			totalb = total;
			taxtotal = total * (taxrate/100); 
			total = totalb + taxtotal;
		}

		//set total
		TextView ponBTotal = (TextView) findViewById(R.id.ponBTotal);
        TextView ponTaxrateb = (TextView) findViewById(R.id.ponTaxrateb);
		TextView ponTotal = (TextView) findViewById(R.id.ponTotal);
		
		// Formatted with grouping and two decimals, for example 1234.5 shows as "1,234.50".
		ponBTotal.setText(dec.format(totalb));
		ponTaxrateb.setText(dec.format(taxtotal));
		ponTotal.setText(dec.format(total));
		
    	//Set Adapter
    	SimpleAdapter adapter = new 
    	SimpleAdapter(POnew.this,fillMaps,R.layout.list_po_line,from,to);
    	POlistview.setAdapter(adapter);
    	
        //set height
        Resources r = getResources();
        // Converts dp to pixels, for example 3 rows give 285 dp, which at density 2 is 570 px, so
        // the whole list fits inside the outer ScrollView.
        float px = listh * r.getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = POlistview.getLayoutParams();
        lp.height = (int) px;
        POlistview.setLayoutParams(lp);	
        
		//vat
		TextView ponTaxstr = (TextView) findViewById(R.id.ponTaxstr);
		String ponTaxstrbuf;
		
		// The label shows the rate, for example "VAT 7.0 %", with a suffix when VAT is included in
		// the price.
		if(language == 1)
			ponTaxstrbuf = "VAT "+String.valueOf(taxrate)+" %";
		else
			ponTaxstrbuf = "ภาษี "+String.valueOf(taxrate)+" %";
		
		if(taxtype == 1)
		{
			if(language == 1)
				ponTaxstrbuf+=" (Include price)";
			else
				ponTaxstrbuf+=" (รวมในราคาสินค้า)";
		}
	    ponTaxstr.setText(ponTaxstrbuf);

		//auto scroll
		ScrollView ponScrollMain = (ScrollView) findViewById(R.id.ponScrollMain);
		// Scrolls down so the refreshed totals are in view.
		ponScrollMain.fullScroll(ScrollView.FOCUS_DOWN);
		}

    /**
     * Loads the rate and type from the first MyInfo row; with no row, both fields keep their
     * current values.
     */
    private void get_taxrate()
	{
		//open db
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null,SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT Taxrate,Taxtype From MyInfo", null);
		if ( cursor != null ) 
		{
			if ( cursor.moveToFirst() ) 
			{	
				taxrate= Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxrate")).replace(",",""));
				taxtype= Integer.valueOf(cursor.getString(cursor.getColumnIndex("Taxtype")).replace(",",""));
				}
			}
		db.close();
	    }
	
	
	/**
	 * Turns null into "" so that empty cursor columns do not break string building.
	 */
	private String checknull(String strin)
	{
		String strreturn="";
		
		if(strin!=null)
			strreturn = strin;
		
		return strreturn;
		}
	
	/**
	 * Applies the English labels only when language is 1; otherwise the layout's own texts stay.
	 */
	private void setLanguage()
	{
		if(language==1)
		{
			//header
			TextView pontextView1 = (TextView) findViewById(R.id.pontextView1);
			TextView pontextView3 = (TextView) findViewById(R.id.pontextView3);//NO.
			Button ponbutDate = (Button) findViewById(R.id.ponbutDate);
			Button ponbutSupplier = (Button) findViewById(R.id.ponbutSupplier);
			TextView pontextView4 = (TextView) findViewById(R.id.pontextView4);//Address
			TextView pontextView55 = (TextView) findViewById(R.id.pontextView55);//Tel
			TextView pontextView6 = (TextView) findViewById(R.id.pontextView6);//Fax
			TextView pontextView9 = (TextView) findViewById(R.id.pontextView9);
			
			//body
			TextView pontextView111 = (TextView) findViewById(R.id.pontextView111);//Items
			TextView pontextView112 = (TextView) findViewById(R.id.pontextView112);//Qty
			TextView pontextView113 = (TextView) findViewById(R.id.pontextView113);//Price
			TextView pontextView114 = (TextView) findViewById(R.id.pontextView114);//Amount

			Button ponbutAdd = (Button) findViewById(R.id.ponbutAdd);
			
			//total
			TextView ponPricestr = (TextView) findViewById(R.id.ponPricestr);
			TextView ponTaxstr = (TextView) findViewById(R.id.ponTaxstr);
			Button ponbutTax = (Button) findViewById(R.id.ponbutTax);
			TextView ponTotalstr = (TextView) findViewById(R.id.ponTotalstr);
			Button ponbutUpdate = (Button) findViewById(R.id.ponbutUpdate);
			
			pontextView1.setText("Add Inventory");
			pontextView3.setText("No.");
			ponbutDate.setText("   Date");
			ponbutSupplier.setText("   Supplier");
			pontextView4.setText("Address");
			pontextView55.setText("Tel.");
			pontextView6.setText("Fax");
			pontextView9.setText("Remark");
			
			//body
			pontextView111.setText("Items");
			pontextView112.setText("Qty.");
			pontextView113.setText("Price");
			pontextView114.setText("Amount");
			ponbutAdd.setText("   Add Item");
			
			//total
			ponPricestr.setText("Sub Total");
			ponTaxstr.setText("VAT");
			ponbutTax.setText("Change");
			ponTotalstr.setText("Grand Total");
			ponbutUpdate.setText("Save");

			}
		}
}
