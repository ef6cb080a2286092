/*
 * Lets the user fill in an application form and sends it as one business packet. The form holds a
 * shareholder account, a security code, an amount, a financing amount, two dates and a fund-usage
 * text. Typing a code starts code lookups whose replies come back through mHandler; doHandle
 * passes function 217 to processMacsStockExQuery217. That method either resolves one code into
 * mStock and mExchangeType, which re-sorts the account spinner, or fills a suggestion drop-down
 * whose item click resolves the chosen row. The text watcher, the reply handler and doClearData
 * coordinate through the shared flags isLock, isReset and isCodeClickcomplete, so the order in
 * which they set and clear them matters.
 */
package com.wellebex.trade.other.yuedinggouhui;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.other.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TextCodeListener;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class InitApplyActivity extends AbstractTradeActivity {
	private Spinner mAccountSP;// 股东代码
	private TradeAutoCompleteTextView mCodeET;// 证劵代码
	private EditText entrust_amount_et;
	private EditText entrust_money_et;
	private EditText initial_date_et;
	private EditText repurchase_date_et;
	private EditText fund_use_et;
	protected StockInfo mCodeInfo;
	protected String mStockAccount;
	protected boolean mEnableCodeChangeEvent = true;
	protected boolean isNeedQuoteQuery = true;
	protected boolean form387 = false;
	/**
	 * Starts as "9" and is then replaced by the exchange type of each resolved code row, or
	 * emptied when a full-length code is typed. It goes into the submitted packet and also picks
	 * the account sort order.
	 */
	private String mExchangeType = "9";
	/**
	 * Overwritten by setStockCodeListener with getCodeWatcherLength, so both the full-code test
	 * and the length cap read this value.
	 */
	private int mCodeWatcherLength = 6;
	/**
	 * Stays true after the first deferred reload, so later completion callbacks do not reload the
	 * account list again.
	 */
	private boolean isLoadStockAccount = false;
	private String mType;
	private Stock mStock;

	private boolean isCodeClickcomplete = false;// 是否点击联想词完成
	private boolean isLock = false;// 是否锁定代码输入
	private boolean isReset = false;// 是否重置清空代码和数量
	/**
	 * Holds the latest code-query reply and is replaced on every 217 reply. The suggestion click
	 * handler moves its cursor, so it must still be the reply that built the suggestions; it is
	 * null until the first reply.
	 */
	StockInfoRequest stockInfoRequest;
	protected TextViewWatcher watcher;

	@Override
	protected void onSetContentView(Context context, ViewGroup bodyLayout) {
		View.inflate(context, R.layout.initial_application, getMainLayout());
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Views are looked up only after the base class has run its own page setup.
		loadView();
	}
	private void loadView() {
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer((ScrollView) findViewById(R.id.sv));
		mAccountSP = (Spinner) findViewById(R.id.stockaccount_sp);
		mCodeET = (TradeAutoCompleteTextView) findViewById(R.id.code_et);
		entrust_amount_et = (EditText) findViewById(R.id.entrust_amount_et);
		entrust_money_et = (EditText) findViewById(R.id.entrust_money_et);
		initial_date_et = (EditText) findViewById(R.id.initial_date_et);
		repurchase_date_et = (EditText) findViewById(R.id.repurchase_date_et);
		fund_use_et = (EditText) findViewById(R.id.fund_use_et);
		// Both dates default to today as eight digits, year, month and day, in a fixed locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
		Date date = new Date();
		String format = formatter.format(date);
		initial_date_et.setText(format);
		repurchase_date_et.setText(format);
		mSoftKeyBoardForEditText.bindEditText(mCodeET);
		mSoftKeyBoardForEditText.bindEditText(entrust_money_et);
		mSoftKeyBoardForEditText.bindEditText(entrust_amount_et);
		mSoftKeyBoardForEditText.bindEditText(initial_date_et);
		mSoftKeyBoardForEditText.bindEditText(repurchase_date_et);
		mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears the amount and money fields, drops mStock and reloads the plain account
				// list before the picked code is applied; the code text itself is kept.
				doClearData(false);
				// Moves the result cursor to the row of the clicked entry, so the getters below
				// read that record. The entry is matched by its text, as the adapter may have
				// filtered the rows doCodeAssociate built.
				String item = String.valueOf(parent.getItemAtPosition(position));
				// When no row matches, the loop ends with the cursor on the last row, and that row
				// is used.
				for (int i = 0; i < stockInfoRequest.getRowCount(); i++) {
					stockInfoRequest.setRowIndex(i);
					if (item.equals(stockInfoRequest.getStockCode() + "-" + CommonUtils.getStockDisplayName(stockInfoRequest))) {
						break;
					}
				}
				mStock = new Stock();
				mStock.setCodeInfo(new CodeInfo(stockInfoRequest.getStockCode(), (short) stockInfoRequest.getStockType()));
				mStock.setStockName(stockInfoRequest.getStockName());
				mStock.setStockNameLong(stockInfoRequest.getStockNameLong());
				mExchangeType = stockInfoRequest.getExchangeType();

				mCodeET.setRightText(CommonUtils.getStockDisplayName( stockInfoRequest));
				// The spinner is re-sorted only when both name and exchange type are non-blank;
				// otherwise a no-such-code toast is chosen by stock type.
				if (stockInfoRequest.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
					onCodeInfoLoaded();
				} else {
					showNoCodeToast((short) stockInfoRequest.getStockType());
				}
			}
		});
		((Button)findViewById(R.id.entrust_btn)).setOnClickListener(onClickListener);
		setStockCodeListener();
		loadStockAccount();
	}
	private View.OnClickListener onClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Sends the field texts as entered, with the tracked exchange type. The reply comes
			// back through mHandler and is handled by processOtherData.
			if (!isCheck()) {
				return;
			}
			DatasetBizPacket datasetBizPacket=new DatasetBizPacket(103,7770);
			datasetBizPacket.setStringValue("exchange_type",mExchangeType);
			// May be null when the spinner has no selected item.
			datasetBizPacket.setStringValue("stock_account",getStockAccount());
			datasetBizPacket.setStringValue("stock_code",mCodeET.getText().toString());
			datasetBizPacket.setStringValue("entrust_amount",entrust_amount_et.getText().toString());
			datasetBizPacket.setStringValue("entrust_balance",entrust_money_et.getText().toString());
			datasetBizPacket.setStringValue("entrust_date",initial_date_et.getText().toString());
			datasetBizPacket.setStringValue("date_back",repurchase_date_et.getText().toString());
			datasetBizPacket.setStringValue("fund_usage",fund_use_et.getText().toString());
			MacsRequests.sendBusiness(datasetBizPacket,mHandler);
		}
	};
	/**
	 * 获取股东代码
	 */
	private String getStockAccount() {
		String stockAccount = null;
		// Keeps the part after the first dash when the dash is past the start and something
		// follows it. For example, "A-123" gives "123", while "-123" and "A-" are kept whole.
		if (mAccountSP.getSelectedItem() != null) {
			stockAccount = mAccountSP.getSelectedItem().toString();
			if (stockAccount.indexOf("-") > 0 && stockAccount.length() > stockAccount.indexOf("-") + 1) {
				stockAccount = stockAccount.substring(stockAccount.indexOf("-") + 1);
			}
		}

		return stockAccount;
	}

	/**
	 * 加载股东代码列表
	 */
	private void loadStockAccount() {
		// A null adapter means the accounts are not loaded yet. The spinner is then disabled, a
		// completion listener calls this method again, and setAdapter is still given null.
		ArrayAdapter<CharSequence> mAdapter = TradeAccountUtils.createAccountAdapter(this);
		if (mAdapter == null) {
			TradeAccountUtils.registerCompletedListener( new TradeAccountUtils.ICompletedNotification() {

				@Override
				public void onCompleted() {
					if (!isLoadStockAccount) {
						isLoadStockAccount = true;
						loadStockAccount();
					}
				}

			});

			// 股东代码为空，设为不可用，因为后台载入
			mAccountSP.setEnabled(false);
		} else {
			// 股东代码不为空，设为可用
			mAccountSP.setEnabled(true);
		}
		mAccountSP.setAdapter(mAdapter);
	}
	/**
	 * 获取证券代码输入框的输入长度
	 */
	private int getCodeWatcherLength() {
		return 6;
	}


	/**
	 * 监听证券代码输入框的输入
	 */
	private void setStockCodeListener() {
		mCodeWatcherLength = getCodeWatcherLength();
		TextViewWatcher watcher = new TextViewWatcher(3, mCodeWatcherLength);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence text) {
				// isLock is set when "-" is typed, so the next size event is skipped once and the
				// lock is cleared.
				if (isLock) {
					isLock = false;
				} else if (isReset || ( mStock != null && mStock.getCode().equals(text.toString()))) {
					isCodeClickcomplete = true;
					mCodeET.setAdapter(null);
					mCodeET.setDropDownHeight(0);
				} else {
					// Trimmed text longer than the code length is ignored.
					if (text.toString().trim().length() <= mCodeWatcherLength) {
						// A full code, for example "600000", marks the lookup as complete, hides
						// the suggestions and clears the old data and exchange type. Shorter
						// input, such as "600", opens a drop-down a quarter of the screen high.
						if (text.length() == mCodeWatcherLength) {
							isCodeClickcomplete = true;
							mCodeET.setAdapter(null);
							mCodeET.setDropDownHeight(0);
							doClearData(false);
							mExchangeType="";
						} else {
							mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
						}

						// Any non-empty text sends a lookup; empty text only clears the dependent
						// fields.
						if (text.length() > 0) {
							requestCode(text);
						} else {
							doClearData(false);

						}
					}

				}
			}
		});
		watcher.setTextCodeListener(new TextCodeListener() {

			@Override
			public void onTextOther(CharSequence text) {
				// 输入"-"时跳过下一次代码变化处理
				if(text.toString().equals("-")){
					isLock = true;
				}
			}
		});
		mCodeET.addTextChangedListener(watcher);
	}

	private void requestCode(CharSequence text) {
		TradeRequests.queryMacsPage(mHandler, 4, text.toString());
	}

	private boolean isCheck(){
		boolean isReturn =false;
		String msg ="";

		// Checks run in order, and only the first failing message is shown. The last check fails
		// only when both dates and the usage are each blank or "0". For example, initial "0",
		// repurchase "" and usage "x" passes.
		if("".equals(entrust_money_et.getText().toString().trim())){
			msg = "融资金额不能为空";
		}else if("".equals(entrust_amount_et.getText().toString().trim())){
			msg = "委托数量不能为空";
		}else if ((("".equals(initial_date_et.getText().toString().trim())||"0".equals(initial_date_et.getText().toString().trim()))
				&&("".equals(repurchase_date_et.getText().toString().trim())||"0".equals(repurchase_date_et.getText().toString().trim())))
				&&("".equals(fund_use_et.getText().toString().trim())||"0".equals(fund_use_et.getText().toString().trim()))){
			msg = "初始交易日、购回日期和资金用途不能都为空";
		}
		// The form passes only when no message was set.
		if ("".endsWith(msg)) {
			isReturn=true;
		} else {
			showDialog("提示", msg, new CommonSelectDialog.OnDialogClickListener() {

				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			},false);
			isReturn=false;
		}
		return isReturn;
	}
	private void clear() {
		mCodeET.setText("");
		entrust_money_et.setText("");
		entrust_amount_et.setText("");
		initial_date_et.setText("");
		repurchase_date_et.setText("");
		fund_use_et.setText("");
	}

	public void doClearData(boolean isClearCode) {
		// While isReset is true, watcher events fired by clearing the fields take the reset
		// branch, so they send no lookups; the flag is turned off again at the end.
		isReset = true;
		mStock = null;
		if (isClearCode) {
			clearText(mCodeET);
		}

		clearText(entrust_amount_et);
		clearText(entrust_money_et);

		mCodeET.setRightText("");
		// Reloads the unsorted account list, which undoes any sort by exchange type.
		loadStockAccount();
		isReset = false;
	}
	/**
	 * 清除EditText得值
	 *
	 * @param et
	 */
	public void clearText(TextView et) {
		// Empty fields are left alone, so they fire no extra text-change events.
		if (!TextUtils.isEmpty(et.getText())) {
			et.setText("");
		}
	}

	// 显示对话框
	private void showDialog(String title, String content, CommonSelectDialog.OnDialogClickListener listener, boolean isOtherDialog) {
		// When true, a cancel button that only dismisses is added before the confirm button.
		if (isOtherDialog) {
			DialogUtils.show(this, title, content, "取消", new CommonSelectDialog.OnDialogClickListener() {

				@Override
				public void onClickListener(CommonSelectDialog dialog) {
					dialog.dismiss();
				}
			}, "确定", listener);
		} else {
			DialogUtils.show(this, title, content, "确定", listener);
		}
	}
	/**
	 * 查询无此代码
	 */
	private void showNoCodeToast(int type) {
		String content = null;
		// Types are tested in this order; any type that matches none of them shows no toast.
		if (TradeUtils.isOpenFund(type)) {
			content = "无此证券代码";
		} else if (CommonUtils.isCategory12288(type)) {
			content = "无此商品代码";
		} else if (type == 0) {
			content = "无此代码";
		}
		if (content != null) {
			showToast(content);
		}
	}

	// 选中股东代码
	public void selectStockAccount(String stockAccount) {
		SpinnerAdapter mAdapter = mAccountSP.getAdapter();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			String item = String.valueOf(mAdapter.getItem(i));
			if (item.contains(stockAccount)) {
				mAccountSP.setSelection(i, true);
				break;
			}
		}
	}
	public String getExchangeType() {
		return mExchangeType;
	}

	protected void onCodeInfoLoaded() {
		selectStockAccountByType(getExchangeType());
	}

    public void selectStockAccountByType(String mTypeStr) {
        TradeAccountUtils.indexOfAccount(mTypeStr);
        // Replaces the spinner adapter with one sorted for the given exchange type.
        ArrayAdapter<CharSequence> mAdapter = TradeAccountUtils.createSortedSpinnerAdapter(this, mTypeStr);
        mAccountSP.setAdapter(mAdapter);
    }
	/**
	 * 处理查询代码推送功能号217
	 */
	private void processMacsStockExQuery217(INetworkEvent event) {
		stockInfoRequest = new StockInfoRequest(event.getMessageBody());
		// Replies without a "result" value are ignored, though stockInfoRequest has already been
		// replaced.
		if(stockInfoRequest!=null&&stockInfoRequest.getStringValue("result")!=null){
			int count = stockInfoRequest.getRowCount();
			if (isCodeClickcomplete) {// 点击完整代码
				// A complete code with exactly one row resolves it straight away.
				if (count == 1) {
					stockInfoRequest.setCount(0);
					mStock = new Stock();
					mStock.setCodeInfo(new CodeInfo(stockInfoRequest.getStockCode(), (short) stockInfoRequest.getStockType()));
					mStock.setStockName(stockInfoRequest.getStockName());
					mStock.setStockNameLong(stockInfoRequest.getStockNameLong());
					mExchangeType = stockInfoRequest.getExchangeType();

					mCodeET.setRightText(CommonUtils.getStockDisplayName( stockInfoRequest));
					if (stockInfoRequest.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
						onCodeInfoLoaded();
					} else {
						showNoCodeToast((short) stockInfoRequest.getStockType());
					}
				} else {

					if (mType != null) {
						// Walks the rows until one whose stock type, as text, equals mType, and
						// then resolves the row the cursor stops on.
						stockInfoRequest.rewind();
						info:
						while (stockInfoRequest.moveToNext()) {
							if (("" + stockInfoRequest.getStockType()).equals(mType)) {
								break info;
							}
						}
						mStock = new Stock();
						long stockType = 0;
						// If reading the stock type fails, the error is logged and type 0 is used.
						// That selects the generic no-code message should the name or exchange
						// type be blank.
						try {
							stockType = stockInfoRequest.getStockType();
						} catch (Exception e) {
							LogUtils2.error("HSEXCEPTION", e.getMessage());
						}
						mStock.setCodeInfo(new CodeInfo(stockInfoRequest.getStockCode(), (short) stockType));
						mStock.setStockName(stockInfoRequest.getStockName());
						mStock.setStockNameLong(stockInfoRequest.getStockNameLong());
						mExchangeType = stockInfoRequest.getExchangeType();

						mCodeET.setRightText(CommonUtils.getStockDisplayName( stockInfoRequest));
						if (stockInfoRequest.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
							onCodeInfoLoaded();
						} else {
							showNoCodeToast((short) stockType);
						}

					} else if (count > 1) {
						mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
						doCodeAssociate(stockInfoRequest);
					} else {
						if (stockInfoRequest.getRowCount() > 0) {
							return;
						}
						showToast("输入的代码不存在！");
					}
				}
				// Cleared after every complete-code reply, so later partial replies go back to
				// building suggestions.
				isCodeClickcomplete = false;
			} else {
				// For partial input, any rows at all become suggestions.
				if (count > 0) {
					doCodeAssociate(stockInfoRequest);
				}

			}
		}
	}
	private void doCodeAssociate(StockInfoRequest request) {
		// 证券代码联想输入提示
		HashMap<String, StockInfo> mAssociateStockInfo = new HashMap<String, StockInfo>(request.getRowCount()); 		// 存放联想代码列表信息
		String[] mAssociateStocks = new String[request.getRowCount()];	// 存放联想代码列表名称
		int i = 0;
		request.rewind();
		while (request.moveToNext()) {
			StockInfo stockInfo = new StockInfo(request.getStockCode(), (short) request.getStockType());
			stockInfo.setStockName(CommonUtils.getStockDisplayName(request));
			mAssociateStockInfo.put(stockInfo.getCode(),stockInfo);
			mAssociateStocks[i]=request.getStockCode()+"-"+CommonUtils.getStockDisplayName(request);
			i++;
		}
		CodeSearchAdapter mCodeSearchAdapter = new CodeSearchAdapter(this, mAssociateStockInfo, mAssociateStocks);
		// The suggestions are filtered by the current text before the adapter is attached.
		mCodeSearchAdapter.getFilter().filter(mCodeET.getText());
		mCodeET.setAdapter(mCodeSearchAdapter);
		// The drop-down is shown on the next pre-draw, once the new adapter is laid out. The
		// listener removes itself so it runs only once, and exceptions from showDropDown are
		// ignored.
		mCodeET.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mCodeET.getViewTreeObserver().removeOnPreDrawListener(this);
				try {
					mCodeET.showDropDown();
				} catch (Exception e) {
				}
				return true;
			}
		});
	}
	protected void processOtherData(INetworkEvent msg) {
		CommonUtils.showToast("我是初始申请的返回值");
	}

	protected HsHandler mHandler = new HsHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			final INetworkEvent event = (INetworkEvent) msg.obj;
			// The reply is handled in a Runnable posted to this handler, not inside the message
			// callback.
			post(new Runnable() {
				@Override
				public void run() {
					doHandle(event);
				}
			});
		}

		@Override
		public void errorResult() {
		}
	};
	protected void doHandle(INetworkEvent event) {
		if (event != null) {
			// Function 217 is the code query; every other reply, including the one for the
			// submitted form, goes to processOtherData.
			switch (event.getFunctionId()) {
				// 证券代码查询返回信息
				case 217:
					processMacsStockExQuery217(event);
					break;

				default:
					processOtherData(event);
					break;
			}
		}
	}
	/**
	 * 显示Toast提示信息
	 */
	public void showToast(int resid) {
		// Resolves the string resource and shows it through the same toast path as plain text.
		showToast(getResources().getString(resid));
	}

	/**
	 * 显示Toast提示信息
	 */
	public void showToast(String content) {
		CommonUtils.showToast(content);
	}
	public String getSubmitConfirmMessage() {
		StringBuilder message = new StringBuilder();
		AppConfigManager.getInstance().getTradeLoginConfig().rebuildTradeEntries();
		return message.toString();
	}

}
