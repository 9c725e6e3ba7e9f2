/*
 * Shop settings screen: it loads the settings into a form, lets the user edit them and saves them
 * back. onCreate opens the database at Get_DBpath.dbpath read-only three times, once per table
 * (ctable, careport, MyInfo), and copies the first row of each into the widgets. The auto-backup,
 * auto-upload and logo-path values come from the "coffeeshop" SharedPreferences file instead. The
 * logo button starts a gallery pick, and onActivityResult shows and previews the chosen file. The
 * save button checks three required fields, then writes to the database at Get_DBpath.savedbpath
 * and to the preferences, updates Get_DBpath.langVariable and closes the screen.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Shop extends Activity {
	
	/**
	 * Holds the text of the most recent toast from the save handler; each validation failure
	 * overwrites it before showing it.
	 */
	String toasstr = "";
	/**
	 * The value 1 selects English labels and messages; any other value selects the Thai messages,
	 * and setLanguage then leaves the layout's own labels in place.
	 */
	Integer language;
	SharedPreferences sharedPref;
	/**
	 * Created once in onCreate; the save handler writes all three preference keys through this
	 * same editor.
	 */
	SharedPreferences.Editor editor;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 	// prevent to open keyboard on start
		sharedPref = getSharedPreferences("coffeeshop", Context.MODE_PRIVATE);
		editor = sharedPref.edit();										//save setting
		
		language = Get_DBpath.langVariable;
		// A null static value defaults to English.
		if (language==null) { language = 1; }	
		// This must run after setContentView, because setLanguage looks up views in the inflated
		// layout.
		this.setLanguage();
		
		EditText txtCusName;
		EditText CusAdd1;
		EditText CusAdd2;
		EditText CusAdd3;
		EditText CusTel;
		EditText CusFax;
		EditText Taxrate;
		CheckBox shopTaxtype;
		EditText Head1;
		EditText Head2;
		EditText shopctable;
		
		RadioButton raNone, raAuto, shopraThai, shopraEng;
		
	    // Keeps "0" when the careport table has no row. It is read before MyInfo but applied only
	    // inside the MyInfo branch, so it has no effect when MyInfo is empty.
	    String careport = "0";
	    CheckBox shopchkAutoBackup;
		CheckBox shopchkAutoUpload;
		CheckBox shopchkCareport;
		
	    txtCusName = (EditText) findViewById(R.id.shoptxtCusName);
		CusAdd1 = (EditText) findViewById(R.id.shopCusAdd1);
		CusAdd2 = (EditText) findViewById(R.id.shopCusAdd2);
		CusAdd3 = (EditText) findViewById(R.id.shopCusAdd3);
		CusTel = (EditText) findViewById(R.id.shopCusTel);
		CusFax = (EditText) findViewById(R.id.shopCusFax);
		Taxrate = (EditText) findViewById(R.id.shopTaxrate);
		shopTaxtype = (CheckBox) findViewById(R.id.shopTaxtype);
		Head1 = (EditText) findViewById(R.id.shopHead1);
		Head2 = (EditText) findViewById(R.id.shopHead2);
		shopctable = (EditText) findViewById(R.id.shopctable);
		
		raNone = (RadioButton) findViewById(R.id.shopraNone);
		raAuto = (RadioButton) findViewById(R.id.shopraAuto);
		
		shopraThai = (RadioButton) findViewById(R.id.shopraThai);
		shopraEng = (RadioButton) findViewById(R.id.shopraEng);
		
		shopchkAutoBackup = (CheckBox) findViewById(R.id.shopchkAutoBackup);
		shopchkAutoUpload = (CheckBox) findViewById(R.id.shopchkAutoUpload);
		shopchkCareport  = (CheckBox) findViewById(R.id.shopchkCareport);
		
		SQLiteDatabase db;
		Cursor cursor;
		
		// Only the first row of ctable is used; an empty table leaves the field as the layout
		// defines it.
		db=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		cursor = db.rawQuery("SELECT * From ctable",null);
		if(cursor != null && cursor.moveToFirst()){				
			shopctable.setText(cursor.getString(cursor.getColumnIndex("maxtable")));
		}
		
		cursor.close();
		db.close();
		db=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		cursor = db.rawQuery("SELECT * From careport",null);
		if(cursor != null && cursor.moveToFirst()){				
			careport = (cursor.getString(cursor.getColumnIndex("careport")));
		}
		
		cursor.close();
		db.close();
		db=SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		cursor = db.rawQuery("SELECT * From MyInfo",null);
		if(cursor != null )
		{
			if  (cursor.moveToFirst())
			{
				
				txtCusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
				CusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
				CusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
				CusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
				CusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
				CusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
				Taxrate.setText(cursor.getString(cursor.getColumnIndex("Taxrate")));
				Head1.setText(cursor.getString(cursor.getColumnIndex("Head1")));
				Head2.setText(cursor.getString(cursor.getColumnIndex("Head2")));
				
				TextView txtChangeLogo = (TextView) findViewById(R.id.txtChangeLogo);
				// Only the exact value "0" clears the tax-included box; any other stored value
				// checks it.
				if ((cursor.getString(cursor.getColumnIndex("Taxtype"))).compareToIgnoreCase("0") == 0) {
					shopTaxtype.setChecked(false);
				} else  {
					shopTaxtype.setChecked(true);
				}
				
				// The value "0" selects no printing; any other value selects automatic printing.
				if ((cursor.getString(cursor.getColumnIndex("printType"))).compareToIgnoreCase("0") == 0) {
					raNone.setChecked(true);
				} else  {
					raAuto.setChecked(true);
				}	
				
				// The language radio reflects the stored MyInfo value, whereas the labels follow
				// Get_DBpath.langVariable, so the two can differ.
				if ((cursor.getString(cursor.getColumnIndex("language"))).compareToIgnoreCase("1") == 0) {
					shopraEng.setChecked(true);
				} else  {
					shopraThai.setChecked(true);
				}
				
			    // This is the same preferences file that sharedPref was opened on, so the saved
			    // keys read back here.
			    SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
			    String autobackup = prefs.getString("autobackup", null); 
			    String autoupload = prefs.getString("autoupload", null); 
			    String logopath = prefs.getString("logopath", null);   
			    // The stored path is shown even when the file is gone; the image is decoded only
			    // if the file still exists.
			    if (logopath!=null) {
			    	txtChangeLogo.setText(logopath);
					File image = new File(logopath);
					if (image.exists()) {
						ImageView shopmainc_logo = (ImageView) findViewById(R.id.shopmainc_logo);
						shopmainc_logo.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
					}
			    }
			    // Both boxes are cleared first, so a missing key (never saved) or any value other
			    // than "1" leaves them unchecked.
			    shopchkAutoBackup.setChecked(false);
			    shopchkAutoUpload.setChecked(false);
			    if (autobackup!=null) {
			    	if (autobackup.compareToIgnoreCase("1") == 0){
			    		shopchkAutoBackup.setChecked(true);
			    	}
			    }
			    if (autoupload!=null) {
			    	if (autoupload.compareToIgnoreCase("1") == 0){
			    		shopchkAutoUpload.setChecked(true);
			    	}
			    }
			    if (careport.compareToIgnoreCase("1") == 0){
		    		shopchkCareport.setChecked(true);
		    	}
				
			} else {
				// No MyInfo row means the form keeps its layout defaults and the user is told no
				// data was found.
				db.close();
				Toast msg = Toast.makeText(Shop.this, "Can't find data!",
						Toast.LENGTH_SHORT);
				msg.show();
			}	
		}
		cursor.close();
		db.close();    

		Button butChangeLogo = (Button) findViewById(R.id.butChangeLogo);
		// Request code 0 is passed, but onActivityResult does not check it, so any successful
		// result is treated as a picked image.
		butChangeLogo.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			    Intent intent= new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				startActivityForResult(intent, 0);
			}
		});
	    
		Button butShopSave = (Button) findViewById(R.id.butShopSave);
		butShopSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Views are looked up again at click time, so the handler reads whatever the user
				// has entered since the form loaded.
				EditText txtCusName;
				EditText CusAdd1;
				EditText CusAdd2;
				EditText CusAdd3;
				EditText CusTel;
				EditText CusFax;
				EditText Taxrate;
				CheckBox shopTaxtype;
				EditText Head1;
				EditText Head2;
				EditText shopctable;
				
				boolean chkerr = true;
				
				txtCusName = (EditText) findViewById(R.id.shoptxtCusName);
		        CusAdd1 = (EditText) findViewById(R.id.shopCusAdd1);
		        CusAdd2 = (EditText) findViewById(R.id.shopCusAdd2);
		        CusAdd3 = (EditText) findViewById(R.id.shopCusAdd3);
		        CusTel = (EditText) findViewById(R.id.shopCusTel);
		        CusFax = (EditText) findViewById(R.id.shopCusFax);
		    	Taxrate = (EditText) findViewById(R.id.shopTaxrate);
		    	shopTaxtype = (CheckBox) findViewById(R.id.shopTaxtype);
		    	Head1 = (EditText) findViewById(R.id.shopHead1);
		    	Head2 = (EditText) findViewById(R.id.shopHead2);
		    	shopctable = (EditText) findViewById(R.id.shopctable);
		    	TextView txtChangeLogo = (TextView) findViewById(R.id.txtChangeLogo);
		    	CheckBox shopchkAutoBackup = (CheckBox) findViewById(R.id.shopchkAutoBackup);
		    	CheckBox shopchkAutoUpload = (CheckBox) findViewById(R.id.shopchkAutoUpload);
		    	CheckBox shopchkCareport = (CheckBox) findViewById(R.id.shopchkCareport);
		    	RadioGroup radioPrintType = (RadioGroup) findViewById(R.id.shopradioPrintType);
		        int selectedId = radioPrintType.getCheckedRadioButtonId();
	        	RadioGroup shopradioLanguage = (RadioGroup) findViewById(R.id.shopradioLanguage);		 
	    		int selectedIdlanguage = shopradioLanguage.getCheckedRadioButtonId();
	    		
	    		String Taxtype = "0";	
	    		// Settings are stored as "0"/"1" strings; a checked box becomes "1".
	    		if(shopTaxtype.isChecked())	{ Taxtype="1"; }
	    		
	    		String printType = "0";	
	    		// Only the Auto radio gives "1"; no selection (id -1) or None gives "0".
	    		if (selectedId == R.id.shopraAuto) { printType="1"; }
	    		
	    		String languagestr = "0";	
	    		if (selectedIdlanguage == R.id.shopraEng) { languagestr="1"; }
	    		
	    		String careport = "0";	
	    		if (shopchkCareport.isChecked())	{ careport="1"; }
	    		
				// Each check shows its own toast, so two blank fields produce two toasts. Any
				// failure sets chkerr false and blocks the write. Only emptiness is tested; the
				// text is not parsed.
				if (txtCusName.getText().length() <1) {
					chkerr = false;
					if (language==1) { toasstr = "Shop name can't blank"; } else { toasstr = "กรุณาป้อนชื่อร้าน"; }
					Toast msg = Toast.makeText(Shop.this, toasstr, Toast.LENGTH_SHORT);
					msg.show();
				}
				
				if (Taxrate.getText().length() <1) {
					chkerr = false;
					if (language==1) { toasstr = "VAT rate can't blank"; } else { toasstr = "กรุณาป้อนอัตราภาษีมูลค่าเพิ่ม"; }
					Toast msg = Toast.makeText(Shop.this, toasstr, Toast.LENGTH_SHORT);
					msg.show();
				}
				
				if (shopctable.getText().length() <1) {
					chkerr = false;
					// This message is in English whatever the language setting is.
					toasstr = "Max. Table can't blank (0-999)";
					Toast msg = Toast.makeText(Shop.this, toasstr, Toast.LENGTH_SHORT);
					msg.show();
				}
				
				if (chkerr) {
					// Writes go to the savedbpath location, while onCreate read from dbpath.
					SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
					try {
						// There is no WHERE clause, so every MyInfo row is overwritten; onCreate
						// reads back only the first row. For example, saving shop name "A" sets
						// CusName to "A" in all rows.
						db.execSQL("UPDATE MyInfo " + " SET CusName=?"
								+ ",CusAdd1=?"
								+ ",CusAdd2=?"
								+ ",CusAdd3=?"
								+ ",CusTel=?"
								+ ",CusFax=?"
								+ ",Taxrate=?"
								+ ",Taxtype=?"
								+ ",Head1=?"
								+ ",Head2=?"
								+ ",language=?"
								+ ",printType=?",
								new Object[] { txtCusName.getText().toString(),
										CusAdd1.getText().toString(),
										CusAdd2.getText().toString(),
										CusAdd3.getText().toString(),
										CusTel.getText().toString(),
										CusFax.getText().toString(),
										Taxrate.getText().toString(),
										Taxtype,
										Head1.getText().toString(),
										Head2.getText().toString(),
										languagestr,
										printType });
						db.execSQL("UPDATE ctable " + " SET maxtable=?", new Object[] { shopctable.getText().toString() });
						// The value is concatenated into the SQL, but it can only be the literal
						// "0" or "1" set above.
						db.execSQL("UPDATE careport " + " SET careport=" + careport + "" );
						
						String autobackup = "0";
						if (shopchkAutoBackup.isChecked())	{ autobackup="1"; }
						String autoupload = "0";
						if (shopchkAutoUpload.isChecked())	{ autoupload="1"; }
						
						// Preferences are written only after all three UPDATEs succeed. If any
						// statement throws, the catch shows the exception text and the screen
						// stays open, without saving preferences or finishing.
						editor.putString("autobackup", autobackup);
						editor.putString("autoupload", autoupload);
						// The logo path is taken from the label text, which onCreate or
						// onActivityResult filled, so a newly picked image is stored only on Save.
						editor.putString("logopath", txtChangeLogo.getText().toString());
						editor.commit(); 
						
						// Publishes the chosen language for later screens. This instance's
						// language field is not changed, so the toast below still uses the
						// language the screen opened with.
						if (languagestr=="1") {	Get_DBpath.langVariable = 1; }
						else {	Get_DBpath.langVariable = 0; }
						
						if (language==1) { toasstr = "Update completed"; } else { toasstr = "บันทึกข้อมูลเรียบร้อย"; }
						Toast msg = Toast.makeText(Shop.this, toasstr, Toast.LENGTH_SHORT);
						msg.show();
						
						// Finishing only on success returns the user to the previous screen with
						// the settings applied.
						Shop.this.finish();
					} catch (Exception e) {
						Toast msg = Toast.makeText(Shop.this, e.toString(), Toast.LENGTH_SHORT);
						msg.show();
					}
					// Runs after both the success path and the exception path.
					db.close();
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // A cancelled pick changes nothing; a successful pick only updates the label and preview
	   // until Save persists it.
	   if (resultCode == RESULT_OK) {
	       Uri targetUri = data.getData();
	       TextView txtChangeLogo = (TextView) findViewById(R.id.txtChangeLogo);
	       // The path is resolved here and again for the File below, each time with a separate
	       // query.
	       txtChangeLogo.setText(getRealPathFromURI(targetUri));
	       
	       File image = new File(getRealPathFromURI(targetUri));
	       	if (image.exists()) {
				ImageView shopmainc_logo = (ImageView) findViewById(R.id.shopmainc_logo);
				shopmainc_logo.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
			}
	   }
	}
	
	/**
	 * Resolves a content Uri to a file path by asking its provider for the MediaStore DATA column
	 * and returning the value in the first row. managedQuery leaves the cursor's lifecycle to the
	 * activity, so it is not closed here.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	/**
	 * Only the English case is handled: it replaces the layout's label texts with English strings;
	 * any other language value leaves them unchanged.
	 */
	private void setLanguage() {
		if (language==1) {
			TextView shoptextView1 = (TextView) findViewById(R.id.shoptextView1);
			Button butChangeLogo = (Button) findViewById(R.id.butChangeLogo);
			TextView shoptextView3 = (TextView) findViewById(R.id.shoptextView3);
		    TextView shoptextView4 = (TextView) findViewById(R.id.shoptextView4);
		    TextView shoptextView5 = (TextView) findViewById(R.id.shoptextView5);
		    TextView shoptextView6 = (TextView) findViewById(R.id.shoptextView6);
		    TextView shoptextView13 = (TextView) findViewById(R.id.shoptextView13);
		    CheckBox shopTaxtype = (CheckBox) findViewById(R.id.shopTaxtype);
		    TextView shoptextView7 = (TextView) findViewById(R.id.shoptextView7);
		    TextView shoptextView8 = (TextView) findViewById(R.id.shoptextView8);		    
		    TextView shoptextView9 = (TextView) findViewById(R.id.shoptextView9);
		    TextView shoptextView11 = (TextView) findViewById(R.id.shoptextView11);
		    Button butShopSave = (Button) findViewById(R.id.butShopSave);
		    
		    shoptextView1.setText("Shop settings");
		    butChangeLogo.setText(" Change ");
		    shoptextView3.setText("Shop name");
		    shoptextView4.setText("Address");
		    shoptextView5.setText("Tel.");
		    shoptextView6.setText("Fax");
		    shoptextView13.setText("VAT rate (%)");
		    shopTaxtype.setText("   Included in price");
		    shoptextView7.setText("Bill header");
		    shoptextView8.setText("Bill footer");	
		    shoptextView9.setText("Print default");
		    shoptextView11.setText("Language");
		    butShopSave.setText("Update");
			
		}
	}
	
}
