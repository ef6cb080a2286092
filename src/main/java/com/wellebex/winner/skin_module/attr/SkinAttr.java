package com.wellebex.winner.skin_module.attr;

import android.view.View;

import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.skin_module.SkinResources;

/**
 * One skinnable attribute of a view: the resource name without the skin suffix and the
 * attribute it sets.
 */
public class SkinAttr {
    private final String resName;
    private final SkinAttrType attrType;

    public SkinAttr(String resName, SkinAttrType attrType) {
        this.resName = resName;
        this.attrType = attrType;
    }

    /**
     * Uses "<name>_<skin>" of the current skin; a skin without its own resource gets the
     * plain "<name>".
     */
    public void apply(View view) {
        SkinResources resources = SkinManager.getInstance().createSkinResources();
        if (!attrType.apply(view, resources, resName)) {
            attrType.apply(view, new SkinResources(view.getResources(),
                    view.getContext().getPackageName(), ""), resName);
        }
    }
}
