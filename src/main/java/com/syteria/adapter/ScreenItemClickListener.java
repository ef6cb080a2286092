/*
 * Screen rows ask through QuestionItemClickListener's tap handling; the stored item list is not
 * read here.
 */
package com.syteria.adapter;

import com.syteria.bean.ExtDataBean;

import java.util.List;

class ScreenItemClickListener extends QuestionItemClickListener {
    final List<ExtDataBean.DataBean> items;

    ScreenItemClickListener(RobotChatAdapter adapter, List<ExtDataBean.DataBean> items) {
        super(adapter);
        this.items = items;
    }
}
