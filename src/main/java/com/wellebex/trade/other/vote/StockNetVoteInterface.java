package com.wellebex.trade.other.vote;

/** A motion group view of the voting screens. */
public interface StockNetVoteInterface {

    /**
     * @return "" when nothing is chosen, "*" followed by the group's batch_info entries
     *         ("motion:value;" each) when the choice is valid, else the message to show
     */
    String checkSelectItem();
}
