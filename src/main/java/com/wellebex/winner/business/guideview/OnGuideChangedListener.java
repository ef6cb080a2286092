package com.wellebex.winner.business.guideview;

/**
 * Told when a guide is put on the screen and when it is taken off.
 */
public interface OnGuideChangedListener {
    void onShowed(GuideController guide);

    void onRemoved(GuideController guide);
}
