package com.syteria.adapter;

import android.view.View;

/**
 * Resend of a failed text: the failed message leaves the list and the text is sent again
 * (onStatus(true, text)).
 */
class TextResendClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;
    final int position;
    final RobotChatAdapter.ViewHolder holder;
    final String text;

    TextResendClickListener(RobotChatAdapter adapter, int position, RobotChatAdapter.ViewHolder holder, String text) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        adapter.messages.remove(position);
        adapter.notifyDataSetChanged();
        adapter.callback.onStatus(true, text);
    }
}
