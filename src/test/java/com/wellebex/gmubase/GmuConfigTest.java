/*
 * Builds GmuConfig objects straight from JSON and checks what getStyleColor returns for each
 * section and key. It also checks that a Parcel round trip keeps the style. The slide-menu test
 * wraps a menu config under "config" and passes it in a Bundle to SlideMenuGMUAction.initViews. It
 * then reads the private slideMenuLayout field by reflection to reach the container whose first
 * child the assertions inspect.
 */
package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.wellebex.frameworkgmu.SlideMenuGMUAction;
import com.wellebex.gmubase.manager.GmuConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The GMU config's style colours: a configured colour, "not configured" (Integer.MIN_VALUE, so
 * the page keeps its default) for a missing or malformed one, and the config surviving the
 * parcel that carries it between pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GmuConfigTest {

    @Test
    public void styleColourRules() throws Exception {
        // "#FF0000" parses to Color.RED. "red-ish" is malformed and buttonColor is absent, which
        // covers both not-configured cases.
        GmuConfig c = new GmuConfig(new JSONObject("{\"style\":{\"navigationbar\":{\"backgroundColor\":\"#FF0000\",\"titleColor\":\"red-ish\"}}}"));
        assertEquals(Color.RED, c.getStyleColor("navigationbar", "backgroundColor"));
        assertEquals(Integer.MIN_VALUE, c.getStyleColor("navigationbar", "titleColor"));
        assertEquals(Integer.MIN_VALUE, c.getStyleColor("navigationbar", "buttonColor"));

        Parcel p = Parcel.obtain();
        c.writeToParcel(p, 0);
        // Rewinding the parcel makes CREATOR read from the start what writeToParcel just wrote.
        // Without it the read would begin after the written data.
        p.setDataPosition(0);
        GmuConfig back = GmuConfig.CREATOR.createFromParcel(p);
        assertEquals(Color.RED, back.getStyleColor("navigationbar", "backgroundColor"));
    }

    /** The slide menu shows a row per configured menu, or else the configured url's page. */
    @Test
    public void slideMenuShowsItsContent() throws Exception {
        // Two menu entries are expected to give a ListView whose adapter holds exactly two rows. A
        // url with no menus is expected to put a WebView first in the container.
        assertEquals(2, ((ListView) slideMenu("{\"menus\":[{\"title\":\"A\"},{\"title\":\"B\"}]}").getChildAt(0)).getAdapter().getCount());
        assertTrue(slideMenu("{\"url\":\"http://127.0.0.1/menu.html\"}").getChildAt(0) instanceof WebView);
    }

    private static ViewGroup slideMenu(String config) throws Exception {
        Bundle bundle = new Bundle();
        // The test nests the JSON under "config" and puts the config under bundle_key_gmu_config
        // for initViews to read.
        bundle.putParcelable("bundle_key_gmu_config", new GmuConfig(new JSONObject("{\"config\":" + config + "}")));
        SlideMenuGMUAction action = new SlideMenuGMUAction();
        // initViews is called directly with a null parent rather than through an activity, using
        // the Robolectric application as its context.
        action.initViews(RuntimeEnvironment.getApplication(), null, bundle);
        // slideMenuLayout is private, so it is read by reflection, and setAccessible lets get
        // succeed.
        Field layout = SlideMenuGMUAction.class.getDeclaredField("slideMenuLayout");
        layout.setAccessible(true);
        return ((View) layout.get(action)).findViewById(R.id.slideMenuContainer);
    }
}
