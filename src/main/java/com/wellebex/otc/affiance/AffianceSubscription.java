/*
 * Subscription entry screen for an OTC product using FundOTCEntrustView. A code of six or more
 * characters triggers a product query; a single-row 8100 reply fills name, end date, yield and
 * prodta_no, and a 405 reply fills available funds. onSubmit sends code, prodta_no and amount, and
 * an 8111 reply shows the serial number and calls onSubmitEx.
 */
package com.wellebex.otc.affiance;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.f.ProdInfoQuery;
import com.wellebex.armo.sdk.common.busi.h.f.SerialRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;

public class AffianceSubscription extends EntrustBusiness implements ITradeEntrust {

	public AffianceSubscription(WinnerTradeEntrustPage page) {
		super(page);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new FundOTCEntrustView(getContext());
	}

	@Override
	public void onEntrustViewAction(Action action) {
		switch (action) {
		case QUERY_CODE:

			String code = getEntrustPage().getValue(Label.code);
			// A null or shorter code sends nothing; for example, a five-character code is ignored
			// until a sixth character arrives.
			if (code != null && code.length()>=6){
				TradeRequests.queryOtcOrders(code,getHandler(),false);
				// Clears the prodta_no of the previous code, so it is set again only by a
				// single-row 8100 reply in handleEvent.
				getEntrustPage().setValue(Label.prodta_no, null);
			}


			break;
		case QUERY_AVAILABLE_FUNDS://查询可用资金
			TradeRequests.queryOtcDetail("0", getHandler());
			break;
		default:
			break;
		}
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		if (event.getFunctionId()==8100){
			ProdInfoQuery prodInfoQuery = new ProdInfoQuery(event.getMessageBody());
			// Zero or several matching rows leave the shown fields as they were, and prodta_no
			// stays cleared.
			if (prodInfoQuery.getRowCount()==1){
				getEntrustPage().setValue(Label.name, prodInfoQuery.getProdName());
				getEntrustPage().setValue(Label.date, prodInfoQuery.getProdEndDate());
				getEntrustPage().setValue(Label.yield, prodInfoQuery.getProdpreRatio());

				getEntrustPage().setValue(Label.prodta_no, prodInfoQuery.getProdtaNo());

			}
		}else if (event.getFunctionId()==405) {
			FundBalanceQuery query = new FundBalanceQuery(event.getMessageBody());
			// An empty balance reply leaves the shown available funds unchanged.
			if (query.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds, query.getEnableBalance());
			}
		}else if (8111 == event.getFunctionId()) {
			SerialRequest serialRequest = new SerialRequest(event.getMessageBody());
			DialogUtils.showToast(getContext(), "委托成功，委托号：" + serialRequest.getSerialNo());
			getEntrustPage().onSubmitEx();
		}
	}
	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// The confirm dialog lists the product fields and the amount; prodta_no and available
		// funds are not shown.
		return getEntrustPage().getEntrustConfirmMsg(new Label[] { Label.code,Label.name, Label.date, Label.yield, Label.amount });

	}


	@Override
	public void onSubmit() {

		// Sends the values currently on the page, so prodta_no is whatever the last single-row
		// 8100 reply set, or cleared if the code changed since.
		TradeRequests.submitOtcEntrustDetail(getEntrustPage().getValue(Label.code),getEntrustPage().getValue(Label.prodta_no),getEntrustPage().getValue(Label.amount),getHandler());

	}

	@Override
	public DatasetBizPacket onListQuery() {
		return new ProdInfoQuery();
	}

	@Override
	public String getListParam() {
		return "prod_code";
	}
	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
