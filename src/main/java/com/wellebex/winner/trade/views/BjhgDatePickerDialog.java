package com.wellebex.winner.trade.views;

import android.app.DatePickerDialog;
import android.content.Context;

/** The date picker of the quote repurchase screens (end dates of a repurchase). */
public class BjhgDatePickerDialog extends DatePickerDialog {

    public BjhgDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }
}
