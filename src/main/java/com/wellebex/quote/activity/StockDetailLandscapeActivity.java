/*
 * Runs a full-screen landscape chart for one stock and keeps it fed with pushed quotes while the
 * activity is in the foreground. onCreate reads the "stock_key" and "stock_detail_landscape_type"
 * extras, binds chartView and initialises it. onResume and onPause register and unregister with
 * AutoPushManager, which asks getCodeInfos for the codes to follow and delivers quotes to
 * ReceiveAuto. changeStockView swaps the stock and refreshes that subscription. On back, the
 * chart's current index and stock are returned to the caller.
 */
package com.wellebex.quote.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.landscape.ColligateLandscapeChartView;

import java.util.ArrayList;
import java.util.List;

public class StockDetailLandscapeActivity extends Activity implements
		AutoPushListener {

	private ColligateLandscapeChartView chartView;
	private Stock mStock;

	private String landType = "";

	@Override
	protected void onResume() {
		super.onResume();
		AutoPushManager.register(this);
		chartView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AutoPushManager.unregister(this);
		chartView.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws an
		// exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setNavigationBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window win = getWindow();
			win.setNavigationBarColor(Color.BLACK);
		}
		setContentView(R.layout.stock_detail_landscape_activity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mStock = (Stock) getIntent().getSerializableExtra("stock_key");
		landType = getIntent().getStringExtra("stock_detail_landscape_type");
		initView();
		initData();
	}

	// 切换代码界面刷新
	public void changeStockView(Stock stock) {
		mStock = stock;
		chartView.changeCodeView(mStock, landType);
		// mStock is assigned first because updateListenerCodes reads the codes back through
		// getCodeInfos.
		AutoPushManager.updateListenerCodes(this);
	}

	private void initView() {
		chartView = (ColligateLandscapeChartView) findViewById(R.id.colligate_landscape_chart_view);
	}
	
	private void initData() {
		String source = getIntent().getStringExtra("quote_stock_time");
		// Without a stock extra the chart is left uninitialised.
		if(mStock != null)
			chartView.init(mStock, landType, source);
	}

	@Override
	public void ReceiveAuto(QuoteListResponse quote) {
		// Quotes with function id 205 go to the chart without a code check; all other quotes are
		// passed on only when selectCode matches the current stock.
		if (quote.getFunctionId() == 205) {
			chartView.setHkAutoData(quote);
		} else if (quote.selectCode(mStock.getCodeInfo())) {
			chartView.setAutoData(quote);
		}
	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		// With no stock, the list is empty, so no codes are followed.
		if (mStock != null) {
			list.add(mStock.getCodeInfo());
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chartView.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("stock_key", mStock);
			// The result code is the chart's current index, and the stock is returned under the
			// same key it was received with; super then handles the back key as usual.
			setResult(chartView.getObjectStockView().getIndex(), intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
