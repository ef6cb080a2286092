/*
 * Lists repurchase contracts and opens RepurchaseBuCangEntrustPage for the row whose button is
 * pressed, passing its contract_id. loadData sends a ContractQueryRequest whose query type depends
 * on a config parameter. createAdapter turns the response into a RepurchaseBucangAdapter with
 * three sections, each preceded by a header row. Tapping a row instead opens a reused detail
 * window, and the list position is mapped back to a data row by subtracting the headers passed.
 */
package com.wellebex.trade.other.stockrepurchase;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseBucangAdapter;
import com.wellebex.winner.trade.adapter.GroupedAdapter;
import com.wellebex.winner.trade.base.TradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;
import com.wellebex.winner.trade.views.item.DataSetTableView;
import com.wellebex.winner.trade.views.item.SixInfoButtonViewBsName;

public class RepurchaseBucangActivity extends
        TradeListActivity<SixInfoButtonViewBsName> {

    /**
     * Kept as a field because onListItemClick reads its three section sizes.
     */
    private RepurchaseBucangAdapter<SixInfoButtonViewBsName> adapter;
    /**
     * Created on first use in getListener and then shared by every row button.
     */
    private View.OnClickListener listener;

    @Override
    protected void onSetContentView(Context contex, ViewGroup parentView) {
        View.inflate(contex, R.layout.trade_withdraw_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {

        super.onWellebexInitPage();
        // Set after the base initialisation so these values replace whatever it assigned.
        funcId = 7786;
        mTosatMessage = "";
        mTitleResId = "1-21-4-5";
        mShowButton = true;
    }

    @Override
    protected boolean loadData() {

        showProgressDialog();
        ContractQueryRequest request = new ContractQueryRequest();
        // A config value of exactly "1" selects query type "33"; any other value selects "32".
        if (AppConfigManager.getInstance().getParamConfig().getString("trade_repurchase_repair_query_type").equals("1")) {
            request.setQueryType("33");
        } else {
            request.setQueryType("32");
        }
        request.setContractId("");
        request.setStringValue("position_str", "");
        TradeRequests.sendWithFlagAndTag(request, mHandler, true, "01");
        return true;
    }

    @Override
    public CharSequence getCustomeTitle() {

        // An empty title, which makes onListItemClick fall back to the detail-title string
        // resource.
        return "";
    }

    @Override
    public String getButtonName() {

        return "补仓";
    }

    @Override
    public View.OnClickListener getListener() {

        if (listener == null) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's tag holds the row index as an Integer; moving tradeQuery to
                    // that row makes contract_id the one from the pressed row.
                    int index = (Integer) v.getTag();
                    tradeQuery.setRowIndex(index);
                    Intent i = new Intent();
                    i.putExtra("contract_id",
                            tradeQuery.getStringValue("contract_id"));
                    i.setClass(RepurchaseBucangActivity.this,
                            RepurchaseBuCangEntrustPage.class);
                    PageNavigator.startActivity(RepurchaseBucangActivity.this,
                            i);
                }
            };
        }
        return listener;
    }

    @Override
    protected void createAdapter(CodeQueryResponse dataSet) {

        // Without a view class the base class shows the data set its default way. Otherwise the
        // custom adapter is built, using the base's check listener when there is one and the
        // per-row button when there is not.
        if (getViewClass() == null) {
            super.setDefaultDataSet(dataSet);
        } else {
            adapter = new RepurchaseBucangAdapter<SixInfoButtonViewBsName>(
                    this, getViewClass());
            adapter.setOperationTypeButtonName(operationTypeButtonName);
            if (getCheckLinstener() != null) {
                adapter.setDatas(dataSet, getCheckLinstener());
            } else {
                adapter.setDatas(dataSet, getListener(), getButtonName());
            }
            setListAdapter(adapter);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Null or disabled views are ignored.
        if (v == null || !v.isEnabled()) {
            return;
        }
        if (v instanceof DataSetTableView) {
            super.onListItemClick(l, v, position, id);
            DataSetTableView item = (DataSetTableView) v;
            // The detail window is created on the first tap and reused afterwards.
            if (mTradeListItemDetailWindow == null) {
                mTradeListItemDetailWindow = new TradeListItemDetailWindow(this);
            }
            try {
                // A GroupedAdapter's own position mapping is applied first; any exception there is
                // swallowed and the raw position kept.
                if (l.getAdapter() instanceof GroupedAdapter) {
                    position = ((GroupedAdapter) l.getAdapter())
                            .transformPosition(position);
                }
            } catch (Exception e) {
            }
            if (CommonUtils.isEmptyText(getCustomeTitle())) {
                mTradeListItemDetailWindow.setTitle(R.string.trade_query_detail_title);

            } else {
                mTradeListItemDetailWindow
                        .setTitle(getCustomeTitle() + ("详情"));

            }
            // Each group is preceded by a header row, so shift the position by the number of headers passed
            if (position < (adapter.lowPingCangSize + 1)) {
                // With lowPingCangSize 2 and lowAlertSize 3, positions 1 and 2 map to rows 0 and 1
                // here, and positions 4 to 6 fall into the next branch and map to rows 2 to 4.
                mTradeListItemDetailWindow.setData(
                        (CodeQueryResponse) item.getDataSet(),
                        position - 1);
            } else if (position < (adapter.lowPingCangSize
                    + adapter.lowAlertSize + 2)) {
                mTradeListItemDetailWindow.setData(
                        (CodeQueryResponse) item.getDataSet(),
                        position - 2);
            } else if (position < (adapter.lowPingCangSize
                    + adapter.lowAlertSize + adapter.heightAlertSize + 3)) {
                mTradeListItemDetailWindow.setData(
                        (CodeQueryResponse) item.getDataSet(),
                        position - 3);
            }
            // A position past the third section sets no data, so the window shows whatever it last
            // held.
            mTradeListItemDetailWindow.show();
        }
    }
}
