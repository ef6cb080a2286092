package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellebex.common.CommonTestSupport;
import com.wellebex.common.event.EventCenter;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.event.ModuleEventInterface;
import com.wellebex.stockwinner.sxzq.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The WeChat pay result: the SDK's reply reaches the main module as "wx_pay_finish" with the
 * page's callback number, the error code and the result text under the keys the module reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeChatPayResultTest {

    @Test
    public void payResultReachesTheMainModule() {
        CommonTestSupport.startConfig();
        final Bundle[] got = new Bundle[1];
        ModuleEventInterface main = new ModuleEventInterface() {
            @Override
            public String getModuleName() {
                return "main_module";
            }

            @Override
            public void handMessage(Object data) {
                MessageEvent event = (MessageEvent) data;
                if ("wx_pay_finish".equals(event.getEventType())) {
                    got[0] = (Bundle) event.getData();
                }
            }
        };
        EventCenter.getInstance().register(main);
        // The SDK object made in onCreate does not load under the test JVM (its bytecode lacks
        // stack maps); the reply is handed to the activity as the SDK would.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.extData = "7";
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        EventCenter.getInstance().unregister(main);
        assertEquals(7, got[0].getInt("callback", -1));
        assertEquals(0, got[0].getInt("errCode"));
        assertEquals("支付完成", got[0].getString("result"));
    }
}
