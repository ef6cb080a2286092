package com.wellebex.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: WinnerApplication from the manifest, then the launcher
 * (SplashActivity) against the stand-in servers; follows the activities it opens (the guide on a
 * first run, whose skip button opens page "1-4") until HsMainActivity shows, and prints its bottom
 * tabs and the home view. Not named *Test: `mvn test` runs it only through StartAppTest.
 * Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final long MAX_WAIT_MS = 60000;
    static final long STEP_MS = 100;

    /** What the start reached: the main screen, its tab labels and the home view. */
    public static class Shown {
        public HsMainActivity main;
        public final java.util.List<String> tabs = new java.util.ArrayList<>();
        public BaseView homeView;
    }

    @Test
    public void start() throws Exception {
        Shown shown = run();
        System.out.println("Activity: " + shown.main.getClass().getName());
        System.out.println("Tabs: " + shown.tabs);
        System.out.println("Home view: " + (shown.homeView == null ? null
                : shown.homeView.getId() + " " + shown.homeView.getClass().getName()));
    }

    /** The start as the app runs it; the stand-in servers must be running (StandIns.start()). */
    public static Shown run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        System.out.println("Application: " + app.getClass().getName() + " (process " + app.getPackageName() + ")");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch);
        for (int hop = 0; hop < 4 && !(current instanceof HsMainActivity); hop++) {
            if (current.findViewById(com.wellebex.winner.splash.R.id.iv_guide_skip) != null) {
                // the guide of a first run: its skip button opens page "1-4"
                com.wellebex.winner.trade.TradeTestApp.tap(current.findViewById(com.wellebex.winner.splash.R.id.iv_guide_skip));
            }
            Intent next = waitForNext(app, current);
            if (next == null) {
                throw new AssertionError(current.getClass().getName() + " opened no activity; it shows:" + texts(current));
            }
            System.out.println(current.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
            current = start(next);
        }
        Shown shown = new Shown();
        shown.main = (HsMainActivity) current;
        RadioGroup tabs = current.findViewById(R.id.main_down_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.tabs.add(String.valueOf(((RadioButton) tabs.getChildAt(i)).getText()));
        }
        shown.homeView = HomeViewManager.getInstance().getCurrentView();
        return shown;
    }

    /** The settings screen as a user opens it from the main screen: the 我的 tab, then its settings button. */
    public static Activity settings(HsMainActivity main) throws Exception {
        RadioGroup tabs = main.findViewById(R.id.main_down_layout);
        com.wellebex.winner.trade.TradeTestApp.tap(tabs.getChildAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        com.wellebex.winner.trade.TradeTestApp.tap(main.findViewById(com.wellebex.hs_person.R.id.set_button));
        return start(waitForNext(main.getApplication(), main));
    }

    public static Intent waitForNext(Application app, Activity current) throws InterruptedException {
        // wall-clock bound: the MACS connect and the ad countdown run on their own threads
        for (long end = System.currentTimeMillis() + MAX_WAIT_MS; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(STEP_MS));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The controllers of the activities start() built, in order (for a test that moves them on). */
    public static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> started = new java.util.ArrayList<>();

    public static Activity start(Intent intent) throws ClassNotFoundException {
        // the host refuses to start an activity the manifest does not declare, as a device does
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        deviceApps(RuntimeEnvironment.getApplication());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The apps a device has besides this one, one row for each intent the app's code hands out: {package,
     * action, data scheme, data type, category besides the default one}. The dialer takes a call and a web
     * page's tel: link; the browser a link; the installer a downloaded package, a document viewer another
     * file and the picker a file input (through the system's chooser: WinnerWebChromeClient's, which no
     * page of the app sets); the settings the app's details and the wireless settings (the splash's
     * 网络不可用); the camera a photo.
     */
    private static final String[][] DEVICE_APPS = {
            {"com.android.dialer", Intent.ACTION_CALL, "tel", null, null},
            {"com.android.dialer", Intent.ACTION_VIEW, "tel", null, null},
            {"com.android.browser", Intent.ACTION_VIEW, "http", null, null},
            {"com.android.browser", Intent.ACTION_VIEW, "https", null, null},
            {"com.android.packageinstaller", Intent.ACTION_VIEW, null, "application/vnd.android.package-archive", null},
            {"com.android.documentsui", Intent.ACTION_VIEW, null, "*/*", null},
            {"com.android.documentsui", Intent.ACTION_GET_CONTENT, null, "*/*", Intent.CATEGORY_OPENABLE},
            {"android", Intent.ACTION_CHOOSER, null, null, null},
            {"com.android.settings", android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package", null, null},
            {"com.android.settings", android.provider.Settings.ACTION_WIRELESS_SETTINGS, null, null, null},
            {"com.android.camera", android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null, null, null},
    };

    private static void deviceApps(Application app) {
        if (app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_CALL, android.net.Uri.parse("tel:10086")),
                android.content.pm.PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return;
        }
        for (String[] row : DEVICE_APPS) {
            deviceApp(app, row[0], row[1], row[2], row[3], row[4]);
        }
    }

    private static void deviceApp(Application app, String pkg, String action, String scheme, String type, String category) {
        android.content.ComponentName name = new android.content.ComponentName(pkg, pkg + ".Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (category != null) {
            filter.addCategory(category);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        try {
            if (type != null) {
                filter.addDataType(type);
            }
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Entry point for `mvn exec:java`; System.exit because Robolectric leaves non-daemon threads. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
