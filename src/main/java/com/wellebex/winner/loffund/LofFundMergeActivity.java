/*
 * Runs the LOF fund merge order screen on top of LofFundBaseActivity. Initialisation sets the
 * entrust property "LFM" and binds the merge-count field. doLofFundEntrustTrade then checks the
 * code, account and count, takes the stock account from the logged-in account's table and opens a
 * list confirmation. Only the confirm button leads to doEntrustPacket, which builds an
 * EntrustSubmit from shared base fields (tradeAccount, mCurExchangeType, entrustProp) plus the
 * count text, and sends it with mHandler as the reply target. The clear methods reset those same
 * shared fields so that a later lookup starts fresh.
 */
package com.wellebex.winner.loffund;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;

/**
 * LOF基金合并
 */
public class LofFundMergeActivity extends LofFundBaseActivity {
	/**
	 * 合并数量
	 */
	private EditText mSubscribeCountET;

	@Override
	protected void onSetContentView(Context context, ViewGroup main_layout) {
		// The layout is inflated into getMainLayout() rather than into the main_layout argument,
		// and every id that loadView looks up must exist in loffund_merge_activity.
		View.inflate(context, R.layout.loffund_merge_activity, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// entrustProp and isLoadEnableAmount are base-class fields set after super and before
		// loadBaseView and initDo, so both values are already in place when those base steps run.
		entrustProp = "LFM";
		isLoadEnableAmount = true;
		loadBaseView();
		loadView();
		// This must come after loadView, because the override binds mSubscribeCountET, which stays
		// null until loadView assigns it.
		setBaseSoftInputListener();
		initDo();
	}

	private void loadView() {
		mEnableMoneyTV = (TextView) findViewById(R.id.loffund_enableMoney_TV);
		mEntrustMaxCountTV = (TextView) findViewById(R.id.loffund_enableMerge_TV);
		mSubscribeCountET = (EditText) findViewById(R.id.loffund_entrustCount_ET);
		// Only broker variant 6 hides the lfp_entrustMoney_row row; every other variant keeps it
		// visible.
		if (CommonUtils.isBrokerVariant6()) {
			findViewById(R.id.lfp_entrustMoney_row).setVisibility(View.GONE);
		}
	}

	@Override
	public void doClearData() {
		// Drops the cached code, exchange type, code info and account, so a new code lookup must
		// fill them before doEntrustPacket can use them again; the typed merge count is left as it
		// is here, and doClearAmountData clears it.
		mLofStockCode.setText("");
		mLofStockName.setText("");
		mLofEntrustPriceET.setText("");
		mCode = null;
		mCurExchangeType = null;
		codeInfo = null;
		mEntrustMaxCountTV.setText("");
		tradeAccount = null;

	}

	@Override
	public void doClearAmountData() {
		// Clears only the amount side: the maximum mergeable count and the typed count.
		mEntrustMaxCountTV.setText("");
		mSubscribeCountET.setText("");
	}

	/**
	 * Sends the merge order. The price is always the fixed text "1" and the entrustPrice argument
	 * is not placed in the packet, while the amount is read from the count field at send time
	 * rather than taken from what the dialog showed.
	 */
	private void doEntrustPacket(String code, String exchangeType,
			String entrustPrice) {
		EntrustSubmit packet = new EntrustSubmit();
		packet.setStringValue("code", code);
		packet.setExchangeType(exchangeType);
		// tradeAccount is the field that doLofFundEntrustTrade set from the account table, not a
		// parameter.
		packet.setStockAccount(tradeAccount);
		packet.setEntrustProp(entrustProp);
		packet.setEntrustAmount(mSubscribeCountET.getText().toString());
		packet.setEntrustPrice("1");
		MacsRequests.sendBusiness(packet, mHandler);
	}

	@Override
	public void doLofFundEntrustTrade() {
		String code = mLofStockCode.getText().toString();
		String price = mLofEntrustPriceET.getText().toString();
		// The local copy serves only the blank check; the field itself is overwritten below from
		// the account table.
		String tradeAccount = this.tradeAccount;
		if (clientDataCheck(code, price, mSubscribeCountET.getText().toString(), tradeAccount)) {
			CharSequence[][] accts = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
			// A null cached account list starts an account query. A missing or empty list stops
			// the submit before the confirmation opens.
			if (accts == null) {
				showProgressDialog();
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
			// Row 0 of the table is tested for entries and row 1 is indexed by the spinner's
			// selected position, so both rows must line up with mLofStockAccount's items; for
			// example, position 2 picks accts[1][2].
			if (accts == null || accts[0].length == 0) {
				CommonUtils.showToast("股东账号获取错误！");
				return;
			} else
				this.tradeAccount = accts[1][mLofStockAccount
						.getSelectedItemPosition()].toString();
			// The confirmation lists account, fund name, code and merge count in that order; no
			// price row appears, since the packet carries a fixed price.
			ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
			AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			items.add(new DialogListItem(getResources().getString(
					R.string.loffund_stockaccount), this.tradeAccount));
			items.add(new DialogListItem(getResources().getString(
					R.string.lof_fund_name), mLofStockName.getText()
					.toString()));
			items.add(new DialogListItem(getResources().getString(R.string.lof_fund_code), code));
			items.add(new DialogListItem("合并数量", mSubscribeCountET.getText()
					.toString()));
			DialogUtils.createListDialog("LOF基金合并", new OnDialogClickListener() {
				@Override
				public void onClickListener(MiddleRealMiddleList realMiddle) {
					// Cancel only closes the dialog and re-enables entrustBtn; no request is sent.
					realMiddle.dismiss();
					entrustBtn.setEnabled(true);
				}
			}, new OnDialogClickListener() {
				@Override
				public void onClickListener(MiddleRealMiddleList realMiddle) {
					realMiddle.dismiss();
					// The progress dialog opens before the send so the wait shows until mHandler
					// gets the reply, but entrustBtn is re-enabled right after sending, without
					// waiting for that reply.
					showProgressDialog();
					doEntrustPacket(code, mCurExchangeType, price);

					entrustBtn.setEnabled(true);
				}
			}, this, items, "确定要发出委托吗?").show();
		}
	}

	/**
	 * Returns true only when the code and account are non-blank and the count field is neither
	 * blank nor "0". The price and subscribeCount arguments are not read, because the count comes
	 * straight from mSubscribeCountET. Each failing check shows its own toast and stops at the
	 * first failure.
	 */
	private boolean clientDataCheck(String code, String price,
			String subscribeCount, String tradeAccount) {
		boolean flag = false;
		if (code == null || code.trim().length() <= 0) {
			CommonUtils.showToast("代码不能为空!");
			return flag;
		}
		if (tradeAccount == null || tradeAccount.trim().length() <= 0) {
			CommonUtils.showToast("股东账号不能为空!");
			return flag;
		}
		// Only the exact text "0" is rejected, so "00" or "0.0" passes this check.
		if (CommonUtils.isBlank(mSubscribeCountET.getText().toString()) || "0".equals(mSubscribeCountET.getText().toString())) {
			CommonUtils.showToast("委托数量不能为空或0");
			return flag;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds the same confirmation as an AlertDialog, with white TextViews inside a ScrollView.
	 * entrustBtn stays disabled while the dialog is open, and either button re-enables it; OK also
	 * shows progress and sends through doEntrustPacket.
	 */
	private AlertDialog lofFundSubscribeTradeConfirmDialog(String exchangeType,
			String entrustPrice, String code) {
		CharSequence[][] accts = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (accts == null) {
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		if (accts == null || accts[0].length == 0)
			CommonUtils.showToast("股东账号获取错误！");
		else
			tradeAccount = accts[1][mLofStockAccount.getSelectedItemPosition()]
					.toString();
		String uStockAccount = getResources().getString(
				R.string.loffund_stockaccount)
				+ "  :  " + tradeAccount;
		String uName = getResources().getString(R.string.lof_fund_name)
				+ "  :  " + mLofStockName.getText().toString();
		String uCode = getResources().getString(R.string.lof_fund_code)
				+ "  :  " + code;
		String uSubsCount = "合并数量  :  " + mSubscribeCountET.getText().toString();
		LinearLayout layout = new LinearLayout(this);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout showLayout = new LinearLayout(this);
		TextView stockAccountTV = new TextView(this.getApplicationContext());
		stockAccountTV.setText(uStockAccount);
		stockAccountTV.setTextColor(Color.WHITE);
		stockAccountTV.setTextSize(16);
		TextView codeTV = new TextView(this.getApplicationContext());
		codeTV.setText(uCode);
		codeTV.setTextColor(Color.WHITE);
		codeTV.setTextSize(16);
		TextView nameTV = new TextView(this.getApplicationContext());
		nameTV.setText(uName);
		nameTV.setTextColor(Color.WHITE);
		nameTV.setTextSize(16);
		TextView subsCountTV = new TextView(this.getApplicationContext());
		subsCountTV.setText(uSubsCount);
		subsCountTV.setTextColor(Color.WHITE);
		subsCountTV.setTextSize(16);
		TextView rateTV = new TextView(this.getApplicationContext());
		rateTV.setText("确定要发出委托吗?");
		rateTV.setTextColor(Color.WHITE);
		rateTV.setTextSize(16);
		showLayout.setPadding(10, 10, 10, 10);
		showLayout.addView(stockAccountTV);
		showLayout.addView(codeTV);
		showLayout.addView(nameTV);
		showLayout.addView(subsCountTV);
		showLayout.addView(rateTV);
		showLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(showLayout);
		layout.addView(scrollView);
		// The button stays off until one of the two dialog buttons below runs.
		entrustBtn.setEnabled(false);

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								showProgressDialog();
								doEntrustPacket(code, exchangeType, entrustPrice);
								entrustBtn.setEnabled(true);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								entrustBtn.setEnabled(true);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert)
				.setView(layout).create();
		dialog.setTitle("LOF基金合并");
		dialog.show();
		return dialog;
	}
	
	@Override
	public void setBaseSoftInputListener(){
		super.setBaseSoftInputListener();
		// Adds the merge count field to the custom soft keyboard, on top of the fields the base
		// method binds.
		mSoftKeyBoardForEditText.bindEditText(mSubscribeCountET);
	}
}
