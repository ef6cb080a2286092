/*
 * Score rows of two cells: name "A", code "600000" and score "85" give "A(600000)" and "评分:85".
 */
package com.syteria.adapter;

import android.content.Context;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class ScoreListAdapter extends RowListAdapter<ExtDataBean.DataBean> {

    ScoreListAdapter(Context context, List<ExtDataBean.DataBean> items) {
        super(context, items);
    }

    @Override
    String[] columns(ExtDataBean.DataBean item) {
        return new String[]{item.getName() + "(" + item.getCode() + ")", "评分:" + item.getScore()};
    }
}
