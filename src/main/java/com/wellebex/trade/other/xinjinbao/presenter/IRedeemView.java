package com.wellebex.trade.other.xinjinbao.presenter;

/** The manual redemption screen as RedeemByHandPresenter sees it. */
public interface IRedeemView extends IXJBBaseView {

    void onRedeemAvable(String capital);

    String getEntrustAmount();

    void showToast(String msg);

    void showFundLimit(String result);

    void clearEdit();

    void refreshRedeem();

    String getAdapterItem();
}
