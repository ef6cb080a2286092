/*
 * Runs the LOF fund redemption screen. On page init it sets shared base-class state: entrust
 * property "LFR", the failure message and amount loading. It then binds the views and requests the
 * position list. The local handler turns each position reply into a CodeQueryResponse and fills
 * the title list, and tapping a row copies that row's stock code into the shared code field.
 * Submitting validates the fields, resolves the stock account from the account spinner and shows a
 * confirmation list. Confirming sends an EntrustSubmit through MacsRequests, and its reply goes to
 * the base class's mHandler, not to the local handler.
 */
package com.wellebex.winner.loffund;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LofFundRedeemActivity extends LofFundBaseActivity {

	/**
	 * Holds the quantity to redeem. It is read three times: by validation, by the confirmation
	 * list and when the packet is built. Both clear methods empty it.
	 */
	private EditText mRedeemCountET;

	private TitleListView tradeList;
    private TitleListViewAdapter mAdapter;
    /**
     * Wraps the most recent position reply so that a tapped row index can be turned back into a
     * stock code; it stays null until the first reply arrives.
     */
    private CodeQueryResponse tradeQuery;
    /**
     * Builds the list rows and column titles from a network event; loadView creates it through the
     * factory with an empty string argument.
     */
    private TradeQueryBusiness mQueryBiz;
    
    /**
     * Handles taps on the position list; the per-item menu callback is left empty, so only a plain
     * row tap has an effect.
     */
    private OnItemMenuClickListener listener = new OnItemMenuClickListener() {
		
		@Override
		public void onItemMenu(TitleListViewAdapter adapter, final MenuItem item,
				int position,int b) {	
		}
		
		@Override
		public void onItem(int position) {
			// An empty reply leaves the code field untouched instead of moving the row cursor onto
			// a row that does not exist.
			if (tradeQuery.getRowCount() > 0) {
				tradeQuery.setRowIndex(position);
				mLofStockCode.setText(tradeQuery.getStockCode());
			}
		} 
    };

    private Handler handler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			if(event != null){
                // The response wrapper and the list items are both built from the same event, so
                // row taps and the visible list refer to the same reply; setTitle runs before the
                // adapter is handed to initTitle.
                tradeQuery = new CodeQueryResponse(event.getMessageBody());
                List<QueryItem> queryItems = mQueryBiz.getItems(event);
                mAdapter.setItems(queryItems);
                mAdapter.setTitle(mQueryBiz.getTitle());
                tradeList.initTitle(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
		}

		@Override
		public void error(INetworkEvent event) {
			 // Shows the event's error text as a toast; errorResult does nothing.
			 CommonUtils.showToast(event.getErrorInfo());
		}

		@Override
		public void errorResult() {
			
		}
	};

	@Override
	protected void onSetContentView(Context ctx, ViewGroup contentviewgroup) {
		// Inflates into the base class's main layout rather than into the passed view group.
		View.inflate(ctx, R.layout.loffund_redeem_activity, getMainLayout());
	}
	
	@Override
	protected void onWellebexInitPage() {
		// Order matters here. loadView must run before setBaseSoftInputListener, because the
		// override binds mRedeemCountET, which is null until loadView finds it. loadData runs last
		// so that the reply finds mAdapter, mQueryBiz and tradeList already created.
		super.onWellebexInitPage();
		// "LFR" is copied into every packet built by doEntrustPacket on this screen.
		entrustProp = "LFR";
		errorMessage = "赎回操作失败!";
		isLoadEnableAmount = true;
		loadBaseView();
		loadView();
		setBaseSoftInputListener();
		initDo();
		loadData();
		
	}
	
	/**
	 * 加载界面元素
	 */
	private void loadView() {
		
		// mEntrustMaxCountTV is a base-class field; this screen points it at the enable-redeem
		// label, which both clear methods reset.
		mEntrustMaxCountTV = (TextView) findViewById(R.id.loffund_enableRedeem_TV);
		mRedeemCountET = (EditText) findViewById(R.id.loffund_redeemCount_ET);
		tradeList = (TitleListView) findViewById(R.id.trade_titlelist);
		mAdapter = new TitleListViewAdapter(this);
		tradeList.setAdapter(mAdapter);
		tradeList.setOnItemMenuClickListener(listener);
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		entrustMaxCountRow = (TableRow)findViewById(R.id.lfp_entrustMaxCount_row);
		entrustMoneyRow = (TableRow)findViewById(R.id.lfp_entrustMoney_row);
		// For this broker variant the count label's text is replaced and the max-count and money
		// rows are hidden.
		if(CommonUtils.isBrokerVariant10())
		{
			((TextView)findViewById(R.id.loffund_rgCount_TV_show)).setText("认购金额");
			entrustMaxCountRow.setVisibility(View.GONE);
			entrustMoneyRow.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// Requests positions with the local handler as callback; refreshChicang calls this again
		// to reload the list.
		TradeRequests.queryPosition(handler, null, false);
	}
	
	@Override
	public void doClearData() {
		// Resets the code, name, price, exchange type, code info and account, so the next
		// submission has to resolve tradeAccount again.
		mLofStockCode.setText("");
		mLofStockName.setText("");
		mLofEntrustPriceET.setText("");
		mCode = null;
		mCurExchangeType = null;
		codeInfo = null;
		mEntrustMaxCountTV.setText("");
		tradeAccount = null;
		mRedeemCountET.setText("");
	}
	
	@Override
	public void doClearAmountData() {
		// Clears only the amount fields and keeps the selected code and account.
		mEntrustMaxCountTV.setText("");
		mRedeemCountET.setText("");
	}
	
	@Override
	public void doLofFundEntrustTrade() {	
		// The local named exchangeType actually holds tradeAccount, so validation checks the
		// account under that name. For example, with no account resolved yet, the check stops the
		// submission with the account toast.
		final String code = mLofStockCode.getText().toString();
		final String entrustPrice = mLofEntrustPriceET.getText().toString();
		final String exchangeType = tradeAccount;
		final String entrustAmount = mRedeemCountET.getText().toString();
		
		if (!clientDataCheck(code, entrustPrice, entrustAmount, exchangeType)) 
			return;
		
		// The stock accounts come as parallel rows, and row 1 indexed by the spinner position
		// gives the account string. A null table shows progress and sends an account query to
		// mHandler, and an empty row 0 is handled the same way as a missing table.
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
		// The confirmation shows its rows in this order: account, fund name, fund code and redeem
		// count.
		ArrayList<DialogListItem> lists = new ArrayList<DialogListItem>();
		AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		lists.add(new DialogListItem(
				getResources().getString(R.string.loffund_stockaccount),
				tradeAccount));
		lists.add(new DialogListItem(getResources().getString(R.string.lof_fund_name), mLofStockName.getText().toString()));
		lists.add(new DialogListItem(getResources().getString(R.string.lof_fund_code), code));
		lists.add(new DialogListItem(getResources().getString(R.string.lof_redeem_count), mRedeemCountET.getText().toString()));
		DialogUtils.createListDialog(
				getResources().getString(
						R.string.ot_lof_redemption_dialog_title),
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
						// Confirming passes mCurExchangeType as the exchange type. The button is
						// enabled again straight after sending, without waiting for the reply.
						doEntrustPacket(code, mCurExchangeType, entrustPrice);
						entrustBtn.setEnabled(true);

					}
				}, LofFundRedeemActivity.this, lists, "确定要发出委托吗?").show();
		
	}
	
	/**
	 * Checks run in order, and the first failure shows a toast and returns false. Blank or
	 * whitespace-only code and account fail; for example, " " trims to empty and shows the code
	 * toast. Price is required only when isLoadPrice is set. The zero test is an exact string
	 * match, so only the text "0" is rejected.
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

		if (isLoadPrice && CommonUtils.isEmptyText(price)) {
			CommonUtils.showToast("委托价格不能为空!");
			return false;
		}

		if (CommonUtils.isEmptyText(num) || "0".equals(num)) {
			CommonUtils.showToast("赎回数量不能为0或空，请确认并重新输入!");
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
			if(mLofStockAccount.getSelectedItemPosition() > -1)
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
		String stockFare = getResources().getString(R.string.lof_redeem_count)
				+ isGetStatus + mRedeemCountET.getText().toString();

		LinearLayout linearLayout = new LinearLayout(LofFundRedeemActivity.this);
		ScrollView scrollview = new ScrollView(LofFundRedeemActivity.this);
		LinearLayout layout = new LinearLayout(LofFundRedeemActivity.this);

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

		AlertDialog con = new AlertDialog.Builder(LofFundRedeemActivity.this)
				.setPositiveButton(android.R.string.ok,
						positiveButtonOnClickListener)
				.setNegativeButton(android.R.string.cancel,
						negativeButtonOnClickListener)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(
						linearLayout).create();
		con.setTitle(getResources().getString(
				R.string.ot_lof_redemption_dialog_title));
		con.show();
		return con;
	}
	
	private void doEntrustPacket(String code, String exchangeType,
			String entrustPrice) {
		// Takes code and exchange type from the arguments, and the account and entrust property
		// from fields. The amount is read from the redeem field when the packet is built. The
		// reply goes to the base class's mHandler.
		EntrustSubmit entrustPacket = new EntrustSubmit();
		entrustPacket.setStockCode(code);
		entrustPacket.setExchangeType(exchangeType);
		entrustPacket.setStockAccount(tradeAccount);
		entrustPacket.setEntrustProp(entrustProp);
		entrustPacket.setEntrustAmount(mRedeemCountET.getText().toString());
		entrustPacket.setEntrustPrice("1");
		MacsRequests.sendBusiness(entrustPacket, mHandler);
	}

	@Override
	public void setBaseSoftInputListener() {
		// The base listener is set up first, and then the redeem field is bound to the custom soft
		// keyboard, which needs loadView to have run already.
		super.setBaseSoftInputListener();
		mSoftKeyBoardForEditText.bindEditText(mRedeemCountET);
	}

	@Override
	public void refreshChicang() {
		// Reloads the position list through the same query used at start-up.
		loadData();
		
	}
	
	
}
