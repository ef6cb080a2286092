package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.f10.activity.PDFViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a page by id from the main screen through the module page configs the app loads at its
 * start: the configured class starts with the caller's extras and the page id; an id with no page
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageNavigatorTest {

    @Test
    public void pageOpensByIdAndUnknownIdOpensNothing() throws Exception {
        HsMainActivity main = StartApp.run().main;
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened
        }

        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/notice.pdf");
        assertTrue(PageNavigator.forward(main, "1-6-5-3", intent));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1-6-5-3", started.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));
        assertEquals("http://127.0.0.1/notice.pdf", started.getStringExtra("url"));

        assertFalse(PageNavigator.forward(main, "9-9-9"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
