/*
 * Opens the URL carried in a chat message's ext in WebViewAct when its view is tapped, passing it
 * through the WebViewAct.EXTRA_URL extra.
 */
package com.syteria.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.syteria.activity.WebViewAct;
import com.syteria.bean.RobotChatMessage;

class KlineLinkClickListener implements View.OnClickListener {
    final RobotChatAdapter adapter;
    final RobotChatMessage msg;

    KlineLinkClickListener(RobotChatAdapter adapter, RobotChatMessage robotChatMessage) {
        this.adapter = adapter;
        this.msg = robotChatMessage;
    }

    @Override
    public void onClick(View v) {
        String url = this.msg.getExt().getUrl();
        // The activity is started from the adapter's context, so that context must be able to
        // launch activities.
        Intent intent = new Intent(this.adapter.context, WebViewAct.class);
        intent.putExtra(WebViewAct.EXTRA_URL, url);
        Log.e("TAG", url + "  券商晨会");
        this.adapter.context.startActivity(intent);
    }
}
