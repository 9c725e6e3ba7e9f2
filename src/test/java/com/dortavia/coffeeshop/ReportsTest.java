/*
 * Checks the sales, purchase, product and stock report screens against rows that setUp writes
 * straight into the tables. The seeded sales and purchases fall on days just inside and just
 * outside a month, so each range test shows which bounds are kept. Helpers set the date range
 * through the pickers, read the list adapter's maps by key, read one number from the database, run
 * an export and read back the file named in its toast, and move the export folder so an export
 * fails. Tests cover listing, filtering by customer or supplier, cancelling, CSV export, sharing
 * and barcode scans.
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The five reports, opened from the main menu. Sales and purchases are rows written the way
 * SOnew's and POnew's save code writes them (SO_H/SO_B/SO_Bcost, PO_H/PO_B), with the stock and
 * points those screens leave behind.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	/**
	 * A new admin Device is set up before each test with the data below.
	 */
	Device d;

	@Before
	public void setUp() {
		d = new Device().admin(true);
		SQLiteDatabase db = d.db();
		// Cookie is a plain product: price 30, cost 12, 1 point, minimum stock 5 and stock 41. Its
		// barcode 8850001 is what the report scans use.
		db.execSQL("Insert INTO MyMaterial (MatName,MatID,MatUnit,MatPrice1,MatCost,MatPoint,MinStock,MatFormula,Stock,MatBarCode,active) VALUES ('Cookie','M00001','Pcs.',30,12,1,5,'0','41','8850001','0')");
		db.execSQL("UPDATE MyMaterial SET Stock='1000' WHERE MatID='Z00001'");
		db.execSQL("UPDATE MyMaterial SET Stock='10' WHERE MatID='Z00004'");
		// Fresh Milk has stock 1 against a minimum of 2, so it is the row the under-minimum stock
		// filter should return.
		db.execSQL("UPDATE MyMaterial SET Stock='1',MinStock='2' WHERE MatID='Z00002'");
		db.execSQL("Insert INTO MyCustomer (CusName,CusNick,active,CusPoint,Barcode,CusDate) VALUES ('Ann','C00003','0','72.5','','')");
		// Ann had 100 points: S1 earned 2x1 + 1x0.5 = 2.5, S2 paid its 30 with points.
		sale(db, "S240200001", "2024-02-29", "C00003", "Ann", "0", "0", "30", "0", "30", new Object[][] { { "M00001", "Cookie", 1, 30 } });
		sale(db, "S240300001", "2024-03-01", "C00003", "Ann", "0", "7.70", "117.70", "0", "117.70", new Object[][] { { "M00001", "Cookie", 2, 30 }, { "A00001", "Espresso", 1, 50 } });
		// This sale is paid with points: total 0, points used 1 and a points total of 30.
		sale(db, "S240300002", "2024-03-15", "C00003", "Ann", "0", "0", "0", "1", "30", new Object[][] { { "M00001", "Cookie", 1, 30 } });
		sale(db, "S240300003", "2024-03-31", "C00001", "CASH", "10", "0", "90", "0", "90", new Object[][] { { "A00001", "Espresso", 2, 50 } });
		sale(db, "S240400001", "2024-04-01", "C00001", "CASH", "0", "0", "150", "0", "150", new Object[][] { { "M00001", "Cookie", 5, 30 } });
		// A purchase with 8.40 VAT, so its total is 120 + 8.40 = 128.40.
		buy(db, "P240300001", "2024-03-05", "S00002", "TESCO LOTUS", "8.40", "128.40", "M00001", "Cookie", 10, 12);
		buy(db, "P240300002", "2024-03-20", "S00003", "BIG C", "0", "10", "Z00001", "Coffee bean", 500, 0.02);
		// This purchase falls just after March and appears only in the April range.
		buy(db, "P240400001", "2024-04-02", "S00003", "BIG C", "0", "48", "M00001", "Cookie", 4, 12);
		db.close();
	}

	/** As SOnew.save: header, one SO_B row per line, SO_Bcost rows for a recipe item (Espresso: 10 g bean, 0.06 l water). */
	static void sale(SQLiteDatabase db, String id, String date, String nick, String name, String disc, String tax, String total,
			String usepoint, String totalpoint, Object[][] lines) {
		// Cost for a plain line is 12 per unit. Espresso instead costs 10 g of bean at 0.02 plus
		// 0.06 l of water at 0.5, which is 0.20 + 0.03 = 0.23 per cup.
		float totalcost = 0;
		int seq = 0;
		for (Object[] l : lines) {
			float qty = ((Integer) l[2]).floatValue();
			float cost = 12 * qty;
			if (l[0].equals("A00001")) {
				// A recipe line also gets one SO_Bcost row per ingredient, scaled by the quantity
				// sold. Cancelling the sale gives these ingredients back.
				db.execSQL("Insert INTO SO_Bcost (SOID,MatFGID,MatID,MatName,Qty,Cost,TCost,active) VALUES (?,?,?,?,?,?,?,'0')",
						new Object[] { id, "A00001", "Z00001", "Coffee bean", String.valueOf(10 * qty), "0.02", String.valueOf(0.02f * 10 * qty) });
				db.execSQL("Insert INTO SO_Bcost (SOID,MatFGID,MatID,MatName,Qty,Cost,TCost,active) VALUES (?,?,?,?,?,?,?,'0')",
						new Object[] { id, "A00001", "Z00004", "Water", String.valueOf(0.06f * qty), "0.5", String.valueOf(0.5f * 0.06f * qty) });
				cost = 0.23f * qty;
			}
			totalcost += cost;
			// Seq counts from 1 within the sale, and Amount is quantity x unit price, for example
			// 2 x 30 = 60.0.
			db.execSQL("Insert INTO SO_B (SOID,Seq,MatID,MatName,MatUnit,Qty,Unitprice,Amount,Cost,CostDesc,active) VALUES (?,?,?,?,?,?,?,?,?,?,'0')",
					new Object[] { id, String.valueOf(++seq), l[0], l[1], "Pcs.", String.valueOf(qty), String.valueOf(l[3]),
							String.valueOf(qty * (Integer) l[3]), String.valueOf(cost), "" });
		}
		// BTotal and Total are both the given total, and the discount goes into both Discount and
		// DiscountTotal. The tax rate becomes 7.0 when any tax is given, and the dates get a time
		// part appended.
		db.execSQL("Insert INTO SO_H (SOID,SODate,CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark,BTotal,Discount,DiscountType,DiscountTotal,Taxvalue,Total,Taxrate,Taxtype,TotalCost,Usepoint,Totalpoint,memName,memDate,active) VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0')",
				new Object[] { id, date + "-00-00-00", nick, name, "", "", "", "", "", "", total, disc, "0", disc, tax, total,
						tax.equals("0") ? "0.0" : "7.0", "0", String.valueOf(totalcost), usepoint, totalpoint, "Admin", date + "-10-00-00" });
	}

	/** As POnew.save: header and one PO_B row. */
	static void buy(SQLiteDatabase db, String id, String date, String nick, String name, String tax, String total,
			String mat, String matName, int qty, double price) {
		// BTotal is quantity x price, for example 10 x 12 = 120.0, while Total is given separately
		// and includes the tax.
		db.execSQL("Insert INTO PO_H (POID,PODate,CusNick,CusName,CusAdd1,CusAdd2,CusAdd3,CusTel,CusFax,CusRemark,BTotal,Taxvalue,Total,Taxrate,Taxtype,memName,memDate,active) VALUES "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0')",
				new Object[] { id, date + "-00-00-00", nick, name, "", "", "", "", "", "", String.valueOf(qty * price), tax, total,
						tax.equals("0") ? "0.0" : "7.0", "0", "Admin", date + "-10-00-00" });
		db.execSQL("Insert INTO PO_B (POID,Seq,MatID,MatName,MatUnit,Qty,Unitprice,Amount,active) VALUES (?,?,?,?,?,?,?,?,'0')",
				new Object[] { id, "1", mat, matName, "Pcs.", String.valueOf((float) qty), String.valueOf(price), String.valueOf((float) (qty * price)) });
	}

	/**
	 * Button ids are built from the screen's prefix, for example "resales" gives
	 * "resalesbutSDate". The year is fixed to match the seeded rows.
	 */
	void range(String screen, int m1, int d1, int m2, int d2) {
		d.click(screen + "butSDate").date(2024, m1, d1);
		d.click(screen + "butEDate").date(2024, m2, d2);
		d.click(screen + "butSearch");
	}

	@SuppressWarnings("unchecked")
	List<String> rows(String list, String... keys) {
		ListView l = (ListView) d.view(RuntimeEnvironment.getApplication().getResources().getIdentifier(list, "id", "com.dortavia.coffeeshop"));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Map<String, String> m = (Map<String, String>) l.getAdapter().getItem(i);
			List<String> v = new ArrayList<>();
			for (String k : keys) v.add(m.get(k));
			out.add(String.join("|", v));
		}
		return out;
	}

	/**
	 * Reads the first column of the first row as a float, so the query must return at least one
	 * row.
	 */
	float num(String sql) {
		SQLiteDatabase db = d.db();
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		float f = c.getFloat(0);
		c.close();
		db.close();
		return f;
	}

	/** Moves the CoffeeShop folder away, so that an export cannot be written. */
	void moveFolder() {
		File dir = new File(Environment.getExternalStorageDirectory(), "CoffeeShop");
		// The assertion also proves that the folder existed before the test.
		assertTrue(dir.renameTo(new File(dir.getPath() + "-moved")));
	}

	List<String> export(int item) throws Exception {
		d.menu(item);
		String t = d.toast();
		assertTrue(t, t.startsWith("Export to ") && t.contains("/CoffeeShop/"));
		// The file path is what lies between "Export to " and " completed" in the toast. The lines
		// are split on CRLF.
		File f = new File(t.substring("Export to ".length(), t.length() - " completed".length()));
		return Arrays.asList(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\r\n"));
	}

	@Test
	public void salesReportListsByDateAndCustomerWithGrandTotal() {
		d.click(R.id.butSaleReport).top(ReportSales.class);
		range("resales", 5, 1, 5, 31);
		assertEquals("Can't find data!", d.toast());
		// Even an empty result keeps the grand total row, at 0.00.
		assertEquals(Arrays.asList("Grand Total: |$ 0.00"), rows("listReSales", "line2", "line5"));
		// Both bounds are kept: 1 March and 31 March are in, 29 February and 1 April are out.
		range("resales", 3, 1, 3, 31);
		// The grand total is 117.70 + 0.00 + 90.00 = 207.70, and the points-paid sale counts as
		// 0.00.
		assertEquals(Arrays.asList("Date: 01/03/2024  No: S240300001|117.70|S240300001",
				"Date: 15/03/2024  No: S240300002|0.00|S240300002",
				"Date: 31/03/2024  No: S240300003|90.00|S240300003", "|$ 207.70|"), rows("listReSales", "line1", "line5", "line99"));
		assertEquals("Cookie (2), Espresso (1), ", rows("listReSales", "line3").get(0));
		assertEquals(" Discount: 10.00  Vat: 0.00 (Admin)", rows("listReSales", "line4").get(2));
		assertTrue(rows("listReSales", "line4").get(1).endsWith("*Use points"));
		// "An" matches Ann only, so the cash sale drops out and the total becomes 117.70.
		d.type(R.id.resalesSearchname, "An").click(R.id.resalesbutSearch);
		assertEquals(Arrays.asList("Ann|117.70", "Ann|0.00", "Grand Total: |$ 117.70"), rows("listReSales", "line2", "line5"));
	}

	@Test
	public void cancellingASaleGivesBackStockIngredientsAndPoints() {
		d.click(R.id.butSaleReport);
		range("resales", 3, 1, 3, 31);
		// Row 0 is the sale of two Cookies and one Espresso, and the yes answer cancels it.
		d.row(R.id.listReSales, 0);
		d.answer(DialogInterface.BUTTON_POSITIVE);
		// The cancelled row shows "*Cancel" with an empty line99, and the total falls to 90.00
		// because its 117.70 is removed.
		assertEquals("  *Cancel||$ 90.00", String.join("|", rows("listReSales", "line5", "line99").get(0), rows("listReSales", "line5").get(3)));
		// Cookie goes back from 41 to 43, bean from 1000 to 1010 and water from 10 to 10.06.
		// Espresso itself keeps no stock.
		assertEquals(43, num("SELECT Stock FROM MyMaterial WHERE MatID='M00001'"), 0.001);
		assertEquals(1010, num("SELECT Stock FROM MyMaterial WHERE MatID='Z00001'"), 0.001);
		assertEquals(10.06, num("SELECT Stock FROM MyMaterial WHERE MatID='Z00004'"), 0.001);
		assertEquals(0, num("SELECT Stock FROM MyMaterial WHERE MatID='A00001'"), 0.001);
		// Earned points are taken back: 72.5 - 2.5.
		assertEquals(70, num("SELECT CusPoint FROM MyCustomer WHERE CusNick='C00003'"), 0.001);
		// Both ingredient rows of the cancelled sale are marked active 1.
		assertEquals(2, num("SELECT COUNT(*) FROM SO_Bcost WHERE SOID='S240300001' AND active='1'"), 0);
		// A sale paid with points gives its Totalpoint back.
		d.row(R.id.listReSales, 1).answer(DialogInterface.BUTTON_POSITIVE);
		// The 30 points paid are returned: 70 + 30 = 100.
		assertEquals(100, num("SELECT CusPoint FROM MyCustomer WHERE CusNick='C00003'"), 0.001);
		// A cancelled row and the total row open no dialog; the cash customer's points stay.
		d.row(R.id.listReSales, 0);
		d.row(R.id.listReSales, 3);
		d.row(R.id.listReSales, 2).answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Grand Total: |$ 90.00", rows("listReSales", "line2", "line5").get(3));
		// The No answer keeps the cash sale, so its 90.00 stays in the total.
		assertEquals(0, num("SELECT CusPoint FROM MyCustomer WHERE CusNick='C00001'"), 0.001);
	}

	@Test
	public void salesCsvKeepsVatWithoutDiscountAndIsShared() throws Exception {
		d.click(R.id.butSaleReport);
		range("resales", 3, 1, 3, 31);
		// The points-paid sale is cancelled first, so the CSV shows it marked and also flags its
		// points use.
		d.row(R.id.listReSales, 1).answer(DialogInterface.BUTTON_POSITIVE);
		List<String> csv = export(1);
		// Empty cells are quoted as "". The cash sale has a discount but no VAT, the first sale
		// has VAT but no discount, and the grand total is 117.70 + 90.00.
		assertEquals(Arrays.asList("Sales report", "Date 1/3/2024 -31/3/2024  Customer ",
				"Date,No.,Customer,Items,Remark,Usepoint,Discount,Vat,Amount",
				"01/03/2024,S240300001,Ann,\"Cookie (2), Espresso (1), \",\"\",\"\",\"\",\"7.70\",\"117.70\"",
				"15/03/2024,S240300002,Ann,\"Cookie (1), \",\"\",\"*Use points\",\"\",\"\",\"  *Cancel\"",
				"31/03/2024,S240300003,CASH,\"Espresso (2), \",\"\",\"\",\"10.00\",\"\",\"90.00\"",
				"Grand Total:,,,,,,,,\"207.70\""), csv);
		// Sharing sends a chooser that wraps an ACTION_SEND carrying the exported file's URI.
		d.menu(2);
		Intent chooser = d.outside().get(0);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches("file://.*/CoffeeShop/Sales_.*\\.csv"));
		moveFolder();
		// outside() is not cleared here, so a failed share still leaves exactly the one earlier
		// intent.
		d.menu(2);
		assertEquals("a failed export is not shared", 1, d.outside().size());
	}

	@Test
	public void purchaseReportListsCancelsExportsAndShares() throws Exception {
		d.click(R.id.butBuyReport).top(ReportBuying.class);
		range("rebuy", 3, 5, 3, 20);
		// Both ends of the 5th to 20th range are kept. The total is 128.40 + 10.00 = 138.40.
		assertEquals(Arrays.asList("TESCO LOTUS|128.40|P240300001", "BIG C|10.00|P240300002", "Grand Total: |$ 138.40|"),
				rows("listReBuying", "line2", "line5", "line99"));
		assertEquals(" Vat: 8.40 (Admin)", rows("listReBuying", "line4").get(0));
		// The supplier field also matches the supplier code S00003.
		d.type(R.id.rebuySearchname, "S00003").click(R.id.rebuybutSearch);
		assertEquals(Arrays.asList("BIG C|10.00", "Grand Total: |$ 10.00"), rows("listReBuying", "line2", "line5"));
		d.type(R.id.rebuySearchname, "").click(R.id.rebuybutSearch);
		d.row(R.id.listReBuying, 0).answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("TESCO LOTUS|  *Cancel|", "BIG C|10.00|P240300002", "Grand Total: |$ 10.00|"),
				rows("listReBuying", "line2", "line5", "line99"));
		// Cancelling the purchase takes its 10 Cookies back out of stock: 41 - 10 = 31.
		assertEquals(31, num("SELECT Stock FROM MyMaterial WHERE MatID='M00001'"), 0.001);
		assertEquals(Arrays.asList("Buying report", "Date 5/3/2024 -20/3/2024  Supplier ", "Date,No.,Supplier,Items,Remark,Amount",
				"05/03/2024,P240300001,TESCO LOTUS,\"Cookie (10), \",\"\",\"  *Cancel\"",
				"20/03/2024,P240300002,BIG C,\"Coffee bean (500), \",\"\",\"10.00\"", "Grand Total:,,,,,\"10.00\""), export(1));
		d.menu(2);
		assertEquals(Intent.ACTION_CHOOSER, d.outside().get(0).getAction());
		// A range with no purchases shows the empty-result toast, but the earlier shared intent is
		// still listed.
		range("rebuy", 6, 1, 6, 30);
		assertEquals("Can't find data!", d.toast());
		moveFolder();
		d.menu(2);
		assertEquals("a failed export is not shared", 1, d.outside().size());
	}

	@Test
	public void salesPerProductAndPerIngredientWithScanAndExport() throws Exception {
		d.click(R.id.butMatSaleReport).top(ReportMatSales.class);
		range("repmatsales", 3, 1, 3, 31);
		// Cookie sold 3 with cost 3 x 12 = 36.00, sales 90.00 and profit 54.00. Espresso sold 3
		// with cost 3 x 0.23 = 0.69, sales 150.00 and profit 149.31.
		assertEquals(Arrays.asList("Cookie|3|36.00|90.00|54.00|60", "Espresso|3|0.69|150.00|149.31|100",
				"Grand Total: |6.00|36.69|240.00|203.31|"), rows("listRepMatSales", "line1", "line2", "line3", "line4", "line5", "line6"));
		List<String> csv = export(1);
		assertEquals("Cookie,\"3\",\"36.00\",\"90.00\",\"54.00\",\"60\"", csv.get(3));
		assertEquals("Grand Total:,\"6.00\",\"36.69\",\"240.00\",\"203.31\",", csv.get(5));
		d.type(R.id.repmatsalesSearchCus, "CASH").click(R.id.repmatsalesbutSearch);
		// Only the cash sale's two Espressos match the CASH filter.
		assertEquals(Arrays.asList("Espresso|2|100.00", "Grand Total: |2.00|100.00"), rows("listRepMatSales", "line1", "line2", "line4"));
		d.type(R.id.repmatsalesSearchCus, "");
		d.check(R.id.repmatsalesCheck1, true).click(R.id.repmatsalesbutSearch);
		// Ingredient mode sums the SO_Bcost rows: bean 30 g x 0.02 = 0.60 and water 0.18 l x 0.5 =
		// 0.09.
		assertEquals(Arrays.asList("Coffee bean|0.60|-|-|", "Water|0.09|-|-|", "Grand Total: |0.69|-|-|"),
				rows("listRepMatSales", "line1", "line3", "line4", "line5", "line6"));
		// The total quantity adds grams and litres together: 30 + 0.18 = 30.18.
		assertEquals("30.18", rows("listRepMatSales", "line2").get(2));
		assertEquals("Coffee bean,\"30\",\"0.60\",\"-\",\"-\",\"\"", export(1).get(3));
		d.check(R.id.repmatsalesCheck1, false);
		// Unticked without a search, the list still shows ingredients, and so does the export.
		assertEquals("Coffee bean,\"30\",\"0.60\",\"-\",\"-\",\"\"", export(1).get(3));
		d.click(R.id.repmatsalesbutbarcode).scan("8850001");
		// A known barcode fills the product code field and shows that product's sales again.
		assertEquals("M00001", d.text(R.id.repmatsalesSearchMat));
		assertEquals(Arrays.asList("Cookie|3", "Grand Total: |3.00"), rows("listRepMatSales", "line1", "line2"));
		d.click(R.id.repmatsalesbutbarcode).scan("999");
		assertEquals("Not found data.", d.toast());
		moveFolder();
		d.menu(2);
		// Nothing was shared earlier in this test, so the list must stay empty.
		assertTrue("a failed export is not shared", d.outside().isEmpty());
	}

	@Test
	public void purchasesPerProductWithScanAndExport() throws Exception {
		d.click(R.id.butMatBuyReport).top(ReportMatBuys.class);
		range("repmatbuys", 3, 1, 3, 31);
		// Rows come in name order. Quantity totals 500 + 10 = 510 and amount totals 10.00 + 120.00
		// = 130.00.
		assertEquals(Arrays.asList("Coffee bean|500|10.00", "Cookie|10|120.00", "Grand Total: |510.00|130.00"),
				rows("listRepMatBuys", "line1", "line2", "line3"));
		List<String> csv = export(1);
		assertEquals("Grand Total:,\"510.00\",\"130.00\",", csv.get(5));
		assertTrue(csv.contains("Coffee bean,\"500\",\"10.00\""));
		d.click(R.id.repmatbuysbutbarcode).scan("8850001");
		assertEquals(Arrays.asList("Cookie|10|120.00", "Grand Total: |10.00|120.00"), rows("listRepMatBuys", "line1", "line2", "line3"));
		range("repmatbuys", 4, 1, 4, 30);
		// The scanned product filter stays in place when the range changes, so only April's 4
		// Cookies at 12 remain.
		assertEquals(Arrays.asList("Cookie|4|48.00", "Grand Total: |4.00|48.00"), rows("listRepMatBuys", "line1", "line2", "line3"));
		// Without the CoffeeShop folder the export fails, and nothing is shared.
		moveFolder();
		d.menu(2);
		assertTrue(d.toast(), d.toast().startsWith("Error,"));
		assertTrue(d.outside().isEmpty());
	}

	@Test
	public void stockListsAllOrUnderMinimumSearchAndScan() {
		d.click(R.id.butStock).top(ReportStock.class);
		// With no filter, every product is listed in name order with its stock.
		assertEquals(Arrays.asList("Cocoa Syrup|0", "Coffee bean|1000", "Cookie|41", "Fresh Milk|1", "Water|10"),
				rows("listMatStock", "line2", "line5"));
		d.check(R.id.stockMinCheck1, true).click(R.id.stockbutSearch);
		// Only Fresh Milk, stock 1 against a minimum of 2, is below its minimum.
		assertEquals(Arrays.asList("Z00002|Fresh Milk|1"), rows("listMatStock", "line1", "line2", "line5"));
		d.check(R.id.stockMinCheck1, false).type(R.id.stockSearchname, "co").click(R.id.stockbutSearch);
		// "co" matches names starting with "Co" regardless of case.
		assertEquals(Arrays.asList("Cocoa Syrup", "Coffee bean", "Cookie"), rows("listMatStock", "line2"));
		d.type(R.id.stockSearchname, "").click(R.id.stockbutbarcode).scan("8850001");
		assertEquals(Arrays.asList("M00001|Cookie| Unit:Pcs. Price:30 Cost:12|Point:1 MinStock:5|41"),
				rows("listMatStock", "line1", "line2", "line3", "line4", "line5"));
		d.type(R.id.stockSearchname, "tea").click(R.id.stockbutSearch);
		// A name that matches nothing shows the empty-result toast.
		assertEquals("Can't find data!", d.toast());
	}
}
