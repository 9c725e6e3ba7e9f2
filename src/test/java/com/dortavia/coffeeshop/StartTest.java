package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static String one(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	@Test
	public void createDbRefusesBadInputThenMakesSchemaAndSeeds() {
		Device d = new Device().launch();
		d.top(CreateDB.class);
		d.type(R.id.cretxtpassword, "adm").type(R.id.cretxtcapassword, "cas").click(R.id.crebutOK);
		assertEquals("Please input Shop name", d.toast());
		d.type(R.id.cretxtShopName, "Bean Bar").type(R.id.cretxtpassword, "ad").click(R.id.crebutOK);
		assertEquals("admin password more than 3 digits", d.toast());
		d.type(R.id.cretxtpassword, "adm").type(R.id.cretxtcapassword, "ca").click(R.id.crebutOK);
		assertEquals("cashier password more than 3 digits", d.toast());
		d.type(R.id.cretxtcapassword, "cas").click(R.id.crebutOK);
		d.top(Login.class);
		SQLiteDatabase db = d.db();
		assertEquals("Bean Bar/1", one(db, "SELECT CusName||'/'||language FROM MyInfo"));
		assertEquals("0", one(db, "SELECT careport FROM careport"));
		assertEquals("2", one(db, "SELECT count(*) FROM MyMem"));
		assertEquals("8", one(db, "SELECT count(*) FROM MyMaterial"));
		assertEquals("000", one(db, "SELECT (SELECT count(*) FROM ProductGroup)||(SELECT count(go30) FROM ProductOption)"
				+ "||(SELECT count(printWifi) FROM MyInfo)"));
		db.close();
	}

	@Test
	public void adminLogsInToTheMenuAndAWrongPasswordOpensNothing() {
		Device d = new Device().createDb(true);
		d.login("admin", "wrong");
		assertEquals("Wrong user name or password", d.toast());
		d.top(Login.class);
		d.login("admin", "adm");
		d.top(MainActivity.class);
		assertEquals("Admin", Get_DBpath.memname);
		d.click(R.id.butExit);
		d.top(Login.class);
	}

	@Test
	public void aThaiDatabaseLabelsLoginInThai() {
		Device d = new Device().createDb(false);
		assertEquals("เข้าสู่ระบบ", d.text(R.id.logtextView1));
		assertNull(d.toast());
		d.login("cashier", "bad");
		assertEquals("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", d.toast());
	}
}
