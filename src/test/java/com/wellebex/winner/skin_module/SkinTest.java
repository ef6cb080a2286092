package com.wellebex.winner.skin_module;

import static org.junit.Assert.assertEquals;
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
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Day and night skins from the start: the home header's skin button turns the app to the night
 * skin (kept for the next start), so a stock page opened then shows the views its layout tags in
 * night colours; the settings switch turns it back to day and recolours the open stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void headerButtonAndSettingsSwitchRecolourTheStockPage() throws Exception {
        StartApp.Shown shown = StartApp.run();
        assertEquals("day", SkinManager.getInstance().getCurrentSkin());
        HomeHeadView header = find(shown.main.getWindow().getDecorView(), HomeHeadView.class);
        TradeTestApp.tap(header.findViewById(com.wellebex.home.R.id.skin_button));
        assertEquals("night", SkinManager.getInstance().getCurrentSkin());
        // the chosen skin is kept for the next start
        assertEquals("night", new com.wellebex.winner.skin_module.utils.PrefUtils(shown.main).getSkinName());

        Intent intent = new Intent().putExtra("stock_key", new Stock(new CodeInfo("600570", 4353)));
        PageNavigator.forward(shown.main, "1-6", intent);
        Activity page = StartApp.start(shadowOf(shown.main).getNextStartedActivity());
        View card = findTagged(page.getWindow().getDecorView(), "skin:bg_ffffff_1F212D:background");
        assertEquals(0xFF1F212D, ((ColorDrawable) card.getBackground()).getColor());

        Activity settings = StartApp.settings(shown.main);
        TradeTestApp.tap(settings.findViewById(R.id.changeSkin));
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
