/*
 * Screen for creating or editing one row of the MyMaterial table in a local SQLite database.
 * onCreate reads the shared language flag and the MatID extra, fills the unit and group spinners,
 * and loads the stored row when MatID is not "0". The update button validates the form, rejects
 * duplicate names or codes and hiding an item used in a formula, then inserts or updates and
 * closes the screen. The barcode button starts a ZXing scan whose result lands in
 * onActivityResult, and the formula checkbox shows a button that opens the Formula screen for a
 * saved item. The MatID field is the shared state that decides between new and existing item
 * throughout.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

public class Material2 extends Activity {

    /**
     * Holds the toast text for the current check; each check overwrites it before showing, so it
     * never carries meaning between presses.
     */
    String toasstr="";
    /**
     * Key the screen was opened with; "0" means a new item. It selects INSERT or UPDATE, blanks
     * the code field on load, blocks the formula screen, and is the key excluded from the
     * duplicate check and matched by the UPDATE, so it stays the original key even if the code
     * field is edited.
     */
    String MatID="0";
    /**
     * Copied from Get_DBpath.langVariable; 1 switches labels and toasts to English, any other
     * value keeps the layout text and the non-English toasts.
     */
    Integer language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material2);

        // Keeps the soft keyboard from popping up when the window opens, so the form is visible
        // before the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        language=Get_DBpath.langVariable;
        // Falls back to English when the shared value was never set, so the later language==1
        // comparisons have a value to unbox.
        if (language==null) { language=1; }
        // Must follow setContentView because setLanguage looks up views from this layout.
        setLanguage();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Callers pass the item key as a string extra; with no extras at all the field keeps
            // "0" and the screen opens as a new item.
            MatID = extras.getString("MatID");
        }

        // These references serve the loading code below; the update listener looks the same views
        // up again for itself.
        final EditText mat2MatID= (EditText) findViewById(R.id.mat2MatID);
        final EditText mat2MatName= (EditText) findViewById(R.id.mat2MatName);
        final EditText mat2MatDesc= (EditText) findViewById(R.id.mat2MatDesc);
        final Spinner mat2MatGroup= (Spinner) findViewById(R.id.mat2MatGroup);
        final Spinner mat2MatUnit= (Spinner) findViewById(R.id.mat2MatUnit);
        final EditText mat2MatPrice1= (EditText) findViewById(R.id.mat2MatPrice1);
        final EditText mat2MatCost= (EditText) findViewById(R.id.mat2MatCost);
        final EditText mat2MatPoint= (EditText) findViewById(R.id.mat2MatPoint);
        final EditText mat2MinStock= (EditText) findViewById(R.id.mat2MinStock);
        final EditText mat2MatRemark= (EditText) findViewById(R.id.mat2MatRemark);
        final EditText mat2Barcode= (EditText) findViewById(R.id.mat2Barcode);
        final CheckBox mat2chkMatFormula= (CheckBox) findViewById(R.id.mat2chkMatFormula);
        final CheckBox mat2chkAct= (CheckBox) findViewById(R.id.mat2chkAct);

        Cursor c;
        List<String> list = new ArrayList<String>();
        // Unit names come from MyUnit rows with active='0', that is, those not hidden, sorted by
        // GroupName, which is the column holding the unit name here. The spinner holds plain
        // strings, so saving stores the chosen name text rather than an id.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
        c=db.rawQuery("SELECT * From MyUnit Where (active='0') Order By GroupName", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    list.add(c.getString(c.getColumnIndex("GroupName")));
                } while (c.moveToNext());
            }else{
                // With no matching rows a toast is shown and the spinner is left with an empty
                // list.
                db.close();Toast msg = Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT); msg.show();
            }
        }
        c.close();
        db.close();
        // Kept in a local so the load step can map a stored unit name back to a spinner index with
        // getPosition.
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mat2MatUnit.setAdapter(unitAdapter);

        List<String> list2 = new ArrayList<String>();
        db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
        // Same steps as the unit list, reading non-hidden product groups by name for the group
        // spinner.
        c=db.rawQuery("SELECT * From ProductGroup Where (active='0') Order By GroupName", null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    list2.add(c.getString(c.getColumnIndex("GroupName")));
                } while (c.moveToNext());
            }else{
                db.close();Toast msg = Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT); msg.show();
            }
        }
        c.close();
        db.close();
        ArrayAdapter<String> unitAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);
        unitAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mat2MatGroup.setAdapter(unitAdapter2);

        final Button mat2butFormula= (Button) findViewById(R.id.mat2butFormula);
        // The formula button starts hidden and appears only when the loaded item is a formula or
        // the formula box gets ticked.
        mat2butFormula.setVisibility(View.INVISIBLE);

        // compareToIgnoreCase returning 0 here simply means MatID equals "0".
        if (MatID.compareToIgnoreCase("0")==0){
            mat2MatID.setText("");
        }else{
            db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
            // Parameterized lookup of the item by key; only the first matching row is read into
            // the form.
            c=db.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[]{MatID});
            if (c != null) {
                if (c.moveToFirst()) {
                    mat2MatID.setText(c.getString(c.getColumnIndex("MatID")));
                    mat2MatName.setText(c.getString(c.getColumnIndex("MatName")));
                    mat2MatDesc.setText(c.getString(c.getColumnIndex("MatDesc")));
                    mat2MatPrice1.setText(c.getString(c.getColumnIndex("MatPrice1")));
                    mat2MatCost.setText(c.getString(c.getColumnIndex("MatCost")));
                    mat2MatPoint.setText(c.getString(c.getColumnIndex("MatPoint")));
                    mat2MinStock.setText(c.getString(c.getColumnIndex("MinStock")));
                    mat2MatRemark.setText(c.getString(c.getColumnIndex("MatRemark")));
                    mat2Barcode.setText(c.getString(c.getColumnIndex("MatBarCode")));
                    // ArrayAdapter.getPosition gives -1 when the stored name is not among the
                    // listed active entries.
                    int spinnerPosition = unitAdapter.getPosition(c.getString(c.getColumnIndex("MatUnit")));
                    mat2MatUnit.setSelection(spinnerPosition);
                    int spinnerPosition2 = unitAdapter2.getPosition(c.getString(c.getColumnIndex("MatGroup")));
                    mat2MatGroup.setSelection(spinnerPosition2);
                    // MatFormula and active are stored as text, "1" ticks the matching box; a
                    // formula item also reveals the formula button.
                    if (c.getString(c.getColumnIndex("MatFormula")).compareToIgnoreCase("1")==0) {mat2chkMatFormula.setChecked(true); mat2butFormula.setVisibility(View.VISIBLE); }
                    else {mat2chkMatFormula.setChecked(false); mat2butFormula.setVisibility(View.INVISIBLE);}
                    if (c.getString(c.getColumnIndex("active")).compareToIgnoreCase("1")==0) { mat2chkAct.setChecked(true);} else { mat2chkAct.setChecked(false);}
                }else{
                    db.close();Toast msg = Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT); msg.show();
                }
            }
            c.close();
            db.close();
        }

        final Button mat2butUpdate= (Button) findViewById(R.id.mat2butUpdate);
        mat2butUpdate.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Views are found again inside the handler so it reads their current contents at
                // the moment of the press.
                final EditText mat2MatID= (EditText) findViewById(R.id.mat2MatID);
                final EditText mat2MatName= (EditText) findViewById(R.id.mat2MatName);
                final EditText mat2MatDesc= (EditText) findViewById(R.id.mat2MatDesc);
                final Spinner mat2MatGroup= (Spinner) findViewById(R.id.mat2MatGroup);
                final Spinner mat2MatUnit= (Spinner) findViewById(R.id.mat2MatUnit);
                final EditText mat2MatPrice1= (EditText) findViewById(R.id.mat2MatPrice1);
                final EditText mat2MatCost= (EditText) findViewById(R.id.mat2MatCost);
                final EditText mat2MatPoint= (EditText) findViewById(R.id.mat2MatPoint);
                final EditText mat2MinStock= (EditText) findViewById(R.id.mat2MinStock);
                final EditText mat2MatRemark= (EditText) findViewById(R.id.mat2MatRemark);
                final EditText mat2Barcode= (EditText) findViewById(R.id.mat2Barcode);
                final CheckBox mat2chkMatFormula= (CheckBox) findViewById(R.id.mat2chkMatFormula);
                final CheckBox mat2chkAct= (CheckBox) findViewById(R.id.mat2chkAct);

                String MatFormula="0";
                // Ticking formula overwrites cost and minimum stock with "0" before validation, so
                // both blank checks pass for formula items and the saved row carries zeros.
                if (mat2chkMatFormula.isChecked()) {MatFormula="1";
                    mat2MatCost.setText("0");
                    mat2MinStock.setText("0");
                    if (language==1){toasstr="Set cost and min.stock = 0 for product formula";} else {toasstr="สินค้าที่ใช้สูตรจะมีราคาซื้อและสต๊อกเป็น 0 อัตโนมัติ";}
                    Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();
                }
                // "1" is written when the box ticked, which the English labels call Hide; the
                // spinner queries likewise treat active='0' as visible.
                String active="0";
                if (mat2chkAct.isChecked()) {active="1";}
                // Starts true and each failed check sets it false and shows its own toast, so one
                // press can queue several messages; nothing is saved unless every check passes.
                Boolean chkerr=true;
                // Checks exactly 6 characters, not that they are digits; for example "AB1234"
                // passes and "12345" fails.
                if (mat2MatID.getText().length()!=6) {chkerr=false; if (language==1){toasstr="Code is 6 digits only";} else {toasstr="กรุณาป้อนรหัสสินค้า 6 หลัก";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}
                // The name is measured after removing single and double quotes, so a name made
                // only of quotes counts as blank; the same stripping is applied when saving.
                if (mat2MatName.getText().toString().replace("'","").replace("\"","").length()<1) {chkerr=false; if (language==1){toasstr="Name can't blank";} else {toasstr="กรุณาป้อนชื่อสินค้า";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}
                if (mat2MatPrice1.getText().length()<1) {chkerr=false; if (language==1){toasstr="Price can't blank";} else {toasstr="กรุณาป้อนราคาขาย";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}
                if (mat2MatCost.getText().length()<1) {chkerr=false; if (language==1){toasstr="Cost can't blank";} else {toasstr="กรุณาป้อนราคาซื้อ";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}
                if (mat2MatPoint.getText().length()<1) {chkerr=false; if (language==1){toasstr="Point can't blank";} else {toasstr="กรุณาป้อนคะแนน";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}
                if (mat2MinStock.getText().length()<1) {chkerr=false; if (language==1){toasstr="Minimum stock can't blank";} else {toasstr="กรุณาป้อนสต๊อกขั้นต่ำ";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}

                SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null, SQLiteDatabase.OPEN_READONLY);
                // Looks for any other row, one whose key differs from the original MatID, with the
                // same stripped name or the same typed code. For a new item the original key is
                // "0", so every stored row takes part. Example: editing 000123 and typing code
                // 000456 that already exists finds a row and blocks the save.
                Cursor c=db.rawQuery("SELECT * From MyMaterial WHERE ((MatName=?) or (MatID=?)) and (MatID<>?)", new String[]{mat2MatName.getText().toString().replace("'","").replace("\"",""), mat2MatID.getText().toString(), MatID});
                if (c != null) { if (c.moveToFirst()) { chkerr=false; if (language==1){toasstr="Code is already exists";} else {toasstr="รหัสหรือชื่อสินค้านี้มีอยู่แล้วกรุณาป้อนใหม่";} Toast msg = Toast.makeText(Material2.this,toasstr,Toast.LENGTH_SHORT); msg.show();}}
                c.close();
                db.close();

                // An item used in a formula can't be hidden
                if (active.compareToIgnoreCase("1")==0) {
                    // The lookup uses the original key, not the code typed in the field; for a new
                    // item that key is "0".
                    db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
                    c = db.rawQuery("SELECT * From MyFormula WHERE (MatID=?)", new String[]{MatID});
                    if (c != null) {
                        if (c.moveToFirst()) {
                            chkerr = false;
                            if (language == 1) {
                                toasstr = "Product in use, hide is disalble";
                            } else {
                                toasstr = "ไม่สามารถยกเลิกการใช้งานได้เนื่องจากถูกใช้งานอยู่";
                            }
                            Toast msg = Toast.makeText(Material2.this, toasstr, Toast.LENGTH_SHORT);
                            msg.show();
                        }
                    }
                    c.close();
                    db.close();
                }
                // Writes go through Get_DBpath.savedbpath opened with CREATE_IF_NECESSARY, while
                // every read above uses Get_DBpath.dbpath opened read-only.
                if(chkerr) {
                    db = Material2.this.openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    try {
                        if (MatID.compareToIgnoreCase("0") == 0) {
                            // New row: Stock is fixed to '0', quotes are stripped from name,
                            // description and remark, the group is passed as the selected spinner
                            // object and the unit as its string form.
                            db.execSQL("Insert or replace INTO MyMaterial  (MatID,MatName,MatDesc,MatGroup,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatRemark,MatBarCode,MatFormula,Stock,active) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,'0',?)",
                                    new Object[]{mat2MatID.getText().toString(), mat2MatName.getText().toString().replace("'", "").replace("\"", ""), mat2MatDesc.getText().toString().replace("'", "").replace("\"", ""), mat2MatGroup.getSelectedItem(), String.valueOf(mat2MatUnit.getSelectedItem()), mat2MatPrice1.getText().toString(), mat2MatCost.getText().toString(), mat2MatPoint.getText().toString(), mat2MinStock.getText().toString(), mat2MatRemark.getText().toString().replace("'", "").replace("\"", ""), mat2Barcode.getText().toString(), MatFormula, active});
                        } else {
                            // Existing row: MatID is also set from the field, matched on the
                            // original key, so editing the code changes the key of that same row;
                            // Stock is not touched.
                            db.execSQL("UPDATE MyMaterial  SET MatID=?,MatName=?,MatDesc=?,MatGroup=?,MatUnit=?,MatPrice1=?,MatCost=?,MatPoint=?,MinStock=?,MatRemark=?,MatBarCode=?,MatFormula=?,active=? WHERE (MatID=?)",
                                    new Object[]{mat2MatID.getText().toString(), mat2MatName.getText().toString().replace("'", "").replace("\"", ""), mat2MatDesc.getText().toString().replace("'", "").replace("\"", ""), mat2MatGroup.getSelectedItem(), String.valueOf(mat2MatUnit.getSelectedItem()), mat2MatPrice1.getText().toString(), mat2MatCost.getText().toString(), mat2MatPoint.getText().toString(), mat2MinStock.getText().toString(), mat2MatRemark.getText().toString().replace("'", "").replace("\"", ""), mat2Barcode.getText().toString(), MatFormula, active, MatID});
                        }
                        if (language==1){toasstr="Update completed";} else {toasstr="บันทึกข้อมูลเรียบร้อย";}
                        Toast msg = Toast.makeText(Material2.this, toasstr, Toast.LENGTH_SHORT);
                        msg.show();
                        // The screen closes only after a successful write; on an exception it
                        // stays open showing the exception text, and the database is closed
                        // afterwards in both cases.
                        finish();
                    } catch (Exception e) {
                        Toast msg = Toast.makeText(Material2.this, e.toString(), Toast.LENGTH_SHORT);
                        msg.show();
                    }
                    db.close();
                }
            }
        });

        final Button mat2butbarcode= (Button) findViewById(R.id.mat2butbarcode);
        mat2butbarcode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IntentIntegrator launches the ZXing scanner; its answer comes back through
                // onActivityResult below.
                IntentIntegrator integrator = new IntentIntegrator(Material2.this);
                integrator.initiateScan();
            }
        });

        mat2butFormula.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Formula screen receives this key as its MatID extra, so a new item must be
                // saved first, and saving also closes this screen.
                if (MatID.compareToIgnoreCase("0")!=0){
                    Intent myIntent = new Intent(Material2.this, Formula.class);
                    myIntent.putExtra("MatID", MatID);
                    startActivity(myIntent);
                }else{
                    Toast msg = Toast.makeText(Material2.this,"Can not set formula for new item, please update item before",Toast.LENGTH_LONG); msg.show();
                }
            }
        });

        mat2chkMatFormula.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles visibility; whether the item is a formula is read from the checkbox
                // when Update is pressed.
                final Button mat2butFormula = (Button) findViewById(R.id.mat2butFormula);
                if (isChecked) {
                    mat2butFormula.setVisibility(View.VISIBLE);
                } else {
                    mat2butFormula.setVisibility(View.INVISIBLE);
                }
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not scan results, so those are
        // ignored here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        final EditText mat2Barcode= (EditText) findViewById(R.id.mat2Barcode);
        if (scanResult != null) {
            String contents = scanResult.getContents();
            // A scan without contents, such as a cancelled one, only shows a toast; a successful
            // scan replaces the barcode field text.
            if (contents != null) {mat2Barcode.setText(contents);}else{Toast msg=Toast.makeText(this,"Not found data.", Toast.LENGTH_LONG);msg.show();}
        }
    }

    /**
     * Only English mode rewrites the labels; otherwise the text defined in the layout stays as it
     * is.
     */
    private void setLanguage() {
        if (language==1) {
            final TextView mat2textView1 = (TextView) findViewById(R.id.mat2textView1);
            final TextView mat2textView3 = (TextView) findViewById(R.id.mat2textView3);
            final TextView mat2textView4 = (TextView) findViewById(R.id.mat2textView4);
            final TextView mat2textView5 = (TextView) findViewById(R.id.mat2textView5);
            final TextView mat2textView6 = (TextView) findViewById(R.id.mat2textView6);
            final TextView mat2textView7 = (TextView) findViewById(R.id.mat2textView7);
            final TextView mat2textView8 = (TextView) findViewById(R.id.mat2textView8);
            final TextView mat2textView9 = (TextView) findViewById(R.id.mat2textView9);
            final TextView mat2textView10 = (TextView) findViewById(R.id.mat2textView10);
            final TextView mat2textView11 = (TextView) findViewById(R.id.mat2textView11);
            final TextView mat2textView12 = (TextView) findViewById(R.id.mat2textView12);
            final TextView mat2textView19 = (TextView) findViewById(R.id.mat2textView19);
            final CheckBox mat2chkMatFormula = (CheckBox) findViewById(R.id.mat2chkMatFormula);
            final Button mat2butFormula = (Button) findViewById(R.id.mat2butFormula);
            final CheckBox mat2chkAct = (CheckBox) findViewById(R.id.mat2chkAct);
            final Button mat2butUpdate = (Button) findViewById(R.id.mat2butUpdate);

            mat2textView1.setText("Products and Ingredients");
            mat2textView3.setText("Code");
            mat2textView4.setText("Name");
            mat2textView5.setText("Description");
            mat2textView6.setText("Products group");
            mat2textView7.setText("Unit");
            mat2textView8.setText("Price");
            mat2textView9.setText("Cost");
            mat2textView10.setText("Point");
            mat2textView11.setText("Minimum stock");
            mat2textView12.setText("Remark");
            mat2textView19.setText("Barcode");
            mat2chkMatFormula.setText("        Formula");
            mat2butFormula.setText("Add Ingredients");
            mat2chkAct.setText("        Hide");
            mat2butUpdate.setText("Update");
        }
    }
}
