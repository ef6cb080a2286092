package com.wellebex.winner.skin_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.home.view.HomeHeadView;
import com.wellebex.hs_person.R;
import com.wellebex.main.StartApp;
import com.wellebex.quote.activity.StockDetailActivity;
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

    /**
     * From the start: the home header's skin button turns the app to the night skin, so a stock
     * page opened then shows its tagged views in night colours; the settings switch turns it back
     * to day and recolours the open stock page.
     */
    @Test
    public void headerButtonAndSettingsSwitchRecolourTheStockPage() throws Exception {
        StartApp.Shown shown = StartApp.run();
        assertEquals("day", SkinManager.getInstance().getCurrentSkin());
        HomeHeadView header = find(shown.main.getWindow().getDecorView(), HomeHeadView.class);
        header.findViewById(com.wellebex.home.R.id.skin_button).performClick();
        assertEquals("night", SkinManager.getInstance().getCurrentSkin());

        Intent intent = new Intent().putExtra("stock_key", new Stock(new CodeInfo("600570", 4353)));
        PageNavigator.forward(shown.main, "1-6", intent);
        Activity page = Robolectric.buildActivity(StockDetailActivity.class, shadowOf(shown.main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View card = findTagged(page.getWindow().getDecorView(), "skin:bg_ffffff_1F212D:background");
        assertEquals(0xFF1F212D, ((ColorDrawable) card.getBackground()).getColor());

        SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.changeSkin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("day", SkinManager.getInstance().getCurrentSkin());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) card.getBackground()).getColor());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findTagged(View view, String tag) {
        if (tag.equals(view.getTag(R.id.skin_tag_id)) || tag.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
