package com.syteria.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class DialogUtils {

    /** A list dialog of the given titles; the listener gets the index tapped. */
    public static AlertDialog showListDialog(Context context, List<String> titles, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[0]), listener)
                .show();
    }
}
