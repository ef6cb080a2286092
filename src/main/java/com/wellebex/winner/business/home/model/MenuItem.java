package com.wellebex.winner.business.home.model;

/**
 * One bottom-menu tab: its title and icon resources, the home view id it opens and its text
 * colour selector.
 */
public class MenuItem {
    private final int textResId;
    private final int iconResId;
    private final String viewId;
    private final int textColorResId;

    public MenuItem(int textResId, int iconResId, String viewId, int textColorResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.viewId = viewId;
        this.textColorResId = textColorResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getViewId() {
        return viewId;
    }

    public int getTextColorResId() {
        return textColorResId;
    }
}
