package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The cash register: cashier's home, take-away and table orders, points, printers, licence. */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterTest {
	static final int YES = DialogInterface.BUTTON_POSITIVE;
	static final String SO = "S" + new SimpleDateFormat("yyMM").format(Calendar.getInstance().getTime());

	/** Add screen: a best seller (top1...top21), then its quantity on the keypad, then OK. */
	static void add(Device d, int top, String qty) {
		d.click(R.id.socadd).click("top" + top).click(R.id.socaadUdel);
		keypad(d, qty);
		d.click(R.id.socaadSelect);
	}

	static void keypad(Device d, String qty) {
		for (char c : qty.toCharArray()) d.click(c == '.' ? "socaadUdot" : "socaadU" + c);
	}

	static float points(Device d) {
		return Float.parseFloat(d.one("SELECT CusPoint FROM MyCustomer WHERE CusName='Ann'"));
	}

	static void exec(Device d, String sql, Object... args) {
		SQLiteDatabase db = d.db();
		db.execSQL(sql, args);
		db.close();
	}

	static void pay(Device d, String cash) {
		d.click(R.id.soccheckout).type(R.id.sorecReceive, cash).click(R.id.dipobutupdate);
	}

	@Test
	public void cashierHomeReportsInventoryLogout() {
		Device d = new Device().admin(true);
		d.click(R.id.butSalesCash);
		assertEquals("Test Shop", d.text(R.id.mainc_shopname));
		d.click(R.id.mainc_reports);
		assertEquals("Can't access report!", d.toast());
		d.top(MainCashier.class);
		d.menu(1).top(MainActivity.class);
		d.click(R.id.butShop).check(R.id.shopchkCareport, true).click(R.id.butShopSave);
		d.top(MainActivity.class);
		d.click(R.id.butSalesCash).click(R.id.mainc_reports).top(ReportSales.class);
		d.back().click(R.id.mainc_inventory).top(ReportStock.class);
		d.back().click(R.id.mainc_logout).answer(YES);
		d.top(Login.class);
		d.login("cashier", "cas").top(MainCashier.class);
		assertEquals("Test Shop", d.text(R.id.mainc_shopname));
		d.click(R.id.mainc_logout).answer(YES).top(Login.class);
	}

	@Test
	public void takeAwaySaleIsSavedWithDiscountVatStockAndNumber() {
		Device d = new Device().createDb(true);
		exec(d, "UPDATE MyMaterial SET MatBarCode=? WHERE MatID=?", "8850001", "A00001");
		exec(d, "UPDATE MyMaterial SET MatBarCode=NULL WHERE MatID=?", "A00003");   // Latte, listed still
		d.login("cashier", "cas").click(R.id.mainc_sales);
		add(d, 1, "2");                                    // Cafe Mocha x2 from the best sellers
		d.click(R.id.socadd).click(R.id.socaadSearch).type(R.id.sonewmatSearchname, "Latte")
				.click(R.id.sonewmatbutSearch).row(R.id.listMaterialSOnew, 0);
		assertEquals("Latte", d.text(R.id.socaadName));
		d.click(R.id.socaadSelect);                        // Latte x1
		d.click(R.id.socadd).click(R.id.socaadScan).scan("8850001");
		assertEquals("Espresso", d.text(R.id.socaadName));
		d.click(R.id.socaadQty).type(R.id.dipoQty, "4").click(R.id.dipobutupdate);
		assertEquals("20.00", d.text(R.id.socaadAmount));
		d.click(R.id.socaadSelect);
		d.row(R.id.soclistview, 1).type(R.id.dipoQty, "3").click(R.id.dipobutupdate);   // Latte 1 -> 3
		d.row(R.id.soclistview, 2).click(R.id.dipobutdel).answer(YES);                   // Espresso gone
		assertEquals("25.00", d.text(R.id.socsubtotal));
		// 20 % off 25.00 is 5.00; 7 % VAT on the 20.00 left is 1.40
		d.click(R.id.socsubdisvat).type(R.id.didisrate, "20").check(R.id.didistype, true).click(R.id.didisbutupdate);
		d.click(R.id.socsubvat).type(R.id.ditaxTaxrate, "7").click(R.id.ditaxbutupdate);
		assertEquals("21.40", d.text(R.id.socsubtotal));
		d.click(R.id.socprt).top(SOcash.class);           // the bill, with receipt printing off
		pay(d, "");
		assertEquals("Receive can't blank", d.toast());
		d.type(R.id.sorecReceive, "20").click(R.id.dipobutupdate);
		assertEquals("Receive can't less than total", d.toast());
		assertEquals(null, d.one("SELECT SOID FROM SO_H"));
		d.type(R.id.sorecReceive, "50").click(R.id.dipobutupdate);
		assertEquals("Save completed", d.toast());
		assertEquals("28.60", d.text(R.id.sorecChange));
		d.click(R.id.dipobutclose);
		assertEquals(SO + "00001", d.one("SELECT SOID FROM SO_H WHERE BTotal=25 AND DiscountTotal=5 AND Total=21.4 AND Taxvalue>1.39 AND Taxvalue<1.41 AND CusNick='C00001' AND active='0'"));
		assertEquals("Cafe Mocha 2.0 10.0,Latte 3.0 15.0", d.one("SELECT group_concat(MatName||' '||Qty||' '||Amount) FROM (SELECT * FROM SO_B ORDER BY Seq)"));
		assertEquals(-50, Float.parseFloat(d.one("SELECT Stock FROM MyMaterial WHERE MatID='Z00001'")), 0.001);      // 10 g of beans a cup
		assertEquals("7", d.one("SELECT COUNT(*) FROM SO_Bcost WHERE SOID=?", SO + "00001"));
		assertEquals("0", d.one("SELECT COUNT(*) FROM SO_Bbuf"));
		assertEquals(0, d.top(SOcash.class).findViewById(R.id.soclistview).getLayoutParams().height);
		add(d, 1, "1");
		pay(d, "5");
		assertEquals(SO + "00002", d.one("SELECT MAX(SOID) FROM SO_H"));
	}

	@Test
	public void tablesMoveMergeAndCancel() {
		Device d = new Device().admin(true);
		d.click(R.id.butShop).type(R.id.shopctable, "4").type(R.id.shopTaxrate, "7")
				.check(R.id.shopTaxtype, true).click(R.id.butShopSave);
		d.click(R.id.butSalesCash).click(R.id.mainc_sales).click(R.id.soctable);
		assertEquals(5, ((android.widget.ListView) d.view(R.id.listSocTable)).getAdapter().getCount());
		d.type(R.id.soctableSearch, "3").click(R.id.soctableSearchbut);
		assertEquals(1, ((android.widget.ListView) d.view(R.id.listSocTable)).getAdapter().getCount());
		d.type(R.id.soctableSearch, "12345678901").click(R.id.soctableSearchbut);
		assertEquals(0, ((android.widget.ListView) d.view(R.id.listSocTable)).getAdapter().getCount());
		d.click(R.id.soctableAll);
		d.row(R.id.listSocTable, 1);
		assertEquals("Table 1", d.text(R.id.soctable));
		add(d, 7, "10");                                   // table 1: Latte x10
		d.click(R.id.soctable).row(R.id.listSocTable, 2);
		add(d, 5, "12");                                   // table 2: Espresso x12
		d.menu(3).click(R.id.ditaxbutupdate);
		assertEquals("Please select table before.", d.toast());
		d.select(R.id.spinMovetable, 1).click(R.id.ditaxbutupdate);   // empty tables: "", 3, 4
		assertEquals("Move table completed", d.toast());
		assertEquals("0", d.one("SELECT COUNT(*) FROM SO_Bbuf WHERE SOID='2'"));
		assertEquals("Espresso", d.one("SELECT MatName FROM SO_Bbuf WHERE SOID='3'"));
		d.click(R.id.soctable).row(R.id.listSocTable, 1).menu(4).select(R.id.spinMovetable, 1).click(R.id.ditaxbutupdate);
		assertEquals("Merge table completed", d.toast());
		assertEquals("2", d.one("SELECT COUNT(*) FROM SO_Bbuf WHERE SOID='3'"));
		d.click(R.id.soctable).row(R.id.listSocTable, 3);
		// 110.00 less 3.00 is 107.00, VAT 7 % included: 100.00 net and 7.00 VAT
		d.click(R.id.socsubdisvat).type(R.id.didisrate, "3").click(R.id.didisbutupdate);
		assertEquals("107.00", d.text(R.id.socsubtotal));
		d.menu(2).click(R.id.ditaxbutupdate);
		assertEquals("Please enter cancel remark before.", d.toast());
		d.type(R.id.txtCancelremark, "guest left").click(R.id.ditaxbutupdate);
		assertEquals("Cancel completed", d.toast());
		assertEquals("Table : 3 **guest left** 100.0 7.0 107.0", d.one(
				"SELECT CusRemark||' '||BTotal||' '||Taxvalue||' '||Total FROM SO_H WHERE active='1'"));
		assertEquals("2", d.one("SELECT COUNT(*) FROM SO_B WHERE active='1'"));
		assertEquals("0", d.one("SELECT COUNT(*) FROM SO_Bbuf"));
		assertEquals(0, Float.parseFloat(d.one("SELECT Stock FROM MyMaterial WHERE MatID='Z00001'")), 0.001);
	}

	@Test
	public void memberEarnsPointsPaysWithThemAndGetsThemBackOnCancel() {
		Device d = new Device().admin(true);
		d.click(R.id.butCustomer).menu(1).type(R.id.cm2CusName, "Ann").click(R.id.cm2butUpdate).back();
		d.click(R.id.butSalesCash).click(R.id.mainc_sales);
		d.click(R.id.soctxtdes).type(R.id.soncusSearchname, "Ann").click(R.id.soncusbutSearch).row(R.id.soncuslistCustomer, 0);
		assertEquals("Member: Ann 0.0 Point", d.text(R.id.soctxtdes));
		add(d, 7, "4");                                    // Latte: 20.00, 0.5 point a cup
		d.click(R.id.soccheckout);
		assertEquals(View.GONE, d.view(R.id.sorecPoint).getVisibility());   // 0 points < 20.00
		d.type(R.id.sorecReceive, "20").click(R.id.dipobutupdate).click(R.id.dipobutclose);
		assertEquals(2.0, points(d), 0.001);
		assertEquals("Member: CASH", d.text(R.id.soctxtdes));
		d.click(R.id.soctxtdes).type(R.id.soncusSearchname, "Ann").click(R.id.soncusbutSearch).row(R.id.soncuslistCustomer, 0);
		add(d, 4, "10");                                   // Coffee bean: 0.20
		d.click(R.id.soccheckout).check(R.id.sorecPoint, true);
		assertEquals("0", d.text(R.id.sorecReceive));
		d.click(R.id.dipobutupdate).click(R.id.dipobutclose);
		assertEquals(1.8, points(d), 0.001);
		assertEquals("1 0.0", d.one("SELECT Usepoint||' '||Total FROM SO_H WHERE SOID=?", SO + "00002"));
		assertEquals(0.2, Float.parseFloat(d.one("SELECT Totalpoint FROM SO_H WHERE SOID=?", SO + "00002")), 0.001);
		// Cancelling the points sale in the sales report gives the 0.2 points back.
		d.menu(5).answer(YES).menu(1).click(R.id.butSaleReport);
		d.row(R.id.listReSales, 1);                       // row 0 is the cash sale
		assertTrue(d.screen(), d.screen().contains("Cancel"));
		d.answer(YES);
		assertEquals(2.0, points(d), 0.001);
	}

	@Test
	public void wifiPrinterGetsEachSavedReceipt() throws Exception {
		final ServerSocket printer = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
				byte[] b = new byte[1024];
				for (int n; (n = in.read(b)) >= 0; ) got.write(b, 0, n);
			} catch (Exception e) {
			}
		});
		reader.start();
		Device d = new Device().admin(true);
		d.click(R.id.butShop).check(R.id.shopraAuto, true).type(R.id.shopHead2, "Thank you")
				.type(R.id.shopHead1, "Open daily 7am-7pm, free Wi-Fi for guests").click(R.id.butShopSave);
		d.click(R.id.butSalesCash).click(R.id.mainc_sales).menu(1)
				.type(R.id.printtxtwifi, "127.0.0.1:" + printer.getLocalPort()).click(R.id.printbutton1);
		d.menu(5).answer(YES).click(R.id.mainc_sales);
		assertEquals("wifi_connect_sucess", d.toast());
		add(d, 7, "2");
		d.click(R.id.soccheckout).check(R.id.sorecPrint, true).type(R.id.sorecReceive, "20").click(R.id.dipobutupdate);
		d.click(R.id.dipobutclose).menu(5).answer(YES);   // leaving the register closes the socket
		reader.join(10000);
		printer.close();
		String receipt = got.toString("ISO-8859-1");
		System.out.println(receipt.replace('\0', ' '));
		for (String s : new String[] { "Test Shop", "No. " + SO + "00001", "Latte", "10.00", "Total", "Cash", "20.00",
				"Change", "================================", "Thank you", "Admin", "Open daily 7am-7pm, free Wi-Fi f" }) {
			assertTrue(s + " in\n" + receipt, receipt.contains(s));
		}
		assertTrue(receipt.endsWith("\u001dVB\u0000"));   // the paper cut
		assertFalse(receipt.contains("for guests"));       // a header is cut to the 32 cells of a line
	}

	@Test
	public void printersThatCannotBeReachedDoNotStopASale() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Device d = new Device().admin(true);
		d.click(R.id.butShop).check(R.id.shopraAuto, true).click(R.id.butShopSave);
		d.click(R.id.butSalesCash).click(R.id.mainc_sales);
		assertEquals("Bluetooth is not available", d.toast());
		assertTrue(d.view(R.id.soccheckout).isEnabled());
		ServerSocket off = new ServerSocket(0);            // a Wi-Fi printer that is switched off
		off.close();
		d.menu(1).type(R.id.printtxtwifi, "127.0.0.1:" + off.getLocalPort()).click(R.id.printbutton1);
		d.menu(5).answer(YES).click(R.id.mainc_sales);
		assertEquals("wifi_connect_fail", d.toast());
		add(d, 7, "1");
		d.click(R.id.soccheckout).check(R.id.sorecPrint, true).type(R.id.sorecReceive, "5").click(R.id.dipobutupdate);
		assertEquals("Save completed", d.toast());
		assertEquals("0", d.one("SELECT COUNT(*) FROM SO_Bbuf"));
	}

	@Test
	public void closingThePaymentUndoesItsUsePointsTick() {
		Device d = new Device().admin(true);
		d.click(R.id.butCustomer).menu(1).type(R.id.cm2CusName, "Ann").click(R.id.cm2butUpdate).back();
		exec(d, "UPDATE MyCustomer SET CusPoint=? WHERE CusName=?", "50", "Ann");
		d.click(R.id.butSalesCash).click(R.id.mainc_sales);
		d.click(R.id.soctxtdes).type(R.id.soncusSearchname, "Ann").click(R.id.soncusbutSearch).row(R.id.soncuslistCustomer, 0);
		add(d, 7, "2");                                    // Latte: 10.00, 1 point
		d.click(R.id.soccheckout).check(R.id.sorecPoint, true).back();
		pay(d, "10");
		assertEquals("0 10.0", d.one("SELECT Usepoint||' '||Total FROM SO_H"));
		assertEquals(51.0, points(d), 0.001);
	}

	@Test
	public void unregisteredCopySells250PiecesAndBluetoothNeedsItsCode() {
		Device d = new Device().admin(true);
		d.click(R.id.butShop).check(R.id.shopraAuto, true).click(R.id.butShopSave);
		exec(d, "UPDATE MyInfo SET printAddress=?, printCode=?", "00:11:22:33:44:55", "12345678901234567890");
		d.click(R.id.butSalesCash).click(R.id.mainc_sales);
		assertEquals("Print address/code error, please check again", d.toast());
		assertTrue(d.view(R.id.soccheckout).isEnabled());
		add(d, 7, "251");
		d.click(R.id.soccheckout);
		assertEquals("Software unregister, Can't sale more than 250 pcs.", d.toast());
		assertFalse(d.screen().contains("-- dialog --"));
		d.row(R.id.soclistview, 0).type(R.id.dipoQty, "250").click(R.id.dipobutupdate);
		pay(d, "1250");
		assertEquals("Save completed", d.toast());
		d.click(R.id.dipobutclose);
		add(d, 7, "1");
		d.click(R.id.soccheckout);
		assertEquals("Software unregister, Can't sale more than 250 pcs.", d.toast());
	}
}
