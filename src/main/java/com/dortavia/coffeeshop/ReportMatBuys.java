/*
 * Shows a purchase report that totals quantity and amount per material name over a date range,
 * filtered by material and by customer text, and can export that report to CSV and share the file.
 * setList builds the parameterized query, stores it in SqlBuf and SqlArgs, then fills the list
 * with one row per material plus a grand-total row. create_csvfile reruns that stored query, so it
 * writes the result of the last search rather than re-reading the filters. A barcode scan looks up
 * a material ID, puts it into the material filter and repeats the search.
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

public class ReportMatBuys extends Activity {
	/**
	 * Map keys and view IDs are paired by position for the SimpleAdapter, so both arrays must keep
	 * the same order and length.
	 */
	String[] from = { "line1", "line2",  "line3",  "line99"};
	int[] to = { R.id.listtext1, R.id.listtext2,R.id.listtext3,R.id.listtext99};
	ListView listReBuys;
	/**
	 * Reused for every search: setList clears it before refilling, so the adapter only ever sees
	 * the latest result plus its total row.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

    /**
     * Written by setList and read again by create_csvfile; export therefore needs setList to have
     * run first, which onCreate guarantees.
     */
    private String SqlBuf = "";
    // bound values for the placeholders in SqlBuf
    private String[] SqlArgs = null;
	//
	private TextView mDateDisplay;
    private TextView mDateDisplay2;
    private Button mPickDate;
    private Button mPickDate2;
    /**
     * Start-date fields; the month is 0-based as Calendar and DatePicker use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mYear2;
    private int mMonth2;
    private int mDay2;
    /**
     * Passed to showDialog and switched on in onCreateDialog to choose which date pair the picker
     * edits.
     */
    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID2 = 1;
    //
    Integer language; //1-ENG, otherwise thai
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportmatbuys);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//get language data
		this.language = Get_DBpath.langVariable;
		// A null shared language value falls back to English, so setLanguage and the other
		// language checks always have a value to compare.
		if (this.language==null) {
			this.language = 1; //default eng
		}
		setLanguage();
		
		mDateDisplay = (TextView) findViewById(R.id.repmatbuysSdate);
        mPickDate = (Button) findViewById(R.id.repmatbuysbutSDate);
        //2
        mDateDisplay2 = (TextView) findViewById(R.id.repmatbuysEdate);
        mPickDate2 = (Button) findViewById(R.id.repmatbuysbutEDate);
        // add a click listener to the button
        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        //2
        mPickDate2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
            }
        });
        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        // The start date defaults to day 1 of the current month and the end date to today, so the
        // first report covers the month so far.
        mDay = 1;
        //2
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);
        // display the current date
        updateDisplay(); //1st
        updateDisplay2(); //2nd
        //
        setList();
        
	      Button matbutbarcode = (Button) findViewById(R.id.repmatbuysbutbarcode);
	      matbutbarcode.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	           IntentIntegrator integrator = new IntentIntegrator(ReportMatBuys.this);
	           integrator.initiateScan();
	        }
	      }); 
	      
	      Button resalesbutSearch = (Button) findViewById(R.id.repmatbuysbutSearch);
	      resalesbutSearch.setOnClickListener(new View.OnClickListener() {
	      public void onClick(View v) {
	    	   //set barcode to empty
	    	  TextView repmatbuysBarcode = (TextView) findViewById(R.id.repmatbuysBarcode);
	    	  // Clears the barcode text before searching, so a manual search does not show a
	    	  // barcode left over from an earlier scan.
	    	  repmatbuysBarcode.setText("");

	          setList();
	        }
	      }); 
}
	
    /**
     * Writes the date as day/month/year with no zero padding plus a trailing space; for example
     * mDay 5 and mMonth 2 display as "5/3/" followed by the year. setList later parses this text
     * back with a dd/MM/yyyy pattern, which accepts single digits and ignores the trailing space.
     */
    private void updateDisplay() {
        mDateDisplay.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear).append(" "));
    }
    
    //2
    private void updateDisplay2() {
        mDateDisplay2.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay2).append("/")
                    .append(mMonth2 + 1).append("/")
                    .append(mYear2).append(" "));
    }
    
    /**
     * Called when the user confirms the start-date picker; it only updates the fields and the
     * label, and the report changes only after the next search.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, 
                                  int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };
        
        //2
        private DatePickerDialog.OnDateSetListener mDateSetListener2 =
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, 
                                          int dayOfMonth) {
                        mYear2 = year;
                        mMonth2 = monthOfYear;
                        mDay2 = dayOfMonth;
                        updateDisplay2();
                    }
                };

        /**
         * Activity keeps each dialog returned here for reuse, so the seed date only applies the
         * first time; after that the picker keeps its own last selection. An unknown id gets no
         * dialog.
         */
        @Override
        protected Dialog onCreateDialog(int id) {
            switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                            mDateSetListener,
                            mYear, mMonth, mDay);
            case DATE_DIALOG_ID2:
                return new DatePickerDialog(this,
                        mDateSetListener2,
                        mYear2, mMonth2, mDay2);
                
            }
            return null;
        }
		
	/**
	 * Reads the filters from the screen, queries the purchase header and line tables, and rebuilds
	 * the list. Parsed text is never read from the date fields directly but from the shown labels,
	 * so the labels must stay in the dd/MM/yyyy form that updateDisplay writes.
	 */
	private void setList() {
		TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatbuysSdate);
		TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatbuysEdate);
		EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatbuysSearchMat);
		EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatbuysSearchCus);
		listReBuys = (ListView) findViewById(R.id.listRepMatBuys);
		//
		fillMaps.clear();
		DecimalFormat dec = new DecimalFormat("###,###,##0.00"); 
		DecimalFormat dec2 = new DecimalFormat("###,###,##0"); 
		//format date
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	     SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy"); 
	     Date sdatebuf;
	     String sdate ="";
	      try {
	    	  	// If the label cannot be parsed, the bound start date stays empty instead of the
	    	  	// search failing.
	    	  	sdatebuf = SODateformat.parse(repmatsalesSdate.getText().toString());
	    	  	sdate = sdf.format(sdatebuf);
	      } catch (ParseException e) {
	            // keep empty start date
	      }
	      String edate ="";
	      Date edatebuf;
	      try {
	    		edatebuf = SODateformat.parse(repmatsalesEdate.getText().toString());
	    		edate = sdf.format(edatebuf);
	    		
	      } catch (ParseException e) {
	              // keep empty end date
	      }
		float qtybuf=0;
		float costbuf=0;
		float totalqty=0;
		float totalcost=0;
		//build sql
        SqlBuf = "SELECT PO_B.MatName,SUM(PO_B.Qty) As bqty,SUM(PO_B.Amount) As bamount From PO_H Inner Join PO_B ON (PO_H.POID=PO_B.POID) " +
				" Where (PODate>=?) and (PODate<=?) and " +
				"((MatID Like ?) or (MatName Like ?)) and " +
				"((CusNick Like ?) or (CusName Like ?)) and (PO_H.active='0') and (PO_B.active='0') " +
				" GROUP BY MatName Order By MatName";
        // The material text is bound twice: text plus % matches IDs that start with it, and %
        // around it matches names that contain it; the customer text works the same way on nick
        // and name. An empty field gives a bare %, which matches any non-null value.
        SqlArgs = new String[] { sdate, edate,
				repmatsalesSearchMat.getText()+"%", "%"+repmatsalesSearchMat.getText()+"%",
				repmatsalesSearchCus.getText()+"%", "%"+repmatsalesSearchCus.getText()+"%" };
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		  Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
		    if(cursor != null ) {
		    	if(cursor.moveToFirst()){
		    		do{
		                String line1=cursor.getString(cursor.getColumnIndex("MatName"));
		                // The quantity is shown exactly as SQLite returns the sum, while the
		                // amount is reformatted with grouping and two decimals.
		                String line2=cursor.getString(cursor.getColumnIndex("bqty"));
		                //
		    			qtybuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("bqty")).replace(",", ""));
		    			costbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("bamount")).replace(",", ""));
		                String line3=dec.format(costbuf);
		                String line99="";
		                // Running totals feed the grand-total row; with rows of quantity 2 and 3
		                // the total row shows "5.00".
		                totalqty=totalqty+qtybuf;
		                totalcost=totalcost+costbuf;
		                HashMap<String, String> map = new HashMap<String, String>();
		                map.put("line1", line1);
		                map.put("line2", line2);
		                map.put("line3", line3);
		                map.put("line99", line99);
		                fillMaps.add(map);
		            }while(cursor.moveToNext());
		          }
		    	else{
		    		db.close();
		    		Toast.makeText(ReportMatBuys.this, "Can't find data!",
		                    Toast.LENGTH_SHORT).show(); 
		    	}
		    } 
		    cursor.close();
		    db.close();
		    //add row to last line
            String line1="";
            // Any language value other than 1 gets the non-English label.
            if (this.language==1){ //eng
            	line1="Grand Total: ";
            } else { //thai
            	line1="รวมเงินทั้งสิ้น: ";
            }
            // The total row is appended even when the query found nothing, so the list always ends
            // with a total.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("line1", line1);
            map.put("line2", dec.format(totalqty));
            map.put("line3", dec.format(totalcost));
            map.put("line6","");
            map.put("line99", "");
            fillMaps.add(map);
            
		    // Setting a new adapter on each search replaces what the list showed before.
		    SimpleAdapter adapter = new SimpleAdapter(this, fillMaps,  R.layout.list_repmatbuys_2, from, to);
		    listReBuys.setAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  // The scan library returns null for results that are not its own scan request, so other
	  // activity results are ignored here.
	  IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

	  EditText repmatbuysSearchMat = (EditText) findViewById(R.id.repmatbuysSearchMat);
	  if(result!=null){
	   String contents = result.getContents();
	   if(contents!=null){
	    SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
	    // Barcode text plus % matches barcodes that start with the scan; only materials with
	    // MatFormula '0' and active '0' count, and the lowest MatID wins when several match.
	    Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode Like ?) and (MatFormula='0') and (active='0') Order By MatID", new String[] { contents+"%" });
	    if(cursor != null ) {
	     if(cursor.moveToFirst()){
	    	   // Putting the material ID into the filter and searching again shows the report for
	    	   // the scanned item only.
	    	   repmatbuysSearchMat.setText(cursor.getString(cursor.getColumnIndex("MatID")));
	    	   setList();
	          } else {
	           Toast msg = Toast.makeText(ReportMatBuys.this,"Not found data.",Toast.LENGTH_LONG);
	           msg.show();
	          }
	     }
	     cursor.close();        
	     db.close();
	   } else{
	    Toast msg = Toast.makeText(ReportMatBuys.this,"Not found data.",Toast.LENGTH_LONG);
	    msg.show();
	   }
	  }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Both branches add the same English menu text.
		if (this.language==1){ //eng
			menu.add(1, Menu.FIRST, 1, "Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);
		} else { //thai
			menu.add(1, Menu.FIRST, 1, "Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);
		}
	menu.add(1, Menu.FIRST + 1, 1, "Share file.").setIcon(android.R.drawable.ic_menu_share);
	
	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	boolean result = true;
		switch(item.getItemId())
		{
			// Export only; the returned file name is not needed here.
			case Menu.FIRST: {
			create_csvfile();
	        break;
			}
			// Share runs a fresh export first and only shares when it returned a non-empty path,
			// so a failed write never opens the chooser.
			case Menu.FIRST + 1: {
				// do share
				String fileName = create_csvfile();
				if (fileName.length() > 0) share_csvfile(fileName);
				break;
			}
			default: {
				result = super.onOptionsItemSelected(item);
			}
		}
	return result;   
	}
	
	//do share
	private void share_csvfile(String filename){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Builds a file URI from the absolute path that create_csvfile returned; the type stays
		// generic so any app that accepts a stream can be picked.
		Uri screenshotUri = Uri.parse("file://"+filename);

		sharingIntent.setType("*/*");
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, "Coffee Shop Report"));
	}
	
	private String create_csvfile(){
	    // After an IOException the name is returned empty, so the share menu item shares nothing.
	    String outFileName ="";
	    try { 
	          DecimalFormat dec = new DecimalFormat("###,###,##0.00"); 
	          DecimalFormat dec2 = new DecimalFormat("###,###,##0"); 
	          //format date
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	          SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy"); 
	             
	     	  java.util.Calendar cal2 = Calendar.getInstance();  
		      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); 
		      String DTnow = sdf2.format(cal2.getTime()); //add on file
	          // Names the file with the current time down to the second, so each export goes to a
	          // new file under CoffeeShop on external storage. If that folder is missing, opening
	          // the stream throws a FileNotFoundException, which is an IOException and ends in the
	          // catch below.
	          outFileName = Environment.getExternalStorageDirectory()+"/CoffeeShop/BuyProd_"+DTnow+".csv";

	          // Open a stream to write to the file
	          OutputStream myOutput = new FileOutputStream(outFileName);

	      // These fields only supply the title line; the data rows come from the stored query, so
	      // filters edited since the last search appear in the title but not in the rows.
	      TextView repmatsalesSdate = (TextView) findViewById(R.id.repmatbuysSdate);
	  	  TextView repmatsalesEdate = (TextView) findViewById(R.id.repmatbuysEdate);
	  	  EditText repmatsalesSearchMat = (EditText) findViewById(R.id.repmatbuysSearchMat);
	  	  EditText repmatsalesSearchCus = (EditText) findViewById(R.id.repmatbuysSearchCus);
	  	  //
			String streamdata="Buying report per products\r\n";
			// The title shows the raw label texts, including the trailing spaces updateDisplay
			// adds.
			streamdata=streamdata+"Date "+repmatsalesSdate.getText()+ "-"+repmatsalesEdate.getText()+" Products "+repmatsalesSearchMat.getText()+ " Customer "+repmatsalesSearchCus.getText()+"\r\n";
			//set header line
		      streamdata=streamdata+"Product,Qty.,Amount"+"\r\n";
			float qtybuf=0;
			float costbuf=0;
			float totalqty=0;
			float totalcost=0;
		     SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		     // Same stored SQL and arguments as the last setList call, so the CSV rows and totals
		     // match the list on screen.
		     Cursor cursor = db.rawQuery(SqlBuf, SqlArgs);
		      if(cursor != null ) {
		       if(cursor.moveToFirst()){
		         do{
		        	//get qty & price
		   			qtybuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("bqty")).replace(",", ""));
		   			// Quantity and amount are quoted in each row because dec adds commas to the
		   			// amount, and quoting keeps each number in one CSV column.
		   			costbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("bamount")).replace(",", ""));
		   			totalqty=totalqty+qtybuf;
		   			totalcost=totalcost+costbuf;
		    	  //set line
		    	  streamdata=streamdata+cursor.getString(cursor.getColumnIndex("MatName"))+","+"\"" +cursor.getString(cursor.getColumnIndex("bqty"))+ "\""+","+"\"" +dec.format(costbuf)+ "\""+"\r\n";
		             // The loop ends on the last row instead of testing moveToNext, so every row
		             // is written exactly once.
		             if(cursor.isLast()) 
		             { break; };
		             cursor.moveToNext();
		         }while(true);
		      }
		       
		      }
		      cursor.close();
		      db.close();
	          //add row to last line
	          streamdata=streamdata+"Grand Total:"+","+"\"" +dec.format(totalqty)+ "\""+","+"\"" +dec.format(totalcost)+ "\""+","+"\r\n";
			      
		      // Closing in finally releases the file even if the write fails, and the IOException
		      // still reaches the outer catch.
		      try {
		      // getBytes uses the platform default charset, so non-ASCII names are encoded in that
		      // charset.
		      myOutput.write(streamdata.getBytes()); //write csvfile
		      
		      myOutput.flush();
		      } finally {
		      myOutput.close();
		      }


		        //if export data success
				String strbuf="Export to "+outFileName+" completed";
				Toast.makeText(ReportMatBuys.this,strbuf,Toast.LENGTH_LONG).show();
		        } //end try 
				catch (IOException e) { 
					Toast.makeText(ReportMatBuys.this, "Error,"+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
					// An empty name tells the share option that there is no file to send.
					outFileName = "";
				
				} 
		return outFileName;
	}
	

	/**
	 * Turns null into an empty string and returns any other text unchanged.
	 */
	private String checknull(String strin){
		String strreturn="";
		if (strin!=null) { strreturn=strin;}
		return strreturn;
	}
	
	private void setLanguage(){
		// Only English sets these labels; for any other value the texts from the layout are kept
		// as they are.
		if (this.language==1){ //eng
			TextView mattextView1 = (TextView) findViewById(R.id.repmatbuystextView1); //header
			//
			//setheader
			TextView mattxtview1 = (TextView) findViewById(R.id.repmatbuystxtview4);
			TextView mattxtview2 = (TextView) findViewById(R.id.repmatbuystxtview1);
			TextView repmatsalestxtview2 = (TextView) findViewById(R.id.repmatbuystxtview2);

			Button matbutSearch = (Button) findViewById(R.id.repmatbuysbutSearch);
			TextView repmatsalestextView111 = (TextView) findViewById(R.id.repmatbuystextView111);
			TextView repmatsalestextView112 = (TextView) findViewById(R.id.repmatbuystextView112);
			TextView repmatsalestextView113 = (TextView) findViewById(R.id.repmatbuystextView113);
			
			//set
			mattextView1.setText("Inventory Report per Product");
			mattxtview1.setText("Date");
			mattxtview2.setText("Product");
			repmatsalestxtview2.setText("Supplier");
			matbutSearch.setText("Search");
			repmatsalestextView111.setText("Product");
			repmatsalestextView112.setText("Qty.");
			repmatsalestextView113.setText("$Amount");
			
		}
	}
	
}
