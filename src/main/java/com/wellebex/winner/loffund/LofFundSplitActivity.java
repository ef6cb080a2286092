/*
 * Runs the LOF parent-fund split screen, reusing the base-class fields for code, name, price,
 * account and exchange type. Init sets the entrust property to "LFP", turns on amount loading and
 * binds the split quantity field and the enable-split label. Unlike the redemption screen it
 * requests no position list. Submitting validates the fields, resolves the stock account from the
 * spinner and shows a confirmation list. Confirming sends an EntrustSubmit through MacsRequests,
 * with its reply handled by the base class's mHandler.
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

public class LofFundSplitActivity extends LofFundBaseActivity {

	/**
	 * Holds the split quantity. It is read by validation, by the confirmation list and by the
	 * packet builder, and both clear methods empty it.
	 */
	private EditText mSubscribeCountET;

	
	@Override
	protected void onSetContentView(Context ctx, ViewGroup contentviewgroup) {
		View.inflate(ctx, R.layout.loffund_split_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		// loadView runs before setBaseSoftInputListener because the override binds
		// mSubscribeCountET, which loadView looks up. No failure message is set here and no
		// position query is made.
		super.onWellebexInitPage();
		// "LFP" becomes the entrust property of every split packet sent from this screen.
		entrustProp = "LFP";
		isLoadEnableAmount = true;
		loadBaseView();
		loadView();
		setBaseSoftInputListener();
		initDo();
	}
	
	/**
	 * 加载界面元素
	 */
	private void loadView() {
		
		mSubscribeCountET = (EditText) findViewById(R.id.loffund_entrustCount_ET);
		// mEnableSplitTV is a base-class field; both clear methods reset its text.
		mEnableSplitTV = (TextView) findViewById(R.id.loffund_enableSplit_TV);
		// For this broker variant the entrust money row is hidden.
		if(CommonUtils.isBrokerVariant6()){
			View entrustMoney = findViewById(R.id.lfp_entrustMoney_row);
			entrustMoney.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void doClearData() {
		// Clears the code, name, price and account state along with the quantity and the
		// enable-split label, so the next submission has to resolve tradeAccount again.
		mLofStockCode.setText("");
		mLofStockName.setText("");
		mLofEntrustPriceET.setText("");
		mCode = null;
		mCurExchangeType = null;
		codeInfo = null;
		tradeAccount = null;
		mSubscribeCountET.setText("");
		mEnableSplitTV.setText("");
	}
	
	@Override
	public void doClearAmountData() {
		// Clears only the quantity and the enable-split label, and keeps the selected code.
		mEnableSplitTV.setText("");
		mSubscribeCountET.setText("");
	}
	
	private void doEntrustPacket(String code, String exchangeType,
			String entrustPrice) {
		// Builds the packet the same way as the redemption screen but with "LFP". The amount is
		// read from the split field when the packet is built, and the reply goes to mHandler.
		EntrustSubmit entrustPacket = new EntrustSubmit();
		entrustPacket.setStockCode(code);
		entrustPacket.setExchangeType(exchangeType);
		entrustPacket.setStockAccount(tradeAccount);
		entrustPacket.setEntrustProp(entrustProp);
		entrustPacket.setEntrustAmount(mSubscribeCountET.getText().toString());
		entrustPacket.setEntrustPrice("1");
		MacsRequests.sendBusiness(entrustPacket, mHandler);
	}

	@Override
	public void doLofFundEntrustTrade() {
		// The local named exchangeType holds tradeAccount, so validation checks the account under
		// that name before anything else happens.
		final String code = mLofStockCode.getText().toString();
		final String entrustPrice = mLofEntrustPriceET.getText().toString();
		final String exchangeType = tradeAccount;
		final String entrustAmount = mSubscribeCountET.getText().toString();
		if (!clientDataCheck(code, entrustPrice, entrustAmount, exchangeType)) 
			return;
		
		// Row 1 of the account table, indexed by the spinner position, gives the account. A null
		// table shows progress and sends an account query to mHandler. An empty row 0 shows the
		// account error toast.
		CharSequence[][] data = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (data == null) {
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		if (data != null && data[0].length != 0) {
			// 重新设置交易账号
			tradeAccount = data[1][mLofStockAccount.getSelectedItemPosition()]
					.toString();
		} else {
			CommonUtils.showToast("股东账号获取错误！");
		}
		ArrayList<DialogListItem> lists = new ArrayList<DialogListItem>();
		AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		lists.add(new DialogListItem(
				getResources().getString(R.string.loffund_stockaccount),
				tradeAccount));
		lists.add(new DialogListItem(getResources().getString(R.string.lof_fund_name), mLofStockName.getText().toString()));
		lists.add(new DialogListItem(getResources().getString(R.string.lof_fund_code), code));
		// The quantity label and the dialog title are literal strings here, whereas the other rows
		// use string resources.
		lists.add(new DialogListItem("分拆数量", mSubscribeCountET.getText().toString()));
		DialogUtils.createListDialog(
				"LOF母基金分拆",
				new OnDialogClickListener() {

					@Override
					public void onClickListener(
							MiddleRealMiddleList targetDialog) {
						// Cancelling closes the dialog and re-enables the entrust button.
						targetDialog.dismiss();
						entrustBtn.setEnabled(true);

					}
				},
				new OnDialogClickListener() {

					@Override
					public void onClickListener(
							MiddleRealMiddleList targetDialog) {
						targetDialog.dismiss();
						showProgressDialog();
						// Confirming passes mCurExchangeType as the exchange type and re-enables
						// the button right after sending, without waiting for the reply.
						doEntrustPacket(code, mCurExchangeType, entrustPrice);
						entrustBtn.setEnabled(true);

					}
				}, LofFundSplitActivity.this, lists, "确定要发出委托吗?").show();
		
		
	}
	
	/**
	 * Code and account must be non-blank after trimming. No price is checked. The quantity is read
	 * from mSubscribeCountET itself: empty text or exactly "0" fails with a toast, while "00"
	 * passes.
	 */
	private boolean clientDataCheck(String code, String price, String num,
			String account) {
		if (code == null || code.trim().length() <= 0) {
			CommonUtils.showToast("代码不能为空!");
			return false;
		}

		if (account == null || account.trim().length() <= 0) {
			CommonUtils.showToast("股东账号不能为空!");
			return false;
		}
		
		if (CommonUtils.isEmptyText(mSubscribeCountET.getText().toString()) ||"0".equals(mSubscribeCountET.getText().toString()) ) {
			CommonUtils.showToast("委托数量不能为空或0");
			return false;
		}
		return true;
	}
	
	/**
	 * 定制确定发送委托的对话框
	 */
	private AlertDialog lofFundSubscribeTradeConfirmDialog(final String exchangeType,
			final String entrustPrice, final String code) {
		CharSequence[][] data = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (data == null) {
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		if (data != null && data[0].length != 0) {
			// 重新设置交易账号
			tradeAccount = data[1][mLofStockAccount.getSelectedItemPosition()]
					.toString();
		} else {
			CommonUtils.showToast("股东账号获取错误！");
		}
		String isGetStatus = "  :  ";
		String whichAccount = getResources().getString(
				R.string.loffund_stockaccount)
				+ isGetStatus + tradeAccount;
		String stName = getResources().getString(R.string.lof_fund_name)
				+ isGetStatus + mLofStockName.getText().toString();
		String stCode = getResources().getString(R.string.lof_fund_code)
				+ isGetStatus + code;
		String stockFare = "分拆数量" + isGetStatus + mSubscribeCountET.getText().toString();

		LinearLayout linearLayout = new LinearLayout(LofFundSplitActivity.this);
		ScrollView scrollview = new ScrollView(LofFundSplitActivity.this);
		LinearLayout layout = new LinearLayout(LofFundSplitActivity.this);

		TextView textAccount = new TextView(getApplicationContext());
		textAccount.setText(whichAccount);
		textAccount.setTextColor(Color.WHITE);
		textAccount.setTextSize(16);

		TextView textStockCode = new TextView(this.getApplicationContext());
		textStockCode.setText(stCode);
		textStockCode.setTextColor(Color.WHITE);
		textStockCode.setTextSize(16);

		TextView textStockName = new TextView(this.getApplicationContext());
		textStockName.setText(stName);
		textStockName.setTextColor(Color.WHITE);
		textStockName.setTextSize(16);

		TextView textCount = new TextView(this.getApplicationContext());
		textCount.setText(stockFare);
		textCount.setTextColor(Color.WHITE);
		textCount.setTextSize(16);

		TextView textSend = new TextView(this.getApplicationContext());
		textSend.setText("确定要发出委托吗?");
		textSend.setTextColor(Color.WHITE);
		textSend.setTextSize(16);

		layout.setPadding(10, 10, 10, 10);
		layout.addView(textAccount);
		layout.addView(textStockCode);
		layout.addView(textStockName);
		layout.addView(textCount);
		layout.addView(textSend);
		layout.setOrientation(LinearLayout.VERTICAL);

		scrollview.addView(layout);
		linearLayout.addView(scrollview);
		entrustBtn.setEnabled(false);

		DialogInterface.OnClickListener positiveButtonOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showProgressDialog();
				doEntrustPacket(code, exchangeType, entrustPrice);
				entrustBtn.setEnabled(true);
			}
		};

		DialogInterface.OnClickListener negativeButtonOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				entrustBtn.setEnabled(true);
			}
		};

		AlertDialog con = new AlertDialog.Builder(LofFundSplitActivity.this)
				.setPositiveButton(android.R.string.ok,
						positiveButtonOnClickListener)
				.setNegativeButton(android.R.string.cancel,
						negativeButtonOnClickListener)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(
						linearLayout).create();
		con.setTitle("LOF母基金分拆");
		con.show();
		return con;
	}


	@Override
	public void setBaseSoftInputListener() {
		// Sets up the base listener first, then binds the split quantity field to the custom soft
		// keyboard.
		super.setBaseSoftInputListener();
		mSoftKeyBoardForEditText.bindEditText(mSubscribeCountET);
	}
	
}
