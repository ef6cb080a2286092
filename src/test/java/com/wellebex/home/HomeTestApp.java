package com.wellebex.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.main.StandIns;
import com.wellebex.main.StartApp;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the app for the home and information tests and waits on what its screens show. */
public final class HomeTestApp {

    private HomeTestApp() {
    }

    /** Starts the app (its home page as the app ships it) with these parameters (name, value, ...) set. */
    public static StartApp.Shown start(String... params) throws Exception {
        prepare(params);
        return StartApp.run();
    }

    /** The settings start() makes before the app's start (for a start through another helper). */
    public static void prepare(String... params) throws Exception {
        // the stand-ins before the app is created (it reads their addresses as it starts)
        StandIns.start();
        // the parameters are the app's defaults again (the config object outlives an earlier test's app)
        AppConfigManager.getInstance().getParamConfig().clear();
        // so are the control-centre data an earlier test's app cached in memory
        for (String key : new String[]{"home_integration", "home_column_icon", "my_choice_home_icon", "home_product_info"}) {
            AppConfigManager.getInstance().getWinnerDataManager().getCache().put(key, null);
        }
        // nor is the user-centre login of an earlier test's app (its data config outlives it too)
        AppConfigManager.getInstance().getDataConfig().setValue("client_id", "");
        for (int i = 0; i + 1 < params.length; i += 2) {
            AppConfigManager.getInstance().getParamConfig().setValue(params[i], params[i + 1]);
        }
        // the views the home view manager cached (static, so kept from an earlier test's app) are built anew
        org.robolectric.util.ReflectionHelpers.setStaticField(HomeViewManager.class, "viewCache",
                new java.util.HashMap<String, BaseView>());
        // and none is current, as at a fresh start: openView resumes a first view only when an
        // earlier one is current (the earlier test's view made the home widgets fetch twice at once)
        org.robolectric.util.ReflectionHelpers.setField(HomeViewManager.getInstance(), "currentView", null);
        // the stand-ins' settings again, after the clear
        StandIns.start();
    }

    /** Runs the main looper until done (at most 20 s, the stand-ins answer on their own threads). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens a home view id inside the main screen and returns it. */
    public static BaseView open(String id, android.os.Bundle param) {
        HomeViewManager.getInstance().openView(id, param);
        shadowOf(Looper.getMainLooper()).idle();
        return HomeViewManager.getInstance().getCurrentView();
    }

    /** The texts of the visible text views under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root showing this text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
