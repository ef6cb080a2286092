/*
 * Wraps the shared EntrustResultDialog builder, and each show call builds a new dialog whose
 * single "确定" button only dismisses it.
 */
package com.wellebex.winner.trade.views;

import android.app.Dialog;
import android.content.Context;

import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;

/** The result of a transfer or order: a title ("...成功" shows as success) and the message. */
public class TradeEntrustResultDialog {

    private final Context mContext;

    public TradeEntrustResultDialog(Context context) {
        mContext = context;
    }

    public void show(String title, CharSequence message) {
        // A null title counts as a failure, and a null message shows as empty content.
        new EntrustResultDialog.Builder(mContext)
                .setSuccess(title != null && title.contains("成功"))
                .setTitle(title)
                .setContent(message == null ? "" : message.toString())
                .setRightButton("确定", new EntrustResultDialog.OnResultClickListener() {
                    @Override
                    public void OnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }
}
