package com.wellebex.obmanychat.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * The two-way video witness screen (template "twovideo"): VideoManager lays out the two video
 * views in it and runs the session; leaving the screen ends the session.
 */
public class TwoVideoActivity extends Activity {

    public RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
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
        VideoManager.getInstence().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        VideoManager.getInstence().doBack(1);
    }
}
