/*
 * Runs the sell side of the trade entry page. `onCreate` switches the labels and button to sell.
 * The sellable-amount query and the actual sell are delegated to a `SellSeatHandler`, which may
 * split an order across seats. Replies 300 and 819206 fill the sellable amount, and for bond
 * pledge repo codes they also show or hide a fund-used-days row. A seat picked from a holdings
 * menu entry is forced on the handler until `reset` clears it.
 */
package com.wellebex.winner.trade.biz.newstock.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.service.common.version.VersionRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.newstock.base.AbstractNewTradeStockEntrustPage;
import com.wellebex.winner.trade.model.SellSeatHandler;

@SuppressLint("ViewConstructor")
public class NewTradeStockEntrustSellPage extends AbstractNewTradeStockEntrustPage {
	
	public NewTradeStockEntrustSellPage(Context context, TabViewPagerController controller) {
		super(context, controller);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		this.entrustBsType = "2";
		setOkButtonStyle(1, "卖出");
		mEntrustBsName = "委托卖出";
		mTradeNormalEntrustView.setEnableAmountLabel("可卖");
	}

	@Override
	protected void onPriceReceived(String avgPrice, String buyPrice, String newPrice, String lastPrice, String prevClosePrice){
		try{
			float buyPriceF = NumberUtils.parseFloat(buyPrice,0f);
			float avgPriceF = NumberUtils.parseFloat(avgPrice,0f);
			float newPriceF = NumberUtils.parseFloat(newPrice,0f);
			float lastPriceF = NumberUtils.parseFloat(lastPrice,0f);
			float prevClosePriceF = NumberUtils.parseFloat(prevClosePrice,0f);
			if(CommonConstants.codeS.equals(mTradeNormalEntrustView.getEntrustProp())){
				if(!CommonUtils.isEmptyText(buyPrice ) && buyPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(buyPrice);
				}
				else if(!CommonUtils.isEmptyText(newPrice ) && newPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				}
				else if(!CommonUtils.isEmptyText(lastPrice ) && lastPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
				}
				else if(!CommonUtils.isEmptyText(prevClosePrice) && prevClosePriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(prevClosePrice);
				}

			}else{
				if(!CommonUtils.isEmptyText(avgPrice ) && avgPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(avgPrice);
				}else if(!CommonUtils.isEmptyText(newPrice ) && newPriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(newPrice);
				}
				else if(!CommonUtils.isEmptyText(lastPrice ) && lastPriceF  > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(lastPrice);
				}
				else if(!CommonUtils.isEmptyText(prevClosePrice) && prevClosePriceF > 0.00001){
					mTradeNormalEntrustView.setPriceAndFocusAmount(prevClosePrice);
				}
			}	
		}catch(Exception ex){
			LogUtils2.error("HSEXCEPTION", ex.getMessage());
		}
		
	}

	@Override
	protected void onEntrustPropChanged(String entrust_prop){ 
		// Only type 4358 codes re-query the sellable amount when the property changes, and they
		// pass an empty price.
		if(mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo())){
			queryEnableAmount("");// 可卖数量
		}
	}

	@Override
	protected boolean handleResponseData(INetworkEvent event) {
		if(event.getFunctionId() == 300){
			StockEntrustRequest request = new StockEntrustRequest(event.getMessageBody());
			String amount = "0";
			if(request != null) {
				String errorNo = request.getErrorNo();
				// No rows or a non-zero error number shows a sellable amount of "0". The reply
				// still counts as handled.
				if(request.getRowCount() <= 0 || (!CommonUtils.isEmptyText(errorNo) && !"0".equals(errorNo))){// 无数据或查询出错
					mTradeNormalEntrustView.setEnableAmount(amount);
					return true;
				}
				request.setRowIndex(0);
				amount = request.getEnableAmount();
				mTradeNormalEntrustView.setEnableAmount(amount);

				// The fund-used-days row is controlled only when the `is_show_bond_pledge_repo`
				// config is "1".
				if ("1".equals(AppConfigManager.getInstance().getParamConfig().getString("is_show_bond_pledge_repo"))) {
					if (isTreasuryBonds(mStock)) {
						String fundUsedDays = request.getStringValue("fund_used_days");
						if (TextUtils.isEmpty(fundUsedDays)) {
							mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
						} else {
							String stockName = mStock.getStockName();
							int lastThreeDay = Integer.MAX_VALUE;
							// An empty name keeps the count above 14, so the row is hidden below.
							if (!TextUtils.isEmpty(stockName)) {
								try {
									// The last three characters of the stock name are read as a
									// number of days. For example, a name ending "007" gives 7,
									// which is at most 14, so the row shows "7天". An unparseable
									// tail or a name shorter than three characters keeps
									// `Integer.MAX_VALUE`, so the row stays hidden.
									lastThreeDay = Integer.valueOf(stockName.substring(stockName.length() - 3, stockName.length()));
								} catch (Exception e) {
									// an unreadable name keeps the row hidden
								}
							}
							if (lastThreeDay <= 14) {
								// 占资天数
								mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.VISIBLE);
								mTradeNormalEntrustView.setRealUsedDayTv(fundUsedDays + "天");
							}else {
								// 占资天数
								mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
							}
						}
					} else {
						// 占资天数
						mTradeNormalEntrustView.setRealUsedDayTv("--");
					}
				}
			}
			return true;
		} else if(event.getFunctionId() == 819206){
			VersionRequest request = new VersionRequest(event.getMessageBody());
			
			String result = event.getErrorNo();
			if(!CommonUtils.isEmptyText(result) && !"0".equals(result)){
				mTradeNormalEntrustView.setEnableAmount("0");
				return true;
			}
			mTradeNormalEntrustView.setEnableAmount(request.getEnableAmount());
			return true;
		}
		return false;
	}

	/***
	 * 委托提交
	 */
	@Override
	protected void submit() {
		if(mTradeNormalEntrustView.validate()) {
			// The seat handler gets the amount and property before the pre-submit alert. No packet
			// is built here, so null is passed on, and the sell itself happens in
			// `sendSubmitRequest`.
			seatHandler.initAmount(mTradeNormalEntrustView.getAmount());
			seatHandler.setEntrustProp(mTradeNormalEntrustView.getEntrustProp());
			showAlterBeforeTradeSubmit(null);
		}
	}
	
	@Override
	protected void sendSubmitRequest(DatasetBizPacket submitTablePacket) {
		this.mSubmitTablePacket = submitTablePacket;
		// The packet is stored, but the order is placed through `doSell`. The success listener is
		// attached after `doSell` is called, and on success it clears the form.
		seatHandler.doSell(mTradeNormalEntrustView.getExchangeType(),mTradeNormalEntrustView.getCode(),mTradeNormalEntrustView.getAmount(),
				mTradeNormalEntrustView.getPrice(),mTradeNormalEntrustView.getStockAccount());
		seatHandler.setSuccessListener(new SellSeatHandler.SuccessListener() {
			@Override
			public void success() {
				reset(true);//重置表格内容
			}
		});
	}
	
	@Override
	protected void queryEnableAmount(String price) {
		// The query is sent through the seat handler with `mHandler`, so its replies reach
		// `handleResponseData` as 300 or 819206.
		seatHandler.querySellable(mHandler, mTradeNormalEntrustView, mTradeNormalEntrustView.getCode(), mTradeNormalEntrustView.getStockAccount(),
					    			mTradeNormalEntrustView.getExchangeType(), mTradeNormalEntrustView.getEntrustProp(), price);
	}
	
	@Override
	protected void reset(boolean recoverYuEStatus) {
		super.reset(recoverYuEStatus);
		mTradeNormalEntrustView.setRealUsedDayLLVisiable(View.GONE);
		// Clearing the forced seat lets the next sell pick seats freely again, instead of reusing
		// one chosen from the holdings menu.
		seatHandler.setForceSeatNo(null);
	}
	
	@Override
	protected String getWaringMessage(String stockInfo) {
		
		// When the handler reports several seats, the multi-entrust notice is added after the base
		// warning on a new line, or it becomes the whole message if there is no base warning.
		String str = super.getWaringMessage(stockInfo);
		
		// 是否是多席位
		if(seatHandler.isMutiply()) {
			if (CommonUtils.isEmptyText(str)) {
				str = this.getContext().getString(R.string.trade_more_entrust);
			} else {
				str += "\n" + this.getContext().getString(R.string.trade_more_entrust);
			}
		}
		
		return str;
	}
	
	@Override
	protected void onAccountChanged(String stockAccount) {
		String price = mTradeNormalEntrustView.getPrice();
		try{
			// A missing, unparseable or zero price skips the query after an account change.
			if(0.00001 > Float.parseFloat(price)) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		canQueryAmount();
	}
	
	protected void canQueryAmount(){
		// The query runs only for six-character codes.
		if(mTradeNormalEntrustView.getCode().length()== 6 && mTradeNormalEntrustView.getPrice()!=null){
			queryEnableAmount(mTradeNormalEntrustView.getPrice());// 可卖数量
		}
	}
	
	@Override
	protected void onListMenu(int menuID) {
		super.onListMenu(menuID);
		// The seat number of the chosen holdings row is forced on the handler, so the sell goes
		// through that seat until `reset` clears it.
		String forceSeatNo = holdPacket.getStringValue("seat");//获取持仓记录中的席位号
		seatHandler.setForceSeatNo(forceSeatNo);
	}

	private SellSeatHandler seatHandler = new SellSeatHandler(mContext) {
		@Override
		protected void receiveMsg(int msgID) {
			// Every message from the seat handler, whatever its id, triggers `requestChiCang`.
			requestChiCang();
		}
	};
	
	/***
	 * 是否是债券质押回购
	 * @param stock
	 *            股票
	 */
	private boolean isTreasuryBonds(Stock stock) {
		// The result is true only for a non-null stock with a bond code, on an account with type
		// id 1, when the entrust property is not "b".
		return stock!=null ? !"b".equals(mTradeNormalEntrustView.getEntrustProp())&&AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1&& CommonUtils.isBondCode(stock.getCodeInfo()) : false;
	}
}
