package com.wellebex.common.event;

import android.content.Context;

/**
 * An event for one module: the module name (e.g. "main_module"), the event type
 * (e.g. "wx_pay_finish"), its data and, when the receiver needs one, a Context. Posted on
 * EventBus; EventCenter hands it to the module's handler.
 */
public class MessageEvent {

    private String moduleName;
    private String eventType;
    private Object data;
    private Context context;

    public MessageEvent() {
    }

    public MessageEvent(String moduleName, String eventType) {
        this.moduleName = moduleName;
        this.eventType = eventType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
