package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syteria.activity.AddMyStockAct;
import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.PickResult;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddMyStockTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /**
     * Sleeps 25 ms and then idles the main looper, 60 times (about 1.5 s), so replies posted from
     * other threads run before the next assertion.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void addToMyStocksCardOpensConditionPicking() throws Exception {
        AskStockRobotAct chat = RobotFromStockPageTest.openFromTheStockPage();
        RobotFromStockPageTest.ask(chat, "恒生电子加自选");
        TradeTestApp.tap(RobotFromStockPageTest.shownRow(chat, 3).findViewById(R.id.ll_main));
        // Robolectric only records the started intent, so the next line builds and shows the
        // activity itself.
        Intent picking = shadowOf(chat).getNextStartedActivity();
        AddMyStockAct act = Robolectric.buildActivity(AddMyStockAct.class, picking).setup().visible().get();
        settle();

        GridView grid = act.findViewById(R.id.gv_condition);
        // Four conditions are shown; index 3 is the enum one used below.
        assertEquals(4, grid.getAdapter().getCount());
        // "今日上涨" (a plain condition), then "涨幅区间" (an enum) with its first choice "0-3%"
        TradeTestApp.tap(grid.getChildAt(0).findViewById(R.id.ll_item));
        settle();
        assertEquals("已选1个条件", ((TextView) act.findViewById(R.id.tv_count)).getText().toString());
        View enumItem = grid.getChildAt(3);
        TradeTestApp.tap(enumItem.findViewById(R.id.ll_item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The tap opens a choice dialog, and item 0 chooses "0-3%".
        shadowOf(dialog).clickOnItem(0);
        settle();
        assertEquals("0-3%", ((TextView) enumItem.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("已选2个条件", ((TextView) act.findViewById(R.id.tv_count)).getText().toString());

        TradeTestApp.tap(act.findViewById(R.id.btn_pick));
        settle();
        int expected = 0;
        for (RobotHandlers.Stock s : RobotStandIn.stocks()) {
            int n = s.bars.size();
            // For closes 10.00 then 10.20 this gives 2.0, which is counted; 10.30 gives 3.0, which
            // is left out because both bounds are strict.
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
        // The list is read before the tap so that its entry 0 matches result row 0.
        List<PickResult.ResultBean.StockBean> picked = ReflectionHelpers.getField(act, "stocks");
        com.wellebex.winner.trade.TradeTestApp.tapItem(result, 0);
        PickResult.ResultBean.StockBean first = picked.get(0);
        // Uses startsWith because the newly added stock comes first in the stored value.
        assertTrue(AppConfigManager.getInstance().getDataConfig().getValue("my_stocks")
                .startsWith(first.getCodeType() + "-" + first.getCode()));
    }
}
