/*
 * Fills a HitDialog with today's new share and bond subscriptions. The items come either from the
 * cache entry "new_stock_items" through refresh, or from a price-query reply that the handler
 * turns into IPOPurchaseItem rows, caches under that key and shows. filterAndShow applies the
 * new_stock_type setting and gives the dialog a count headline and the list. The remaining methods
 * choose a target page and tradeType from whether the selected account is a margin account.
 */
package com.wellebex.winner.business.center.dialog.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.trade.margin.LastPriceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.dialog.view.HitDialog;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.utils.DateUtils;

import java.util.ArrayList;

public class NewStockPresenter {

    Handler handler = new HsHandler() {

        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Only replies with this function id are parsed; others are ignored, and msg.obj is
            // taken to be an INetworkEvent.
            if (event.getFunctionId() == 107) {
                parseStockItems(new LastPriceQuery(event.getMessageBody()));
            }
        }
    };

    HitDialog dialog;


    public NewStockPresenter(HitDialog dialog) {
        this.dialog = dialog;
    }

    public void refresh() {
        // Reuses the last cached list without any network request.
        ArrayList<IPOPurchaseItem> items = (ArrayList<IPOPurchaseItem>) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");
        filterAndShow(items);
    }


    /**
     * 解析新股信息，缓存起来
     *
     * @param data 最新价响应包数据
     */
    private void parseStockItems(LastPriceQuery data) {
        ArrayList<IPOPurchaseItem> items = new ArrayList<IPOPurchaseItem>();
        String str;
        for (int i = 0; i < data.getRowCount(); i++) {
            // The row must be selected before its fields are read; rows missing a name or a code
            // are skipped, so they count neither in the list nor in the headline.
            data.setRowIndex(i);

            String temp = null;
            IPOPurchaseItem item = new IPOPurchaseItem();
            String stockName = data.getStringValue("stock_name");

            String stockCode = data.getStringValue("stock_code");
            if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockCode)) {
                // 跳过
                continue;
            }
            item.setStockName(stockName);
            item.setStockCode(stockCode);

            String lastPrice = data.getStringValue("last_price");
            String purchasePrice = "--";
            // A price that cannot be formatted shows as "--" instead of ending the whole parse.
            try{
                purchasePrice = DateUtils.formatPrice(lastPrice, 2);
            }catch (Exception exception) {
                purchasePrice = "--";
            }


            // 最大申购金额
            temp = data.getStringValue("high_amount");
            item.setMaxPurchaseAmount(temp);

            item.setPurchasePrice(purchasePrice);
            // 市场类别
            str = data.getStringValue("exchange_type");
            item.setMaketType(str);
            items.add(item);

        }

        // 缓存新股列表
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("new_stock_items", items);

        filterAndShow(items);

    }

    private void filterAndShow(ArrayList<IPOPurchaseItem> items) {
        // 根据 new_stock_type 来决定是否过滤 items 中的新股
        // new_stock_type=1 过滤掉债
        if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("new_stock_type"))) {
            // i-- after remove makes the loop test the element that moved into slot i; with [bond,
            // bond, stock], removing index 0 shifts the second bond to 0, and without the step
            // back it would be skipped.
            for (int i = 0; i < items.size(); ++i) { // 删除元素后下标回退一位
                if (items.get(i).isBond()) {         // 债
                    items.remove(i);
                    i--;
                }
            }
        } else if ("2".equals(AppConfigManager.getInstance().getParamConfig().getString("new_stock_type"))) { // new_stock_type=2 只显示债，过滤掉新股
            for (int i = 0; i < items.size(); ++i) { // 删除元素后下标回退一位
                if (!items.get(i).isBond()) {        // 股
                    items.remove(i);
                    i--;
                }
            }
        }// 其他情况保持 Items 原样

        // 文案取决于过滤后的新股规模，所以放在一起
        int size = items.size();
        // The count is taken after filtering, so with new_stock_type "1" and two shares plus one
        // bond, the text reports 2; highlightDigits then styles the text.
        StringBuilder content = new StringBuilder("今日有").append(size).append("只新股可申购");

        // tmp is a separate list holding the filtered items in order, and it is what the dialog
        // receives.
        ArrayList tmp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            IPOPurchaseItem item = items.get(i);
            tmp.add(item);
        }

        dialog.showData(ColorUtils2.highlightDigits(content.toString()), tmp, false);
    }

    public void openTradePage(Context context) {
        AccountInfo currentAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        // A margin account gets tradeType 3 and one page; every other case, including no selected
        // account, gets tradeType 1 and another page.
        if (null != currentAccount && currentAccount.isMarginAccount()) {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 3);
            PageNavigator.forward(context, "1-21-9-1-19", intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("tradeType", 1);
            PageNavigator.forward(context, "1-21-4-14-7", intent);
        }
    }


    public void openNativePage(Context context) {
        CenterControlData data = new CenterControlData();
        data.setEvt("native://" + "1-64");
        CenterRouter.route(data, context);
    }

    public void openNewStockList(Context context) {
        AccountInfo currentAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        Intent intent = new Intent();
        // is_show_new_stock_type true gives pageDataType 0, false gives 1; tradeType follows the
        // same margin rule as openTradePage.
        if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_new_stock_type")) {
            intent.putExtra("pageDataType", 0);
        } else {
            intent.putExtra("pageDataType", 1);
        }
        if (null != currentAccount && currentAccount.isMarginAccount()) {
            intent.putExtra("tradeType", 3);
        } else {
            intent.putExtra("tradeType", 1);
        }
        PageNavigator.forward(context, "1-21-4-47", intent);

    }
}
