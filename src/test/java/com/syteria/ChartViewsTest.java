package com.syteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syteria.activity.AskStockRobotAct;
import com.syteria.bean.KlineBean;
import com.syteria.bean.RobotChatMessage;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.ScreenUtils;
import com.wellebex.stub.http.RobotHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChartViewsTest {

    /** The change-warning card: its K-line marks the alert bar and its window is centred on it. */
    @Test
    public void changeWarningChartsCentreOnTheAlertBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RobotStandIn.start();
        ApiFactory.getApi().init(app, "#f24957", R.mipmap.erro_avatar, "device-1", "云赢小蜜", "云赢小蜜",
                "#ffffff", "", "", R.mipmap.icon_header_default, R.mipmap.erro_avatar);
        ApiFactory.getApi().openChageWarning("600036", "招商银行", "招商银行", "600036");
        AskStockRobotAct act = Robolectric.buildActivity(AskStockRobotAct.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RobotChatRulesTest.settle();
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
        // the info view shows the bars that fit the screen, the alert bar among them
        int visible = (ScreenUtils.getScreenWidth(app) - 240) / 20;
        List<KlineBean> window = ReflectionHelpers.getField(row.findViewById(R.id.stockinfoview), "klineBeans");
        assertTrue(window.size() <= visible && window.size() >= visible - 1);
        boolean found = false;
        for (KlineBean bar : window) {
            found |= bar.getTime().equals(alertDate);
        }
        assertTrue(found);
    }
}
