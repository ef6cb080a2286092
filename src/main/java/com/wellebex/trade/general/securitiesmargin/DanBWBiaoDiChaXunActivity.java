/*
 * Shows a paged list of securities fetched with an AssureStockQuery. The query covers either one
 * code typed into the search field or, when the field is blank, the current page. The search
 * button closes the custom soft keyboard if it is showing and then calls loadData, which sends the
 * query through MacsRequests to the screen's handler. The search input row is made visible, and
 * the keyboard bound to it, only when the parameter config value trade_margin_debt_code_query is
 * "1" or "4".
 */
package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.trade.AssureStockQuery;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.general.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.base.TradePagingListActivity;
import com.wellebex.winner.trade.request.TradeRequests;

public class DanBWBiaoDiChaXunActivity extends TradePagingListActivity {
	/**
	 * 查询证券代码
	 */
	private EditText searchCode;
	/**
	 * 搜索按钮点击事件
	 */
	private View.OnClickListener searchBtnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The keyboard is closed before the reload, so the reload runs with it dismissed.
			if (mSoftKeyBoard != null && mSoftKeyBoard.isKeyboardShowing()) {
				mSoftKeyBoard.closeKeyboard();
			}
			loadData();
		}
	};

	@Override
	protected void onSetContentView(Context ctx, ViewGroup container) {
		View.inflate(ctx, R.layout.trade_stocklist_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();

		mTitleResId = "1-21-9-4-4";
		funcId = 714;

		String margin_debt_code_query_way = AppConfigManager.getInstance().getParamConfig()
				.getString("trade_margin_debt_code_query");

		// The code input reuses the startdateET view id from the shared list layout.
		searchCode = (EditText) findViewById(R.id.startdateET);

		Button btnSearch = (Button) findViewById(R.id.search_btn);
		btnSearch.setOnClickListener(searchBtnOnClick);

		// For any other value the row keeps the visibility the layout gives it, and no keyboard is
		// created here.
		if (margin_debt_code_query_way.equals("1") || margin_debt_code_query_way.equals("4")) {
			findViewById(R.id.search_input).setVisibility(View.VISIBLE);
			// A keyboard the base class already holds is reused; a new one is built only when none
			// exists.
			if (mSoftKeyBoard == null) {
				mSoftKeyBoard = new MySoftKeyBoard(this, 0);
			}
			mSoftKeyBoard.bindEditText(searchCode);
		}
	}

	@Override
	protected boolean loadData() {
		showProgressDialog();
		String searchStr = searchCode.getText().toString();
		AssureStockQuery query = new AssureStockQuery();
		// A code and a page index are never both set: non-blank input queries just that code, and
		// blank input requests the current page instead.
		if (!CommonUtils.isBlank(searchStr)) {
			query.setStockCode(searchStr);
		} else {
			setPageIndex(query);
		}
		MacsRequests.sendBusinessWith(query, mHandler, true);
		return true;
	}
}
