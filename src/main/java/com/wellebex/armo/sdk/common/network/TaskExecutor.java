package com.wellebex.armo.sdk.common.network;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

/**
 * Hands reply events to the caller's Handler (msg.obj is the event).
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(Handler handler, INetworkEvent event) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = event;
            handler.sendMessage(message);
        }
    }
}
