package com.wellebex.winner.business.guideview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the first-use guide of a screen: its screens in order, shown once per tag.
 */
public class GuideBuilder {
    private final Activity activity;
    private String tag = "";
    private final List<GuidePageBuilder> pages = new ArrayList<GuidePageBuilder>();
    private OnGuideChangedListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder attach(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public GuideBuilder addPages(GuidePageBuilder page) {
        pages.add(page);
        return this;
    }

    public GuideBuilder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Makes the controller and shows the guide unless it was shown before under this tag.
     */
    public GuideController build() {
        GuideController controller = new GuideController(activity, tag, pages, listener);
        controller.showIfNew();
        return controller;
    }
}
