package com.wellebex.gmubase.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellebex.gmubase.utils.LogUtils;

/**
 * Hosts a Fragment GMU page as a whole screen: the fragment class comes in the extra
 * "bundle_key_fragment_class" and gets the intent's extras as its arguments.
 */
public class FragmentWrapperActivity extends PageBaseActivity {

    private Fragment page;

    @Override
    protected void onSetContentView(Context context, ViewGroup parent) {
        FrameLayout container = new FrameLayout(context);
        container.setId(ResUtilIds.CONTAINER);
        parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle extras = getIntent().getExtras();
        String cls = extras == null ? null : extras.getString("bundle_key_fragment_class");
        if (cls == null) {
            return;
        }
        try {
            page = (Fragment) Class.forName(cls).newInstance();
            page.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(ResUtilIds.CONTAINER, page, cls).commitNow();
        } catch (Exception e) {
            LogUtils.e("FragmentWrapperActivity", "cannot create " + cls + ": " + e);
        }
    }

    @Override
    protected void onInitPage() {
    }

    public Fragment getPage() {
        return page;
    }

    /** The id of the fragment container. */
    static final class ResUtilIds {
        static final int CONTAINER = 0x0f0f0001;
    }
}
