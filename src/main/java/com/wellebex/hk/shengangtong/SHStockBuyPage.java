/*
 * Buy page for exchange type "S". On creation it sends a spread query. Whenever a code, an account
 * and a float price are present, it sends an EntrustOrder query at that price and passes the
 * stored spread reply to the entrust view. An id 7763 reply, handled only while an account is
 * selected, goes through getDelistInfo and then becomes a buyable amount rounded down to whole
 * lots; unhandled events fall through to the base class. Submitting builds a direction "1" packet
 * for confirmation, and each result dialog's button runs onEntrustSuccess and then refreshes
 * holdings.
 */
package com.wellebex.hk.shengangtong;


import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import android.app.Dialog;
import android.content.Context;

import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.stock.EntrustOrder;
import com.wellebex.armo.sdk.common.busi.stock.ExchangeFundQuery;
import com.wellebex.armo.sdk.common.busi.stock.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.stock.SpreadQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.hk.views.TradeSHEntrustView;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.biz.stock.page.TradeStockEntrustBuyPage;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;

public class SHStockBuyPage extends TradeStockEntrustBuyPage {

	/**价差查询的返回数据*/
	private SpreadQuery buyHkSpreadQueryPacket;

	public SHStockBuyPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}
	@Override
	protected void inflate() {
		inflate(getContext(), R.layout.trade_stock_sh_buy_layout, this);
	}
	@Override
	protected void onCreate() {
		super.onCreate();
		// Sent once at creation. Any id 7761 reply that arrives while an account is selected
		// replaces buyHkSpreadQueryPacket.
		SpreadQuery spreadQuery = new SpreadQuery();
		spreadQuery.setSpreadType("2");
		MacsRequests.sendBusiness(spreadQuery, mHandler);
	}

	@Override
	protected void requestChiCang() {
		mStockHoldFuncId = 7766;
		ExchangeFundQuery exchangeFundQuery = new ExchangeFundQuery();
		exchangeFundQuery.setExchangeType("S");
		MacsRequests.sendBusinessWith(exchangeFundQuery, mHandler, true);
	}

	@Override
	protected void submit() {
		// Unlike the sell page, this page hands itself to the view on each submit rather than in
		// onCreate.
		if (mTradeNormalEntrustView.validate()) {
			((TradeSHEntrustView)mTradeNormalEntrustView).setTabPage(this);
			((TradeSHEntrustView)mTradeNormalEntrustView).checkAndSubmit();
		}
	}

	@Override
	public void submitOk() {
		// Same packet shape as the sell page, except for direction "1" and no odd_flag.
		// mEntrustFuncId is set to 7764 first.
		mEntrustFuncId = 7764;
		EntrustSubmit packet = new EntrustSubmit();
		packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		packet.setStockCode(mTradeNormalEntrustView.getCode());
		packet.setEntrustAmount(mTradeNormalEntrustView.getAmount());
		packet.setEntrustPrice(mTradeNormalEntrustView.getPrice());
		packet.setEntrustBs("1");
		packet.setStockAccount(mTradeNormalEntrustView.getStockAccount());
		packet.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
		showAlterBeforeTradeSubmit(packet);
	}

	@Override
	//查询可用
	protected void queryEnableAmount(String queryPrice) {
		// An empty code returns silently, and a missing account shows a toast. A non-float price
		// sends nothing. Unlike the sell page, the price is set on the query itself and is also
		// parsed for setSpread.
		String code = mTradeNormalEntrustView.getCode();
		if(code==null||"".equals(code)){
			return;
		}
		String account = mTradeNormalEntrustView
				.getStockAccount();
		if (account == null || (account != null && account.length() <= 0)) {
			CommonUtils.showToast("股东代码不存在!");
			return;
		}
		if (!CommonUtils.isEmptyText(queryPrice)
				&& CommonUtils.isFloat(queryPrice)) {
			EntrustOrder entrustQuery = new EntrustOrder();

			entrustQuery.setExchangeType(mTradeNormalEntrustView
					.getExchangeType());
			entrustQuery.setStockAccount(account);
			entrustQuery.setStockCode(mTradeNormalEntrustView.getCode());
			entrustQuery.setEntrustPrice(queryPrice);
			entrustQuery.setEntrustProp(mTradeNormalEntrustView
					.getEntrustProp());
			MacsRequests.sendBusiness(entrustQuery, mHandler);
			((TradeSHEntrustView)mTradeNormalEntrustView).setSpread(buyHkSpreadQueryPacket, Double.parseDouble(queryPrice));
		}
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		boolean isExecute = false;
		// Because of the ||, super.handleResponseData runs only when the 7763 branch did not
		// handle the event. That includes 7761 replies, which are stored here and then still reach
		// the base class.
		if (7763 == event.getFunctionId()&& AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount()) {
			EntrustEligibilityRequest packet = new EntrustEligibilityRequest(
					event.getMessageBody());
			getDelistInfo(packet);// 停退市
			processEnableAmountResults(packet);
			isExecute = true;
		} else if(7761 == event.getFunctionId()){
			if(AppConfigManager.getInstance().getTradeLoginConfig().hasSelectedAccount()){
				buyHkSpreadQueryPacket = new SpreadQuery(event.getMessageBody());
			}
		}
		return isExecute || super.handleResponseData(event);
	}

	@Override
	protected void processEnableAmountResults(
			EntrustEligibilityRequest response) {
		if (response != null) {
			((TradeSHEntrustView)mTradeNormalEntrustView).setMeishougushu(response.getStringValue("amount_per_hand"));
			// The lot size is always pushed to the view. When the error number is neither empty
			// nor "0", the amount is left as it was and the server message, if any, is toasted.
			String limitBs = response.getErrorNo();
			if (CommonUtils.isEmptyText(limitBs) || "0".equals(limitBs)) {// 正确的返回
				String enableAmount = response.getEnableAmount();
				// Any fraction is cut before parsing, and integer division then rounds down to
				// whole lots: "1250.00" with amount_per_hand "100" gives 1250 / 100 * 100 = 1200.
				// A missing or non-numeric lot size, or a lot size of 0, throws, and the catch
				// shows 0.
				if (enableAmount.contains(".")) {
					enableAmount = enableAmount.substring(0, enableAmount.indexOf("."));
				}
				try {
					mTradeNormalEntrustView.setEnableAmount("" + Integer.valueOf(enableAmount) / Integer.valueOf(response.getStringValue("amount_per_hand")) * Integer.valueOf(response.getStringValue("amount_per_hand")));
				} catch (Exception e) {
					mTradeNormalEntrustView.setEnableAmount("0");
				}
			} else {
				if (!CommonUtils.isEmptyText(response.getErrorInfo())) {
					CommonUtils.showToast(response.getErrorInfo());
				}
			}
		}
	}

	@Override
	protected void dealWithPrice(RealtimeQuotePacket quotePacket, PrevCloseQuote prevCloseQuote) {
		super.dealWithPrice(quotePacket,prevCloseQuote);
	}

	/** 处理委托结果数据 **/
	@Override
	protected void processEntrustResult(INetworkEvent event) {
		// Uses the same failure test as the sell page, but here every dialog uses the right "确定"
		// button. It dismisses the dialog, calls onEntrustSuccess even after a failure, and then
		// refreshes holdings.
		EntrustRequest response = new EntrustRequest(event.getMessageBody());
		// 请求失败
		if (!CommonUtils.isEmptyText(response.getErrorNo())
				&& !"0".equals(response.getErrorNo())) {
			// 返回了失败的错误码
			if (!CommonUtils.isEmptyText(response.getErrorInfo())) {
				String content = response.getErrorInfo();

				DialogUtils.showEntrustResult(getContext(), false, content, "", null,
						"确定",
						new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								dialog.dismiss();
								onEntrustSuccess();
								requestChiCang();
							}
						});
			} else {
				String content = "委托失败！";
				DialogUtils.showEntrustResult(getContext(), false, content, "", null,
						"确定",
						new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								dialog.dismiss();
								onEntrustSuccess();
								requestChiCang();
							}
						});
			}

		} else {// 请求成功，弹出成功的结果确认框
			// The form is reset on every success, but the confirmation dialog appears only when
			// entrust_no is non-empty.
			reset(true);

			String entrustId = response.getStringValue("entrust_no");
			if (!CommonUtils.isEmptyText(entrustId)) {
				String content = " 委托号：" + entrustId;

				DialogUtils.showEntrustResult(getContext(), true, content, "", null,
						"确定",
						new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								dialog.dismiss();
								onEntrustSuccess();
								requestChiCang();
							}
						});
			}
		}
	}
}
