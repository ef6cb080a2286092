package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.SrAlertResult;

/**
 * A tap on the change-warning card asks for the stock's support and resistance.
 */
class SrAlertContainerClickListener implements View.OnClickListener {
    final SrAlertListener listener;
    final SrAlertResult result;

    SrAlertContainerClickListener(SrAlertListener listener, SrAlertResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        listener.adapter.resultCallback.onResult(result.getResult().getK_title().getStock() + "支撑压力");
    }
}
