/*
 * Shows one day's expense bills from the local database as a table. The user can pick another day,
 * switch into a delete mode to remove bills, and open the Pay and StatisticsView screens. init is
 * the single refresh path: it loads sortBean for dateStr through getSortBean, clears the screen
 * with removeTable and rebuilds it with addrowConsum. onCreate, the date picker and onRestart all
 * go through init. The text of consumEiditReturnButton holds the mode, "删除" for the plain table
 * and "取消" for the table with delete buttons, and onTouch switches between the two row builders
 * based on it.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

import org.Garnero.util.BillBean;
import org.Garnero.util.FinancingDatabaseAdapter;

public class ConsumSort extends Activity implements View.OnTouchListener{
	LinearLayout linearLayout;
	Calendar calendar;
	TextView textcalendar;
	Button sortReturnButton;           //消费统计返回
	Button toPayReturnButton;           //跳转到Pay页面
	Button consumEiditReturnButton;     //编辑返回
	ImageButton selectCalendar;         //日期
	ImageButton statisticsButton;      // 统计页面
	TableLayout table;      //表格  
	TableRow row;           //行						
	ImageView type_ico;     //消费类型ico
	TextView type_name;     //消费类型名称
	TextView consum;  		//消费金额
	/**
	 * Bills for dateStr, shared by both row builders and the delete handler; when it is null or
	 * empty, nothing is drawn.
	 */
	BillBean[] sortBean;    //存放消费单据数组	
	/**
	 * Query key for getConsumHisSort, built as year-month-day with a one-based month and no zero
	 * padding, so month index 2 and day 5 end in "-3-5".
	 */
	String dateStr; 
	
	/**
	 * Delete buttons of the edit table, matched to sortBean by index; it stays null until edit
	 * mode is first shown, and onTouch only scans it when it is non-null.
	 */
	Button[] imageButton; //del编辑时候的删除button
	TextView textTemp;//空textview填充格
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.consumsort);
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,         
	    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
  
	    sortReturnButton=(Button)findViewById(R.id.consumSortReturnButton);
	    sortReturnButton.setOnTouchListener(this);
	    
	    toPayReturnButton=(Button)findViewById(R.id.toPayReturnButton);
	    toPayReturnButton.setOnTouchListener(this);
	    
	    consumEiditReturnButton=(Button)findViewById(R.id.consumEiditReturnButton);
	    consumEiditReturnButton.setOnTouchListener(this);
	    
	    textcalendar=(TextView)findViewById(R.id.textcalendar);
	    // Holds the moment the screen was created and is never moved afterwards, so the date
	    // picker always opens on this day rather than on the last chosen one.
	    calendar=Calendar.getInstance();
	    
	    selectCalendar=(ImageButton)findViewById(R.id.selectCalendar);
        selectCalendar.setOnTouchListener(this);
                
        // Calendar.MONTH is zero-based, hence the +1.
        dateStr=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+
			calendar.get(Calendar.DAY_OF_MONTH);  
	    
	    textcalendar.setText(dateStr);  
	        
	    linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutScrollconsumSort);
	    // Created once and reused by every rebuild; each rebuild first detaches it through
	    // removeTable, because a view that still has a parent cannot be added again.
	    table = new TableLayout(this); 	
	    
	    statisticsButton=(ImageButton)findViewById(R.id.ImageButtonstat);
	    statisticsButton.setOnTouchListener(this);
	    init(); 
	}	
	public void init(){
		// Every reload returns to the plain table, so the mode text is reset to match it.
		consumEiditReturnButton.setText("删除");
		try {
			sortBean=getSortBean();
		} catch (Exception e) {
			e.printStackTrace();
			// The dialog closes the screen with RESULT_CANCELED; returning here leaves the current
			// table on screen until then.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").
	        setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ConsumSort.this.setResult(RESULT_CANCELED, getIntent());
					ConsumSort.this.finish();
				}	    		
	    	}).create().show();
			return;
		}
		removeTable();
		// An empty day leaves the screen blank after removeTable, with no table attached.
		if(sortBean==null||sortBean.length==0){
			return;
		}
		addrowConsum();
	}
	
	/**
	 * Builds one row per bill (icon, name, amount) with 150-pixel text columns and attaches the
	 * table at the top of linearLayout; callers must run removeTable first.
	 */
	public void addrowConsum() {
		for(int i=0;i<sortBean.length;i++){
		   row = new TableRow(this);  
		   row.setBackgroundResource(R.drawable.table04);
		   row.setGravity(Gravity.CENTER_VERTICAL); 
		   
           type_ico=new ImageView(this);
		   type_ico.setBackgroundResource(sortBean[i].getType_ico());
		   row.addView(type_ico,0);		   
		   
		   type_name=new TextView(this);
		   type_name.setText(" "+sortBean[i].getType_name());			
		   type_name.setTextSize(14);
		   type_name.setWidth(150);
		   type_name.setTextColor(Color.BLACK);	
		   type_name.setGravity(Gravity.CENTER);
		   row.addView(type_name,1);		   
		   
		   consum=new TextView(this);		   
		   consum.setText(" "+sortBean[i].getConsum());
		   consum.setTextSize(14);
		   consum.setWidth(150);
		   consum.setTextColor(Color.BLACK);	
		   consum.setGravity(Gravity.CENTER_VERTICAL);
		   row.addView(consum,2);
		   
		   table.addView(row,i);
		}
		linearLayout.addView(table,0);
	}
	
	/**
	 * Builds the same rows as addrowConsum with narrower columns (100 and 80), leaving room for a
	 * delete button and an 80-wide empty spacer.
	 */
	public void addrowConsumEdit() {
		imageButton=new Button[sortBean.length];
		for(int i=0;i<sortBean.length;i++){
		   row = new TableRow(this);  
		   row.setBackgroundResource(R.drawable.table04);
		   row.setGravity(Gravity.CENTER_VERTICAL); 
		   
           type_ico=new ImageView(this);
		   type_ico.setBackgroundResource(sortBean[i].getType_ico());
		   row.addView(type_ico,0);		   
		   
		   type_name=new TextView(this);
		   type_name.setText(" "+sortBean[i].getType_name());			
		   type_name.setTextSize(14);
		   type_name.setWidth(100);
		   type_name.setTextColor(Color.BLACK);	
		   type_name.setGravity(Gravity.CENTER);
		   row.addView(type_name,1);		   
		   
		   consum=new TextView(this);		   
		   consum.setText(" "+sortBean[i].getConsum());
		   consum.setTextSize(14);
		   consum.setWidth(80);
		   consum.setTextColor(Color.BLACK);	
		   consum.setGravity(Gravity.CENTER_VERTICAL);
		   row.addView(consum,2);
		   
		   imageButton[i]=new Button(this);
		   // The bill id is stored as the view id so onTouch can pass getId() straight to delBill.
		   imageButton[i].setId(sortBean[i].getBill_id());
		   imageButton[i].setWidth(30);
		   imageButton[i].setHeight(20);
		   imageButton[i].setBackgroundResource(R.drawable.del);
		   imageButton[i].setOnTouchListener(this);		   
		   row.addView(imageButton[i],3);
		   
		   textTemp=new TextView(this);		  
		   textTemp.setWidth(80);		   		   
		   row.addView(textTemp,4);
		   
		   table.addView(row,i);
		}
		linearLayout.addView(table,0);
	}
	
	/**
	 * Empties the reused table and detaches it from linearLayout so the next builder can add it
	 * again.
	 */
	private void removeTable(){
		if (table.getChildCount() > 0){
			table.removeAllViews();			
		}
		if (linearLayout.getChildCount() > 0){
			linearLayout.removeAllViews();			
		}
	}	
	
	/**
	 * Opens the adapter, reads the bills for dateStr and closes it; exceptions reach init, which
	 * shows the error dialog.
	 */
	private BillBean[] getSortBean(){
		BillBean[] returnsortBean;
		FinancingDatabaseAdapter databaseAdapter;		
		databaseAdapter=new FinancingDatabaseAdapter(this);
		databaseAdapter.openDatabase();
		returnsortBean=databaseAdapter.getConsumHisSort(dateStr);
		databaseAdapter.closeDatabase();
		return returnsortBean;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if(sortReturnButton==v&&event.getAction()==MotionEvent.ACTION_DOWN){
			sortReturnButton.setTextColor(Color.GRAY);
			this.setResult(RESULT_CANCELED,this.getIntent());
			this.finish();
		}
		if(selectCalendar==v&&event.getAction()==MotionEvent.ACTION_DOWN){
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
				@Override
				public void onDateSet(DatePicker dp, int y, int m, int d) {
					// The picker month is zero-based too, so the key is built the same way as in
					// onCreate; init then reloads the bills and leaves edit mode.
					dateStr=y+"-"+(m+1)+"-"+d;
					textcalendar.setText(dateStr);
					init();
				}	      
		    },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();		
		}
		
		if(toPayReturnButton==v&&event.getAction()==MotionEvent.ACTION_DOWN){
			toPayReturnButton.setTextColor(Color.GRAY);
			Intent intent=new Intent();
			intent.setClass(this, Pay.class);
			// When this screen comes back after Pay closes, onRestart calls init, so bills added
			// there appear.
			startActivityForResult(intent, 0);
		}
				
		if(consumEiditReturnButton==v&&event.getAction()==MotionEvent.ACTION_DOWN){
			// With no bills there is nothing to edit, so the toggle is ignored.
			if(sortBean==null||sortBean.length==0){
				return false;
			}
			consumEiditReturnButton.setTextColor(Color.GRAY);
			// The label is the mode flag: "删除" means the plain table is showing, so this tap
			// enters edit mode.
			if(consumEiditReturnButton.getText().equals("删除")){
				consumEiditReturnButton.setText("取消");
				removeTable();
				addrowConsumEdit();
			}else{
				consumEiditReturnButton.setText("删除");
				removeTable();
				addrowConsum();
			}
		}
		if(toPayReturnButton==v&&event.getAction()==MotionEvent.ACTION_UP){			
			toPayReturnButton.setTextColor(Color.parseColor("#FBDF83"));
		}
		if(consumEiditReturnButton==v&&event.getAction()==MotionEvent.ACTION_UP){				
			consumEiditReturnButton.setTextColor(Color.parseColor("#FBDF83"));
		}
		if(statisticsButton==v&&event.getAction()==MotionEvent.ACTION_DOWN){
			statisticsButton.setBackgroundResource(R.drawable.stat1);
			Intent intent=new Intent();
			intent.setClass(this, StatisticsView.class);
			startActivityForResult(intent, 0);
		}
		if(statisticsButton==v&&event.getAction()==MotionEvent.ACTION_UP){
			statisticsButton.setBackgroundResource(R.drawable.stat);
		}			
		
	// Searches the delete buttons for the touched one. A match deletes that bill, reloads the same
	// date and redraws the edit table, so the mode stays "取消" even if the list is now empty.
	if(imageButton!=null){
			for(int i=0;i<imageButton.length;i++){				
				if(imageButton[i]==v&&event.getAction()==MotionEvent.ACTION_DOWN){
					try
			        {
						FinancingDatabaseAdapter databaseAdapter;		
						databaseAdapter=new FinancingDatabaseAdapter(this);
		        		databaseAdapter.openDatabase();		
		        		databaseAdapter.delBill(imageButton[i].getId());
		        		sortBean=databaseAdapter.getConsumHisSort(dateStr); 
		        		databaseAdapter.closeDatabase();
			        }catch(Exception e)
			        {
			        	e.printStackTrace();
			        	new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库操作失败！\n请重试").
			            setPositiveButton("确定", new DialogInterface.OnClickListener(){
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			               						
			    			}	    		
			        	}).create().show();
			        	// On failure the table is left as it was.
			        	return false;
			        }
					removeTable();
					addrowConsumEdit();
				}				
			}
		}	
		return false;
	}
	
	@Override
	protected void onRestart() {
		// Reloads before the activity is shown again, picking up changes made in Pay or
		// StatisticsView.
		init();		
		super.onRestart();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			int ori = getResources().getConfiguration().orientation;
			if(ori == Configuration.ORIENTATION_LANDSCAPE){
				
			}else if(ori == Configuration.ORIENTATION_PORTRAIT){
				
			}else{
			}
			} catch (Exception ex) {
				
			}
	}
}
