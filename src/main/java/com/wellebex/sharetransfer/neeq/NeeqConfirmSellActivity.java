/*
 * Builds and submits a negotiated-transfer sell order. It inherits the sell setup, so the submit
 * button reads as a sell and the direction code is "2". It then sets the order property to "c",
 * shows the coupon-rate row and hides the seat, account, divider and three-price views. doTrade
 * validates the fields with clientDataCheck, fills an EntrustOrder and lists it in a confirmation
 * dialog. The dialog's confirm button sends the order, and the reply goes to mHandler.
 */
package com.wellebex.sharetransfer.neeq;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

/**
 * 股转协议卖出委托
 *
 */
public class NeeqConfirmSellActivity extends NeeqBaseSellActivity{

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Set after the parent setup runs, so this value replaces any the parent left; every order
		// doTrade builds carries it.
		entrustProp = "c";
		radio_ll.setVisibility(View.VISIBLE);
		LinearLayout xiwei_ll = (LinearLayout)findViewById(R.id.xiwei_ll);
		LinearLayout account_ll = (LinearLayout)findViewById(R.id.account_ll);
		// The divider is held only as a local here, unlike the buy page, which keeps it in a
		// field.
		View view = findViewById(R.id.view);
		xiwei_ll.setVisibility(View.GONE);
		account_ll.setVisibility(View.GONE);
		threePriceInfoView.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		mAgreeNoET.setHint("约定号需要大于等于100万且小于99999999");
	}
	 
	/**
	 * Checks run in order and stop at the first failure, which shows a toast. The method returns
	 * true only if every check passes. A price equal to zero in any form is caught.
	 */
	@Override
	protected boolean clientDataCheck(String code, String price,
			String number) {
		boolean result=false;
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToastResId(R.string.codeisnull);
		} else if (TextUtils.isEmpty(price)) {
			ToastUtils.showToastResId(R.string.priceisnull);
		} else if (price.equals("0")) {
			ToastUtils.showToast("委托价格不能为0");
		} else {
			try {
				// Rejects text that cannot be parsed and a zero written as "0.00".
				// parseDouble also accepts forms such as "1e3", so a letter check follows.
				if (Double.parseDouble(price) == 0) {
					ToastUtils.showToast("委托价格不能为0");
					return result;
				}
			} catch (NumberFormatException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
				ToastUtils.showToastResId(R.string.priceiserror);
				return result;
			}
			if (TradeUtils.containsLetter(price)) {
				ToastUtils.showToastResId(R.string.priceiserror);
			} else if (TextUtils.isEmpty(number)) {
				ToastUtils.showToastResId(R.string.amountisnull);
			} else {
				try {
					// The amount follows the price pattern: zero in any numeric form, then text
					// that cannot be parsed, then letters, each with its own toast.
					if (Double.valueOf(Double.parseDouble(number)).doubleValue() == 0
							) {
						ToastUtils.showToast("委托数量不能为0");
						return result;
					}
				} catch (NumberFormatException e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
					ToastUtils.showToastResId(R.string.amountiserror);
					return result;
				}
				if (TradeUtils.containsLetter(number)) {
					ToastUtils.showToastResId(R.string.amountiserror);
				} else if(TextUtils.isEmpty(mAgreeNoET.getText().toString())){
					ToastUtils.showToast("成交约定号不能为空");
				}else{
					result=true;
				}
			} 
		}
		return result;
	} 
	
	@Override
	protected void doTrade() {
		String stockCode = mCodeET.getText().toString();
		String number = mNumberET.getText().toString();
		String price = mPriceET.getText().toString();
		String agreeNo = mAgreeNoET.getText().toString();
		String premiumRate=mRadioET.getText().toString();
		// Validation runs on the freshly read strings before any order is built, so a failed check
		// leaves no order and no dialog.
		if (!clientDataCheck(stockCode, price, number))
			return;
		
		//发起交易
		final EntrustOrder entrustPacket = new EntrustOrder();
		entrustPacket.setMarketFlag("1");
		entrustPacket.setExchangeType(mExchangeType);
		entrustPacket.setStockCode(stockCode);
		entrustPacket.setEntrustAmount(number);
		entrustPacket.setEntrustPrice(price);
		entrustPacket.setEntrustProp(entrustProp);
		// entrustBs is "2" here, set by NeeqBaseSellActivity during setup.
		entrustPacket.setEntrustBs(entrustBs);
		
		// The account is looked up by the current exchange type; it goes on the order and is also
		// the first confirmation row.
		String stockAccount = getStockAccount(mExchangeType);
		entrustPacket.setStockAccount(stockAccount);
		entrustPacket.setOppoStkaccount(mDuiFangAccountET.getText().toString());   // 对方股东账户
		entrustPacket.setOppoSeatno(mDuiFangXiWeiET.getText().toString());			// 对方席位代码
		entrustPacket.setConferNo(mAgreeNoET.getText().toString());					// 成交约定号
		
		DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		DialogInterface.OnClickListener cl2 = new DialogInterface.OnClickListener() {
			private boolean keydown = false;
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!keydown){
					keydown = true;
				}else{
					return;
				}
				dialog.dismiss();
				MacsRequests.sendBusiness(entrustPacket, mHandler);
			}
		};
		
		ArrayList<DialogListItem> dialogListItems = new ArrayList<DialogListItem>();
		dialogListItems.add(new DialogListItem("股东代码", stockAccount));
		dialogListItems.add(new DialogListItem("证券代码", stockCode));
		dialogListItems.add(new DialogListItem("委托价格", price));
		dialogListItems.add(new DialogListItem("委托数量", number));
		// Shown for the user to confirm only; the order built above has no coupon-rate field set.
		dialogListItems.add(new DialogListItem("票面利率", premiumRate));
		dialogListItems.add(new DialogListItem("成交约定号", agreeNo));
		dialogListItems.add(new DialogListItem("买卖方向", getCustomeTitle().toString()));
		
		DialogUtils.createListDialog(
				"交易确认",
				new OnDialogClickListener() {

					// Cancelling closes the dialog without sending anything.
					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						dialog.dismiss();
					}
				},
				new OnDialogClickListener() {
					// Guards against repeated taps: only the first confirm sends the order, and
					// later taps on the same dialog do nothing.
					boolean submitted = false;

					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						if (!submitted) {
							submitted = true;
							MacsRequests.sendBusiness(entrustPacket, mHandler);
							dialog.dismiss();
						}
					}
				}, this, dialogListItems, null).show();
	}
	
}
