/*
 * Base screen for a trade form where the user types or picks a security code, the screen looks it
 * up over the network and fills in the name, and protected hooks handle trading, checks and
 * several queries. Typed text passes through a TextViewWatcher to requestCode. The function 217
 * reply either selects the security directly, when a full-length code matches one row, or feeds a
 * suggestion drop-down whose click does the same. All replies reach mHandler, which posts them and
 * routes them by return code and function id, with other ids passing through doHandle to per-reply
 * processors. The isReset, isLock and isCodeClickcomplete flags are shared by the watcher and the
 * reply handler to suppress or shape lookups.
 */
package com.wellebex.trade.other.rongzidaxin;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade.margin.QuotaQuery;
import com.wellebex.armo.sdk.common.busi.h.srp.ContractQueryRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.trade.other.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TextCodeListener;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeQueryListView;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 融资找Base 类
 */
public abstract class RZDXTradeBaseActivity extends AbstractTradeActivity {

	/**
	 * Shows the selected security's display name; checkInput treats an empty name as no valid
	 * selection.
	 */
	protected TextView mNameTV;
	protected AutoCompleteTextView codeText;
	protected EditText numberEditText;
	protected TextView dateBackTv;
	protected ImageView numberSub, numberAdd;// 数量加减

	// 下拉框
	protected Spinner dateBackSp, guanlianSp, useSpinner, limitSpinner;
	protected TextView keyongTv;
	protected TextView maxNumberTv;
	protected TextView zhiyaNumberTv;

	/**
	 * Both exchange-type fields are set from the selected row, but only mExchangeType is cleared
	 * when a full-length code is typed, and a blank mExchangeType turns a selection into a "no
	 * such code" toast.
	 */
	protected String exchangeType;
	private String mExchangeType;

	protected String dateBackStr;
	protected TextView oldRatioTv, newRatioTv,
			maxZhiyaTv;

	private Button okButton;
	private Button resetButton;

	/**
	 * Null means no security is selected; doClearData clears it and a 217 reply or a drop-down
	 * click rebuilds it. The code watcher compares it with the typed text to skip lookups for the
	 * code already chosen.
	 */
	protected Stock mStock;

	private TradeQueryListView mTradeQueryListView;

	/**
	 * 清空数据过程中为true，此时不触发代码联想 *
	 */
	private boolean isReset = false;
	/**
	 * True after a full-length code is typed; tells processMacsStockExQuery217 to select directly
	 * instead of only suggesting, and is cleared once that reply is handled.
	 */
	private boolean isCodeClickcomplete = false;

	/**
	 * 股票代码输入框代码位数最大长度
	 */
	private int mCodeWatcherLength = 6;
	/**
	 * Protected and not final, so the routing in mHandler and doHandle uses whatever values these
	 * hold when a reply arrives.
	 */
	protected int mEntrustFuncId = 302;
	protected int mStockHoldFuncId = 403;

	/**
	 * 用来保存下拉框中的数据
	 */

	protected List<String> useList = new ArrayList<String>();
	protected List<String> limitList = new ArrayList<String>();
	protected List<String> dateList = new ArrayList<String>();
	protected List<String> hetongList = new ArrayList<String>();
	protected List<String> alertList = new ArrayList<String>();
	protected List<String> entrutList = new ArrayList<String>();
	protected List<String> srpKindList = new ArrayList<String>();
	protected List<String> realBackBalanceList = new ArrayList<String>();
	protected List<String> avMarginRatioList = new ArrayList<String>();
	protected List<String> types = new ArrayList<String>();

	protected HsTradeNormalEntrustView.IStatusChanged mStatusChangedListener;

	private String stockAccount;
	/**
	 * keyong is the available amount from processFunderInfoQuery; price starts at 10 and is
	 * replaced by the latest price from a 0x201 reply.
	 */
	private double keyong;
	private double price = 10;

	private CodeQueryResponse tradeQuery;

	/**
	 * Views are bound before the account is read, and everything else in this class uses the views
	 * loadViews binds.
	 */
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		loadViews();
		loadInitData();
	}

	/**
	 * requestChiCang runs on every resume, not only on first start; it does nothing in this class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestChiCang();
	}

	/**
	 * A null list or spinner leaves the spinner untouched; otherwise a new adapter is set and
	 * position 0 is selected on every call.
	 */
	protected void setDataToSpinner(List<String> list, Spinner spinner) {
		if (null == list || null == spinner)
			return;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
	}

	/**
	 * Returns the text as typed, so it may be partial or empty.
	 */
	public String getCode() {
		return String.valueOf(codeText.getText());
	}

	public String getStockName() {
		return String.valueOf(mNameTV.getText());
	}

	/**
	 * The watcher length comes from getCodeWatcherLength before the watcher is built, so both the
	 * full-length test and the length limit below use it.
	 */
	private void setStockCodeListener() {
		mCodeWatcherLength = getCodeWatcherLength();
		TextViewWatcher textWatcher = new TextViewWatcher(
				3, mCodeWatcherLength);
		textWatcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence curText) {
				// Typing "-" sets isLock through onTextOther, so the next size change is consumed
				// here with no lookup and the flag is cleared.
				if (isLock) {
					isLock = false;
				} else if (!isReset) {
					// Typing the code that is already selected does not look it up again.
					if (null == mStock || !mStock.getCode().equals(curText.toString())) {
						// Text longer than mCodeWatcherLength after trimming is ignored entirely.
						if (curText.toString().trim().length() <= mCodeWatcherLength) {
							// At full length, for example six characters, suggestions are turned
							// off and the flag makes the reply select the match directly.
							if (curText.length() == mCodeWatcherLength) {// 输入六位代码时，不提示联想项
								isCodeClickcomplete = true;
								codeText.setAdapter(null);
								codeText.setDropDownHeight(0);
								mExchangeType = "";
							} else if (curText.length() != 0) {
								codeText.setDropDownHeight(CommonUtils
										.getScreenHeight() / 4);
							}
							// Empty text sends no request but still clears the selection below.
							if (curText.length() > 0) {
								requestCode(curText);
							}
							// Each accepted change drops the previous selection and name but keeps
							// the typed code.
							doClearData(false);
						}
					}
				}

			}
		});

		textWatcher.setTextCodeListener(new TextCodeListener() {
			@Override
			public void onTextOther(CharSequence curText) {
				if (curText.toString().equals("-")) {
					isLock = true;
				}
			}
		});
		codeText.addTextChangedListener(textWatcher);
	}

	/**
	 * The reply arrives through mHandler, tagged with request value 4.
	 */
	private void requestCode(CharSequence curText) {
		TradeRequests.queryMacsPage(mHandler, 4, curText.toString());
	}

	/**
	 * Android text watchers run synchronously inside setText, so the watcher sees isReset as true
	 * while codeText is cleared here.
	 */
	protected void doClearData(boolean iscleanCode) {
		isReset = true;
		mStock = null;
		if (iscleanCode) {
			clearText(codeText);
		}
		clearText(mNameTV);
		isReset = false;
	}

	/**
	 * 获得确认对话框的消息 *
	 */
	protected String getSubmitConfirmMessage() {
		return null;
	}


	/**
	 * Skips setText on an already empty view, so watchers are not run for no change.
	 */
	private void clearText(TextView tv) {
		if (!TextUtils.isEmpty(tv.getText())) {
			tv.setText("");
		}
	}

	/**
	 * 获得输入框的codeWatcherLength长度*
	 */
	private int getCodeWatcherLength() {
		// Fixed at 6; setStockCodeListener copies it into mCodeWatcherLength.
		return 6;
	}

	protected void requestChiCang() {
	}


	/**
	 * 加载股东账户*
	 */
	private void loadInitData() {
		// Row 1 of getStockAccounts() holds the account numbers (row 0 the exchange types), so
		// index 1 exists with one stock account as with many.
		stockAccount = ""
				+ AppConfigManager.getInstance().getTradeLoginConfig()
						.getSelectedAccount().getStockAccounts()[1];
	}

	/**
	 * 控件初始化*
	 */
    @SuppressLint("ClickableViewAccessibility") protected void loadViews() {
		codeText = (AutoCompleteTextView) this.findViewById(R.id.code_et);
		mNameTV = (TextView) findViewById(R.id.name_tv);
		// Finds the row whose "code-name" text equals the clicked item, the same format
		// doCodeAssociate builds, then builds mStock from that row.
		codeText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (macsStockExQuery != null) {
					String item = String.valueOf(parent.getItemAtPosition(position));
					for (int i = 0; i < macsStockExQuery.getRowCount(); i++) {
						macsStockExQuery.setRowIndex(i);
						if (item.equals(macsStockExQuery.getStockCode() + "-" + CommonUtils.getStockDisplayName(macsStockExQuery))) {
							break;
						}
					}
					mStock = new Stock();
					mStock.setCodeInfo(new CodeInfo(macsStockExQuery
							.getStockCode(), (short) macsStockExQuery.getStockType()));
					mStock.setStockName(macsStockExQuery.getStockName());
					mStock.setStockNameLong(macsStockExQuery.getStockNameLong());
					mExchangeType = macsStockExQuery.getExchangeType();
					mNameTV.setText(CommonUtils.getStockDisplayName(macsStockExQuery));
					exchangeType = macsStockExQuery.getExchangeType();
					// Here codeOnload runs only when both name and exchange type are non-blank,
					// whereas processMacsStockExQuery217 calls it before that check.
					if (macsStockExQuery.getStockName().trim().length() > 0
							&& mExchangeType.trim().length() > 0) {
						codeOnload();
						onCodeInfoLoaded();
					} else {
						CommonUtils.showToast("无此证券代码");
					}
				}
			}
		});


		okButton = (Button) findViewById(R.id.ok_button);
		resetButton = (Button) findViewById(R.id.reset_button);
		// Threshold 1 lets suggestions appear from the first typed character.
		codeText.setThreshold(1);
		codeText.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
		mTradeQueryListView = (TradeQueryListView)findViewById(R.id.chicang_view);
		mTradeQueryListView.initViews();
		mTradeQueryListView.setOnChiCangItemClickListener(new TradeQueryListView.OnChiCangItemClickListener() {
			
			@Override
			public void onClick(String ctl_code,String qty,String market_value,String price) {
				// Setting the code runs the code watcher like typing, so a holding row also starts
				// a lookup.
				codeText.setText(ctl_code);
				doChiCangItemClick(ctl_code, qty, market_value);
			}
		});

		setStockCodeListener();
		okButton.setOnClickListener(listener);
		resetButton.setOnClickListener(listener);

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Touching the scroll area moves focus onto it, away from the fields; returning false
		// still lets the ScrollView scroll.
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				return false;
			}
		});
		// The custom keyboard is tied to codeText and uses the scroll view as its container.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(codeText);
	}

	/**
	 * One listener serves both buttons and dispatches by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ok_button) {
				doTrade();
			} else if (id == R.id.reset_button) {
				reset();
			}
		}
	};

	/**
	 * 执行具体交易操作 *
	 */
	protected void doTrade() {

	}

	/**
	 * 默认验证代码code，name有无内容,当然可以复写此方法*
	 */
	protected boolean checkInput() {
		// The code is checked before the name, and only the first empty one shows a toast; a null
		// view counts as empty, and true needs both non-empty.
		boolean flag = false;

		if (null != codeText
				&& codeText.getText().toString().length() > 0) {
			if (null != mNameTV
					&& mNameTV.getText().toString().length() > 0) {
				flag = true;
			} else {
				CommonUtils.showToast("股票名称不能为空");
			}
		} else {
			CommonUtils.showToast("股票代码不能为空");
		}
		return flag;
	}

	/**
	 * Setting codeText to "" runs the watcher, which sends no request for empty text and normally
	 * clears mStock through doClearData(false).
	 */
	protected void reset() {
		codeText.setText("");
		mNameTV.setText("");

	}

	private void doChiCangItemClick(String ctl_code, String stock_hold_qty, String stock_hold_cost){

	}

	/**
	 * Ids 36862 and 105 share processQuoteQuery; matched ids return false, and unmatched ones
	 * return handleResponseData's result.
	 */
	private boolean doHandle(INetworkEvent event) {
		if (event.getFunctionId() == 36862) {
			processQuoteQuery(event);
		} else if (event.getFunctionId() == 0x201) {
			processRealQuoteQuery(event);
		} else if (event.getFunctionId() == mStockHoldFuncId) {
			processStocksHolds(event);
		} else if (event.getFunctionId() == 105) {
			processQuoteQuery(event);
		} else if (event.getFunctionId() == 7785) {
			processQixianQuery(event);
		} else if (event.getFunctionId() == 7782) {
			processFunderInfoQuery(event);
		} else if (event.getFunctionId() == 7786) {
			processHetongQuery(event);
		} else if (event.getFunctionId() == 7797) {
			processZhiyaQuery(event);
		} else if (event.getFunctionId() == 28762) {
			processInitQuery(event);
		}else if (event.getFunctionId() == 405) {
			processMoneyQuery(event);
		}else {
			return handleResponseData(event);
		}
		return false;
	}

	/**
	 * The new price affects only later limit replies; shown values are not recomputed here.
	 */
	private void processRealQuoteQuery(INetworkEvent event) {
		RealtimeQuotePacket pack=new RealtimeQuotePacket(event.getMessageBody());
		price=pack.getNewPrice();
	}

	/**
	 * Each row overwrites keyong and both text views, so the last row's values remain.
	 */
	private void processFunderInfoQuery(INetworkEvent event) {
		QuotaQuery query=new QuotaQuery(event.getMessageBody());
		
        query.rewind();
        while(query.moveToNext()){
             String totalLmt=query.getStringValue("total_limit");
             String useLmt=query.getStringValue("used_limit");
             // Blank strings and values up to 0.000001 become 0; a non-numeric string throws
             // NumberFormatException.
             double total=totalLmt.length()>0&&Double.parseDouble(totalLmt)>0.000001?Double.parseDouble(totalLmt):0;
             double use=useLmt.length()>0&&Double.parseDouble(useLmt)>0.000001?Double.parseDouble(useLmt):0;
             
             // For example, total 50000 and used 12000 give keyong 38000, shown as "38000.00".
             keyong=total-use;
			if (null != keyongTv) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				keyongTv.setText(decimalFormat.format(keyong)+"");
			}
			if (null != maxNumberTv) {
				// The int cast truncates. With the default price of 10, 38000 gives 3800. price
				// stays 10 until a 0x201 reply sets it to the latest price.
				int maxCount = (int) (keyong / price);
				maxNumberTv.setText(maxCount + "");
			}
       }
	}

	protected void processQixianQuery(INetworkEvent event) {

	}


	private void processZhiyaQuery(INetworkEvent event) {
		
	}

	protected void processInitQuery(INetworkEvent event) {
		
	}
	
	private void processMoneyQuery(INetworkEvent event){
		tradeQuery = new CodeQueryResponse(event.getMessageBody());
        tradeQuery.setRowIndex(0);
	}


	protected void processHetongQuery(INetworkEvent event) {

	}

	protected void onDateLimitLoad() {

	}

	protected void codeOnload(){

	}

	/**
	 * Stores the reply as the selected account's stock accounts, so later reads of
	 * getStockAccounts return it.
	 */
	private void processMacsStockHolderQuery(INetworkEvent event) {
		DelistAgreementQuery delistAgreementQuery = new DelistAgreementQuery(
				event.getMessageBody());
		AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().setStockAccounts(
				delistAgreementQuery);
		ContractQueryRequest contractQueryRequest = new ContractQueryRequest();
		contractQueryRequest.setStockAccount(delistAgreementQuery
				.getStockAccount());

	}

	// 记录函数217返回值
	private StockInfoRequest macsStockExQuery = null;

	private boolean isLock = false;// 输入"-"后跳过下一次代码联想

	/**
	 * macs股票信息查询结果处理 *
	 */
	private void processMacsStockExQuery217(INetworkEvent event) {

		// Replaces the previous result; the drop-down click listener reads this same object later.
		macsStockExQuery = new StockInfoRequest(event.getMessageBody());

		if (macsStockExQuery != null && macsStockExQuery.getDataset() != null) {
			int coudnt = macsStockExQuery.getRowCount();
			// In full-length mode, one row selects directly, several rows open the drop-down, and
			// zero rows show a toast.
			if (isCodeClickcomplete) {// 输入六位代码时
				if (coudnt == 1) {
					mStock = new Stock();
					mStock.setCodeInfo(new CodeInfo(macsStockExQuery
							.getStockCode(), (short) macsStockExQuery.getStockType()));
					mStock.setStockName(macsStockExQuery.getStockName());
					mStock.setStockNameLong(macsStockExQuery.getStockNameLong());
					mExchangeType = macsStockExQuery.getExchangeType();
					mNameTV.setText(CommonUtils.getStockDisplayName(macsStockExQuery));
					exchangeType = macsStockExQuery.getExchangeType();
					// codeOnload runs before the name and exchange-type check here.
					codeOnload();
					if (macsStockExQuery.getStockName().trim().length() > 0
							&& mExchangeType.trim().length() > 0) {
						onCodeInfoLoaded();
					} else {
						CommonUtils.showToast("无此证券代码");
					}
				} else if (coudnt > 1) {
					codeText.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
					doCodeAssociate(macsStockExQuery);
				} else if (macsStockExQuery.getRowCount() > 0) {
					return;
				} else {// 输入代码不存在时提示
					CommonUtils.showToast("输入的代码不存在！");
				}
				isCodeClickcomplete = false;
				return;
			} else if (coudnt > 0) {
				doCodeAssociate(macsStockExQuery);
			}
		}
	}

	/**
	 * Rows are listed as "code-name" strings, which onItemClick compares against; the map is keyed
	 * by code, so repeated codes keep only the last row while the array keeps every row.
	 */
	private void doCodeAssociate(StockInfoRequest query) {
		HashMap<String, StockInfo> searchMap = new HashMap<String, StockInfo>(
				query.getRowCount());
		String[] coupleStr = new String[query.getRowCount()];
		int index = 0;
		query.rewind();
		StockInfo stockInfo = null;
		while (query.moveToNext()) {
			stockInfo = new StockInfo(query.getStockCode(), (short) query
					.getStockType());
			stockInfo.setStockName(CommonUtils.getStockDisplayName(query));
			searchMap.put(stockInfo.getCode(), stockInfo);
			coupleStr[index] = query.getStockCode() + "-"
					+ CommonUtils.getStockDisplayName(query);
			index++;
		}
		CodeSearchAdapter adapter = new CodeSearchAdapter(
				RZDXTradeBaseActivity.this, searchMap, coupleStr);
		// The filter runs with the current text before the adapter is attached, so only matching
		// items show.
		adapter.getFilter().filter(codeText.getText());// 调用支持联想搜索
		codeText.setAdapter(adapter);
		// Any exception from showDropDown is swallowed, leaving the adapter set without a visible
		// list.
		try {
			codeText.showDropDown();
		} catch (Exception e) {
		}
	}

	protected void onConfirm() {

	}

	/**
	 * 获取股票代码触发方法
	 */
	private void onCodeInfoLoaded() {

	}

	private boolean handleResponseData(INetworkEvent event) {
		return false;
	}

	/**
	 * Steps the quantity by 100 with the cursor kept at the end; subtracting from 250 gives 150,
	 * anything under 100 becomes 0, and adding to empty text gives "100".
	 */
	View.OnClickListener moneyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			numberEditText.requestFocus();
			String numb = numberEditText.getText().toString();

			int buttonId = v.getId();
			if (buttonId == R.id.price_sub) {// 减
				if (numb.length() > 0) {
						Double doubleNumb = Double.parseDouble(CommonUtils.formatDecimals(0, numb));
						if (doubleNumb >= 100) {
							String calNumb = TradeUtils.formatScaled(doubleNumb - 100, 0, 1L);
							numberEditText.setText(calNumb);
							numberEditText.setSelection(calNumb.length());
						} else {
							numberEditText.setText("0");
							numberEditText.setSelection("0".length());
						}
				}
			} else if (buttonId == R.id.price_add) {
				if (numb.length() > 0) {
					// A 15-character value starting with thirteen nines is refused with a toast
					// instead of being increased.
					if(!(numb.startsWith("9999999999999") && numb.length()==15)){
							String calNumb = TradeUtils.formatScaled(Double.parseDouble(CommonUtils.formatDecimals(0, numb)) + 100, 0, 1L);
							numberEditText.setText(calNumb);
							numberEditText.setSelection(calNumb.length());
					}
					else{
						CommonUtils.showToast("加减后的数值超出范围");
					}
				} else {
					numberEditText.setText("100");
					numberEditText.setSelection("100".length());
				}
			}
		}
	};

	/**
	 * Replies are posted to this handler's own queue. A null reply dismisses the progress dialog
	 * and a non-zero return code shows the error, so failed replies never reach the processors.
	 */
	protected HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			final INetworkEvent result = (INetworkEvent) msg.obj;
			this.post(new Runnable() {

				@Override
				public void run() {
					if (null == result) {
						errorResult();
					} else if (result.getReturnCode() != 0) {
						// Ids 217 and 407 and the entrust id are handled here; every other id goes
						// to doHandle.
						netWorkError(result);
					} else if (result.getFunctionId() == 217) {
						processMacsStockExQuery217(result);
					} else if (result.getFunctionId() == 407) {
						processMacsStockHolderQuery(result);
					} else if (result.getFunctionId() == mEntrustFuncId) {
						processEntrustResult(result);
					} else {
						doHandle(result);
					}
				}

			});
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		};

		// The error text goes to a dialog on whichever activity is on top, then the progress
		// dialog is dismissed.
		@Override
		protected void netWorkError(INetworkEvent result) {
			DatasetBizPacket bizPacket = new DatasetBizPacket(result.getMessageBody());
			bizPacket.getErrorInfo();
			DialogUtils.showMessageDialog(ActivityStack.getInstance().getCurrentActivity(), result.getErrorInfo());
			errorResult();
		};

	};

	/**
	 * The reply is parsed on the calling thread and handed to the holdings list on the UI thread.
	 */
	private void processStocksHolds(final INetworkEvent event) {
		final CodeQueryResponse response = new CodeQueryResponse(event.getMessageBody());
		RZDXTradeBaseActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mTradeQueryListView.setDataSet(response);
			}
		});
	}

	private void processQuoteQuery(INetworkEvent event) {
		
	}

	/**
	 * An empty or "0" error number counts as success: the entrust number is shown and the form
	 * reset. Otherwise the error info is shown and the inputs stay.
	 */
	protected void processEntrustResult(INetworkEvent event) {

		EntrustRequest entrustPacket = new EntrustRequest(event
				.getMessageBody());
		if (CommonUtils.isEmptyText(entrustPacket.getErrorNo())
				|| "0".equals(entrustPacket.getErrorNo())) {
			DialogUtils.showMessageDialog(this, "委托成功，委托编号："
					+ entrustPacket.getStringValue("entrust_no") + "。");
			reset();

		} else {
			DialogUtils.showMessageDialog(this, "委托失败。" + entrustPacket.getErrorInfo());
		}
	}
	
}
