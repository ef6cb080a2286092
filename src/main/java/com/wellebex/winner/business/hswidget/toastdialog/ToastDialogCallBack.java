package com.wellebex.winner.business.hswidget.toastdialog;

/**
 * What a ToastDialog reports: its OK button, a cancel button of a two-button variant, and its
 * closing.
 */
public interface ToastDialogCallBack {
    void onOkClick();

    void onCancelClick();

    void onDismiss();
}
