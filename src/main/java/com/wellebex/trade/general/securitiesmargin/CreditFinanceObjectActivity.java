/*
 * A paged list page (function id 715) with an optional stock-code search. The search row is made
 * visible only when the config value trade_margin_debt_code_query is "1" or "3". loadData reads
 * the code field: with a code it sends a StockCodeRequest for that code, otherwise it applies the
 * paging index, and either way it sends the request through MacsRequests with mHandler. The search
 * button simply calls loadData again, so a search replaces the current query.
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.trade.StockCodeRequest;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class CreditFinanceObjectActivity extends TradePagingListActivity {

	@Override
	protected void onSetContentView(Context context, ViewGroup extendView) {
		View.inflate(context, R.layout.trade_stocklist_activity_support_code_search, getMainLayout());
	}
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mTitleResId = "1-21-9-2-4";
		funcId = 715;
		// bindSearchBtn assigns searchCode, which loadData dereferences, so it has to run before
		// any load.
		bindSearchBtn();
	}
	@Override
	protected boolean loadData() {
		String stockCode = searchCode.getText().toString();
		showProgressDialog();
		StockCodeRequest request = new StockCodeRequest();
		// A non-empty code replaces paging: the request then carries the code and no page index.
		if(!CommonUtils.isEmptyText(stockCode)){
			request.setStockCode(stockCode);
		}else{
			setPageIndex(request);
		}
		MacsRequests.sendBusinessWith(request, mHandler, true);
		return true;
	}
	private void bindSearchBtn(){
		String flag=AppConfigManager.getInstance().getParamConfig().getString("trade_margin_debt_code_query");
		// Any other value, for example "0" or "2", leaves the search row at its layout default
		// visibility.
		if(flag.equals("1")||flag.equals("3")){
			findViewById(R.id.search_input).setVisibility(View.VISIBLE);
		}
		Button search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(searchBtnOnClick);

		// The code input is the view with id startdateET in this layout, and it is bound to the
		// custom keyboard.
		searchCode = (EditText) findViewById(R.id.startdateET);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(CreditFinanceObjectActivity.this, 0);
		mSoftKeyBoardForEditText.bindEditText(searchCode);
	}
	private EditText searchCode;
	private View.OnClickListener searchBtnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadData();
		}

	};
}
