/*
 * Lets the user set a budget amount for a year-month and save it to the local database under the
 * current user. The month label starts at the current year-month, and the date picker can change
 * it. When OK is pressed, the amount is checked with isNumeric and written through
 * FinancingDatabaseAdapter.updateBudget, keyed by the label text and Login.user_id. A dialog then
 * reports the outcome. Each button acts on ACTION_DOWN only.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.Garnero.util.FinancingDatabaseAdapter;

public class Budget extends Activity implements OnTouchListener {
	Button returnButton;
	Button okButton;
	Button mmButton;
	Button otherButton;
	EditText editText;
	TextView textViewMM;
	Calendar calendar;
	/**
	 * Today's date as year, month and day joined by dashes, without zero padding. Only the first
	 * two parts are ever read back.
	 */
	String strDate;
	/**
	 * Set by the date picker callback, in the same dash format as strDate.
	 */
	String tempDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	public void init() {
		returnButton = (Button) findViewById(R.id.budgetReturnButton);
		okButton = (Button) findViewById(R.id.budgetOkButton);
		mmButton = (Button) findViewById(R.id.mmButton);
		otherButton = (Button) findViewById(R.id.otherButton);
		editText = (EditText) findViewById(R.id.EditTextbudget);
		textViewMM = (TextView) findViewById(R.id.TextViewMM);
		returnButton.setOnTouchListener(this);
		okButton.setOnTouchListener(this);
		mmButton.setOnTouchListener(this);
		otherButton.setOnTouchListener(this);

		calendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added to make March show as 3 rather than 2.
		strDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DATE);
		// Splitting on the dash and keeping parts 0 and 1 drops the day, so the label reads
		// year-month.
		textViewMM.setText(strDate.split("-")[0] + "-" + strDate.split("-")[1]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The branches run in turn, but a view matches at most one of them. Returning false leaves
		// the touch unconsumed.
		if (v == returnButton) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				// The intent that started this screen is handed back unchanged with RESULT_OK.
				this.setResult(RESULT_OK, getIntent());
				this.finish();
			}
		}
		if (v == okButton) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				String tempStr = "";
				if (editText.getText() != null)
					tempStr = editText.getText().toString().trim();
				// The pattern needs at least one digit, so an empty string and a lone point are
				// both refused.
				if (tempStr.equals("") || !isNumeric(tempStr)) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您输入正确的金额！\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									editText.setText("");
								}
							}).create().show();
					// The method returns here, so nothing is written to the database after a
					// rejected amount.
					return false;
				}
				try {
					FinancingDatabaseAdapter databaseAdapter = new FinancingDatabaseAdapter(this);
					databaseAdapter.openDatabase();
					// The key is whatever the label shows, either the current month or a month
					// picked with otherButton.
					databaseAdapter.updateBudget(textViewMM.getText().toString().trim(), Login.user_id,
							Float.parseFloat(editText.getText().toString()));
					databaseAdapter.closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库操作失败！\n请重试")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();
					return false;
				}
				// On success the screen stays open until the user confirms the dialog, and only
				// then finishes with RESULT_OK.
				new AlertDialog.Builder(this).setTitle("提示").setMessage("添加预算成功！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setResult(RESULT_OK, getIntent());
								Budget.this.finish();
							}
						}).create().show();
			}
		}
		if (v == mmButton) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				// The two backgrounds are swapped to show which choice is active, the current
				// month or another one.
				mmButton.setBackgroundResource(R.drawable.zuo2);
				otherButton.setBackgroundResource(R.drawable.you);
				// This resets the label to the current month and discards any month picked before.
				textViewMM.setText(strDate.split("-")[0] + "-" + strDate.split("-")[1]);
			}
		}
		if (v == otherButton) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				// The picker opens on today, because calendar is set once in init and never moved.
				new DatePickerDialog(Budget.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Show only year and month of the picked date
						tempDate = new StringBuilder()
								.append(year)
								.append("-").append((monthOfYear + 1)).append("-").append((dayOfMonth)).toString();
						// monthOfYear counts from zero, which is why one was added above. The day
						// is dropped again here.
						textViewMM.setText(tempDate.split("-")[0] + "-" + tempDate.split("-")[1]);
						mmButton.setBackgroundResource(R.drawable.zuo);
						otherButton.setBackgroundResource(R.drawable.you2);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
			}
		}
		return false;
	}

	/**
	 * Accepts digits with at most one dot, for example "12.5", ".5" and "12.", but not "." alone.
	 */
	public boolean isNumeric(String str) {
		// The lookahead needs a digit somewhere, and there is no sign or exponent, so "-5" and
		// "1e3" are refused. The pattern is compiled on every call.
		Pattern pattern = Pattern.compile("^(?=.*\\d)\\d*[.]?\\d*$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		// Both orientation branches are empty, so the superclass call is the only effect. Any
		// exception it throws is swallowed.
		try {
			super.onConfigurationChanged(newconfig);

			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}

		} catch (Exception ex) {
		}
	}
}
