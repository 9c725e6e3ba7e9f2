/*
 * Covers first start and login. With no database, launch opens CreateDB, which checks its fields
 * in order, then builds and seeds the schema and moves to Login. The other tests start from a
 * created database and log in.
 */
package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void createDbRefusesBadInputThenMakesSchemaAndSeeds() {
		Device d = new Device().launch();
		d.top(CreateDB.class);
		// Checks run in order: shop name, then admin and cashier passwords of at least three
		// characters.
		d.type(R.id.cretxtpassword, "adm").type(R.id.cretxtcapassword, "cas").click(R.id.crebutOK);
		assertEquals("Please input Shop name", d.toast());
		d.type(R.id.cretxtShopName, "Bean Bar").type(R.id.cretxtpassword, "ad").click(R.id.crebutOK);
		assertEquals("admin password more than 3 digits", d.toast());
		d.type(R.id.cretxtpassword, "adm").type(R.id.cretxtcapassword, "ca").click(R.id.crebutOK);
		assertEquals("cashier password more than 3 digits", d.toast());
		// A double tap runs the seed a second time before the screen is gone.
		d.type(R.id.cretxtcapassword, "cas").view(R.id.crebutOK).performClick();
		// After the double tap, MyMem still holds 2 users and MyMaterial holds 8 items.
		d.click(R.id.crebutOK);
		d.top(Login.class);
		assertEquals("Bean Bar/1", d.one("SELECT CusName||'/'||language FROM MyInfo"));
		assertEquals("0", d.one("SELECT careport FROM careport"));
		assertEquals("2", d.one("SELECT count(*) FROM MyMem"));
		assertEquals("8", d.one("SELECT count(*) FROM MyMaterial"));
		assertEquals("000", d.one("SELECT (SELECT count(*) FROM ProductGroup)||(SELECT count(go30) FROM ProductOption)"
				+ "||(SELECT count(printWifi) FROM MyInfo)"));
	}

	@Test
	public void adminLogsInToTheMenuAndAWrongPasswordOpensNothing() {
		Device d = new Device().createDb(true);
		d.login("admin", "wrong");
		assertEquals("Wrong user name or password", d.toast());
		d.top(Login.class);
		d.login("admin", "adm");
		d.top(MainActivity.class);
		// A good admin login records the member name in Get_DBpath.memname.
		assertEquals("Admin", Get_DBpath.memname);
		d.click(R.id.butExit);
		d.top(Login.class);
	}

	@Test
	public void aThaiDatabaseLabelsLoginInThai() {
		// createDb(false) gives a Thai database: Login shows Thai labels with no toast on start,
		// and a wrong password is refused in Thai.
		Device d = new Device().createDb(false);
		assertEquals("เข้าสู่ระบบ", d.text(R.id.logtextView1));
		assertNull(d.toast());
		d.login("cashier", "bad");
		assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", d.toast());
	}
}
