package com.wellebex.widget.dialog.listdialog.interfaces;

import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;

/**
 * A button of a list dialog was pressed.
 */
public interface OnDialogClickListener {

    void onClickListener(MiddleRealMiddleList dialog);
}
