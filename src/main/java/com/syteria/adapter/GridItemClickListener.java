/*
 * Keeps a card's grid items alongside the adapter for the QuestionItemClickListener it extends;
 * the constructor only stores them.
 */
package com.syteria.adapter;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class GridItemClickListener extends QuestionItemClickListener {
    final List<ExtDataBean.DataBean> items;

    GridItemClickListener(RobotChatAdapter adapter, List<ExtDataBean.DataBean> items) {
        super(adapter);
        this.items = items;
    }
}
