/*
 * Carries an event's target module, type, payload and optional Context to RouteBus, which reads
 * the module to pick the receiving routers.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.route.inter.IRouteEvent;

public class RouteEvent implements IRouteEvent {
    private Object data;
    private Module module;
    private RouteType type;
    private Context context;

    public RouteEvent(Context context, Module module, RouteType type, Object data) {
        this.context = context;
        this.module = module;
        this.data = data;
        this.type = type;
    }

    /**
     * Leaves context null, so getContext() returns null for events posted without one.
     */
    public RouteEvent(Module module, RouteType type, Object data) {
        this.module = module;
        this.data = data;
        this.type = type;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public com.obrito.lib.core.route.Module getModule() {
        return module;
    }

    @Override
    public RouteType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Produces text like OCR:INIT_ENGINE---payload, using the enum names and the data's
        // toString, or null.
        return this.getModule()+":"+this.type+"---"+getData();
    }
}
