package com.dortavia.coffeeshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartOpensCreateDbAndAdminLogsIn() {
		Device d = new Device().launch();
		d.top(CreateDB.class);
		d.admin(true);
		System.out.println(d.screen());
		d.top(MainActivity.class);
	}
}
