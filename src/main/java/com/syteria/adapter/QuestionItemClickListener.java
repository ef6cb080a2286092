package com.syteria.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.syteria.bean.ExtDataBean;
import com.syteria.bean.Plate;

/**
 * A tap on a row of an answer card asks the robot about that row: a suggested question (key), or
 * the stock or plate named by the row.
 */
class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final RobotChatAdapter adapter;

    QuestionItemClickListener(RobotChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String question = questionOf(parent.getItemAtPosition(position));
        if (!TextUtils.isEmpty(question)) {
            adapter.resultCallback.onResult(question);
        }
    }

    static String questionOf(Object item) {
        if (item instanceof ExtDataBean.DataBean) {
            ExtDataBean.DataBean data = (ExtDataBean.DataBean) item;
            return TextUtils.isEmpty(data.getKey()) ? data.getName() : data.getKey();
        } else if (item instanceof ExtDataBean.HeaderBean) {
            return ((ExtDataBean.HeaderBean) item).getName();
        } else if (item instanceof Plate) {
            return ((Plate) item).getName();
        }
        return null;
    }
}
