/*
 * Reads every budget record from the local database and shows them as a table, one row per record,
 * with its date, budget sum and amount paid. init fetches the array through getbudgetBean, then
 * calls addrowBudget for each entry to fill a new TableLayout. The finished table is inserted
 * first in the scroll layout. A read failure shows a dialog and closes the screen. The return
 * button also closes it, with RESULT_CANCELED.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.Garnero.util.BudgetBean;
import org.Garnero.util.FinancingDatabaseAdapter;

public class BudgetHistory extends Activity implements OnTouchListener {
	TextView textDate;
	TextView textBudget;
	TextView textPay;
	Button typeReturnButton;
	/**
	 * Holds what getbudgetBean returned. When it is null or empty, no table is built.
	 */
	BudgetBean[] budgetBeans;
	LinearLayout linearLayout;
	TableLayout table;
	/**
	 * The row and text view fields are replaced on each addrowBudget call. Earlier rows keep their
	 * own views and are unaffected.
	 */
	TableRow row;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budgethistory);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		typeReturnButton = (Button) findViewById(R.id.budgetHisReturnButton);
		typeReturnButton.setOnTouchListener(this);
		init();
	}

	public void init() {
		try {
			// Any exception while reading shows a dialog. Once the user confirms it, the screen
			// finishes with RESULT_CANCELED.
			budgetBeans = getbudgetBean();
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(BudgetHistory.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULT_CANCELED, getIntent());
							BudgetHistory.this.finish();
						}
					}).create().show();
			return;
		}
		// No table and no message are shown in this case, so the screen stays blank apart from its
		// layout.
		if (budgetBeans == null || budgetBeans.length == 0)
			return;
		linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutScroll);
		table = new TableLayout(BudgetHistory.this);
		// Row i is placed at index i, so the table follows the array's order.
		for (int i = 0; i < budgetBeans.length; i++)
			addrowBudget(budgetBeans[i].getDate(), budgetBeans[i].getBudget_sum() + "",
					budgetBeans[i].getBudget_pay() + "", i);
		// Index 0 puts the table ahead of any children the layout already has.
		linearLayout.addView(table, 0);
	}

	public void addrowBudget(String textDateStr, String textBudgetStr, String textPayStr, int index) {
		row = new TableRow(BudgetHistory.this);
		row.setBackgroundResource(R.drawable.table04);
		row.setGravity(Gravity.CENTER_VERTICAL);
		textDate = new TextView(BudgetHistory.this);
		textDate.setText(" " + textDateStr);
		textDate.setTextSize(14);
		// All three columns are set to the same width of 93 pixels, which keeps them aligned
		// across rows.
		textDate.setWidth(93);
		textDate.setTextColor(Color.BLACK);
		textDate.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(textDate, 0);
		textBudget = new TextView(BudgetHistory.this);
		textBudget.setText(" " + textBudgetStr);
		textBudget.setTextSize(14);
		textBudget.setWidth(93);
		textBudget.setTextColor(Color.BLACK);
		textBudget.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(textBudget, 1);
		textPay = new TextView(BudgetHistory.this);
		textPay.setText(" " + textPayStr);
		textPay.setTextSize(14);
		textPay.setWidth(93);
		textPay.setTextColor(Color.BLACK);
		textPay.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(textPay, 2);
		table.addView(row, index);
	}

	public BudgetBean[] getbudgetBean() {
		// This opens, reads and closes the database in that order. Any exception reaches init,
		// which shows the failure dialog.
		FinancingDatabaseAdapter databaseAdapter = new FinancingDatabaseAdapter(this);
		databaseAdapter.openDatabase();
		BudgetBean[] budgetBean = databaseAdapter.getBudgetHistory();
		databaseAdapter.closeDatabase();
		return budgetBean;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (typeReturnButton == v) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				// The text turns gray as press feedback just before the screen finishes.
				typeReturnButton.setTextColor(Color.GRAY);
				// Unlike Budget's return button, this one reports RESULT_CANCELED to the caller.
				setResult(RESULT_CANCELED, getIntent());
				BudgetHistory.this.finish();
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		// As in Budget, neither orientation branch does anything, and exceptions are swallowed.
		try {
			super.onConfigurationChanged(newconfig);

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}

		} catch (Exception ex) {
		}
	}
}
