/*
 * Shows a date-range report of purchase receipts read from a SQLite database, and lets the user
 * cancel a receipt or export the report as a CSV file. onCreate seeds the start and end dates.
 * setList turns the shown dates and search text into a query on PO_H, builds one row per receipt
 * with its PO_B items, and appends a grand-total row. Tapping an active row asks for confirmation,
 * marks the receipt's head and detail rows with active '1', subtracts each item's quantity from
 * MyMaterial stock and rebuilds the list. The menu reuses the query last built by setList to write
 * a CSV file, which it can then share.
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

public class ReportBuying extends Activity {
    /**
     * Keys of each row map, paired by position with the view ids in to, so line1 fills listtext1
     * and so on; line99 fills listtext99, which the row click handler reads back as the receipt
     * id.
     */
    String from[] = { "line1", "line2", "line3", "line4", "line5","line99"};
    int to[] = { R.id.listtext1, R.id.listtext2, R.id.listtext3,R.id.listtext4,R.id.listtext5,R.id.listtext99 };
    /**
     * Row data behind the list adapter; setList clears and refills it on every search, so it
     * always holds the current result plus one grand-total row.
     */
    List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
    /**
     * Last query built by setList; create_csvfile runs this same text, so an export reflects the
     * last search, not edits made to the fields since.
     */
    private  String SqlBuf;
    /**
     * Display language taken from Get_DBpath.langVariable; 1 selects English text, any other value
     * selects Thai.
     */
    Integer language;
    /**
     * Receipt id of the tapped row, kept in a field so the confirmation dialog's YES handler can
     * read it after onItemClick returns.
     */
    private String POIDbuf="";

    ListView listReSales;

    private TextView mDateDisplay;
    private TextView mDateDisplay2;
    private Button mPickDate;
    private Button mPickDate2;
    /**
     * mYear, mMonth and mDay hold the start date; the fields ending in 2 hold the end date. Months
     * are zero-based, as Calendar and DatePicker give them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mYear2;
    private int mMonth2;
    private int mDay2;

    static final int DATE_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID2 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportbuying);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Falls back to English when no language has been set yet.
        language = Get_DBpath.langVariable;
        if(language == null) language=1;
        setLanguage();
        // set up the date picker
        mDateDisplay = (TextView)findViewById(R.id.rebuySdate);
        mPickDate = (Button)findViewById(R.id.rebuybutSDate);
        mDateDisplay2 = (TextView)findViewById(R.id.rebuyEdate);
        mPickDate2 = (Button)findViewById(R.id.rebuybutEDate);
        // add a click listener to the button
        mPickDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        // add a click listener to the button
        mPickDate2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
            }
        });
        // start date is the first day of the current month, end date is today
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        // Start date is pinned to day 1 while the month and year follow today, so the default
        // range covers the current month up to today.
        mDay = 1;
        mYear2 = c.get(Calendar.YEAR);
        mMonth2 = c.get(Calendar.MONTH);
        mDay2 = c.get(Calendar.DAY_OF_MONTH);


        // display the dates (these methods are below)
        updateDisplay();
        updateDisplay2();

        // setList also assigns listReSales, so it must run before the item listener is attached
        // below, or listReSales would still be null.
        setList();
        Button resalesbutSearch = (Button)findViewById(R.id.rebuybutSearch);
        resalesbutSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setList();
            }
        });
        listReSales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                // Cancelled rows and the grand-total row carry an empty line99, so the length
                // check below ignores taps on them; an id needs at least two characters to open
                // the dialog.
                TextView listtext99 = (TextView)view.findViewById(R.id.listtext99);
                POIDbuf = listtext99.getText().toString();
                if(POIDbuf.length() > 1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportBuying.this);
                    if(language==1) {
                        builder.setTitle("Cancel receipt");
                    } else {
                        builder.setTitle("ยกเลิกใบรับวัตถุดิบ");
                    }
                    builder.setMessage("'" + POIDbuf + "' Are you sure?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Status updates go through the database at savedbpath, opened
                            // writable, while stock is read through read-only handles on dbpath;
                            // the stock writes also go through this writable handle.
                            SQLiteDatabase db = openOrCreateDatabase(   //Open database
                                    Get_DBpath.savedbpath,
                                    SQLiteDatabase.CREATE_IF_NECESSARY,
                                    null);
                            try {
                                // Update to Inactive
                                db.execSQL("UPDATE PO_H  SET active='1' WHERE (POID='"+POIDbuf+"')");//Head
                                db.execSQL("UPDATE PO_B  SET active='1' WHERE (POID='"+POIDbuf+"')");//Detail
                            } catch(Exception e) {
                                Toast msg = Toast.makeText(ReportBuying.this,
                                        e.toString(),
                                        Toast.LENGTH_SHORT);
                                msg.show();
                            }
                            // Get old stock and update to stock
                            SQLiteDatabase db3 = SQLiteDatabase.openDatabase(
                                    Get_DBpath.dbpath,
                                    null,
                                    SQLiteDatabase.OPEN_READONLY);
                            SQLiteDatabase db5 = SQLiteDatabase.openDatabase(
                                    Get_DBpath.dbpath,
                                    null,
                                    SQLiteDatabase.OPEN_READONLY);
                            // Each detail line of the receipt reverses its stock effect: its Qty
                            // is subtracted from the material's current Stock.
                            Cursor cursor5 = db5.rawQuery("SELECT * From PO_B Where (POID='"+POIDbuf+"')", null);
                            if ((cursor5 != null ) && cursor5.moveToFirst()) {
                                do {
                                    // Reset for each detail line, so a material missing from
                                    // MyMaterial is treated as having stock 0.
                                    Float oldstock = 0f;
                                    Cursor cursor3 = db3.rawQuery("SELECT Stock From MyMaterial WHERE (MatID='" + checknull(cursor5.getString(cursor5.getColumnIndex("MatID")))  + "')", null);
                                    if ((cursor3 != null ) && cursor3.moveToFirst()) {
                                        // Stock is stored as text and may contain thousands
                                        // separators; for example "1,250.5" becomes 1250.5 once
                                        // the commas are removed.
                                        oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",", ""));
                                    }
                                    cursor3.close();
                                    // With the old stock of 1250.5 and a Qty of "50", the new
                                    // stock is 1200.5, which is written back as the text "1200.5".
                                    Float newstock = oldstock - Float.valueOf(cursor5.getString(cursor5.getColumnIndex("Qty")).replace(",", ""));
                                    db.execSQL("UPDATE MyMaterial  SET Stock='"+String.valueOf(newstock)+"' WHERE (MatID='"+checknull(cursor5.getString(cursor5.getColumnIndex("MatID")))+"')");
                                } while (cursor5.moveToNext());
                            }
                            cursor5.close();
                            db5.close();
                            db3.close();
                            db.close();
                            // Rebuilds the list so the cancelled receipt shows its cancel mark and
                            // the total is recomputed.
                            setList();
                            dialog.dismiss();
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

            }
        });

    }

    // updates the date we display in the TextView
    private void updateDisplay() {
        // mMonth is zero-based, so index 2 is shown as 3; the text is day/month/year with a
        // trailing space, and setList parses it back with dd/MM/yyyy.
        mDateDisplay.setText(
                new StringBuilder()
                        .append(mDay).append("/")
                        .append(mMonth + 1).append("/")
                        .append(mYear).append(" "));
    }

    // updates the date we display in the TextView
    private void updateDisplay2() {
        mDateDisplay2.setText(
                new StringBuilder()
                        .append(mDay2).append("/")
                        .append(mMonth2 + 1).append("/")
                        .append(mYear2).append(" "));
    }
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Stores the chosen start date and refreshes its label; the list is not reloaded
                // until Search is pressed.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();//call back date
                }
            };
    private DatePickerDialog.OnDateSetListener mDateSetListener2 =
            new DatePickerDialog.OnDateSetListener() {
                // Same as the start-date listener, but for the end date and its label.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear2 = year;
                    mMonth2 = monthOfYear;
                    mDay2 = dayOfMonth;
                    updateDisplay2();//call back date
                }
            };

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
        // Any other id yields no dialog.
        return null;
    }
    /**
     * Rebuilds the report from the current date labels and search text, using one connection for
     * receipt heads and another for each receipt's items, then installs a new adapter.
     */
    private void setList() {
        TextView resalesSdate = (TextView)findViewById(R.id.rebuySdate);
        TextView resalesEdate= (TextView)findViewById(R.id.rebuyEdate);
        EditText resalesSearchname = (EditText)findViewById(R.id.rebuySearchname);
	    listReSales = (ListView)findViewById(R.id.listReBuying);
        //Clear List
        fillMaps.clear();
        // Amounts are shown with two decimals and grouping, so 1234.5 is shown as "1,234.50".
        DecimalFormat dec = new DecimalFormat("###,###,##0.00");
        // The same pattern is used to build the date bounds and to parse PODate, so PODate is
        // compared as text in this form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");

        String sdate = "";
        Date sdatebuf;
        try {
            // The label is parsed as dd/MM/yyyy and rewritten with time 00-00-00, so each bound is
            // midnight of the chosen day in the PODate text form.
            sdatebuf = SODateformat.parse(resalesSdate.getText().toString());
            sdate = sdf.format(sdatebuf);
        } catch (ParseException e) {
        }
        String edate = "";
        Date edatebuf;
        try {
            edatebuf = SODateformat.parse(resalesEdate.getText().toString());
            edate = sdf.format(edatebuf);
        } catch (ParseException e) {
        }

        Float totalsum = 0f;
        SQLiteDatabase db5 = SQLiteDatabase.openDatabase(
                Get_DBpath.dbpath,
                null,
                SQLiteDatabase.OPEN_READONLY);
        // escape quotes so the search text cannot break the SQL statement
        String searchname = resalesSearchname.getText().toString().replace("'", "''");
        // CusNick must start with the search text, while CusName may contain it anywhere; results
        // are ordered by date and then by receipt id.
        SqlBuf="SELECT * From PO_H Where (PODate>='"+sdate+"') and (PODate<='"+edate+"') and ((CusNick Like '" +searchname + "%') or (CusName Like '%" + searchname + "%')) Order By PODate,POID";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                Get_DBpath.dbpath,
                null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(SqlBuf, null);
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                // Declared outside the loop, so when a row's PODate fails to parse, the date from
                // the previous row is shown.
                String SODate = "";//Default empty
                do {
                    try {
                        Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("PODate")));
                        SODate=SODateformat.format(sodate);
                    } catch (ParseException e) {
                    }
                    String line1="" ;// Date and number
                    if(language==1) {
                        line1 += "Date: ";
                    } else {
                        line1 += "วันที่: ";
                    }
                    line1 += SODate;
                    if(language==1) {
                        line1 += "  No: ";
                    } else {
                        line1 += "  หมายเลข: ";
                    }
                    line1+=cursor.getString(cursor.getColumnIndex("POID"));
                    String line2=cursor.getString(cursor.getColumnIndex("CusName"));// Cust name
                    String line3="";// Items
                    // Lists the receipt's items in Seq order; each item is added as "name (qty),
                    // ", so two items give "Beans (2), Milk (3), ".
                    Cursor cursor5 = db5.rawQuery("SELECT * From PO_B Where (POID='"+cursor.getString(cursor.getColumnIndex("POID")).toString()+"') Order By Seq",null);
                    if ((cursor5 != null ) && cursor5.moveToFirst()) {
                        do {
                            line3 += cursor5.getString(cursor5.getColumnIndex("MatName"))+" ("+cursor5.getString(cursor5.getColumnIndex("Qty"))+"), ";
                        } while (cursor5.moveToNext());
                    }
                    cursor5.close();
                    String line4="";
                    // The remark label is added only when the remark is present and non-empty; the
                    // VAT part and the member name are always added.
                    if(checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length()>0){
                        if(language==1) {
                            line4 += "Remark:" + checknull(cursor.getString(cursor.getColumnIndex("CusRemark")));
                        } else {
                            line4 += "หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("CusRemark")));
                        }
                    }
                    if(language==1) {
                        line4 += " Vat: ";
                    } else {
                        line4 += " ภาษี: ";
                    }
                    // Taxvalue and Total are stored as text with possible commas, which are
                    // stripped before parsing.
                    Float taxbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",",""));
                    line4 += dec.format(taxbuf);
                    line4+=" ("+cursor.getString(cursor.getColumnIndex("memName")) + ")";// Member
                    Float totalbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",",""));
                    String line5= dec.format(totalbuf);
                    String line99="";//POID
                    // A receipt with active '1' shows the cancel mark instead of its amount, is
                    // left out of totalsum and gets no id in line99, so it cannot be tapped to
                    // cancel again.
                    if ((cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1") == 0) ){//Inactive?
                        if(language==1) {
                            line5 = "  *Cancel";
                        } else {
                            line5 = "  *ยกเลิก";
                        }
                    } else {
                        totalsum += totalbuf;
                        line99=cursor.getString(cursor.getColumnIndex("POID"));//POID
                    }
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("line1",line1);
                    map.put("line2",line2);
                    map.put("line3",line3);
                    map.put("line4",line4);
                    map.put("line5",line5);
                    map.put("line99",line99);
                    fillMaps.add(map);
                } while (cursor.moveToNext());
            } else {
                // Nothing matched; the grand-total row is still added below, with a total of 0.00.
                db.close();
                Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT).show();
            }
        }
        cursor.close();
        db.close();
        db5.close();
        // Totals row: only line2 and line5 carry text, and line99 is empty so a tap on it opens
        // nothing.
        String line2="";
        if(language==1) {
            line2="Grand Total: ";
        } else {
            line2= "รวมเงินทั้งสิ้น: ";
        }
        String moneytxt="";
        if(language==1) {
            moneytxt = "$ ";
        } else {
            moneytxt = "฿ ";
        }
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("line1","");
        map.put("line2",line2);
        map.put("line3","");
        map.put("line4","");
        // Currency mark depends on language: dollar for English, baht otherwise.
        map.put("line5",moneytxt+dec.format(totalsum));
        map.put("line99","");
        fillMaps.add(map);
        SimpleAdapter adapter = new SimpleAdapter(ReportBuying.this,
                fillMaps,
                R.layout.list_3_stock,
                from,to);
        listReSales.setAdapter(adapter);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(language==1) {
            // Both branches add the same English label.
            menu.add(1,1,1,"Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);
        } else {
            menu.add(1, 1, 1, "Export to CSV file.").setIcon(android.R.drawable.ic_menu_add);
        }
        menu.add(1,2,1,"Share file.").setIcon(android.R.drawable.ic_menu_share);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 1 only exports; item 2 exports and then shares the file if the export returned a
        // non-empty file name.
        switch (item.getItemId()) {
            case 1:
                create_csvfile();
                break;
            case 2:
                String fn2=create_csvfile();
                if (fn2.length() > 0) share_csvfile(fn2);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    private void share_csvfile(String filename){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        Uri screenshotUri = Uri.parse("file://" + filename);
        sharingIntent.setType("*/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(sharingIntent, "Coffee Shop Report"));
    }
    /**
     * Writes the report produced by SqlBuf to a timestamped CSV file and returns its path, or an
     * empty string when writing fails with an IOException.
     */
    private String create_csvfile(){
        String outFileName = "";
        try {
            DecimalFormat dec = new DecimalFormat("###,###,##0.00");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // Underscore timestamp in the file name, so each export gets a new file named Buy_
            // plus the time.
            String DTnow = sdf2.format(Calendar.getInstance().getTime());
            // FileOutputStream does not create folders, so the CoffeeShop folder must already
            // exist, or the IOException path returns an empty string.
            outFileName = Environment.getExternalStorageDirectory()+"/CoffeeShop/Buy_"+DTnow+".csv";
            OutputStream myOutput = new FileOutputStream(outFileName);
            Float totalsum = 0f;
            TextView resalesSdate = (TextView)findViewById(R.id.rebuySdate);
            TextView resalesEdate= (TextView)findViewById(R.id.rebuyEdate);
            EditText resalesSearchname = (EditText)findViewById(R.id.rebuySearchname);
            String streamdata="Buying report\r\n";
            // The header shows the current label and search texts, while the rows come from
            // SqlBuf, built by the last setList call.
            streamdata+="Date " +resalesSdate.getText() + "-" + resalesEdate.getText() + " Supplier " + resalesSearchname.getText()+"\r\n";
            streamdata+="Date,No.,Supplier,Items,Remark,Amount"+"\r\n";
            //Start read data from sqldb
            SQLiteDatabase db5 = SQLiteDatabase.openDatabase(
                    Get_DBpath.dbpath,
                    null,
                    SQLiteDatabase.OPEN_READONLY);
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    Get_DBpath.dbpath,
                    null,
                    SQLiteDatabase.OPEN_READONLY);
            // Runs the saved query; setList always runs in onCreate, so SqlBuf is set before the
            // menu can be used.
            Cursor cursor = db.rawQuery(SqlBuf, null);
            if ((cursor != null ) && cursor.moveToFirst()) {
                String SODate = "";//Default empty
                do {
                    try {
                        Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("PODate")));
                        SODate=SODateformat.format(sodate);
                    } catch (ParseException e) {
                    }
                    String line3="";// Items
                    Cursor cursor5 = db5.rawQuery("SELECT * From PO_B Where (POID='"+cursor.getString(cursor.getColumnIndex("POID")).toString()+"') Order By Seq",null);
                    if ((cursor5 != null ) && cursor5.moveToFirst()) {
                        do {
                            line3 += cursor5.getString(cursor5.getColumnIndex("MatName"))+" ("+cursor5.getString(cursor5.getColumnIndex("Qty"))+"), ";
                        } while (cursor5.moveToNext());
                    }
                    cursor5.close();

                    Float totalbuf=Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",",""));
                    String line5= dec.format(totalbuf);
                    // Cancelled receipts are written with a cancel mark in place of the amount and
                    // are left out of the grand total, just as in the list.
                    if ((cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1") == 0) ){//Inactive
                        if(language==1) {
                            line5 = "  *Cancel";
                        } else {
                            line5 = "  *Cancel";
                        }
                    } else {
                        totalsum+=totalbuf;
                    }
                    // Items, remark and amount are wrapped in double quotes because the item list
                    // and formatted amounts contain commas; date, id and supplier are not quoted.
                    streamdata+=SODate+","+cursor.getString(cursor.getColumnIndex("POID"))
                            +","+cursor.getString(cursor.getColumnIndex("CusName"))
                            +",\""+line3+"\",\"" + cursor.getString(cursor.getColumnIndex("CusRemark")) + "\",\"" + line5+"\""
                            +"\r\n";//Data row

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            db5.close();
            // Five commas place the grand total in the sixth column, under Amount.
            String strbuf="Grand Total:,,,,,"+"\""+dec.format(totalsum)+"\"";

            // The whole report is held in one string and written in a single call; the finally
            // block closes the stream even if the write throws.
            try {
            myOutput.write((streamdata+strbuf+"\r\n").getBytes());
            myOutput.flush();
            } finally {
            myOutput.close();
            }
            strbuf="Export to "+outFileName+" completed";
            Toast.makeText(this, strbuf, Toast.LENGTH_LONG).show();
        }
        catch(IOException e) {
            Toast.makeText(this,"Error,"+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
            outFileName = "";
        }
        return outFileName;
    }

    /**
     * Turns a null column value into an empty string; any other value is returned as is.
     */
    private String checknull(String strin){
        String strreturn="";
        if(strin != null) strreturn = strin;
        return strreturn;
    }
    /**
     * Only English text is set here; for any other language the labels keep the text from the
     * layout.
     */
    private void setLanguage(){
        if(language==1) {
            TextView mattextView1 = (TextView)findViewById(R.id.rebuytextView1);
            TextView mattxtview1 = (TextView)findViewById(R.id.rebuytxtview1);
            TextView mattxtview2 = (TextView)findViewById(R.id.rebuytxtview2);
            Button matbutSearch=(Button)findViewById(R.id.rebuybutSearch);
            mattextView1.setText("Inventory Report / Cancel");
            mattxtview1.setText("Date");
            mattxtview2.setText("Supplier");
            matbutSearch.setText("Search");
        }
    }
}
