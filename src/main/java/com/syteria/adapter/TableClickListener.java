package com.syteria.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.syteria.bean.ExtDataBean;

/**
 * Shows the whole table of the last bound table card: its header rows, centre text and footer
 * rows.
 */
class TableClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;

    TableClickListener(RobotChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        StringBuilder text = new StringBuilder();
        for (ExtDataBean.HeaderBean item : adapter.headerItems) {
            text.append(TableListAdapter.line(item)).append('\n');
        }
        text.append('\n').append(adapter.centerText).append("\n\n");
        for (ExtDataBean.HeaderBean item : adapter.footerItems) {
            text.append(TableListAdapter.line(item)).append('\n');
        }
        new AlertDialog.Builder(adapter.context).setMessage(text.toString().trim()).show();
    }
}
