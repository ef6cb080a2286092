/*
 * Holds the modules RouteBus tries to load, in dispatch order, and builds a router from a class
 * name reflectively.
 */
package com.obrito.lib.core.route;

import com.obrito.lib.core.route.inter.IRouter;

import java.util.ArrayList;
import java.util.List;

class RouteRegistry {
    static List<Module> modules = new ArrayList<>();

    static {
        modules.add(Module.OCR);
        modules.add(Module.SVideo);
        modules.add(Module.TKModule);
        modules.add(Module.CciModule);
        modules.add(Module.CaModule);
        modules.add(Module.AnyChat);

    }

    static IRouter initRouter(String clasz) {
        IRouter r = null;
        try {
            // Any failure, including a class that is not an IRouter, is swallowed and returns
            // null.
            r = (IRouter) Class.forName(clasz).newInstance();
        } catch (Exception e) {
        }
        return r;
    }
}
