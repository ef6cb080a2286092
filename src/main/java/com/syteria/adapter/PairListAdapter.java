/*
 * Row list of key and value items. Each row has two columns, the item's key and then its value, in
 * that order.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class PairListAdapter extends RowListAdapter<ExtDataBean.DataBean> {

    PairListAdapter(Context context, List<ExtDataBean.DataBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.DataBean item) {
        return new String[]{item.getKey(), item.getValue()};
    }
}
