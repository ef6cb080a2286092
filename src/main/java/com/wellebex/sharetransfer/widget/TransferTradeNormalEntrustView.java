/*
 * Drives an order-entry form for share-transfer trading. Typing a code sends a securities query,
 * and the reply either fills a suggestion drop-down or, for a completed code, resolves one
 * security into mStock. Resolving a security then selects a holder account by exchange type, sets
 * the price step and shows the transfer-type label. Replies come in through mHandler, are posted
 * to the view and pass through doHandle, which keeps only the reply matching sendId. The flags
 * isReset, isLock and isCodeClickcomplete are shared by the text watchers and the reply handler to
 * suppress or redirect callbacks. setTag pushes quotes into the price panels, and validate and
 * getSubmitConfirmMessage read the fields back for submission.
 */
package com.wellebex.sharetransfer.widget;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.tips.ToastUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.business.utils.NumberFormatUtils;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.business.utils.tvwatcher.TextCodeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;
import com.wellebex.winner.trade.views.TradeAutoCompleteTextView;
import com.wellebex.winner.trade.views.entrustview.HsTradeNormalEntrustView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the entrust view contract so the hosting trade activity can read code, account, price
 * and amount, and push prices and quotes in. Several contract methods are left empty or return
 * null here.
 */
public class TransferTradeNormalEntrustView extends FrameLayout implements HsEntrusViewAction {
	private TransferCodeAndNameEditWidget transferCodeAndNameEditWidget;
	/**
	 * The price field's watcher. setPriceListener removes and re-adds this same instance so that
	 * each price change reaches priceChange.
	 */
	private TextViewWatcher watcher = new TextViewWatcher(4, 100);
	private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);
	private TextView mNumberReduceBt, mNumberAddBt;
	private TextView mUpDownPercent;
	private TextView mNewPriceTv, mLastPriceTv;
	private TextView mPriceUp, mPriceLow, mPriceUpLabel, mPriceLowLabel;
	private EditText mPriceET, mAmountET;
	private TradeAutoCompleteTextView mCodeET;
	private ImageView mClearCodeIv;
	private String[] mAccountArray;
	private AlertDialog mAccountAlertDialog;
	private TextView enableLabel;
	private TextView enableTv;
	private String passStockAccount;
	private Button submitBtn;
	// 档位按钮工具类
	private TradeQuantityHelper mTradeAmountUtils;
	/**
	 * Holds the latest securities reply. doCodeAssociate builds the suggestions from it and the
	 * drop-down click handler walks its rows, so it must hold the reply the visible suggestions
	 * came from.
	 */
	private StockInfoRequest aMacsStockExQuery;
	private TextView mPriceAddTv;
	private TextView mPriceSubTv;
	// 股东账号
	private Spinner mAccountSP;
	protected RadioButton all;
	private Stock mStock;
	// 标志位
	private boolean isReset;
	/**
	 * Guards the account-load completion callback so that it triggers the reload at most once.
	 */
	private boolean isLoadStockAccount = false;

	// 系统输入/点击接口
	private entrustStatusChanged mStatusChangedListener;
	private TextView referPriceTV, matchAmountTV, unMatchAmountTV;
	/**
	 * Holds the submit button's original caption, captured the first time setSubmitBanlace runs,
	 * so the total can be replaced on each update instead of being appended again.
	 */
	private String submitTag = "";
	private String mCodeType;
	private String mExchangeType;
	/**
	 * Event id of the most recent code query. doHandle drops replies carrying any other id, so a
	 * slow reply to older text cannot overwrite newer suggestions.
	 */
	private int sendId = 0;
	private View mPriceRow;
	private LinearLayout linearPrice;
	/* 自定义外部代码输入超过默认触发文本change回调的字数 */
	private int mCodeWatcherLength = 6;
	/**
	 * When true, the next query reply counts as a completed code. One row is loaded directly,
	 * several rows open the list and no rows show a not-found toast. The flag is cleared after
	 * that reply.
	 */
	private boolean isCodeClickcomplete = false;

	/**
	 * Set when the code watcher reports the text "-". The next size callback is then skipped once
	 * and the flag is cleared.
	 */
	private boolean isLock = false;

	public Button getSubmitBtn() {
		return submitBtn;
	}

	/**
	 * Callbacks to the hosting screen. OnCodeChanged fires at the end of every doClearData and
	 * OnCodeInfoLoaded fires after a security resolves. OnPriceChanged fires on price edits while
	 * a security is loaded. OnStockAccountChanged fires on each spinner selection with an empty
	 * string.
	 */
	public interface entrustStatusChanged {
		public void OnCodeChanged();

		public void OnPriceChanged(String price);

		public void OnStockAccountChanged(String stockaccount);

		public void OnCodeInfoLoaded(Stock stockInfo);

		public void OnEntrustPropChanged(String prop);
	}

	public TransferTradeNormalEntrustView(Context context) {
		super(context);
		inflate(context);
	}

	public TransferTradeNormalEntrustView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}

	public TransferTradeNormalEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	/**
	 * 初始化View
	 */
	private void inflate(Context context) {
		// The layout must be inflated before loadViews, because every findViewById there reads
		// from it.
		inflate(context, R.layout.transfer_trade_normal_entrust_view, this);

		loadViews();
		// The add and reduce amount buttons show the lot step as their text: 1000 under two
		// activity ids and 100 otherwise.
		String unit = String.valueOf(getUnit());
		mNumberAddBt.setText(unit);
		mNumberReduceBt.setText(unit);

		// The context is cast to AbstractTradeActivity, so this view must be hosted by one. For
		// the two listed ids the price block and the widget's inner row are hidden.
		if (!((AbstractTradeActivity) context).getActivityId()
				.equals("1-21-30-16")
				&& !((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-17")) {
			transferCodeAndNameEditWidget.getmLinear().setVisibility(VISIBLE);

		} else {
			linearPrice.setVisibility(GONE);
			transferCodeAndNameEditWidget.getmLinear().setVisibility(GONE);
		}
	}

	public void setStatusChangedListener(
			entrustStatusChanged statusChangedListener) {
		mStatusChangedListener = statusChangedListener;
	}

	/**
	 * 渲染View
	 */
	private void loadViews() {
		// The code widget is looked up first because initCodeListener takes mCodeET from it, and
		// later steps attach listeners to mCodeET.
		transferCodeAndNameEditWidget = (TransferCodeAndNameEditWidget) findViewById(R.id.code_name_widget);
		transferCodeAndNameEditWidget.getmCodeAndName().setTextSize(12f);

		initCodeListener();

		mAccountSP = (Spinner) findViewById(R.id.account_sp);
		// A selection only notifies the listener. The chosen account is read later through
		// getStockAccount.
		mAccountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mStatusChangedListener != null) {
					mStatusChangedListener.OnStockAccountChanged("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mPriceET = (EditText) this.findViewById(R.id.price_et);
		mPriceRow = findViewById(R.id.priceRow);
		linearPrice = (LinearLayout) this.findViewById(R.id.linear_price);
		mAmountET = (EditText) this.findViewById(R.id.amount_et);
		enableTv = (TextView) findViewById(R.id.enable_tv);
		enableLabel = (TextView) findViewById(R.id.enable_label);

		mNumberReduceBt = (TextView) findViewById(R.id.number_reduce_bt);
		mNumberAddBt = (TextView) findViewById(R.id.number_add_bt);
		mNumberReduceBt.setOnClickListener(amountClickListener);
		mNumberAddBt.setOnClickListener(amountClickListener);

		// A local watcher for the amount field, separate from the price watcher field. Each change
		// refreshes the submit button and shows the available-amount row only while the amount is
		// empty.
		TextViewWatcher watcher = new TextViewWatcher(1, 20);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence text) {
				setSubmitBtnState();
				if (text == null || text.length() == 0) {
					enableTv.setVisibility(View.VISIBLE);
					enableLabel.setVisibility(View.VISIBLE);
				} else {
					enableTv.setVisibility(View.GONE);
					enableLabel.setVisibility(View.GONE);
				}
			}
		});
		mAmountET.addTextChangedListener(watcher);

		mPriceUpLabel = (TextView) this.findViewById(R.id.price_up_label);
		mPriceUp = (TextView) this.findViewById(R.id.price_up);
		mPriceUpLabel.setOnClickListener(viewClickListener);
		mPriceUp.setOnClickListener(viewClickListener);

		mPriceLowLabel = (TextView) this.findViewById(R.id.price_low_label);
		mPriceLow = (TextView) this.findViewById(R.id.price_low);
		mPriceLowLabel.setOnClickListener(viewClickListener);
		mPriceLow.setOnClickListener(viewClickListener);

		mClearCodeIv = transferCodeAndNameEditWidget.getmClear();
		mClearCodeIv.setOnClickListener(viewClickListener);
		// The quick-quantity buttons for quarter, third, half and all are paired with 4, 3, 2 and
		// 1. The helper reads enableTv and writes into the amount field, and setDividedMod later
		// replaces the unit of 1.
		mTradeAmountUtils = new TradeQuantityHelper();
		mTradeAmountUtils.bindButton(this, R.id.trade_one_four_btn, 4);
		mTradeAmountUtils.bindButton(this, R.id.trade_one_third_btn, 3);
		mTradeAmountUtils.bindButton(this, R.id.trade_half_btn, 2);
		mTradeAmountUtils.bindButton(this, R.id.trade_all_btn, 1);
		mTradeAmountUtils.setPriceView(enableTv);
		mTradeAmountUtils.setAmountEdit(mAmountET);
		mTradeAmountUtils.setUnit(1);
		mPriceAddTv = (TextView) this.findViewById(R.id.price_add);
		mPriceSubTv = (TextView) this.findViewById(R.id.price_sub);
		// Listeners are attached only when the layout provides the price step views.
		if (mPriceAddTv != null) {
			mPriceAddTv.setOnClickListener(priceClickListener);
		}
		if (mPriceSubTv != null) {
			mPriceSubTv.setOnClickListener(priceClickListener);
		}
		submitBtn = (Button) findViewById(R.id.trade_ok_btn);
		mNewPriceTv = (TextView) findViewById(R.id.newprice_tv);
		mLastPriceTv = (TextView) findViewById(R.id.last_close_price_tv);
		mUpDownPercent = (TextView) findViewById(R.id.up_down_percent_tv);
		referPriceTV = (TextView) findViewById(R.id.refer_price_tv);
		matchAmountTV = (TextView) findViewById(R.id.match_amount_tv);
		unMatchAmountTV = (TextView) findViewById(R.id.unmatch_amount_tv);
		// The clear icon appears on focus only once a security has been resolved. It hides
		// whenever focus leaves the code field.
		mCodeET.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (null != mStock) {
						mClearCodeIv.setVisibility(VISIBLE);
					}
				} else {
					mClearCodeIv.setVisibility(GONE);
				}
			}
		});
		setPriceListener();
		// Accounts load last, after the spinner exists. If none are ready yet, the spinner stays
		// disabled until the account utility reports completion.
		loadStockAccount();// 加载股东账户信息
	}

	private void initCodeListener() {
		mCodeET = transferCodeAndNameEditWidget.getmCodeAndName();
		mCodeET.setDropDownWidth(450);

		// Picking a suggestion clears the form but keeps the code text. It then finds the matching
		// row in the last reply and resolves it into mStock, unless judgeCode rejects the code for
		// this activity.
		mCodeET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 清空界面
				doClearData(false);
				// The clicked entry is looked up by its text in the last reply, as the adapter
				// may have filtered the rows.
				String item = String.valueOf(parent.getItemAtPosition(position));
				// When no row text matches, the loop ends with the row index on the last row, and
				// that row is used below.
				for (int i = 0; i < aMacsStockExQuery.getRowCount(); i++) {
					aMacsStockExQuery.setRowIndex(i);
					if (item.equals(aMacsStockExQuery.getStockCode() + "-" + CommonUtils.toHalfWidth(aMacsStockExQuery.getStockName().trim()))) {
						break;
					}
				}
				boolean judgeCode = judgeCode(aMacsStockExQuery.getStockCode());
				if (judgeCode) {
					mStock = new Stock();
					mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery
							.getStockCode(), (short) aMacsStockExQuery
							.getStockType()));
					mStock.setStockName(aMacsStockExQuery.getStockName());
					mExchangeType = aMacsStockExQuery.getExchangeType();

					mCodeET.setRightText(aMacsStockExQuery.getStockName());
					// An empty name or exchange type means the code cannot be traded here. A
					// type-specific toast is shown, and no account, step or type setup runs.
					if (aMacsStockExQuery.getStockName().trim().length() <= 0
							|| mExchangeType.trim().length() <= 0) {
						showNoCodeToast((short) aMacsStockExQuery
								.getStockType());
						return;
					} else {
						onCodeInfoLoaded();
					}
				}
			}
		});

		setStockCodeListener();
	}

	private void setStockCodeListener() {

		// Watches the code field with a trigger length of mCodeWatcherLength, which is 6. Each
		// change decides whether to query, close the list or clear the form.
		TextViewWatcher watcher = new TextViewWatcher(3, mCodeWatcherLength);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence text) {
				// A preceding "-" report makes exactly this one callback a no-op.
				if (isLock) {
					isLock = false;
					return;
				}
				// A query runs only outside a reset and only when the text differs from the
				// resolved code. Text equal to the loaded code just closes the list.
				if (!isReset
						&& (mStock == null || !mStock.getCode().equals(
								text.toString()))) {

					// Text longer than six trimmed characters is ignored here.
					if (text.toString().trim().length() <= mCodeWatcherLength) {
						// Exactly six characters counts as a complete code: the list closes, the
						// form clears and the reply will be loaded directly. For example, typing a
						// sixth digit triggers a direct load if one row comes back. Shorter text
						// opens the list at a quarter of the screen height.
						if (mCodeWatcherLength == text.length()) {
							isCodeClickcomplete = true;
							mCodeET.setAdapter(null);
							mCodeET.setDropDownHeight(0);
							doClearData(false);
							mExchangeType = "";
						} else {
							mCodeET.setDropDownHeight(CommonUtils
									.getScreenHeight() / 4);
						}
						// mStock is dropped before querying, so the price and amount handlers stay
						// inert until a reply resolves a security. Empty text clears the form
						// instead of querying.
						if (text.length() > 0) {
							mStock = null;
							requestCode(text);
						} else {
							doClearData(false);
						}
					}
				} else {
					// This also runs when the code is written back after a direct load. The text
					// then equals mStock's code, so only the list closes.
					isCodeClickcomplete = true;
					mCodeET.setAdapter(null);
					mCodeET.setDropDownHeight(0);
				}
			}
		});

		watcher.setTextCodeListener(new TextCodeListener() {

			@Override
			public void onTextOther(CharSequence text) {
				// Only an exact "-" sets the lock. Any other text reported here is ignored.
				if ("-".equals(text.toString())) {
					isLock = true;
				}
			}

		});

		mCodeET.addTextChangedListener(watcher);
	}


	/**
	 * 初始化代码框右边的栏目
	 *
	 * @param type 证券类型
	 */
	private void transType(int type) {

		// Maps the numeric security type to the label shown beside the code. Type 0, which
		// doClearData passes, matches no branch and leaves the text as it was, while doClearData
		// hides the label view itself.
		if (type == 7168) {
			transferCodeAndNameEditWidget.getmTransType().setText("股转指数");
		} else if (type == 7173) {
			transferCodeAndNameEditWidget.getmTransType().setText("协议转让");
		} else if (type == 7176) {
			transferCodeAndNameEditWidget.getmTransType().setText("竞价转让");
		} else if (type == 7174) {
			transferCodeAndNameEditWidget.getmTransType().setText("做市转让");
		} else if (type == 7175) {
			transferCodeAndNameEditWidget.getmTransType().setText("限价买卖");
		} else if (type == 7180) {
			transferCodeAndNameEditWidget.getmTransType().setText("优先股");
		} else if (type == 7183) {
			transferCodeAndNameEditWidget.getmTransType().setText("其他转让方式");
		}
	}

	/**
	 * 处理证券信息返回
	 *
	 * @param e 网络事件
	 */
	private void processMacsStockExQuery217(INetworkEvent e) {
		// The reply is kept in aMacsStockExQuery, so later list clicks read rows from this reply.
		aMacsStockExQuery = new StockInfoRequest(e.getMessageBody());
		if (aMacsStockExQuery == null || aMacsStockExQuery.getRawDataset() == null) {
			return;
		}
		int count = aMacsStockExQuery.getRowCount();
		// 完善代码后补充数据
		if (isCodeClickcomplete) {

			// A single row is resolved directly. It goes through the same judgeCode check and name
			// and exchange-type checks as a list click, and the field is set to the returned code.
			if (count == 1) {
				aMacsStockExQuery.setCount(0);
				boolean judgeCode = judgeCode(aMacsStockExQuery.getStockCode());
				if (!judgeCode) {
					isCodeClickcomplete = false;
					return;
				}
				mStock = new Stock();
				mStock.setCodeInfo(new CodeInfo(aMacsStockExQuery
						.getStockCode(), (short) aMacsStockExQuery
						.getStockType()));
				mStock.setStockName(aMacsStockExQuery.getStockName());
				mExchangeType = aMacsStockExQuery.getExchangeType();
				if (aMacsStockExQuery.getStockName().trim().length() <= 0
						|| mExchangeType.trim().length() <= 0) {
					showNoCodeToast((short) aMacsStockExQuery.getStockType());
				} else {
					// Writing the code back fires the code watcher. Because the text now matches
					// mStock's code, the watcher only closes the list.
					mCodeET.setText(aMacsStockExQuery.getStockCode());
					mCodeET.setRightText(aMacsStockExQuery.getStockName());
					onCodeInfoLoaded();
				}
			} else if (count > 1) {
				mCodeET.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
				doCodeAssociate(aMacsStockExQuery);
			} else if (aMacsStockExQuery.getRowCount() > 0) {
				return;
			} else {
				showToast("输入的代码不存在！");
			}
			// The completed-code flag covers a single reply and is cleared here.
			isCodeClickcomplete = false;
		} else {
			// Without the flag, any rows only refresh the suggestion list, and an empty reply
			// changes nothing.
			if (count > 0) {
				doCodeAssociate(aMacsStockExQuery);
			}
		}
	}

	/**
	 * 代码联想
	 *
	 * @param aMacsStockExQuery 证券查询结果
	 */
	private void doCodeAssociate(StockInfoRequest aMacsStockExQuery) {

		// Builds "code-name" display strings, with names trimmed and converted to half-width, plus
		// a code-keyed map of StockInfo for the adapter. When a code repeats, the map keeps its
		// last row.
		HashMap<String, StockInfo> csHashMap = new HashMap<String, StockInfo>(
				aMacsStockExQuery.getRowCount());
		String[] data = new String[aMacsStockExQuery.getRowCount()];
		int i = 0;
		// Rewinding makes the loop read every row from the start, whatever row index earlier code
		// left set.
		aMacsStockExQuery.rewind();
		while (aMacsStockExQuery.moveToNext()) {
			StockInfo info = new StockInfo(
					aMacsStockExQuery.getStockCode(),
					(short) aMacsStockExQuery.getStockType());
			info.setStockName(aMacsStockExQuery.getStockName());
			csHashMap.put(info.getCode(), info);
			data[i++] = aMacsStockExQuery.getStockCode()
					+ "-"
					+ CommonUtils
					.toHalfWidth(aMacsStockExQuery.getStockName().trim());
		}

		CodeSearchAdapter adapter = new CodeSearchAdapter(getContext(),
				csHashMap, data);
		// The adapter is filtered by the current text before it is attached.
		adapter.getFilter().filter(mCodeET.getText());
		mCodeET.setAdapter(adapter);

		// The list opens on the next pre-draw, after the new adapter is laid out. The listener
		// removes itself so this happens once, and any exception from showDropDown is swallowed.
		mCodeET.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						mCodeET.getViewTreeObserver().removeOnPreDrawListener(
								this);
						try {

							mCodeET.showDropDown();
						} catch (Exception e) {

						}
						return true;
					}
				});
	}

	/**
	 * 清空界面.
	 */
	private void clear() {
		// Resets only the code text, its right-hand name and the widget's type and layer labels.
		// Price, amount and mStock are not touched here.
		mCodeET.setText("");
		mCodeET.setRightText("");
		transferCodeAndNameEditWidget.getmTransType().setText("");
		transferCodeAndNameEditWidget.getmLayer().setText("");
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
		// Returns null when nothing is selected, and checkAccount reports that. Otherwise it drops
		// everything up to the first "-": "X-12345" gives "12345". Text whose "-" is first or last
		// is returned whole.
		String accountName = null;
		if (mAccountSP.getSelectedItem() != null) {
			accountName = mAccountSP.getSelectedItem().toString();
			// 例如沪A-XXXXX或者沪B-XXXXXX，这里我们需要把沪A-和沪B-删超掉
			if (accountName.indexOf("-") > 0
					&& accountName.length() > accountName.indexOf("-") + 1) {
				accountName = accountName.substring(accountName.indexOf("-") + 1);
			}
		}
		return accountName;
	}

	public String getAccountSpinnner() {
		// Unlike getStockAccount, this returns the full spinner text, prefix included.
		String accountSpinn = mAccountSP.getSelectedItem() != null ? mAccountSP
				.getSelectedItem().toString() : null;
		return accountSpinn;
	}

	@Override
	public String getCode() {
		return String.valueOf(mCodeET.getText());
	}

	@Override
	public String getEntrustPropName() {
		return null;
	}

	@Override
	public String getStockName() {
		return String.valueOf(mCodeET.getRightText());
	}

	@Override
	public boolean validate() {
		// The checks run in order and stop at the first failure, so at most one toast appears:
		// account, code, price only while the field is shown, then amount.
		return checkAccount() && checkCode() && checkPrice() && checkAmount();
	}

	@Override
	public boolean isWarningFundClassification() {
		// Only bond codes whose name contains "*" raise the warning.
		return CommonUtils.isBondCode(mStock.getCodeInfo())//如果是债券才继续判断
				&& getStockName().contains("*");
	}

	@Override
	public void setRealUsedDayTv(String text) {
	}

	@Override
	public void setRealUsedDayLLVisiable(int visiable) {
	}

	private boolean checkAccount() {
		if (getStockAccount() == null) {
			showToast("股东帐号不允许为空！");
			return false;
		}
		return true;
	}

	private boolean checkCode() {
		if (TextUtils.isEmpty(getCode())) {
			showToast(R.string.codeisnull);
			return false;
		}
		return true;
	}

	private boolean checkPrice() {
		// A hidden price field skips price validation. InputValidator returns 0 for valid text and
		// otherwise a string resource id to show.
		if (mPriceET.isShown()) {
			int errorMsgResId = InputValidator.validatePrice(mPriceET.getText()
					.toString());
			if (errorMsgResId != 0) {
				showToast(errorMsgResId);
				return false;
			}
		}
		return true;
	}

	private boolean checkAmount() {
		int errorMsgResId = InputValidator
				.validateAmount(mAmountET.getText().toString());
		if (errorMsgResId != 0) {
			showToast(errorMsgResId);
			return false;
		}

		return true;
	}

	private void loadStockAccount() {
		// A null adapter means accounts aren't ready. The spinner is then disabled, gets the null
		// adapter as well, and a completion listener reloads it once.
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils
				.createAccountAdapter(getContext());
		if (adapter == null) {
			TradeAccountUtils
					.registerCompletedListener(new TradeAccountUtils.ICompletedNotification() {
						@Override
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

	private void requestCode(CharSequence code) {
		// Each request replaces sendId, so replies to earlier requests are ignored by doHandle.
		sendId = TradeRequests.queryMacsPage(mHandler, 4, code.toString());
	}

	private boolean judgeCode(String code) {
		// Rejects codes by prefix per activity: under two ids codes starting with 42 or 40, under
		// two others codes starting with 43, 83 or 87. A rejection shows a message, clears the
		// code field and returns false. Other activities accept every code.
		if (((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-10")
				|| ((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-11")) {
			if (code.startsWith("42") || code.startsWith("40")) {
				CommonUtils.showMessage(getContext(), "请您在两网及退市菜单下进行交易");
				clearText(mCodeET);
				return false;
			}
		} else if (((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-16")
				|| ((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-17")) {
			if (code.startsWith("43") || code.startsWith("83")
					|| code.startsWith("87")) {
				CommonUtils.showMessage(getContext(), "请您在挂牌公司菜单下进行交易");
				clearText(mCodeET);
				return false;
			}
		}
		return true;
	}

	private void setPriceListener() {
		// Both watchers are removed first so a repeated call cannot attach the same watcher twice.
		mPriceET.removeTextChangedListener(watcher);
		mPriceET.removeTextChangedListener(charWatcher);
		watcher.setTextSizeListener(new TextSizeListener() {

			@Override
			public void handler(CharSequence text) {
				priceChange(text);
			}
		});
		mPriceET.addTextChangedListener(watcher);

	}

	private void priceChange(CharSequence text) {
		// Runs only with a loaded security and outside a reset. isReset stays set while the
		// listener runs, so price text the listener writes does not re-enter this handler.
		if (!isReset && mStock != null) {
			isReset = true;
			setSubmitBtnState();
			setPriceAddSubEnabled();
			// 数据输入监听
			if (mStatusChangedListener != null) {
				mStatusChangedListener.OnPriceChanged(String.valueOf(text));
			}
			isReset = false;

		}
	}

	@Override
	public void setKeyBoard(MySoftKeyBoard keyBoard) {
		// The soft keyboard is bound to the price, amount and code fields only.
		keyBoard.bindEditText(mPriceET);
		keyBoard.bindEditText(mAmountET);
		keyBoard.bindEditText(mCodeET);
	}

	@Override
	public void doClearData(boolean reset) {
		// isReset stays true while fields are emptied, so the code and price watchers ignore the
		// resulting changes. reset=true also empties the code text. The account spinner is
		// reloaded unfiltered, dropping any exchange-type filter, and the listener is told once
		// everything is cleared.
		mTradeAmountUtils.clearAmount();
		isReset = true;
		mStock = null;
		if (reset) {
			clearText(mCodeET);
			mCodeET.setHint("股票名称/代码");
		}
		mCodeET.setRightText("");
		transType(0);
		transferCodeAndNameEditWidget.getmLayer().setVisibility(GONE);
		transferCodeAndNameEditWidget.getmTransType().setVisibility(GONE);
		clearText(mPriceET);
		clearText(mAmountET);
		// Quote fields switch to "--" only if they already had text, so empty ones stay empty.
		clearText(mNewPriceTv, "--");
		clearText(mLastPriceTv, "--");
		clearText(mUpDownPercent, "--");
		clearText(matchAmountTV, "--");
		clearText(unMatchAmountTV, "--");
		clearText(referPriceTV, "--");
		enableTv.setText("");
		enableLabel.setText("");
		setPriceAddSubEnabled();
		loadStockAccount();
		setPriceUpLow(null, null);
		isReset = false;
		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnCodeChanged();
		}
	}

	private void clearText(TextView view) {
		// Every call also hides the clear-code icon, whichever view is passed.
		if (!TextUtils.isEmpty(view.getText())) {
			view.setText("");
		}
		mClearCodeIv.setVisibility(GONE);
	}

	private void clearText(TextView view, String txt) {
		if (!TextUtils.isEmpty(view.getText())) {
			view.setText(txt);
		}
	}

	@Override
	public String getExchangeType() {
		return mExchangeType;
	}

	@Override
	public void setDividedMod(int divide, String error) {
		// Passes the unit to the quantity helper behind the quick-quantity buttons.
		mTradeAmountUtils.setUnit(divide);
	}

	@Override
	public String getEntrustProp() {
		// Gives "0" when the configured counter_type is "3". Any other value, or a missing
		// setting, gives "d".
		String counterType = AppConfigManager.getInstance()
				.getParamConfig().getString("counter_type");
		return "3".equals(counterType) ? "0" : "d";
	}

	@Override
	public void setCode(String code) {
		// Only sends the query. Unless setisCodeClickcomplete ran first, the reply just fills the
		// suggestion list.
		requestCode(code);
	}

	public void setisCodeClickcomplete() {
		isCodeClickcomplete = true;
	}

	@Override
	public void setPassStockAccount(String account) {
		passStockAccount = account;
	}

	@Override
	public void setPrice(String price) {
		// For category-7168 securities the price is formatted to two decimals, or three for codes
		// starting with 42: "1.5" gives "1.50" or "1.500". Other types go through
		// TradeUtils.formatPrice. Text that fails to parse leaves the field unchanged, and without
		// a loaded security the text is used as given.
		String p = price;
		if (this.mStock != null && this.mStock.getCodeInfo() != null) {
			try {
				if (CommonUtils
						.isCategory7168(this.mStock.getCodeInfo()
								.getCodeType())) {
					DecimalFormat df = new DecimalFormat("0.00");
					if (getCode() != null && getCode().startsWith("42")) {
						df = new DecimalFormat("0.000");
					}
					p = df.format(Double.parseDouble(price));
				} else {
					p = TradeUtils.formatPrice(this.mStock.getCodeInfo(),
							Double.parseDouble(price));
				}
			} catch (Exception e) {
				return;
			}
		}
		final String priceText = p;
		post(new Runnable() {
			@Override
			public void run() {
				mPriceET.setText(priceText);
			}
		});
	}

	@Override
	public void setPriceAndFocusAmount(final String price) {
		// Both this and setPrice post, so the amount field takes focus before the price text is
		// written.
		post(new Runnable() {
			@Override
			public void run() {
				setPrice(price);
				mAmountET.requestFocus();
			}
		});

	}

	@Override
	public void setEnableAmountLabel(String text) {
		enableLabel.setText(text);
	}

	@Override
	public String getPrice() {
		// Empty text is reported as null rather than an empty string.
		return CommonUtils.isEmptyText(mPriceET.getText()) ? null : mPriceET
				.getText().toString();
	}

	@Override
	public void setEnableAmount(String enableAmount) {
		// The available amount is shown with zero decimal places.
		String f = NumberFormatUtils.formatDecimalString(enableAmount, 0);

		enableTv.setText(f);
	}

	@Override
	public void setStatusChangedListener(
			HsTradeNormalEntrustView.IStatusChanged statusChanged) {

	}

	@Override
	public String getEnableAmount() {
		return "";
	}

	public void setAmount(String amount) {
		mAmountET.setText(amount);
	}

	@Override
	public String getAmount() {
		return String.valueOf(mAmountET.getText());
	}

	private void selectStockAccountByType(String exchangeType) {
		// Swaps in only the accounts of the given exchange type. A passed-in account is selected
		// once and then consumed; otherwise the first account of that type is selected. Nothing is
		// selected when the type has no accounts.
		ArrayList<String> acList = TradeAccountUtils.getAccountValues(exchangeType);
		ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createFilteredAdapter(
				getContext(), exchangeType);
		mAccountSP.setAdapter(adapter);
		if (acList.size() > 0) {
			if (!TextUtils.isEmpty(passStockAccount)) {
				selectStockAccount(passStockAccount);
				passStockAccount = null;
			} else {
				selectStockAccount(acList.get(0));
			}
		}
	}

	/**
	 * 获取档位数值，1-21-30-10/1-21-30-11 为1000股一档，其余为100股一档
	 *
	 * @return 档位数值
	 */
	private int getUnit() {
		// The lot step is read from the hosting activity's id on each call.
		if (((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-10")
				|| ((AbstractTradeActivity) getContext()).getActivityId()
				.equals("1-21-30-11")) {
			return 1000;
		}
		return 100;
	}

	/**
	 * 获取加减处理的点数
	 *
	 * @return 价格步长
	 */
	private double getSpread() {
		// Requires a loaded security. Category-7168 codes step by 0.01, or 0.001 when the code
		// starts with 42. Other types step by 0.1 raised to their decimal places; three places
		// give about 0.001, and the float cast in setPirceSpreadTv displays that as "0.001".
		CodeInfo codeInfo = mStock.getCodeInfo();
		if (codeInfo != null
				&& CommonUtils.isCategory7168(codeInfo.getCodeType())) {
			if (codeInfo.getCode().startsWith("42")) {
				return 0.001;
			} else {
				return 0.01;
			}

		}

		int spread = SecurityTypeConfig.getDecimalPlaces(mStock
				.getCodeInfo());
		return Math.pow(0.10, (double) spread);
	}

	// 选中股东账号
	private void selectStockAccount(String aStockAccount) {
		// Selects the first entry whose text contains the account, so a prefixed entry such as
		// "X-12345" matches "12345". Nothing changes when no entry matches.
		SpinnerAdapter adapter = mAccountSP.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String txt = String.valueOf(adapter.getItem(i));
			if (txt.contains(aStockAccount)) {
				mAccountSP.setSelection(i, true);
				break;
			}
		}
	}

	// 设置提交按钮是否可点击
	private boolean checkSubmitBtnEnabled() {
		// Submission needs a price, an amount and a resolved security.
		return !TextUtils.isEmpty(mPriceET.getText())
				&& !TextUtils.isEmpty(mAmountET.getText()) && mStock != null;
	}

	// 设置提高减低档按钮是否可点击
	private boolean checkPriceEnabled() {
		return !TextUtils.isEmpty(mPriceET.getText()) && mStock != null;
	}

	private void setSubmitBtnEnabled() {
		if (checkSubmitBtnEnabled()) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}

	private void setPriceAddSubEnabled() {
		if (checkPriceEnabled()) {
			mPriceAddTv.setEnabled(true);
			mPriceSubTv.setEnabled(true);
		} else {
			mPriceAddTv.setEnabled(false);
			mPriceSubTv.setEnabled(false);
		}
	}

	private void onCodeInfoLoaded() {
		// mStock and mExchangeType must be set before this runs. Account filtering reads the
		// exchange type, and the step text and type label read mStock.
		setSubmitBtnEnabled();
		setPriceAddSubEnabled();
		selectStockAccountByType(getExchangeType());
		setPirceSpreadTv();
		transType(mStock.getCodeType());

		if (mStatusChangedListener != null) {
			mStatusChangedListener.OnCodeInfoLoaded(mStock);
		}
	}

	private void setPirceSpreadTv() {
		// Both step buttons show the same step value as their text.
		String spread = String.valueOf((float) getSpread());
		mPriceSubTv.setText(spread);
		mPriceAddTv.setText(spread);
	}

	private void doHandle(INetworkEvent e) {
		// Only function 217 replies whose event id equals the latest sendId are processed.
		if (e != null && e.getFunctionId() == 217
				&& e.getEventId() == sendId) {
			processMacsStockExQuery217(e);
		}
	}

	/**
	 * Handles the clear icon and taps on the upper and lower price values or their labels.
	 */
	private OnClickListener viewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.clear_code_img) {
				clear();
			} else if (v.getId() == R.id.price_up
					|| v.getId() == R.id.price_up_label) {
				if (mStock != null) {
					// The upper or lower price is copied into the price field only for
					// category-4096 codes. It is copied only when a real value is shown rather
					// than the "--" placeholder.
					if (CommonUtils.isCategory4096(mStock.getCodeType())
							&& !TextUtils.isEmpty(mPriceUp.getText())
							&& !"--".equals(mPriceUp.getText().toString())) {
						mPriceET.setText(mPriceUp.getText());
					}
				}
			} else if (v.getId() == R.id.price_low
					|| v.getId() == R.id.price_low_label) {
				if (mStock != null) {
					if (CommonUtils.isCategory4096(mStock.getCodeType())
							&& !TextUtils.isEmpty(mPriceLow.getText())
							&& !"--".equals(mPriceLow.getText().toString())) {
						mPriceET.setText(mPriceLow.getText());
					}
				}
			}
		}
	};
	/**
	 * Steps the price by getSpread: 1.23 plus 0.01 gives 1.24. Unparsable text starts from 0,
	 * results below zero are clamped to 0, and text containing "市" is left alone. The result is
	 * formatted with the same decimal rules as setPrice.
	 */
	private OnClickListener priceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mStock != null) {
				String priceText = mPriceET.getText().toString();
				if (priceText.contains("市")) {
					return;
				}

				double d = getSpread();
				double p = 0;
				try {
					p = CommonUtils.parseWithUnit(priceText);
				} catch (Exception e) {
				}
				if (v.getId() == R.id.price_add) {
					p = p + d;
				} else if (v.getId() == R.id.price_sub) {
					p = p - d;
				}

				if (p < 0) {
					p = 0;
				}
				if (mStock.getCodeInfo() != null
						&& CommonUtils.isCategory7168(mStock.getCodeInfo()
						.getCodeType())) {
					DecimalFormat df = new DecimalFormat("0.00");
					if (getCode() != null && getCode().startsWith("42")) {
						df = new DecimalFormat("0.000");
					}
					mPriceET.setText(df.format(p));
				} else {
					mPriceET.setText(SecurityTypeConfig.getDecimalFormat(
							mStock.getCodeInfo()).format(p));
				}

			}
		}
	};
	/**
	 * Adds or subtracts one lot from getUnit: 250 minus 100 gives 150, and 50 minus 100 clamps to
	 * 0. Text that fails to parse counts as 0, and the cursor moves to the end.
	 */
	private OnClickListener amountClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mStock == null) {
				return;
			}
			String amountStr = mAmountET.getText().toString();
			int unit = getUnit();
			int amount = 0;
			try {
				amount = NumberUtils.parseInt(amountStr, 0);
			} catch (Exception e) {
			}

			if (v.getId() == R.id.number_add_bt) {
				amount = amount + unit;
			} else if (v.getId() == R.id.number_reduce_bt) {
				amount = amount - unit;
			}

			if (amount < 0) {
				amount = 0;
			}
			mAmountET.setText(amount + "");
			mAmountET.setSelection(mAmountET.length());
		}
	};

	// 股东账号选择框点击
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Acts only while mAccountAlertDialog is set. It selects the tapped entry of
			// mAccountArray, then dismisses and drops the dialog.
			if (mAccountAlertDialog != null) {
				selectStockAccount(mAccountArray[which]);
				mAccountAlertDialog.dismiss();
				mAccountAlertDialog = null;
			}
		}
	};

	// 处理代码查询返回
	private HsHandler mHandler = new HsHandler() {
		// Network replies arrive here and are posted to the view before doHandle runs. errorResult
		// does nothing, so a failed query leaves the form as it is.
		INetworkEvent event;

		@Override
		public void hsHandleMessage(Message msg) {
			event = (INetworkEvent) msg.obj;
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

	private void showToast(int msgResId) {
		String msg = getResources().getString(msgResId);
		showToast(msg);
	}

	private void showToast(String msg) {
		ToastUtils.showToast(msg);
	}

	@Override
	public String getSubmitConfirmMessage() {
		// Builds newline-separated label and value lines. The account line appears only when a
		// trade account is selected in config, and an empty name leaves its value blank.
		// Market-type orders get the entrust-method line instead of the price line.
		StringBuilder buf = new StringBuilder();

		if (AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount() != null) {
			buf.append("股东代码：");
			buf.append(getStockAccount());
		}

		buf.append("\n证券名称：");
		if (!CommonUtils.isEmptyText(getStockName())) {
			buf.append(getStockName());
		}
		buf.append("\n证券代码：");
		buf.append(getCode());
		if (isMarketType()) {
			buf.append("\n委托方式：");
			buf.append(getEntrustPropName());
		} else {
			buf.append("\n委托价格：");
			buf.append(getPrice());

		}
		buf.append("\n委托数量：");
		buf.append(getAmount());
		return buf.toString();
	}


	@Override
	public void hideAccountRow() {
		findViewById(R.id.accountRow).setVisibility(View.GONE);
	}

	@Override
	public void setCodeType(String codeType) {
		mCodeType = codeType;
	}

	/**
	 * 根据市场类型显示无代码提示信息
	 *
	 * @param stockType 证券类型
	 */
	private void showNoCodeToast(int stockType) {
		// Open funds and category-12288 types get their own text. All other types get the general
		// message.
		String toastMsg = null;
		if (TradeUtils.isOpenFund(stockType)) {
			toastMsg = "无此证券代码";
		} else if (CommonUtils.isCategory12288(stockType)) {
			toastMsg = "无此商品代码";
		} else {
			toastMsg = "无此代码，或该账号不支持此类股票交易";
		}
		if (toastMsg != null) {
			showToast(toastMsg);
		}
	}

	/**
	 * 设置提交按钮状态
	 */
	private void setSubmitBtnState() {
		// Always refreshes the button's enabled state. For priced orders it also refreshes the
		// caption total.
		setSubmitBtnEnabled();
		if (!isMarketType()) {
			setSubmitBanlace();
		}
	}

	/**
	 * 设置提交按钮文字
	 */
	private void setSubmitBanlace() {
		// Appends "￥" and the formatted price times amount to the original caption when both
		// inputs validate and the product is non-zero; 1000 at 2.5 appends 2500 as formatted by
		// AmountFormatter. The plain caption is restored when CommonUtils.isBrokerVariant3 is
		// true, when either field is empty or on any parse error.
		if (TextUtils.isEmpty(submitTag)) {
			submitTag = submitBtn.getText().toString();
		}

		if (CommonUtils.isBrokerVariant3()
				|| TextUtils.isEmpty(mAmountET.getText())
				|| TextUtils.isEmpty(mPriceET.getText())) {
			submitBtn.setText(submitTag);
			return;
		}
		try {
			String amountStr = mAmountET.getText().toString();
			String priceStr = mPriceET.getText().toString();
			int amountCheck = InputValidator.validateAmount(amountStr);
			int priceCheck = InputValidator.validatePrice(priceStr);
			if (amountCheck == 0 && priceCheck == 0) {
				long amount = Long.valueOf(amountStr);
				double price = Double.valueOf(priceStr);
				if (price * amount != 0) {
					submitBtn.setText(submitTag + "￥"
							+ AmountFormatter.formatAmount(price * amount));
					return;
				}
			}
		} catch (Exception e) {
		}
		submitBtn.setText(submitTag);
	}

	@Override
	public void setPriceUpLow(final String upPrice, final String lowPrice) {
		// Null or empty prices show "--", which the price click handler refuses to copy. Each row
		// keeps a fixed color. The update is posted to the view.
		if (mPriceUp == null || mPriceLow == null) {
			return;
		}

		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(upPrice)) {
					mPriceUp.setText("--");
				} else {
					mPriceUp.setText(upPrice);
				}
				mPriceUp.setTextColor(getResources().getColor(
						R.color._f24957));
				if (TextUtils.isEmpty(lowPrice)) {
					mPriceLow.setText("--");
				} else {
					mPriceLow.setText(lowPrice);
				}
				mPriceLow.setTextColor(getResources().getColor(
						R.color._07a75a));
			}
		});
	}

	private boolean isMarketType() {
		// An order counts as market-type when the price row is not visible. This chooses between
		// the price and entrust-method lines and decides whether the caption total is computed.
		return mPriceRow.getVisibility() != View.VISIBLE;
	}

	@Override
	public void setTag(final JSONObject object) {
		// Handles only the "key_newprice_prevcloseprice" type and only with a loaded security.
		// Prices are stored on mStock at once, while the views are updated in a block posted
		// through mHandler. A missing key throws JSONException at that point, so the views are not
		// updated.
		if (object == null || !object.has("type") || null == mStock) {
			return;
		}
		try {
			if ("key_newprice_prevcloseprice".equals(object.getString("type"))) {
				float newprice = (float) object.getDouble("key_newprice");
				mStock.setNewPrice(newprice);
				float prevcloseprice = (float) object
						.getDouble("prevcloseprice");
				mStock.setPrevClosePrice(prevcloseprice);

				final String referPrice = NumberFormatUtils
						.formatDecimalString(
								object.getString("refer_price"), 3);
				final String matchAmount = object.getString("match_amount");
				final String unmatchAmount = object
						.getString("unmatch_amount");
				/* 涨跌幅 */
				final String anyPercent = mStock.getAnyPersent();
				// The change percentage above is read after the new prices are stored on mStock.
				final String layerName = object.getString("layer_name");
				mHandler.post(new Runnable() {
					@Override
					public void run() {


						// mStock is checked again because it may be cleared before the posted
						// block runs.
						if (mStock != null) {
							mNewPriceTv.setText(NumberFormatUtils
									.formatDecimalString(
											mStock.getNewPriceStr(), 3));
							int priceColor = ColorUtils2.getPriceColor(mStock
									.getNewPrice(), mStock
									.getPrevClosePrice());
							mNewPriceTv.setTextColor(priceColor);
							mLastPriceTv.setText(NumberFormatUtils
									.formatDecimalString(
											mStock.getPrevClosePrice() + "",
											3));

							int upColor = ColorUtils2.getPriceColor(mStock
									.getNewPrice(), mStock
									.getPrevClosePrice());
							// A "+" is prefixed only for one specific color value returned by
							// getPriceColor. Otherwise the percentage is shown as it is.
							if (priceColor == -16275622) {
								mUpDownPercent.setText(anyPercent);
							} else if (priceColor == -898729) {
								mUpDownPercent.setText("+" + anyPercent);
							} else {
								mUpDownPercent.setText(anyPercent);
							}
							mUpDownPercent.setTextColor(upColor);
							// Reference price and matched and unmatched amounts are shown only for
							// type 7176, and other types show "--". A "--" reference price is not
							// parsed for color.
							if (mStock.getCodeType() == 7176) {

								referPriceTV.setText(referPrice);
								if (!"--".equals(referPrice)) {
									int referColor = ColorUtils2.getPriceColor(Float
													.parseFloat(referPrice),
											mStock.getPrevClosePrice());
									referPriceTV
											.setTextColor(referColor);
								}
								matchAmountTV.setText(matchAmount);
								unMatchAmountTV.setText(unmatchAmount);
							} else {
								referPriceTV.setText("--");
								matchAmountTV.setText("--");
								unMatchAmountTV.setText("--");
							}
							// The layer name is written to the widget's layer label on every
							// handled quote.
							transferCodeAndNameEditWidget.getmLayer().setText(layerName);
						}
					}
				});
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public void setSearchLayout(HsTradeCodeSearchLayout codeSearchLayout, LinearLayout linearLayout) {

	}

	@Override
	public void setPassExchangeType(String passexchangeType) {

	}

	@Override
	public void setBuyOrSell(String buyOrSell) {

	}

	@Override
	public void setMarketNormalExchageTv(boolean isChecked) {

	}

	@Override
	public ArrayList getSubmitConfirmMsg() {
		return null;
	}

	@Override
	public NewStockItem getStockType() {
		return null;
	}
}
