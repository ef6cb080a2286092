/*
 * On a tap, sends the follow request for the row investor's id with the adapter's context; the
 * response goes to a new FollowResultListener built around this listener.
 */
package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.StockFamous;
import com.syteria.factory.RequestFactory;

/**
 * Follows the famous investor of the row.
 */
class FamousFollowClickListener implements View.OnClickListener {
    final StockFamousAdapter adapter;
    final StockFamous.ResultBean bean;

    FamousFollowClickListener(StockFamousAdapter adapter, StockFamous.ResultBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The adapter and bean passed to the constructor stay reachable to FollowResultListener
        // through this listener.
        RequestFactory.getInstance().requestFollow(false, adapter.context, bean.getId(), new FollowResultListener(this));
    }
}
