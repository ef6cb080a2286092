/*
 * Drives one screen that sends either a fund purchase or a redemption order, and the mode is fixed
 * at page init from an intent extra. At start-up it loads stock accounts into the spinner and asks
 * for the holdings list. Typing a six-character code starts a lookup; its reply sets the exchange
 * type, selects the matching account and requests either the purchase limit and available balance
 * or the redeemable amount. Every reply lands in one Handler, which switches on function id and
 * updates views on the UI thread. The isInit, needSetEnable and hasShow flags are shared between
 * requests and replies: they choose which reply path runs and keep some failure messages from
 * repeating until reset.
 */
package com.wellebex.winner.etffund.activity;


import com.wellebex.common.network.MacsRequests;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LegacyEnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LegacyEntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.adapter.DataSetTableAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.item.SixInfoViewIncome;

import java.util.ArrayList;

/**
 * One screen handles both ETF purchase and redemption, chosen by the intent flag read in
 * onWellebexInitPage. Every server reply comes back through mHandler and is dispatched by its
 * function id.
 */
public class ETFPurchaseRedemptActivity extends AbstractTradeActivity implements OnItemClickListener {
	
	/**
	 * Three header cells of the holdings list; showChiCangList fills each one with a pair of
	 * column titles.
	 */
	private TextView[] titles; 
	/**
	 * Last fund code sent for lookup. It is null before the first lookup and after doClearData.
	 * The code lookup reply uses only the row whose code equals it.
	 */
	private String mCode;
	/**
	 * Exchange type taken from the matched lookup row. It picks the spinner account and is sent in
	 * the enquiry and order packets, and it stays null until a lookup row matches.
	 */
	private String mCurExchangeType;
	private EditText mLFPStockCode;		// LOF基金代碼
	private TextView mLFPStockName;		// LOF基金名稱
	private TextView mLFPEnableMoneyTVValue;	// 可用餘額的值
	private TextView mLFPEnablePurchaseUpLimit;	// 可申購上限
	private EditText mLFPPurchaseBalanceET;		// 申購金額

	private Spinner mLFPStockAccount;	 // 股东账户
	private ListView listView = null;
	
	/**
	 * True from requesChiCang until its holdings reply, so that reply builds the list instead of
	 * showing a redeemable amount.
	 */
	private boolean isInit = false;
	/**
	 * Account number read from the spinner row. clientDataCheck rejects it while blank, so no
	 * order can be confirmed before an account has been read.
	 */
	private String tradeAccount = "";
	/**
	 * Set when accounts were missing during a load or an order; the account list reply then runs
	 * the limit and balance load again.
	 */
	private boolean needSetEnable = false;
	/**
	 * Once set, the failure messages of the account, balance, limit and order replies stay quiet
	 * until requestCode or an order confirm clears it.
	 */
	private boolean hasShow = false;
	/**
	 * Read once from the intent: true means purchase and false means redemption. It changes
	 * labels, the enquiry sent, the order direction and the title.
	 */
	private boolean mCurrPurchaseFlag = true;		// 記錄當前的是申購還是贖回
	
	
	/**
	 * Receives code field changes from the TextViewWatcher bound in loadViews and passes the
	 * current text on.
	 */
	private TextSizeListener mLFPStockCodeChangeOnClickListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			mLFPStockCodeChangeOnClickListenerDo(s);
		}
	};
	
	/**
	 * Only the entrust button is bound to this listener.
	 */
	private View.OnClickListener mLFPOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLFPOnClickListenerDo(v);
		}
	};

	/**
	 * 更显界面的Handler
	 */
	private Handler mHandler = new Handler() {
		
		// Every request on this screen is given this handler, and msg.obj is cast to
		// INetworkEvent. The work is posted through runOnUiThread so it can touch views, and the
		// progress dialog is dismissed for every reply, whether it failed or succeeded.
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			runOnUiThread(new Runnable() {
				public void run() {
					INetworkEvent response = (INetworkEvent) msg.obj;
					
					dismissProgressDialog();
					
					// A nonzero return code shows the server's error text and skips all parsing.
					if (0 != response.getReturnCode()) {
						Toast.makeText(ETFPurchaseRedemptActivity.this, response.getErrorInfo(), Toast.LENGTH_SHORT).show();
					} else {
						byte[] messbody = response.getMessageBody();
						// A successful reply with a null body changes nothing on screen.
						if (messbody != null) { 
							int functionId = response.getFunctionId();
							// Account list reply: it is cached on the selected login account, so
							// later callers read accounts from AppConfigManager instead of asking
							// the server again.
							if(functionId == 407){					// 查询股东代码
								DelistAgreementQuery delistAgreementQuery = new DelistAgreementQuery(messbody);
								if (delistAgreementQuery != null && delistAgreementQuery.getDataset() != null) {
									AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setStockAccounts(delistAgreementQuery);
								}

								int count = delistAgreementQuery.getRowCount();
								if(count>0){
									// Fills the spinner first, then selects the entry matching
									// mCurExchangeType. If needSetEnable was set, the limit and
									// balance load runs again now that accounts exist.
									setStockAccount(false);
									selectStockAccount();
									if(needSetEnable){
										loadEnablePurchaseUpLimitAndEnableMoney();
									}
									if(needDoTrade){
										doLFPurchaseEntrustTrade();
									}
								}else{
									if(!hasShow){
										hasShow=true;
										CommonUtils.showToast("查询股东账号失败!");
									}
								}
								
							}else if(functionId == 217){			// 查询LOF基金
								// Code lookup reply: rows are scanned for the one whose code
								// equals mCode. For example, after typing 123456 only the row with
								// code 123456 is used and the others are skipped. A reply with no
								// rows shows the lookup failure message.
								StockInfoRequest findStockCodeQuery = new StockInfoRequest(messbody);
								if (findStockCodeQuery != null && findStockCodeQuery.getDataset() != null) {
									int count = findStockCodeQuery.getRowCount();
									if(count>0){
										for(int i=0;i<count;i++){
											findStockCodeQuery.setRowIndex(i);
											if( !mCode.equals(findStockCodeQuery.getStockCode()) ){
												continue;
											}
											
											// The stock type is narrowed to short to build
											// StockInfo.
											StockInfo stockInfo = new StockInfo(findStockCodeQuery.getStockCode(), (short) findStockCodeQuery.getStockType());
											stockInfo.setStockName(CommonUtils.getStockDisplayName(findStockCodeQuery));
											mCurExchangeType = findStockCodeQuery.getExchangeType();
											// requestCode runs only when both the name and the
											// exchange type are non-blank; otherwise the cleared
											// name stays empty and no enquiry is sent. Either way
											// the loop stops at the first matching row.
											if((findStockCodeQuery.getStockName().trim().length() > 0) && (mCurExchangeType.trim().length() > 0)){	
												// 在查询到的股票名称存在且股东账号存在的情况下
												requestCode(stockInfo);
											}
											break;
										}
									}else{
										CommonUtils.showToast("查找基金代码失败");
									}
								}
							}else if(functionId == 405){		// 获取可用余额结果
								// Balance reply: enable_balance from the first row is shown in the
								// available money field.
								CodeQueryResponse lofQueryHoldQuery = new CodeQueryResponse(messbody);
								if (null != lofQueryHoldQuery && null != lofQueryHoldQuery.getDataset()) {
									int count = lofQueryHoldQuery.getRowCount();
									if (count>0){
										lofQueryHoldQuery.setRowIndex(0);
										String enableAmount = lofQueryHoldQuery.getStringValue("enable_balance");
										mLFPEnableMoneyTVValue.setText(enableAmount);
									}else{
										if(!hasShow){
											hasShow=true;
											CommonUtils.showToast("当前没有可用资金!");
										}
									}
								}
							}else if(functionId == 301){	// LOF基金可申购的上限查询应价
								// Purchase limit reply: the enable amount text goes straight into
								// the limit field.
								LegacyEnableAmountQuery lofQueryPurchaseEnableAmountQuery = new LegacyEnableAmountQuery(messbody);
								if (null != lofQueryPurchaseEnableAmountQuery && null != lofQueryPurchaseEnableAmountQuery.getDataset()) {
									int count = lofQueryPurchaseEnableAmountQuery.getRowCount();
									if (count>0){
										String enableAmount = lofQueryPurchaseEnableAmountQuery.getEnableAmount();
										mLFPEnablePurchaseUpLimit.setText(enableAmount);
									}else{
										if(!hasShow){
											hasShow=true;
											CommonUtils.showToast("当前没有可以申购的lof基金!");
										}
									}
								}
							}else if(functionId == 403){	// LOF基金的持仓查询应价
								// Holdings reply with two uses. The start-up query (isInit true)
								// builds the code array and the list. Otherwise enable_amount of
								// the current row is shown as the redeemable amount.
								CodeQueryResponse queryPositionQuery = new CodeQueryResponse(messbody);
								int count = queryPositionQuery.getRowCount();
								if (null != queryPositionQuery && null != queryPositionQuery.getDataset()) {
									if (count>0){
										if(isInit){
											// The packet is rewound and then advanced before each
											// read, so etfFundCode[i] lines up with list row i,
											// which onItemClick depends on.
											queryPositionQuery.rewind();
											int num = queryPositionQuery.getRowCount();
											etfFundCode = new String[num];
											for(int i=0;i<num;i++){
												queryPositionQuery.moveToNext();
												etfFundCode[i] = queryPositionQuery.getStringValue("stock_code");
											}
											showChiCangList(queryPositionQuery);
											// Cleared so that later holdings replies for a single
											// code show an amount instead of rebuilding the list.
											isInit = false;
										}else{
											String lofQueryPosEnableAmount = queryPositionQuery.getStringValue("enable_amount");
											mLFPEnableMoneyTVValue.setText(lofQueryPosEnableAmount);
										}
									}else{
										// No holdings: the list block is hidden and the available
										// field shows zero.
										LinearLayout linear = (LinearLayout) findViewById(R.id.etfchicanglinear);
										linear.setVisibility(View.GONE);
										CommonUtils.showToast("当前您没有持仓");
										mLFPEnableMoneyTVValue.setText("0");
									}
								}
							}
							else if(functionId == 302) {	// 申購或贖回結果
								// Order reply: any row means the order was accepted, so its
								// entrust number is shown and the form is cleared. No rows shows
								// the purchase or redemption failure text once.
								LegacyEntrustRequest lofEntrustRequest = new LegacyEntrustRequest(messbody);
								if (null != lofEntrustRequest && null != lofEntrustRequest.getDataset()) {
									
									String  msgInfo = mCurrPurchaseFlag?  "申购操作失败!" : "赎回操作失败!";
									if(lofEntrustRequest.getRowCount() >0) {
										String entrustNo = lofEntrustRequest.getEntrustNo();
										ETFPurchaseRedemptActivity.generalMethodShowClewDialog(ETFPurchaseRedemptActivity.this, "委托成功,委托编号：" + entrustNo);
										// 清空申購或贖回界面的数据
										doClearData();
									} else {
										if(!hasShow){
											hasShow = true;
											ETFPurchaseRedemptActivity.generalMethodShowClewDialog(ETFPurchaseRedemptActivity.this, msgInfo);
										}
									}
								}
							}
						}
					}
				}
			});
		}

	};
	
	@Override
	protected void onSetContentView(Context context, ViewGroup container) {
		// Inflates the page layout into the base class's main layout.
		View.inflate(context, R.layout.trade_etffund_purchase_activity, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		
		// The mode must be read before loadViews, which shows the limit row or the redemption
		// labels according to it.
		mCurrPurchaseFlag = getIntent().getBooleanExtra("PurchaseRedeemFlag", true);
		loadViews();
		setSoftInputListener();
		// Views and keyboard are set up first, because the replies to initDo's requests write into
		// them.
		initDo();
	}
	
	private void loadViews() {
		
		// Header cells are kept in left, center, right order, and showChiCangList fills them in
		// that order.
		titles = new TextView[3];
		titles[0] = (TextView)findViewById(R.id.etfleftview);
		titles[1] = (TextView)findViewById(R.id.etfcenterview);
		titles[2] = (TextView)findViewById(R.id.etfrightview);

		TableRow lfpEnablePurchaseUpLimitTR = (TableRow) findViewById(R.id.lfp_enablepurchaseuplimit_row);	// 可用余額行
		mLFPStockAccount = (Spinner) findViewById(R.id.ot_loffund_purchase_stockAccount_SP); 				// 股东账号(下拉列表框,可选择)
		mLFPStockCode = (EditText) findViewById(R.id.ot_loffund_purchase_stockCode_ET);						// 基金代码(可编辑)
		mLFPStockName = (TextView) findViewById(R.id.ot_loffund_purchase_stockName_TV);						// 基金名称(只能显示)
		TextView mLFPEnableMoneyTVTile = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_show);						// 可用余额(只能显示)
		mLFPEnableMoneyTVValue = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_value);						// 可用余额(只能显示)
		mLFPEnablePurchaseUpLimit = (TextView) findViewById(R.id.ot_loffund_purchase_enablePurchaseUpLimit_TV);	// 可申购的上限(只能显示)
		TextView mLFPPurchaseBalanceETTile = (TextView) findViewById(R.id.ot_loffund_purchase_purchaseBalance_TV_show);					// 申购/赎回金额(可编辑)
		mLFPPurchaseBalanceET = (EditText) findViewById(R.id.ot_loffund_purchase_purchaseBalance_ET);						// 申购/赎回金额(可编辑)
		Button entrustPurchaseBtn = (Button) findViewById(R.id.ot_loffund_purchase_entrust_Btn);				// 委托按钮
		listView = (ListView) findViewById(R.id.etf_list);
		// Tapping a holding row copies its code into the code field, and the watcher then starts a
		// lookup.
		listView.setOnItemClickListener(this);
		
		entrustPurchaseBtn.setOnClickListener(mLFPOnClickListener);			// 申购或赎回按钮
		// Edits to the code field reach mLFPStockCodeChangeOnClickListenerDo through this watcher
		// and the listener field.
		TextViewWatcher mLFPStockCodeET_listener = new TextViewWatcher(1, 6);
		mLFPStockCodeET_listener.setTextSizeListener(mLFPStockCodeChangeOnClickListener);
		mLFPStockCode.addTextChangedListener(mLFPStockCodeET_listener);	
		
		// Purchase mode reveals the limit row; redemption keeps the layout's default visibility
		// for that row and relabels the money and amount titles.
		if(mCurrPurchaseFlag) {
			lfpEnablePurchaseUpLimitTR.setVisibility(View.VISIBLE);
		} else {
			mLFPEnableMoneyTVTile.setText(getResources().getString(R.string.ot_loffund_redeem_enableRedeemAmount));		// 可用赎回额度
			mLFPPurchaseBalanceETTile.setText(getResources().getString(R.string.ot_loffund_redeem_redeemBalance));		// 赎回金额
		}
	}

	/**
	 * A lookup fires only at exactly 6 characters, and only for a first code or one that differs
	 * from the last code looked up. Retyping the same code does not query again until an order
	 * clears it. mCode is set before the request because the 217 reply matches rows against it.
	 */
	private void mLFPStockCodeChangeOnClickListenerDo(CharSequence s) {
		if (s.length() == 6 && (mCode == null && isValidCodeName() || 
			mCode != null && !mLFPStockCode.getText().toString().equals(mCode))) {
			mCode = mLFPStockCode.getText().toString();
			// Old name, amounts and limit are cleared so that values from the previous code don't
			// show while the lookup is pending.
			showProgressDialog();
			mLFPStockName.setText("");
			mLFPEnableMoneyTVValue.setText("");
			mLFPPurchaseBalanceET.setText("");
			mLFPEnablePurchaseUpLimit.setText("");
			
			TradeRequests.queryMacsPage(mHandler, 4, mCode);
		}
	}
	
	private void requestCode(StockInfo stockInfo) {
		// The spinner is set to the account for mCurExchangeType first. A null stock or a stock of
		// kind 0 is then refused with a message before anything is shown or requested.
		selectStockAccount();
		
		if (stockInfo == null) {
			CommonUtils.showToast("基金代码错误,请重新输入!");
			return;
		}else if(stockInfo!=null && stockInfo.getKind() == 0){
			CommonUtils.showToast("指数不能进行买卖,请重新输入!");
			return;
		}
		
		// 显示基金名称
		mLFPStockName.setText(stockInfo.getStockName());
		// 请求并显示LOF基金可申购的上限和可用余额[查询应价 uFunctionId=301]
		loadEnablePurchaseUpLimitAndEnableMoney();
		// Cleared so that failures in the replies to this new code's enquiries show their messages
		// again.
		hasShow=false;
	}

	/**
	 * 加载LOF基金可申购的上限和可用余额的信息（请求并显示）
	 */
	private void loadEnablePurchaseUpLimitAndEnableMoney() {
		String stockCode = mLFPStockCode.getText().toString();						// 基金代码

		// Accounts come from the login cache. If they are not loaded yet, they are requested and
		// needSetEnable is set, so the account reply calls this method again.
		CharSequence[][] tradeCodes = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (tradeCodes == null) {
			needSetEnable = true;
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
		}else{
			// Row 0 holds exchange types and row 1 holds account numbers, in parallel. The spinner
			// position indexes row 1, which works because the spinner is filled from the same
			// cache. An empty list requests nothing.
			if(tradeCodes[0].length!=0){
				int itemSelected = mLFPStockAccount.getSelectedItemPosition();					// 选择股东账户的下标
				tradeAccount = tradeCodes[1][itemSelected].toString();
				// Purchase sends two requests, a capital query and an eligibility query, whose
				// replies fill the balance and limit fields. Redemption sends one holdings query
				// for the typed code.
				if(mCurrPurchaseFlag) {		// 申购
					showProgressDialog();
					TradeRequests.queryCapitalFlow(0, mHandler);
					EntrustEligibilityRequest dataPackage = new EntrustEligibilityRequest();
					dataPackage.setStockAccount(tradeAccount);						// 股票账号
					dataPackage.setStockCode(mLFPStockCode.getText().toString());	// 股票代码
					// A fixed price of "1" is sent here, and the order packets use the same value.
					dataPackage.setEntrustPrice("1");								// 委托价格
					dataPackage.setExchangeType(mCurExchangeType);					// 交易所类别
					MacsRequests.sendBusiness(dataPackage, mHandler);
				} else {		// 赎回
					showProgressDialog();
					TradeRequests.queryPosition(mHandler, stockCode, false);
				}
			}
		}
	}

	/**
	 * 加载股东账号信息
	 */
	private void setStockAccount(boolean needDo) {
		// With no cached accounts, needDo decides whether to request them. The account list reply
		// calls this with false, because the cache was just filled.
		CharSequence[][] tradeCodes = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (tradeCodes == null) {
			if(needDo){
				showProgressDialog();
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
		} else {
			// 市场类型列表
			CharSequence[] exchangeTypeList = new CharSequence[tradeCodes[0].length];
			for (int i = 0; i < exchangeTypeList.length; ++i) {
				// 股东账号列表
				exchangeTypeList[i] = TradeUtils.getExchangeName(tradeCodes[0][i]).toString() + "-" + tradeCodes[1][i];
			}
	
			ArrayAdapter<CharSequence> stockAccountAdapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_item_mktbuy, exchangeTypeList);
			stockAccountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mLFPStockAccount.setAdapter(stockAccountAdapter);
		}
	}
	
	/**
	 * 根据市场类型执行设置下拉框中股东代码
	 */
	protected void selectStockAccount() {
		// 查询股东代码
		CharSequence[][] tradeCodes = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		// Selects the first account whose exchange type equals mCurExchangeType. With no match,
		// including a null type, the spinner keeps its current item.
		if (tradeCodes != null) {
			// 查询出所有的股东代码
			for (int i = 0; i < tradeCodes[0].length; ++i) {
				// 选择当前市场类型相同的股东代码,并将此股东代码显示在股东代码选择框处
				if (tradeCodes[0][i].equals(mCurExchangeType)) {
					mLFPStockAccount.setSelection(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 判断基金代码是否正确
	 * @return
	 */
	private boolean isValidCodeName() {
		String stockCode = mLFPStockCode.getText().toString();	
	
		// True only for exactly six characters. It gates the very first lookup, while mCode is
		// still null.
		return stockCode != null && stockCode.length() == 6;
	}
	

	private void setSoftInputListener() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// One custom keyboard serves both the code field and the amount field and scrolls sv.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mLFPStockCode);
		mSoftKeyBoardForEditText.bindEditText(mLFPPurchaseBalanceET);
	}
		
	private void initDo() {
		// Asks for accounts only if none are cached, then requests the holdings list.
		setStockAccount(true);
		// 发送持仓查询
		requesChiCang();
	}
	protected void showChiCangList(CodeQueryResponse packet) {
		// The second-row header values are paired into three titles (first/second, third/fourth,
		// fifth/sixth), and the packet is then bound to a row adapter.
		if (packet.getRowCount() > 0) {
			String[] title = new String[]{"","","","","","",""};
			int[] ids = packet.getFilledColumnsRow2();
			if(ids == null){
				CommonUtils.showToast("标题信息返回异常");
			}
			else{
				// At most seven values are copied, and any missing slot stays an empty string.
				for (int i = 0; i < ids.length && i<title.length; i++) {
					title[i] = packet.getValueRow2(ids[i]);
			    }
				titles[0].setText(title[0] + "/" + title[1]);
				titles[1].setText(title[2] + "/" + title[3]);
				titles[2].setText(title[4] + "/" + title[5]);
				for (TextView temp : titles) {
					String strName = temp.getText().toString();
					// A title that ends in its slash had an empty second part and is trimmed:
					// "Code/" becomes "Code", and a bare "/" becomes an empty string.
					if(strName.length()-1 == strName.indexOf("/")){
						temp.setText(strName.substring(0, strName.indexOf("/")));
					}
				}
			}
			
			DataSetTableAdapter adapter = new DataSetTableAdapter<SixInfoViewIncome>(this,
					SixInfoViewIncome.class);
			adapter.setDatas(packet);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Holding codes in list order, built from the start-up holdings reply. While it is still null,
	 * row taps do nothing.
	 */
	private String[] etfFundCode;
	private void requesChiCang() {
		showProgressDialog();
		// Tells the holdings reply to build the list rather than show one amount.
		isInit = true;
		TradeRequests.queryPosition(mHandler, null, false);
	}
	
	protected void mLFPOnClickListenerDo(View v) {
		if (v.getId() == R.id.ot_loffund_purchase_entrust_Btn) {
			doLFPurchaseEntrustTrade();
		}
	}
	

	//是否需要立即进行交易
	private boolean needDoTrade = false;	
	/**
	 * 执行申购或赎回交易
	 */
	protected void doLFPurchaseEntrustTrade() {
		// Checks the code and account, rereads the account from the spinner, then shows a confirm
		// list. The order packet is built only in the confirm callback, using the code and amount
		// captured when the button was pressed.
		final String stockCode = mLFPStockCode.getText().toString();	
		final String purchaseBalance = mLFPPurchaseBalanceET.getText().toString();
		// tradeAccount comes from the last limit or balance load, so an order can't start before
		// an account has been read.
		if (clientDataCheck(purchaseBalance, stockCode,tradeAccount)) {
			// 在 客户端检查后，弹出确认框，等待用户确认信息

			CharSequence[][] tradeCodes = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
			if (tradeCodes == null) {
				needSetEnable = true;
				showProgressDialog();
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
			// Rereads the spinner, so an account chosen after the enquiry is the one shown and
			// ordered.
			if (tradeCodes != null && tradeCodes[0].length != 0) {
				int itemSelected = mLFPStockAccount.getSelectedItemPosition();					// 选择股东账户的下标
				tradeAccount = tradeCodes[1][itemSelected].toString();
			} else {
				CommonUtils.showToast("股东账号获取错误！");
			}
			ArrayList<DialogListItem> data = new ArrayList<DialogListItem>();
			AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
			data.add(new DialogListItem(getResources().getString(R.string.lof_fund_stockaccount),tradeAccount));
			data.add(new DialogListItem(getResources().getString(R.string.lof_fund_name),mLFPStockName.getText().toString()));
			data.add(new DialogListItem(getResources().getString(R.string.lof_fund_code),stockCode));
			if(mCurrPurchaseFlag){
				data.add(new DialogListItem(getResources().getString(R.string.lof_fund_purchase_money),purchaseBalance));
			}else{
				data.add(new DialogListItem(getResources().getString(R.string.ot_loffund_redeem_redeemBalance),purchaseBalance));
			}
			// The first listener only closes the dialog; the second confirms, resets hasShow so a
			// failed order shows its message, and sends the order.
			DialogUtils.createListDialog(
					mCurrPurchaseFlag ? getResources().getString(R.string.stock_etf_purchase_title)
							: getResources().getString(
									R.string.stock_etf_redemption_title),
					new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList dialog) {
							dialog.dismiss();
						}
					}, new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList dialog) {
							hasShow = false;
							dialog.dismiss();
							showProgressDialog();
							EntrustOrderRequest dataPackage = new EntrustOrderRequest();		// 请求包，用于申购
							dataPackage.setStockCode(stockCode);						// 股票代码
							dataPackage.setEntrustPrice("1");							// 委托价格
							// mCurExchangeType is read when confirm is tapped, not when the dialog
							// was opened.
							dataPackage.setExchangeType(mCurExchangeType);				// 交易所类别
							dataPackage.setEntrustAmount(purchaseBalance);				// 委托数量
							dataPackage.setStockAccount(tradeAccount);					// 股票账号
							if(mCurrPurchaseFlag) {	
								dataPackage.setEntrustBs("1");							// 委托买卖标志,申购为1
							} else {
								dataPackage.setEntrustBs("2");							// 委托买卖标志,赎回为2
							}
							MacsRequests.sendBusiness(dataPackage, mHandler);

						}
					}, ETFPurchaseRedemptActivity.this, data,
					"确定要发出委托吗?").show();
		}
	}
	
	/**
	 * Builds the same confirmation as an AlertDialog: five white text rows in a scroll view sized
	 * to 95% of the screen width and 40% of its height. Padding is 2.5% of the width and 2% of the
	 * height; on a 1080x1920 display the box is 1026x768 with 27 pixels of side padding.
	 */
	private AlertDialog lofFundPurchasentrustTradeConfirmDialog(final String exchangeType, final String purchaseBalance, final String stockCode, final String stockAccount) {
		CharSequence[][] tradeCodes = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (tradeCodes == null) {
			needSetEnable = true;
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		if (tradeCodes != null && tradeCodes[0].length != 0) {
			int itemSelected = mLFPStockAccount.getSelectedItemPosition();					// 选择股东账户的下标
			tradeAccount = tradeCodes[1][itemSelected].toString();
		} else {
			CommonUtils.showToast("股东账号获取错误！");
		}

		// 显示股东帳戶,名稱,代碼,金額
		String lofFundNoticeAuditDialog_stockAccount = getResources().getString(R.string.lof_fund_stockaccount) + "  :  " + tradeAccount;
		String lofFundNoticeAuditDialog_stockName    = getResources().getString(R.string.lof_fund_name) + "  :  "                + mLFPStockName.getText().toString();
		String lofFundNoticeAuditDialog_stockCode    = getResources().getString(R.string.lof_fund_code) + "  :  "                + stockCode;
		String lofFundNoticeAuditDialog_PurcharBalance = mCurrPurchaseFlag ? 
				getResources().getString(R.string.lof_fund_purchase_money) + "  :  " + purchaseBalance
				:
					getResources().getString(R.string.ot_loffund_redeem_redeemBalance) + "  :  " + purchaseBalance;

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		LinearLayout ll = new LinearLayout(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout ll1 = new LinearLayout(this);
		TextView tv1 = new TextView(getApplicationContext());
		tv1.setText(lofFundNoticeAuditDialog_stockAccount);
		tv1.setTextColor(Color.WHITE);
		tv1.setTextSize(16);
		TextView tv2 = new TextView(getApplicationContext());
		tv2.setText(lofFundNoticeAuditDialog_stockCode);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(16);
		TextView tv3 = new TextView(getApplicationContext());
		tv3.setText(lofFundNoticeAuditDialog_stockName);
		tv3.setTextColor(Color.WHITE);
		tv3.setTextSize(16);
		TextView tv4 = new TextView(getApplicationContext());
		tv4.setText(lofFundNoticeAuditDialog_PurcharBalance);
		tv4.setTextColor(Color.WHITE);
		tv4.setTextSize(16);
		TextView tv5 = new TextView(getApplicationContext());
		tv5.setText("确定要发出委托吗?");
		tv5.setTextColor(Color.WHITE);
		tv5.setTextSize(16);
		int paddingleft = (int) (width * 0.025);
		int paddingtop = (int) (height * 0.02);
		int paddingright = (int) (width * 0.025);
		int paddingbottom = (int) (height * 0.02);
		tv1.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		tv2.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		tv3.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		tv4.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		// The prompt row gets twice the top padding, which sets it apart from the details.
		tv5.setPadding(paddingleft, (int) (height * 0.04), paddingright, paddingbottom);
		ll1.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
		ll1.addView(tv1);
		ll1.addView(tv2);
		ll1.addView(tv3);
		ll1.addView(tv4);
		ll1.addView(tv5);
		ll1.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll1);
		ll.addView(sv, (int) (width * 0.95), (int) (height * 0.4));

		DialogInterface.OnClickListener positiveButton = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hasShow = false;
				dialog.dismiss();
				showProgressDialog();
				EntrustOrderRequest dataPackage = new EntrustOrderRequest();
				dataPackage.setStockCode(stockCode);				// 股票代码
				dataPackage.setEntrustPrice("1");					// 委托价格
				// Uses the exchange type passed in, not the current field.
				dataPackage.setExchangeType(exchangeType);				// 交易所类别
				dataPackage.setEntrustAmount(purchaseBalance);			// 委托数量
				dataPackage.setStockAccount(tradeAccount);				// 股票账号
				if(mCurrPurchaseFlag) {	
					dataPackage.setEntrustBs("1");						// 委托买卖标志,申购为1
				} else {
					dataPackage.setEntrustBs("2");						// 委托买卖标志,赎回为2
				}
				MacsRequests.sendBusiness(dataPackage, mHandler);
			}
		};
		DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, positiveButton)
				.setNegativeButton(android.R.string.cancel, negativeButton)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setView(ll).create();
		if(mCurrPurchaseFlag) {
			alertDialog.setTitle(getResources().getString(R.string.stock_etf_purchase_title));
		} else {
			alertDialog.setTitle(getResources().getString(R.string.stock_etf_redemption_title));
		}
		
		alertDialog.show();

		return alertDialog;
	}

	/**
	 * 申購或贖回 購買時需要使用的客戶端檢查，檢查數據的有效性
	 * 
	 * @param purchaseBalance
	 * @param stockCode
	 * @param stockAccount
	 * @return
	 */
	private boolean clientDataCheck(String purchaseBalance, String stockCode, String stockAccount) {
		boolean result = false;
		// A blank or whitespace-only code or account fails with its own message. The code is
		// checked first, so at most one message shows.
		if(stockCode==null||(stockCode!=null&&stockCode.trim().length()<=0)){
			CommonUtils.showToast("代码不能为空!");
		}else if(stockAccount==null||(stockAccount!=null&&stockAccount.trim().length()<=0)){
			CommonUtils.showToast("股东账号不能为空!");
		}else{
			result = true;
		}
		return result;
	
	}

	/**
	 * 申购或者赎回委托之后，重置数据
	 */
	private void doLFPurchaseReset() {
		// Clears only the code and amount fields and, unlike doClearData, leaves mCode set.
		mLFPStockCode.setText(""); 
		mLFPPurchaseBalanceET.setText("");
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title follows the mode flag read at init.
		return mCurrPurchaseFlag ? getString(R.string.stock_etf_purchase_title) : getString(R.string.stock_etf_redemption_title);
	}

	/**
	 * 清除申購或贖回界面的数据
	 */
	private void doClearData() {
		// Clearing the code fires the text watcher with length 0, so no lookup runs. mCode is
		// cleared, so re-entering the same code looks it up again.
		mCode = null;
		mLFPStockCode.setText("");
		mLFPStockName.setText("");
		mLFPEnableMoneyTVValue.setText("");
		mLFPPurchaseBalanceET.setText("");
		mLFPEnablePurchaseUpLimit.setText("");
	}
	
	public static void generalMethodShowClewDialog(Activity activity, String message) {
		// Static, so it can show a titled message for any activity; here it reports order results.
		DialogUtils.showMessageDialog(activity, "温馨提示", message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes etfFundCode, whose order matches the adapter rows built from the same
		// reply.
		if(etfFundCode!=null){
			mLFPStockCode.setText(etfFundCode[position]);
		}
	}
}
