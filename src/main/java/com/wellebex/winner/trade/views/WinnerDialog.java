package com.wellebex.winner.trade.views;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * The app's plain dialog: a title, a message or a content layout, and up to three buttons
 * (setButton with DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL).
 */
public class WinnerDialog extends AlertDialog {

    public WinnerDialog(Context context) {
        super(context);
    }

    /** The layout shown as the dialog's content. */
    public void setContentView(LinearLayout layout) {
        setView(layout);
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }

    /** With the close button (View.VISIBLE) the dialog can be closed by back; GONE forces a choice. */
    public void setCloseBtnVisible(int visibility) {
        setCancelable(visibility == android.view.View.VISIBLE);
    }
}
