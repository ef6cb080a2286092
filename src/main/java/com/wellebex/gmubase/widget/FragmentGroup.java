package com.wellebex.gmubase.widget;

/**
 * A group of tab pages.
 */
public class FragmentGroup {

    /** Lets a tab page switch the group's tab bar. */
    public interface ITabBarCallback {

        void switchTab(int index);

        void setTabBarVisible(boolean visible);
    }
}
