/*
 * Shows spending grouped by type as a 3D bar chart for one day, month or year, read from the local
 * database. dateStrOrg holds the full chosen date, and datetype is the granularity. dateStr is
 * dateStrOrg cut down to that granularity and is the key passed to the database query. The spinner
 * and the date picker both update these fields and then call init. init loads the rows through
 * getbill and, if there are any, builds the chart with createDefaultChart and puts it in the
 * layout in place of the previous one. The return button and the dialogs' OK buttons finish with
 * RESULT_CANCELED.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.java4less.rchart.Chart;
import com.java4less.rchart.ChartLoader;
import com.java4less.rchart.android.ChartPanel;

import java.io.IOException;
import java.util.Calendar;

import org.Garnero.util.BillBean;
import org.Garnero.util.FinancingDatabaseAdapter;

public class StatisticsView extends Activity implements View.OnTouchListener {
	Button returnButton;
	Button datecheckButton;
	LinearLayout lin;
	private ArrayAdapter<String> adapter;
	ChartLoader cha = new ChartLoader();
	ChartPanel chartPanel;
	Calendar calendar;
	/**
	 * Granularity code "D", "M" or "Y"; only its first character is examined.
	 */
	String datetype="D";
	/**
	 * Query key in the form year, year-month or year-month-day, with month and day not
	 * zero-padded.
	 */
	String dateStr;
	/**
	 * Full date as year-month-day; the other date forms are derived from it by splitting on "-".
	 */
	String dateStrOrg;
	/**
	 * Per-type totals for the current dateStr; init fills it and createDefaultChart reads it.
	 */
	BillBean[] billarr;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.statistics);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		calendar = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
		dateStrOrg = calendar.get(Calendar.YEAR)+ "-"+ (calendar.get(Calendar.MONTH) + 1)+ "-"+ calendar.get(Calendar.DAY_OF_MONTH);
		this.dateStr = dateStrOrg;
		// Position 0 is a prompt; the listener's default branch ignores it.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,
					new String[]{"请选择显示类型","按年显示","按月显示","按天显示"});
				 
			Spinner spinner = (Spinner) findViewById(R.id.Spinner01);  
	         spinner.setAdapter(adapter);
		lin = (LinearLayout) findViewById(R.id.LinearLayoutstatistics);
		returnButton = (Button) this.findViewById(R.id.statisticsReturnButton);
		returnButton.setOnTouchListener(this);
		datecheckButton = (Button) this.findViewById(R.id.statisticeDateButton);
		datecheckButton.setOnTouchListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){			  
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch(position){
				case 1://按年  
		          datetype="Y";
		          // Element 0 of the split is the year, and element 1 is the month.
		          dateStr = dateStrOrg.split("-")[0];
		          init();
		          break;  
				case 2://按月  
			          datetype="M"; 
			          dateStr =dateStrOrg.split("-")[0]+"-"+dateStrOrg.split("-")[1];
			          init();
			          break;  
				case 3://按天  
					dateStr = dateStrOrg;
					datetype="D"; 
					init();
					break; 
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}  
         });  
		// The first chart uses day granularity for the current date, because datetype starts as
		// "D".
		init();
	}
	
	private void init() {
		try {
			// getbill opens the database, runs the grouped query for dateStr and closes it again.
			billarr=getbill(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(StatisticsView.this).setTitle("提示").setMessage(
			"本地数据库读取失败！"+'\n'+"请重试").setPositiveButton(
			"确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton){
					reback();
				}
			}).create().show();
			// Returns early so that billarr is not read after a failed load.
			return;
		}
		// With no rows, no chart is built; this guard is needed because createDefaultChart reads
		// billarr[0].
		if(billarr.length==0){
			new AlertDialog.Builder(StatisticsView.this).setTitle("提示").setMessage(
                    "无消费记录！确定返回").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int whichButton) {
                            reback();
                        }
                    }).create().show();
		}else{
			cha = new ChartLoader();
			chartPanel=new ChartPanel(StatisticsView.this);   
			try {
				// If building the chart throws, the panel is still added without a chart.
				chartPanel.setChart(loadFromAsset());
				
			} catch (Exception ex) {
			}
			if(lin.getChildCount()>0)
			{
				// Clears the previous chart so the layout only ever holds one panel.
				lin.removeAllViews();
			}
			lin.addView(chartPanel);
		}
	}

	protected void onDestroy() {
		// Es importante terminar el thread o animacion.
		// it's important to stop the thread or animation
		if (chartPanel == null || chartPanel.getChart() == null)
			;
		else
			chartPanel.getChart().stopUpdater();
		// The null checks above are needed because init may never have built a chart, for example
		// when there were no records.
		super.onDestroy();
	}

	public Chart loadFromAsset() throws IOException {
		// Builds the chart from the current billarr and datetype, then fixes its size to 310 by
		// 385 pixels.
		Chart c=createDefaultChart();
		// Configuramos el ancho y el alto del grafico en pixels
		// set width in pixels
		c.setWidth(310);
		// Configura el alto del grafico en pixels.
		// set height in pixels
		c.setHeight(385);
		return c;
	}
	public Chart createDefaultChart() {
		// Inicializamos el cargador de graficos
		// load default chart
		ChartLoader cha =new ChartLoader();
		// This local loader shadows the field; every parameter below is set on it.
		cha.clearParams();
		String TITLECHART="本月消费统计";
		String XLABEL="消费总计：";
		String XAXIS_LABELS="";
		String YAXIS_DATA="";
		switch (datetype.charAt(0)) {
		case 'D':
			// The title starts with dateStr, so it shows the period in the chosen granularity.
			TITLECHART=dateStr+"日消费统计";
			break;
		case 'M':
			TITLECHART=dateStr+"月消费统计";
			break;
		case 'Y':
			TITLECHART=dateStr+"年消费统计";
			break;
		default:
			break;
		}	
				
		float sumMoney=0;
		int max=0;
		// The X axis always has at least 5 slots: 3 types still get a scale of 5, while 8 types
		// get a scale of 8.
		if(billarr.length<5){
			cha.setParameter("XSCALE_MAX", "5");   //X轴最大值5
		}
		else
		{
			cha.setParameter("XSCALE_MAX", billarr.length+"");   //X轴最大值为条目数 
		}
		// The first row seeds the labels, data, sum and max, and the loop appends the rest with
		// "|" separators; totals of 12.5 and 40 give data "12|40", sum 52.5 and max 40.
		max = (int)billarr[0].getConsum();	
		XAXIS_LABELS = billarr[0].getType_name();
		YAXIS_DATA=(int)billarr[0].getConsum()+"";
		sumMoney=billarr[0].getConsum();
		
		for(int i=1;i<billarr.length;i++){
			XAXIS_LABELS += "|"+billarr[i].getType_name();
			YAXIS_DATA += "|" + (int)billarr[i].getConsum();
			sumMoney= sumMoney+billarr[i].getConsum();
			if(max < (int)billarr[i].getConsum()){ 
				max = (int)billarr[i].getConsum();
			}
		}
		
		// The caption shows the untruncated float total, while the bars use int-truncated values.
		XLABEL += sumMoney;
		//按最大单项消费额设置不同的Y轴范围
		if(max<50)
		{
			// The first band whose bound exceeds max is chosen; a max of 120 gives a top of 150,
			// ticks of 100 and a minimum of -10, which leaves a margin below zero.
			cha.setParameter("YSCALE_MAX", "50");
			cha.setParameter("TICK_INTERVALY", "10");
			cha.setParameter("YSCALE_MIN", "-5");
		}
		else if(max<100)
		{
			cha.setParameter("YSCALE_MAX", "100");
			cha.setParameter("TICK_INTERVALY", "10");
			cha.setParameter("YSCALE_MIN", "-10");
		}
		else if(max<150)
		{
			cha.setParameter("YSCALE_MAX", "150");
			cha.setParameter("TICK_INTERVALY", "100");
			cha.setParameter("YSCALE_MIN", "-10");
		}
		else if(max<500)
		{
			cha.setParameter("YSCALE_MAX", "500");
			cha.setParameter("TICK_INTERVALY", "100");
			cha.setParameter("YSCALE_MIN", "-100");
		}
		else if(max<1000)
		{
			cha.setParameter("YSCALE_MAX", "1000");
			cha.setParameter("TICK_INTERVALY", "100");
			cha.setParameter("YSCALE_MIN", "-100");
		}
		else if(max<1500)
		{
			cha.setParameter("YSCALE_MAX", "1500");
			cha.setParameter("TICK_INTERVALY", "100");
			cha.setParameter("YSCALE_MIN", "-100");
		}
		else if(max<5000)
		{
			cha.setParameter("YSCALE_MAX", "5000");
			cha.setParameter("TICK_INTERVALY", "500");
			cha.setParameter("YSCALE_MIN", "-500");
		}
		else if(max<10000)
		{
			cha.setParameter("YSCALE_MAX", "10000");
			cha.setParameter("TICK_INTERVALY", "1000");
			cha.setParameter("YSCALE_MIN", "-1000");
		}
		else if(max<15000)
		{
			cha.setParameter("YSCALE_MAX", "15000");
			cha.setParameter("TICK_INTERVALY", "1500");
			cha.setParameter("YSCALE_MIN", "-1500");
		}
		else if(max<50000)
		{
			cha.setParameter("YSCALE_MAX", "50000");
			cha.setParameter("TICK_INTERVALY", "5000");
			cha.setParameter("YSCALE_MIN", "-5000");
		}
		else if(max<100000)
		{
			cha.setParameter("YSCALE_MAX", "100000");
			cha.setParameter("TICK_INTERVALY", "10000");
			cha.setParameter("YSCALE_MIN", "-10000");
		}
		else if(max<150000)
		{
			cha.setParameter("YSCALE_MAX", "150000");
			cha.setParameter("TICK_INTERVALY", "15000");
			cha.setParameter("YSCALE_MIN", "-15000");
		}
		else if(max<500000)
		{
			cha.setParameter("YSCALE_MAX", "500000");
			cha.setParameter("TICK_INTERVALY", "50000");
			cha.setParameter("YSCALE_MIN", "-50000");
		}
		else if(max<1000000)
		{
			cha.setParameter("YSCALE_MAX", "1000000");
			cha.setParameter("TICK_INTERVALY", "100000");
			cha.setParameter("YSCALE_MIN", "-100000");
		}
		else
		{
			// At 1000000 and above, the top is max itself and the ticks use integer division; a
			// max of 2345678 gives ticks of 234567 and a minimum of -234567.
			cha.setParameter("YSCALE_MAX", max+"");
			cha.setParameter("TICK_INTERVALY", max/10+"");
			cha.setParameter("YSCALE_MIN", "-"+max/10+"");
		}
		cha.setParameter("TITLECHART", TITLECHART);
		cha.setParameter("XLABEL", XLABEL);
		cha.setParameter("YLABEL_VERTICAL", "FALSE");
		cha.setParameter("XSCALE_MIN", "0");		
		cha.setParameter("BIG_TICK_INTERVALX", "1");
		cha.setParameter("BIG_TICK_INTERVALY", "1");
		cha.setParameter("XAXIS_GRID", "0.2|0xc0c0c0|DASHED"); // X Gridlines
		cha.setParameter("YAXIS_GRID", "0.2|0xc0c0c0|DASHED"); // Y Gridlines
		cha.setParameter("LEGEND", "True");
		cha.setParameter("SERIE_1", "Products");
		cha.setParameter("SERIE_TYPE_1", "BAR3D");
		cha.setParameter("SERIE_FONT_1", "Arial|BOLD|10");
		cha.setParameter("XAXIS_LABELS", XAXIS_LABELS);
		cha.setParameter("SERIE_DATA_1", YAXIS_DATA);
		cha.setParameter("SERIE_BORDER_TYPE_1", "RAISED");
		cha.setParameter("SERIE_BAR_STYLE_1", "RED");
		cha.setParameter("SERIE_NEEDLE_STYLE_1", "3.0|0x0|NORMAL");
		cha.setParameter("BARCHART_BARSPACE", "1");
		cha.setParameter("BARCHART3D_DEPTH", "15");
		cha.setParameter("BARCHART3D_FULL_DEPTH", "TRUE");
		cha.setParameter("BARCHART3D_BACK", "WHITE");
		cha.setParameter("LEFT_MARGIN", "0.19");
		cha.setParameter("RIGHT_MARGIN", "0.05");
		cha.setParameter("TOP_MARGIN", "0.08");
		cha.setParameter("BOTTOM_MARGIN", "0.13");
		cha.setParameter("LEGEND_MARGIN", "0");
		Chart c = cha.build(false, false);

		return c;
	}
	
	private BillBean[] getbill(String date) {
		FinancingDatabaseAdapter fAdapter=new FinancingDatabaseAdapter(this);
		fAdapter.openDatabase();
		// The date string's form decides the grouping period; if the query throws, closeDatabase
		// is skipped and the exception reaches init.
		BillBean[] returnsortBean=fAdapter.getselectGroupType(date);
		fAdapter.closeDatabase();
		return returnsortBean;
	}
	private void reback() {
		// Returns the original Intent unchanged, marked as cancelled.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on finger down rather than on a click, so this finishes the screen as soon as it is
		// touched.
		if (v == returnButton && event.getAction() == MotionEvent.ACTION_DOWN) {
			reback();
		}
		if (v == datecheckButton && event.getAction() == MotionEvent.ACTION_DOWN) {
			// The picker always opens at the date the screen was created, because calendar is
			// never updated afterwards.
			DatePickerDialog pa = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
							// Rebuilds the full date, then cuts it to the current granularity
							// before reloading.
							dateStrOrg = year + "-"+ (monthOfYear + 1) + "-"
							+ dayOfMonth;
							switch (datetype.charAt(0)) {
							case 'D':
								dateStr = dateStrOrg;
								init();
								break;
							case 'M':
								dateStr = dateStrOrg.split("-")[0]
										+ "-" + dateStrOrg.split("-")[1];
								init();
								break;
							case 'Y':
								dateStr = dateStrOrg.split("-")[0];
								init();
								break;
							default:
								break;
							}
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			pa.show();
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			// Both orientation branches are empty, so the only effect of this handler is the call
			// to super.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			}
		} catch (Exception ex) {
		}
	}
}
