/*
 * Validates and submits a buy order that carries counterparty details, on top of
 * NeeqBaseBuySellActivity. onWellebexInitPage sets entrustProp to "e" and shows the radio row.
 * doTrade later reads the form, runs clientDataCheck, copies the fields into an EntrustOrder and
 * shows a confirmation list dialog. Only the dialog's confirm button sends the order through
 * MacsRequests.sendBusiness, and the inherited mHandler gets the reply. entrustBs is not set in
 * this class, so the order keeps whatever direction the base class assigned.
 */
package com.wellebex.sharetransfer.neeq;


import com.wellebex.common.network.MacsRequests;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.armo.sdk.common.busi.entrust2.EntrustOrder;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

public class NeeqEachBuyActivity extends NeeqBaseBuySellActivity {

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		entrustProp = "e";
		this.radio_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
	 * false: code, price, amount, then the counterparty seat, counterparty account and agreement
	 * number, which are read straight from their EditTexts rather than passed in.
	 */
	@Override
	protected boolean clientDataCheck(String code, String price, String number) {
		boolean result = false;

		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToastResId(R.string.codeisnull);
		} else if (TextUtils.isEmpty(price)) {
			ToastUtils.showToastResId(R.string.priceisnull);
		} else if (price.equals("0")) {
			ToastUtils.showToast("委托价格不能为0");
		} else {
			try {
				// Parsed to reject text that is not a number or that equals zero in any form.
				// The original text is what gets sent.
				if (Double.parseDouble(price) == 0) {
					ToastUtils.showToast("委托价格不能为0");
					return result;
				}
			} catch (NumberFormatException e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
				ToastUtils.showToastResId(R.string.priceiserror);
				return result;
			}

			// Double.parseDouble also accepts text such as "1e2", "NaN" or a trailing "d", so a
			// successful parse does not prove the price is plain digits; this test on the same
			// text runs after it.
			if (TradeUtils.containsLetter(price)) {
				ToastUtils.showToastResId(R.string.priceiserror);
			} else {
				// 验证数量
				if (TextUtils.isEmpty(number)) {
					ToastUtils.showToastResId(R.string.amountisnull);
				} else {
					try {
						// The amount gets the same checks as the price. "0.0" stops at the zero
						// toast, and "abc" lands in the catch with the amount error.
						Double v = Double.valueOf(Double.parseDouble(number));

						if (v.doubleValue() == 0) {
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
					} else {

						if (TextUtils.isEmpty(this.mDuiFangXiWeiET.getText()
								.toString())) {
							ToastUtils.showToast("对方席位不能为空");
						} else if (TextUtils.isEmpty(this.mDuiFangAccountET
								.getText().toString())) {
							ToastUtils.showToast("对方股东账号不能为空");
						} else if (TextUtils.isEmpty(this.mAgreeNoET.getText()
								.toString())) {
							ToastUtils.showToast("成交约定号不能为空");
						} else {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void doTrade() {
		String stockCode = this.mCodeET.getText().toString();
		String entrustAmount = this.mNumberET.getText().toString();
		String entrustPrice = this.mPriceET.getText().toString();
		String qutoe = this.mRadioET.getText().toString();
		String AgreeNo = this.mAgreeNoET.getText().toString();
		String DuiFangAccount = this.mDuiFangAccountET.getText().toString();
		String DuiFangXiWei = this.mDuiFangXiWeiET.getText().toString();

		// When validation fails nothing is built or shown, and the toast from clientDataCheck is
		// the only feedback.
		if (clientDataCheck(stockCode, entrustPrice, entrustAmount)) {

			// Final so that the confirm listener can send this same order object after doTrade has
			// returned.
			final EntrustOrder aThirdMarketEntrustPacket = new EntrustOrder();
			aThirdMarketEntrustPacket.setMarketFlag("1");
			aThirdMarketEntrustPacket.setExchangeType(this.mExchangeType);
			aThirdMarketEntrustPacket.setStockCode(stockCode);
			aThirdMarketEntrustPacket.setEntrustAmount(entrustAmount);
			aThirdMarketEntrustPacket.setEntrustPrice(entrustPrice);
			aThirdMarketEntrustPacket.setEntrustProp(entrustProp);
			aThirdMarketEntrustPacket.setEntrustBs(entrustBs);

			// The shareholder account is looked up by the current exchange type, so mExchangeType
			// must be set before the user submits.
			String stockAccount = this.getStockAccount(this.mExchangeType);
			aThirdMarketEntrustPacket.setStockAccount(stockAccount);
			aThirdMarketEntrustPacket.setOppoStkaccount(DuiFangAccount);
			aThirdMarketEntrustPacket.setOppoSeatno(DuiFangXiWei);
			aThirdMarketEntrustPacket.setConferNo(AgreeNo);

			DialogInterface.OnClickListener canclelist = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};

			DialogInterface.OnClickListener oklist = new DialogInterface.OnClickListener() {
				private boolean keydown = false;

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!keydown) {
						keydown = true;
						dialog.dismiss();
						MacsRequests.sendBusiness(aThirdMarketEntrustPacket,
								NeeqEachBuyActivity.this.mHandler);
					}
				}
			};
			final ArrayList<DialogListItem> paramsIN;

			paramsIN = new ArrayList<DialogListItem>();
			paramsIN.add(new DialogListItem("股东代码", stockAccount));
			paramsIN.add(new DialogListItem("证券代码", stockCode));
			paramsIN.add(new DialogListItem("委托价格", entrustPrice));
			paramsIN.add(new DialogListItem("委托数量", entrustAmount));
			// The 票面利率 value from mRadioET is shown for confirmation only and is never set on the
			// order.
			paramsIN.add(new DialogListItem("票面利率", qutoe));
			paramsIN.add(new DialogListItem("对方席位", DuiFangXiWei));
			paramsIN.add(new DialogListItem("对方股东账号", DuiFangAccount));
			paramsIN.add(new DialogListItem("成交约定号", AgreeNo));
			paramsIN.add(new DialogListItem("买卖方向", this
					.getCustomeTitle().toString()));

			DialogUtils
					.createListDialog("交易确认", new OnDialogClickListener() {

						@Override
						public void onClickListener(
								MiddleRealMiddleList dialog) {
							dialog.dismiss();
						}
					}, new OnDialogClickListener() {
						// The first tap sets this flag and sends. Later taps on the same dialog
						// before it closes do nothing, so one confirmation sends at most one
						// order.
						boolean isWrong = false;

						@Override
						public void onClickListener(
								MiddleRealMiddleList dialog) {
							if (!isWrong) {
								isWrong = true;
								MacsRequests.sendBusiness(
										aThirdMarketEntrustPacket,
										NeeqEachBuyActivity.this.mHandler);
								dialog.dismiss();
							}
						}
					}, this, paramsIN, null).show();

		}
	}

}
