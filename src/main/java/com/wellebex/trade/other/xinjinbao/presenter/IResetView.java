package com.wellebex.trade.other.xinjinbao.presenter;

/** The reserve-reset screen as UpdateSetPresenter sees it. */
public interface IResetView extends IXJBBaseView {

    String getNewCashBalance();

    void clearEdit();

    String getAdapterItem();
}
