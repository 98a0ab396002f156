/*
 * Lists the finance types from the local database, lets the user pick one and return its name to
 * the caller, and lets the user remove types or open FinTypeEdit. The normal view is a TableLayout
 * of icon-and-name rows at index 0 of linearLayout, with a RadioGroup beside it at index 1 whose
 * button ids are indexes into type. The edit view replaces both with a single table whose rows end
 * in the buttons from createdelButton. The view id of typeEditButton01 holds the mode:
 * R.drawable.del for the normal view and R.drawable.del02 for edit. Every redraw recreates the
 * delete buttons, clears linearLayout and rebuilds one view from the current type array.
 */
package org.Garnero.com;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.Garnero.util.FinTypeBean;
import org.Garnero.util.FinancingDatabaseAdapter;

public class FinType extends Activity implements View.OnTouchListener{
	
	  Button typeReturnButton;  //类别设置返回按钮
	  Button typeOKButton; //确认所选类别
	  Button typeEditButton01;  //编辑去掉按钮
	  Button typeEditButton02;  //打开类型编辑页面
	  LinearLayout linearLayout;
	  TableLayout table;      //表格  
	  TextView center;        //表格中间栏
	  TableRow row;           //行
	  ImageButton image;      //行中左边按钮	  
	  RadioGroup radioGroup;		  
	  RadioButton radioButton;
	  /**
	   * Current types from getfinType; radio and delete button ids index into it, so it must be
	   * the array the views were built from.
	   */
	  FinTypeBean[] type; 	  
	  /**
	   * Type picked in the radio group; it stays null until a choice is made and is cleared after
	   * a deletion.
	   */
	  FinTypeBean returnType;
	  Button[] buttonedit;  //编辑时候出现的减号按钮 
	  TextView textTemp; //空textview填充格
	  TableLayout tableEdit;   //编辑表格
	  /**
	   * Number of types, used to stop the last one from being removed.
	   */
	  int typesum;
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        this.setContentView(R.layout.fintype);   
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,         
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        typeReturnButton=(Button)findViewById(R.id.typeReturnButton);  
        typeOKButton=(Button)findViewById(R.id.typeOkButton);
        typeEditButton01=(Button)findViewById(R.id.typeEditButton01);
        typeEditButton02=(Button)findViewById(R.id.typeEditButton02);
        // The view id doubles as the mode flag tested in onTouch; starting at R.drawable.del means
        // the normal view.
        typeEditButton01.setId(R.drawable.del);
        typeReturnButton.setOnTouchListener(this);
        typeOKButton.setOnTouchListener(this);
        typeEditButton01.setOnTouchListener(this);
        typeEditButton02.setOnTouchListener(this);
        try {
			type=getfinType();
			typesum=type.length;
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed load the dialog ends the screen with RESULT_CANCELED, and nothing is
			// drawn.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").
	        setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FinType.this.setResult(RESULT_CANCELED, getIntent());
					FinType.this.finish();					
				}	    		
	    	}).create().show();
	    	return;
		}
		createdelButton();
        // Looked up only after a successful load, since both builders add into it.
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutScroll);       
        addRowTextAndRadio();
    }
	@Override
	protected void onRestart() {
		try {
			type=getfinType();
			typesum=type.length;
		} catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").
	        setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FinType.this.setResult(RESULT_CANCELED, getIntent());
					FinType.this.finish();					
				}	    		
	    	}).create().show();
	    	// Android requires super.onRestart on every path, so it is called before this early
	    	// return too.
	    	super.onRestart();
	    	return;
		}
		// Reloading may change the number of types, so the buttons are rebuilt and the screen
		// returns to the normal view with the mode flag reset.
		createdelButton();
		typeEditButton01.setBackgroundResource(R.drawable.del);
		typeEditButton01.setId(R.drawable.del);
		linearLayout.removeAllViews();
		addRowTextAndRadio();        
		super.onRestart();
	}
	   // 从最后一个子视图删起，删除后前面的索引不变
	   public void moveView(){
		   for(int i=linearLayout.getChildCount()-1;i>=0;i--){
			   linearLayout.removeViewAt(i);
		   }
	   }
	 /**
	  * Builds the name table at index 0 and then the radio column at index 1; linearLayout must be
	  * empty first.
	  */
	 public void addRowTextAndRadio() {
	       table = new TableLayout(this);       
	       for(int i=0;i<type.length;i++){
	    	   row = new TableRow(this);  
	           row.setBackgroundResource(R.drawable.table04);
	           row.setGravity(Gravity.CENTER_VERTICAL);
	    	       
	           image = new ImageButton(this);	 
	           image.setBackgroundResource(type[i].getType_ico());
	           row.addView(image,0);		   
			   
	           center = new TextView(this);
	           center.setText("     "+type[i].getType_name());
	           center.setTextSize(16);
	           center.setWidth(190);
	           center.setGravity(Gravity.CENTER_VERTICAL);
	           row.addView(center,1);
	           table.addView(row,i);
	      }
	      linearLayout.addView(table,0);
	      addrowRadioButton();
	    }
	 public void addrowRadioButton() {
		 radioGroup= new RadioGroup(this);		
		 for(int i=0;i<type.length;i++){ 
		   radioButton=new RadioButton(this);
		   // The id equals the row index, so checkedId in the listener picks type[checkedId]
		   // directly.
		   radioButton.setId(i);
		   radioButton.setBackgroundResource(R.drawable.table04);
		   radioButton.setWidth(60);
		   radioGroup.addView(radioButton,i);
		 }
		  linearLayout.addView(radioGroup,1);
		  radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				returnType=type[checkedId];
			}
		  	});
	    }    
	    /**
	     * Reuses buttonedit[i] in column 2. Those buttons must be fresh from createdelButton,
	     * because a view still inside an old row cannot be added again.
	     */
	    public void addrowEditButton() {
	    	table = new TableLayout(this);
	    	 for(int i=0;i<type.length;i++){
	    		row = new TableRow(this);  
	    	    row.setBackgroundResource(R.drawable.table04);
	    	    row.setGravity(Gravity.CENTER_VERTICAL);
	    	       
	    	    image = new ImageButton(this);	 
	    	    image.setBackgroundResource(type[i].getType_ico());
	    	    row.addView(image,0);		   
			   
	    	    center = new TextView(this);
	    	    center.setText("     "+type[i].getType_name());
	    	    center.setTextSize(16);
	    	    center.setWidth(190);
	    	    center.setGravity(Gravity.CENTER_VERTICAL);
	    	    row.addView(center,1);		   
		   
	    	    row.addView(buttonedit[i],2);		   
	    	    textTemp=new TextView(this);
	    	    textTemp.setWidth(30);		   
	    	    row.addView(textTemp,3);
		   
	    	    table.addView(row,i);   
	    	 }
	    	 linearLayout.addView(table,0);
	    }
	    public void createdelButton() {
	    	buttonedit=new Button[type.length];	    	
	    	for(int i=0;i<type.length;i++){
	    		buttonedit[i]=new Button(this);
	    		// The id is the index into type, which onTouch uses to find the type to update.
	    		buttonedit[i].setId(i);
	    		buttonedit[i].setWidth(30);
	    		buttonedit[i].setHeight(20);
	    		buttonedit[i].setBackgroundResource(R.drawable.del);
	    		buttonedit[i].setOnTouchListener(this);
	       }
	    }	    
	 /**
	  * Opens the adapter, reads all types and closes it; exceptions go to the callers' dialogs.
	  */
	 public FinTypeBean[] getfinType(){
     	FinancingDatabaseAdapter databaseAdapter;
     	FinTypeBean[] type;
     	databaseAdapter=new FinancingDatabaseAdapter(this);
     	databaseAdapter.openDatabase();
     	type=databaseAdapter.getfintype();
     	databaseAdapter.closeDatabase();
     	return type;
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
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Checks run as one else-if chain, so at most one branch acts per event; returning false
		// lets the view's own touch handling run.
		if(v==typeReturnButton&&event.getAction()==MotionEvent.ACTION_DOWN){
			typeReturnButton.setTextColor(Color.GRAY);
			this.setResult(RESULT_CANCELED,this.getIntent());
			this.finish();
		}
		else if(v==typeOKButton&&event.getAction()==MotionEvent.ACTION_DOWN){
			typeOKButton.setTextColor(Color.GRAY);
			// With no selection the OK tap only flashes and the screen stays open.
			if(returnType==null){
				typeOKButton.setTextColor(Color.parseColor("#FBDF83"));
			}
			else{			
				// The extra is written into the intent that started this screen, and that intent
				// is handed back as the result.
				this.getIntent().putExtra("typeOK", returnType.getType_name());
				// The chosen name travels back under the key "typeOK".
				this.setResult(RESULT_OK, this.getIntent());
				this.finish();
			}			
		}
		else if(v==typeEditButton02&&event.getAction()==MotionEvent.ACTION_DOWN){
			Intent intent=new Intent();
			// Tells FinTypeEdit which kind of type it edits; onRestart redraws when this screen
			// returns.
			intent.putExtra("type", "fintype");			
			intent.setClass(this, FinTypeEdit.class);
			startActivityForResult(intent, 0);
			return false;
		}
		else if(v==typeEditButton01&&event.getAction()==MotionEvent.ACTION_DOWN){
			// R.drawable.del means the normal view is showing, so this tap enters edit mode and
			// the icon and id change to del02.
			if(typeEditButton01.getId()==R.drawable.del){
				typeEditButton01.setBackgroundResource(R.drawable.del02);
				typeEditButton01.setId(R.drawable.del02);  
				createdelButton(); 
				moveView();
				addrowEditButton();
			}
			else{
				typeEditButton01.setBackgroundResource(R.drawable.del);
				typeEditButton01.setId(R.drawable.del);
				createdelButton();
				moveView();
				addRowTextAndRadio();
			}
		}
		else{			
			// Any other event, including ACTION_UP on the top buttons, falls through to this
			// search for a touched delete button, which finds nothing for them.
			for(int i=0;i<type.length;i++){	    		
        		if(v==buttonedit[i]&&event.getAction()==MotionEvent.ACTION_DOWN){
        			// With one type left, deletion is refused, so the last type cannot be removed
        			// here.
        			if(typesum==1){
        				new AlertDialog.Builder(this).setTitle("提示").setMessage("不能删除所有类型！").
        		        setPositiveButton("确定", new DialogInterface.OnClickListener(){
        					@Override
        					public void onClick(DialogInterface dialog, int which) {
        					}	    		
        		    	}).create().show();
        		    return false;
        		    }
        		    int id =buttonedit[i].getId();
        		    try
			        {
        		    	FinancingDatabaseAdapter databaseAdapter;
        		    	databaseAdapter=new FinancingDatabaseAdapter(this);
        		    	databaseAdapter.openDatabase();  
        		    	// Passes the type's name and icon with true to updateFintype; a failure
        		    	// shows a dialog and leaves the view unchanged.
        		    	databaseAdapter.updateFintype(type[id].getType_name(), type[id].getType_ico(), true);  
        		    	databaseAdapter.closeDatabase();
        		    	typesum--;
			        }catch(Exception e)
			        {
			        	e.printStackTrace();
			        	new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").
        				setPositiveButton("确定", new DialogInterface.OnClickListener(){
        					@Override
        					public void onClick(DialogInterface dialog, int which) {        					
        					}	    		
        				}).create().show();
			        	return false;
			        }
        		    try {
        				// The reload replaces typesum, and returnType is cleared because the
        				// indexes may now point at different types.
        				type=getfinType();
        				typesum=type.length;
        				returnType=null;
        			} catch (Exception e1) {
        				e1.printStackTrace();
        				new AlertDialog.Builder(this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").
				        setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FinType.this.setResult(RESULT_CANCELED, getIntent());
								FinType.this.finish();					
							}	    		
				    	}).create().show();
				    	return false;
        			}
        		    // Fresh buttons are needed before redrawing, and the screen stays in edit
        		    // mode.
        		    createdelButton();
    				moveView();
    				addrowEditButton();
        		}
			}
		}
		return false;
	}
}
