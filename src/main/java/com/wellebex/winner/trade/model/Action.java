package com.wellebex.winner.trade.model;

/**
 * What happened on an entrust form; the form reports it to its page through
 * TradeEntrustMainView.OnEntrustViewActionListener.
 */
public enum Action {
    /** The form has been built. */
    VIEW_INIT,
    /** A code was typed in full: look it up. */
    QUERY_CODE,
    /** The code field lost the focus. */
    CODE_LOST_FOCUS,
    /** A spinner selection changed. */
    SPINNER_SELECT,
    /** Ask the funds the account can use. */
    QUERY_AVAILABLE_FUNDS,
    /** Ask the amount that can be bought. */
    QUERY_AVAILABLE_BUY_AMOUNT,
    /** Ask the contract of the code. */
    QUERY_CONTRACT,
    /** The form was cleared. */
    ENTRUST_RESET,
    /** Data arrived for the form. */
    DATA_GET,
    /** The term date of a convention changed. */
    CONVENTION_DATE_CHANGE,
    /** The type of a convention changed. */
    CONVENTION_TYPE_CHANGE
}
