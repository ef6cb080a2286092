/*
 * Shows a full-screen dialog with a message and an image button that closes itself when a
 * countdown ends or when the button is tapped. Each constructor builds a CountDownTimer whose
 * finish calls dismiss. show starts that timer, and dismiss cancels it, calls the callback's
 * onDismiss and then closes the dialog. A tap on the button goes through the same dismiss, so the
 * callback receives onDismiss before onOkClick.
 */
package com.wellebex.winner.business.hswidget.toastdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.business.R;

public class ToastDialog extends Dialog implements View.OnClickListener {

    private String toastMessage;

    public Context context;

    public TextView toastMessageTV;

    private ToastDialogCallBack callBack;

    public ImageView okBtn;

    private int imageResId;

    private CountDownTimer timer;

    /**
     * The seconds argument goes to CountDownTimer as milliseconds, so 5000 closes the dialog after
     * five seconds; the 500 ms ticks do nothing.
     */
    public ToastDialog(Context context,String message,int imageRes,long seconds, ToastDialogCallBack dialogCallBack) {
        super(context, R.style.WinnerDialog);
        this.context = context;
        this.toastMessage = message;
        this.imageResId = imageRes;
        callBack = dialogCallBack;
        timer = new CountDownTimer(seconds,500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
    }


    /**
     * Uses the ToastDialog style instead of WinnerDialog, and a fixed countdown of 3000 ms.
     */
    public ToastDialog(Context context,String message,int imageRes, ToastDialogCallBack dialogCallBack) {
        super(context, R.style.ToastDialog);
        this.context = context;
        this.toastMessage = message;
        this.imageResId = imageRes;
        callBack = dialogCallBack;
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toast_dialog);


        // Views can be looked up only after setContentView. The image resource passed to the
        // constructor is shown on the close button.
        okBtn = (ImageView) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        okBtn.setImageResource(imageResId);

        toastMessageTV = (TextView) findViewById(R.id.toast_message);
        toastMessageTV.setText(toastMessage);
    }


    public void onClick(View v){

        if (v.getId() == R.id.ok_btn) {
            dismiss();
            if(callBack != null){
                callBack.onOkClick();
            }
        }
    }

    public void show(){
        super.show();
        // The countdown starts when the dialog is shown, not when it is built. The window is then
        // given its animation and stretched to match the parent in both directions.
        timer.start();
        Window window = getWindow();
        window.setWindowAnimations(R.style.showdialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void dismiss() {
        // Cancelling first stops the timer from calling dismiss again later. The callback is
        // notified on every dismiss path: timer finish, button tap or an outside call.
        timer.cancel();
        if(callBack != null)callBack.onDismiss();
        super.dismiss();
    }
}
