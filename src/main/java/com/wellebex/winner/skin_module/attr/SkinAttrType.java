/*
 * Each constant sets one view attribute from a named resource through SkinResources and returns
 * whether it found a usable one; a false result lets SkinAttr retry with the app's own resources.
 * BACKGROUND falls back from a drawable to a color, TEXT_COLOR falls back from a color list to one
 * read from a drawable, and SRC takes only a drawable.
 */
package com.wellebex.winner.skin_module.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.skin_module.SkinResources;

/**
 * The view attributes a skin tag "skin:<name>:<attr>" can set, each applied from the named
 * resource of the current skin.
 */
public enum SkinAttrType {
    BACKGROUND("background") {
        @Override
        boolean apply(View view, SkinResources resources, String name) {
            // The drawable is tried first, so a name that has both a drawable and a color gets the
            // drawable.
            Drawable drawable = resources.getDrawable(name);
            if (drawable != null) {
                view.setBackgroundDrawable(drawable);
                return true;
            }
            Integer color = resources.getColor(name);
            if (color != null) {
                view.setBackgroundColor(color);
                return true;
            }
            return false;
        }
    },
    TEXT_COLOR("textColor") {
        @Override
        boolean apply(View view, SkinResources resources, String name) {
            // A view of the wrong type returns false, which also sends SkinAttr to its fallback,
            // where this check fails again and nothing is set.
            if (!(view instanceof TextView)) {
                return false;
            }
            ColorStateList colors = resources.getColorStateList(name);
            if (colors == null) {
                // Only consulted when no color list of that name exists.
                colors = resources.getColorStateListFromDrawable(name);
            }
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
                return true;
            }
            return false;
        }
    },
    SRC("src") {
        @Override
        boolean apply(View view, SkinResources resources, String name) {
            if (!(view instanceof ImageView)) {
                return false;
            }
            Drawable drawable = resources.getDrawable(name);
            if (drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
                return true;
            }
            return false;
        }
    };

    /**
     * The attribute name as it appears in a skin tag, for example "textColor" for TEXT_COLOR.
     */
    private final String attrType;

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return attrType;
    }

    /**
     * Sets the attribute from the resource; false when the skin has no such resource.
     */
    abstract boolean apply(View view, SkinResources resources, String name);
}
