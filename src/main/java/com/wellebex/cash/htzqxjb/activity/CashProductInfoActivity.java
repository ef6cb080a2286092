/*
 * Product summary page. It shows yesterday's income, available amount, cumulative income, the
 * latest annualized and per-10,000 yields, and a yield chart with week, month, quarter and year
 * ranges. Every network reply goes through mHandler, which picks a branch by function id: 7452 or
 * 28045 for yesterday's income, 10451 for cumulative income and 10486 for available shares. The
 * chart uses a separate plain Handler that FundYieldManager is given. When that handler gets a
 * message, it reads the manager's yield list. Range buttons and header or footer buttons either
 * reload yields or open other trade pages by route code.
 */
package com.wellebex.cash.htzqxjb.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.help.FundYieldManager;
import com.wellebex.cash.htzqxjb.view.CustomCurveChart;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 产品信息页面
 */
public class CashProductInfoActivity extends AbstractTradeActivity implements
		View.OnClickListener {

	private TextView totalIncome;//累计收益
	private TextView preIncome;// 预计收益
	private TextView enableMoney;// 可用金额
	private TextView nhReturn;// 7日年化收益率
	private TextView whReturn;// 万份收益
	private CustomCurveChart yieldChart;// 图表

	@Override
	protected void onSetContentView(Context context, ViewGroup v) {
		View.inflate(context, R.layout.cash_product_info_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		findViewById(R.id.week).setOnClickListener(this);
		findViewById(R.id.month).setOnClickListener(this);
		findViewById(R.id.quarter).setOnClickListener(this);
		findViewById(R.id.year).setOnClickListener(this);
		findViewById(R.id.des_layout).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.confir_btn).setOnClickListener(this);
		preIncome = (TextView) findViewById(R.id.income_text);
		enableMoney = (TextView) findViewById(R.id.pre_input_price);
		totalIncome=(TextView) findViewById(R.id.total_income);
		nhReturn = (TextView) findViewById(R.id.new_nhretur);
		whReturn = (TextView) findViewById(R.id.new_whreturn);
		yieldChart = (CustomCurveChart) findViewById(R.id.line_chart);
		// The chart handler is registered with FundYieldManager before the first loadYield(0),
		// which is the week range, so yield updates have a page handler to reach. onDestroy undoes
		// this registration.
		FundYieldManager.getInstance().setHandler(handler);
		FundYieldManager.getInstance().loadYield(0);
		findViewById(R.id.income_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TradeActivityRouter.openTradeActivity(
								CashProductInfoActivity.this,
								"1-21-17-1", null);
					}
				});
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The available-amount query runs again on every resume, not only at init, so the 10486
		// reply refreshes enableMoney each time the page comes back.
		queryProdCashShare(FundYieldManager.getInstance().getFundCode());
	}

	private void initData() {
		long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
		Date date = new Date(time);
		// 计算收益
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// lastDateStr must be captured here, before ca is moved back 30 days below. Otherwise the
		// income rows would be matched against the begin date.
		lastDateStr = TradeUtils.formatTimestamp(ca.getTimeInMillis());
		if (CommonUtils.isBrokerVariant3()) {
			EntrustRequest yChangeRequest = new EntrustRequest(103, 28045);
			yChangeRequest.setStringValue("prod_code", FundYieldManager
					.getInstance().getFundCode());
			yChangeRequest.setStringValue("end_date", TradeUtils
					.formatTimestamp(ca.getTimeInMillis()));
			// Calendar is lenient by default, so setting a day of month of zero or less rolls back
			// into earlier months. For example, day 10 minus 30 gives -20, which lands about 30
			// days earlier in the previous month.
			ca.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH) - 30);
			yChangeRequest.setStringValue("begin_date",
					TradeUtils.formatTimestamp(ca.getTimeInMillis()));
			MacsRequests.sendBusiness(yChangeRequest, mHandler);
		} else {
			FundBalanceQueryRequest _request = new FundBalanceQueryRequest();
			_request.setFundCode(FundYieldManager.getInstance().getFundCode());
			_request.setEndDate(TradeUtils.formatTimestamp(ca.getTimeInMillis()));
			ca.set(Calendar.DAY_OF_MONTH, ca.get(Calendar.DAY_OF_MONTH) - 30);
			_request.setStringValue("begin_date",
					TradeUtils.formatTimestamp(ca.getTimeInMillis()));
			_request.setStartDate(TradeUtils.formatTimestamp(ca
					.getTimeInMillis()));
			MacsRequests.sendBusiness(_request, mHandler);
		}
		// 累计收益
		CodeQueryResponse request = new CodeQueryResponse(103, 10451);
		request.setStringValue("prod_code", FundYieldManager.getInstance()
				.getFundCode());
		MacsRequests.sendBusiness(request, mHandler);
	}

	/**
	 * 计算收益 记录最后数据
	 */
	private String lastDateStr;

	private HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			// Only the row dated yesterday with flag "143" counts. Its shares go to preIncome and
			// its balance to enableMoney. If no row matches, both labels show "--". If the reply
			// is empty, both are cleared.
			if (event.getFunctionId() == 7452) {
				FundBalanceQueryRequest _request = new FundBalanceQueryRequest(
						event.getMessageBody());
				if (_request.getRowCount() > 0) {
					String preIncomeP = "--";
					String preMoney = "--";
					_request.rewind();
					while (_request.moveToNext()) {
						if (_request.getStringValue("date").equals(lastDateStr)
								&& !CommonUtils.isBlank(_request
										.getStringValue("business_flag"))
								&& _request.getStringValue("business_flag")
										.equals("143")) {// 收益
							preIncomeP = _request.getShares();
							preMoney = _request.getBalance();
						}
					}
					preIncome.setText(preIncomeP);
					// enableMoney is also written by the 10486 reply. Whichever of the two replies
					// arrives last decides what is shown.
					enableMoney.setText(preMoney);
				} else {
					preIncome.setText("");
					enableMoney.setText("");
				}
			} else if(event.getFunctionId() == 10451){// 累计收益
				CodeQueryResponse codeQueryResponse=new CodeQueryResponse(event.getMessageBody());
				// Shows "--" when income_balance is blank. Otherwise the server string is shown as
				// is.
				totalIncome.setText(CommonUtils.isBlank(codeQueryResponse.getStringValue("income_balance"))?"--":codeQueryResponse.getStringValue("income_balance"));
			}else if (event.getFunctionId() == 28045) {
				EntrustRequest _request = new EntrustRequest(
						event.getMessageBody());
				if (_request.getRowCount() > 0) {
					// In this variant only preIncome is set. It reads "暂无收益" both when there are
					// no rows and when no row matches yesterday with flag "44143".
					String preIncomeP = "暂无收益";
					_request.rewind();
					while (_request.moveToNext()) {
						if (_request.getStringValue("init_date").equals(
								lastDateStr)
								&& "44143".equals(_request
										.getStringValue("business_flag"))) {// 收益
							preIncomeP = _request.getStringValue("occur_amount");
						}
					}
					preIncome.setText(preIncomeP);
				} else {
					preIncome.setText("暂无收益");
				}
			} else if(event.getFunctionId() == 10486) {
				receiveProdCashShare(event.getMessageBody());
			}

		}

		@Override
		public void errorResult() {
		}
	};

	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		// Each range button draws itself in color14 and the other three in stock_stop_color, then
		// loads its range index: 0 for week, 1 for month, 2 for quarter and 3 for year.
		if (v.getId() == R.id.week) {
			((TextView) findViewById(R.id.week)).setTextColor(getResources()
					.getColor(R.color.color14));
			((TextView) findViewById(R.id.month))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.quarter))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.year)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			FundYieldManager.getInstance().loadYield(0);

		} else if (v.getId() == R.id.month) {
			((TextView) findViewById(R.id.week)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.month)).setTextColor(getResources()
					.getColor(R.color.color14));
			((TextView) findViewById(R.id.quarter))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.year)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			FundYieldManager.getInstance().loadYield(1);

		} else if (v.getId() == R.id.quarter) {
			((TextView) findViewById(R.id.week)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.month))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.quarter))
					.setTextColor(getResources().getColor(R.color.color14));
			((TextView) findViewById(R.id.year)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			FundYieldManager.getInstance().loadYield(2);

		} else if (v.getId() == R.id.year) {
			((TextView) findViewById(R.id.week)).setTextColor(getResources()
					.getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.month))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.quarter))
					.setTextColor(getResources().getColor(
							R.color.stock_stop_color));
			((TextView) findViewById(R.id.year)).setTextColor(getResources()
					.getColor(R.color.color14));
			FundYieldManager.getInstance().loadYield(3);

		} else if (v.getId() == R.id.des_layout) {
			// The description area opens a route for variant 5 or a help activity for variant 3.
			// For any other variant the click does nothing.
			if (CommonUtils.isBrokerVariant5()) {
				TradeActivityRouter.openTradeActivity(this,
						"1-21-17-16", null);
			} else if (CommonUtils.isBrokerVariant3()) {
				startActivity(new Intent(this, CashHelpSXActivity.class));
			}

		} else if (v.getId() == R.id.cancel_btn) {//取消预约
			TradeActivityRouter.openTradeActivity(this,
					"1-21-17-14",null);
			// The cancel and withdraw buttons log the same event id and differ only in the label
			// string.
			StatisticsHelper.trackWebEvent(this, "TDSX0017", "取消预约");
		}else if(v.getId() == R.id.confir_btn){//预约取现
			TradeActivityRouter.openTradeActivity(this,
					"1-21-17-15", null);
			StatisticsHelper.trackWebEvent(this, "TDSX0017", "预约取现");
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The label values come from the last entry of the yield list. Its allot amount is
			// shown with three decimals plus "%", and its balance with four decimals. Both labels
			// keep their old text when the list is null or empty.
			if (FundYieldManager.getInstance().getYieldList() != null
					&& FundYieldManager.getInstance().getYieldList().size() > 0) {
				double nh= FundYieldManager.getInstance().getYieldList()
						.get(FundYieldManager.getInstance().getYieldList().size() - 1).getAllotAmount();
				nhReturn.setText(TradeUtils.formatWithPattern(nh,
						"0.000")+"%");
				double wh= FundYieldManager.getInstance().getYieldList()
						.get(FundYieldManager.getInstance().getYieldList().size() - 1).getBalance();
				whReturn.setText( TradeUtils.formatWithPattern(
						wh,
						"0.0000"));
			}
			// The chart is updated on every message, even when the yield list is null or empty,
			// together with the manager's current max and min yields.
			yieldChart.setData(FundYieldManager.getInstance()
					.getYieldList(), FundYieldManager.getInstance()
					.getMaxYield(), FundYieldManager.getInstance()
					.getMinYield());
		}

	};

	@Override
	protected void createTitleView() {
		super.createTitleView();
		HeaderTypeName typeName = null;
		typeName = new HeaderTypeName("head_text", getResources().getString(
				R.string.set));
		// Adds a single header button whose id "head_text" must match the check in onHeaderClick.
		mHeaderView.setButtons(1, typeName);
	}

	@Override
	public void onHeaderClick(String btnId) {
		super.onHeaderClick(btnId);
		if ("head_text".equals(btnId)) {
			TradeActivityRouter.openTradeActivity(this,
					"1-21-17-8", null);
			StatisticsHelper.trackWebEvent(this, "TDSX0017", "设置");
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "现金宝";
	}

	/**
	 * Sends function 10486 for the given fund code. mHandler hands the reply to
	 * receiveProdCashShare.
	 */
	private void queryProdCashShare(String fundCode) {

		EntrustRequest reques = new EntrustRequest(103, 10486);
		reques.setStringValue("prod_code", fundCode);
		MacsRequests.sendBusiness(reques, mHandler);
	}

	private void receiveProdCashShare(byte[] messagebody) {
		EntrustRequest respon = new EntrustRequest(messagebody);
		if (!TextUtils.isEmpty(respon.getStringValue("enable_amount"))) {
			enableMoney.setText(respon.getStringValue("enable_amount"));
		} else {
			// A blank or missing enable_amount is shown as "0", not as "--".
			enableMoney.setText(0+"");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending chart messages and gives the manager a null handler, so no more yield
		// updates reach this destroyed page through handler.
		handler.removeCallbacksAndMessages(null);
		FundYieldManager.getInstance().setHandler(null);

	}
}
