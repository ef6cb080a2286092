package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RobotChatMessage;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.ConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotChatRulesTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RobotStandIn.start();
        ApiFactory.getApi().init(app, "#f24957", R.mipmap.erro_avatar, "device-1", "云赢小蜜", "云赢小蜜",
                "#ffffff", "", "", R.mipmap.icon_header_default, R.mipmap.erro_avatar);
    }

    AskStockRobotAct chat(String question) throws Exception {
        ApiFactory.getApi().openRobot(question);
        AskStockRobotAct act = Robolectric.buildActivity(AskStockRobotAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        return act;
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Another period of a support/resistance card loads that many bars into it. */
    @Test
    public void choosingAnotherPeriodReloadsTheCard() throws Exception {
        AskStockRobotAct act = chat("平安银行支撑压力");
        ListView list = act.findViewById(R.id.lv_chat);
        View row = list.getAdapter().getView(1, null, list);
        settle();
        ((RadioButton) row.findViewById(R.id.rb_item1)).setChecked(true);
        settle();
        List<KlineBean> klines = ReflectionHelpers.getField(row.findViewById(R.id.stockview), "klines");
        assertEquals(10, klines.size());
        assertEquals(RobotStandIn.lastClose("000001"), klines.get(9).getClose());
    }

    /** A question the server cannot take is marked failed; its resend asks it again. */
    @Test
    public void failedQuestionIsResent() throws Exception {
        String server = ConfigUtils.getString("server_url", "");
        ConfigUtils.putString("server_url", "http://127.0.0.1:1");
        AskStockRobotAct act = chat("招商银行行情");
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        assertEquals(1, messages.size());
        assertEquals("0", messages.get(0).getIsSend());
        ListView list = act.findViewById(R.id.lv_chat);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_send_again).getVisibility());
        ConfigUtils.putString("server_url", server);
        row.findViewById(R.id.img_send_again).performClick();
        settle();
        assertEquals(2, messages.size());
        assertEquals("", messages.get(0).getIsSend());
        assertEquals("13", messages.get(1).getType());
    }

    /** A robot text of type 18 is drawn in the robot's bubble, not the user's. */
    @Test
    public void robotType18IsARobotText() throws Exception {
        AskStockRobotAct act = chat("招商银行行情");
        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        RobotChatMessage text = new RobotChatMessage();
        text.setWho("robot");
        text.setType("18");
        text.setTime(messages.get(1).getTime());
        text.setContent("招商银行今日走势平稳");
        messages.add(text);
        ListView list = act.findViewById(R.id.lv_chat);
        View row = list.getAdapter().getView(2, null, list);
        TextView info = row.findViewById(R.id.id_from_msg_info);
        assertNotNull(info);
        assertEquals("招商银行今日走势平稳", info.getText().toString());
    }
}
