/*
 * Lists repurchase entries and withdraws a chosen one. The table comes from an ActionFundQuery
 * with action_in "1". onSubmit builds an EntrustSerialRequest from the selected row.
 * getWithdrawFunctionId reports 28518, and handleWithDrawEvent turns that reply into the message
 * shown.
 */
package com.wellebex.trade.other.szbjhg;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.w.ActionFundQuery;
import com.wellebex.armo.sdk.common.busi.h.w.EntrustSerialRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * 回购交易撤单
 */
public class SZBjhgWithdrawBusiness extends AbstractWithdrawPage implements ITradeWithdraw {

    public SZBjhgWithdrawBusiness(AbstractTradePage tradePage) {
        super(tradePage);
    }

    @Override
    public DatasetBizPacket onCreatePacket() {
        // This is the same action_in "1" that SZBjhgOrderBackBusiness uses for its list when the
        // early-back box is unchecked.
        ActionFundQuery packet = new ActionFundQuery();
        packet.setActionIn("1");
        return packet;
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public void onSubmit(int index) {
        // The row's entrust_no is sent as the serial number, and entrust_balance as the amount.
        // The cancel business reads enable_balance instead. The cast assumes the page is a
        // WinnerTradeTablePage.
        CodeQueryResponse packet = ((WinnerTradeTablePage) getPage()).getDataSet(index);
        EntrustSerialRequest packets = new EntrustSerialRequest();
        packets.setExchangeType(packet.getStringValue("exchange_type"));
        packets.setSerialNo(packet.getStringValue("entrust_no"));
        packets.setEntrustDate(packet.getStringValue("entrust_date"));
        packets.setEntrustBalance(packet.getStringValue("entrust_balance"));
        MacsRequests.sendBusiness(packets, getHandler());
    }


    /**
     * Events other than the withdraw reply are ignored.
     */
    @Override
    public void handleOtherEvent(INetworkEvent event) {

    }

    @Override
    public int getWithdrawFunctionId() {
        return 28518;
    }

    @Override
    public String handleWithDrawEvent(INetworkEvent event) {
        EntrustSerialRequest packet = new EntrustSerialRequest(event.getMessageBody());
        // An empty or "0" error number counts as success. Unlike the 28521 path, the success text
        // carries no serial number.
        return (CommonUtils.isEmptyText(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) ?
                "撤单委托成功！" : "撤单委托失败。" + packet.getErrorInfo();
    }

    @Override
    public TradeOptionAdapter onCreateOptionAdapter()
    {
        // No option adapter is supplied; the method returns null.
        return null;
    }

}
