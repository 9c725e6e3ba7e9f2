/*
 * Shows a sales report per product for a date range, filtered by product and customer text, as a
 * list and as a CSV file. The list builders read the date text views and filter boxes, run a
 * grouped query on the database at Get_DBpath.dbpath, and fill fillMaps for a SimpleAdapter,
 * ending with a grand-total row. Unchecked, the checkbox gives the sales-body view with receive,
 * profit and margin; checked, it gives the cost-line view. Each list build stores its SQL and
 * arguments in SqlBuf and SqlArgs, and the menu export runs that stored query again, so a file
 * always matches the last list shown. A barcode scan sets the product filter and rebuilds the
 * list.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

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

/**
 * Date pickers, filters, the scan button and the options menu all lead back to setList or to the
 * stored query.
 */
public class ReportMatSales extends Activity {
		
	ListView listReSales;
	 /**
	  * Pairs each map key with the row view at the same index in to, so both arrays must keep the
	  * same length and order; line99 is filled with an empty string in every row.
	  */
	 String[] from = new String[]{"line1","line2","line3","line4","line5","line6","line99"};
     int[] to = new int[]{ R.id.listtext1,R.id.listtext2,R.id.listtext3,
   		                R.id.listtext4,R.id.listtext5,R.id.listtext6,R.id.listtext99};
     /**
      * Shared row list, cleared and refilled by setList and setList2 and then handed to a new
      * adapter each time.
      */
     List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
     /**
      * Holds the last query text; onOptionsItemSelected looks for "bamount" in it to tell which
      * report is on screen.
      */
     private String SqlBuf = "";
     // arguments bound to the placeholders of SqlBuf
     private String[] SqlArgs = null;
      
    private TextView mDateDisplay;
    private Button mPickDate;
    private TextView mDateDisplay2;
    private Button mPickDate2;
    /**
     * Start date parts; the month is 0-based as Calendar and DatePickerDialog use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * End date parts, kept the same way as the start date.
     */
    private int mYear2;
    private int mMonth2;
    private int mDay2;
    Integer language;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose the picker.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID2 = 1;
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportmatsales);
		
		// Keeps the soft keyboard hidden when the screen opens, even though it has edit boxes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// A missing language setting falls back to 1, the value setLanguage and the total label
		// treat as English.
		language = Get_DBpath.langVariable;
		if(language == null) { 
         language = 1;
        }
		
		setLanguage();
		
		mDateDisplay = (TextView) findViewById(R.id.repmatsalesSdate);
        mPickDate = (Button) findViewById(R.id.repmatsalesbutSDate);
        
        mDateDisplay2 = (TextView) findViewById(R.id.repmatsalesEdate);
        mPickDate2 = (Button) findViewById(R.id.repmatsalesbutEDate);
        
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
 
        // Defaults: the start is day 1 of the current month and the end is today, so the first
        // list covers the month so far.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = 1;
        
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);
     
        // The dates must be written to the text views before setList, because setList parses its
        // bounds from that text and not from the int fields.
        updateDisplay();
        updateDisplay2();
        setList();
        
		Button matbutbarcode = (Button) findViewById(R.id.repmatsalesbutbarcode);
		matbutbarcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Starts the scanner; its result comes back through onActivityResult.
				IntentIntegrator integrator = new IntentIntegrator(ReportMatSales.this);
				integrator.initiateScan();
			}		  
		});
		
        Button resalesbutSearch = (Button) findViewById(R.id.repmatsalesbutSearch);
           resalesbutSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 // Clears the barcode text view before reloading; setList filters on the product
				 // box, not on this view.
				 TextView matbarcode = (TextView) findViewById(R.id.repmatsalesBarcode);matbarcode.setText("");
				 setList();
			}		  
		});
        
	}
	
	
	// updates the date in the TextView
    private void updateDisplay() {
        // Writes d/M/yyyy with a trailing space, the text that setList parses back;
        // DateFormat.parse stops after the year and ignores the space.
        mDateDisplay.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear).append(" "));
    }

    private void updateDisplay2() {
        mDateDisplay2.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay2).append("/")
                    .append(mMonth2 + 1).append("/")
                    .append(mYear2).append(" "));
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // Only updates the start fields and their text; the list is not reloaded until
                // Search is pressed.
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };
            
    /**
     * Does the same for the end date, feeding updateDisplay2.
     */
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
            
    /**
     * Builds the picker for the requested id, seeded with the matching date fields; an unknown id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog datedlg = null;
        switch (id) {
        case DATE_DIALOG_ID:
            datedlg = new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
            break;
        case DATE_DIALOG_ID2:
        	datedlg = new DatePickerDialog(this,mDateSetListener2,mYear2, mMonth2, mDay2);
          break;
        }
        return datedlg;
    }

	
	/**
	 * Builds the sales-body report, or hands off to setList2 when the checkbox is ticked.
	 */
	private void setList() {
		
		CheckBox repmatsalesCheck1 = (CheckBox) findViewById(R.id.repmatsalesCheck1); 
   	    boolean onCheck1 = repmatsalesCheck1.isChecked();  
   	    if(!onCheck1) {
		
		TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatsalesSdate);
		TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatsalesEdate);
		EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatsalesSearchMat);
		EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatsalesSearchCus);
		
		listReSales = (ListView) findViewById(R.id.listRepMatSales);
		// Clearing first keeps repeated searches from piling rows onto the previous result.
		fillMaps.clear();
		
		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
 		DecimalFormat dec2 = new DecimalFormat("###,###,##0");
		
		// Date text is turned into the yyyy-MM-dd-HH-mm-ss form compared against SODate; because
		// the fields run from year down to second, text order follows time order, and a parsed day
		// becomes its midnight, e.g. text d/M/yyyy becomes yyyy-MM-dd-00-00-00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");
		
		   // If the text does not parse, the exception is swallowed and the bound stays an empty
		   // string.
		   String sdate = "";
		   try {
		    Date sdatebuf = SODateformat.parse(repmatsalesSdate.getText().toString());
		    sdate = sdf.format( sdatebuf );
		   } catch (ParseException e) {}
		   
		   String edate = "";
		   try {
		    Date edatebuf = SODateformat.parse(repmatsalesEdate.getText().toString());
		    edate = sdf.format( edatebuf );
		   } catch (ParseException e) {}
		   
		float totalqty = 0;float totalcost = 0; float totalamount = 0; float totalprofit = 0;
		
		// Joins order headers to their body lines, keeps only rows whose active flag is '0' on
		// both sides, and sums quantity, cost and amount per product name in name order.
		SqlBuf = "SELECT SO_B.MatName,SUM(SO_B.Qty) As bqty,SUM(SO_B.Cost) As bcost,SUM(SO_B.Amount) As bamount From SO_H Inner Join SO_B ON (SO_H.SOID=SO_B.SOID) " +
				" Where (SODate>=?) and (SODate<=?) and ((MatID Like ?) or (MatName Like ?)) and " +
				"((CusNick Like ?) or (CusName Like ?)) and (SO_H.active='0') and (SO_B.active='0') " +
				" GROUP BY MatName Order By MatName";
		// Order follows the placeholders: start, end, product ID prefix, product name contains,
		// customer nick prefix, customer name contains; an empty box gives "%" or "%%".
		SqlArgs = new String[]{ sdate, edate,
				repmatsalesSearchMat.getText()+"%", "%"+repmatsalesSearchMat.getText()+"%",
				repmatsalesSearchCus.getText()+"%", "%"+repmatsalesSearchCus.getText()+"%" };
		
		  // The database is opened read-only for this one query and closed once the rows are read.
		  SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
	 
			    if(cursor != null ) {
			    	
			        if  (cursor.moveToFirst()) {
			        	while (true) {
			        		
			        		String line1 = cursor.getString(cursor.getColumnIndex("MatName"));
			                
			                // The quantity is shown as the raw text from the database, while
			                // qtybuf is the parsed number used for the total.
			                String line2 = cursor.getString(cursor.getColumnIndex("bqty"));
			                // Grouping commas are stripped before parsing so that text such as
			                // 1,234 can still be read as a number.
			                float qtybuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bqty")).replace(",","") );
			                
			                float costbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bcost")).replace(",","") ); 
			                String line3 = dec.format( costbuf ); 
			                
			                float amounttbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bamount")).replace(",","") ); 
			                String line4 = dec.format( amounttbuf );
			                
			                // Profit is amount minus cost and the margin is profit over amount:
			                // amount 200 and cost 150 give profit 50 and margin 25, shown as "25".
			                float profitbuf = amounttbuf - costbuf;
			                String line5 = dec.format( profitbuf );
			                float perbuf = 0;
			                // A zero amount leaves the margin at 0 instead of dividing by zero.
			                if(amounttbuf!=0) { perbuf = (profitbuf/amounttbuf)*100; }
			                String line6 = dec2.format( perbuf );
			                String line99 = "";
			                
			                // Running totals feed the grand-total row added after the loop.
			                totalqty += qtybuf;totalcost += costbuf; totalamount += amounttbuf;totalprofit += profitbuf;
			                
			                HashMap<String,String> map = new HashMap<String,String>();
				            map.put("line1",line1);map.put("line2", line2);map.put("line3", line3);map.put("line4", line4);
				            map.put("line5", line5);map.put("line6", line6);map.put("line99", line99);
				            fillMaps.add(map); 
			                               
			                // Stops on the last row; moveToNext is only called while rows remain.
			                if (cursor.isLast()) { break; }
			                cursor.moveToNext();
			        	    }
			        	} else { db.close(); Toast.makeText(this,("Can't find data!"),Toast.LENGTH_SHORT).show(); }
			    }
			               
			    cursor.close();
			    db.close();
			    
	            // set total		
				String line1 = "";
				// Language 1 gives the English label, any other value the Thai one.
				if(language == 1) { 
		         line1 = "Grand Total: ";
		        } else { line1 = "รวมเงินทั้งสิ้น: "; }
			               
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("line1",line1);
				// The total row formats quantity with two decimals, unlike the raw quantity text
				// in the product rows, and leaves the margin blank.
				map.put("line2",dec.format( totalqty )); map.put("line3", dec.format( totalcost )); map.put("line4", dec.format( totalamount ));
				map.put("line5",dec.format( totalprofit )); map.put("line6", "");  map.put("line99", "");
				// The total row is added even when the query returned nothing, so the list then
				// shows only zero totals.
				fillMaps.add(map); 
			            
			    // Each map's keys are bound through from and to into the views of list_repmat_2.
			    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_repmat_2, from, to);
				listReSales.setAdapter(adapter);    
            
   	    } else {  setList2();  }  // end if   
			    
         
	}   
	
	
	
	/**
	 * Builds the cost-line view from SO_Bcost, giving only quantity and total cost per product.
	 */
	private void setList2() {
		
		TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatsalesSdate);
		TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatsalesEdate);
		EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatsalesSearchMat);
		EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatsalesSearchCus);
		
		listReSales = (ListView) findViewById(R.id.listRepMatSales);
		// Clears the shared rows, as setList does, before refilling them.
		fillMaps.clear();
		
		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
 		DecimalFormat dec2 = new DecimalFormat("###,###,##0");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");

		   String sdate = "";
		   try {
		    Date sdatebuf = SODateformat.parse(repmatsalesSdate.getText().toString());
		    sdate = sdf.format( sdatebuf );
		   } catch (ParseException e) {}
		   
		   String edate = "";
		   try {
		    Date edatebuf = SODateformat.parse(repmatsalesEdate.getText().toString());
		    edate = sdf.format( edatebuf );
		   } catch (ParseException e) {}
		   
		float totalqty = 0;float totalcost = 0;
		
		// Sums Qty and TCost from SO_Bcost per product name. With no amount column here, SqlBuf
		// lacks "bamount", which is what sends the export to create_csvfile2.
		SqlBuf = "SELECT MatName,SUM(SO_Bcost.Qty) As bqty,SUM(SO_Bcost.TCost) As bcost From SO_H LEFT JOIN SO_Bcost ON (SO_H.SOID=SO_Bcost.SOID) " +
				" Where (SODate>=?) and (SODate<=?) and ((MatID Like ?) or (MatName Like ?)) and " +
				"((CusNick Like ?) or (CusName Like ?)) and (SO_H.active='0') and (SO_Bcost.active='0') " +
				" GROUP BY MatName Order By MatName";
		SqlArgs = new String[]{ sdate, edate,
				repmatsalesSearchMat.getText()+"%", "%"+repmatsalesSearchMat.getText()+"%",
				repmatsalesSearchCus.getText()+"%", "%"+repmatsalesSearchCus.getText()+"%" };
		
		  SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);

			    if(cursor != null ) {

			        if  (cursor.moveToFirst()) {
			        	while (true) {

			        		String line1 = cursor.getString(cursor.getColumnIndex("MatName"));
			                String line2 = cursor.getString(cursor.getColumnIndex("bqty"));
			                float qtybuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bqty")).replace(",","") );
			                
			                float costbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bcost")).replace(",","") );
			                String line3 = dec.format( costbuf ); 
			                
			                // Receive and profit have no source in this query, so they show "-"
			                // and the margin is left blank.
			                String line4 = "-";
			                
			                String line5 = "-";
			                
			                String line6 = "";
			                
			                String line99 = "";
			                
			                // Only quantity and cost are totalled in this view.
			                totalqty += qtybuf;totalcost += costbuf;
			                
			                HashMap<String,String> map = new HashMap<String,String>();
				            map.put("line1",line1);map.put("line2", line2);map.put("line3", line3);map.put("line4", line4);
				            map.put("line5", line5);map.put("line6", line6);map.put("line99", line99);
				            fillMaps.add(map);

			                if (cursor.isLast()) { break; }
			                cursor.moveToNext();
			        	    }
			        	} else { db.close(); Toast.makeText(this,("Can't find data!"),Toast.LENGTH_SHORT).show(); }
			    }

			    cursor.close();
			    db.close();

	            // set total
				String line1 = "";
				if(language == 1) {
		         line1 = "Grand Total: ";
		        } else { line1 = "รวมเงินทั้งสิ้น: "; }

				HashMap<String,String> map = new HashMap<String,String>();
				map.put("line1",line1);
				// The total row keeps the same "-" placeholders as the product rows.
				map.put("line2",dec.format( totalqty )); map.put("line3", dec.format( totalcost )); map.put("line4", "-");
				map.put("line5","-"); map.put("line6", "");  map.put("line99", "");
				fillMaps.add(map); 

			    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_repmat_2, from, to);
				listReSales.setAdapter(adapter);

	}   // end setList2()
	
	
	// Back from activity barcode for search product 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
		    // parseActivityResult returns null when the result is not from the scanner, so other
		    // results are ignored.
		    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		    
            EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatsalesSearchMat);
			
			if (result != null) {
				String contents = result.getContents();
					// Contents are null when the scan ends without a code, e.g. when it is
					// cancelled.
					if (contents != null) {


					SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
					   // Matches active products whose barcode starts with the scanned text and
					   // takes the one with the lowest MatID.
					   Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode Like ?) and (active='0') Order By MatID", new String[]{ contents+"%" });
						if(cursor != null ) {
							if  (cursor.moveToFirst()) {
                                // Puts the MatID into the product box and reloads; the filter is a
                                // prefix match, so other IDs that begin with it are listed too.
                                repmatsalesSearchMat.setText(cursor.getString(cursor.getColumnIndex("MatID")));
								setList();
							} else {
								Toast msg = Toast.makeText(ReportMatSales.this, "Not found data." , Toast.LENGTH_LONG);
								msg.show();  
							}
						} cursor.close();
				     db.close();
				    } else {
						Toast msg = Toast.makeText(ReportMatSales.this, "Not found data." , Toast.LENGTH_LONG);
						msg.show();   
					}
			}
	}  
    

	// menu
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 exports and item 2 exports and then shares; both are added to group 1.
		if(language == 1) { 
         menu.add(1, 1, 1 , "Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);
        } else { menu.add(1, 1, 1 , "Export to CSV file.").setIcon(android.R.drawable.ic_menu_add); }
        menu.add(1, 2, 1 , "Share file.").setIcon(android.R.drawable.ic_menu_share);
         return true;
	}
	   
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	       boolean bret;
	       bret = true;
	       switch (item.getItemId()) {
	       case 1:
	    	   // Picks the export from the query stored last, as the list on screen shows it, not from
	    	   // the checkbox: only setList's query has the bamount column that create_csvfile reads.
	    	   if(SqlBuf.contains("bamount")) {
	    	     create_csvfile();
	    	   } else {
	    	     create_csvfile2();
	    	   }
	       break;
	       
	       // Writes a new file first, then shares it only when the export returned a non-empty
	       // path.
	       case 2: // Send csv file
	    	   
	   	      if(SqlBuf.contains("bamount")) {
	    	    String fn2 = create_csvfile();
		        if (fn2.length() > 0) share_csvfile(fn2);
	   	      } else {
	   	    	String fn2 = create_csvfile2();
		        if (fn2.length() > 0) share_csvfile(fn2);  
	   	      }
	    	   
	       break;
	            
	       default:
	         // Items not added here go to the default handling.
	         bret = super.onOptionsItemSelected(item);
	       break;
	      } 
	       return bret;  
	  }
	
	
	private void share_csvfile(String filename) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
   	  Uri screenshotUri = Uri.parse("file://"+filename);
   	     sharingIntent.setType("*/*");
   	  sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
   	  startActivity(Intent.createChooser(sharingIntent, "Coffee Shop Report"));   
	}
	
	
	// Create csv file 
  private String create_csvfile()  {
	 // Writes the per-product report under CoffeeShop in external storage and returns the path.
	 // After an IOException the path is returned empty, so nothing is shared.
	 String outFileName = "";
    // An IOException from opening or writing the file ends up in the catch below, which empties
    // the path.
    try {
     
     DecimalFormat dec = new DecimalFormat("###,###,##0.00");
 	 DecimalFormat dec2 = new DecimalFormat("###,###,##0");
     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	 SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");
 	 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
  	 // A timestamp down to the second keeps successive exports from overwriting each other.
  	 String DTnow = sdf2.format(Calendar.getInstance().getTime());
  	
     outFileName = Environment.getExternalStorageDirectory()+"/CoffeeShop/Product_"+DTnow+".csv";//the CoffeeShop directory under external storage must already exist
  	 OutputStream myOutput = new FileOutputStream(outFileName);
  	
  	 
	 TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatsalesSdate);
	 TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatsalesEdate);
	 EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatsalesSearchMat);
	 EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatsalesSearchCus);
	 
	 // The header holds the title, the filter values as shown on screen, and the column names.
	 String streamdata = ("Sales report by products"+"\r\n"
		    + "Date "+repmatsalesSdate.getText()+"-"+repmatsalesEdate.getText()+" Products "+repmatsalesSearchMat.getText()+" Customer "+repmatsalesSearchCus.getText()+"\r\n"
		    + "Product,Qty.,Cost,Receive,Profit,%"+"\r\n");
	 
	 float totalqty = 0;float totalcost = 0; float totalamount = 0; float totalprofit = 0;
			
	 SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// Runs the stored query again with its stored arguments, so the file has the same rows as
		// the list last built.
		Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
    
	    if(cursor != null ) {
	        if  (cursor.moveToFirst()) {
	        	while (true) {
	                
	                float qtybuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bqty")).replace(",","") );
	                
	                float costbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bcost")).replace(",","") ); 
	                
	                float amounttbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bamount")).replace(",","") ); 
	                
	                float profitbuf = amounttbuf - costbuf;
	                float perbuf = 0;
	                if(amounttbuf!=0) { perbuf = (profitbuf/amounttbuf)*100; }
	                
	                totalqty += qtybuf;totalcost += costbuf; totalamount += amounttbuf;totalprofit += profitbuf;
	               
	              // The product name is written unquoted, while the numbers are quoted because
	              // formatted values such as 1,234.50 contain commas that would otherwise split
	              // the field.
	              streamdata += ( cursor.getString(cursor.getColumnIndex("MatName"))+ ",\"" +
	            		           cursor.getString(cursor.getColumnIndex("bqty")) + "\",\"" +
	                               dec.format( costbuf ) + "\",\"" + dec.format( amounttbuf )+ "\",\"" + dec.format(profitbuf)+ "\",\"" +
	                               dec2.format(perbuf) + "\"\r\n");
	                               
	                if (cursor.isLast()) { break; }
	                cursor.moveToNext();
	        	}
	        } 
	    }
	    cursor.close();
	    db.close();
	    
	   try {
	   // Adds the total row, with an empty last field for the margin, and writes the whole text in
	   // one call.
	   myOutput.write(streamdata.concat("Grand Total:,\""+dec.format(totalqty)+"\",\""+dec.format(totalcost)+"\",\""+dec.format(totalamount)+
								                                                                                        "\",\""+dec.format(totalprofit)+
								                                                                                        "\",\r\n").getBytes());
    
   myOutput.flush();
	   } finally {
   // Closing in finally releases the file even when the write fails; that failure still reaches
   // the outer catch.
   myOutput.close();
	   }
     
    String strbuf = ("Export to "+outFileName+" completed");
    Toast.makeText(this,(strbuf),Toast.LENGTH_LONG).show();
    
   } catch (IOException e) {
    // Shows the error message and empties the path so that callers skip sharing.
    Toast.makeText(this,("Error," + e.getMessage().toString()),Toast.LENGTH_SHORT).show();
    outFileName = "";
   }
   
    return outFileName; 
  }
  
  
  /**
   * Exports the cost-line report to a file with the same Product_ name pattern, using the stored
   * query that setList2 built.
   */
  private String create_csvfile2()  {
 	 String outFileName = "";
     try {
      
      DecimalFormat dec = new DecimalFormat("###,###,##0.00");
  	 DecimalFormat dec2 = new DecimalFormat("###,###,##0");
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
 	 SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");
  	 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
  	 String DTnow = sdf2.format(Calendar.getInstance().getTime());
  	
     outFileName = Environment.getExternalStorageDirectory()+"/CoffeeShop/Product_"+DTnow+".csv";//the CoffeeShop directory under external storage must already exist
  	 OutputStream myOutput = new FileOutputStream(outFileName);
  	
  	 
 	 TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatsalesSdate);
 	 TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatsalesEdate);
 	 EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatsalesSearchMat);
 	 EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatsalesSearchCus);
 	 
 	 // Marks the header as the ingredients view; the column names are the same as in the sales
 	 // export.
 	 String streamdata = ("Sales report per products"+"\r\n"
 		    +"(Ingredients) "+"Date "+repmatsalesSdate.getText()+"-"+repmatsalesEdate.getText()+" Products "+repmatsalesSearchMat.getText()+" Customer "+repmatsalesSearchCus.getText()+"\r\n"
 		    + "Product,Qty.,Cost,Receive,Profit,%"+"\r\n");
 	 
 	 float totalqty = 0;float totalcost = 0;
 			
 	 SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
 		Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
     
 	    if(cursor != null ) {
 	        if  (cursor.moveToFirst()) {
 	        	while (true) {
 	                
 	                // Only quantity and cost are read, because the stored query has no amount
 	                // column.
 	                float qtybuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bqty")).replace(",","") );
 	                
 	                float costbuf = Float.valueOf( cursor.getString(cursor.getColumnIndex("bcost")).replace(",","") ); 
 	                
 	                totalqty += qtybuf;totalcost += costbuf;
 	               
 	              // Receive and profit are written as "-" and the margin field is empty, matching
 	              // the list rows.
 	              streamdata += ( cursor.getString(cursor.getColumnIndex("MatName"))+ ",\"" +
 	            		           cursor.getString(cursor.getColumnIndex("bqty")) + "\",\"" +
 	                               dec.format( costbuf ) + "\",\"" + "-"+ "\",\"" + "-"+ "\",\"" +
 	                               "" + "\"\r\n");
 	                               
 	                if (cursor.isLast()) { break; }
 	                cursor.moveToNext();
 	        	}
 	        } 
 	    }
 	    cursor.close();
 	    db.close();
 	    
 	   try {
 	   // The total row keeps the "-" placeholders for receive and profit.
 	   myOutput.write(streamdata.concat("Grand Total:,\""+dec.format(totalqty)+"\",\""+dec.format(totalcost)+
								                                                                                         "\",\""+"-"+ "\",\""+"-"+
								                                                                                         "\",\r\n").getBytes());
     
 	   myOutput.flush();
 	   } finally {
 	   myOutput.close();
 	   }
      
     String strbuf = ("Export to "+outFileName+" completed");
     Toast.makeText(this,(strbuf),Toast.LENGTH_LONG).show();
    
    } catch (IOException e) {
     Toast.makeText(this,("Error," + e.getMessage().toString()),Toast.LENGTH_SHORT).show();
     outFileName = "";
    }
    
     return outFileName; 
  }
  
	/**
	 * Returns the input, or an empty string when the input is null.
	 */
	private String checknull(String strin) {
		String strreturn = "";
		if(strin!=null) { strreturn = strin; }
		return strreturn;
	}
	

	/**
	 * Puts English text on the labels only when language is 1; other values leave the text from
	 * the layout as it is.
	 */
	private void setLanguage(){
		if(language == 1) { 
	      TextView mattextView1 = (TextView) findViewById(R.id.repmatsalestextView1);
	        CheckBox repmatsalesCheck1 = (CheckBox) findViewById(R.id.repmatsalesCheck1);
	        TextView mattxtview1 = (TextView) findViewById(R.id.repmatsalestxtview4);
	        TextView mattxtview2 = (TextView) findViewById(R.id.repmatsalestxtview1);
	        TextView repmatsalestxtview2 = (TextView) findViewById(R.id.repmatsalestxtview2);
	        
	        Button matbutSearch = (Button) findViewById(R.id.repmatsalesbutSearch);
		 	
	        TextView repmatsalestextView111 = (TextView) findViewById(R.id.repmatsalestextView111);
	        TextView repmatsalestextView112 = (TextView) findViewById(R.id.repmatsalestextView112);
	        TextView repmatsalestextView113 = (TextView) findViewById(R.id.repmatsalestextView113);
	        TextView repmatsalestextView114 = (TextView) findViewById(R.id.repmatsalestextView114);
	        TextView repmatsalestextView115 = (TextView) findViewById(R.id.repmatsalestextView115);
	        
	        
	        // Sets the title and the filter labels.
	        mattextView1.setText("Sales Report per Product");
	        repmatsalesCheck1.setText("Ingredients");  
	        mattxtview1.setText("Date");
	        mattxtview2.setText("Product");
	        repmatsalestxtview2.setText("Customer");
	    
	        matbutSearch.setText("Search");
	        
	        // Sets the column headings above the list, in the same order as the list row fields.
	        repmatsalestextView111.setText("Product");
	        repmatsalestextView112.setText("Qty.");
	        repmatsalestextView113.setText("$Cost");
	        repmatsalestextView114.setText("$Receive");
	        repmatsalestextView115.setText("$Profit"); 
	       } 
	}


}
