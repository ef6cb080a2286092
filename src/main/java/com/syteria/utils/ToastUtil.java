/*
 * Shows short toasts through one shared instance, with the context from ApiFactory.getContext, so
 * callers need no Context.
 */
package com.syteria.utils;

import android.widget.Toast;

import com.syteria.factory.ApiFactory;

public class ToastUtil {
    public static final ToastUtil instance = new ToastUtil();

    private ToastUtil() {
    }

    public void show(String text) {
        Toast.makeText(ApiFactory.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
