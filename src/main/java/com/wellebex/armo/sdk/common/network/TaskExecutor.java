package com.wellebex.armo.sdk.common.network;

import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands reply events to the caller's Handler (msg.obj is the event); clear() drops the replies
 * handed over but not yet handled.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Map<Handler, Boolean> handlers = new WeakHashMap<Handler, Boolean>();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(Handler handler, INetworkEvent event) {
        if (handler != null) {
            synchronized (this.handlers) {
                this.handlers.put(handler, Boolean.TRUE);
            }
            Message message = handler.obtainMessage();
            message.obj = event;
            handler.sendMessage(message);
        }
    }

    /** Removes every reply message still queued on the handlers replies went to. */
    public void clear() {
        synchronized (this.handlers) {
            for (Handler handler : this.handlers.keySet()) {
                handler.removeMessages(0);
            }
            this.handlers.clear();
        }
    }
}
