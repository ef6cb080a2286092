/*
 * Actions shared by the LOF trade presenters: start, refresh, account choice, code lookup and
 * selection, holdings, and the order itself.
 */
package com.wellebex.winner.new_lof.base;

import com.wellebex.winner.trade.model.CodeSeatInfo;

/**
 * LOF基础页面Presenter接口
 */
public interface LofBasePresenter {
    void start();
    void refresh();
    void setCurrentAccount(int position);
    void requestCode(String code, boolean showResult);
    void setStockSearchSelected(CodeSeatInfo info);
    void setHoldStockSelected(int position);
    void requestHoldList();
    void entrust(String code, String holderAccount, String accountId, String amount);
}
