/*
 * Extension entry page for a single contract. At VIEW_INIT it reads the contract id, exchange type
 * and original return date from the intent, fills the code and both date fields, and queries the
 * rate; after that, each edit of the end date queries the rate again (reply 7792 fills rate and
 * balance). Submit requires the new date to be later than the original and sends a
 * DateBackJoinRequest. Its 7791 reply shows a success dialog whose confirm re-queries the contract
 * (7786), which resets both dates to the contract's real_date_back. Error replies are shown in a
 * message dialog.
 */
package com.wellebex.trade.other.stockrepurchase;


import com.wellebex.common.network.MacsRequests;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.DateBackJoinRequest;
import com.wellebex.armo.sdk.common.busi.h.srp.RateQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.stockrepurchase.item.RepurchaseZhanqiView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

public class RepurchaseZhanqiEntrustPage extends WinnerTradeEntrustPage {

	/**
	 * Original return date: first from the intent, then from a 7786 contract reply.
	 */
	private String date;
	private String exchangeType;
	private String contract_id;

	@Override
	protected int getLayoutResource() {
		return R.layout.winner_trade_repurchase_activity;
	}

	@Override
	protected TradeEntrustMainView onCreateEntrustMain() {
		return new RepurchaseZhanqiView(this);
	}

	/** The page is opened by its class, with no entrust delegate (page_class_name) to build. */
	@Override
	protected void initBusiness() {
	}

	@Override
	protected void onEntrustViewAction(Action action) {
		// Only the VIEW_INIT action is handled, and only when the page has an intent.
		if(action== Action.VIEW_INIT&&getIntent()!=null){
			date = getIntent().getStringExtra("date");
			exchangeType = getIntent().getStringExtra("exchange_type");
			contract_id = getIntent().getStringExtra("contract_id");
			setValue(Label.code, contract_id);
			setValue(Label.start_date, date);
			// Both dates start equal, so submitting without changing the end date is rejected by
			// onSubmit.
			setValue(Label.end_date, date);

			// The watcher is added after the dates are set above, so those initial values do not
			// start a rate query through it.
			getEntrustMainView().getView(Label.end_date).addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Without a contract id, edits of the end date send no rate query.
					if(!CommonUtils.isEmptyText(contract_id)){
						requestRate();
					}
				}
			});
			// Gets the rate for the starting end date, which equals the original date.
			requestRate();
		}
	}

	private void requestRate() {
		showProgressDialog();
		RateQueryRequest rateQueryRequest = new RateQueryRequest();
		rateQueryRequest.setExchangeType(exchangeType);
		rateQueryRequest.setJoinContractId(contract_id);
		// The rate is quoted for whatever end date is currently entered.
		rateQueryRequest.setDateBack(getEntrustMainView().getViewText(Label.end_date));
		MacsRequests.sendBusiness(rateQueryRequest, mHandler);
	}

	@Override
	protected boolean handleErrorEvent(INetworkEvent event) {
		// Error replies close the progress dialog and show the server's error text; returning true
		// reports the error as handled.
		dismissProgressDialog();
		DialogUtils.showMessage(RepurchaseZhanqiEntrustPage.this,event.getErrorInfo());
		return true;
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "展期";
	}

	@Override
	protected void onSubmit() {
		// Both dates are parsed as whole numbers, so they must be digit strings whose numeric
		// order matches date order; equal values are rejected, and empty or non-numeric text makes
		// parseInt throw.
		if(Integer.parseInt(getEntrustMainView().getViewText(Label.end_date))<=Integer.parseInt(getEntrustMainView().getViewText(Label.start_date))){
			DialogUtils.showMessage(RepurchaseZhanqiEntrustPage.this,"调整购回日期必须大于原购回日期");
			return;
		}
		// An empty contract id sends nothing and shows no message.
		if(!CommonUtils.isEmptyText(contract_id)){
			showProgressDialog();
			DateBackJoinRequest contractEntrustRequest = new DateBackJoinRequest();
			contractEntrustRequest.setExchangeType(exchangeType);
			contractEntrustRequest.setJoinContractId(contract_id);
			contractEntrustRequest.setDateBack(getEntrustMainView().getViewText(Label.end_date));
			MacsRequests.sendBusiness(contractEntrustRequest, mHandler);
		}
	}

	/**
	 * Re-reads this contract so the page shows its return date after a successful extension; the
	 * 7786 reply closes the progress dialog.
	 */
	private void requestHetong() {
		ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
		contractQueryRequest.setQueryType("34");
		contractQueryRequest.setBeginDate("");
		contractQueryRequest.setEndDate("");
		contractQueryRequest.setContractId(contract_id);
		MacsRequests.sendBusiness(contractQueryRequest,mHandler);
	}


	@Override
	protected void handleEvent(INetworkEvent event) {
		switch (event.getFunctionId()) {
			case 7786:
				dismissProgressDialog();
				ContractQueryRequest contractQueryRequest = new ContractQueryRequest(event.getMessageBody());
				// The new real_date_back becomes both the original and the proposed date, so a
				// further extension must again go past it.
				date = contractQueryRequest.getRealDateBack();
				setValue(Label.start_date, date);
				setValue(Label.end_date, date);
				break;
			case 7792:
				dismissProgressDialog();
				RateQueryRequest rateQueryRequest = new RateQueryRequest(event.getMessageBody());
				// Fills the rate and balance fields from the rate reply.
				getEntrustMainView().setValue(Label.rate, rateQueryRequest.getExpireYearRate());
				getEntrustMainView().setValue(Label.balance, rateQueryRequest.getExFarex());
				break;
			case 7791:
				dismissProgressDialog();
				// Confirming the dialog re-queries the contract and then closes the dialog.
				DialogUtils.showConfirmDialog(RepurchaseZhanqiEntrustPage.this, "展期委托提交成功！", new CommonSelectDialog.OnDialogClickListener() {
					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						requestHetong();
						dialog.dismiss();
					}
				});
				break;
			default:
				// Other function ids are ignored; the base class handleEvent is not called.
				break;
		}
	}
}
