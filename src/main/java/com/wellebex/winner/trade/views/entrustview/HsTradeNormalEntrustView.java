/*
 * Trade entry form that holds a security code, price, amount and shareholder account, looks codes
 * up over the network and fills the form from the reply. Typing in the code field goes through a
 * length watcher that calls requestCode; replies reach mHandler, which reposts them to the view's
 * queue, where doHandle sends 217 replies to processMacsStockExQuery217 and 105 replies to
 * delStockType. A resolved code sets mStock and mExchangeType, then onCodeInfoLoaded switches the
 * account spinner to that exchange, asks for the stock type and tells the IStatusChanged listener.
 * isReset keeps the watchers quiet while doClearData or priceChange writes fields, and validate
 * runs the account, code, price and amount checks in that order.
 */
package com.wellebex.winner.trade.views.entrustview;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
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
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeRequestV2;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.inter.TextCodeListener;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;
import com.wellebex.widget.dialog.listdialog.DialogListItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易页面最基本代码、价格等基本功能类
 */
public class HsTradeNormalEntrustView extends FrameLayout implements HsEntrusViewAction {

	/**
	 * Last lookup reply; its rows are read through a shared cursor (setRowIndex, moveToNext), so
	 * the item-click handler and processMacsStockExQuery217 both move its current row.
	 */
	private StockInfoRequest aMacsStockExQuery; // 股票代码查询操作类
	protected TradeAutoCompleteTextView mCodeET; // 代码
	/**
	 * Swapped with charWatcher on mPriceET by setPriceListener and setTypePriceListener, so only
	 * one of the two is attached at a time; only this one is given a listener (priceChange).
	 */
	private TextViewWatcher watcher = new TextViewWatcher(4, 100);
	private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);
	protected TextViewWatcher protectPriceWatcher = new TextViewWatcher(4, 100);

	/**
	 * Overwritten with getCodeWatcherLength() in setStockCodeListener; a code of exactly this
	 * length starts a single-stock lookup instead of a suggestion list.
	 */
	private int mCodeWatcherLength = 6;
	/**
	 * Set by the account-ready callback in loadStockAccount so the spinner is refilled only once
	 * after the accounts arrive.
	 */
	private boolean isLoadStockAccount = false;
	/**
	 * Set when the typed code is complete or equals the current stock's code, and cleared after
	 * the next lookup reply is handled; while set, that reply resolves one stock instead of only
	 * refreshing suggestions.
	 */
	private boolean isCodeClickcomplete = false;
	private AlertDialog mAccountAlertDialog; // 账户弹出框
	private Spinner mAccountSP; // 账户选择器
	private String[] mAccountArray;
	/**
	 * Account to preselect; selectStockAccountByType uses it once, only when the exchange equals
	 * passExchangeType, then clears it.
	 */
	private String passStockAccount;
	private String passExchangeType;
	protected IStatusChanged mStatusChangedListener;
	protected TradeQuantityHelper mTradeAmountUtils; // 多少比例工具类
	protected RadioButton third, fourth, half, all; // 1/3,1/4,1/2仓位表示

	protected EditText mPriceET; // 价格
	private EditText mAmountET; // 数量
	/**
	 * When set, a multi-row lookup reply picks the row whose stock type, as decimal text, equals
	 * this value.
	 */
	private String mCodeType;

	/**
	 * Also set during priceChange so a price written by the listener is not reported again, and
	 * checked by the code watcher to skip lookups.
	 */
	private boolean isReset; // 是否正在重置数据
	private TextView mPriceLow;
	private TextView mPriceUp;
	private TextView mNameLabel; // 显示股票名称
	private TextView mCodeLabel;
	private TextView mPriceLowLabel;
	private TextView mPriceUpLabel;
	private LinearLayout mRealUsedDayLL;
	private TextView mRealUsedDayTV;
	protected TextView mEnableAmountLabel;
	private boolean isLock = false; // 输入“-”时锁定，跳过下一次代码变化处理

	/**
	 * setEnableAmount rounds to whole units only while the label still equals this default text.
	 */
	protected String enableAmountLabelStr = "可买股数";
	/**
	 * Compared with "1" to make the flag sent with each statistics event; changed by setBuyOrSell.
	 */
	private String entrustBsType = "1";
	protected Stock mStock;
	protected String mExchangeType; // 交易所
	/**
	 * Filled by delStockType from each 105 reply and read through getStockType.
	 */
	private NewStockItem stockType;// 点击查询的股票类型

	public HsTradeNormalEntrustView(Context context) {
		super(context);
		inflate(context);
	}

	public HsTradeNormalEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	public HsTradeNormalEntrustView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context);
	}

	public void setStatusChangedListener(IStatusChanged statusChangedListener) {
		this.mStatusChangedListener = statusChangedListener;
	}

	/**
	 * Called from every constructor, so a subclass override runs before that subclass's own field
	 * initializers.
	 */
	protected void inflate(Context context) {
		inflate(context, R.layout.hs_trade_normal_entrust_view, this);
		loadViews();
	}

	protected void loadViews() {

		mAccountSP = (Spinner) findViewById(R.id.account_sp);
		// Any selection, including one made by setSelection in selectStockAccount, notifies the
		// listener with an empty string.
		mAccountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mStatusChangedListener != null) {
					mStatusChangedListener.OnStockAccountChanged("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mCodeLabel = (TextView) findViewById(R.id.code_label);
		mCodeET = (TradeAutoCompleteTextView) findViewById(R.id.code_et);
		mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatisticsHelper.trackValueEvent(getContext(), "TD500003", entrustBsType.equals("1"), AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
				doClearData(false);

				// The row of the clicked entry, matched by its text, as the adapter may have
				// filtered the rows doCodeAssociate built.
				String item = String.valueOf(parent.getItemAtPosition(position));
				// If no row text matches the clicked item, the loop ends on the last row and that
				// row is used.
				for (int i = 0; i < aMacsStockExQuery.getRowCount(); i++) {
					aMacsStockExQuery.setRowIndex(i);
					if (item.equals(aMacsStockExQuery.getStockCode() + "-" + CommonUtils.getStockDisplayName(aMacsStockExQuery))) {
						break;
					}
				}
				mStock = new Stock();
				mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) aMacsStockExQuery.getStockType()));
				mStock.setStockName(CommonUtils.getStockDisplayName(aMacsStockExQuery));
				mExchangeType = aMacsStockExQuery.getExchangeType();
				mCodeET.setRightText(CommonUtils.getStockDisplayName(aMacsStockExQuery));

				// Only a non-blank name and a non-blank exchange count as a known code; otherwise
				// the user sees the no-code dialog.
				if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
					onCodeInfoLoaded();
				} else {
					showNoCodeToast((short) aMacsStockExQuery.getStockType());
				}
			}
		});

		mNameLabel = (TextView) findViewById(R.id.name_label);
		mPriceET = (EditText) findViewById(R.id.price_et);
		mEnableAmountLabel = (TextView) findViewById(R.id.enable_tv);

		View btnPriceAdd = findViewById(R.id.price_add);
		if (null != btnPriceAdd) {
			btnPriceAdd.setOnClickListener(priceClickListener);
		}

		View btnPriceSub = findViewById(R.id.price_sub);
		if (null != btnPriceSub) {
			btnPriceSub.setOnClickListener(priceClickListener);
		}

		mAmountET = (EditText) findViewById(R.id.amount_et);

		// Threshold 1 lets suggestions show from the first character.
		mCodeET.setThreshold(1);
		// The code watcher sets this height to 0 to hide suggestions once a code is complete, and
		// back to a quarter of the screen while typing.
		mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);

		TextViewWatcher amountWatcher = new TextViewWatcher(1, 20);
		amountWatcher.setTextSizeListener(new TextSizeListener() {
			public void handler(CharSequence params) {
				StatisticsHelper.trackValueEvent(getContext(), "TD500004", entrustBsType.equals("1"), AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());
			}
		});

		mAmountET.addTextChangedListener(amountWatcher);

		mRealUsedDayLL = (LinearLayout) findViewById(R.id.real_used_day_ll);
		mRealUsedDayTV = (TextView) findViewById(R.id.real_used_day_tv);

		mPriceUpLabel = (TextView) findViewById(R.id.price_up_label);
		mPriceUp = (TextView) findViewById(R.id.price_up);
		mPriceLowLabel = (TextView) findViewById(R.id.price_low_label);
		mPriceLow = (TextView) findViewById(R.id.price_low);

		// 仓位工具绑定
		mTradeAmountUtils = new TradeQuantityHelper();
		mTradeAmountUtils.bindButton(this, R.id.trade_one_four_btn, 4);
		mTradeAmountUtils.bindButton(this, R.id.trade_one_third_btn, 3);
		mTradeAmountUtils.bindButton(this, R.id.trade_half_btn, 2);
		mTradeAmountUtils.bindButton(this, R.id.trade_all_btn, 1);

		mTradeAmountUtils.setPriceView(mEnableAmountLabel);
		mTradeAmountUtils.setAmountEdit(mAmountET);
		mTradeAmountUtils.setUnit(1);

		setPriceListener();
		setStockCodeListener();

		// 填充股东帐号
		loadStockAccount();
		// Posted so focus is requested after construction and layout rather than during inflation.
		post(new Runnable() {
			public void run() {
				mCodeET.requestFocus();
			}
		});
	}

	/**
	 * 价格输入框是否显示
	 */
	public boolean isPriceEditorShown() {
		return mPriceET.isShown();
	}

	public boolean getPriceEditorEnabled() {
		return mPriceET.isEnabled();
	}

	/**
	 * Spinner items read like "label-account": the text after the first dash is returned when the
	 * dash is not first and something follows, e.g. "SH-A1" gives "A1" while "-A1" is returned
	 * whole. Null when nothing is selected, which checkAccount reports.
	 */
	public String getStockAccount() {
		if (mAccountSP.getSelectedItem() == null) {
			return null;
		}
		String userAccount = mAccountSP.getSelectedItem().toString();
		if (userAccount.indexOf("-") > 0 && userAccount.length() > userAccount.indexOf("-") + 1) {
			userAccount = userAccount.substring(userAccount.indexOf("-") + 1);
		}

		return userAccount;

	}

	public String getCode() {
		return String.valueOf(mCodeET.getText());
	}

	public String getStockName() {
		return mCodeET.getRightText();
	}

	public boolean validate() {
		// The && chain stops at the first failing check, so only that check's message is shown.
		return checkAccount() && checkCode() && checkPrice() && checkAmount();
	}

	public boolean isWarningFundClassification() {
		// True only for a bond code whose displayed name contains '*'.
		if (this.mStock != null && CommonUtils.isBondCode(this.mStock.getCodeInfo())) {
			if (this.getStockName().contains("*")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean checkAccount() {
		if (getStockAccount() == null) {
			DialogUtils.showMessage(getContext(), "股东帐号不允许为空");
			return false;
		}
		return true;
	}

	public boolean checkCode() {
		if (TextUtils.isEmpty(getCode())) {
			DialogUtils.showMessage(getContext(), "代码不能为空！");
			return false;
		}
		return true;
	}

	public void requestStockType() {
		StockTypeQuery stockTypeRequest;
		// Margin accounts use StockTypeRequestV2; either request's reply is delivered to mHandler.
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
			stockTypeRequest = new StockTypeRequestV2();
		} else {
			stockTypeRequest = new StockTypeQuery();
		}
		stockTypeRequest.setExchangeType(getExchangeType());
		stockTypeRequest.setStockCode(getCode());
		MacsRequests.sendBusiness(stockTypeRequest, mHandler);
	}

	/**
	 * 检查价格输入是否合法
	 */
	protected boolean checkPrice() {
		// No price check when the field is disabled or the entrust property is "J" (CommonConstants has no codeJ).
		if (!mPriceET.isEnabled() || "J".equals(getEntrustProp()))
			return true;
		String price = mPriceET.getText().toString();
		if (!TradeUtils.isNullOrBlank(price) || !price.equals("0")) {
			// validatePrice returns 0 for an acceptable price, otherwise a string resource id used
			// for the message.
			int msgResId = InputValidator.validatePrice(price);
			if (msgResId != 0) {
				DialogUtils.showMessage(getContext(), AppConfigManager.getInstance().getContext().getString(msgResId));
				return false;
			}
		} else {
			DialogUtils.showMessage(getContext(), AppConfigManager.getInstance().getContext().getString(R.string.stockcannotempty_dialog));
		}
		return true;
	}

	public boolean checkAmount() {
		String amount = mAmountET.getText().toString();
		// Same contract as validatePrice: 0 passes, anything else is a message resource id.
		int msgResId = InputValidator.validateAmount(amount);
		if (msgResId != 0) {
			DialogUtils.showMessage(getContext(), AppConfigManager.getInstance().getContext().getString(msgResId));
			return false;
		}
		return true;
	}

	private void loadStockAccount() {
		// A null adapter means the accounts are not loaded yet: the spinner is disabled and
		// emptied, and the registered callback reloads it once. doClearData also calls this, which
		// restores the full account list after selectStockAccountByType narrowed it.
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createAccountAdapter(getContext());
		if (adapter == null) {
			TradeAccountUtils.registerCompletedListener(new TradeAccountUtils.ICompletedNotification() {
				public void onCompleted() {
					if (!isLoadStockAccount) {
						isLoadStockAccount = true;
						loadStockAccount();
					}
				}
			});
			mAccountSP.setEnabled(false);
		} else {
			mAccountSP.setEnabled(true);
		}
		mAccountSP.setAdapter(adapter);
	}

	/**
	 * 股票代码监听的长度
	 */
	protected int getCodeWatcherLength() {
		// Subclasses override this to change how many characters make a complete code.
		return 6;
	}

	private void setStockCodeListener() {
		mCodeWatcherLength = getCodeWatcherLength();
		TextViewWatcher watcher = new TextViewWatcher(3, mCodeWatcherLength);
		watcher.setTextSizeListener(new TextSizeListener() {
			public void handler(CharSequence params) {
				// A typed "-" sets isLock through onTextOther, so the next size callback is
				// consumed without a lookup.
				if (isLock) {
					isLock = false;
				} else {
					StatisticsHelper.trackValueEvent(getContext(), "TD500002", entrustBsType.equals("1"), AppConfigManager.getInstance()
							.getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId());

					// Text written during a reset, or equal to the current stock's code, only
					// hides suggestions; no lookup is sent and the flag is left set for the next
					// reply.
					if (isReset || mStock != null && mStock.getCode().equals(params.toString())) {
						isCodeClickcomplete = true;
						mCodeET.setAdapter(null);
						mCodeET.setDropDownHeight(0);
						return;
					}

					// Text longer than the complete-code length is ignored.
					if (params.toString().trim().length() > mCodeWatcherLength) {
						return;
					}

					// With the default length 6, a six-character code clears the old stock and
					// exchange and sends one lookup with isCodeClickcomplete set, so the reply
					// resolves a single stock.
					if (params.length() == mCodeWatcherLength) {
						isCodeClickcomplete = true;
						mCodeET.setAdapter(null);
						mCodeET.setDropDownHeight(0);
						doClearData(false);

						mExchangeType = "";
						requestCode(params);
					} else {
						mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
					}

					// A partial code sends a suggestion lookup; emptied text clears the form but
					// keeps the code field.
					if (params.length() > 0 && params.length() != mCodeWatcherLength) {
						requestCode(params);
					} else if (params.length() == 0) {
						doClearData(false);
					}

					if (mStatusChangedListener != null) {
						mStatusChangedListener.OnCodeChanged();
					}
				}
			}
		});
		watcher.setTextCodeListener(new TextCodeListener() {
			public void onTextOther(CharSequence params) {
				if (params.toString().equals("-")) {
					isLock = true;
				}
			}
		});
		mCodeET.addTextChangedListener(watcher);
	}

	protected void requestCode(CharSequence params) {
		// Protected so subclasses can change how a code is looked up; the reply goes to mHandler.
		TradeRequests.queryMacsPage(mHandler, 4, params.toString());
	}

	/**
	 * 设置价格监听
	 */
	protected void setPriceListener() {
		// Both watchers are removed first so repeated calls never attach the price watcher twice.
		mPriceET.removeTextChangedListener(watcher);
		mPriceET.removeTextChangedListener(charWatcher);
		watcher.setTextSizeListener(new TextSizeListener() {
			public void handler(CharSequence params) {
				priceChange(params);
			}
		});
		mPriceET.addTextChangedListener(watcher);
	}

	/**
	 * 设置类型价格监听
	 */
	protected void setTypePriceListener() {
		// In this mode the attached charWatcher has no listener here, so typing a price does not
		// call priceChange.
		mPriceET.removeTextChangedListener(watcher);
		mPriceET.removeTextChangedListener(charWatcher);
		mPriceET.addTextChangedListener(charWatcher);
	}

	/**
	 * 价格发生变化，则触发此方法，并通知外围
	 *
	 * @param params
	 */
	protected void priceChange(CharSequence params) {
		// Ignored during a reset or before a stock is known; isReset stays set for the callback so
		// a price the listener writes is not reported again.
		if (isReset || mStock == null)
			return;
		isReset = true;

		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnPriceChanged(String.valueOf(params));
		}

		isReset = false;
	}

	/**
	 * 绑定键盘
	 */
	public void setKeyBoard(MySoftKeyBoard boxKeyBoard) {
		boxKeyBoard.bindEditText(mCodeET);
		boxKeyBoard.bindEditText(mPriceET);
		boxKeyBoard.bindEditText(mAmountET);
	}

	/**
	 * isReset is raised before any field is cleared so the code and price watchers ignore these
	 * writes. Passing false keeps the code text, used when a new code is being looked up. The
	 * account list is reloaded and the limit labels go back to "--".
	 */
	public void doClearData(boolean isClearCode) {
		mTradeAmountUtils.clearAmount();

		// 触发重置操作，清空临时变量
		isReset = true;
		mStock = null;

		if (isClearCode) {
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

		setPriceUpLow(null, null);

		isReset = false;
	}

	protected void clearText(TextView textView) {
		// Only non-empty fields are written, since setText fires text watchers even for an empty
		// value.
		if (!TextUtils.isEmpty(textView.getText())) {
			textView.setText("");
		}
	}

	public String getExchangeType() {
		return mExchangeType;
	}

	public void setDividedMod(int mode, String currentType) {
		// Takes mStock as it is at call time, so call it after the stock has loaded.
		mTradeAmountUtils.setUnit(mode);
		mTradeAmountUtils.setStock(mStock);
		mTradeAmountUtils.setSide(currentType);
	}

	public void setCodeLabel(String label) {
		mCodeLabel.setText(label);
	}

	public void setCode(String code) {
		mCodeET.setText(code);
	}

	public void setPassStockAccount(String stockAccount) {
		passStockAccount = stockAccount;
	}

	public void setNameLabel(String name) {
		mNameLabel.setText(name);
	}

	public void setPrice(String price) {
		// For category 7168 the price gets two decimals, e.g. "10.5" becomes "10.50"; other codes
		// use TradeUtils.formatPrice. An unparseable price with a known stock leaves the field
		// unchanged, while without a stock the raw text is written.
		if (mStock != null && mStock.getCodeInfo() != null) {
			try {
				if (CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
					price = df.format(Double.parseDouble(price));
				} else {
					price = TradeUtils.formatPrice(mStock.getCodeInfo(), Double.parseDouble(price));
				}
			} catch (Exception e) {
				return;
			}
		}

		final String finalPrice = price;
		post(new Runnable() {
			public void run() {
				mPriceET.setText(finalPrice);
			}
		});
	}

	@Override
	public void setPriceAndFocusAmount(String price) {
		final String tmp = price;
		// setPrice posts again, so the amount field takes focus before the price text is written.
		post(new Runnable() {
			@Override
			public void run() {
				setPrice(tmp);
				mAmountET.requestFocus();
			}
		});
	}

	public void amountRequestFocus() {
		mAmountET.requestFocus();
	}

	public String getPrice() {
		// Null when the field is empty.
		return !CommonUtils.isEmptyText(mPriceET.getText()) ? mPriceET.getText().toString() : null;
	}

	public void setEnableAmountLabel(String enableAmountLabel) {
		this.enableAmountLabelStr = enableAmountLabel;
		if (mEnableAmountLabel != null) {
			mEnableAmountLabel.setText(enableAmountLabelStr);
		}
		mTradeAmountUtils.setPriceView(mEnableAmountLabel);
	}

	public void setEnableAmount(String enableAmount) {
		// Non-numeric or empty text shows "0"; without a loaded stock the label is left as it was.
		// For the buy label, amounts are rounded down to the unit, e.g. 1234 with unit 100 gives
		// 1200, while isCodeType4358 codes show 0 below 200.
		if (!CommonUtils.isEmptyText(enableAmount) && CommonUtils.isFloat(enableAmount)) {
			long amount = NumberUtils.parseLong(enableAmount, 0L);

			if (mStock == null || mStock.getCodeInfo() == null)
				return;

			int unit = QuoteMath.getPriceScale(mStock.getCodeInfo());
			if (enableAmountLabelStr.equals("可买股数")) {
				amount = (mStock == null || !CommonUtils.isCodeType4358(mStock.getCodeInfo())) ? amount / unit * unit : amount >= 200 ? amount : 0;
			}
			enableAmount = String.valueOf(amount);
			mEnableAmountLabel.setText(enableAmount);
		} else {
			mEnableAmountLabel.setText("0");
		}
	}

	/** The amount shown as buyable or sellable (what setEnableAmount put in its label). */
	public String getEnableAmount() {
		return mEnableAmountLabel.getText().toString();
	}

	public void setAmount(String amount) {
		mAmountET.setText(amount);
	}

	public String getAmount() {
		return String.valueOf(mAmountET.getText());
	}

	private void selectStockAccountByType(final String exchangeType) {
		// Fills the spinner with the exchange's accounts and selects the passed account once if
		// its exchange matches, otherwise the first account.
		ArrayList<String> sectionList = TradeAccountUtils.getAccountValues(exchangeType);
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createSortedSpinnerAdapter(getContext(), exchangeType);
		mAccountSP.setAdapter(adapter);
		if (sectionList.size() > 0) {
			if (!TextUtils.isEmpty(passStockAccount) && exchangeType.equals(passExchangeType)) {
				selectStockAccount(passStockAccount);
				passStockAccount = null;
			} else {
				selectStockAccount(sectionList.get(0));
			}
		}
	}

	protected double getSpread() {
		// Tick size: 0.01 for category 7168, or 0.001 for codes starting with "42" when
		// isBrokerVariant6; otherwise 10 to the minus decimal places, e.g. 3 places gives 0.001.
		CodeInfo codeInfo = mStock.getCodeInfo();
		if (codeInfo != null && CommonUtils.isCategory7168(codeInfo.getCodeType())) {
			return ((CommonUtils.isBrokerVariant6() && getCode() != null && getCode().startsWith("42")) ? 0.001 : 0.01);
		}
		return Math.pow(0.1, SecurityTypeConfig.getDecimalPlaces(mStock.getCodeInfo()));
	}

	/*
	 * 通知change价格,现价加一个单位(单位及下单格数已在getSpread()判断)
	 */
	private View.OnClickListener priceClickListener = new View.OnClickListener() {
		// Ignored without a stock or for market-price text containing "市". Unparseable text counts
		// as 0 and results are floored at 0, e.g. "9.99" plus 0.01 shows "10.00".
		public void onClick(View v) {
			if (mStock == null) {
				return;
			}

			String tmp = mPriceET.getText().toString();

			if (tmp.contains("市")) {
				return;
			}

			double spread = getSpread();
			double price = 0D;
			try {
				price = CommonUtils.parseWithUnit(tmp);
			} catch (Exception e) {
			}

			if (v.getId() == R.id.price_add) {
				price += spread;
			} else if (v.getId() == R.id.price_sub) {
				price -= spread;
			}

			if (price < 0) {
				price = 0;
			}

			if (mStock.getCodeInfo() != null && CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
				DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
				mPriceET.setText(df.format(price));
			} else {
				mPriceET.setText(SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo()).format(price));
			}
		}
	};

	private void showAccountSelectDialog(ArrayList<String> sectionList) {
		int size = sectionList.size();
		mAccountArray = new String[size];
		for (int i = 0; i < size; i++) {
			mAccountArray[i] = sectionList.get(i);
		}

		mAccountAlertDialog = new AlertDialog.Builder(getContext()).setTitle("请选择股东账号").setSingleChoiceItems(mAccountArray, 0, mOnClickListener)
				.show();
	}

	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mAccountAlertDialog != null) {
				selectStockAccount(mAccountArray[which]);
				mAccountAlertDialog.dismiss();
				mAccountAlertDialog = null;
			}
		}
	};

	/**
	 * Selects the first item whose text contains the value, so a shorter value can match a longer
	 * account; nothing changes when none matches.
	 */
	private void selectStockAccount(String userAccount) {
		SpinnerAdapter adapter = mAccountSP.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (String.valueOf(adapter.getItem(i)).contains(userAccount)) {
				mAccountSP.setSelection(i, true);
				break;
			}
		}
	}

	protected HsHandler mHandler = new HsHandler() {
		INetworkEvent lastLookup;

		public void hsHandleMessage(Message msg) {
			final INetworkEvent event = (INetworkEvent) msg.obj;
			if (event != null && event.getFunctionId() == 217) {
				lastLookup = event;
			}
			// Network replies are handled on the view's message queue so the widgets are touched
			// from the UI thread. A code lookup (217) answered before a later one is skipped: only
			// the latest lookup is handled.
			post(new Runnable() {
				public void run() {
					if (event == null || event.getFunctionId() != 217 || event == lastLookup) {
						doHandle(event);
					}
				}
			});
		}

		public void errorResult() {
		}
	};

	protected void onCodeInfoLoaded() {
		// 切换股东帐号
		selectStockAccountByType(getExchangeType());
		requestStockType();
		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnCodeInfoLoaded(mStock);
		}
	}

	/**
	 * Hook run on each lookup reply before its rows are read; empty here.
	 */
	protected void doFilterQuery217(StockInfoRequest aMacsStockExQuery) {

	}

	/**
	 * 217请求处理
	 *
	 * @param event
	 */
	private void processMacsStockExQuery217(INetworkEvent event) {

		aMacsStockExQuery = new StockInfoRequest(event.getMessageBody());
		doFilterQuery217(aMacsStockExQuery);

		// A reply without a dataset is ignored, leaving the current stock and suggestions as they
		// were.
		if (aMacsStockExQuery == null || aMacsStockExQuery.getDataset() == null) {
			return;
		}

		// 先取记录数
		int count = aMacsStockExQuery.getRowCount();

		// After a complete code: a single row becomes the stock, a set mCodeType picks its
		// matching row, several rows show suggestions, and none shows a not-found message.
		if (isCodeClickcomplete) {
			if (count == 1) {
				// 下拉框存入股票结构体
				aMacsStockExQuery.setCount(0);
				mStock = new Stock();
				mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) aMacsStockExQuery.getStockType()));
				mStock.setStockName(aMacsStockExQuery.getStockName());
				mStock.setStockNameLong(aMacsStockExQuery.getStockNameLong());
				mExchangeType = aMacsStockExQuery.getExchangeType();
				mCodeET.setRightText(CommonUtils.getStockDisplayName(aMacsStockExQuery));

				if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
					onCodeInfoLoaded();
				} else {
					showNoCodeToast((short) aMacsStockExQuery.getStockType());
				}
			} else if (mCodeType != null) {
				long codeType = 0;
				aMacsStockExQuery.rewind();
				boolean matched = false;

				while (aMacsStockExQuery.moveToNext()) {
					try {
						codeType = aMacsStockExQuery.getStockType();
					} catch (Exception e) {
						LogUtils2.error("HSEXCEPTION", e.getMessage());
					}
					if ((codeType + "").equals(mCodeType)) {
						matched = true;
						break;
					}
				}
				if (!matched && count > 0) {
					aMacsStockExQuery.setRowIndex(0);
					codeType = aMacsStockExQuery.getStockType();
				}
				mStock = new Stock();
				mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (short) codeType));
				mStock.setStockName(aMacsStockExQuery.getStockName());
				mStock.setStockNameLong(aMacsStockExQuery.getStockNameLong());
				mExchangeType = aMacsStockExQuery.getExchangeType();
				mCodeET.setRightText(CommonUtils.getStockDisplayName(aMacsStockExQuery));

				if (aMacsStockExQuery.getStockName().trim().length() > 0 && mExchangeType.trim().length() > 0) {
					onCodeInfoLoaded();
				} else {
					showNoCodeToast((short) codeType);
				}
			} else if (count > 1) {
				mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
				doCodeAssociate(aMacsStockExQuery);
			} else {
				if (aMacsStockExQuery.getRowCount() > 0) {
					return;
				}
				showToast("输入的代码不存在！");
			}
			// Cleared so later replies only refresh suggestions until the next complete code.
			isCodeClickcomplete = false;
		} else {
			// 如果监听到实际有数据并且条数大于0，则显示，否则保留之前结果
			if (count > 0) {
				doCodeAssociate(aMacsStockExQuery);
			}
		}
	}

	private void doCodeAssociate(StockInfoRequest query) {
		// 解包显示
		HashMap<String, StockInfo> data = new HashMap<String, StockInfo>(query.getRowCount());
		String[] items = new String[query.getRowCount()];
		int index = 0;
		for (query.rewind(); query.moveToNext();) {
			StockInfo stk = new StockInfo(query.getStockCode(), (short) query.getStockType());
			stk.setStockName(CommonUtils.getStockDisplayName(query));
			data.put(stk.getCode(), stk);
			items[index] = query.getStockCode() + "-" + CommonUtils.getStockDisplayName(query);

			index++;
		}
		CodeSearchAdapter mCodeSearchAdapter = new CodeSearchAdapter(getContext(), data, items);
		mCodeSearchAdapter.getFilter().filter(mCodeET.getText());
		mCodeET.setAdapter(mCodeSearchAdapter);

		// The drop-down is shown at the next draw by a listener that removes itself, so it runs
		// once.
		mCodeET.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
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

	/**
	 * Hook for replies other than 217 and 105; empty here.
	 */
	protected void processOtherData(INetworkEvent event) {

	}

	private void doHandle(INetworkEvent event) {
		// Null events are ignored.
		if (event != null)
			if (event.getFunctionId() == 217) {
				processMacsStockExQuery217(event);
			} else if (event.getFunctionId() == 105) {
				delStockType(new StockTypeQuery(event.getMessageBody()));
			} else {
				processOtherData(event);
			}
	}

	public void delStockType(StockTypeQuery stockTypeId) {
		// Replaced on each reply and read by getStockType.
		stockType = new NewStockItem();
		stockType.setStockType(stockTypeId.getStockType());
		stockType.setStockTypeName(stockTypeId.getStringValue("stock_type_name"));
	}


	protected void showToast(int resId) {
		showToast(getResources().getString(resId));
	}

	protected void showToast(String msg) {
		CommonUtils.showToast(msg);
	}

	/**
	 * The account line is added only when a selected account exists; an empty price appends "null"
	 * since getPrice returns null.
	 */
	public String getSubmitConfirmMessage() {
		StringBuilder sb = new StringBuilder();
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
			sb.append("股东代码：");
			sb.append(getStockAccount());
		}
		sb.append("\n证券名称：");

		if (!CommonUtils.isEmptyText(getStockName())) {
			sb.append(getStockName());
		}
		sb.append("\n证券代码：");
		sb.append(getCode());
		sb.append("\n委托价格：");
		sb.append(getPrice());
		sb.append("\n委托数量：");
		sb.append(getAmount());

		return sb.toString();
	}

	public String getEntrustProp() {
		// Repo stocks on an account whose type id is 1 get codeS; all others get code0.
		if(CommonUtils.isRepoStock(mStock) && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1){
			return CommonConstants.codeS.toString();
		}
		return CommonConstants.code0.toString();
	}

	public String getEntrustPropName() {
		return CommonConstants.limitEntrustLabel.toString();
	}

	public interface IStatusChanged {
		/**
		 * OnCodeChanged follows each handled code edit, OnCodeInfoLoaded a resolved code,
		 * OnStockAccountChanged a spinner selection, OnPriceChanged a price edit through
		 * priceChange.
		 */
		void OnCodeChanged();

		void OnCodeInfoLoaded(Stock aStock);

		void OnStockAccountChanged(String entrustProp);

		void OnEntrustPropChanged(String entrustProp);

		void OnPriceChanged(String price);
	}

	public interface ICodeChanged {
	}

	public void hideAccountRow() {
		// Hiding the row does not change validate, which still needs a selected account.
		findViewById(R.id.accountRow).setVisibility(View.GONE);
	}

	public void setCodeType(String codeType) {
		this.mCodeType = codeType;
	}

	/**
	 * 弹出 无此股票弹出框
	 *
	 * @param mMarketNomal
	 */
	private void showNoCodeToast(int mMarketNomal) {
		// Open funds get a shorter message than other security types.
		String msg = TradeUtils.isOpenFund(mMarketNomal) ? "无此证券代码" : "无此代码，或该账号不支持此类股票交易";

		DialogUtils.showMessage(getContext(), msg);
	}

	public void requestFocusCode() {
		mCodeET.requestFocus();
	}

	public void requestFocusPrice() {
		mPriceET.requestFocus();
	}

	// 设置Up&Low
	public void setPriceUpLow(final String upPrice, final String lowPrice) {
		// Returns early when the layout lacks these views. An empty price shows "--" in the
		// divider color; otherwise the upper price uses the up color, the lower the down color.
		if (mPriceUp == null || mPriceLow == null) {
			return;
		}

		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(upPrice)) {
					mPriceUp.setText("--");
					mPriceUp.setTextColor(getResources().getColor(R.color.divider_line_color));
					mPriceUpLabel.setTextColor(getResources().getColor(R.color.divider_line_color));
				} else {
					mPriceUp.setText(upPrice);
					mPriceUp.setTextColor(getResources().getColor(R.color.stock_up_color));
					mPriceUpLabel.setTextColor(getResources().getColor(R.color.main_textcolor));
				}

				if (TextUtils.isEmpty(lowPrice)) {
					mPriceLow.setText("--");
					mPriceLow.setTextColor(getResources().getColor(R.color.divider_line_color));
					mPriceLowLabel.setTextColor(getResources().getColor(R.color.divider_line_color));
				} else {
					mPriceLow.setText(lowPrice);
					mPriceLow.setTextColor(getResources().getColor(R.color.stock_down_color));
					mPriceLowLabel.setTextColor(getResources().getColor(R.color.main_textcolor));
				}
			}
		});
	}

	public void setRealUsedDayTv(String tips) {
		if (mRealUsedDayTV != null) {
			mRealUsedDayTV.setText(tips);
		}
	}

	public void setRealUsedDayLLVisiable(int visiable) {
		if (mRealUsedDayLL != null) {
			mRealUsedDayLL.setVisibility(visiable);
		}
	}

	public void setPassExchangeType(String exchangeType) {
		this.passExchangeType = exchangeType;
	}

	public void setBuyOrSell(String entrustBsType) {
		// Also forwarded to the quantity helper once it exists, as setDividedMod does.
		this.entrustBsType = entrustBsType;
		if (mTradeAmountUtils != null) {
			mTradeAmountUtils.setSide(entrustBsType);
		}
	}

	@Override
	public void setTag(JSONObject json) {
	}

	@Override
	public void setSearchLayout(HsTradeCodeSearchLayout searchLayout, LinearLayout searchLayoutRoot) {
	}

	public ArrayList<DialogListItem> getSubmitConfirmMsg() {
		// List form of getSubmitConfirmMessage, except the name row is left out when the name is
		// empty.
		ArrayList<DialogListItem> listItems = new ArrayList<DialogListItem>();
		if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
			listItems.add(new DialogListItem("股东代码", getStockAccount()));
		}
		if (!CommonUtils.isEmptyText(getStockName())) {
			listItems.add(new DialogListItem("证券名称", getStockName()));
		}
		listItems.add(new DialogListItem("证券代码", getCode()));
		listItems.add(new DialogListItem("委托价格", getPrice()));
		listItems.add(new DialogListItem("委托数量", getAmount()));
		return listItems;
	}

	public void setMarketNormalExchageTv(boolean market) {

	}

	public NewStockItem getStockType() {
		return stockType;
	}
}
