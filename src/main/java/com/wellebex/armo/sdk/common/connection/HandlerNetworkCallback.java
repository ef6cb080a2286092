/*
 * Delivers network events to an Android Handler. It either posts each event directly as a Message
 * whose obj is the event, or passes handler and event to the shared TaskExecutor. The choice is
 * read from DtkConfig on every event.
 */
package com.wellebex.armo.sdk.common.connection;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.TaskExecutor;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;

public class HandlerNetworkCallback extends NetworkEventHandler {
    public Handler handler = null;

    @Override
    public void onEvent(INetworkEvent networkEvent) {
        if (DtkConfig.getInstance().isDirectDispatch()) {
            // In direct mode with no handler set, the event is dropped.
            if (this.handler != null) {
                Message message = new Message();
                message.obj = networkEvent;
                this.handler.sendMessage(message);
                return;
            }
            return;
        }
        TaskExecutor.getInstance().dispatchEvent(this.handler, networkEvent);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
