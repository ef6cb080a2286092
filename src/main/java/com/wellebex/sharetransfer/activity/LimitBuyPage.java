/*
 * Limit-order entry page used for buying and, through LimitSellPage, for selling. onCreate fixes
 * the order property and direction, and queryEnableAmount sends an eligibility request for the
 * typed price. handleResponseData routes each network reply by function id to the matching parser,
 * and those parsers fill the amount label on transferTradeNormalEntrustView. A submit reply shows
 * the entrust number, clears the form and the five-price view, and refreshes holdings through
 * requestChiCang. onListMenu copies a chosen holdings row into the form, using fields shared with
 * AbstractTransferEntrustPage.
 */
package com.wellebex.sharetransfer.activity;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

/**
 * 限价交易委托页面
 */
@SuppressLint("ViewConstructor")
public class LimitBuyPage extends AbstractTransferEntrustPage {
    public LimitBuyPage(final Context context, final TabViewPagerController controller) {
        super(context, controller);
    }

    @Override
    protected void onCreate() {
        // entrustProp depends only on the "counter_type" setting: "3" gives "0", and any other
        // value or none gives "d". Both fields are set before super.onCreate(), so the parent's
        // setup already sees them.
        if ("3".equals(AppConfigManager.getInstance().getParamConfig().getString("counter_type"))) {
            entrustProp = "0";
        } else {
            entrustProp = "d";
        }
        entrustBs = "1";
        super.onCreate();
    }

    @Override
    protected boolean handleResponseData(final INetworkEvent messageEvent) {
        if (messageEvent == null) {
            return false;
        }
        // Any other function id is ignored but still reported as handled by returning true. Only a
        // null event returns false.
        switch (messageEvent.getFunctionId()) {
        case 301:
            // The eligibility reply is parsed only for the first account type; otherwise the
            // amount field keeps its old value.
            if (TradeAccountUtils.isFirstAccountType()) {
                processEnableAmountResults(new EntrustEligibilityRequest(messageEvent.getMessageBody()));
            }
            break;
        case 300:
            // Does nothing here. LimitSellPage overrides this handler to show the sellable amount.
            processEnableSellAmountResults(new StockEntrustRequest2(messageEvent.getMessageBody()));
            break;
        case 332:
            final EntrustOrder order = new EntrustOrder(messageEvent.getMessageBody());
            // The dialog needs at least one row, but the form is cleared and holdings are
            // requested again either way.
            if (order != null && order.getRowCount() > 0) {
                final String msg = "委托成功.\n委托编号：" + order.getEntrustNo();
                DialogUtils.showMessageDialog(mContext, msg);
            }
            transferTradeNormalEntrustView.doClearData(true);
            mTradeFivePriceView.clear();
            requestChiCang();
            break;
        }
        return true;
    }

    /**
     * Hook for subclasses, left empty for buying.
     */
    protected void processEnableSellAmountResults(final StockEntrustRequest2 stockInfo) {
    };

    /**
     * 解析查询数据
     */
    private void processEnableAmountResults(final EntrustEligibilityRequest read) {
        // An error number that is present and not "0" means failure. Its text is toasted if there
        // is any, and the amount field is not touched.
        if (!CommonUtils.isEmptyText((CharSequence) read.getErrorNo()) && !"0".equals(read.getErrorNo())) {
            if (!CommonUtils.isEmptyText((CharSequence) read.getErrorInfo())) {
                CommonUtils.showToast(read.getErrorInfo());
            }
        } else {
            // 可交易数量
            final String amountPerHand = read.getStringValue("amount_per_hand");
            String enableAmount = read.getEnableAmount();
            if (!CommonUtils.isEmptyText((CharSequence) amountPerHand)) {
                final int iAmountPerHand = NumberUtils.parseInt(amountPerHand, 1);
                final long lEnableAmount = NumberUtils.parseLong(enableAmount, 0L);
                // Rounds the buyable amount down to whole lots. For example, amount_per_hand "100"
                // and enable amount "1234" give 100 * (1234 / 100) = 100 * 12 = 1200. An
                // unparseable lot size counts as 1 and an unparseable amount as 0. When
                // amount_per_hand is empty, the raw enable amount is shown unchanged.
                enableAmount = String.valueOf(iAmountPerHand * (lEnableAmount / iAmountPerHand));
            }
            transferTradeNormalEntrustView.setEnableAmount(enableAmount);
            transferTradeNormalEntrustView.setEnableAmountLabel("可买");
        }
    }

    @Override
    protected void onListMenu(final int selectedIndex) {
        holdPacket.setRowIndex(selectedIndex);
        final String code = holdPacket.getStringValue("stock_code");
        final String stockAcc = holdPacket.getStringValue("stock_account");
        // The form is cleared before it is filled, so nothing from the previous stock remains.
        // Code, stock account and exchange type all come from the same selected row.
        transferTradeNormalEntrustView.doClearData(true);
        transferTradeNormalEntrustView.setCode(code);
        transferTradeNormalEntrustView.setisCodeClickcomplete();
        transferTradeNormalEntrustView.setPassStockAccount(stockAcc);
        transferTradeNormalEntrustView.setPassExchangeType(holdPacket.getStringValue("exchange_type"));
    }

    @Override
    protected void queryEnableAmount(final String price) {
        // Nothing is sent unless a stock is set and the price is a non-empty number. A stock
        // account is also required; without one a toast is shown instead.
        if (mStock != null && !CommonUtils.isEmptyText((CharSequence) price) && CommonUtils.isFloat(price)) {
            final String stockAcc = transferTradeNormalEntrustView.getStockAccount();
            if (stockAcc != null && stockAcc.length() > 0) {
                final EntrustEligibilityRequest request = new EntrustEligibilityRequest();
                request.setStockAccount(stockAcc);
                request.setExchangeType(transferTradeNormalEntrustView.getExchangeType());
                request.setStockCode(mStock.getCode());
                request.setEntrustPrice(price);
                request.setEntrustProp(entrustProp);
                // The direction is sent as a literal "1", not taken from entrustBs.
                request.setEntrustBs("1");
                MacsRequests.sendBusiness(request, mHandler);
            } else {
                CommonUtils.showToast("股东代码不存在!");
            }
        }
    }
}
