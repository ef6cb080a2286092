/*
 * Full-screen dialog that puts a caller-supplied content view under a title and above OK and
 * cancel buttons. The setters only store values, and onCreate applies them when the dialog is
 * first created, so they must be called before show(). A title or button text that
 * TradeUtils.isNullOrBlank rejects leaves the layout's default text in place. Either button
 * dismisses the dialog first and then calls its listener, if one was set.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.cash.R;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.HashMap;

public class CustomerDialog extends Dialog implements View.OnClickListener {

    public Context context;

    LinearLayout tradeMessageLayout;
    TextView tradeCancelBtn;
    TextView tradeOkBtn;
    TextView titleTV;
    private String titleText;

    private View contentView;
    private String okText;
    private String cancelText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public CustomerDialog(Context context) {
        super(context, R.style.WinnerDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must come before the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_sign_ect_dialog);
        tradeMessageLayout = (LinearLayout) findViewById(R.id.trade_message_layout);
        tradeCancelBtn = (TextView) findViewById(R.id.trade_cancel_btn);
        tradeOkBtn = (TextView) findViewById(R.id.trade_ok_btn);
        titleTV = (TextView) findViewById(R.id.titleTV);
        // The content view is added only when set; with none, the message area keeps only what the
        // layout itself contains.
        if (contentView != null) {
            tradeMessageLayout.addView(contentView);
        }
        if (!TradeUtils.isNullOrBlank(cancelText)) {
            tradeCancelBtn.setText(cancelText);
        }
        if (!TradeUtils.isNullOrBlank(okText)) {
            tradeOkBtn.setText(okText);
        }
        if (!TradeUtils.isNullOrBlank(titleText)) {
            titleTV.setText(titleText);
        }
        // Both buttons go to this dialog's onClick, which tells them apart by view id.
        tradeCancelBtn.setOnClickListener(this);
        tradeOkBtn.setOnClickListener(this);
    }

    public void setLayoutView(View contentView){
        this.contentView=contentView;
    }
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
    public void setOkText(String okText) {
        this.okText=okText;
    }
    public void setCancelText(String cancelText) {
        this.cancelText=cancelText;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * check状态
     */
    private HashMap<String, String> checkSelected = new HashMap<String, String>();

    @Override
    public void onClick(View v) {
        // Dismissing before calling the listener means the listener runs with the dialog already
        // closed.
        if (v.getId() == R.id.trade_cancel_btn) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v.getId() == R.id.trade_ok_btn) {
            dismiss();
            if (okListener != null) {
                okListener.onClick(v);
            }
        }
    }


    @Override
    public void show() {
        super.show();
        Window window=this.getWindow();
        window.setWindowAnimations(R.style.showdialog);
        // Called after super.show() so the animation and full-screen size apply to the window the
        // show created.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
