package com.obrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;
import com.obrito.module.anychat.bean.AnyChatModel;
import com.wellebex.obmanychat.video.VideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteBusTest {

    /** The route bus registers the AnyChat router by name; its open event logs the witness in. */
    @Test
    public void openAnyChatEventConnectsTheVideoWitness() {
        Application app = RuntimeEnvironment.getApplication();
        RouteBus.route().init();
        List<?> routers = ReflectionHelpers.getField(RouteBus.route(), "mIRouters");
        assertEquals(1, routers.size());
        AnyChatModel model = new AnyChatModel();
        model.setUserId(7);
        model.setVideoServer("127.0.0.1");
        model.setVideoPort(8906);
        RouteBus.route().post(app, Module.AnyChat, RouteType.OPEN_ANYCHAT_PLUNGIN, model);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", ReflectionHelpers.getField(VideoManager.getInstence(), "userName"));
        boolean loggedIn = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            loggedIn |= "videoBroadcastReceiver".equals(sent.getAction()) && "0".equals(sent.getStringExtra("code"));
        }
        assertTrue(loggedIn);
    }
}
