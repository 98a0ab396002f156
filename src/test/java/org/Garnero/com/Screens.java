package org.Garnero.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.Garnero.util.FileOperation;
import org.Garnero.util.FinancingDatabaseAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screens under Robolectric: press, read dialogs, follow started screens. */
class Screens {

	/** A user logged in: the tables made as Login makes them, the user and defaults stored as Loading stores them. */
	static void signedIn() {
		Robolectric.buildActivity(Login.class).setup();
		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(RuntimeEnvironment.getApplication());
		dba.openDatabase();
		Login.user_id = dba.selectUserID("alice", "secret", "");
		dba.updateBudget("", Login.user_id, 0);
		dba.updatePaymentdata("现金", R.drawable.ioc97, false);
		dba.updateFintype("缺省", R.drawable.ioc50, false);
		dba.closeDatabase();
	}

	/** A bill stored the way Pay stores it. */
	static void bill(float sum, String type, String date) {
		FinancingDatabaseAdapter dba = new FinancingDatabaseAdapter(RuntimeEnvironment.getApplication());
		dba.openDatabase();
		dba.insertBill(sum, "现金", type, date);
		dba.closeDatabase();
	}

	/** The date picker on screen set to year-month-day (month from 1) and confirmed. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The setting that points Loading and Regedit at the account server on this machine. */
	static void pointAt(int port) {
		Properties p = new Properties();
		p.setProperty("serverIP", "127.0.0.1");
		p.setProperty("serverPORT", "" + port);
		FileOperation.store(RuntimeEnvironment.getApplication(), "server.properties", p);
	}

	/** A finger pressing and lifting on v, as the onTouch handlers of the screens expect. */
	static void press(View v) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(ViewGroup row, int index) {
		return ((TextView) row.getChildAt(index)).getText().toString();
	}

	/** The message of the dialog on screen, or null. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs the main looper until the condition holds, for screens that work on a thread of their own. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			idle();
			Thread.yield();
		}
		idle();
	}

	/** The screen that from started, created as the system would create it. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		assertEquals(true, child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}
}
