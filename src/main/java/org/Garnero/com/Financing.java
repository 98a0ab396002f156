/*
 * Main screen that loads the month's budget, spending statistics and top consumption categories
 * from FinancingDatabaseAdapter and lays them out. Touching a button starts the budget, payment,
 * budget history or category screen. init does both the view lookup and the data load. onRestart
 * calls it again, so the figures are refreshed whenever the user comes back from one of those
 * screens. budget, statistics and consumeSort are filled only by init and read later in the same
 * call.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.Garnero.util.FinancingDatabaseAdapter;

public class Financing extends Activity implements View.OnTouchListener 
{
	TextView textView02;
	TextView textView04;
	
	ImageView imageView01;
	ImageButton imageButtonys01;
	Button buttonbudgetHistory;
	ImageButton imageButtonPay;
	
	TextView table11;
	TextView table21;
	TextView table31;
	TextView table12;
	TextView table22;
	TextView table32;
	ImageButton imageButtonSort;
	/**
	 * Count, average and total of spending, in that order.
	 */
	private float[] statistics;
	/**
	 * Index 0 is the budget amount and index 1 the amount compared against it; their difference is
	 * shown as what remains.
	 */
	private float[] budget;
	/**
	 * Read at indices 0 to 2, so the query must return at least three entries.
	 */
	private String[] consumeSort;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    init();
	}
	public void init()
	{
		textView02=(TextView)findViewById(R.id.TextView02);
		textView04=(TextView)findViewById(R.id.TextView04);
		
		imageView01=(ImageView)findViewById(R.id.ImageView01);
		
		table11=(TextView)findViewById(R.id.table11);
		table21=(TextView)findViewById(R.id.table21);
		table31=(TextView)findViewById(R.id.table31);
		
		table12=(TextView)findViewById(R.id.table12);
		table22=(TextView)findViewById(R.id.table22);
		table32=(TextView)findViewById(R.id.table32);
		
		imageButtonys01=(ImageButton)findViewById(R.id.ImageButtonys01);
        imageButtonys01.setOnTouchListener(this);	
        imageButtonys01.setBackgroundResource(R.drawable.next);
        
        imageButtonPay=(ImageButton)findViewById(R.id.ImageButtonPay);
        imageButtonPay.setOnTouchListener(this);
        imageButtonPay.setBackgroundResource(R.drawable.pay);
        
        buttonbudgetHistory=(Button)findViewById(R.id.ButtonBudgethistory);
        buttonbudgetHistory.setOnTouchListener(this);
        buttonbudgetHistory.setTextColor(Color.parseColor("#FBDF83"));
   
        imageButtonSort=(ImageButton)findViewById(R.id.ImageButtonsort);
        imageButtonSort.setOnTouchListener(this);	
        imageButtonSort.setBackgroundResource(R.drawable.next);
      
        // All three queries share one open connection, which is closed before any view is updated.
        try
        {           
        	FinancingDatabaseAdapter dba=new FinancingDatabaseAdapter(this);
        	dba.openDatabase();
        	budget=dba.getMMBudgetInfo();
        	statistics=dba.getMMstatistics();
        	consumeSort=dba.getConsumeSort();
        	dba.closeDatabase();
        }
        catch(Exception e)
        {
            
        	e.printStackTrace();
        	new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("本地数据库读取失败！\n请重试")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Confirming the alert closes this screen with RESULT_OK.
					setResult(RESULT_OK, Financing.this.getIntent());
					finish();
			    }
		    }).create().show();
        	// Stops here so the views below are never filled from arrays that failed to load.
        	return;
        }
		textView04.setText(Float.toString(budget[0]));
		textView02.setText(Float.toString(budget[0]-budget[1]));
		// The marker slides along a 210-pixel track starting at x=15. For a budget of 1000 with
		// 250 used, x = 15 + 0.25*210 = 67.5, truncated to 67. A zero budget leaves the marker
		// where it is and avoids dividing by zero.
		if(budget[0]!=0 && budget[0]>=budget[1])
		{
		     AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(10,80,(int)(15+budget[1]/budget[0]*210), 40);
		     imageView01.setLayoutParams(lp); //为ImaveView设置布局参数
		}
		else if(budget[0]!=0 && budget[0]<budget[1])
		{
		     // Over budget pins the marker at x=230, just past the track end at 225.
		     AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(10,80,230, 40);
		     imageView01.setLayoutParams(lp); //为ImaveView设置布局参数
		}
		
		// The labels read consumption count, average and total.
		table11.setText("消费次数："+statistics[0]);
		table21.setText("消费平均："+statistics[1]);
		table31.setText("消费总额："+statistics[2]);
		
		table12.setText(consumeSort[0]);
		table22.setText(consumeSort[1]);
		table32.setText(consumeSort[2]);
	}	
	@Override
	protected void onRestart() 
	{
		// Rebuilds the listeners and reloads the data before the base restart logic runs.
		init();
		super.onRestart();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Each button swaps to a pressed image or gray text on ACTION_DOWN and opens its screen
		// with request code 0; returning false keeps the view's default touch handling.
		if(v==imageButtonys01 && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonys01.setBackgroundResource(R.drawable.next02);
			Intent intent=new Intent();
			intent.setClass(Financing.this, Budget.class);
			startActivityForResult(intent, 0);
		}
		if(v==imageButtonPay && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonPay.setBackgroundResource(R.drawable.pay1);
			Intent intent=new Intent();
			intent.setClass(Financing.this, Pay.class);
			startActivityForResult(intent, 0);
		}	
		if(v==buttonbudgetHistory && event.getAction()==MotionEvent.ACTION_DOWN)
		{		
		    buttonbudgetHistory.setTextColor(Color.GRAY);

		    Intent intent=new Intent();
		    intent.setClass(Financing.this, BudgetHistory.class);
	    	startActivityForResult(intent, 0);	
		}
		if(v==imageButtonSort && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			imageButtonSort.setBackgroundResource(R.drawable.next02);
			Intent intent=new Intent();
			intent.setClass(Financing.this, ConsumSort.class);
			startActivityForResult(intent, 0);
		}
		return false;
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
