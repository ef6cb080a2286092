package com.wellebex.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A progress dialog with a message, shown while an update downloads.
 */
public class CustomLoadDialog {

    private static Dialog dialog;

    public static Dialog show(Context context, String message, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener, int layoutId) {
        dismiss();
        dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView text = findText(view);
        if (text != null) {
            text.setText(message);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
