/*
 * Keeps each user's bills, monthly budgets, payment methods and spending types in SQLite, and
 * converts query rows into the bean arrays the screens show. Adding a bill also moves its amount
 * into the matching month's budget expense and out of its remnant, so bill and budget figures
 * change together. Dates are unpadded strings, year-month-day for bills and year-month for
 * budgets, and month or day filters compare these strings. The Calendar field is taken once in the
 * constructor, so "this month" and "today" mean the date the adapter was built.
 */
package org.Garnero.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

import org.Garnero.com.Login;

/**
 * Wraps the app's SQLite file. openDatabase and then createTable must run before any query, and
 * most queries filter on Login.user_id, so it must be set first.
 */
public class FinancingDatabaseAdapter{
	
	private final static String databaseName = "financing.db";
	/**
	 * A higher version would make SQLiteOpenHelper call onUpgrade, which does nothing here.
	 */
	private final static int db_version = 1;
	/**
	 * Clock snapshot from the constructor. Methods that later declare a local Cursor also named c
	 * must read it before that line or through this.c.
	 */
	Calendar c;
	//创建数据库语句
	private static final String[] createTableSQL = {
		"CREATE TABLE IF NOT EXISTS 'bill' ('bill_id' integer PRIMARY KEY AUTOINCREMENT NOT NULL ," +
				"'bill_user' varchar(50) NOT NULL ,'type_id' int(6) NOT NULL ,'bill_money' float NOT NULL ," +
				"'payment_id' int(6) NOT NULL,'bill_remark' date NOT NULL);",
		"CREATE TABLE IF NOT EXISTS 'budget' ('budget_id'  integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
				"'budget_user' varchar(50) NOT NULL,'budget_sum' float NOT NULL ,'budget_expend' float NOT NULL ," +
				"'budget_remnant' float NOT NULL ,'budget_date' varchar(50) NOT NULL);",
	    "CREATE TABLE IF NOT EXISTS 'payment' ('payment_id'  integer NOT NULL PRIMARY KEY AUTOINCREMENT," +
	    		"'payment_user' varchar(50) NOT NULL,'payment_name' varchar(10) NOT NULL ,'ico_name' varchar(10) NOT NULL );",
		"CREATE TABLE IF NOT EXISTS 'fin_type' ('type_id'  integer NOT NULL PRIMARY KEY AUTOINCREMENT,'type_user' varchar(50) NOT NULL," +
				"'type_name' varchar(20) NOT NULL,'type_ico' varchar(50) NOT NULL);",
		"CREATE  TABLE IF NOT EXISTS 'user' ('user_id'  integer NOT NULL  PRIMARY KEY AUTOINCREMENT " +
				",'user_user' varchar(50) NOT NULL ,'user_pass' varchar(50) NOT NULL ,'user_email' varchar(50) NOT NULL);",
	    "CREATE VIEW  IF NOT EXISTS M_VIEW AS SELECT 'fin_type'.'type_id' as 'type_id' , 'fin_type'.'type_name' as 'type_name', " +
	    		"'bill'.'bill_money' as 'bill_money','bill'.'bill_remark' as 'bill_remark' FROM bill,fin_type WHERE 'bill'.'type_id'='fin_type'.'type_id'" +
	    		";"
		
	};
	private Context mContext = null;
	/**
	 * Null until openDatabase runs; every query goes through it.
	 */
	public SQLiteDatabase msqliteDatabase = null;
	public DatabaseHelper mDatabaseHelper = null;
	
	public FinancingDatabaseAdapter(Context context){
		mContext = context;
        c = Calendar.getInstance();

	}
	
	public void openDatabase(){
		mDatabaseHelper = new DatabaseHelper(mContext);
		// getWritableDatabase creates the database file on first use.
		msqliteDatabase = mDatabaseHelper.getWritableDatabase();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context){
			super(context, databaseName, null, db_version);
		}

		/**
		 * Left empty; tables come only from createTable, so it must be called after openDatabase.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
	
	public void closeDatabase(){
		mDatabaseHelper.close();
	}

	/**
	 * Repeat calls leave existing tables and data unchanged because each statement uses IF NOT
	 * EXISTS. The view comes last, after the two tables it reads.
	 */
	public void createTable() throws Exception{
		//循环创建表
		for (int i = 0; i < createTableSQL.length; i++) {
			msqliteDatabase.execSQL(createTableSQL[i]);
		} 
	}


	
	/**
	 * Returns the id of the user with this name and password. When none matches, it first inserts
	 * a row with the email, then a second query fetches the new id; the email is used only for
	 * that insert.
	 */
	public long selectUserID(String name,String password,String email ){
		Cursor c = msqliteDatabase.query("user",
				new String[]{"user_id"}, " user_user=? and user_pass=?", 
				new String[]{name, password}, null,
				null, null);
		if(c==null||c.getCount()==0){
			ContentValues insertValues = new ContentValues();
			insertValues.put("user_user", name);
			insertValues.put("user_pass", password);
			insertValues.put("user_email", email);
			msqliteDatabase.insert("user", "user_id", insertValues);
			if(c!=null) c.close();
			c = msqliteDatabase.query("user",
					new String[]{"user_id"}, " user_user=? and user_pass=?", 
					new String[]{name, password}, null,
					null, null);
		}
		c.moveToFirst();
		int id = c.getInt( 0);
		c.close();
		return id;
	}
	
	
	/**
	 * Returns [0] the summed budget and [1] the summed spending of the logged-in user's budget
	 * rows for the current month.
	 */
	public float[] getMMBudgetInfo(){
		float[] budget = new float[2]; 
        // Month is 1-based and not zero-padded, as budget_date is written; the date is matched whole.
        String strDate = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1);
        // From here on, c is the cursor, which is why the date string above is built on the line
        // before.
        Cursor c = msqliteDatabase.query("budget", new String[]{"sum(budget_sum),sum(budget_expend)"},
        		"budget_user ='"+Login.user_id+"' and budget_date like '"+strDate+"'", null, null, null, null);
        if(c.moveToFirst()){
        	budget[0] = c.getFloat(0);
        	budget[1] = c.getFloat(1);
        }else{
        	budget[0] = 33;
        	budget[1] = 11;
        }      
        c.close();
		return budget;
	 }
	/**
	 * Newest first, ordered by the year and then the unpadded month of budget_date as numbers; an
	 * empty array when the user has no budgets.
	 */
	public BudgetBean[] getBudgetHistory(){
		// The whole-string cast stops at the first '-' and yields the year. substr from character
		// 6 skips a four-character year and its dash, leaving the month.
		Cursor c = msqliteDatabase.query("budget", new String[]{"budget_id,budget_sum,budget_expend,budget_date"}, 
				"budget_user ='"+Login.user_id+"'", null, null, null, "cast(budget_date as integer) DESC,cast(substr(budget_date,6) as integer) DESC");
		
		BudgetBean[] budget = new BudgetBean[c.getCount()];
		// Each moveToNext advances from before the first row, so step i reads row i.
		for(int i=0;i<c.getCount();i++)
		{
			c.moveToNext();
			budget[i] = new BudgetBean();
			budget[i].setBudget_id(c.getInt(0));
			budget[i].setBudget_sum(c.getFloat(1));
			budget[i].setBudget_pay(c.getFloat(2));
			budget[i].setDate(c.getString(3));
		}
		c.close();
        return budget;
	 }
	
	/**
	 * Returns [0] the count of this month's bills, [1] the daily average so far and [2] their
	 * total. [2] starts at zero because it is part of a new float array.
	 */
	public float[] getMMstatistics(){
		float[] budget = new float[3]; 
        String strDate = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1);
        // The '-%' after year-month keeps month 1 from also matching months 10 to 12, since the
        // next character must be '-'.
        Cursor c= msqliteDatabase.query("bill",
				new String[]{"bill_money"}, "bill_user ='"+Login.user_id+"' and  bill_remark like '"+strDate+"-%'", 
				null, null,
				null, null);
        budget[0] = c.getCount();
        for(int i=0;i<budget[0];i++){
        	c.moveToNext();
        	budget[2] += c.getFloat(0);
        }
        c.close();
        // The total is divided by the day of the month, then cut to two decimals. For example, 100
        // spent by day 3 gives 33.333…; times 100 is 3333.3, truncated to 3333, so the result is
        // 33.33.
        budget[1] = budget[2]/this.c.get(Calendar.DAY_OF_MONTH);
        // 日均消费保留两位小数
        budget[1] = (int)(budget[1]*100)/100.0F;
		return budget;
	 }
	
	/**
	 * Returns the type ids of today's three largest spending types by summed amount. Slots with no
	 * type get the fixed text '今日消费'.
	 */
	public String[] getConsumeSort(){
		String[] consumeSort = new String[3];
        // With no wildcard, LIKE here matches the whole unpadded year-month-day string.
        String strDate = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH);
        Cursor c= msqliteDatabase.query("bill",
				new String[]{" type_id"}, "bill_remark like '"+strDate+"' and bill_user="+Login.user_id, 
			null, " type_id", null, " sum(bill_money) DESC ");
        for(int i=0;i<3;i++){                                                                              
        	if(c.moveToNext()) 
				consumeSort[i]= c.getString(0);
        	else
        		consumeSort[i]="今日消费";
        }
        c.close();
		return consumeSort;
	 }
	/**
	 * 创建预算数据
	 * @param budgetDate
	 * @param budget
	 */
	public void updateBudget(String budgetDate,long  user_id,float budget){
		Cursor c ;
		if(budgetDate.equals(""))
			budgetDate = this.c.get(Calendar.YEAR)+"-"+(this.c.get(Calendar.MONTH)+1);
		c = msqliteDatabase.query("budget",
				new String[]{"'1'"}, " budget_user='"+user_id+"' and budget_date =?", 
			new String[]{budgetDate}, null, null, null);
		if(c==null||c.getCount()==0){
			ContentValues insertValues = new ContentValues();
			insertValues.put("budget_user", user_id);
			insertValues.put("budget_sum", budget);
			insertValues.put("budget_expend", 0);
			insertValues.put("budget_remnant", budget);
			insertValues.put("budget_date", budgetDate);
			msqliteDatabase.insert("budget", "budget_id", insertValues);
		}else {
			msqliteDatabase.execSQL("update budget set budget_sum=budget_sum+"+budget+
					",budget_remnant=budget_remnant+"+budget+
					" where budget_user='"+user_id+"' and budget_date=?", new Object[]{budgetDate}); 
		}  
		if(c!=null) c.close();
	}
	
	/**
	 * 更新支付方式表
	 * @param payment_name  payment_name
	 * @param ico_name   资源文件中的id
	 * @param isdel      true为删除
	 */
	public void updatePaymentdata(String payment_name,int ico_name,boolean isdel){
		Cursor c ;
		// Delete removes this user's rows with the given name. Otherwise the name is the key: a
		// new name is inserted, and an existing one only gets its icon replaced.
		if(isdel){
			msqliteDatabase.execSQL("delete from payment where payment_user="+
					Login.user_id+" and payment_name=?", new Object[]{payment_name});
		}else{
			c = msqliteDatabase.query("payment",
					new String[]{"'1'"}, " payment_user='"+Login.user_id+"' and payment_name =?", 
					new String[]{payment_name}, null, null, null);
			if(c==null||c.getCount()==0){
				ContentValues insertValues = new ContentValues();
				insertValues.put("payment_user", Login.user_id);
				insertValues.put("payment_name", payment_name);
				insertValues.put("ico_name", ico_name);
				msqliteDatabase.insert("payment", "payment_id", insertValues);
			}else {   //修改
				msqliteDatabase.execSQL("update payment set "+
						"ico_name="+ico_name+"  where  "+
						"payment_user='"+Login.user_id+"' and payment_name =?", new Object[]{payment_name});
			}
			if(c!=null) c.close();
		}
	}
	

	/**
	 * 更新类型表
	 * @param type_name  type_name
	 * @param type_ico   资源文件中的id
	 * @param isdel      true为删除
	 */
	public void updateFintype(String type_name,int type_ico,boolean isdel){
		Cursor c ;
		// Uses the same name-keyed delete or insert-or-update as updatePaymentdata. Bills store
		// the type name, so bills of a deleted type drop out of getConsumHisSort's join.
		if(isdel){
			msqliteDatabase.execSQL("delete from fin_type where type_user="+
					Login.user_id+" and type_name=?", new Object[]{type_name});
		}else{
			c = msqliteDatabase.query("fin_type",
					new String[]{"'1'"}, " type_user='"+Login.user_id+"' and type_name =?", 
					new String[]{type_name}, null, null, null);
			if(c==null||c.getCount()==0){
				ContentValues insertValues = new ContentValues();
				insertValues.put("type_user", Login.user_id);
				insertValues.put("type_name", type_name);
				insertValues.put("type_ico", type_ico);
				msqliteDatabase.insert("fin_type", "type_id", insertValues);
			}else {   //修改
				msqliteDatabase.execSQL("update fin_type set "+
						"type_ico="+type_ico+"  where  "+
						"type_user='"+Login.user_id+"' and type_name =?", new Object[]{type_name});
			}
			if(c!=null) c.close();
		}
		
	}
	
	public FinTypeBean[] getfintype(){
		
		// Rows are ordered by type_id, which is creation order. type_ico is declared varchar but
		// read back with getInt.
		Cursor c = msqliteDatabase.query("fin_type", new String[]{"type_id","type_name","type_ico"},
				" type_user='"+Login.user_id+"' ", null, null, null, " type_id");
		FinTypeBean[] finType = new FinTypeBean[c.getCount()];
		for(int i=0;i<c.getCount();i++){
			c.moveToNext();
			finType[i] = new FinTypeBean();
			finType[i].setType_id(c.getInt(0));
			finType[i].setType_name(c.getString(1));
			finType[i].setType_ico(c.getInt(2));
		}
		c.close();
		return finType;
	}
	public PaymentBean[] getPayment(){
		
		// Rows are ordered by payment_id. ico_name comes back through getInt into the bean's icon
		// field.
		Cursor c = msqliteDatabase.query("payment", new String[]{"payment_id","payment_name","ico_name"},
				" payment_user='"+Login.user_id+"'", null, null, null, "payment_id");
		PaymentBean[] payment = new PaymentBean[c.getCount()];
		for(int i=0;i<c.getCount();i++){
			c.moveToNext();
			payment[i] = new PaymentBean();
			payment[i].setPayment_id(c.getInt(0));
			payment[i].setPayment_name(c.getString(1));
			payment[i].setPayment_ioc(c.getInt(2));
		}
		c.close();
		return payment;
	}
	/**
	 * 每次添加账单的同时更新预算
	 * @param sum      账单金额
	 * @param payment  支付方式
	 * @param finType  消费类型
	 * @param dateStr  消费日期
	 */
	public void insertBill(float sum,String payment, String finType,String dateStr){		
		ContentValues insertValues = new ContentValues();
		insertValues.put("bill_user",Login.user_id);
		// type_id and payment_id take the strings given. getConsumHisSort joins bill.type_id to
		// fin_type.type_name, so finType is the type's name.
		insertValues.put("type_id", finType);
		insertValues.put("bill_money", sum);
		insertValues.put("payment_id", payment);
		insertValues.put("bill_remark", dateStr);
		msqliteDatabase.insert("bill", "bill_id", insertValues);	
		// The budget key is the first two '-' parts of dateStr, so a Y-M-D bill charges the Y-M
		// budget. When that month has no budget row, nothing is updated. A dateStr without '-'
		// throws ArrayIndexOutOfBoundsException.
		msqliteDatabase.execSQL(" update budget set budget_expend=budget_expend+"+sum+",budget_remnant=budget_remnant-"+sum+" where budget_user="+
				Login.user_id+" and budget_date=?", new Object[]{dateStr.split("-")[0]+"-"+dateStr.split("-")[1]});
	}
	/**
	 * 查询某日的账单，按金额降序
	 * @param dateStr  消费日期
	 */
	public BillBean[] getConsumHisSort(String dateStr)
	{
		// Matches each bill of that day to the same user's type row whose name equals the bill's
		// type_id, to get its icon. Largest amounts come first.
		Cursor c = msqliteDatabase.query(" bill a ,fin_type b ", new String[]{
				"a.bill_id, b.type_ico,a.type_id,a.bill_money  "}, " a.bill_remark =? and a.type_id =b.type_name and a.bill_user=b.type_user and bill_user='"
				+Login.user_id+"'", new String[]{dateStr}, null, null, " a.bill_money DESC");
		BillBean[] billbean = new BillBean[c.getCount()];
		for(int i=0;i<billbean.length;i++){
			c.moveToNext();
			billbean[i] = new BillBean();
			billbean[i].setBill_id(c.getInt(0));
			billbean[i].setType_ico(c.getInt(1));
			// Column 2 is the bill's type_id, which holds the type name.
			billbean[i].setType_name(c.getString(2));
			billbean[i].setConsum(c.getFloat(3));
		}
		c.close();
		return billbean;
	}
	public void delBill(int id){
		// Removes only the bill row, and only if it belongs to the logged-in user. Budget figures
		// added by insertBill stay as they are.
		msqliteDatabase.execSQL("delete from bill where bill_user="+Login.user_id+" and bill_id="+id);
	}
	
	public BillBean[] getselectGroupType(String date){
		// date is a day (exact match), or a month or year (the bill_remark parts that follow it),
		// giving one total per type for the bills of exactly that period.
		Cursor c = msqliteDatabase.query(" bill ", new String[]{" type_id,sum(bill_money) as money "},
				" (bill_remark = ? or bill_remark like ?) and bill_user='"+Login.user_id+"'", new String[]{date, date+"-%"}, "type_id", null, null);
		// One element per type in the period; the bean carries only the type text and the summed
		// amount.
		BillBean[] billbean = new BillBean[c.getCount()];
		for(int i=0;i<billbean.length;i++){
			c.moveToNext();
			billbean[i] = new BillBean();
			billbean[i].setType_name(c.getString(0));
			billbean[i].setConsum(c.getFloat(1));
		}
		c.close();
		return billbean;
	}
	
}
