/*
 * Sell side of the protocol transfer screen, reusing ProtocolEachBuyActivity. It relabels the
 * submit button and sets entrustBs to "2". It then queries the sellable amount for the account of
 * the current exchange type and shows the reply as the quantity hint.
 */
package com.wellebex.sharetransfer.activity;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * 协议转让卖出
 */
public class ProtocolEachSellActivity extends ProtocolEachBuyActivity {

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        mSubmitBt.setText("卖出");
        mSubmitBt.setBackground(getResources().getDrawable(R.drawable.t_trade_blue_btn));
        entrustBs = "2";
    }

    @Override
    protected void queryEnableAmount(final String price) {
        // The price is ignored. The account comes from mExchangeType, and mStock must already be
        // set.
        final String stockAcc = getStockAccount(mExchangeType);
        final StockEntrustRequest2 request = new StockEntrustRequest2();
        request.setStockAccount(stockAcc);
        request.setExchangeType(mExchangeType);
        request.setStockCode(mStock.getCode());
        request.setEntrustProp(entrustProp);
        request.setEntrustBs("2");
        MacsRequests.sendBusiness(request, mHandler);
    }

    @Override
    protected void defaultHandler(final INetworkEvent messageEvent) {
        if (messageEvent.getFunctionId() == 300) {

            // The raw amount is shown first, so it stays in place if parsing below fails. Replies
            // with other function ids are ignored.
            final StockEntrustRequest2 stockInfo = new StockEntrustRequest2(messageEvent.getMessageBody());
            mNumberET.setHint("可卖" + stockInfo.getEnableAmount());

            if (stockInfo.getRowCount() > 0) {
                try {
                    // Truncates to a whole number: "1500.00" shows as "可卖1500". A parse failure is
                    // logged and the raw hint is kept. A reply with no rows shows "可卖--".
                    final int amount = (int) Float.parseFloat(stockInfo.getEnableAmount());
                    mNumberET.setHint("可卖" + amount);
                } catch (final Exception e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
                }
            } else {
                mNumberET.setHint("可卖--");
            }
        }
    }
}
