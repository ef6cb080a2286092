/*
 * Covers two chat behaviours: switching a support/resistance card to another period reloads its
 * bars, and a question the server cannot take is flagged and can be sent again. Each test waits
 * after every action with settle().
 */
package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RobotChatMessage;
import com.syteria.utils.ConfigUtils;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotChatRulesTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Another period of a support/resistance card (平安银行's, from its stock page) loads that many bars into it. */
    @Test
    public void choosingAnotherPeriodReloadsTheCard() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage(
                RobotFromStockPageTest.stockPage("000001", 0x1201, "平安银行"), "智能操盘");
        settle();
        View row = RobotFromStockPageTest.shownRow(act, 1);
        TradeTestApp.tap(row.findViewById(R.id.rb_item1));
        settle();
        // The row is looked up again after the reload rather than reusing the earlier view.
        List<KlineBean> klines = ReflectionHelpers.getField(RobotFromStockPageTest.shownRow(act, 1).findViewById(R.id.stockview), "klines");
        assertEquals(10, klines.size());
        assertEquals(RobotStandIn.lastClose("000001"), klines.get(9).getClose());
    }

    /** A question the server cannot take is marked failed; its resend asks it again. */
    @Test
    public void failedQuestionIsResent() throws Exception {
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage();
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        // the robot's server out of reach
        String server = ConfigUtils.getString("server_url", "");
        ConfigUtils.putString("server_url", "http://127.0.0.1:1");
        RobotFromStockPageTest.send(act, "招商银行行情");
        settle();
        // The two messages from opening the chat plus the question make three, and no answer is
        // added.
        assertEquals(3, messages.size());
        assertEquals("0", messages.get(2).getIsSend());
        View row = RobotFromStockPageTest.shownRow(act, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_send_again).getVisibility());
        // Restored before the tap so the resend reaches the server.
        ConfigUtils.putString("server_url", server);
        TradeTestApp.tap(row.findViewById(R.id.img_send_again));
        settle();
        // The resend reuses message 2 and clears its "0" flag, and the answer arrives as message 3
        // with type 13, the same type RobotChatTest expects for "600570行情".
        assertEquals(4, messages.size());
        assertEquals("", messages.get(2).getIsSend());
        assertEquals("13", messages.get(3).getType());
    }
}
