package com.obrito.module.anychat;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.anychat.bean.AnyChatModel;
import com.wellebex.obmanychat.JSAPI.AnyChatJSAPI;
import com.wellebex.obmanychat.video.VideoManager;

/**
 * The AnyChat module's router (registered by RouteBus under Module.AnyChat): OPEN_ANYCHAT_PLUNGIN
 * with an AnyChatModel connects the video witness to its server through the app's video path
 * (VideoManager, results reported by AnyChatJSAPI as from H5), RELEASE_ENGINE ends it.
 */
public class AnychatModule implements IRouter {

    @Override
    public void onInit() {
        CoreLogUtil.d("AnychatModule", "registered");
    }

    @Override
    public boolean onEvent(IRouteEvent event) {
        if (event.getType() == RouteType.OPEN_ANYCHAT_PLUNGIN && event.getData() instanceof AnyChatModel) {
            AnyChatModel model = (AnyChatModel) event.getData();
            if (event.getContext() != null) {
                AnyChatJSAPI.getInstance().registered(event.getContext());
            }
            VideoManager.getInstence().setAnyChatJSAPI(AnyChatJSAPI.getInstance());
            VideoManager.getInstence().connect(model.getVideoServer(), model.getVideoPort(),
                    String.valueOf(model.getUserId()), "", "1");
            return false;
        }
        if (event.getType() == RouteType.RELEASE_ENGINE) {
            VideoManager.getInstence().cleanAnychat();
        }
        return true;
    }

    @Override
    public Module getModule() {
        return Module.AnyChat;
    }
}
