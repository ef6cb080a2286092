package com.syteria.adapter;

import android.content.Intent;
import android.view.View;

import com.syteria.activity.AddMyStockAct;

/**
 * The "add to my stocks" card opens condition stock picking.
 */
class SelfChooseStockClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;

    SelfChooseStockClickListener(RobotChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.context.startActivity(new Intent(adapter.context, AddMyStockAct.class));
    }
}
