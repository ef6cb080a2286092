/*
 * Hosts a video session whose work lives in the VideoManager singleton. The activity builds a
 * full-screen RelativeLayout and keeps the screen on. It then hands itself to the manager and
 * starts it, and forwards resume, pause, destroy and back presses.
 */
package com.wellebex.obmanychat.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellebex.gmubase.widget.PageBaseActivity;

/**
 * The two-way video witness page (GMU template "twovideo"): VideoManager lays out the two video
 * views in it and runs the session; leaving the page ends the session.
 */
public class TwoVideoActivity extends PageBaseActivity {

    /**
     * Set in onSetContentView and null before it.
     */
    public RelativeLayout relativeLayout;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        getHeader().setVisibility(View.GONE);
        // Keeps the display from sleeping for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        relativeLayout = new RelativeLayout(context);
        parent.addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onInitPage() {
        // Registers this page with the manager first, then starts it.
        VideoManager.getInstence().setActivity(this, this);
        VideoManager.getInstence().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoManager.getInstence().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManager.getInstence().onPause();
    }

    @Override
    protected void onDestroy() {
        // The manager is torn down before super.onDestroy, while the activity is still intact.
        VideoManager.getInstence().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back presses do not close the page by themselves;
        // the manager's doBack(1) handles them.
        VideoManager.getInstence().doBack(1);
    }
}
