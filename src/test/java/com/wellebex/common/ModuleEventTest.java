package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellebex.common.event.EventCenter;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.event.ModuleEventInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Module events: a MessageEvent posted on EventBus reaches the handler registered at EventCenter
 * for its module, and no other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleEventTest {

    private static class Recorder implements ModuleEventInterface {
        final String module;
        final List<MessageEvent> got = new ArrayList<MessageEvent>();

        Recorder(String module) {
            this.module = module;
        }

        @Override
        public String getModuleName() {
            return module;
        }

        @Override
        public void handMessage(Object data) {
            got.add((MessageEvent) data);
        }
    }

    @Test
    public void eventReachesOnlyItsModuleHandler() {
        Recorder main = new Recorder("main_module");
        Recorder trade = new Recorder("trade_module");
        EventCenter.getInstance().register(main);
        EventCenter.getInstance().register(trade);
        MessageEvent event = new MessageEvent("main_module", "wx_share_success");
        event.setData(3);
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.got.size());
        assertSame(event, main.got.get(0));
        assertEquals(0, trade.got.size());
        EventCenter.getInstance().unregister(main);
        EventCenter.getInstance().unregister(trade);
    }
}
