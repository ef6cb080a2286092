package com.wellebex.cash.xjb.utils;

/**
 * Host callbacks of XSDCashregisterUserHelper.
 */
public interface XSDCashRegisterHelperInterface {
    /** Clears the host's inputs after a registration answer. */
    void clear(boolean onSuccess);

    /** Queries the holder status again for the given fund company. */
    void queryOfHolderStatus(String fundCompany);
}
