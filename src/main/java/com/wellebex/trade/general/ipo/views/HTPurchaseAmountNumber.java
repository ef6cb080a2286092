/*
 * Quantity stepper made of an EditText between plus and minus image buttons, which move the amount
 * by hand units (500 by default). Each click first reloads currentAmount from the text, so typed
 * values count, then steps it and writes it back. The stepped result is checked against maxAmount,
 * which compare supplies, and a popup appears beside the minus button at the limit. Callers set
 * hand with setHand and then refresh the two step labels with setHuShiHand or setShenShiHand,
 * which behave the same way.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.fragment.TodayNewFragment;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;

public class HTPurchaseAmountNumber extends LinearLayout{
    private MySoftKeyBoard mSoftKeyBoardForEditText;
    private EditText amountEt;
    /**
     * Overwritten from the text on every click and by setAmount, so it only matters between a read
     * and its write-back.
     */
    private int currentAmount=0;
    private Context context;
    private ImageView mulBtn;
    private int hand = 500;
    private TextView btnJianHand;
    private TextView btnJiaHand;
    /**
     * Kept as a string and parsed with Integer.parseInt on each click, so it must hold a plain
     * integer.
     */
    private String maxAmount = "0";
    /**
     * The fragment argument is not kept; both constructors only inflate the layout.
     */
    public HTPurchaseAmountNumber(Context context,TodayNewFragment todayNewFragment) {
        super(context, null);
        this.context = context;
        initView();
    }

    public HTPurchaseAmountNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_jia) {
                try{
                    // Plus reads the trimmed text through getAmount, while minus reads it raw, so
                    // " 100" counts as 100 here but as 0 for minus.
                    currentAmount =  Integer.valueOf(getAmount());
                }catch (NumberFormatException e){
                    currentAmount = 0;
                }
                addAmount();

                // Plus shows the popup once the new amount reaches the maximum: with a maximum of
                // 2000 and hand 500, stepping from 1500 to 2000 triggers it. Minus shows it only
                // while the result is still above the maximum, for example 3000 down to 2500.
                if(currentAmount >= Integer.parseInt(maxAmount)){
                    View vv = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
                    ImageView itemShow = (ImageView) vv.findViewById(R.id.purchase_show);
                    PopupWindow popupWindow = new PopupWindow(vv, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    vv.measure(0, 0);
                    int width = v.getMeasuredWidth();
                    int height = v.getMeasuredHeight();
                    // A background together with outside-touchable and focusable lets a touch
                    // outside the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);

                    // The minus button's grandparent must be a LinearLayout with
                    // LinearLayout.LayoutParams, or the cast fails. Its declared size sets the
                    // offset: with width 200, height 100 and a 40-pixel clicked button, the popup
                    // drops at x -100 and y 100-100 = 0. A MATCH_PARENT width of -1 gives an x of
                    // 0.
                    LinearLayout ll_item_show = (LinearLayout) mulBtn.getParent().getParent();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item_show.getLayoutParams();
                    int h = params.height;
                    int w = params.width;
                    popupWindow.showAsDropDown(mulBtn, -w/2, h-height*5/2);
                }
            }else if(id == R.id.btn_jian){
                try{
                    currentAmount =  Integer.valueOf(amountEt.getText().toString());
                }catch (NumberFormatException e){
                    currentAmount = 0;
                }
                mulAmount();

                if(currentAmount >Integer.parseInt(maxAmount)){
                    View vv = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null);
                    ImageView itemShow = (ImageView) vv.findViewById(R.id.purchase_show);
                    PopupWindow popupWindow = new PopupWindow(vv, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    vv.measure(0, 0);
                    int width = v.getMeasuredWidth();
                    int height = v.getMeasuredHeight();
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);

                    LinearLayout ll_item_show = (LinearLayout) mulBtn.getParent().getParent();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item_show.getLayoutParams();
                    int h = params.height;
                    int w = params.width;
                    popupWindow.showAsDropDown(mulBtn, -w/2, h-height*5/2);
                }
            }

        }
    };

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ht_purchase_amount_number_widget, this);
        ImageView addBtn = (ImageView) findViewById(R.id.btn_jia);
        addBtn.setOnClickListener(clickListener);
        mulBtn = (ImageView) findViewById(R.id.btn_jian);
        mulBtn.setOnClickListener(clickListener);
        amountEt = (EditText) findViewById(R.id.amount_et);
        btnJianHand = (TextView) findViewById(R.id.btn_jian_hand);
        btnJiaHand = (TextView) findViewById(R.id.btn_jia_hand);
    }

   public void setHuShiHand(){
       btnJianHand.setText(""+ hand);
       btnJiaHand.setText("" + hand);
   }

    public void setShenShiHand(){
        btnJianHand.setText(""+ hand);
        btnJiaHand.setText("" + hand);
    }

    public EditText getAmountEt() {
        return amountEt;
    }

    public void setAmountHint(String hint) {
        amountEt.setHint(hint);
    }

    public void setAmount(int amount) {
        currentAmount = amount;
        amountEt.setText("" + currentAmount);
    }

    private void addAmount() {
        currentAmount += hand;
        amountEt.setText(String.valueOf(currentAmount));
    }


    private void mulAmount() {
        // Below one step, both the field and currentAmount are set to 0. For
        // example, 1200 becomes 700, while 300 shows 0.
        if (currentAmount < hand) {
            currentAmount = 0;
            amountEt.setText("0");
        } else if(currentAmount > 0){
            currentAmount -= hand;
            amountEt.setText(String.valueOf(currentAmount));
        }else{
            amountEt.setText("0");
        }
    }

    public void setTextSize(float size) {
        amountEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    public void setText(String str) {
        amountEt.setText(str);
    }

    public String getAmount() {
        return amountEt.getText().toString().trim();
    }

    /**
     * Takes effect from the next click; the step labels keep the old number until setHuShiHand or
     * setShenShiHand is called.
     */
    public void setHand(int hand){
        this.hand =hand;
    }

	/**
     * 设置用户的最大可申购数量，供加减数量时对比
     */
	public void compare(String amount){
        maxAmount = amount;

	}
}
