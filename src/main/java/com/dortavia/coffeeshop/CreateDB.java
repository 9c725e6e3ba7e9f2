/*
 * Builds a shop's SQLite database during first setup, from a form with a shop name, an admin
 * password, a cashier password and a language choice. set_language runs when the screen is created
 * and again from the radio handler. It relabels the screen in English or Thai and sets the
 * language field, which the OK handler later reads. On OK, the handler checks the inputs in a
 * fixed order and creates folders on external storage. It then opens or creates the database at
 * Get_DBpath.savedbpath, creates the tables, inserts users and seed data in one transaction, and
 * closes the activity once that transaction is marked successful.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreateDB extends Activity {
	/**
	 * Holds the text of the validation toast being shown; each failing check assigns it just
	 * before use, so the empty starting value is not what gets displayed.
	 */
	String toasstr = "";
	/**
	 * 1 means English and 0 means any other choice; only set_language writes it, and onCreate
	 * calls that before the button can be clicked, so the click handler's unboxing comparisons see
	 * a value.
	 */
	Integer language;

	/**
	 * Layout must be set before set_language runs, because set_language looks up the labels and
	 * radio group by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createdb);
		set_language();

		Button crebutOK = (Button) findViewById(R.id.crebutOK);

		// All of the work happens in this handler: it validates the input, prepares storage,
		// builds the schema and seeds the data, reading the form fields fresh on every click.
		crebutOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText txtpassword = (EditText) findViewById(R.id.cretxtpassword);
				EditText txtShopName = (EditText) findViewById(R.id.cretxtShopName);
				EditText cretxtcapassword = (EditText) findViewById(R.id.cretxtcapassword);
				RadioButton radioLangButton;
				RadioGroup radioLangGroup = (RadioGroup) findViewById(R.id.radioLangGroup);
				int selectedId = radioLangGroup.getCheckedRadioButtonId();
				radioLangButton = (RadioButton) findViewById(selectedId);
				// languagestr comes from the radio checked at click time and is stored as
				// MyInfo.language ('1' for English, '0' otherwise), while the toasts and the seed
				// branch below use the language field instead.
				String languagestr = "0";
				if (radioLangButton.getText().toString().compareToIgnoreCase(
						"English") == 0) {
					languagestr = "1";
				} else {
					languagestr = "0";
				}
				String passwordstr = txtpassword.getText().toString();
				String shopnamestr = txtShopName.getText().toString();
				String capasswordstr = cretxtcapassword.getText().toString();
				// Checks run in order shop name, admin password, cashier password, and only the
				// first failure shows a toast; for example an empty name with a two-character
				// password reports just the name. Any failure leaves the database untouched. A
				// password of exactly three characters passes, since the test is length below 3.
				if (shopnamestr.length() < 1) {
					if (language == 1) {
						toasstr = "Please input Shop name";
					} else {
						toasstr = "กรุณาป้อนชื่อร้าน";
					}
					Toast msg = Toast.makeText(CreateDB.this, toasstr,
							Toast.LENGTH_SHORT);
					msg.show();
				} else if (passwordstr.length() < 3) {
					if (language == 1) {
						toasstr = "admin password more than 3 digits";
					} else {
						toasstr = "รหัสผ่านสำหรับ admin ต้องมีความยาว 3 หลักขึ้นไป";
					}
					Toast msg = Toast.makeText(CreateDB.this, toasstr,
							Toast.LENGTH_SHORT);
					msg.show();
				} else if (capasswordstr.length() < 3) {
					if (language == 1) {
						toasstr = "cashier password more than 3 digits";
					} else {
						toasstr = "รหัสผ่านสำหรับ cashier ต้องมีความยาว 3 หลักขึ้นไป";
					}
					Toast msg = Toast.makeText(CreateDB.this, toasstr,
							Toast.LENGTH_SHORT);
					msg.show();

				} else {
					// mkdirs reports failure by returning false rather than throwing, so this
					// catch only sees exceptions such as a SecurityException; in either case the
					// flow goes on to open the database.
					try {
						File folder = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/CoffeeShop");
						folder.mkdirs();
					} catch (Exception e) {
						Toast msg = Toast.makeText(CreateDB.this,
								e.toString(), Toast.LENGTH_SHORT);
						msg.show();
					}
					// Makes the Backup subfolder beneath CoffeeShop; a folder that already exists
					// is left as it is.
					try {
						File folder = new File(Environment
								.getExternalStorageDirectory().toString()
								+ "/CoffeeShop/Backup");
						folder.mkdirs();
					} catch (Exception e) {
						Toast msg = Toast.makeText(CreateDB.this,
								e.toString(), Toast.LENGTH_SHORT);
						msg.show();
					}
					// Opens the database file named by Get_DBpath.savedbpath, creating it if
					// absent; the same handle serves the schema step and the seeding transaction,
					// and is closed at the end of this branch.
					SQLiteDatabase db = openOrCreateDatabase(
							Get_DBpath.savedbpath, SQLiteDatabase.CREATE_IF_NECESSARY,
							null);
					// The CREATE statements run outside the transaction, so each one takes effect
					// on its own. IF NOT EXISTS lets a repeat click keep the tables and rows
					// already there. An exception stops the remaining CREATEs and shows a long
					// toast, but the inserts below are still attempted.
					try {

						// memType separates the roles seeded below, '1' for the admin row and '0'
						// for the cashier row; memid is assigned automatically.
						db.execSQL("CREATE TABLE IF NOT EXISTS MyMem (memid INTEGER PRIMARY KEY AUTOINCREMENT, memName TEXT(100) COLLATE NOCASE, memUname TEXT(20),"
								+ " memPass TEXT(20), memType TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS MyMemLogin (memName TEXT(100) COLLATE NOCASE, LogTime TEXT(19) COLLATE NOCASE,"
								+ " LogType TEXT(6), LogGps TEXT(21))");
						// Meant to hold one settings row, seeded below with the shop name, a zero
						// tax rate, a language flag and a character set name.
						db.execSQL("CREATE TABLE IF NOT EXISTS MyInfo  (CusName TEXT(255) COLLATE NOCASE, CusRegis TEXT(20), CusAdd1 "
								+ "TEXT(255), CusAdd2 TEXT(255), CusAdd3 TEXT(255), CusTel TEXT(100), CusFax TEXT(100),"
								+ " Taxrate FLOAT, Taxtype TEXT(1), Head1 TEXT(255), Head2 TEXT(255), printType TEXT(1),"
								+ " printAddress TEXT(17), printCode TEXT(20), Character TEXT(50), language TEXT(1), active TEXT(1), printWifi TEXT(50))");
						// CusNick is the key and uses NOCASE, so 's00001' and 'S00001' count as
						// the same supplier.
						db.execSQL("CREATE TABLE IF NOT EXISTS MySupplier  (CusNick TEXT(6) PRIMARY KEY COLLATE NOCASE, CusName TEXT(255) COLLATE NOCASE,"
								+ " CusAdd1 TEXT(255), CusAdd2 TEXT(255), CusAdd3 TEXT(255), CusTel TEXT(100), CusFax TEXT(100), Contact TEXT(255),"
								+ " Email TEXT(255), CusRemark TEXT(255), active TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS MyCustomer  (CusNick TEXT(6) PRIMARY KEY  COLLATE NOCASE, CusName TEXT(255) COLLATE NOCASE,"
								+ " CusAdd1 TEXT(255), CusAdd2 TEXT(255), CusAdd3 TEXT(255), CusTel TEXT(100), CusFax TEXT(100), CusCardID TEXT(20),"
								+ " Email TEXT(255), CusRemark TEXT(255), CusPoint FLOAT, CusPointDate TEXT(19), Barcode TEXT(20), CusDate TEXT(19), active TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS MyUnit  (GroupID TEXT(4) PRIMARY KEY  COLLATE NOCASE, GroupName TEXT(50) COLLATE NOCASE, GroupRemark TEXT(255), active TEXT(1))");
						// MatFormula is '1' on the seeded drinks (A codes), which get MyFormula
						// rows, and '0' on the raw items (Z codes) they are made from.
						db.execSQL("CREATE TABLE IF NOT EXISTS MyMaterial  (MatID TEXT(6) PRIMARY KEY  COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, MatDesc TEXT(255),"
								+ " MatUnit TEXT(20), MatGroup TEXT(255), MatPrice1 FLOAT, MatCost FLOAT, MatPoint FLOAT, MinStock FLOAT, Stock FLOAT,"
								+ " MatBarCode TEXT(20), MatRemark TEXT(255), MatFormula TEXT(1), active TEXT(1))");
						// Each row says that one unit of MatFGID uses MatQty of MatID; a drink has
						// one row per ingredient.
						db.execSQL("CREATE TABLE IF NOT EXISTS MyFormula  (ForID INTEGER PRIMARY KEY  AUTOINCREMENT, MatFGID TEXT(6) COLLATE NOCASE, MatID TEXT(6) COLLATE NOCASE, MatQty FLOAT, active TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS PO_H  (POID TEXT(10) PRIMARY KEY  COLLATE NOCASE, PODate TEXT(19) COLLATE NOCASE,"
								+ " CusNick TEXT(6) COLLATE NOCASE, CusName TEXT(255) COLLATE NOCASE, CusAdd1 TEXT(255), CusAdd2 TEXT(255), CusAdd3 TEXT(255),"
								+ " CusTel TEXT(100), CusFax TEXT(100), CusRemark TEXT(255), BTotal FLOAT, Taxrate FLOAT, Taxtype TEXT(1),"
								+ " Taxvalue FLOAT, Total FLOAT, memName TEXT(100) COLLATE NOCASE, memDate TEXT(19) COLLATE NOCASE, active TEXT(1))");
						// PO_B and PO_Bbuf are created with identical columns, so rows can be
						// copied between them column for column.
						db.execSQL("CREATE TABLE IF NOT EXISTS PO_B  (POB INTEGER PRIMARY KEY  AUTOINCREMENT, POID TEXT(10) COLLATE NOCASE,"
								+ " Seq INTEGER, MatID TEXT(6) COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, MatUnit TEXT(20), Qty FLOAT, Unitprice FLOAT,"
								+ " Amount FLOAT, active TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS PO_Bbuf  (POB INTEGER PRIMARY KEY  AUTOINCREMENT, POID TEXT(10) COLLATE NOCASE,"
								+ " Seq INTEGER, MatID TEXT(6) COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, MatUnit TEXT(20), Qty FLOAT, Unitprice FLOAT,"
								+ " Amount FLOAT, active TEXT(1))");

						db.execSQL("CREATE TABLE IF NOT EXISTS SO_H  (SOID TEXT(10) PRIMARY KEY  COLLATE NOCASE, SODate TEXT(19) COLLATE NOCASE,"
										+ " CusNick TEXT(6) COLLATE NOCASE, CusName TEXT(255) COLLATE NOCASE, CusAdd1 TEXT(255), CusAdd2 TEXT(255), CusAdd3 TEXT(255),"
										+ " CusTel TEXT(100), CusFax TEXT(100), CusRemark TEXT(255), BTotal FLOAT, Discount FLOAT, DiscountType TEXT(1), DiscountTotal FLOAT,"
										+ " Taxrate FLOAT, Taxtype TEXT(1), Taxvalue FLOAT, Total FLOAT, TotalCost FLOAT, Usepoint TEXT(1), Totalpoint FLOAT, memName TEXT(100) COLLATE NOCASE, memDate TEXT(19) COLLATE NOCASE, active TEXT(1))");
						// SO_B carries Cost and CostDesc, which SO_Bbuf lacks, so copying from the
						// buffer into SO_B must supply those two columns.
						db.execSQL("CREATE TABLE IF NOT EXISTS SO_B  (SOB INTEGER PRIMARY KEY  AUTOINCREMENT, SOID TEXT(10) COLLATE NOCASE,"
								+ " Seq INTEGER, MatID TEXT(6) COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, MatUnit TEXT(20), Qty FLOAT, Unitprice FLOAT,"
								+ " Amount FLOAT, Cost FLOAT, CostDesc TEXT, active TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS SO_Bbuf  (SOB INTEGER PRIMARY KEY  AUTOINCREMENT, SOID TEXT(10) COLLATE NOCASE,"
								+ " Seq INTEGER, MatID TEXT(6) COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, MatUnit TEXT(20), Qty FLOAT, Unitprice FLOAT,"
								+ " Amount FLOAT, active TEXT(1))");
						// Holds per-ingredient cost lines keyed by the sale id and the finished
						// item (MatFGID).
						db.execSQL("CREATE TABLE IF NOT EXISTS SO_Bcost  (SOBcost INTEGER PRIMARY KEY  AUTOINCREMENT, SOID TEXT(10) COLLATE NOCASE,"
								+ " MatFGID TEXT(6) COLLATE NOCASE, MatID TEXT(6) COLLATE NOCASE, MatName TEXT(255) COLLATE NOCASE, Qty FLOAT, Cost FLOAT, TCost FLOAT, active TEXT(1))");
						// ctable and careport each receive exactly one row in either seed branch
						// below.
						db.execSQL("CREATE TABLE IF NOT EXISTS ctable (maxtable INTEGER)");
						db.execSQL("CREATE TABLE IF NOT EXISTS careport (careport TEXT(1))");
						db.execSQL("CREATE TABLE IF NOT EXISTS ProductGroup  (GroupID TEXT(4) PRIMARY KEY  COLLATE NOCASE, GroupName TEXT(50) COLLATE NOCASE, GroupRemark TEXT(255), active TEXT(1))");
						// Holds thirty option columns, go1 through go30, for each GroupName.
						db.execSQL("CREATE TABLE IF NOT EXISTS ProductOption  (GroupName TEXT(50) COLLATE NOCASE, go1 TEXT(100), go2 TEXT(100), go3 TEXT(100), go4 TEXT(100), go5 TEXT(100), go6 TEXT(100), go7 TEXT(100), go8 TEXT(100), go9 TEXT(100), go10 TEXT(100), go11 TEXT(100), go12 TEXT(100), go13 TEXT(100), go14 TEXT(100), go15 TEXT(100), go16 TEXT(100), go17 TEXT(100), go18 TEXT(100), go19 TEXT(100), go20 TEXT(100), go21 TEXT(100), go22 TEXT(100), go23 TEXT(100), go24 TEXT(100), go25 TEXT(100), go26 TEXT(100), go27 TEXT(100), go28 TEXT(100), go29 TEXT(100), go30 TEXT(100), active TEXT(1))");

					} catch (Exception e) {
						Toast msg = Toast.makeText(CreateDB.this, e.toString(),
								Toast.LENGTH_LONG);
						msg.show();
					}
					// The inserts run in one transaction, so an exception keeps none of the rows,
					// skips finish() and leaves this screen open for another try. A second run on a
					// seeded database fails on MySupplier's keys and adds no second MyMem rows.
					db.beginTransaction();
					try {
						// user input is bound as arguments, not pasted into the SQL text
						db.execSQL("Insert  INTO MyMem  (memName,memUname,memPass,memType) VALUES ('Admin','admin',?,'1')",
								new Object[] { passwordstr });
						db.execSQL("Insert  INTO MyMem  (memName,memUname,memPass,memType) VALUES ('Cashier','cashier',?,'0')",
								new Object[] { capasswordstr });

						// The seed set follows the language field. The English set has four
						// suppliers, two customers, five units, four drinks plus four ingredients,
						// and twelve formula rows. The other set has two suppliers, the same
						// customers and units, one drink plus four ingredients, and two formula
						// rows.
						if (language == 1) {

							// The English set records 'US-ASCII' as Character, while the other
							// branch records 'tis-620'; both start with tax rate 0 and Taxtype,
							// printType and active set to '0'.
							db.execSQL("Insert  INTO MyInfo  (CusName,language,Taxrate,Taxtype,printType,printAddress,printCode,Character,active) VALUES (?,?,0,'0','0','','','US-ASCII','0')",
									new Object[] { shopnamestr, languagestr });

							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('STOCK','S00001','0')");
							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('TESCO LOTUS','S00002','0')");
							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('BIG C','S00003','0')");
							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('MAKRO','S00004','0')");

							// The pattern yields year-month-day-hour-minute-second joined by
							// hyphens in 24-hour time, 19 characters, fitting CusDate's TEXT(19).
							// Both seeded customers share this one stamp.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd-HH-mm-ss");
							String DTstring = sdf.format(Calendar
									.getInstance().getTime());
							db.execSQL("Insert  INTO MyCustomer  (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('CASH','C00001','0',0,'','"
									+ DTstring + "')");
							db.execSQL("Insert  INTO MyCustomer  (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('STOCK','C00002','0',0,'','"
									+ DTstring + "')");

							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('Cups','U001','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('g','U002','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('Liter','U003','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('Pcs.','U004','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('Bottle.','U005','0')");

							// Each drink sells at MatPrice1 5 with MatCost 0 and MatPoint 0.5; its
							// ingredient amounts come from MyFormula rather than from its own
							// cost.
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Espresso','A00001','Cups',5,0,0.5,0,'1','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Cappuccino','A00002','Cups',5,0,0.5,0,'1','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Latte','A00003','Cups',5,0,0.5,0,'1','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Cafe Mocha','A00004','Cups',5,0,0.5,0,'1','0','','0')");

							// Raw items are priced at their cost in their own unit, for example
							// 0.02 per gram of coffee bean and 1.2 per liter of milk.
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Coffee bean','Z00001','g',0.02,0.02,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Fresh Milk','Z00002','Liter',1.2,1.2,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Cocoa Syrup','Z00003','Liter',15,15,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('Water','Z00004','Liter',0.5,0.5,0,0,'0','0','','0')");

							// Costed with the seeded MatCost values, an Espresso's two rows come
							// to 10 × 0.02 + 0.06 × 0.5 = 0.2 + 0.03 = 0.23.
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00001','Z00001',10,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00001','Z00004',0.06,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00002','Z00001',10,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00002','Z00002',0.06,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00002','Z00004',0.1,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00003','Z00001',10,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00003','Z00002',0.09,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00003','Z00004',0.1,'0')");

							// At the seeded costs, a Cafe Mocha comes to 10 × 0.02 + 0.06 × 1.2 +
							// 0.01 × 15 + 0.1 × 0.5 = 0.2 + 0.072 + 0.15 + 0.05 = 0.472.
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00004','Z00001',10,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00004','Z00002',0.06,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00004','Z00003',0.01,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00004','Z00004',0.1,'0')");

							// The text '10' goes into an INTEGER column, and SQLite's type
							// affinity stores it as the integer 10.
							db.execSQL("Insert  INTO ctable  (maxtable) VALUES ('10')");
							db.execSQL("Insert  INTO careport  (careport) VALUES ('0')");

						} else {

							// Same settings row as the English branch, except for the character
							// set name.
							db.execSQL("Insert  INTO MyInfo  (CusName,language,Taxrate,Taxtype,printType,printAddress,printCode,Character,active) VALUES (?,?,0,'0','0','','','tis-620','0')",
									new Object[] { shopnamestr, languagestr });

							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('สต๊อก','S00001','0')");
							db.execSQL("Insert  INTO MySupplier  (CusName,CusNick,active) VALUES ('เทสโก้โลตัส','S00002','0')");
							// Built the same way as in the English branch: one timestamp shared by
							// both customers.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd-HH-mm-ss");
							String DTstring = sdf.format(Calendar
									.getInstance().getTime());

							db.execSQL("Insert  INTO MyCustomer  (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('เงินสด','C00001','0',0,'','"
									+ DTstring + "')");
							db.execSQL("Insert  INTO MyCustomer  (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('สต๊อก','C00002','0',0,'','"
									+ DTstring + "')");

							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('ถ้วย','U001','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('กรัม','U002','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('ลิตร','U003','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('ชิ้น','U004','0')");
							db.execSQL("Insert  INTO MyUnit  (GroupName,GroupID,active) VALUES ('ขวด','U005','0')");

							// This branch seeds only A00001 as a drink; its MatUnit text matches
							// the U001 unit name inserted just above.
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active) "
									+ "VALUES ('เอสเพรสโซ่','A00001','ถ้วย',5,0,0.5,0,'1','0','','0')");

							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('เมล็ดกาแฟ','Z00001','กรัม',0.02,0.02,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('นมสด','Z00002','ลิตร',1.2,1.2,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('โกโก้ไซรับ','Z00003','ลิตร',15,15,0,0,'0','0','','0')");
							db.execSQL("Insert  INTO MyMaterial  (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active)"
									+ " VALUES ('น้ำเปล่า','Z00004','ลิตร',0.5,0.5,0,0,'0','0','','0')");

							// These match the English Espresso rows, so at the seeded costs the
							// cost again comes to 0.23.
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00001','Z00001',10,'0')");
							db.execSQL("Insert  INTO MyFormula  (MatFGID,MatID,MatQty,active) VALUES ('A00001','Z00004',0.06,'0')");

							db.execSQL("Insert  INTO ctable  (maxtable) VALUES ('10')");
							db.execSQL("Insert  INTO careport  (careport) VALUES ('0')");
						}

						// The transaction must be marked successful before endTransaction for the
						// inserts to be committed. finish only asks for the activity to close, so
						// endTransaction and close below still run in this handler.
						db.setTransactionSuccessful();
						finish();

					} catch (Exception e) {
						Toast msg = Toast.makeText(CreateDB.this, e.toString(),
								Toast.LENGTH_LONG);
						msg.show();
					}
					// Commits if setTransactionSuccessful was reached and otherwise rolls back
					// every insert; the handle is closed after this either way.
					db.endTransaction();
					db.close();
				}

			}
		});
	}

	/**
	 * The public method taking a View matches the signature Android expects for a layout onClick
	 * handler; the view argument is ignored, and the checked radio is read again inside
	 * set_language.
	 */
	public void onRadioButtonClicked(View view) {
		set_language();
	}

	/**
	 * Relabels the screen and sets the language field from the checked radio, which is how the
	 * click handler's messages and seed choice follow the current selection.
	 */
	private void set_language() {
		RadioButton radioLangButton;
		TextView cretextView1 = (TextView) findViewById(R.id.cretextView1);
		TextView cretextView5 = (TextView) findViewById(R.id.cretextView5);
		TextView cretextView7 = (TextView) findViewById(R.id.cretextView7);
		TextView cretextView4 = (TextView) findViewById(R.id.cretextView4);
		TextView cretextView43 = (TextView) findViewById(R.id.cretextView43);
		Button crebutOK = (Button) findViewById(R.id.crebutOK);

		RadioGroup radioLangGroup = (RadioGroup) findViewById(R.id.radioLangGroup);
		int selectedId = radioLangGroup.getCheckedRadioButtonId();
		radioLangButton = (RadioButton) findViewById(selectedId);
		// The label is compared with "English" ignoring case; any other label, including a Thai
		// one, takes the second branch and sets language to 0.
		if (radioLangButton.getText().toString().compareToIgnoreCase("English") == 0) {
			cretextView1.setText("Create Database");
			cretextView5.setText("Language");
			cretextView7.setText("Shop name");
			cretextView4.setText("Default password for user: admin");
			cretextView43.setText("Default password for user: cashier");
			crebutOK.setText("OK");
			language = 1;
		} else {
			cretextView1.setText("เริ่มสร้างฐานข้อมูลใหม่");
			cretextView5.setText("ภาษาที่ใช้");
			cretextView7.setText("ชื่อร้าน");
			cretextView4.setText("ตั้งรหัสผ่านสำหรับ user: admin");
			cretextView43.setText("ตั้งรหัสผ่านสำหรับ user: cashier");
			crebutOK.setText("ตกลง");
			language = 0;
		}
	}
}
