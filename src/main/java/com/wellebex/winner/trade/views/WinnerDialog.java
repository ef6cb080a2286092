package com.wellebex.winner.trade.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The app's plain dialog: a title, a message or a content layout, and up to three buttons
 * (setButton with DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL).
 */
public class WinnerDialog extends AlertDialog {

    /** Buttons asked for before the dialog was built: their state goes to the real buttons when it shows. */
    private final SparseArray<Button> early = new SparseArray<Button>();

    public WinnerDialog(Context context) {
        super(context);
    }

    /** A button; asked before the dialog shows (to disable it until a box is ticked), its state is kept for the show. */
    @Override
    public Button getButton(int whichButton) {
        Button button = super.getButton(whichButton);
        if (button == null) {
            button = early.get(whichButton);
            if (button == null) {
                button = new Button(getContext());
                early.put(whichButton, button);
            }
        }
        return button;
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < early.size(); i++) {
            Button button = super.getButton(early.keyAt(i));
            if (button != null) {
                button.setEnabled(early.valueAt(i).isEnabled());
            }
        }
        early.clear();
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
