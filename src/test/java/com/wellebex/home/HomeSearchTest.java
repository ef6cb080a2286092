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
        final StartApp.Shown shown = HomeTestApp.start();
        TradeTestApp.tap(shown.main.findViewById(com.wellebex.home.R.id.home_search_tv));
        PopupWindow keyboard = TradeTestApp.latestPopup();
        assertTrue(keyboard != null && keyboard.isShowing());
        View keys = keyboard.getContentView();
        TradeTestApp.idle(100);
        // 600 typed on the keyboard's digit panel: the stocks whose codes begin so
        android.widget.EditText field = keys.findViewById(R.id.code_edit);
        assertTrue(field.isShown() && field.getHeight() > 0);
        TradeTestApp.tap(keys.findViewById(R.id.num_600));
        assertEquals("600", field.getText().toString());
        final ListView list = keys.findViewById(R.id.stock_list);
        assertTrue(TradeTestApp.rows(list), HomeTestApp.waitFor(() -> TradeTestApp.rows(list).contains("招商银行")));
        // 6009, a code no stock has: the keyboard says so; 删除 takes the 9 back
        TradeTestApp.tap(keys.findViewById(R.id.num_9));
        final View none = keys.findViewById(R.id.no_data_layout);
        // An unmatched code is shown both as the visible no-data layout and as the list losing its
        // adapter.
        assertTrue(HomeTestApp.waitFor(() -> none.isShown() && list.getAdapter() == null));
        // The height check proves the notice is laid out, not merely marked visible.
        assertTrue(TradeTestApp.texts(none), TradeTestApp.texts(none).contains("[未找到相关股票]") && none.getHeight() > 0);
        TradeTestApp.tap(keys.findViewById(R.id.num_del));
        // Delete removes only the last character, so 6009 becomes 600 again.
        assertEquals("600", field.getText().toString());
        // then 036: 600036 is the one match, whose stock page opens
        for (int key : new int[]{R.id.num_0, R.id.num_3, R.id.num_6}) {
            TradeTestApp.tap(keys.findViewById(key));
        }
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        final Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept from the same call
        // that tests it.
        assertTrue(HomeTestApp.waitFor(() -> (opened[0] = shadowOf(shown.main).getNextStartedActivity()) != null));
        assertEquals(StockDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        Stock stock = (Stock) opened[0].getSerializableExtra("stock_key");
        assertEquals("600036 招商银行", stock.getCode() + " " + stock.getStockName());
    }

    @Test
    public void typingPinyinInitialsOnTheLetterPanelListsTheStock() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start();
        TradeTestApp.tap(shown.main.findViewById(com.wellebex.home.R.id.home_search_tv));
        View keys = TradeTestApp.latestPopup().getContentView();
        TradeTestApp.idle(100);
        // the initials of 招商银行 typed on the letter panel (ABC turns the digit panel to it)
        android.widget.EditText field = keys.findViewById(R.id.code_edit);
        assertTrue(field.isShown() && field.getHeight() > 0);
        // ABC swaps the digit panel for the letter panel; the idle lets the swap happen before the
        // letter keys are tapped.
        TradeTestApp.tap(keys.findViewById(R.id.num_abc));
        TradeTestApp.idle(50);
        for (int key : new int[]{R.id.eng_z, R.id.eng_s, R.id.eng_y, R.id.eng_h}) {
            TradeTestApp.tap(keys.findViewById(key));
        }
        assertEquals("zsyh", field.getText().toString());
        final ListView list = keys.findViewById(R.id.stock_list);
        assertTrue(TradeTestApp.rows(list), HomeTestApp.waitFor(() -> TradeTestApp.rows(list).contains("[600036][招商银行]")));
        // Another bank being absent shows the list is filtered on all four initials.
        assertTrue(TradeTestApp.rows(list), !TradeTestApp.rows(list).contains("平安银行"));
    }
}
