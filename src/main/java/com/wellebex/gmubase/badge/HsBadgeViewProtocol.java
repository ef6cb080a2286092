package com.wellebex.gmubase.badge;

/**
 * A view that shows the badge configured for its badge id.
 */
public interface HsBadgeViewProtocol {

    String getBadgeId();

    /** True when the view draws the badge itself. */
    boolean isCustomDrawBadge();

    void drawBadge(HsBadgeManager.BadgeItem item);

    void removeBadge();
}
