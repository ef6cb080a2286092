package com.wellebex.otc.utils;

/**
 * Callbacks of the host page that ContractSignHelper reaches by casting its context.
 */
public interface HelperInf {
    /** The checks passed: go on with the order. */
    void onEntrustConfirmInf();

    /** The e-contract must be signed: build the e-contract helper. */
    void CreatEtcContractHelperInf();
}
