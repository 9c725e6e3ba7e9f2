/*
 * Drives the product list and the product editor as an admin and checks the screens and the
 * MyMaterial and MyFormula tables. The first test walks the editor's refusals, saves a product
 * with a scanned barcode, finds it again by a barcode prefix and hides it, then shows that an
 * ingredient used in a recipe cannot be hidden. The second test builds a recipe for a new product,
 * which opens only once the product is saved, and adds, changes and deletes its ingredient lines.
 */
package com.dortavia.coffeeshop;

import static com.dortavia.coffeeshop.MasterDataTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products and their recipes, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataProductTest {
	/**
	 * Fills every field the editor checks, so each refusal below differs from a valid product only
	 * in the value under test. Cost, point and minimum stock are fixed at 1, 0 and 0.
	 */
	private static Device product(Device d, String code, String name, String price) {
		return d.type(R.id.mat2MatID, code).type(R.id.mat2MatName, name).type(R.id.mat2MatPrice1, price)
				.type(R.id.mat2MatCost, "1").type(R.id.mat2MatPoint, "0").type(R.id.mat2MinStock, "0");
	}

	@Test
	public void productsAddEditHideScanAndRefusals() {
		Device d = new Device().admin(true);
		// Sugar is written straight into the table. The lowercase search "sugar" then finds
		// exactly this row, so the name search does not depend on case.
		MasterDataTest.exec(d, "INSERT INTO MyMaterial (MatID,MatName,MatUnit,MatFormula,active) VALUES ('Z00005','Sugar','g','0','0')");
		d.click(R.id.butMaterial).top(Material.class);
		d.type(R.id.matSearchname, "sugar").click(R.id.matbutSearch);
		assertEquals(1, rows(d, R.id.listMaterial));
		d.menu(1).top(Material2.class);
		product(d, "B0001", "Mocha Tea", "3").click(R.id.mat2butUpdate);
		// "B0001" has five characters, so the length check refuses it even though name and price
		// are valid.
		assertEquals("Code is 6 digits only", d.toast());
		product(d, "B00001", "", "3").click(R.id.mat2butUpdate);
		assertEquals("Name can't blank", d.toast());
		product(d, "B00001", "Mocha Tea", "").click(R.id.mat2butUpdate);
		assertEquals("Price can't blank", d.toast());
		// "z00001" is refused as a duplicate even though it is lowercase, so the code comparison
		// does not depend on case.
		product(d, "z00001", "Mocha Tea", "3").click(R.id.mat2butUpdate);
		assertEquals("Code is already exists", d.toast());
		// Spinner position 3 is stored as "Liter", as the query below shows. The scan fills the
		// barcode before the save.
		product(d, "B00001", "Mocha Tea", "3.5").select(R.id.mat2MatUnit, 3).click(R.id.mat2butbarcode).scan("4901234567894");
		d.click(R.id.mat2butUpdate).top(Material.class);
		// A new product is stored with Stock 0.0 and active 0, and the typed price 3.5 is kept.
		assertEquals("Mocha Tea/Liter/3.5/4901234567894/0.0/0",
				d.one("SELECT MatName||'/'||MatUnit||'/'||MatPrice1||'/'||MatBarCode||'/'||Stock||'/'||active FROM MyMaterial WHERE MatID='B00001'"));
		// no product group exists yet: none is stored
		assertEquals("", d.one("SELECT ifnull(MatGroup,'') FROM MyMaterial WHERE MatID='B00001'"));
		// found by scanning, then edited and hidden
		d.type(R.id.matSearchname, "zzz").click(R.id.matbutbarcode).scan("4901234");
		assertEquals(1, rows(d, R.id.listMaterial));
		d.row(R.id.listMaterial, 0).top(Material2.class);
		assertEquals("Mocha Tea", d.text(R.id.mat2MatName));
		// Ticking mat2chkAct stores active 1, and the list row is then marked "*Hide".
		d.type(R.id.mat2MatDesc, "iced").type(R.id.mat2MatPrice1, "4").check(R.id.mat2chkAct, true).click(R.id.mat2butUpdate);
		assertEquals("B00001  *Hide", d.text(R.id.listtext1));
		assertEquals("iced/4.0/1", d.one("SELECT MatDesc||'/'||MatPrice1||'/'||active FROM MyMaterial WHERE MatID='B00001'"));
		// Fresh Milk is in recipes: it stays
		d.type(R.id.matSearchcode, "Z00002").click(R.id.matbutSearch).row(R.id.listMaterial, 0);
		d.check(R.id.mat2chkAct, true).click(R.id.mat2butUpdate);
		// The refusal leaves the editor open, and the stored active flag stays 0.
		assertEquals("Product in use, hide is disalble", d.toast());
		d.top(Material2.class);
		assertEquals("0", d.one("SELECT active FROM MyMaterial WHERE MatID='Z00002'"));
	}

	@Test
	public void recipeAddChangeDeleteAndRefuseTwice() {
		Device d = new Device().admin(true);
		d.click(R.id.butMaterial).menu(1);
		// Ticking the recipe box shows the formula button, but nothing is saved yet.
		product(d, "B00001", "Flat White", "4").check(R.id.mat2chkMatFormula, true);
		assertEquals(View.VISIBLE, d.view(R.id.mat2butFormula).getVisibility());
		d.click(R.id.mat2butFormula);
		assertEquals("Can not set formula for new item, please update item before", d.toast());
		d.click(R.id.mat2butUpdate);
		// With the recipe box ticked, the stored cost is 0.0 rather than the typed 1, and
		// MatFormula is 1.
		assertEquals("0.0/0.0/1", d.one("SELECT MatCost||'/'||MinStock||'/'||MatFormula FROM MyMaterial WHERE MatID='B00001'"));
		d.type(R.id.matSearchcode, "B00001").click(R.id.matbutSearch).row(R.id.listMaterial, 0);
		d.click(R.id.mat2butFormula).top(Formula.class);
		assertEquals("(B00001) Flat White", d.text(R.id.for1txtview1));
		// Sugar is inserted before the ingredient picker opens, and the picker then lists 5 rows.
		MasterDataTest.exec(d, "INSERT INTO MyMaterial (MatID,MatName,MatUnit,MatFormula,active) VALUES ('Z00005','Sugar','g','0','0')");
		d.menu(1).top(FormulaNew.class);
		assertEquals(5, rows(d, R.id.listFormulaNew));
		d.row(R.id.listFormulaNew, 0).top(Formula.class);
		// Picking the same first row a second time is refused, and the recipe is left unchanged.
		d.menu(1).row(R.id.listFormulaNew, 0);
		assertEquals("Ingredients is already exists, please select new ingredients.", d.toast());
		d.type(R.id.for4Searchname, "milk").click(R.id.for4butSearch).row(R.id.listFormulaNew, 0).top(Formula.class);
		// The recipe now has two lines: the first pick and the milk found by the name search.
		assertEquals(2, rows(d, R.id.listFormula));
		d.row(R.id.listFormula, 1);
		// A newly added ingredient line starts with quantity 1.
		assertEquals("1", d.text(R.id.for3MatQty));
		d.type(R.id.for3MatQty, "0.15").click(R.id.for3butupdate);
		// Deleting the first line takes a yes answer. Only the milk line, changed to 0.15, is
		// left.
		d.row(R.id.listFormula, 0).click(R.id.for3butdel).answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(d, R.id.listFormula));
		assertEquals("0.15 Liter", d.text(R.id.listtext3));
		assertEquals("Z00002/0.15", d.one("SELECT MatID||'/'||MatQty FROM MyFormula WHERE MatFGID='B00001'"));
	}
}
