/*
 * Shows and edits the printer settings kept in the MyInfo table. On creation it fills four text
 * fields from the first MyInfo row, read from the read-only database at Get_DBpath.dbpath. The
 * save button writes the fields back through the database at Get_DBpath.savedbpath, shows a toast
 * and closes the screen. Reading and saving use two separate path fields, so what is shown comes
 * from dbpath and what is saved goes to savedbpath.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PrintSO extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printso);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		EditText printtxtPrintaddress = (EditText)findViewById(R.id.printtxtPrintaddress);
		EditText printtxtPrintcode = (EditText)findViewById(R.id.printtxtPrintcode);
		EditText printtxtCharacter = (EditText)findViewById(R.id.printtxtCharacter);
		EditText printtxtwifi = (EditText)findViewById(R.id.printtxtwifi);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT * From MyInfo",null);
		// Only the first row is used; if MyInfo has no rows, the four fields keep whatever the
		// layout gives them.
		if( (cursor != null)&&(cursor.moveToFirst()) ){
			printtxtPrintaddress.setText(checknull(cursor.getString(cursor.getColumnIndex("printAddress"))));
			printtxtPrintcode.setText(checknull(cursor.getString(cursor.getColumnIndex("printCode"))));
			printtxtCharacter.setText(checknull(cursor.getString(cursor.getColumnIndex("Character"))));
			printtxtwifi.setText(checknull(cursor.getString(cursor.getColumnIndex("printWifi"))));
		}
		cursor.close();
		db.close();

		Button printbutton1 = (Button)findViewById(R.id.printbutton1);
		printbutton1.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				EditText printtxtPrintaddress = (EditText)findViewById(R.id.printtxtPrintaddress);
				EditText printtxtPrintcode = (EditText)findViewById(R.id.printtxtPrintcode);
				EditText printtxtCharacter = (EditText)findViewById(R.id.printtxtCharacter);
				EditText printtxtwifi = (EditText)findViewById(R.id.printtxtwifi);
				SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);

				// With no WHERE clause, the update applies to every row of MyInfo. The values
				// follow the placeholder order, so printWifi comes before Character. Only the
				// address is upper-cased, e.g. "ab:cd" is stored as "AB:CD"; the other three are
				// stored as typed.
				db.execSQL("UPDATE MyInfo " +
								" SET printAddress=?"+
								",printCode=?"+
								",printWifi=?"+
								",Character=?",
						new Object[]{
								printtxtPrintaddress.getText().toString().toUpperCase(),
								printtxtPrintcode.getText().toString(),
								printtxtwifi.getText().toString(),
								printtxtCharacter.getText().toString()});
				db.close();

				Toast msg = Toast.makeText(PrintSO.this, "Save completed", Toast.LENGTH_LONG);
				msg.show();

				// The screen closes right after the save and toast, returning to the previous
				// activity.
				finish();
			}
		});
	}

	/**
	 * Maps a null column value to an empty string so that setText never receives null.
	 */
	private String checknull(String strin){
		String strreturn;
		strreturn="";
		if(strin!=null){strreturn = strin;}
		return strreturn;
	}
}
