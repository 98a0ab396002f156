/*
 * Lets the user name a new category and pick an icon for it, then stores the pair through
 * FinancingDatabaseAdapter as either a financing type or a payment method, chosen by the "type"
 * intent extra. Tapping a grid cell copies a drawable id from the static imageview table into both
 * the preview ImageView and icoIndex. The OK handler later passes that id to insertType or
 * insertPayment. Both buttons act on ACTION_DOWN and close the screen with RESULT_CANCELED once
 * done; a blank name or a database failure keeps it open behind an alert.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.Garnero.util.FinancingDatabaseAdapter;
import org.Garnero.util.ImageAdapter;

public class FinTypeEdit extends Activity implements View.OnTouchListener{
	Button typeEditReturn;
	Button typeEditOK;
	ImageView imageViewico;
	EditText typeName;
	GridView grd;
	/**
	 * Icon id that gets saved when the user never taps the grid.
	 */
	int icoIndex=R.drawable.ioc0;
	
	/**
	 * Shared table of drawable ids indexed by grid position; a position of 48 or more falls
	 * outside it.
	 */
	public static int[] imageview = new int[48];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fintypeedit);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		imageViewico=(ImageView)findViewById(R.id.ImageViewico);
		
		typeEditReturn=(Button)findViewById(R.id.typeEditReturnButton);
		typeEditReturn.setOnTouchListener(this);
		typeEditOK=(Button)findViewById(R.id.typeEditOkButton);
		typeEditOK.setOnTouchListener(this);
		typeName=(EditText)findViewById(R.id.EditTextaddtype);		
		
		grd = (GridView) findViewById(R.id.GridView01);
		grd.setAdapter(new ImageAdapter(this));
		grd.setBackgroundResource(0);
		grd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps to a drawable id, and the same id goes to the preview and to
				// icoIndex, so the icon shown is the one stored.
				imageViewico.setImageResource(imageview[position]);	
				icoIndex=imageview[position];
			}	
		});	
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Reacts on the first touch, not on release; returning false at the end lets the button
		// still run its own touch handling.
		if(v==typeEditReturn && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			typeEditReturn.setTextColor(Color.GRAY);
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
		}
		if(v==typeEditOK && event.getAction()==MotionEvent.ACTION_DOWN)
		{
			typeEditOK.setTextColor(Color.GRAY);
			// The trimmed name must be non-empty; for example "  " trims to length 0 and takes the
			// alert branch.
			if(typeName.getText()!=null&&(!(typeName.getText().toString().trim().length()==0)))
			{
				// "fintype" routes to the financing type table; any other value stores a payment
				// method.
				if(this.getIntent().getStringExtra("type").equals("fintype"))
				{
					// On a failed insert the method returns early, so the screen stays open with
					// the error alert visible.
					if(!this.insertType(typeName.getText().toString().trim(), icoIndex)) return false;
				}
				else
				{
					if(!this.insertPayment(typeName.getText().toString().trim(), icoIndex)) return false;
				}
				// Success also reports RESULT_CANCELED, the same code as the return button.
				setResult(RESULT_CANCELED, this.getIntent());
				finish();
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("请输入正确的名称！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Restores the OK text color that was grayed on touch.
						typeEditOK.setTextColor(Color.parseColor("#FBDF83"));
					}
				}).create().show();
			}
		}
		return false;
	}
	/**
	 * Opens a fresh adapter, writes the row with false as the third argument, closes it and
	 * returns true; any exception prints its trace, shows an alert and yields false.
	 */
	private boolean insertType(String type_name,int type_ico)
	{
		 try
         {           
			 FinancingDatabaseAdapter dba= new FinancingDatabaseAdapter(this);
			 dba.openDatabase();
			 dba.updateFintype(type_name, type_ico, false);
			 dba.closeDatabase();
			 return true;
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
			   {}
		     }).create().show();
		 }
		 return false;
	}
	/**
	 * Same flow as insertType, but writes through updatePaymentdata.
	 */
	private boolean insertPayment(String payment_name,int payment_ico)
	{
		 try
         {           
			 FinancingDatabaseAdapter dba= new FinancingDatabaseAdapter(this);
			 dba.openDatabase();
			 dba.updatePaymentdata(payment_name, payment_ico, false);
			 dba.closeDatabase();
			 return true;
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
			   {}
		     }).create().show();
		 }
		 return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Forwards the change to the base class; exceptions are swallowed, and the orientation
		// check changes nothing.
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
