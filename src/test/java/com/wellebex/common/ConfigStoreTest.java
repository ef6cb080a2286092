package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The configuration store as the app starts it: the asset defaults, a value the app sets
 * survives a reload, the flag and number rules, and the screen size measured at start is what
 * the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void paramsLoadSaveAndReadBack() {
        CommonTestSupport.startConfig();
        ParamConfig params = AppConfigManager.getInstance().getParamConfig();
        assertEquals("1-4,1-21-31,1-21,1-55,1-50", params.getString("bottom_menu_function"));

        params.setValue("is_rotation_mode", "1");
        params.setValue("refresh_time", "abc");
        params.reload();
        assertTrue(CommonUtils.isRotationMode());
        assertEquals(0, params.getInt("refresh_time"));
        assertFalse(CommonUtils.isSxVersion());
    }

    @Test
    public void screenSizeMeasuredAtStartIsRead() {
        CommonTestSupport.startConfig();
        assertTrue(CommonUtils.getScreenWidth() > 0);
        assertTrue(CommonUtils.getScreenHeight() > 0);
    }
}
