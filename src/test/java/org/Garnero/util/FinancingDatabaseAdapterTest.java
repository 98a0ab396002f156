/*
 * Checks the adapter's month summaries after dba.c.set(2027, JANUARY, 10), with a January bill of
 * 50 and a bill of 70 on 2027-10-4, whose date text begins with "2027-1". The tables are created
 * directly with createTable, since no Login screen runs here. The expected arrays count only the
 * January bill: budget 300 and spent 50, then one bill, 5 (that is 50 over day 10), and a total of
 * 50.
 */
package org.Garnero.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.Calendar;

import org.Garnero.com.Login;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinancingDatabaseAdapterTest {

	@Test
	public void januaryLeavesOutOctoberToDecember() throws Exception {
		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(RuntimeEnvironment.getApplication());
		dba.c.set(2027, Calendar.JANUARY, 10);
		dba.openDatabase();
		dba.createTable();
		dba.updateBudget("", Login.user_id, 300);
		dba.updateBudget("2027-10", Login.user_id, 500);
		dba.insertBill(50, "现金", "缺省", "2027-1-4");
		dba.insertBill(70, "现金", "缺省", "2027-10-4");

		assertArrayEquals(new float[]{300, 50}, dba.getMMBudgetInfo(), 0);
		assertArrayEquals(new float[]{1, 5, 50}, dba.getMMstatistics(), 0);
		dba.closeDatabase();
	}
}
