/*
 * Runs the fund subscription form for OTC products. Entering a code requests the product (reply
 * 10400), which fills the name, date, yield, minimums, TA number, e-contract fields and risk
 * level. The purchaseMode field is set by a 415 reply and decides which minimum-subscription field
 * the 10400 handler shows. Because that choice is made when 10400 arrives, a 415 reply that comes
 * later does not change a minimum already shown. Submitting sends code, TA number and amount, and
 * on broker variant 7 also the account from OTCEntrustPage.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.d.EntrustSubmitResponse;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.base.OTCEntrustPage;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

/**
 * 场外基金认购
 * 
 */
public class SecuritiesPurchase extends EntrustBusiness implements
		ITradeEntrust {
		/**
		 * "0" picks min_subscription; any other value picks org_min_subscription.
		 */
		private String purchaseMode="0";
	public SecuritiesPurchase(WinnerTradeEntrustPage entrustPage) {
		super(entrustPage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		FundOTCEntrustView fundPurchaseEntrust = new FundOTCEntrustView(getContext());
		fundPurchaseEntrust.setLabel(Label.amount, R.string.purchase_amount);
		return fundPurchaseEntrust;
	}

	@Override

	public void handleEvent(INetworkEvent message) {

		if (message.getFunctionId() == 415){
			purchaseMode = new ClientInfoRequest(message.getMessageBody()).getOrganProp();
			// A blank organ property falls back to "0".
			if (CommonUtils.isBlank(purchaseMode)) {
				purchaseMode = "0";
			}
		} else if (message.getFunctionId()==10400) {
			FundProductQueryPacket packet = new FundProductQueryPacket(message.getMessageBody());
			// Fields are filled only when exactly one row comes back. Zero or several rows leave
			// the form unchanged.
			if (packet.getRowCount() == 1) {
					getEntrustPage().setValue(Label.name,packet.getProdName());
					getEntrustPage().setValue(Label.date,packet.getStringValue("prod_date"));
					String profitStr = packet.getStringValue("prod_yield").trim();
					String profitValue = "0.00%";
					if(!CommonUtils.isBlank(profitStr)){
						double tmpData = 0;
						// Variant 7 sends the yield already as a percent. Other variants send a
						// fraction, so "0.035" becomes 3.5 before formatNumber adds "%".
						if(CommonUtils.isBrokerVariant7()){
							tmpData = Double.parseDouble(profitStr);
						}else{
							tmpData = Double.parseDouble(profitStr)*100;
						}
						profitValue = NumberFormatUtils.formatNumber(Double.valueOf(tmpData)) + "%";
					}else{
						profitValue = "0.00%";
					}
					getEntrustPage().setValue(Label.yield,profitValue);
					getEntrustPage().setValue(Label.firstpurchaseamountlable, packet.getStringValue("open_share"));

					// This reads the purchaseMode set by the latest 415 reply, or "0" if none has
					// arrived.
					if(purchaseMode.equals("0")){
						getEntrustPage().setValue(Label.purchaseamountlable, packet.getStringValue("min_subscription"));
					}else{
						getEntrustPage().setValue(Label.purchaseamountlable, packet.getStringValue("org_min_subscription"));
					}
					getEntrustPage().setValue(Label.prodta_no,packet.getProdtaNo());
					// The e-contract flag and content are kept because checkEtcContract returns
					// true for this page.
					getEntrustPage().setValue(Label.econtract_flag, packet.getStringValue("econtract_flag"));
					getEntrustPage().setValue(Label.prod_type, packet.getProdType());
				getEntrustPage().setValue(Label.econtract_content, packet.getStringValue("econtract_content"));
					getEntrustPage().setValue(Label.prodrisk_level,packet.getProdriskLevel());
					getEntrustPage().setValue(Label.companyName,packet.getStringValue("prodcompany_name"));
			}
		} else if (message.getFunctionId() == 405) {
			FundBalanceQuery packet = new FundBalanceQuery(
					message.getMessageBody());
			// An empty balance reply leaves the funds label unchanged.
			if (packet.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds,
						packet.getEnableBalance());
			}
		} else if (10412 == message.getFunctionId()) {
			EntrustSubmitResponse packet = new EntrustSubmitResponse(message.getMessageBody());
			// The entrust number is read from the "entrust_no" field and then onSubmitEx runs.
			DialogUtils.showMessage(getContext(), "委托成功，委托号：" + packet.getStringValue("entrust_no"));
			getEntrustPage().onSubmitEx();
		}
	}

	@Override
	public void onSubmit() {
		// Only this branch casts to OTCEntrustPage, so other page types work only outside variant
		// 7.
		if(CommonUtils.isBrokerVariant7()){
			TradeRequests.submitOtcCancel(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no),getEntrustPage().getValue(Label.amount),((OTCEntrustPage)getEntrustPage()).getSecumAccount(), getHandler());
		}else{
			// Without variant 7, null is passed in place of the account.
			TradeRequests.submitOtcCancel(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no),getEntrustPage().getValue(Label.amount),null, getHandler());
		}
	}

	@Override
	public DatasetBizPacket onListQuery() {
		FundProductQueryPacket packet = new FundProductQueryPacket();
		// query_mode "1" is set only for variants other than 7.
		if (!CommonUtils.isBrokerVariant7()) {
			packet.setStringValue("query_mode", "1");
		}
		return packet;
	}

	@Override
	public String getListParam() {
		return "prod_code";
	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// The confirm dialog shows these six labels in this order.
		return getEntrustPage().getEntrustConfirmMsg(new Label[] { Label.code, Label.name, Label.date, Label.yield, Label.available_funds, Label.amount });
	}

	@Override
	public void onEntrustViewAction(Action action) {
		switch (action) {
		case QUERY_CODE:
			String prodCode = getEntrustPage().getValue(Label.code);
			// A null code sends nothing and keeps the old TA number.
			if (prodCode != null) {
				TradeRequests.queryProdByCode(prodCode, getHandler(), false);
				// The old TA number is cleared so it cannot be submitted for a new code before the
				// 10400 reply refills it.
				getEntrustPage().setValue(Label.prodta_no, null);
			}
			break;
		// Two requests go out, for the OTC detail and for assets. The switch ignores all other
		// actions.
		case QUERY_AVAILABLE_FUNDS:
			TradeRequests.queryOtcDetail("0",getHandler());
			TradeRequests.queryAssets(getHandler());
		}


	}

	@Override
	public boolean checkEtcContract() {
		// True asks the page to run its e-contract check, which uses the fields the 10400 reply
		// set.
		return true;
	}




}
