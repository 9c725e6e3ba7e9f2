/*
 * Checks for the database file and starts CreateDB on top of this screen when it is missing. Each
 * resume reads the language from MyInfo into both the field and Get_DBpath.langVariable, then
 * relabels the screen. The login button looks up MyMem by user name and password, stores memName
 * in Get_DBpath.memname, clears the logout flag and routes by memType. The shared Get_DBpath
 * statics carry the path, language, name and logout flag to the other screens.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Launcher screen. It opens CreateDB on the first run, loads the saved language and logs a user
 * in: the admin (memType 1) to the main menu, a cashier to the cashier's home.
 */
public class Login extends Activity {
	/**
	 * Rebuilt on each failed login: the Thai text first, replaced by English when language is 1.
	 */
	String toasstr;
	/**
	 * 1 means English and any other value Thai. It is set in onResume, which always runs before a
	 * click can read it.
	 */
	Integer language;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Reads and writes open the same file: the one openOrCreateDatabase(savedbpath) makes.
		Get_DBpath.dbpath=getDatabasePath(Get_DBpath.savedbpath).getPath();
		// Login is not finished here, so it stays below CreateDB and comes back when CreateDB
		// ends.
		if (!new File(Get_DBpath.dbpath).exists()) {
			startActivity(new Intent(Login.this,CreateDB.class));
		}
		Button butLogin=(Button)findViewById(R.id.butLogin);
		butLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The file may still be missing at the time of a tap, and opening a missing file
				// read-only would throw.
				if (!new File(Get_DBpath.dbpath).exists()) {
					startActivity(new Intent(Login.this,CreateDB.class));
					return;
				}
				EditText txtUsername = (EditText) findViewById(R.id.txtUsername);
				EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
				// Stays null when no row matches, which is the only sign of a failed login.
				String memType=null;
				SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
				// The typed text is bound as arguments, so it is matched literally. Only the first
				// matching row is read.
				Cursor cursor = db.rawQuery("SELECT * From MyMem Where memUname=? and memPass=?",
						new String[] { txtUsername.getText().toString(), txtPassword.getText().toString() });
				if (cursor.moveToFirst()) {
					Get_DBpath.memname = cursor.getString(cursor.getColumnIndex("memName"));
					memType = cursor.getString(cursor.getColumnIndex("memType"));
				}
				cursor.close();
				db.close();
				if (memType==null) {
					toasstr="ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง";
					if (language==1) toasstr="Wrong user name or password";
					Toast msg = Toast.makeText(Login.this, toasstr, Toast.LENGTH_SHORT);
					msg.show();
					return;
				}
				// MainActivity.onResume finishes itself while this flag is set, so it must be
				// false before the next screen opens.
				Get_DBpath.logout=false;
				// Returning to Login after a logout shows an empty password box, while the user
				// name stays filled in.
				txtPassword.setText("");
				// memType is compared as text: only "1" opens the admin menu, and any other stored
				// value opens the cashier's home.
				if (memType.equals("1")) {
					startActivity(new Intent(Login.this,MainActivity.class));
				}
				else {
					startActivity(new Intent(Login.this,MainCashier.class));
				}
			}
		});
	}
	//-------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after CreateDB, whose language choice is saved in MyInfo.
		language=Get_DBpath.langVariable;
		if (new File(Get_DBpath.dbpath).exists()) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT language From MyInfo", null);
			if (cursor.moveToFirst()) {
				// Any value other than "1", including a NULL column, counts as Thai (0).
				language = "1".equals(cursor.getString(0)) ? 1 : 0;
				// Written back so that the screens opened from here read the same choice.
				Get_DBpath.langVariable=language;
			}
			cursor.close();
			db.close();
		}
		setLanguage();
	}
	//-------------------------------------------------------------------------------
	private void setLanguage(){
		TextView logtextView1=(TextView) findViewById(R.id.logtextView1);
		TextView logtextView3=(TextView) findViewById(R.id.logtextView3);
		TextView logtextView2=(TextView) findViewById(R.id.logtextView2);
		Button butLogin=(Button)findViewById(R.id.butLogin);
		if (language==1){
			logtextView1.setText("Login");
			logtextView3.setText("User name");
			logtextView2.setText("Password");
			butLogin.setText("Login");
		}
		else{
			logtextView1.setText("เข้าสู่ระบบ");
			logtextView3.setText("ชื่อผู้ใช้");
			logtextView2.setText("รหัสผ่าน");
			butLogin.setText("เข้าสู่ระบบ");
		}
	}
}
