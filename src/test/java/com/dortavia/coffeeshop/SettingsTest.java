/*
 * Exercises the admin set-up screens: password changes, shop details, the about and registration
 * screen, backup and restore, and printer settings. Each test builds a logged-in Device, enters
 * values and checks the toasts. It then reads the saved state back from the app database, the
 * coffeeshop SharedPreferences and the backup folder on external storage. One tap can show several
 * toasts, so those checks use ShadowToast.showedToast, while single-message checks use d.toast().
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The preferences file in which the app keeps autobackup, autoupload, logopath and register.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("coffeeshop", Context.MODE_PRIVATE);
	}

	/**
	 * Lists the names in CoffeeShop/Backup under external storage; a missing folder gives an empty
	 * array, so counts read 0.
	 */
	private static String[] backups() {
		String[] names = new File(Environment.getExternalStorageDirectory(), "CoffeeShop/Backup").list();
		return names == null ? new String[0] : names;
	}

	@Test
	public void adminPasswordChangeRefusesBadInputThenTheNewPasswordLogsIn() {
		Device d = new Device().admin(true).click(R.id.butUserAdmin);
		assertEquals("Admin", d.text(R.id.txtmemname));
		// Four faults at once: a short name, a short new password, a wrong old password and a
		// mismatched confirmation, each with its own toast.
		d.type(R.id.txtUsername, "bo").type(R.id.txtPassword, "wrong").type(R.id.txtNewPassword, "ab")
				.type(R.id.txtConfirmPassword, "xy").click(R.id.butChpassword);
		assertTrue(ShadowToast.showedToast("User name more than 3 digits"));
		assertTrue(ShadowToast.showedToast("New password more than 3 digits"));
		assertTrue(ShadowToast.showedToast("Old password fail"));
		assertTrue(ShadowToast.showedToast("Confirm new password fail"));
		d.top(User.class);
		// adm is the admin's current password; after saving, the old one no longer logs in as boss
		// and newpw does.
		d.type(R.id.txtUsername, "boss").type(R.id.txtPassword, "adm").type(R.id.txtNewPassword, "newpw")
				.type(R.id.txtConfirmPassword, "newpw").click(R.id.butChpassword);
		assertEquals("Update completed", d.toast());
		d.top(MainActivity.class);
		d.click(R.id.butExit).login("boss", "adm");
		d.top(Login.class);
		d.login("boss", "newpw");
		d.top(MainActivity.class);
	}

	@Test
	public void cashierPasswordChangeRefusesShortNameAndPassword() {
		Device d = new Device().admin(false).click(R.id.butUser2);
		assertEquals("cas", d.text(R.id.user2txtPassword));
		// A name and a password under three characters are each refused; with this set-up the
		// messages are in Thai.
		d.type(R.id.user2txtUsername, "ca").type(R.id.user2txtPassword, "12").click(R.id.user2butChpassword);
		assertTrue(ShadowToast.showedToast("ชื่อผู้ใช้งานต้องมีความยาว 3 หลักขึ้นไป"));
		assertEquals("รหัสผ่านต้องมีความยาว 3 หลักขึ้นไป", d.toast());
		d.top(User2.class);
		d.type(R.id.user2txtUsername, "till").type(R.id.user2txtPassword, "4321").click(R.id.user2butChpassword);
		d.top(MainActivity.class);
		// The Cashier row in MyMem stores the new name and password as typed.
		assertEquals("till/4321", d.one("SELECT memUname||'/'||memPass FROM MyMem WHERE memName='Cashier'"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shopRefusesBlanksThenSavesEverythingAndTheNextScreensTakeTheLanguageAndTheLogo() throws Exception {
		Device d = new Device().admin(false).click(R.id.butShop);
		// A blank shop name, VAT rate and table count are each refused with a toast.
		d.type(R.id.shoptxtCusName, "").type(R.id.shopTaxrate, "").type(R.id.shopctable, "").click(R.id.butShopSave);
		assertTrue(ShadowToast.showedToast("กรุณาป้อนชื่อร้าน"));
		assertTrue(ShadowToast.showedToast("กรุณาป้อนอัตราภาษีมูลค่าเพิ่ม"));
		assertEquals("Max. Table can't blank (0-999)", d.toast());
		d.top(Shop.class);
		// Picking logo.png stores its path in preferences; saving writes MyInfo, ctable and
		// careport.
		d.type(R.id.shoptxtCusName, "Bean Bar").type(R.id.shopCusAdd1, "1 Main Rd").type(R.id.shopTaxrate, "7")
				.check(R.id.shopTaxtype, true).type(R.id.shopHead1, "Welcome").type(R.id.shopHead2, "Thanks")
				.type(R.id.shopctable, "12").click(R.id.shopraAuto).click(R.id.shopraEng)
				.check(R.id.shopchkCareport, true).check(R.id.shopchkAutoBackup, true)
				.click(R.id.butChangeLogo).pick("logo.png").click(R.id.butShopSave);
		assertEquals("บันทึกข้อมูลเรียบร้อย", d.toast());
		// Taxtype 1 is the ticked box, and language 1 follows the English choice, which the main
		// menu title then shows.
		assertEquals("Bean Bar|1 Main Rd|7.0|1|Welcome|Thanks|1|1", d.one("SELECT CusName||'|'||CusAdd1||'|'||Taxrate||'|'"
				+ "||Taxtype||'|'||Head1||'|'||Head2||'|'||language||'|'||printType FROM MyInfo"));
		assertEquals("12/1", d.one("SELECT (SELECT maxtable FROM ctable)||'/'||(SELECT careport FROM careport)"));
		// The auto-backup tick is kept in preferences, and upload stays 0.
		assertEquals("1", prefs().getString("autobackup", null));
		assertEquals("0", prefs().getString("autoupload", null));
		assertTrue(prefs().getString("logopath", "").endsWith("/logo.png"));
		assertEquals("Main Menu", d.text(R.id.maintextView1));
		d.click(R.id.butShop);
		assertEquals("Shop settings", d.text(R.id.shoptextView1));
		assertTrue(((android.widget.CheckBox) d.view(R.id.shopchkCareport)).isChecked());
		d.back().click(R.id.butExit);
		d.top(Login.class);
		// With auto-backup on, exiting leaves exactly one backup file.
		assertEquals(1, backups().length);
		d.login("cashier", "cas").top(MainCashier.class);
		// Native graphics mode gives real pixels, so the logo read from the cashier menu can be
		// compared with the picked image's colour.
		BitmapDrawable logo = (BitmapDrawable) ((ImageView) d.view(R.id.mainc_logo)).getDrawable();
		assertEquals(0xff1e88e5, logo.getBitmap().getPixel(10, 10));
	}

	@Test
	public void aboutShowsTheDeviceIdAndRefusesAWrongRegistrationCode() throws Exception {
		Device d = new Device().admin(true).click(R.id.butAbout);
		// The device id is the MD5 of ANDROID_ID as 32 upper-case hex digits; BigInteger(1, …)
		// keeps it positive and %032X pads it with leading zeros.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(Device.ANDROID_ID.getBytes());
		assertEquals(String.format("%032X", new BigInteger(1, md5)), d.text(R.id.txtDeviceid));
		d.type(R.id.txtRegister, "1234567890").click(R.id.abbutton1);
		assertEquals("Register code fail!", d.toast());
		d.top(MainActivity.class);
		// A refused code leaves the register preference empty.
		assertEquals("", prefs().getString("register", null));
	}

	@Test
	public void backupIsListedAndRestoringItBringsTheDataBack() {
		Device d = new Device().admin(true).click(R.id.butExit);
		// Exiting with auto-backup off makes no file.
		assertEquals("no auto backup when it is off", 0, backups().length);
		d.login("admin", "adm").click(R.id.butBackup);
		assertEquals(1, backups().length);
		assertEquals("Backup completed " + backups()[0], d.toast());
		// The cashier's name is changed so that the restore can be seen to undo it.
		d.click(R.id.butUser2).type(R.id.user2txtUsername, "changed").click(R.id.user2butChpassword);
		assertEquals("changed", d.one("SELECT memUname FROM MyMem WHERE memName='Cashier'"));
		d.click(R.id.butRestore);
		// The restore list shows the backup file's name.
		assertEquals(backups()[0], d.text(R.id.listtext2));
		// Ticking Downloads without a new search still restores from the listed folder.
		d.check(R.id.restChkDownload, true).row(R.id.listRestore, 0).answer(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("Restore data completed", d.toast());
		d.top(MainActivity.class);
		// Restoring brings the cashier's user name back to cashier.
		assertEquals("cashier", d.one("SELECT memUname FROM MyMem WHERE memName='Cashier'"));
	}

	@Test
	public void printerSettingsAreSavedAndShownAgain() {
		// Menu item 1 on Sales opens PrintSO, whose character set defaults to US-ASCII.
		Device d = new Device().admin(true).click(R.id.butSales).menu(1);
		d.top(PrintSO.class);
		assertEquals("US-ASCII", d.text(R.id.printtxtCharacter));
		d.type(R.id.printtxtPrintaddress, "00:11:22:aa:bb:cc").type(R.id.printtxtPrintcode, "1B40")
				.type(R.id.printtxtCharacter, "tis-620").type(R.id.printtxtwifi, "127.0.0.1:9100").click(R.id.printbutton1);
		assertEquals("Save completed", d.toast());
		d.top(SOnew.class);
		d.menu(1);
		// The saved address comes back in upper case; the other fields return as typed.
		assertEquals("00:11:22:AA:BB:CC|1B40|tis-620|127.0.0.1:9100", d.text(R.id.printtxtPrintaddress) + "|"
				+ d.text(R.id.printtxtPrintcode) + "|" + d.text(R.id.printtxtCharacter) + "|" + d.text(R.id.printtxtwifi));
	}
}
