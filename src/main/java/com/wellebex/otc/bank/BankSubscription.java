/*
 * Drives the bank wealth subscription form and is the base class of BankPurchase. The code field
 * can be prefilled from the launching intent's finance_code extra. A code of six or more
 * characters triggers a product lookup, and a single-row reply fills name, date, yield, risk
 * level, e-contract fields and prodta_no. A balance request fills available funds. onSubmit sends
 * code, prodta_no and the mAmountLabel value, and a 10311 reply shows the entrust number and calls
 * onSubmitEx.
 */
package com.wellebex.otc.bank;

import android.content.Intent;
import android.text.Selection;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankProductQuery;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankSubscriptionPacket;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;

import java.util.ArrayList;

/**
 * 
 * 商业银行认购
 * 
 */
public class BankSubscription extends EntrustBusiness implements ITradeEntrust {

	public BankSubscription(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		FundOTCEntrustView view = new FundOTCEntrustView(getContext());
		// With no intent, the code field is left as FundOTCEntrustView built it.
		Intent data = getEntrustPage().getIntent();
		if (data != null) {
			String financeCode = data.getStringExtra("finance_code");
			// The text is set even when the extra is absent, and Android's TextView treats a null
			// as empty text. Only the cursor move below is skipped.
			view.getView(Label.code).setText(financeCode);
			// Puts the cursor after the inserted code; for example, a 6-character code puts it at
			// offset 6. This assumes the code view is an EditText.
			if (financeCode != null)
				Selection.setSelection(((EditText) view.getView(Label.code))
						.getText(), financeCode.length());
		}
		return view;
	}

	@Override
	public DatasetBizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return "";
	}

	public void onEntrustViewAction(Action action) {
		switch (action) {
		case QUERY_CODE: {
			String code = getEntrustPage().getValue(Label.code);
			// Uses the same six-character threshold as BankRedeem, but only the product lookup is
			// sent, with no share query.
			if (code != null && code.length() >= 6) {
				TradeRequests.queryBankProduct(code, this.getHandler(), false);
				// prodta_no stays null until a single-row 10300 reply refills it.
				getEntrustPage().setValue(Label.prodta_no, null);
			}
			break;
		}
		case QUERY_AVAILABLE_FUNDS:
			// The reply arrives as function 405 and is parsed below as a FundBalanceQuery.
			TradeRequests.queryFundBalance("0", getHandler());
			break;
		}
	}

	public void handleEvent(INetworkEvent event) {

		if (event.getFunctionId() == 10300) {// 查询产品
			BankProductQuery codePacket = new BankProductQuery(event
					.getMessageBody());
			// Zero or several rows leave every field untouched, including the cleared prodta_no.
			if (codePacket.getRowCount() == 1) {// 查到
				getEntrustPage().setValue(
						Label.name,
						codePacket
								.getProdName());
				getEntrustPage().setValue(Label.date,
						codePacket.getProdDate());
				// 报价显示处理
				getEntrustPage().setValue(
						Label.yield,
						TradeUtils.formatAmountWithScale(codePacket.getProdYield(), 3));

				getEntrustPage().setValue(Label.purchaseamountlable,
						codePacket.getPurchaseAmountLabel());
				// 风险等级
				getEntrustPage().setValue(Label.prodrisk_level,
						codePacket.getProdRiskLevel());
				// The e-contract flag and content are stored on the page along with the product.
				// This class returns true from checkEtcContract.
				getEntrustPage().setValue(Label.econtract_flag,
						codePacket.getEcontractFlag());
				getEntrustPage().setValue(Label.econtract_content,
						codePacket.getEcontractContent());
				getEntrustPage().setValue(Label.prodta_no,
						codePacket.getProdtaNo());
			}
		} else if (event.getFunctionId() == 405) {
			FundBalanceQuery packet = new FundBalanceQuery(event.getMessageBody());
			// An empty balance reply leaves available_funds unchanged.
			if (packet.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds, packet.getEnableBalance());
			}
		} else if (10311 == event
				.getFunctionId()) {
			BankSubscriptionPacket packet = new BankSubscriptionPacket(event.getMessageBody());
			DialogUtils.showMessage(getContext(), "委托成功，委托号："
					+ packet.getEntrustNo());
			getEntrustPage().onSubmitEx();
		}
	}

	/**
	 * The confirm list ends with mAmountLabel, the field onSubmit sends here. The risk level and
	 * e-contract values are not listed.
	 */
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name,
				Label.date, Label.yield, Label.mAmountLabel});
	}

	@Override
	public boolean checkEtcContract() {
		return true;
	}
	
	@Override
	public void onSubmit() {
		// BankPurchase overrides this method to send Label.amount instead of mAmountLabel.
		TradeRequests.requestBankSubscription(getEntrustPage().getValue(Label.code), 
				getEntrustPage().getValue(Label.prodta_no), 
				getEntrustPage().getValue(Label.mAmountLabel), 
				getHandler());
	}
}
