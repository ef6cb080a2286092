package com.syteria.adapter;

import android.view.View;

import com.syteria.bean.RobotChatMessage;

/**
 * Resend of a failed voice message: it shows as sending again and the host sends its recording
 * (onStatus(false, URL of the recording)).
 */
class VoiceResendClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;
    final int position;
    final RobotChatAdapter.ViewHolder holder;
    final RobotChatMessage message;

    VoiceResendClickListener(RobotChatAdapter adapter, int position, RobotChatAdapter.ViewHolder holder, RobotChatMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        message.setIsSend("1");
        adapter.notifyDataSetChanged();
        adapter.callback.onStatus(false, message.getExt().getUrl_amr());
    }
}
