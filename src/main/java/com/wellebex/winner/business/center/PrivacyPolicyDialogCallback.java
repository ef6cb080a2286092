package com.wellebex.winner.business.center;

/**
 * Answer of the privacy-policy popup: agreed, or refused (the reminder dialog is handed over).
 */
public interface PrivacyPolicyDialogCallback {
    void doAgreement();

    void doDisagreement(PopupPrivacyPolicyTips tips);
}
