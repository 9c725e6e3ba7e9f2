/*
 * Lists sales orders whose dates fall in a chosen range and whose customer matches a search, and
 * lets the user cancel an order or export the list. setList queries SO_H, builds one display row
 * per order with its SO_B item lines, adds a grand-total row, and keeps the query text and
 * arguments in SqlBuf and SqlArgs. create_csvfile reruns that same query to write a CSV file, so
 * an export follows the last search. Tapping an active order asks for confirmation, then marks the
 * order cancelled, returns its stock to MyMaterial, adjusts the customer's points and calls
 * setList again. The two date pickers write into the start and end date fields, which setList
 * reads back as text.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ReportSales extends Activity {

	/**
	 * Selects the UI text: 1 gives English strings and any other value gives Thai. It is copied
	 * from Get_DBpath.langVariable in onCreate and falls back to 1 when that is null.
	 */
	Integer  language;
    ListView   listReSales;
    private Button mPickDate;
    private Button mPickDate2;
    private TextView mDateDisplay;
    private TextView mDateDisplay2;
    /**
     * Start date of the range, with a zero-based month as Calendar and DatePicker use it. The
     * fields ending in 2 hold the end date in the same form. Both sets seed the picker dialogs and
     * the text shown next to each button.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mYear2;
    private int mMonth2;
    private int mDay2;
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID2 = 1;
    
	/**
	 * Each key is shown in the view at the same position in to. line99 holds the order number only
	 * for active orders, and the tap handler reads it back from the row's listtext99 view.
	 */
	String[] from={"line1","line2","line3","line4","line5","line99"};
	int[] to={R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext5,R.id.listtext99};
	/**
	 * Row maps for the list adapter. setList clears and refills this list on every search so rows
	 * do not pile up.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * SOID of the row last tapped. The YES handler of the cancel dialog reads it after the dialog
	 * closes, so it must stay unchanged while the dialog is open.
	 */
	private String POIDbuf = "";
    /**
     * Query text of the last search. create_csvfile runs it again with SqlArgs, so later edits to
     * the date or name fields do not affect the export until Search is pressed.
     */
    private String SqlBuf = "";
    // Bound values for the placeholders in SqlBuf
    private String[] SqlArgs = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_reportsales);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    language =Get_DBpath.langVariable;
	    // Without this default, every language==1 comparison would unbox a null Integer and throw.
	    if(language==null){language=1;}
	    
	    setLanguage();
	    
        // capture our View elements
        mDateDisplay = (TextView) findViewById(R.id.resalesSdate);
        mPickDate = (Button) findViewById(R.id.resalesbutSDate);
        mDateDisplay2 = (TextView) findViewById(R.id.resalesEdate);
        mPickDate2 = (Button) findViewById(R.id.resalesbutEDate);

        // add a click listener to the buttons
        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        
        mPickDate2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
            }
        });
        
        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        // The day is forced to 1, so the default range runs from the first of the current month to
        // today.
        mDay = 1;
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
        updateDisplay();
        updateDisplay2();
        
        // The first call lists the default range and also sets SqlBuf and SqlArgs before the
        // export menu can be used.
        setList();
        
        //Search button
        Button resalesbutSearch=(Button)findViewById(R.id.resalesbutSearch);
        resalesbutSearch.setOnClickListener(new View.OnClickListener() 
            { 
        	@Override
			public void onClick(View v) { setList(); }
            }); 
     
        
		//Handle tap on list
        listReSales.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
	        @Override
	         public void onItemClick(AdapterView<?> adapter, View view, int position,long arg)
	          {
		         TextView listtext99=(TextView) view.findViewById(R.id.listtext99);
		         // Cancelled orders and the grand-total row store an empty line99, so the length
		         // check below ignores taps on them and only active orders can be cancelled.
		         POIDbuf=listtext99.getText().toString();
		         if(POIDbuf.length()>1)
		         {
		             AlertDialog.Builder builder = new AlertDialog.Builder(ReportSales.this);
		             if(language==1) {builder.setTitle("Cancel sales order");}else{builder.setTitle("ยกเลิกใบขาย");}
		             builder.setMessage("'"+POIDbuf+"' Are you sure?");
		   	         builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
		   	         {
		   	        	 public void onClick(DialogInterface dialog, int which)
		                 {
		   	        		 //+Mark SO as cancelled
		   		             SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);        
		   		             try
		   		             {
		   			             // Setting active to '1' marks the order as cancelled in the
		   			             // header, line and cost tables, and setList then shows it as
		   			             // *Cancel. An exception here is only shown as a toast, and the
		   			             // stock and point steps below still run.
		   			             db.execSQL("UPDATE SO_H  SET active='1' WHERE (SOID=?)", new Object[]{POIDbuf});
		   			             db.execSQL("UPDATE SO_B  SET active='1' WHERE (SOID=?)", new Object[]{POIDbuf});
		   			             db.execSQL("UPDATE SO_Bcost  SET active='1' WHERE (SOID=?)", new Object[]{POIDbuf});
		   			        } catch (Exception e)
		   			        {
		   			            Toast msg = Toast.makeText(ReportSales.this,e.toString(), Toast.LENGTH_SHORT);    
		   			            msg.show();
		   			        }
		   			        

		   			        //+Return stock of the sold items
		   			        SQLiteDatabase stockDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    SQLiteDatabase lookupDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    SQLiteDatabase bcostDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    SQLiteDatabase readDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    Cursor rowCursor = readDb.rawQuery("SELECT * From SO_B Where (SOID=?)", new String[]{POIDbuf});
		                    if (rowCursor != null)
		                    {
		                        // The loop pattern used throughout visits each row once: it starts
		                        // at moveToFirst, breaks on isLast, and otherwise calls moveToNext
		                        // at the end of the body.
		                        if (rowCursor.moveToFirst()) {while(true){
		    		             	Cursor matCursor = lookupDb.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{checknull(rowCursor.getString(rowCursor.getColumnIndex("MatID")))});
		    		             	if (matCursor != null) {
		    		             		if (matCursor.moveToFirst()) {
		    		             			//+Check sent bcost
		    		             			boolean chkbcost=false;
	    		                       		Cursor bcostCursor = bcostDb.rawQuery("SELECT * From SO_Bcost WHERE (SOID=?)" +
											" and (MatFGID=?)", new String[]{POIDbuf, checknull(rowCursor.getString(rowCursor.getColumnIndex("MatID")))});
	    		                       		if (bcostCursor != null) {
	    		                       			if (bcostCursor.moveToFirst()) {while(true){
	    		                       				chkbcost=true;
	    		                                		Cursor bstockCursor = stockDb.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{checknull(bcostCursor.getString(bcostCursor.getColumnIndex("MatID")))});
	    		                    	             	if (bstockCursor != null) {
	    		                    	             		if (bstockCursor.moveToFirst()) {
    		                    	    		        		// Stock and Qty are stored as text that may contain
    		                    	    		        		// thousands separators. For example, "1,250.5"
    		                    	    		        		// becomes 1250.5, a Qty of "2" gives 1252.5, and
    		                    	    		        		// String.valueOf stores "1252.5".
    		                    	    		        		float boldstock=Float.valueOf(bstockCursor.getString(bstockCursor.getColumnIndex("Stock")).replace(",",""));
	    		                    	    		        	float bnewstock =boldstock+Float.valueOf(bcostCursor.getString(bcostCursor.getColumnIndex("Qty")).replace(",",""));
	    		                    	            	        db.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)", new Object[]{String.valueOf(bnewstock), checknull(bstockCursor.getString(bstockCursor.getColumnIndex("MatID")))});
	    		                    	    		        }
	    		                    	    		 }
	    		                    	            bstockCursor.close(); 
	    		                       				if (bcostCursor.isLast()) {
	    		                       				   break;
	    		                       				} bcostCursor.moveToNext();
	    		                       			}}
	    		                       		} bcostCursor.close();
	    		                       		// This runs only when no SO_Bcost row matched the
	    		                       		// item. It adds the sold Qty back to the sold
	    		                       		// material's Stock.
	    		                       		if(!chkbcost){
	    		             	        		float oldstock=Float.valueOf(matCursor.getString(matCursor.getColumnIndex("Stock")).replace(",",""));
	    		             	        		float newstock =oldstock+Float.valueOf(rowCursor.getString(rowCursor.getColumnIndex("Qty")).replace(",",""));
	    		             	                db.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)", new Object[]{String.valueOf(newstock), checknull(rowCursor.getString(rowCursor.getColumnIndex("MatID")))});
		                        	        }
	    		             		}
	    		             	}matCursor.close();
		      		 			if (rowCursor.isLast()) {
		                            break;
		                        } rowCursor.moveToNext();}
		                        }
	                        }rowCursor.close();
	                        stockDb.close(); lookupDb.close(); bcostDb.close(); readDb.close();


		   			        //*Check Usepoint in SO
		   			        String CusNick="";
		   			        boolean chkusepoint=false;
		   			        
		   			        readDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    rowCursor = readDb.rawQuery("SELECT * From SO_H Where (SOID=?)", new String[]{POIDbuf});
		                    if (rowCursor != null) {
		                        if (rowCursor.moveToFirst()) {
		                        	CusNick=rowCursor.getString(rowCursor.getColumnIndex("CusNick")).toString();
		                        	// When the order was paid with points (Usepoint "1"), the
		                        	// order's Totalpoint is added back to the customer's CusPoint.
		                        	if(rowCursor.getString(rowCursor.getColumnIndex("Usepoint")).toString().compareToIgnoreCase("1")==0)
		                        	{
		                        		//*Return point to customer
		                        		chkusepoint=true;
		                        		float CusPoint=0;
		                        		lookupDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		                    			Cursor matCursor = db.rawQuery("SELECT * From MyCustomer WHERE (CusNick=?)", new String[]{rowCursor.getString(rowCursor.getColumnIndex("CusNick")).toString()});
		                                if (matCursor != null){
		                                if (matCursor.moveToFirst()) {
		                                	// For example, a CusPoint of "40" and a Totalpoint of
		                                	// "15" write "55.0". If no customer row matches,
		                                	// CusPoint stays 0 and the update finds no row to
		                                	// change.
		                                	CusPoint=Float.valueOf(matCursor.getString(matCursor.getColumnIndex("CusPoint")).replace(",",""));
		                                	CusPoint=CusPoint+Float.valueOf
		                                	(rowCursor.getString(rowCursor.getColumnIndex("Totalpoint")).replace(",",""));
		                                }}lookupDb.close(); 
		                                matCursor.close();
		                                
		                			    //*+Update to database
				                        db.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)", new Object[]{String.valueOf(CusPoint), rowCursor.getString(rowCursor.getColumnIndex("CusNick")).toString()});
		                        	}
		                        }
		                    }rowCursor.close();
		                    readDb.close();
		                    
		                    // Applies only to orders not paid with points and to nicknames other
		                    // than C00001 and C00002. It takes back the points the order earned.
		                    if(!chkusepoint && CusNick.compareToIgnoreCase("C00001")!=0 && CusNick.compareToIgnoreCase("C00002")!=0)
		                    {
		                    	//*Find Totalpoint in order
		                    	float recuspoint=0;
	                    		readDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			                    rowCursor = readDb.rawQuery("SELECT * From SO_B Where (SOID=?)", new String[]{POIDbuf});
			                    if (rowCursor != null) {
			                        if (rowCursor.moveToFirst()) {while(true){
			                        	
			                        	lookupDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				                        Cursor matCursor = db.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{rowCursor.getString(rowCursor.getColumnIndex("MatID")).toString()});
			                            if (matCursor != null){
			                            if (matCursor.moveToFirst()) {
			                            	float matpoint=Float.valueOf(matCursor.getString(matCursor.getColumnIndex("MatPoint")).replace(",",""));
			                            	// Earned points add Qty times MatPoint for each line.
			                            	// For example, 2 cups at 5 points plus 1 at 3 points
			                            	// gives 13.
			                            	recuspoint=recuspoint+(Float.valueOf(rowCursor.getString(rowCursor.getColumnIndex("Qty")).replace(",",""))*matpoint);
			                            }}         
			                            lookupDb.close();
			                            matCursor.close();
		    		                    if (rowCursor.isLast()) {break;} rowCursor.moveToNext();}
			                        }
			                    }rowCursor.close();
			                    readDb.close();
			                    
			                    lookupDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			                    Cursor matCursor = db.rawQuery("SELECT * From MyCustomer WHERE (CusNick=?)", new String[]{CusNick});
			                    if (matCursor != null){
			                    if (matCursor.moveToFirst()) {
			                    	float CusPoint=Float.valueOf(matCursor.getString(matCursor.getColumnIndex("CusPoint")).replace(",",""));
		                        	// For example, a balance of 40 minus the 13 earned points
		                        	// stores "27.0". If the customer row is missing, recuspoint
		                        	// keeps the summed value, but the update matches no row.
		                        	recuspoint=CusPoint-recuspoint;
			                    }}lookupDb.close(); 
			                    matCursor.close();
			                    db.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)", new Object[]{String.valueOf(recuspoint), CusNick});
		                    }
		                    db.close();

			                // Rebuilding the list shows the order as *Cancel and removes it from
			                // the grand total.
			                setList();
		   			        dialog.dismiss();
		                }});	
		   	         builder.setNegativeButton("NO", new DialogInterface.OnClickListener() 
		             {
		   	        	public void onClick(DialogInterface dialog, int which)
			   			{dialog.dismiss();}});
		   	         
		   	         AlertDialog alert = builder.create();
		             alert.show();
		         }
	          }
        });	
	
    }
    
    // updates the date in the TextView
    private void updateDisplay() {
        // The text is written as d/M/yyyy followed by a space. setList parses it back with
        // dd/MM/yyyy, which accepts single-digit fields and stops before the trailing space.
        mDateDisplay.setText(new StringBuilder().append(mDay).append("/").append(mMonth + 1).append("/").append(mYear).append(" "));
    }

    private void updateDisplay2() {
        mDateDisplay2.setText(new StringBuilder().append(mDay2).append("/").append(mMonth2 + 1).append("/").append(mYear2).append(" "));
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // Only the fields and the shown text change here. The list is not queried again
                // until Search is pressed.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };
        
        private DatePickerDialog.OnDateSetListener mDateSetListener2 =
                new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, 
                                          int monthOfYear, int dayOfMonth) {
                        mYear2 = year;
                        mMonth2 = monthOfYear;
                        mDay2 = dayOfMonth;
                        updateDisplay2();
                    }
                };
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	DatePickerDialog dpd=null;
        // Managed dialogs: the id picks a picker seeded with the current start or end date. Any
        // other id returns null, so no dialog is shown.
        switch (id) {
        case DATE_DIALOG_ID:
        	dpd = new DatePickerDialog(this,
                     mDateSetListener,
                     mYear, mMonth, mDay);break;
        case DATE_DIALOG_ID2:
        	dpd = new DatePickerDialog(this,
                    mDateSetListener2,
                    mYear2, mMonth2, mDay2);break;
        }
        return dpd;
    }
	
	private void setList()
	{
		TextView resalesSdate=(TextView)findViewById(R.id.resalesSdate);
		TextView resalesEdate=(TextView)findViewById(R.id.resalesEdate);
		EditText resalesSearchname=(EditText)findViewById(R.id.resalesSearchname);
		listReSales=(ListView) findViewById(R.id.listReSales);
		 
		fillMaps.clear();
		String line1="";
		String line2="";
		String line3="";
		String line4="";
		String line5="";
		String line99="";
		// Two decimals with thousands grouping, so 1234.5 is shown as "1,234.50".
		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
        // This is the same layout as the stored SODate strings, so the range test in SQL is a
        // plain text comparison. For example, a start text of 1/3/yyyy becomes
        // yyyy-03-01-00-00-00.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        java.text.SimpleDateFormat SODateformat = new java.text.SimpleDateFormat("dd/MM/yyyy");
        
        String sdate="";
	    try {Date sdatebuf = SODateformat.parse(resalesSdate.getText().toString());
	    // If the shown text does not parse, sdate stays "". An empty start matches every SODate,
	    // and an empty end matches only empty ones.
	    sdate=sdf.format(sdatebuf);} catch (ParseException e) {}
	    String edate="";
	    try {Date edatebuf = SODateformat.parse(resalesEdate.getText().toString());
	    edate=sdf.format(edatebuf);} catch (ParseException e) {}
		
		// Sales report
		float totalsum=0;
		SQLiteDatabase readDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		String searchname=resalesSearchname.getText().toString();
  	 	// The nickname must start with the search text, while the customer name may contain it
  	 	// anywhere. An empty search matches every row whose field is not null.
  	 	SqlBuf="SELECT * From SO_H Where (SODate>=?) and (SODate<=?) and ((CusNick Like ?) or (CusName Like ?)) Order By SODate,SOID";
  	 	// These arguments are kept in a field so the CSV export can run the same query.
  	 	SqlArgs=new String[]{sdate,edate,searchname+"%","%"+searchname+"%"};
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);  
        Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
        if (cursor != null)
        {
            if (cursor.moveToFirst()) {
                String SODate="";
                while(true){
			    // SODate is declared outside the loop, so a row whose date fails to parse shows
			    // the previous row's date.
			    try {Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("SODate")));SODate=SODateformat.format(sodate);} catch (ParseException e) {}
			    if(language==1){line1="Date: ";}else{line1="วันที่: ";}
	            line1=line1+SODate;
	            if(language==1){line1=line1+"  No: ";}else{line1=line1+"  หมายเลข: ";}
	            line1=line1+cursor.getString(cursor.getColumnIndex("SOID"));
	            line2=cursor.getString(cursor.getColumnIndex("CusName"));
	            line3="";
	            // Item names with their quantities are joined as "Name (qty), " in Seq order, so
	            // the text always ends with a comma and a space.
	            Cursor itemCursor = readDb.rawQuery("SELECT * From SO_B Where (SOID=?) Order By Seq", new String[]{cursor.getString(cursor.getColumnIndex("SOID")).toString()});
                if (itemCursor != null) {
                    if (itemCursor.moveToFirst()) {while(true){
		            	  line3=line3+itemCursor.getString(itemCursor.getColumnIndex("MatName"))+" ("+itemCursor.getString(itemCursor.getColumnIndex("Qty"))+"), ";
		    		       if (itemCursor.isLast()) {break;} itemCursor.moveToNext();}
	                }
	            }itemCursor.close();
	            line4="";
	            if(checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length()>0){if(language==1){line4=line4+"Remark:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")));}else{line4=line4+"หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")));}}
	            if(language==1){line4=line4+" Discount: ";}else{line4=line4+" ส่วนลด: ";}
	            // DiscountTotal, Taxvalue and Total are stored as formatted text, so commas are
	            // removed before Float.valueOf.
	            float disbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("DiscountTotal")).replace(",",""));
	            line4=line4+dec.format(disbuf); 
	            if(language==1){line4=line4+"  Vat: ";}else{line4=line4+"  ภาษี: ";}
	            float taxbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",",""));
	            line4=line4+dec.format(taxbuf);
	            line4=line4+" ("+cursor.getString(cursor.getColumnIndex("memName"))+")";
	            if(cursor.getString(cursor.getColumnIndex("Usepoint")).compareToIgnoreCase("1")==0)
	            	{if(language==1){line4=line4+"  *Use points";}else{line4=line4+"  *ใช้คะแนน";}}
			    float totalbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",",""));
	            line5=dec.format(totalbuf);
	            line99="";
	            // A cancelled order shows *Cancel instead of its amount, stays out of totalsum,
	            // and keeps line99 empty so it cannot be cancelled again.
	            if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0)
	            {
	                if(language==1){line5="  *Cancel";}else{line5="  *ยกเลิก";}
	            }else
	            {
	                totalsum=totalsum+totalbuf;
	                line99=cursor.getString(cursor.getColumnIndex("SOID"));   
	            }
	            
	            //+Create List Detail
        		HashMap<String, String> map = new HashMap<String, String>();
	            map.put("line1", line1);
	            map.put("line2", line2);
	            map.put("line3", line3);
	            map.put("line4", line4);
	            map.put("line5", line5);
	            map.put("line99", line99);    
	            fillMaps.add(map);

                if (cursor.isLast()) {
                    break;
	            }
		        cursor.moveToNext();}
	        }else{db.close();
	        Toast.makeText(ReportSales.this,"Can't find data!", Toast.LENGTH_SHORT).show(); 
	        }
        }
        cursor.close();
        db.close();
        readDb.close();

        // The grand-total row is built last from totalsum, which sums only active orders. Its
        // empty line99 makes taps on it do nothing.
        line1="";
        if(language==1){line2="Grand Total: ";}else{line2="รวมเงินทั้งสิ้น: ";}
        line3="";
        line4="";
        line5="";
        if(language==1){line5="$ ";}else{line5="฿ ";}
        line5=line5+dec.format(totalsum);
        line99="";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("line1", line1);
        map.put("line2", line2);
        map.put("line3", line3);
        map.put("line4", line4);
        map.put("line5", line5);
        map.put("line99", line99);
        fillMaps.add(map);
	   
	    //Show record to activity
	    SimpleAdapter adapter =new SimpleAdapter(this,fillMaps,R.layout.list_3_stock,from,to);
	    listReSales.setAdapter(adapter);
	 
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Menu add
        if(language==1){menu.add(1,1,1,"Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);}else
        {menu.add(1,1,1,"Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);}
        menu.add(1,2,1,"Share file.").setIcon(android.R.drawable.ic_menu_share);
        return true;
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
     switch (item.getItemId())
     {
     case 1:create_csvfile();break;
     // Sharing happens only when the export returned a path. An empty string means the write
     // failed.
     case 2:String fn2=create_csvfile();if (fn2.length() > 0) share_csvfile(fn2);break;
     default:return super.onOptionsItemSelected(item);
     }return true;
    }

    private void share_csvfile(String filename)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        Uri screenshotUri = Uri.parse("file://"+filename);
        sharingIntent.setType("*/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(sharingIntent, "Coffee Shop Report"));
    }
    
    /**
     * Writes the rows of the last search to a new CSV file and returns its path, or "" when an
     * IOException occurs.
     */
    private String create_csvfile()
    {
        String outFileName="";
      	try{
      		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            java.text.SimpleDateFormat SODateformat = new java.text.SimpleDateFormat("dd/MM/yyyy");
            java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String DTnow = sdf2.format(Calendar.getInstance().getTime());
            // A timestamp in the name gives each export its own file under the CoffeeShop folder
            // of external storage. Opening fails if that folder does not exist, and the catch
            // below handles it.
            outFileName=Environment.getExternalStorageDirectory()+"/CoffeeShop/"+"Sales_"+DTnow+".csv";
            
      		//open your sd card output stream;
            OutputStream myOutput = new FileOutputStream(outFileName);
      		//write your streamData  ;
            float totalsum=0;
      	    TextView resalesSdate=(TextView)findViewById(R.id.resalesSdate);
      		TextView resalesEdate=(TextView)findViewById(R.id.resalesEdate);
      		EditText resalesSearchname=(EditText)findViewById(R.id.resalesSearchname);
      		
            String streamdata="Sales report\r\n";
            // The header shows the current field text, which may differ from the SqlArgs of the
            // last search that actually selects the rows.
            streamdata+="Date "+resalesSdate.getText()+"-"+resalesEdate.getText()+" Customer "+resalesSearchname.getText()+"\r\n";
            streamdata+="Date,No.,Customer,Items,Remark,Usepoint,Discount,Vat,Amount"+"\r\n";
      		
      		//+Create Detail
            SQLiteDatabase readDb=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
      		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);  
            // SqlBuf and SqlArgs come from the last setList call, so onCreate must have run
            // setList before this point.
            Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
            if (cursor != null ) {if  (cursor.moveToFirst()) {
            	String SODate="";
            	while(true){
                try {Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("SODate")));
                SODate=SODateformat.format(sodate);} catch (ParseException e) {}

                String line3="";
  	            Cursor itemCursor = readDb.rawQuery("SELECT * From SO_B Where (SOID=?) Order By Seq", new String[]{cursor.getString(cursor.getColumnIndex("SOID")).toString()});
                  if (itemCursor != null) {
                      if (itemCursor.moveToFirst()) {while(true){
  		            	  line3=line3+itemCursor.getString(itemCursor.getColumnIndex("MatName"))+" ("+itemCursor.getString(itemCursor.getColumnIndex("Qty"))+"), ";
  		    		       if (itemCursor.isLast()) {break;} itemCursor.moveToNext();}
  	                }
  	            }itemCursor.close();
                String usepoint="";
                if(cursor.getString(cursor.getColumnIndex("Usepoint")).compareToIgnoreCase("1")==0)
	            	{usepoint="*Use points";}

                float disbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("DiscountTotal")).replace(",",""));
                String disbuftxt=dec.format(disbuf);
                // A zero discount leaves the Discount cell blank, and a zero VAT the Vat cell.
                if(disbuf==0){disbuftxt="";}
	            float taxbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",",""));
	            String taxbuftxt=dec.format(taxbuf);
	            if(taxbuf==0){taxbuftxt="";}
	            float totalbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",",""));
	            String line5=dec.format(totalbuf);
	            
	            // Cancelled orders show *Cancel in the Amount column and are not added to
	            // totalsum, the same as the on-screen list.
	            if(cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0)
	            {
	                if(language==1){line5="  *Cancel";}else{line5="  *Cancel";}
	            }else
	            {
	                totalsum=totalsum+totalbuf;
	            }
            	
                // Date, No. and Customer are written without quotes. Items, Remark, Usepoint,
                // Discount, Vat and Amount are each wrapped in double quotes, so the commas in the
                // item text and in formatted numbers stay inside one cell.
                streamdata+=SODate+","+cursor.getString(cursor.getColumnIndex("SOID"))+","+cursor.getString(cursor.getColumnIndex("CusName"))+",\""+line3+"\",\""+cursor.getString(cursor.getColumnIndex("CusRemark"))+"\",\""+
                usepoint+"\",\""+disbuftxt+"\",\""+taxbuftxt+"\",\""+line5+"\""+"\r\n";

		        if (cursor.isLast()) {break;} cursor.moveToNext();}
	        }}
            cursor.close();
            db.close();
            readDb.close();
            // Eight commas place the grand total under the ninth column, Amount.
            streamdata+="Grand Total:,,,,,,,,\""+dec.format(totalsum)+"\"\r\n";
      		//end write
      		try {
      		// The text is encoded with the platform default charset. The finally block closes the
      		// stream even if the write fails, and that failure then reaches the IOException
      		// handler.
      		myOutput.write(streamdata.getBytes()); 
      		//close the stream ;
            myOutput.flush();
      		} finally {
      		myOutput.close();
      		}
      		
      		String strbuf="Export to "+outFileName+" completed";
      		Toast.makeText(ReportSales.this,strbuf, Toast.LENGTH_LONG).show();
      	}
      	catch(IOException e){
      		Toast.makeText(ReportSales.this,"Error,"+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
      		// Clearing the path tells onOptionsItemSelected to skip sharing.
      		outFileName="";}
        
        return outFileName;
    }
	
	/**
	 * Turns a null database value into "" so length checks and string building do not fail.
	 */
	private String checknull(String strin)
	{String strreturn="";if(strin!=null){strreturn=strin;}return strreturn;}
	
	private void setLanguage()
	{
		// Only the English case sets these labels. For any other language the texts from the
		// layout stay as they are.
		if(language==1)
		{
	        TextView mattextView1=(TextView)findViewById(R.id.resalestextView1);   
	        TextView mattxtview1=(TextView)findViewById(R.id.resalestxtview1);
	        TextView mattxtview2=(TextView)findViewById(R.id.resalestxtview2);
	        Button matbutSearch=(Button)findViewById(R.id.resalesbutSearch);
	       
	        mattextView1.setText("Sales Report / Cancel");
	        mattxtview1.setText("Date");
	        mattxtview2.setText("Customer");
	        matbutSearch.setText("Search");
		}
	}
}
