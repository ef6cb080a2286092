/*
 * Contract RouteBus dispatches on; getModule selects the receiving routers, and getContext may be
 * null.
 */
package com.obrito.lib.core.route.inter;

import android.content.Context;

import com.obrito.lib.core.route.RouteType;

public interface IRouteEvent {
    Context getContext();
    Object getData();
    com.obrito.lib.core.route.Module getModule();
    RouteType getType();
}
