/*
 * Drives the sales screen (SOnew) from start to finish under Robolectric. shop() seeds a customer
 * and some item data and opens Sales, and each test then taps through Device, reading totals from
 * the screen and the saved rows back with SQL. Items enter by material list row through add() or
 * by a scanned barcode, and receive() takes payment, after which the tests check SO_H, SO_B,
 * SO_Bcost, stock and points. Cases cover discount and VAT arithmetic, paying with points, the
 * daily piece limit, printer start-up failures, and items with blank prices or changed codes.
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {
	// SOnewMat lists by name: 0 Cafe Mocha, 1 Cappuccino, 2 Cocoa Syrup, 3 Coffee bean, 4 Espresso,
	// 5 Fresh Milk, 6 Latte, 7 Water. SOnewCus: 0 Alice, 1 CASH, 2 STOCK.
	private static final int COCOA = 2, ESPRESSO = 4, MILK = 5;
	/**
	 * Expected sale-number prefix: S plus the two-digit year and month of the test run, to which
	 * the app appends a five-digit running number.
	 */
	private final String soid = "S" + new SimpleDateFormat("yyMM").format(new Date());

	/** Admin on the main menu; customer Alice (barcode 111), Water's barcode 222, milk worth 1 point. */
	private static Device shop(int alicePoints, String... sql) {
		Device d = new Device().admin(true);
		SQLiteDatabase db = d.db();
		db.execSQL("INSERT INTO MyCustomer (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('Alice','C00003','0',?,'111','')",
				new Object[] { alicePoints });
		db.execSQL("UPDATE MyMaterial SET MatBarCode='222' WHERE MatID='Z00004'");
		db.execSQL("UPDATE MyMaterial SET MatPoint=1 WHERE MatID='Z00002'");
		for (String s : sql) db.execSQL(s);
		db.close();
		return d.click(R.id.butSales);
	}

	/**
	 * Taps Add and picks the given row of the material list, returning the Device so calls chain.
	 */
	private static Device add(Device d, int row) {
		return d.click(R.id.sonbutAdd).row(R.id.listMaterialSOnew, row);
	}

	/**
	 * Opens the receive dialog, types the cash and confirms; the toast then tells whether the sale
	 * saved.
	 */
	private static Device receive(Device d, String cash) {
		return d.click(R.id.sonbutUpdate).type(R.id.sorecReceive, cash).click(R.id.dipobutupdate);
	}

	@Test
	public void saleWithRecipeDiscountVatAndCashLowersStockAndEarnsPoints() {
		Device d = shop(0);
		d.top(SOnew.class);
		// A fresh database gives running number 00001 for the current month.
		assertEquals(soid + "00001", d.text(R.id.sonSOID));
		// Picking row 1 (CASH) sets customer code C00001; the barcode scan below replaces it with
		// Alice's C00003.
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 1).top(SOnew.class);
		assertEquals("C00001", d.text(R.id.sonCusNick));
		d.click(R.id.sonbutCusbarcode).scan("111");
		assertEquals("C00003 Alice", d.text(R.id.sonCusNick) + " " + d.text(R.id.sonCusName));
		add(d, MILK);
		add(d, ESPRESSO);
		add(d, COCOA);
		// shop() gave barcode 222 to Water, so this scan adds Water as the fourth line.
		d.click(R.id.sonbutItembarcode).scan("222");
		assertEquals("21.70", d.text(R.id.sonTotal));
		// Milk becomes 2 × 1.5 = 3.00.
		d.row(R.id.SOlistview, 0).type(R.id.dipoQty, "2").type(R.id.dipoUnitprice, "1.5").click(R.id.dipobutupdate);
		// Row 2 is Cocoa Syrup, so deleting it leaves 3.00 + Espresso 5.00 + Water 0.50 = 8.50.
		d.row(R.id.SOlistview, 2).click(R.id.dipobutdel).answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("8.50", d.text(R.id.sonTotal));
		// A ticked type means percent, so 10% of 8.50 is 0.85 and leaves 7.65; unticked means a
		// fixed amount, so 1.50 leaves 7.00.
		d.click(R.id.sonbutDis).type(R.id.didisrate, "10").check(R.id.didistype, true).click(R.id.didisbutupdate);
		assertEquals("0.85 7.65", d.text(R.id.sonDiscountTotal) + " " + d.text(R.id.sonTotal));
		d.click(R.id.sonbutDis).type(R.id.didisrate, "1.5").check(R.id.didistype, false).click(R.id.didisbutupdate);
		assertEquals("1.50 7.00", d.text(R.id.sonDiscountTotal) + " " + d.text(R.id.sonTotal));
		// A ticked tax type means VAT inside the price: 7.00 / 1.07 gives 6.54 before tax and 0.46
		// tax, with the total unchanged. Unticked adds it on top: 10% of 7.00 is 0.70, giving
		// 7.70, while sonBTotal then shows the 8.50 before discount.
		d.click(R.id.sonbutTax).type(R.id.ditaxTaxrate, "7").check(R.id.ditaxTaxtype, true).click(R.id.ditaxbutupdate);
		assertEquals("6.54 0.46 7.00", d.text(R.id.sonBTotal) + " " + d.text(R.id.sonTaxrateb) + " " + d.text(R.id.sonTotal));
		d.click(R.id.sonbutTax).type(R.id.ditaxTaxrate, "10").check(R.id.ditaxTaxtype, false).click(R.id.ditaxbutupdate);
		assertEquals("8.50 0.70 7.70", d.text(R.id.sonBTotal) + " " + d.text(R.id.sonTaxrateb) + " " + d.text(R.id.sonTotal));

		// Receive refuses blank cash, then cash below the 7.70 total; 10 passes and leaves 10 −
		// 7.70 = 2.30 change.
		d.click(R.id.sonbutUpdate).click(R.id.dipobutupdate);
		assertEquals("Receive can't blank", d.toast());
		d.type(R.id.sorecReceive, "5").click(R.id.dipobutupdate);
		assertEquals("Receive can't less than total", d.toast());
		d.type(R.id.sorecReceive, "10").click(R.id.dipobutupdate);
		assertEquals("Save completed", d.toast());
		assertEquals("2.30", d.text(R.id.sorecChange));
		d.click(R.id.dipobutclose);
		// Closing the dialog moves the screen on to the next running number.
		assertEquals(soid + "00002", d.text(R.id.sonSOID));

		// The header keeps the last discount (1.5 fixed, type 0) and the last tax (10%, added on
		// top, type 0), with no points used.
		assertEquals("C00003 8.5 1.5 0 1.5 0.7 7.7 10.0 0 0", d.one("SELECT CusNick||' '||BTotal||' '||Discount||' '||DiscountType||' '||DiscountTotal"
				+ "||' '||Taxvalue||' '||Total||' '||Taxrate||' '||Taxtype||' '||Usepoint FROM SO_H WHERE SOID='" + soid + "00001'"));
		// Water takes Seq 3 once Cocoa Syrup is gone, and each amount is quantity × unit price.
		assertEquals("1 Z00002 2.0 1.5 3.0,2 A00001 1.0 5.0 5.0,3 Z00004 1.0 0.5 0.5", d.one(
				"SELECT group_concat(Seq||' '||MatID||' '||Qty||' '||Unitprice||' '||Amount) FROM (SELECT * FROM SO_B ORDER BY Seq)"));
		// Water sold falls by 1 and Espresso's recipe takes 0.06 l more; milk falls by 2; beans by 10 g.
		assertEquals("-1.06 -2.0 -10.0", d.one("SELECT group_concat(Stock,' ') FROM (SELECT Stock FROM MyMaterial WHERE MatID IN ('Z00002','Z00001','Z00004') ORDER BY MatID DESC)"));
		// Each recipe line of the sold Espresso (A00001) is recorded with the ingredient quantity
		// used and its cost rounded to two places.
		assertEquals("A00001 Z00001 10.0 0.2,A00001 Z00004 0.06 0.03", d.one(
				"SELECT group_concat(MatFGID||' '||MatID||' '||Qty||' '||round(TCost,2)) FROM (SELECT * FROM SO_Bcost ORDER BY MatID)"));
		// Alice started at 0 and ends with 2.5 points from this sale.
		assertEquals("2.5", d.one("SELECT CusPoint FROM MyCustomer WHERE CusNick='C00003'"));
		// The line buffer is empty once the sale saves.
		assertEquals("0", d.one("SELECT count(*) FROM SO_Bbuf"));
	}

	@Test
	public void refusalsBeforeReceiveAndPointsThatCannotPay() {
		// Alice has 100 points, and seven Cocoa Syrup make 7 × 15.00 = 105.00.
		Device d = shop(100);
		// Receive is refused first for an empty sale, then for a sale with no customer.
		d.click(R.id.sonbutUpdate);
		assertEquals("Please input items before", d.toast());
		add(d, COCOA).row(R.id.SOlistview, 0).type(R.id.dipoQty, "7").click(R.id.dipobutupdate);
		d.click(R.id.sonbutUpdate);
		assertEquals("Please select customer before", d.toast());
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 0);
		// With 100 points against 105.00, the box is unticked again and the total stays unchanged.
		d.check(R.id.sonUsepoint, true);
		assertEquals("Not enough points for use", d.toast());
		assertFalse(((CheckBox) d.view(R.id.sonUsepoint)).isChecked());
		assertEquals("105.00", d.text(R.id.sonTotal));
	}

	@Test
	public void pointsPayTheWholeTotal() {
		// Alice's 100 points cover Espresso's 5.00, so the total drops to 0.00 and receiving 0
		// cash still saves.
		Device d = shop(100);
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 0);
		add(d, ESPRESSO).check(R.id.sonUsepoint, true);
		assertEquals("0.00", d.text(R.id.sonTotal));
		receive(d, "0");
		assertEquals("Save completed", d.toast());
		// Usepoint 1 and Totalpoint 5.0 are stored with a zero total, and Alice's points fall to
		// 100 − 5 = 95.
		assertEquals("1 5.0 0.0 95.0", d.one("SELECT Usepoint||' '||Totalpoint||' '||Total||' '||(SELECT CusPoint FROM MyCustomer WHERE CusNick='C00003') FROM SO_H"));
	}

	@Test
	public void unregisteredCopySellsTwentyFivePiecesAndNoMore() {
		// The seeded sale already holds 24 pieces of Water, which count toward the 25-piece limit.
		Device d = shop(0, "INSERT INTO SO_H (SOID,active) VALUES ('S0001000001','0')",
				"INSERT INTO SO_B (SOID,Seq,MatID,Qty,active) VALUES ('S0001000001',1,'Z00004',24,'0')");
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 1);
		add(d, ESPRESSO);
		// 24 + 2 Espresso = 26 is refused and the screen stays on SOnew; cutting the line to 1
		// makes exactly 25, which saves, and one more piece afterwards is refused.
		add(d, ESPRESSO).click(R.id.sonbutUpdate);
		assertEquals("Software unregister, Can't sale more than 25 pcs./day", d.toast());
		assertEquals(SOnew.class, d.top().getClass());
		d.row(R.id.SOlistview, 0).type(R.id.dipoQty, "1").click(R.id.dipobutupdate);
		receive(d, "5");
		assertEquals("Save completed", d.toast());
		d.click(R.id.dipobutclose);
		add(d, ESPRESSO).click(R.id.sonbutUpdate);
		assertEquals("Software unregister, Can't sale more than 25 pcs./day", d.toast());
	}

	@Test
	public void printerCodeThatDoesNotMatchIsReportedAndSalesStillSave() {
		// A print address and code that the app rejects turn printing off at start-up, yet Receive
		// stays usable and sales still save.
		Device d = shop(0, "UPDATE MyInfo SET printType='1', printAddress='00:11:22:33:44:55', printCode='12345678901234567890'");
		d.top(SOnew.class);
		assertEquals("Print address/code error, please check again", d.toast());
		assertFalse(((CheckBox) d.view(R.id.sonprint)).isChecked());
		TextView receive = (TextView) d.view(R.id.sonbutUpdate);
		assertTrue(receive.isEnabled());
		assertEquals("Receive", receive.getText().toString());
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 1);
		receive(add(d, ESPRESSO), "5");
		assertEquals("Save completed", d.toast());
	}

	@Test
	public void printingOnADeviceWithoutBluetoothLeavesReceiveEnabled() {
		// The shadow reports no Bluetooth, so with print type 1 the warning shows as Sales opens,
		// and ticking print afterwards is undone.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Device d = shop(0, "UPDATE MyInfo SET printType='1'");
		assertEquals("Bluetooth is not available", d.toast());
		TextView receive = (TextView) d.view(R.id.sonbutUpdate);
		assertFalse(((CheckBox) d.view(R.id.sonprint)).isChecked());
		assertTrue(receive.isEnabled());
		d.check(R.id.sonprint, true);
		assertFalse(((CheckBox) d.view(R.id.sonprint)).isChecked());
		assertTrue(receive.isEnabled());
	}

	@Test
	public void blankPriceGroupedQuantityAndRenamedIngredientStillSell() {
		// Cocoa Syrup has no price and barcode 333, Espresso no barcode; Water's code changed after
		// Espresso's recipe named it.
		Device d = shop(0, "UPDATE MyMaterial SET MatPrice1=NULL, MatBarCode='333' WHERE MatID='Z00003'",
				"UPDATE MyMaterial SET MatBarCode=NULL WHERE MatID='A00001'", "UPDATE MyMaterial SET MatID='Z00009' WHERE MatID='Z00004'");
		d.click(R.id.sonbutSupplier).row(R.id.soncuslistCustomer, 1);
		d.click(R.id.sonbutItembarcode).scan("333");
		d.row(R.id.SOlistview, 0).type(R.id.dipoQty, "1,000").click(R.id.dipobutupdate);
		d.click(R.id.sonbutItembarcode).scan("333");
		d.row(R.id.SOlistview, 0).type(R.id.dipoQty, "1,000").click(R.id.dipobutupdate);
		add(d, COCOA);
		// Each scan or list pick of the same item adds 1 to its one line, and "1,000" reads as
		// 1000, so the last pick gives 1000 + 1 = 1001 at 0.0, from the blank price.
		assertEquals("1001.0 0.0", d.one("SELECT Qty||' '||Unitprice FROM SO_Bbuf"));
		d.row(R.id.SOlistview, 0).click(R.id.dipobutdel).answer(DialogInterface.BUTTON_POSITIVE);
		// 1000 Espresso at 5.00 comes to 5000, paid exactly.
		add(d, ESPRESSO).row(R.id.SOlistview, 0).type(R.id.dipoQty, "1,000").click(R.id.dipobutupdate);
		receive(d, "5000");
		assertEquals("Save completed", d.toast());
		assertEquals("A00001 1000.0 5000.0", d.one("SELECT MatID||' '||Qty||' '||Amount FROM SO_B"));
		// Beans scale to 10 × 1000 = 10000 at a cost of 0.2 × 1000 = 200; the recipe still names
		// Z00004, which no longer exists, so its line records 0.
		assertEquals("A00001 Z00001 10000.0 200.0,A00001 Z00004 0.0 0.0", d.one(
				"SELECT group_concat(MatFGID||' '||MatID||' '||Qty||' '||round(TCost,2)) FROM (SELECT * FROM SO_Bcost ORDER BY MatID)"));
	}

}
