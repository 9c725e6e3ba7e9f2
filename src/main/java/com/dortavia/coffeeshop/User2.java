/*
 * Edits the user name and password of the single MyMem row whose memName is the literal 'Cashier'.
 * onCreate picks the language, loads that row read-only from Get_DBpath.dbpath, and shows the
 * name, user name and current password in the views. The button's listener checks only the lengths
 * of the user name and password fields, then writes both back to the database at
 * Get_DBpath.savedbpath. The password view itself supplies the new value, so there is no
 * old-password or confirmation step here.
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

public class User2 extends Activity {
	String memName,memUname,memPass;
	/**
	 * Set before every toast; it starts as null until the first message is chosen.
	 */
	String toasstr;
	Integer language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user2);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        language=Get_DBpath.langVariable;
        // An unset language falls back to English before setLanguage compares it with 1.
        if (language==null) language=1;
        setLanguage();
	         
	        
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
		// The row is fixed by a literal in the SQL, so no selection arguments are bound.
		Cursor cursor = db.rawQuery("SELECT * From MyMem Where (memName='Cashier')", null);
		if(cursor!=null)
	    {     
	       if(cursor.moveToFirst())
	       {
	    	  memName = cursor.getString(cursor.getColumnIndex("memName"));
			  memUname = cursor.getString(cursor.getColumnIndex("memUname"));
			  memPass = cursor.getString(cursor.getColumnIndex("memPass"));
	       }
	       else
	       {
	    	   db.close();
	    	   Toast msg = Toast.makeText(User2.this, "Can't find data!", Toast.LENGTH_SHORT);  
			   msg.show();
	       }
		}
		cursor.close();
		db.close();
		
		TextView user2txtmemname = (TextView) findViewById(R.id.user2txtmemname);
		user2txtmemname.setText(memName);
		TextView user2txtUsername = (TextView) findViewById(R.id.user2txtUsername);
		user2txtUsername.setText(memUname);
		TextView user2txtPassword = (TextView) findViewById(R.id.user2txtPassword);
		// The current password is prefilled, so pressing update with no edits writes the same
		// values back.
		user2txtPassword.setText(memPass);
		
	

		
		 Button user2butChpassword=(Button)findViewById(R.id.user2butChpassword);
		 user2butChpassword.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	TextView txtUsername = (TextView) findViewById(R.id.user2txtUsername);
	            	TextView txtPassword = (TextView) findViewById(R.id.user2txtPassword);
	            	
	            	// Same pattern as the member screen: every check runs and shows its toast, and
	            	// any failure clears chkerr and blocks the update.
	            	boolean chkerr=true;
	            	if (txtUsername.getText().length()<3)
	                {
	            		chkerr=false;
	            		toasstr="ชื่อผู้ใช้งานต้องมีความยาว 3 หลักขึ้นไป";
	            		if (language==1) toasstr="User name more than 3 digits";
	                	Toast msg = Toast.makeText(User2.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            	// This field holds the new password, which is why the English message speaks
	            	// of a new password. A length under three characters is rejected.
	            	if (txtPassword.getText().length()<3)
	                {
	            		chkerr=false;
	            		toasstr="รหัสผ่านต้องมีความยาว 3 หลักขึ้นไป";
	            		if (language==1) toasstr="New password more than 3 digits";
	                	Toast msg = Toast.makeText(User2.this, toasstr, Toast.LENGTH_SHORT);  
	    		 		msg.show(); 
	                }
	            
	            	
	            	if (chkerr)
	                {
	                	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	                	 try { 
	             			String sql = "UPDATE MyMem "
	             		            +" SET memUname=?"
	             		            +",memPass=?  "
	             		            +"WHERE (memName='Cashier')";
	             			// Only two values are bound, because the WHERE key is the literal
	             			// 'Cashier' in the statement.
	             			db.execSQL(sql, new Object[]{txtUsername.getText().toString(), txtPassword.getText().toString()});  
	             			toasstr="บันทึกข้อมูลเรียบร้อย";
	                		if (language==1) toasstr="Update completed";
	             			Toast msg = Toast.makeText(User2.this, toasstr, Toast.LENGTH_SHORT);  
	             			msg.show();
	                        // The activity closes only when the UPDATE succeeds. On an exception
	                        // the error is shown and the form stays open.
	                        finish();
	                      }  
	             		 catch (Exception e)  
	             		   {  
	             			 Toast msg = Toast.makeText(User2.this, e.toString(), Toast.LENGTH_SHORT);  
	             				msg.show();  
	             		   }
	                	db.close();
	                }
	             }
	           });
    }
    /**
     * Relabels four captions and the button in English only when language is 1; any other value
     * keeps the layout text.
     */
    private void setLanguage() {
    	if (language==1){
    	TextView usertextView1 = (TextView) findViewById(R.id.user2usertextView1);
    	TextView usertextView3 = (TextView) findViewById(R.id.user2usertextView3);
    	TextView usertextView5 = (TextView) findViewById(R.id.user2usertextView5);
    	TextView usertextView6 = (TextView) findViewById(R.id.user2usertextView6);
    	Button butChpassword=(Button)findViewById(R.id.user2butChpassword);
    	usertextView1.setText("Cashier Password");
		usertextView3.setText("User");
		usertextView5.setText("User Name");
		usertextView6.setText("Password");
		butChpassword.setText("Update");
	}
    }
}
