/*
 * Entrust page logic for an OTC buy. It supplies the buy-side main view and submit button and
 * picks the list query packet from the trade_otc_aisle setting. In response to view actions it
 * requests product name, funds and available buy amount, and on submit it sends the agreement
 * entrust with direction "1B0". Replies come back through handleEvent, which writes each reply's
 * value into a page Label or, for an entrust reply, shows the entrust number and calls onSubmitEx.
 */
package com.wellebex.otc.securities;

import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.BuyAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.d.AvailableBuyAmountResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.ThridMarketDefiniteBuyEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class SecuritiesDefiniteBuy extends EntrustBusiness implements ITradeEntrust {

    public SecuritiesDefiniteBuy(WinnerTradeEntrustPage entrust) {
        super(entrust);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Style 0 is paired with the buy label.
        getEntrustPage().setSubmitButtonStyle(0, "买入");
        return new ThridMarketDefiniteBuyEntrustView(getContext());
    }

    @Override
    public View onCreateEntrustViews() {
        return null;
    }

    @Override
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        return null;
    }

    @Override
    public DatasetBizPacket onListQuery() {
        // "ifs" selects ProdInfoQuery; any other value selects FundProductQueryPacket.
        return AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle").equals("ifs") ? new ProdInfoQuery() : new
                FundProductQueryPacket();
    }

    @Override
    public String getListParam() {
        return "prod_code";
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public void onEntrustViewAction(Action action) {
        if (action == Action.QUERY_CODE) {
            // The name comes from the current row of the page's list query.
            getEntrustPage().setValue(Label.name, getEntrustPage().getListTradeQuery().getStringValue("prod_name"));
        } else if (action == Action.QUERY_AVAILABLE_FUNDS) {
            // The reply arrives as function 405 and fills available funds.
            TradeRequests.queryOtcDetail(String.valueOf(0), getHandler());
        } else if (action == Action.QUERY_AVAILABLE_BUY_AMOUNT && getEntrustPage().getListTradeQuery() != null) {
            // Runs only once a list query exists, since taNo is read from its prodta_no; the "1B0"
            // code matches the one onSubmit sends.
            final String productCode = getEntrustPage().getValue(Label.code);
            String taNo = getEntrustPage().getListTradeQuery().getStringValue("prodta_no");
            TradeRequests.submitOtcSettle(getEntrustPage().getValue(Label.price), productCode, taNo, "1B0", getHandler());
        }
    }

    @Override
    public void handleEvent(INetworkEvent event) {
        if (405 == event.getFunctionId()) {
            final FundBalanceQuery query = new FundBalanceQuery(event.getMessageBody());
            // The balance is written without checking the reply's row count.
            getEntrustPage().setValue(Label.available_funds, query.getEnableBalance());
        } else if (10491 == event.getFunctionId()) {
            // Function 10491 and function 834023 both fill available_buy_amount, each from its own
            // reply type.
            final AvailableBuyAmountResponse response = new AvailableBuyAmountResponse(event.getMessageBody());
            getEntrustPage().setValue(Label.available_buy_amount, response.getStringValue("available_buy_amount"));
        } else if (834023 == event.getFunctionId()) {
            final BuyAmountQuery query = new BuyAmountQuery(event.getMessageBody());
            getEntrustPage().setValue(Label.available_buy_amount, query.getEnableBuyAmount());
        } else if (10492 == event.getFunctionId()) {
            // Function 10492 and function 834024 are both treated as a successful entrust; the
            // page is then told via onSubmitEx.
            final EntrustResponse response = new EntrustResponse(event.getMessageBody());
            DialogUtils.showMessage(getContext(), "委托成功，委托号：" + response.getEntrustNo());
            getEntrustPage().onSubmitEx();
        } else if (834024 == event.getFunctionId()) {
            final EntrustSubmitRequest submit = new EntrustSubmitRequest(event.getMessageBody());
            DialogUtils.showMessage(getContext(), "委托成功，委托号：" + submit.getEntrustNo());
            getEntrustPage().onSubmitEx();
        }
    }

    @Override
    public void onSubmit() {
        // Seat, protocol, price, amount and code come from the page fields and taNo from the list
        // query's current row; the three trailing arguments are sent as empty strings.
        final String productCode = getEntrustPage().getValue(Label.code);
        String taNo = getEntrustPage().getListTradeQuery().getStringValue("prodta_no");
        String amount = getEntrustPage().getValue(Label.amount);
        TradeRequests.submitOtcAgreement(getEntrustPage().getValue(Label.seat), getEntrustPage().getValue(Label.protocol), getEntrustPage()
                .getValue(Label.price), amount, productCode, taNo, "1B0", "", "", "", getHandler());
    }
}
