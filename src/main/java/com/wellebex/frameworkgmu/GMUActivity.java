package com.wellebex.frameworkgmu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellebex.gmubase.widget.PageBaseActivity;

/**
 * The "main" GMU template: the container page of the main GMU; its title and style come from
 * the main GMU config.
 */
public class GMUActivity extends PageBaseActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        parent.addView(new FrameLayout(context));
    }

    @Override
    protected void onInitPage() {
    }
}
