/*
 * Tests the monthly overview on Financing, setting budgets on Budget, and the per-month list on
 * BudgetHistory, starting each test signed in. month and today are built without zero padding,
 * such as 2025-3 and 2025-3-7, to match the text the screens show and the dates given to bill().
 * The overview is restarted after bills are added, so that it reloads its figures. setBudget types
 * an amount, presses OK, and returns the dialog's message after confirming it.
 */
package org.Garnero.com;

import static org.Garnero.com.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Calendar;

import org.Garnero.util.FinancingDatabaseAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {

	Calendar now = Calendar.getInstance();
	String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
	String today = month + "-" + now.get(Calendar.DAY_OF_MONTH);

	@Before
	public void logIn() {
		signedIn();
	}

	/** The budget amount typed and confirmed; returns the dialog's message. */
	static String setBudget(Budget budget, String amount) {
		((EditText) budget.findViewById(R.id.EditTextbudget)).setText(amount);
		press(budget.findViewById(R.id.budgetOkButton));
		String message = dialog();
		confirm();
		return message;
	}

	@Test
	public void overviewShowsTheMonthAndItsButtonsOpenTheScreens() {
		ActivityController<Financing> controller = Robolectric.buildActivity(Financing.class).setup();
		Financing financing = controller.get();
		// Before a budget is set, TextView04 shows the month's budget as 0.0.
		assertEquals("0.0", text(financing, R.id.TextView04));
		assertEquals("今日消费", text(financing, R.id.table12));

		press(financing.findViewById(R.id.ImageButtonys01));
		Budget budget = started(financing, Budget.class).get();
		assertEquals(month, text(budget, R.id.TextViewMM));
		assertEquals("添加预算成功！", setBudget(budget, "300"));
		assertEquals(true, budget.isFinishing());
		bill(20, "缺省", today);
		bill(60, "餐饮", today);
		bill(100, "缺省", today);
		// Stopping and restarting the screen makes it reload the figures after the budget and
		// bills were stored.
		controller.pause().stop().restart().resume();

		assertEquals("300.0", text(financing, R.id.TextView04));
		// Remaining is 300 - (20 + 60 + 100) = 120.
		assertEquals("120.0", text(financing, R.id.TextView02));
		// Integer arithmetic: 180 * 210 = 37800, divided by 300 gives 126, plus 15 gives 141.
		assertEquals(15 + 180 * 210 / 300, ((AbsoluteLayout.LayoutParams) financing.findViewById(R.id.ImageView01).getLayoutParams()).x);
		assertEquals("消费次数：3.0", text(financing, R.id.table11));
		// Total over day of month, cut to two decimals: on day 7, 180 / 7 = 25.714, times 100
		// truncated to 2571, then divided by 100 gives 25.71.
		assertEquals("消费平均：" + (int) (180f / now.get(Calendar.DAY_OF_MONTH) * 100) / 100.0F, text(financing, R.id.table21));
		assertEquals("消费总额：180.0", text(financing, R.id.table31));
		// The two types spent on fill the first two slots; the third keeps its initial label.
		assertEquals("缺省", text(financing, R.id.table12));
		assertEquals("餐饮", text(financing, R.id.table22));
		assertEquals("今日消费", text(financing, R.id.table32));

		press(financing.findViewById(R.id.ImageButtonPay));
		started(financing, Pay.class);
		press(financing.findViewById(R.id.ButtonBudgethistory));
		started(financing, BudgetHistory.class);
		press(financing.findViewById(R.id.ImageButtonsort));
		started(financing, ConsumSort.class);
	}

	@Test
	public void budgetRefusesBadAmountsAndSetsAPickedMonth() {
		Budget budget = Robolectric.buildActivity(Budget.class).setup().get();
		assertEquals("您输入正确的金额！\n", setBudget(budget, ""));
		assertEquals("您输入正确的金额！\n", setBudget(budget, "abc"));
		assertEquals(false, budget.isFinishing());

		press(budget.findViewById(R.id.otherButton));
		// Only year and month of the picked date are used, so 2026-9-5 shows as 2026-9.
		pickDate(2026, 9, 5);
		assertEquals("2026-9", text(budget, R.id.TextViewMM));
		assertEquals("添加预算成功！", setBudget(budget, "50"));
		budget = Robolectric.buildActivity(Budget.class).setup().get();
		press(budget.findViewById(R.id.otherButton));
		// A second budget for the same month, picked on another day, adds to the first: 50 + 25.5
		// = 75.5.
		pickDate(2026, 9, 20);
		setBudget(budget, "25.5");

		BudgetHistory history = Robolectric.buildActivity(BudgetHistory.class).setup().get();
		TableLayout table = (TableLayout) ExpenseTest.list(history).getChildAt(0);
		// Two rows are expected: the current month's budget stored by signedIn, and 2026-9 with
		// nothing spent.
		assertEquals(2, table.getChildCount());
		assertEquals(" " + month, text((TableRow) table.getChildAt(0), 0));
		assertEquals(" 2026-9", text((TableRow) table.getChildAt(1), 0));
		assertEquals(" 75.5", text((TableRow) table.getChildAt(1), 1));
		assertEquals(" 0.0", text((TableRow) table.getChildAt(1), 2));
	}

	@Test
	public void budgetHistoryListsMonthsNewestFirstWithTheirSpending() {
		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(RuntimeEnvironment.getApplication());
		dba.openDatabase();
		// A budget of 80 and a bill of 20 for 2025-11 give an older row, listed after the current
		// month.
		dba.updateBudget("2025-11", Login.user_id, 80);
		dba.closeDatabase();
		bill(20, "缺省", "2025-11-3");

		BudgetHistory history = Robolectric.buildActivity(BudgetHistory.class).setup().get();
		TableLayout table = (TableLayout) ExpenseTest.list(history).getChildAt(0);
		assertEquals(" " + month, text((TableRow) table.getChildAt(0), 0));
		assertEquals(" 2025-11", text((TableRow) table.getChildAt(1), 0));
		assertEquals(" 80.0", text((TableRow) table.getChildAt(1), 1));
		assertEquals(" 20.0", text((TableRow) table.getChildAt(1), 2));
		press(history.findViewById(R.id.budgetHisReturnButton));
		assertEquals(true, history.isFinishing());

		// For a user id with no budgets, the list is empty and no dialog is shown.
		Login.user_id = 99;
		history = Robolectric.buildActivity(BudgetHistory.class).setup().get();
		assertEquals(0, ExpenseTest.list(history).getChildCount());
		assertNull(dialog());
	}
}
