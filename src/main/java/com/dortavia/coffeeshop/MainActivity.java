/*
 * Serves as the admin's main menu. onCreate binds each button either to starting a screen through
 * open or to backup, and onResume relabels the buttons from Get_DBpath.langVariable. backup copies
 * the file at Get_DBpath.dbpath into a timestamped file and reports the outcome with a toast. The
 * Exit button runs backup first when the shared preference autobackup is "1". The shared
 * Get_DBpath.logout flag makes this screen finish itself when it comes back to the front.
 */
package com.dortavia.coffeeshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Admin's main menu: one button per screen. A logout made in the cashier's home closes it too.
 */
public class MainActivity extends Activity {
	/**
	 * Read in onResume. 1 picks English and any other value Thai, both for the labels and for the
	 * backup message.
	 */
	Integer language;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The labels are set in onResume, which also follows a language change in Shop.
		// One line per screen that the menu opens.
		open(R.id.butSalesCash,MainCashier.class);
		open(R.id.butBuys,POnew.class);
		open(R.id.butSales,SOnew.class);
		open(R.id.butUserAdmin,User.class);
		open(R.id.butUser2,User2.class);
		open(R.id.butShop,Shop.class);
		open(R.id.butRestore,Restore.class);
		open(R.id.butAbout,About.class);
		// Backup is the one menu button that does its work here instead of opening a screen.
		Button butBackup=(Button)findViewById(R.id.butBackup);
		butBackup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backup();
			}
		});
		open(R.id.butSaleReport,ReportSales.class);
		open(R.id.butBuyReport,ReportBuying.class);
		open(R.id.butMatSaleReport,ReportMatSales.class);
		open(R.id.butMatBuyReport,ReportMatBuys.class);
		open(R.id.butStock,ReportStock.class);
		open(R.id.butCustomer,Customer.class);
		open(R.id.butSupplier,Supplier.class);
		open(R.id.butMaterial,Material.class);
		open(R.id.butMatGroup,Matgroup.class);
		open(R.id.butProductgroup,Productgroup.class);
		Button butExit=(Button)findViewById(R.id.butExit);
		butExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shop saves "autobackup" as "1" when its auto backup box is checked.
				if ("1".equals(getSharedPreferences("coffeeshop",MODE_PRIVATE).getString("autobackup","0"))) backup();
				finish();
			}
		});
	}
	//-------------------------------------------------------------------------------
	// Copies the database file to <external storage>/CoffeeShop/Backup/<yyyy-MM-dd-HH-mm-ss>.bak,
	// the folder CreateDB makes and Restore lists.
	private void backup(){
		String toasstr;
		try {
			// File names have one-second resolution, so two backups in the same second get the
			// same name and the second write replaces the first file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			File folder = new File(Environment.getExternalStorageDirectory() + "/CoffeeShop/Backup");
			// The result of mkdirs is not checked. A folder that cannot be made shows up as the
			// IOException from FileOutputStream and ends in the error toast.
			folder.mkdirs();
			File outFile = new File(folder, sdf.format(Calendar.getInstance().getTime()) + ".bak");
			InputStream myInput = new FileInputStream(Get_DBpath.dbpath);
			OutputStream myOutput = new FileOutputStream(outFile);
			// Copies in 1024-byte chunks. read returns -1 only at the end of the file, and each
			// write passes just the count read, so a short last chunk is written at its real
			// length.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))!=-1){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
			toasstr="สำรองข้อมูลเรียบร้อย "+outFile.getName();
			// The Thai text is set first and is replaced only when language is 1.
			if (language==1) toasstr="Backup completed "+outFile.getName();
		} catch (IOException e) {
			// The error text is the same in both languages and carries the exception's message.
			toasstr="Error,"+e.getMessage();
		}
		Toast msg = Toast.makeText(MainActivity.this, toasstr, Toast.LENGTH_SHORT);
		msg.show();
	}
	//-------------------------------------------------------------------------------
	private void open(int id, final Class<?> screen){
		findViewById(id).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this,screen));
			}
		});
	}
	//-------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set by a logout on a cashier screen, and finishing here unwinds the stack
		// back to Login. The method still goes on to relabel this finishing screen.
		if (Get_DBpath.logout) finish();
		// Shop may have changed the language while this menu was below it.
		language=Get_DBpath.langVariable;
		// With no shared language yet, the menu falls back to English.
		if (language==null) language=1;
		setLanguage();
	}
	//-------------------------------------------------------------------------------
	private void setLanguage(){
		// ids, eng and thai are parallel arrays of 21 entries each, matched by index: for example,
		// index 13 is butMatGroup, labelled "Units". All three must keep the same order and
		// length.
		int[] ids={R.id.maintextView1,R.id.butSalesCash,R.id.butSales,R.id.butBuys,R.id.butStock,
				R.id.butSaleReport,R.id.butBuyReport,R.id.butMatSaleReport,R.id.butMatBuyReport,
				R.id.butCustomer,R.id.butSupplier,R.id.butMaterial,R.id.butProductgroup,R.id.butMatGroup,
				R.id.butUserAdmin,R.id.butUser2,R.id.butShop,R.id.butBackup,R.id.butRestore,R.id.butAbout,R.id.butExit};
		String[] eng={"Main Menu","Cash Register","Sales","Receive Inventory","Inventory Report",
				"Sales Report","Inventory Receive Report","Sales per Product","Receive per Product",
				"Customers","Suppliers","Products","Product Groups","Units",
				"Admin User","Cashier User","Shop Settings","Backup","Restore","About","Exit"};
		String[] thai={"เมนูหลัก","เครื่องคิดเงิน","ขายสินค้า","รับสินค้าเข้า","รายงานสต๊อก",
				"รายงานการขาย","รายงานการรับสินค้า","ยอดขายตามสินค้า","ยอดรับตามสินค้า",
				"ลูกค้า","ผู้จำหน่าย","สินค้า","กลุ่มสินค้า","หน่วยนับ",
				"ผู้ดูแลระบบ","พนักงานขาย","ตั้งค่าร้าน","สำรองข้อมูล","กู้คืนข้อมูล","เกี่ยวกับ","ออก"};
		// Every id must be a TextView or a subclass such as Button, since the cast on the next
		// line would fail otherwise.
		for (int i=0;i<ids.length;i++) {
			((TextView)findViewById(ids[i])).setText(language==1?eng[i]:thai[i]);
		}
	}
}
