/*
 * Runs a new-stock subscription buy page on top of BuyEntrustActivity, using a
 * TradeRZDXEntrustView. A fund balance query is sent by doConfirmPacket whenever the price field
 * gets non-empty text or an eligibility check succeeds. Its reply (function 28763) fills the
 * enable amount and three balance fields in the view. On submit, the page validates and the view
 * runs checkAndSubmit, while submitOk builds the entrust packet under function 28761 for
 * showAlterBeforeTradeSubmit. Closing the result dialog resets the page and re-queries holdings
 * through requestChiCang.
 */
package com.wellebex.trade.other.rongzidaxin;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.EntrustSubmitRequest;
import com.wellebex.armo.sdk.common.busi.trade.margin.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade.margin.LastPriceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.trade.other.rongzidaxin.views.TradeRZDXEntrustView;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.trade.biz.stock.BuyEntrustActivity;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * 融资大信 新股申购
 */
public class RZDXNewStockRationActivity extends BuyEntrustActivity {
	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.trade_stock_buynewstock2_activity,
				getMainLayout());
	}

	protected void loadViews() {
		super.loadViews();
		// The entrust view from this layout must be a TradeRZDXEntrustView for this cast and the
		// later ones to succeed.
		EditText et = ((TradeRZDXEntrustView) mTradeNormalEntrustView)
				.getPriceEdit();
		if (et != null) {
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each non-empty edit sends a balance query, so typing "10.5" one key at a
					// time sends four queries; clearing the field sends none.
					if (s.toString().length() > 0) {
						doConfirmPacket();
					}
				}
			});
		}
	}

	protected void requestChiCang() {
		// The holdings reply id is recorded before the request is sent.
		mStockHoldFuncId = 107;
		MacsRequests.sendBusinessWith(
				new LastPriceQuery(),
				mHandler, true);
	}

	@Override
	protected void submit() {
		// The view's checkAndSubmit runs only when validate passes.
		if (validate()) {
			((TradeRZDXEntrustView) mTradeNormalEntrustView)
					.checkAndSubmit();
		}
	}

	@Override
	public void submitOk() {
		// The entrust function id is recorded before the packet is built and shown for
		// confirmation.
		mEntrustFuncId = 28761;
		EntrustSubmitRequest packet = new EntrustSubmitRequest();
		packet.setExchangeType(
				mTradeNormalEntrustView
						.getExchangeType());
		packet.setStockCode(
				mTradeNormalEntrustView.getCode());
		packet.setEntrustPrice(
				mTradeNormalEntrustView.getPrice());
		packet.setStockAccount(
				mTradeNormalEntrustView
						.getStockAccount());
		packet.setEntrustAmount(
				mTradeNormalEntrustView
						.getAmount());
		// Every submission from this page is sent with entrust_bs 1.
		packet.setEntrustBs("1");

		showAlterBeforeTradeSubmit(packet);
	}

	@Override
	protected void dealWithPrice(RealtimeQuotePacket realTimeData,
			PrevCloseQuote prevCloseData) {
		super.dealWithPrice(realTimeData, prevCloseData);
	}

	@Override
	protected void processEntrustResult(INetworkEvent event) {
		dismissProgressDialog();

		EntrustRequest tradequery = new EntrustRequest(event.getMessageBody());
		String msg = "";
		// An empty error number or "0" counts as success. The message then shows the entrust
		// number when there is one, and is empty otherwise.
		if (CommonUtils.isEmptyText(tradequery.getErrorNo())
				|| "0".equals(tradequery.getErrorNo())) {
			msg = "";
			String entrust_no = tradequery.getStringValue("entrust_no");
			if(!CommonUtils.isEmptyText(entrust_no)){
				msg = " 委托编号：" + entrust_no;

			}
		} else {
			if (!CommonUtils.isEmptyText(tradequery.getErrorInfo())) {
				msg = tradequery.getErrorInfo();
			} else {
				msg = "委托失败！";
			}
		}

		DialogUtils.showResultDialog(this, msg, new CommonSelectDialog.OnDialogClickListener() {
			@Override
			public void onClickListener(CommonSelectDialog dialog) {
				// Once the result is acknowledged, whether it succeeded or failed, the fields are
				// cleared, the success hook runs and holdings are queried again.
				reset();
				onEntrustSuccess();

				requestChiCang();
				dialog.dismiss();
			}
		});
	}

	@Override
	public void reset() {
		// Besides the base reset, the three balance fields filled from the 28763 reply are
		// cleared.
		super.reset();
		((TradeRZDXEntrustView) mTradeNormalEntrustView).setKeyong("");
		((TradeRZDXEntrustView) mTradeNormalEntrustView).setZiyoukeyong("");
		((TradeRZDXEntrustView) mTradeNormalEntrustView).setZhuanxiang("");
	}

	@Override
	protected void processEnableAmountResults(EntrustEligibilityRequest tradequery) {
		// riskFlag is stored even when the check fails. A failure with empty error info shows
		// nothing.
		riskFlag = tradequery.getEligRiskmatchFlag();
		if (CommonUtils.isEmptyText(tradequery.getErrorNo())
				|| "0".equals(tradequery.getErrorNo())) {
			doConfirmPacket();
		} else {
			if (!CommonUtils.isEmptyText(tradequery.getErrorInfo())) {
				CommonUtils.showToast(tradequery.getErrorInfo());
			}
		}
	}

	private void doConfirmPacket() {
		// Built from the view's current values, so the balance reflects the price as typed at that
		// moment.
		FundBalanceQuery packet = new FundBalanceQuery();
		packet.setExchangeType(mTradeNormalEntrustView.getExchangeType());
		packet.setStockCode(
				mTradeNormalEntrustView.getCode());
		packet.setEntrustPrice(mTradeNormalEntrustView.getPrice());
		packet.setStockAccount(
				mTradeNormalEntrustView.getStockAccount());
		MacsRequests.sendBusinessWith(
				packet, mHandler, false);

	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "新股申购";
	}
	
	protected boolean handleResponseData(INetworkEvent event) {
		boolean handled = false;
		// Only the balance reply is handled here; every other reply goes to the base class.
		if(event.getFunctionId() == 28763) {
				FundBalanceQuery fundBalance = new FundBalanceQuery(
						event.getMessageBody());
				((TradeRZDXEntrustView) mTradeNormalEntrustView)
						.setEnableAmount(fundBalance.getEnableAmount());
				((TradeRZDXEntrustView) mTradeNormalEntrustView)
						.setKeyong(fundBalance.getEnableBalance());
				((TradeRZDXEntrustView) mTradeNormalEntrustView)
						.setZiyoukeyong(fundBalance.getSelfBalance());
				((TradeRZDXEntrustView) mTradeNormalEntrustView)
						.setZhuanxiang(fundBalance.getIpoBalance());
				handled = true;
		} else {
			handled = super.handleResponseData(event);
		}
		return handled;
	}
}
