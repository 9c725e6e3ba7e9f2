/*
 * Drives the purchase screen from an admin session and checks PO_H, PO_B, PO_Bbuf and stock. The
 * first test numbers the order from the current year and month, picks a supplier, and adds lines
 * from the list and by barcode. It then edits and deletes a line, applies a tax rate and saves,
 * which raises stock and empties the line buffer. The second test shows the checks that block a
 * save. The third uses an ingredient without cost or barcode, quantities with thousands
 * separators, and the same ingredient added twice.
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	@Test
	public void receiveInventoryFromPickedSupplierRaisesStock() {
		Device d = new Device().admin(true);
		SQLiteDatabase db = d.db();
		// Gives Water a barcode starting with 885 so the scan below finds it, and a stock of 3 so
		// the received quantity can be seen added.
		db.execSQL("UPDATE MyMaterial SET MatBarCode='8850004', Stock=3 WHERE MatID='Z00004'");
		db.close();
		d.click(R.id.butBuys).top(POnew.class);
		// The order number depends on today's year and month, so the expected id is built the same
		// way. The first order ends in 00001.
		String poid = "P" + new SimpleDateFormat("yyMM").format(new Date());
		assertEquals(poid + "00001", d.text(R.id.ponPOID));
		d.click(R.id.ponbutSupplier).top(POnewSup.class);
		d.row(R.id.ponsuplistSupplier, 0).top(POnew.class); // BIG C
		assertEquals("S00003", d.text(R.id.ponCusNick));
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 0); // Cocoa Syrup, cost 15
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 1); // Coffee bean, cost 0.02
		d.click(R.id.ponbutAdd).click(R.id.ponewmatbutbarcode).scan("885").top(POnew.class); // Water, cost 0.5
		// Each new line defaults to quantity 1 at the ingredient's cost: 15 + 0.02 + 0.5 = 15.52.
		assertEquals("15.52", d.text(R.id.ponTotal));
		d.row(R.id.POlistview, 0).type(R.id.dipoQty, "10").type(R.id.dipoUnitprice, "2").click(R.id.dipobutupdate);
		d.row(R.id.POlistview, 1).click(R.id.dipobutdel).answer(DialogInterface.BUTTON_POSITIVE);
		d.click(R.id.ponbutTax).type(R.id.ditaxTaxrate, "10").click(R.id.ditaxbutupdate);
		// Cocoa Syrup is now 10 x 2 = 20 and Water is 0.5, so the net total is 20.50. A 10% tax
		// gives 2.05 and a total of 22.55.
		assertEquals("20.50", d.text(R.id.ponBTotal));
		assertEquals("2.05", d.text(R.id.ponTaxrateb));
		assertEquals("22.55", d.text(R.id.ponTotal));
		d.click(R.id.ponbutUpdate);
		assertEquals("Save completed", d.toast());
		// After a successful save, the screen is cleared for the next order with the following
		// number.
		assertEquals(poid + "00002", d.text(R.id.ponPOID));
		assertEquals("S00003 BIG C 20.5 2.05 22.55 10.0 0", d.one("SELECT CusNick||' '||CusName||' '||BTotal||' '||Taxvalue||' '||Total||' '||Taxrate||' '||Taxtype FROM PO_H"));
		assertEquals("1 Z00003 10.0 2.0 20.0,2 Z00004 1.0 0.5 0.5", d.one("SELECT group_concat(Seq||' '||MatID||' '||Qty||' '||Unitprice||' '||Amount) FROM (SELECT * FROM PO_B WHERE POID='" + poid + "00001' ORDER BY Seq)"));
		// Cocoa Syrup rises from 0 to 10, Coffee bean stays 0 because its line was deleted, and
		// Water goes from 3 to 4.
		assertEquals("10.0 0.0 4.0", d.one("SELECT (SELECT Stock FROM MyMaterial WHERE MatID='Z00003')||' '||(SELECT Stock FROM MyMaterial WHERE MatID='Z00001')||' '||(SELECT Stock FROM MyMaterial WHERE MatID='Z00004')"));
		assertEquals("0", d.one("SELECT count(*) FROM PO_Bbuf"));
	}

	@Test
	public void savingWithoutSupplierOrItemsIsRefused() {
		Device d = new Device().admin(true);
		d.click(R.id.butBuys).click(R.id.ponbutUpdate);
		// With no supplier and no lines, both refusals are shown. d.toast() gives the one about
		// items.
		assertTrue(ShadowToast.showedToast("Please select supplier before"));
		assertEquals("Please input items before", d.toast());
		ShadowToast.reset();
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 0).click(R.id.ponbutUpdate);
		// Once a line exists, only the missing supplier blocks the save, and no header is written.
		assertEquals("Please select supplier before", d.toast());
		assertEquals("0", d.one("SELECT count(*) FROM PO_H"));
	}

	@Test
	public void ingredientWithoutCostOrBarcodeAndGroupedQuantitiesSave() {
		Device d = new Device().admin(true);
		SQLiteDatabase db = d.db();
		// Fresh Milk gets no cost and no barcode, so its line starts without a unit price from the
		// product.
		db.execSQL("UPDATE MyMaterial SET MatBarCode=NULL, MatCost=NULL WHERE MatID='Z00002'");
		db.close();
		d.click(R.id.butBuys).click(R.id.ponbutSupplier).row(R.id.ponsuplistSupplier, 0);
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 2); // Fresh Milk: no cost, no barcode
		// "1,000" is read as 1000 despite the comma.
		d.row(R.id.POlistview, 0).type(R.id.dipoQty, "1,000").type(R.id.dipoUnitprice, "1.2").click(R.id.dipobutupdate);
		// Adding Fresh Milk again merges it into the existing line: 1001.0 at 1.2, as stored
		// below.
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 2);
		d.click(R.id.ponbutAdd).row(R.id.listMaterialPOnew, 0); // Cocoa Syrup
		d.row(R.id.POlistview, 1).type(R.id.dipoQty, "1,000").click(R.id.dipobutupdate);
		// The total is 1001 x 1.2 + 1000 x 15 = 1201.2 + 15000 = 16,201.20.
		assertEquals("16,201.20", d.text(R.id.ponTotal));
		d.click(R.id.ponbutUpdate);
		assertEquals("Save completed", d.toast());
		assertEquals("Z00002 1001.0 1.2,Z00003 1000.0 15.0", d.one("SELECT group_concat(MatID||' '||Qty||' '||Unitprice) FROM (SELECT * FROM PO_B ORDER BY Seq)"));
		// Stock grows by the merged quantity, 1001, and not just by the last pick.
		assertEquals("1001.0 1000.0", d.one("SELECT group_concat(Stock,' ') FROM (SELECT Stock FROM MyMaterial WHERE MatID IN ('Z00002','Z00003') ORDER BY MatID)"));
	}
}
