/*
 * Drives a buy entrust page on the shared trade entrust page. It supplies the entry form and fills
 * fields from a pending routed request or from list-query answers. It sends query and order
 * requests through TradeRequests with the page's handler, and turns the replies into field values
 * or a success dialog. Replies arrive in handleEvent keyed by function id, so a request sent from
 * onEntrustViewAction or onSubmit only shows its result once a matching id comes back. The config
 * value trade_otc_aisle picks between two list-query packet types, and handleEvent accepts two
 * reply types both for buy amount and for order success.
 */
package com.wellebex.otc.securities;

import android.content.Context;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.product.BuyAmountQuery;
import com.wellebex.armo.sdk.common.busi.fund.product.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.fund.product.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade.otc.AvailableBuyQuery;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustResponse;
import com.wellebex.armo.sdk.common.busi.h.d.ListQueryPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.otc.view.OtcSecuBuyEntrustView;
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
 * 意向基金的交易.
 */
public class SecuritiesIntentionBuy extends EntrustBusiness implements ITradeEntrust {

	/**
	 * 实例化<code>SecuritiesIntentionBuy</code>类的对象.
	 * 
	 * @param activity 交易委托菜单页面.
	 */
	public SecuritiesIntentionBuy(WinnerTradeEntrustPage activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onCreateEntrustMain()
	 */
	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		// Style 0 with the label 买入 marks the submit button as a buy; the sale page passes style 1
		// with 卖出.
		getEntrustPage().setSubmitButtonStyle(0, "买入");

		OtcSecuBuyEntrustView entrustView = new OtcSecuBuyEntrustView(getContext());
		// Only the relation name and relation phone fields get the focus listener below.
		entrustView.getView(Label.relationName).setOnFocusChangeListener(focusChangeListener);
		entrustView.getView(Label.relationTel).setOnFocusChangeListener(focusChangeListener);
		return entrustView;
	}

	/*
	 * 显示或隐藏键盘.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		// Gaining focus closes the page's own soft keyboard when there is one; losing focus acts
		// on the system input method instead.
		@Override
		public void onFocusChange(final View view, boolean hasFocus) {
			if (hasFocus) {
				if (getEntrustPage().getMySoftKeyBoard() != null) {
					getEntrustPage().getMySoftKeyBoard().closeKeyboard();
				}
			} else {
				// On losing focus, if the input method is active it is toggled with hide flags and
				// a show request for the same view is scheduled; the view's window is then hidden
				// from input whether or not the input method was active.
				InputMethodManager imm = (InputMethodManager) getEntrustPage().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
					// A new Timer is made per focus loss; the task cancels it as its first step,
					// so the timer's thread ends after the single run.
					final Timer timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							timer.cancel();
							InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(view, 0);
						}
					};
					// The show request runs 300 ms later, after the hide calls that follow have
					// already been made.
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
		// Dispatches on the reply's function id, and an id not listed here is ignored; 405 puts
		// the enabled balance into the available funds field.
		if (405 == result.getFunctionId()) {
			FundBalanceQuery data = new FundBalanceQuery(result.getMessageBody());
			getEntrustPage().setValue(Label.available_funds, data.getEnableBalance());
		} else if (10491 == result.getFunctionId()) {
			// 10491 and 834023 both fill the available buy amount field, each parsed with its own
			// packet type and getter.
			AvailableBuyQuery availableBuy = new AvailableBuyQuery(result.getMessageBody());
			getEntrustPage().setValue(Label.available_buy_amount, availableBuy.getAvailableBuyAmount());
		} else if (834023 == result.getFunctionId()) {
			BuyAmountQuery availableBuy = new BuyAmountQuery(result.getMessageBody());
			getEntrustPage().setValue(Label.available_buy_amount, availableBuy.getEnableBuyAmount());
		} else if (10492 == result.getFunctionId()) {
			// 显示委托成功信息．
			EntrustResponse data = new EntrustResponse(result.getMessageBody());
			// Both success ids, 10492 and 834024, show the entrust number in a dialog and then
			// call onSubmitEx on the page.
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

		 // Values are read from the form at submit time and passed to submitOtcAgreement with
		 // empty strings in several slots and HB0 where the sale page passes HS0. The page handler
		 // is passed so that the reply reaches handleEvent.
		 String bondCode = getEntrustPage().getValue(Label.code);
		 String relationName = getEntrustPage().getValue(Label.relationName);
		 String relationTel = getEntrustPage().getValue(Label.relationTel);
		 String amount = getEntrustPage().getValue(Label.amount);
		 
		 TradeRequests.submitOtcAgreement("", "",
		 getEntrustPage().getValue(Label.price), amount, bondCode, "",
		 "HB0", relationName, relationTel, "",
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
		// No view comes from here; the form is the one built in onCreateEntrustMain.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.winner.trade.tradepage.EntrustBusiness#onEntrustViewAction (com.wellebex.winner.trade.model.Action)
	 */
	@Override
	public void onEntrustViewAction(Action action) {
		// VIEW_INIT prefills code, name and both relation fields from a request handed over
		// through TradeActivityRouter, if one is pending.
		if (action == Action.VIEW_INIT) {
			DatasetBizPacket tradeData = TradeActivityRouter.getPendingRequest();
			if (tradeData != null) {
				String code = tradeData.getStringValue("prod_code");
				getEntrustPage().setValue(Label.code, code);
				getEntrustPage().setValue(Label.name, tradeData.getStringValue("prod_name"));
				getEntrustPage().setValue(Label.relationName, tradeData.getStringValue("relation_name"));
				getEntrustPage().setValue(Label.relationTel, tradeData.getStringValue("relation_tel"));
			}
			// The pending request is cleared even when it was null, so it prefills at most once
			// and is not read again by a later page.
			TradeActivityRouter.setPendingRequest(null);
		} else if (action == Action.QUERY_CODE) {
			// as on the sale pages, nothing until the list query has answered (the code a quote fills comes first)
			if (getEntrustPage().getListTradeQuery() != null) {
				getEntrustPage().setValue(Label.name, getEntrustPage().getListTradeQuery().getStringValue("prod_name"));
			}
		} else if (action == Action.QUERY_AVAILABLE_FUNDS) {
			// QUERY_AVAILABLE_FUNDS sends queryOtcDetail with "0"; the reply comes back through
			// the handler to handleEvent.
			TradeRequests.queryOtcDetail("0", getHandler());
		} else if (action == Action.QUERY_AVAILABLE_BUY_AMOUNT) {
			// The buy amount query uses whatever price, code and prodta_no are in the form at that
			// moment, with HB0 as on submit.
			String code = getEntrustPage().getValue(Label.code);
			String prodtaNo = getEntrustPage().getValue(Label.prodta_no);
			TradeRequests.submitOtcSettle(getEntrustPage().getValue(Label.price), code, prodtaNo,
					"HB0", getHandler());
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
		// A new packet is built on every call and the config is read each time. Only the exact
		// value ifs selects ProdInfoQuery; any other value gives ListQueryPacket.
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
		// prod_code is the same key VIEW_INIT reads the product code from in a routed request.
		return "prod_code";
	}
}
