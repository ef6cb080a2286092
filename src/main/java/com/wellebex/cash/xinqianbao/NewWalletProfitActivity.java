/*
 * Shows the signed cash-wallet product's yield curve, income, withdrawable amount and purchase
 * limits, filled in step by step by a chain of network replies. onResume sends a fund query, and
 * hsHandler then branches on each reply's function id. The 7470 branch picks the active product
 * code, starts the agreement download, and sends the 7413 detail query, the yield-curve load and
 * the 30-day income query. The 7413 branch stores the details and asks for the 10610 limits and
 * the withdrawable amount. A second Handler draws the yield data and the agreement text, and the
 * click handlers pass on whatever the replies have set so far.
 */
package com.wellebex.cash.xinqianbao;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EnableAmountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.cash.R;
import com.wellebex.cash.htzqxjb.activity.CashCancelReserActivity;
import com.wellebex.cash.htzqxjb.activity.CashInComeActivity;
import com.wellebex.cash.xinqianbao.base.CustomCurveChart;
import com.wellebex.cash.xinqianbao.base.ListItemBase;
import com.wellebex.cash.xinqianbao.base.FundYieldHelper;
import com.wellebex.cash.xinqianbao.views.WordAlignTextView;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 新钱包
 * 
 * 
 */
public class NewWalletProfitActivity extends AbstractTradeActivity implements View.OnClickListener {
	/**
	 * Redrawn by handler after each FundYieldHelper message, using the helper's list and its
	 * maximum and minimum yields.
	 */
	private CustomCurveChart yieldChart;
	/**
	 * Last 7470 reply. Its row cursor stays where the selection loop left it: the first active
	 * row, or the last row when none is active. Both the 7413 request and the cancel click read
	 * fund_company from that row.
	 */
	private EntrustRequest packet7470;
	/**
	 * Branch attribute of the selected account. In the 10610 branch, "1" picks the institution
	 * limit fields and any other value picks the personal ones.
	 */
	private String inforOrganProp;
	/**
	 * Set in onWellebexInitPage so other activities can reach the current instance.
	 */
	public static NewWalletProfitActivity newWalletProfitActivity;// 静态对象，供其他Activity获取本对象
	private TextView newPreInputPrice, nhReturn, whReturn, newIncomeText,neewTotalIncome;// 今日万分收益与最新七日年化收益率，可赎回金额
	/**
	 * Two decimals with grouping, so 1234.5 becomes "1,234.50"; used for the accumulated income.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
	private TextView newName, newCode, newInterestRate ,newTisiTv;
	/**
	 * Set from the first active row of a 7470 reply and null before then, so tab and income clicks
	 * made earlier pass null.
	 */
	private String fundCode; // 产品代码
	/**
	 * Built in threadStart; the agreement page is fetched from it, and the "more" click passes it
	 * on.
	 */
	private String codeUrl;
	private String fundName;// 产品名称
	/**
	 * The three limits are filled by the 10610 branch and stay null until that reply. lastDateStr
	 * holds the end date of the latest income query.
	 */
	private String max_pdshare,lastDateStr,first,append;
	/**
	 * Written on the fetch thread and read by handler when it gets message 567.
	 */
	private Spanned spanned;
	private WordAlignTextView producIntroduction;
	/**
	 * Latest agreement-fetch thread, replaced on every 7470 reply.
	 */
	private Thread thread;
	/**
	 * 7413 details, null until that reply. The settings button and the agreement click do nothing
	 * while it is null.
	 */
	private FundInfoQuery tradeQuery7413;
	/**新钱包的提示*/
	String string = "首次最低+元起购，追加最低=元起购，单帐户每日限额-元";
	@Override
	protected void onSetContentView(Context packedMainActivity, ViewGroup centerView) {
		// Inflates into getMainLayout(), not into the centerView passed in.
		View.inflate(packedMainActivity, R.layout.new_wallet_profit_activity, getMainLayout());
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		// The name "head_text" is what onHeaderClick matches to open the settings screen.
		HeaderTypeName btnFuture = new HeaderTypeName("head_text", "设置");
		mHeaderView.setButtons(1, btnFuture);
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The 10610 branch compares this value with "1", so it must be read before any reply
		// arrives.
		inforOrganProp = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getOrganProp();// 获得营业部属性
		// 1 机构
		newWalletProfitActivity = this;
		// Views are bound here because every hsHandler branch writes to them.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the whole reply chain, so returning from a sub-screen refreshes
		// every figure.
		MacsRequests.sendBusiness(new FundQueryRequest(), hsHandler);
	}
	
	private void initQuery() {
		//获得最近24小时的收益 ：根据产品代码查询(7452)
		final long MORE_THAN_24_HOUR_INTERVAL = 24 * 60 * 60 * 1000;
		// If this runs at 10:00 on 15 March, date is 10:00 on 14 March, which becomes the end
		// date.
		Date date = new Date(System.currentTimeMillis() - MORE_THAN_24_HOUR_INTERVAL);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		lastDateStr = TradeUtils.formatTimestamp(calendar.getTimeInMillis());
		FundBalanceQueryRequest request = new FundBalanceQueryRequest();
		request.setFundCode(fundCode);
		request.setEndDate(TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
		// Calendar is lenient, so day 14 − 30 = −16 in March rolls back to 12 February in a
		// non-leap year.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 30);
		// The same start date is written both under "begin_date" and through setStartDate.
		request.setStringValue("begin_date", TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
		request.setStartDate(TradeUtils.formatTimestamp(calendar.getTimeInMillis()));
		// The income rows come back to hsHandler, where the 7452 branch totals them.
		MacsRequests.sendBusiness(request, hsHandler);
	}
	/**
	 * Replaced by each tab click and each 7470 reply. handler reads whichever instance this field
	 * holds when a message arrives.
	 */
	private FundYieldHelper yieldHelp;// 曲线图
	
	public void handRightSetButton() {
		// The settings screen needs the 7413 details, so the click is ignored until they arrive.
		if (tradeQuery7413 == null) {
			return;
		}
		Intent intent = new Intent(this, NewWalletSettingActivity.class);
		intent.putExtra("fundCode", fundCode);// 产品代码
		intent.putExtra("fundName", fundName);// 产品名称
		// Builds the same ListItemBase as the agreement click, with the name, code and charge type
		// from 7413.
		intent.putExtra("ListItemBase", new ListItemBase(0, tradeQuery7413.getFundName(), tradeQuery7413.getFundCode(), "", tradeQuery7413.getChargeType(), "", 0d, "", "", "", false, false, false, false, false, false));
		startActivity(intent);
	}

	@Override
	public void onHeaderClick(String name) {
		super.onHeaderClick(name);
		if (name.equals("head_text")) {
			handRightSetButton();
		}
	}


	private void initViews() {
		producIntroduction = (WordAlignTextView) findViewById(R.id.new_product_introduction_tv);
		View newCouponView = findViewById(R.id.new_item_cb_v);
		newCouponView.setVisibility(View.GONE);
		findViewById(R.id.new_quotation).setVisibility(View.GONE);
		findViewById(R.id.new_item_cb).setVisibility(View.GONE);
		// 协议和跟多
		findViewById(R.id.new_agreement_iv_1).setOnClickListener(this);// 协议
		findViewById(R.id.new_tv_more).setOnClickListener(this);// 更多
		findViewById(R.id.new_iv_more).setOnClickListener(this);
		findViewById(R.id.new_rl).setOnClickListener(this);
		findViewById(R.id.new_geng_duo_iv).setOnClickListener(this);
		findViewById(R.id.new_geng_duo_tv).setOnClickListener(this);
		findViewById(R.id.new_help).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.confir_btn).setOnClickListener(this);// 选择取出金额
		findViewById(R.id.income_layout).setOnClickListener(this);// 查看收益明细
		findViewById(R.id.new_week).setOnClickListener(this);// 周
		findViewById(R.id.new_month).setOnClickListener(this);// 月
		findViewById(R.id.new_quarter).setOnClickListener(this);// 季度
		findViewById(R.id.new_year).setOnClickListener(this);// 年
		findViewById(R.id.xinqianbao_bangzhu).setOnClickListener(this);// 帮助说明
		
		newPreInputPrice = (TextView) findViewById(R.id.new_pre_input_price);// 可赎回金额
		nhReturn = (TextView) findViewById(R.id.new_nhretur);
		whReturn = (TextView) findViewById(R.id.new_whreturn);// 每天万份收益
		yieldChart = (CustomCurveChart) findViewById(R.id.line_chart);
		newIncomeText = (TextView) findViewById(R.id.new_income_text);
		neewTotalIncome = (TextView) findViewById(R.id.neew_total_income);
		newName = (TextView) findViewById(R.id.new_name);// 产品名称
		newCode = (TextView) findViewById(R.id.new_code);// 产品代码
		newInterestRate = (TextView) findViewById(R.id.new_interest_rate);
		newTisiTv = (TextView) findViewById(R.id.new_tisi_tv);
	}

	/**
	 * 可取金额查询
	 */
	private void queryProdCashShare() {
		// Reads tradeQuery7413, so it is called only from the 7413 branch after that field is
		// assigned.
		EnableAmountRequest request = new EnableAmountRequest();
		request.setFundCode(tradeQuery7413.getFundCode());
		request.setFundCompany(tradeQuery7413.getFundCompany());
		MacsRequests.sendBusiness(request, hsHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "新钱包";
	}

	@Override
	public void onClick(View v) {
		// The checks below are independent ifs, and each view id matches only one of them. The
		// agreement screen needs the 7413 details.
		if (v.getId() == R.id.new_agreement_iv_1 && tradeQuery7413 != null) {
			// 电子合同签署协议
			Intent intent = new Intent(this, NewWalletAgreementActivity.class);
			intent.putExtra("ListItemBase", new ListItemBase(0, tradeQuery7413.getFundName(), tradeQuery7413.getFundCode(), "", tradeQuery7413.getChargeType(), "", 0d, "", "", "", false, false, false, false, false, false));
			intent.putExtra("title", "产品协议");
			intent.putExtra("display", "0");
			intent.putExtra("newAgreeSign", true);
			intent.putExtra("electronic_signature_agreement", "product_introduce");
			startActivity(intent);
		}
		if (v.getId() == R.id.new_tv_more || v.getId() == R.id.new_iv_more) {
			// 产品介绍 更多
			Intent intent = new Intent(this, NewWalletAgreementActivity.class);
			intent.putExtra("display", "1");
			intent.putExtra("title", "产品介绍");
			// codeUrl is null until the first 7470 reply.
			intent.putExtra("ProductIntroduce", codeUrl);
			startActivity(intent);
		}
		// The limits come from 10610 and the rate from the label text, so clicking before those
		// replies passes nulls or the layout's default text.
		if (v.getId() == R.id.new_rl || v.getId() == R.id.new_geng_duo_iv || v.getId() == R.id.new_geng_duo_tv) {
			Intent intent = new Intent(this, NewWalletChangeActivity.class);
			intent.putExtra("fundCode", fundCode);// 产品代码
			intent.putExtra("fundName", fundName);// 产品名称
			intent.putExtra("mini_money", first);// 首次金额
			intent.putExtra("max_pdshare", max_pdshare);// 单日最高金额
			intent.putExtra("append", append);// 追加最低金额
			intent.putExtra("newInterestRate", newInterestRate.getText().toString());// 七天年化
			startActivity(intent);
		}
		if (v.getId() == R.id.new_help) {
			TradeActivityRouter.open(this, "1-70");// 打开路径对应的功能页
		}
		if(v.getId() == R.id.confir_btn){
			Intent intent = new Intent(this, NewWalletTakeMoneyActivity.class);
			// Passes the label text, which holds the product code only once the 7470 reply has set
			// it.
			intent.putExtra("newCode", newCode.getText().toString().trim());// 产品代码
			startActivity(intent);
		}
		// Needs a 7470 reply. fund_company is read from the row the selection loop left current.
		if(v.getId() == R.id.cancel_btn && packet7470 != null){
			Intent intent = new Intent(this, CashCancelReserActivity.class);
			intent.putExtra("newCode", newCode.getText().toString().trim());// 产品代码
			intent.putExtra("fund_company", packet7470.getStringValue("fund_company"));
			intent.putExtra("title", "取消预约");
			startActivity(intent);
			}
		if(v.getId()==R.id.income_layout){
		   Intent intent=new Intent(this,CashInComeActivity.class);
		   intent.putExtra("fundCode", fundCode);// 产品代码
		   intent.putExtra("title", "收益明细");
		   startActivity(intent);
		}
		// The four period tabs follow one pattern: highlight the chosen tab with color14, grey the
		// others, create a new helper and load period 0 (week), 1 (month), 2 (quarter) or 3
		// (year).
		if(v.getId()==R.id.new_week){
			((TextView) findViewById(R.id.new_week)).setTextColor(getResources().getColor(R.color.color14));
			((TextView) findViewById(R.id.new_month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			yieldHelp = new FundYieldHelper(fundCode);
			yieldHelp.setHandler(handler);
			yieldHelp.loadYieldData(0);
		}
		if(v.getId()==R.id.new_month){
			((TextView) findViewById(R.id.new_month)).setTextColor(getResources().getColor(R.color.color14));
			((TextView) findViewById(R.id.new_week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			yieldHelp = new FundYieldHelper(fundCode);
			yieldHelp.setHandler(handler);
			yieldHelp.loadYieldData(1);
		}
		if(v.getId()==R.id.new_quarter){
			((TextView) findViewById(R.id.new_quarter)).setTextColor(getResources().getColor(R.color.color14));
			((TextView) findViewById(R.id.new_week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_year)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			yieldHelp = new FundYieldHelper(fundCode);
			yieldHelp.setHandler(handler);
			yieldHelp.loadYieldData(2);
		}
		if(v.getId()==R.id.new_year){
			((TextView) findViewById(R.id.new_year)).setTextColor(getResources().getColor(R.color.color14));
			((TextView) findViewById(R.id.new_week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			((TextView) findViewById(R.id.new_quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
			yieldHelp = new FundYieldHelper(fundCode);
			yieldHelp.setHandler(handler);
			yieldHelp.loadYieldData(3);
		}
		if(v.getId()==R.id.xinqianbao_bangzhu){
			showDialog();
		}
	}

	public void showDialog(){
		 DialogUtils.showDialogWithTitle((Context) this, "提示信息", "新钱包可取金额是指您签约的新钱包产品在交易时间可预约取现的最大额度，该额度随客户交易情况实时变动，因此请以交易时间数据为准，非交易时间数据仅供参考。", "确定", (CommonSelectDialog.OnDialogClickListener) null);
	}
	
	/**
	 * Created as a field on the UI thread, so it runs on the main looper. Message 567 means the
	 * agreement text is ready; other codes come from FundYieldHelper.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 567) {
				// Posting defers the text update until after the current message is finished.
				post(new Runnable() {
					@Override
					public void run() {
					    producIntroduction.setText(spanned);
					}
				});
				return;
			} else {
				// Blocks the main thread for 100 ms before the helper's data is read.
				SystemClock.sleep(100);
					
				if (msg.what == 0) {
					if (yieldHelp.getYieldList() != null&& yieldHelp.getYieldList().size()>0) {
						// Takes the last list entry as the latest point: its value is shown as the
						// seven-day rate, and its formatted ratio as the income per 10,000 shares.
						nhReturn.setText(yieldHelp.getYieldList().get(yieldHelp.getYieldList().size() - 1).getValue() + "%");
						whReturn.setText("" + yieldHelp.getYieldList().get(yieldHelp.getYieldList().size() - 1).getFormattedRatio());
						newInterestRate.setText(yieldHelp.getYieldList().get(yieldHelp.getYieldList().size() - 1).getValue() + "%");
					} else {
						// A null or empty list shows zeros instead.
						newInterestRate.setText("0.000" + "%");
						nhReturn.setText("0.000" + "%");
						whReturn.setText("0.00");
					}
				}
			}
			// Runs for every message other than 567, so the chart is redrawn even when the labels
			// are left unchanged.
			yieldChart.setData(yieldHelp.getYieldList(),yieldHelp.getMaxYield(), yieldHelp.getMinYield(), true);		
		};
	};
	@SuppressLint("HandlerLeak") HsHandler hsHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			// msg.obj holds the network event; its function id selects one of the independent
			// branches below.
			INetworkEvent event = (INetworkEvent) msg.obj;
			final int mFunctionId = event.getFunctionId();

			if (mFunctionId == 7470) {
				// 7470 签约产品信息
				packet7470 = new EntrustRequest(event.getMessageBody());// 请求返回
				// Takes the first row with status "0" and ignores later ones. If no row matches,
				// fundCode keeps its previous value.
				for (int i = 0; i < packet7470.getRowCount(); i++) {
					packet7470.setRowIndex(i);// 遍历数据
					if (packet7470.getStringValue("ofcashacct_status").equals("0")) {// 0-生效
						// 1-撤销
						fundCode = packet7470.getStringValue("fund_code");
						break;
					}
				}
				// The agreement fetch starts before the detail query goes out.
				threadStart(fundCode); // 开启协议线程
				FundInfoQuery query = new FundInfoQuery();// 7413 三方产品详细信息查询
				query.setStringValue("ofund_type", "m");// 查询类型
				query.setFundCompany(packet7470.getStringValue("fund_company"));// 基金公司
				query.setFundCode(fundCode);
				MacsRequests.sendBusiness(query, hsHandler);
				// The UI work is posted: the year tab is highlighted, periods 0 and then 3 are
				// loaded, and the income query is sent.
				post(new Runnable() {
					@Override
					public void run() {
						newCode.setText(fundCode);// 产品代码
						yieldHelp = new FundYieldHelper(fundCode);// 曲线图
						yieldHelp.setHandler(handler);
						((TextView) findViewById(R.id.new_week)).setTextColor(getResources().getColor(R.color.stock_stop_color));
						((TextView) findViewById(R.id.new_month)).setTextColor(getResources().getColor(R.color.stock_stop_color));
						((TextView) findViewById(R.id.new_quarter)).setTextColor(getResources().getColor(R.color.stock_stop_color));
						((TextView) findViewById(R.id.new_year)).setTextColor(getResources().getColor(R.color.color14));
						yieldHelp.loadYieldData(0);
						yieldHelp.loadYieldData(3);
						initQuery();
					}
				});
			}

			if (mFunctionId == 7452) {
				// 根据产品代码查询(7452)
				FundBalanceQueryRequest tradeQuery7452 = new FundBalanceQueryRequest(event.getMessageBody());// 7452每日收益查询
				if (tradeQuery7452.getRowCount() > 0) {
					Double total = 0.0;// 累计收益
					// Rewinding makes moveToNext start at the first row.
					tradeQuery7452.rewind();
					List<String> list=new ArrayList<String>();
					while (tradeQuery7452.moveToNext()) {
						// Only rows with business_flag "44143" count, both for the latest income
						// and for the total.
						if (!CommonUtils.isBlank(tradeQuery7452.getStringValue("business_flag")) && tradeQuery7452.getStringValue("business_flag").equals("44143")) {
							list.add(tradeQuery7452.getShares());
						}
						if (!CommonUtils.isBlank(tradeQuery7452.getShares()) && !CommonUtils.isBlank(tradeQuery7452.getStringValue("business_flag")) && tradeQuery7452.getStringValue("business_flag").equals("44143")) {
							total += Double.valueOf(tradeQuery7452.getShares());		//求总收益
						}else{
							total +=  0.0;
						}
					}
					try {
						// Reversing makes index 0 the last matching row. With rows "1.20" and
						// "0.80", the recent income is "0.80" and the total 2.0 formats as "2.00".
						// An empty list throws, and the catch shows "0.00".
						Collections.reverse(list);
						newIncomeText.setText(list.get(0));//最近24小时收益	
					} catch (Exception e) {
						newIncomeText.setText("0.00");
					}
					neewTotalIncome.setText(decimalFormat.format(total));//累计收益
				} else {
					newIncomeText.setText("0.00");
					neewTotalIncome.setText("0.00");
				}
			}

			if (mFunctionId == 7413) {
				// 7413 三方产品详细信息查询
				tradeQuery7413 = new FundInfoQuery(event.getMessageBody());
				 
				// 产品信息请求
				EntrustRequest tadeQuery10610 = new EntrustRequest(10610);
				// Asks for the purchase limits of the product just described by 7413.
				tadeQuery10610.setStringValue("prod_code", tradeQuery7413.getFundCode());
				MacsRequests.sendBusiness(tadeQuery10610, hsHandler);
				
				
				fundName = tradeQuery7413.getFundName();
				newName.setText(fundName);
				// Must follow the assignment of tradeQuery7413, which queryProdCashShare reads.
				queryProdCashShare();// 可取金额查询

			}

			if (mFunctionId == 7472) {
				// 可赎回金额7472
				receiveProdCashShare(event.getMessageBody());
			}
			
			if (mFunctionId == 10610) {// 产品信息查询 获取起购及限额
				EntrustRequest tadeQuery10610 = new EntrustRequest(event.getMessageBody());
				max_pdshare=tadeQuery10610.getStringValue("max_pdshare");//最高份额
				tadeQuery10610.getStringValue("prod_code");
				// "1" marks an institution account, which uses the institution minimum fields.
				if(inforOrganProp.equals("1")){
					first=tadeQuery10610.getStringValue("min_orgfapp_balance");//机构首次最低金额
					append=tadeQuery10610.getStringValue("org_lowlimit_balance2");//机构追加最低金额
				}else{
					first=tadeQuery10610.getStringValue("min_perfapp_balance");//个人首次最低金额
				    append=tadeQuery10610.getStringValue("min_share2");//个人追加最低金额
				}
				// The template field is copied and only the copy is edited, so every 10610
				// response fills the placeholders anew. The order '+', '=', '-' matters: a '-'
				// inside an earlier inserted value would be replaced by the later call. Blank
				// values show as "0".
				String tip = string;
				if(!CommonUtils.isBlank(first)){
					tip=tip.replace("+", first);
				}else{
					tip=tip.replace("+", "0");
				}
				if(!CommonUtils.isBlank(append)){
					tip=tip.replace("=", append);
				}else{
					tip=tip.replace("=", "0");
				}
				if(!CommonUtils.isBlank(max_pdshare)){
					tip=tip.replace("-", max_pdshare);
				}else{
					tip=tip.replace("-", "0");
				}
				newTisiTv.setText(tip);
			}
		}

		@Override
		public void errorResult() {

		}
	};

	/**
	 * 可取金额
	 */
	private void receiveProdCashShare(byte[] bs) {
		// A blank enable-sell value is shown as "0.00".
		EnableAmountRequest packet = new EnableAmountRequest(bs);// 可赎回金额
		if (!TextUtils.isEmpty(packet.getEnableSell())) {
			newPreInputPrice.setText(packet.getEnableSell());
		} else {
			newPreInputPrice.setText("0.00");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null && thread!=null){
			handler.removeCallbacks(thread);
		}
		// Cleared only if it still refers to this instance, so a newer instance's registration
		// survives.
		if (newWalletProfitActivity == this) {
			newWalletProfitActivity = null;
		}
		finish();

	}

	Dialog builder ;

	/**
	 * 查询基金协议
	 */
	private void threadStart(String code) {
		if (thread != null) {
			handler.removeCallbacks(thread);
		}
		// Stored in codeUrl so the "more" click opens the same page that is fetched here.
		codeUrl = TradeUtils.getAgreementUrl(0, code);// 获取基金协议网址
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The blocking HTTP fetch runs on this background thread, not on the UI
					// thread.
					Document document = Jsoup.connect(codeUrl).get();// 请求协议网页
					Elements elements = document.select(("div.in"));
					// Only the first div.in element is used. If there is none, the exception is
					// logged, no 567 is sent and the introduction text stays unchanged.
					spanned = Html.fromHtml(elements.get(0).toString());
					handler.sendEmptyMessage(567);
				} catch (Exception e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		});
		thread.start();
	}
}
