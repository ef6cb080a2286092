/*
 * Singleton dispatcher: init() creates a router for each registry module, then calls onInit on
 * each; post() hands events to routers matching the event's target module.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据业务需要增加各模块注册的初始化代码
 */
public class RouteBus {
    private static RouteBus instance = new RouteBus();
    private List<IRouter> mIRouters = new ArrayList<>();
    private RouteBus() {
    }

    private void initRouter() {
        for (Module module : RouteRegistry.modules) {
            IRouter r = RouteRegistry.initRouter(module.getClassName());
            if (r == null) {
                RouteLogUtil.e("can't find module :" + module.getModule());
                // Modules whose class fails to load are logged and skipped.
                continue;
            }
            RouteLogUtil.d("register module ;" + module.getModule());
            mIRouters.add(r);
        }
    }

    private void postInit() {
        for (IRouter r : mIRouters) {
            r.onInit();
        }
    }
    public static RouteBus route(){
        return instance;
    }
    public void init(){
        // Repeat calls are ignored only if some router was created; with none, init runs the
        // registry scan again.
        if(mIRouters.size() >0) {
            CoreLogUtil.e("Router Already initialized");
            return;
        }
        initRouter() ;
        postInit();
    }

    public void post(Context context, Module module, RouteType type, Object data) {
        post(new RouteEvent(context, module, type, data));
    }

    public void post(Module module, RouteType type, Object data) {
        post(new RouteEvent(module, type, data));
    }

    public void post(IRouteEvent event) {

        for (IRouter r : mIRouters) {
            // PUBLIC_EVENT reaches every router; any other target reaches only routers reporting
            // that module, in registration order.
            boolean isSelf = (event.getModule() == Module.PUBLIC_EVENT) || (r.getModule() == event.getModule());
            if (isSelf) {
                // A router returning false stops delivery to later routers.
                if (!r.onEvent(event)) {
                    break;
                }
            }
        }
    }
}
