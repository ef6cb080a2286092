package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.f10.activity.PDFViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a page by id through the module page configs: the configured class starts with the
 * caller's extras and the page id; an id with no page opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    @Test
    public void pageOpensByIdAndUnknownIdOpensNothing() {
        Application app = CommonTestSupport.startConfig();
        PageConfigLoader.getInstance(app).loadPagesFromRaw(com.wellebex.winner.f10.R.raw.f10_page_config);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/notice.pdf");
        assertTrue(PageNavigator.forward(from, "1-6-5-3", intent));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1-6-5-3", started.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));
        assertEquals("http://127.0.0.1/notice.pdf", started.getStringExtra("url"));

        assertFalse(PageNavigator.forward(from, "9-9-9"));
        assertEquals(null, shadowOf(from).getNextStartedActivity());
    }
}
