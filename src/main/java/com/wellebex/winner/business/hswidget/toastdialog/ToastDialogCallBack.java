package com.wellebex.winner.business.hswidget.toastdialog;

/**
 * What a ToastDialog reports: its OK button, and its closing.
 */
public interface ToastDialogCallBack {
    void onOkClick();

    void onDismiss();
}
