/*
 * Shows a MarketList for the current stock, like the related list page, but with a fixed market
 * type and the stock's own name as title. onResume initialises the list from getBundle on the
 * first resume and after each onNewIntent, as the isReset flag records, and forwards every resume
 * and pause to the list. SkinManager registration in onSetContentView is paired with
 * unregistration in onDestroy.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.sublist.view.MarketList;
import com.wellebex.winner.skin_module.SkinManager;

public class StockBlockDetailActivity extends StockQuoteBaseActivity {

	private MarketList mMarketList;
	/**
	 * True until the first onResume consumes it; onNewIntent sets it back so the list is
	 * initialised again with fresh arguments.
	 */
	private boolean isReset = true;

	@Override
	protected void onSetContentView(Context context, ViewGroup mainContainer) {
		View.inflate(context, R.layout.market_detail_widget_layout,
				mLayout.getContent());
		mMarketList = (MarketList) findViewById(R.id.market_detail_list);
		SkinManager.getInstance().registerActivity(StockBlockDetailActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReset) {
			isReset = false;
			// Initialisation happens only when the flag is set, so an ordinary return to this page
			// just resumes the existing list.
			mMarketList.init(getBundle());
		}
		mMarketList.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		mMarketList.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.isReset = true;
	}

	/**
	 * 获取MarketList需要的Bundle数据
	 */
	private Bundle getBundle() {
		// Unlike the related list page, the market type is the constant 0xf00 instead of mStock's
		// code type, and no title name is passed.
		Bundle mBundle = new Bundle();
		mBundle.putString("market_name", mStock.getStockName());
		mBundle.putInt("market_type", 0xf00);
		mBundle.putInt("title_type", 0);
		mBundle.putInt("request_type", 4);
		mBundle.putSerializable("code_Info",
				mStock.getCodeInfo());

		return mBundle;
	}

	@Override
	protected void onPreviousButtonClicked(Stock stock) {

	}

	@Override
	protected void onNextButtonClicked(Stock stock) {

	}

	@Override
	protected boolean isFlingEnabled() {
		return false;
	}

	@Override
	protected void loadTitle() {
		// The title is the stock name, so it depends on mStock already being set when loadTitle
		// runs.
		titleTv.setText( mStock.getStockName());

		titleDown.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().unregisterActivity(this);
	}

}
