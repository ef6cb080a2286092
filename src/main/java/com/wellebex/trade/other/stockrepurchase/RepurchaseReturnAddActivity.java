/*
 * Contract selection screen for repayments. loadData sends one contract query (function 7786,
 * query type "1"), and setListAdapter shows the resulting rows in a TradeReturnEditAdapter with
 * one editable repayment amount per row. Amounts are shared through the static
 * RepurchaseNormalEntrustPage.editValues map: previous entries are restored when the adapter is
 * built, and each edit writes the map back and recomputes the inherited total. The adapter is held
 * in a static field so RepurchaseReturnEntrustPage can still map edit positions to contract rows
 * after this screen closes.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.TradeEditAdapter;
import com.wellebex.trade.other.stockrepurchase.item.TradeReturnEditAdapter;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 归还合同选择界面
 */
public class RepurchaseReturnAddActivity extends RepurchaseNormalAddActivity {
    /**
     * Static, and replaced each time setListAdapter runs; RepurchaseReturnEntrustPage calls its
     * transPosition to turn an entered amount's position into a row index.
     */
    public static TradeReturnEditAdapter returnEditAdapter;

    @Override
    protected String[] getTitles() {
        return new String[]{"名称", "应还金额", "归还金额"};
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "选择合同";
    }

    @Override
    protected void loadData() {
        this.showProgressDialog();
        // 7786 is the function number of the contract query; RepurchaseZhanqiEntrustPage also
        // parses 7786 replies as ContractQueryRequest.
        queryFunc = 7786;
        ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
        contractQueryRequest.setBeginDate("");
        contractQueryRequest.setEndDate("");
        contractQueryRequest.setQueryType("1");
        MacsRequests.sendBusinessWith(contractQueryRequest, mHandler, true);
    }

    /**
     * Left empty; the rows shown here come from the contract query sent in loadData.
     */
    @Override
    protected void requestListData() {
    }

    @Override
    protected void setListAdapter() {
        createAdapter();
        returnEditAdapter = new TradeReturnEditAdapter(this, "real_date_back");
        // Restores amounts typed on an earlier visit, because the shared map outlives this
        // activity.
        if (RepurchaseNormalEntrustPage.editValues != null) {
            returnEditAdapter.setEditValues(RepurchaseNormalEntrustPage.editValues);
        }
        returnEditAdapter.setScrollView(scrollView);
        returnEditAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail window is created on the first tap and reused after that.
                if (mTradeListItemDetailWindow == null) {
                    mTradeListItemDetailWindow = new TradeListItemDetailWindow(
                            RepurchaseReturnAddActivity.this);
                }
                // 当getCustomeTitle()返回空时，弹出框内的标题就显示查询详情。
                if (CommonUtils.isEmptyText(getCustomeTitle()))
                    mTradeListItemDetailWindow.setTitle(R.string.trade_query_detail_title);
                else
                    mTradeListItemDetailWindow.setTitle(getCustomeTitle() + "详情");
                // The view tag holds the tapped list position; transPosition converts it into the
                // row index of mTradeQuery that the detail window shows.
                mTradeListItemDetailWindow.setData(mTradeQuery,
                        returnEditAdapter.transPosition((Integer) v.getTag()));
                mTradeListItemDetailWindow.show();
            }
        });
        tradeListView.setAdapter(returnEditAdapter);
        returnEditAdapter.setEditAdapterChanged(new TradeEditAdapter.onEditAdapterChanged() {
            @Override
            public void onTextChange(HashMap<Integer, String> editValues) {
                // The same map object is handed to the entrust page, which later reads it to send
                // fee queries and repayment requests.
                RepurchaseNormalEntrustPage.editValues = editValues;
                Set<Map.Entry<Integer, String>> entrys = editValues.entrySet();
                Iterator<Map.Entry<Integer, String>> iterator = entrys.iterator();
                // The total is rebuilt from zero on every edit. Empty and non-numeric entries are
                // skipped, and values of zero or less are ignored.
                // For example, "100", "" and "50.5" give 150.5.
                total = 0;
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    @SuppressWarnings("unused")
                    int position = entry.getKey();
                    String editValue = entry.getValue();
                    if (CommonUtils.isEmptyText(editValue)) {
                        continue;
                    } else if (!CommonUtils.isDouble(editValue)) {
                        continue;
                    }
                    double dd = Double.parseDouble(editValue);
                    if (dd > 0) {
                        total += dd;
                    }
                }
            }
        });
        // An empty result still gets the adapter, so the list is cleared and a toast reports that
        // there are no records.
        returnEditAdapter.setList(mTradeQuery, null);
        if (mTradeQuery.getRowCount() == 0) {
            CommonUtils.showToast("无记录");
        }
        returnEditAdapter.notifyDataSetChanged();
    }
}
