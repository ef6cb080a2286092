package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RobotChatMessage;
import com.syteria.utils.ScreenUtils;
import com.syteria.views.DealRectView;
import com.wellebex.stub.http.RobotHandlers;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {

    /**
     * The change-warning card, from the stock page's 更多 -> 变盘预警: its K-line marks the alert bar
     * and its window holds the bars that fit the screen around it.
     */
    @Test
    public void changeWarningChartsCentreOnTheAlertBar() throws Exception {
        TradeTestApp.start();
        AskStockRobotAct act = RobotFromStockPageTest.openFromTheStockPage(
                RobotFromStockPageTest.stockPage("600036", 0x1101, "招商银行"), "变盘预警");
        ListView list = act.findViewById(R.id.lv_chat);
        View row = list.getAdapter().getView(1, null, list);
        RobotChatRulesTest.settle();
        RobotChatTest.draw(row);

        List<RobotChatMessage> messages = ReflectionHelpers.getField(act, "messages");
        String alertDate = messages.get(1).getExt().getSird();
        RobotHandlers.Stock stock = RobotStandIn.stock("600036");
        int alert = -1;
        for (int i = 0; i < stock.bars.size(); i++) {
            if (stock.bars.get(i).date.equals(alertDate)) {
                alert = i;
            }
        }
        assertTrue(alert >= 0);
        Object line = row.findViewById(R.id.stock_line);
        assertEquals(alertDate, ReflectionHelpers.getField(line, "selectedDate"));
        assertEquals(String.format(Locale.US, "%.2f", stock.bars.get(alert).close), ReflectionHelpers.getField(line, "currentPrice"));
        // the info view shows the bars that fit the screen (all of them when fewer), the alert bar among them
        int visible = (ScreenUtils.getScreenWidth(act) - 240) / 20;
        List<KlineBean> window = ReflectionHelpers.getField(row.findViewById(R.id.stockinfoview), "klineBeans");
        int expected = Math.min(visible, stock.bars.size());
        assertTrue(window.size() + " of " + expected, window.size() <= expected && window.size() >= expected - 1);
        boolean found = false;
        for (KlineBean bar : window) {
            found |= bar.getTime().equals(alertDate);
        }
        assertTrue(found);
    }

    /** The deal sparkline on a screen under 480 px wide takes the size its parent gives it. */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void dealSparklineOnANarrowScreenTakesTheGivenSize() {
        DealRectView deal = new DealRectView(RuntimeEnvironment.getApplication(), null);
        deal.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(300, deal.getMeasuredWidth());
        assertEquals(200, deal.getMeasuredHeightAndState());
    }

    /** A deal sparkline made in code measures for the screen and draws its bars. */
    @Test
    public void dealSparklineMadeInCodeDraws() {
        DealRectView deal = new DealRectView(RuntimeEnvironment.getApplication());
        KlineBean bar = new KlineBean();
        bar.setVol("10");
        deal.setData(Collections.singletonList(bar), "+1.20%");
        deal.measure(0, 0);
        deal.layout(0, 0, deal.getMeasuredWidth(), deal.getMeasuredHeight());
        assertEquals(200, deal.getWidth());
        deal.draw(new Canvas(Bitmap.createBitmap(200, 220, Bitmap.Config.ARGB_8888)));
    }
}
