/*
 * Checks that a first start of Login shows its five controls and the checkbox label, and that it
 * creates financing.db holding the bill, budget, payment, fin_type and user tables.
 */
package org.Garnero.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void startShowsTheLoginFormAndCreatesTheDatabase() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		for (int id : new int[] {R.id.EditTextLogin01, R.id.EditTextLogin02, R.id.CheckBox01,
				R.id.ImageButtonLogin01, R.id.ImageButtonLogin02})
			assertTrue(login.findViewById(id).isShown());
		assertEquals("记住密码", Screens.text(login, R.id.CheckBox01));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(login.getDatabasePath("financing.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// sqlite_master lists every table in the file, including any the platform adds itself.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext())
			tables.add(c.getString(0));
		c.close();
		db.close();
		// containsAll lets extra tables pass; the list is the message, so a failure shows what was
		// found.
		assertTrue(tables.toString(), tables.containsAll(List.of("bill", "budget", "payment", "fin_type", "user")));
	}
}
