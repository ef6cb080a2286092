/*
 * Finds skinnable views in an activity's content tree by reading their tags, parses each tag into
 * SkinAttr entries, and wraps each matching view in a SkinView. collectSkinViews starts at
 * android.R.id.content and collectViews recurses depth-first, parent before children, so list
 * order follows layout order. A view enters the list only when its tag yields at least one known
 * attribute.
 */
package com.wellebex.winner.skin_module.attr;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.skin_module.R;

import java.util.ArrayList;
import java.util.List;

public class SkinViewCollector {

    public static List<SkinView> collectSkinViews(Activity activity) {
        List<SkinView> skinViews = new ArrayList<>();
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);

        collectViews(rootView, skinViews);
        return skinViews;
    }

    public static void collectViews(View view, List<SkinView> viewList) {
        SkinView skinView = toSkinView(view);
        if (skinView != null) {
            viewList.add(skinView);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectViews(viewGroup.getChildAt(i), viewList);
            }
        }

    }

    private static SkinView toSkinView(View view) {
        // The dedicated skin tag is read first, and the plain tag is only a fallback for views not
        // yet processed.
        Object tag = view.getTag(R.id.skin_tag_id);
        if (tag == null) {
            tag = view.getTag();
        }

        if (tag == null) {
            return null;
        }

        if (!(tag instanceof String)) {
            return null;
        }

        List<SkinAttr> skinAttrs = parseSkinAttrs((String) tag);
        if (skinAttrs.isEmpty()) {
            return null;
        }

        // On the first match the plain tag is moved into the skin_tag_id slot and the plain tag is
        // cleared. Later scans then read the same text from skin_tag_id, and the plain tag is free
        // for other use.
        if (view.getTag(R.id.skin_tag_id) == null) {
            Object  plainTag= view.getTag();
            view.setTag(R.id.skin_tag_id, plainTag);
            view.setTag(null);
        }

        return new SkinView(view, skinAttrs);
    }

    private static List<SkinAttr> parseSkinAttrs(String tag) {
        List<SkinAttr> skinAttrs = new ArrayList<>();
        if (TextUtils.isEmpty(tag)) {
            return skinAttrs;
        }

        // Entries are split on a literal pipe, and each must read skin:name:type. For example,
        // "skin:title_color:textColor|x" gives one attribute if textColor is a SkinAttrType attr
        // string. "x" lacks the prefix and "skin:a:b:c" splits into four parts, so both are
        // skipped.
        String[] items = tag.split("[|]");
        for (String item : items) {
            if (!item.startsWith("skin:")) {
                continue;
            }

            String[] split = item.split(":");
            if (split.length != 3) {
                continue;
            }

            String skinName = split[1];
            SkinAttrType skinAttrType = findAttrType(split[2]);
            if (skinAttrType == null) {
                continue;
            }

            skinAttrs.add(new SkinAttr(skinName, skinAttrType));
        }

        return skinAttrs;
    }

    /**
     * Linear search over the enum; a null result, when no attr string matches exactly, makes the
     * caller skip that entry.
     */
    private static SkinAttrType findAttrType(String attrType) {
        for (SkinAttrType type : SkinAttrType.values()) {
            if (attrType.equals(type.getAttrType())) {
                return type;
            }
        }
        return null;
    }
}
