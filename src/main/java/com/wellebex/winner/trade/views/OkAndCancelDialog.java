/*
 * Shows a full-screen confirm dialog with a title, an optional second title and two buttons whose
 * labels come from the constructor. Either button runs its callback, if one was given, and then
 * dismisses the dialog. The five-argument constructor sets only okCallBack, so its cancel button
 * just dismisses; the seven-argument one takes separate callbacks for OK and cancel.
 */
package com.wellebex.winner.trade.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialogCallBack;
import com.wellebex.winner.trade.R;

public class OkAndCancelDialog extends Dialog implements View.OnClickListener {
    private String toastTitle, toastTitle2;
    private String okText;
    private String cancelText;
    private ToastDialogCallBack okCallBack, callBack;
    private TextView toastTitleTV2;
    private Context context;

    public OkAndCancelDialog(final Context context, String title, String okStr, String calcleStr, final ToastDialogCallBack toastDialogCallBack) {
        super(context, R.style.WinnerDialog);
        this.context = context;
        this.toastTitle = title;
        this.okText = okStr;
        this.cancelText = calcleStr;
        this.okCallBack = toastDialogCallBack;
    }

    public OkAndCancelDialog(final Context context, String title, String title2, String okStr, final ToastDialogCallBack toastDialogCallBack, String calcleStr, final ToastDialogCallBack callBack) {
        super(context, R.style.WinnerDialog);
        this.context = context;
        this.toastTitle = title;
        this.okText = okStr;
        this.cancelText = calcleStr;
        this.okCallBack = toastDialogCallBack;
        this.toastTitle2 = title2;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ok_and_cancel_dialog);
        TextView toastTitleTV = (TextView) this.findViewById(R.id.toast_title);
        toastTitleTV2 = (TextView) this.findViewById(R.id.toast_title_2);
        TextView okBtn = (TextView) this.findViewById(R.id.ok_btn);
        TextView cancelBtn = (TextView) this.findViewById(R.id.cancel_btn);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        toastTitleTV.setText(toastTitle);
        okBtn.setText(okText);
        cancelBtn.setText(cancelText);
        // The five-argument constructor leaves toastTitle2 null; a blank second title is hidden
        // with GONE so it takes no layout space.
        if (CommonUtils.isBlank(toastTitle2)) {
            toastTitleTV2.setVisibility(View.GONE);
        } else {
            toastTitleTV2.setText(toastTitle2);
        }
    }

    @Override
    public void onClick(final View v) {
        // Dismissal below runs after either button, whether or not that button's callback is set.
        if (v.getId() == R.id.ok_btn) {
            if (okCallBack != null) {
                okCallBack.onOkClick();
            }
        } else if (v.getId() == R.id.cancel_btn) {
            if (callBack != null) {
                callBack.onCancelClick();
            }
        }
        this.dismiss();
    }

    @Override
    public void show() {
        // The animation and full-screen size are applied each time the dialog is shown, after
        // super.show has created its window content.
        super.show();
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.showdialog);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
