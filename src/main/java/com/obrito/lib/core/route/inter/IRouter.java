package com.obrito.lib.core.route.inter;

import com.obrito.lib.core.route.Module;

/**
 * A module's router, registered with RouteBus by class name: it is initialised once and gets the
 * events posted to its module (or to all). onEvent returning false stops the event there.
 */
public interface IRouter {
    void onInit();

    boolean onEvent(IRouteEvent event);

    Module getModule();
}
