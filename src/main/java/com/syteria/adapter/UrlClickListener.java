package com.syteria.adapter;

import android.text.TextUtils;
import android.view.View;

import com.syteria.bean.RobotChatMessage;

/**
 * A tap on an answer card opens the card's detail page (ext.url) in WebViewAct; cards without a
 * page do nothing.
 */
class UrlClickListener extends KlineLinkClickListener {

    UrlClickListener(RobotChatAdapter adapter, RobotChatMessage message) {
        super(adapter, message);
    }

    @Override
    public void onClick(View v) {
        if (msg.getExt() != null && !TextUtils.isEmpty(msg.getExt().getUrl())) {
            super.onClick(v);
        }
    }
}
