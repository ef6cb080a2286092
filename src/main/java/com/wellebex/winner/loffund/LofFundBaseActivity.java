/*
 * Shared base for fund entrust screens. Subclasses call loadBaseView before initDo, because
 * setStockAccount fills the spinner that loadBaseView looks up. Subclasses also fill the empty
 * hooks such as doLofFundEntrustTrade. Typing a six-digit code starts a lookup whose 217 or 105
 * reply gives the exchange type and name. That reply leads to account selection, a quote
 * subscription for the price and, when enabled, a query for the maximum amount. Every reply
 * returns through mHandler, which switches on the function id, and state such as mCode,
 * mCurExchangeType, codeInfo and stockInfo is shared across those replies.
 */
package com.wellebex.winner.loffund;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustSubmit;
import com.wellebex.armo.sdk.common.busi.entrust.EntrustableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;

public abstract class LofFundBaseActivity extends AbstractTradeActivity implements View.OnClickListener{

	/**
	 * This class only reads it, as the dialog text when a 28901 entrust reply has no rows.
	 */
	public String errorMessage;// 委托失败错误描述
	public Spinner mLofStockAccount;// 所有股东代码
	public EditText mLofStockCode; // 代码
	public TextView mLofStockName; // 名称
	public EditText mLofEntrustPriceET; // 委托价格
	public Button entrustBtn; // 提交按钮
	/**
	 * Taken from row 1 of the cached account table at the spinner position in loadEntrustMaxCount;
	 * nulled when the code is cleared.
	 */
	protected String tradeAccount = "";
	/**
	 * Set only when the field holds six characters; the 217/105 branch matches reply rows against
	 * it.
	 */
	public String mCode;// 证券代码
	/**
	 * Filled from the 217/105 reply; selectStockAccount picks the spinner row by it and the
	 * maximum-amount requests send it.
	 */
	public String mCurExchangeType;// 交易市场类型
	public TextView mEnableMoneyTV;  // 可用资金
	protected TextView mEnableSplitTV; // 拆分份额
	public TextView mEntrustMaxCountTV; // 最大可委托
	/**
	 * Compared with LFP, LFM, LFT, LFS and LFC to choose the maximum-amount request and the 7800
	 * field shown; this class never assigns it.
	 */
	public String entrustProp;   //委托类型
	String appType = AppConfigManager.getInstance().getAppType();
	/**
	 * Quote key for the current code; loadEntrustMaxCount returns early while it is null, and the
	 * 1039 branch selects the snapshot by it.
	 */
	public CodeInfo codeInfo;
	public boolean isLoadEnableAmount = false; //false:不自动获取最大可委托数量
	/**
	 * Read once in loadBaseView, so a subclass must set it before calling that method.
	 */
	public boolean isLoadPrice = false;//false: 隐藏委托价格行
	
	public TableRow entrustMoneyRow;//委托价格的tablerow
	public TableRow entrustMaxCountRow;//最大可委托的tablerow
	/**
	 * Built from the matching 217/105 row and reused by the later 7413 and 105 replies, which pass
	 * it to requestCode.
	 */
	private StockInfo stockInfo;
	private String newPrice;
	/**
	 * While false, a 105 reply is read as a code lookup in the 217 branch; while true, it falls to
	 * the later name-only 105 branch.
	 */
	private boolean isQueryingName = false;//true: 等待105名称查询返回
	
	/**
	 * 证券代码监听
	 */
	private TextSizeListener mLFPStockCodeChangeOnClickListener = new TextSizeListener() {

		public void handler(CharSequence s) {
			mLofStockCodeChangeOnClickListenerDo(s);
		}
	};
	
	/**
	 * 证券代码变化监听
	 */
	private void mLofStockCodeChangeOnClickListenerDo(CharSequence s) {

		if (s.length() == 6) {
			// A lookup runs only if no code is held yet, or if the six-character text differs from
			// mCode; shortening the field clears mCode first, so a retyped code is looked up
			// again.
			if( ( (mCode == null) && isValidCodeName()) ||
					(mCode !=null && !mLofStockCode.getText().toString().equals(mCode))){
				mCode = mLofStockCode.getText().toString();
				showProgressDialog();
				// Passing true keeps the exchange type and account and clears only the name, price
				// and maximum shown; the flag is reset so the next 105 reply counts as a lookup.
				doLoffundReset(true);
				isQueryingName = false;
				TradeRequests.queryMoneyFlowWithTag(mHandler, 0, mCode);
			}
		} else {
			// Any shorter text drops all lookup state and calls the doClearAmountData hook.
			mCode = null;
			doLoffundReset(false);
			doClearAmountData();
		}
	}
	
	/**
	 * 判断证券代码是否合法
	 */
	private boolean isValidCodeName() {
		String code = mLofStockCode.getText().toString();
		if (code == null || code.length() != 6) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 界面重置
	 */
	private void doLoffundReset(boolean isInputCode) {
		mLofStockName.setText(""); //名称
		mLofEntrustPriceET.setText(""); //价格
		if(mEntrustMaxCountTV != null){
			mEntrustMaxCountTV.setText("");
		}
		// Only a cleared code forgets exchange type, code and account; a new full code keeps them
		// until its reply overwrites them.
		if (!isInputCode) {
			mCurExchangeType = null;
			mCode = null;
			tradeAccount = null;
		}
	}

	/**
	 * Hook called after a successful 28901 entrust; empty here.
	 */
	public void doClearData(){

	}
	
	/**
	 * Hook called when the code drops below six characters; empty here.
	 */
	public void doClearAmountData(){

	};

	
	/**
	 * 加载控件并初始化
	 */
	public void loadBaseView(){
		mLofStockAccount = (Spinner) findViewById(R.id.loffund_stockAccount_SP);
		mLofStockCode = (EditText) findViewById(R.id.loffund_stockCode_ET);
		mLofStockName = (TextView) findViewById(R.id.loffund_stockName_TV);
		mLofEntrustPriceET = (EditText) findViewById(R.id.loffund_entrustPrices_ET);
		entrustMoneyRow = (TableRow) findViewById(R.id.lfp_entrustMoney_row);

		TextViewWatcher textWatcherCodeNum = new TextViewWatcher(
				1, 6);
		textWatcherCodeNum
				.setTextSizeListener(mLFPStockCodeChangeOnClickListener);
		mLofStockCode.addTextChangedListener(textWatcherCodeNum); // 证券代码
		entrustBtn = (Button) findViewById(R.id.ot_loffund_purchase_entrust_Btn);
		entrustBtn.setOnClickListener(this);
		entrustMaxCountRow = (TableRow) findViewById(R.id.lfp_entrustMaxCount_row);
		 // The price row stays hidden unless the subclass set isLoadPrice first.
		 if(isLoadPrice){
			    entrustMoneyRow.setVisibility(View.VISIBLE);
			}else{
				entrustMoneyRow.setVisibility(View.GONE);
			}
	}

        /**
         * 软件盘初始化
         */
	public void setBaseSoftInputListener(){
		// 控制软键盘上下滚动
		ScrollView sv = (ScrollView) findViewById(R.id.sv);

		// 以下是添加软键盘
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this,
				0);
		mSoftKeyBoardForEditText.setContainer(sv);

		mSoftKeyBoardForEditText.bindEditText(mLofStockCode);
		mSoftKeyBoardForEditText.bindEditText(mLofEntrustPriceET);
		mSoftKeyBoardForEditText.bindEditText(mLofStockCode);
	}
	
	public void initDo(){
		/**
		 * 获取股东下拉框数据.
		 */
		setStockAccount(true);
		// On broker variant 6 the maximum amount is always loaded once a code resolves.
		if(CommonUtils.isBrokerVariant6()){
			isLoadEnableAmount = true;
		}
	}

	private void setStockAccount(boolean isAutoQuery) {
		/**
		 * 读取缓存的股东代码，没有时查询
		 */
		CharSequence[][] stockAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		// With no cached accounts the spinner stays empty; a tag-1 account query is sent only when
		// isAutoQuery is true.
		if (stockAccount == null) {
			if(isAutoQuery){
				showProgressDialog();
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
			
		} else {
			// Row 0 holds exchange types and row 1 the account codes, paired by column; each label
			// is the exchange name, a dash, then the account.
			CharSequence[] stuff = new CharSequence[stockAccount[0].length];

			for (int i = 0; i < stuff.length; i++) {
				stuff[i] = TradeUtils.getExchangeName(stockAccount[0][i]).toString() + "-"
						+ stockAccount[1][i];// 将股东代码组合
			}
			ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
					LofFundBaseActivity.this, R.layout.spinner_item_mktbuy, stuff);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mLofStockAccount.setAdapter(arrayAdapter);
		}
	}
	
	

	

	/**
	 * 根据证券信息加载名称、委托价格和最大可委托
	 */
	private void requestCode(StockInfo stock) {
		// Selecting the spinner first means loadEntrustMaxCount reads the account that matches the
		// resolved exchange type.
		selectStockAccount();

		if (stock == null) {
			 CommonUtils.showToast("基金代码错误,请重新输入!");
		} else {
			mLofStockName.setText(stock.getStockName());
			//加载股票委托价格
			loadEntrustPrice(stock);
			//加载最大可委托
			if(isLoadEnableAmount){
				loadEntrustMaxCount();
			}
	
		}
		
	}
	
	public void loadEntrustPrice(StockInfo stock) {
		//订阅报价
		ArrayList<CodeInfo> subList = new ArrayList<CodeInfo>();
		codeInfo = new CodeInfo(stock.getCode(), stock.getCodeType());
		subList.add(codeInfo);
		// The snapshot for this subscription comes back as 1039 and fills the price field.
		TradeRequests.subscribeCodeList(subList, new byte[]{'1'}, null, mHandler);
	}

	//加载可用资金
	public void loadEnalbeMoney(){
		// Its 405 reply fills mEnableMoneyTV.
		TradeRequests.queryCapitalFlow(0, mHandler);
	}
	
	//加载最大可委托股数
	public void loadEntrustMaxCount() {
		String stockCode = mLofStockCode.getText().toString();
		Object [][] tempArray = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts() ;
		// Without cached accounts it queries them and stops; this method does not retry the
		// maximum afterwards.
		if(tempArray == null){
			showProgressDialog();
			TradeRequests.queryStockAccounts(mHandler, 1);
			return ;
		}
		
		if(tempArray[0].length < 0 || tempArray[0].length == 0){
			return ;
		}

		if(codeInfo == null){
			return ;
		}
		// The spinner position indexes the cached table, because setStockAccount built the spinner
		// from the same columns.
		tradeAccount = tempArray[1][mLofStockAccount.getSelectedItemPosition()].toString();
		
		// Broker variant 10 picks the request by counter_type and entrust prop, then always
		// returns.
		if(CommonUtils.isBrokerVariant10()){
			if(!"LFP".equals(entrustProp) || !"LFM".equals(entrustProp)){
				String fundEntrustAmt = AppConfigManager.getInstance().getParamConfig().getString("counter_type");
				if("2".equals(fundEntrustAmt)){
					EntrustableAmountQuery query = new EntrustableAmountQuery();
					query.setExchangeType(mCurExchangeType);
					query.setStockAccount(tradeAccount);
					query.setEntrustProp(entrustProp);
					query.setStockCode(stockCode);
					MacsRequests.sendBusiness(query, mHandler);
				}else{
					// Split and merge props ask 7800 with a fixed price of 1; the 7800 branch
					// shows merge_amount for LFM or split_amount for LFP.
					if("LFT".equals(entrustProp) || "LFM".equals(entrustProp) || "LFP".equals(entrustProp)){
						CodeQueryResponse request = new CodeQueryResponse(103, 7800);
						request.setStringValue("exchange_type", mCurExchangeType);
						request.setStringValue("stock_account", tradeAccount);
						request.setStringValue("entrust_price", "1");
						request.setStringValue("stock_code", codeInfo.getCode());
						MacsRequests.sendBusiness(request, mHandler);
					}else if("LFS".equals(entrustProp) || "LFC".equals(entrustProp)){
						// LFS and LFC use 301 with exchange type and entrust_bs fixed at 1; its
						// reply writes the amount straight into mEntrustMaxCountTV.
						DatasetBizPacket bizRequest = new DatasetBizPacket(103, 301);
				        bizRequest.setStringValue("exchange_type", "1");
				        bizRequest.setStringValue("stock_account", tradeAccount);
				        bizRequest.setStringValue("stock_code", codeInfo.getCode());
				        bizRequest.setStringValue("entrust_price", "1");
				        bizRequest.setStringValue("entrust_bs", "1");
				        MacsRequests.sendBusiness(bizRequest, mHandler);
					}
				}
			}
			return ;
		}else if("1-21-51-5".equals(getActivityId()) || "1-21-51-6".equals(getActivityId())){
			CodeQueryResponse request = new CodeQueryResponse(103, 7800);
			request.setStringValue("exchange_type", mCurExchangeType);
			request.setStringValue("stock_account", tradeAccount);
			request.setStringValue("entrust_price", "");
			request.setStringValue("stock_code", stockCode);
			request.setStringValue("entrust_prop", entrustProp);
			MacsRequests.sendBusiness(request, mHandler);
			return ;
		}
		
		// Default path; its 28900 reply fills the maximum and split labels.
		EntrustableAmountQuery query = new EntrustableAmountQuery();
		query.setExchangeType(mCurExchangeType);
		query.setStockAccount(tradeAccount);
		query.setEntrustProp(entrustProp);
		query.setStockCode(stockCode);
		MacsRequests.sendBusiness(query, mHandler);
	}
	
	
	/**
	 * 选中股东代码
	 */
	protected void selectStockAccount() {
		/**
		 * 读取缓存的股东代码
		 */
		CharSequence[][] stockAccount = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (stockAccount != null) {
			// The first column whose exchange type equals mCurExchangeType wins; with no match the
			// spinner keeps its current choice.
			for (int i = 0; i < stockAccount[0].length; i++) {

				if (stockAccount[0][i].equals(mCurExchangeType)) {
					mLofStockAccount.setSelection(i);
					break;
				}
			}
		}
	}
	
	/**
	 * 显示对话框
	 */
	public static void generalMethodShowClewDialog(Activity context,
			String message) {
		DialogUtils.showClew(context, message);
	}

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Only the entrust button is handled; the submit itself lives in the doLofFundEntrustTrade
        // hook, and its 28901 reply comes back through mHandler.
        if (id == R.id.ot_loffund_purchase_entrust_Btn){
            doLofFundEntrustTrade();

        }
    }

    /**
     * 点击委托
     */
    public void doLofFundEntrustTrade() {};

	/**
	 * 网络请求返回
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Every branch below touches views, so the work is reposted to the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final INetworkEvent result = (INetworkEvent) msg.obj;
					// Every reply, error or not, dismisses the progress dialog.
					dismissProgressDialog();

					// A non-zero return code shows the error text and skips all parsing.
					if(result.getReturnCode() != 0){
						Toast.makeText(LofFundBaseActivity.this, result.getErrorInfo(), Toast.LENGTH_SHORT).show();
						return;
					}else{
						byte[] resultByte = result.getMessageBody();
						if (resultByte != null) {
							final int functionId = result.getFunctionId();
							if(functionId == 7800){
								CodeQueryResponse dele = new CodeQueryResponse(resultByte);
								// Each row overwrites the label, so the last row's value wins;
								// other entrust props leave both labels untouched.
								while(dele.moveToNext()){
									if("LFM".equals(entrustProp)){
										((TextView) findViewById(R.id.loffund_enableMerge_TV))
										.setText(dele.getStringValue("merge_amount"));
									} else if("LFP".equals(entrustProp)){
										((TextView) findViewById(R.id.loffund_enableSplit_TV))
										.setText(dele.getStringValue("split_amount"));
									}
								}
							}else if(functionId == 7413){
								// requestCode first sets the name from stockInfo, and the fund
								// name from this reply then replaces it.
								requestCode(stockInfo);
								FundInfoQuery fund = new FundInfoQuery(result.getMessageBody());
								mLofStockName.setText(fund.getFundName());
							}else if (functionId == 28901) {
								EntrustSubmit entrust = new EntrustSubmit(resultByte);
								if (entrust != null && entrust.getRawDataset() != null) {
									// Rows present means success: show the entrust number, call
									// the clear hook, reload money through 405, then call
									// refreshChicang.
									if (entrust.getRowCount() > 0) {
										String entrustNo = entrust.getEntrustNo();
										generalMethodShowClewDialog(LofFundBaseActivity.this, "委托成功,委托编号："+ entrustNo);
										doClearData();
										loadEnalbeMoney();
										refreshChicang();
									} else {
										generalMethodShowClewDialog(LofFundBaseActivity.this,
												errorMessage);
									}
								}
							} else if (functionId == 28900) {
								EntrustableAmountQuery entrustMax = new EntrustableAmountQuery(result.getMessageBody());
								if(entrustMax != null && entrustMax.getRawDataset() != null && entrustMax.getRowCount() > 0){
									String max = entrustMax.getEnableAmount();
									if(mEntrustMaxCountTV != null){
										// An empty amount shows 0 on variant 6 and -- elsewhere.
										// Because max is replaced in place, the split label gets
										// the same text: an empty reply off variant 6 shows -- in
										// both labels. Only when mEntrustMaxCountTV is null does
										// the split label fall back to 0.
										if(CommonUtils.isBrokerVariant6() && TextUtils.isEmpty(max)){
											max = "0";
										}else if(TextUtils.isEmpty(max)){
											max = "--";
										}
										mEntrustMaxCountTV.setText(max);
									}
									if(mEnableSplitTV != null){
										if(TextUtils.isEmpty(max)){
											mEnableSplitTV.setText("0");
										}else{
											mEnableSplitTV.setText(max);
										}
									}
								}
							}else if(functionId == 405){
								CodeQueryResponse keyValue = new CodeQueryResponse(resultByte);
								if(keyValue!=null && keyValue.getRawDataset()!=null){
									// Reads enable_balance from row index 1 of the dataset.
									keyValue.setRowIndex(1);
									String enableBalance = keyValue.getStringValue("enable_balance");
									if(mEnableMoneyTV != null){
										mEnableMoneyTV.setText(enableBalance); 
									}
								}
								
							}else if(functionId == 407){
								DelistAgreementQuery teq=new DelistAgreementQuery(resultByte);
								if(teq != null && teq.getRawDataset() != null){
									// Stores the reply on the selected account and reruns initDo,
									// which re-reads the cached accounts into the spinner.
									AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setDelistAgreement(teq);
									initDo();
								}
									
								// Zero rows shows a failure toast after the reply is stored.
								if(teq.getRowCount() <= 0){
									CommonUtils.showToast("查询股东账号失败!");
								}
								
							}else if(functionId == 217 || (functionId == 105 && !isQueryingName)){
								StockInfoRequest info = new StockInfoRequest(resultByte);
								if(info != null && info.getRawDataset()!=null){
									if(info.getRowCount() > 0){
										for(int m = 0; m < info.getRowCount(); m++){
											info.setRowIndex(m);
											// Only the first row whose code equals mCode is used,
											// so rows for other codes are ignored.
											if(mCode != null && mCode.equals(info.getStockCode())){
												stockInfo = new StockInfo(info.getStockCode(), (short)info.getStockType());
												
												stockInfo.setStockName(CommonUtils.getStockDisplayName(info));
												mCurExchangeType = info.getExchangeType();
												// With both name and exchange type present it goes
												// straight to requestCode; otherwise it loads the
												// maximum now if enabled and asks for the name
												// separately.
												if(info.getStockName().trim().length() > 0 && mCurExchangeType.trim().length() > 0){
													requestCode(stockInfo);
												}else{
													if(isLoadEnableAmount){
														selectStockAccount();
														codeInfo = new CodeInfo(stockInfo.getCode(), stockInfo.getCodeType());
														loadEntrustMaxCount();
													}
													// Variants 6 and 3 send a 105 name query and set
													// isQueryingName, so its reply goes to the later 105
													// branch; other variants send a fund info query
													// answered as 7413.
													if(CommonUtils.isBrokerVariant6() || CommonUtils.isBrokerVariant3()){
														CodeQueryResponse request = new CodeQueryResponse(103,105);
														request.setStringValue("stock_code", stockInfo.getCode());
														request.setStringValue("exchange_type", "1");
														request.setStringValue("stock_type", "0");
														request.setStringValue("op_entrust_way", "8");
														request.setStringValue("request_num", "10");
														isQueryingName = true;
														MacsRequests.sendBusiness(request, mHandler);
													}else{
														FundInfoQuery request = new FundInfoQuery();
														request.setFundCode(mCode);
														MacsRequests.sendBusiness(request, mHandler);
													}
												}
												break;
											}
										}
									}else{
										CommonUtils.showToast("查找基金代码失败");
									}
								}
							}else if(functionId == 301){
								EntrustEligibilityRequest eligibility = new EntrustEligibilityRequest(resultByte);
								mEntrustMaxCountTV.setText(eligibility.getEnableAmount());
							}else if(functionId == 105){
								// Clearing the flag lets the next 105 reply count as a lookup
								// again; this reply's stock_name then replaces the name
								// requestCode set, and an empty name shows as blank.
								isQueryingName = false;
								requestCode(stockInfo);
								CodeQueryResponse info = new CodeQueryResponse(resultByte);
								mLofStockName.setText(TextUtils.isEmpty(info.getStringValue("stock_name"))?"":info.getStringValue("stock_name"));
							}else if(functionId == 1039){
								QuoteSnapshotPacket sell = new QuoteSnapshotPacket(result.getMessageBody());
								if (null != sell && sell.getDataSize() > 0) {
									// Only a snapshot that contains the current codeInfo updates
									// the price, so quotes for an earlier code are ignored.
									if (sell.selectCode(codeInfo)) {
										newPrice = sell.getNewPrice() + "";
										mLofEntrustPriceET.setText(newPrice);
									}
								}
							}
						}
					}
				}
			});
		}
	};
	
	/**
	 * Hook called after a successful entrust; empty here.
	 */
	public void refreshChicang(){
		
	}
}
