package com.wellebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.home.control.ControlHomeIconMoreSettingActivity;
import com.wellebex.home.control.data.ControlHomeIconData;
import com.wellebex.home.control.data.ControlHomeIconSettingGridRecyclerAdapter;
import com.wellebex.home.control.view.ControlHomeIconView;
import com.wellebex.main.StartApp;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.winner.business.center.CenterControlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The control-centre block of the home page (widget 21, platform data fetch type 2), the home icon editor and the Glide cache sizes. */
@RunWith(RobolectricTestRunner.class)
public class ControlCentreTest {

    static ControlHomeIconView iconView(View root) {
        if (root instanceof ControlHomeIconView) {
            return (ControlHomeIconView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ControlHomeIconView v = iconView(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String dump(View v, String ind) {
        StringBuilder b = new StringBuilder(ind + v.getClass().getSimpleName() + " " + v.getVisibility() + "\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(dump(((ViewGroup) v).getChildAt(i), ind + " "));
            }
        }
        return b.toString();
    }

    /** The icon tiles of the home grid's first page. */
    static List<View> tiles(View home) {
        ControlHomeIconView icons = iconView(home);
        assertNotNull(dump(home, ""), icons);
        Object pager = ReflectionHelpers.getField(icons, "viewPager");
        List<View> pages = ReflectionHelpers.getField(((android.support.v4.view.ViewPager) pager).getAdapter(), "list");
        ListAdapter grid = ((GridView) pages.get(0)).getAdapter();
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < grid.getCount(); i++) {
            out.add((View) grid.getItem(i));
        }
        return out;
    }

    static List<String> names(List<View> tiles) {
        List<String> out = new ArrayList<String>();
        for (View t : tiles) {
            out.add(((TextView) t.findViewById(R.id.home_icon_text)).getText().toString());
        }
        return out;
    }

    @Test
    public void iconGridAndMarqueeShowTheBundledControlDataAndOpenTheirPages() throws Exception {
        // the control centre (widget 21) heads the home page when the platform data are fetched (type 2)
        StartApp.Shown shown = HomeTestApp.start("platform_data_fetch_type", "2");
        View home = shown.homeView.getView();
        List<View> tiles = tiles(home);
        assertEquals(Arrays.asList("新股申购", "国债逆回购", "交易登录", "定制"), names(tiles));
        assertNotNull(HomeTestApp.find(home, "欢迎使用本应用"));
        // a trade page (国债逆回购, page://1-21-65-1) with no trade account yet asks for the trade login (the app asks no user-centre login)
        TradeTestApp.tap(tiles.get(1).findViewById(R.id.home_icon_layout));
        Intent opened = shadowOf(shown.main).getNextStartedActivity();
        assertEquals(com.wellebex.winner.trade.biz.login.HTLoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1-21-65-1", opened.getStringExtra("jumpId"));
    }

    @Test
    public void editingTheHomeIconsReordersAddsAndKeepsTheChoice() throws Exception {
        StartApp.Shown shown = HomeTestApp.start("platform_data_fetch_type", "2");
        View home = shown.homeView.getView();
        List<View> tiles = tiles(home);
        TradeTestApp.tap(tiles.get(tiles.size() - 1).findViewById(R.id.home_icon_layout));
        Intent opened = shadowOf(shown.main).getNextStartedActivity();
        assertEquals(ControlHomeIconMoreSettingActivity.class.getName(), opened.getComponent().getClassName());
        ControlHomeIconMoreSettingActivity editor = Robolectric.buildActivity(ControlHomeIconMoreSettingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<ControlHomeIconSettingGridRecyclerAdapter> grids = ReflectionHelpers.getField(editor, "mAdapters");
        assertEquals(2, grids.size());
        TradeTestApp.tap(editor.findViewById(R.id.right_tv));
        assertEquals("完成", ((TextView) editor.findViewById(R.id.right_tv)).getText().toString());
        // a drag in "my apps" moves the first icon behind the third
        grids.get(0).onItemMove(0, 2);
        // in edit mode a tap on an icon of another group adds it to "my apps"
        ViewGroup content = (ViewGroup) editor.findViewById(R.id.activity_content_layout);
        RecyclerView other = (RecyclerView) content.getChildAt(1).findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(4, other.getChildCount());
        TradeTestApp.tap(other.getChildAt(3));
        TradeTestApp.tap(editor.findViewById(R.id.right_tv));
        ControlHomeIconData kept = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("my_choice_home_icon");
        List<String> choice = new ArrayList<String>();
        for (CenterControlData d : kept.getmIconList()) {
            choice.add(d.getText());
        }
        assertEquals(Arrays.asList("国债逆回购", "交易登录", "新股申购", "新股日历"), choice);
        // back on the home page the grid shows the kept order
        shown.homeView.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("国债逆回购", "交易登录", "新股申购", "新股日历", "定制"), names(tiles(home)));
    }

    @Test
    public void glideCachesAreFourFifthsOfTheDefaults() throws Exception {
        HomeTestApp.start();
        MemorySizeCalculator calculator = new MemorySizeCalculator(RuntimeEnvironment.getApplication());
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        Object cache = ReflectionHelpers.getField(glide, "memoryCache");
        assertEquals((int) (calculator.getMemoryCacheSize() * 0.8), ((com.bumptech.glide.load.engine.cache.MemoryCache) cache).getMaxSize());
        assertEquals((int) (calculator.getBitmapPoolSize() * 0.8), glide.getBitmapPool().getMaxSize());
    }
}
