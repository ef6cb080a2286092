package com.wellebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import com.wellebex.main.menu.MenuConfig;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start: WinnerApplication, the splash, the guide of a first run, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startShowsMainScreenWithConfiguredTabsAndHomeView() throws Exception {
        assertEquals(WinnerApplication.class, RuntimeEnvironment.getApplication().getClass());
        StartApp.Shown shown = StartApp.run();

        List<String> expected = new ArrayList<>();
        for (MenuItem item : MenuConfig.getInstance().getMenuItems()) {
            expected.add(RuntimeEnvironment.getApplication().getString(item.getTextResId()));
        }
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown.tabs);
        assertNotNull(shown.homeView);
        assertEquals("1-4", shown.homeView.getId());

        // the second tab (1-21-31) shows the watchlist with its stock rows
        RadioGroup tabs = shown.main.findViewById(R.id.main_down_layout);
        tabs.getChildAt(1).performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(QuoteMyStockView.class, HomeViewManager.getInstance().getCurrentView().getClass());
        assertTrue(StartApp.texts(shown.main).contains("[上证指数]"));
    }
}
