/*
 * Pairs one view with the skin attributes parsed for it; apply() hands the view to each attribute
 * in list order and does nothing when the view is null.
 */
package com.wellebex.winner.skin_module.attr;

import android.view.View;

import java.util.List;

public class SkinView {

    private View view;
    private List<SkinAttr> attrs;

    public SkinView(View view, List<SkinAttr> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    public void apply() {
        if (view == null) {
            return;
        }
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
