/*
 * Covers the customer, supplier, unit and product-group screens opened from the main menu, plus
 * two helpers that MasterDataProductTest reuses. Each editor test opens a list, uses menu(1) to
 * get an empty editor with a proposed next code, and walks the refusals for a blank or duplicate
 * name. It then saves, searches, edits and hides a row. One test seeds high codes to show how the
 * next code follows the highest existing one and when numbering runs out. Hiding is refused while
 * a unit or group is in use.
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customers, suppliers, units and product groups, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataTest {
	/**
	 * Writes straight into the app database, bypassing the screens. The handle is closed right
	 * after the one statement.
	 */
	static void exec(Device d, String sql) {
		SQLiteDatabase db = d.db();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Counts the adapter's items rather than the visible child views, so rows scrolled off screen
	 * are counted too.
	 */
	static int rows(Device d, int listId) {
		return ((AdapterView<?>) d.view(listId)).getAdapter().getCount();
	}

	@Test
	public void customersAddEditHideScanAndFind() {
		Device d = new Device().admin(true);
		d.click(R.id.butCustomer).top(Customer.class);
		assertEquals(2, rows(d, R.id.listCustomer));
		d.menu(1).top(Customer2.class);
		// The proposed code is one past the highest seeded customer code.
		assertEquals("C00003", d.text(R.id.cm2CusNick));
		d.click(R.id.cm2butUpdate);
		assertEquals("Please input Customer name", d.toast());
		// "cash" clashes with the existing "CASH" customer, so the name check does not depend on
		// case.
		d.type(R.id.cm2CusName, "cash").click(R.id.cm2butUpdate);
		assertEquals("Customer name is already exists", d.toast());
		d.type(R.id.cm2CusName, "Alice").type(R.id.cm2CusTel, "555").click(R.id.cm2butbarcode).scan("8850001112223");
		assertEquals("8850001112223", d.text(R.id.cm2Barcode));
		d.click(R.id.cm2butUpdate).top(Customer.class);
		d.menu(1);
		// After a save, the next proposed code moves on from C00003 to C00004.
		assertEquals("C00004", d.text(R.id.cm2CusNick));
		d.type(R.id.cm2CusName, "Bob").click(R.id.cm2butUpdate);
		// search by code, then edit and hide what was found
		d.type(R.id.cmSearchcode, "C00004").click(R.id.cmbutSearch);
		assertEquals(1, rows(d, R.id.listCustomer));
		d.row(R.id.listCustomer, 0).top(Customer2.class);
		assertEquals("Bob", d.text(R.id.cm2CusName));
		// Renaming an existing customer to another customer's name is refused just as it is for a
		// new one.
		d.type(R.id.cm2CusName, "Alice").click(R.id.cm2butUpdate);
		assertEquals("Customer name is already exists", d.toast());
		d.type(R.id.cm2CusName, "Bobby").check(R.id.cm2chkAct, true).click(R.id.cm2butUpdate).top(Customer.class);
		// The hide box stores active 1, and the list row shows the points with a "*Hide" mark.
		assertEquals("C00004 Point 0  *Hide", d.text(R.id.listtext1));
		assertEquals("Bobby/1", d.one("SELECT CusName||'/'||active FROM MyCustomer WHERE CusNick='C00004'"));
		// a scan clears the typed filters and finds by barcode prefix
		d.type(R.id.cmSearchname, "zzz").click(R.id.cmbutbarcode).scan("88500011");
		assertEquals(1, rows(d, R.id.listCustomer));
		d.row(R.id.listCustomer, 0);
		assertEquals("Alice", d.text(R.id.cm2CusName));
		assertEquals("555", d.text(R.id.cm2CusTel));
	}

	@Test
	public void suppliersAddEditHideAndFind() {
		Device d = new Device().admin(true);
		d.click(R.id.butSupplier).top(Supplier.class);
		d.menu(1).top(Supplier2.class);
		// S00005 is proposed, one past the highest seeded supplier code. "makro" below is refused
		// as an existing name.
		assertEquals("S00005", d.text(R.id.su2CusNick));
		d.click(R.id.su2butUpdate);
		assertEquals("Please input Supplier name", d.toast());
		d.type(R.id.su2CusName, "makro").click(R.id.su2butUpdate);
		assertEquals("Supplier name is already exists", d.toast());
		d.type(R.id.su2CusName, "Fresh Farm").type(R.id.su2Contact, "Ann").click(R.id.su2butUpdate).top(Supplier.class);
		d.menu(1);
		assertEquals("S00006", d.text(R.id.su2CusNick));
		d.type(R.id.su2CusName, "Dairy Co").click(R.id.su2butUpdate);
		// "farm" finds "Fresh Farm", so the search matches part of the name regardless of case.
		d.type(R.id.spSearchname, "farm").click(R.id.subutSearch);
		assertEquals(1, rows(d, R.id.listSupplier));
		d.row(R.id.listSupplier, 0);
		assertEquals("Ann", d.text(R.id.su2Contact));
		// Editing keeps the contact typed when the supplier was created and adds the email and the
		// hidden flag.
		d.type(R.id.su2Email, "f@farm").check(R.id.su2chkAct, true).click(R.id.su2butUpdate).top(Supplier.class);
		assertEquals("S00005  *Hide", d.text(R.id.listtext1));
		assertEquals("Fresh Farm/f@farm/1", d.one("SELECT CusName||'/'||Email||'/'||active FROM MySupplier WHERE CusNick='S00005'"));
	}

	@Test
	public void newCodesFollowTheHighestAndStopAtTheLast() {
		Device d = new Device().admin(true);
		// Each prefix gets a code with its highest number. The next code adds one and keeps the
		// width: C00099 gives C00100, S09999 gives S10000, U099 gives U100 and G009 gives G010.
		exec(d, "INSERT INTO MyCustomer (CusNick,CusName,active,Barcode) VALUES ('C00099','X','0','')");
		exec(d, "INSERT INTO MySupplier (CusNick,CusName,active) VALUES ('S09999','X','0')");
		exec(d, "INSERT INTO MyUnit (GroupID,GroupName,active) VALUES ('U099','X','0')");
		exec(d, "INSERT INTO ProductGroup (GroupID,GroupName,active) VALUES ('G009','X','0')");
		d.click(R.id.butCustomer).menu(1);
		assertEquals("C00100", d.text(R.id.cm2CusNick));
		// Two backs leave the editor and the list and return to the main menu.
		d.back().back().click(R.id.butSupplier).menu(1);
		assertEquals("S10000", d.text(R.id.su2CusNick));
		d.back().back().click(R.id.butMatGroup).menu(1);
		assertEquals("U100", d.text(R.id.mg2GroupID));
		d.back().back().click(R.id.butProductgroup).menu(1);
		assertEquals("G010", d.text(R.id.mg2GroupID));
		d.back().back();
		// U999 is the largest three-digit unit code, so no next code fits.
		exec(d, "INSERT INTO MyUnit (GroupID,GroupName,active) VALUES ('U999','Y','0')");
		d.click(R.id.butMatGroup).menu(1);
		// The refusal leaves the unit list on top instead of opening an editor.
		assertEquals("Error,Maximum Data!", d.toast());
		d.top(Matgroup.class);
	}

	@Test
	public void unitsAddEditHideAndRefusals() {
		Device d = new Device().admin(true);
		d.click(R.id.butMatGroup).top(Matgroup.class);
		d.menu(1).top(Matgroup2.class);
		assertEquals("U006", d.text(R.id.mg2GroupID));
		d.click(R.id.mg2butUpdate);
		// The unit name is the only required field checked here, and "cups" below clashes with an
		// existing unit.
		assertEquals("Unit can't blank", d.toast());
		d.type(R.id.mg2GroupName, "cups").click(R.id.mg2butUpdate);
		assertEquals("Unit is already exists", d.toast());
		d.type(R.id.mg2GroupName, "Box").click(R.id.mg2butUpdate).top(Matgroup.class);
		d.type(R.id.mgSearchcode, "U006").click(R.id.mgbutSearch).row(R.id.listMatgroup, 0);
		d.type(R.id.mg2GroupName, "Boxes").type(R.id.mg2GroupRemark, "ten").check(R.id.mg2chkAct, true).click(R.id.mg2butUpdate);
		// Editing keeps code U006 while the name, remark and hidden flag change.
		assertEquals("U006  *Hide", d.text(R.id.listtext1));
		assertEquals("Boxes/ten/1", d.one("SELECT GroupName||'/'||GroupRemark||'/'||active FROM MyUnit WHERE GroupID='U006'"));
		// Liter is the unit of active products: it stays
		d.type(R.id.mgSearchcode, "U003").click(R.id.mgbutSearch).row(R.id.listMatgroup, 0);
		d.check(R.id.mg2chkAct, true).click(R.id.mg2butUpdate);
		assertEquals("Unit in use,  Hide is disalble", d.toast());
		d.top(Matgroup2.class);
		// The refused hide leaves the editor open and the stored flag at 0.
		assertEquals("0", d.one("SELECT active FROM MyUnit WHERE GroupID='U003'"));
	}

	@Test
	public void productGroupsWithOptionsShowInTheProductEditor() {
		Device d = new Device().admin(true);
		d.click(R.id.butProductgroup).top(Productgroup.class);
		d.menu(1).top(Productgroup2.class);
		// No product group exists yet, so numbering starts at G001.
		assertEquals("G001", d.text(R.id.mg2GroupID));
		d.type(R.id.mg2GroupName, "Hot").type(R.id.mg2Groupgo1, "Less sugar").type(R.id.mg2Groupgo2, "Extra shot");
		d.click(R.id.mg2butUpdate).top(Productgroup.class);
		d.menu(1);
		assertEquals("G002", d.text(R.id.mg2GroupID));
		// "hot" is refused against the saved "Hot", so the group name check does not depend on
		// case.
		d.type(R.id.mg2GroupName, "hot").click(R.id.mg2butUpdate);
		assertEquals("Group is already exists", d.toast());
		d.type(R.id.mg2GroupName, "Cold").click(R.id.mg2butUpdate).top(Productgroup.class);
		d.type(R.id.pgSearchcode, "G001").click(R.id.pgbutSearch).row(R.id.listProductgroup, 0);
		// Reopening a saved group shows the options typed when it was created.
		assertEquals("Extra shot", d.text(R.id.mg2Groupgo2));
		d.type(R.id.mg2Groupgo2, "Double shot").type(R.id.mg2Groupgo30, "Oat milk").type(R.id.mg2GroupRemark, "coffee");
		// The option boxes go1, go2 and go30 are stored separately, and all of them, plus the
		// remark, come back after the save.
		d.click(R.id.mg2butUpdate).row(R.id.listProductgroup, 0);
		assertEquals("Less sugar", d.text(R.id.mg2Groupgo1));
		assertEquals("Double shot", d.text(R.id.mg2Groupgo2));
		assertEquals("Oat milk", d.text(R.id.mg2Groupgo30));
		assertEquals("coffee", d.text(R.id.mg2GroupRemark));
		d.back();
		// Hot has two or three options filled but has a single ProductOption row.
		assertEquals("1", d.one("SELECT count(*) FROM ProductOption WHERE GroupName='Hot'"));
		// Cold is hidden; Hot goes to a product and can then not be hidden
		d.type(R.id.pgSearchcode, "G002").click(R.id.pgbutSearch).row(R.id.listProductgroup, 0);
		d.check(R.id.mg2chkAct, true).click(R.id.mg2butUpdate).top(Productgroup.class);
		assertEquals("G002  *Hide", d.text(R.id.listtext1));
		d.back().click(R.id.butMaterial).menu(1);
		AdapterView<?> groups = (AdapterView<?>) d.view(R.id.mat2MatGroup);
		// The product editor's group spinner leaves out the hidden Cold group and lists only Hot.
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("Hot", groups.getAdapter().getItem(0));
		// This product is saved without choosing a group and still counts as using Hot, the only
		// group the spinner offers.
		d.type(R.id.mat2MatID, "B00001").type(R.id.mat2MatName, "Flat White").type(R.id.mat2MatPrice1, "4")
				.type(R.id.mat2MatCost, "1").type(R.id.mat2MatPoint, "0").type(R.id.mat2MinStock, "0").click(R.id.mat2butUpdate);
		d.back().click(R.id.butProductgroup).type(R.id.pgSearchcode, "G001").click(R.id.pgbutSearch).row(R.id.listProductgroup, 0);
		d.check(R.id.mg2chkAct, true).click(R.id.mg2butUpdate);
		assertEquals("Group in use,  Hide is disalble", d.toast());
		// The refused hide keeps the group editor on top.
		assertTrue(d.top() instanceof Productgroup2);
	}
}
