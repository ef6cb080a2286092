package com.wellebex.winner.business.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen of a guide: the views it leaves visible through the dim layer, the explanation
 * layouts placed next to them, and the button (by id) that goes on to the next screen.
 * Placement codes: 1 left of the anchor, 2 above it, 3 right of it, 4 below it, 5 below it from
 * its left edge, 6 screen centre, 7 above it up to its right edge, 8 above it from its left edge.
 */
public class GuidePageBuilder {
    final List<HSGuideHighLight> highlights = new ArrayList<HSGuideHighLight>();
    final List<int[]> pages = new ArrayList<int[]>();
    final List<HSGuideHighLight> anchors = new ArrayList<HSGuideHighLight>();
    int nextButtonId = View.NO_ID;
    boolean cancelable = true;

    public static GuidePageBuilder create() {
        return new GuidePageBuilder();
    }

    public GuidePageBuilder highlight(View view, HSGuideHighLight.Shape shape) {
        return highlightRounded(view, shape, 0);
    }

    public GuidePageBuilder highlightRounded(View view, HSGuideHighLight.Shape shape, int round) {
        HSGuideHighLight highLight = HSGuideHighLight.fromView(view);
        highLight.shape = shape;
        highLight.round = round;
        highlights.add(highLight);
        return this;
    }

    public GuidePageBuilder page(int layoutId, HSGuideHighLight anchor) {
        return pageAt(layoutId, anchor, 4);
    }

    public GuidePageBuilder pageAt(int layoutId, HSGuideHighLight anchor, int placement) {
        pages.add(new int[]{layoutId, placement});
        anchors.add(anchor);
        return this;
    }

    public GuidePageBuilder simplePage(int layoutId, int placement) {
        return pageAt(layoutId, null, placement);
    }

    public GuidePageBuilder nextButton(int viewId) {
        this.nextButtonId = viewId;
        return this;
    }

    public GuidePageBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
