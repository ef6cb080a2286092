package com.wellebex.widget.dialog.listdialog.interfaces;

public interface OnDialogClickListener {
}
