/*
 * Bank purchase form that reuses BankSubscription's view, product lookup and balance query. It
 * relabels the amount field and handles a 10312 reply by showing the entrust number and calling
 * onSubmitEx. Its submit sends code, prodta_no and the amount field via requestBankPurchase.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.trade.bank.BankPurchasePacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

/**
 * 
 * 商业银行申购
 * 
 */
public class BankPurchase extends BankSubscription {
    public BankPurchase(WinnerTradeEntrustPage page) {
	super(page);
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
	// The cast holds because BankSubscription.onCreateEntrustMain always builds a
	// FundOTCEntrustView.
	FundOTCEntrustView view = (FundOTCEntrustView) super
		.onCreateEntrustMain();
	view.setLabel(Label.amount, R.string.purchase_amount);
	return view;
    }

    public void handleEvent(INetworkEvent event) {
	// The superclass handles 10300, 405 and 10311 first. Only this class handles 10312.
	super.handleEvent(event);

	if (10312 == event
		.getFunctionId()) {
	    BankPurchasePacket packet = new BankPurchasePacket(event.getMessageBody());
	    DialogUtils.showMessage(getContext(), "委托成功，委托号："
		    + packet.getEntrustNo());
	    getEntrustPage().onSubmitEx();
	}
    }

    @Override
    public boolean checkEtcContract() {
    	return true;
    }
    
    public void onSubmit() {
    	// Sends Label.amount, the field relabelled above, whereas BankSubscription submits
    	// Label.mAmountLabel.
    	TradeRequests.requestBankPurchase(getEntrustPage()
    			.getValue(Label.code), 
    			getEntrustPage().getValue(Label.prodta_no), 
    			getEntrustPage().getValue(Label.amount), 
    			getHandler());
    }
}
