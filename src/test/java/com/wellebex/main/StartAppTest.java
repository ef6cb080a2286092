package com.wellebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.wellebex.main.menu.MenuConfig;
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
    }
}
