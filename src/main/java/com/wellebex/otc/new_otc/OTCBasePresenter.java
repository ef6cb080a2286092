package com.wellebex.otc.new_otc;

/**
 * Presenter side shared by the new OTC screens.
 */
public interface OTCBasePresenter {
    void init();
}
