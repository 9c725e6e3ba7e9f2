/*
 * Lists customers from the MyCustomer table, filtered by the nickname, name and barcode inputs,
 * and opens Customer2 for an entry. setList reopens the database read-only on every refresh
 * (create, resume, search and scan result). It refills fillMaps with five display lines per row
 * and binds a new SimpleAdapter. Tapping a row passes that row's nickname as "cusCusID", and the
 * New menu item passes "0". The barcode button starts a ZXing scan whose result comes back through
 * onActivityResult, which clears the text filters, sets the barcode filter and refreshes.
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

public class Customer extends Activity {
	Integer language;

	ListView listCustomer;
	/**
	 * The two arrays are parallel: the i-th map key fills the i-th view of list_2_line, so their
	 * order must stay in step.
	 */
	String[] from = new String[] {"line1", "line2", "line3", "line4", "line99" };
	int[] to = new int[] {R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext99 };
	/**
	 * Reused across refreshes; setList clears it first so rows do not pile up.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		language=Get_DBpath.langVariable;
		if (language == null) {language=1; }
		setLanguage();

		// Must run before the listener is attached, because setList is what assigns listCustomer.
		setList();

		listCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The hidden listtext99 view holds CusNick, so the nickname is read from the row
				// view rather than from the position.
				TextView v = (TextView)view.findViewById(R.id.listtext99);
				Intent myIntent = new Intent(Customer.this,Customer2.class);
				myIntent.putExtra("cusCusID",v.getText().toString());
				startActivity(myIntent);
			}
		});

		Button cmbutbarcode = (Button) findViewById(R.id.cmbutbarcode);
		cmbutbarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentIntegrator integrator = new IntentIntegrator(Customer.this);
				integrator.initiateScan();
			}
		});
		Button cmbutSearch = (Button) findViewById(R.id.cmbutSearch);
		cmbutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView cmBarcode = (TextView) findViewById(R.id.cmBarcode);
				// Clearing the barcode leaves only the code and name filters; an empty barcode
				// gives the pattern "%", which matches any non-null Barcode.
				cmBarcode.setText("");
				setList();
			}
		});
	}

	/**
	 * Refreshes the list when returning from Customer2, so edits show up; on first start it also
	 * runs right after onCreate.
	 */
	public void onResume() {
		super.onResume();
		setList();
	}

	private void setList() {
		EditText cmSearchcode = (EditText) findViewById(R.id.cmSearchcode);
		EditText cmSearchname = (EditText) findViewById(R.id.cmSearchname);
		TextView cmBarcode = (TextView) findViewById(R.id.cmBarcode);
		listCustomer = (ListView) findViewById(R.id.listCustomer);
		fillMaps.clear();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// Code and name are contains matches, while barcode is a prefix match: code "12" matches
		// "A123", but barcode "12" matches "1234" and not "A12". Values are bound as parameters,
		// though % and _ typed by the user still act as LIKE wildcards.
		Cursor cursor = db.rawQuery("SELECT * From MyCustomer " +
				"Where (CusNick Like ?)" +
				" and (CusName Like ?)" +
				" and (Barcode Like ?)" +
				" Order By CusName", new String[] {
				"%" + cmSearchcode.getText().toString() + "%",
				"%" + cmSearchname.getText().toString() + "%",
				cmBarcode.getText().toString() + "%" });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String line1="";
				String line2="";
				String line3="";
				String line4="";
				String line99="";
				// Walks rows until isLast; this is reached only after moveToFirst succeeded, so at
				// least one row exists.
				while (true){
					line1=cursor.getString(cursor.getColumnIndex("CusNick"));
					// Points are appended only when the column is non-null and non-empty.
					if (checknull(cursor.getString(cursor.getColumnIndex("CusPoint"))).length()> 0) {
						if (language == 1) {
							line1=line1+" Point "+checknull(cursor.getString(cursor.getColumnIndex("CusPoint")));
						}
						else {
							line1=line1+" \u0E04\u0E30\u0E41\u0E19\u0E19 "+checknull(cursor.getString(cursor.getColumnIndex("CusPoint")));
						}
					}

					line2=cursor.getString(cursor.getColumnIndex("CusName"));

					// Joins the address parts, phone and fax, skipping empty ones and ending each
					// with a space; for example, Add1 "5 Main" plus Tel "0123" gives "5 Main
					// Tel:0123 " in English.
					line3="";
					if (checknull(cursor.getString(cursor.getColumnIndex("CusAdd1"))).length()> 0) {
						line3=line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd1")))+" ";
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("CusAdd2"))).length()> 0) {
						line3=line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd2")))+" ";
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("CusAdd3"))).length()> 0) {
						line3=line3+checknull(cursor.getString(cursor.getColumnIndex("CusAdd3")))+" ";
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("CusTel"))).length()> 0) {
						if (language == 1) {
							line3=line3+"Tel:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
						}
						else {
							line3=line3+"\u0E42\u0E17\u0E23:"+checknull(cursor.getString(cursor.getColumnIndex("CusTel")))+" ";
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("CusFax"))).length()> 0) {
						if (language == 1) {
							line3=line3+"Fax:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
						}
						else {
							line3=line3+"\u0E41\u0E1F\u0E01\u0E0B\u0E4C:"+checknull(cursor.getString(cursor.getColumnIndex("CusFax")))+" ";
						}
					}

					// Built the same way from ID card, email and remark.
					line4="";
					if (checknull(cursor.getString(cursor.getColumnIndex("CusCardID"))).length()> 0) {
						if (language == 1) {
							line4=line4+"ID card:"+checknull(cursor.getString(cursor.getColumnIndex("CusCardID")))+" ";
						}
						else {
							line4=line4+"\u0E2B\u0E21\u0E32\u0E22\u0E40\u0E25\u0E02\u0E1A\u0E31\u0E15\u0E23:"+checknull(cursor.getString(cursor.getColumnIndex("CusCardID")))+" ";
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("Email"))).length()> 0) {
						if (language == 1) {
							line4=line4+"Email:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
						}
						else {
							line4=line4+"\u0E2D\u0E35\u0E40\u0E21\u0E25\u0E4C:"+checknull(cursor.getString(cursor.getColumnIndex("Email")))+" ";
						}
					}
					if (checknull(cursor.getString(cursor.getColumnIndex("CusRemark"))).length()> 0) {
						if (language == 1) {
							line4=line4+"Remark:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
						}
						else {
							line4=line4+"\u0E2B\u0E21\u0E32\u0E22\u0E40\u0E2B\u0E15\u0E38:"+checknull(cursor.getString(cursor.getColumnIndex("CusRemark")))+" ";
						}
					}

					line99=cursor.getString(cursor.getColumnIndex("CusNick"));

					// An active value of "1" marks the customer with a hide tag on the first line.
					if (cursor.getString(cursor.getColumnIndex("active")).compareToIgnoreCase("1")==0) {
						if (language == 1) {
							line1=line1+"  *Hide";
						}
						else {
							line1=line1+"  *\u0E22\u0E01\u0E40\u0E25\u0E34\u0E01\u0E01\u0E32\u0E23\u0E43\u0E0A\u0E49\u0E07\u0E32\u0E19";
						}
					}

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("line1", line1);
					map.put("line2", line2);
					map.put("line3", line3);
					map.put("line4", line4);
					map.put("line99", line99);
					fillMaps.add(map);

					//  Moving to next row  //
					if (cursor.isLast()) break;
					cursor.moveToNext();
				}
			}
			else
			{
				db.close();
				// With no matching rows the list is still rebound below, using the now empty
				// fillMaps.
				Toast msg = Toast.makeText(Customer.this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		cursor.close();
		db.close();

		// A fresh adapter over the refilled fillMaps replaces the previous one on each refresh.
		SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_2_line, from, to);
		listCustomer.setAdapter(adapter);
	}

	//----------- Menu -------------//
	public boolean onCreateOptionsMenu(Menu menu) {
		if (language == 1) {
			// Item id 1 is the one handled in onOptionsItemSelected.
			menu.add(1, 1, 1, "New").setIcon(android.R.drawable.ic_menu_add);
		}
		else {
			menu.add(1, 1, 1, "\u0E2A\u0E23\u0E49\u0E32\u0E07\u0E43\u0E2B\u0E21\u0E48").setIcon(android.R.drawable.ic_menu_add);
		}
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			final Intent myIntent = new Intent(this,Customer2.class);
			// Passes "0" where a row tap passes a nickname.
			myIntent.putExtra("cusCusID", "0");
			startActivity(myIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//-------- Scan barcode ----------//
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns null when the result does not belong to the scanner request, in which case
		// nothing changes.
		IntentResult result = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		EditText cmSearchcode = (EditText) findViewById(R.id.cmSearchcode);
		EditText cmSearchname = (EditText) findViewById(R.id.cmSearchname);
		TextView cmBarcode = (TextView) findViewById(R.id.cmBarcode);
		if (result != null)
		{
			String contents = result.getContents();
			if (contents != null)
			{
				// Text filters are cleared so the scanned barcode alone narrows the list.
				cmSearchcode.setText("");
				cmSearchname.setText("");
				cmBarcode.setText(contents);
				setList();
			}
			else
			{
				// A scan result with no contents leaves the filters as they were.
				Toast msg = Toast.makeText(Customer.this, "Not found data.", Toast.LENGTH_LONG);
				msg.show();
			}
		}
	}
	
	/**
	 * Returns "" for null so the length checks in setList never see null.
	 */
	private String checknull(String strin){
        String strreturn="";
        if (strin!=null){strreturn=strin;}
        return strreturn;
        }

	private void setLanguage() {
		// Only language 1 overrides the layout's labels; any other value keeps them.
		if (language == 1) {
			TextView cmtextView1 = (TextView) findViewById(R.id.cmtextView1);
			TextView cmtxtview1 = (TextView) findViewById(R.id.cmtxtview1);
			TextView cmtxtview2 = (TextView) findViewById(R.id.cmtxtview2);
			Button cmbutSearch = (Button) findViewById(R.id.cmbutSearch);

			cmtextView1.setText("Customers");
			cmtxtview1.setText("Code");
			cmtxtview2.setText("Name");
			cmbutSearch.setText("Search");
		}
	}
}
