/*
 * Tests recording an expense on Pay, and picking, deleting and adding entries on the FinType and
 * Payment list screens. Setup signs in and adds a second type, 餐饮, and a second payment, 銀行卡
 * aside, named 银行卡, so that each list starts with two rows beside the defaults. Both list tests
 * run the same manageList sequence and differ only in button ids, the kind passed to the editor,
 * and the refusal shown on deleting the last row. Screens are checked through the views they
 * build, and the icon helper compares drawable resource ids.
 */
package org.Garnero.com;

import static org.Garnero.com.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.Garnero.util.FinancingDatabaseAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {

	@Before
	public void logIn() {
		// Adds 餐饮 with icon ioc3 and 银行卡 with icon ioc5 to the defaults 缺省 and 现金 written by
		// signedIn.
		signedIn();
		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(RuntimeEnvironment.getApplication());
		dba.openDatabase();
		dba.updateFintype("餐饮", R.drawable.ioc3, false);
		dba.updatePaymentdata("银行卡", R.drawable.ioc5, false);
		dba.closeDatabase();
	}

	static int icon(View v) {
		// Compares the resource id a background was made from, which is easier to check than the
		// drawable itself.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static LinearLayout list(Activity a) {
		// On these screens child 0 of the scroll layout is the table of rows, and child 1, when
		// present, is the radio group used to pick one.
		return (LinearLayout) a.findViewById(R.id.LinearLayoutScroll);
	}

	/** The names in the rows of the list on screen. */
	static List<String> names(Activity a) {
		TableLayout table = (TableLayout) list(a).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++)
			names.add(text((TableRow) table.getChildAt(i), 1).trim());
		return names;
	}

	static void payAmount(Pay pay, String amount) {
		((EditText) pay.findViewById(R.id.EditTextpay)).setText(amount);
		press(pay.findViewById(R.id.payOkButton));
	}

	@Test
	public void recordAnExpenseWithAChosenTypePaymentAndDate() {
		Pay pay = Robolectric.buildActivity(Pay.class).setup().get();
		assertEquals("缺省", text(pay, R.id.textfinType));
		assertEquals("现金", text(pay, R.id.textpayment));
		assertEquals("今日", text(pay, R.id.textpayDate));
		// Before any choice, Pay shows ioc97, the icon signedIn gave 现金; after choosing 银行卡 it
		// shows ioc5, so the image follows the payment.
		assertEquals(R.drawable.ioc97, icon(pay.findViewById(R.id.ImageViewpaytype)));
		// An empty string, zero and non-numeric text each get the same refusal, and the screen
		// stays open.
		for (String bad : new String[] {"", "0", "abc"}) {
			payAmount(pay, bad);
			assertEquals("您输入正确的金额！\n", dialog());
			confirm();
		}

		press(pay.findViewById(R.id.ImageButtonnextType));
		FinType finType = started(pay, FinType.class).get();
		((RadioGroup) list(finType).getChildAt(1)).getChildAt(1).performClick();
		press(finType.findViewById(R.id.typeOkButton));
		returnTo(pay, finType);
		press(pay.findViewById(R.id.ImageButtonnextPayment));
		Payment payment = started(pay, Payment.class).get();
		((RadioGroup) list(payment).getChildAt(1)).getChildAt(1).performClick();
		press(payment.findViewById(R.id.paymentOkButton));
		returnTo(pay, payment);
		press(pay.findViewById(R.id.ImageButtonnextDate));
		// Month is passed 1-based; the stored date keeps no zero padding, giving 2026-11-3.
		pickDate(2026, 11, 3);
		assertEquals("餐饮", text(pay, R.id.textfinType));
		assertEquals("银行卡", text(pay, R.id.textpayment));
		assertEquals(R.drawable.ioc5, icon(pay.findViewById(R.id.ImageViewpaytype)));
		assertEquals("2026-11-3", text(pay, R.id.textpayDate));

		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(pay);
		dba.openDatabase();
		// A budget of 100 is set for the bill's month first, so paying 42.5 leaves 100 - 42.5 =
		// 57.5.
		dba.updateBudget("2026-11", Login.user_id, 100);
		dba.closeDatabase();
		payAmount(pay, "42.5");
		assertEquals("新增支出成功！", dialog());
		confirm();
		assertTrue(pay.isFinishing());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(pay.getDatabasePath("financing.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The join has no condition but returns one row, because there is one bill and one budget
		// row for 2026-11. The type and payment columns are expected to hold the names, and the
		// remark to hold the date.
		Cursor c = db.rawQuery("select bill_money, type_id, payment_id, bill_remark, budget_expend, budget_remnant"
				+ " from bill, budget where budget_date='2026-11'", null);
		assertTrue(c.moveToFirst());
		assertEquals("42.5|餐饮|银行卡|2026-11-3|42.5|57.5", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2)
				+ "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
		c.close();
		db.close();

		// A new Pay screen's statistics button opens StatisticsView.
		pay = Robolectric.buildActivity(Pay.class).setup().get();
		press(pay.findViewById(R.id.ImageButtonstat));
		started(pay, StatisticsView.class);
	}

	/** Pick, edit, delete and add on a list screen: FinType or Payment. */
	static void manageList(Class<? extends Activity> screen, int ok, int add, String kind, String lastRefusal) {
		// The controller is kept so the screen can be stopped while the editor runs and restarted
		// to reload.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity list = controller.get();
		View editButton = list.findViewById(R.drawable.del); // the screen keeps its mode in the edit button's id
		assertEquals(2, names(list).size());
		assertEquals(2, ((RadioGroup) list(list).getChildAt(1)).getChildCount());
		// With no row picked, OK does not finish the screen.
		press(list.findViewById(ok));
		assertFalse(list.isFinishing());

		((RadioGroup) list(list).getChildAt(1)).getChildAt(0).performClick();
		press(editButton);
		assertEquals(1, list(list).getChildCount()); // edit mode shows the rows with delete buttons only
		TableRow first = (TableRow) ((TableLayout) list(list).getChildAt(0)).getChildAt(0);
		// A row in edit mode has four children, against two outside it; child 2 deletes the row.
		assertEquals(4, first.getChildCount());
		press(first.getChildAt(2));
		assertEquals(1, names(list).size());
		press(list.findViewById(ok));
		assertFalse(list.isFinishing()); // the picked row was deleted, so OK has nothing to return
		first = (TableRow) ((TableLayout) list(list).getChildAt(0)).getChildAt(0);
		// Only one row is left, so deleting it is refused with lastRefusal and the count stays at
		// 1.
		press(first.getChildAt(2));
		assertEquals(lastRefusal, dialog());
		confirm();
		assertEquals(1, names(list).size());

		// Both list screens open FinTypeEdit to add an entry; the list is paused and stopped as
		// the system would when the editor covers it.
		press(list.findViewById(add));
		controller.pause().stop();
		ActivityController<FinTypeEdit> editController = started(list, FinTypeEdit.class);
		FinTypeEdit edit1 = editController.get();
		// The string extra "type" tells the editor which list to add to: "fintype" or "payment".
		assertEquals(kind, edit1.getIntent().getStringExtra("type"));
		press(edit1.findViewById(R.id.typeEditOkButton));
		// An empty name is refused and the editor stays open.
		assertEquals("请输入正确的名称！", dialog());
		confirm();
		((EditText) edit1.findViewById(R.id.EditTextaddtype)).setText("交通");
		GridView grid = (GridView) edit1.findViewById(R.id.GridView01);
		// Grid item 4 picks the icon, which the new row is expected to show as ioc12.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		press(edit1.findViewById(R.id.typeEditOkButton));
		assertTrue(edit1.isFinishing());
		// Restarting reloads the list: the kept row followed by the new 交通, with the radio group
		// back as child 1.
		controller.restart().resume();

		assertEquals(2, list(list).getChildCount());
		assertEquals(List.of(names(list).get(0), "交通"), names(list));
		TableRow added = (TableRow) ((TableLayout) list(list).getChildAt(0)).getChildAt(1);
		assertEquals(R.drawable.ioc12, icon(added.getChildAt(0)));
		// The edit button toggles: the first press gives rows of four children, the second brings
		// back two children per row and two radio buttons.
		press(editButton);
		assertEquals(4, ((TableRow) ((TableLayout) list(list).getChildAt(0)).getChildAt(0)).getChildCount());
		press(editButton);
		assertEquals(2, ((RadioGroup) list(list).getChildAt(1)).getChildCount());
		assertEquals(2, ((TableRow) ((TableLayout) list(list).getChildAt(0)).getChildAt(0)).getChildCount());

		controller.pause().stop();
		// With the database file removed while the screen is stopped, the restart shows a
		// read-failure dialog.
		RuntimeEnvironment.getApplication().deleteDatabase("financing.db");
		controller.restart();
		assertEquals("本地数据库读取失败！\n请重试", dialog());
	}

	@Test
	public void manageExpenseTypes() {
		manageList(FinType.class, R.id.typeOkButton, R.id.typeEditButton02, "fintype",
				"不能删除所有类型！");
	}

	@Test
	public void managePaymentMethods() {
		manageList(Payment.class, R.id.paymentOkButton, R.id.paymentEditButton02, "payment",
				"不能删除所有支付方式！");
	}
}
