/*
 * Shows the login screen: on creation it fills the username and password from a saved
 * "name#password" file if one exists and makes sure the local database table exists. The login
 * button checks the trimmed inputs and hands them, with the remember-password flag, to Loading,
 * while the register button opens Regedit. A registered username sent back through
 * onActivityResult replaces the username field. onTouch and onRestart swap the two button images
 * between pressed and normal states.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import org.Garnero.util.FileOperation;
import org.Garnero.util.FinancingDatabaseAdapter;

/************************
 * 登录
 ************************/
public class Login extends Activity implements View.OnClickListener, View.OnTouchListener{
	EditText editText01;//用户名
	EditText editText02;//密码
	ImageButton imageButton01;//登录
	ImageButton imageButton02;//注册
	CheckBox checkBox03;//是否记住密码
	/**
	 * Public and static, so any class can read or change it without holding this activity.
	 */
	public static long user_id=10000;
	/**
	 * File read at startup; its content is split on "#" into username (part 0) and password (part
	 * 1).
	 */
	String userInfoFile = "coolwoUserInfo.dat";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);    //生成视图
		//关闭显示电池电量+时间的通知栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		editText01 = (EditText) findViewById(R.id.EditTextLogin01);
		editText01.setMinimumWidth(160);
		editText02 = (EditText) findViewById(R.id.EditTextLogin02);
		editText02.setMinimumWidth(160);
		checkBox03 = (CheckBox) findViewById(R.id.CheckBox01);
		checkBox03.setMinimumWidth(160);
		checkBox03.setHeight(4);
		imageButton01=(ImageButton) findViewById(R.id.ImageButtonLogin01);
		imageButton02=(ImageButton) findViewById(R.id.ImageButtonLogin02);
		imageButton01.setOnClickListener(this);
		imageButton01.setOnTouchListener(this);
		imageButton02.setOnClickListener(this);
		imageButton02.setOnTouchListener(this);
		//读取配置文件
		String tempuserInfo = FileOperation.read(getApplicationContext(),userInfoFile);
		// A null or empty file leaves both fields blank and the checkbox unchecked; otherwise both
		// fields are filled and the box is ticked.
		if (tempuserInfo != null && !tempuserInfo.equals("")) {
			editText01.setText(tempuserInfo.split("#")[0]);
			editText02.setText(tempuserInfo.split("#")[1]);
			checkBox03.setChecked(true);
		}
		//初始化本地数据库
		try{
			// Opens, creates the table and closes the database once per screen creation; a failure
			// only shows a dialog and the screen stays usable.
			FinancingDatabaseAdapter databaseAdapter = new FinancingDatabaseAdapter(
					this);
			databaseAdapter.openDatabase();
			databaseAdapter.createTable();
			databaseAdapter.closeDatabase();
		} catch (Exception e) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库初始化失败！\n请重试").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}
	}
	@Override
	public void onClick(View v) {
		if(v==imageButton01){//登录
			//获取要登录的用户名和密码
			String name=editText01.getText().toString().trim();
			String pass=editText02.getText().toString().trim();
			if(!name.equals("") && !pass.equals("")){
				// Limits count bytes in the platform default charset, not characters, so a
				// multi-byte character uses more than one of the 20 bytes.
				if (name.getBytes().length > 20) {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("用户名过长，请检查！\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Puts the normal login image back after the dialog is
									// dismissed, since touching the button switched it to the
									// pressed image.
									imageButton01.setBackgroundResource(R.drawable.loginbutton01);
								}
							}).create().show();
				}else if(pass.getBytes().length>50){
					new AlertDialog.Builder(this).setTitle("提示").setMessage("密码过长，请检查！\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									imageButton01.setBackgroundResource(R.drawable.loginbutton01);
								}
							}).create().show();
				}else{
					//跳转到载入界面
					Intent intent = new Intent();
					intent.setClass(Login.this,Loading.class);				
					Bundle bundleLogin = new Bundle();
					bundleLogin.putString("name", name);
					bundleLogin.putString("pass", pass);
					bundleLogin.putBoolean("isbox",checkBox03.isChecked());
					intent.putExtras(bundleLogin);
					// Request code 1 marks the login flow; onActivityResult does not check request
					// codes, so results from Loading and Regedit take the same path.
					startActivityForResult(intent ,1);
				}
			}else{
				new AlertDialog.Builder(this).setTitle("提示").setMessage("用户名和密码均不能为空！\n")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								imageButton01.setBackgroundResource(R.drawable.loginbutton01);
							}
						}).create().show();
			}
		}else if(v==imageButton02){//注册
			//跳转到注册
			Intent intent = new Intent();
			intent.setClass(Login.this,Regedit.class);
			startActivityForResult(intent ,0);
		}
	}
	@Override
	protected void onRestart() {
		// Coming back from Loading or Regedit shows both buttons in their normal state, even if no
		// ACTION_UP arrived before the screen was left.
		imageButton01.setBackgroundResource(R.drawable.loginbutton01);
		imageButton02.setBackgroundResource(R.drawable.goregedit01);
		super.onRestart();	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		case RESULT_OK:
			//显示注册的用户名
			String regeditUserName = data.getExtras().getString("userName");
			if(!(regeditUserName==null) && !regeditUserName.equals("")){
				editText01.setText(regeditUserName);
				editText02.setText("");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN shows the pressed image and ACTION_UP shows the normal one, for whichever of
		// the two buttons was touched.
		if(v==imageButton01 && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButton01.setBackgroundResource(R.drawable.loginbutton02);
		}
		else if(v==imageButton02 && event.getAction()==MotionEvent.ACTION_DOWN){
			imageButton02.setBackgroundResource(R.drawable.goregedit02);
		}
		if(v==imageButton01 && event.getAction()==MotionEvent.ACTION_UP)
		{
			imageButton01.setBackgroundResource(R.drawable.loginbutton01);
		}
		else if(v==imageButton02 && event.getAction()==MotionEvent.ACTION_UP){
			imageButton02.setBackgroundResource(R.drawable.goregedit01);
		}
		// Returning false lets the button go on handling the event, so onClick still runs after
		// the image swap.
		return false;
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
