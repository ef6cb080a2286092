/*
 * Shows fund data in a list with one tab per currency found. The first loadData sends one request
 * and keeps the reply in tradeQuery. handleMessageData adds a tab for each money_type 0, 1 or 2
 * present, removes all tabs when there are fewer than two rows, then shows the currency from the
 * money_type_key extra, default 0. Tab changes call changeType, which reuses the stored reply
 * without a new request.
 */
package com.wellebex.winner.trade.biz.stock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.tab.HsTabView;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeListActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.CountDownButtonHelper;

public class STMoneyActivity extends AbstractTradeListActivity {
    /**
     * Currency code 0, 1 or 2, the same values the tab listener passes to changeType.
     */
    private int mType;
    private HsTabView mHsTabView;

    private HsTabView.OnTabChangeListener mOnTabChangeListener = new HsTabView.OnTabChangeListener() {

	@Override
	public void onTabChanged(CharSequence tabName, int tabResId) {
	    if (tabResId == R.string.mt_RenMinBi) {
		changeType(0);
	    } else if (tabResId == R.string.mt_MeiYuan) {
		changeType(1);
	    } else if (tabResId == R.string.mt_GangBi) {
		changeType(2);
	    }
	}

    };

    @Override
    protected void onSetContentView(Context context, ViewGroup mMainLayout) {
	View.inflate(context, R.layout.trade_stock_money_activity, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
	super.onWellebexInitPage();// 一定要执行
	funcId = 405;
	mType = getIntent().getIntExtra("money_type_key", 0);
	mHsTabView = (HsTabView) findViewById(R.id.tabview);
	mHsTabView.setOnTabChangeListener(mOnTabChangeListener);
	// 标明标题资源号
	mTitleResId = "1-21-4-7";
    }

    @Override
    protected boolean loadData() {
	// Once a reply is stored it returns false and sends nothing, so data is fetched once per
	// activity instance.
	if (tradeQuery != null) {
	    return false;
	}
	showProgressDialog();
	TradeRequests.queryCapitalFlowAll(mHandler);
	return true;
    }

    /**
     * Keep a tab from being added twice when several rows share a currency or another reply
     * arrives.
     */
    private boolean renMinBiTabHasAdd = false;
    private boolean MeiYuanTabHasAdd = false;
    private boolean GangBiHasAdd = false;

    @Override
    protected void handleMessageData(byte[] b, int functionId) {
	tradeQuery = new CodeQueryResponse(b);
	tradeQuery.setFunctionId(functionId);

	if (tradeQuery == null || tradeQuery.getDataset() == null) {
	    return;
	}

	for (int i = 0; i < tradeQuery.getRowCount(); i++) {
	    tradeQuery.setRowIndex(i);
	    String moneyType = tradeQuery.getStringValue("money_type");
	    try {
		// A non-numeric money_type throws and that row adds no tab; codes other than 0 to 2 add
		// none either.
		int iMoneyType = Integer.parseInt(moneyType);
		if (iMoneyType == 0 && !renMinBiTabHasAdd) {
		    renMinBiTabHasAdd = true;
		    mHsTabView.addNewTab(R.string.mt_RenMinBi, android.R.id.list);
		} else if (1 == iMoneyType && !MeiYuanTabHasAdd) {
		    MeiYuanTabHasAdd = true;
		    mHsTabView.addNewTab(R.string.mt_MeiYuan, android.R.id.list);
		} else if (2 == iMoneyType && !GangBiHasAdd) {
		    GangBiHasAdd = true;
		    mHsTabView.addNewTab(R.string.mt_GangBi, android.R.id.list);
		}
	    } catch (Exception e) {
	    }
	}
	// With zero or one row no tabs remain.
	if (tradeQuery.getRowCount() < 2) {
	    mHsTabView.RemoveAllTabs();
	}
	changeType(mType);
    }

    /**
     * Clears the list, then attaches an adapter over the whole reply at the first row whose
     * money_type equals type, leaving the row index there. For rows "1" and "x" with type 0: row 0
     * is 1, no match; row 1 cannot be parsed and is last, so it counts as 0 and the adapter is
     * set. With no match the list stays empty.
     */
    private void changeType(int type) {
	try {
	    setListAdapter(null);

	} catch (Exception e) {
	}

	mType = type;

	if (tradeQuery == null) {
	    // Without a stored reply it only requests; handleMessageData then calls back here with
	    // mType.
	    loadData();
	    return;
	}
	for (int i = 0; i < tradeQuery.getRowCount(); i++) {
	    tradeQuery.setRowIndex(i);
	    String moneyType = tradeQuery.getStringValue("money_type");
	    int iMoneyType = -1;
	    try {
		iMoneyType = Integer.parseInt(moneyType);
	    } catch (Exception e) {

	    }
	    // 最后一条记录的币种无法解析时按当前币种处理
	    if (iMoneyType == -1 && i == tradeQuery.getRowCount() - 1) {
		iMoneyType = mType;
	    }
	    if (iMoneyType == mType) {
		setListAdapter(CountDownButtonHelper.createAdapter(getApplicationContext(), tradeQuery));
		break;
	    }
	}

	// The toast appears only for a reply with no rows, not when rows exist but none has this
	// currency.
	if (tradeQuery.getRowCount() == 0) {
	    CommonUtils.showToast("没有该种资金信息");
	    setListAdapter(null);
	}

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

}
