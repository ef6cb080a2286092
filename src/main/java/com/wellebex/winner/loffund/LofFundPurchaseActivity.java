/*
 * Runs the LOF fund subscription order screen on LofFundBaseActivity, with the entrust property
 * "LFC". At start it binds the purchase field, relabels that field as an amount and hides rows for
 * some broker variants, then loads the available money. doLofFundEntrustTrade checks the code,
 * account, optional price and quantity, takes the stock account from the selected account's table,
 * and opens a list confirmation whose labels follow the broker variant. Confirming calls
 * doEntrustPacket, which sends an EntrustSubmit through MacsRequests with mHandler receiving the
 * reply. Shared base fields (tradeAccount, mCurExchangeType, isLoadPrice, entrustBtn) tie these
 * steps together.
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
import android.widget.TableRow;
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
 * LOF基金申购
 */
public class LofFundPurchaseActivity extends LofFundBaseActivity {

	/**
	 * 申购数量
	 */
	private EditText mPurchaseCountET;

	@Override
	protected void onSetContentView(Context context, ViewGroup main_layout) {
		View.inflate(context, R.layout.loffund_purchase_activity, getMainLayout());

	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// entrustProp, errorMessage and isLoadEnableAmount are base-class fields, filled before
		// loadBaseView and initDo run; loadEnalbeMoney comes last, after the views exist.
		entrustProp = "LFC";
		errorMessage = "申购操作失败!";
		isLoadEnableAmount = true;
		loadBaseView();
		loadView();
		// This must follow loadView, because the override binds mPurchaseCountET, which is null
		// until loadView sets it.
		setBaseSoftInputListener();
		initDo();
		loadEnalbeMoney();
	}

	private void loadView() {
		mEnableMoneyTV = (TextView) findViewById(R.id.loffund_enableMoney_TV);
		mEntrustMaxCountTV = (TextView) findViewById(R.id.loffund_entrustMaxCount_TV);
		mPurchaseCountET = (EditText) findViewById(R.id.loffund_purchaseCount_ET);
		entrustMaxCountRow = (TableRow) findViewById(R.id.lfp_entrustMaxCount_row);
		entrustMoneyRow = (TableRow) findViewById(R.id.lfp_entrustMoney_row);
		
		// Variants 3 and 6 only relabel the input as an amount. Variant 10 relabels it and also
		// hides the max-count and money rows, so neither limit is shown there.
		if (CommonUtils.isBrokerVariant3() || CommonUtils.isBrokerVariant6()) {
			TextView tvShenGouText=(TextView) findViewById(R.id.loffund_purchaseCount_TV_show);
			tvShenGouText.setText("申购金额");
		}
		
		if (CommonUtils.isBrokerVariant10()) {
			TextView tvShenGouText=(TextView) findViewById(R.id.loffund_purchaseCount_TV_show);
			tvShenGouText.setText("申购金额");
			
			entrustMaxCountRow.setVisibility(View.GONE);
			entrustMoneyRow.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void doClearData() {
		// Unlike doClearAmountData, this also drops the cached code, exchange type, code info and
		// account, so a new code lookup is needed before another order; the purchase field is
		// cleared as well.
		mLofStockCode.setText("");
		mLofStockName.setText("");
		mLofEntrustPriceET.setText("");
		mCode = null;
		mCurExchangeType = null;
		codeInfo = null;
		mEntrustMaxCountTV.setText("");
		tradeAccount = null;
		mPurchaseCountET.setText("");
	}

	@Override
	public void doClearAmountData() {
		mEntrustMaxCountTV.setText("");
		mPurchaseCountET.setText("");
	}

	@Override
	public void doLofFundEntrustTrade() {
		String code = mLofStockCode.getText().toString();
		String price = mLofEntrustPriceET.getText().toString();
		// The local copy serves only the blank check; the field is replaced below from the account
		// table.
		String tradeAccount = this.tradeAccount;
		if (clientDataCheck(code, price, mPurchaseCountET.getText().toString(),
				tradeAccount)) {
			CharSequence[][] accts = getWinnerApplication().getTradeLoginConfig().getSelectedAccount()
					.getStockAccounts();
			if (accts == null) {
				showProgressDialog();
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
			// Row 0 is tested for entries and row 1 is indexed by the spinner's selected position.
			// On a missing or empty table only the toast appears, and the confirmation below still
			// opens with the account already held in the field.
			if (accts == null || accts[0].length == 0)
				CommonUtils.showToast("股东账号获取错误！");
			else
				this.tradeAccount = accts[1][mLofStockAccount
						.getSelectedItemPosition()].toString();
			ArrayList<DialogListItem> items = new ArrayList<DialogListItem>();
			AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			items.add(new DialogListItem(getResources().getString(
					R.string.loffund_stockaccount), this.tradeAccount));
			items.add(new DialogListItem(getResources().getString(
					R.string.lof_fund_name), mLofStockName.getText()
					.toString()));
			items.add(new DialogListItem(getResources().getString(
					R.string.lof_fund_code), code));
			// Variants 6 and 10 label the entry as an amount. Every other variant uses the
			// quantity label, including variant 3, whose input field reads "申购金额".
			if(CommonUtils.isBrokerVariant6()||CommonUtils.isBrokerVariant10()){
				items.add(new DialogListItem(getResources().getString(
						R.string.shengoubalance_label),mPurchaseCountET.getText().toString()));
			}else
				items.add(new DialogListItem(getResources().getString(
						R.string.lof_purchase_count), mPurchaseCountET.getText()
						.toString()));
			// The price row appears only when isLoadPrice is set, matching the price check in
			// clientDataCheck.
			if(isLoadPrice){
				items.add(new DialogListItem(getResources().getString(
					R.string.lof_entrust_price),price));
			}
			
			// These final copies are what the anonymous confirm listener captures.
			final String code1 = code;
			final String price1 = price;
			DialogUtils.createListDialog(getResources().getString(R.string.ft_shengou), new OnDialogClickListener() {
				@Override
				public void onClickListener(MiddleRealMiddleList realMiddle) {
					realMiddle.dismiss();
					entrustBtn.setEnabled(true);
				}
			}, new OnDialogClickListener() {
				@Override
				public void onClickListener(MiddleRealMiddleList realMiddle) {
					realMiddle.dismiss();
					// Progress shows before the send, but entrustBtn is re-enabled right after
					// sending, not when mHandler receives the reply.
					showProgressDialog();
					doEntrustPacket(code1, mCurExchangeType, price1);

					entrustBtn.setEnabled(true);
				}
			}, this, items, "确定要发出委托吗?").show();
		}
	}

	/**
	 * Returns true only when the code and account are non-blank, the price passes when isLoadPrice
	 * is set, and the entry is neither empty nor "0". The price argument counts only under
	 * isLoadPrice: "0.00" fails as not above zero and "" fails as empty. Non-numeric text such as
	 * "1a" makes Double.valueOf throw NumberFormatException instead of showing a toast.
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

		if (isLoadPrice && (CommonUtils.isEmptyText(price) || Double.valueOf(price) <= 0)) {
			CommonUtils.showToast("委托价格不能为空和0!");
			return flag;
		}

		// Only the exact text "0" counts as zero here. The toast says amount for variants 3, 6 and
		// 10, and quantity for all others.
		if (CommonUtils.isEmptyText(subscribeCount) || "0".equals(subscribeCount)) {
			if (CommonUtils.isBrokerVariant3() || CommonUtils.isBrokerVariant6()|| CommonUtils.isBrokerVariant10()) {
				CommonUtils.showToast("申购金额不能为0或空，请确认并重新输入!");
			} else {
				CommonUtils.showToast("申购数量不能为0或空，请确认并重新输入!");
			}
			return flag;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Builds an AlertDialog form of the confirmation. When isLoadPrice is set, a price row goes
	 * between the name and the amount rows. entrustBtn is disabled while the dialog is open and
	 * either button re-enables it.
	 */
	private AlertDialog lofFundSubscribeTradeConfirmDialog(String exchangeType,
			String entrustPrice, String code) {
		CharSequence[][] accts = getWinnerApplication().getTradeLoginConfig().getSelectedAccount()
				.getStockAccounts();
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
		String uSubsCount;
		if(CommonUtils.isBrokerVariant6()||CommonUtils.isBrokerVariant10()){
			uSubsCount = getResources().getString(
					R.string.shengoubalance_label)
					+ "  :  " + mPurchaseCountET.getText().toString();
		}else
			uSubsCount = getResources().getString(
					R.string.lof_purchase_count)
					+ "  :  " + mPurchaseCountET.getText().toString();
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
		// Added before subsCountTV so that the price sits above the amount row.
		if(isLoadPrice){
			String uPrice = getResources().getString(
					R.string.lof_entrust_price)
					+ "  :  " + entrustPrice;
			TextView priceTV = new TextView(this.getApplicationContext());
			priceTV.setText(uPrice);
			priceTV.setTextColor(Color.WHITE);
			priceTV.setTextSize(16);
			showLayout.addView(priceTV);
		}
		showLayout.addView(subsCountTV);
		showLayout.addView(rateTV);
		showLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(showLayout);
		layout.addView(scrollView);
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
		dialog.setTitle(this.getResources().getString(R.string.ft_shengou));
		dialog.show();
		return dialog;
	}

	/**
	 * The price is always the fixed text "1" and the entrustPrice argument does not reach the
	 * packet. The amount is read from the purchase field at send time; on the amount-labelled
	 * variants that text is a money amount.
	 */
	private void doEntrustPacket(String code, String exchangeType,
			String entrustPrice) {
		EntrustSubmit packet = new EntrustSubmit();
		packet.setStringValue("code", code);
		packet.setExchangeType(exchangeType);
		packet.setStockAccount(tradeAccount);
		packet.setEntrustProp(entrustProp);
		packet.setEntrustPrice("1");
		packet.setEntrustAmount(mPurchaseCountET.getText().toString());
		MacsRequests.sendBusiness(packet, mHandler);
	}
	
	@Override
	public void setBaseSoftInputListener(){
		super.setBaseSoftInputListener();
		// Adds the purchase field to the custom soft keyboard, on top of the fields the base
		// method binds.
		mSoftKeyBoardForEditText.bindEditText(mPurchaseCountET);
	}
}
