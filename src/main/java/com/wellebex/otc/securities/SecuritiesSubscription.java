/*
 * Drives an OTC fund subscription entry page. View actions send client, product and balance
 * queries through TradeRequests, and handleEvent sorts the replies by function id to fill page
 * labels and the product fields kept on this object. The client-info reply sets purchaseType,
 * which later picks the personal or institutional minimum when a product reply arrives, so the
 * order of those two replies matters. onSubmit sends the entrust from page values, and the success
 * reply shows a dialog and then calls onSubmitEx. isBrokerVariant7 switches the confirmation
 * labels, the amount field and the account passed.
 */
package com.wellebex.otc.securities;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade2.ClientInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.h.d.FundProductQueryPacket;
import com.wellebex.armo.sdk.common.busi.h.d.SecumAccountRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.otc.base.OTCEntrustPage;
import com.wellebex.otc.utils.OtcHelperInterface;
import com.wellebex.otc.view.FundOTCEntrustView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.inter.ITradeEntrust;
import com.wellebex.winner.trade.model.Action;
import com.wellebex.winner.trade.model.Label;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.tradepage.EntrustBusiness;
import com.wellebex.winner.trade.tradepage.WinnerTradeEntrustPage;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.views.entrustview.TradeEntrustMainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 基金认购
 */
public class SecuritiesSubscription extends EntrustBusiness implements OtcHelperInterface, ITradeEntrust {

	//投资者身份标识 ：0 - 个人  1 - 机构
	private String purchaseType = "0";
	/**
	 * Holds the product's prodta_no from the last product reply; parameter() exposes it under the
	 * key prodtaNo1.
	 */
	private String prodtaNo;
	private String econtractFlag;//产品是否需要独立签订电子合同标志
	private String prodriskLevel;//产品风险等级
	private String prodCode;//产品代码
	private String prodName;//产品名称
	
	public SecuritiesSubscription(WinnerTradeEntrustPage tradePage) {
		super(tradePage);
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new FundOTCEntrustView(getContext());
	}

	@Override
	public void onEntrustViewAction(Action action) {
		// Actions other than these two are ignored.
		switch (action) {
			case QUERY_AVAILABLE_FUNDS:
				// Both requests are sent on the same handler at once; nothing here waits for the
				// first to finish.
				TradeRequests.queryOtcDetail("0", getHandler());
				TradeRequests.queryAssets(getHandler());
				break;
			case QUERY_CODE:
				String code = getEntrustPage().getValue(Label.code);
				// Codes under six characters send no query, so typing 12345 does nothing and
				// 123456 queries the product.
				if (code != null && code.length() >= 6) {
					TradeRequests.queryProdByCode(code, getHandler(),false);
					// The old TA number is cleared after the query is sent, so a previous
					// product's value does not stay on the page until a one-row product reply sets
					// it again.
					getEntrustPage().setValue(Label.prodta_no, null);
				}
				break;
		}
	}

	@Override
	public void handleEvent(INetworkEvent event) {
		// 获取客户信息
		if (event.getFunctionId() == 415) {
			ClientInfoRequest response = new ClientInfoRequest(event.getMessageBody());
			// A blank organ property falls back to "0"; any other value, not just "1", is later
			// treated as institutional.
			purchaseType = response.getOrganProp();
			if (CommonUtils.isBlank(purchaseType)) {
				purchaseType = "0";
			}
		}
		// 查询基金产品信息
		else if (event.getFunctionId() == 10400) {
			FundProductQueryPacket pack = new FundProductQueryPacket(event.getMessageBody());
			// These fields are overwritten before the row count is checked, so they follow every
			// product reply, even one with zero or several rows, while the page labels below
			// change only for exactly one row.
			prodtaNo = pack.getProdtaNo();
			econtractFlag = pack.getEcontractFlag();
			prodriskLevel = pack.getProdriskLevel();
			prodCode = pack.getProdCode();
			prodName = pack.getProdName();
			if (pack.getRowCount() == 1) {
				getEntrustPage().setValue(Label.name, pack.getProdName());
				getEntrustPage().setValue(Label.date, pack.getStringValue("date"));

				// 转化为百分比
				String temp = pack.getStringValue("yield_rate").trim();
				// A blank rate shows 0.00%; otherwise the fraction is multiplied by 100 before
				// formatting, so 0.05 is shown as about 5 followed by %.
				temp = CommonUtils.isBlank(temp) ? "0.00%" : (NumberFormatUtils.formatNumber(Double.parseDouble(temp) * 100) + "%");
				getEntrustPage().setValue(Label.yield, temp);

				String tmpValue = pack.getStringValue("first_purchase_amount");
				getEntrustPage().setValue(Label.firstpurchaseamountlable, tmpValue);// 首次购买最小量
				// Uses purchaseType as last set by the client-info reply; if that reply has not
				// come yet, the default "0" picks the personal minimum.
				if (purchaseType.equals("0")) {
					getEntrustPage().setValue(Label.purchaseamountlable, pack.getStringValue("purchase_amount"));// 个人投资最小量
				} else {
					getEntrustPage().setValue(Label.purchaseamountlable, pack.getStringValue("purchase_amount_other"));// 机构投资最小量
				}
				getEntrustPage().setValue(Label.prodta_no, pack.getProdtaNo());
				
				getEntrustPage().setValue(Label.econtract_flag, pack.getStringValue("econtract_flag"));
				getEntrustPage().setValue(Label.econtract_content, pack.getStringValue("econtract_content"));
				
				getEntrustPage().setValue(Label.prod_type, pack.getProdType());
				getEntrustPage().setValue(Label.prodrisk_level, pack.getProdriskLevel());
				getEntrustPage().setValue(Label.companyName, pack.getStringValue("prodcompany_name"));
			}
		}
		// 查询可用资金
		else if (event.getFunctionId() == 405) {
			FundBalanceQuery pack = new FundBalanceQuery(event.getMessageBody());
			// With no rows the available-funds label keeps its previous value.
			if (pack.getRowCount() > 0) {
				getEntrustPage().setValue(Label.available_funds, pack.getEnableBalance());
			}
		} else if (10411 == event.getFunctionId()){// 委托成功
			SecumAccountRequest request = new SecumAccountRequest(event.getMessageBody());
			// The entrust number shown comes from the allot number in this variant and from the
			// serial number otherwise.
			if (CommonUtils.isBrokerVariant7()) {
				DialogUtils.showMessage(getContext(), "委托成功，委托号：" + request.getAllotNo());
			} else {
				DialogUtils.showMessage(getContext(), "委托成功，委托号：" + request.getSerialNo());
			}
			getEntrustPage().onSubmitEx();
		}

	}

	@Override
	public ArrayList<DialogListItem> getEntrustConfirmMsg() {
		// This variant's confirmation adds the purchase minimum and enable balance, giving seven
		// rows against five.
		if (CommonUtils.isBrokerVariant7()) {
			return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name, Label.date, Label.yield, Label.purchaseamountlable, Label.enable_balance, Label.amount});
		}else {
			return getEntrustPage().getEntrustConfirmMsg(new Label[]{Label.code, Label.name, Label.date, Label.yield, Label.amount});
		}
	}

	@Override
	public void onSubmit() {
		// The variant branch casts the entrust page to OTCEntrustPage to get its account, so the
		// page must be of that type here or a ClassCastException is thrown.
		if (CommonUtils.isBrokerVariant7()) {
			// 需要股东代码
			TradeRequests.submitOtcEntrust(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no),
					getEntrustPage().getValue(Label.amount), null, getHandler(), ((OTCEntrustPage)getEntrustPage()).getSecumAccount());
		}else {
			// Outside the variant the amount comes from Label.mAmountLabel rather than
			// Label.amount, and no account is passed.
			TradeRequests.submitOtcEntrust(getEntrustPage().getValue(Label.code), getEntrustPage().getValue(Label.prodta_no),
					getEntrustPage().getValue(Label.mAmountLabel), null, getHandler(), null);
		}
	}

	@Override
	public DatasetBizPacket onListQuery() {
		FundProductQueryPacket packet = new FundProductQueryPacket();
		// Every product list query uses query_type 2; the variant also adds open_flag 1.
		packet.setStringValue("query_type", "2");
		if (CommonUtils.isBrokerVariant7()) {
			packet.setStringValue("open_flag", "1");
		}
		return packet;
	}

	@Override
	public String getListParam() {
		return "prod_code";
	}

	@Override
	public boolean checkEtcContract() {
		// Returns true for every product.
		return true;
	}

	@Override
	public Map<String, String> parameter() {
		// A new map is built on each call; its values are null until a product reply has arrived.
		Map<String, String> map = new HashMap<String, String>();
		map.put("prodtaNo1", prodtaNo);
		map.put("econtractFlag", econtractFlag);
		map.put("prodriskLevel", prodriskLevel);
		map.put("prodCode", prodCode);
		map.put("prodName", prodName);
		return map;
	}

}
