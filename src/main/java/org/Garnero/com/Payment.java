/*
 * Shows the payment methods stored in the local database as rows with an icon and a name, lets the
 * user pick one, and hands it back to the calling activity as "name#icon". One shared array,
 * payment, drives every view: the row index is also the radio button ID and the delete button ID.
 * An edit mode swaps the radio column for per-row delete buttons, and each deletion reloads the
 * array and redraws the list. The view ID of paymentEditButton01 records which mode is showing,
 * and createdelButton must run before any edit-mode redraw.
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
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.Garnero.util.FinancingDatabaseAdapter;
import org.Garnero.util.PaymentBean;

/**
 * A single OnTouchListener serves the fixed buttons and every generated delete button, so onTouch
 * tells them apart by comparing view references.
 */
public class Payment extends Activity implements OnTouchListener {

  LinearLayout linearLayout;
  ImageButton image;
  TextView center;
  TextView textTemp; //占位的文本框
  RadioButton radioButton;
  RadioGroup radioGroup;
  TableLayout table;
  TableRow row;
  /**
   * Reloaded from the database on create, on restart and after each delete, and every generated
   * view is rebuilt from it afterwards.
   */
  PaymentBean[] payment;
  /**
   * Set by the radio listener and cleared after a delete; while it is null, OK does not finish the
   * activity.
   */
  PaymentBean returnpayment;
  TableLayout tableEdit;
  Button paymentReturnButton;
  Button paymentOKButton;
  Button paymentEditButton01;
  Button paymentEditButton02;
  /**
   * Holds one button per payment entry at the same index and is recreated whenever the list is
   * redrawn.
   */
  Button[] buttonedit;
  /**
   * Guards deletion so that at least one payment method always remains.
   */
  int paymentsum; //支付方式数量

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.payment);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    //初始化各个按钮
    paymentReturnButton = (Button) findViewById(R.id.paymentReturnButton);
    paymentOKButton = (Button) findViewById(R.id.paymentOkButton);
    paymentEditButton01 = (Button) findViewById(R.id.paymentEditButton01);
    paymentEditButton02 = (Button) findViewById(R.id.paymentEditButton02);
    //设置编辑按钮值，用ID记录当前是否处于编辑状态
    paymentEditButton01.setId(R.drawable.del);
    paymentReturnButton.setOnTouchListener(this);
    paymentOKButton.setOnTouchListener(this);
    paymentEditButton01.setOnTouchListener(this);
    paymentEditButton02.setOnTouchListener(this);
    // If loading fails, the dialog cancels and closes the screen, and the early return skips
    // building views that would index a null array.
    try {
      payment = getPayment();
      paymentsum = payment.length;
    } catch (Exception e) {
      e.printStackTrace();
      new AlertDialog.Builder(Payment.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          setResult(RESULT_CANCELED, getIntent());
          finish();
        }
      }).create().show();
      return;
    }
    createdelButton(); //创建删除按钮
    linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutScroll); //定义LinearLayout布局容器
    addRowTextAndRadio(); //显示支付方式行

  }

  /**
   * Runs when the activity comes back after being stopped, for example after the add screen
   * closes, so it reloads the list to show new entries and forces normal mode.
   */
  @Override
  protected void onRestart() {
    try {
      payment = getPayment();
      paymentsum = payment.length;
    } catch (Exception e) {
      e.printStackTrace();
      new AlertDialog.Builder(Payment.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          setResult(RESULT_CANCELED, getIntent());
          finish();
        }
      }).create().show();
      super.onRestart();
      return;
    }
    createdelButton();
    paymentEditButton01.setBackgroundResource(R.drawable.del); //初始化按钮的背景图
    // Resets the mode flag along with the image, so the next touch on the edit button enters edit
    // mode again.
    paymentEditButton01.setId(R.drawable.del);
    linearLayout.removeAllViews();
    addRowTextAndRadio();
    super.onRestart();
  }

  //移除布局中的内容
  public void moveView() {
    // Removes children from the last index down, so no remaining child shifts into a slot that has
    // already been visited.
    for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
      linearLayout.removeViewAt(i);
    }
  }

  //设置行显示
  public void addRowTextAndRadio() {
    // Each call builds a fresh table, so callers must clear the container first or the old rows
    // stay visible.
    table = new TableLayout(this);
    for (int i = 0; i < payment.length; i++) {
      row = new TableRow(this);
      row.setBackgroundResource(R.drawable.table04);
      row.setGravity(Gravity.CENTER_VERTICAL);
      //取出 ioc
      image = new ImageButton(this);
      image.setBackgroundResource(payment[i].getPayment_ioc());
      row.addView(image, 0);
      //取出 name
      center = new TextView(this);
      // The leading spaces pad the name away from the icon.
      center.setText("     " + payment[i].getPayment_name());
      center.setTextSize(16);
      center.setWidth(190);
      center.setGravity(Gravity.CENTER_VERTICAL);
      row.addView(center, 1);
      table.addView(row, i);
    }
    linearLayout.addView(table, 0);
    addrowRadioButton();

  }

  //设置RadioButton显示
  public void addrowRadioButton() {
    radioGroup = new RadioGroup(this);
    for (int i = 0; i < payment.length; i++) {
      radioButton = new RadioButton(this);
      // Using the array index as the ID lets the listener map a check straight back to an entry:
      // checking the third radio gives checkedId 2, which selects payment[2].
      radioButton.setId(i);
      radioButton.setBackgroundResource(R.drawable.table04);
      radioButton.setWidth(60);
      radioGroup.addView(radioButton, i);
    }
    linearLayout.addView(radioGroup, 1);
    radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        returnpayment = payment[checkedId];
      }
    });
  }

  //设置EditButton显示
  public void addrowEditButton() {
    // Builds the same icon and name rows as normal mode, plus a delete button and a 30-pixel
    // spacer, and adds no radio group, so nothing can be selected in edit mode.
    table = new TableLayout(this);
    for (int i = 0; i < payment.length; i++) {
      row = new TableRow(this);
      row.setBackgroundResource(R.drawable.table04);
      row.setGravity(Gravity.CENTER_VERTICAL);
      //取出 ioc
      image = new ImageButton(this);
      image.setBackgroundResource(payment[i].getPayment_ioc());
      row.addView(image, 0);
      //取出 name
      center = new TextView(this);
      center.setText("     " + payment[i].getPayment_name());
      center.setTextSize(16);
      center.setWidth(190);
      center.setGravity(Gravity.CENTER_VERTICAL);
      row.addView(center, 1);
      // A view can have only one parent, so this relies on createdelButton having made fresh
      // buttons since the previous table was built.
      row.addView(buttonedit[i], 2);
      //设置一个占位的文本框
      textTemp = new TextView(this);
      textTemp.setWidth(30);
      row.addView(textTemp, 3);
      table.addView(row, i);
    }
    linearLayout.addView(table, 0);
  }

  //设置删除按钮
  public void createdelButton() {
    buttonedit = new Button[payment.length];
    for (int i = 0; i < payment.length; i++) {
      buttonedit[i] = new Button(this);
      // The delete handler reads this ID back as the index into payment.
      buttonedit[i].setId(i);
      buttonedit[i].setWidth(30);
      buttonedit[i].setHeight(20);
      buttonedit[i].setBackgroundResource(R.drawable.del);
      buttonedit[i].setOnTouchListener(this);
    }
  }

  /**
   * Opens the adapter, reads every entry and closes it; any exception goes to the caller, and each
   * caller shows the retry dialog.
   */
  public PaymentBean[] getPayment() {
    FinancingDatabaseAdapter fda = new FinancingDatabaseAdapter(this);
    fda.openDatabase();
    PaymentBean paybean[] = fda.getPayment();
    fda.closeDatabase();
    return paybean;
  }

  /**
   * Acts only on ACTION_DOWN and returns false, so the touch is never marked as consumed.
   */
  public boolean onTouch(View v, final MotionEvent event) {

    if ((v == paymentReturnButton) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
      paymentReturnButton.setTextColor(Color.GRAY);
      setResult(RESULT_CANCELED, getIntent());
      finish();
    }
    else if ((v == paymentOKButton) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
      paymentOKButton.setTextColor(Color.GRAY);
      // With nothing selected, the gray set just above is replaced at once by the normal text
      // colour and the screen stays open.
      if (returnpayment == null)
        paymentOKButton.setTextColor(Color.parseColor("#FBDF83"));
      else {
        // The result is written into the intent that started this activity, as the name, "#" and
        // the icon resource ID.
        getIntent().putExtra("paymentOK", returnpayment.getPayment_name() + "#" + returnpayment.getPayment_ioc());
        setResult(RESULT_OK, getIntent());
        finish();
      }
    }
    else if ((v == paymentEditButton02) && (event.getAction() == MotionEvent.ACTION_DOWN)) { //跳转到新增页面
      Intent intent = new Intent();
      // The "payment" type tells the editor which kind of entry to add, and the list refreshes
      // through onRestart when the editor closes.
      intent.putExtra("type", "payment");
      intent.setClass(Payment.this, FinTypeEdit.class);
      startActivityForResult(intent, 0);
    }
    else if ((v == paymentEditButton01) && (event.getAction() == MotionEvent.ACTION_DOWN)) { //进入编辑状态
      if (paymentEditButton01.getId() == R.drawable.del) { //没按编辑按钮时进入编辑
        paymentEditButton01.setBackgroundResource(R.drawable.del02);
        paymentEditButton01.setId(R.drawable.del02);
        // Each branch recreates the delete buttons before redrawing, so both branches keep payment
        // and buttonedit the same length.
        createdelButton(); //创建删除按钮
        moveView();
        addrowEditButton();
      }
      else { //已处于编辑状态时退出编辑，返回主布局
        paymentEditButton01.setBackgroundResource(R.drawable.del);
        paymentEditButton01.setId(R.drawable.del);
        createdelButton();
        moveView();
        addRowTextAndRadio();
      }
    }
    //进入编辑模式状态下删除数据库中对应的数据
    else {
      // Searches for which delete button was touched; its position in buttonedit is also the index
      // of the entry to remove.
      for (int i = 0; i < payment.length; i++) {
        if ((v == buttonedit[i]) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
          // When only one method is left, deletion is refused and the layout is left unchanged.
          if (paymentsum == 1)
          {
            new AlertDialog.Builder(Payment.this).setTitle("提示").setMessage("不能删除所有支付方式！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).create().show();
            return false; //如果点击最后一条数据则退出
          }
          int buttonID = buttonedit[i].getId();
          try {
            FinancingDatabaseAdapter fda = new FinancingDatabaseAdapter(this);
            fda.openDatabase();
            // Identifies the entry to the adapter by its name and icon, passing true as the third
            // argument.
            fda.updatePaymentdata(payment[buttonID].getPayment_name(), payment[buttonID].getPayment_ioc(), true);
            fda.closeDatabase();
            // This count is overwritten as soon as the list is reloaded below.
            paymentsum--;
          } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(Payment.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).create().show();
            return false;
          }
          try {
            payment = getPayment();
            paymentsum = payment.length;
            // The selection is cleared because reloading shifts indexes, so an old selection could
            // point at a different entry.
            returnpayment = null;
          } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(Payment.this).setTitle("提示").setMessage("本地数据库读取失败！\n请重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
              }
            }).create().show();
            return false;
          }
          // Redraws in edit mode, so the user can keep deleting entries without toggling modes.
          createdelButton(); //重创建删除按钮
          moveView(); //移除布局内容
          addrowEditButton(); //重新显示编辑按钮
        }
      }

    }

    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Only the superclass call affects the screen; neither orientation branch changes the layout,
    // and any exception is swallowed.
    try {
      super.onConfigurationChanged(newConfig);
      if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

      } else {
        int ori = this.getResources().getConfiguration().orientation;
      }
    } catch (Exception ex) {
    }
  }
}
