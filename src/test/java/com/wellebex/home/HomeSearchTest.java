package com.wellebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellebex.common.model.Stock;
import com.wellebex.main.StartApp;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.winner.business.R;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's search field with the app's own keyboard, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void typingACodeOnTheAppsKeyboardListsAndOpensTheStock() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start(null);
        shown.main.findViewById(com.wellebex.home.R.id.home_search_tv).performClick();
        PopupWindow keyboard = TradeTestApp.latestPopup();
        assertTrue(keyboard != null && keyboard.isShowing());
        View keys = keyboard.getContentView();
        // the number panel's 600 key: the stocks whose codes begin so are listed
        keys.findViewById(R.id.num_600).performClick();
        final ListView list = keys.findViewById(R.id.stock_list);
        assertTrue(TradeTestApp.rows(list), HomeTestApp.waitFor(() -> TradeTestApp.rows(list).contains("招商银行")));
        // then 0, 3, 6: 600036 is the one match, whose stock page opens
        for (int id : new int[]{R.id.num_0, R.id.num_3, R.id.num_6}) {
            keys.findViewById(id).performClick();
        }
        final Intent[] opened = new Intent[1];
        assertTrue(HomeTestApp.waitFor(() -> (opened[0] = shadowOf(shown.main).getNextStartedActivity()) != null));
        assertEquals(StockDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        Stock stock = (Stock) opened[0].getSerializableExtra("stock_key");
        assertEquals("600036 招商银行", stock.getCode() + " " + stock.getStockName());
    }
}
