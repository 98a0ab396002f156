/*
 * Logs a user in over a TCP socket on a background thread and reports progress and failures to the
 * UI thread through the updatebar handler. The exchange runs in a fixed order. It reads a greeting
 * that must start with "connectok" and sends a "login" JavaToCStructureMessage. It then reads a
 * 12-byte reply whose prefix is "eu", "ep" or "ok", and on "ok" sends a second "coolwo" message.
 * It then saves or clears the remembered credentials, seeds the local database through
 * initdatabases and opens Financing; every error path posts a code below 10, and the alert it
 * raises hands back to the caller via reLogin.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Properties;

import org.Garnero.util.FileOperation;
import org.Garnero.util.FinancingDatabaseAdapter;
import org.Garnero.util.JavaToCStructureMessage;

public class Loading extends Activity 
{
    TextView textView;
    Socket sock;
    InputStream is;
    OutputStream os;
    
    /**
     * Defaults used when server.properties lacks the matching key.
     */
    String serverIP="203.0.113.10";
    int serverPORT=20001;
    /**
     * Local file holding "name#pass" when the user asked to be remembered, or empty text
     * otherwise.
     */
    String userInfoFile="coolwoUserInfo.dat";
    
    /**
     * Codes 1 to 4 travel through the handler as msg.arg1 and select the alert in showAlertDialog.
     */
    final int usernameErr=1;
    final int passwordErr=2;
    final int socketErr=3;
    final int databaseInitErr=4;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.loading);
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     textView=(TextView)findViewById(R.id.TextViewValue);
	     // 服务器地址可由配置文件 server.properties 指定
	     Properties server = FileOperation.load(this, "server.properties");
	     serverIP = server.getProperty("serverIP", serverIP);
	     // A non-numeric serverPORT value throws NumberFormatException out of onCreate.
	     serverPORT = Integer.parseInt(server.getProperty("serverPORT", "" + serverPORT));
	         	     
	     // Network I/O runs off the main thread, using the "name", "pass" and "isbox" extras of
	     // the launching intent.
	     new Thread(new Runnable()
	     {
		   public void run()
		   {	
			   Bundle bundle=Loading.this.getIntent().getExtras();
	           loginSocket(bundle.getString("name"),bundle.getString("pass"),bundle.getBoolean("isbox"));
		   } 
	  }).start();
    }
    // values below 10 are error codes, the rest are progress percentages
    Handler updatebar=new Handler()
    {
		public void handleMessage(Message msg) 
		{
			if(msg.arg1<10)
			{
			    showAlertDialog(msg.arg1);
			}
			else
			{
			    textView.setText(msg.arg1+"%");
		    }
		    super.handleMessage(msg);
	    }
    };
    public void loginSocket(String name,String pass,boolean isbox)
    {
		try
		{ 
			
			InetSocketAddress socketAddress = new InetSocketAddress(serverIP,serverPORT);
			sock = new Socket();
			// Gives up after 15000 ms; a timeout or refusal posts socketErr and skips the whole
			// exchange.
			sock.connect(socketAddress, 15000);
			
			is =sock.getInputStream();
       	    os =sock.getOutputStream();
       	    
       	    Message msg=new Message();
            msg.arg1=15;
            updatebar.sendMessage(msg);
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			Message msg=new Message();
			msg.arg1=socketErr;
			updatebar.sendMessage(msg);
			return;
		}
        
		try
		{
			byte[] rs=new byte[1024];
			
			// A single read of up to 1024 bytes whose text must begin with "connectok"; otherwise
			// socketErr is posted.
			is.read(rs, 0, rs.length); 
			String temp=new String(rs);
			Message msg=new Message();
			msg.arg1=25;
			updatebar.sendMessage(msg);
		    if(temp.indexOf("connectok")!=0)
		    {
		    	Message msgsendok=new Message();
            	msgsendok.arg1=socketErr;
            	updatebar.sendMessage(msgsendok);
		    }
		    else
		    {
				// The login frame carries only the command, name and password; every other field
				// is empty or zero.
				os.write((new 
						JavaToCStructureMessage("login",
							   name,
							   pass,
							   "",
							   "",
							   "", 
							   "",
							   0,
							   0,
							   0, 
							   "", 
							   "", 
							   "",
							   "",
							   "",
							   "",
							   "", 
							   "",
							   "",
							   0).getBuf()));
				os.flush();
	       	   
	       	   Message msgsendok=new Message();
	           msgsendok.arg1=50;
	           updatebar.sendMessage(msgsendok);
				
				
				// Only the first two characters of this 12-byte reply are checked: "eu" gives
				// usernameErr, "ep" gives passwordErr, "ok" continues, and anything else gives
				// socketErr.
				byte[] rs1=new byte[12];
				
				is.read(rs1, 0, rs1.length); 
				String temp1=new String(rs1);
				Message msgok=new Message();
		        msgok.arg1=60;
		        updatebar.sendMessage(msgok);	
				if(temp1.indexOf("eu")==0)
				{	
					Message msgerror=new Message();
		        	msgerror.arg1=usernameErr;
		        	updatebar.sendMessage(msgerror);	
				}
				else if(temp1.indexOf("ep")==0)
				{
					Message msgerror=new Message();
		        	msgerror.arg1=passwordErr;
		        	updatebar.sendMessage(msgerror);	
				}
				else
				{
				if(temp1.indexOf("ok")==0)
				{
					Message msgok1=new Message();
			        msgok1.arg1=79;
			        updatebar.sendMessage(msgok1);					
					
					os.write((new 
							JavaToCStructureMessage("coolwo",
								   name,
								   "",
								   "",
								   "",
								   "", 
								   "",
								   0,
								   0,
								   0, 
								   "", 
								   "", 
								   "",
								   "",
								   "",
								   "",
								   "", 
								   "",
								   "",
								   0).getBuf()));
					os.flush();
					
		        	   Message msgsendok2=new Message();
		               msgsendok2.arg1=85;
		               updatebar.sendMessage(msgsendok2);
		               
		                   
		            // The checkbox state decides whether the credentials are kept for the next
		            // launch; unchecked overwrites the file with an empty string.
		            if(isbox)
		            {
		            // 将用户名和密码写入文档
		            FileOperation.write(getApplicationContext(), userInfoFile, name+"#"+pass);
		            }
		            else
		            {FileOperation.write(getApplicationContext(), userInfoFile, "");}
		            
	                    try 
	                    {
							// A database failure stops here with databaseInitErr, so Financing is
							// never opened.
							initdatabases(name,pass);
						} 
	                    catch (Exception e) 
						{
							e.printStackTrace();
							Message msgerror=new Message();
				        	msgerror.arg1=databaseInitErr;
				        	updatebar.sendMessage(msgerror);	
				        	return;
						}
					
					
					Message msgsendok1=new Message();
	                msgsendok1.arg1=100;
	                updatebar.sendMessage(msgsendok1);
				    // Financing is started from this worker thread, and this screen finishes so
				    // Back does not return to it.
				    Intent intent=new Intent();
			    	intent.setClass(Loading.this, Financing.class);
			    	startActivity(intent);
			    	finish();
				}
				else
				{
					Message msgerror=new Message();
					msgerror.arg1=socketErr;
					updatebar.sendMessage(msgerror);
				}
				}
		    }
		}
		catch(Exception e)
		{	
			e.printStackTrace();
			Message msgerror=new Message();
        	msgerror.arg1=socketErr;
        	updatebar.sendMessage(msgerror);	
        	
		}
		finally
		{
			// Runs on every path once the connect has succeeded, closing the socket when the
			// exchange ends.
			try{ sock.close(); }catch(Exception e){}
		}
    }
    /**
     * Hands control back to the launching screen; each alert's confirm button calls it.
     */
    private void reLogin()
    {
    	setResult(RESULT_OK, getIntent());	
		finish();
    }
    /**
     * Each case builds an alert with a message for that error and routes its button to reLogin;
     * codes outside 1 to 4 show nothing.
     */
    private void showAlertDialog(int errorType)
    {	
    	switch(errorType)
    	{
    	    case usernameErr:
    		new AlertDialog.Builder(this)
		    .setTitle("提示")
		    .setMessage("用户名不存在！\n请注册后再登录")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		    {
			  @Override
			  public void onClick(DialogInterface dialog, int which)
			  {
				  reLogin();
			  }
		    }).create().show();
    	    break;   	   
    	    case passwordErr:
    		new AlertDialog.Builder(this)
		    .setTitle("提示")
		    .setMessage("您输入的密码错误！\n请查证")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		   {
			   @Override
			   public void onClick(DialogInterface dialog, int which)
			  {
				  reLogin();
			  }
		   }).create().show();
    	   break;    	   
           case socketErr:
    		new AlertDialog.Builder(this)
		    .setTitle("提示")
		    .setMessage("网络连接失败！\n请重试")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
		   {
			   @Override
			   public void onClick(DialogInterface dialog, int which)
			  {
				  reLogin();
			  }
		   }).create().show();
    	   break; 
           case databaseInitErr:
      		new AlertDialog.Builder(this)
  		    .setTitle("提示")
  		    .setMessage("您的注册信息写入本地数据库失败！\n请重试")
  		    .setPositiveButton("确定", new DialogInterface.OnClickListener() 
  		   {
  			   @Override
  			   public void onClick(DialogInterface dialog, int which)
  			  {
  				  reLogin();
  			  }
  		   }).create().show();
      	   break; 
    	}    	
    }
    public void initdatabases(String name,String pass)
    {    	
        	FinancingDatabaseAdapter dba=new FinancingDatabaseAdapter(this);
            dba.openDatabase();
    	    
        	// Looks up the id for this name and password and stores it in the shared
        	// Login.user_id, which the budget row on the next line then uses.
        	Login.user_id=dba.selectUserID(name, pass, "");
        	dba.updateBudget("", Login.user_id, 0);
        	// Seeds a default payment method and a default financing type, each with its own icon
        	// id.
        	dba.updatePaymentdata("现金", R.drawable.ioc97, false);
    	    dba.updateFintype("缺省", R.drawable.ioc50, false);
    	    dba.closeDatabase();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	// Base handling only; any exception is ignored.
    	try
    	{
    	    super.onConfigurationChanged(newConfig);
    	    if (this.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE)
    	    {
    	        int i =this.getResources().getConfiguration().orientation;
    	    }
        }
        catch(Exception e)
        {}	
    }
}
