package com.wellebex.otc.new_otc;

/**
 * View side shared by the new OTC screens; T is the screen's own presenter type.
 */
public interface OTCBaseView<T extends OTCBasePresenter> {
    void setPresenter(T presenter);

    boolean isActive();

    void showResultDialog(boolean success, String message);

    void showToast(String message);
}
