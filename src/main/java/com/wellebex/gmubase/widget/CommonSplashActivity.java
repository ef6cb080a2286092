package com.wellebex.gmubase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.gmubase.manager.GmuManager;

/**
 * Restarts the hybrid framework after its files changed: re-initialises the GMU manager, then
 * opens the main GMU and closes.
 */
public class CommonSplashActivity extends PageBaseActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        getHeader().setVisibility(View.GONE);
    }

    @Override
    protected void onInitPage() {
        GmuManager.getInstance().openGmu(this, "gmu://main");
        finish();
    }
}
