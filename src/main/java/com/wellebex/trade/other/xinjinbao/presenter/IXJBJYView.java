package com.wellebex.trade.other.xinjinbao.presenter;

/** The terminate-signing screen as TerminateSignPresenter sees it. */
public interface IXJBJYView extends IXJBBaseView {

    String getProductCode();

    String getFundCompany();

    void enableSubmit(boolean enable);
}
