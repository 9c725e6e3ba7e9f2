/*
 * Runs the sales screen for a new order. Lines collect in the SO_Bbuf table under the placeholder
 * SOID 'xxx'. They come from the item and customer pickers, whose choices onResume picks up
 * through Get_DBpath, or from barcode scans handled in onActivityResult. setList recomputes the
 * list, discount, VAT, points and grand total from that buffer after every change. The Receive
 * button validates the order, takes cash in a dialog and calls save_SO, which moves the buffer
 * into SO_B, SO_Bcost and SO_H, deducts stock, updates points, optionally prints through Bluetooth
 * and starts a new order number.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class SOnew extends Activity {
	/**
	 * Assigned again on each setList call; onCreate runs setList before attaching the row click
	 * listener, so this is set by then.
	 */
	ListView SOlistview;
	/**
	 * Map keys and view ids pair up by position; line99 carries the MatID a second time, into
	 * listtext99, which the row click handler reads to find the buffer row.
	 */
	String[] from = { "line1","line2","line3","line4","line5","line99"  };
	int[] to = { R.id.listtext1,R.id.listtext2,R.id.listtext3,R.id.listtext4,R.id.listtext5,R.id.listtext99 };
	/**
	 * Rebuilt by setList from the buffer and cleared first, so rows never pile up across
	 * refreshes.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of buffer rows counted by the last setList; zero blocks saving both in the Receive
	 * handler and again in save_SO.
	 */
	private int bodycount;
	/**
	 * MatID of the row last tapped in the list, read later by the qty/price update and delete
	 * handlers.
	 */
	private String matidbuf;
	SharedPreferences sharedPref;
	/**
	 * 1 selects the English texts; any other value keeps the Thai ones. Copied from
	 * Get_DBpath.langVariable, with 1 used when that is null.
	 */
	Integer language;
	/**
	 * VAT percentage loaded by get_taxrate and editable in the tax dialog, e.g. 7 means 7 %.
	 */
	float taxrate;
	/**
	 * 1 means prices already include VAT; any other value makes setList add VAT on top.
	 */
	int taxtype;
	String toasstr;
	/**
	 * Read as a percentage when discountType is 1, otherwise as a fixed amount taken off the item
	 * sum.
	 */
	float discount = 0;
	int discountType = 0;
	/**
	 * Reset by save_SO and summed by save_body, which must run before the header insert that
	 * stores it.
	 */
	float totalcost;
	/**
	 * Customer balance read by setList; newcuspoint is the balance left after paying with points,
	 * totalpoint the order total before points, both written by save_SO.
	 */
	float cuspoint = 0;
	float newcuspoint = 0;
	float totalpoint = 0;
	/**
	 * Set by check_regis when the stored code matches the value derived from the device; while
	 * false, the Receive handler caps the saved quantity at 25 units.
	 */
	boolean regischeck = false;
	
	/**
	 * Request code of the ZXing scan activity, letting onActivityResult tell scan results apart
	 * from the Bluetooth enable request.
	 */
	private static final int REQUEST_BARCODE_SCAN = IntentIntegrator.REQUEST_CODE;
	
	private Button sonbutDate;
	/**
	 * Date picked for the order; mMonth is zero-based like Calendar, so updateDisplay adds one
	 * before showing it.
	 */
	private int mYear, mMonth, mDay;
	private TextView sonSODate;
	static final int DATE_DIALOG_ID = 0;
	
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	BluetoothService mService = null;
	BluetoothDevice con_dev = null;
	/**
	 * 0 sends the next scan result to the customer lookup, 1 to the item buffer; set by the button
	 * that starts the scan.
	 */
	private int scanmode = 0;
	
    String str3Mem = "";
    /**
     * Header lines read from MyInfo by get_printform, already cut and centred with leading spaces
     * for a 32-column receipt.
     */
    String printHead1 = "";
    String printHead2 = "";
    String printCusName = "";
	String printCusAdd1 = "";
	String printCusAdd2 = "";
	String printCusAdd3 = "";
	String printCusCusTel = "";
	String printCusCusFax = "";
	/**
	 * Formatted cash received and change, set by the receive dialog just before save_SO so
	 * print_SO can place them on the receipt.
	 */
	String printReceive = "";
	String printChange = "";
	/**
	 * Charset name loaded from MyInfo by get_bluetoothmac and passed to sendMessage when printing
	 * in English.
	 */
	String Character = "";
	/**
	 * Points earned by the order being saved; summed by save_body and zeroed by save_SO when
	 * points pay for the order, which keeps the points block off the receipt.
	 */
	float todayPoint = 0;
	
	//-----Printer messages
	private final Handler mHandler = new Handler() {
		// Receives status messages posted by the BluetoothService created in bluetooth_on. Under
		// what 1, arg1 3 re-enables Receive with the print label and sends ESC ! with a third byte
		// of 0, since a new array starts at zero and the mask keeps it there. What 5 and 6, whose
		// toasts report a disconnect and a failed connection, uncheck print, which runs
		// bluetooth_off through the checkbox listener, and restore the plain Receive button.
		@Override
		public void handleMessage(Message msg) {
			Button button = (Button) findViewById(R.id.sonbutUpdate);
			CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 3:
					button.setEnabled(true);
					if(language==1){
					    button.setText("Receive and print");	
					}else{
						button.setText("รับเงินและพิมพ์ข้อมูล"); 
					}
					//-----Reset print mode (ESC !)
					byte[] cmd = new byte[3];
					cmd[0] = 27;
					cmd[1] = 33;
					cmd[2] &= 0xEF;
					mService.write(cmd);
					break;
				default:
					break;
				}
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "Printer disconnect", Toast.LENGTH_SHORT).show();
				sonprint.setChecked(false);
				button.setEnabled(true);
				if(language==1){
				    button.setText("Receive");	
				}else{
					button.setText("รับเงิน"); 
				}
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "Unable to connect printer", Toast.LENGTH_SHORT).show();
				sonprint.setChecked(false);
				button.setEnabled(true);
				if(language==1){
				    button.setText("Receive");	
				}else{
					button.setText("รับเงิน"); 
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sets up the screen. language is set before setLanguage and before any listener reads it,
	 * get_taxrate runs before setList so the first totals use the stored VAT, and setList runs
	 * before the row click listener is attached because it assigns SOlistview.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonew);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A single Dialog shared by the discount, tax, line edit and receive flows; each flow
		// calls setContentView with its own layout before showing it.
		final Dialog dialog = new Dialog(SOnew.this);	
		
		language = Get_DBpath.langVariable;
	    if (language == null) {
	    	language = 1;
	    }
	    setLanguage();
	    
		// Runs once here, so regischeck is already known when Receive is pressed.
		check_regis();
		
		TextView sonSOID = (TextView)findViewById(R.id.sonSOID);
    	// save_SO writes this label's text as the header SOID, and it is refreshed after each
    	// save.
    	sonSOID.setText(getnew_soid()); 
    	
    	get_taxrate();   	
    	
    	get_printform();
    	
    	setList();
		// Clears any pending picker choice so onResume, which runs right after onCreate, does not
		// load a customer left over from earlier.
		Get_DBpath.customerupdate = 0;
	    Get_DBpath.customercode = "";
	    
	    //Date
		sonSODate = (TextView)findViewById(R.id.sonSODate);  
		final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);        
        // Shows today's date in the d/M/yyyy form that save_SO parses back.
        updateDisplay();
        
        CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
        // If MyInfo's printType is 1, printing starts switched on. The checkbox listener is
        // attached further down, so checking the box here does not fire it, and bluetooth_on is
        // called directly instead.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
        Cursor cursor = db.rawQuery("SELECT * From MyInfo", null); 
    	if (cursor != null)	{ 	
    		if(cursor.moveToFirst()){    			
    			if(cursor.getString(cursor.getColumnIndex("printType")).compareToIgnoreCase("1") == 0){
    				sonprint.setChecked(true);
    				bluetooth_on();
    			}
    		}
    	}
    	cursor.close();
		db.close(); 
        
        //Date Button
        sonbutDate = (Button) findViewById(R.id.sonbutDate);
        sonbutDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// The picker itself comes from onCreateDialog and reports back through
				// mDateSetListener.
				showDialog(DATE_DIALOG_ID);
            }
        });   
        
        //Cus barcode Button
        Button sonbutCusbarcode = (Button) findViewById(R.id.sonbutCusbarcode);
        sonbutCusbarcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				// Marks the scan as a customer lookup; onActivityResult reads scanmode when the
				// result arrives with REQUEST_BARCODE_SCAN.
				scanmode = 0;
            	IntentIntegrator integrator = new IntentIntegrator(SOnew.this);
            	integrator.initiateScan();
            }
		});   
        
        //Item barcode Button
        Button sonbutItembarcode = (Button) findViewById(R.id.sonbutItembarcode);
        sonbutItembarcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Marks the scan as an item lookup, which adds or increments a buffer row.
            	scanmode = 1;
            	IntentIntegrator integrator = new IntentIntegrator(SOnew.this);
            	integrator.initiateScan();
            }
		});   
        
        //Use point Checkbox
        CheckBox sonUsepoint = (CheckBox)findViewById(R.id.sonUsepoint);
        // Toggling point use reruns setList, which checks the balance and may uncheck this box
        // again.
        sonUsepoint.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		setList();
        	}
        });
        
        //print Checkbox
        sonprint.setOnCheckedChangeListener(new OnCheckedChangeListener() { 
        	// Checking print starts a connection, which keeps Receive disabled until mHandler or a
        	// failure path re-enables it; unchecking stops the service and restores the label.
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		Button button = (Button) findViewById(R.id.sonbutUpdate);
				if(isChecked){
					bluetooth_on();
				}else{
					bluetooth_off();
				}
        	}
        });
        
      //Customer Button
        Button sonbutSupplier = (Button) findViewById(R.id.sonbutSupplier);
        // The customer picker's choice is read back in onResume through Get_DBpath.customerupdate
        // and customercode.
        sonbutSupplier.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {            	
            	Intent myIntent = new Intent(SOnew.this, SOnewCus.class);
                startActivity(myIntent);
            }
        });        
        
      //Add Button
        Button sonbutAdd = (Button) findViewById(R.id.sonbutAdd);
        // Whatever the item picker changes becomes visible when onResume calls setList on return.
        sonbutAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent myIntent = new Intent(SOnew.this, SOnewMat.class);
                startActivity(myIntent);
            }
        });
        
        //Discount Button
        Button sonbutDis = (Button) findViewById(R.id.sonbutDis);
        sonbutDis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {            	
            	// Each press inflates fresh views into the shared dialog, so the listeners set
            	// below belong to this opening only.
            	dialog.setContentView(R.layout.dialog_discountset);
            	if(language==1){
				    dialog.setTitle("Edit discount");		
				}else{
					dialog.setTitle("แก้ไขส่วนลด");  
				}
            	
            	TextView didisRatestr = (TextView)dialog.findViewById(R.id.didisRatestr);
            	CheckBox didistype = (CheckBox)dialog.findViewById(R.id.didistype);            	
            	
            	Button didisbutdel = (Button) dialog.findViewById(R.id.didisbutdel);
            	Button didisbutupdate = (Button) dialog.findViewById(R.id.didisbutupdate);
            	
            	if(language==1){
            		didisRatestr.setText("Discount");  
            		didistype.setText("   %");
            		didisbutdel.setText("   Cancel   ");
					didisbutupdate.setText("   Update   ");
				}
            	
            	EditText didisrate = (EditText)dialog.findViewById(R.id.didisrate);
            	// Prefills the current discount and type, so Update without edits keeps them.
            	didisrate.setText(String.valueOf(discount));
            	if(discountType == 1){
            		didistype.setChecked(true);
            	}else{
            		didistype.setChecked(false);
            	}
            	
            	didisbutupdate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	EditText didisrate = (EditText)dialog.findViewById(R.id.didisrate);
                		CheckBox didistype = (CheckBox)dialog.findViewById(R.id.didistype);
                    	// An empty field means no discount; otherwise the text is parsed as a
                    	// float, e.g. 10 with percent checked takes 10 % off in setList.
                    	if(didisrate.length() == 0){
                    		discount = 0;
                    	}else{
                    		discount = Float.valueOf(didisrate.getText().toString());
                    	}
                    	if(didistype.isChecked()){
                    		discountType = 1;
                    	}else{
                    		discountType = 0;
                    	}
                    	setList();
                    	dialog.dismiss();
                    }
            	});
            	
            	didisbutdel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
            	});
                       	
            	dialog.show(); 
            }
        });
                
        

        //Tax Button
        Button sonbutTax = (Button) findViewById(R.id.sonbutTax);
        sonbutTax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
            	// Same shared dialog, now holding the tax layout.
            	dialog.setContentView(R.layout.dialog_taxset);
            	if(language==1){
				    dialog.setTitle("Edit vat rate");		
				}else{
					dialog.setTitle("แก้ไขอัตราภาษี");  
				}
            	
            	TextView ditaxRatestr = (TextView)dialog.findViewById(R.id.ditaxRatestr);
            	CheckBox ditaxTaxtype = (CheckBox)dialog.findViewById(R.id.ditaxTaxtype);            	
            	
            	Button ditaxbutdel = (Button) dialog.findViewById(R.id.ditaxbutdel);
            	Button ditaxbutupdate = (Button) dialog.findViewById(R.id.ditaxbutupdate);
            	
            	if(language==1){
            		ditaxRatestr.setText("VAT");  
            		ditaxTaxtype.setText("   Included in price");
            		ditaxbutdel.setText("   Cancel   ");
					ditaxbutupdate.setText("   Update   ");
				}
            	
            	EditText ditaxTaxrate = (EditText)dialog.findViewById(R.id.ditaxTaxrate);
            	ditaxTaxrate.setText(String.valueOf(taxrate));
            	if(taxtype == 1){
            		ditaxTaxtype.setChecked(true);
            	}else{
            		ditaxTaxtype.setChecked(false);
            	}
            	
            	ditaxbutupdate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	EditText ditaxTaxrate = (EditText)dialog.findViewById(R.id.ditaxTaxrate);
                		CheckBox ditaxTaxtype = (CheckBox)dialog.findViewById(R.id.ditaxTaxtype);
                    	// An empty rate means no VAT; commas are stripped first, so 1,000 parses
                    	// as 1000.
                    	if(ditaxTaxrate.length() == 0){
                    		taxrate = 0;
                    	}else{
                    		taxrate = Float.valueOf(ditaxTaxrate.getText().toString().replace(",",""));
                    	}
                    	// Checked means VAT is inside the prices, which makes setList split the
                    	// total into net and tax instead of adding tax.
                    	if(ditaxTaxtype.isChecked()){
                    		taxtype = 1;
                    	}else{
                    		taxtype = 0;
                    	}
                    	setList();
                    	dialog.dismiss();
                    }
            	});
            	
            	ditaxbutdel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
            	});
                       	
            	dialog.show(); 
            }
		});   
        
        
        
      //List select
		SOlistview.setOnItemClickListener(new OnItemClickListener() {
		    // Opens the line editor for the tapped row; the MatID comes from listtext99, and
		    // quantity and price are prefilled from the row's own texts.
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	
		    	TextView v = (TextView) view.findViewById(R.id.listtext99);  
		    	TextView vqty = (TextView) view.findViewById(R.id.listtext3);
		    	TextView vuprice = (TextView) view.findViewById(R.id.listtext4);
		    	// Kept in a field because the update and delete handlers run later, after this
		    	// method has returned.
		    	matidbuf = v.getText().toString();
		    	
		    	dialog.setContentView(R.layout.dialog_poqtyset);
		    	if(language==1){
				    dialog.setTitle("Edit qty/price");		
				}else{
					dialog.setTitle("แก้ไขจำนวนและราคา");  
				}
		    	
		    	TextView dipoQtystr = (TextView)dialog.findViewById(R.id.dipoQtystr);
            	TextView dipoUnitpricestr = (TextView)dialog.findViewById(R.id.dipoUnitpricestr);          	
            	
            	Button dipobutdel = (Button) dialog.findViewById(R.id.dipobutdel);
            	Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
            	
            	if(language==1){
            		dipoQtystr.setText("Qty.");  
            		dipoUnitpricestr.setText("Price");
            		dipobutdel.setText("   Delete   ");
					dipobutupdate.setText("   Update   ");
				}
		    	
		    	EditText dipoQty = (EditText)dialog.findViewById(R.id.dipoQty);
				EditText dipoUnitprice = (EditText)dialog.findViewById(R.id.dipoUnitprice);
				dipoQty.setText(vqty.getText());
				dipoUnitprice.setText(vuprice.getText());
            	
            	dipobutupdate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	EditText dipoQty = (EditText)dialog.findViewById(R.id.dipoQty);
                		EditText dipoUnitprice = (EditText)dialog.findViewById(R.id.dipoUnitprice);
                		
                		// A blank quantity becomes 1 and a blank price 0 before writing, so the
                		// update never stores an empty value.
                		if(dipoQty.getText().length() == 0){
                			dipoQty.setText("1");
                		}
                		if(dipoUnitprice.getText().length() == 0){
                			dipoUnitprice.setText("0");
                		}   
                		
                		SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,    
                                SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    	try{
                    		// Only rows of the open buffer ('xxx') are changed; saved orders carry
                    		// their own SOID.
                    		db.execSQL("UPDATE SO_Bbuf  SET Qty=?,Unitprice=? WHERE (MatID=?) and (SOID='xxx')",
                    					new Object[]{ dipoQty.getText().toString(), dipoUnitprice.getText().toString(), matidbuf });  					
                		}catch(Exception e){
                			Toast msg = Toast.makeText(SOnew.this, e.toString(), Toast.LENGTH_SHORT);
                			msg.show();
                		}	
                    	dialog.dismiss();
                    	// setList recomputes the row amount and every total from the updated
                    	// quantity and price.
                    	setList();
                    }
            	});
		    	
		    	dipobutdel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Asks for confirmation: YES deletes the buffer row and closes both
                    	// dialogs, NO closes both without changes.
                    	AlertDialog.Builder builder = new AlertDialog.Builder(SOnew.this);
    					if(language==1){
    					    builder.setTitle("Delete");	
    					}else{
    						builder.setTitle("ลบ"); 
    					}
    					builder.setMessage("Are you sure?");
    					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog2, int which) {
    							SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,    
    	                                SQLiteDatabase.CREATE_IF_NECESSARY, null);
    	                    	try{
    	                    		db.execSQL("DELETE FROM SO_Bbuf  WHERE (MatID=?) and (SOID='xxx')", new Object[]{ matidbuf });  					
    	                		}catch(Exception e){
    	                			Toast msg = Toast.makeText(SOnew.this, e.toString(), Toast.LENGTH_SHORT);
    	                			msg.show();
    	                		}	
                            	dialog.dismiss();
                            	setList();
    						}
    					});
    					builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog2, int which) {
    							dialog2.dismiss();
    							dialog.dismiss();
    						}
    					});
    					AlertDialog alert = builder.create();
    					// Show the alert
    					alert.show();
                    }
            	});
		    	
		    	dialog.show();		    	
		    	
		    }
		});
		
        //save Button
        Button sonbutUpdate = (Button) findViewById(R.id.sonbutUpdate);
        // Validates the order, applies the unregistered quantity cap, then opens the cash dialog;
        // nothing is written until enough cash is entered there.
        sonbutUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
            	
            	TextView sonSODate = (TextView)findViewById(R.id.sonSODate);
            	TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick);
            	TextView sonTotal = (TextView)findViewById(R.id.sonTotal);
            	
            	// Each failed check shows its own toast and clears chkerr, so a missing customer
            	// and an empty list are both reported on one press.
            	boolean chkerr = true;
            	//-----check Msg
        		if(sonCusNick.getText().length() < 1){
        			chkerr = false;
        			toasstr = "กรุณาเลือกลูกค้า";
        			if(language==1){
          			    toasstr = "Please select customer before";		
          			}
        			
          			Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_SHORT);
          			msg.show();	
        		}
        		if(bodycount == 0){
        			chkerr = false;
        			toasstr = "กรุณาป้อนรายการสินค้า";
        			if(language==1){
          			    toasstr = "Please input items before";		
          			}
          			Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_SHORT);
          			msg.show();	
        		}
        		
            	//-----Set Date
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            	sdf.format(Calendar.getInstance().getTime());
            	
            	SimpleDateFormat PODateformat = new SimpleDateFormat("dd/MM/yyyy");
            	try {
            		Date podate = PODateformat.parse(sonSODate.getText().toString());
            		sdf.format(podate);
            	} catch (ParseException e) {
            		
            	}
            	
            	// While unregistered, the buffer quantity is added to the quantity of every saved
            	// line joined to a header, with no date condition in either query; more than 25
            	// blocks the sale, e.g. 20 saved plus 6 in the buffer gives 26.
            	if(regischeck == false){
            		float totqty = 0;
            		//-----Check buffer Qty
            		SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        		 
            		Cursor cursor3 = db3.rawQuery("SELECT SUM(SO_Bbuf.Qty) as totqty From SO_Bbuf", null);
            		if(cursor3 != null){
        	     		 if(cursor3.moveToFirst()){  
        	     			// SUM gives null when no rows exist, so the null check leaves totqty
        	     			// unchanged in that case.
        	     			if(cursor3.getString(cursor3.getColumnIndex("totqty"))!=null){
        	     				totqty = totqty + Float.valueOf(cursor3.getString(cursor3.getColumnIndex("totqty")).replace(",",""));
        	     			}
        	     		 }
            		}
					cursor3.close();
					//-----Check Qty
    				cursor3 = db3.rawQuery("SELECT SUM(SO_B.Qty) as totqty From SO_H Inner Join SO_B ON (SO_H.SOID=SO_B.SOID)", null);
            		if(cursor3 != null){
        	     		 if(cursor3.moveToFirst()){  
        	     			if(cursor3.getString(cursor3.getColumnIndex("totqty"))!=null){
        	     				totqty = totqty + Float.valueOf(cursor3.getString(cursor3.getColumnIndex("totqty")).replace(",",""));
        	     			}
        	     		 }
            		}
					cursor3.close();
					db3.close();
					
					if(totqty > 25){
						chkerr = false;
	        			toasstr = "ยังไม่ได้ลงทะเบียนซอฟท์แวร์ไม่สามารถขายสินค้าได้เกิน 25 ชิ้นต่อวัน";
	        			if(language==1){
	          			    toasstr = "Software unregister, Can't sale more than 25 pcs./day";		
	          			}
	        			Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_LONG);
	          			msg.show();	
					}
            	}
            	
            	// The receive dialog copies the displayed grand total; its Close button stays
            	// hidden until payment succeeds.
            	if(chkerr){
	            	    	
			    	//-----Receive money
			    	dialog.setContentView(R.layout.dialog_soreceive);
				    dialog.setTitle("Receive money");				    
			    	
			    	TextView sorecTotal = (TextView)dialog.findViewById(R.id.sorecTotal);
			    	EditText sorecReceive = (EditText)dialog.findViewById(R.id.sorecReceive);
			    	TextView sorecChange = (TextView)dialog.findViewById(R.id.sorecChange);
				    	
					Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
					Button dipobutclose = (Button) dialog.findViewById(R.id.dipobutclose);
					
					sorecTotal.setText(sonTotal.getText());
					sorecReceive.setText("");
					sorecChange.setText("");
					dipobutclose.setVisibility(View.GONE);
					
			       	dipobutupdate.setOnClickListener(new View.OnClickListener() {
			            // Reads the total from the displayed text with commas removed and the cash
			            // as typed. When cash covers the total, change is shown, Update is swapped
			            // for Close so the same entry is not submitted again, and save_SO runs;
			            // e.g. total 1,250.00 with cash 1500 gives change 250.00.
			            public void onClick(View v) {
							DecimalFormat dec = new DecimalFormat("###,###,##0.00");
							
							TextView sorecTotal = (TextView)dialog.findViewById(R.id.sorecTotal);
					    	EditText sorecReceive = (EditText)dialog.findViewById(R.id.sorecReceive);
					    	TextView sorecChange = (TextView)dialog.findViewById(R.id.sorecChange);
						    	
					    	Button dipobutupdate = (Button) dialog.findViewById(R.id.dipobutupdate);
							Button dipobutclose = (Button) dialog.findViewById(R.id.dipobutclose);
							
			    			if(sorecReceive.getText().length()>0){
			    				float totbuf = Float.valueOf(sorecTotal.getText().toString().replace(",",""));
			    				// Cash must be at least the total; an exact amount gives change
			    				// 0.00.
			    				float recbuf = Float.valueOf(sorecReceive.getText().toString());
			    				if(recbuf >= totbuf){
			    					float chbuf = recbuf - totbuf;
			    					sorecChange.setText(dec.format(chbuf));
			    					dipobutupdate.setVisibility(View.GONE);
			    					dipobutclose.setVisibility(View.VISIBLE);
			    					//-----For print
			    					printReceive = dec.format(recbuf);
			    					printChange = dec.format(chbuf);
			    					save_SO();
			    				}else{
			    					//-----Check Msg
			    	        		Toast msg = Toast.makeText(SOnew.this, "Receive can't less than total", Toast.LENGTH_LONG);
			    	          		msg.show();	
			    				}
			    			}else{
			    				//-----Check Msg
			    				Toast msg = Toast.makeText(SOnew.this, "Receive can't blank", Toast.LENGTH_LONG);
			    	          	msg.show();	
			    			}
			            }
			    	});
			       	
			       	dipobutclose.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			               	dialog.dismiss();						
			            }
			    	});
					
			    	dialog.show(); 	
            	}
            }
        });      
	}	
	
	//-----save SO
	private void save_SO() {
		// Writes the open order after repeating the customer and item checks. save_body runs
		// before the header insert because it fills totalcost and todayPoint, which the header and
		// the receipt use. print_SO reads the saved rows back, so it comes after both writes, and
		// only then are a new SOID, an empty buffer and a fresh list set up. An exception shows
		// its text in a toast and skips the remaining steps.
		TextView sonSOID = (TextView)findViewById(R.id.sonSOID);
    	TextView sonSODate = (TextView)findViewById(R.id.sonSODate);
    	TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick);
    	TextView sonCusName = (TextView)findViewById(R.id.sonCusName);
    	EditText sonCusAdd1 = (EditText)findViewById(R.id.sonCusAdd1);
    	EditText sonCusAdd2 = (EditText)findViewById(R.id.sonCusAdd2);
    	EditText sonCusAdd3 = (EditText)findViewById(R.id.sonCusAdd3);
    	EditText sonCusTel = (EditText)findViewById(R.id.sonCusTel);
    	EditText sonCusFax = (EditText)findViewById(R.id.sonCusFax); 
    	EditText sonCusRemark = (EditText)findViewById(R.id.sonCusRemark); 
    	
    	TextView sonBTotal = (TextView)findViewById(R.id.sonBTotal);
    	TextView sonDiscountTotal = (TextView)findViewById(R.id.sonDiscountTotal);
    	TextView sonTaxrateb = (TextView)findViewById(R.id.sonTaxrateb);
    	TextView sonTotal = (TextView)findViewById(R.id.sonTotal);
    	CheckBox sonUsepoint = (CheckBox)findViewById(R.id.sonUsepoint);
    	
    	//-----check Msg
    	boolean chkerr = true;
		if(sonCusNick.getText().length() < 1){
			chkerr = false;
			toasstr = "กรุณาเลือกลูกค้า";
			if(language==1){
  			    toasstr = "Please select customer before";		
  			}
			
  			Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_SHORT);
  			msg.show();	
		}
		if(bodycount == 0){
			chkerr = false;
			toasstr = "กรุณาป้อนรายการสินค้า";
			if(language==1){
  			    toasstr = "Please input items before";		
  			}
  			Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_SHORT);
  			msg.show();	
		}
		
    	//-----Set Date
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    	// Save time stamp stored in memDate; print_SO parses it back with the same pattern for the
    	// receipt footer.
    	String DTnow = sdf.format(Calendar.getInstance().getTime());
    	
    	SimpleDateFormat PODateformat = new SimpleDateFormat("dd/MM/yyyy");
    	String PODate = "";
    	try {
    		// The label reads d/M/yyyy plus a trailing space; parse works from the start and stops
    		// at the space, and the date is stored in the stamp pattern with a zero time. If
    		// parsing fails, PODate stays empty.
    		Date podate = PODateformat.parse(sonSODate.getText().toString());
    		PODate = sdf.format(podate);
    	} catch (ParseException e) {
    		
    	}
    	
    	if(chkerr){  
	    	// Stored as 1 or 0 in the header's Usepoint column.
	    	String Usepoint = "0";
	    	if(sonUsepoint.isChecked()){
	    		Usepoint = "1";
	    	}
	    	
	    	
	    	SQLiteDatabase db = openOrCreateDatabase(Get_DBpath.savedbpath,    
	                SQLiteDatabase.CREATE_IF_NECESSARY, null);
	    	// Money columns come from the on-screen labels with thousands separators removed, so
	    	// the header holds exactly what setList displayed, while discount, tax settings and
	    	// points come from the fields; active is written as '0'.
	    	try{
	    		//-----Get total cost
	    		totalcost = 0;
	    		
	    		//-----Save Body data
	    		save_body();
	    		
	    		//-----Export SO header
	    		db.execSQL("Insert INTO SO_H  (SOID,SODate,CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark,BTotal,Discount,DiscountType,DiscountTotal,Taxvalue,Total,Taxrate,Taxtype,TotalCost,Usepoint,Totalpoint,memName,memDate,active) VALUES " +
	            		"(?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,'0')",
	            		new Object[]{ sonSOID.getText().toString(), PODate, sonCusNick.getText().toString(), sonCusName.getText().toString(), sonCusAdd1.getText().toString(), 
	            		sonCusAdd2.getText().toString(), sonCusAdd3.getText().toString(), sonCusTel.getText().toString(), sonCusFax.getText().toString(), 
                        sonCusRemark.getText().toString(), sonBTotal.getText().toString().replace(",",""), String.valueOf(discount), String.valueOf(discountType), 
                        sonDiscountTotal.getText().toString().replace(",",""), sonTaxrateb.getText().toString().replace(",",""), sonTotal.getText().toString().replace(",",""), String.valueOf(taxrate), String.valueOf(taxtype), 
                        String.valueOf(totalcost), Usepoint, String.valueOf(totalpoint), String.valueOf(Get_DBpath.memname), DTnow });  
	    		
	    		//-----Export MyCustomer
	    		if(sonCusNick.getText().toString().compareToIgnoreCase("C00001") != 0 && sonCusNick.getText().toString().compareToIgnoreCase("C00002") != 0){
	    			// When points pay for the order, the balance becomes newcuspoint from setList,
	    			// replacing what save_body just added for this sale, and todayPoint is zeroed
	    			// so no points block prints. Customers C00001 and C00002 are skipped here, as
	    			// in save_body.
	    			if(sonUsepoint.isChecked()){
	    				todayPoint = 0;
	    				db.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)",
	    						new Object[]{ String.valueOf(newcuspoint), sonCusNick.getText().toString() });  	
					}	    		
	    		}
	    		
	    		//-----For print
        	    CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
        	    // Printing reads SO_H and SO_B by SOID, so it must stay after save_body and the
        	    // header insert, and before the SOID label is replaced.
        	    if(sonprint.isChecked()){
        	    	print_SO(sonSOID.getText().toString());
        	    }
        	    
        	    //-----get new sorders
        	    sonSOID.setText(getnew_soid()); 
        	    
        	    // Removes the 'xxx' rows so the following setList shows an empty order.
        	    clear_sobuf();
        	    
        	    setList();
        	    
        	    toasstr = "บันทึกข้อมูลเรียบร้อย";
    			if(language==1){
      			    toasstr = "Save completed";		
      			}
        	    Toast msg = Toast.makeText(SOnew.this, toasstr, Toast.LENGTH_SHORT);
        	    msg.show(); 
	    		
			}catch(Exception e){
				Toast msg = Toast.makeText(SOnew.this, e.toString(), Toast.LENGTH_SHORT);
				msg.show();
			}	    	
    	}
	}

	//-----Save Body data
	private void save_body() {
		// Moves each buffer row into SO_B with Seq counting from 1. For each row it reads
		// MyMaterial for points per unit, stock, cost per unit and MatFormula. A MatFormula of 0
		// deducts the sold quantity from the item's own stock; any other value hands the row to
		// set_stockformula, whose returned cost replaces the item's own. Reads use read-only
		// handles on Get_DBpath.dbpath, writes go through db2 on Get_DBpath.savedbpath.
		TextView sonSOID = (TextView)findViewById(R.id.sonSOID);	
		
		todayPoint = 0;
		int seqb = 0;
		float amountbuf = 0;
		float matcost;
		float MatPoint;
		float oldstock;
		String MatFormula;
		String costdesc;
		
		float newstock;
		
		SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath,    
                SQLiteDatabase.CREATE_IF_NECESSARY, null);	
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID='xxx') Order By SOB", null); 
		if (cursor != null)	{ 	
        	 if(cursor.moveToFirst()){
				do{
					seqb = seqb + 1;
					// Line amount is quantity times unit price with commas removed from both, e.g.
					// 3 at 45 gives 135.
					amountbuf = (Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")) * Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",","")));
					// Reset per row so figures from the previous row are not reused when
					// MyMaterial has no match.
					matcost = 0;
					costdesc = "";
					MatPoint = 0;
					oldstock = 0;
					MatFormula = "";
					//ค้นหา Stock และ Cost ปัจจุบัน
					SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
					Cursor cursor3 = db3.rawQuery("SELECT * From MyMaterial WHERE (MatID=?)", new String[]{ checknull(cursor.getString(cursor.getColumnIndex("MatID"))) }); 
					if (cursor3 != null){
						if(cursor3.moveToFirst()){  
							// Points and cost are stored per unit and multiplied by the sold
							// quantity, e.g. 2 points each times 3 units gives 6.
							MatPoint = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatPoint")).replace(",",""));
							MatPoint = MatPoint * Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));
							
							oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",",""));
							//ตรวจสอบสูตรคำนวณ
			    			MatFormula = cursor3.getString(cursor3.getColumnIndex("MatFormula"));							
			    			matcost = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatCost")).replace(",",""));
			    			matcost = matcost * Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));	
			    			costdesc = "";
						}
					}
					cursor3.close();
					db3.close();
					//ลดสต๊อก
	    			if(MatFormula.compareToIgnoreCase("0") == 0){
		    			// MatFormula 0 path: stock drops by the sold quantity, e.g. 10 in stock
		    			// and 3 sold leave 7.
		    			newstock = oldstock - Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));
		    			//-----Update Items
		    			db2.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)",
		    					new Object[]{ String.valueOf(newstock), checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });  	
	    			}else{
	    				// Any other MatFormula, including the empty value left when MyMaterial had
	    				// no row, takes the ingredient path and uses its cost instead.
	    				matcost = set_stockformula(checknull(cursor.getString(cursor.getColumnIndex("MatID"))),Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")));
	    			}
					//-----Export SO Body data
					db2.execSQL("Insert INTO SO_B  (SOID,Seq,MatID,MatName,MatUnit,Qty,Unitprice,Amount,Cost,CostDesc,active) VALUES " +
		            		"(?,?,?,?,?,?,?,?,?,?,'0')",
		            		new Object[]{ sonSOID.getText().toString(), String.valueOf(seqb),
		            		checknull(cursor.getString(cursor.getColumnIndex("MatID"))), 
		            		checknull(cursor.getString(cursor.getColumnIndex("MatName"))), 
		            		checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))), 
		            		checknull(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")),
		            		String.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",","")),
		            		String.valueOf(amountbuf),
		            		String.valueOf(matcost),
		            		costdesc });     
					//-----
					totalcost = totalcost + matcost;
					// Added to the order's points before MatPoint is reused below as the
					// customer's new balance.
					todayPoint = todayPoint + MatPoint;
					//-----Update CusPoint 
					TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick); 
					// For customers other than C00001 and C00002, the stored balance is read again
					// for each row and this row's points are added, so it grows row by row; e.g.
					// balance 10 with rows worth 2 and 3 ends at 15.
					if(sonCusNick.getText().toString().compareToIgnoreCase("C00001") != 0 && sonCusNick.getText().toString().compareToIgnoreCase("C00002") != 0){
						db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);    
						cursor3 = db3.rawQuery("SELECT * From MyCustomer WHERE (CusNick=?)", new String[]{ sonCusNick.getText().toString() }); 
						if (cursor3 != null)	{ 	
			        	    if(cursor3.moveToFirst()){  	
			        	    	float CusPoint = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("CusPoint")).replace(",",""));
			        	    	MatPoint = MatPoint + CusPoint;
			        	    }
						}
						cursor3.close();
						db3.close();
						//-----
						db2.execSQL("UPDATE MyCustomer  SET CusPoint=? WHERE (CusNick=?)",
								new Object[]{ String.valueOf(MatPoint), sonCusNick.getText().toString() });  
					}
				    // Leaves the loop on the last row instead of testing moveToNext's return
				    // value.
				    if (cursor.isLast()){
						break;
				    }
				    cursor.moveToNext();
				}while(true);  
			 }
			 cursor.close();
			 db.close();
		 }
		db.close();
		db2.close();
	}
	
	//-----ตรวจสอบสูตร 
	private float set_stockformula(String MatID, float qty) {
		// Handles a sold item built from ingredients listed in MyFormula. It first sets the item's
		// own Stock, MatCost and MinStock to 0. Then, for each ingredient row with active '0', it
		// deducts MatQty times the sold quantity from that ingredient's stock, writes an SO_Bcost
		// line and adds the ingredient cost to the returned total. For example 0.02 per unit with
		// 3 sold and unit cost 100 gives quantity 0.06 and cost 6. With no ingredient rows it
		// returns 0.
		float forqty;
		float oldstock;
		float matcost = 0;
		float matcostbuf = 0;
		String MatName;
		float newstock;
		forqty = 0;
		
		TextView sonSOID = (TextView)findViewById(R.id.sonSOID);	
			
		//-----Clear Cost สูตร
		SQLiteDatabase db2 = openOrCreateDatabase(Get_DBpath.savedbpath,    
                SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// Runs once per sold line, before any ingredient is processed.
		db2.execSQL("UPDATE MyMaterial  SET Stock='0',MatCost='0',MinStock='0'  WHERE (MatID=?)", new Object[]{ MatID });
		//-----  	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From MyFormula Where (MatFGID=?) and (active='0')", new String[]{ MatID }); 
		if (cursor != null)	{ 	
        	 if(cursor.moveToFirst()){
				do{									
					oldstock = 0;
					MatName = "";
					forqty = 0;
					matcostbuf = 0;
					//ค้นหา Stock และ Cost ปัจจุบัน
					SQLiteDatabase db3 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
					Cursor cursor3 = db3.rawQuery("SELECT * From MyMaterial Where (MatID=?)", new String[]{ checknull(cursor.getString(cursor.getColumnIndex("MatID"))) }); 
					if (cursor != null)	{ 	
						if(cursor3.moveToFirst()){  
							MatName = cursor3.getString(cursor3.getColumnIndex("MatName"));
							forqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("MatQty")).replace(",","")) * qty;
							oldstock = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("Stock")).replace(",",""));
							matcostbuf = Float.valueOf(cursor3.getString(cursor3.getColumnIndex("MatCost")).replace(",",""));
							matcost = matcost + (matcostbuf * forqty);
						}
					}
					cursor3.close();
					db3.close();
					//ลดสต๊อก
	    			newstock = oldstock - forqty;
	    			//-----Update Items
	    			db2.execSQL("UPDATE MyMaterial  SET Stock=? WHERE (MatID=?)",
	    					new Object[]{ String.valueOf(newstock), checknull(cursor.getString(cursor.getColumnIndex("MatID"))) });  	
					//-----Export SO cost data
	    			float tcost = matcostbuf * forqty;
					// Each ingredient line records quantity used, unit cost and their product
					// under the current SOID and the sold item's MatFGID.
					db2.execSQL("Insert INTO SO_Bcost  (SOID,MatFGID,MatID,MatName,Qty,Cost,TCost,active) VALUES " +
		            		"(?,?,?,?,?,?,?,'0')",
		            		new Object[]{ sonSOID.getText().toString(), MatID,
		            		checknull(cursor.getString(cursor.getColumnIndex("MatID"))), 
		            		MatName, 
		            		String.valueOf(forqty), 
		            		String.valueOf(matcostbuf), 
		            		String.valueOf(tcost) });    
				    if (cursor.isLast()){
						break;
				    }
				    cursor.moveToNext();
				}while(true);  
			 }
		 }
		cursor.close();
		db.close();
		db2.close();
		
		return matcost;
	}
	
	/**
	 * YES finishes the activity without touching the buffer, so its 'xxx' rows still appear when
	 * the screen is opened again.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(language==1){
		    builder.setTitle("Discard");	
		}else{
			builder.setTitle("ยกเลิก"); 
		}
		builder.setMessage("Are you sure?");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
	    // Show the alert
     	alert.show();
    }
	
    /**
     * Runs after onCreate and after returning from the pickers. When customerupdate is 1, the
     * customer with code customercode fills the header fields, point use is switched off and both
     * flags are reset; if no customer matches, the flags stay set and a toast appears. setList
     * always runs, so picker changes and the customer's points show up.
     */
    @Override
    public void onResume() {        
        super.onResume();
             
        if(Get_DBpath.customerupdate==1){
        	TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick);
        	TextView sonCusName = (TextView)findViewById(R.id.sonCusName);
        	TextView sonCusAdd1 = (TextView)findViewById(R.id.sonCusAdd1);
        	TextView sonCusAdd2 = (TextView)findViewById(R.id.sonCusAdd2);
        	TextView sonCusAdd3 = (TextView)findViewById(R.id.sonCusAdd3);
        	TextView sonCusTel = (TextView)findViewById(R.id.sonCusTel);
        	TextView sonCusFax = (TextView)findViewById(R.id.sonCusFax); 
        	CheckBox sonUsepoint = (CheckBox)findViewById(R.id.sonUsepoint);     	
			
			SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
			Cursor cursor = db.rawQuery("SELECT * From MyCustomer Where (CusNick = ?)  Order By CusNick", new String[]{ String.valueOf(Get_DBpath.customercode) }); 
			if (cursor != null)	{ 	
         	    if(cursor.moveToFirst()){ 
         	    	sonCusNick.setText(cursor.getString(cursor.getColumnIndex("CusNick")));
         	    	sonCusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
         	    	sonCusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
         	    	sonCusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
         	    	sonCusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
         	    	sonCusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
         	    	sonCusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
         	    	sonUsepoint.setChecked(false);
         	    	Get_DBpath.customerupdate = 0;
         	    	Get_DBpath.customercode = "";
 				}else{
 					db.close();
 					Toast msg = Toast.makeText(SOnew.this, "Can't find data!", Toast.LENGTH_SHORT);
 					msg.show();
 				}
			}
			db.close();      	
        }
        setList();
    }	   
    
    /**
     * Counts print columns: the Thai vowel and tone marks listed here sit above or below the
     * preceding letter, so they are skipped and every other character counts one. For example, a
     * three-letter word with one tone mark counts 3, not 4. get_printform and print_SO use it to
     * centre and align text on 32 columns.
     */
    private Integer thai_length(String strin){      	
		String strbuf = "";
		String result = "";
		Integer pos = 0;
		Integer strcnt = 0;
        for(pos=0; pos<strin.length(); pos++){            	
        	strbuf = strin.substring(pos,pos+1);     
        	if( (strbuf.compareToIgnoreCase("็") != 0) && (strbuf.compareToIgnoreCase("ั") != 0) && 
           	     (strbuf.compareToIgnoreCase("ิ") != 0) && (strbuf.compareToIgnoreCase("ี") != 0) && 
           	   (strbuf.compareToIgnoreCase("ึ") != 0) && (strbuf.compareToIgnoreCase("ื") != 0) && 
           	     (strbuf.compareToIgnoreCase("่") != 0) && (strbuf.compareToIgnoreCase("้") != 0) && 
           	     (strbuf.compareToIgnoreCase("๊") != 0) && (strbuf.compareToIgnoreCase("๋") != 0) && 
           	  (strbuf.compareToIgnoreCase("์") != 0) && (strbuf.compareToIgnoreCase("ุ") != 0) && 
           	     (strbuf.compareToIgnoreCase("ู") != 0) ){
        		result = result + strbuf;
        		strcnt = strcnt + 1;
        	}
		}
        return strcnt;
	}
    
	/**
	 * Cuts text to sublen columns without separating a letter from its marks: marks are always
	 * copied and only other characters are counted. It returns when one more counted character
	 * would pass sublen, so marks after the last counted letter stay attached; e.g. with sublen 16
	 * a padded item name keeps its first 16 letters and their marks.
	 */
	private String thai_substring(String strin, Integer sublen){      	
		String strbuf = "";
		String result = "";
		Integer pos = 0;
		Integer strcnt = 0;
        for(pos=0; pos<strin.length(); pos++){            	
        	strbuf = strin.substring(pos,pos+1);     
        	if( (strbuf.compareToIgnoreCase("็") == 0) || (strbuf.compareToIgnoreCase("ั") == 0) || 
        	     (strbuf.compareToIgnoreCase("ิ") == 0) || (strbuf.compareToIgnoreCase("ี") == 0) || 
        	   (strbuf.compareToIgnoreCase("ึ") == 0) || (strbuf.compareToIgnoreCase("ื") == 0) || 
        	     (strbuf.compareToIgnoreCase("่") == 0) || (strbuf.compareToIgnoreCase("้") == 0) || 
        	     (strbuf.compareToIgnoreCase("๊") == 0) || (strbuf.compareToIgnoreCase("๋") == 0) || 
        	  (strbuf.compareToIgnoreCase("์") == 0)	){
        		result = result + strbuf;
        	}
        	else if( (strbuf.compareToIgnoreCase("ุ") == 0) || (strbuf.compareToIgnoreCase("ู") == 0)	   ){
        		result = result + strbuf;
        	}
        	else if(strcnt<sublen){
        		result = result + strbuf;
        		strcnt = strcnt + 1;
        	}else{
        		return result;
        	}
		}
        return result;
	}   
	
	/**
	 * Reads the shop lines from MyInfo and centres each on the 32-column receipt. Text over 32
	 * columns is cut with thai_substring, then 16 minus half the column count, by integer
	 * division, is the number of spaces put in front. For example a 10-column line gets 11 spaces,
	 * a 15-column one 9 and a 32-column one none. Empty fields stay empty and are skipped when
	 * printing.
	 */
	private void get_printform() {
		//-----Get My company data	  		
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From MyInfo", null); 
    	if (cursor != null)	{ 	
	     	 if(cursor.moveToFirst()){  		    					
	     		// Sixteen spaces, the most any centring needs, reached when a line counts 0 or 1
	     		// columns.
	     		String blankstr = "                ";
	     		Integer thailength = 0;
	     		Integer startpos = 0;
	     		
	     		printHead1 = checknull(cursor.getString(cursor.getColumnIndex("Head1")));
	     		if(printHead1.length() > 0){
	     			thailength = thai_length(printHead1);
	     			if(thailength > 32){
	     				printHead1 = thai_substring(printHead1,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printHead1 = blankstr.substring(0,startpos) + printHead1;
	     		}
	     		
	     		printHead2 = checknull(cursor.getString(cursor.getColumnIndex("Head2")));
	     		if(printHead2.length() > 0){
	     			thailength = thai_length(printHead2);
	     			if(thailength > 32){
	     				printHead2 = thai_substring(printHead2,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printHead2 = blankstr.substring(0,startpos) + printHead2;
	     		}
	     		
	     		printCusName = checknull(cursor.getString(cursor.getColumnIndex("CusName")));
	     		if(printCusName.length() > 0){
	     			thailength = thai_length(printCusName);
	     			if(thailength > 32){
	     				printCusName = thai_substring(printCusName,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusName = blankstr.substring(0,startpos) + printCusName;
	     		}
	     		
	     		printCusAdd1 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd1")));
	     		if(printCusAdd1.length() > 0){
	     			thailength = thai_length(printCusAdd1);
	     			if(thailength > 32){
	     				printCusAdd1 = thai_substring(printCusAdd1,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusAdd1 = blankstr.substring(0,startpos) + printCusAdd1;
	     		}
	     		
	     		printCusAdd2 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd2")));
	     		if(printCusAdd2.length() > 0){
	     			thailength = thai_length(printCusAdd2);
	     			if(thailength > 32){
	     				printCusAdd2 = thai_substring(printCusAdd2,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusAdd2 = blankstr.substring(0,startpos) + printCusAdd2;
	     		}
	     		
	     		printCusAdd3 = checknull(cursor.getString(cursor.getColumnIndex("CusAdd3")));
	     		if(printCusAdd3.length() > 0){
	     			thailength = thai_length(printCusAdd3);
	     			if(thailength > 32){
	     				printCusAdd3 = thai_substring(printCusAdd3,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusAdd3 = blankstr.substring(0,startpos) + printCusAdd3;
	     		}
	     		
	     		printCusCusTel = checknull(cursor.getString(cursor.getColumnIndex("CusTel")));
	     		if(printCusCusTel.length() > 0){
	     			thailength = thai_length(printCusCusTel);
	     			if(thailength > 32){
	     				printCusCusTel = thai_substring(printCusCusTel,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusCusTel = blankstr.substring(0,startpos) + printCusCusTel;
	     		}
	     		
	     		printCusCusFax = checknull(cursor.getString(cursor.getColumnIndex("CusFax")));
	     		if(printCusCusFax.length() > 0){
	     			thailength = thai_length(printCusCusFax);
	     			if(thailength > 32){
	     				printCusCusFax = thai_substring(printCusCusFax,32);
	     				thailength = 32;
	     			}
	     			startpos = 16-(thailength/2);
					printCusCusFax = blankstr.substring(0,startpos) + printCusCusFax;
	     		}
			    					
	     	 }else{
				db.close();
				Toast msg = Toast.makeText(SOnew.this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		db.close(); 		
	}
    
	/**
	 * Builds the next order number from S, the two-digit year and month, and a five-digit counter.
	 * It takes the highest existing SOID with that prefix, adds one to its counter and pads with
	 * zeros; with no match it starts at 00001, so the counter restarts whenever the month prefix
	 * changes. A counter reaching 100000 shows an error and finishes the activity.
	 */
	private String getnew_soid() {
		String newcode = "";
		String newid = "S";
		Integer newc = 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyMM");
    	String DTstring = sdf.format(Calendar.getInstance().getTime());
    	newid = newid + DTstring;
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From SO_H Where (SOID LIKE '" + newid + "%') Order By SOID DESC", null); 
    	if (cursor != null)	{ 	
	     	 if(cursor.moveToFirst()){  		    					
	     		 // Characters 5 to 9 follow the five-character prefix, e.g. a highest counter of
	     		 // 00041 parses as 41 and gives 00042.
	     		 newc = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SOID")).substring(5,10));
	     		 newc = newc+1;
	     		 newcode = Integer.toString(newc);
	     		 if(newcode.length() == 1){
	     			 newcode = newid + "0000" + newcode;
	         	 }else if(newcode.length() == 2){
	         		newcode = newid + "000" + newcode;
	         	 }else if(newcode.length() == 3){
	         		newcode = newid + "00" + newcode;
	         	 }else if(newcode.length() == 4){
	         		newcode = newid + "0" + newcode;
	         	 }else if(newcode.length() == 5){
	         		newcode = newid + newcode;
	         	 }else{
	         		db.close();
	         		Toast msg = Toast.makeText(SOnew.this, "Error,Maximum Data!", Toast.LENGTH_SHORT);
					msg.show();
					this.finish();
	         	 }
			    					
	     	 }else{
				db.close();
				newcode = newid + "00001";
			}
		}
		db.close(); 		
		return newcode;
	}
	
   /**
    * Deletes only the open buffer rows; a failure is shown as a toast.
    */
   private void clear_sobuf(){
   	
   	SQLiteDatabase database = openOrCreateDatabase(            			
		Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);
   	try{
		database.execSQL("DELETE From SO_Bbuf Where (SOID='xxx')");
	}catch(Exception e){
		Toast msg = Toast.makeText(SOnew.this, e.toString(), Toast.LENGTH_SHORT);
	    msg.show();
	}
   	
   }	
	
	//Date
	private void updateDisplay() {
        // Writes the date without zero padding and with a trailing space, e.g. day 5 of the third
        // month shows as 5/3/ followed by the year.
        sonSODate.setText(new StringBuilder()
                .append(mDay).append("/")
                .append(mMonth + 1).append("/")
                .append(mYear).append(" "));                    	    
    }
	/**
	 * Stores the picked date and refreshes the label; save_SO reads the order date back from that
	 * label.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };	
	
	/**
	 * Called through showDialog(DATE_DIALOG_ID); the managed-dialog mechanism keeps the returned
	 * dialog, so later openings reuse it.
	 */
	protected Dialog onCreateDialog(int id) { 
    	Dialog dialog; 
		switch(id) { 
			case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,
			mDateSetListener,
			mYear, mMonth, mDay);
			break; 
			default: 
			dialog = null; 
			break; 
		} 
		return dialog; 
	}
	
	/**
	 * Recomputes everything on screen from the buffer: one list row per SO_Bbuf row with amount
	 * quantity times price, the customer's point balance, discount, VAT and the grand total. It
	 * also sizes the list to fit all rows inside the outer scroll view and updates the discount
	 * and VAT captions, so every edit path only needs to call this one method.
	 */
	private void setList() {
		int listh = 0;
		DecimalFormat dec = new DecimalFormat("###,###,##0.00");
		float total = 0;
		SOlistview =(ListView)findViewById(R.id.SOlistview);
		fillMaps.clear();
    	
    	bodycount = 0;
    	
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From SO_Bbuf Where (SOID='xxx') Order By SOB", null); 
		if (cursor != null)	{ 	
        	 if(cursor.moveToFirst()){
				do{
					// Each row reserves 95 dp; the sum is converted to pixels at the end.
					listh = listh + 95;
					bodycount = bodycount + 1;
					float qty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",",""));
					float unitprice = Float.valueOf(cursor.getString(cursor.getColumnIndex("Unitprice")).replace(",",""));
					float amount = (qty*unitprice);
					total = total + amount;
					
					String line1 = checknull(cursor.getString(cursor.getColumnIndex("MatID")));
					String line2 = checknull(cursor.getString(cursor.getColumnIndex("MatName"))) + " (" + 
									checknull(cursor.getString(cursor.getColumnIndex("MatUnit"))) + ")";
					String line3 = checknull(cursor.getString(cursor.getColumnIndex("Qty")));
					// Unit price is shown as the parsed float, e.g. 45 displays as 45.0, which the
					// line editor then prefills.
					String line4 = String.valueOf(unitprice);
					String line5 = dec.format(amount);
					String line99 = checknull(cursor.getString(cursor.getColumnIndex("MatID")));
					//-----Add Map lists
					HashMap<String,String> map = new HashMap<String,String>();					    		
					map.put("line1", line1);
					map.put("line2", line2);
					map.put("line3", line3);
					map.put("line4", line4); 
					map.put("line5", line5);
					map.put("line99", line99);
					fillMaps.add(map);
				    if (cursor.isLast()){
						break;
				    }
				    cursor.moveToNext();
				}while(true);  
			 }
		}
		db.close();
		
		//ดึงค่าลูกค้า       	
     	TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick);
     	TextView sonPoint = (TextView)findViewById(R.id.sonPoint);
     	db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		// If no customer is chosen or none matches, the point label and cuspoint keep their
		// previous values.
		cursor = db.rawQuery("SELECT * From MyCustomer Where (CusNick = ?)", new String[]{ sonCusNick.getText().toString() }); 
		if (cursor != null){
        	if(cursor.moveToFirst()){ 
        		String upbuf;
        		if(language==1){
        			upbuf = "Customer point = " + cursor.getString(cursor.getColumnIndex("CusPoint")).replace(",","");
				}else{
					upbuf = "คะแนนลูกค้า = " + cursor.getString(cursor.getColumnIndex("CusPoint")).replace(",","");
				}
        		sonPoint.setText(upbuf);
        		cuspoint = Float.valueOf(cursor.getString(cursor.getColumnIndex("CusPoint")).replace(",",""));
			}
		}
		db.close();  
    	
		//Discount and VAT
		float totalb = total;		
		// totalb, set just above to the undiscounted item sum, keeps that value unless VAT is
		// inclusive.
		float taxtotal;
		float discountbuf;
		// e.g. a sum of 200 with 10 and discountType 1 gives 20 off; with discountType 0 the 10 is
		// taken off as an amount.
		if(discountType==1){
			discountbuf = total*(discount/100);
		}else{
			discountbuf = discount;
		}
				
		// Inclusive example: sum 107, no discount, rate 7 gives net 100, tax 7 and total 107.
		// Exclusive example: sum 100, rate 7 gives tax 7 and total 107, with the net label still
		// showing 100.
		if(taxtype == 1){
			if(taxrate != 0){	    			
				totalb = (100*(total-discountbuf))/(100+taxrate);
				taxtotal = total - discountbuf - totalb;
				total = total - discountbuf; 
			}else{
				taxtotal = 0;
				total = total - discountbuf;
			}
		}else{
			taxtotal = (total-discountbuf)*(taxrate/100);
			total = total - discountbuf + taxtotal; 
		}
		
		TextView ponBTotal = (TextView)findViewById(R.id.sonBTotal);
		TextView sonDiscountTotal = (TextView)findViewById(R.id.sonDiscountTotal);
		TextView ponTaxrateb = (TextView)findViewById(R.id.sonTaxrateb);
		TextView ponTotal = (TextView)findViewById(R.id.sonTotal);	
		CheckBox sonUsepoint = (CheckBox)findViewById(R.id.sonUsepoint);
		
		ponBTotal.setText(dec.format(totalb));
		sonDiscountTotal.setText(dec.format(discountbuf));
		ponTaxrateb.setText(dec.format(taxtotal));
		
		// Saved as the header's Totalpoint before points can bring the total to zero.
		totalpoint = total;
		//ใช้ Point
		if(sonUsepoint.isChecked()){
			// Points pay the whole total or nothing: a balance of 150 against 120 leaves 30 in
			// newcuspoint and a zero total; a smaller balance unchecks the box, whose listener
			// calls setList again without points.
			if(cuspoint >= total){
				newcuspoint = cuspoint - total;
				total = 0;
			}else{
				sonUsepoint.setChecked(false);
				String errmsg = "คะแนนสะสมไม่เพียงพอที่จะใช้";
				if(language==1){
				    errmsg = "Not enough points for use";		
				}
				Toast msg = Toast.makeText(SOnew.this, errmsg, Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		ponTotal.setText(dec.format(total));
		
		//-----Set list view
		SimpleAdapter adapter = new SimpleAdapter(this,fillMaps,R.layout.list_po_line,from,to);
		SOlistview.setAdapter(adapter);	 
		//-----Set listview height
		float px = listh * (getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams lp = SOlistview.getLayoutParams();
		lp.height = (int) px;
		SOlistview.setLayoutParams(lp);
		
		//Discount
  		TextView sonDisstr = (TextView)findViewById(R.id.sonDisstr);
		String sonDisstrbuf;
		if(language==1){
			sonDisstrbuf = "Discount " + String.valueOf(discount);
		}else{
			sonDisstrbuf = "ส่วนลด " + String.valueOf(discount);
		}
		if(discountType==1){
			sonDisstrbuf = sonDisstrbuf + " %";
		}
		sonDisstr.setText(sonDisstrbuf);
		
		//VAT
  		TextView ponTaxstr = (TextView)findViewById(R.id.sonTaxstr);
		String ponTaxstrbuf;
		if(language==1){
			if(taxtype == 1){
				ponTaxstrbuf = "VAT Inclusive " + String.valueOf(taxrate) + " %";
			}else{
				ponTaxstrbuf = "VAT " + String.valueOf(taxrate) + " %";
			}
		}else{
			if(taxtype == 1){
				ponTaxstrbuf = "ภาษี (รวมในราคาสินค้า) " + String.valueOf(taxrate) + " %";
			}else{
				ponTaxstrbuf = "ภาษี " + String.valueOf(taxrate) + " %";
			}
		}
		
		ponTaxstr.setText(ponTaxstrbuf);
		//master scroll view
		ScrollView sonScrollMain=  (ScrollView)findViewById(R.id.sonScrollMain); 
	    // Scrolls the outer view to its end after each refresh.
	    sonScrollMain.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	/**
	 * Reads rate and inclusive flag from the first MyInfo row; when MyInfo is empty, both keep
	 * their starting value of 0.
	 */
	private void get_taxrate() {
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT Taxrate,Taxtype From MyInfo", null); 
    	if (cursor != null)	{ 	
	     	 if(cursor.moveToFirst()){  		    					
	     		 taxrate = (Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxrate")).replace(",","")));
	     		 taxtype = (Integer.valueOf(cursor.getString(cursor.getColumnIndex("Taxtype"))));
	     	 }
    	}
	    db.close();
    }  	

    /**
     * Sets regischeck when the code stored under register in the coffeeshop preferences equals a
     * 20-character value derived from this device. The ID comes from TelephonyManager, falling
     * back to ANDROID_ID when it is null or empty. Its MD5 digest becomes 32 uppercase hex digits
     * split into two halves. Each half feeds a running product over its characters and the key
     * string, and the first ten characters after each half are joined with the second half's
     * first.
     */
    private void check_regis() {    	
    	TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE    	
    	if(m_szImei == null){
    		m_szImei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
    	}else if(m_szImei.length() == 0){
    		m_szImei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
    	}
    	
    	String m_szLongID = m_szImei;
    	MessageDigest m = null;
    	try {
    	  m = MessageDigest.getInstance("MD5");
    	}catch (NoSuchAlgorithmException e) {
    	      e.printStackTrace();
    	}
    	m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

    	// get md5 bytes
    	byte p_md5Data[] = m.digest();

    	// create a hex string
    	String m_szUniqueID = new String();
    	for (int idx=0; idx<p_md5Data.length; idx++)
    	{
    		// Masking turns the signed byte into 0 to 255; values up to 15 get a leading zero so
    		// each byte gives two hex digits, e.g. 10 becomes 0a.
    		int b =  (0xFF & p_md5Data[idx]);    		
    	    // if it is a single digit, make sure it have 0 in front (proper padding)
    	    if (b <= 0xF) m_szUniqueID += "0";
    	    // add number to string
    	    m_szUniqueID += Integer.toHexString(b);
    	}
    	m_szUniqueID = m_szUniqueID.toUpperCase();
    	
    	//splite
    	Integer s1 = m_szUniqueID.length()/2;    	
    	String strText1 = m_szUniqueID.substring(0, s1);
    	// Ends one character before the last, so this half has 15 characters against 16 in the
    	// first.
    	String strText2 = m_szUniqueID.substring(s1, m_szUniqueID.length()-1);
    	
    	String skey = "85472136664785520147903214475230104478963698758412";
    	skey = skey + skey;
    	
    	Integer god;
    	double regis = 1;
    	double dbpow;
    	// Both loops skip the last character of their half and multiply into the same regis, so
    	// the second stage builds on the first.
    	for(god=0; god<strText1.length() - 1; god++){
    		double dbtxt = (double)strText1.charAt(god);
    		
    		double dbskey = (double)skey.charAt(god);
    		
    		dbpow = dbtxt * dbskey;
    		regis = regis * (7+dbpow);
    	}    	
    	
    	// The formatted product is cut to its first 10 characters at each stage.
    	DecimalFormat df = new DecimalFormat("#.#########");
    	String strresult = df.format(regis);
    	strresult = strresult.substring(0,10);
    	
    	for(god=0; god<strText2.length() - 1; god++){
    		double dbtxt = (double)strText2.charAt(god);
    		
    		double dbskey = (double)skey.charAt(god);
    		
    		dbpow = dbtxt * dbskey;
    		regis = regis * (7+dbpow);
    	}
    	String strresult2 = df.format(regis);
    	strresult2 = strresult2.substring(0,10);    	
    	strresult = strresult2 + strresult;
    	
    	// get a Shared Preferences object 
    	// and read the stored value
    	SharedPreferences prefs = getSharedPreferences("coffeeshop", MODE_PRIVATE);
    	String defaultValue = prefs.getString("register", null);
    	String regiscode;
    	if(defaultValue != null){
    		regiscode = defaultValue;
    	}else{
    		regiscode = "";
    	}
    	
    	// An exact, case-sensitive match is required; get_bluetoothmac repeats the same steps but
    	// compares ignoring case.
    	if(regiscode.compareTo(strresult) == 0){
    		regischeck = true;
    	}
    	
    }
    
    /**
     * Prints the receipt of a saved order by reading SO_H and SO_B back by SOID. The order is:
     * shop lines, order number, one line per item, discount and VAT when non-zero, total, cash and
     * change, points when some were earned, a rule, the second header line, and the save time with
     * the memName value. Every line goes through print_thai on a 32-column layout.
     */
    private void print_SO(String soid) {
		//-----Get SO form
    	DecimalFormat dec = new DecimalFormat("###,###,##0.00");
	    String linestr;
	    String linestr2;
	  	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	  	SimpleDateFormat SODateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	  	Date sodate;
	  	String SODate = "";
	  	Integer blanklength = 0;
	  	String itembuf;
	  	String qtybuf;
	  	String ambuf;
	  	String blankstr = "                                ";
		SQLiteDatabase db2 = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From SO_H Where (SOID=?)", new String[]{ soid }); 
		if (cursor != null)	{ 	
	   		if(cursor.moveToFirst()){  	
	   			try {
	   				 // memDate holds the stamp written by save_SO and is shown as dd/MM/yyyy
	   				 // HH:mm:ss; if parsing fails the footer's time part is empty.
	   				 sodate = sdf.parse(cursor.getString(cursor.getColumnIndex("memDate")));
	   				 SODate = SODateformat.format(sodate);
	        	} catch (ParseException e) {
	        		
	        	}			   			
	   			if(printHead1.length() > 0){
	   				print_thai(printHead1,false);
	   			}
	   			if(printCusName.length() > 0){
	   				print_thai(printCusName,false);
	   			}
	   			if(printCusAdd1.length() > 0){
	   				print_thai(printCusAdd1,false);
	   			}
	   			if(printCusAdd2.length() > 0){
	   				print_thai(printCusAdd2,false);
	   			}
	   			if(printCusAdd3.length() > 0){
	   				print_thai(printCusAdd3,false);
	   			}
	   			if(printCusCusTel.length() > 0){
	   				print_thai(printCusCusTel,false);
	   			}
	   			if(printCusCusFax.length() > 0){
	   				print_thai(printCusCusFax,false);
	   			}
	   			print_thai("No. " + soid,false);
				
				//-----Get data
	   			Cursor cursor2 = db2.rawQuery("SELECT * From SO_B Where (SOID=?) Order By Seq", new String[]{ soid }); 
	   			if (cursor2 != null)	{ 	
	   			 if(cursor2.moveToFirst()){
		   				do{
		   					// Item lines fill 17 + 5 + 10 = 32 columns: the name padded and cut to
		   					// 16 columns plus an x, the quantity right-aligned in four columns
		   					// plus a space, and the amount right-aligned in ten. For example
		   					// quantity 2 becomes three spaces, 2 and a space, and amount 45.00
		   					// gets five leading spaces.
		   					itembuf = cursor2.getString(cursor2.getColumnIndex("MatName")) + blankstr;
		   					itembuf = thai_substring(itembuf,16) + "x";
		   					qtybuf = cursor2.getString(cursor2.getColumnIndex("Qty"));
		   					// Quantities of three or more characters become x followed by their
		   					// first three characters, e.g. a scanned quantity stored as 1.0 prints
		   					// as x1.0.
		   					if(qtybuf.length()<3){
		   						qtybuf = blankstr.substring(0,4-qtybuf.length()) + qtybuf + " ";
		   					}else{
		   						qtybuf = "x" + qtybuf.substring(0,3) + " ";
		   					}
		   					ambuf = dec.format(Float.valueOf(cursor2.getString(cursor2.getColumnIndex("Amount")).replace(",","")));
		   					ambuf = blankstr.substring(0,10-ambuf.length()) + ambuf;
		   					print_thai(itembuf + qtybuf + ambuf,false);
		   				    if (cursor2.isLast()){
		   						break;
		   				    }
		   				    cursor2.moveToNext();
		   				}while(true); 
					}
				}
	   			cursor2.close();
	   			
	   			// Discount and VAT lines appear only when non-zero; the total, cash and change
	   			// lines always print.
	   			float distotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("DiscountTotal")).replace(",",""));
				if(distotal != 0){
					if(language==1){
	    				linestr = "Discount  ";
	    			}else{
	    				linestr = "ส่วนลด  ";
	    			}
					linestr2 = dec.format(distotal);
	   				// Label and value are pushed to the two edges: 32 minus the label's columns
	   				// and the value's length gives the gap, e.g. Discount plus two spaces (10) and
	   				// 20.00 (5) leave 17 spaces.
	   				blanklength = 32 - (thai_length(linestr) + linestr2.length());
	   				linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
	   				print_thai(linestr,false);
	   			}
	   			
	   			float taxtotal = Float.valueOf(cursor.getString(cursor.getColumnIndex("Taxvalue")).replace(",",""));
				if(taxtotal != 0){
					if(language==1){
	    				linestr = "Vat.  ";
	    			}else{
	    				linestr = "ภาษี  ";
	    			}
					linestr2 = dec.format(taxtotal);
	   				blanklength = 32 - (thai_length(linestr) + linestr2.length());
	   				linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
	   				print_thai(linestr,false);
	   			}
	   			
	   			if(language==1){
    				linestr = "Total  ";
    			}else{
    				linestr = "ยอดรวม  ";
    			}
	   			float totalval = Float.valueOf(cursor.getString(cursor.getColumnIndex("Total")).replace(",",""));				
				linestr2 = dec.format(totalval);
   				blanklength = 32 - (thai_length(linestr) + linestr2.length());
   				linestr = linestr + blankstr.substring(0,blanklength) + linestr2;
   				print_thai(linestr,false);
   				if(language==1){
    				linestr = "Cash  ";
    			}else{
    				linestr = "เงินสด  ";
    			}
   				// Cash and change come from the receive dialog's stored texts, not from SO_H.
   				blanklength = 32 - (thai_length(linestr) + printReceive.length());
   				linestr = linestr + blankstr.substring(0,blanklength) + printReceive;
   				print_thai(linestr,false);
   				if(language==1){
    				linestr = "Change  ";
    			}else{
    				linestr = "เงินทอน  ";
    			}
   				blanklength = 32 - (thai_length(linestr) + printChange.length());
   				linestr = linestr + blankstr.substring(0,blanklength) + printChange;
   				print_thai(linestr,false);
   				
   				// Shown only when save_body counted points and save_SO did not zero them for point
   				// use; the member balance is read after the update, so it includes this sale.
   				if(todayPoint>0){
   					if(language==1){
	    				linestr = "Point: ";
	    			}else{
	    				linestr = "คะแนน: ";
	    			}
   					print_thai(linestr + String.valueOf(todayPoint),false);
   					if(language==1){
	    				linestr = "Member: ";
	    			}else{
	    				linestr = "สมาชิก: ";
	    			}
   					print_thai(linestr + cursor.getString(cursor.getColumnIndex("CusNick")),false);
   					cursor2 = db2.rawQuery("SELECT * From MyCustomer Where (CusNick=?)", new String[]{ checknull(cursor.getString(cursor.getColumnIndex("CusNick"))) }); 
   					if (cursor2 != null)	{ 	
   			    	 if(cursor2.moveToFirst()){
   			    		if(language==1){
   		    				linestr = "Member point: ";
   		    			}else{
   		    				linestr = "คะแนนรวม: ";
   		    			}
   			    		print_thai(linestr + cursor2.getString(cursor2.getColumnIndex("CusPoint")),false);	
   					 }
   					 cursor2.close();
   				}
   				}
   				
   				// A full 32-column rule separates the totals from the footer.
   				print_thai("================================",false);
   				if(printHead2.length() > 0){
   					print_thai(printHead2,false);
   				}
   				print_thai(SODate + "  " + cursor.getString(cursor.getColumnIndex("memName")),false);
   				
				// Two blank lines end the receipt.
				print_thai(" ",true);
				print_thai(" ",true);
			}
     	 }
		cursor.close(); 
			
	}
	
	//ปุ่ม Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single menu item, using Menu.FIRST as its id, opens the printer setting screen.
		menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST, "Printer setting").setIcon(android.R.drawable.ic_menu_manage);
		return true;
	  }
	  
	  /**
	   * Menu.FIRST opens PrintSO; any other id goes to the default handling.
	   */
	  @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  boolean result = true;	  
		  switch (item.getItemId()) {
		  case Menu.FIRST:
			  Intent myIntent = new Intent(SOnew.this, PrintSO.class);
			  startActivity(myIntent);
			  break;
		  default:
		     result = super.onOptionsItemSelected(item);
		  } 
		return result;
	  }
	
	/**
	 * Receive stays disabled until a connection outcome arrives, so no sale is printed before the
	 * printer is connected. If Bluetooth is off, the user is asked to enable it, and connecting
	 * continues in onActivityResult. Without Bluetooth, print is unchecked and Receive enabled.
	 */
	private void bluetooth_on() {
		Button button = (Button) findViewById(R.id.sonbutUpdate);
		button.setEnabled(false);
		// A new service is made on each call and given mHandler, which is where its status
		// messages arrive.
		mService = new BluetoothService(this,mHandler);		 
	    //若手機不支援藍芽裝置就結束了
	    if( !mService.isAvailable() ) {
	    	Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
	    	CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
	    	sonprint.setChecked(false);
	    	button.setEnabled(true);
	    }else{
	    	if(!mService.isBTopen()){
	    		//開啟藍芽裝置 
	    		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
	    		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	    	}else{
	    		bluetooth_connect();
	    	}
		}
	    
	}
	
	/**
	 * Stops and drops the service and restores the plain Receive label; the button's enabled state
	 * is left as it is.
	 */
	private void bluetooth_off() {
		if(mService != null) {           
        	mService.stop();
        }
		mService = null;
		Button button = (Button) findViewById(R.id.sonbutUpdate);
		if(language==1){
		    button.setText("Receive");	
		}else{
			button.setText("รับเงิน"); 
		}
		
	}
	/**
	 * Returns the printer address from MyInfo only when printCode matches a value derived from
	 * that address by the same digest-and-product steps as check_regis, compared ignoring case;
	 * otherwise it returns an empty string. Only a 17-character address, the length of a
	 * colon-separated Bluetooth MAC, is checked. It also loads Character, the charset used for
	 * English printing.
	 */
	private String get_bluetoothmac() {
    	String chkstatus = "";
    	String printaddress = "";
    	String printcode = "";
    	SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From MyInfo", null); 		
    	if (cursor != null)	{ 	
	     	 if(cursor.moveToFirst()){ 
	     		 Character = cursor.getString(cursor.getColumnIndex("Character"));
	     		 printaddress = checknull(cursor.getString(cursor.getColumnIndex("printAddress")));
	     		 printcode = checknull(cursor.getString(cursor.getColumnIndex("printCode")));
	     	 }
    	}
    	cursor.close();
	    db.close();
	    
	    //-----Convert Key    	
    	if(printaddress.length() == 17){
    		String m_szLongID = printaddress;
    		MessageDigest m = null;
    		try {
    		  m = MessageDigest.getInstance("MD5");
    		}catch (NoSuchAlgorithmException e) {
    		      e.printStackTrace();
    		}
    		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
    		// get md5 bytes
    		byte p_md5Data[] = m.digest();
    		// create a hex string
    		String m_szUniqueID = new String();
    		for (int idx=0; idx<p_md5Data.length; idx++)	{
    			int b =  (0xFF & p_md5Data[idx]);    		
    		    // if it is a single digit, make sure it have 0 in front (proper padding)
    		    if (b <= 0xF) m_szUniqueID += "0";
    		    // add number to string
    		    m_szUniqueID += Integer.toHexString(b);
    		}
    		m_szUniqueID = m_szUniqueID.toUpperCase();
    		//splite
    		Integer s1 = m_szUniqueID.length()/2;  
    		String strText1 = m_szUniqueID.substring(0, s1);
    		String strText2 = m_szUniqueID.substring(s1, m_szUniqueID.length()-1);
    		String skey = "85472136664785520147903214475230104478963698758412";
    		skey = skey + skey;
    		Integer god;
    		double regis = 1;
    		double dbpow;
    		for(god=0; god<strText1.length() - 1; god++){
    			double dbtxt = (double)strText1.charAt(god);				
    			double dbskey = (double)skey.charAt(god);				
    			dbpow = dbtxt * dbskey;
    			regis = regis * (7+dbpow);
    		}    		
    		DecimalFormat df = new DecimalFormat("#.#########");
    		String strresult = df.format(regis);
    		strresult = strresult.substring(0,10);  		
    		for(god=0; god<strText2.length() - 1; god++){
    			double dbtxt = (double)strText2.charAt(god);    				
    			double dbskey = (double)skey.charAt(god);    				
    			dbpow = dbtxt * dbskey;
    			regis = regis * (7+dbpow);
    		}
    		String strresult2 = df.format(regis);
    		strresult2 = strresult2.substring(0,10);    	
    		strresult = strresult2 + strresult;
    		//compare
    		if(printcode.compareToIgnoreCase(strresult) == 0){
    			chkstatus = printaddress;
    		}
    	}
    	return chkstatus;
	}
	
	/**
	 * An empty result means the address is missing or its code does not match; print is switched
	 * off, which runs bluetooth_off through the checkbox listener, and Receive is enabled again.
	 */
	private void bluetooth_connect() {
		String address = get_bluetoothmac();
		if(address.length() == 0){   	
			Toast.makeText(getApplicationContext(), "Print address/code error, please check again", Toast.LENGTH_LONG).show();
	    	Button button = (Button) findViewById(R.id.sonbutUpdate);
	    	CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
	    	sonprint.setChecked(false);
			button.setEnabled(true);
			if(language==1){
			    button.setText("Receive");	
			}else{
				button.setText("รับเงิน"); 
			}
    	}else{
    		con_dev = mService.getDevByMac(address);            
	        // The outcome is reported to mHandler, which enables Receive again.
	        mService.connect(con_dev); 
    	}
    }
	
	/**
	 * Stops any printer service when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if(mService != null) {           
        	mService.stop();
        }
        mService = null;
	}
	
	/**
	 * Sends one 32-column line. In English mode the text is padded, cut to 32 characters and sent
	 * with a carriage return in the Character charset. Otherwise it is cut to 32 columns with
	 * thai_substring and sent as up to three 33-byte rows, each ending in a line feed: marks above
	 * the letters, the letters themselves, and marks below. A mark row is sent only when the line
	 * has such marks, so plain text takes one row.
	 */
	private void print_thai(String prtstr, boolean fixline2) {
		// Thirty-two spaces of padding guarantee at least 32 characters, so substring(0,32) below
		// cannot run short.
		String line = prtstr + "                                ";
		if(language==1){
			line = line.substring(0,32);
			mService.sendMessage(line + "\r", Character);
		}else{
			Integer pos = 0;
			Integer cntarray = 0;
			String strbuf = "";
			String strbuf2 = "";		
			
			boolean print = false;
			char chr;
			int code;
			byte outByte;
			
			line = thai_substring(line, 32);
			
			//-----Do Top
			print = false;
			cntarray = 0;
			// One byte per column plus the line feed at index 32; the same array is reused for all
			// three rows.
			byte[] array = new byte[33];
			for(pos=0; pos<line.length(); pos++){
	        	strbuf = line.substring(pos,pos+1); 
	        	//-----ตัวโดดบน
	        	if( (strbuf.compareToIgnoreCase("็") == 0) || (strbuf.compareToIgnoreCase("ั") == 0) || 
	           	     (strbuf.compareToIgnoreCase("ิ") == 0) || (strbuf.compareToIgnoreCase("ี") == 0) || 
	           	   (strbuf.compareToIgnoreCase("ึ") == 0) || (strbuf.compareToIgnoreCase("ื") == 0) || 
	           	     (strbuf.compareToIgnoreCase("่") == 0) || (strbuf.compareToIgnoreCase("้") == 0) || 
	           	     (strbuf.compareToIgnoreCase("๊") == 0) || (strbuf.compareToIgnoreCase("๋") == 0) || 
	           	  (strbuf.compareToIgnoreCase("์") == 0)	){
	        		print = true;
		        	chr = strbuf.charAt(0);
	        		code = (int) chr;
		        	// Characters above 255 are shifted down by a fixed offset into one byte;
		        	// others are sent as they are.
		        	if(code > 255){
		        		outByte = (byte) (code-3680);
		        	}else{
		        		outByte = (byte) code;
		        	}
		        	//ปรับ Font
		        	if(pos>0){
		        		// A tone mark after an upper vowel shares that vowel's column, so it is
		        		// replaced by a different byte chosen by that vowel.
		        		if(strbuf.compareToIgnoreCase("่") == 0){
		        			//ัิีึื
		            		strbuf2 = line.substring(pos-1,pos);
		            		if(strbuf2.compareToIgnoreCase("ั") == 0){
		            			outByte = -110;
		            		}else if(strbuf2.compareToIgnoreCase("ิ") == 0){
		            			outByte = -106;
		            		}else if(strbuf2.compareToIgnoreCase("ี") == 0){
		            			outByte = -101;
		            		}else if(strbuf2.compareToIgnoreCase("ึ") == 0){
		            			outByte = -37;
		            		}else if(strbuf2.compareToIgnoreCase("ื") == 0){
		            			outByte = -5;
		            		}
		        		}
		        		if(strbuf.compareToIgnoreCase("้") == 0){
		        			//ัิีึื
		            		strbuf2 = line.substring(pos-1,pos);
		            		if(strbuf2.compareToIgnoreCase("ั") == 0){
		            			outByte = -109;
		            		}else if(strbuf2.compareToIgnoreCase("ิ") == 0){
		            			outByte = -105;
		            		}else if(strbuf2.compareToIgnoreCase("ี") == 0){
		            			outByte = -100;
		            		}else if(strbuf2.compareToIgnoreCase("ึ") == 0){
		            			outByte = -36;
		            		}else if(strbuf2.compareToIgnoreCase("ื") == 0){
		            			outByte = -4;
		            		}
		        		}
		        		if(strbuf.compareToIgnoreCase("๊") == 0){
		        			//ัิีึื
		            		strbuf2 = line.substring(pos-1,pos);
		            		if(strbuf2.compareToIgnoreCase("ั") == 0){
		            			outByte = -108;
		            		}else if(strbuf2.compareToIgnoreCase("ิ") == 0){
		            			outByte = -104;
		            		}else if(strbuf2.compareToIgnoreCase("ี") == 0){
		            			outByte = -99;
		            		}else if(strbuf2.compareToIgnoreCase("ึ") == 0){
		            			outByte = -35;
		            		}else if(strbuf2.compareToIgnoreCase("ื") == 0){
		            			outByte = -3;
		            		}
		        		}
		        		if(strbuf.compareToIgnoreCase("๋") == 0){
		        			//ัิีึื
		            		strbuf2 = line.substring(pos-1,pos);
		            		if(strbuf2.compareToIgnoreCase("ั") == 0){
		            			outByte = -107;
		            		}else if(strbuf2.compareToIgnoreCase("ิ") == 0){
		            			outByte = -103;
		            		}else if(strbuf2.compareToIgnoreCase("ี") == 0){
		            			outByte = -98;
		            		}else if(strbuf2.compareToIgnoreCase("ึ") == 0){
		            			outByte = -34;
		            		}else if(strbuf2.compareToIgnoreCase("ื") == 0){
		            			outByte = -2;
		            		}
		        		}
		        	}
		        	//-----Place mark over the previous column
		        	cntarray = cntarray - 1;
		        	array[0+cntarray] = outByte;
		        	cntarray = cntarray + 1;
	        	}else if( (strbuf.compareToIgnoreCase("ุ") != 0) && (strbuf.compareToIgnoreCase("ู") != 0) ){
	        		// Letters leave a space in the top row and advance the column; below-vowels
	        		// take no column, so they are skipped here.
	        		array[0+cntarray] = 32;
		        	cntarray = cntarray + 1;
		        	// Stops at 32 columns so index 32 stays free for the line feed.
		        	if(cntarray>=32){
		        		break;
		        	}
	        	}
	        }
	        if(print){
	        	array[32] = 0x0A;
	        	mService.write(array);
	        }
			//-----Do Text line
			cntarray = 0;
	        // Only letters are copied, so each takes exactly one column and the marks in the other
	        // rows line up above or below them.
	        for(pos=0; pos<line.length(); pos++){            	
	        	strbuf = line.substring(pos,pos+1);        	
	        	if( (strbuf.compareToIgnoreCase("็") != 0) && (strbuf.compareToIgnoreCase("ั") != 0) && 
	        	     (strbuf.compareToIgnoreCase("ิ") != 0) && (strbuf.compareToIgnoreCase("ี") != 0) && 
	        	   (strbuf.compareToIgnoreCase("ึ") != 0) && (strbuf.compareToIgnoreCase("ื") != 0) && 
	        	     (strbuf.compareToIgnoreCase("่") != 0) && (strbuf.compareToIgnoreCase("้") != 0) && 
	        	     (strbuf.compareToIgnoreCase("๊") != 0) && (strbuf.compareToIgnoreCase("๋") != 0) && 
	        	  (strbuf.compareToIgnoreCase("์") != 0) && (strbuf.compareToIgnoreCase("ุ") != 0) && 
	        	     (strbuf.compareToIgnoreCase("ู") != 0) ){
	        		
	        		chr = strbuf.charAt(0);
	        		code = (int) chr;
	        		if(code > 255){
	        			outByte = (byte) (code-3680);
	        		}else{
	        			outByte = (byte) code;
	        		}
	        		array[0+cntarray] = outByte;
	            	cntarray = cntarray + 1;
	        	}
	        	if(cntarray>=32){
	        		break;
	        	}
			}
	        array[32] = 0x0A;
	        mService.write(array);
	        //-----Do Bot
	        print = false;
			cntarray = 0;
			// Mirrors the top row: below-vowels overwrite the previous column, upper marks are
			// ignored and letters leave spaces.
			for(pos=0; pos<line.length(); pos++){
	        	strbuf = line.substring(pos,pos+1); 
	        	//-----ตัวโดดล่าง
	        	if( (strbuf.compareToIgnoreCase("็") == 0) || (strbuf.compareToIgnoreCase("ั") == 0) || 
	           	     (strbuf.compareToIgnoreCase("ิ") == 0) || (strbuf.compareToIgnoreCase("ี") == 0) || 
	           	   (strbuf.compareToIgnoreCase("ึ") == 0) || (strbuf.compareToIgnoreCase("ื") == 0) || 
	           	     (strbuf.compareToIgnoreCase("่") == 0) || (strbuf.compareToIgnoreCase("้") == 0) || 
	           	     (strbuf.compareToIgnoreCase("๊") == 0) || (strbuf.compareToIgnoreCase("๋") == 0) || 
	           	  (strbuf.compareToIgnoreCase("์") == 0)	){
	        		//nothing
	        	}else if( (strbuf.compareToIgnoreCase("ุ") == 0) || (strbuf.compareToIgnoreCase("ู") == 0) ){
	        		print = true;
		        	chr = strbuf.charAt(0);
	        		code = (int) chr;
		        	if(code > 255){
		        		outByte = (byte) (code-3680);
		        	}else{
		        		outByte = (byte) code;
		        	}
		        	cntarray = cntarray - 1;
		        	array[0+cntarray] = outByte;
		        	cntarray = cntarray + 1;
	        	}else{
	        		array[0+cntarray] = 32;
		        	cntarray = cntarray + 1;
	        	}
	        	if(cntarray>=32){
	        		break;
	        	}
	        }        
	        if(print){
	        	array[32] = 0x0A;
	        	mService.write(array);
	        }
		}
	}
    
    /**
     * Handles both the Bluetooth enable request and ZXing scans. The scan result is parsed for
     * every request code, but only REQUEST_BARCODE_SCAN uses it, and an empty scan shows a toast.
     * After Bluetooth is enabled the connection continues in bluetooth_connect; a refusal unchecks
     * print and restores Receive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    	String contentsstr = "";
    	if (result != null) {
    		String contents = result.getContents();
    		if (contents != null) {
    			contentsstr = contents;
            }
        }
    	
		switch(requestCode) {
		case REQUEST_ENABLE_BT:
			if(resultCode == Activity.RESULT_OK) {           			 			
				Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
				bluetooth_connect();
			}else{
				Toast.makeText(this, "Unable to open bluetooth", Toast.LENGTH_LONG).show();
				CheckBox sonprint = (CheckBox)findViewById(R.id.sonprint);
		    	sonprint.setChecked(false);
		    	Button button = (Button) findViewById(R.id.sonbutUpdate);
				button.setEnabled(true);
				if(language==1){
				    button.setText("Receive");	
				}else{
					button.setText("รับเงิน"); 
				}
			}
			break;
		case REQUEST_BARCODE_SCAN: 
			if(contentsstr.length()>0){
            	// scanmode, set by the button that started the scan, picks the customer or item
            	// lookup.
            	if(scanmode == 0){
					set_barscan_customer(contentsstr);
            	}else if(scanmode == 1){
            		set_barscan_item(contentsstr);
            	}
            }else{
            	Toast msg = Toast.makeText(SOnew.this, "Can't find data!", Toast.LENGTH_SHORT);
			    msg.show();
            }
			break;
		default:
			break;
		}     
    }
    
    /**
     * Loads a customer the way onResume does, but matched on the Barcode column; if several
     * customers share a barcode, the lowest CusNick wins because of the ordering. Point use is
     * switched off and any pending picker choice in Get_DBpath is cleared.
     */
    private void set_barscan_customer(String Barcode) {
    	TextView sonCusNick = (TextView)findViewById(R.id.sonCusNick);
    	TextView sonCusName = (TextView)findViewById(R.id.sonCusName);
    	TextView sonCusAdd1 = (TextView)findViewById(R.id.sonCusAdd1);
    	TextView sonCusAdd2 = (TextView)findViewById(R.id.sonCusAdd2);
    	TextView sonCusAdd3 = (TextView)findViewById(R.id.sonCusAdd3);
    	TextView sonCusTel = (TextView)findViewById(R.id.sonCusTel);
    	TextView sonCusFax = (TextView)findViewById(R.id.sonCusFax); 
    	CheckBox sonUsepoint = (CheckBox)findViewById(R.id.sonUsepoint);     	
		
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From MyCustomer Where (Barcode = ?)  Order By CusNick", new String[]{ Barcode }); 
		if (cursor != null)	{ 	
     	    if(cursor.moveToFirst()){ 
     	    	sonCusNick.setText(cursor.getString(cursor.getColumnIndex("CusNick")));
     	    	sonCusName.setText(cursor.getString(cursor.getColumnIndex("CusName")));
     	    	sonCusAdd1.setText(cursor.getString(cursor.getColumnIndex("CusAdd1")));
     	    	sonCusAdd2.setText(cursor.getString(cursor.getColumnIndex("CusAdd2")));
     	    	sonCusAdd3.setText(cursor.getString(cursor.getColumnIndex("CusAdd3")));
     	    	sonCusTel.setText(cursor.getString(cursor.getColumnIndex("CusTel")));
     	    	sonCusFax.setText(cursor.getString(cursor.getColumnIndex("CusFax")));
     	    	sonUsepoint.setChecked(false);
     	    	Get_DBpath.customerupdate = 0;
     	    	Get_DBpath.customercode = "";
			}else{
				db.close();
				Toast msg = Toast.makeText(SOnew.this, "Can't find data!", Toast.LENGTH_SHORT);
				msg.show();
			}
		}
		db.close(); 
	}
    
    /**
     * Adds one unit of the item whose MatBarCode matches. A new buffer row gets quantity 1 at
     * MatPrice1; an existing row has its quantity raised by one, e.g. 2 becomes 3. Only Qty is
     * updated, so the stored Amount keeps its first value, while setList and save_body compute
     * amounts from quantity and price themselves. An unknown barcode shows a toast and changes
     * nothing.
     */
    private void set_barscan_item(String MatBarCode) {
    	SQLiteDatabase db;
    	String MatName  = "";
    	String MatUnit  = "";
    	float MatPrice1 = 1;
    	float Qty = 1;
    	float Amount = 1;
    	String MatID = "";
    	
    	//ลูปค้นหารหัสสินค้า
		db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
		Cursor cursor = db.rawQuery("SELECT * From MyMaterial Where (MatBarCode=?)", new String[]{ MatBarCode });   
    	if (cursor != null){  	
	     	 if(cursor.moveToFirst()){  		    					
	     		MatID = cursor.getString(cursor.getColumnIndex("MatID"));
	     		MatName = cursor.getString(cursor.getColumnIndex("MatName"));
		     	MatUnit = cursor.getString(cursor.getColumnIndex("MatUnit"));
		     	// A blank MatPrice1 gives price 0; a non-blank one is parsed as a float.
		     	MatPrice1 = checknull(cursor.getString(cursor.getColumnIndex("MatPrice1"))).length() > 0 ? Float.valueOf(cursor.getString(cursor.getColumnIndex("MatPrice1"))) : 0;    	
		     	Amount = MatPrice1 * Qty;
	     	}else{
	     		db.close();
	     		Toast msg = Toast.makeText(SOnew.this, "Can't find data!", Toast.LENGTH_SHORT);
	     		msg.show();
	     	}
    	}
    	db.close();
    	
    	if(MatID.length() > 0){
	    	float oldqty = 0;
	    	db = SQLiteDatabase.openDatabase(Get_DBpath.dbpath, null, SQLiteDatabase.OPEN_READONLY);        
			cursor = db.rawQuery("SELECT * From SO_Bbuf Where (MatID=?) and (SOID='xxx')", new String[]{ MatID });   
	    	if (cursor != null){  	
		     	 if(cursor.moveToFirst()){  		    					
			     	// The +1 is applied here, so oldqty is already the new quantity; it stays 0
			     	// when the item is not yet in the buffer, which selects the insert.
			     	oldqty = Float.valueOf(cursor.getString(cursor.getColumnIndex("Qty")).replace(",","")) + 1;
		     	}
	    	}
	    	db.close();
	    			    	
	    	db = openOrCreateDatabase(
			Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY, null);	
	    	try{
	    		//-----Export Items buffer 
	    		if(oldqty==0){
	    			db.execSQL("Insert or replace INTO SO_Bbuf  (SOID,MatID,MatName,MatUnit,Unitprice,Qty,Amount) VALUES " +
			    			"('xxx',?,?,?,?,?,?)",
			    			new Object[]{ MatID, MatName, MatUnit, String.valueOf(MatPrice1), 
			            	String.valueOf(Qty), String.valueOf(Amount) });
	    		}else{
	    			db.execSQL("UPDATE SO_Bbuf  SET Qty=?" +
	    					" WHERE (MatID=?) and (SOID='xxx')",
	    					new Object[]{ String.valueOf(oldqty), MatID });
	    		}
    			
	    	}catch(Exception e){
	    		Toast msg = Toast.makeText(SOnew.this, e.toString(), Toast.LENGTH_SHORT);
			    msg.show();
	    	}
    	}
    	
    	setList();
	}
    
    /**
     * Turns a null column value into an empty string so callers can use length and other string
     * methods on it.
     */
    private String checknull (String strin){
   	String strreturn = "";
		if(strin != null){
			strreturn = strin;
		}
		return strreturn;
    }
    
    /**
     * Sets English texts on the layout when language is 1; any other value leaves the layout's
     * texts as they are.
     */
    private void setLanguage() {
    	if(language==1){
    		TextView pontextView1 = (TextView)findViewById(R.id.sontextView1);
    		
    		TextView pontextView3 = (TextView)findViewById(R.id.sontextView3);
    		Button ponbutDate = (Button) findViewById(R.id.sonbutDate);
    		Button ponbutSupplier = (Button) findViewById(R.id.sonbutSupplier);
    		TextView pontextView4 = (TextView)findViewById(R.id.sontextView4);
    		TextView pontextView55 = (TextView)findViewById(R.id.sontextView55);
    		TextView pontextView6 = (TextView)findViewById(R.id.sontextView6);
    		TextView pontextView9 = (TextView)findViewById(R.id.sontextView9);
    		
    		TextView pontextView111 = (TextView)findViewById(R.id.sontextView111);
    		TextView pontextView112 = (TextView)findViewById(R.id.sontextView112);
    		TextView pontextView113 = (TextView)findViewById(R.id.sontextView113);
    		TextView pontextView114 = (TextView)findViewById(R.id.sontextView114);
    		Button ponbutAdd = (Button)findViewById(R.id.sonbutAdd);
    		
    		TextView ponPricestr = (TextView)findViewById(R.id.sonPricestr);
    		
    		TextView sonDisstr = (TextView)findViewById(R.id.sonDisstr);
    		Button sonbutDis = (Button)findViewById(R.id.sonbutDis);
    		TextView ponTaxstr = (TextView)findViewById(R.id.sonTaxstr);
    		Button ponbutTax = (Button) findViewById(R.id.sonbutTax);
    		TextView ponTotalstr = (TextView)findViewById(R.id.sonTotalstr);
    		
    		Button ponbutUpdate = (Button) findViewById(R.id.sonbutUpdate);
    		
    		pontextView1.setText("Inventory Out");    		
    			
    		pontextView3.setText("No.");
    		ponbutDate.setText("   Date");
    		ponbutSupplier.setText("   Customer");
    		pontextView4.setText("Address");
    		pontextView55.setText("Tel.");
    		pontextView6.setText("Fax");
    		pontextView9.setText("Remark");
    		
    		pontextView111.setText("Items");
    		pontextView112.setText("Qty.");
    		pontextView113.setText("Price");
    		pontextView114.setText("Amount");
    		ponbutAdd.setText("   Add Item");
    		
    		ponPricestr.setText("Sub Total");
    		
    		sonDisstr.setText("Discount");
    		sonbutDis.setText("Edit Discount");
    		ponTaxstr.setText("VAT");
    		ponbutTax.setText("Edit VAT");
    		ponTotalstr.setText("Grand Total");
    		
    		ponbutUpdate.setText("Receive");
		}
    }
}
