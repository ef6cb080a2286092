package com.wellebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.main.StartApp;
import com.wellebex.winner.business.R;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the app's shell, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Home search: a listed stock's row shows its name, its code and its add button, which puts it
     * in the watchlist and pops 添加自选成功, which closes by itself.
     */
    @Test
    public void searchAddButtonAddsTheStockAndPopsTheNotice() throws Exception {
        StartApp.Shown shown = HomeTestApp.start();
        TradeTestApp.tap(shown.main.findViewById(com.wellebex.home.R.id.home_search_tv));
        View keys = TradeTestApp.latestPopup().getContentView();
        TradeTestApp.idle(100);
        TradeTestApp.tap(keys.findViewById(R.id.num_600));
        final ListView list = keys.findViewById(R.id.stock_list);
        assertTrue(HomeTestApp.waitFor(() -> TradeTestApp.rows(list).contains("招商银行")));
        int row = 0;
        while (!TradeTestApp.rows(list, row).contains("招商银行")) {
            row++;
        }
        Stock stock = (Stock) list.getAdapter().getItem(row);
        String code = stock.getCodeInfo().getCode();
        assertFalse(java.util.Arrays.toString(AppConfigManager.getInstance().getDataConfig().getMyStockCodes())
                .contains(code));
        // the row as the list shows it: the name, the code and the add button
        TradeTestApp.idle(100);
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        assertEquals("[招商银行][" + code + "]", TradeTestApp.texts(rowView));
        TradeTestApp.tap(rowView.findViewById(R.id.add_mystock_btn));

        PopupWindow notice = TradeTestApp.latestPopup();
        assertTrue(notice.isShowing());
        assertTrue(TradeTestApp.texts(notice.getContentView()).contains("添加自选成功"));
        assertTrue(java.util.Arrays.toString(AppConfigManager.getInstance().getDataConfig().getMyStockCodes())
                .contains(code));
        assertTrue(TradeTestApp.texts(rowView).contains("已添加"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertFalse(notice.isShowing());
    }
}
