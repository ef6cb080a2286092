/*
 * Sell-side stock entrust page built on the shared entrust page. It sets sell mode, pre-fills the
 * price from a quote, and reads sellable amounts from responses to function 300 (with an optional
 * repo day count for bonds) and function 819206. Sell orders and sellable-amount queries go
 * through seatHandler, not the bizPacket. Picking a row in the holdings list forces that row's
 * seat onto later orders until reset clears it.
 */
package com.wellebex.winner.trade.biz.stock.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.service.common.version.VersionRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.model.SellSeatHandler;

@SuppressLint("ViewConstructor")
public class TradeStockEntrustSellPage extends AbstractTradeStockEntrustPage {
	/**
	 * Whatever message id arrives, the handler re-requests holdings and re-enables the entrust
	 * button.
	 */
	protected SellSeatHandler seatHandler = new SellSeatHandler(mContext) {
		@Override
		protected void receiveMsg(int msgID) {
			requestChiCang();
			setEntrustEnable(true);
		}
	};

	protected TradeStockEntrustSellPage(Context context,
	                                    TabViewPagerController tabViewPagerController) {
		super(context, tabViewPagerController);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		StatisticsHelper.trackDefault(mContext, "TD000018");
		// "2" is the sell direction code, and it is handed to the entrust view below.
		entrustBsType = "2";
		setOkButtonStyle(1, "卖出");
		mEntrustBsName = "委托卖出";
		mTradeNormalEntrustView.setEnableAmountLabel("可卖股数");
		mTradeNormalEntrustView.setBuyOrSell(entrustBsType);
	}

	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice, String newPrice, String lastPrice, String prevClose) {
		String price = mTradeNormalEntrustView.getPrice();
		if (!CommonUtils.isEmptyText(price)) {
			return;
		}
		try {
			// All four values are parsed before any check, an empty value counting as 0. If any
			// other value fails to parse, control goes to the catch and the price stays empty.
			float avgPriceF = CommonUtils.isEmptyText(avgPrice) ? 0 : Float.parseFloat(avgPrice);
			float newPriceF = CommonUtils.isEmptyText(newPrice) ? 0 : Float.parseFloat(newPrice);
			float lastPriceF = CommonUtils.isEmptyText(lastPrice) ? 0 : Float.parseFloat(lastPrice);
			float prevCloseF = CommonUtils.isEmptyText(prevClose) ? 0 : Float.parseFloat(prevClose);
			if (!CommonUtils.isEmptyText(avgPrice) && avgPriceF > 1E-5) {//最新价
				mTradeNormalEntrustView.setPriceAndFocusAmount(avgPrice);
			} else if (!CommonUtils.isEmptyText(newPrice) && newPriceF > 1E-5) {
				mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
			} else if (!CommonUtils.isEmptyText(lastPrice) && lastPriceF > 1E-5) {
				mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
			} else if (!CommonUtils.isEmptyText(prevClose) && prevCloseF > 1E-5) {
				mTradeNormalEntrustView.setPriceAndFocusAmount(prevClose);
			}
		} catch (Exception e) {
			LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
	}

	@Override
	protected boolean handleResponseData(INetworkEvent message) {
		if (300 == message.getFunctionId()) {
			StockEntrustRequest request = new StockEntrustRequest(message.getMessageBody());
			if (request != null) {
				//异常
				String errorNumber = request.getErrorNo();
				// Positions the packet on its first row before enable_amount and fund_used_days
				// are read.
				request.setRowIndex(0);
				//显示可卖数量
				mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
				//是否显示实际占用天数
				if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("is_show_bond_pledge_repo")) && isTreasuryBonds(mStock)) {
					String realuseddays = request.getStringValue("fund_used_days");
					if (TextUtils.isEmpty(realuseddays)) {
						mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
					} else {
						String stockName;
						int dayTime=Integer.MAX_VALUE;
						// An empty name keeps the day count above 14, so the row is hidden below.
						if (!TextUtils.isEmpty(stockName = mStock.getStockName())) {
							try {
								// The last three characters of the name are read as a day count. A
								// name ending "001" gives 1, so the row is shown. A name under
								// three characters throws in substring, so dayTime stays at
								// MAX_VALUE and the row is hidden.
								dayTime = Integer.valueOf(stockName.substring(stockName.length() - 3, stockName.length()));
							} catch (Exception e) {
								LogUtils2.error("HSEXCEPTION", e.getMessage());
							}
						}
						if (dayTime <= 14) {
							mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.VISIBLE);
							mTradeNormalEntrustView.setRealUsedDayTv(realuseddays+"天");
						} else {
							mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
						}
					}

				}
				// Counts as success when at least one row came back and the error number is empty
				// or "0". Otherwise the days text becomes "--" and the server's error info is
				// toasted.
				if (request.getRowCount() > 0 && ((!CommonUtils.isEmptyText(errorNumber)) ? "0".equals(errorNumber) : true)) {
					// 不做处理
				} else {
					mTradeNormalEntrustView.setRealUsedDayTv("--");
					CommonUtils.showToast(request.getErrorInfo());
				}
			}
		} else if (819206 == message.getFunctionId()) {
			VersionRequest version = new VersionRequest(message.getMessageBody());
			String errorNo = message.getErrorNo();
			// An empty error number counts as success. Any other non-"0" value forces the sellable
			// amount to "0".
			if ((!CommonUtils.isEmptyText(errorNo)) ? "0".equals(errorNo) : true)
				mTradeNormalEntrustView.setEnableAmount(version.getEnableAmount());
			else
				mTradeNormalEntrustView.setEnableAmount("0");
		} else {
			// Returning false reports that this page did not handle the message.
			return false;
		}
		return true;
	}

	@Override
	protected void submit() {
		// The amount and entrust property are stored in seatHandler before the confirm dialog,
		// because the later sell reads them from there.
		if (mTradeNormalEntrustView.validate()) {
			seatHandler.initAmount(mTradeNormalEntrustView.getAmount());
			seatHandler.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			showAlterBeforeTradeSubmit(null);
		}
	}

	@Override
	protected void sendSubmitRequest(DatasetBizPacket bizPacket) {
		// The bizPacket argument is ignored, and the order goes out through seatHandler.doSell
		// with the view's current fields. A reported success resets the form and refreshes the
		// account.
		seatHandler.doSell(mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getCode(),
				mTradeNormalEntrustView.getAmount(), mTradeNormalEntrustView.getPrice(), mTradeNormalEntrustView.getStockAccount());
		seatHandler.setSuccessListener(new SellSeatHandler.SuccessListener() {
			@Override
			public void success() {
				reset(true);
			}
		});
	}

	@Override
	protected void queryEnableAmount(String price) {
		seatHandler.querySellable(mHandler, mTradeNormalEntrustView,
				mTradeNormalEntrustView.getCode(), mTradeNormalEntrustView.getStockAccount(),
				mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getEntrustProp(),
				price);
	}

	@Override
	protected void reset(boolean refreshAccount) {
		// Hides the used-days row and drops any seat forced from the holdings list, so the next
		// order does not reuse it.
		super.reset(refreshAccount);
		mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
		seatHandler.setForceSeatNo(null);
	}

	@Override
	protected String getWaringMessage(String errorInfo) {
		String msg = super.getWaringMessage(errorInfo);
		// When seatHandler reports a multiple-entrust case, its notice is appended on a new line,
		// or used alone if the base message is empty.
		if (seatHandler.isMutiply()) {
			if (CommonUtils.isEmptyText(msg)) {
				msg = getContext().getString(R.string.trade_more_entrust);
			} else {
				msg = msg + "\n" + getContext().getString(R.string.trade_more_entrust);
			}
		}
		return msg;
	}

	@Override
	protected String getSubmitConfirmMessage() {
		String msg = super.getSubmitConfirmMessage();
		if (seatHandler.isMutiply()) {
			msg += "\r\n" + getContext().getString(R.string.trade_more_entrust);
		}
		return msg;
	}

	@Override
	protected void onAccountChanged(String accountCode) {
		// Re-queries only when the price parses to at least 1E-5. For example, "0", an empty price
		// or text that fails to parse returns early, while "12.3" goes on to canQueryAmount.
		String price = mTradeNormalEntrustView.getPrice();
		try {
			if(1E-5 > Float.parseFloat(price))
				return;
		} catch(Exception e) { return; }
		canQueryAmount();
	}


	protected void canQueryAmount() {
		// Queries only for a six-character code and a non-null price.
		if (mTradeNormalEntrustView.getCode().length() == 6
				&& mTradeNormalEntrustView.getPrice() != null) {
			queryEnableAmount(mTradeNormalEntrustView.getPrice());
		}
	}

	@Override
	protected void onListMenu(int selected) {
		// After the base class handles the selection, the "seat" value from holdPacket becomes the
		// forced seat for the next sell.
		super.onListMenu(selected);
		String seat = holdPacket.getStringValue("seat");
		seatHandler.setForceSeatNo(seat);
	}

	private boolean isTreasuryBonds(Stock stock) {
		// Requires a non-null stock, an entrust property other than "b", a selected account with
		// type id 1, and a bond code.
		return stock != null && !mTradeNormalEntrustView.getEntrustProp().equals("b")  && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1 &&
				CommonUtils.isBondCode(stock.getCodeInfo());
	}
}
