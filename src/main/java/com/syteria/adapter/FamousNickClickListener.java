package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.StockFamous;

/**
 * A tap on an investor's name tells the list's host to open that investor ("open").
 */
class FamousNickClickListener implements View.OnClickListener {
    final StockFamousAdapter adapter;
    final StockFamous.ResultBean bean;

    FamousNickClickListener(StockFamousAdapter adapter, StockFamous.ResultBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.setEmendation("open", bean);
    }
}
