/*
 * Shows the screen for recording a single expense: the amount field, category, payment method and
 * date. init fills in the first category and payment method from the local database. Category and
 * payment method are chosen in the FinType and Payment screens, and their results come back
 * through onActivityResult. The date comes from a date picker. Every button acts on ACTION_DOWN in
 * onTouch. Saving checks the amount, turns the "今日" label into a concrete date, writes a bill
 * through FinancingDatabaseAdapter and closes the screen with RESULT_OK.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.Garnero.util.FinTypeBean;
import org.Garnero.util.FinancingDatabaseAdapter;
import org.Garnero.util.PaymentBean;

/************************
 *  支出界面
 ************************/
public class Pay extends Activity implements View.OnTouchListener {
	Button buttonpayReturn;
	Button buttonpayOk;
	EditText editTextPay;
	TextView textfinType;
	TextView textpayment;
	ImageButton imageViewpayTypeico;
	ImageButton imageButtonType;
	ImageButton imageButtonPayment;
	ImageButton imageButtonPayDate;
	ImageButton imageButtonstat;
	TextView paydate;
	/**
	 * First payment-method and category rows, read only by init to fill the default labels and
	 * icon.
	 */
	private PaymentBean payment;
	private FinTypeBean finTypeBean;
	/**
	 * Set once in onCreate; it supplies today's date both for the "今日" label and as the date
	 * picker's starting date.
	 */
	Calendar calendar;//日历
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FinType and Payment are both started with request code 0, so the result is told apart by
		// which extra, "typeOK" or "paymentOK", is present.
		switch(resultCode){
		case RESULT_OK:
			String type = data.getExtras().getString("typeOK");
			String payment = data.getExtras().getString("paymentOK");
			if(type!=null){
				textfinType.setText(type);
			}
			if(payment!=null){
				// The payment reply has the form "label#resourceId": part 0 is shown as text, and
				// part 1 is parsed as an int and used as a drawable resource for the icon.
				textpayment.setText(payment.split("#")[0]);
				imageViewpayTypeico.setBackgroundResource(Integer.parseInt(payment.split("#")[1]));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay);    //生成视图
		//关闭显示电池电量+时间的通知栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		buttonpayReturn = (Button) findViewById(R.id.payReturnButton);
		buttonpayReturn.setOnTouchListener(this);
		buttonpayOk = (Button) findViewById(R.id.payOkButton);
		buttonpayOk.setOnTouchListener(this);
		imageViewpayTypeico = (ImageButton) findViewById(R.id.ImageViewpaytype);
		editTextPay = (EditText) findViewById(R.id.EditTextpay);
		textfinType = (TextView)findViewById(R.id.textfinType);
		textpayment = (TextView)findViewById(R.id.textpayment);
		paydate = (TextView)findViewById(R.id.textpayDate);	
		imageButtonType=(ImageButton)findViewById(R.id.ImageButtonnextType);
		imageButtonType.setOnTouchListener(this);
		imageButtonPayment=(ImageButton)findViewById(R.id.ImageButtonnextPayment);
		imageButtonPayment.setOnTouchListener(this);
		imageButtonPayDate=(ImageButton)findViewById(R.id.ImageButtonnextDate);
		imageButtonPayDate.setOnTouchListener(this);
		imageButtonstat=(ImageButton)findViewById(R.id.ImageButtonstat);
		imageButtonstat.setOnTouchListener(this);
		calendar = Calendar.getInstance();
		init();
	}
	/**
	 * Must run after the views are bound in onCreate, since it writes to textfinType, textpayment
	 * and the icon.
	 */
	private void init(){
		try{
			FinancingDatabaseAdapter databaseAdapter = new FinancingDatabaseAdapter(
					this);
			databaseAdapter.openDatabase();
			// Only element 0 of each array is used, as the default choice shown when the screen
			// opens.
			this.payment=databaseAdapter.getPayment()[0];
			this.finTypeBean = databaseAdapter.getfintype()[0];
			databaseAdapter.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(Pay.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Pressing OK on the failure dialog closes the screen, because the
							// labels were never filled.
							reback();
						}
					}).create().show();
			// Returning here skips filling the labels, which would otherwise use the beans that
			// failed to load.
			return ;
		}
		textfinType.setText(finTypeBean.getType_name());
		textpayment.setText(payment.getPayment_name());
		imageViewpayTypeico.setBackgroundResource(payment.getPayment_ioc());
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Going back happens as soon as the finger touches down, with no wait for release; the
		// result is still RESULT_OK.
		if(v==buttonpayReturn && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			buttonpayReturn.setTextColor(Color.GRAY);
			reback();
		}
		if(v==buttonpayOk && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			buttonpayOk.setTextColor(Color.GRAY);	
			String tempStr = "";
			if(editTextPay.getText()!=null){					
				tempStr=editTextPay.getText().toString().trim();
			}
			// Checks run left to right, so parseFloat only sees strings that passed isNumeric.
			// "0.00" is numeric but equals 0 and is rejected; "-5" fails the pattern.
			if(tempStr.equals("") || !isNumeric(tempStr) || Float.parseFloat(tempStr)==0){
				new AlertDialog.Builder(Pay.this).setTitle("提示").setMessage("您输入正确的金额！\n")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								buttonpayOk.setTextColor(Color.parseColor("#FBDF83"));
								editTextPay.setText("");
							}
						}).create().show();
				return false;
			}
			try{
				String tempDate = paydate.getText().toString().trim();
				// Calendar.MONTH starts at 0, so 1 is added; with no zero padding, the fifth of
				// March in year Y becomes "Y-3-5", the same format the date picker writes.
				if(tempDate.equals("今日")){
					tempDate = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
				}
				FinancingDatabaseAdapter databaseAdapter = new FinancingDatabaseAdapter(
						this);
				databaseAdapter.openDatabase();
				// The bill stores the amount together with the displayed payment-method and
				// category labels, not any database ids.
				databaseAdapter.insertBill(Float.parseFloat(tempStr),textpayment.getText().toString().trim(),
						textfinType.getText().toString().trim(),tempDate);
				databaseAdapter.closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				new AlertDialog.Builder(Pay.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								buttonpayOk.setTextColor(Color.parseColor("#FBDF83"));
							}
						}).create().show();
				return false;
			}
			new AlertDialog.Builder(Pay.this).setTitle("提示").setMessage("新增支出成功！").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The screen closes only after the success dialog is confirmed,
							// returning the intent it was started with.
							setResult(RESULT_OK, getIntent());
							finish();
						}
					}).create().show();
		}
		if(v==imageButtonType && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonType.setBackgroundResource(R.drawable.next02);
			Intent intent = new Intent();
			intent.setClass(Pay.this,FinType.class);
			// The result comes back in onActivityResult as a "typeOK" extra.
			startActivityForResult(intent ,0);
		}
		if(v==imageButtonPayment && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonPayment.setBackgroundResource(R.drawable.next02);
			Intent intent = new Intent();
			intent.setClass(Pay.this,Payment.class);
			startActivityForResult(intent ,0);
		}
		if(v==imageButtonPayDate && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonPayDate.setBackgroundResource(R.drawable.next02);
			// Month and day are shown the same way as the "今日" replacement: month plus one and no
			// padding. The picker opens on the date held in calendar.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					paydate.setText(year + "-"
							+ (monthOfYear + 1) + "-"
							+ dayOfMonth);
				}
			}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar
			.get(Calendar.DAY_OF_MONTH)).show();
		}
		if(v==imageButtonstat && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// The statistics screen is also started with request code 0, so its result goes
			// through the same switch in onActivityResult.
			imageButtonstat.setBackgroundResource(R.drawable.stat1);
			Intent intent = new Intent();
			intent.setClass(Pay.this,StatisticsView.class);
			startActivityForResult(intent ,0);
		}
		// The ACTION_UP branches only put back the normal images that the ACTION_DOWN branches
		// above replaced.
		if(v==imageButtonPayDate && event.getAction()==MotionEvent.ACTION_UP)
		{
			imageButtonPayDate.setBackgroundResource(R.drawable.next);
		}
		if(v==imageButtonPayment && event.getAction()==MotionEvent.ACTION_UP)
		{
			imageButtonPayment.setBackgroundResource(R.drawable.next);
		}
		if(v==imageButtonType && event.getAction()==MotionEvent.ACTION_UP)
		{
			imageButtonType.setBackgroundResource(R.drawable.next);
		}
		if(v==imageButtonstat && event.getAction()==MotionEvent.ACTION_UP)
		{
			imageButtonstat.setBackgroundResource(R.drawable.stat);
		}
		// Returning false lets each view keep handling the touch after this listener runs.
		return false;
	}
	private void reback() {
		setResult(RESULT_OK, getIntent());
		finish();
	}
	public boolean isNumeric(String str) {
		// The lookahead requires at least one digit, then digits, at most one dot and digits.
		// "12.5", ".5" and "5." match, while "." and "1.2.3" do not.
		Pattern pattern = Pattern.compile("^(?=.*\\d)\\d*[.]?\\d*$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	/**
	 * Only passes the change to the superclass; any exception it throws is caught and dropped.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			}
			else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {	
			}
		}catch(Exception e){
		}
	}
}
