package com.wellebex.winner.trade.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/** A short tip in the middle of the screen that closes itself; the listener hears of it. */
public class TipsToastDialog extends BottomToastDialog {

    public TipsToastDialog(Context context, String message, DialogInterface.OnDismissListener listener) {
        super(context, message);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
        }
        setOnDismissListener(listener);
    }
}
