package com.syteria.adapter;

import android.content.Intent;
import android.view.View;

import com.syteria.activity.WebViewAct;

/**
 * A tap on a chat image opens it full size in WebViewAct.
 */
class ImageClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;
    final String url;

    ImageClickListener(RobotChatAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WebViewAct.class);
        intent.putExtra(WebViewAct.EXTRA_URL, url);
        adapter.context.startActivity(intent);
    }
}
