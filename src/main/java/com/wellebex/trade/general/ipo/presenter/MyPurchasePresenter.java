/*
 * Loads the "my purchases" tab. The constructor reads whether stocks or bonds are shown, then
 * sends the winning-allocation query and the available-money query for the selected trade account.
 * Both replies arrive at one HsHandler, which tells them apart by function id: showLucky turns the
 * allocation reply into payment models, a count and a total, and the first row of the money reply
 * gives the available balance. Every result goes to the IMyPurchaseView, and the presenter keeps
 * no list of its own. loadData can be called again to refresh and does nothing when no account is
 * selected.
 */
package com.wellebex.trade.general.ipo.presenter;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.trade.general.ipo.model.IPOPaymentModel;
import com.wellebex.trade.general.ipo.views.IMyPurchaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the "my purchases" tab: the winning allocations of the account (lucky query 355, on the
 * account's subsystem) with the money they need, and the account's available money (405).
 */
public class MyPurchasePresenter {

    /**
     * Function ids of the two requests; the handler dispatches replies by comparing against these,
     * so the ids sent and the ids matched must stay the same.
     */
    public static final int FUNC_LUCKY = 355;
    public static final int FUNC_FUNDS = 405;

    private final IMyPurchaseView view;
    /** 1 new stocks, 2 new bonds (the hub's pageDataType). */
    private final int purchaseType;

    private final HsHandler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // The reply event travels in the message object; a reply with any other function id is
            // ignored.
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == FUNC_LUCKY) {
                showLucky(new CodeQueryResponse(event.getMessageBody()));
            } else if (event.getFunctionId() == FUNC_FUNDS) {
                DatasetBizPacket funds = new DatasetBizPacket(event.getMessageBody());
                // Only the first row of the money reply is read; with no rows the view's money
                // text is left as it was.
                funds.rewind();
                if (funds.moveToNext()) {
                    view.setBankMoney(funds.getStringValue("enable_balance"));
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public MyPurchasePresenter(IMyPurchaseView view) {
        this.view = view;
        FragmentActivity activity = view.getActivity();
        // Without a hosting activity, or without the extra, the type defaults to 1 (new stocks).
        purchaseType = activity == null ? 1 : activity.getIntent().getIntExtra("pageDataType", 1);
        // Requests go out from the constructor, so the view must be ready to take its setter calls
        // once replies arrive.
        loadData();
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    /** Asks for the winning allocations and the available money, when an account is logged in. */
    public void loadData() {
        AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (account == null) {
            return;
        }
        // Margin accounts query subsystem 112 and all others 103; both requests go to the same
        // subsystem.
        int sub = account.isMarginAccount() ? 112 : 103;
        MacsRequests.sendBusiness(new CodeQueryResponse(sub, FUNC_LUCKY), handler);
        DatasetBizPacket funds = new DatasetBizPacket(sub, FUNC_FUNDS);
        // The available-money query is sent with money_type "0".
        funds.setStringValue("money_type", "0");
        MacsRequests.sendBusiness(funds, handler);
    }

    /** One payment row per winning allocation; the money due is lots x issue price. */
    void showLucky(CodeQueryResponse reply) {
        List<IPOPaymentModel> models = new ArrayList<IPOPaymentModel>();
        double total = 0;
        for (int i = 0; i < reply.getRowCount(); i++) {
            // Moves the reply's cursor so that each getStringValue call below reads row i.
            reply.setRowIndex(i);
            IPOPaymentModel model = new IPOPaymentModel();
            model.setApplyCode(reply.getStringValue("stock_code"));
            model.setStockName(reply.getStringValue("stock_name"));
            model.setMarketType(reply.getStringValue("exchange_type"));
            model.setLuckyAmount(reply.getStringValue("occur_amount"));
            model.setPrice(reply.getStringValue("business_price"));
            // The money due is lots times price, each parsed with 0.0 passed as the fallback; 1000
            // lots at 5.20 give 5200.0.
            model.setPayBalance(NumberUtils.parseDouble(model.getLuckyAmount(), 0.0)
                    * NumberUtils.parseDouble(model.getPrice(), 0.0));
            total += model.getPayBalance();
            models.add(model);
        }
        view.setLuckyStockNum(models.size());
        // The total goes out as plain double text such as 5200.0, not the two-decimal form the
        // rows use; with no rows the count is 0 and the total is "0.0".
        view.setLuckyBalance(String.valueOf(total));
        view.refreshStockPaymentList(models);
    }
}
