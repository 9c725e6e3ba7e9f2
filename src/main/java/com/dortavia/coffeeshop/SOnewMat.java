/*
 * Lets the user pick one product for the order buffer kept in table SO_Bbuf under SOID 'xxx',
 * either by tapping a row in a searchable product list or by scanning a barcode, and then closes
 * the screen. setList queries the active rows of MyMaterial in the read-only database at
 * Get_DBpath.dbpath, using the code, name and barcode fields as filters. It fills fillMaps, whose
 * line99 entry carries the MatID that the click listener reads back. Both a row tap and a scan
 * result pass that MatID to insert_pomat, which reads the product and checks whether the buffer
 * already holds it. It then inserts the product with quantity 1, or raises the stored quantity by
 * one, in the database at Get_DBpath.savedbpath.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SOnewMat extends Activity {
    /**
     * Keys of each row map, paired by position with the view ids in to; line99 fills listtext99,
     * where the click listener finds the MatID.
     */
    String[] from = {"line1", "line2", "line3", "line4", "line99"};
    int[] to = {R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext99};
    /**
     * Backing rows for the list adapter; setList clears and refills it on every call, so rows
     * never pile up across refreshes.
     */
    List<HashMap<String, String>> fillMaps = new ArrayList<>();
    ListView listMaterialSOnew;
    /**
     * Copied from Get_DBpath.langVariable in onCreate; 1 selects English labels, and any other
     * value selects the Thai labels in setList.
     */
    Integer language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonewmat);

        // Keeps the soft keyboard closed when the screen opens, so the list is not covered until
        // the user taps a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        language = Get_DBpath.langVariable;

        // A null value falls back to 1, so the unboxing comparisons language == 1 in setLanguage
        // and setList cannot throw.
        if (language == null){
            language = 1;
        }

        setLanguage();

        // setList must run before the next line because it is what assigns listMaterialSOnew;
        // registering the listener first would hit a null field.
        setList();
        listMaterialSOnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The listtext99 view of the tapped row holds the MatID that setList stored as
                // line99.
                TextView v =  (TextView)view.findViewById(R.id.listtext99);
                insert_pomat(v.getText().toString());
                // Only one product is added per visit; closing returns the user to the calling
                // screen.
                finish();
            }
        });

        Button matbutbarcode = (Button) findViewById(R.id.sonewmatbutbarcode);
        matbutbarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the external scanner; its answer comes back through onActivityResult, not
                // here.
                IntentIntegrator integrator = new IntentIntegrator(SOnewMat.this);
                integrator.initiateScan();
            }
        });
        Button sonewmatbutSearch = (Button) findViewById(R.id.sonewmatbutSearch);
        sonewmatbutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the barcode means a manual search is not narrowed by an earlier barcode
                // prefix.
                TextView matBarcode = (TextView) findViewById(R.id.sonewmatBarcode);
                matBarcode.setText("");
                setList();
            }
        });
    }

    /**
     * Adds one unit of MatID to the 'xxx' buffer: it first reads name, unit and price from
     * MyMaterial, then reads any existing buffer row to decide between inserting and bumping the
     * quantity.
     */
    private void insert_pomat(String MatID){
        String MatName = "";
        String MatUnit = "";
        float MatPrice1 = 1;
        float Qty       = 1;
        float Amount    = 1;

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[]{MatID});
        if(cursor != null) {
            if (cursor.moveToFirst()) {
                MatName = cursor.getString(cursor.getColumnIndex("MatName"));
                MatUnit = cursor.getString(cursor.getColumnIndex("MatUnit"));
                // A NULL or empty MatPrice1 counts as 0.
                MatPrice1 = checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length() > 0 ? Float.valueOf(cursor.getString(cursor.getColumnIndex("MatPrice1"))) : 0;
                // Qty is fixed at 1 here, so Amount equals the unit price; for example, a
                // MatPrice1 of "45" gives Amount 45.
                Amount = MatPrice1 * Qty;

            } else {
                db.close();
                Toast msg = Toast.makeText(SOnewMat.this, "Can't find data!", Toast.LENGTH_SHORT);
                msg.show();
            }
        }
        cursor.close();
        db.close();

        float oldqty = 0;
        db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        // Looks for a row already buffered for this product, so a repeat pick raises its quantity
        // instead of adding a second row.
        cursor = db.rawQuery("SELECT * From SO_Bbuf Where (MatID=?) and (SOID='xxx')", new String[]{MatID});
        if(cursor!=null) {
            if (cursor.moveToFirst()) {
                // Commas are stripped because Float.valueOf rejects them; for example, "1,200"
                // parses to 1200, and adding one gives 1201.
                oldqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
                oldqty += 1;
            }
        }
        cursor.close();
        db.close();

        db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        try {
            // oldqty stays 0 when no buffer row was found, which selects the insert path with Qty
            // 1.
            if (oldqty == 0) {
                // Numbers are bound as strings from String.valueOf, so a quantity of 1 is stored
                // as "1.0".
                db.execSQL("Insert or replace INTO SO_Bbuf  (SOID,MatID,MatName,MatUnit,Unitprice,Qty,Amount) "
                        +"VALUES ('xxx',?,?,?,?,?,?)",
                        new Object[]{MatID, MatName, MatUnit, String.valueOf(MatPrice1), String.valueOf(Qty), String.valueOf(Amount)});
            }else{
                // Only Qty is written here; every other column of the existing buffer row keeps
                // its stored value.
                db.execSQL("UPDATE SO_Bbuf  SET Qty=? WHERE (MatID=?) and (SOID='xxx')",
                        new Object[]{String.valueOf(oldqty), MatID});
            }
        }catch (Exception e){
            // A failed insert or update is shown as a toast instead of crashing, and the database
            // is still closed after it.
            Toast msg = Toast.makeText(SOnewMat.this, e.toString(), Toast.LENGTH_SHORT);
            msg.show();
        }
        db.close();
    }
    /**
     * Rebuilds the list whenever the screen returns to the foreground, so changes made while
     * another screen was on top show up.
     */
    public void onResume() {
        super.onResume();
        setList();
    }
    /**
     * Reads the three search fields, queries MyMaterial, and turns each row into a map of display
     * lines bound to list_2_line through from and to.
     */
    private void setList(){

        EditText matSearchcode = (EditText) findViewById(R.id.sonewmatSearchcode);
        EditText matSearchname = (EditText) findViewById(R.id.sonewmatSearchname);
        TextView matBarcode = (TextView) findViewById(R.id.sonewmatBarcode);

        listMaterialSOnew = (ListView) findViewById(R.id.listMaterialSOnew);

        // Emptied first so a new search replaces the previous results instead of appending to
        // them.
        fillMaps.clear();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        // Code and name match anywhere in their text, the barcode only as a prefix. Empty fields
        // become "%%" or "%" and match everything. Rows with NULL in MatID or MatName never match,
        // since LIKE on NULL is not true; a NULL MatBarCode counts as empty. Only rows with active
        // '0' are listed.
        Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (ifnull(MatBarCode,'') Like ?) and (active='0') Order By MatName",
                new String[]{"%"+matSearchcode.getText().toString()+"%", "%"+matSearchname.getText().toString()+"%", matBarcode.getText().toString()+"%"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads every row once: the loop stops after the last row, so moveToNext is never
                // called past the end.
                while (true) {

                    String line1 = cursor.getString(cursor.getColumnIndex("MatID"));
                    String line2 = cursor.getString(cursor.getColumnIndex("MatName"));
                    // Every part of line3 starts with a space and is added only when its column is
                    // non-empty; for example, MatDesc "Hot", a null MatGroup, MatUnit "Cup" and
                    // MatPrice1 "45" give " Desc.:Hot Unit:Cup Price:45" in English.
                    String line3 = "";
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length() > 0) {
                        if (language == 1) {
                            line3 = line3 + " Desc.:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
                        } else {
                            line3 = line3 + " รายละเอียด:" + checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));
                        }
                    }
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length() > 0) {
                        if (language == 1) {
                            line3 = line3 + " Group:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
                        } else {
                            line3 = line3 + " หมวดสินค้า:" + checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));
                        }
                    }
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length() > 0) {
                        if (language == 1) {
                            line3 = line3 + " Unit:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
                        } else {
                            line3 = line3 + " หน่วย:" + checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
                        }
                    }
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length() > 0) {
                        if (language == 1) {
                            line3 = line3 + " Price:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
                        } else {
                            line3 = line3 + " ราคาขาย:" + checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));
                        }
                    }
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length() > 0) {
                        if (language == 1) {
                            line3 = line3 + " Cost:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
                        } else {
                            line3 = line3 + " ราคาซื้อ:" + checknull(cursor.getString(cursor.getColumnIndex("MatCost")));
                        }
                    }
                    // Details for the fourth line; for example, MatPoint "5", MatFormula "0",
                    // Stock "10" and an empty MinStock give "Point:5 Stock:10 (No Formula)".
                    String line4 = "";
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length() > 0) {
                        if (language == 1) {
                            line4 = line4 + "Point:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
                        } else {
                            line4 = line4 + "คะแนน:" + checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));
                        }
                    }
                    if (checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length() > 0) {
                        if (language == 1) {
                            line4 = line4 + " Remark:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
                        } else {
                            line4 = line4 + " หมายเหตุ:" + checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));
                        }
                    }

                    // A MatFormula of "1" (compared ignoring case) marks a formula product, which
                    // shows no stock figures; every other value lists Stock and MinStock.
                    if (cursor.getString(cursor.getColumnIndex("MatFormula")).compareToIgnoreCase("1") == 0) {
                        if (language == 1) {
                            line4 = line4 + " (Formula)";
                        } else {
                            line4 = line4 + " (มีสูตร)";
                        }
                    } else {

                        if (checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length() > 0) {
                            if (language == 1) {
                                line4 = line4 + " Stock:" + checknull(cursor.getString(cursor.getColumnIndex("Stock")));
                            } else {
                                line4 = line4 + " สต๊อก:" + checknull(cursor.getString(cursor.getColumnIndex("Stock")));
                            }
                        }
                        if (checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length() > 0) {
                            if (language == 1) {
                                line4 = line4 + " MinStock:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
                            } else {
                                line4 = line4 + " สต๊อกขั้นต่ำ:" + checknull(cursor.getString(cursor.getColumnIndex("MinStock")));
                            }
                        }
                        if (language == 1) {
                            line4 = line4 + " (No Formula)";
                        } else {
                            line4 = line4 + " (ไม่มีสูตร)";
                        }
                    }

                    // Kept apart from line1 so the click listener gets the bare MatID.
                    String line99 = cursor.getString(cursor.getColumnIndex("MatID"));


                    if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1") == 0) {
                        if (language == 1) {
                            line1 += "  *Hide";
                        } else {
                            line1 += "  *ยกเลิกการใช้งาน";
                        }
                    }


                    // One map per row, keyed by the same strings as from, so each value lands in
                    // the matching text view.
                    HashMap<String, String> map = new HashMap<>();


                    map.put("line1", line1);
                    map.put("line2", line2);
                    map.put("line3", line3);
                    map.put("line4", line4);
                    map.put("line99", line99);
                    fillMaps.add(map);
                    if (cursor.isLast()) {
                        break;
                    }
                    cursor.moveToNext();
                }
            } else {
                db.close();
                Toast msg = Toast.makeText(SOnewMat.this, "Can't find data!", Toast.LENGTH_SHORT);
                msg.show();
            }
        }
        cursor.close();
        db.close();

        // A fresh adapter over fillMaps is set on each call, so the ListView shows the rows just
        // built.
        SimpleAdapter adapter = new SimpleAdapter(SOnewMat.this, fillMaps, R.layout.list_2_line, from, to);
        listMaterialSOnew.setAdapter(adapter);

    }
    /**
     * Handles the scanner's reply: the scanned text is used as a barcode prefix, and the first
     * matching product is added and the screen closed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that did not come from the scanner, so such results are
        // ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,intent);
        if (result != null) {
            String contents = result.getContents();
            if (contents != null) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
                // Prefix match on the barcode; for example, a scan of "885" matches "8851234".
                // When several rows match, ordering by MatID makes the lowest MatID the one that
                // is added.
                Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode Like ?) and (active='0') Order By MatID", new String[]{contents + "%"});
                if (cursor != null) {
                    if (cursor.moveToFirst())
                    {
                        insert_pomat(cursor.getString(cursor.getColumnIndex("MatID")));
                        finish();
                    }
                    else {
                        Toast msg = Toast.makeText(SOnewMat.this, "Not found data.", Toast.LENGTH_LONG);
                        msg.show();
                    }
                }
                cursor.close();
                db.close();
            } else {
                // Null contents means the scan ended without a code, so nothing is added.
                Toast msg = Toast.makeText(SOnewMat.this, "Not found data.", Toast.LENGTH_LONG);
                msg.show();
            }
        }
    }
    /**
     * Turns a null column value into an empty string, so the callers' length() > 0 checks treat
     * NULL the same as empty.
     */
    private String checknull(String strin){
        String strreturn = "";
        if (strin != null){
            strreturn = strin;
        }
        return strreturn;
    }
    /**
     * Sets English captions only when language is 1; for any other value, the texts from the
     * layout stay as they are.
     */
    private void setLanguage(){
        if ( language == 1 ){
            TextView mattextView1 = (TextView) findViewById(R.id.sonewmattextView1);
            TextView mattxtview1 = (TextView) findViewById(R.id.sonewmattxtview1);
            TextView mattxtview2 = (TextView) findViewById(R.id.sonewmattxtview2);

            Button matbutSearch = (Button) findViewById(R.id.sonewmatbutSearch);

            mattextView1.setText("Products");
            mattxtview1.setText("Code");
            mattxtview2.setText("Name");
            matbutSearch.setText("Search");
        }
    }
}
