/*
 * Shows AlertDialogs at once and returns the dialog so the caller can dismiss it later.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The update dialogs: a forced update (one button, not cancelable) and an optional one.
 */
public class OnlineUpdateNotificationHelper {

    /**
     * Not cancelable, so back and outside taps leave it open; only its single button closes it.
     */
    public static AlertDialog alert(Activity activity, String message, DialogInterface.OnClickListener onUpdate,
                                    String title, String button) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(button, onUpdate).show();
    }

    public static AlertDialog confirm(Activity activity, String title, String message, String positive,
                                      DialogInterface.OnClickListener onPositive, String negative,
                                      DialogInterface.OnClickListener onNegative) {
        // Cancelable by default, so the dialog can also close without either listener running.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).show();
    }
}
