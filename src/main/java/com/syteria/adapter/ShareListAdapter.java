/*
 * Rows of three equal cells from a header item: the name left-aligned, then the code and the value
 * right-aligned.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class ShareListAdapter extends RowListAdapter<ExtDataBean.HeaderBean> {

    ShareListAdapter(Context context, List<ExtDataBean.HeaderBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.HeaderBean item) {
        return new String[]{item.getName(), item.getCode(), item.getValue()};
    }
}
