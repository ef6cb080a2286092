package com.wellebex.winner.business.hswidget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grows a thin bar across the screen towards the page's load progress, a little at each tick,
 * and hides it when the page is loaded.
 */
public class ProgressAnimator {
    private View bar;
    private final int screenWidth;
    private int interval = 10;
    private int shown = 0;
    private int target = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (bar == null) {
                return;
            }
            if (shown < target) {
                shown++;
                applyWidth();
                handler.postDelayed(this, interval);
            } else if (shown >= 100) {
                bar.setVisibility(View.GONE);
            }
        }
    };

    public ProgressAnimator(View bar, int screenWidth) {
        this.bar = bar;
        this.screenWidth = screenWidth;
    }

    /**
     * Milliseconds between two steps of one percent.
     */
    public ProgressAnimator setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void setProgress(int progress) {
        if (bar == null) {
            return;
        }
        if (progress < target) {
            // a new page starts
            shown = 0;
        }
        target = Math.max(0, Math.min(100, progress));
        bar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(step);
        handler.post(step);
    }

    private void applyWidth() {
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        if (lp != null) {
            lp.width = screenWidth * shown / 100;
            bar.setLayoutParams(lp);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        bar = null;
    }
}
