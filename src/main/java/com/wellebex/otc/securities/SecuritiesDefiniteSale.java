/*
 * Entrust page logic for an OTC sale, mirroring the buy page with direction "1S0" and a
 * sell-styled submit button. Choosing a code fills its name and, for codes of six or more
 * characters, requests the available sale amount. Replies reach handleEvent, which writes the sale
 * amount into the page or, for an entrust reply, shows the entrust number and calls onSubmitEx.
 * The list query packet depends on the trade_otc_aisle setting.
 */
package com.wellebex.otc.securities;

import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.EnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ProdPropRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.ThridMarketDefiniteSaleEntrustView;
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

public class SecuritiesDefiniteSale extends EntrustBusiness implements ITradeEntrust {

    public SecuritiesDefiniteSale(WinnerTradeEntrustPage entrust) {
        super(entrust);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        // Style 1 is paired with the sell label.
        getEntrustPage().setSubmitButtonStyle(1, "卖出");
        return new ThridMarketDefiniteSaleEntrustView(getContext());
    }

    @Override
    public View onCreateEntrustViews() {
        return null;
    }

    @Override
    public void onEntrustViewAction(Action action) {
        if (action == Action.QUERY_CODE) {
            // The name comes from the current row of the page's list query.
            getEntrustPage().setValue(Label.name, getEntrustPage().getListTradeQuery().getStringValue("prod_name"));
            final String code = getEntrustPage().getValue(Label.code);
            // Codes shorter than six characters skip the amount request: "12345" sends nothing,
            // "123456" sends it.
            if (code != null && code.length() >= 6) {
                // "1S0" here matches the code onSubmit sends.
                TradeRequests.submitOtcRecord(getEntrustPage().getValue(Label.code), getEntrustPage().getListTradeQuery().getStringValue("prodta_no"), "1S0",
                        getHandler());
            }
        } else if (action == Action.QUERY_AVAILABLE_FUNDS) {
            // Requests the balance; handleEvent has no branch for its reply.
            TradeRequests.queryOtcDetail(String.valueOf(0), getHandler());
        }
    }

    @Override
    public void handleEvent(INetworkEvent event) {
        // Function 10490 and function 834022 both fill available_sale_amount, each from its own
        // reply type.
        if (10490 == event.getFunctionId()) {
            final ProdPropRequest prop = new ProdPropRequest(event.getMessageBody());
            getEntrustPage().setValue(Label.available_sale_amount, prop.getEnableAmount());
        } else if (834022 == event.getFunctionId()) {
            final EnableAmountQuery query = new EnableAmountQuery(event.getMessageBody());
            getEntrustPage().setValue(Label.available_sale_amount, query.getEnableAmount());
        } else if (10492 == event.getFunctionId()) {
            // Function 10492 and function 834024 are both treated as a successful entrust,
            // followed by onSubmitEx.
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
        // Same argument layout as the buy page apart from the "1S0" code; taNo is read from the
        // list query's current row.
        final String productCode = getEntrustPage().getValue(Label.code);
        String taNo = getEntrustPage().getListTradeQuery().getStringValue("prodta_no");
        String amount = getEntrustPage().getValue(Label.amount);
        TradeRequests.submitOtcAgreement(getEntrustPage().getValue(Label.seat), getEntrustPage().getValue(Label.protocol), getEntrustPage()
                .getValue(Label.price), amount, productCode, taNo, "1S0", "", "", "", getHandler());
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
    public ArrayList<DialogListItem> getEntrustConfirmMsg() {
        return null;
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }
}
