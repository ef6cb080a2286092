/*
 * Callbacks the XJB presenters use to push results into a screen: the cash-state packet and its
 * status label, fund and quote replies, the signable fund map, and alert dialogs.
 */
package com.wellebex.trade.other.xinjinbao.presenter;

import android.content.DialogInterface;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;

import java.util.Map;

public interface IXJBBaseView {

    void onCashRegResult(DatasetBizPacket dataSet);

    void onCodeResult(DatasetBizPacket dataSet);

    void onQuoteResult(INetworkEvent networkEvent);

    void onStateResult(String state);

    void canSignCodes(Map<String, Map<String, String>> signableFunds);

    void showAlertDialog(String msg);

    /**
     * XJBAbstractActivity reads the first two listeners as the yes and no buttons.
     */
    void showAlertDialog(String title, String message, DialogInterface.OnClickListener... onClick);
}
