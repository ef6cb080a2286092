/*
 * An order-entry form for stock trades that collects the shareholder account, security code, price
 * and amount, and checks them before submission. Typing in the code field goes to
 * StockEntrustPresenter, which answers through doCodeAssociate for the suggestion list and
 * onCodeInfoLoaded(Stock) once a security is resolved. The resolved security is kept in mStock and
 * drives price formatting, the price step buttons, account filtering and the entrust property. The
 * isReset and isLock flags stop text changes made by the view itself from starting searches or
 * price callbacks. Results and changes go out through the IStatusChanged listener.
 */
package com.wellebex.winner.trade.biz.newstock.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.biz.newstock.presenter.StockEntrustPresenter;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.inter.TextCodeListener;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;
import com.wellebex.winner.trade.utils.TradeInputValidator;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于交易的下单页面
 */
public class TradeStockEntrustView extends FrameLayout implements HsEntrusViewAction {


	/**
	 * Amount shortcut buttons. The ones in use are registered with TradeQuantityHelper in loadViews.
	 */
	protected RadioButton third;
	protected RadioButton fourth;
	protected RadioButton half;
	protected RadioButton all;
	private Spinner mAccountSP;
	private TradeAutoCompleteTextView mCodeET;
	private TextView mNameLabel;
	private EditText mPriceET;
	
	private EditText mAmountET;

	/**
	 * Price watcher whose handler is set in setPriceListener; charWatcher is the alternative that
	 * setTypePriceListener swaps in, and both setters remove both watchers first so only one is
	 * ever attached.
	 */
	private TextViewWatcher watcher = new TextViewWatcher(4, 100);
	private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);

	private HsTradeNormalEntrustView.IStatusChanged mStatusChangedListener;

	/**
	 * Held true while doClearData and priceChange run, so the code watcher does not search and
	 * priceChange returns early for text changes made by the view itself.
	 */
	private boolean isReset;
	private String mCodeType;

	private TextView mCodeLabel;

	private LinearLayout mRealUsedDayLL;
	private TextView mRealUsedDayTV;
	private TextView mPriceUp;
	private TextView mPriceLow;

	private TextView mPriceUpLabel;

	private TextView mPriceLowLabel;

	private String mExchangeType;
	
	private String lastStockAccount;

	private TradeQuantityHelper mTradeAmountUtils;

	private Stock mStock;

	private String passStockAccount; // 外部指定的股东账号
	/**
	 * Makes the account-ready callback registered in loadStockAccount trigger at most one reload
	 * per view instance.
	 */
	private boolean isLoadStockAccount = false;

	private StockEntrustPresenter stockEntrustPresenter;

	private TextView mEnableAmountLabel;

	/**
	 * Set to true when the code reaches full length or equals the loaded stock's code, at which
	 * point the suggestion dropdown is switched off.
	 */
	private boolean isCodeClickcomplete = false;

	/**
	 * Backing array for the account dialog; mOnClickListener indexes it with the chosen position.
	 */
	private String[] mAccountArray;
	private AlertDialog mAccountAlertDialog;
	private boolean isLock=  false;//输入"-"后,忽略下一次代码变化
	
	public TradeStockEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor ends here; the presenter is created before loadViews because the code
		// listeners installed there call it.
		inflate(context);
	}
	
	public TradeStockEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	public TradeStockEntrustView(Context context) {
		super(context);
		inflate(context);
	}

	@Override
	public void setStatusChangedListener(HsTradeNormalEntrustView.IStatusChanged mStatusChangedListener) {
		this.mStatusChangedListener = mStatusChangedListener;
	}

	private void inflate(Context context) {
		inflate(context, R.layout.trade_stock_entrust_view, this);

		stockEntrustPresenter = new StockEntrustPresenter(this);
		loadViews();
	}

	/**
	 * Views are looked up first, then the amount helper and the text listeners are wired, and
	 * accounts are loaded last; the focus request is posted so it runs after the view is attached
	 * and laid out.
	 */
	private void loadViews() {
		mAccountSP = (Spinner) findViewById(R.id.account_sp);
		mAccountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Any selection change notifies with an empty string instead of the chosen
				// account, so listeners must read the account back through getStockAccount.
				if (mStatusChangedListener != null) {
					mStatusChangedListener.OnStockAccountChanged("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mCodeLabel = (TextView) findViewById(R.id.code_label);
		mCodeET = (TradeAutoCompleteTextView) findViewById(R.id.code_et);

		// 设置自动补齐code监听
		mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The dropdown position is handed to the presenter, which resolves the chosen
				// security and later calls onCodeInfoLoaded.
				stockEntrustPresenter.selectStock(position);
			}
		});

		mNameLabel = (TextView) findViewById(R.id.name_label);
		mPriceET = (EditText) findViewById(R.id.price_et);
		mEnableAmountLabel = (TextView) findViewById(R.id.enable_tv);

		View addView = findViewById(R.id.price_add);
		// The step buttons are optional in the layout; without them no price stepping is offered.
		if (addView != null) {
			addView.setOnClickListener(priceClickListener);
		}
		View subView = findViewById(R.id.price_sub);
		if (subView != null) {
			subView.setOnClickListener(priceClickListener);
		}
		mAmountET = (EditText) findViewById(R.id.amount_et);


		// Suggestions may appear from the first typed character; the dropdown height of a quarter
		// screen is restored by the code watcher while the code is shorter than full length.
		mCodeET.setThreshold(1);
		mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);

		// The amount field gets a watcher whose size handler does nothing, so amount edits raise
		// no callback from this view.
		TextViewWatcher tw = new TextViewWatcher(1, 20);
		tw.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence chars) {
			}
		});
		mAmountET.addTextChangedListener(tw);

		mRealUsedDayLL = (LinearLayout) findViewById(R.id.real_used_day_ll);
		mRealUsedDayTV = (TextView) findViewById(R.id.real_used_day_tv);

		mPriceUpLabel = (TextView) findViewById(R.id.price_up_label);
		mPriceUp = (TextView) findViewById(R.id.price_up);
		mPriceLowLabel = (TextView) findViewById(R.id.price_low_label);
		mPriceLow = (TextView) findViewById(R.id.price_low);
		mTradeAmountUtils = new TradeQuantityHelper();
		// Each shortcut button id is registered with its number (4, 3, 2, 1); the helper is also
		// given the enable-amount label and the amount editor it writes into.
		mTradeAmountUtils.bindButton(this, R.id.trade_one_four_btn, 4);
		mTradeAmountUtils.bindButton(this, R.id.trade_one_third_btn, 3);
		mTradeAmountUtils.bindButton(this, R.id.trade_half_btn, 2);
		mTradeAmountUtils.bindButton(this, R.id.trade_all_btn, 1);
		mTradeAmountUtils.setPriceView(mEnableAmountLabel);
		mTradeAmountUtils.setAmountEdit(mAmountET);
		// Starting unit; setDividedMod replaces it together with the current stock.
		mTradeAmountUtils.setUnit(1);
		setPriceListener();
		setStockCodeListener();
		loadStockAccount();

		post(new Runnable() {
			@Override
			public void run() {
				mCodeET.requestFocus();
			}
		});

	}
	
	@Override
	public boolean isPriceEditorShown() {
		return mPriceET.isShown();
	}

	@Override
	public boolean getPriceEditorEnabled() {
		return mPriceET.isEnabled();
	}

	@Override
	public String getStockAccount() {
		// Returns null when the spinner has no selection, for example while accounts are not
		// loaded and the adapter is null.
		String strAccount = null;
		if (mAccountSP.getSelectedItem() != null) {
			strAccount = mAccountSP.getSelectedItem().toString();
			// Text after the first dash is returned, so "A-123" gives "123"; a dash at index 0
			// ("-123") or as the last character ("SH-") leaves the whole text unchanged.
			if (strAccount.indexOf("-") > 0 && strAccount.length() > strAccount.indexOf("-") + 1) {
				strAccount = strAccount.substring(strAccount.indexOf("-") + 1);
			}
		}
		return strAccount;
	}

	@Override
	public String getCode() {
		return String.valueOf(mCodeET.getText());
	}
	
	@Override
	public String getStockName() {
		return mCodeET.getRightText();
	}
	
	@Override
	public boolean validate() {
		// The checks short-circuit, so only the first failing check shows its toast and the later
		// ones do not run.
		return checkAccount() && checkCode() && checkPrice() && checkAmount();
	}

	@Override
	public boolean isWarningFundClassification() {
		// Reads mStock's code info, so it relies on a security having been loaded through
		// onCodeInfoLoaded; true only for a bond code whose name contains "*".
		if (CommonUtils.isBondCode(mStock.getCodeInfo())&& getStockName().contains("*") ) {
			return true;
		}

		return false;
	}

	private boolean checkAccount() {
		boolean bRet = true;
		if (getStockAccount() == null) {
			bRet = false;
			showToast("股东帐号不允许为空！");
		}
		return bRet;
	}

	private boolean checkCode() {
		boolean bRet = true;
		if (TextUtils.isEmpty(getCode())) {
			bRet = false;
			showToast(R.string.codeisnull);
		}
		return bRet;
	}

	private boolean checkPrice() {
		boolean bRet = true;
		// A hidden price field is not validated at all.
		if (mPriceET.isShown()) {
			// A nonzero error code is also a string resource id, which the int overload of
			// showToast turns into the message text.
			int nErrCode = TradeInputValidator.checkPrice(mPriceET.getText().toString());
			if (nErrCode != 0) {
				bRet = false;
				showToast(nErrCode);
			}
		}
		
		return bRet;
	}

	private boolean checkAmount() {
		boolean bRet = true;
		int nErrCode = TradeInputValidator.checkAmount(mAmountET.getText().toString());
		if (nErrCode != 0) {
			bRet = false;
			showToast(nErrCode);
		}
		return bRet;
	}

	private void loadStockAccount() {
		// A null adapter means the accounts are not ready: the spinner is disabled, still given
		// the null adapter so it shows nothing, and a completion callback reloads once.
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createNewAccountAdapter(getContext());
		if (adapter == null) {
			TradeAccountUtils.registerCompletedListener(new TradeAccountUtils.ICompletedNotification() {
				@Override
				public void onCompleted() {
					if (!isLoadStockAccount) {
						isLoadStockAccount = true;
						loadStockAccount();
					}
				}
			});
			//禁用
			mAccountSP.setEnabled(false);
		} else {
			mAccountSP.setEnabled(true);
		}
		mAccountSP.setAdapter(adapter);
	}

	
	//代码最大长度
	private int getCodeWatcherLength() {
		return 6;
	}
	
	/**
	 * 设置code监听
	 */
	private void setStockCodeListener() {
		mCodeWatcherLength = getCodeWatcherLength();
		TextViewWatcher listener = new TextViewWatcher(3, mCodeWatcherLength);
		listener.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence chars) {
				
				// A "-" typed earlier set isLock, so exactly this one code change is ignored and
				// the flag is cleared.
				if (isLock) {
					isLock = false;
				} else {
					// Searches only when the view is not resetting and the text differs from the
					// loaded stock's code; otherwise the else branch just closes the dropdown.
					if (!isReset && (mStock == null || !mStock.getCode().equals(chars.toString()))) {
						if (chars.toString().trim().length() <= mCodeWatcherLength) {
							// At full length (6) the dropdown is removed, price and amount are
							// cleared while the code is kept, the exchange type is emptied, and a
							// search still runs; e.g. "12345" keeps the quarter-screen dropdown
							// and searches, "123456" hides it and searches.
							if (chars.length() == mCodeWatcherLength) {
								isCodeClickcomplete = true;
								mCodeET.setAdapter(null);
								mCodeET.setDropDownHeight(0);
								doClearData(false);
								mExchangeType = "";
							} else {
								mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
							}
							//进行自动补齐
							if (chars.length() > 0) {
								stockEntrustPresenter.searchStock(chars);
							} else {
								doClearData(false);
							}
							if (mStatusChangedListener != null) {
								mStatusChangedListener.OnCodeChanged();
							}
						}
					} else {
						// Also reached while isReset is true, so the code clearing done inside
						// doClearData(true) never starts a search.
						isCodeClickcomplete = true;
						mCodeET.setAdapter(null);
						mCodeET.setDropDownHeight(0);
					}
				}
			}
		});
		listener.setTextCodeListener(new TextCodeListener() {
			@Override
			public void onTextOther(CharSequence text) {
				// Only "-" is special: it sets isLock so the next size-handler call is skipped.
				if (text.toString().equals("-")) {
					isLock = true;  //特殊字符不触发代码查询
					return;
				}
			}
		});
		mCodeET.addTextChangedListener(listener);
	}

	private int mCodeWatcherLength = 6;// 代码最大长度

	/**
	 * 价格监听
	 */
	private void setPriceListener() {
		// Removing both watchers before adding keeps repeated calls from stacking duplicate
		// listeners on the price field.
		mPriceET.removeTextChangedListener(watcher);
		mPriceET.removeTextChangedListener(charWatcher);
		watcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence chars) {
				priceChange(chars);
			}
		});
		mPriceET.addTextChangedListener(watcher);
	}

	/**
	 * Nothing in this class gives charWatcher a size handler, so while it is attached, price edits
	 * do not reach priceChange.
	 */
	protected void setTypePriceListener() {
		mPriceET.removeTextChangedListener(watcher);
		mPriceET.removeTextChangedListener(charWatcher);
		mPriceET.addTextChangedListener(charWatcher);
	}

	

	private void priceChange(CharSequence chars) {
		// Ignored while resetting or before a security is loaded, since the listener needs a stock
		// for the price.
		if (isReset || mStock == null)
			return;
		// isReset stays true while the listener runs, so any price or code text it changes
		// synchronously neither re-enters this method nor starts a code search.
		isReset = true;
		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnPriceChanged(String.valueOf(chars));
		}
		isReset = false;
	}

	@Override
	public void setKeyBoard(MySoftKeyBoard mGlobalBoard) {
		mGlobalBoard.bindEditText(mCodeET);
		mGlobalBoard.bindEditText(mPriceET);
		mGlobalBoard.bindEditText(mAmountET);
	}

	@Override
	public void doClearData(boolean clearCode) {
		// The amount helper is cleared first; isReset covers every text change in between, mStock
		// becomes null, the enable label regains its current caption, and the accounts reload
		// unfiltered.
		mTradeAmountUtils.clearAmount();
		isReset = true;
		mStock = null;
		if (clearCode) {
			clearText(mCodeET);
		}
		clearText(mPriceET);
		clearText(mAmountET);
		if (mRealUsedDayTV != null) {
			clearText(mRealUsedDayTV);
		}
		mCodeET.setRightText("");
		if (mEnableAmountLabel != null) {
			mEnableAmountLabel.setText(enableAmountLabelStr);
		}
		loadStockAccount();
		// Passing nulls makes the price limits show "--" in the divider color.
		setPriceUpLow(null, null);
		isReset = false;
	}

	private void clearText(TextView et) {
		// Setting text only when it is non-empty keeps watchers from firing for fields that are
		// already empty.
		if (!TextUtils.isEmpty(et.getText())) {
			et.setText("");
		}
	}

	@Override
	public String getExchangeType() {
		return mExchangeType;
	}

	@Override
	public void setDividedMod(int divideMode, String str) {
		// The string argument is not used; the helper receives the current mStock, which is null
		// when nothing is loaded.
		mTradeAmountUtils.setUnit(divideMode);
		mTradeAmountUtils.setStock(mStock);
	}

	public void setCodeLabel(String codeLabel) {
		mCodeLabel.setText(codeLabel);
	}

	@Override
	public void setCode(String code) {
		mCodeET.setText(code);
	}
	
	@Override
	public void setPassStockAccount(String stockAccount) {
		passStockAccount = stockAccount;
	}

	public void setNameLabel(String nameLabel) {
		mNameLabel.setText(nameLabel);
	}

	@Override
	public void setPrice(final String pr) {
		String price = pr;
		// Formatting needs a loaded stock with code info; without one the raw text is written as
		// given.
		if (mStock != null && mStock.getCodeInfo() != null) {
			try {
				// For category 7168 codes the price is fixed at two decimals, e.g. "12.5" becomes
				// "12.50"; any parse failure, such as empty or non-numeric text, returns and
				// leaves the field unchanged.
				if (CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
					double le = Double.parseDouble(price);
					DecimalFormat df = new DecimalFormat("0.00");
					price = df.format(le);
				} else {
					price = TradeUtils.formatPrice(mStock.getCodeInfo(), Double.parseDouble(price));
				}
			} catch (Exception e) {
				return;
			}
		}
		final String formatStr = price;
		// The write is posted to the view's message queue, so getPrice called right after this
		// returns the old text.
		post(new Runnable() {
			@Override
			public void run() {
				mPriceET.setText(formatStr);
			}
		});
	}

	@Override
	public void setPriceAndFocusAmount(final String price) {
		// setPrice posts again inside this runnable, so the amount field gets focus before the new
		// price text appears.
		post(new Runnable() {
			@Override
			public void run() {
				setPrice(price);
				mAmountET.requestFocus();
			}
		});
	}

	@Override
	public String getPrice() {
		// Empty text yields null rather than an empty string.
		return CommonUtils.isEmptyText(mPriceET.getText()) ? null : mPriceET.getText().toString();
	}

	@Override
	public String getAmount() {
		return String.valueOf(mAmountET.getText());
	}

	/**
	 * Default caption; doClearData writes it back, and setEnableAmount rounds only while it equals
	 * this default.
	 */
	private String enableAmountLabelStr = "可买股数";
	
	@Override
	public void setEnableAmountLabel(String label) {
		enableAmountLabelStr = label;
		if (mEnableAmountLabel != null) {
			mEnableAmountLabel.setText(label);
		}
		mTradeAmountUtils.setPriceView(mEnableAmountLabel);
	}



	public void setAmount(String amount) {
		mAmountET.setText(amount);
	}

	@Override
	public void setEnableAmount(String enableAmount) {
		// With the default caption "1234" shows 1200 (1234 / 100 * 100 in long math); with any
		// other caption it shows 1234; empty or non-numeric input shows "0".
		if (!CommonUtils.isEmptyText(enableAmount) && CommonUtils.isDouble(enableAmount)) {
			long amount = NumberUtils.parseLong(enableAmount, 0L);
			String formatAmount = String.valueOf(enableAmountLabelStr.equals("可买股数") ? (amount / 100 * 100) : amount);
			mEnableAmountLabel.setText(formatAmount);
		} else {
			mEnableAmountLabel.setText("0");
		}
	}

	@Override
	public String getEnableAmount() {
		return "";
	}

	/**
	 * 选择账户
	 * 
	 * @param exchangeType
	 */
	private void selectStockAccountByType(String exchangeType) {
		// The spinner is switched to accounts for the exchange type; an account passed from
		// outside wins once and is then cleared, otherwise the first account is chosen; with no
		// accounts no selection is made.
		ArrayList<String> listAccounts = TradeAccountUtils.getAccountValues(exchangeType);
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createFilteredNewAdapter(getContext(), exchangeType);
		mAccountSP.setAdapter(adapter);
		if (listAccounts.size() > 0) {
			if (!TextUtils.isEmpty(passStockAccount)) {
				selectStockAccount(passStockAccount);
				passStockAccount = null;// 更换后，清空，使下次不再起作用
			} else {
				selectStockAccount(listAccounts.get(0));
			}
		}
	}

	/**
	 * 返回上下加减的价格
	 */
	private View.OnClickListener priceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stepping needs a loaded security and is skipped when the price text contains "市";
			// the result is clamped at 0.
			if (mStock != null) {
				String prStr = mPriceET.getText().toString();
				if (!prStr.contains("市")) {
					double spread = getSpread();
					double price = 0;
					try {
						price = CommonUtils.parseDoubleSafe(prStr);
					} catch (Exception e) {
					}
					if (v.getId() == R.id.price_add) {
						price += spread;
					} else if (v.getId() == R.id.price_sub) {
						price -= spread;
					}
					price = price < 0 ? 0 : price;
					if (mStock.getCodeInfo() != null && CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
						DecimalFormat df = new DecimalFormat("0.00");
						mPriceET.setText(df.format(price));
					} else {
						// The stepped value is re-rounded to the security's decimal places, e.g.
						// three places turn "1.234" plus 0.001 into "1.235" even though the step
						// itself is not exact in binary.
						mPriceET.setText(SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo()).format(price));
					}
				}
			}
		}
	};
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog field is nulled after dismissal, so a click arriving afterwards is
			// ignored.
			if (mAccountAlertDialog != null) {
				selectStockAccount(mAccountArray[which]);
				mAccountAlertDialog.dismiss();
				mAccountAlertDialog = null;
			}
		}
	};

	/**
	 * 获取当前价格加减的一个幅度
	 * 
	 * @return 价格幅度，两位小数的代码类型为0.01元，其它依据小数位数
	 */
	private double getSpread() {
		// Outside category 7168 the step is 0.1 raised to the decimal places, e.g. 3 places give
		// 0.001 and 2 places give 0.01.
		CodeInfo info = mStock.getCodeInfo();
		if (info != null && CommonUtils.isCategory7168(info.getCodeType())) {
			return HK_SPREAD;
		} else {
			return Math.pow(0.1, SecurityTypeConfig.getDecimalPlaces(mStock.getCodeInfo()));
		}
	}

	public final static double HK_SPREAD = 0.01;

	/**
	 * 显示选择启用哪个账户对话框
	 * 
	 * @param listAccounts
	 */
	private void showAccountSelectDialog(ArrayList<String> listAccounts) {
		// The list is copied into mAccountArray so the click listener can map the chosen index
		// back to an account; the first entry is preselected.
		int nSize;
		nSize = listAccounts.size();
		mAccountArray = new String[nSize];
		for (int i = 0; i < nSize; i++) {
			mAccountArray[i] = listAccounts.get(i);
		}
		mAccountAlertDialog = new AlertDialog.Builder(getContext()).setTitle("请选择股东账号")
				.setSingleChoiceItems(mAccountArray, 0, mOnClickListener).show();

	}

	/**
	 * 选中包含指定账号的股东账户
	 */
	private void selectStockAccount(String listAccount) {
		// Selects the first spinner entry whose text contains the account, so a short value can
		// match a longer entry; with no match the selection stays.
		SpinnerAdapter adapter = mAccountSP.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String str = String.valueOf(adapter.getItem(i));
			if (str.contains(listAccount)) {
				mAccountSP.setSelection(i, true);
				break;
			}
		}
	}

	private void onCodeInfoLoaded() {
		// Accounts are filtered before the listener is notified, so a listener reading
		// getStockAccount sees an account for the new exchange type.
		selectStockAccountByType(getExchangeType());
		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnCodeInfoLoaded(mStock);
		}
	}
	
	/**
	 * 根据代码查询结果显示联想下拉列表
	 */
	public void doCodeAssociate(StockInfoRequest cr) {
		// Both containers are sized from the row count and the cursor is rewound before reading; a
		// repeated code keeps only its last StockInfo in the map but appears twice in the display
		// array.
		HashMap<String, StockInfo> sets = new HashMap<String, StockInfo>(cr.getRowCount());
		String[] assistArray = new String[cr.getRowCount()];
		cr.rewind();
		int nAssistNum = 0;
		while (cr.moveToNext()) {
			StockInfo value = new StockInfo(cr.getStockCode(), (short) (int) cr.getStockType());
			value.setStockName(cr.getStockName());
			sets.put(value.getCode(), value);
			// Display entries have the form "code-name" with the name trimmed and then formatted.
			assistArray[nAssistNum] = cr.getStockCode() + "-" + CommonUtils.formatStockName(cr.getStockName().trim());
			nAssistNum++;
		}
		CodeSearchAdapter mcode = new CodeSearchAdapter(getContext(), sets, assistArray);
		// The adapter is filtered with the current text before it is attached, and the dropdown is
		// shown from a one-time pre-draw listener, after layout has happened.
		mcode.getFilter().filter(mCodeET.getText());
		mCodeET.setAdapter(mcode);
		mCodeET.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mCodeET.getViewTreeObserver().removeOnPreDrawListener(this);
				try {
					mCodeET.showDropDown();
					return true;
				} catch (Exception e) {
					// Returning true in both paths lets the frame draw even when showing the
					// dropdown fails.
					return true;
				}
			}
		});
	}

	protected void processOtherData(INetworkEvent event) {
	}


	private void showToast(int resId) {
		showToast(getResources().getString(resId));
	}

	private void showToast(String msg) {
		CommonUtils.showToast(msg);
	}

	@Override
	public String getSubmitConfirmMessage() {
		StringBuilder sb = new StringBuilder();
		// The account line appears only when a trade login account is selected; the name is left
		// blank when empty, and each later field starts on a new line.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
			sb.append("股东代码：").append(getStockAccount());
		}
		sb.append("\n证券名称：");
		if (!CommonUtils.isEmptyText(getStockName())) {
			sb.append(getStockName());
		}
		sb.append("\n证券代码：").append(getCode());
		sb.append("\n委托价格：").append(getPrice());
		sb.append("\n委托数量：").append(getAmount());
		return sb.toString();
	}

	@Override
	public void setTag(JSONObject tag) {
	}

	@Override
	public ArrayList<DialogListItem> getSubmitConfirmMsg() {
		return null;
	}

	@Override
	public String getEntrustProp() {
		// codeS is chosen only for a repo stock whose selected account's secondary info has type
		// id 1; every other case gives code0.
		return (CommonUtils.isRepoStock(mStock)
				&& AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1)
				? CommonConstants.codeS.toString()
				: CommonConstants.code0.toString();
	}

	@Override
	public String getEntrustPropName() {
		return CommonConstants.limitEntrustLabel.toString();
	}

	@Override
	public void setMarketNormalExchageTv(boolean visible) {

	}

	@Override
	public void hideAccountRow() {
		findViewById(R.id.accountRow).setVisibility(View.GONE);
	}

	@Override
	public NewStockItem getStockType() {
		return null;
	}

	@Override
	public void setSearchLayout(HsTradeCodeSearchLayout searchLayout, LinearLayout mAccountRow) {

	}

	@Override
	public void setCodeType(String codeType) {
		mCodeType = codeType;
	}

	public void showNoCodeToast(int errCode) {
		String msg = null;
		// Open-fund errors and category 12288 errors get their own texts; everything else gets the
		// generic message.
		if (TradeUtils.isOpenFund(errCode)) {
			msg = "无此证券代码";
		} else if (CommonUtils.isCategory12288(errCode)) {
			msg = "无此商品代码";
		} else {
			msg = "无此代码，或该账号不支持此类股票交易";
		}

		if (msg != null) {
			showToast(msg);
		}
	}

	public void requestFocusCode() {
		mCodeET.requestFocus();
	}

	public void requestFocusPrice() {
		mPriceET.requestFocus();
	}

	@Override
	public void setPriceUpLow(final String priceUp, final String priceLow) {
		// Nothing happens unless both limit views exist; the update is posted, an empty limit
		// shows "--" with value and label in the divider color, and a present limit uses the up or
		// down color.
		if (mPriceUp != null && mPriceLow != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(priceUp)) {
						mPriceUp.setText("--");
						mPriceUp.setTextColor(getResources().getColor(R.color.divider_line_color));
						mPriceUpLabel.setTextColor(getResources().getColor(R.color.divider_line_color));
					} else {
						mPriceUp.setText(priceUp);
						mPriceUp.setTextColor(getResources().getColor(R.color.stock_up_color));
						mPriceUpLabel.setTextColor(getResources().getColor(R.color.main_textcolor));
					}
					if (TextUtils.isEmpty(priceLow)) {
						mPriceLow.setText("--");
						mPriceLow.setTextColor(getResources().getColor(R.color.divider_line_color));
						mPriceLowLabel.setTextColor(getResources().getColor(R.color.divider_line_color));
					} else {
						mPriceLow.setText(priceLow);
						mPriceLow.setTextColor(getResources().getColor(R.color.stock_down_color));
						mPriceLowLabel.setTextColor(getResources().getColor(R.color.main_textcolor));
					}
				}
			});

		}
	}

	public void doFilterQuery217(StockInfoRequest response) {
	}

	public void setCodeClickcomplete(boolean isCodeClickcomplete) {
		this.isCodeClickcomplete = isCodeClickcomplete;
	}

	public boolean isCodeClickcomplete() {
		return isCodeClickcomplete;
	}

	@Override
	public void setBuyOrSell(String entrustBsType) {
		
	}

	public void setStockName(String name) {
		mCodeET.setRightText(name);		
	}

	
	public interface ICodeChanged{
	}

	/**
	 * 代码数据返回，根据市场类型选择股东账户，通知监听者
	 */
	public void onCodeInfoLoaded(Stock stock) {
		// mStock must be stored before the private overload runs, because the account filtering
		// and the listener both use it.
		mStock = stock;
		onCodeInfoLoaded();
	}

	@Override
	public void setRealUsedDayTv(String usedDay) {
		// The real-used-day row is optional in the layout, so both its setters check for null
		// first.
		if (mRealUsedDayTV != null) {
			mRealUsedDayTV.setText(usedDay);
		}
	}

	@Override
	public void setRealUsedDayLLVisiable(int visiable) {
		if (mRealUsedDayLL != null) {
			mRealUsedDayLL.setVisibility(visiable);
		}
	}

	public void setCodeEtDropDownHeight(int height){
		mCodeET.setDropDownHeight(height);
	}
	
	@Override
	public void setPassExchangeType(String exchangeType) {
		
	}
}
