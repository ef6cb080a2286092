/*
 * Selection screen that RepurchaseBuCangEntrustPage opens for a 补仓. It loads stock positions for
 * the exchange type passed in and lists them in a TradeBucangEditAdapter built with the "shizhi"
 * extra. Quantities are read back from the static RepurchaseNormalEntrustPage.editValues map.
 * inputFinish hands over to the parent's finishing step only when every non-empty quantity passes
 * CommonUtils.isInteger.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import com.wellebex.armo.sdk.common.busi.trade2.StockPositionQuery;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.stockrepurchase.item.TradeBucangEditAdapter;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.Iterator;
import java.util.Map;

public class RepurchaseBucangAddActivity extends
        RepurchaseNormalAddActivity {

    @Override
    protected String[] getTitles() {

        return new String[]{"代码/名称", "库存/需补", "补充股数"};
    }

    @Override
    public CharSequence getCustomeTitle() {

        return "选择补仓";
    }

    @Override
    protected void inputFinish() {

        // A null map skips the check. Otherwise the first non-empty entry that is not an integer
        // shows a toast and returns, so the parent step does not run until it is corrected.
        if (RepurchaseNormalEntrustPage.editValues != null) {
            Iterator<Map.Entry<Integer, String>> iterator = RepurchaseNormalEntrustPage.editValues.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> value = iterator.next();
                int index = value.getKey();
                String num = value.getValue();
                if (!CommonUtils.isEmptyText(num) && !CommonUtils.isInteger(num)) {
                    CommonUtils.showToast(
                            "股票数量输入错误，必须为整数");
                    return;
                }
            }
            super.inputFinish();
        } else {
            super.inputFinish();
        }
    }

    @Override
    protected void loadData() {

        showProgressDialog();
        queryFunc = 403;
        StockPositionQuery request = new StockPositionQuery();
        request.setStockCode("");
        // The exchange type is the contract's, put in by the entrust page when it opens this
        // screen.
        if (getIntent() != null) {
            request.setExchangeType(getIntent().getStringExtra("exchange_type"));
        }
        MacsRequests.sendBusinessWith(request, mHandler, true);
    }

    @Override
    protected void createAdapter() {

        // The "shizhi" extra is the contract market value the entrust page passes in.
        if (getIntent() != null) {
            listAdapter = new TradeBucangEditAdapter(
                    this, getIntent().getStringExtra("shizhi"));
        } else {
            listAdapter = new TradeBucangEditAdapter(
                    this);
        }
    }

    /**
     * Does nothing here; this screen's request is the position query sent from loadData.
     */
    @Override
    protected void requestListData() {

    }
}
