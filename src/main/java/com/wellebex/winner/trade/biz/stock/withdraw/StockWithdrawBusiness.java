/*
 * Backs the stock cancel-order screen: a function 401 reply is stored as the order list, and the
 * row the user picks is read from it to fill the confirm dialog and build an EntrustCancel sent
 * through MacsRequests. Replies from the cancel function ids become a TypeName of code and
 * message, with null for any other event. The list query packet comes from a general query
 * business and is retargeted by account session type.
 */
package com.wellebex.winner.trade.biz.stock.withdraw;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustCancel;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.ColumnTitles;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.withdraw.TradeWithdrawBusiness;
import com.wellebex.winner.trade.model.TypeName;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;

import java.util.List;

/**
 * 股票撤单查询
 */
public class StockWithdrawBusiness implements TradeWithdrawBusiness {

	/**
	 * Set only by handleEvent on a 401 reply; withdraw, getStockCode and getDialogFields move its
	 * row cursor and need it set first.
	 */
	protected CodeQueryResponse queryPacket;
	protected TradeQueryBusiness queryBusiness = TradeBusinessFactory.newGeneralQuery("");

	@Override
	public TypeName handleEvent(INetworkEvent notification) {
		if (401 == notification.getFunctionId()) {
			queryPacket = new CodeQueryResponse(notification.getMessageBody());
		} // 撤单的应答
		else if (304 == notification.getFunctionId() ||
				 7765 == notification.getFunctionId() ||
				719 == notification.getFunctionId() ||
				9995 == notification.getFunctionId() ||
				10314 == notification.getFunctionId() ||
				7715 == notification.getFunctionId())
		{
			// A zero return code can still carry a business error_no; any value other than empty
			// or "0" is reported with the packet's error text.
			if (0 == notification.getReturnCode()) {
				DatasetBizPacket bizPacket = new DatasetBizPacket(notification.getMessageBody());

				// 错误号不为空且不为0时，直接返回错误信息
				String errorNo = bizPacket.getStringValue("error_no");
				if (!TextUtils.isEmpty(errorNo) && !errorNo.equals("0")) {
					return new TypeName(errorNo, bizPacket.getErrorInfo());
				}

				String entrustNo = bizPacket.getStringValue("entrust_no");
				// E.g. entrust_no "123" gives "撤单已提交，委托编号:123", while null or empty gives just
				// "撤单已提交".
				entrustNo = (entrustNo == null || entrustNo.equals("") ? "" : "，委托编号:" + entrustNo);
				String information = "撤单已提交" + entrustNo;

				return new TypeName("0", information);
			} else {
				// 撤单失败直接提示信息
				return new TypeName(String.valueOf(notification.getReturnCode()), notification.getErrorInfo());
			}
		}
		return null;
	}

	@Override
	public void withdraw(Context mContext, int rowIndex, Handler mHandler) {
		// The cursor must point at the chosen row before the account, exchange and order number
		// fields are read.
		queryPacket.setRowIndex(rowIndex);
		EntrustCancel cancelPacket = new EntrustCancel();
		cancelPacket.setStockAccount(queryPacket.getStringValue("stock_account"));
		cancelPacket.setExchangeType(queryPacket.getStringValue("exchange_type"));
		cancelPacket.setEntrustNo(queryPacket.getStringValue("entrust_no"));
		// Margin accounts send the cancel to subsystem 112.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
			cancelPacket.setSubSystemNo(112);
		}
		MacsRequests.sendBusiness(cancelPacket, mHandler);
	}

	@Override
	public String getStockCode(int mCurrentIndex) {
		queryPacket.setRowIndex(mCurrentIndex);
		return queryPacket.getStringValue("stock_code");
	}

	@Override
	public String[] getDialogFields(int mCurrentIndex) {
		queryPacket.setRowIndex(mCurrentIndex);
		// Eight slots: title, code, name, two null slots, price, amount and account.
		String[] strings = new String[] { "确认撤单", queryPacket.getStringValue("stock_code"), queryPacket.getStringValue("stock_name"), null, null,
				queryPacket.getStringValue("entrust_price"), queryPacket.getStringValue("entrust_amount"), queryPacket.getStringValue("stock_account") };
		return strings;
	}

	@Override
	public CodeQueryResponse getQueryPacket() {
		return queryPacket;
	}

	@Override
	public DatasetBizPacket getPacket() {
		if (queryBusiness == null)
			return null;
		DatasetBizPacket p = queryBusiness.getPacket();
		AccountInfo account = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		// Without a selected account no packet is returned.
		if (account == null) {
			LogUtils2.error("session", "session is null");
			return null;
		}
		int sessionType = account.getAccountInfo2().getTypeId();

		if (p != null && p instanceof CodeQueryResponse) {
			CodeQueryResponse response = (CodeQueryResponse) p;
			// Session type 1 uses subsystem 103 and type 3 uses 112, both with function 401 and
			// action_in "1"; other types keep the packet as the general query built it.
			if (sessionType == 1) {
				response.setSubSystemNo(103);
				response.setFunctionId(401);
				response.setStringValue("action_in", "1");
			} else if (sessionType == 3) {
				response.setSubSystemNo(112);
				response.setFunctionId(401);
				response.setStringValue("action_in", "1");
			}
		}
		return p;
	}

	@Override
	public ColumnTitles getTitle() {
		return queryBusiness == null ? null : queryBusiness.getTitle();
	}

	@Override
	public void setStyle(INetworkEvent notification) {
		notification.getStyle();
	}

	@Override
	public List<QueryItem> getItems(INetworkEvent notification) {
		// Only this overload produces items, from the general query; the CodeQueryResponse and
		// DatasetBizPacket overloads return null.
		return queryBusiness == null ? null : queryBusiness.getItems(notification);
	}

	@Override
	public List<QueryItem> getItems(CodeQueryResponse queryResponse) {
		return null;
	}

	@Override
	public List<QueryItem> getItems(DatasetBizPacket bp) {
		return null;
	}
}
