/*
 * ETF cash subscription order page. It builds an EtfOrderRequest from the entry view, and the
 * inherited submit shows it for confirmation. handleResponseData then turns the reply into a
 * result dialog. On success it refreshes positions and clears the form.
 */
package com.wellebex.winner.etffund.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.h.fund.EtfOrderRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.winner.etffund.views.TradeETFxianjinrengouView;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.utils.DialogUtils;

/**
 * @功能：ETF现金认购
 */
public class CrashRengouActivity extends ETFMainActivity {
	private TradeETFxianjinrengouView mTradeETFxianjinrengouView; // 认购view

	@Override
	protected void onSetContentView(Context context, ViewGroup group) {
		View.inflate(context, R.layout.trade_stock_xianjinrengou_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		mEntrustBsName = "现金认购";
		mAutoQueryEnableAmount = false; // 是否查可用
		// The layout's entrust view must be a TradeETFxianjinrengouView, otherwise this cast
		// throws.
		mTradeETFxianjinrengouView = (TradeETFxianjinrengouView) mTradeNormalEntrustView;
	}

	@Override
	public DatasetBizPacket getPacket() {
		EtfOrderRequest request = new EtfOrderRequest();
		request.setExchangeType(mTradeETFxianjinrengouView.getExchangeType());
		request.setStockAccount(mTradeETFxianjinrengouView.getStockAccount());
		request.setStockCode(mTradeETFxianjinrengouView.getCode());
		// ETF type comes from the page id; an id missing from the mapping yields null here.
		request.setEtfcodeType(getEtfType());
		request.setEntrustAmount(mTradeETFxianjinrengouView.getAmount());
		return request;
	}

	@Override
	protected boolean handleResponseData(INetworkEvent pMessageEvent) {
		dismissProgressDialog();
		EtfOrderRequest bizPacket = new EtfOrderRequest(
				pMessageEvent.getMessageBody());
		// Only a non-empty error number other than "0" counts as failure; an empty or "0" error
		// number goes to the success branch.
		if (!CommonUtils.isEmptyText((CharSequence) bizPacket.getErrorNo())
				&& !"0".equals(bizPacket.getErrorNo())) {
			// 输错单
			if (!CommonUtils.isEmptyText((CharSequence) bizPacket.getErrorInfo())) {
				// The server's error text is shown when present, otherwise a generic failure
				// message.
				DialogUtils.showEntrustResult(this, false,
						bizPacket.getErrorInfo(), "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
					@Override
					public void OnClick(Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			} else {
				DialogUtils.showEntrustResult(this, false, "委托失败！", "", null, "确认", new EntrustResultDialog.OnResultClickListener() {
					@Override
					public void OnClick(Dialog dialog) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}

		} else {
			// 委托成功
			if (!CommonUtils.isEmptyText((CharSequence) getEntrustNo(pMessageEvent))) {
				DialogUtils.showEntrustResult(this, true,
						" 委托号：" + getEntrustNo(pMessageEvent), "", null,
						"确认", new EntrustResultDialog.OnResultClickListener() {
							@Override
							public void OnClick(Dialog dialog) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
			}

			requestChiCang(); // 成功后刷新持仓
			onEntrustSuccess(); // 处理相关业务逻辑

		}

		// Runs after both outcomes so the order button is usable again.
		setEntrustEnable(true);// 设置buttom可用
		return super.handleResponseData(pMessageEvent);
	}

	@Override
	protected void reset(boolean refrash) {

		super.reset(refrash);
		
		// Clears this page's view as well as the base form state.
		mTradeETFxianjinrengouView.doClearData(true);
	}

	@Override
	public void onEntrustSuccess() {
		// Calls the base no-argument reset, then clears the view the same way the reset override
		// does.
		super.reset();
		mTradeETFxianjinrengouView.doClearData(true);
	}
}
