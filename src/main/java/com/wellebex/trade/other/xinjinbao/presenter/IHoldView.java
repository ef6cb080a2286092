/*
 * View callbacks HoldPresenter drives with enable-sell, enable-amount and the holding packet.
 */
package com.wellebex.trade.other.xinjinbao.presenter;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public interface IHoldView extends IXJBBaseView{
    void setEnableSell(String enableSell);

    void setEnableAmount(String enableAmount);

    void setQuotaPackge(DatasetBizPacket request);
}
