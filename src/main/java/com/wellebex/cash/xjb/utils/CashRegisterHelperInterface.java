package com.wellebex.cash.xjb.utils;

/**
 * Host callbacks of the cash-product registration helpers (AppropriatenessCheckHelper).
 */
public interface CashRegisterHelperInterface {
    /** Risk step of the registration; the host may leave it empty. */
    void helperDoRisk();

    /** Sends the registration itself. */
    void heiperDoSubmit();

    /** Runs the host's submit flow again once the checks passed. */
    void heiperSubmit();
}
