/*
 * Shows a device identifier and checks a registration code typed by the user against one derived
 * from that identifier. onCreate takes the telephony device ID, or the secure Android ID when that
 * is null or empty, and hashes it with MD5 into an uppercase hex string. From that string it
 * computes the expected code into strresult before wiring the click handlers. The register button
 * compares the typed text with strresult and stores the text, or an empty string, under "register"
 * in the "coffeeshop" preferences, which onCreate reads back on the next start. Tapping the ID
 * opens an email chooser that carries it.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class About extends Activity {
	Integer language;
	
	 SharedPreferences sharedPref ;
	 SharedPreferences.Editor editor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		sharedPref = getSharedPreferences("coffeeshop",Context.MODE_PRIVATE);
		editor = sharedPref.edit();

		// The language comes from the shared static Get_DBpath.langVariable; null falls back to 1,
		// the only value setLanguage acts on.
		language=Get_DBpath.langVariable;
		if (language == null) {language=1; }
		setLanguage();

		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String m_szImei = TelephonyMgr.getDeviceId();
		if (m_szImei==null)
		{
			m_szImei = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} else {
			if (m_szImei.length()==0)
			{
				m_szImei = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		}

		String m_szLongID = m_szImei;
		// compute md5
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		byte p_md5Data[] = m.digest();

		String m_szUniqueID = new String();
		for (int i=0;i<p_md5Data.length;i++) {
			// Masking turns the signed byte into 0..255, so byte -1 becomes 255 and then "ff", and
			// values up to 15 get a leading zero, giving two hex digits per byte.
			int b =  (0xFF & p_md5Data[i]);
			// if it is a single digit, make sure it have 0 in front (proper padding)
			if (b <= 0xF)	m_szUniqueID+="0";
			// add number to string
			m_szUniqueID+=Integer.toHexString(b);
		}
		// hex string to uppercase
		m_szUniqueID = m_szUniqueID.toUpperCase();

		TextView txtDeviceid = (TextView) findViewById(R.id.txtDeviceid);
		txtDeviceid.setText(m_szUniqueID);
		
		TextView txtRegister = (TextView) findViewById(R.id.txtRegister);
		
        SharedPreferences prefs = getSharedPreferences("coffeeshop",Context.MODE_PRIVATE);
        String register = prefs.getString("register", null);
        if (register!=null){txtRegister.setText(register);} else {txtRegister.setText("");}

		// Expected registration code, derived from both halves of the device ID
        Integer s1=m_szUniqueID.length()/2;
        // For a 32-character hex ID, s1 is 16, so strText1 holds characters 0..15 and strText2
        // holds characters 16..30, because the end index is length-1.
        String strText1=m_szUniqueID.substring(0,s1);
        String strText2=m_szUniqueID.substring(s1, m_szUniqueID.length()-1);

		String skey="85472136664785520147903214475230104478963698758412";
		// Doubling gives the key 100 characters, so every index the loops read exists.
		skey=skey+skey;
        double regis=1,  dbtxt,dbskey,dbpow;
        Integer god=0;
        
		// Each step multiplies regis by 7 plus the product of two character codes, for indexes 0
		// up to length-2; for example, ID char 'A' (65) against key char '8' (56) gives the factor
		// 7+3640=3647.
		while (god<strText1.length()-1) {
            dbtxt=(double)strText1.charAt(god);
            dbskey=(double)skey.charAt(god);
            dbpow=(dbtxt*dbskey);
            regis=regis*(7+dbpow);
			++god;
		}
		DecimalFormat df = new DecimalFormat("#.#########"); 
		// The pattern prints the double as plain digits without an exponent, and the first 10
		// characters become the second half of the expected code.
		strresult=df.format(regis).substring(0, 10);

        // The second loop keeps multiplying the same regis, so the final code is 20 characters:
        // the prefix of the full product followed by the first-loop prefix.
        god=0;
		while (god<strText2.length()-1) {
            dbtxt=strText2.charAt(god);
            dbskey=skey.charAt(god);
            dbpow=(dbtxt*dbskey);
            regis=regis*(7+dbpow);
			++god;
		}
		strresult=df.format(regis).substring(0,10)+strresult;
		
		Button abbutton1 = (Button) findViewById(R.id.abbutton1);
		abbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView txtRegister = (TextView) findViewById(R.id.txtRegister);
				// The typed text must match exactly, case included.
				if (txtRegister.getText().toString().compareTo(strresult)==0)
				{
					editor.putString("register", txtRegister.getText().toString());
					editor.commit();
					Toast msg = Toast.makeText(About.this, "Register completed", Toast.LENGTH_LONG);
					msg.show();
				}
				else
				{
					// On a mismatch the stored code is cleared and the screen closes.
					editor.putString("register", "");
					editor.commit();
					Toast msg = Toast.makeText(About.this, "Register code fail!", Toast.LENGTH_LONG);
					msg.show();
					finish();
				}
			}
		});

		TextView txtwww = (TextView) findViewById(R.id.txtwww);
		txtwww.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.pos-vendor.example/coffeeshop/"));
				startActivity(intent);
			}
		});

        txtDeviceid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView txtDeviceid = (TextView) findViewById(R.id.txtDeviceid);
		         Intent i = new Intent(Intent.ACTION_SEND);
		         i.setType("message/rfc822");
		         // The array holds one string with both addresses separated by a comma.
		         i.putExtra(Intent.EXTRA_EMAIL, new String[] {"register@pos-vendor.example,support@pos-vendor.example"});
		         i.putExtra(Intent.EXTRA_SUBJECT, "Coffee Shop POS Register request");
		         i.putExtra(Intent.EXTRA_TEXT   , txtDeviceid.getText().toString());
		         // With no app to take the send intent, a toast is shown instead of crashing.
		         try {
		             startActivity(Intent.createChooser(i, "Select email app."));
		         } catch (ActivityNotFoundException ex) {
		             Toast.makeText(About.this, 
		             "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		         }
			}
		});

	}
	
	/**
	 * Returns "" for null and the input unchanged otherwise.
	 */
	private String checknull(String strin){
        String strreturn="";
        if (strin!=null){strreturn=strin;}
        return strreturn;
        }

	private void setLanguage() {
		if (language == 1) {
			TextView abtextView1 = (TextView) findViewById(R.id.abtextView1);
			TextView abtextView4 = (TextView) findViewById(R.id.abtextView4);
			Button abbutton1 = (Button) findViewById(R.id.abbutton1);

			abtextView1.setText("About software");
			abtextView4.setText("Register");
			abbutton1.setText("Register");
		}
	}

	/**
	 * Shared between onCreate, which fills it, and the register click handler, which compares
	 * against it.
	 */
	String strresult=""; 
}
