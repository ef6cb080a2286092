/*
 * Shows a message in a centred text at the bottom of the window and dismisses itself a fixed time
 * after each show(); a touch outside closes it earlier.
 */
package com.wellebex.winner.trade.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** A short message at the bottom of the screen that closes itself after two seconds. */
public class BottomToastDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000L;

    public BottomToastDialog(Context context, String message) {
        super(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        // The 12 dp padding is turned into pixels by the screen density, e.g. 24 px at density 2.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        setContentView(text);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed it by touching outside.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
