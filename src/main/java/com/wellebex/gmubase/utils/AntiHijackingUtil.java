package com.wellebex.gmubase.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Warns the user when the app leaves the foreground without a home or recent-apps press (another
 * app may be covering it): a toast after a short delay, cancelled when the app comes back.
 */
public class AntiHijackingUtil {

    private static final AntiHijackingUtil instance = new AntiHijackingUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public static AntiHijackingUtil getInstance() {
        return instance;
    }

    public void alertNoticeDelayed(Activity activity) {
        cancleNotice();
        final Context app = activity.getApplicationContext();
        pending = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "应用已转入后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
            }
        };
        handler.postDelayed(pending, 800);
    }

    public void cancleNotice() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
