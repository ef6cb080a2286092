/*
 * Provides the options withdraw page: a seat fund account query packet sorted with sort_direction
 * "1", a cancel request (function 9112) for a chosen row, and a readable result from the cancel
 * reply. onSubmit takes the row's entrust number and exchange type from the table page's dataset
 * and the branch number from the selected login account, then sends them through TradeRequests
 * with this page's handler. handleWithDrawEvent decodes the reply as OptionEntrustCancel and
 * returns either the server error text or a confirmation carrying the entrust number.
 */
package com.wellebex.option;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.option.OptionEntrustCancel;
import com.wellebex.armo.sdk.common.busi.option.SeatFundAccountQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.inter.ITradeWithdraw;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;
import com.wellebex.winner.trade.tradepage.WinnerTradeTablePage;

public class OptionWithdraw extends AbstractWithdrawPage implements ITradeWithdraw{


	public OptionWithdraw(AbstractTradePage abstarctTradePage) {
		super(abstarctTradePage);
	}

	@Override
	public DatasetBizPacket onCreatePacket() {
		SeatFundAccountQuery stockPkg = new SeatFundAccountQuery();
		stockPkg.setStringValue("sort_direction","1");
		return stockPkg;
	}

	@Override
	public String getWithdrawConfirmMsg() {
		return null;
	}
	
	@Override
	public void onSubmit(int id) {
		// The row id indexes the dataset of the page, which must be a WinnerTradeTablePage or the
		// cast fails; entrust_no and exchange_type are read from that row.
		CodeQueryResponse info = ((WinnerTradeTablePage) getPage()).getDataSet(id);

		AccountInfo accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// The withdrawal (9112) names the entrust number, its exchange type and the account's
		// branch as op_branch_no.
		String branchNo = accountInfo.getBranchNo();
		TradeRequests.submitOptionReport(info.getStringValue("entrust_no"), getHandler(), info.getStringValue("exchange_type"), branchNo);
	}
	
	
	@Override
	public void handleOtherEvent(INetworkEvent event) {
		
	}

	@Override
	public int getWithdrawFunctionId() {
		return 9112;
	}

	@Override
	public String handleWithDrawEvent(INetworkEvent event) {
		OptionEntrustCancel  response =new OptionEntrustCancel (event.getMessageBody());
		// A reply counts as failed only when error_no is neither empty nor "0"; for example "-1"
		// returns the server's error info, while "" or "0" returns the confirmation with the
		// entrust number.
		if(!"".equals(response.getErrorNo())&&!"0".equals(response.getErrorNo())){
			return response.getErrorInfo();
		}else
			return String.format("撤单请求已提交，委托编号：%s",response.getEntrustNo());
	}

	@Override
	public TradeOptionAdapter onCreateOptionAdapter() {
		return null;
	}
}
