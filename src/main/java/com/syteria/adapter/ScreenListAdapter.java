/*
 * One-cell rows that show the text a tap would ask: the item's key, or its name when the key is
 * empty.
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class ScreenListAdapter extends RowListAdapter<ExtDataBean.DataBean> {

    ScreenListAdapter(Context context, List<ExtDataBean.DataBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.DataBean item) {
        return new String[]{QuestionItemClickListener.questionOf(item)};
    }
}
