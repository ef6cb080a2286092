package com.wellebex.gmubase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * FragmentWrapperActivity without the title bar (full-screen pages such as ads).
 */
public class FullScreenFragmentWrapperActivity extends FragmentWrapperActivity {

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        getHeader().setVisibility(View.GONE);
        super.onSetContentView(context, parent);
    }
}
