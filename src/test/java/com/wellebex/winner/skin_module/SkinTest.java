package com.wellebex.winner.skin_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.hs_person.R;
import android.app.Application;
import com.wellebex.user.activity.AboutActivity;
import com.wellebex.winner.business.BizTestStart;
import org.robolectric.annotation.Config;
import com.wellebex.user.activity.SettingSystemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Day and night skins: the switch of the system settings reskins the open screens from their
 * views' skin tags, keeps the choice, and switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void settingsSwitchReskinsOpenScreens() throws Exception {
        BizTestStart.start();
        AboutActivity main = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View tagged = new View(main);
        tagged.setTag("skin:border_white_background:background");
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(tagged);
        // a screen that follows the skin registers itself (HsMainActivity, HtmlActivity do)
        SkinManager.getInstance().registerActivity(main);
        shadowOf(Looper.getMainLooper()).idle();

        SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the shipped config offers the day/night switch
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changeSkin).getVisibility());
        settings.findViewById(R.id.changeSkin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SkinManager.getInstance().isCurrentSkin("night"));
        assertEquals(com.wellebex.winner.business.R.drawable.border_white_background_night,
                shadowOf(tagged.getBackground()).getCreatedFromResId());
        // the chosen skin is kept for the next start
        assertEquals("night", new com.wellebex.winner.skin_module.utils.PrefUtils(main).getSkinName());

        settings.findViewById(R.id.changeSkin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SkinManager.getInstance().isCurrentSkin("night"));
        assertEquals(com.wellebex.winner.business.R.drawable.border_white_background,
                shadowOf(tagged.getBackground()).getCreatedFromResId());
    }
}
