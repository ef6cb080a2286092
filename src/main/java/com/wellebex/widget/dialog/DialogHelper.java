/*
 * Builds a plain Dialog from a mutable parameter object: createDialog applies the cancel flags,
 * takes the content from either a ready view or a layout id, and then sizes, places and animates
 * the dialog's window from the same parameters. Callers fill a DialogParams, call createDialog,
 * and show the returned dialog themselves.
 */
package com.wellebex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wellebex.widget.R;

/**
 * 创建dialog的辅助类
 */
public class DialogHelper {
    /**
     * 创建Dialog的参数配置对象
     */
    public static class DialogParams {
        /**
         * When set, this view becomes the content and layoutRes is ignored.
         */
        public View contentView;
        public int layoutRes;

        public boolean cancelable = true;
        public boolean canceledOnTouchOutside;

        public int gravity = Gravity.CENTER;
        /**
         * The window wraps its content in both directions unless the caller changes these; gravity
         * defaults to centred.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int windowAnimations;

    }

    /**
     * 创建Dialog的方法
     *
     * @param context      上下文
     * @param dialogParams 参数配置对象
     * @return dialog
     */
    public static Dialog createDialog(Context context, DialogParams dialogParams) {
        Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setCancelable(dialogParams.cancelable);
        dialog.setCanceledOnTouchOutside(dialogParams.canceledOnTouchOutside);
        // With no view given, layoutRes must hold a layout id to inflate.
        if (dialogParams.contentView != null) {
            dialog.setContentView(dialogParams.contentView);
        } else {
            dialog.setContentView(dialogParams.layoutRes);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = dialogParams.width;
            layoutParams.height = dialogParams.height;
            layoutParams.gravity = dialogParams.gravity;
            window.setWindowAnimations(dialogParams.windowAnimations);
        }
        return dialog;
    }
}
