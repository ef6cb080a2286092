package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.SrAlertResult;

/**
 * A tap on the change-warning K-line shows or hides its cross lines.
 */
class SrAlertLineClickListener implements View.OnClickListener {
    final SrAlertListener listener;
    final SrAlertResult result;
    boolean cross = true;

    SrAlertLineClickListener(SrAlertListener listener, SrAlertResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        cross = !cross;
        listener.viewHolder.stockLineView.setDrawCalatravaCross(cross);
    }
}
