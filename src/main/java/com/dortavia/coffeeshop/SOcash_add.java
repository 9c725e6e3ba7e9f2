/*
 * Screen for adding one item to the pending order of the current table. An item is chosen in one
 * of three ways: a shortcut label whose id comes from the SOcash static fields, a ZXing barcode
 * scan handled in onActivityResult, or the SOcash_Mat search screen, which hands back its pick
 * through Get_DBpath.itemupdate and itemcode for onResume to read. Each way looks the item up in
 * MyMaterial in the read-only database at Get_DBpath.dbpath, fills the name, price and unit labels
 * with quantity 1 and sets matid. The keypad and the quantity dialog edit the quantity text, and
 * cal_amount recomputes the amount after each edit. Select merges the line into SO_Bbuf, keyed by
 * MatID and SOID, in the database at Get_DBpath.savedbpath, then closes the screen.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zj.btsdk.BluetoothService;

import java.text.DecimalFormat;

public class SOcash_add extends Activity {

	/**
	 * Language code from Get_DBpath. 0 switches the labels to Thai in setLanguage, and 1 picks the
	 * English texts in the quantity dialog and the Bluetooth result handling.
	 */
	Integer language;
	/**
	 * Material id of the item now on screen, set by set_mattop, onResume and set_barscan_item.
	 * Select needs it to be longer than one character, so the initial empty value blocks saving
	 * until an item is chosen.
	 */
	String matid = "";


	/**
	 * Request codes that onActivityResult switches on. The barcode code reuses ZXing's own request
	 * code so that parseActivityResult recognises the scan result.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_BARCODE_SCAN = IntentIntegrator.REQUEST_CODE;


	BluetoothService mService = null;
	BluetoothDevice con_dev = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socash_add);
		// Keeps the soft keyboard hidden, since quantity is entered through the on-screen keypad
		// labels and the dialog instead.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		language = Get_DBpath.langVariable;
		// Falls back to English when the global language has not been set yet.
		if(language==null) {language=1;}
		setLanguage();

		// One dialog is shared by every quantity edit; its layout and button listener are set
		// again on each open.
		final Dialog dialog = new Dialog(this);

		// Clears the hand-off flags, because onResume also runs right after onCreate and would
		// otherwise load an item left over from an earlier search.
		Get_DBpath.itemupdate = 0;
		Get_DBpath.itemcode = "";

		// Puts the shortcut names on the 21 labels before their click handlers are attached.
		set_Top12();

		TextView socaadScan = (TextView) findViewById(R.id.socaadScan);
		socaadScan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts the external scanner; its answer arrives in onActivityResult under
				// REQUEST_BARCODE_SCAN.
				IntentIntegrator integrator = new IntentIntegrator(SOcash_add.this);
				integrator.initiateScan();
			}
		});

		TextView socaadSearch = (TextView) findViewById(R.id.socaadSearch);
		socaadSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reset before launching the search, so that only a choice made in SOcash_Mat sets
				// itemupdate to 1 and makes onResume load that item.
				Get_DBpath.itemupdate = 0;
				Get_DBpath.itemcode = "";
				Intent myIntent = new Intent(SOcash_add.this, SOcash_Mat.class);
				SOcash_add.this.startActivity(myIntent);
			}
		});

		TextView socaadCancel = (TextView) findViewById(R.id.socaadCancel);
		socaadCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			finish();
			}
		});

		TextView top1 = (TextView) findViewById(R.id.top1);
		top1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty id marks an unused shortcut slot, so the click does nothing; otherwise
				// the item is loaded by its material id. The other 20 shortcuts work the same way
				// with their own slot.
				if(SOcash.topid1.length()>0) {set_mattop(SOcash.topid1);}
			}
		});

		TextView top2 = (TextView) findViewById(R.id.top2);
		top2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid2.length()>0) {set_mattop(SOcash.topid2);}
			}
		});

		TextView top3 = (TextView) findViewById(R.id.top3);
		top3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid3.length()>0) {set_mattop(SOcash.topid3);}
			}
		});

		TextView top4 = (TextView) findViewById(R.id.top4);
		top4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid4.length()>0) {set_mattop(SOcash.topid4);}
			}
		});

		TextView top5 = (TextView) findViewById(R.id.top5);
		top5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid5.length()>0) {set_mattop(SOcash.topid5);}
			}
		});

		TextView top6 = (TextView) findViewById(R.id.top6);
		top6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid6.length()>0) {set_mattop(SOcash.topid6);}
			}
		});

		TextView top7 = (TextView) findViewById(R.id.top7);
		top7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid7.length()>0) {set_mattop(SOcash.topid7);}
			}
		});

		TextView top8 = (TextView) findViewById(R.id.top8);
		top8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid8.length()>0) {set_mattop(SOcash.topid8);}
			}
		});

		TextView top9 = (TextView) findViewById(R.id.top9);
		top9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid9.length()>0) {set_mattop(SOcash.topid9);}
			}
		});

		TextView top10 = (TextView) findViewById(R.id.top10);
		top10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid10.length()>0) {set_mattop(SOcash.topid10);}
			}
		});

		TextView top11 = (TextView) findViewById(R.id.top11);
		top11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid11.length()>0) {set_mattop(SOcash.topid11);}
			}
		});

		TextView top12 = (TextView) findViewById(R.id.top12);
		top12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid12.length()>0) {set_mattop(SOcash.topid12);}
			}
		});

		TextView top13 = (TextView) findViewById(R.id.top13);
		top13.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid13.length()>0) {set_mattop(SOcash.topid13);}
			}
		});

		TextView top14 = (TextView) findViewById(R.id.top14);
		top14.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid14.length()>0) {set_mattop(SOcash.topid14);}
			}
		});

		TextView top15 = (TextView) findViewById(R.id.top15);
		top15.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid15.length()>0) {set_mattop(SOcash.topid15);}
			}
		});

		TextView top16 = (TextView) findViewById(R.id.top16);
		top16.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid16.length()>0) {set_mattop(SOcash.topid16);}
			}
		});

		TextView top17 = (TextView) findViewById(R.id.top17);
		top17.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid17.length()>0) {set_mattop(SOcash.topid17);}
			}
		});

		TextView top18 = (TextView) findViewById(R.id.top18);
		top18.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid18.length()>0) {set_mattop(SOcash.topid18);}
			}
		});

		TextView top19 = (TextView) findViewById(R.id.top19);
		top19.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid19.length()>0) {set_mattop(SOcash.topid19);}
			}
		});

		TextView top20 = (TextView) findViewById(R.id.top20);
		top20.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid20.length()>0) {set_mattop(SOcash.topid20);}
			}
		});

		TextView top21 = (TextView) findViewById(R.id.top21);
		top21.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SOcash.topid21.length()>0) {set_mattop(SOcash.topid21);}
			}
		});

		TextView socaadU1 = (TextView) findViewById(R.id.socaadU1);
		socaadU1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				// Appends the digit to the quantity text and recomputes the amount. Since choosing
				// an item sets quantity to "1", pressing 5 next gives "15", not "5"; the delete
				// key or the dialog is needed to start over. The other digit keys follow the same
				// steps.
				socaadQty.setText(socaadQty.getText()+"1");
				cal_amount();
			}
		});

		TextView socaadU2 = (TextView) findViewById(R.id.socaadU2);
		socaadU2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"2");
				cal_amount();
			}
		});

		TextView socaadU3 = (TextView) findViewById(R.id.socaadU3);
		socaadU3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"3");
				cal_amount();
			}
		});

		TextView socaadU4 = (TextView) findViewById(R.id.socaadU4);
		socaadU4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"4");
				cal_amount();
			}
		});

		TextView socaadU5 = (TextView) findViewById(R.id.socaadU5);
		socaadU5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"5");
				cal_amount();
			}
		});

		TextView socaadU6 = (TextView) findViewById(R.id.socaadU6);
		socaadU6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"6");
				cal_amount();
			}
		});

		TextView socaadU7 = (TextView) findViewById(R.id.socaadU7);
		socaadU7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"7");
				cal_amount();
			}
		});

		TextView socaadU8 = (TextView) findViewById(R.id.socaadU8);
		socaadU8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"8");
				cal_amount();
			}
		});

		TextView socaadU9 = (TextView) findViewById(R.id.socaadU9);
		socaadU9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"9");
				cal_amount();
			}
		});

		TextView socaadU0 = (TextView) findViewById(R.id.socaadU0);
		socaadU0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				socaadQty.setText(socaadQty.getText()+"0");
				cal_amount();
			}
		});

		TextView socaadUdot = (TextView) findViewById(R.id.socaadUdot);
		socaadUdot.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				String qtystr = socaadQty.getText().toString();
				// The point is added at most once so the text stays parseable. On an empty
				// quantity "0." is inserted instead, which Float.valueOf reads as 0.0, so the
				// amount becomes 0.00.
				Integer qtylen = qtystr.length();
				if (qtylen>0) {
					if(qtystr.indexOf(".")==-1) {
						socaadQty.setText(socaadQty.getText()+".");
						cal_amount();
					}
				} else {
					socaadQty.setText(socaadQty.getText()+"0.");
					cal_amount();
				}
			}
		});

		TextView socaadUdel = (TextView) findViewById(R.id.socaadUdel);
		socaadUdel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				String qtystr = socaadQty.getText().toString();
				Integer qtylen = qtystr.length();
				if (qtylen>0) {
					// Removes the last character; an empty quantity is left unchanged. Once the
					// text is empty, cal_amount shows 0.00.
					qtystr = qtystr.substring(0,qtylen-1);
					socaadQty.setText(qtystr);
					cal_amount();
				}
			}
		});


		TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
		socaadQty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			TextView socaadQty = (TextView) findViewById(R.id.socaadQty);

			// Reloading the layout gives fresh views each time the dialog opens, so the update
			// listener below is bound to the current views.
			dialog.setContentView(R.layout.dialog_socashqty);
			if (language==1) {dialog.setTitle("Edit QTY");} else {dialog.setTitle("แก้ไขจำนวน");}

			TextView dipoQtystr = (TextView)dialog.findViewById(R.id.dipoQtystr);
			Button dipobutdel = (Button)dialog.findViewById(R.id.dipobutdel);
			Button dipobutupdate = (Button)dialog.findViewById(R.id.dipobutupdate);

			if (language==1) {
				dipoQtystr.setText("QTY");
				dipobutdel.setText("   Delete   ");
				dipobutupdate.setText("   Update   ");
			}

			// This screen only edits a new line, so the dialog's delete button is hidden.
			dipobutdel.setVisibility(View.GONE);
			EditText dipoQty = (EditText)dialog.findViewById(R.id.dipoQty);
			dipoQty.setText(socaadQty.getText());

			dipobutupdate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EditText dipoQty = (EditText)dialog.findViewById(R.id.dipoQty);
					// An empty entry is treated as quantity 1, so the label never ends up empty
					// from the dialog.
					if(dipoQty.getText().length()==0) {dipoQty.setText("1");}

					TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
					socaadQty.setText(dipoQty.getText());
					cal_amount();
					dialog.dismiss();
				}});
			dialog.show();
			}
		});

		TextView socaadSelect = (TextView) findViewById(R.id.socaadSelect);
		socaadSelect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The order id is the table stored in the "coffeeshop" preferences; when none is
				// stored, "NO" is used as the SOID.
				SharedPreferences settings = getSharedPreferences("coffeeshop", MODE_PRIVATE);
				String ctable = settings.getString("table", null);
				if(ctable==null) {ctable="NO";}

				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				// Saving needs both a chosen item and a non-empty quantity; otherwise only a toast
				// is shown and the screen stays open.
				if(matid.length()>1 && socaadQty.getText().toString().length()>0) {
					TextView socaadName = (TextView) findViewById(R.id.socaadName);
					TextView socaadPrice = (TextView) findViewById(R.id.socaadPrice);
					TextView socaadUnit = (TextView) findViewById(R.id.socaadUnit);
					TextView socaadAmount = (TextView) findViewById(R.id.socaadAmount);

					// Stays 0 when the item has no line yet for this table. When a line exists it
					// becomes stored qty plus entered qty, e.g. 2 stored and 3 entered gives 5,
					// which then takes the update branch.
					Float oldqty = (float)0;
					SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
					Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (MatID=?) and (SOID=?)", new String[] {matid, ctable});
					if (cursor != null)	 {
						if (cursor.moveToFirst()) {
							oldqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")));
							oldqty = oldqty + Float.valueOf(socaadQty.getText().toString());
						}
					}
					cursor.close();
					db.close();

					// Writes go to a second database path, opened writable and created if needed,
					// while lookups above read from Get_DBpath.dbpath.
					db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
					try {
						if (oldqty==0) {
							// Amount is stored as the label text, whose format depends on what
							// last set it: "45.0" right after an item is chosen, "2,469.00" after
							// a keypad or dialog edit through cal_amount.
							db.execSQL("Insert or replace INTO SO_Bbuf  (SOID,MatID,MatName,MatUnit,Unitprice,Qty,Amount) "
									+"VALUES (?,?,?,?,?,?,?)",
									new Object[] {ctable, matid, socaadName.getText().toString(), socaadUnit.getText().toString(),
											socaadPrice.getText().toString(), socaadQty.getText().toString(), socaadAmount.getText().toString()});
						} else {
							// Merging into an existing line changes only its Qty, stored as the
							// text of the summed float, e.g. "5.0".
							db.execSQL("UPDATE SO_Bbuf  SET Qty=? WHERE (MatID=?) and (SOID=?)",
									new Object[] {String.valueOf(oldqty), matid, ctable});
						}

						// The screen closes only after a successful write; on an exception the
						// error text is shown and the user can try again.
						finish();

					} catch	(Exception e) {
						Toast msg = Toast.makeText(SOcash_add.this, e.toString(), Toast.LENGTH_SHORT);
						msg.show();
					}
					db.close();
				}
				else {Toast msg = Toast.makeText(SOcash_add.this, "Please select item and qty. before", Toast.LENGTH_SHORT);
					msg.show();
				}
			}
		});

    }


	/**
	 * Runs on every return to this screen. Only a return from SOcash_Mat with a pick has
	 * itemupdate set to 1, so other returns, such as from the scanner, leave the labels alone.
	 */
	public void onResume() { super.onResume();
		if(Get_DBpath.itemupdate==1) {

			TextView socaadName = (TextView) findViewById(R.id.socaadName);
			TextView socaadPrice = (TextView) findViewById(R.id.socaadPrice);
			TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
			TextView socaadUnit = (TextView) findViewById(R.id.socaadUnit);
			TextView socaadAmount = (TextView) findViewById(R.id.socaadAmount);

			Float MatPrice1 = (float)0;
			Float Amount=(float)0;
			Float Qty = (float)1;

			// The picked material id arrives through the shared static field.
			matid = Get_DBpath.itemcode;

			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[] {matid});
			if (cursor != null)	 {
				if (cursor.moveToFirst()) {
					// The price is stored as text and parsed as a float. With quantity 1 the
					// amount equals the price, shown through String.valueOf, e.g. "45.0", not the
					// grouped form cal_amount uses.
					MatPrice1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("MatPrice1")));
					Amount = MatPrice1 * Qty;

					socaadName.setText(cursor.getString(cursor.getColumnIndex("MatName")));
					socaadPrice.setText(String.valueOf(MatPrice1));
					socaadQty.setText("1");
					socaadUnit.setText(cursor.getString(cursor.getColumnIndex("MatUnit")));
					socaadAmount.setText(String.valueOf(Amount));
				} else {
					db.close();
					Toast msg = Toast.makeText(SOcash_add.this, "Can't find data!", Toast.LENGTH_SHORT);
					msg.show();
				}
			}
			cursor.close();
			db.close();
			// Clears the hand-off so the same pick is not loaded again on the next resume.
			Get_DBpath.itemupdate = 0;
			Get_DBpath.itemcode = "";
		}
	}


	/**
	 * Loads a shortcut item by material id and fills the labels with quantity 1, the same steps
	 * onResume takes for a searched item.
	 */
	private void set_mattop(String topid) {
		TextView socaadName = (TextView) findViewById(R.id.socaadName);
		TextView socaadPrice = (TextView) findViewById(R.id.socaadPrice);
		TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
		TextView socaadUnit = (TextView) findViewById(R.id.socaadUnit);
		TextView socaadAmount = (TextView) findViewById(R.id.socaadAmount);

		Float MatPrice1 = (float)0;
		Float Amount=(float)0;
		Float Qty = (float)1;

		matid = topid;

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[] {topid});
		if (cursor != null)	 {
			if (cursor.moveToFirst()) {
				MatPrice1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("MatPrice1")));
				Amount = MatPrice1 * Qty;

				socaadName.setText(cursor.getString(cursor.getColumnIndex("MatName")));
				socaadPrice.setText(String.valueOf(MatPrice1));
				socaadQty.setText("1");
				socaadUnit.setText(cursor.getString(cursor.getColumnIndex("MatUnit")));
				socaadAmount.setText(String.valueOf(Amount));
			} else {
				db.close();
				Toast msg = Toast.makeText(SOcash_add.this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		cursor.close();
		db.close();
	}


	/**
	 * Amount is price times quantity, formatted with thousands grouping and two decimals: price
	 * 45.0 and qty 12 give "540.00", price 1234.5 and qty 2 give "2,469.00". With an empty
	 * quantity both factors stay 0 and the label shows "0.00".
	 */
	private void cal_amount() {
		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
		TextView socaadPrice = (TextView) findViewById(R.id.socaadPrice);
		TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
		TextView socaadAmount = (TextView) findViewById(R.id.socaadAmount);

		float price = 0;
		float qty = 0;
		if(socaadQty.getText().length()>0){
			price = Float.valueOf(socaadPrice.getText().toString());
			qty = Float.valueOf(socaadQty.getText().toString());
		}
		socaadAmount.setText(dec.format(price*qty));
	}


	/**
	 * Copies the 21 shortcut names held in SOcash onto the labels in slot order; slot N here
	 * matches SOcash.topidN used by the click handlers.
	 */
	private void set_Top12()
	{
		TextView top1 = (TextView) findViewById(R.id.top1);
		TextView top2 = (TextView) findViewById(R.id.top2);
		TextView top3 = (TextView) findViewById(R.id.top3);
		TextView top4 = (TextView) findViewById(R.id.top4);
		TextView top5 = (TextView) findViewById(R.id.top5);
		TextView top6 = (TextView) findViewById(R.id.top6);
		TextView top7 = (TextView) findViewById(R.id.top7);
		TextView top8 = (TextView) findViewById(R.id.top8);
		TextView top9 = (TextView) findViewById(R.id.top9);
		TextView top10 = (TextView) findViewById(R.id.top10);
		TextView top11 = (TextView) findViewById(R.id.top11);
		TextView top12 = (TextView) findViewById(R.id.top12);
		TextView top13 = (TextView) findViewById(R.id.top13);
		TextView top14 = (TextView) findViewById(R.id.top14);
		TextView top15 = (TextView) findViewById(R.id.top15);
		TextView top16 = (TextView) findViewById(R.id.top16);
		TextView top17 = (TextView) findViewById(R.id.top17);
		TextView top18 = (TextView) findViewById(R.id.top18);
		TextView top19 = (TextView) findViewById(R.id.top19);
		TextView top20 = (TextView) findViewById(R.id.top20);
		TextView top21 = (TextView) findViewById(R.id.top21);
		top1.setText(SOcash.topname1);
		top2.setText(SOcash.topname2);
		top3.setText(SOcash.topname3);
		top4.setText(SOcash.topname4);
		top5.setText(SOcash.topname5);
		top6.setText(SOcash.topname6);
		top7.setText(SOcash.topname7);
		top8.setText(SOcash.topname8);
		top9.setText(SOcash.topname9);
		top10.setText(SOcash.topname10);
		top11.setText(SOcash.topname11);
		top12.setText(SOcash.topname12);
		top13.setText(SOcash.topname13);
		top14.setText(SOcash.topname14);
		top15.setText(SOcash.topname15);
		top16.setText(SOcash.topname16);
		top17.setText(SOcash.topname17);
		top18.setText(SOcash.topname18);
		top19.setText(SOcash.topname19);
		top20.setText(SOcash.topname20);
		top21.setText(SOcash.topname21);
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns null for request codes that are not a scan. The scanned text stays empty when
		// there is no result or no contents, e.g. a cancelled scan.
		final IntentResult scanningResult = IntentIntegrator.parseActivityResult( requestCode, resultCode, data);
		String contentsstr = "";
		if (scanningResult != null) {
			String contents = scanningResult.getContents();
			if (contents != null) {contentsstr=contents;}
		} switch (requestCode) {
			// When Bluetooth is refused, the print checkbox is cleared and the receive button is
			// enabled again with its label in the current language.
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
				} else {
					// User did not enable Bluetooth or an error occurred
					Toast.makeText(this, "Unable to open bluetooth", Toast.LENGTH_LONG).show();

					CheckBox sonprint = (CheckBox) findViewById(R.id.sonprint);
					sonprint.setChecked(false);
					Button sonbutUpdate = (Button) findViewById(R.id.sonbutUpdate);
					sonbutUpdate.setEnabled(true);
					if (language == 1) sonbutUpdate.setText("Receive");
					else sonbutUpdate.setText("รับเงิน");
				}
				break;
			// A non-empty scan is looked up by barcode; an empty one only shows the not-found
			// toast.
			case REQUEST_BARCODE_SCAN: 	// handle scan result
				if (contentsstr.length() > 0) {set_barscan_item(contentsstr); }
				else {Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
					msg.show(); }
				break;
		}
	}


	/**
	 * Finds an item by barcode rather than by id; when several rows share a barcode, the first row
	 * the cursor returns is used.
	 */
	private void set_barscan_item(String Barcode) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode=?)", new String[] {Barcode});
		if (cursor != null)	 {
			if (cursor.moveToFirst()) {
				TextView socaadName = (TextView) findViewById(R.id.socaadName);
				TextView socaadPrice = (TextView) findViewById(R.id.socaadPrice);
				TextView socaadQty = (TextView) findViewById(R.id.socaadQty);
				TextView socaadUnit = (TextView) findViewById(R.id.socaadUnit);
				TextView socaadAmount = (TextView) findViewById(R.id.socaadAmount);

				Float MatPrice1 = (float)0;
				Float Amount=(float)0;
				Float Qty = (float)1;
				MatPrice1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("MatPrice1")));
				Amount = MatPrice1 * Qty;

				// Unlike the other lookups, the material id comes from the found row, so matid
				// changes only when the barcode matches.
				matid = cursor.getString(cursor.getColumnIndex("MatID"));

				socaadName.setText(cursor.getString(cursor.getColumnIndex("MatName")));
				socaadPrice.setText(String.valueOf(MatPrice1));
				socaadQty.setText("1");
				socaadUnit.setText(cursor.getString(cursor.getColumnIndex("MatUnit")));
				socaadAmount.setText(String.valueOf(Amount));

			} else {
				db.close();
				Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		cursor.close();
		db.close();
	}



	/**
	 * Back does nothing, so the screen is left only through Cancel or a successful Select.
	 */
	public void onBackPressed () { } //Disable back button


	/**
	 * Only language 0 changes the labels, to Thai; for any other value the layout's own texts
	 * stay.
	 */
	private void setLanguage(){
		if (language==0) {
			TextView socaadScan = (TextView) findViewById(R.id.socaadScan);
			TextView socaadSearch = (TextView) findViewById(R.id.socaadSearch);
			TextView socaadSelect = (TextView) findViewById(R.id.socaadSelect);
			TextView socaadCancel = (TextView) findViewById(R.id.socaadCancel);

			TextView mainc_sales = (TextView) findViewById(R.id.mainc_sales);
			TextView mainc_qty = (TextView) findViewById(R.id.mainc_qty);
			TextView mainc_unit = (TextView) findViewById(R.id.mainc_unit);
			TextView mainc_amount = (TextView) findViewById(R.id.mainc_amount);
			TextView socaadUdel = (TextView) findViewById(R.id.socaadUdel);

			socaadScan.setText("บาร์โค๊ด");
			socaadSearch.setText("ค้นหา");
			socaadSelect.setText("ตกลง");
			socaadCancel.setText("ยกเลิก");

			mainc_sales.setText("ราคา");
			mainc_qty.setText("จำนวน");
			mainc_unit.setText("หน่วย");
			mainc_amount.setText("รวม");
			socaadUdel.setText("ลบ");
		}
	}



}
