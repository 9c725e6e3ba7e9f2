/*
 * Lists the rows of the MyMaterial table as a searchable list, filtered by code, name and barcode,
 * and sorted by name. setList rebuilds the shared fillMaps rows from a fresh query into four
 * display lines, plus a hidden line99 that holds MatID. It runs from onCreate, from every
 * onResume, from the search button and after a barcode scan. Tapping a row opens Material2 with
 * that row's MatID, and the "New" menu item opens Material2 with "0". The scan button starts a
 * ZXing scan. Its result comes back through onActivityResult, which clears the code and name
 * fields, stores the scanned text in matBarcode and reloads the list.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public class Material extends Activity{
    //Declare word language variable
    Integer language;
    //set list view
    ListView listMaterial;
    //variable for listview data
    String[] from={"line1","line2","line3","line4","line99"};
    /**
     * from and to are paired by position: "line1" fills listtext1 and so on, with "line99" filling
     * listtext99, so both arrays must keep the same order.
     */
    int[] to={R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext99};
    /**
     * This list is reused across reloads; setList clears it before refilling, and without that
     * each reload would append duplicate rows.
     */
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	//-------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);
		//Hide keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
		//if/else set variable for language (1=English,2=Thai)
		language=Get_DBpath.langVariable;if (language==null){language=1;}
		setLanguage();
		//Set list for click--------------------------------------------
		setList();
        // The listener is attached only after setList, because setList is what assigns
        // listMaterial; attaching it earlier would dereference null.
        listMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is read from the row's listtext99 view rather than from the position, so
				// the plain MatID is passed even when line1 carries a suffix.
				TextView v = (TextView)view.findViewById(R.id.listtext99);//id from SimpleAdapter   
                Intent myIntent=new Intent(Material.this,Material2.class);
                myIntent.putExtra("MatID", v.getText().toString());
                startActivity(myIntent);
            }
        });
        //Click matbutbarcode------------------------------
        Button matbutbarcode=(Button) findViewById(R.id.matbutbarcode);
        matbutbarcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// initiateScan launches the scanner app, and its result arrives later in
            	// onActivityResult.
            	IntentIntegrator integrator=new IntentIntegrator(Material.this);
        		integrator.initiateScan();
            }});
        //Click matbutSearch------------------------------
        Button matbutSearch=(Button) findViewById(R.id.matbutSearch);
        matbutSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		TextView matBarcode=(TextView) findViewById(R.id.matBarcode);
				// Clearing the barcode first makes its pattern just "%", so a manual search
				// filters by code and name only.
				matBarcode.setText("");		//Clear barcode shadow data
            	setList();
            }});        
	}// $$$$$$$$$$$$$$$$$$$$$$$ end of oncreate $$$$$$$$$$$$$$$$$$$$$$$$$
    //-------------------------------------------------------------------------------
	@Override
	public void onResume(){
		super.onResume();
		// Reloading on every resume picks up changes made in Material2 after the user returns.
		setList();
	}//end of onResume
    private void setList(){
        EditText matSearchcode=(EditText) findViewById(R.id.matSearchcode);
        EditText matSearchname=(EditText) findViewById(R.id.matSearchname);
		TextView matBarcode=(TextView) findViewById(R.id.matBarcode);
        // The list view is looked up here, and the listener setup in onCreate relies on this
        // assignment.
        listMaterial=(ListView)findViewById(R.id.listMaterial);
        fillMaps.clear();		//Clear array before add new data!!!	
    	//Fill data to listview-------------------------------------------------       
    	SQLiteDatabase db=SQLiteDatabase.openDatabase(Get_DBpath.dbpath,null,SQLiteDatabase.OPEN_READONLY);    		
        // Code and name match anywhere ("%abc%"), while the barcode matches only as a prefix
        // ("abc%"). Empty fields match every non-NULL value, and a NULL MatBarCode counts as
        // empty; a row whose MatID or MatName is NULL never matches, since NULL LIKE yields NULL.
        Cursor cursor=db.rawQuery("SELECT * From MyMaterial Where (MatID Like ?) and (MatName Like ?) and (ifnull(MatBarCode,'') Like ?) Order By MatName",new String[]{"%"+matSearchcode.getText().toString()+"%","%"+matSearchname.getText().toString()+"%",matBarcode.getText().toString()+"%"});
        if(cursor !=null){	//1st check point
        	if(cursor.moveToFirst()){
        		// The loop adds the current row, stops after the last row via isLast, and
        		// otherwise advances, so each row is visited exactly once.
        		while (true) {
	        	    String line1=cursor.getString(cursor.getColumnIndex("MatID"));
	        	    String line2=cursor.getString(cursor.getColumnIndex("MatName"));
	        	    String line3="";
	        	    // Each optional column is appended only when it is non-empty after checknull,
	        	    // prefixed by a space and a label in the chosen language. For example, with
	        	    // MatDesc "Hot", MatUnit "cup" and the other columns empty, English gives "
	        	    // Desc.:Hot Unit:cup".
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatDesc"))).length()>0){
	        	    	if (language==1){ line3=line3+" Desc.:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));}//1=Eng
	        	    	else{line3=line3+" รายละเอียด:"+checknull(cursor.getString(cursor.getColumnIndex("MatDesc")));}//2=Thai
	        	    }
	        	    // MatGroup is appended on the same terms as MatDesc.
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatGroup"))).length()>0){
	        	    	if (language==1){ line3=line3+" Group:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));}//1=Eng
	        	    	else{line3=line3+" หมวดสินค้า:"+checknull(cursor.getString(cursor.getColumnIndex("MatGroup")));}//2=Thai
	        	    }
	        	    // MatUnit follows the same pattern as the columns above.
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))).length()>0){
	        	    	if (language==1){ line3=line3+" Unit:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));}//1=Eng
	        	    	else{line3=line3+" หน่วย:"+checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));}//2=Thai
	        	    }
					// The MatPrice1 column is shown under the label Price (or its Thai
					// equivalent).
					if (checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length()>0){
		        	    if (language==1){ line3=line3+" Price:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));}//1=Eng
		        	    else{line3=line3+" ราคาขาย:"+checknull(cursor.getString(cursor.getColumnIndex("MatPrice1")));}//2=Thai
					}
	        	    // MatCost is shown under the label Cost.
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatCost"))).length()>0){
	        	    	if (language==1){ line3=line3+" Cost:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));}//1=Eng
	        	    	else{line3=line3+" ราคาซื้อ:"+checknull(cursor.getString(cursor.getColumnIndex("MatCost")));}//2=Thai
	        	    }
	        	    String line4="";
	        	    // Point is the only label added without a leading space, so when MatPoint is
	        	    // empty, line4 starts with the space of the next part.
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatPoint"))).length()>0){
	        	    	if (language==1){ line4=line4+"Point:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));}//1=Eng
	        	    	else{line4=line4+"คะแนน:"+checknull(cursor.getString(cursor.getColumnIndex("MatPoint")));}//2=Thai
	        	    }
	        	    // MatRemark is appended after Point.
	        	    if (checknull(cursor.getString(cursor.getColumnIndex("MatRemark"))).length()>0){
		        	    if (language==1){ line4=line4+" Remark:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));}//1=Eng
		        	    else{line4=line4+" หมายเหตุ:"+checknull(cursor.getString(cursor.getColumnIndex("MatRemark")));}//2=Thai
	        	    }
					//Check form of product-------------------------
					if (cursor.getString(cursor.getColumnIndex("MatFormula")).compareToIgnoreCase("1")==0){
						// When MatFormula is "1", only the formula marker is added, and the stock
						// columns are left out of line4.
						if (language==1){line4=line4+" (Formula)";}	//1=Eng
			        	else{line4=line4+" (มีสูตร)";}	//2=Thai
					}
					else{	//no formula
					    // For rows without a formula, Stock and MinStock are shown when present,
					    // followed by the marker; with Stock 5 and MinStock 2 in English, this
					    // gives " Stock:5 MinStock:2 (No Formula)".
					    if (checknull(cursor.getString(cursor.getColumnIndex("Stock"))).length()>0){
		        	    	if (language==1){ line4=line4+" Stock:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));}//1=Eng
		        	    	else{line4=line4+" สต๊อก:"+checknull(cursor.getString(cursor.getColumnIndex("Stock")));}//2=Thai
					    }
					    if (checknull(cursor.getString(cursor.getColumnIndex("MinStock"))).length()>0){
		        	    	if (language==1){ line4=line4+" MinStock:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));}//1=Eng
		        	    	else{line4=line4+" สต๊อกขั้นต่ำ:"+checknull(cursor.getString(cursor.getColumnIndex("MinStock")));}//2=Thai
					    }
						if (language==1){line4=line4+" (No Formula)";}	//1=Eng
			        	else{line4=line4+" (ไม่มีสูตร)";}	//2=Thai
					}
					//end of check form of product
					//---------------------------------------------
	        	    String line99=cursor.getString(cursor.getColumnIndex("MatID"));
					// When the active column is "1", the hide marker is appended to the displayed
					// code in line1 only.
					if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0){
						if(language==1){ line1=line1+"  *Hide";}//ตัวแรก=1EngมาเทียบThai
						else{line1=line1+"  *ยกเลิกการใช้งาน";}
					}
	        	    // Keys match the from array, so SimpleAdapter places each string in its
	        	    // matching TextView.
	        	    HashMap<String, String> map = new HashMap<String, String>();
	    	        map.put("line1",line1);
	    	        map.put("line2", line2);
	    	        map.put("line3", line3);
	    	        map.put("line4", line4);
	    	        map.put("line99", line99);
	    	        fillMaps.add(map);
	    	        // Checking isLast before moveToNext ends the loop after adding the final row,
	    	        // without calling moveToNext past the end.
	    	        if(cursor.isLast()){	//check rec last
	    	           break;				//Stop loop
	    	        }
	    	        cursor.moveToNext();	//Go to seccor rec
        		}//end while true
        	}//end if moveToFirst
        	else{
        		// When no row matches, a toast is shown, and because fillMaps was already cleared,
        		// the list ends up empty.
        		db.close();		//close database
		        Toast msg=Toast.makeText(this,"Can't find data!",Toast.LENGTH_SHORT);msg.show();
	        }//end else moveToFirst
        }//end if cursor
		cursor.close();
		db.close();		//close database
        // A new adapter over the refilled fillMaps is set on each call, so the view always shows
        // the latest query.
        SimpleAdapter adapter=new SimpleAdapter(Material.this,fillMaps,R.layout.list_2_line,from,to);
        listMaterial.setAdapter(adapter);		
    }// end of setList	
	//-----------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  //create manu
		 if (language==1){menu.add(1, 1, 1,"New").setIcon(android.R.drawable.ic_menu_add);}
		 else{menu.add(1, 1, 1,"สร้างใหม่").setIcon(android.R.drawable.ic_menu_add);}		
		 //-----------------
	  return true;
	}//end of onCreateOptionMenu
	//------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case 1:{
	        Intent myIntent=new Intent(this,Material2.class);
	        // "0" is passed in place of a real MatID, telling this call apart from opening an
	        // existing row.
	        myIntent.putExtra("MatID", "0");
	        startActivity(myIntent);
			return true;
			}
	  };
	return super.onOptionsItemSelected(item);
	}//end of onOptionsItemSelected
	//-------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// parseActivityResult returns null for results that don't come from the scanner, so other
    	// activity results are ignored here.
    	IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);	//For barcode
        EditText matSearchcode=(EditText) findViewById(R.id.matSearchcode);
        EditText matSearchname=(EditText) findViewById(R.id.matSearchname);
		TextView matBarcode=(TextView) findViewById(R.id.matBarcode);
    	if (result!=null){ //2nd check point
			String contents=result.getContents();
			// Null contents (for example, a cancelled scan) only shows a toast and leaves the
			// current filters untouched.
			if (contents!=null) { //3rd check point
	        	// The code and name fields are cleared so that only the scanned barcode, matched
	        	// as a prefix, filters the reload.
	        	matSearchcode.setText("");
	        	matSearchname.setText("");
				matBarcode.setText(contents);
            	setList();
			}
	        else{
	        	Toast msg=Toast.makeText(this,"Not found data.",Toast.LENGTH_LONG);msg.show();    		
	        }//end else3
		}//end if2
    }//end	of onActivityResult
	//---check null value-----------------------------------------------------------------------------------------------
	private String checknull(String strin){
		// Returns "" for null input, so the length tests and string concatenation in setList never
		// meet a null.
		String strreturn="";
		if (strin!=null){strreturn=strin;}
		return strreturn;
	}
	//-------------------------------------------------------------------------------------------
	private void setLanguage(){
		//IF language is English
		if (language==1){
			// Only the English case rewrites these labels; for other values, the layout's text
			// stays.
			TextView mattextView1=(TextView) findViewById(R.id.mattextView1);
			TextView mattxtview1=(TextView) findViewById(R.id.mattxtview1);
			TextView mattxtview2=(TextView) findViewById(R.id.mattxtview2);
			Button matbutSearch=(Button) findViewById(R.id.matbutSearch);
			mattextView1.setText("Product and Ingredients");
			mattxtview1.setText("Code");
			mattxtview2.setText("Name");
			matbutSearch.setText("Search");
		}
	}//end of setLanguage()
	//-------------------------------------------------------------------------------------------
}//$$$$$$$$$$$$$$$$$$$$$$$end of class$$$$$$$$$$$$$$$$$$$$$$$$
