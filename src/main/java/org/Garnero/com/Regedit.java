/*
 * Runs the user registration screen: the username, password and email fields are checked locally,
 * then sent to a registration server over a TCP socket. The server address starts from the field
 * defaults, and onCreate replaces it with values from server.properties. A click on the register
 * button runs the checks in order and shows an alert for the first rule that fails. If all pass, a
 * background thread connects, expects a greeting that starts with "connectok", writes the
 * JavaToCStructureMessage bytes and reads a short reply. Each outcome is shown as a dialog on the
 * UI thread; success and cancel both put "userName" into the launching Intent and finish with
 * RESULT_OK.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.Garnero.util.CheckData;
import org.Garnero.util.FileOperation;
import org.Garnero.util.JavaToCStructureMessage;

public class Regedit extends Activity implements View.OnClickListener,View.OnTouchListener{
	EditText editText01,editText02, editText03;
	ImageButton imageButton01;
	Button button02;
	/**
	 * Default server host, used when server.properties has no serverIP entry.
	 */
	String  serverIP = "203.0.113.10";
	/**
	 * Default port; onCreate parses the configured value with Integer.parseInt, so a non-numeric
	 * entry throws there and creation fails.
	 */
	int serverPORT=20001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regedit);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		editText01 = (EditText)this.findViewById(R.id.EditTextRegeditUsername);
		editText02 = (EditText)this.findViewById(R.id.EditTextRegeditPassword);
		editText03  = (EditText)this.findViewById(R.id.EditTextRegeditMail);
		imageButton01 = (ImageButton)this.findViewById(R.id.ImageButtonRegedit01);
		imageButton01.setOnClickListener(this);
		// The touch listener only swaps the background image; the click listener does the
		// registration work.
		imageButton01.setOnTouchListener(this);
		button02  =(Button)this.findViewById(R.id.ImageButtonRegedit02);
		button02.setOnClickListener(this);
		// 服务器地址可由配置文件 server.properties 指定
		Properties server = FileOperation.load(this, "server.properties");
		serverIP = server.getProperty("serverIP", serverIP);
		// This runs before any click, so the worker thread always reads the configured host and
		// port.
		serverPORT = Integer.parseInt(server.getProperty("serverPORT", "" + serverPORT));
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//注册按钮的触摸
		if(v ==imageButton01 && event.getAction()==MotionEvent.ACTION_DOWN){
			imageButton01.setBackgroundResource(R.drawable.subrtegedit02);
		}
		if(v ==imageButton01 && event.getAction()==MotionEvent.ACTION_UP){
			imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}
	@Override
	protected void onRestart() {
		// Restores the released image when the screen comes back, in case the pressed image was
		// still set when the screen was left.
		imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
		super.onRestart();
	}
	@Override
	public void onClick(View v) {
		if (v == imageButton01){
			//获得用户名，密码，电子邮箱地址
			String userName = editText01.getText().toString().trim();
			// Because of trim, a field holding only spaces counts as empty in the check below.
			String pass_word = editText02.getText().toString().trim();
			String e_mail = editText03.getText().toString().trim();
			//用户名 密码电子邮箱地址不能为空
			if(userName.equals("")|| pass_word.equals("")||e_mail.equals("")){
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"用户名密码和EMAIL均不能为空！"+'\n').setPositiveButton(
						"确定",new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
			}
			//电子邮箱地址的格式检测
			else if(!CheckData.isEmail(e_mail)){
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"EMAIL格式不正确！"+'\n').setPositiveButton(
						"确定",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
			}
			//用户名长度检测
			else if(userName.getBytes().length>20){
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"用户名过长，请检查！"+'\n').setPositiveButton(
						"确定",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
			}
			//密码长度检测
			else if(pass_word.getBytes().length>50){
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"密码过长，请检查！"+'\n').setPositiveButton(
						"确定",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
			}
			//电子邮箱长度检测
			else if(e_mail.getBytes().length>50){
				new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"EMAIL过长，请检查！"+'\n').setPositiveButton(
						"确定",new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
			}
			//注册用户网络发送信息进行注册操作
			else{
				// 网络收发放在子线程中，对话框回到界面线程显示
				new Thread(new Runnable(){ public void run(){
				// Socket I/O runs on this worker thread because Android forbids network access on
				// the main thread, so every dialog is posted back through runOnUiThread.
				try{
					/* 向服务器端发送连接请求 */
					InetSocketAddress socketAddress = new InetSocketAddress(serverIP, serverPORT);
					Socket sock = new Socket();
					// Waits up to 15000 ms for the connection; a timeout or refusal throws and is
					// reported by the catch block.
					sock.connect(socketAddress, 15000);
					InputStream is = sock.getInputStream();
					OutputStream os = sock.getOutputStream();
					byte[] rs = new byte[1024];
					// Reads the greeting with a single read of at most 1024 bytes; unfilled bytes
					// stay zero and still end up in temp.
					is.read(rs, 0, 1024);
					String temp = new String(rs);
					//检测接收过来的连接请求是否成功
					if (temp.indexOf("connectok") != 0) {
						sock.close();
						runOnUiThread(new Runnable(){ public void run(){
						new AlertDialog.Builder(Regedit.this).setTitle("提示").setMessage(
								"网络连接失败！"+'\n'+"请重试").setPositiveButton(
						"确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton){
								imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
							}
						}).create().show();
						}});
					}else
					{						
						/* 向服务器发送注册信息包 */
						String command = "register";
						String sex = "";
				        String head_url = "";
				        String truename = ""; 
				        double x = 0;
				        double y = 0;
				        int style = 0;
				        String addr = "";
				        String phone_no = "";
				        String because = "";
				        String account_id = "";
				        String stopdate = "";
				        String history = "";
				        String receive_name = "";
				        String flag = "";
				        
						JavaToCStructureMessage javaToCStructureMessage = 
					    	new JavaToCStructureMessage(command, sex,
					    			head_url, userName, pass_word, e_mail,
					    			truename, x, y, style, addr,
					    			phone_no, because, account_id,
					    			stopdate, history, receive_name,
					    			flag,"",0);
						// The whole serialized buffer is written and flushed before the reply is
						// read.
						os.write(javaToCStructureMessage.getBuf());
						os.flush();
						byte[] rs1 = new byte[12];
						// The reply is read into a 12-byte buffer and compared only by its prefix.
						is.read(rs1, 0, 12);
						String f = new String(rs1);
						sock.close();				  						
						runOnUiThread(new Runnable(){ public void run(){
						/* 如果用户已经注册，且注册失败 */
						if (f.indexOf("userhave") == 0) {
							new AlertDialog.Builder(Regedit.this).setTitle("提示").setMessage(
									"用户名已存在！"+'\n'+"请重新注册").setPositiveButton(
							"确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton){
									imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
								}
							}).create().show();
						}
						/* 如果用户名含有空格，注册失败 */
						else if (f.indexOf("space") == 0) {
							new AlertDialog.Builder(Regedit.this).setTitle("提示").setMessage(
									"您输入的用户名中有非法字符！"+'\n'+"请查证").setPositiveButton(
									"确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton){
											imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
										}
									}).create().show();
						}
						/* 如果注册成功 */
						else if (f.indexOf("registok") == 0) {
							new AlertDialog.Builder(Regedit.this).setTitle("提示").setMessage(
									   "注册成功！"+'\n').setPositiveButton(
										"确定",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int whichButton){
												// Writes the registered name into the Intent that
												// started this screen and returns it as the result,
												// so the caller reads "userName" from it.
												Regedit.this.getIntent().putExtra("userName", userName); 
									            setResult(RESULT_OK, getIntent());  
									            finish();
											}
										}).create().show();							
						}
						}});
					}
				}
				catch(Exception e)
				{
					// Any failure in connect, read, write or message building lands here and is
					// reported as a network error.
					e.printStackTrace();
					runOnUiThread(new Runnable(){ public void run(){
					new AlertDialog.Builder(Regedit.this).setTitle("提示").setMessage(
							  "网络连接异常！"+'\n'+"请重试").setPositiveButton(
							"确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton){
									imageButton01.setBackgroundResource(R.drawable.subrtegedit01);
								}
							}).create().show();
					}});
				}
				}}).start();
				
			}
		}
		//用户放弃注册时在Intent中绑定空用户名
		else if(v==button02){
			// An empty userName in an RESULT_OK result marks the user leaving without registering.
			getIntent().putExtra("userName", "");  
            setResult(RESULT_OK, getIntent());  
            finish();
		}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			  super.onConfigurationChanged(newConfig);
			  // Both orientation branches are empty, so the only effect of this handler is the
			  // call to super.
			  if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (Exception ex) {
		}
	}
}
