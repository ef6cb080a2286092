/*
 * Drives one screen for LOF fund subscription, purchase or redemption, with the mode picked by two
 * intent booleans. Typing a six-character code sends a code lookup, and the shared Handler chains
 * the follow-up queries from the replies: fund name, stockholder accounts, and then available
 * money and upper limit or the redeemable amount. The entrust button validates the input, shows a
 * confirmation list, and sends one entrust order; its reply is shown in a dialog and the form is
 * cleared. On each resume a position query fills an optional holdings list, and tapping a row
 * fills in its code. The fields mCode, mCurExchangeType and tradeAccount carry state between these
 * asynchronous steps.
 */
package com.wellebex.winner.loffund;


import com.wellebex.common.network.MacsRequests;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustEligibilityRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.LegacyEnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LegacyEntrustRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.query.TradeQueryBusiness;
import com.wellebex.winner.trade.biz.query.view.MenuItem;
import com.wellebex.winner.trade.biz.query.view.OnItemMenuClickListener;
import com.wellebex.winner.trade.biz.query.view.QueryItem;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.query.view.TitleListViewAdapter;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LOF基金申购赎回界面
 */
public class OTLofFundPurchaseRedeemActivity extends
		AbstractTradeActivity {
	// 确定按钮
	private Button mLFPEntrustBtn = null;

	// 基金名称文本
	private TextView mLFPStockName;

	// 基金代码输入框
	private EditText mLFPStockCode;
	// 可用金额文本
	private TextView mLFPEnableMoneyTVValue;
	// 可申购上限
	private TextView mLFPEnablePurchaseUpLimit;
	// 申购金额文本
	private EditText mLFPPurchaseBalanceET;
	// 持仓数据包
	private CodeQueryResponse holdPacket = null;

	/**
	 * Code currently being looked up. It is null when the input is not six characters or after
	 * doClearData, and "" after doLFPurchaseReset. It is matched against the rows of the
	 * code-lookup reply.
	 */
	private String mCode;

	/**
	 * Market of the matched fund, taken from the code-lookup reply. It selects the stockholder
	 * account in the spinner and is stamped on the eligibility and entrust requests.
	 */
	private String mCurExchangeType;

	/**
	 * Starts as "" so clientDataCheck rejects an order until
	 * loadEnablePurchaseUpLimitAndEnableMoney or the entrust flow has read an account from the
	 * spinner.
	 */
	private String tradeAccount = "";
	// 股东账号返回后是否需要重新加载可申购上限和可用金额
	private boolean needSetEnable = false;
	// 防止重复弹出提示
	private boolean hasShow = false;
	/**
	 * Event id returned by the position query in onResume. Replies carrying this id go to
	 * processStocksHolds instead of the function-id dispatch.
	 */
	private int mLastSenderId;
	/**
	 * When true, an account reply with rows also restarts doLFPurchaseEntrustTrade.
	 */
	private boolean needDoTrade;

	/**
	 * Purchase when true, redemption when false. It is read only after mCurrRengouFlag, which
	 * takes precedence in every mode branch.
	 */
	private boolean mCurrPurchaseFlag = true;
	private boolean mCurrRengouFlag = false;

	// 交易查询Biz
	private TradeQueryBusiness mQueryBiz;
	private TitleListView mTradeQueryListView;
	private TitleListViewAdapter mAdapter;
	/**
	 * Lists accounts in the same index order as getStockAccounts()[1], so the selected position
	 * indexes the account number directly.
	 */
	private Spinner mLFPStockAccount;
	/** 基金代码文本输入框内容改变监听 */
	private TextSizeListener mLFPStockCodeChangeOnClickListener = new TextSizeListener() {
		// Receives the code text from the TextViewWatcher attached in loadViews.
		public void handler(CharSequence str) {
			mLFPStockCodeChangeOnClickListenerDo(str);
		}
	};

	/** 确定Event */
	private View.OnClickListener mLFPOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mLFPOnClickListenerDo(v);
		}
	};

	/**
	 * 消息处理器
	 */
	private Handler mHandler = new Handler() {
		// Moves all reply handling onto the UI thread. A nonzero return code only toasts the
		// error, and a reply with a null body is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Final copy so the anonymous Runnable can capture the message.
			final Message message = msg;
			runOnUiThread(new Runnable() {
				public void run() {
					final INetworkEvent event = (INetworkEvent) message.obj;
					// Dismissed before any branching, so every reply closes the progress dialog
					// that the redeem query opens.
					dismissProgressDialog();
					if (event.getReturnCode() == 0) {
						byte[] data = event.getMessageBody();
						if (data != null) {
							// Position replies are recognised by the event id saved in onResume.
							// All other replies are dispatched on their function id.
							if (mLastSenderId == event.getEventId()) {
								// 交易查询结果
								processStocksHolds(event);
							} else {
								int id = event.getFunctionId();
								if (id == 407) {
									
									// 股东账号查询返回
									DelistAgreementQuery packet = new DelistAgreementQuery(
											data);
									// Stores the accounts on the shared AccountInfo and rebuilds
									// the spinner with isNeedQuery false, so an empty cache cannot
									// trigger another query. It then selects the entry for the
									// current market.
									if (packet != null && packet.getDataset() != null) {
										final  AccountInfo ai=AppConfigManager
										.getInstance().getTradeLoginConfig().getSelectedAccount();
										ai.setStockAccounts(packet);
										setStockAccount(false);
										selectStockAccount();
									}
									// Once accounts exist, any load that was deferred for lack of
									// accounts is resumed. needSetEnable stays true after this, so
									// later account replies also reload.
									if ( packet.getRowCount() > 0) {
										if (needSetEnable) {
											loadEnablePurchaseUpLimitAndEnableMoney();
										}
										if (needDoTrade) {
											doLFPurchaseEntrustTrade();
										}
									} else {
										// hasShow lets each failure toast appear only once until
										// requestCode or a confirmed order resets it to false.
										if (!hasShow) {
											hasShow = true;
											CommonUtils
											.showToast("查询股东账号失败!");
										}
									}
								} else if (id == 217) {
									// 查询基金代码，市场
									StockInfoRequest packet = new StockInfoRequest(data);
									// setCount moves the reply's row cursor, and the scan stops at
									// the first row whose code equals mCode exactly.
									if (packet != null && packet.getDataset() != null) {
										if (packet.getRowCount() > 0) {
											for (int i = 0; i < packet.getRowCount(); i++) {
												packet.setCount(i);
												if (mCode.equals(packet.getStockCode())) {
													StockInfo stock = new StockInfo(packet.getStockCode(), (short)packet.getStockType());
													stock.setStockName(CommonUtils.getStockDisplayName(packet));
													mCurExchangeType = packet.getExchangeType();
													// A row with both a non-blank name and a market goes
													// straight to requestCode. Otherwise
													// requestIsFundCode looks the code up again.
													if (packet.getStockName().trim().length() > 0 && mCurExchangeType.trim().length() > 0) {
														requestCode(stock);
													}	else {
														//某些基金查询不到基金代码和基金代码名称  需要进一步查询
														requestIsFundCode(stock);
													}
													break;
												}	
											}
										} else {
											CommonUtils.showToast("查找基金代码失败");
										}
									}
								} else if (id == 405) {
									// Only the first row's enable_balance is shown. No rows means
									// no available money.
									CodeQueryResponse response = new CodeQueryResponse(data);
									if (response != null
											&& response.getDataset() != null) {
										if (response.getRowCount() > 0
												) {
											response.setRowIndex(0);
											String enableBalance = response.getStringValue("enable_balance");
											mLFPEnableMoneyTVValue.setText(enableBalance);
										} else {
											if (!hasShow ) {
												hasShow = true;
												CommonUtils.showToast("当前没有可用资金!");
											}
										}
									}
								} else if (id == 301) {
									// 查询LOF可申购上限
									LegacyEnableAmountQuery packet = new LegacyEnableAmountQuery(data);
									// The enable amount goes into the upper-limit view, not into
									// the money view.
									if (packet != null
											&& packet.getDataset() != null) {
										if (packet
												.getRowCount() > 0) {
											String amount = packet
													.getEnableAmount();
											mLFPEnablePurchaseUpLimit
													.setText(amount);
										} else {
											if (!hasShow) {
												hasShow = true;
												CommonUtils
														.showToast("当前没有可以申购的LOF基金!");
											}
										}
									}

								} else if (id == 403) {
									// 查询可赎回数量
									CodeQueryResponse response = new CodeQueryResponse(data);
									// The redeemable amount reuses the available-money view, whose
									// label loadViews changed for redemption. An empty result
									// shows "0".
									if (response != null
											&& response.getDataset() != null) {
										if (response.getRowCount() > 0) {
											response.setRowIndex(0);
											String amount = response.getStringValue("enable_amount");
											mLFPEnableMoneyTVValue.setText(amount);
										} else {
											mLFPEnableMoneyTVValue.setText("0");
										}
									}

								} else if (id == 302) {
									// 委托后返回处理
									LegacyEntrustRequest packet = new LegacyEntrustRequest(
											data);
									if (packet != null
											&& packet.getDataset() != null) {
										// Failure text follows the same precedence as the mode
										// flags. With both flags false, for example, it reads the
										// redemption failure message.
										String showStr = mCurrRengouFlag?"认购操作失败!":mCurrPurchaseFlag ? "申购操作失败!"
												: "赎回操作失败!";
										// 委托成功后
										if (packet
												.getRowCount() > 0) {
											// On success the entrust number is shown and
											// doClearData wipes the inputs and the shared state,
											// so the next order starts from a fresh code.
											String code = packet.getEntrustNo();
											generalMethodShowClewDialog(
													OTLofFundPurchaseRedeemActivity.this,
													"委托成功,委托编号："
															+ code);
											doClearData();
										} else {
											if (!hasShow) {
												hasShow = true;
												
												generalMethodShowClewDialog(
														OTLofFundPurchaseRedeemActivity.this,
														showStr);
											}
										}
									}
								}
								else if (id == 105) {
									
									// Fills the fund name from the reply to the fallback code
									// query.
									CodeQueryResponse response = new CodeQueryResponse(data);
									mLFPStockName.setText(response.getStringValue("stock_name"));
								}
							}
						}
					} else {
						Toast.makeText(OTLofFundPurchaseRedeemActivity.this, event.getErrorInfo(),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	/**
	 * Fallback lookup when the code lookup gave no name or market. When counter_type is 2, it
	 * selects the account, sends a code query and starts the limit loads at once, without waiting
	 * for that reply. Other counter types send a fund-info query instead.
	 */
	private void requestIsFundCode(StockInfo stock) {
		if(AppConfigManager.getInstance().getParamConfig().getInt("counter_type") == 2) {
			selectStockAccount();
			CodeQueryResponse packet = new CodeQueryResponse(103, 105);
			packet.setStringValue("stock_code", stock.getCode());
			MacsRequests.sendBusiness(packet, mHandler);
			loadEnablePurchaseUpLimitAndEnableMoney();
			
		} else {
			FundInfoQuery packet = new FundInfoQuery();
			packet.setFundCode(stock.getCode());
			MacsRequests.sendBusiness(packet, mHandler);
		}
		
	}

	/**
	 * Converts the position reply with mQueryBiz and refreshes the list title and rows. The raw
	 * body is kept in holdPacket so onListMenu can read a row by its list position. Nothing
	 * happens when the layout has no list, because mAdapter is then null.
	 */
	private void processStocksHolds(INetworkEvent event) {
		final INetworkEvent ef = event;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				List<QueryItem> tradeQt = mQueryBiz.getItems(ef);
				if (mAdapter!=null) {
					mAdapter.setItems(tradeQt);
					mAdapter.setTitle(mQueryBiz.getTitle());
					mTradeQueryListView.initTitle(mAdapter);
					mAdapter.notifyDataSetChanged();
					holdPacket = new CodeQueryResponse(ef.getMessageBody());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Positions are queried again on every resume, and the event id is saved so the Handler
		// can recognise the reply.
		mLastSenderId = TradeRequests.queryPosition(mHandler, null, TradeAccountUtils
				.isThirdAccountType());
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.ot_loffund_purchase_activity,
				getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// The mode flags must be read before loadViews, which sets labels by mode.
		// setSoftInputListener needs the views found, and initDo needs the spinner.
		mQueryBiz = TradeBusinessFactory.newGeneralQuery("");
		Intent bundle = getIntent();
		mCurrPurchaseFlag = bundle.getBooleanExtra("PurchaseRedeemFlag", true);
		mCurrRengouFlag = bundle.getBooleanExtra("RengouFlag", false);

		loadViews();
		setSoftInputListener();
		initDo();
	}

	/** 加载所有控件 */
	private void loadViews() {
		// Row holding the upper limit. It is made visible for subscription and purchase, and its
		// visibility is left unchanged for redemption.
		LinearLayout lfp_enable=(LinearLayout)findViewById(R.id.lfp_enablepurchaseuplimit_row);
		mLFPStockAccount = (Spinner) findViewById(R.id.ot_loffund_purchase_stockAccount_SP);
		mLFPStockCode = (EditText) findViewById(R.id.ot_loffund_purchase_stockCode_ET);
		mLFPStockName = (TextView) findViewById(R.id.ot_loffund_purchase_stockName_TV);
		TextView mLFPEnableMoneyTVShow = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_show);
		mLFPEnableMoneyTVValue = (TextView) findViewById(R.id.ot_loffund_purchase_enableMoney_TV_value);
		mLFPEnablePurchaseUpLimit = (TextView) findViewById(R.id.ot_loffund_purchase_enablePurchaseUpLimit_TV);
		mLFPPurchaseBalanceTVShow = (TextView) findViewById(R.id.ot_loffund_purchase_purchaseBalance_TV_show);
		mLFPPurchaseBalanceET = (EditText) findViewById(R.id.ot_loffund_purchase_purchaseBalance_ET);

		mLFPEntrustBtn = (Button) findViewById(R.id.ot_loffund_purchase_entrust_Btn);

		/** 按钮点击类型绑定 */
		mLFPEntrustBtn.setOnClickListener(mLFPOnClickListener);

		/** 绑定文本监听 */
		TextViewWatcher colorChageWatcher = new TextViewWatcher(1, 6);
		colorChageWatcher
				.setTextSizeListener(mLFPStockCodeChangeOnClickListener);
		mLFPStockCode.addTextChangedListener(colorChageWatcher);
		// 认购界面初始化
		if(mCurrRengouFlag) {
			lfp_enable.setVisibility(View.VISIBLE);
			TextView lfp_enableNumber=(TextView)findViewById(R.id.lfp_enablepurchaseuplimit);
			lfp_enableNumber.setText(getResources().getString(R.string.lof_fund_rengouuplimit));
			mLFPEnableMoneyTVShow.setText(getResources().getString(R.string.ot_loffund_redeem_enableRengouAmount));
			mLFPPurchaseBalanceTVShow.setText(getResources().getString(R.string.ot_loffund_redeem_rengouBalance));
		}
		// 申购界面初始化
		else if(mCurrPurchaseFlag) {
			lfp_enable.setVisibility(View.VISIBLE);;
		}
		// 赎回界面初始化
		else {
			mLFPEnableMoneyTVShow.setText(getResources().getString(R.string.ot_loffund_redeem_enableRedeemAmount));
			mLFPPurchaseBalanceTVShow.setText(getResources().getString(R.string.ot_loffund_redeem_redeemBalance));

		}
			// The holdings list is optional in the layout. The adapter exists only when the list
			// does, which processStocksHolds checks.
			mTradeQueryListView = (TitleListView) findViewById(R.id.lof_trade_titlelist);
			if(mTradeQueryListView!=null){
				mAdapter= new TitleListViewAdapter(this);
				mTradeQueryListView.setAdapter(mAdapter);
				mTradeQueryListView.setOnItemMenuClickListener(listener);
			}
	}

	private void loadHoldStocks() {
		// Position query using the margin flag of the selected account.
		AccountInfo ai = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
		TradeRequests.queryPosition(mHandler, null, ai.isMarginAccount());
	}
    private OnItemMenuClickListener listener = new OnItemMenuClickListener(){

		// A tap on a holdings row fills in its code.
		public void onItem(int position) {
			onListMenu(position);
		}

		public void onItemMenu(TitleListViewAdapter adapter, MenuItem view,
				int position,int selected) {
			
		}
    };
    
    /**
     * 点击持仓列表项，填入对应的基金代码
     */
    private void onListMenu(int id) {
    	// Requires holdPacket from processStocksHolds, with list positions matching its row order.
    	// The form is cleared first, so mCode is null and setting the code starts a fresh lookup
    	// through the watcher.
    	holdPacket.setRowIndex(id);
    	String stockcode = holdPacket.getStringValue("stock_code");
    	doClearData();
    	mLFPStockCode.setText(stockcode);
    }

	/**
	 * mLFPStockCodeChangeOnClickListener 调用方法的实现
	 * 
	 * @param str
	 */
	private void mLFPStockCodeChangeOnClickListenerDo(CharSequence str) {
		// A lookup runs only when the text reaches six characters and differs from mCode. Retyping
		// the same six characters sends nothing. Any other length nulls mCode and calls reset with
		// false, so the input itself is not rewritten while the user is editing it.
		if (str.length() == 6) {
			if ((mCode == null && isValidCodeName())
					|| (mCode != null && !mLFPStockCode.getText().toString()
							.equals(mCode))) {
				mCode = mLFPStockCode.getText().toString();
				mLFPStockName.setText("");
				mLFPEnableMoneyTVValue.setText("");
				// 申购时清除此项
				mLFPPurchaseBalanceET.setText("");
				mLFPEnablePurchaseUpLimit.setText("");
				// Sends the code lookup. The amount and limit fields were cleared just above so
				// values for the old code do not stay on screen.
				TradeRequests.queryMacsPage(mHandler, 4, mCode);
			}
		}
		else {
			mCode = null;
			doLFPurchaseReset(false);
		}
	}
	/**
	 * 校验查到的代码并加载基金名称、可申购上限及可用金额
	 * @param carrier
	 */
	private void requestCode(StockInfo carrier) {
		// The account is selected before loading so the spinner position read in
		// loadEnablePurchaseUpLimitAndEnableMoney matches the fund's market. A stock of kind 0 is
		// refused.
		selectStockAccount();
		if(carrier==null) {
			CommonUtils.showToast("基金代码错误,请重新输入!");
		}
		else {
			if(carrier.getKind()==0) {
				CommonUtils.showToast("指数不能进行买卖,请重新输入!");
			}
			else {
				mLFPStockName.setText(carrier.getStockName());
				loadEnablePurchaseUpLimitAndEnableMoney();
				hasShow =false;
			}
		}
	}
	/**
	 * 加载可申购上限及可用金额
	 */
	private void loadEnablePurchaseUpLimitAndEnableMoney() {
		// With no cached accounts, it sets needSetEnable and queries them, and the account reply
		// calls this method again. An empty account list does nothing. Otherwise tradeAccount is
		// taken from account[1] at the spinner position, while account[0] holds the markets that
		// selectStockAccount matches.
		String code = mLFPStockCode.getText().toString();
		final  AccountInfo ai=AppConfigManager.getInstance()
		.getTradeLoginConfig().getSelectedAccount();
		CharSequence[][] account = ai.getStockAccounts();
		if(account == null) {
			needSetEnable = true;
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		else { 
	        if(account[0].length == 0){
	        	
	        }
	        else {
	        	tradeAccount = account[1][mLFPStockAccount.getSelectedItemPosition()].toString();
	        	
	    		// Subscription and purchase both query capital flow and send an eligibility
	    		// request with entrust_bs "1". They differ only in stock_type, which is "3" for
	    		// subscription and "L" for purchase. Redemption instead shows progress and asks
	    		// for the redeemable amount.
	    		if(mCurrRengouFlag) {
	    			TradeRequests.queryCapitalFlow(0, mHandler);
	    			EntrustEligibilityRequest packet = new EntrustEligibilityRequest();
	    			packet.setStockAccount(tradeAccount);
	    			packet.setStockCode(mLFPStockCode.getText().toString());
	    			packet.setEntrustBs("1");
	    			packet.setStringValue("stock_type", "3");
	    			packet.setExchangeType(mCurExchangeType);

	    			MacsRequests.sendBusiness(packet, mHandler);
				}
	        	else if(mCurrPurchaseFlag) {
	    			TradeRequests.queryCapitalFlow(0, mHandler);
	    			EntrustEligibilityRequest packet = new EntrustEligibilityRequest();
	    			packet.setStockAccount(tradeAccount);
	    			packet.setStockCode(mLFPStockCode.getText().toString());
	    			packet.setEntrustBs("1");
	    			packet.setStringValue("stock_type", "L");
	    			packet.setExchangeType(mCurExchangeType);

	    			MacsRequests.sendBusiness(packet, mHandler);
				}
				else {
					showProgressDialog();
					// 发送赎回时可用金额查询
					TradeRequests.queryRedeemEnableAmount(mHandler, code, false);
				}
	        }
		}
	}
	
    /**
     * 设置证券账号的下拉选项
     *
     */
    private void setStockAccount(boolean isNeedQuery) {
    	// Builds spinner labels as "exchange name-account", one for each entry, in the order of
    	// account[1]. Only initDo passes true, so a missing cache is queried once at startup.
    	final  AccountInfo ai=AppConfigManager.getInstance()
		.getTradeLoginConfig().getSelectedAccount();
        
        CharSequence[][] account = ai.getStockAccounts();
     	if(account == null) {
     		if(isNeedQuery)
    		TradeRequests.queryStockAccounts(mHandler, 1);
    		}
    		else {
    	        int length =  account[0].length;
    	        String[] items = new String[length]; 

    	        for(int i=0; i<length; i++) {
    	        	items[i] = 
   	        		TradeUtils.getExchangeName(account[0][i]).toString() + "-" + account[1][i];
    	            
    	       }
    	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_mktbuy, items);
    	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	        mLFPStockAccount.setAdapter(adapter);   
    	    }

    }
	/** 按当前市场选中对应的证券账号 */
	protected void selectStockAccount(){
	   	// Selects the first account whose market equals mCurExchangeType. When nothing matches or
	   	// no accounts are cached, the current selection is left as it is.
	   	final  AccountInfo ai=AppConfigManager.getInstance()
		.getTradeLoginConfig().getSelectedAccount();
	        
	        CharSequence[][] account = ai.getStockAccounts();
	    		if(account == null) {
	    			
	    		}
	    		else {
	    			
	    	for(int i=0;i<account[0].length;i++){
	    		if(account[0][i].equals(mCurExchangeType)){
	    			mLFPStockAccount.setSelection(i);
	    			break;
	    		}
	    	}
	    }
	}

	private boolean isValidCodeName() {
		String code = mLFPStockCode.getText().toString();
		return code != null && code.length() == 6;
	}

	/**
	 * mLFPOnClickListener 调用方法的实现
	 * 
	 * @param v
	 */
	protected void mLFPOnClickListenerDo(View v) {
		// Only the entrust button is routed here.
		if (v.getId() == R.id.ot_loffund_purchase_entrust_Btn)
			doLFPurchaseEntrustTrade();
	}

	/**
	 * 基金申购委托 doLFPurchaseEntrustTrade
	 * 
	 */
	protected void doLFPurchaseEntrustTrade() {
		// Validation uses tradeAccount as last loaded, so a limit load must already have run. The
		// account is then read again from the spinner before the confirmation list is built.
		// Confirming sends mCode and mCurExchangeType and not the raw input text.
		String code = mLFPStockCode.getText().toString();
		String amount = mLFPPurchaseBalanceET.getText().toString();
		if (clientDataCheck(amount, code, tradeAccount)) {
			// A missing account cache starts a query but does not stop the dialog, which then
			// shows the previous tradeAccount.
			CharSequence[][] account = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
			if (account == null) {
				needSetEnable = true;
				TradeRequests.queryStockAccounts(mHandler, 1);
			}
			if (account != null && account[0].length != 0) {
				tradeAccount = account[1][mLFPStockAccount.getSelectedItemPosition()].toString();
			} else {
				CommonUtils.showToast("股东账号获取错误！");
			}
			
			ArrayList<DialogListItem> mlist = new ArrayList<DialogListItem>();
			final AccountInfo ai= AppConfigManager.getInstance()
			.getTradeLoginConfig().getSelectedAccount();
			mlist.add(new DialogListItem(getResources().getString(R.string.loffund_stockaccount),tradeAccount));
			mlist.add(new DialogListItem(getResources().getString(R.string.lof_fund_name),mLFPStockName.getText().toString()));
			mlist.add(new DialogListItem(getResources().getString(R.string.lof_fund_code),mCode));
			if(mCurrRengouFlag){
				mlist.add(new DialogListItem(getResources().getString(R.string.ot_loffund_redeem_rengouBalance), amount));
			}else if(mCurrPurchaseFlag){
				mlist.add(new DialogListItem(getResources().getString(R.string.lof_fund_purchase_money),amount));
			}else{
				mlist.add(new DialogListItem(getResources().getString(R.string.ot_loffund_redeem_redeemBalance), amount));
			}
			// The title follows the same precedence as the mode flags.
			String title = mCurrRengouFlag ? getResources().getString(R.string.ot_lof_rengou_title) : mCurrPurchaseFlag ? getResources().getString(R.string.ot_lof_purchase_title)
					: getResources().getString(R.string.ot_lof_redemption_title);
				DialogUtils.createListDialog(title, new OnDialogClickListener() {

					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						dialog.dismiss();
						mLFPEntrustBtn.setEnabled(true);
					}
				}, new OnDialogClickListener() {

					@Override
					public void onClickListener(MiddleRealMiddleList dialog) {
						hasShow = false;
						dialog.dismiss();
						// amount is captured from the validated input, so edits made while the
						// dialog is open are not sent.
						doEntrustPacket(mCode, mCurExchangeType, amount);
						mLFPEntrustBtn.setEnabled(true);
					}
				}, OTLofFundPurchaseRedeemActivity.this, mlist, "确定要发出委托吗?").show();
		}
	}

	/**
	 * 基金申购确定对话框 lofFundPurchasentrustTradeConfirmDialog
	 * 
	 * @param exchangeType
	 * @param amount
	 * @param codeParam
	 */
	private AlertDialog lofFundPurchasentrustTradeConfirmDialog(
			final String exchangeType, final String amount, final String codeParam, final String accountParam) {

		// Same account refresh as doLFPurchaseEntrustTrade. This variant builds a plain
		// AlertDialog with white text rows instead of the list dialog.
		CharSequence[][] account = getWinnerApplication().getTradeLoginConfig().getSelectedAccount().getStockAccounts();
		if (account == null) {
			needSetEnable = true;
			TradeRequests.queryStockAccounts(mHandler, 1);
		}
		if (account != null && account[0].length != 0) {
			tradeAccount = account[1][mLFPStockAccount.getSelectedItemPosition()].toString();
		} else {
			CommonUtils.showToast("股东账号获取错误！");
		}
		String tradeAccountStr = getResources().getString(R.string.lof_fund_stockaccount) + "  :  " + tradeAccount;
		String name = getResources().getString(R.string.lof_fund_name) + "  :  " + mLFPStockName.getText().toString();
		String code = getResources().getString(R.string.lof_fund_code) + "  :  " + codeParam;
		String pbtitle = mCurrRengouFlag ? getResources().getString(R.string.ot_loffund_redeem_rengouBalance) + "  :  " + amount : mCurrPurchaseFlag ? getResources().getString(R.string.lof_fund_purchase_money) + "  :  "
				+ amount : getResources().getString(R.string.ot_loffund_redeem_redeemBalance) + "  :  " + amount;

		LinearLayout linearlayout = new LinearLayout(this);
		ScrollView sView = new ScrollView(this);
		LinearLayout mLinearLayout = new LinearLayout(this);

		TextView view = new TextView(this.getApplicationContext());
		view.setText(tradeAccountStr);
		view.setTextColor(Color.WHITE);
		view.setTextSize(16);
		TextView codeview = new TextView(this.getApplicationContext());
		codeview.setText(code);
		codeview.setTextColor(Color.WHITE);
		codeview.setTextSize(16);
		TextView nameview = new TextView(this.getApplicationContext());
		nameview.setText(name);
		nameview.setTextColor(Color.WHITE);
		nameview.setTextSize(16);
		TextView pbview = new TextView(this.getApplicationContext());
		pbview.setText(pbtitle);
		pbview.setTextColor(Color.WHITE);
		pbview.setTextSize(16);
		TextView viewt = new TextView(this.getApplicationContext());
		viewt.setText("确定要发出委托吗?");
		viewt.setTextColor(Color.WHITE);
		viewt.setTextSize(16);

		mLinearLayout.setPadding(10, 10, 10, 10);
		mLinearLayout.addView(view);
		mLinearLayout.addView(codeview);
		mLinearLayout.addView(nameview);
		mLinearLayout.addView(pbview);
		mLinearLayout.addView(viewt);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		sView.addView(mLinearLayout);
		linearlayout.addView(sView);
		// The button stays disabled while this dialog is open, and both of its buttons enable it
		// again.
		mLFPEntrustBtn.setEnabled(false);

		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				hasShow = false;
				dialog.dismiss();
				doEntrustPacket(codeParam, exchangeType, amount);
				mLFPEntrustBtn.setEnabled(true);

			}
		};
		DialogInterface.OnClickListener negtiveListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mLFPEntrustBtn.setEnabled(true);
			}
		};

		AlertDialog mAlertDlg = new AlertDialog.Builder(OTLofFundPurchaseRedeemActivity.this).setPositiveButton(
				android.R.string.ok, positiveListener).setNegativeButton(android.R.string.cancel, negtiveListener)
				.setIcon(android.R.drawable.ic_dialog_alert).setView(linearlayout).create();
		if (mCurrRengouFlag) {
			mAlertDlg.setTitle(getResources().getString(R.string.ot_lof_rengou_title));
		}
		else if (mCurrPurchaseFlag) {
			mAlertDlg.setTitle(getResources().getString(R.string.ot_lof_purchase_title));
		}
		else {
			mAlertDlg.setTitle(getResources().getString(R.string.ot_lof_redemption_title));

		}
		// Only the two buttons can close the dialog, so the button cannot stay disabled through an
		// outside tap.
		mAlertDlg.setCanceledOnTouchOutside(false);
		mAlertDlg.show();
		return mAlertDlg;

	}

	/**
	 * 委托函数
	 * 
	 * @param stockCode
	 * @param exchangeType
	 * @param amount
	 */
	protected void doEntrustPacket(String stockCode, String exchangeType, String amount) {
		// Every order carries entrust type "1", the input amount in the balance field, and the
		// current tradeAccount. stock_type defaults to "L" and is overridden to "3" for
		// subscription, the same pairing as the eligibility request. entrust_bs is "1" for
		// subscription and purchase and "2" for redemption.
		EntrustOrderRequest packet = new EntrustOrderRequest();
		packet.setStockCode(stockCode);
		packet.setEntrustType("1");
		packet.setStringValue("stock_type", "L");
		packet.setExchangeType(exchangeType);
		packet.setStringValue("balance", amount);
		packet.setStockAccount(tradeAccount);
		if (mCurrRengouFlag) {
			packet.setEntrustBs("1");
			packet.setStringValue("stock_type", "3");
		}
		else if (mCurrPurchaseFlag) {
			packet.setEntrustBs("1");
		} else {
			packet.setEntrustBs("2");
		}
		MacsRequests.sendBusiness(packet, mHandler);

	}

	/**
	 * 客户端输入数据检查
	 */
	private boolean clientDataCheck(String amount, String code, String tradeAccount) {
		// Checks run in order: code, then account, then a numeric amount according to
		// CommonUtils.isDouble. The first failure toasts and returns false. For example, amount
		// "abc" with a valid code and account shows the mode's amount label followed by the format
		// message.
		if (code == null || code.trim().length() <= 0) {
			CommonUtils.showToast("代码不能为空!");
			return false;
		} else if (tradeAccount == null || tradeAccount.trim().length() <= 0) {
			CommonUtils.showToast("股东账号不能为空!");
			return false;
		} else if (!CommonUtils.isDouble(amount)) {
			CommonUtils.showToast(mLFPPurchaseBalanceTVShow.getText() + "格式不正确,请重新输入!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Amount caption relabelled per mode in loadViews and reused in the format error toast.
	 */
	private TextView mLFPPurchaseBalanceTVShow;

	/** 重置 */
	private void doLFPurchaseReset(boolean isCodeChanged) {
		// "" rather than null, so the watcher's null check sees a previous code and the next
		// six-character entry still differs from it and triggers a lookup.
		mCode = "";

		// true also clears the code input. The watcher passes false so it does not rewrite the
		// text it is reacting to.
		if (isCodeChanged) {
			mLFPStockCode.setText("");
		}
		mLFPPurchaseBalanceET.setText("");
		mLFPStockName.setText("");
		mLFPEnableMoneyTVValue.setText("");
		mLFPEnablePurchaseUpLimit.setText("");
	}

	/**
	 * 初始化证券账号下拉选项
	 */
	private void initDo() {

		// Passes true so startup queries the accounts when none are cached.
		setStockAccount(true);
	}

	/** 设置软键盘现实界面的监听 */
	private void setSoftInputListener() {
		// Binds the custom keyboard to both inputs, inside the scroll container with id sv.
		ScrollView entWithBTScrollView = (ScrollView) this
				.findViewById(R.id.sv);
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(entWithBTScrollView);
		mSoftKeyBoardForEditText.bindEditText(mLFPStockCode);
		mSoftKeyBoardForEditText.bindEditText(mLFPPurchaseBalanceET);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// Screen title chosen with the same precedence as the mode flags.
		return (mCurrRengouFlag ?getString(R.string.ot_lof_rengou_title): mCurrPurchaseFlag ? getString(R.string.ot_lof_purchase_title)
				: getString(R.string.ot_lof_redemption_title));
	}
	/** 清除所有数据 */
	private void doClearData() {
		
		// Clears the code input first, which fires its watcher. The null assignments below run
		// afterwards and set the state that remains.
		mLFPStockCode.setText("");
		mLFPStockName.setText("");
		mLFPEnableMoneyTVValue.setText("");
		mLFPPurchaseBalanceET.setText("");
		mLFPEnablePurchaseUpLimit.setText("");

		mCode = null;
		mCurExchangeType = null;
		tradeAccount = null;
	}

	/**
	 * Static wrapper that shows msg through DialogUtils.showMessageDialog. It is used for the
	 * entrust result.
	 */
	public static void generalMethodShowClewDialog(final Activity context, final String msg) {
		DialogUtils.showMessageDialog(context, msg);
	}
}
