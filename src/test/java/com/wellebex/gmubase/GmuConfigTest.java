package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.os.Parcel;

import com.wellebex.gmubase.manager.GmuConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The GMU config's style colours: a configured colour, "not configured" (Integer.MIN_VALUE, so
 * the page keeps its default) for a missing or malformed one, and the config surviving the
 * parcel that carries it between pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GmuConfigTest {

    @Test
    public void styleColourRules() throws Exception {
        GmuConfig c = new GmuConfig(new JSONObject("{\"style\":{\"navigationbar\":{\"backgroundColor\":\"#FF0000\",\"titleColor\":\"red-ish\"}}}"));
        assertEquals(Color.RED, c.getStyleColor("navigationbar", "backgroundColor"));
        assertEquals(Integer.MIN_VALUE, c.getStyleColor("navigationbar", "titleColor"));
        assertEquals(Integer.MIN_VALUE, c.getStyleColor("navigationbar", "buttonColor"));

        Parcel p = Parcel.obtain();
        c.writeToParcel(p, 0);
        p.setDataPosition(0);
        GmuConfig back = GmuConfig.CREATOR.createFromParcel(p);
        assertEquals(Color.RED, back.getStyleColor("navigationbar", "backgroundColor"));
    }
}
