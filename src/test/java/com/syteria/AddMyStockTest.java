package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.activity.AddMyStockAct;
import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.PickResult;
import com.syteria.factory.ApiFactory;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.http.RobotHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddMyStockTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RobotStandIn.start();
        ApiFactory.getApi().init(app, "#f24957", R.mipmap.erro_avatar, "device-1", "云赢小蜜", "云赢小蜜",
                "#ffffff", "", "", R.mipmap.icon_header_default, R.mipmap.erro_avatar);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addToMyStocksCardOpensConditionPicking() throws Exception {
        ApiFactory.getApi().openRobot("恒生电子加自选");
        AskStockRobotAct chat = Robolectric.buildActivity(AskStockRobotAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        ListView chatList = chat.findViewById(R.id.lv_chat);
        assertEquals(2, chatList.getAdapter().getCount());
        View card = chatList.getAdapter().getView(1, null, chatList);
        card.findViewById(R.id.ll_main).performClick();
        Intent picking = shadowOf(chat).getNextStartedActivity();
        AddMyStockAct act = Robolectric.buildActivity(AddMyStockAct.class, picking).setup().get();
        settle();

        GridView grid = act.findViewById(R.id.gv_condition);
        assertEquals(4, grid.getAdapter().getCount());
        // "今日上涨" (a plain condition), then "涨幅区间" (an enum) with its first choice "0-3%"
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_item).performClick();
        settle();
        assertEquals("已选1个条件", ((TextView) act.findViewById(R.id.tv_count)).getText().toString());
        View enumItem = grid.getAdapter().getView(3, null, grid);
        enumItem.findViewById(R.id.ll_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        settle();
        assertEquals("0-3%", ((TextView) enumItem.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("已选2个条件", ((TextView) act.findViewById(R.id.tv_count)).getText().toString());

        act.findViewById(R.id.btn_pick).performClick();
        settle();
        int expected = 0;
        for (RobotHandlers.Stock s : RobotStandIn.stocks()) {
            int n = s.bars.size();
            double change = (s.bars.get(n - 1).close - s.bars.get(n - 2).close) / s.bars.get(n - 2).close * 100;
            if (change > 0 && change < 3) {
                expected++;
            }
        }
        ListView result = act.findViewById(R.id.lv_result);
        assertEquals(expected, result.getAdapter().getCount());
        assertEquals("共" + expected + "只股票", ((TextView) act.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(act.conditionMap.containsValue("gain_0_3"));

        // a picked stock tapped joins the app's my stocks
        assertTrue(expected > 0);
        List<PickResult.ResultBean.StockBean> picked = ReflectionHelpers.getField(act, "stocks");
        shadowOf(result).performItemClick(0);
        PickResult.ResultBean.StockBean first = picked.get(0);
        assertTrue(AppConfigManager.getInstance().getDataConfig().getValue("my_stocks")
                .startsWith(first.getCodeType() + "-" + first.getCode()));
    }
}
