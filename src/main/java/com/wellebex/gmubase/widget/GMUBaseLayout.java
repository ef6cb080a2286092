package com.wellebex.gmubase.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The body of a page under the title bar: the content the page inflates into, and a footer
 * (tab bar) below it.
 */
public class GMUBaseLayout extends LinearLayout {

    private final LinearLayout content;
    private final LinearLayout footer;
    private PageBaseActivity activity;

    public GMUBaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        footer = new LinearLayout(context);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getContent() {
        return content;
    }

    public LinearLayout getFooter() {
        return footer;
    }

    public void setActivity(PageBaseActivity activity) {
        this.activity = activity;
    }

    public PageBaseActivity getActivity() {
        return activity;
    }
}
