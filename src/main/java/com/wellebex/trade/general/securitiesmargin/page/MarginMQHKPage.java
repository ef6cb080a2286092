/*
 * Screen for a repay-by-selling order, built on the stock sell page. onCreate sets up the shared
 * margin entrust view. submit turns the view's fields into a DebitEntrustRequest2 and shows it for
 * confirmation before it is sent. The repayment mode decides where the owed amount comes from: in
 * system-repayment mode a FundBalanceQuery is sent and its function-705 reply fills the need
 * amount, otherwise the view reloads its own contract data. The same mode check decides whether
 * the order carries a contract number and what is reloaded after a successful order.
 */
package com.wellebex.trade.general.securitiesmargin.page;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.DebitEntrustRequest2;
import com.wellebex.armo.sdk.common.busi.trade.EnableAmountQuery2;
import com.wellebex.armo.sdk.common.busi.trade.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.securitiesmargin.views.TradeMarginEntrustView;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustSellPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeMarketEntrustView;

/**
 * <p>
 * 功能：卖券还款委托界面
 * <p>
 */
public class MarginMQHKPage extends TradeStockEntrustSellPage {
    // 设置的委托属性还款方式的依赖控件
    private TradeMarginEntrustView mTradeMarginEntrustView;

    public MarginMQHKPage(Context context, TabViewPagerController controller) {
        super(context, controller);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAutoQueryEnableAmount = false;
        // The cast assumes the inflated layout supplies a TradeMarginEntrustView as
        // mTradeNormalEntrustView. Every margin-specific call below goes through this field.
        mTradeMarginEntrustView = (TradeMarginEntrustView) mTradeNormalEntrustView;
        mTradeMarginEntrustView.setAddProp0(true);
        mTradeMarginEntrustView.setEntrustPropAdapter("1");

        // The repayment selector is only enabled and filled when TradeUtils.isMarginPayBackWay(1)
        // returns true; otherwise no repayment entries are added.
        if (TradeUtils.isMarginPayBackWay(1)) {
            mTradeMarginEntrustView.enableRepaymentMethodSelect(true);
            mTradeMarginEntrustView.loadRepaymentData();
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_kuan_fang_shi_auto));
            mTradeMarginEntrustView.addRepaymentData(getResources().getString(R.string.rr_huan_kuan_fang_shi_custom));
        }
        mTradeMarginEntrustView.enableNeedAmount(true);
        mTradeMarginEntrustView.setType("rz");

        // The second selection reloads the view's own data. The first re-runs
        // loadMarginDebitSummary, which only sends a request while isSystemRepayment is true.
        mTradeMarginEntrustView.setOnRepaymentItemSelectedListener(new TradeMarginEntrustView.OnRepaymentItemSelectedListener() {

            @Override
            public void onSecondRepaymentSelected() {
                mTradeMarginEntrustView.loadData();
            }

            @Override
            public void onFirstRepaymentSelected() {
                loadMarginDebitSummary();
            }
        });
        mTradeMarginEntrustView.setNeelAmountLabel("应还");
        mTradeMarginEntrustView.setPriceRowVisibility(View.VISIBLE);
        mEntrustFuncId = 704;
        // Issued once at creation so the need amount can be filled early. It sends nothing unless
        // the view reports system repayment.
        loadMarginDebitSummary();
    }

    @Override
    protected void inflate() {
        inflate(getContext(), R.layout.trade_margin_marketbuy_activity, this);
    }

    @Override
    protected boolean needStockOperation() {
        return false;
    }

    @Override
    protected void sendSubmitRequest(DatasetBizPacket packet) {
        // The packet is kept in mSubmitTablePacket, then sent with the page handler, so the reply
        // comes back through mHandler.
        mSubmitTablePacket = packet;
        MacsRequests.sendBusiness(mSubmitTablePacket, mHandler);
    }

    /**
     * 加载负债汇总数据
     */
    private void loadMarginDebitSummary() {
        // 系统归还模式处理
        if (mTradeMarginEntrustView.isSystemRepayment()) {
            // The reply, function id 705, is read in handleResponseData, which copies its
            // need_amount into the view.
            final FundBalanceQuery balanceQuery = new FundBalanceQuery();
            balanceQuery.setMoneyType("0");
            MacsRequests.sendBusiness(balanceQuery, mHandler);
        }
    }

    @Override
    public void onEntrustSuccess() {
        // After the parent's success handling, this reloads whichever source supplied the owed
        // amount: the balance query in system-repayment mode, the view's contract data otherwise.
        super.onEntrustSuccess();
        //委托后重新加载合约数据项
        if (mTradeMarginEntrustView.isSystemRepayment()) {
            loadMarginDebitSummary();
        } else {
            mTradeMarginEntrustView.loadData();
        }
    }

    @Override
    protected String getWaringMessage(String message) {
        String warningMsg = super.getWaringMessage(message);
        // A warning is only added when the parent produced none. Both amounts are parsed as
        // integers, with 0 for text that does not parse. An amount of 500 against an enable amount
        // of 300 gives the warning, while an empty amount counts as 0.
        if (CommonUtils.isEmptyText(warningMsg)) {
            if (NumberUtils.parseInt(mTradeNormalEntrustView.getAmount(), 0) > NumberUtils.parseInt(mTradeNormalEntrustView.getEnableAmount(), 0)) {
                warningMsg = "数量异常，交易可能不会成功.";
            }
        }
        return warningMsg;
    }

    @Override
    protected void submit() {
        // Nothing is built unless the view validates. The finished order goes to
        // showAlterBeforeTradeSubmit instead of being sent here.
        if (mTradeNormalEntrustView.validate()) {
            DebitEntrustRequest2 order = new DebitEntrustRequest2();
            order.setStockAccount(mTradeNormalEntrustView.getStockAccount());
            order.setStockCode(mTradeNormalEntrustView.getCode());
            order.setExchangeType(mTradeNormalEntrustView.getExchangeType());
            order.setEntrustAmount(mTradeNormalEntrustView.getAmount());
            order.setEntrustType("6");
            order.setEntrustBs("2");
            order.setEntrustPrice(mTradeNormalEntrustView.getPrice());
            order.setEntrustProp(((TradeMarketEntrustView) mTradeNormalEntrustView).getEntrustProp());
            // 如果不是系统归还，需要填写合约号
            if (!mTradeMarginEntrustView.isSystemRepayment()) {
                order.setStringValue("contract_no", mTradeMarginEntrustView.getContratNo());
            }
            showAlterBeforeTradeSubmit(order);
        }
    }

    @Override
    protected String getEntrustNo(INetworkEvent event) {
        // Parses the reply body as a DebitEntrustRequest2 to read the order number.
        DebitEntrustRequest2 entrustOrderQuery = new DebitEntrustRequest2(
                event.getMessageBody());
        return entrustOrderQuery.getEntrustNo();
    }

    @Override
    protected void onEntrustPropChanged(String item) {
        super.onEntrustPropChanged(item);
        // Passes an empty price. The queryEnableAmount override below also re-runs
        // loadMarginDebitSummary after the parent's query.
        queryEnableAmount("");
    }

    @Override
    protected boolean handleResponseData(INetworkEvent event) {
        // status starts true, so the 705 balance reply counts as handled without reaching the
        // parent. Any other reply returns whatever the parent returns.
        boolean status = true;
        // 获取当前余额信息
        if (705 == event.getFunctionId()) {
            final FundBalanceQuery balanceQuery = new FundBalanceQuery(
                    event.getMessageBody());
            mTradeMarginEntrustView.setNeedAmount(balanceQuery.getStringValue("need_amount"));
        } else {
            // 设置可用余额
            if (700 == event.getFunctionId()) {
                final EnableAmountQuery2 balanceQuery = new EnableAmountQuery2(event
                        .getMessageBody());
                // For function 700 the enable amount is set here first, and the same event still
                // goes to the parent afterwards.
                if (null != balanceQuery && balanceQuery.getDataset() != null) {
                    setSellableAmount(balanceQuery);
                }
            }
            status = super.handleResponseData(event);
        }
        return status;
    }

    @Override
    protected void queryEnableAmount(final String price) {
        super.queryEnableAmount(price);
        loadMarginDebitSummary();
    }

    /**
     * A row count of zero or less shows "0". Otherwise the row index is moved to 0 so the enable
     * amount is read from the first row.
     */
    private void setSellableAmount(EnableAmountQuery2 query) {
        if (query != null) {
            if (query.getRowCount() <= 0) {
                mTradeNormalEntrustView.setEnableAmount("0");
            } else {
                query.setRowIndex(0);
                mTradeNormalEntrustView.setEnableAmount(query.getEnableAmount());
            }
        }
    }
}
