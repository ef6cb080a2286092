/*
 * Lets the user type a six-digit code and an amount, then sends an entrust order with fixed
 * property, direction and price after a confirmation dialog. Page init loads the views, binds the
 * app keyboard, fills the stock-account spinner (requesting the accounts when none are cached) and
 * queries the fund balance. Typing the sixth character sends a code lookup. A matching reply sets
 * mStockInfo and exchangeType, moves the spinner to that exchange's account and asks for the
 * available amount. Every reply comes back through mHandler, so exchangeType is only set for an
 * order once a lookup has matched.
 */
package com.wellebex.winner.trade.biz.stock;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LegacyEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.StockEntrustRequest2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

public class QuanZhengActivity extends AbstractTradeActivity {

	private Spinner mLFPStockAccount;
	private EditText codeET = null;
	private EditText amountET = null;
	private EditText keyongzijinET;
	private TableRow enableAmountRow = null;
	private Button okBtn = null;
	/**
	 * Code captured when the sixth character was typed; lookup rows are compared against it, so it
	 * holds the last looked-up code, which may differ from what the box shows now.
	 */
	private String code = null;
	/**
	 * Set only by a matching lookup row and sent unchanged by doTrade, so it stays null until a
	 * lookup matches.
	 */
	private String exchangeType;// 交易所类型
	/**
	 * Account number read from the second row of the cached accounts at the spinner position;
	 * loadEnableAmount, doTrade and the confirm callback all read and write it.
	 */
	private String tradeAccount;//交易帐号
	private TextView  enableAmountTv= null;
	private StockInfo mStockInfo;
	/**
	 * Takes every reply of requests sent with this handler: the progress dialog is dismissed
	 * first, a non-zero return code shows the event's error text, and a null body is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runOnUiThread(new Runnable() {
				public void run() {
					INetworkEvent event = (INetworkEvent) msg.obj;
					dismissProgressDialog();
					if (event.getReturnCode() == 0) {
						int functionId = event.getFunctionId();
						byte[] b = event.getMessageBody();
						if (b == null) {
							return;
						}
						switch (functionId) {
							case 217:{
								StockInfoRequest req = new StockInfoRequest(b);
								if (req != null && req.getDataset() != null) {//判断是否是有效的数据包
									if (req.getRowCount() > 0) {
										// Only the first row whose code equals the looked-up code
										// is used; when none matches, the earlier mStockInfo and
										// exchangeType stay.
										for(int i =0;i<req.getRowCount();i++){
											req.setRowIndex(i);
											if(code.equals(req.getStockCode())){
												mStockInfo = new StockInfo(req.getStockCode(), (short) req.getStockType());
												mStockInfo.setStockName(CommonUtils.getStockDisplayName(req));
												exchangeType = req.getExchangeType();
												// Hides the old amount until a fresh amount reply
												// arrives; the follow-up calls run only when both
												// the name and the exchange type are non-blank after
												// trimming.
												enableAmountRow.setVisibility(View.GONE);
												if (req.getStockName().trim().length() > 0 && exchangeType.trim().length() > 0) {
													// Must come before loadEnableAmount: it moves the
													// spinner to this exchange's account, and
													// loadEnableAmount then reads the account at the
													// selected position.
													requestCode(mStockInfo);
													loadEnableAmount();
												}
												break;
											}
										}
									} else {
										CommonUtils.showToast("查找股票代码失败");
									}
								}
								break;
							}

							case 300:{
								StockEntrustRequest2 req = new StockEntrustRequest2(b);
								if (req != null && req.getDataset() != null) {
									// 对该可卖数量进行刷新
									String availableAmount = req.getEnableAmount();
									// Tapping this value copies it into the amount box, see the
									// listener in loadViews.
									enableAmountRow.setVisibility(View.VISIBLE);
									enableAmountTv.setText(availableAmount);
								}
								break;
							}
							
							case 302:{//委托返回
								LegacyEntrustRequest req = new LegacyEntrustRequest(b);
								if (req != null && req.getDataset() != null) {
									if (req.getRowCount() > 0) {
										// A packet with at least one row counts as success and
										// empties the form; a valid packet with no rows reports
										// failure and keeps the inputs.
										clear();
										CommonUtils.showToast("委托成功！");
									} else {
										CommonUtils.showToast("委托失败！");
									}
								}
								break;
							}
							
							case 405: {
								FundBalanceQuery req = new FundBalanceQuery(b);
								if (req != null && req.getDataset() != null) { // 判断是否是有效的数据包
									if (req.getRowCount() > 0) {
										// Fills the available-funds box with enable_balance from
										// the reply's current row.
										String value = req.getStringValue("enable_balance");
										keyongzijinET.setText(value);
									}
								}
								break;
							}
							
							// Only a non-empty result is saved to the account manager, and the
							// spinner is then rebuilt from it.
							case 407:{
								DelistAgreementQuery res = new DelistAgreementQuery(b);
								if (res != null && res.getDataset() != null) { // 判断是否是有效的数据包
									// 查询股东帐号
									if(res.getRowCount() != 0){
										AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setStockAccounts(res);
										setStockAccount(false);
									}
								} else {
									CommonUtils.showToast("查询股东账号失败!");
								}
								break;
							}
						}
					} else {
						// 下载失败，显示提示
						Toast.makeText(QuanZhengActivity.this, event.getErrorInfo(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	@Override
	protected void onSetContentView(Context context, ViewGroup mMainLayout) {
		View.inflate(context, R.layout.trade_stock_quanzhengxingquan_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// loadViews must run first, since the keyboard binding and the spinner fill use the views
		// it looks up.
		loadViews();
		setSoftInputListener();
		initDo();
		// 查询资金
		FundBalanceQuery fbq = new FundBalanceQuery();
		TradeRequests.queryFundBalance(fbq, this.mHandler);
	}

	private void clear(){
		// Clears the inputs and hides the amount, but mStockInfo, exchangeType and tradeAccount
		// keep their last values.
		codeET.setText("");
		amountET.setText("");
		enableAmountRow.setVisibility(View.GONE);
		enableAmountTv.setText("0");
	}
	
	/**
	 * 设置键盘监听
	 */
	private void setSoftInputListener(){
		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(codeET);
		mSoftKeyBoardForEditText.bindEditText(amountET);
	}

	private void loadViews() {
		mLFPStockAccount = (Spinner) findViewById(R.id.quanzheng_stockAccount_SP);
		codeET = (EditText) findViewById(R.id.quanzheng_code_et);
		amountET = (EditText) findViewById(R.id.amount_et);
		keyongzijinET = (EditText) findViewById(R.id.keyongzijin_et);
		
		enableAmountRow = (TableRow) findViewById(R.id.amountableRow);
		okBtn = (Button) findViewById(R.id.ok_button);
		enableAmountTv = (TextView)findViewById(R.id.amount_enable_value);
		enableAmountTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!TextUtils.isEmpty(enableAmountTv.getText())){
					amountET.setText(enableAmountTv.getText());
				}
			}
		});
		
		// The listener below sends a lookup only when the length becomes exactly 6, so deleting to
		// 5 characters and retyping the sixth sends another lookup.
		TextViewWatcher amountTextWatcher = new TextViewWatcher(1, 6);
		amountTextWatcher.setTextSizeListener(new TextSizeListener() {
			public void handler(CharSequence s) {
				if (s.length() == 6) {
					code = codeET.getText().toString();
					
					// 请求查询股票信息
					TradeRequests.queryMacsPage(mHandler, 4, code);
				}
			}
		});
		
		codeET.addTextChangedListener(amountTextWatcher);
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				doTrade();
			}
		});
	}

	private void initDo() {
		setStockAccount(true);
	}
	
	/**
	 * 设置股东列表.
	 *
	 */
	private void setStockAccount(boolean isRequest) {
		// Cached accounts are two parallel rows: index 0 holds exchange types and index 1 the
		// account numbers, with the same column for one account.
		CharSequence stockAccounts[][]  = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (stockAccounts == null) {
			if (isRequest) {
				showProgressDialog();
				// The account reply is handled by the 407 case, which calls back here with false
				// so no second request is sent.
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
		} else {
			CharSequence stockAccountsDisplay [] = new CharSequence[stockAccounts[0].length];
			for(int i=0;i<stockAccountsDisplay.length;i++){
				// Each entry reads as the exchange name, a hyphen, then the account number of the
				// same column.
				stockAccountsDisplay[i] = TradeUtils.getExchangeName(stockAccounts[0][i]).toString() +"-"+stockAccounts[1][i];
			}

			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, stockAccountsDisplay);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mLFPStockAccount.setAdapter(adapter);
		}
	}
	
	/**
	 * 获取可用数量数量
	 */
	private void loadEnableAmount() {
		CharSequence stockAccounts[][] = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (stockAccounts != null) {
			int position = mLFPStockAccount.getSelectedItemPosition();
			// Uses the spinner position as the column, so the spinner and the cached rows must be
			// built from the same data.
			tradeAccount = stockAccounts[1][position].toString();
			if (stockAccounts[0].length != 0) {
				// 调用接口获取可用数量
				if(tradeAccount==null){
					CommonUtils.showToast("股东代码不存在!");
				}
				else{
					// 请求查询数量
					TradeRequests.submitAsRequest(this.code, this.exchangeType,tradeAccount, "P",mHandler);
				}
			}
		}
	}
	
	/**
	 * 选择该交易所对应的股东帐号
	 */
	protected void selectStockAccount(){
		CharSequence stockAccounts[][]  = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if(stockAccounts!=null){
			// The first column whose exchange type equals exchangeType is selected; with no match
			// the selection is left as it was.
			for(int i =0;i<stockAccounts[0].length;i++){
				if(stockAccounts[0][i].equals(exchangeType)){
					mLFPStockAccount.setSelection(i);
					break;
				}
			}
		}
	}
	
	private void requestCode(StockInfo stockInfo) {
		selectStockAccount();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.st_quanzhengxingquan);
	}

	protected void doTrade(){
		final String amount = amountET.getText().toString();
		// This local code shadows the field: the order uses the box text as it is now, while
		// exchangeType still comes from the last matching lookup.
		final String code = codeET.getText().toString();
		if(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(code)){
			
			CharSequence stockAccounts[][] = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
			if(stockAccounts != null && stockAccounts[0] != null){
				if(stockAccounts[0].length == 0){
					CommonUtils.showToast("股东账号获取错误！");
				}
				else{
					int position = mLFPStockAccount.getSelectedItemPosition();
					tradeAccount = stockAccounts[1][position].toString();
				}
				if(tradeAccount==null){
					CommonUtils.showToast("股东代码不存在!");
				}
				else{
					String stockName = null;
					if(mStockInfo!=null){
						stockName = mStockInfo.getStockName();
					}
					// For account A1, code 123456 and amount 100 with no stock info, the text has
					// three lines: account, code and amount; a known name adds a second line.
					String tip = "股东代码："+tradeAccount;
					if(stockName != null){
						tip = tip+ "\n权证名称："+stockName;
					}
					tip = tip +"\n行权代码："+code+ "\n行权数量："+amount;
					
					// Disabled while the dialog is open; cancel re-enables it, and confirm
					// re-enables it right after sending, not when the reply arrives.
					okBtn.setEnabled(false);
					DialogUtils.showTradeConfirmDialog(
							QuanZhengActivity.this,
							"确认行权",
							tip,
							"取消", new CommonSelectDialog.OnDialogClickListener() {
									
									@Override
									public void onClickListener(CommonSelectDialog dialog) {
										dialog.dismiss();
										okBtn.setEnabled(true);
										
									}
								},
							"确定",
							new CommonSelectDialog.OnDialogClickListener() {
								
								@Override
								public void onClickListener(CommonSelectDialog dialog) {
									dialog.dismiss();
									showProgressDialog();
									// Code and amount come from the boxes captured above, account
									// and exchange from the fields; property "P", direction "2"
									// and price "1" are fixed.
									EntrustOrderRequest request = new EntrustOrderRequest();
									request.setStockCode(code);
									request.setStockAccount(tradeAccount);
									request.setExchangeType(exchangeType);
									request.setEntrustAmount(amount);
									request.setEntrustProp("P");
									request.setEntrustBs("2");
									request.setEntrustPrice("1");
									
									MacsRequests.sendBusiness(request, mHandler);
									okBtn.setEnabled(true);
								}
							});
				}
			}
			else{
				CommonUtils.showToast("无股东账号！");
			}
			
		}
		else{
			CommonUtils.showToast("请确认行权代码和数量");
		}
	
		
	}
}
