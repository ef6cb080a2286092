/*
 * Drives the sell counterpart of the buy entrust page. It builds the sell form, prefills it from a
 * routed request, asks the server for records of the chosen code, and posts the order through
 * TradeRequests with the page handler, showing replies by function id in handleEvent. Compared
 * with the buy side, a routed request also carries price and amount. Both a prefill and a code
 * lookup send submitOtcRecord with HS0 at once, so no separate action is needed for it. The config
 * value trade_otc_aisle again chooses the list-query packet type.
 */
package com.wellebex.otc.securities;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.EnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.ProdPropRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.OtcSecuSellEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基金意向委托的卖出交易.
 */
public class SecuritiesIntentionSale extends EntrustBusiness implements ITradeEntrust {

	/**
	 * 实例化<code>SecuritiesIntentionSale</code>类的对象.
	 * 
	 * @param activity 交易委托大菜单页面.
	 */
	public SecuritiesIntentionSale(WinnerTradeEntrustPage activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onCreateEntrustMain()
	 */
	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// Style 1 with 卖出 marks the button as a sell, against style 0 with 买入 on the buy page.
		getEntrustPage().setSubmitButtonStyle(1, "卖出");
		
		OtcSecuSellEntrustView entrustView = new OtcSecuSellEntrustView(getContext());
		entrustView.getView(Label.relationName).setOnFocusChangeListener(focusChangeListener);
		entrustView.getView(Label.relationTel).setOnFocusChangeListener(focusChangeListener);
		return entrustView;
	}

	/*
	 * 显示或隐藏键盘.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		// Focus gained closes the page's own keyboard if there is one; focus lost drives the
		// system input method as below.
		@Override
		public void onFocusChange(final View view, boolean hasFocus) {
			if (hasFocus) {
				if (getEntrustPage().getMySoftKeyBoard() != null) {
					getEntrustPage().getMySoftKeyBoard().closeKeyboard();
				}
			} else {
				// If the input method is active, it is toggled with hide flags and a one-shot show
				// request for this view is scheduled 300 ms later. The view's window is then
				// hidden from input in every case.
				InputMethodManager imm = (InputMethodManager) getEntrustPage().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
					final Timer timer = new Timer();
					// Unlike the buy page, the task shows the input first and cancels its timer
					// after; the timer thread still ends once this single run is done.
					TimerTask task = new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(view, 0);
							timer.cancel();
						}
					};
					timer.schedule(task, 300);
				}
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#handleEvent(com.wellebex .armo.sdk.interfaces.event.INetworkEvent)
	 */
	@Override
	public void handleEvent(INetworkEvent result) {
		// 10490 and 834022 both set the available sale amount from an enable amount, each read
		// with its own packet type; ids not listed are ignored.
		if (10490 == result.getFunctionId()) {
			ProdPropRequest data = new ProdPropRequest(result.getMessageBody());
			getEntrustPage().setValue(Label.available_sale_amount, data.getEnableAmount());
		} else if (834022 == result.getFunctionId()) {
			EnableAmountQuery enableSaleAmount = new EnableAmountQuery(result.getMessageBody());
			getEntrustPage().setValue(Label.available_sale_amount, enableSaleAmount.getEnableAmount());
		} else if (10492 == result.getFunctionId()) {
			// 显示委托成功信息．
			EntrustResponse data = new EntrustResponse(result.getMessageBody());
			// Both success ids, 10492 and 834024, show the entrust number and then call
			// onSubmitEx.
			DialogUtils.showMessage(getContext(), ("委托成功，委托号：" + data.getEntrustNo()));
			getEntrustPage().onSubmitEx();
		} else if (834024 == result.getFunctionId()) {
			// 显示委托成功信息．
			EntrustSubmitRequest data = new EntrustSubmitRequest(result.getMessageBody());
			DialogUtils.showMessage(getContext(), ("委托成功，委托号：" + data.getEntrustNo()));
			getEntrustPage().onSubmitEx();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onSubmit()
	 */
	@Override
	public void onSubmit() {

		 // The form is read at submit time and submitOtcAgreement is called with HS0 in the slot
		 // where the buy page passes HB0; the reply returns through the handler to handleEvent.
		 String bondCode = getEntrustPage().getValue(Label.code);
		 String relationName = getEntrustPage().getValue(Label.relationName);
		 String relationTel = getEntrustPage().getValue(Label.relationTel);
		 String amount = getEntrustPage().getValue(Label.amount);
		 
		 TradeRequests.submitOtcAgreement("", "",
		 getEntrustPage().getValue(Label.price), amount, bondCode, "",
		 "HS0", relationName, relationTel, "",
		 getHandler());
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onCreateEntrustViews()
	 */
	@Override
	public View onCreateEntrustViews() {
		// No separate view; the form comes from onCreateEntrustMain.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onEntrustViewAction (com.wellebex.winner.trade.model.Action)
	 */
	@Override
	public void onEntrustViewAction(Action action) {
		if (action == Action.VIEW_INIT) {
			// VIEW_INIT prefills code, name, price, amount and both relation fields from a pending
			// routed request.
			DatasetBizPacket tradeData = TradeActivityRouter.getPendingRequest();
			if (tradeData != null) {
				String code = tradeData.getStringValue("prod_code");
				getEntrustPage().setValue(Label.code, code);
				getEntrustPage().setValue(Label.name, tradeData.getStringValue("prod_name"));
				getEntrustPage().setValue(Label.price, tradeData.getStringValue("entrust_price"));
				getEntrustPage().setValue(Label.amount, tradeData.getStringValue("entrust_amount"));
				getEntrustPage().setValue(Label.relationName, tradeData.getStringValue("relation_name"));
				getEntrustPage().setValue(Label.relationTel, tradeData.getStringValue("relation_tel"));
				
				// Sent only when a routed request was present, with an empty prodta_no, so a
				// record query for the prefilled code goes out straight away.
				TradeRequests.submitOtcRecord(code, "", "HS0", getHandler());
			}
			// Cleared in every case so the same routed request is not applied twice.
			TradeActivityRouter.setPendingRequest(null);
		} else if (action == Action.QUERY_CODE) {
			// QUERY_CODE does nothing until the list query has an answer; then it sets the name
			// and may send a record query.
			if (getEntrustPage().getListTradeQuery() != null) {
				String name = getEntrustPage().getListTradeQuery().getStringValue("prod_name");
				getEntrustPage().setValue(Label.name, name);
				
				String code = getEntrustPage().getValue(Label.code);
				// The record query needs a code of at least six characters: 123456 sends it, 12345
				// does not. Unlike VIEW_INIT, it passes the prodta_no from the list answer.
				if (code!=null && code.length()>=6){
					TradeRequests.submitOtcRecord(getEntrustPage().getValue(Label.code), getEntrustPage().getListTradeQuery().getStringValue("prodta_no"), "HS0", getHandler());
				}
			}
		}

	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// No confirmation items are supplied for this page.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onListQuery()
	 */
	@Override
	public DatasetBizPacket onListQuery() {
		// A new packet is built on every call. Only the exact config value ifs selects
		// ProdInfoQuery; any other value gives ListQueryPacket.
		DatasetBizPacket function = null;
		String config = AppConfigManager.getInstance().getParamConfig().getString("trade_otc_aisle");
		if (config.equals("ifs")) {
			function = new ProdInfoQuery();
		} else {
			function = new ListQueryPacket();
		}
		return function;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#getListParam()
	 */
	@Override
	public String getListParam() {
		// prod_code is the same key VIEW_INIT reads the product code from.
		return "prod_code";
	}
}
