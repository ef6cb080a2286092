/*
 * Lists pending repurchase entries and cancels one chosen row. The table is filled by a
 * DealStatusQuery with query_type "0" and deal_status "0". The row button, labelled "撤销", calls
 * onSubmit with the row index. onSubmit sends a PreDateSerialRequest with qrp_pre_type "1" built
 * from that row. getWithdrawFunctionId reports 28521, and handleWithDrawEvent turns that reply
 * into a success or failure message.
 */
package com.wellebex.trade.other.szbjhg;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.w.DealStatusQuery;
import com.wellebex.armo.sdk.common.busi.h.w.PreDateSerialRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.adapter.TradeWithdrawAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

/**
 * 回购交易撤单
 */
public class SZBjhgOrderCancelBusiness extends AbstractWithdrawPage implements ITradeWithdraw {

    public SZBjhgOrderCancelBusiness(AbstractTradePage tradePage) {
        super(tradePage);
    }


    @Override
    public DatasetBizPacket onCreatePacket() {
        DealStatusQuery packet = new DealStatusQuery();
        packet.setQueryType("0");
        packet.setDealStatus("0");
        return packet;
    }


    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }


    @Override
    public void onSubmit(int index) {
        // The index picks a row from the table page's data set. The cast assumes the page is a
        // WinnerTradeTablePage.
        CodeQueryResponse packet = ((WinnerTradeTablePage) getPage()).getDataSet(index);

        PreDateSerialRequest packets = new PreDateSerialRequest();
        // The row's entrust_no is sent as the serial number, and further down enable_balance is
        // sent as the amount.
        packets.setSerialNo(packet.getStringValue("entrust_no"));
        packets.setEntrustDate(packet.getStringValue("entrust_date"));
        packets.setExchangeType(packet.getStringValue("exchange_type"));
        packets.setStockAccount(packet.getStringValue("stock_account"));
        // Qrp_pre_type "1" here, while SZBjhgOrderBackBusiness sends "0" in the same request.
        packets.setQrpPreType("1");
        packets.setEntrustBalance(packet.getStringValue("enable_balance"));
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
        return 28521;
    }

    @Override
    public String handleWithDrawEvent(INetworkEvent event) {
        PreDateSerialRequest packet = new PreDateSerialRequest(event.getMessageBody());
        // The success rule is the same as elsewhere: an empty or "0" error number. The success
        // text includes the serial number from the reply.
        return (CommonUtils.isEmptyText(packet.getErrorNo()) || "0".equals(packet.getErrorNo())) ?
                "撤单委托成功，流水号：" + packet.getSerialNo() :
                "撤单委托失败。" + packet.getErrorInfo();
    }

    @Override
    public TradeOptionAdapter onCreateOptionAdapter()
    {
        // The only change to the standard withdraw adapter is the row button text.
        TradeWithdrawAdapter optionAdapter = new TradeWithdrawAdapter(getContext());
        optionAdapter.setOptionText("撤销");
        return optionAdapter;
    }

}
