package com.wellebex.trade.other.xinjinbao.presenter;

/** The manual subscription screen as SubscribeByHandPresenter sees it. */
public interface IXJBSGView extends IXJBBaseView {

    void setEnableBalance(String enableBalance);

    String getSubsBalance();

    void clearEdit();
}
