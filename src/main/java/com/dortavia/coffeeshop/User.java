/*
 * Shows the user name for the member whose memName equals Get_DBpath.memname, and lets the user
 * change that user name and password. onCreate picks the UI language and relabels the views
 * through setLanguage. It then reads the matching MyMem row from Get_DBpath.dbpath, opened
 * read-only, into the memName, memUname and memPass fields and fills the text views. The button's
 * listener checks the form against those fields and, if every check passes, runs an UPDATE on the
 * database at Get_DBpath.savedbpath. The load must finish before the listener runs, because the
 * old-password check reads memPass.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class User extends Activity {
	/**
	 * memPass keeps the stored password loaded in onCreate. If no row matched it stays null, and
	 * equalsIgnoreCase(null) returns false, so the old-password check then fails for any input.
	 */
	String memName,memUname,memPass;
	String memid;
	/**
	 * Every validation and result message is written here just before its toast, so each check
	 * overwrites the previous text.
	 */
	String toasstr="";
	/**
	 * A value of 1 selects the English labels and messages; any other value keeps the layout text
	 * and the first message string in each branch.
	 */
	Integer language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        language=Get_DBpath.langVariable;
        // An unset language falls back to English. This must happen before setLanguage, which
        // compares the value with 1.
        if (language==null) language=1;
        setLanguage();
        try { 
    	 	  	  // memid is the key for both the SELECT here and the WHERE clause of the later
    	 	  	  // UPDATE.
    	 	  	  memid = Get_DBpath.memname;
		           }  
		 catch (Exception e)  
		           {  
					  Toast msg = Toast.makeText(User.this, e.toString(), Toast.LENGTH_LONG);  
					  msg.show();  
		           }	         
	        
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// The key is passed as a bound parameter. String.valueOf sends a null memid as the text
		// "null" rather than SQL NULL.
		Cursor cursor = db.rawQuery("SELECT * From MyMem Where (memName=?)", new String[]{String.valueOf(memid)});
		if(cursor!=null)
	    {     
	       // Only the first matching row is read. With no match the three fields stay null, and
	       // the views below show empty text.
	       if(cursor.moveToFirst())
	       {
	    	  memName = cursor.getString(cursor.getColumnIndex("memName"));
			  memUname = cursor.getString(cursor.getColumnIndex("memUname"));
			  memPass = cursor.getString(cursor.getColumnIndex("memPass"));
	       }
	       else
	       {
	    	   db.close();
	    	   Toast msg = Toast.makeText(User.this, "Can't find data!", Toast.LENGTH_SHORT);  
			   msg.show();
	       }
		}
		cursor.close();
		db.close();
		
		TextView txtmemname = (TextView) findViewById(R.id.txtmemname);
		txtmemname.setText(memName);
		TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
		txtUsername.setText(memUname);
		
		 Button butChpassword=(Button)findViewById(R.id.butChpassword);
	        butChpassword.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	TextView txtUsername = (TextView) findViewById(R.id.txtUsername);
	            	TextView txtPassword = (TextView) findViewById(R.id.txtPassword);
	            	TextView txtNewPassword = (TextView) findViewById(R.id.txtNewPassword);
	            	TextView txtConfirmPassword = (TextView) findViewById(R.id.txtConfirmPassword);
	            	// chkerr starts true and each failed check clears it. Every check still runs
	            	// and shows its own toast, and the update runs only when none failed.
	            	boolean chkerr=true;
	            	// Fewer than three characters is rejected: "ab" fails and "abc" passes.
	            	if (txtUsername.getText().length()<3)
	                {
	            		chkerr=false;
	            		toasstr="ชื่อผู้ใช้งานต้องมีความยาว 3 หลักขึ้นไป";
	            		if (language==1) toasstr="User name more than 3 digits";
	                	Toast msg = Toast.makeText(User.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            	if (txtNewPassword.getText().length()<3)
	                {
	            		chkerr=false;
	            		toasstr="รหัสผ่านต้องมีความยาว 3 หลักขึ้นไป";
	            		if (language==1) toasstr="New password more than 3 digits";
	                	Toast msg = Toast.makeText(User.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            	// The old password is compared ignoring case, so typing "Abc" matches a stored
	            	// "abc".
	            	if (!txtPassword.getText().toString().equalsIgnoreCase(memPass))
	                {
	            		chkerr=false;
	            		toasstr="รหัสผ่านเดิมไม่ถูกต้อง";
	            		if (language==1) toasstr="Old password fail";
	                	Toast msg = Toast.makeText(User.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            	// The new password and its confirmation must agree, also ignoring case.
	            	if (!txtNewPassword.getText().toString().equalsIgnoreCase(txtConfirmPassword.getText().toString()))
	                {
	            		chkerr=false;
	            		toasstr="ยืนยันรหัสผ่านใหม่ไม่ถูกต้อง";
	            		if (language==1) toasstr="Confirm new password fail";
	                	Toast msg = Toast.makeText(User.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            	if (chkerr)
	                {
	                	// Writes go to savedbpath, a different Get_DBpath field from the dbpath
	                	// used for the read-only load.
	                	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	                	 try { 
	             			String sql = "UPDATE MyMem "
	             		            +" SET memUname=?"
	             		            +",memPass=?  "
	             		            +"WHERE (memName=?)";
	             			// The parameter order follows the placeholders: user name, new
	             			// password, then the memName key.
	             			db.execSQL(sql, new Object[]{txtUsername.getText().toString(), txtNewPassword.getText().toString(), String.valueOf(memid)});  
	             			toasstr="บันทึกข้อมูลเรียบร้อย";
	                		if (language==1) toasstr="Update completed";
	             			Toast msg = Toast.makeText(User.this, toasstr, Toast.LENGTH_SHORT);  
	             			msg.show();
	                        // The screen closes only after execSQL succeeds. On an exception the
	                        // error text is shown and the form stays open for another try.
	                        finish();
	                      }  
	             		 catch (Exception e)  
	             		   {  
	             			 Toast msg = Toast.makeText(User.this, e.toString(), Toast.LENGTH_SHORT);  
	             				msg.show();  
	             		   }
	                	db.close();
	                }
	             }
	           });
    }
    /**
     * Replaces the static labels and the button text with English only when language is 1;
     * otherwise the layout's own text stays.
     */
    private void setLanguage() {
    	if (language==1){
    	TextView usertextView1 = (TextView) findViewById(R.id.usertextView1);
    	TextView usertextView3 = (TextView) findViewById(R.id.usertextView3);
    	TextView usertextView5 = (TextView) findViewById(R.id.usertextView5);
    	TextView usertextView6 = (TextView) findViewById(R.id.usertextView6);
    	TextView usertextView4 = (TextView) findViewById(R.id.usertextView4);
    	TextView usertextView2 = (TextView) findViewById(R.id.usertextView2);
    	Button butChpassword=(Button)findViewById(R.id.butChpassword);
    	usertextView1.setText("Administrator Password");
		usertextView3.setText("User");
		usertextView5.setText("User Name");
		usertextView6.setText("Old Password");
		usertextView4.setText("New Password");
		usertextView2.setText("Confirm New Password");
		butChpassword.setText("Update");
	}
    }	
}
