/*
 * Shows a MarketList for the current stock, building the list's arguments from the inherited
 * mStock. The isReset flag makes onResume initialise the list on the first resume and again after
 * each onNewIntent, while every resume and pause is forwarded to the list. The activity registers
 * with SkinManager when its layout is set and unregisters in onDestroy.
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

public class StockBlockActivity extends StockQuoteBaseActivity {

	private MarketList mMarketList;
	/**
	 * Starts true so the first onResume initialises the list; onNewIntent sets it again so the
	 * next resume rebuilds the list.
	 */
	private boolean isReset = true;

	@Override
	protected void onSetContentView(Context context, ViewGroup mainContainer) {
		View.inflate(context, R.layout.market_detail_widget_layout,
				mLayout.getContent());
		mMarketList = (MarketList) findViewById(R.id.market_detail_list);
		SkinManager.getInstance().registerActivity(StockBlockActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReset) {
			isReset = false;
			mMarketList.init(getBundle());
		}
		mMarketList.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().unregisterActivity(this);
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
		Bundle mBundle = new Bundle();
		mBundle.putString("market_name", mStock.getStockName());
		mBundle.putString("title_name", "关联板块");
		mBundle.putInt("market_type", mStock.getCodeType());
		mBundle.putSerializable("code_Info", mStock.getCodeInfo());
		mBundle.putInt("title_type", 3);
		mBundle.putInt("request_type", 2);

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
	protected void loadTitle(){
		titleTv.setText( "关联板块");
		// The title size is set in raw pixels from a dimension resource.
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
		
		titleDown.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
	}
}
