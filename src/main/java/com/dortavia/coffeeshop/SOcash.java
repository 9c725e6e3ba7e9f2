/*
 * Runs the cash-sale screen of a coffee-shop till. It lists the items buffered in SO_Bbuf for the
 * current table or take-away order and works out discount, VAT and the amount due. On checkout it
 * takes cash or member points, writes the sale to SO_H and SO_B, lowers stock, updates member
 * points and can print a receipt. The current table is the "table" shared preference, used as the
 * SOID of buffered rows; onCreate sets it to "NO" (take-away), and every load or write of buffered
 * rows reads it again. setList is the hub: after each edit, discount or tax change, move, merge,
 * save or cancel it reloads the rows and refreshes bodycount, the son* total strings and the
 * customer fields that the receive dialog, save_SO, Cancel_SO and the printing code read. Reads
 * open Get_DBpath.dbpath read-only, writes open Get_DBpath.savedbpath, and receipts go either to a
 * Bluetooth printer through print_thai or to a Wi-Fi printer through print_thaiwifi, chosen once
 * in onCreate from MyInfo.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RT_Printer.WIFI.WifiPrintDriver;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zj.btsdk.BluetoothService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Most state lives in instance fields that the anonymous click handlers read and write, so a
 * handler sees whatever the last setList or dialog action left there; the public static customer
 * and top-seller fields belong to the class and keep their values across instances of the
 * activity.
 */
public class SOcash extends Activity{

    /**
     * Both refer to the "coffeeshop" preferences file. editor is kept for the whole activity and
     * each change made through it (the "table" reset and the receipt checkbox) is committed
     * straight away, while other code reads the same file afresh through getSharedPreferences.
     */
    SharedPreferences sharedPref ;
    SharedPreferences.Editor editor ;
    
    /**
     * Scratch text for toasts: each message path first sets the Thai wording and replaces it with
     * the English one when language is 1.
     */
    String toasstr;
    /**
     * 1 selects English texts and other values leave Thai ones, except that the receive dialog's
     * labels turn Thai only for 0. Copied from Get_DBpath.langVariable in onCreate.
     */
    Integer language;
	
    /**
     * Reassigned by setList to the list view each time it runs, and given a fresh SimpleAdapter
     * there.
     */
    ListView SOlistview;
    /**
     * Paired by position with the ids below: map key "line1" fills R.id.listtext1 and so on, and
     * "line99" carries the row's SOB key into the listtext99 cell, which the item-click handler
     * reads back to know which buffered row was tapped.
     */
    String[] from = new String[] { "line1", "line2", "line3", "line4", "line5", "line6", "line99"};
    int[] to = new int[] { R.id.listtext1, R.id.listtext2, R.id.listtext3, R.id.listtext4, R.id.listtext5,R.id.listtext6,R.id.listtext99};
    /**
     * Backing rows of the list adapter; setList clears it and adds one map per buffered row, so
     * after a refresh it holds only rows of the current table.
     */
    List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
    
    /**
     * VAT rate in percent, loaded from MyInfo by get_taxrate and changeable in the VAT dialog for
     * this screen only; 7 means 7%.
     */
    float taxrate;
    /**
     * 1 means prices already include VAT, so setList backs the tax out of the total; any other
     * value means VAT is added on top.
     */
    int taxtype;
    /**
     * Either a money amount or a percent of the item total, depending on discountType; it starts
     * at 0 for each new instance and stays set after a sale is saved.
     */
    float discount=0;
    int discountType=0; // 0=Amount, 1=% 
    
    /**
     * Cost of goods of the sale being written; save_SO and Cancel_SO zero it, the body pass adds
     * each line's cost, and the header insert then stores the sum.
     */
    float totalcost;
    
    /**
     * Number of rows shown for the current table at the last setList; checkout, save_SO and
     * Cancel_SO refuse to go on while it is 0.
     */
    private int bodycount;
    /**
     * SOB key of the tapped row, kept in a field so the update and delete buttons of the quantity
     * dialog, wired afterwards, act on that same row.
     */
    private String matidbuf;
    
    /**
     * Nick of the chosen customer. C00001 is the default and, together with C00002, is treated as
     * a non-member: no point updates and no balance on screen. onCreate and each save or cancel
     * reset it to C00001; onResume takes a new one from Get_DBpath.
     */
    public static String selcusnick="C00001";
    /**
     * Name of the chosen customer, filled by setList from MyCustomer.
     */
    public static String selcusname="";
    
    /**
     * Point balance of the chosen customer as read by setList; the receive dialog offers payment
     * by points only when this covers the whole total.
     */
    float cuspoint = 0;
    /**
     * Balance left after paying the whole total with points, set when the use-points box is
     * ticked; 150 points against a total of 120 leaves 30.
     */
    float newcuspoint = 0;
    float totalpoint = 0;
    
    /**
     * Twenty-one top-seller slots filled in rank order by set_Top12; topidN goes with topnameN,
     * and slots past the end of the query result stay empty strings.
     */
    public static String topid1="";
    public static String topid2="";
    public static String topid3="";
    public static String topid4="";
    public static String topid5="";
    public static String topid6="";
    public static String topid7="";
    public static String topid8="";
    public static String topid9="";
    public static String topid10="";
    public static String topid11="";
    public static String topid12="";
    public static String topid13="";
    public static String topid14="";
    public static String topid15="";
    public static String topid16="";
    public static String topid17="";
    public static String topid18="";
    public static String topid19="";
    public static String topid20="";
    public static String topid21="";
    public static String topname1="";
    public static String topname2="";
    public static String topname3="";
    public static String topname4="";
    public static String topname5="";
    public static String topname6="";
    public static String topname7="";
    public static String topname8="";
    public static String topname9="";
    public static String topname10="";
    public static String topname11="";
    public static String topname12="";
    public static String topname13="";
    public static String topname14="";
    public static String topname15="";
    public static String topname16="";
    public static String topname17="";
    public static String topname18="";
    public static String topname19="";
    public static String topname20="";
    public static String topname21="";
    
	/**
	 * Set to true only by check_regis, when the stored "register" preference equals the code
	 * derived from the device ID; while false, checkout is refused once the combined sold and
	 * buffered quantity passes 250.
	 */
	boolean regischeck = false;
	

    // *************
    // Bluetooth
    
    BluetoothService mService = null;
    /**
     * Printer found by MAC in bluetooth_connect and handed to mService.connect.
     */
    BluetoothDevice con_dev = null;
    
    /**
     * Request codes passed to startActivityForResult; onActivityResult acts on REQUEST_ENABLE_BT
     * and REQUEST_BARCODE_SCAN.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    
    // *************

    // *************
    // Barcode
    
    private int scanmode = 0;
    /**
     * Uses the scanner integration's own request code, so the barcode branch of onActivityResult
     * matches what IntentIntegrator starts with.
     */
    private static final int REQUEST_BARCODE_SCAN = IntentIntegrator.REQUEST_CODE;
	String str3Mem = "";
    
    // *************
    String printHead1 = "";
    /**
     * printHead1 to printCusCusFax are filled by get_printform from MyInfo, already cut to 32
     * columns and left-padded so they print centred; an empty value makes every receipt and bill
     * skip that line.
     */
    String printHead2 = "";
    String printCusName = "";
    String printCusAdd1 = "";
    String printCusAdd2 = "";
    String printCusAdd3 = "";
    String printCusCusTel = "";
    String printCusCusFax = "";
    
    /**
     * Formatted cash received and change from the last confirmed payment, e.g. "100.00" and
     * "14.50"; set before save_SO so the receipt printed inside it can show them. Both are "0.00"
     * for a points payment.
     */
    String printReceive = "";
    String printChange = "";
    /**
     * Value of MyInfo.Character, read in get_bluetoothmac and passed with each English line to
     * mService.sendMessage.
     */
    String Character = "";
    /**
     * Points earned by the last saved sale, summed in save_body, or by the billed order in
     * print_Invoice.
     */
    float todayPoint =0;
    
    /**
     * ID the next saved or cancelled sale will take; computed in onCreate and again after each
     * successful save or cancel, from the highest ID stored so far this month.
     */
    String newsoid = "";
    
    
    /**
     * Display strings with thousands commas and two decimals: item subtotal before tax, discount
     * amount, VAT amount and amount due, set by setList and print_Invoice. Commas are removed
     * before they are stored in SO_H or parsed.
     */
    String sonBTotal="";
    String sonDiscountTotal="";
    String sonTaxrateb="";
    String sonTotal="";
    
    /**
     * True when MyInfo.printType is "1"; a receipt prints after a save only when this and
     * receiveprint are both true.
     */
    boolean sonprint = false;
    /**
     * True while the receive dialog's use-points box is ticked; save_SO then stores Usepoint 1, a
     * total of 0 and, for members, newcuspoint as the balance.
     */
    boolean sonUsepoint = false;
    
    /**
     * Follows the receipt checkbox in the receive dialog, restored from the "chkboxprint"
     * preference each time that dialog opens.
     */
    private boolean receiveprint = false;
    
    private WifiPrintDriver wifiSocket = null;
    /**
     * Set only after WIFISocket succeeds in Wifi_Connect; when true a receipt goes through
     * print_SOWIFI, otherwise through print_SO.
     */
    private boolean wifiprint = false;

    // Printer connection events from the bluetooth service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	// bluetooth_on disables the checkout button while the printer is brought up; each case
        	// here turns it back on and restores its label, so checkout is usable again after a
        	// failed connection too.
        	TextView sonbutUpdate = (TextView) findViewById(R.id.soccheckout);
        	
            // msg.what 1 with arg1 3 re-enables checkout and sends ESC ! to the printer; 5 and 6
            // show the disconnect and connect-failure toasts and re-enable checkout as well. Other
            // values are ignored.
            switch (msg.what) {
            case 1:
                switch (msg.arg1) {
                case 3:
                	sonbutUpdate.setEnabled(true);
                	if(language==1){
                		sonbutUpdate.setText("Check Out");
                	} else {
                		sonbutUpdate.setText("รับเงิน");
                	}
                	
                	// ESC ! 0 : normal print mode
                	byte[] cmd = new byte[3];
                	cmd[0] = 27;
                	cmd[1] = 33;
                	cmd[2] &= 0xef;
                	mService.write(cmd);
                	break;
                }
                break;
            case 5:
                Toast.makeText(getApplicationContext(), "Printer disconnect", Toast.LENGTH_SHORT).show();
                sonbutUpdate.setEnabled(true);
                if(language==1){
                	sonbutUpdate.setText("Check Out");
                } else {
                	sonbutUpdate.setText("รับเงิน");
                }
                break;
            case 6:
                Toast.makeText(getApplicationContext(), "Unable to connect printer", Toast.LENGTH_SHORT).show();
                sonbutUpdate.setEnabled(true);
                if(language==1){
                	sonbutUpdate.setText("Check Out");
                } else {
                	sonbutUpdate.setText("รับเงิน");
                }
                break;
            }
        }
    };

    
    /**
     * Sets up one checkout session: defaults, printer choice, tax and receipt header, the first
     * list, then every button handler. setList must come after get_taxrate because the totals it
     * computes use the loaded rate and type.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_socash);
        
        // Keeps the soft keyboard closed when the screen first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            
        sharedPref = this.getSharedPreferences("coffeeshop", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        language = Get_DBpath.langVariable;
        
        // A null language on Get_DBpath falls back to 1, English.
        if(language==null){
        	language = 1;
        }

        // Set language
        setLanguage();
        
        // Start initial
        selcusnick="C00001";
        // Each new screen starts with the default customer, no name and no points payment,
        // whatever the static fields held from an earlier session.
        selcusname="";
        sonUsepoint=false;
        
        // Top-seller slots are filled and regischeck is settled here, before any checkout click
        // can read it.
        set_Top12();
        check_regis();
        
        // One Dialog serves the quantity, discount, VAT and receive screens; each handler loads
        // its own layout with setContentView before showing it, so they share one window with
        // different content. Views are therefore looked up again inside each button handler.
        final Dialog dialog = new Dialog(this);
                        
        // An ID is ready before the first sale; save_SO and Cancel_SO use it and then fetch the
        // next one.
        newsoid = getnew_soid(); // Get new so ID
        
        // Opening this screen starts on take-away: "NO" is the SOID that setList, save_SO and the
        // other buffer queries use when no table is chosen.
        editor.putString("table", "NO");
        editor.commit();
        
        // Check print setting
        String strbuf2="";
        // printType "1" turns printing on. A printWifi value with a colon after its first
        // character is taken as host:port for the Wi-Fi printer; an empty one falls back to
        // Bluetooth, and a non-empty value without such a colon (":9100" included) connects
        // neither printer while sonprint stays true.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT * From MyInfo",null);
     
        if (cursor!=null){
        	if (cursor.moveToFirst()) { 
        		
        		if (cursor.getString(cursor.getColumnIndex("printType")).compareToIgnoreCase("1")==0){
        			sonprint = true;
        			
        			strbuf2 = checknull(cursor.getString(cursor.getColumnIndex("printWifi")));
        			if(strbuf2.compareToIgnoreCase("")!=0){
        				
            			if(strbuf2.indexOf(":") > 0) {
            				Wifi_Connect(strbuf2);
                		}
        				
        			}else{
        				bluetooth_on();
        			}
        			
        		}
        		
        	}
        }
        
        cursor.close();   
        db.close();   
        
        // Tax settings must load before setList, which computes the totals from them; the receipt
        // header lines are prepared once here for all later prints.
        get_taxrate();
        get_printform();
        
        // First fill of the list and totals; it also sets bodycount, which the checkout check
        // reads.
        setList();
        
        TextView socadd = (TextView) findViewById(R.id.socadd);
        socadd.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Items are added on another screen; when this one resumes, onResume calls setList
				// and the new buffered rows appear.
				Intent myIntent = new Intent(SOcash.this, SOcash_add.class);
	     		startActivity(myIntent);
			}
		});

        TextView socprt = (TextView) findViewById(R.id.socprt);
        socprt.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// Prints a bill for the current buffered order without saving anything or touching
				// stock.
				print_Invoice();
				
			}
		});
        
        TextView soctable = (TextView) findViewById(R.id.soctable);
        soctable.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// When this screen comes back, onResume redraws the list from the "table"
				// preference, so a table chosen there takes effect then.
				Intent myIntent = new Intent(SOcash.this, SOcash_table.class);
	     		startActivity(myIntent);
			}
		});

        TextView soccustomer = (TextView) findViewById(R.id.soctxtdes);
        soccustomer.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				// When this screen comes back, onResume takes Get_DBpath.customercode as the
				// customer if customerupdate is 1.
				Intent myIntent = new Intent(SOcash.this, SOnewCus.class);
	     		startActivity(myIntent);
				
			}
		});

        TextView soccancel = (TextView) findViewById(R.id.soccancel);
        soccancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Leaving through this button does not clear SO_Bbuf, so the table's buffered
				// items are still there next time.
				AlertDialog.Builder builder = new AlertDialog.Builder(SOcash.this);
				if(language==1){
					builder.setTitle("Discard");
				} else {
					builder.setTitle("ยกเลิก");
				}
				builder.setMessage("Are you sure?")
				       .setPositiveButton("YES", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   SOcash.this.finish(); 
				           }
				       })
				       .setNegativeButton("NO", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
				
				
			}
		});

        // A tap on a row opens the shared dialog to rename the line, change its quantity or delete
        // it; the row is identified by the SOB value in its hidden listtext99 cell.
        SOlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   		
   		public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
   			TextView v = (TextView) view.findViewById(R.id.listtext99);
       		
   			TextView vitem = (TextView) view.findViewById(R.id.listtext2);
   			TextView vqty = (TextView) view.findViewById(R.id.listtext3);
   			TextView view1 = (TextView) view.findViewById(R.id.listtext4);
   			
   			
   			matidbuf = v.getText().toString();
   			dialog.setContentView(R.layout.dialog_socashqty);
   			
   			if(language==1){
   				dialog.setTitle("Edit QTY");
   			} else {
   				dialog.setTitle("แก้ไขจำนวน");
   			}
    			
   			TextView disoItemstr = (TextView) dialog.findViewById(R.id.disoItemstr);
   			TextView dipoQtystr = (TextView) dialog.findViewById(R.id.dipoQtystr);
   			
   			Button dipobutdel = (Button) dialog.findViewById(R.id.dipobutdel);
   	        Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
   	        
   	        // For language other than 1 these labels keep the text the layout gives them.
   	        if(language==1){
   	        	disoItemstr.setText("Description");
   	        	dipoQtystr.setText("QTY");
   	        	dipobutdel.setText("   Delete   ");
   	        	dipobutupdate.setText("   Update   ");
   			} 
   	        
   			EditText disoItem = (EditText) dialog.findViewById(R.id.disoItem);
    		EditText dipoQty = (EditText) dialog.findViewById(R.id.dipoQty);

    		// The dialog starts with the row's name and quantity text as shown in the list.
    		disoItem.setText(vitem.getText());
    		dipoQty.setText(vqty.getText());
           
    		dipobutupdate.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    						 						
    				EditText disoItem = (EditText) dialog.findViewById(R.id.disoItem);
    				EditText dipoQty = (EditText) dialog.findViewById(R.id.dipoQty);
    				
   				 	// Empty fields fall back to "-" for the name and "1" for the quantity, so the
   				 	// UPDATE never writes blanks; otherwise the quantity text is stored as typed,
   				 	// with no number check.
   				 	if (disoItem.getText().length()==0){
   				 		disoItem.setText("-");
   				 	}
   				 
   				 	if (dipoQty.getText().length()==0){
   				 		dipoQty.setText("1");
   				 	}
   				 
   				 	// The row is matched on SOB and on the current table key, so only a row of the
   				 	// table now shown is changed.
   				 	SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
    		   	  	String ctable = prefs.getString("table",null);
    		   	  	if(ctable==null){		   		  			   		 		
    		   	  		ctable = "NO";
    		   	  	}
   				 
    		   	  	// An SQL error only shows as a toast; the dialog still closes and setList
    		   	  	// reloads the list either way.
    		   	  	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
    		   		try{		   		
    		   			db.execSQL("UPDATE SO_Bbuf  SET Qty=?,MatName=? WHERE (SOB=?) and (SOID=?)", new Object[]{ dipoQty.getText().toString(), disoItem.getText().toString(), matidbuf, ctable });
    		   		}
    		   		catch(Exception e)
    		   		{
    		   			Toast msg = Toast.makeText(SOcash.this, e.toString(), Toast.LENGTH_SHORT);
    		   			msg.show();
    		   		}	 		   	
   				 
    		   		dialog.dismiss();
    		   		setList();
    		   	
    			}
    		});
    		
    		dipobutdel.setOnClickListener(new View.OnClickListener() {		
    			@Override
    			public void onClick(View v) {
    				
    				AlertDialog.Builder builder = new AlertDialog.Builder(SOcash.this);
    				if(language==1){
    					builder.setTitle("Delete");
    				} else {
    					builder.setTitle("ลบ");
    				}
    				builder.setMessage("Are you sure?")
    				       .setPositiveButton("YES", new DialogInterface.OnClickListener() {
    				           // Confirming deletes the row for this table, closes the edit dialog
    				           // and reloads the list; the confirmation closes by itself.
    				           public void onClick(DialogInterface dialog2, int id) {
    				        		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
    				        		String ctable = prefs.getString("table",null);
    				        		if(ctable==null){		   		  			   		 		
    				        			ctable = "NO";
    				        		}
    				        		
    				        		SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
    				        		try{		   		
    				        			db.execSQL("DELETE FROM SO_Bbuf  WHERE (SOB=?) and (SOID=?)", new Object[]{ matidbuf, ctable });
    				        		}
    				        		catch(Exception e)
    				        		{
    				        			Toast msg = Toast.makeText(SOcash.this, e.toString(), Toast.LENGTH_SHORT);
    				        			msg.show();
    				        		}	 		   						
			        			
    				        		dialog.dismiss();
    				        		setList();	   		  	   		
    				           }
    				       })
    				       .setNegativeButton("NO", new DialogInterface.OnClickListener() {
    				           // NO closes both the confirmation and the edit dialog, leaving the
    				           // row unchanged.
    				           public void onClick(DialogInterface dialog2, int id) {
    				        	   dialog2.dismiss();
    				        	   dialog.dismiss();
    				           }
    				       });
    				AlertDialog alert = builder.create();
    				alert.show();	   		  	 
    			}
    		});

    	 dialog.show();
   		}
   		
   		});

        TextView socsubdisvat = (TextView) findViewById(R.id.socsubdisvat);
        socsubdisvat.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
                // The discount screen reuses the shared dialog and shows the current values;
                // nothing changes until Update is pressed.
                dialog.setContentView(R.layout.dialog_discountset);
                
    			if(language==1){
    				dialog.setTitle("Edit discount");
    			} else {
    				dialog.setTitle("แก้ไขส่วนลด");
    			}
                
                TextView didisRatestr = (TextView) dialog.findViewById(R.id.didisRatestr);
                CheckBox didistype = (CheckBox) dialog.findViewById(R.id.didistype);
 
                Button didisbutdel = (Button) dialog.findViewById(R.id.didisbutdel);
                Button didisbutupdate = (Button) dialog.findViewById(R.id.didisbutupdate);
                              
                if(language==1){
                	didisRatestr.setText("Discount");
                	didistype.setText("   %");
                	didisbutdel.setText("   Cancel   ");
                	didisbutupdate.setText("   Update   ");
        		} 
                
                
                EditText didisrate = (EditText) dialog.findViewById(R.id.didisrate);
                
                // String.valueOf on a float shows 10 as "10.0".
                didisrate.setText(String.valueOf(discount));
                if (discountType==1){
                	didistype.setChecked(true);
                } else {
                	didistype.setChecked(false);
                }

		    	didisbutupdate.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
					
						EditText didisrate = (EditText) dialog.findViewById(R.id.didisrate);
			    		CheckBox didistype = (CheckBox) dialog.findViewById(R.id.didistype);
			    			
		    			// An empty box means no discount. Unlike the VAT box, commas are not
		    			// removed before parsing, and text Float.valueOf cannot read throws
		    			// NumberFormatException.
		    			if(didisrate.length()==0){
		    				discount = 0;
		    			} else {
		    				discount = Float.valueOf(didisrate.getText().toString());
		    			}

		    			
		    			// Ticked means percent (discountType 1), e.g. 10 on items of 200.00 takes
		    			// off 20.00; unticked takes the number off as money. setList then
		    			// recomputes every total.
		    			if (didistype.isChecked()){
		    				discountType = 1;
		    			} else {
		    				discountType = 0;
		    			}
		    			
		    			setList();
			    		dialog.dismiss();
		    				    						
					}
				});
		    	
		    	didisbutdel.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
				    	// Cancel closes the dialog and keeps the previous discount.
				    	dialog.dismiss();
					}
				});

		    	dialog.show();
			    			
			}
		});

        
        // The VAT screen changes taxrate and taxtype for this screen only; nothing is written back
        // to MyInfo, so the next visit loads the stored values again.
        TextView socsubvat = (TextView) findViewById(R.id.socsubvat);
        socsubvat.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				
                dialog.setContentView(R.layout.dialog_taxset);
                
    			if(language==1){
    				dialog.setTitle("Edit vat rate");
    			} else {
    				dialog.setTitle("แก้ไขอัตราภาษี");
    			}
                
                TextView ditaxRatestr = (TextView) dialog.findViewById(R.id.ditaxRatestr);
                CheckBox ditaxTaxtype = (CheckBox) dialog.findViewById(R.id.ditaxTaxtype);
 
                Button ditaxbutdel = (Button) dialog.findViewById(R.id.ditaxbutdel);
                Button ditaxbutupdate = (Button) dialog.findViewById(R.id.ditaxbutupdate);
                              
                if(language==1){
                	ditaxRatestr.setText("VAT");
                	ditaxTaxtype.setText("   Included in price");
                	ditaxbutdel.setText("   Cancel   ");
                	ditaxbutupdate.setText("   Update   ");
        		} 
                
                
                EditText ditaxTaxrate = (EditText) dialog.findViewById(R.id.ditaxTaxrate);
                
                ditaxTaxrate.setText(String.valueOf(taxrate));
                if (taxtype==1){
                	ditaxTaxtype.setChecked(true);
                } else {
                	ditaxTaxtype.setChecked(false);
                }

		    	ditaxbutupdate.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
					
						EditText ditaxTaxrate = (EditText) dialog.findViewById(R.id.ditaxTaxrate);
			    		CheckBox ditaxTaxtype = (CheckBox) dialog.findViewById(R.id.ditaxTaxtype);
			    			
		    			if(ditaxTaxrate.length()==0){
		    				taxrate = 0;
		    			} else {
		    				// Commas are removed before parsing, so "1,5" is read as 15.
		    				taxrate = Float.valueOf(ditaxTaxrate.getText().toString().replace(",",""));
		    			}

		    			
		    			// Ticked means prices include VAT (taxtype 1); setList then backs the tax
		    			// out of the total instead of adding it.
		    			if (ditaxTaxtype.isChecked()){
		    				taxtype = 1;
		    			} else {
		    				taxtype = 0;
		    			}
		    			
		    			setList();
			    		dialog.dismiss();
		    				    						
					}
				});
		    	
		    	ditaxbutdel.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
				    	// Cancel keeps the previous VAT settings.
				    	dialog.dismiss();
					}
				});

		    	dialog.show();
			    			
			}
		});
        
        // Checkout checks for items and, for an unregistered copy, the sale limit, then opens the
        // receive dialog on the shared Dialog.
        TextView soccheckout = (TextView) findViewById(R.id.soccheckout);
        soccheckout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(final View v) {
									
				boolean chkerr = true;
		
				// Check error
				if(bodycount==0){
					chkerr=false;
					toasstr = "กรุณาป้อนรายการสินค้า";
					if(language==1){
						toasstr = "Please input items before";
					}
              		Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
      				msg.show();
				}				
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
				sdf.format(Calendar.getInstance().getTime());
					
				// An unregistered copy counts every buffered quantity of all tables plus every
				// SO_B line joined to a header, cancelled sales included, and refuses checkout
				// above 250; e.g. 240 sold and 12 buffered makes 252.
				if (!regischeck){
					
					float totqty = 0;
					
					SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
					// SUM over no rows still gives one row whose value is null, hence the null
					// check before parsing.
					Cursor cursor3 = db3.rawQuery("SELECT SUM(SO_Bbuf.Qty) as totqty From SO_Bbuf",null);
				      		
					if (cursor3!=null){
						if (cursor3.moveToFirst()) { 
							if (cursor3.getString(cursor3.getColumnIndex("totqty"))!=null){
								totqty+=Float.valueOf(cursor3.getString(cursor3.getColumnIndex("totqty")).replace(",", ""));
							}
						}
					}
				
					cursor3.close();				
					
					cursor3 = db3.rawQuery("SELECT SUM(SO_B.Qty) as totqty From SO_H Inner Join SO_B ON (SO_H.SOID=SO_B.SOID)",null);
				      		
					if (cursor3!=null){
						if (cursor3.moveToFirst()) { 
							if (cursor3.getString(cursor3.getColumnIndex("totqty"))!=null){
								totqty+=Float.valueOf(cursor3.getString(cursor3.getColumnIndex("totqty")).replace(",", ""));
							}
						}
					}
				
					cursor3.close();	
					db3.close();
					
					if (totqty > 250){
						chkerr=false;
						toasstr = "ยังไม่ได้ลงทะเบียนซอฟท์แวร์ไม่สามารถขายสินค้าได้เกิน 250 ชิ้น";
						if(language==1){
							toasstr = "Software unregister, Can't sale more than 250 pcs.";
						}
	           			Toast msg2 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_LONG);
	           			msg2.show();
					}
					
				}
             	
				if(chkerr){
	
           			// Both checks above must pass; either failure has already shown its own toast.
           			dialog.setContentView(R.layout.dialog_soreceive);
	
           			if(language==1){
           				dialog.setTitle("Receive money");
           			} else {
           				dialog.setTitle("รับเงิน");
           			}
             			
           			TextView sorecstr = (TextView) dialog.findViewById(R.id.sorecstr);
           			// Thai labels are applied only when language is 0; other values keep the
           			// layout's text.
           			if(language==0){
           				sorecstr.setText("ยอดรวม");
           			}
           			        			           			
           			TextView sorecReceivestr = (TextView) dialog.findViewById(R.id.sorecReceivestr);
           			if(language==0){
           				sorecReceivestr.setText("รับเงิน");
           			}
           			
           			TextView sorecchangestr  = (TextView) dialog.findViewById(R.id.sorecchangestr);
           			if(language==0){
           				sorecchangestr.setText("เงินทอน");
           			}
           			
                    Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
                    if(language==0){
           				dipobutupdate.setText("ตกลง");
           			}
           			
                    CheckBox sorecPoint = (CheckBox) dialog.findViewById(R.id.sorecPoint);
                    if(language==0){
           				sorecPoint.setText("     ใช้คะแนน");
           			}
                    
                    CheckBox sorecPrint = (CheckBox) dialog.findViewById(R.id.sorecPrint);
                    if(language==0){
                    	sorecPrint.setText("     พิมพ์ใบรับเงิน");
           			}
           			
                    // sonTotal is the amount due from the last setList or print_Invoice. The
                    // use-points box shows only when the customer's balance covers it: a total of
                    // 120.00 with 150 points shows it, with 80 points hides it.
                    float totvalbuf = Float.valueOf(sonTotal.replace(",", ""));
           		   	if (totvalbuf > cuspoint ){
           		   		sorecPoint.setVisibility(View.GONE);
           		   	} else {
           		   		sorecPoint.setVisibility(View.VISIBLE);
           		   	}
            
           		   	// The receipt checkbox starts as the last saved choice, or unticked ("0") when
           		   	// none was saved.
           		   	SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
	        		String chkboxprintbuf = prefs.getString("chkboxprint",null);
	        		if(chkboxprintbuf==null){		   		  			   		 		
	        			chkboxprintbuf = "0";
	        		}
            
		    		if(chkboxprintbuf.compareToIgnoreCase("1")==0){
		    			sorecPrint.setChecked(true);
		    			receiveprint = true;
		    		} else {
		    			sorecPrint.setChecked(false);
		    			receiveprint = false;
		    		}
	        		
           		   	TextView sorecTotal = (TextView) dialog.findViewById(R.id.sorecTotal);
            
           		   	EditText sorecReceive = (EditText) dialog.findViewById(R.id.sorecReceive);
           		   	TextView sorecChange = (TextView) dialog.findViewById(R.id.sorecChange);
           		   
           		   	Button dipobutclose = (Button) dialog.findViewById(R.id.dipobutclose);
                        
           		   	sorecTotal.setText(sonTotal);
           		   	sorecReceive.setText("");
           		   	sorecChange.setText("");
           		   	// The use-points box starts unticked, so a tick left from a closed dialog is dropped.
           		   	sonUsepoint = false;
           		   
           		   	// Only the confirm button shows at first; after a successful save it is
           		   	// swapped for Close.
           		   	dipobutclose.setVisibility(View.GONE);
           		   
           		   	// Ticking pays the whole total with points: newcuspoint becomes the balance
           		   	// minus the total and the cash field is set to 0 and locked. Unticking clears
           		   	// and unlocks it.
           		   	sorecPoint.setOnClickListener(new View.OnClickListener() {		
           		   		@Override
               			public void onClick(View v) {
           		   		
           		   			CheckBox sorecPoint = (CheckBox) dialog.findViewById(R.id.sorecPoint);
           		   			EditText sorecReceive = (EditText) dialog.findViewById(R.id.sorecReceive);
           		   			
           		   			if (sorecPoint.isChecked()){
           		   				
           		   				float totvalbuf = Float.valueOf(sonTotal.replace(",", ""));
           		   				newcuspoint = cuspoint-totvalbuf;
           		   				sonUsepoint = true;
           		   				
           		   				sorecReceive.setText("0");
           		   				sorecReceive.setEnabled(false);
            			
           		   			} else {
           		   				
           		   				sonUsepoint = false;
             			        	
           		   				sorecReceive.setText("");
           		   				sorecReceive.setEnabled(true);
           		   				
           		   			}
           		   	
           		   		}
           		   	});
            		
           		   	// The choice is saved at once, so the next receive dialog opens with it.
           		   	sorecPrint.setOnClickListener(new View.OnClickListener() {		
       		   			@Override
       		   			public void onClick(View v) {
           		   		
       		   				CheckBox sorecPrint = (CheckBox) dialog.findViewById(R.id.sorecPrint);
       		   				
       		   				if (sorecPrint.isChecked()){
       		   					editor.putString("chkboxprint", "1");
	                		    editor.commit();
	                		    receiveprint = true;
	           		    			
           		   			} else {
	                	        editor.putString("chkboxprint", "0");
	                		    editor.commit();
	                		    receiveprint = false;
           		   			}
           		   	
           		   		}
           		   	});

           		   	// For a points payment the change is 0 and the sale is saved at once.
           		   	// Otherwise the cash field must hold at least the total: 100 received on 85.50
           		   	// gives 14.50 change, while anything less is refused with a toast and nothing
           		   	// is saved.
           		   	dipobutupdate.setOnClickListener(new View.OnClickListener() {		
           		   		@Override
              			public void onClick(View v) {
           		   		
           		   			// Two decimals with thousands groups, e.g. 1234.5 becomes "1,234.50".
           		   			DecimalFormat dec = new DecimalFormat("###,###,##0.00");

           		   			TextView sorecTotal = (TextView) dialog.findViewById(R.id.sorecTotal);
           		   			EditText sorecReceive = (EditText) dialog.findViewById(R.id.sorecReceive);
           		   			TextView sorecChange = (TextView) dialog.findViewById(R.id.sorecChange);
           		   			
           		   			Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
           		   			Button dipobutclose = (Button) dialog.findViewById(R.id.dipobutclose);

           		   			if (sonUsepoint){
           		   				sorecChange.setText(dec.format(0));
               			        
           		   				dipobutupdate.setVisibility(View.GONE);
           		   				dipobutclose.setVisibility(View.VISIBLE);
         
           		   				printReceive = dec.format(0);
           		   				printChange = dec.format(0);
               			        
           		   				save_SO();

           		   			} else {
           		   				
           		   				if (sorecReceive.getText().length()>0){
            
           		   					// Both amounts have commas removed first; cash text that is
           		   					// not a number makes Float.valueOf throw.
           		   					float totbuf = Float.valueOf(sorecTotal.getText().toString().replace(",", ""));
                         	  			float recbuf = Float.valueOf(sorecReceive.getText().toString().replace(",", ""));
            
                         	  			if (recbuf >= totbuf){
                         	  				float chbuf = recbuf-totbuf;
                         	  				sorecChange.setText(dec.format(chbuf));
                         	  			
                         	  				// Hiding the confirm button after saving keeps this
                         	  				// dialog from saving the same order again.
                         	  				dipobutupdate.setVisibility(View.GONE);
                         	  				dipobutclose.setVisibility(View.VISIBLE);
                         	  				
                         	  				// printReceive and printChange must be set before
                         	  				// save_SO, because the receipt is printed inside it.
                         	  				printReceive = dec.format(recbuf);
                         	  				printChange = dec.format(chbuf);

                         	  				save_SO();
                         	  				
                         	  			} else {
                         	  			
                         	  				toasstr = "จำนวนรับเงินห้ามน้อยกว่ายอดรวม";
                         	  				if(language==1){
                         	  					toasstr = "Receive can't less than total";
                         	  				}
                         	  				Toast msg3 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_LONG);
                         	  				msg3.show();
                         	  				
                         	  			}
 
           		   				} else {

           		   					toasstr = "ช่องรับเงินห้ามว่าง";
           		   					if(language==1){
           		   						toasstr = "Receive can't blank";
           		   					}
           		   					Toast msg2 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_LONG);
           		   					msg2.show();
           		   					
           		   				}
           		   				
           		   			}
           		   			
           		   		}
           		   	});

           		   	// Close only dismisses; save_SO has already stored the sale and cleared the
           		   	// list.
           		   	dipobutclose.setOnClickListener(new View.OnClickListener() {		
           		   		@Override
            			public void onClick(View v) {
           		   			dialog.dismiss();
           		   		}
           		   	});
           		   	
           		   	dialog.show();

           		   }
              
            }	 
       
         });
                    		   
    	}  
    
    /**
     * Writes the current order as a finished sale: the lines first through save_body (stock, cost
     * and points), then the SO_H header, member points for a points payment, the receipt, a new
     * ID, and finally it clears the table's buffer and resets the customer and points state.
     */
    private void save_SO()
  	{
	 				
	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
		String DTnow = sdf.format(Calendar.getInstance().getTime());
			
		String sonSOID = newsoid; 					
		// PODate keeps the first 11 characters of the yyyy-MM-dd-HH-mm-ss stamp, the date and its
		// trailing dash, and sets the time to 00-00-00, so SODate holds only the day while memDate
		// keeps the full time.
		String PODate    = DTnow.substring(0, 11)+"00-00-00";
		String sonCusNick    = selcusnick;
		String sonCusName    = selcusname;
		// The customer address, phone and fax columns of SO_H are stored empty for these sales.
		String sonCusAdd1 = "";
		String sonCusAdd2 = "";
		String sonCusAdd3 = "";
		String sonCusTel     = "";
		String sonCusFax     = "";
		String sonCusRemark  ="";
			          
		// Read table
        SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
		String ctable = prefs.getString("table",null);
		if(ctable==null){		   		  			   		 		
			ctable = "NO";
		}
		    		
		// A table order gets the remark "Table : " plus the table key in the chosen language;
		// take-away leaves it empty.
		if (ctable.compareToIgnoreCase("NO")!=0){
			if(language == 1){
				sonCusRemark = "Table : "+ctable;
			} else {
				sonCusRemark = "โต๊ะที่ : "+ctable;
			}
		}

		// Check customer
		boolean chkerr = true;
		
		// An empty customer nick stops the save with a toast.
		if (sonCusNick.length()<1){
			chkerr=false;
			toasstr = "กรุณาเลือกลูกค้า";
			if(language==1){
				toasstr = "Please select customer before";
			}
			Toast msg1 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
			msg1.show();
		}
		
		// Check error
		if(bodycount==0){
			chkerr=false;
			toasstr = "กรุณาป้อนรายการสินค้า";
			if(language==1){
				toasstr = "Please input items before";
			}
			Toast msg2 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
			msg2.show();
		}
		
		// Both checks must pass; each failure has already shown its toast.
		if(chkerr){
			
			// A points sale stores Usepoint "1" and a Total of "0"; sonTotal itself is overwritten
			// here and recomputed by the setList below.
			String Usepoint = "0";
       		if(sonUsepoint){
       			Usepoint = "1";
       			sonTotal = "0";
       		}
       		
       		SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
   		   	try{				   	
               	
   		   		// totalcost is zeroed and save_body runs before the header insert because the
   		   		// header stores the cost sum the body pass builds.
   		   		totalcost=0;
   		   	
   		   		save_body();
   		   			
   		   		// BTotal, DiscountTotal, Taxvalue and Total come from the son* strings of the last
   		   		// setList, with commas removed; active '0' marks a completed sale, while Cancel_SO
   		   		// writes '1'. memName records Get_DBpath.memname and memDate the exact time.
   		   		db.execSQL("Insert INTO SO_H  (SOID,SODate,CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark,BTotal,Discount,DiscountType,DiscountTotal,Taxvalue,Total,Taxrate,Taxtype,TotalCost,Usepoint,Totalpoint,memName,memDate,active) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0')", new Object[]{ sonSOID, PODate, sonCusNick, String.valueOf(sonCusName), sonCusAdd1, sonCusAdd2, sonCusAdd3, sonCusTel, sonCusFax, sonCusRemark, sonBTotal.replace(",", ""), String.valueOf(discount), String.valueOf(discountType), sonDiscountTotal.replace(",", ""), sonTaxrateb.replace(",", ""), sonTotal.replace(",", ""), String.valueOf(taxrate), String.valueOf(taxtype), String.valueOf(totalcost), Usepoint, String.valueOf(totalpoint), String.valueOf(Get_DBpath.memname), DTnow });   
            
   		   		// For a member paying with points, the balance is set to newcuspoint, replacing
   		   		// what save_body just wrote (old balance plus this sale's points), and todayPoint
   		   		// is cleared so the receipt shows no earned points.
   		   		if ((selcusnick.compareToIgnoreCase("C00001")!=0) && (selcusnick.compareToIgnoreCase("C00002")!=0)){   
   		   			
   		   			if(sonUsepoint){
   			            todayPoint = 0;	 			        
   			            db.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)", new Object[]{ String.valueOf(newcuspoint), selcusnick });
   		   			}
   		   	
   			    }
                   
   		   		// Printing comes after the inserts because both print methods read the sale back
   		   		// from SO_H and SO_B by its ID; at most one of the two conditions holds.
   		   		if((sonprint) && (receiveprint) && (!wifiprint)){
   		   			print_SO(sonSOID);
   		   		}
   		   		
   		   		if((sonprint) && (receiveprint) && (wifiprint)){
   		   			print_SOWIFI(sonSOID);
   		   		}
   		   		
   		    	// The next ID is fetched after the insert, since getnew_soid adds one to the
   		    	// highest ID stored for the month.
   		    	newsoid = getnew_soid(); // Get new so ID
	    		   	
   		    	// The buffer is cleared only after everything above succeeded; an exception skips
   		    	// this and keeps the items on screen.
   		    	clear_sobuf();
   		    
   		    	// selcusname is not reset here; the setList below reads the name for the default
   		    	// customer again.
   		    	selcusnick = "C00001";
   		    	sonUsepoint = false;
   		    	
   		    	setList();
   		    	
   		    	toasstr = "บันทึกข้อมูลเรียบร้อย";
   		    	if(language==1){
   		    		toasstr = "Save completed";
   		    	}
   		    	Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
				msg.show();
	            			
		}
		catch(Exception e)
		{
  			// Any exception from the body pass or the inserts only shows as a toast; statements
  			// that ran before it are not undone here.
  			Toast msg = Toast.makeText(SOcash.this, e.toString(), Toast.LENGTH_SHORT);
  			msg.show();
		}	            	            	            	 
		
		}	// error
		 		 	
   	}
 	
    /**
     * Copies the current table's buffered rows into SO_B under newsoid, numbering them 1, 2, 3 in
     * SOB order, lowers stock for each line (directly or through its formula), adds the line cost
     * to totalcost, sums todayPoint and, for members, raises CusPoint. save_SO calls it before
     * writing the header.
     */
    private void save_body(){
    	
        String sonSOID = newsoid; 		
        
		// Cleared here so todayPoint holds only this sale's points when the receipt prints.
		todayPoint = 0;
		
		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
		String ctable = prefs.getString("table",null);
		if(ctable==null){		   		  			   		 		
	  		ctable = "NO";
		}
		
        // Rows are read through the read-only dbpath connection and every change is written
        // through db2 on savedbpath.
        SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	// The same rows, in the same SOB order, that setList showed for this table.
    	Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID=?) Order By SOB", new String[]{ ctable });
    		
    	if (cursor!=null){
    		if (cursor.moveToFirst()) { 
    			int seqb = 0;
      			
    			while(true){
      				
    				seqb = seqb + 1;
      				
    				// Line amount is quantity times unit price with commas removed, e.g. "2" x
    				// "45.00" = 90.0.
    				float amountbuf = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", "")) * Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",", ""));
              
                       float matcost = 0;
                       String costdesc = "";
                       float MatPoint =0;
      					
      				String MatFormula="";
      					
      				float oldstock = 0;
    				
    				// Each line looks up its material for points per unit, stock, formula flag and
    				// unit cost; points and cost are multiplied by the quantity, e.g. 2 items at
    				// 1.5 points give 3. A missing material leaves them at 0 and MatFormula empty.
    				SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    				Cursor cursor3 = db3.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{ checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });
                      
    				if (cursor3!=null){
    					if (cursor3.moveToFirst()) { 
    						MatPoint = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatPoint")).replace(",", ""));
    						MatPoint = MatPoint *  Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
      						
    						oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",", ""));
    						MatFormula = cursor3.getString(cursor3.getColumnIndex("MatFormula"));
      						
    						matcost = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatCost")).replace(",", ""));
    						matcost = matcost * Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
    						costdesc = "";
      					}
    				}
      				
    				cursor3.close();
    				db3.close();
                         
      				
    				// MatFormula "0" marks a plain item whose own stock drops by the quantity,
    				// e.g. 10 in stock and 3 sold leaves 7. Any other value, empty included, goes
    				// through set_stockformula, whose ingredient cost replaces matcost.
    				if(MatFormula.compareToIgnoreCase("0")==0){
      					
    					float newstock = oldstock - Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", "")); 
      					db2.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)", new Object[]{ String.valueOf(newstock), checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });
      					
    					
    				} else {
      				
    					// set_stockformula multiplies each ingredient amount by this quantity;
    					// here the quantity text is parsed without removing commas.
    					matcost = set_stockformula( checknull(cursor.getString(cursor.getColumnIndex("MatID"))) , Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty"))));
    					
    				}
    				
    				// SO_B line with active '0'; Cost is matcost for a plain item or the
    				// ingredient sum for a formula item.
    				db2.execSQL("Insert INTO SO_B  (SOID,Seq,MatID,MatName,MatUnit,Qty,Unitprice,Amount,Cost,CostDesc,active) VALUES (?,?,?,?,?,?,?,?,?,?,'0')", new Object[]{ sonSOID, String.valueOf(seqb), checknull(cursor.getString(cursor.getColumnIndex("MatID"))), checknull(cursor.getString(cursor.getColumnIndex("MatName"))), checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))), checknull(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", "")), String.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",", "")), String.valueOf(amountbuf), String.valueOf(matcost), costdesc }); 
                         
                    totalcost = totalcost + matcost;
                    todayPoint = todayPoint + MatPoint;

                    // For members (not C00001 or C00002) each line reads the stored CusPoint again
                    // and writes it back plus this line's points, e.g. 100 stored and a line worth
                    // 3 gives 103.
                    if ((selcusnick.compareToIgnoreCase("C00001")!=0) && (selcusnick.compareToIgnoreCase("C00002")!=0)){
                    	
                    	db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
                    	cursor3 = db3.rawQuery("SELECT * From MyCustomer WHERE (CusNick=?)", new String[]{ selcusnick });
                      
                    	if (cursor3!=null){
                    		if (cursor3.moveToFirst()) { 
    			        
                    			float CusPoint = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("CusPoint")).replace(",", ""));
                    			MatPoint = MatPoint + CusPoint;
                    		}
                    	}
                    	
                        cursor3.close();
                        db3.close();
                           
                        // The balance is written once per line, not once per sale.
                        db2.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)", new Object[]{ String.valueOf(MatPoint), selcusnick });

                    }
                        
    				// The loop stops after the last row rather than testing moveToNext, so it runs
    				// once per row.
    				if (cursor.isLast()){
    					break;
                    }
                        
    				cursor.moveToNext();
    			}
    		} 
                    
    		cursor.close();
    		db.close();
    	}
    	
    	db.close();
    	db2.close();
    	
   	}
    
   /**
    * For a formula item, sets the item's own stock, cost and minimum stock to 0, then lowers the
    * stock of each active ingredient in MyFormula by its amount per item times qty, writes one
    * SO_Bcost row per ingredient under newsoid and returns the summed ingredient cost.
    */
   private float set_stockformula(String MatID, float qty){
    	
    	float matcost = 0;
    	float matcostbuf = 0;
      
    	float newstock;
    	float forqty = 0;
    	
        String sonSOID = newsoid; 
        
        SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
		
    	// After this the finished item holds no stock or cost of its own.
    	db2.execSQL("UPDATE MyMaterial  SET Stock='0',MatCost='0',MinStock='0'  WHERE (MatID=?)", new Object[]{ MatID });	            	        

    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	// Only active ('0') formula rows count; with none the method returns 0 and writes no
    	// SO_Bcost rows.
    	Cursor cursor = db.rawQuery("SELECT * From MyFormula Where (MatFGID=?) and (active='0')", new String[]{ MatID });
    		
    	if (cursor!=null){
    		if (cursor.moveToFirst()) { 
          	
    			while(true){
    				
    				float oldstock = 0;
    				String MatName = "";
              	
    				SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    		    	Cursor cursor3 = db3.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[]{ String.valueOf(cursor.getString(cursor.getColumnIndex("MatID"))) });
              
    		    	if (cursor!=null){
    		    		if (cursor3.moveToFirst()) {

    		    			MatName = cursor3.getString(cursor3.getColumnIndex("MatName"));     		    			
    						// A found ingredient needs its formula amount times the items sold,
    						// e.g. 0.02 per cup for 3 cups is 0.06, and adds its unit cost times
    						// that amount to matcost.
    						forqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("MatQty")).replace(",", "")) * qty;
    		    			
    					  	oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",", ""));
    					  	
    					  	matcostbuf = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatCost")).replace(",", ""));
    					  	matcost += matcostbuf * forqty;
    					  	
    		    		}
    		    	}
                    
    		    	cursor3.close();
    		    	db3.close();
                  
    		    	// Nothing here keeps stock from going below 0: 0.05 in stock less 0.06 stores
    		    	// about -0.01.
    		    	newstock = oldstock - forqty;
            	
    		    	db2.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)", new Object[]{ String.valueOf(newstock), checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });
    		    	
    		    	float tcost = matcostbuf * forqty;
    		    	
    		    	// Records the ingredient, its amount, unit cost and line cost against this
    		    	// sale and the finished item's MatID.
    		    	db2.execSQL("Insert INTO SO_Bcost  (SOID,MatFGID,MatID,MatName,Qty,Cost,TCost,active) VALUES (?,?,?,?,?,?,?,'0')", new Object[]{ sonSOID, MatID, checknull(cursor.getString(cursor.getColumnIndex("MatID"))), String.valueOf(MatName), String.valueOf(forqty), String.valueOf(matcostbuf), String.valueOf(tcost) }); 
         		
    		    	if (cursor.isLast()){
    		    		break;
    		    	}
              		
    		    	cursor.moveToNext();
		   		
    			}
    		}
    	}
    	
	   	cursor.close();
	   	db.close();
	   	db2.close();
	   	
	   	// Sum of all ingredient costs for qty items.
	   	return matcost;

    }

    
    /**
     * Prints the saved sale soid on the Bluetooth printer in 32 columns: shop header lines, the
     * sale number, one line per SO_B row, discount and VAT when nonzero, total, cash, change,
     * points for a sale that earned some, a rule, the footer header and the save time with
     * memName. Every line goes through print_thai.
     */
    private void print_SO(String soid){

    	DecimalFormat dec = new DecimalFormat("###,###,##0.00");
  		
  		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  		// Turns the stored memDate into dd/MM/yyyy HH:mm:ss for the footer.
  		SimpleDateFormat SODateformat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  		String SODate = "";
  		
  		String itembuf;
  		String qtybuf;
  		String ambuf;
  		
  		// 32 spaces, the pad source for every column below, so each substring(0, n) needs 0 <= n
  		// <= 32.
  		String blankstr = "                                ";

  		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	
    	// The header is read by the ID just saved; with no matching row nothing is printed.
    	Cursor cursor = db.rawQuery("SELECT * From SO_H Where (SOID='"+soid+"')",null);

     	if (cursor!=null){
     		if (cursor.moveToFirst()) { 
          
     			try {
     				// If memDate does not parse, SODate stays empty and the footer line starts
     				// with two spaces.
     				Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("memDate")));
     				SODate = SODateformat.format(sodate);
     			} catch (ParseException e) {
              	}

                if (printHead1.length()>0){
                	print_thai(printHead1,false);
                }

                if (printCusName.length()>0){
                	print_thai(printCusName,false);
                }

                if (printCusAdd1.length()>0){
                	print_thai(printCusAdd1,false);
                }

                if (printCusAdd2.length()>0){
                	print_thai(printCusAdd2,false);
                }

                if (printCusAdd3.length()>0){
                	print_thai(printCusAdd3,false);
                }

                if (printCusCusTel.length()>0){
                	print_thai(printCusCusTel,false);
                }

                if (printCusCusFax.length()>0){
                	print_thai(printCusCusFax,false);
                }
            
                print_thai("No. "+soid,false);

        		// Lines come in Seq order, which save_body set from SOB order.
        		Cursor cursor2 = db2.rawQuery("SELECT * From SO_B Where (SOID='"+soid+"') Order By Seq",null);
        
        		if (cursor2!=null){
        			if (cursor2.moveToFirst()) { 

        				while(true){

        					// Item line layout: 16 columns of name (marks not counted), a
        					// separator, 5 of quantity and 10 of amount, 32 in all. The name is
        					// padded first so names shorter than 16 still fill their column.
        					itembuf = cursor2.getString(cursor2.getColumnIndex("MatName")) + blankstr;
        					itembuf = thai_substring(itembuf,16) + "x";
        					
        					qtybuf  = cursor2.getString(cursor2.getColumnIndex("Qty"));
        					// Quantities of 1 or 2 characters are right-aligned, e.g. "2" becomes
        					// "   2 "; longer ones keep their first 3 characters after an "x", so
        					// "1.5" gives "x1.5 " and "12.0" gives "x12. ".
        					if(qtybuf.length()<3){
        						qtybuf = blankstr.substring(0,4-qtybuf.length()) + qtybuf + " ";
        					} else {
        						qtybuf = "x" + qtybuf.substring(0,3) + " ";
        					}

        					ambuf = dec.format(Float.valueOf(cursor2.getString(cursor2.getColumnIndex("Amount")).replace(",", "")));
        	              	// The amount is right-aligned in 10 columns: "90.00" gets 5 spaces.
        	              	// From 1,000,000.00 (12 characters) the end index goes below 0 and
        	              	// substring throws.
        	              	ambuf = blankstr.substring(0,10-ambuf.length()) + ambuf;
         	              	
         	              	print_thai(itembuf+qtybuf+ambuf,false);

        	              	if (cursor2.isLast()){
        	              		break;
        	              	}
        					
        	              	cursor2.moveToNext();

        				}
        			}		

        		}
         		
        		cursor2.close();
        		
        		// Discount and VAT lines appear only when their stored amount is not 0.
        		float distotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("DiscountTotal")).replace(",", ""));
        		if(distotal!=0){
        			
        			String linestr = "";
        			if(language==1){
        				linestr = "Discount  ";
        			} else {
        				linestr = "ส่วนลด  ";
        			}
        			
        			String linestr2 = dec.format(distotal);
        			// Label and value go to opposite ends of the line: "Discount  " is 10 columns
        			// and "15.00" is 5, leaving 32 - 15 = 17 spaces.
        			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
        			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
        			
        			print_thai(linestr,false);

        		}
        		
        		float taxtotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",", ""));
        		if(taxtotal!=0){
        			
        			String linestr = "";
        			if(language==1){
        				linestr = "Vat.  ";
        			} else {
        				linestr = "ภาษี  ";
        			}
        			
        			String linestr2 = dec.format(taxtotal);
        			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
        			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
        			
        			print_thai(linestr,false);

        		}
        		
        		String linestr = "";
    			if(language==1){
    				linestr = "Total  ";
    			} else {
    				linestr = "ยอดรวม  ";
    			}
     			
    			// The total line is printed even when it is 0, as for a points payment.
    			float totalval = Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",", ""));
    			String linestr2 = dec.format(totalval);
    			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
    			
    			print_thai(linestr,false);

          		linestr = "";
    			if(language==1){
    				linestr = "Cash  ";
    			} else {
    				linestr = "เงินสด  ";
    			}
     			
    			// Cash and change come from the fields set in the receive dialog, not from the
    			// database.
    			blanklength = 32-(thai_length(linestr)+printReceive.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + printReceive;
    			
    			print_thai(linestr,false);

          		linestr = "";
    			if(language==1){
    				linestr = "Change  ";
    			} else {
    				linestr = "เงินทอน  ";
    			}
     			
    			blanklength = 32-(thai_length(linestr)+printChange.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + printChange;
    			
    			print_thai(linestr,false);
        		
        		// Points lines appear when todayPoint from save_body is above 0; save_SO clears it
        		// for a member paying with points.
        		if (todayPoint >0){
        	                		    
                	linestr = "";
        			if(language==1){
        				linestr = "Point: ";
        			} else {
        				linestr = "คะแนน: ";
        			}
        			
                    print_thai(linestr+String.valueOf(todayPoint),false);
        		    
                    linestr = "";
        			if(language==1){
        				linestr = "Member: ";
        			} else {
        				linestr = "สมาชิก: ";
        			}
        			
        	        print_thai(linestr + cursor.getString(cursor.getColumnIndex("CusNick")),false);
        	        
        	        // Shows the member's balance as stored after this sale's point update.
        	        Cursor cursor2buf = db2.rawQuery("SELECT * From MyCustomer Where (CusNick=?)", new String[]{ String.valueOf(cursor.getString(cursor.getColumnIndex("CusNick"))) });
        	        
        	        if (cursor2buf!=null){
             		    if (cursor2buf.moveToFirst()) { 
                		    
             		    	linestr = "";
	        				if(language==1){
	        					linestr = "Member point: ";
	        				} else {
	        					linestr = "คะแนนรวม: ";
	        				}
             		    	
             			    print_thai(linestr+cursor2buf.getString(cursor2buf.getColumnIndex("CusPoint")),false);
             		    }
             	    }
        	               
        	        cursor2buf.close();
        		    
        		}
        		
                // A rule of 32 "=" closes the totals section.
                print_thai("================================",false);

                if (printHead2.length()>0){
                	print_thai(printHead2,false);
                }
                
                // Footer with the save time and the memName stored with the sale.
                print_thai(SODate+"  " + cursor.getString(cursor.getColumnIndex("memName")),false);

                // Two blank lines end the receipt.
                print_thai(" ",true);
                print_thai(" ",true);
 				
     		}
            
 		}
 		
 		cursor.close();   
     
     }

    /**
     * Same receipt as print_SO line for line, but sent through print_thaiwifi to the Wi-Fi
     * printer, which runs each line through the mark-splitting code whatever the language, and it
     * ends with a "." line and a cut command.
     */
    private void print_SOWIFI(String soid){

    	DecimalFormat dec = new DecimalFormat("###,###,##0.00");
  		
  		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  		SimpleDateFormat SODateformat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  		String SODate = "";
  		
  		String itembuf;
  		String qtybuf;
  		String ambuf;
  		
  		String blankstr = "                                ";

  		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	
    	Cursor cursor = db.rawQuery("SELECT * From SO_H Where (SOID='"+soid+"')",null);

     	if (cursor!=null){
     		if (cursor.moveToFirst()) { 
          
     			try {
     				Date sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("memDate")));
     				SODate = SODateformat.format(sodate);
     			} catch (ParseException e) {
              	}

                // Header lines are printed only when get_printform found a non-empty value, as in
                // print_SO.
                if (printHead1.length()>0){
                	print_thaiwifi(printHead1);
                }

                if (printCusName.length()>0){
                	print_thaiwifi(printCusName);
                }

                if (printCusAdd1.length()>0){
                	print_thaiwifi(printCusAdd1);
                }

                if (printCusAdd2.length()>0){
                	print_thaiwifi(printCusAdd2);
                }

                if (printCusAdd3.length()>0){
                	print_thaiwifi(printCusAdd3);
                }

                if (printCusCusTel.length()>0){
                	print_thaiwifi(printCusCusTel);
                }

                if (printCusCusFax.length()>0){
                	print_thaiwifi(printCusCusFax);
                }
            
                print_thaiwifi("No. "+soid);

        		Cursor cursor2 = db2.rawQuery("SELECT * From SO_B Where (SOID='"+soid+"') Order By Seq",null);
        
        		if (cursor2!=null){
        			if (cursor2.moveToFirst()) { 

        				while(true){

        					// Item lines use the same 16 + 1 + 5 + 10 column layout as print_SO.
        					itembuf = cursor2.getString(cursor2.getColumnIndex("MatName")) + blankstr;
        					itembuf = thai_substring(itembuf,16) + "x";
        					
        					qtybuf  = cursor2.getString(cursor2.getColumnIndex("Qty"));
        					if(qtybuf.length()<3){
        						qtybuf = blankstr.substring(0,4-qtybuf.length()) + qtybuf + " ";
        					} else {
        						qtybuf = "x" + qtybuf.substring(0,3) + " ";
        					}

        					ambuf = dec.format(Float.valueOf(cursor2.getString(cursor2.getColumnIndex("Amount")).replace(",", "")));
        	              	ambuf = blankstr.substring(0,10-ambuf.length()) + ambuf;
         	              	
         	              	print_thaiwifi(itembuf+qtybuf+ambuf);

        	              	if (cursor2.isLast()){
        	              		break;
        	              	}
        					
        	              	cursor2.moveToNext();

        				}
        			}		

        		}
         		
        		cursor2.close();
        		
        		float distotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("DiscountTotal")).replace(",", ""));
        		if(distotal!=0){
        			
        			String linestr = "";
        			if(language==1){
        				linestr = "Discount  ";
        			} else {
        				linestr = "ส่วนลด  ";
        			}
        			
        			String linestr2 = dec.format(distotal);
        			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
        			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
        			
        			print_thaiwifi(linestr);

        		}
        		
        		float taxtotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",", ""));
        		if(taxtotal!=0){
        			
        			String linestr = "";
        			if(language==1){
        				linestr = "Vat.  ";
        			} else {
        				linestr = "ภาษี  ";
        			}
        			
        			String linestr2 = dec.format(taxtotal);
        			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
        			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
        			
        			print_thaiwifi(linestr);

        		}
        		
        		String linestr = "";
    			if(language==1){
    				linestr = "Total  ";
    			} else {
    				linestr = "ยอดรวม  ";
    			}
     			
    			float totalval = Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",", ""));
    			String linestr2 = dec.format(totalval);
    			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
    			
    			print_thaiwifi(linestr);

          		linestr = "";
    			if(language==1){
    				linestr = "Cash  ";
    			} else {
    				linestr = "เงินสด  ";
    			}
     			
    			blanklength = 32-(thai_length(linestr)+printReceive.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + printReceive;
    			
    			print_thaiwifi(linestr);

          		linestr = "";
    			if(language==1){
    				linestr = "Change  ";
    			} else {
    				linestr = "เงินทอน  ";
    			}
     			
    			blanklength = 32-(thai_length(linestr)+printChange.length());
    			linestr = linestr + blankstr.substring(0,blanklength) + printChange;
    			
    			print_thaiwifi(linestr);
        		
        		if (todayPoint >0){
        	                		    
                	linestr = "";
        			if(language==1){
        				linestr = "Point: ";
        			} else {
        				linestr = "คะแนน: ";
        			}
        			
                    print_thaiwifi(linestr+String.valueOf(todayPoint));
        		    
                    linestr = "";
        			if(language==1){
        				linestr = "Member: ";
        			} else {
        				linestr = "สมาชิก: ";
        			}
        			
        			print_thaiwifi(linestr + cursor.getString(cursor.getColumnIndex("CusNick")));
        	        
        	        Cursor cursor2buf = db2.rawQuery("SELECT * From MyCustomer Where (CusNick=?)", new String[]{ String.valueOf(cursor.getString(cursor.getColumnIndex("CusNick"))) });
        	        
        	        if (cursor2buf!=null){
             		    if (cursor2buf.moveToFirst()) { 
                		    
             		    	linestr = "";
	        				if(language==1){
	        					linestr = "Member point: ";
	        				} else {
	        					linestr = "คะแนนรวม: ";
	        				}
             		    	
	        				print_thaiwifi(linestr+cursor2buf.getString(cursor2buf.getColumnIndex("CusPoint")));
             		    }
             	    }
        	               
        	        cursor2buf.close();
        		    
        		}
        		
        		// The rule is 32 characters wide although print_thaiwifi pads lines to 48.
        		print_thaiwifi("================================");

                if (printHead2.length()>0){
                	print_thaiwifi(printHead2);
                }
                
                print_thaiwifi(SODate+"  " + cursor.getString(cursor.getColumnIndex("memName")));

                // The "." line and the cut command end the Wi-Fi receipt.
                print_thaiwifi(". ");
                print_thaiwifiCut();
 				
     		}
            
 		}
 		
 		cursor.close();   
     
     }

    /**
     * Prints a bill for the current table's buffered rows before payment: title, shop lines, "No.
     * xxx" with the table label, item lines, discount, VAT, total, then "xxx.xx" for cash and
     * change. It repeats setList's tax arithmetic and stores the son* strings, so a checkout right
     * after uses these figures; it writes nothing to the database.
     */
    private void print_Invoice(){
    	
    	float total=0;
    	DecimalFormat dec = new DecimalFormat("###,###,##0.00");
  		
  		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
  		SimpleDateFormat SODateformat= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  		// The bill shows the print time, not a save time.
  		String SODate = SODateformat.format(Calendar.getInstance().getTime());
  		
  		String itembuf;
  		String qtybuf;
  		String ambuf;
  		
  		String blankstr = "                                ";

  	    SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
  	    String ctable = prefs.getString("table",null);
  	    
  	    if(ctable==null){		   		  			   		 		
  	    	ctable = "NO";
  	    }
  	    
  	    // The table label on screen is refreshed too, and its text becomes the remark after the
  	    // sale number.
  	    TextView soctable = (TextView) findViewById(R.id.soctable);
   					    
  	    if (ctable.compareToIgnoreCase("NO")==0){
  	    	if(language==1){
  	    		soctable.setText("Take Away");
  	    	} else {
  	    		soctable.setText("ซื้อกลับบ้าน");
  	    	}
  	    } else {
  	    	if(language==1){
  	    		soctable.setText("Table "+ctable);
  	    	} else {
  	    		soctable.setText("โต๊ะที่ "+ctable);
  	    	}
  	    }
	    
 	    String remark;
 	    String printHeadinvoice;
 	    
 	    if(language==1){
 	    	remark = soctable.getText().toString();
 	    	printHeadinvoice = "INVOICE";
 	    } else {
 	    	remark = soctable.getText().toString();
 	    	printHeadinvoice = "ใบเรียกเก็บเงิน";
 	    }
 	    
 	    // The title is centred on 32 columns: "INVOICE" is 7 wide, so it starts after 16 - 3 = 13
 	    // spaces.
 	    if(printHeadinvoice.length()>0){
 	    	int thailength = thai_length(printHeadinvoice);

 	    	if (thailength>32){
 	    		printHeadinvoice = thai_substring(printHeadinvoice,32);
 	    	}

 	    	int startpos=16-(thailength/2);
 	    	printHeadinvoice = blankstr.substring(0,startpos) + printHeadinvoice;            			    
 	    	print_thai(printHeadinvoice,false);
 	    }

 	    if (printCusName.length()>0){
         	print_thai(printCusName,false);
         }

         if (printCusAdd1.length()>0){
         	print_thai(printCusAdd1,false);
         }

         if (printCusAdd2.length()>0){
         	print_thai(printCusAdd2,false);
         }

         if (printCusAdd3.length()>0){
         	print_thai(printCusAdd3,false);
         }

         if (printCusCusTel.length()>0){
         	print_thai(printCusCusTel,false);
         }

         if (printCusCusFax.length()>0){
         	print_thai(printCusCusFax,false);
         }
     
   	    print_thai("No. xxx "+ remark,false);
    	
        // Its own read-only connection, closed after the member lookup below.
        SQLiteDatabase db2 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor2 = db2.rawQuery("SELECT * From SO_Bbuf Where (SOID=?) Order By SOB", new String[]{ ctable });
        // The bill shows the points of this order, summed as save_body does, not the last sale's.
        todayPoint = 0;
        
		// Without buffered rows the bill still prints the headers and zero totals.
		if (cursor2!=null){
			if (cursor2.moveToFirst()) { 

				while(true){

					float qty = Float.valueOf(cursor2.getString(cursor2.getColumnIndex("Qty")).replace(",", ""));
					float unitprice = Float.valueOf(cursor2.getString(cursor2.getColumnIndex("Unitprice")).replace(",", ""));
					float amount = qty * unitprice;
					
					total += amount;
					
					// Points per unit times quantity, added only when the material exists: 2 items
					// at 1.5 points add 3.
					Cursor cursor3 = db2.rawQuery("SELECT MatPoint From MyMaterial Where (MatID=?)", new String[]{ checknull(cursor2.getString(cursor2.getColumnIndex("MatID"))) });
					if (cursor3.moveToFirst()) {
						todayPoint += Float.valueOf(cursor3.getString(0).replace(",", "")) * qty;
					}
					cursor3.close();
					
					itembuf = cursor2.getString(cursor2.getColumnIndex("MatName")) + blankstr;
					// Unlike the receipt, the separator after the name is a space, and long
					// quantities get a space in front instead of "x".
					itembuf = thai_substring(itembuf,16) + " ";
					
					qtybuf  = cursor2.getString(cursor2.getColumnIndex("Qty"));
					if(qtybuf.length()<3){
						qtybuf = blankstr.substring(0,4-qtybuf.length()) + qtybuf + " ";
					} else {
						qtybuf = " " + qtybuf.substring(0,3) + " ";
					}

					// The amount is computed here rather than read, with the same formatting and
					// 10-column alignment as print_SO.
					ambuf = dec.format(amount);
	              	ambuf = blankstr.substring(0,10-ambuf.length()) + ambuf;
 	              	
 	              	print_thai(itembuf+qtybuf+ambuf,false);

	              	if (cursor2.isLast()){
	              		break;
	              	}
					
	              	cursor2.moveToNext();

				}
			}		

		}
 		
		cursor2.close();
        		
		float discountbuf;
		// Percent discount: 10 on items of 200.00 gives 20.00; amount discount: the number itself.
		if(discountType==1){
			discountbuf = total * (discount/100);
		} else {
			discountbuf = discount;
		}
		
		float totalb;
		float taxtotal;
		
		// Inclusive VAT at 7% on 107.00 with no discount: totalb = 107 x 100 / 107 = 100.00, VAT
		// 7.00, total 107.00. With a 0 rate, totalb keeps the full item total and VAT is 0.
		// Exclusive VAT on 100.00: VAT 7.00 and total 107.00.
		if(taxtype==1){
        	
			if(taxrate!=0){
				totalb = (total-discountbuf)*100 / (100+taxrate);
				taxtotal = total-discountbuf-totalb;
				total = total - discountbuf;

			} else {
				totalb = total;
				taxtotal = 0;
				total = total - discountbuf;
			}
    		
		} else {
			totalb = total;
			taxtotal = (total-discountbuf) * (taxrate/100);
        	total = totalb - discountbuf + taxtotal;
		}
    		
		// These strings feed the receive dialog and save_SO just as setList's do.
		sonBTotal = dec.format(totalb);
		sonDiscountTotal = dec.format(discountbuf);
		sonTaxrateb = dec.format(taxtotal);
		sonTotal = dec.format(total);
		
		// Amounts are re-parsed from the rounded strings, so the printed discount and VAT match
		// the two-decimal figures.
		float distotal = Float.valueOf(sonDiscountTotal.replace(",", ""));
		if(distotal!=0){
			
			String linestr = "";
			if(language==1){
				linestr = "Discount  ";
			} else {
				linestr = "ส่วนลด  ";
			}
			
			String linestr2 = dec.format(distotal);
			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
			
			print_thai(linestr,false);

		}
		
		taxtotal = Float.valueOf(sonTaxrateb.replace(",", ""));
		if(taxtotal!=0){
			
			String linestr = "";
			if(language==1){
				linestr = "Vat.  ";
			} else {
				linestr = "ภาษี  ";
			}
			
			String linestr2 = dec.format(taxtotal);
			Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
			linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
			
			print_thai(linestr,false);

		}
		
		String linestr = "";
		if(language==1){
			linestr = "Total  ";
		} else {
			linestr = "ยอดรวม  ";
		}
		
		float totalval = Float.valueOf(sonTotal.replace(",", ""));
		String linestr2 = dec.format(totalval);
 			
		Integer blanklength = 32-(thai_length(linestr)+linestr2.length());
		linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
		
		print_thai(linestr,false);

		linestr = "";
		if(language==1){
			linestr = "Cash  ";
		} else {
			linestr = "เงินสด  ";
		}
 			
		blanklength = 32-(thai_length(linestr)+printReceive.length());
		// A fixed "xxx.xx" is printed where cash and change go, with padding sized from the last
		// sale's printReceive and printChange lengths.
		linestr = linestr + blankstr.substring(0,blanklength) + "xxx.xx";
		
		print_thai(linestr,false);

		linestr = "";
		if(language==1){
			linestr = "Change  ";
		} else {
			linestr = "เงินทอน  ";
		}
 			
		blanklength = 32-(thai_length(linestr)+printChange.length());
		linestr = linestr + blankstr.substring(0,blanklength) + "xxx.xx";
		
		print_thai(linestr,false);
	 		
        // Points lines appear when this order's items carry points, whatever customer is selected.
        if (todayPoint >0){
	                		    
        	linestr = "";
			if(language==1){
				linestr = "Point: ";
			} else {
				linestr = "คะแนน: ";
			}
			
            print_thai(linestr+String.valueOf(todayPoint),false);
		    
            linestr = "";
			if(language==1){
				linestr = "Member: ";
			} else {
				linestr = "สมาชิก: ";
			}
			
	        print_thai(linestr + selcusnick,false);
	        
	        // The member's stored balance, before this order's points are added at checkout.
	        cursor2 = db2.rawQuery("SELECT * From MyCustomer Where (CusNick=?)", new String[]{ selcusnick });
	        
	        if (cursor2!=null){
 		    	if (cursor2.moveToFirst()) { 
    		    	
 		    		linestr = "";
    				if(language==1){
    					linestr = "Member point: ";
    				} else {
    					linestr = "คะแนนรวม: ";
    				}
 		    		
 		    		print_thai(linestr+cursor2.getString(cursor2.getColumnIndex("CusPoint")),false);
 		    	}
 	    	}
	        
	        cursor2.close();
		    
		}
		db2.close();
		
        print_thai("================================",false);

        if (printHead2.length()>0){
        	print_thai(printHead2,false);
        }
        
        // Footer with the print time and the customer nick.
        print_thai(SODate+"  " + selcusnick,false);

        // Same ending as print_SO.
        print_thai(" ",true);
        print_thai(" ",true);
   
   }

    /**
     * Item IDs 1 to 5 match the cases in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	
	  	
    	if(language==1){    	
    		menu.add(1,1,1,"Printer setting").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(2,2,2,"Cancel Order").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(3,3,3,"Move Table").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(4,4,4,"Merge Table").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(5,5,5,"Exit to menu").setIcon(android.R.drawable.ic_menu_manage);
		} else {
			menu.add(1,1,1,"ตั้งค่าเครื่องพิมพ์").setIcon(android.R.drawable.ic_menu_manage);
			menu.add(2,2,2,"ยกเลิกออเดอร์").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(3,3,3,"ย้ายโต๊ะ").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(4,4,4,"รวมโต๊ะ").setIcon(android.R.drawable.ic_menu_manage);
    		menu.add(5,5,5,"กลับสู่เมนูหลัก").setIcon(android.R.drawable.ic_menu_manage);
		}
    	
        return true;
    }
	 
    private void menufunction()
    {

    }
	     
    /**
     * Each case handles one menu item by ID; the current table is read first because the move and
     * merge texts name it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
 	  	String ctable = prefs.getString("table",null);
 	  	
 	  	if(ctable==null){		   		  			   		 		
 	  		ctable = "NO";
 	  	}
    	
    	switch (item.getItemId()) {
    	case 1: 
        		// Printer settings are changed on PrintSO; the printer choice is read only in
        		// onCreate, so a change applies the next time this screen opens.
        		Intent myIntent = new Intent(SOcash.this, PrintSO.class);
      		    startActivity(myIntent);
      		    return true;
      	case 2: 
      			// Cancel order asks for a remark and records the order as cancelled through
      			// Cancel_SO.
      			Dialog dialog = new Dialog(this);
      			dialog.setContentView(R.layout.dialog_cancelso);
 				
       			if(language==1){
       				dialog.setTitle("Cancel table order?");
       			} else {
       				dialog.setTitle("ยกเลิกรายการของโต๊ะนี้?");
       			}
      			
       			TextView diCancelstr = (TextView) dialog.findViewById(R.id.diCancelstr);
      			
                Button ditaxbutdel = (Button) dialog.findViewById(R.id.ditaxbutdel);
                Button ditaxbutupdate = (Button) dialog.findViewById(R.id.ditaxbutupdate);
                              
                if(language==1){
                	diCancelstr.setText("Cancel remark :");
                	ditaxbutdel.setText("No");
                	ditaxbutupdate.setText("Yes");
        		} 
		         
                ditaxbutupdate.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						
						EditText txtCancelremark = (EditText) dialog.findViewById(R.id.txtCancelremark);
						// Single and double quotes are stripped from the remark; an empty result
						// is refused with a toast.
						String cacelremark = txtCancelremark.getText().toString().replace("'", "").replace("\"", "");
						
						if (cacelremark.length()>0){
							
                			Cancel_SO(cacelremark);
                			dialog.dismiss();
                    		
						} else {
							
							toasstr = "กรุณาป้อนเหตุผลการยกเลิกรายการ";
							if(language==1){
								toasstr = "Please enter cancel remark before.";
							}
                   			Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_LONG);
                  			msg.show();
							
						}
						
					}
				});
		    	
		    	ditaxbutdel.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
				    	dialog.dismiss();
					}
				});

		    	dialog.show();
			    			
      			return true;
      	case 3: 
      			// Move lists free tables (server_table(0), no buffered rows) other than the
      			// current one; OK rekeys every buffered row to the chosen table.
      			Dialog dialog3 = new Dialog(this);
      			dialog3.setContentView(R.layout.dialog_movetable);
 				
       			if(language==1){
       				dialog3.setTitle("Move Table");
       			} else {
       				dialog3.setTitle("ย้ายโต๊ะ");
       			}
      			
       			TextView diCancelstr1 = (TextView) dialog3.findViewById(R.id.diCancelstr);
      			
                Button ditaxbutdel1 = (Button) dialog3.findViewById(R.id.ditaxbutdel);
                Button ditaxbutupdate1 = (Button) dialog3.findViewById(R.id.ditaxbutupdate);
                              
                if(language==1){
                	diCancelstr1.setText("Move table "+ctable+" to");
                	ditaxbutdel1.setText("Cancel");
                	ditaxbutupdate1.setText("OK");
        		} else {
        			diCancelstr1.setText("ย้ายจากโต๊ะ "+ctable+" ไปที่");
        		}
                
	      		final Spinner spingroup = (Spinner) dialog3.findViewById(R.id.spinMovetable);
	      		
	      		List<String> list = new ArrayList<String>();
 			    // The empty first entry stands for no choice, which OK refuses.
 			    list.add("");
 	            String mtablebuf = server_table(0);
 	            // server_table returns "\0number\0text" pairs, so split gives "" then number and
 	            // text in turn: "\01\0 \03\0 " becomes ["", "1", " ", "3", " "]. The loop takes
 	            // indexes 1, 3 and so on, each needing its text after it.
 	            String[] splString = mtablebuf.split("\0");
 	            int totrec = splString.length;
 	            
 	            for (int spcnt=1; spcnt < totrec-1; spcnt=spcnt+2){
 	            	// The current table is left out of the choices.
 	            	if (splString[spcnt].compareToIgnoreCase(ctable)!=0){
 	            		list.add(splString[spcnt]);
 	            	}
 	            }
	      		
	      		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
	      		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      		spingroup.setAdapter(dataAdapter);	      			      		
	      
                
		         
                ditaxbutupdate1.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {				
						
						final Spinner spingroup = (Spinner) dialog3.findViewById(R.id.spinMovetable);
			      		
			      		if (spingroup.getSelectedItem().toString().length()>0){
			      			move_table(spingroup.getSelectedItem().toString());
                			dialog3.dismiss();
			      		} else {
			      			toasstr = "กรุณาเลือกโต๊ะก่อน";
			      			if(language==1){
			      				toasstr = "Please select table before.";
			      			}
                   			Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
                  			msg.show();
			      		}
                			
					}
				});
		    	
		    	ditaxbutdel1.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
				    	dialog3.dismiss();
					}
				});

		    	dialog3.show();
			    			
      			return true;
      			
          	case 4: 
      			Dialog dialog4 = new Dialog(this);
      			dialog4.setContentView(R.layout.dialog_movetable);
 				
       			if(language==1){
       				dialog4.setTitle("Merge Table");
       			} else {
       				dialog4.setTitle("รวมโต๊ะ");
       			}
       			
       			TextView diCancelstr2 = (TextView) dialog4.findViewById(R.id.diCancelstr);
      			
                Button ditaxbutdel2 = (Button) dialog4.findViewById(R.id.ditaxbutdel);
                Button ditaxbutupdate2 = (Button) dialog4.findViewById(R.id.ditaxbutupdate);
                              
                if(language==1){
                	diCancelstr2.setText("Merge table "+ctable+" to");
                	ditaxbutdel2.setText("Cancel");
                	ditaxbutupdate2.setText("OK");
        		} else {
        			diCancelstr2.setText("รวมโต๊ะ "+ctable+" ไปที่");
        		}
                
	      		final Spinner spingroup4 = (Spinner) dialog4.findViewById(R.id.spinMovetable);
	      		
	      		List<String> list2 = new ArrayList<String>();
 			    list2.add("");
 	            // Merge lists tables that already have buffered rows (server_table(1)) other than
 	            // the current one.
 	            String mtablebuf2 = server_table(1);
 	            String[] splString2 = mtablebuf2.split("\0");
 	            int totrec2 = splString2.length;

 	            for (int spcnt2=1; spcnt2 < totrec2-1; spcnt2=spcnt2+2){
 	            	if (splString2[spcnt2].compareToIgnoreCase(ctable)!=0){
 	            		list2.add(splString2[spcnt2]);
 	            	}
 	            }
	      		
	      		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list2);
	      		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      		spingroup4.setAdapter(dataAdapter2);

                ditaxbutupdate2.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {				
						
						final Spinner spingroup = (Spinner) dialog4.findViewById(R.id.spinMovetable);
			      		
			      		if (spingroup.getSelectedItem().toString().length()>0){
			      			merge_table(spingroup.getSelectedItem().toString());
                			dialog4.dismiss();
			      		} else {
			      			toasstr = "กรุณาเลือกโต๊ะก่อน";
			      			if(language==1){
			      				toasstr = "Please select table before.";
			      			}
                   			Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
                  			msg.show();
			      		}
                			
					}
				});
		    	
		    	ditaxbutdel2.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
				    	dialog4.dismiss();
					}
				});

		    	dialog4.show();
			    			
      			return true;
      			
   		case 5 : 

   			// Exit asks for confirmation and closes the screen; buffered items stay.
   			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			if(language==1){
				builder2.setTitle("Discard");
			} else {
				builder2.setTitle("ออกจากเมนู");
			}
			builder2.setMessage("Exit,Are you sure?")
			       .setPositiveButton("YES", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   SOcash.this.finish(); 
			           }
			       })
			       .setNegativeButton("NO", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.dismiss();
			           }
			       });
			AlertDialog alert2 = builder2.create();
			alert2.show();
   			
       		return true;
    	}
    	
        // Unknown IDs go to the default handling.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Rekeys every buffered row of the current table to tableno, joining that table's rows. The
     * "table" preference is not changed, so the following setList shows the current table empty.
     */
    private void merge_table(String tableno){

		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
 	  	String ctable = prefs.getString("table",null);
 	  	
 	  	if(ctable==null){		   		  			   		 		
 	  		ctable = "NO";
 	  	}
		
    	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
   		
    	try{		   		
   			// SOB values of both tables are kept as they are.
   			db.execSQL("Update SO_Bbuf  Set SOID=?  Where (SOID=?)", new Object[]{ tableno, ctable });
   			
   			toasstr = "รวมโต๊ะเรียบร้อย";
   			if(language==1){
   				toasstr = "Merge table completed";
   			}
   			Toast msg = Toast.makeText(this, toasstr, Toast.LENGTH_SHORT);
			msg.show();
	   			
   		}
   		catch(Exception e)
   		{
   			Toast msg = Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT);
   			msg.show();
   		}	 		   			
			
    	db.close();	
    	
    	setList();
		  
    }

    /**
     * Runs the same UPDATE as merge_table; the difference is only that the menu offers free tables
     * here. The current table then shows empty.
     */
    private void move_table(String tableno){

		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
 	  	String ctable = prefs.getString("table",null);
 	  	
 	  	if(ctable==null){		   		  			   		 		
 	  		ctable = "NO";
 	  	}
		
    	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
   		
    	try{		   		
   			db.execSQL("Update SO_Bbuf  Set SOID=?  Where (SOID=?)", new Object[]{ tableno, ctable });
   			
   			toasstr = "ย้ายโต๊ะเรียบร้อย";
   			if(language==1){
   				toasstr = "Move table completed";
   			}
   			Toast msg = Toast.makeText(this, toasstr, Toast.LENGTH_SHORT);
			msg.show();
	   			
   		}
   		catch(Exception e)
   		{
   			Toast msg = Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT);
   			msg.show();
   		}	 		   			
			
    	db.close();	
    	
    	setList();
		  
    }

    
    /**
     * Records the current order as a cancelled sale: SO_B lines and an SO_H header with active
     * '1', without touching stock or member points, then clears the buffer, takes a new ID and
     * resets the customer.
     */
    private void Cancel_SO(String cancelremark){
 				
	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); 
		String DTnow = sdf.format(Calendar.getInstance().getTime());
			
		String sonSOID = newsoid; 					
		String PODate    = DTnow.substring(0, 11)+"00-00-00";
		String sonCusNick    = selcusnick;
		String sonCusName    = selcusname;
		String sonCusAdd1 = "";
		String sonCusAdd2 = "";
		String sonCusAdd3 = "";
		String sonCusTel     = "";
		String sonCusFax     = "";
		// The remark is wrapped in "**", and a table order gets the table in front, e.g. "Table :
		// 5 **wrong order**".
		String sonCusRemark  ="**"+cancelremark+"**";
			          
		// Read table
        SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
		String ctable = prefs.getString("table",null);
		if(ctable==null){		   		  			   		 		
			ctable = "NO";
		}
		    		
		if (ctable.compareToIgnoreCase("NO")!=0){
			if(language == 1){
				sonCusRemark = "Table : "+ctable+" "+sonCusRemark;
			} else {
				sonCusRemark = "โต๊ะที่ : "+ctable+" "+sonCusRemark;
			}
		}

		// Check customer
		boolean chkerr = true;
		
		if (sonCusNick.length()<1){
			chkerr=false;
			toasstr = "กรุณาเลือกลูกค้า";
			if(language==1){
				toasstr = "Please select customer before";
			}
			Toast msg1 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
			msg1.show();
		}
		
		// Check error
		if(bodycount==0){
			chkerr=false;
			toasstr = "กรุณาป้อนรายการสินค้า";
			if(language==1){
				toasstr = "Please input items before";
			}
			Toast msg2 = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
			msg2.show();
		}
		
		if(chkerr){
			
			// As in save_SO, a ticked use-points box stores Usepoint "1" and Total "0".
			String Usepoint = "0";
       		if(sonUsepoint){
       			Usepoint = "1";
       			sonTotal = "0";
       		}
       		
       		SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
   		   	try{				   	
        		   		  			
   		   		// totalcost is zeroed before Cancel_Body adds the line costs that the header
   		   		// stores.
   		   		totalcost=0;
   		   	
   		   		Cancel_Body();
   		   			
   		   		// Same columns as save_SO's header, but active '1' marks it cancelled.
   		   		db.execSQL("Insert INTO SO_H  (SOID,SODate,CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark,BTotal,Discount,DiscountType,DiscountTotal,Taxvalue,Total,Taxrate,Taxtype,TotalCost,Usepoint,Totalpoint,memName,memDate,active) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'1')", new Object[]{ sonSOID, PODate, sonCusNick, String.valueOf(sonCusName), sonCusAdd1, sonCusAdd2, sonCusAdd3, sonCusTel, sonCusFax, sonCusRemark, sonBTotal.replace(",", ""), String.valueOf(discount), String.valueOf(discountType), sonDiscountTotal.replace(",", ""), sonTaxrateb.replace(",", ""), sonTotal.replace(",", ""), String.valueOf(taxrate), String.valueOf(taxtype), String.valueOf(totalcost), Usepoint, String.valueOf(totalpoint), String.valueOf(Get_DBpath.memname), DTnow });   
              
   		    	newsoid = getnew_soid(); // Get new so ID
   		    		   	
   		    	clear_sobuf();
   		    
   		    	selcusnick = "C00001";
   		    	sonUsepoint = false;
   		    	
   		    	setList();
   		    	
   		    	toasstr = "ยกเลิกรายการเรียบร้อย";
   		    	if(language==1){
   		    		toasstr = "Cancel completed";
   		    	}
   		    	Toast msg = Toast.makeText(SOcash.this, toasstr, Toast.LENGTH_SHORT);
				msg.show();
	            			
		}
		catch(Exception e)
		{
  			Toast msg = Toast.makeText(SOcash.this, e.toString(), Toast.LENGTH_SHORT);
  			msg.show();
		}	            	            	            	 
		
		}	// error
		
   	}

    /**
     * Copies the buffered rows into SO_B with active '1', numbered in SOB order with their amount
     * and cost, and adds each cost to totalcost; stock and customer points are left as they are.
     */
    private void Cancel_Body(){
    	
        String sonSOID = newsoid; 		
        
		float MatPoint =0;
		todayPoint = 0;
		
		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
		String ctable = prefs.getString("table",null);
		if(ctable==null){		   		  			   		 		
	  		ctable = "NO";
		}
		
        SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	// Same rows and order as save_body reads.
    	Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID=?) Order By SOB", new String[]{ ctable });
    		
    	if (cursor!=null){
    		if (cursor.moveToFirst()) { 
    			int seqb = 0;
      			
    			while(true){
      				
    				seqb = seqb + 1;
      				
    				float amountbuf = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", "")) * Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",", ""));
              
                       float matcost = 0;
                       String costdesc = "";
      					
      				String MatFormula="";
      					
      				float oldstock = 0;
    				
    				// The material lookup gives the line cost; no stock update follows, unlike in
    				// save_body.
    				SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    				Cursor cursor3 = db3.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{ checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });
                      
    				if (cursor3!=null){
    					if (cursor3.moveToFirst()) { 
    						MatPoint = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatPoint")).replace(",", ""));
    						MatPoint = MatPoint *  Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
      						
    						oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",", ""));
    						MatFormula = cursor3.getString(cursor3.getColumnIndex("MatFormula"));
      						
    						matcost = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatCost")).replace(",", ""));
    						matcost = matcost * Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
    						costdesc = "";
      					}
    				}
      				
    				db3.close();
                         
      				// active '1' marks the line as part of a cancelled sale.
      				db2.execSQL("Insert INTO SO_B  (SOID,Seq,MatID,MatName,MatUnit,Qty,Unitprice,Amount,Cost,CostDesc,active) VALUES (?,?,?,?,?,?,?,?,?,?,'1')", new Object[]{ sonSOID, String.valueOf(seqb), checknull(cursor.getString(cursor.getColumnIndex("MatID"))), checknull(cursor.getString(cursor.getColumnIndex("MatName"))), checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))), checknull(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", "")), String.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",", "")), String.valueOf(amountbuf), String.valueOf(matcost), costdesc }); 
                         
                    totalcost = totalcost + matcost;
                    
                    if (cursor.isLast()){
                    	break;
                    }
                        
    				cursor.moveToNext();
    			}
    		} 
                    
    		db.close();
    	}
    	
    	db.close();
    	
   	}

    
    /**
     * Runs after onCreate and each time the screen comes back; a customer handed over through
     * Get_DBpath is taken once and the flag cleared, then setList reloads the current table.
     */
    @Override   
 	public void onResume() { 
 		super.onResume();
 				
 		if (Get_DBpath.customerupdate==1){
 			selcusnick = Get_DBpath.customercode;
 			Get_DBpath.customerupdate = 0;
       		Get_DBpath.customercode ="";
 		}
		
 		setList();
 		
 	}
     
    /**
     * Builds a list of tables 1 to maxtable (from ctable) as "\0" + number + "\0" + text. Mode 0
     * keeps tables with no buffered rows, text " "; mode 1 keeps tables with rows, text like
     * "Tea(2), Cake(1), ". With three tables and only table 2 busy, mode 0 gives "\01\0 \03\0 "
     * and mode 1 gives "\02\0Tea(2), ".
     */
    private String server_table(int tablemode){
		
    	String retstr="";
		String line3;
		
		Integer maxtable = 0;

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
      	Cursor cursor = db.rawQuery("SELECT * From ctable",null);

      	if (cursor!=null){
		
      		// Without a ctable row maxtable stays 0, the loop below does not run and an empty
      		// string is returned.
      		if (cursor.moveToFirst()) { 
      			maxtable = Integer.valueOf(cursor.getString(cursor.getColumnIndex("maxtable")));
      		} else {
      			db.close();		
      			Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
      			msg.show();
          	}
        }  
		
      	cursor.close();
		
      	Integer cntrec = 1;
		
      	while(cntrec<=maxtable){
		
      		line3 = "";

      		// Tables are keyed by their number as text, the same key the "table" preference holds.
      		cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID='"+cntrec+"') Order By SOB",null);
		
      		if (cursor!=null){
      			if (cursor.moveToFirst()) { 
                       
      				while(true){
            	   
      					// Each buffered row adds "name(qty), " to the table's text.
      					line3 = line3 + checknull(cursor.getString(cursor.getColumnIndex("MatName"))) + "(" + checknull(cursor.getString(cursor.getColumnIndex("Qty"))) + "), ";
               	   
      					if (cursor.isLast()){
      						break;
      					}
              		
      					cursor.moveToNext();
                  }
      			}		
                
      		}
            
  			cursor.close();
  			
  			// Mode 0 uses a single space as text so split keeps the entry; String.split drops
  			// empty strings at the end.
  			if((tablemode==0) && (line3.length()==0)) {
  				retstr = retstr + "\0" + String.valueOf(cntrec);
  				retstr = retstr + "\0 ";
  			} else {
  				if((tablemode==1) && (line3.length()>0)) {
  					retstr = retstr + "\0" + String.valueOf(cntrec);
  					retstr = retstr + "\0" + line3;
  				}
  			}
  			      			
  			cntrec = cntrec + 1; 
		
      	} // loop while
    	return retstr;
    }
    
    /**
     * Back asks for confirmation like the cancel button; buffered items stay.
     */
    @Override
    public void onBackPressed() {
    		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(language==1){
			builder.setTitle("Discard");
		} else {
			builder.setTitle("ยกเลิก");
		}
		builder.setMessage("Are you sure?")
		       .setPositiveButton("YES", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   SOcash.this.finish(); 
		           }
		       })
		       .setNegativeButton("NO", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
           
    }
    
    
    /**
     * Deletes the current table's buffered rows; save_SO and Cancel_SO call it after their
     * inserts.
     */
    private void clear_sobuf(){
    	
		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
 	  	String ctable = prefs.getString("table",null);
 	  	
 	  	if(ctable==null){		   		  			   		 		
 	  		ctable = "NO";
 	  	}
    
    	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null); 	            	 
   		try{		   		
   			db.execSQL("DELETE From SO_Bbuf Where (SOID=?)", new Object[]{ ctable });
   		}
   		catch(Exception e)
   		{
   			Toast msg = Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT);
   			msg.show();
   		}	 		

   		
   	}
  
   	/**
   	 * Loads tax settings from MyInfo; without a row taxrate and taxtype keep 0, so no VAT is
   	 * added.
   	 */
   	private void get_taxrate(){
    	
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT Taxrate,Taxtype From MyInfo",null);

        if (cursor != null) { 
          	if (cursor.moveToFirst())
          	{ 
          		taxrate = Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxrate")).replace( ",", "")); 
                taxtype = Integer.valueOf(cursor.getString(cursor.getColumnIndex("Taxtype")));
          	}
        }
        
        db.close();   
    
   	}
      
   	/**
   	 * Loads the receipt header lines from MyInfo and centres each on 32 columns: lines over 32
   	 * columns are cut to 32, then 16 minus half the width in spaces goes in front. A 13-column
   	 * line gets 16 - 6 = 10 spaces.
   	 */
   	private void get_printform(){
    	
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT * From MyInfo",null);

        // 16 spaces are enough: startpos is 16 - width/2, at most 16 when a line has no counted
        // columns.
        String blankstr = "                ";
        Integer thailength;
        Integer startpos;

        if (cursor != null) { 
          	if (cursor.moveToFirst())
          	{ 
          		printHead1 = checknull(cursor.getString(cursor.getColumnIndex("Head1")));  
                if (printHead1.length()>0){
                	thailength = thai_length(printHead1);
                	
                	if (thailength>32){
                		printHead1 = thai_substring(printHead1,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	
                	printHead1 = blankstr.substring(0,startpos) + printHead1; 
                
                }
                
                printHead2 = checknull(cursor.getString(cursor.getColumnIndex("Head2")));  
                if (printHead2.length()>0){
                	thailength = thai_length(printHead2);

                	if (thailength>32){
                		printHead2 = thai_substring(printHead2,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printHead2 = blankstr.substring(0,startpos) + printHead2; 
                
                }

                printCusName = checknull(cursor.getString(cursor.getColumnIndex("CusName")));  
                if (printCusName.length()>0){
                	thailength = thai_length(printCusName);
                	
                	if (thailength>32){
                		printCusName = thai_substring(printCusName,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	
                	printCusName = blankstr.substring(0,startpos) + printCusName;
                }

                printCusAdd1 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd1")));                
                if (printCusAdd1.length()>0){
                	thailength = thai_length(printCusAdd1);
                	
                	if (thailength>32){
                		printCusAdd1 = thai_substring(printCusAdd1,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printCusAdd1 = blankstr.substring(0,startpos) + printCusAdd1;
                }

                printCusAdd2 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd2")));                
                if (printCusAdd2.length()>0){
                	thailength = thai_length(printCusAdd2);
                	
                	if (thailength>32){
                		printCusAdd2 = thai_substring(printCusAdd2,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printCusAdd2 = blankstr.substring(0,startpos) + printCusAdd2;
                }

                printCusAdd3 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd3")));                
                if (printCusAdd3.length()>0){
                	thailength = thai_length(printCusAdd3);
                	
                	if (thailength>32){
                		printCusAdd3 = thai_substring(printCusAdd3,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printCusAdd3 = blankstr.substring(0,startpos) + printCusAdd3;
                }

                printCusCusTel = checknull(cursor.getString(cursor.getColumnIndex("CusTel")));                
                if (printCusCusTel.length()>0){
                	thailength = thai_length(printCusCusTel);
                	
                	if (thailength>32){
                		printCusCusTel = thai_substring(printCusCusTel,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printCusCusTel = blankstr.substring(0,startpos) + printCusCusTel;
                }

                printCusCusFax = checknull(cursor.getString(cursor.getColumnIndex("CusFax")));                
                if (printCusCusFax.length()>0){
                	thailength = thai_length(printCusCusFax);
                	
                	if (thailength>32){
                		printCusCusFax = thai_substring(printCusCusFax,32);
                		thailength = 32;
                	}
                	
                	startpos=16-(thailength/2);
                	printCusCusFax = blankstr.substring(0,startpos) + printCusCusFax;
                }

          	} else {

      			db.close();		
      			Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
      			msg.show();
            
          	}

        }
        
        db.close();   
    
   	}
      
   	/**
   	 * Counts printed columns: each character except the listed Thai marks, which print above or
   	 * below the letter before them, counts as 1, so a three-letter word carrying one tone mark has
   	 * length 3. Used for padding and centring.
   	 */
   	private Integer thai_length(String strin)
    {
       	String result = "";
       	Integer strcnt = 0;
        
       	for(int pos=0;pos < strin.length();pos++){
               
       		String strbuf = strin.substring(pos, pos+1);
                 
       		if ((strbuf.compareToIgnoreCase("ั") != 0)
       				&& (strbuf.compareToIgnoreCase("็") != 0)
       				&& (strbuf.compareToIgnoreCase("ิ") != 0)
       				&& (strbuf.compareToIgnoreCase("ี") != 0)
       				&& (strbuf.compareToIgnoreCase("ึ") != 0)
       				&& (strbuf.compareToIgnoreCase("ื") != 0)
       				&& (strbuf.compareToIgnoreCase("่") != 0)
       				&& (strbuf.compareToIgnoreCase("้") != 0)
       				&& (strbuf.compareToIgnoreCase("๊") != 0)
       				&& (strbuf.compareToIgnoreCase("๋") != 0)
       				&& (strbuf.compareToIgnoreCase("์") != 0)
       				&& (strbuf.compareToIgnoreCase("ุ") != 0)
       				&& (strbuf.compareToIgnoreCase("ู") != 0))
       		{
       			result += strbuf;
       			strcnt = strcnt + 1;
       		}
                
       	}
        
       	return strcnt;
            
   	}

   	/**
   	 * Keeps characters until sublen column characters are taken; the listed marks count nothing
   	 * and are kept with their letter. It returns at the first column character past the limit, so
   	 * marks right after the last kept letter stay; e.g. sublen 2 on "abc" gives "ab".
   	 */
   	private String thai_substring(String strin,Integer sublen)
   	{
   		String result = "";
   		Integer strcnt = 0;
       
   		for(int pos=0;pos < strin.length();pos++){
              
   			String strbuf = strin.substring(pos, pos+1);
                
   			if ((strbuf.compareToIgnoreCase("ั") != 0)
   					&& (strbuf.compareToIgnoreCase("็") != 0)
   					&& (strbuf.compareToIgnoreCase("ิ") != 0)
   					&& (strbuf.compareToIgnoreCase("ี") != 0)
   					&& (strbuf.compareToIgnoreCase("ึ") != 0)
   					&& (strbuf.compareToIgnoreCase("ื") != 0)
   					&& (strbuf.compareToIgnoreCase("่") != 0)
   					&& (strbuf.compareToIgnoreCase("้") != 0)
   					&& (strbuf.compareToIgnoreCase("๊") != 0)
   					&& (strbuf.compareToIgnoreCase("๋") != 0)
   					&& (strbuf.compareToIgnoreCase("์") != 0)) 
   			{
   				if ((strbuf.compareToIgnoreCase("ุ") != 0)
   						&& (strbuf.compareToIgnoreCase("ู") != 0))
   				{
   					if (strcnt < sublen){
   						result += strbuf;
   						strcnt = strcnt + 1;
   					} else {
   						return result;
   					}
   				} else {
   					result += strbuf;
   				}
   			} else {
   				result += strbuf;
   			}
             
   		}
       
   		return result;
        
   	}
   		
   	/**
   	 * New sale IDs are 10 characters: "S", the two-digit year and month, then a 5-digit counter.
   	 * The highest ID of the month is read, its counter (characters 5 to 9) raised by one and
   	 * zero-padded, so counter 41 gives "00042"; with no ID yet this month the counter starts at
   	 * "00001".
   	 */
   	private String getnew_soid(){
    	
    	String newcode = "";
    	String newid = "S";
    	   	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyMM"); 
    	String DTstring = sdf.format(Calendar.getInstance().getTime());
    	
    	newid += DTstring;
    	
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
        // IDs of one month share a prefix and a fixed width, so descending string order puts the
        // highest counter first.
        Cursor cursor = db.rawQuery("SELECT * From SO_H Where (SOID LIKE '"+newid+"%') Order By SOID DESC",null);

        if (cursor != null) { 
          	if (cursor.moveToFirst())
          	{ 
          		Integer newc = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SOID")).substring(5, 10)) + 1; 
          		newcode = Integer.toString(newc);
          	
          		if (newcode.length()==1){
          			newcode = newid + "0000" + newcode;
          		} else {
          			if (newcode.length()==2){
          				newcode = newid + "000" + newcode;
          			} else {
          				if (newcode.length()==3){
          					newcode = newid + "00" + newcode;
          				} else {
        	    				if (newcode.length()==4){
        	    					newcode = newid + "0" + newcode;
        	    				} else {
        	    					// A counter past 99999 shows an error and finishes the
        	    					// activity.
        	    					if (newcode.length()==5){
        	    						newcode = newid + newcode;
        	     					} else {

        	    						db.close();		
        	    			      		Toast msg = Toast.makeText(this, "Error,Maximum Data!", Toast.LENGTH_SHORT);
        	    			      		msg.show();
        	    			      		finish();

        	    			      	}
            				}
            			}
            		}
            	}	
          	
          	} else {

          		db.close();		
          		newcode = newid + "00001";
          		
          	}

        }

        db.close();   
        
    	return newcode;
                    
   	}
   	
   	/**
   	 * Sets regischeck when the stored "register" preference equals a 20-character code derived
   	 * from this device's ID. The ID is hashed with MD5 to 32 upper-case hex characters and split
   	 * in two; over each half a running product is multiplied by (7 + character code x key
   	 * character code) and its leading 10 digits are taken. get_bluetoothmac derives its printer
   	 * code the same way.
   	 */
   	private void check_regis(){
   		
   		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
   		String m_szImei = TelephonyMgr.getDeviceId();
   		
   		// The telephony ID falls back to ANDROID_ID when it is null or empty.
   		if (m_szImei == null){
   			m_szImei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
   		} else {
   			if (m_szImei.length()==0){
   				m_szImei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
   			}
   		}
   		
   		String m_szLongID = m_szImei;
   		MessageDigest m=null;
   		
   		try {
   			m = MessageDigest.getInstance("MD5");
   		} catch (NoSuchAlgorithmException e){
   			e.printStackTrace();
   		}
   		
   		m.update(m_szLongID.getBytes(),0,m_szLongID.length());
   		byte p_md5Data[] = m.digest();
   		
   		String m_szUniqueID = new String();
   		
   		for (int i=0;i<p_md5Data.length;i++) {
   			int b =  (0xFF & p_md5Data[i]);
   			// if it is a single digit, make sure it have 0 in front (proper hex representation)
   			if (b <= 0xF) m_szUniqueID+="0";
   			// add number to string
   			m_szUniqueID+=Integer.toHexString(b);
   		}
   		
   		m_szUniqueID = m_szUniqueID.toUpperCase();
   		
   		// For 32 hex characters s1 is 16: the first half is characters 0-15, the second 16-30,
   		// since the end index leaves out the last one.
   		Integer s1 = m_szUniqueID.length() / 2;
   		String strText1 = m_szUniqueID.substring(0, s1);
   		String strText2 = m_szUniqueID.substring(s1, m_szUniqueID.length()-1);
   		
   		String skey = "REGISTRATION_KEY_PLACEHOLDER";
   		
   		skey = skey+skey;
   		
   		double dbtxt;
   		double dbskey;
   		double dbpow;
   		double regis = 1;
   		
   		Integer god = 0;
   		// The loop runs to length - 1, so the first half uses 15 characters and the second 14;
   		// character and key codes are multiplied as numbers, not as digits.
   		while(god < strText1.length()-1)
   		{
   			dbtxt = strText1.charAt(god);
   			dbskey = skey.charAt(god);
   			
   			dbpow = dbtxt * dbskey;
   			regis = (regis*(7+dbpow));
   			god ++ ;
   		};
   		
   		DecimalFormat df = new DecimalFormat("#.#########");
   		// "#.#########" prints the product in plain digits without grouping; its first 10
   		// characters are kept.
   		String strConver = df.format(regis).substring(0, 10);
   		
   		// The second half keeps multiplying on top of the first result
   		god = 0;
   		while(god < strText2.length()-1)
   		{
   			dbtxt = strText2.charAt(god);
   			dbskey = skey.charAt(god);
   			
   			dbpow = dbtxt * dbskey;
   			regis = (regis*(7+dbpow));
   			god ++ ;
   		};
   		
   		// The product keeps growing from the first half's value, and its 10 digits go in front:
   		// code = second figure + first figure.
   		strConver = df.format(regis).substring(0, 10)+strConver;
   		
   		SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
   		String register = prefs.getString("register",null);
   		String regiscode;
   		
   		if(register!=null){
   			regiscode = register;
   		} else {
   			regiscode = "";
   		}
   		
   		// compareTo is exact and case-sensitive.
   		if(regiscode.compareTo(strConver)==0){
   			regischeck = true;
   		}
   		
   	}
   	
   	/**
   	 * Reloads the current table: fills the list, counts bodycount, sums item amounts, reads the
   	 * customer's name and points, works out discount, VAT and total into the son* strings and
   	 * totalpoint, sizes the list and refreshes the labels.
   	 */
   	private void setList() {
   		
    	int listh=0;
    	DecimalFormat dec = new DecimalFormat("###,###,##0.00");

    	float total=0;
  		
    	SOlistview = (ListView) findViewById(R.id.soclistview);
    	
  		fillMaps.clear();
  		
  	    // bodycount and fillMaps restart empty so they reflect only the rows read now.
  	    bodycount = 0;
  		   			    		
    	SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
    	String ctable = prefs.getString("table",null);
    	
    	if(ctable==null){		   		  			   		 		
    		ctable = "NO";
    	}
 	    
    	TextView soctable = (TextView) findViewById(R.id.soctable);
    					    
    	if (ctable.compareToIgnoreCase("NO")==0){
    		if(language==1){
    			soctable.setText("Take Away");
    		} else {
    			soctable.setText("ซื้อกลับบ้าน");
    		}
    	} else {
    		if(language==1){
    			soctable.setText("Table "+ctable);
    		} else {
    			soctable.setText("โต๊ะที่ "+ctable);
    		}
    	}
    	
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
      	
      	// Rows of the current table only, in SOB order; save_body and print_Invoice read the same
      	// set.
      	Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID=?) Order By SOB", new String[]{ ctable });
        
		if (cursor!=null){
			if (cursor.moveToFirst()) { 

				while(true){

					// Each row reserves 95 dp and the list is later set to the sum so every row
					// fits, e.g. 3 rows make 285 dp.
					listh = listh + 95;

					bodycount = bodycount + 1;
					
					float qty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",", ""));
					float unitprice = Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",", ""));
					float amount = qty * unitprice;
					
					total += amount;
					
			   	 	String line1 = checknull(cursor.getString(cursor.getColumnIndex("MatID")));
			   	 	String line2 = checknull(cursor.getString(cursor.getColumnIndex("MatName")));
			   	 	String line3 = checknull(cursor.getString(cursor.getColumnIndex("Qty")));
				   	 
			   	 	String line4 = checknull(cursor.getString(cursor.getColumnIndex("MatUnit")));
			   	 	// The unit price is shown unformatted, e.g. "45.0", while the amount uses the
			   	 	// two-decimal pattern.
			   	 	String line5 = String.valueOf(unitprice);
			   	 	String line6 = dec.format(amount);
			   	 	
			   	 	// SOB is the row key that the edit and delete actions use.
			   	 	String line99 = checknull(cursor.getString(cursor.getColumnIndex("SOB")));
			   	 	
			        HashMap<String, String> map = new HashMap<String, String>();
			        map.put("line1", line1);
			        map.put("line2", line2);
			        map.put("line3", line3);
			        map.put("line4", line4);
			        map.put("line5", line5);
			        map.put("line6", line6);
			        map.put("line99", line99);
			        fillMaps.add(map);

			        if (cursor.isLast()){
			        	break;
			        }
					
			        cursor.moveToNext();
				}
			} else {

				db.close();
		
			}		

		}
 		
		db.close();
        
		db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
      	
      	// When the nick has no MyCustomer row, selcusname and cuspoint keep their previous values.
      	cursor = db.rawQuery("SELECT * From MyCustomer Where (CusNick = ?)", new String[]{ selcusnick });
        
		if (cursor!=null){
            if (cursor.moveToFirst()) {
            	selcusname = cursor.getString(cursor.getColumnIndex("CusName"));
            	cuspoint = Float.valueOf(cursor.getString(cursor.getColumnIndex("CusPoint")).replace(",", ""));
            }
		}
		
		db.close();
		
		// Percent discount takes that percent of the item total, e.g. 10 on 200.00 is 20.00;
		// otherwise the number itself is taken off.
		float discountbuf;
		if(discountType==1){
			discountbuf = total * (discount/100);
		} else {
			discountbuf = discount;
		}
		
		float totalb;
		float taxtotal;
		
		
		// Inclusive VAT (taxtype 1) backs the tax out of the discounted total: 107.00 at 7% gives
		// totalb 100.00, VAT 7.00 and total 107.00. Exclusive VAT is added on the discounted
		// total: 100.00 less 10.00 at 7% gives VAT 6.30 and total 96.30, with totalb kept at
		// 100.00 before discount.
		if(taxtype==1){
        	
			// With a 0 inclusive rate, totalb is the whole item total and no VAT is split off.
			if(taxrate!=0){
				totalb = (total-discountbuf)*100 / (100+taxrate);
				taxtotal = total-discountbuf-totalb;
				total = total - discountbuf;

			} else {
				totalb = total;
				taxtotal = 0;
				total = total - discountbuf;
			}
    		
		} else {
			totalb = total;
			taxtotal = (total-discountbuf) * (taxrate/100);
        	total = totalb - discountbuf + taxtotal;
		}
    		
		// Stored as display strings with two decimals and commas; save_SO strips the commas.
		sonBTotal = dec.format(totalb);
		sonDiscountTotal = dec.format(discountbuf);
		sonTaxrateb = dec.format(taxtotal);
		sonTotal = dec.format(total);
		// The amount due before points, saved in SO_H as Totalpoint (as SOnew does).
		totalpoint = total;

   	 	
		TextView soccustomer = (TextView) findViewById(R.id.soctxtdes);
    	 				
   	 	// Only real members, not C00001 or C00002, show their point balance next to the name.
   	 	if ((selcusnick.compareToIgnoreCase("C00001")!=0) && (selcusnick.compareToIgnoreCase("C00002")!=0)){   
   			if (language == 1){
   				soccustomer.setText("Member: "+selcusname+" "+cuspoint+" Point");	
   			} else {
   				soccustomer.setText("สมาชิก: "+selcusname+" "+cuspoint+" คะแนน");	
   			}   		
        } else {
        	if(language==1){
        		soccustomer.setText("Member: "+selcusname);	
       		} else {
       			soccustomer.setText("สมาชิก: "+selcusname);	
       		}
        }
   	 	
   	 	TextView socsubtotal = (TextView) findViewById(R.id.socsubtotal);
   	 	// The sub-total label shows the amount due after discount and VAT.
   	 	socsubtotal.setText(dec.format(total));

    	// A new adapter on the rebuilt fillMaps each time.
    	SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_socash, from, to);
    	SOlistview.setAdapter(adapter);
    	
    	// dp become pixels through the screen density, e.g. 285 dp at density 2 is 570 px.
    	float px = listh * (getResources().getDisplayMetrics().density);
    	
    	android.view.ViewGroup.LayoutParams lp;  
   	 	lp = SOlistview.getLayoutParams();
   	 	lp.height = (int) px;
   	 	SOlistview.setLayoutParams(lp);
   	 	
   	 	TextView socsubdisvat = (TextView) findViewById(R.id.socsubdisvat);
   	 	TextView socsubvat = (TextView) findViewById(R.id.socsubvat);
    	
    	// The discount and VAT labels show the raw settings, e.g. "Discount 10.0 %" and "VAT 7.0
    	// %".
    	String sonDisstrbuf;
    	if(language==1){
    		sonDisstrbuf = "Discount "+String.valueOf(discount);
    	} else {
    		sonDisstrbuf = "ส่วนลด "+String.valueOf(discount);
    	}
    	
    	if(discountType==1){
    		sonDisstrbuf += " %";
    	}
    	
    	String ponTaxstrbuf;
    	if(language==1){
    		if(taxtype==1){
    			ponTaxstrbuf = "VAT Inclusive "+String.valueOf(taxrate)+" %";
    		} else {
    			ponTaxstrbuf = "VAT "+String.valueOf(taxrate)+" %";
    		}
    	} else {
    		if(taxtype==1){
    			ponTaxstrbuf = "ภาษี (รวมในราคาสินค้า) "+String.valueOf(taxrate)+" %";
    		} else {
    			ponTaxstrbuf = "ภาษี "+String.valueOf(taxrate)+" %";
    		}
    	}
    	
		socsubdisvat.setText(sonDisstrbuf);
        socsubvat.setText(ponTaxstrbuf);
   	 	
    }

    /**
     * Disables checkout while the Bluetooth printer comes up. Without Bluetooth it is re-enabled
     * at once; with Bluetooth off the user is asked to turn it on and onActivityResult continues;
     * otherwise it connects, and mHandler re-enables checkout when the service reports back.
     */
    private void bluetooth_on(){
		 
		TextView sonbutUpdate = (TextView) findViewById(R.id.soccheckout);
		sonbutUpdate.setEnabled(false);

		//init printer
		mService = new BluetoothService(this, mHandler);
		
		//bluetooth on
		if (mService.isAvailable() == false)
		{
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			sonbutUpdate.setEnabled(true);
		}
		else
		{
			if (mService.isBTopen(  ) == false)
			{
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			else
			{
				bluetooth_connect();
			}
		}
	 }

    /**
     * Stops the Bluetooth service and resets the checkout label.
     */
    private void bluetooth_off(){
		 
	    if(mService!=null){
			mService.stop();
		}   		
	    
		mService = null;
   		
		TextView sonbutUpdate = (TextView) findViewById(R.id.soccheckout);
		if(language==1){
			sonbutUpdate.setText("Check Out");
		} else {
			sonbutUpdate.setText("รับเงิน");
		}
		
	}

    /**
     * Returns the printer MAC stored in MyInfo only when its printCode equals the code derived
     * from that MAC with the same hashing and key as check_regis; otherwise "". It also loads
     * Character for English printing.
     */
    private String get_bluetoothmac(){
		 
    	String chkstatus = "";

        String printaddress="";
        String printcode = "";
        
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
      
        Cursor cursor = db.rawQuery("SELECT * From MyInfo",null);

        if (cursor!=null){
      	
        	if (cursor.moveToFirst()) { 
        		Character = cursor.getString(cursor.getColumnIndex("Character"));
        		printaddress = checknull(cursor.getString(cursor.getColumnIndex("printAddress")));
        		printcode = checknull(cursor.getString(cursor.getColumnIndex("printCode")));
        	} 
        
        }
    	
      	cursor.close();
        
      	db.close();

		String strConver = "";
		String strsoid = "C00001";
		
		// Only a 17-character value is checked; any other length returns "".
		if (printaddress.length()==17){
		  
			strsoid  = printaddress;
			
			String m_szLongID = strsoid;
			MessageDigest m=null;
			
			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e){
				e.printStackTrace();
			}
				
			m.update(m_szLongID.getBytes(),0,m_szLongID.length());
			byte p_md5Data[] = m.digest();
				  
			String m_szUniqueID = new String();
			
			for (int i=0;i<p_md5Data.length;i++) {
				int b =  (0xFF & p_md5Data[i]);
				// if it is a single digit, make sure it have 0 in front (proper hex representation)
				if (b <= 0xF) m_szUniqueID+="0";
				// add number to string
				m_szUniqueID+=Integer.toHexString(b);
			}
			
			m_szUniqueID = m_szUniqueID.toUpperCase();

			Integer s1 = m_szUniqueID.length() / 2;
			String strText1 = m_szUniqueID.substring(0, s1);
		  	String strText2 = m_szUniqueID.substring(s1, m_szUniqueID.length()-1);

		  	String skey = "REGISTRATION_KEY_PLACEHOLDER";
		  
		  	skey = skey+skey;
		  
            double dbtxt;
		  	double dbskey;
		  	double dbpow;
		  	double regis = 1;

		  	Integer god = 0;
            while(god < strText1.length()-1)
            { 		 	   
            	dbtxt = strText1.charAt(god);
		  	   	dbskey = skey.charAt(god);
		  	        
		  	   	dbpow = dbtxt * dbskey;
		  	   	regis = (regis*(7+dbpow));
		  	   	god ++ ;
            };
		  	 
            DecimalFormat df = new DecimalFormat("#.#########");
            strConver = df.format(regis).substring(0, 10);
		  	 
            // The second half keeps multiplying on top of the first result
            god = 0;
            while(god < strText2.length()-1)
            { 		 	   
            	dbtxt = strText2.charAt(god);
		  	  	dbskey = skey.charAt(god);
				        
		  	  	dbpow = dbtxt * dbskey;
		  	  	regis = (regis*(7+dbpow));
		  	  	god ++ ;
            };
		  	 		  	   
            strConver = df.format(regis).substring(0, 10)+strConver;
						
            // Case is ignored here, unlike in check_regis.
            if(printcode.compareToIgnoreCase(strConver)==0){
            	chkstatus = printaddress;
            }
            
		} 
		
    	return chkstatus;
	 }

    /**
     * An empty address from get_bluetoothmac shows an error and re-enables checkout; otherwise
     * mService connects to that device and mHandler gets the outcome.
     */
    private void bluetooth_connect(){
 
    	String address = get_bluetoothmac(); 
		
    	if(address.length()==0){
    		Toast.makeText(getApplicationContext(),"Print address/code error, please check again",Toast.LENGTH_LONG).show();
    		
    		TextView sonbutUpdate = (TextView) findViewById(R.id.soccheckout);
    		sonbutUpdate.setEnabled(true);
    		
    		if(language==1){
    			sonbutUpdate.setText("Check Out");
    		} else {
    			sonbutUpdate.setText("รับเงิน");

    		}
    	} else {
    		con_dev = mService.getDevByMac(address);
    		mService.connect(con_dev);
    	}
		
	}

    /**
     * Closes the Wi-Fi driver and stops the Bluetooth service whichever one was used.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		WifiPrintDriver.Close();
	
		if(mService!=null){
			mService.stop();
		}   
	
		mService = null;
			
	 }
 
	 /**
	  * Sends one line to the Bluetooth printer. English lines go as text. Thai lines are split
	  * into up to three 33-byte rows: marks above letters, the letters, marks below letters, each
	  * mark put in the column of the letter before it; the two mark rows go out only when they
	  * hold a mark.
	  */
	 private void print_thai(String prtstr,boolean fixline){
    	 
    	// With printing off or a Wi-Fi printer there is no Bluetooth service to print to.
    	if(mService==null){
    		return;
    	}
    	
    	// 32 spaces are added so the line has at least 32 characters and each row can fill its
    	// columns.
    	prtstr += "                                " ;

    	if(language!=1){
    		// Cut to 32 columns, marks not counted.
    		prtstr = thai_substring(prtstr,32);
         
    		String strbuf;
         
    		boolean print = false;
            	        	      		
    		// 32 columns plus a line feed in byte 32; the same buffer is reused by all three rows.
    		byte[] printBytes = new byte[33];
         
    		char ch;
    		int charCode;
    		int cntarray=0;
          		
    		// Line1
         
    		for(int pos=0;pos < prtstr.length();pos++){
                 
    			strbuf = prtstr.substring(pos, pos+1);
   		              	  		           
    			// Upper-row marks overwrite the previous column (cntarray - 1) instead of taking
    			// one of their own.
    			if  ((strbuf.compareToIgnoreCase("ั")==0)
    					|| (strbuf.compareToIgnoreCase("็")==0)
    					|| (strbuf.compareToIgnoreCase("ิ")==0)
    					|| (strbuf.compareToIgnoreCase("ี")==0)
    					|| (strbuf.compareToIgnoreCase("ึ")==0)
    					|| (strbuf.compareToIgnoreCase("ื")==0)
    					|| (strbuf.compareToIgnoreCase("่")==0)
    					|| (strbuf.compareToIgnoreCase("้")==0)
    					|| (strbuf.compareToIgnoreCase("๊")==0)
    					|| (strbuf.compareToIgnoreCase("๋")==0)
    					|| (strbuf.compareToIgnoreCase("์")==0) ) {
               
    				print = true;
                  
    				ch = strbuf.charAt(0); 
    				charCode = ch;
     
    				byte a;
    				byte b;
                  
                                     
    				// Characters above 0xFF are brought into one byte by subtracting 0x0E60:
    				// 0x0E31 - 0x0E60 = -47, which as a byte is 0xD1.
    				if (charCode > 0xFF)
    				{
    					a = (byte)(charCode - 0x0E60);
    				} else {
    					a = (byte)charCode;
    				}
    					
    				b = a;
    					
    				// A tone mark right after one of five upper vowels is replaced by a fixed byte
    				// chosen by that vowel; both are written to the same column, so it overwrites
    				// the vowel's byte and one byte stands for the pair.
    				if (pos>0){
                   	 
    					if (strbuf.compareToIgnoreCase("่")==0){
    						String strbuf2 = prtstr.substring(pos-1,pos); 
                             
    						if (strbuf2.compareToIgnoreCase("ั")==0){
    							b = (byte) 0x92;
    						} else {                        	 
    							if (strbuf2.compareToIgnoreCase("ิ")==0){
    								b = (byte) 0x96;
    							} else {                        	 
    								if (strbuf2.compareToIgnoreCase("ี")==0){
    									b = (byte) 0x9B;
    								} else {                        	 
    									if (strbuf2.compareToIgnoreCase("ึ")==0){
    										b = (byte) 0xDB;
    									} else {                        	 
    										if (strbuf2.compareToIgnoreCase("ื")==0){
    											b = (byte) 0xFB;
    										}
    									}
    								}
    							}
    						}
                         	
    					}
                
    					if (strbuf.compareToIgnoreCase("้")==0){
    						String strbuf2 = prtstr.substring(pos-1,pos);   
                             
    						if (strbuf2.compareToIgnoreCase("ั")==0){
    							b = (byte) 0x93;
    						} else {                        	 
    							if (strbuf2.compareToIgnoreCase("ิ")==0){
    								b = (byte) 0x97;
    							} else {                        	 
    								if (strbuf2.compareToIgnoreCase("ี")==0){
    									b = (byte) 0x9C;
    								} else {                        	 
    									if (strbuf2.compareToIgnoreCase("ึ")==0){
    										b = (byte) 0xDC;
    									} else {                        	 
    										if (strbuf2.compareToIgnoreCase("ื")==0){
    											b = (byte) 0xFC;
    										}
    									}
    								}
    							}
    						}
                         	
    					}
                 	  
    					if (strbuf.compareToIgnoreCase("๊")==0){
    						String strbuf2 = prtstr.substring(pos-1,pos);   
                             
    						if (strbuf2.compareToIgnoreCase("ั")==0){
    							b = (byte) 0x94;
    						} else {                        	 
    							if (strbuf2.compareToIgnoreCase("ิ")==0){
    								b = (byte) 0x98;
    							} else {                        	 
    								if (strbuf2.compareToIgnoreCase("ี")==0){
    									b = (byte) 0x9D;
    								} else {                        	 
    									if (strbuf2.compareToIgnoreCase("ึ")==0){
    										b = (byte) 0xDD;
    									} else {                        	 
    										if (strbuf2.compareToIgnoreCase("ื")==0){
    											b = (byte) 0xFD;
    										}
    									}
    								}
    							}
    						}
                         	
    					}
                 	  
    					if (strbuf.compareToIgnoreCase("๋")==0){
    						String strbuf2 = prtstr.substring(pos-1,pos); 
                             
    						if (strbuf2.compareToIgnoreCase("ั")==0){
    							b = (byte) 0x95;
    						} else {                        	 
    							if (strbuf2.compareToIgnoreCase("ิ")==0){
    								b = (byte) 0x99;
    							} else {                        	 
    								if (strbuf2.compareToIgnoreCase("ี")==0){
    									b = (byte) 0x9E;
    								} else {                        	 
    									if (strbuf2.compareToIgnoreCase("ึ")==0){
    										b = (byte) 0xDE;
    									} else {                        	 
    										if (strbuf2.compareToIgnoreCase("ื")==0){
    											b = (byte) 0xFE;
    										}
    									}
    								}
    							}
    						}
                         	
    					}
             		  
    				}
    					
    				cntarray=cntarray-1;
    				printBytes[cntarray] = b;
    				cntarray=cntarray+1;
                  
    			} else {
    				
    				// A letter leaves a space in the upper row; lower marks take no column.
    				if ((strbuf.compareToIgnoreCase("ุ")!=0)
    						&& (strbuf.compareToIgnoreCase("ู")!=0) ) {
    					printBytes[cntarray] = 0x20;
    					cntarray=cntarray+1;
    					
    					if (cntarray>=32){
    						break;
    					}
    				}
    				
    			}
                 
    		}
      		
    		// The upper row goes out only when the line has at least one upper mark.
    		if(print){
    			printBytes[32] = 0x0A;
    			mService.write(printBytes);
    		}
            
    		// Line 2
            
    		cntarray=0;
    		// The middle row carries every column character and no marks.
    		for(int pos=0;pos < prtstr.length();pos++){
               
    			strbuf = prtstr.substring(pos, pos+1);
    		              	  		           
    			if  ((strbuf.compareToIgnoreCase("ั")!=0)
    					&& (strbuf.compareToIgnoreCase("็")!=0)
    					&& (strbuf.compareToIgnoreCase("ิ")!=0)
    					&& (strbuf.compareToIgnoreCase("ี")!=0)
    					&& (strbuf.compareToIgnoreCase("ึ")!=0)
    					&& (strbuf.compareToIgnoreCase("ื")!=0)
    					&& (strbuf.compareToIgnoreCase("่")!=0)
    					&& (strbuf.compareToIgnoreCase("้")!=0)
    					&& (strbuf.compareToIgnoreCase("๊")!=0)
    					&& (strbuf.compareToIgnoreCase("๋")!=0)
    					&& (strbuf.compareToIgnoreCase("์")!=0)
    					&& (strbuf.compareToIgnoreCase("ุ")!=0)
    					&& (strbuf.compareToIgnoreCase("ู")!=0) ) {               	                	  
               	  
    				ch = strbuf.charAt(0); 
    				charCode = ch;
                  
    				byte a;
                             
    				if (charCode > 0xFF)
    				{
    					a = (byte)(charCode - 0x0E60);
    				} else {
                   	 
    					a = (byte)charCode;
               	 
    				}

    				printBytes[cntarray] = a;
                 
    				cntarray=cntarray+1;
                 
    			}

    			if (cntarray>=32){
    				break;
    			}
                 
    		}
                   
    		
    		// The middle row is sent for every Thai line.
    		printBytes[32] = 0x0A;        		
    		mService.write(printBytes);
    		
    		// Line 3
            
    		cntarray=0;
    		print = false;
            
    		for(int pos=0;pos < prtstr.length();pos++){
               
    			strbuf = prtstr.substring(pos, pos+1);
                    
    			// Lower marks overwrite the previous column, like upper marks in the first row.
    			if  ((strbuf.compareToIgnoreCase("ุ")==0)
    					|| (strbuf.compareToIgnoreCase("ู")==0) ) {               	                	  
               	 
    				print = true;
                  
    				ch = strbuf.charAt(0); 
    				charCode = ch;

    				byte a;
    				byte b;
                  
    				if (charCode > 0xFF)
    				{
    					a = (byte)(charCode - 0x0E60);
    				} else {
    					a = (byte)charCode;
    				}
                    
    				b = a;
                    
    				cntarray=cntarray-1;
                    
    				printBytes[cntarray] = b;
                  
    				cntarray=cntarray+1;
                 
    			} else {
                    
    				// Letters leave a space; upper marks take no column.
    				if  ((strbuf.compareToIgnoreCase("ั")!=0)
    						&& (strbuf.compareToIgnoreCase("็")!=0)
    						&& (strbuf.compareToIgnoreCase("ิ")!=0)
    						&& (strbuf.compareToIgnoreCase("ี")!=0)
    						&& (strbuf.compareToIgnoreCase("ึ")!=0)
    						&& (strbuf.compareToIgnoreCase("ื")!=0)
    						&& (strbuf.compareToIgnoreCase("่")!=0)
    						&& (strbuf.compareToIgnoreCase("้")!=0)
    						&& (strbuf.compareToIgnoreCase("๊")!=0)
    						&& (strbuf.compareToIgnoreCase("๋")!=0)
    						&& (strbuf.compareToIgnoreCase("์")!=0) ){
    					printBytes[cntarray] = 0x20;
                       
    					cntarray=cntarray+1;
                	 
    				}
                    
    			}

    			if (cntarray>=32){
    				break;
    			}
                 
    		}
                   
    		if(print){
    			printBytes[32] = 0x0A;
    			mService.write(printBytes);
    		}

         
    	} else {

    		// English lines skip the byte rows: the first 32 characters plus a carriage return go
    		// through sendMessage with the Character value.
    		String s = prtstr.substring(0,32);
    		mService.sendMessage(s+"\r", Character);
    		 
    	}
        
	}

	 /**
	  * Same three-row split as print_thai, for the Wi-Fi printer and for any language: each row
	  * fills up to 32 columns, and 48 bytes of the buffer are passed to ImportData followed by
	  * "\r"; excute and ClearData run once after all rows.
	  */
	 private void print_thaiwifi(String prtstr){
	    	 
			WifiPrintDriver.Begin();
			
	    	// Padded with 48 spaces and cut to 48 columns, though each row stops after 32 filled
	    	// columns.
	    	prtstr = prtstr + "                                                " ;
	    	prtstr = thai_substring(prtstr,48);
	         
	    	String strbuf;
	    	String strbuf2;
	         
	    	boolean print = false;
	            	        	      		
	    	byte[] printBytes = new byte[49];
	         
	    	char ch;
	    	int charCode;
	    	int cntarray=0;
	          		
	    	// Line1
	         
	    	for(int pos=0;pos < prtstr.length();pos++){
	                 
	    		strbuf = prtstr.substring(pos, pos+1);
	   		              	  		           
	    		if  ((strbuf.compareToIgnoreCase("ั")==0)
	    				|| (strbuf.compareToIgnoreCase("็")==0)
	    				|| (strbuf.compareToIgnoreCase("ิ")==0)
	    				|| (strbuf.compareToIgnoreCase("ี")==0)
	    				|| (strbuf.compareToIgnoreCase("ึ")==0)
	    				|| (strbuf.compareToIgnoreCase("ื")==0)
	    				|| (strbuf.compareToIgnoreCase("่")==0)
	    				|| (strbuf.compareToIgnoreCase("้")==0)
	    				|| (strbuf.compareToIgnoreCase("๊")==0)
	    				|| (strbuf.compareToIgnoreCase("๋")==0)
	    				|| (strbuf.compareToIgnoreCase("์")==0) ) {
	               
	    			print = true;
	                  
	    			ch = strbuf.charAt(0); 
	    			charCode = ch;
	     
	    			byte a;
	    			byte b;
	                  
	                                     
	    			if (charCode > 0xFF)
	    			{
	    				a = (byte)(charCode - 0x0E60);
	    			} else {
	    				a = (byte)charCode;
	    			}
	    					
	    			b = a;
	    					
	    			if (pos>0){
	                   	 
	    				if (strbuf.compareToIgnoreCase("่")==0){
	    					strbuf2 = prtstr.substring(pos-1,pos); 
	                             
	    					if (strbuf2.compareToIgnoreCase("ั")==0){
	    						b = (byte) 0x92;
	    					} else {                        	 
	    						if (strbuf2.compareToIgnoreCase("ิ")==0){
	    							b = (byte) 0x96;
	    						} else {                        	 
	    							if (strbuf2.compareToIgnoreCase("ี")==0){
	    								b = (byte) 0x9B;
	    							} else {                        	 
	    								if (strbuf2.compareToIgnoreCase("ึ")==0){
	    									b = (byte) 0xDB;
	    								} else {                        	 
	    									if (strbuf2.compareToIgnoreCase("ื")==0){
	    										b = (byte) 0xFB;
	    									}
	    								}
	    							}
	    						}
	    					}
	                         	
	    				}
	                
	    				if (strbuf.compareToIgnoreCase("้")==0){
	    					strbuf2 = prtstr.substring(pos-1,pos);   
	                             
	    					if (strbuf2.compareToIgnoreCase("ั")==0){
	    						b = (byte) 0x93;
	    					} else {                        	 
	    						if (strbuf2.compareToIgnoreCase("ิ")==0){
	    							b = (byte) 0x97;
	    						} else {                        	 
	    							if (strbuf2.compareToIgnoreCase("ี")==0){
	    								b = (byte) 0x9C;
	    							} else {                        	 
	    								if (strbuf2.compareToIgnoreCase("ึ")==0){
	    									b = (byte) 0xDC;
	    								} else {                        	 
	    									if (strbuf2.compareToIgnoreCase("ื")==0){
	    										b = (byte) 0xFC;
	    									}
	    								}
	    							}
	    						}
	    					}
	                         	
	    				}
	                 	  
	    				if (strbuf.compareToIgnoreCase("๊")==0){
	    					strbuf2 = prtstr.substring(pos-1,pos);   
	                             
	    					if (strbuf2.compareToIgnoreCase("ั")==0){
	    						b = (byte) 0x94;
	    					} else {                        	 
	    						if (strbuf2.compareToIgnoreCase("ิ")==0){
	    							b = (byte) 0x98;
	    						} else {                        	 
	    							if (strbuf2.compareToIgnoreCase("ี")==0){
	    								b = (byte) 0x9D;
	    							} else {                        	 
	    								if (strbuf2.compareToIgnoreCase("ึ")==0){
	    									b = (byte) 0xDD;
	    								} else {                        	 
	    									if (strbuf2.compareToIgnoreCase("ื")==0){
	    										b = (byte) 0xFD;
	    									}
	    								}
	    							}
	    						}
	    					}
	                         	
	    				}
	                 	  
	    				if (strbuf.compareToIgnoreCase("๋")==0){
	    					strbuf2 = prtstr.substring(pos-1,pos); 
	                             
	    					if (strbuf2.compareToIgnoreCase("ั")==0){
	    						b = (byte) 0x95;
	    					} else {                        	 
	    						if (strbuf2.compareToIgnoreCase("ิ")==0){
	    							b = (byte) 0x99;
	    						} else {                        	 
	    							if (strbuf2.compareToIgnoreCase("ี")==0){
	    								b = (byte) 0x9E;
	    							} else {                        	 
	    								if (strbuf2.compareToIgnoreCase("ึ")==0){
	    									b = (byte) 0xDE;
	    								} else {                        	 
	    									if (strbuf2.compareToIgnoreCase("ื")==0){
	    										b = (byte) 0xFE;
	    									}
	    								}
	    							}
	    						}
	    					}
	                         	
	    				}
	             		  
	    			}
	    					
	    			cntarray=cntarray-1;
	    			printBytes[cntarray] = b;
	    			cntarray=cntarray+1;
	                  
	    		} else {
	    			
	    			if ((strbuf.compareToIgnoreCase("ุ")!=0)
	    					&& (strbuf.compareToIgnoreCase("ู")!=0) ) {
	    				printBytes[cntarray] = 0x20;
	    				cntarray=cntarray+1;
	    				
	    				if (cntarray>=32){
	    					break;
	    				}
	    			}
	    			
	    		}
	                 
	    	}
	      		
	    	// The upper row is passed only when the line has an upper mark, as in print_thai.
	    	if(print){
	    		
	        	WifiPrintDriver.ImportData(printBytes, 48);
	        	WifiPrintDriver.ImportData("\r");
	    	}

	        
	            
	    	// Line 2
	            
	    	cntarray=0;
	    	for(int pos=0;pos < prtstr.length();pos++){
	               
	    		strbuf = prtstr.substring(pos, pos+1);
	    		              	  		           
	    		if  ((strbuf.compareToIgnoreCase("ั")!=0)
	    				&& (strbuf.compareToIgnoreCase("็")!=0)
	    				&& (strbuf.compareToIgnoreCase("ิ")!=0)
	    				&& (strbuf.compareToIgnoreCase("ี")!=0)
	    				&& (strbuf.compareToIgnoreCase("ึ")!=0)
	    				&& (strbuf.compareToIgnoreCase("ื")!=0)
	    				&& (strbuf.compareToIgnoreCase("่")!=0)
	    				&& (strbuf.compareToIgnoreCase("้")!=0)
	    				&& (strbuf.compareToIgnoreCase("๊")!=0)
	    				&& (strbuf.compareToIgnoreCase("๋")!=0)
	    				&& (strbuf.compareToIgnoreCase("์")!=0)
	    				&& (strbuf.compareToIgnoreCase("ุ")!=0)
	    				&& (strbuf.compareToIgnoreCase("ู")!=0) ) {               	                	  
	               	  
	    			ch = strbuf.charAt(0); 
	    			charCode = ch;
	                  
	    			byte a;
	                             
	    			if (charCode > 0xFF)
	    			{
	    				a = (byte)(charCode - 0x0E60);
	    			} else {
	                   	 
	    				a = (byte)charCode;
	               	 
	    			}

	    			printBytes[cntarray] = a;
	                 
	    			cntarray=cntarray+1;
	                 
	    		}

	    		if (cntarray>=32){
	    			break;
	    		}
	                 
	    	}
	    	
	    	WifiPrintDriver.ImportData(printBytes, 48);
	    	WifiPrintDriver.ImportData("\r");
	                   
	    	// Line 3
	            
	    	cntarray=0;
	    	print = false;
	            
	    	for(int pos=0;pos < prtstr.length();pos++){
	               
	    		strbuf = prtstr.substring(pos, pos+1);
	                    
	    		if  ((strbuf.compareToIgnoreCase("ุ")==0)
	    				|| (strbuf.compareToIgnoreCase("ู")==0) ) {               	                	  
	               	 
	    			print = true;
	                  
	    			ch = strbuf.charAt(0); 
	    			charCode = ch;

	    			byte a;
	    			byte b;
	                  
	    			if (charCode > 0xFF)
	    			{
	    				a = (byte)(charCode - 0x0E60);
	    			} else {
	    				a = (byte)charCode;
	    			}
	                    
	    			b = a;
	                    
	    			cntarray=cntarray-1;
	                    
	    			printBytes[cntarray] = b;
	                  
	    			cntarray=cntarray+1;
	                 
	    		} else {
	                    
	    			if  ((strbuf.compareToIgnoreCase("ั")!=0)
	    					&& (strbuf.compareToIgnoreCase("็")!=0)
	    					&& (strbuf.compareToIgnoreCase("ิ")!=0)
	    					&& (strbuf.compareToIgnoreCase("ี")!=0)
	    					&& (strbuf.compareToIgnoreCase("ึ")!=0)
	    					&& (strbuf.compareToIgnoreCase("ื")!=0)
	    					&& (strbuf.compareToIgnoreCase("่")!=0)
	    					&& (strbuf.compareToIgnoreCase("้")!=0)
	    					&& (strbuf.compareToIgnoreCase("๊")!=0)
	    					&& (strbuf.compareToIgnoreCase("๋")!=0)
	    					&& (strbuf.compareToIgnoreCase("์")!=0) ){
	    				printBytes[cntarray] = 0x20;
	                       
	    				cntarray=cntarray+1;
	                	 
	    			}
	                    
	    		}

	    		if (cntarray>=32){
	    			break;
	    		}
	                 
	    	}
	                   
	    	if(print){

	            WifiPrintDriver.ImportData(printBytes, 48);
	            WifiPrintDriver.ImportData("\r");

	    	}
	    
	    	WifiPrintDriver.excute();
			WifiPrintDriver.ClearData();
	        
		}
	 
	 /**
	  * Sends the 4-byte command in cmd as its own Begin, ImportData, excute and ClearData batch;
	  * print_SOWIFI calls it after the last line.
	  */
	 private void print_thaiwifiCut(){
	    	 
			WifiPrintDriver.Begin();
			
			byte[] cmd = new byte[]{0x1D,0x56,0x42,0x00};
			
			WifiPrintDriver.ImportData(cmd, 4);
			
			WifiPrintDriver.excute();
			WifiPrintDriver.ClearData();
				    
	 }
	 
	 /**
	  * Handles the Bluetooth enable request and the barcode scan; parseActivityResult runs for
	  * every result and gives null for other request codes, leaving contentsstr empty.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {	
		 IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		 String contentsstr="";
			 
		 if (result != null) {
			 String contents = result.getContents();
				 
			 if (contents != null) {
				 contentsstr = contents;
			 }
				 	
		 }
		 
	     switch(requestCode) 
	   	 {
		     // On RESULT_OK the printer is connected; otherwise checkout is re-enabled so sales go
		     // on without printing.
		     case REQUEST_ENABLE_BT:
		                // When the request to enable Bluetooth returns
		                 if(resultCode == Activity.RESULT_OK)
		                 {
		                	Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
		                     bluetooth_connect();
		     	     	}
		            	else
		            	{
		            		Toast.makeText(this, "Unable to open bluetooth", Toast.LENGTH_LONG).show();
		         		
		            		TextView sonbutUpdate = (TextView) findViewById(R.id.soccheckout);
		            		sonbutUpdate.setEnabled(true);
		         		
		            		if(language==1){
		            			sonbutUpdate.setText("Check Out");
		            		} else {
		            			sonbutUpdate.setText("รับเงิน");

		            		}
		            		
		     			}
		     			break;
		     			
		     	// A scan result is only checked for being empty; nothing else is done with it
		     	// here.
		     	case REQUEST_BARCODE_SCAN:
		     			// Handle scan intent
		     			if( contentsstr.length() <= 0 ){
		     				Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
		     				msg.show();
		     			}
		     			break;

	   	 }
		         
        	
	  	}
	 
	 /**
	  * Clears the 21 top-seller slots and fills them in rank order: active materials with their
	  * sales summed from active SO_B lines, highest first, ties by name.
	  */
	 private void set_Top12(){
    
		 topid1="";
		 topid2="";
		 topid3="";
		 topid4="";
		 topid5="";
		 topid6="";
		 topid7="";
		 topid8="";
		 topid9="";
		 topid10="";
		 topid11="";
		 topid12="";
		 topid13="";
		 topid14="";
		 topid15="";
		 topid16="";
		 topid17="";
		 topid18="";
		 topid19="";
		 topid20="";
		 topid21="";
		 topname1="";
		 topname2="";
		 topname3="";
		 topname4="";
		 topname5="";
		 topname6="";
		 topname7="";
		 topname8="";
		 topname9="";
		 topname10="";
		 topname11="";
		 topname12="";
		 topname13="";
		 topname14="";
		 topname15="";
		 topname16="";
		 topname17="";
		 topname18="";
		 topname19="";
		 topname20="";
		 topname21="";
		 
         SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
         // The LEFT JOIN keeps never-sold materials with a null sum, which SQLite sorts after all
         // numbers in descending order. A material whose SO_B lines are all cancelled drops out,
         // since none of its joined rows pass the active filter.
         Cursor cursor = db.rawQuery("SELECT MyMaterial.MatID,MyMaterial.MatName,SUM(SO_B.Amount) as sumamount From MyMaterial LEFT JOIN SO_B ON MyMaterial.MatID=SO_B.MatID WHERE (MyMaterial.active='0') and ((SO_B.active='0') or (SO_B.active is null)) GROUP BY MyMaterial.MatID,MyMaterial.MatName ORDER BY sumamount DESC, MyMaterial.MatName LIMIT 21",null);
     
         if (cursor!=null){
         	if (cursor.moveToFirst()) { 
         		
         		// A local rank counter, separate from the bodycount field.
         		Integer bodycount = 0;
         		
         		while(true){
         			bodycount = bodycount + 1;
         			
         			if (bodycount==1){
         				topname1 = cursor.getString(cursor.getColumnIndex("MatName"));
         				topid1 = cursor.getString(cursor.getColumnIndex("MatID"));
         			} else {
         				if (bodycount==2){
         					topname2 = cursor.getString(cursor.getColumnIndex("MatName"));
         					topid2 = cursor.getString(cursor.getColumnIndex("MatID"));
         				} else {
         					if (bodycount==3){
         						topname3 = cursor.getString(cursor.getColumnIndex("MatName"));
         						topid3 = cursor.getString(cursor.getColumnIndex("MatID"));
         					} else {
         						if (bodycount==4){
         							topname4 = cursor.getString(cursor.getColumnIndex("MatName"));
         							topid4 = cursor.getString(cursor.getColumnIndex("MatID"));
         						} else {
         							if (bodycount==5){
         								topname5 = cursor.getString(cursor.getColumnIndex("MatName"));
         								topid5 = cursor.getString(cursor.getColumnIndex("MatID"));
         							} else {
         								if (bodycount==6){
         									topname6 = cursor.getString(cursor.getColumnIndex("MatName"));
         									topid6 = cursor.getString(cursor.getColumnIndex("MatID"));
         								} else {
         									if (bodycount==7){
         										topname7 = cursor.getString(cursor.getColumnIndex("MatName"));
         										topid7 = cursor.getString(cursor.getColumnIndex("MatID"));
         									} else {
         										if (bodycount==8){
         											topname8 = cursor.getString(cursor.getColumnIndex("MatName"));
         											topid8 = cursor.getString(cursor.getColumnIndex("MatID"));
         										} else {
         											if (bodycount==9){
         												topname9 = cursor.getString(cursor.getColumnIndex("MatName"));
         												topid9 = cursor.getString(cursor.getColumnIndex("MatID"));
         											} else {
         												if (bodycount==10){
         													topname10 = cursor.getString(cursor.getColumnIndex("MatName"));
         													topid10 = cursor.getString(cursor.getColumnIndex("MatID"));
         												} else {
         													if (bodycount==11){
         														topname11 = cursor.getString(cursor.getColumnIndex("MatName"));
         														topid11 = cursor.getString(cursor.getColumnIndex("MatID"));
         													} else {
         														if (bodycount==12){
         															topname12 = cursor.getString(cursor.getColumnIndex("MatName"));
         															topid12 = cursor.getString(cursor.getColumnIndex("MatID"));
         														} else {
         															if (bodycount==13){
         																topname13 = cursor.getString(cursor.getColumnIndex("MatName"));
         																topid13 = cursor.getString(cursor.getColumnIndex("MatID"));
         															} else {
         																if (bodycount==14){
         																	topname14 = cursor.getString(cursor.getColumnIndex("MatName"));
         																	topid14 = cursor.getString(cursor.getColumnIndex("MatID"));
         																} else {
         																	if (bodycount==15){
         																		topname15 = cursor.getString(cursor.getColumnIndex("MatName"));
         																		topid15 = cursor.getString(cursor.getColumnIndex("MatID"));
         																	} else {
         																		if (bodycount==16){
         																			topname16 = cursor.getString(cursor.getColumnIndex("MatName"));
         																			topid16 = cursor.getString(cursor.getColumnIndex("MatID"));
         																		} else {
         																			if (bodycount==17){
         																				topname17 = cursor.getString(cursor.getColumnIndex("MatName"));
         																				topid17 = cursor.getString(cursor.getColumnIndex("MatID"));
         																			} else {
         																				if (bodycount==18){
         																					topname18 = cursor.getString(cursor.getColumnIndex("MatName"));
         																					topid18 = cursor.getString(cursor.getColumnIndex("MatID"));
         																				} else {
         																					if (bodycount==19){
         																						topname19 = cursor.getString(cursor.getColumnIndex("MatName"));
         																						topid19 = cursor.getString(cursor.getColumnIndex("MatID"));
         																					} else {
         																						if (bodycount==20){
         																							topname20 = cursor.getString(cursor.getColumnIndex("MatName"));
         																							topid20 = cursor.getString(cursor.getColumnIndex("MatID"));
         																						} else {
         																							if (bodycount==21){
         																								topname21 = cursor.getString(cursor.getColumnIndex("MatName"));
         																								topid21 = cursor.getString(cursor.getColumnIndex("MatID"));
         																							}
         																						}
         																					}
         																				}
         																			}
         																		}
         																	}
         																}
         															}
         														}
         													}
         												}
         											}
         										}
         									}
         								}
         							}
         						}
         					}
         				}
         			}
         			
                       if (cursor.isLast()){
                           break;
                       }
                        
                       cursor.moveToNext();
                   }
               } else {
            	   // No active material gives a toast and leaves every slot empty.
            	   db.close();		
            	   Toast msg = Toast.makeText(this, "Can't find data!", Toast.LENGTH_SHORT);
            	   msg.show();
               }
           }
           db.close();   
    }

	 /**
	  * Opens the Wi-Fi printer from "host:port"; wifiprint is set only on success, so after a
	  * failure receipts take the Bluetooth path, where print_thai returns at once because mService
	  * is null.
	  */
	 private void Wifi_Connect(String ipinput) 
	    {
	        String ipAddress ;
	        int port;
	 
	        String[] strings = StringSplit(ipinput, ":");
	        ipAddress = strings[0];
	        // The port must be digits: "host:9100" gives port 9100, while anything else makes
	        // parseInt throw.
	        port = Integer.parseInt(strings[1]);
	        
	  	    if (!WifiPrintDriver.WIFISocket(ipAddress, port))
	        { 
	        	WifiPrintDriver.Close();
	        
	            Toast msg = Toast.makeText(this, "wifi_connect_fail", Toast.LENGTH_SHORT);
	            msg.show();
	            
	        } else {
	        
	           wifiprint = true;
	        	
	        	Toast msg = Toast.makeText(this, "wifi_connect_sucess", Toast.LENGTH_SHORT);
	            msg.show();
	         }
	        
	     }
    	
	 	/**
	 	 * Splits on every occurrence of separator: "a:b:c" on ":" gives ["a", "b", "c"], and a
	 	 * string without it comes back whole as the only part. The last part starts at index + 1 -
	 	 * separator.length(), which equals index for a one-character separator.
	 	 */
	 	private static String[] StringSplit(String original, String separator) {
	 
	        Vector v = new Vector();
	        int index = 0;
	        int startIndex = original.indexOf(separator);
	        System.out.println("0" + startIndex);
	        // Each pass takes the text up to the next separator and searches again after it.
	        while (startIndex < original.length() && startIndex != -1) {
	            String temp = original.substring(index, startIndex);
	            System.out.println(" " + startIndex);
	            v.addElement(temp);
	            index = startIndex + separator.length();
	            startIndex = original.indexOf(separator, separator.length()+startIndex);
	        }
	        v.addElement(original.substring(index + 1 - separator.length()));
	 
	        String[] parts = new String[v.size()];
	        for (int i = 0; i < v.size(); i++)
	        {
	            parts[i] = (String) v.elementAt(i);
	        }
	        return parts;
	    }
	 	
	 /**
	  * Turns a null column value into "" so callers can take length and compare without a null
	  * check.
	  */
	 private String checknull(String strin){
 		
 		String strreturn="";
 		
 		if (strin!=null){
 			strreturn=strin;
 		}
 		
 		return strreturn;
 	
 	}
	 
	 /**
	  * Only language 1 changes these texts; other values keep the layout's own.
	  */
	 private void setLanguage(){
		 
		 if(language==1){
			 
			 TextView soctxtdes = (TextView) findViewById(R.id.soctxtdes);
			 TextView soctxtqty = (TextView) findViewById(R.id.soctxtqty);
			 TextView soctxtunit = (TextView) findViewById(R.id.soctxtunit);
			 
			 TextView soctxtprice = (TextView) findViewById(R.id.soctxtprice);
			 TextView soctxtamount = (TextView) findViewById(R.id.soctxtamount);
			 
			 TextView soccancel = (TextView) findViewById(R.id.soccancel);
			 TextView socadd = (TextView) findViewById(R.id.socadd);
			 TextView soccheckout = (TextView) findViewById(R.id.soccheckout);
			 TextView socsubtotal = (TextView) findViewById(R.id.socsubtotal);
			 
			 soctxtdes.setText("DESCRIPTION");
			 soctxtqty.setText("QTY");
			 soctxtunit.setText("UNIT");
			 
			 soctxtprice.setText("PRICE");
			 soctxtamount.setText("AMOUNT");
			 
			 soccancel.setText("Cancel");
			 socadd.setText("Add");
			 soccheckout.setText("Check Out");
			 socsubtotal.setText("Sub Total");
			 
		 }
		 
	 }
	 
}
