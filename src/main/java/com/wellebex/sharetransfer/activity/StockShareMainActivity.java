/*
 * Shows the share-transfer trading menu and opens the screen that a tapped entry names. The layout
 * is inflated into the base page's main layout. initView then looks up thirteen entry views and
 * gives them all one click listener. That listener maps the tapped view's id to a title and a
 * route id. forward packs both, plus the tradeType this page received, into an intent for
 * TradeActivityRouter. A single header button keyed "head_text" opens NewThirdHelpActivity.
 */
package com.wellebex.sharetransfer.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 股转系统
 */
public class StockShareMainActivity extends AbstractTradeActivity {

	@Override
    protected void onWellebexInitPage() {
    	super.onWellebexInitPage();
    	initView();
    }
    
    @Override
    protected void onSetContentView(Context context, ViewGroup convertView) {
    	// The entry views that initView looks up by id come from this layout, so every id used
    	// there must exist in it.
    	View.inflate(context, R.layout.stock_share_main_activity, getMainLayout());
    }
    
    @Override
    protected void createTitleView() {
        super.createTitleView();
        HeaderTypeName[] names = new HeaderTypeName[1];
        names[0] = new HeaderTypeName("head_text", getResources().getString(R.string.explain));
        // One button is declared, matching the one-element array; its key "head_text" is the one
        // onHeaderClick tests for.
        mHeaderView.setButtons(1, names);
    }

    @Override
    public void onHeaderClick(String key) {
        super.onHeaderClick(key);
        if ("head_text".equals(key)) {
            Intent intent = new Intent(this, NewThirdHelpActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shared by all entry views: the view id picks a display title and a route id. The two
     * limit-buy entries share a title but route to "1-21-30-10" and "1-21-30-16"; the two
     * limit-sell entries likewise go to "1-21-30-11" and "1-21-30-17".
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String titleName = "";
			String nextActivityId = "";
			if (v.getId() == R.id.xjmr_ll1) {//限价买入
				titleName = "限价买入";
				nextActivityId = "1-21-30-10";
			} else if (v.getId() == R.id.xjmr_ll2) {
				titleName = "限价买入";
				nextActivityId = "1-21-30-16";
			} else if (v.getId() == R.id.xjmc_ll1) {//限价卖出
				titleName = "限价卖出";
				nextActivityId = "1-21-30-11";
			} else if (v.getId() == R.id.xjmc_ll2) {
				titleName = "限价卖出";
				nextActivityId = "1-21-30-17";
			} else if (v.getId() == R.id.xyzrmr_ll) {//协议转让买入
				titleName = "协议转让买入";
				nextActivityId = "1-21-30-12";
			} else if (v.getId() == R.id.xyzrmc_ll) {//协议转让卖出
				titleName = "协议转让卖出";
				nextActivityId = "1-21-30-13";
			} else if (v.getId() == R.id.withdraw_ll) {//撤单委托
				titleName = "撤单";
				nextActivityId = "1-21-30-9";
			} else if (v.getId() == R.id.query_hold) {//持仓查询
				titleName = "持仓查询";
				nextActivityId = "1-21-30-14";
			} else if (v.getId() == R.id.today_deal_ll) {//当日成交查询
				titleName = "当日成交查询";
				nextActivityId = "1-21-30-18";
			} else if (v.getId() == R.id.today_entrust_ll) {//当日委托查询
				titleName = "当日委托查询";
				nextActivityId = "1-21-30-7";
			} else if (v.getId() == R.id.history_deal_ll) {//历史成交
				titleName = "历史成交查询";
				nextActivityId = "1-21-30-15";
			} else if (v.getId() == R.id.history_entrust_ll) {//历史委托
				titleName = "历史委托查询";
				nextActivityId = "1-21-30-19";
			} else if(v.getId() == R.id.neeq_tab){//三板优先股
				titleName = "优先股";
				nextActivityId = "1-21-30-1-1";
			} 			
			// A view id not listed above leaves both strings empty, and forward is still called
			// with them.
			forward(titleName, nextActivityId);
		}
	};

	/**
	 * Each result is cast to LinearLayout and used without a null check, so every id must name a
	 * LinearLayout in the inflated layout.
	 */
	private void initView() {
		LinearLayout xjmrLayout1 = (LinearLayout)findViewById(R.id.xjmr_ll1);//限价买入
		LinearLayout xjmcLayout1 = (LinearLayout)findViewById(R.id.xjmc_ll1);//限价卖出
		LinearLayout xyzrmrLayout = (LinearLayout)findViewById(R.id.xyzrmr_ll);//协议转让买入
		LinearLayout xyzrmcLayout = (LinearLayout)findViewById(R.id.xyzrmc_ll);//协议转让卖出
		LinearLayout xjmrLayout2 = (LinearLayout)findViewById(R.id.xjmr_ll2);//限价买入
		LinearLayout xjmcLayout2 = (LinearLayout)findViewById(R.id.xjmc_ll2);//限价卖出
		LinearLayout todayDealLayout = (LinearLayout)findViewById(R.id.today_deal_ll);//当日成交查询
		LinearLayout todayEntrustLayout = (LinearLayout)findViewById(R.id.today_entrust_ll);//当日委托查询
		LinearLayout historyDealLayout = (LinearLayout)findViewById(R.id.history_deal_ll);//历史成交查询
		LinearLayout historyEntrustLayout = (LinearLayout)findViewById(R.id.history_entrust_ll);//历史委托查询
		LinearLayout queryHoldLayout = (LinearLayout)findViewById(R.id.query_hold);//持仓查询
		LinearLayout withdrawLayout = (LinearLayout)findViewById(R.id.withdraw_ll);//撤单
		LinearLayout neeqLayout = (LinearLayout)findViewById(R.id.neeq_tab);//优先股
		
		xjmrLayout1.setOnClickListener(onClickListener);
		xjmcLayout1.setOnClickListener(onClickListener);
		xyzrmrLayout.setOnClickListener(onClickListener);
		xyzrmcLayout.setOnClickListener(onClickListener);
		xjmrLayout2.setOnClickListener(onClickListener);
		xjmcLayout2.setOnClickListener(onClickListener);
		queryHoldLayout.setOnClickListener(onClickListener);
		todayDealLayout.setOnClickListener(onClickListener);
		todayEntrustLayout.setOnClickListener(onClickListener);
		historyDealLayout.setOnClickListener(onClickListener);
		historyEntrustLayout.setOnClickListener(onClickListener);
		withdrawLayout.setOnClickListener(onClickListener);
		neeqLayout.setOnClickListener(onClickListener);
		
		// For these three broker variants the preferred-stock entry is taken out of the layout;
		// its listener stays set, but it can no longer be tapped.
		if (CommonUtils.isBrokerVariant3() || CommonUtils.isBrokerVariant13() || CommonUtils.isBrokerVariant1()) {
			neeqLayout.setVisibility(View.GONE);
		}
	}
	
	 private void forward(String title, String activityId) {
	        // The trade type this page was opened with is passed on unchanged; if the launching
	        // intent has none, 1 is sent.
	        int tradeType = getIntent().getIntExtra("tradeType", 1);
	        Intent intent = new Intent();
	        intent.putExtra("title_name", title);
	        intent.putExtra("next_activity_id", activityId);
	        intent.putExtra("tradeType", tradeType);
	        // The route id travels as the "next_activity_id" extra and is also handed to the
	        // router, which picks the screen from it.
	        TradeActivityRouter.openTradeActivity(this, activityId, intent);
	    }

	@Override
	public CharSequence getCustomeTitle() {
		return "股转系统委托";
	}
}
