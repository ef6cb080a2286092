package com.wellebex.trade.general.securitiesmargin;


import com.wellebex.common.network.MacsRequests;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.quote.StockInfo;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade2.StockAvailableQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeRequestV2;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeQuery;
import com.wellebex.armo.sdk.common.busi.trade2.FundOccurrenceRequest;
import com.wellebex.armo.sdk.common.busi.trade2.FundCancelRequest;
import com.wellebex.armo.sdk.common.busi.trade2.DelistAgreementQuery;
import com.wellebex.armo.sdk.common.busi.trade.EntrustEnableQueryRequest;
import com.wellebex.armo.sdk.common.busi.trade.SeatInfoQuery;
import com.wellebex.armo.sdk.common.busi.trade.EnableAmountQuery;
import com.wellebex.armo.sdk.common.busi.trade.AssureStockQuery;
import com.wellebex.armo.sdk.common.busi.trade.CreditAccountQuery;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.trade.general.R;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.adapter.CodeSearchAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.biz.newstock.base.NewStockSignHelper;
import com.wellebex.winner.trade.biz.newstock.base.Operation;
import com.wellebex.winner.trade.inter.TextCodeListener;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeQueryListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses members that are not declared in this class but come from its superclass chain, among them
 * getMainLayout, mSoftKeyBoardForEditText, getActivity and the show and dismiss progress dialog
 * pair; the handler dismisses the progress dialog on every reply it receives.
 */
public class DanBWDActivity extends AbstractTradeActivity {

	private AutoCompleteTextView mStockCode;
	private TextView mStockName;
	/**
	 * Bound in loadViews only on the return screen (isSubmit false), so it stays null while
	 * submitting; the code watcher and the clear paths check !isSubmit before writing to it.
	 */
	private TextView mBuyableSellableAmount;
	private EditText mComSeat;
	/**
	 * Entries read "exchange name-account" as built by setAccountToSpinner; getSelectedAccount
	 * turns the selected entry back into the account sent in requests, and selectStockAccount
	 * moves the selection to the row whose exchange matches mCurExchangeType.
	 */
	private Spinner mMarginAccountSpinner;
	/**
	 * Holds one entry of ptStockAccounts or a pick from showCommAccount, still carrying its
	 * exchange prefix; freezeDbw, sendEntruest and the holdings queries pass it through
	 * TradeAccountUtils.stripAccountPrefix before sending.
	 */
	private TextView mStockAccountEditText;
	private EditText mShuLiang;
	/**
	 * Filled from the fund account of the first kept seat reply row or from session; it becomes
	 * the fund account of the freeze and unfreeze requests and the common-side fund account of the
	 * final request.
	 */
	private TextView mDFZJAccount;
	private TextView mDFXWAccont;
	private Button mOkBtn;
	/**
	 * Visible only when the submit type setting is 2; in that mode sendEntruest sends its text as
	 * the common stock account and requires it unless the exchange type is "1" or "D".
	 */
	private EditText mComStockAccount;

	/**
	 * Starts as the selected trade account and is re-read in the id 28035 reply, which also writes
	 * fund account, client id and branch number into it; freeze, unfreeze and sendEntruest read
	 * client, branch and session parameters from it.
	 */
	private AccountInfo session;
	/**
	 * Decided in onWellebexInitPage before loadViews runs, because loadViews and the listeners read
	 * it to choose which views exist.
	 */
	private boolean isSubmit = false;
	private Map<String, String> mUserInfo = null;
	/**
	 * Created at the end of onWellebexInitPage; doTrade hands it the stock type and account, and
	 * its submit callback is the only caller of sendEntruest in this class.
	 */
	private NewStockSignHelper buyOperationHelper;
	private boolean needtradeset = false;
	/**
	 * Shows the holdings from the reply matched by mStockHoldEventId; a row click feeds its code
	 * back into the code field.
	 */
	private TradeQueryListView mTradeQueryListView;
	private String mCurExchangeType;
	/**
	 * Cached copy of margin_guarantee_submit, read on both screens; the values 0 to 4 select
	 * different account, seat and holdings flows in onlyQueryResult, the seat replies,
	 * requestChiCang and sendEntruest.
	 */
	private int dbwType = 0;
	/**
	 * Stays true only when dbwType is 0; it makes the submit screen freeze before the final
	 * request and unfreeze when that request fails.
	 */
	private boolean mFrozenFlag = true;
	private boolean isCheckQualify = false;
	/**
	 * Event id of the pending holdings query, or -1; the handler routes the reply carrying this id
	 * to processStocksHolds and then resets it, so later replies fall through to the function-id
	 * dispatch.
	 */
	private int mStockHoldEventId = -1;
	/**
	 * Copied from the cost_price column of the mTradeQuery row matching a newly typed code and
	 * sent as cost_price by sendEntruest; it is only overwritten when a row matches.
	 */
	private String cost_price = "";
	private String curPrice;
	/**
	 * Serial number from the id 711 reply; sendEntruest attaches it when non-blank and
	 * unFreezeCollateralDo cancels against it. The OK handler empties it right after opening the
	 * confirmation dialog, before any new freeze reply can arrive.
	 */
	private String freezeSerialNo;
	/**
	 * Set when the watcher reports the text "-"; the next size callback only clears it and skips
	 * the length checks that one time.
	 */
	private boolean isLock;

	/**
	 * Latest code reply that had more than one row; the suggestion click listener scans it for the
	 * chosen entry.
	 */
	private StockInfoRequest macsStockExQuery;

	private HashMap<String, String> mAccountAndStockEnableAmountMap;

	/**
	 * Seat number taken from the first kept seat reply row, or from session for the chosen
	 * exchange, and mirrored in mComSeat.
	 */
	private String seatNo;
	private String stockAccount;
	private TableRow comSeatTableRow;
	private TableRow comStockAccountTableRow;
	/**
	 * Latest holdings reply, read by the code watcher to look up cost_price and, on the return
	 * screen, enable_amount for the typed code.
	 */
	private CodeQueryResponse mTradeQuery;
	/**
	 * Null until a code lookup succeeds; requestCodeQuote may store a placeholder holding only the
	 * typed code, and a kind of 0 resets it to null. checkInput refuses a null value before any
	 * request is built.
	 */
	private StockInfo mStockInfo;
	/**
	 * Becomes true once the code field holds 1 to 5 characters, so that emptying the field
	 * afterwards resets the whole form once.
	 */
	private boolean firstmStockCodeIsNotEmpty = false;

	/**
	 * Reads the setting on every call instead of using dbwType; both hold the same key, so the
	 * views and sendEntruest follow the submit setting on the return screen as well.
	 */
	private int getDbwSubmitType() {
		return AppConfigManager.getInstance().getParamConfig()
				.getInt("margin_guarantee_submit");
	}

    /**
     * 是否需校验合格
     * 
     * @return true:校验
     */
	public boolean isCheckQualify() {
		return false;
	}
	@Override
	protected void onSetContentView(Context context, ViewGroup contentViewRoot) {
		 View.inflate(context, R.layout.trade_securitiesmargin_dbw_activity, getMainLayout()); 
	}
	/**
	 * Candidate common stock accounts as "exchange name-account" strings, shown by the pick button
	 * for submit types other than 0 and 4 and replaced by the seat, account-map and holdings
	 * handlers; the first entry becomes the default in mStockAccountEditText.
	 */
	private ArrayList<String> ptStockAccounts = new ArrayList<String>();
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		Intent intent = getIntent();
        // Only the two ids compared below are handled; any other id leaves isSubmit at false,
        // which is the return screen.
        String nextActivityId = intent.getStringExtra("next_activity_id");

        if (nextActivityId.equals("1-21-9-4-1")) {//担保委托提交
            // When the setting requires login and no account is selected, the same intent is
            // forwarded to page 1-21-9-4-6 with dbw_login telling which screen asked, and this
            // activity finishes before any view is loaded.
            if (isDbwSubmitLogin()) {
                intent.putExtra("dbw_login", true);
                TradeActivityRouter.open(this,"1-21-9-4-6", intent);
                finish();
                return;
            }
            isSubmit = true;
        } else if (nextActivityId.equals("1-21-9-4-2")) {//担保物返还
            if (isDbwBackLogin()) {
                intent.putExtra("dbw_login", false);
                TradeActivityRouter.open(this,"1-21-9-4-6", intent);
                finish();
                return;
            }
            isSubmit = false;
        }

		dbwType = AppConfigManager.getInstance().getParamConfig()
				.getInt("margin_guarantee_submit");
		// Example: a setting of 3 clears the flag, so OK goes straight to doTrade without a
		// freeze, and a failed submit does not take the mFrozenFlag unfreeze path.
		if (dbwType != 0) {
			mFrozenFlag = false; // 不需要解冻
		}

		session = AppConfigManager.getInstance().getTradeLoginConfig()
				.getSelectedAccount();
		// loadViews must run before loadInitData, which fills the spinner and attaches the watcher
		// and OK listener to the views bound here.
		loadViews();
		mAccountAndStockEnableAmountMap = new HashMap<String, String>();
		loadInitData();
		requestChiCang();

		// Bridges NewStockSignHelper to this form: the helper reads code, name, exchange type and
		// account through these callbacks and calls submit to send the final request.
		buyOperationHelper = new NewStockSignHelper(this, new Operation() {

			@Override
			public void submit() {
				sendEntruest();
			}

			@Override
			public void cancelSubmit() {

			}

			@Override
			public String getCode() {
				return mStockInfo.getCode();
			}

			@Override
			public String getStockName() {
				return mStockName.getText().toString();
			}

			@Override
			public String getExchangeType() {
				return mCurExchangeType;
			}

			// On the submit screen this is the credit account selected in the spinner; otherwise
			// it is the text of mComStockAccount, which is visible only when the submit type is 2.
			@Override
			public String getAccount() {
				if (isSubmit) {
					return getSelectedAccount(mMarginAccountSpinner);
				}
				return mComStockAccount.getText().toString();
			}

		});
	}
	
	/**
	 * Removes messages and runnables still queued on mHandler so their UI work does not run after
	 * destruction; anything posted after this point is not removed by it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

    /**
     * 是否担保买入调整未登录
     *
     * @return boolean
     */
    private boolean isDbwSubmitLogin() {
        // Example: setting 4 with no selected account returns true and the submit screen forwards
        // to the login page; setting 2 returns false even without an account.
        int intValue = AppConfigManager.getInstance().getParamConfig().getInt("margin_guarantee_submit");
        if ((intValue == 0 || intValue == 4)
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
            return true;
        }
        return false;
    }

    /**
     * 是否担保卖出调整未登录
     *
     * @return boolean
     */
    private boolean isDbwBackLogin() {
        // Same test as isDbwSubmitLogin but on margin_guarantee_back, which is read only here; the
        // rest of the return screen follows margin_guarantee_submit.
        int intValue = AppConfigManager.getInstance().getParamConfig().getInt("margin_guarantee_back");
        if ((intValue == 0 || intValue == 4)
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
            return true;
        }
        return false;
    }
    /**
     * 初始化界面组件
     */
	private void loadViews() {
		// Binds views and listeners; the choices made here depend on isSubmit and the submit type,
		// so both must be set beforehand.
		mMarginAccountSpinner = (Spinner) findViewById(R.id.myStockAccountSp);
		mStockName = (TextView) findViewById(R.id.name_tv);
		mStockCode = (AutoCompleteTextView) findViewById(R.id.code_et);
		mStockCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked entry is looked up by its text in the last multi-row reply kept in
				// macsStockExQuery, as the adapter may have filtered the rows.
				String item = String.valueOf(parent.getItemAtPosition(position));
				// The cursor ends on the matching row, or on the last row when none matches, and
				// onlyQueryResult reads whichever row the cursor is on.
				for (int i = 0; i < macsStockExQuery.getRowCount(); i++) {
					macsStockExQuery.setRowIndex(i);
					if (item.equals(macsStockExQuery.getStockCode() + "-" + macsStockExQuery.getStockName())) {
						break;
					}
				}
				onlyQueryResult(macsStockExQuery);

			}
		});
		mDFZJAccount = (TextView) findViewById(R.id.duiFangZiJinAccount);
		TableRow comNumberIsNoRow = (TableRow) findViewById(R.id.com_num_no);
		// The buy/sell amount field exists only on the return screen; on the submit screen its row
		// is hidden and the field stays null.
		if (!isSubmit) {
			mBuyableSellableAmount = (TextView) findViewById(R.id.buy_sell_amount);
		} else {
			comNumberIsNoRow.setVisibility(View.GONE);
		}

		LinearLayout ptStockAccountLine = (LinearLayout) findViewById(R.id.ptstockaccountline);
		mStockAccountEditText = (TextView)  findViewById(R.id.pt_sa_editText);
		ImageView mBtn = (ImageView) findViewById(R.id.pt_sa_btn);
		LinearLayout mBtnBack = (LinearLayout) findViewById(R.id.pt_sa_btn_bac); 
		mShuLiang = (EditText) findViewById(R.id.shuLiang);
		mOkBtn = (Button) findViewById(R.id.ok_button);
		mComStockAccount = (EditText) findViewById(R.id.com_stockaccoutn_et);
		comSeatTableRow = (TableRow) findViewById(R.id.input_com_seat_no_row);
		comStockAccountTableRow = (TableRow) findViewById(R.id.com_stock_account);
		mComSeat = (EditText) findViewById(R.id.com_seat_no_et);

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// The in-app keyboard scrolls the ScrollView and serves the code and quantity fields plus
		// whichever account or seat field is editable in the current mode.
		mSoftKeyBoardForEditText = new MySoftKeyBoard(this, 0);
		mSoftKeyBoardForEditText.setContainer(sv);
		mSoftKeyBoardForEditText.bindEditText(mStockCode);

		mSoftKeyBoardForEditText.bindEditText(mShuLiang);

		// Type 2 hides the pick-from-list line and lets the user type the common stock account;
		// other types show the picked account line. The seat row is made visible in both cases and
		// may be hidden later by a reply or by onlyQueryResult.
		if (getDbwSubmitType() == 2) {
			ptStockAccountLine.setVisibility(View.GONE);
			mComStockAccount.setVisibility(View.VISIBLE);
			comSeatTableRow.setVisibility(View.VISIBLE);
			mSoftKeyBoardForEditText.bindEditText(mComStockAccount);
			mSoftKeyBoardForEditText.bindEditText(mComSeat);
		} else {
			ptStockAccountLine.setVisibility(View.VISIBLE);
			mComStockAccount.setVisibility(View.GONE);
			comSeatTableRow.setVisibility(View.VISIBLE);
			mSoftKeyBoardForEditText.bindEditText(mComSeat);
		}

		// Types 0 and 4 offer every account pair of session; other types offer ptStockAccounts,
		// which stays empty until a seat, account-map or holdings reply fills it, so the dialog
		// can open with no entries.
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  if (dbwType == 0 || dbwType == 4) {				
			if (session != null && session.getAccountPairs() != null) {
				CharSequence[][] accountPairs = session.getAccountPairs();
				if (null != accountPairs) {
					// Row 0 of accountPairs holds exchange types and row 1 the matching accounts,
					// the layout selectStockAccount and onlyQueryResult also read; row 0's length
					// sets the count. Example: the pair ("1", "A1") becomes the exchange name for
					// "1" followed by "-A1".
					int accountSize = accountPairs[0].length;
					String[] successAccounts = null;
					successAccounts = new String[accountSize];
					for (int i = 0; i < accountSize; i++) {
						successAccounts[i] = TradeUtils.getExchangeName(
								accountPairs[0][i].toString())
								+ "-" + accountPairs[1][i].toString();
					}
					showCommAccount(successAccounts);
				}
			  }
		   } else {
			  if (ptStockAccounts != null) {
			int size = ptStockAccounts.size();
			String[] successAccounts = new String[size];
			for (int i = 0; i < size; i++) {
				successAccounts[i] = ptStockAccounts.get(i);
			}
			showCommAccount(successAccounts);
			   }
		    }
			}			
		});

		mMarginAccountSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View v, int position, long id) {
						try {
							TextView tv = (TextView) v;
							if (tv != null) {
								String account = String.valueOf(tv.getText());
								if (tv == null
										|| CommonUtils
												.isEmptyText(account)) {
									return;
								}

							}
						} catch (Exception e) {
							LogUtils2.error("HSEXCEPTION", e.getMessage());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> aview) {
					}
				});
		// 持仓
		mTradeQueryListView = (TradeQueryListView) findViewById(R.id.chicang_view);
		// The holdings list is initialised here; its rows arrive later through processStocksHolds.
		mTradeQueryListView.initViews();
		mTradeQueryListView
				.setOnChiCangItemClickListener(new TradeQueryListView.OnChiCangItemClickListener() {
					@Override
					public void onClick(String stockCode, String stockName,
							String enableAmount, String curPrice) {
						// A zero drop-down height keeps the code suggestions closed while the
						// picked code is written into the field and the watcher starts a fresh
						// lookup.
						mStockCode.setDropDownHeight(0);
						doChiCangItemClick(stockCode, stockName, enableAmount,
								curPrice);
					}
				});
	}

  /**
  * 显示普通股东帐号
  * @param successAccounts
  */
 private void showCommAccount(final String[] successAccounts) {
	// Single-choice list with nothing preselected (-1); picking an entry writes the whole
	// "exchange name-account" string into mStockAccountEditText and closes the dialog, while the
	// negative button only closes it.
	ContextThemeWrapper context = new ContextThemeWrapper(this, android.R.style.Theme_Light);
	ArrayAdapter<String> adapterAlert = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, successAccounts);
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle("\u9009\u62e9\u80a1\u4e1c\u8d26\u53f7");
	builder.setSingleChoiceItems(adapterAlert, -1, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			mStockAccountEditText.setText(successAccounts[which]);
		}
	});
	builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	AlertDialog dialog = builder.create();
	dialog.show();
	
 }   
 	private void requestEnableAmount() {
		// Runs only on the return screen with type 4; the id 701 reply writes the enable amount
		// into the buy/sell amount field. An empty exchange type, code or account is left unset
		// rather than sent blank, and the entrust property is fixed at "R1".
		if (isSubmit || dbwType != 4) {
			return;
		}
		EntrustEnableQueryRequest r = new EntrustEnableQueryRequest();
		if (!TextUtils.isEmpty(mCurExchangeType)) {
			r.setExchangeType(mCurExchangeType);
		}

		String stockCode = mStockCode.getText().toString();
		if (!TextUtils.isEmpty(stockCode)) {
			r.setStockCode(stockCode);
		}

		String stockAccount = getSelectedAccount(mMarginAccountSpinner);
		if (!TextUtils.isEmpty(stockAccount)) {
			r.setStockAccount(stockAccount);
		}
		r.setEntrustProp("R1");
		MacsRequests.sendBusiness(r, mHandler);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title follows the mode decided in onWellebexInitPage.
		if (isSubmit) {
			return getResources().getString(R.string.rr_dbwdtj);
		}

		return getResources().getString(R.string.rr_dbwdfh);

	}



	/**
	 * 初始化数据
	 */
	private void loadInitData() {
		// Fills the spinner first, then wires the code watcher and the OK listener.
		setStockAccount(true);

		TextViewWatcher mStockCodeWatcher = new TextViewWatcher(1, 6);
		mStockCodeWatcher.setTextSizeListener(new TextSizeListener() {
			@Override
			public void handler(CharSequence charArray) {
				// A set lock swallows exactly one callback, the one following a "-" from
				// onTextOther.
				if (isLock) {
					isLock = false;
				} else {
					// Only a full six-character code that differs from the resolved stock starts a
					// lookup. Example: typing 600000 while mStockInfo holds another code clears
					// name, quantity and spinner, resets the exchange type and asks for the code
					// page.
					if (charArray.length() == 6
							&& (mStockInfo == null || !mStockInfo
									.getCode().equals(charArray))) {
						doClearDataOnCodeChanged();
						// Empty rather than null, so later seat replies filter rows by exchange
						// instead of keeping all of them, and onlyQueryResult treats the coming
						// exchange as changed.
						mCurExchangeType = "";
						TradeRequests.queryMacsPage(mHandler, 4, charArray.toString());
						// Scans every holdings row; the last row whose stock_code equals the typed
						// code supplies cost_price.
						if (mTradeQuery != null) {
							for (int i = 0; i < mTradeQuery.getRowCount(); i++) {
								mTradeQuery.setRowIndex(i);
								if (charArray.equals(mTradeQuery.getStringValue("stock_code"))) {
									cost_price = mTradeQuery.getStringValue("cost_price");
								}
							}
						}
						// On the return screen, types other than 4 take the enable amount from the
						// holdings rows; type 4 gets it from requestEnableAmount after the code
						// reply.
						if (!isSubmit && dbwType != 4
								&& mTradeQuery != null) {
							for (int i = 0; i < mTradeQuery.getRowCount(); i++) {
								mTradeQuery.setRowIndex(i);
								if (charArray.equals(mTradeQuery.getStringValue("stock_code"))) {
									String amountStr = mTradeQuery.getStringValue("enable_amount");
									if (!isSubmit) {
										mBuyableSellableAmount.setText(amountStr);
									}
								}
							}
						}
					}

					// Lengths 1 to 5 mean the code is being edited: the form is blanked,
					// mStockInfo dropped and suggestions hidden, so no earlier stock stays
					// attached to a half-typed code.
					if ((charArray.length() != 0 && charArray.length() != 6)) {
						firstmStockCodeIsNotEmpty = true;
						mStockName.setText("");
						mShuLiang.setText("");
						mStockInfo = null;
						if (!isSubmit) {
							mBuyableSellableAmount.setText("");
						}
						mComStockAccount.setText("");
						mComSeat.setText("");
						mStockCode.setDropDownHeight(0);
					} else {
						// Example: typing "60" sets the flag; deleting both characters reaches
						// length 0 with the flag set, which clears the flag and resets the form
						// once.
						if (firstmStockCodeIsNotEmpty && charArray.length() == 0) {
							firstmStockCodeIsNotEmpty = false;
							doClearDataSuccessful();
						}
					}
				}
			}
		});
		mStockCodeWatcher
				.setTextCodeListener(new TextCodeListener() {

					@Override
					public void onTextOther(CharSequence textStr) {
						// The watcher reports non-size text here; a lone "-" arms isLock.
						if (textStr.toString().equals("-")) {
							isLock = true;
						}
					}
				});
		mStockCode.addTextChangedListener(mStockCodeWatcher);
        // The shared listener serves only the OK button, checked by id inside.
        mOkBtn.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ok_button) {
				// Presence checks for code and quantity run before anything else and stop with a
				// message.
				if (CommonUtils.isEmptyText(mStockCode.getText().toString())) {
					DialogUtils.showMessage(DanBWDActivity.this,
							"\u80a1\u7968\u4ee3\u7801\u4e0d\u80fd\u4e3a0\u6216\u7a7a\uff0c\u8bf7\u786e\u8ba4\u5e76\u91cd\u65b0\u8f93\u5165");
					return;
				} else if (CommonUtils.isEmptyText(mShuLiang.getText()
						.toString())) {
					DialogUtils.showMessage(DanBWDActivity.this,
							"\u80a1\u7968\u6570\u91cf\u4e0d\u80fd\u4e3a0\u6216\u7a7a\uff0c\u8bf7\u786e\u8ba4\u5e76\u91cd\u65b0\u8f93\u5165");
					return;
				}

				// The confirmation rows show code, name, quantity, the picked common account and
				// the seat as currently displayed, the same five rows in both modes.
				DialogListItem code = new DialogListItem("\u80a1\u7968\u4ee3\u7801",
						mStockCode.getText().toString());
				DialogListItem name = new DialogListItem("\u80a1\u7968\u540d\u79f0",
						mStockName.getText().toString());
				DialogListItem entrustAmount = new DialogListItem("\u59d4\u6258\u6570\u91cf",
						mShuLiang.getText().toString());
				DialogListItem comStockAccount = new DialogListItem("\u666e\u901a\u80a1\u4e1c",
						mStockAccountEditText.getText().toString());
				DialogListItem comSeat = new DialogListItem("\u666e\u901a\u5e2d\u4f4d",
						mComSeat.getText().toString());
				ArrayList<DialogListItem> mList = new ArrayList<DialogListItem>();
				mList.add(code);
				mList.add(name);
				mList.add(entrustAmount);
				mList.add(comStockAccount);
				mList.add(comSeat);

				if (isSubmit) {
					String clew = "\u80a1\u7968\u4ee3\u7801"
							+ mStockCode.getText() + "\n"
							+ "\u80a1\u7968\u540d\u79f0"
							+ mStockName.getText() + "\n"
							+ "\u59d4\u6258\u6570\u91cf"
							+ mShuLiang.getText().toString() + "\n"
							+ "\u666e\u901a\u80a1\u4e1c"
							+ mStockAccountEditText.getText().toString() + "\n"
							+ "\u666e\u901a\u5e2d\u4f4d"
							+ mComSeat.getText().toString();
					// On the submit screen the full checks and an integer parse run before any
					// dialog; the return screen leaves the checks to doTrade.
					if (checkInput()) {
						// Any quantity Integer.parseInt cannot read ends with a toast; only a
						// positive parsed value goes on to a dialog.
						int inputAmount = 0;
						try {
							inputAmount = Integer.parseInt(mShuLiang.getText()
									.toString());
						} catch (Exception e) {
							CommonUtils
									.showToast("\u8f93\u5165\u7684\u6570\u91cf\u4e0d\u6b63\u786e\uff01");
							return;
						}
						if (inputAmount > 0) {
							// With mFrozenFlag set, confirming starts freezeDbw and the trade
							// continues only from the freeze reply; otherwise confirming calls
							// doTrade directly. The button is disabled while this dialog is open
							// and re-enabled by either of its buttons.
							if(isSubmit && isNeedFrozen()){
								mOkBtn.setEnabled(false);
								DialogUtils.createListDialog( new OnDialogClickListener() {
									@Override
									public void onClickListener(MiddleRealMiddleList middlelist) {
										if (null != middlelist)
											middlelist.dismiss();
										mOkBtn.setEnabled(true);
									}
								}, new OnDialogClickListener() {
									@Override
									public void onClickListener(MiddleRealMiddleList middlelist) {
										if (null != middlelist)
											middlelist.dismiss();
										// 请求冻结担保品
										freezeDbw();
										mOkBtn.setEnabled(true);
									}
								}, getActivity(), mList, "").show();
							}else{
								DialogUtils.createListDialog( new OnDialogClickListener() {
									@Override
									public void onClickListener(MiddleRealMiddleList middlelist) {
										if (null != middlelist)
											middlelist.dismiss();

									}
								}, new OnDialogClickListener() {
									@Override
									public void onClickListener(MiddleRealMiddleList middlelist) {
										if (null != middlelist)
											middlelist.dismiss();
										// 直接委托
										doTrade();
									}
								}, getActivity(), mList, "").show();
							}
						} else {
							CommonUtils.showToastRes(R.string.amountiszero);
						}
						// Runs as soon as the dialog is shown, before the user confirms, so only a
						// serial from a freeze reply arriving after this point is attached by
						// sendEntruest.
						freezeSerialNo = "";
					}
				} else {
					// Return screen: cancel re-enables the button only when a dialog object is
					// passed, while confirm re-enables it after calling doTrade.
					mOkBtn.setEnabled(false);
					DialogUtils.createListDialog( new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList middlelist) {
							if (null != middlelist) {
								middlelist.dismiss();
								mOkBtn.setEnabled(true);
							}
						}
					}, new OnDialogClickListener() {

						@Override
						public void onClickListener(MiddleRealMiddleList middlelist) {
							if (null != middlelist) {
								middlelist.dismiss();
							}
							doTrade();
							mOkBtn.setEnabled(true);
						}
					}, getActivity(), mList, "").show();
				}
			}
		}
	};

	private void requestCodeQuote(StockInfo stockInfo) {
		// Stores the stock before anything else so the spinner selection and later requests use
		// it; a null argument is replaced below with a placeholder carrying the typed code.
		mStockInfo = stockInfo;

		String code = mStockCode.getText().toString();
		// Moves the spinner to the account for mCurExchangeType, which onlyQueryResult sets before
		// calling this.
		selectStockAccount(code);
		mShuLiang.setText("");
		doClearData();

		if (mStockInfo == null) {
			mStockName.setText("");
			DialogUtils.showMessage(this,
					"\u65e0\u6b64\u4ee3\u7801\uff0c\u6216\u8be5\u8d26\u53f7\u4e0d\u652f\u6301\u6b64\u7c7b\u80a1\u7968\u4ea4\u6613");
			// The placeholder keeps getCode usable by later requests even though no stock was
			// found, and checkInput then sees a non-null mStockInfo.
			mStockInfo = new StockInfo();
			mStockInfo.setCode(code);
		} else {
			mStockName.setText(mStockInfo.getStockName());
			// A kind of 0 is handled as not tradable: the message is shown and the stock dropped,
			// so checkInput refuses to continue.
			if (mStockInfo.getKind() == 0) {
				DialogUtils.showMessage(this,
						"\u65e0\u6b64\u4ee3\u7801\uff0c\u6216\u8be5\u8d26\u53f7\u4e0d\u652f\u6301\u6b64\u7c7b\u80a1\u7968\u4ea4\u6613");
				mStockInfo = null;
				doClearData();
			}

			// Focus moves to quantity in both found cases, including after a kind-0 rejection.
			mShuLiang.requestFocus();
		}
	}

	private void freezeDbw() {
		// Uses the same checks as doTrade; nothing is sent and no progress dialog appears when
		// they fail.
		if (checkInput()) {

			showProgressDialog();

			FundOccurrenceRequest pojo = new FundOccurrenceRequest();
			// The freeze request takes its fund account from the on-screen field, client, branch,
			// password, SessionNo and UserCode from session, the valid date from the selected
			// account's init_date and the amount as typed; the reply is parsed under function id
			// 711.
			pojo.setFundAccount(mDFZJAccount.getText().toString());
			pojo.setClientId(session.getClientId());
			pojo.setBranchNo(session.getBranchNo());
			pojo.setPassword(session.getPassword());
			pojo.setStockAccount(TradeAccountUtils.stripAccountPrefix(mStockAccountEditText
					.getText().toString()));
			pojo.setExchangeType(mCurExchangeType);
			pojo.setStockCode(mStockCode.getText().toString());
			pojo.setOccurAmount(mShuLiang.getText().toString());
			pojo.setSessionNo(session.getParams().get(
					"SessionNo"));
			pojo.setValidDate(AppConfigManager
					.getInstance()
					.getTradeLoginConfig()
					.getSelectedAccount()
					.getParams()
					.get("init_date"));
			pojo.setStringValue("UserCode",
					session.getParams().get("UserCode"));
			pojo.setStringValue(
					"op_entrust_way",
					AppConfigManager.getInstance().getParamConfig()
							.getString("entrust_way_secu"));
			pojo.setOpStation(AppConfigManager.getInstance()
					.getDataConfig().getOpStation());
			MacsNetManager.sendBizPacket(pojo, mHandler, false);

		}
	}

	private void doClearData() {
		mShuLiang.setText("");
	}

	private void doClearDataOnCodeChanged() {
		mStockName.setText("");
		mShuLiang.setText("");
		// Recreating the spinner adapter from the account pairs drops any earlier selection, so
		// selectStockAccount must run again once an exchange is known.
		setStockAccount(true);
	}

	/**
	 * Full reset after a finished or refused action: stock, code, quantity, amount, common account
	 * and seat are cleared and focus returns to the code field.
	 */
	private void doClearDataSuccessful() {
		mStockName.setText("");
		mStockCode.setText("");
		mShuLiang.setText("");
		mStockInfo = null;
		mStockInfo = null;
		if (!isSubmit) {
			mBuyableSellableAmount.setText("");
		}
		mStockCode.requestFocus();
		mComStockAccount.setText("");
		mComSeat.setText("");
		firstmStockCodeIsNotEmpty = false;
	}

	/**
	 * 设置股东帐号
	 */
	private void setStockAccount(boolean first) {
		// Rebuilds the credit account spinner from the selected account's pairs.
		CharSequence[][] accountPairs = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getAccountPairs();
		setAccountToSpinner(accountPairs, mMarginAccountSpinner);
	}

	private void setAccountToSpinner(CharSequence[][] accountPairs,
			Spinner spinner) {
		// Null pairs leave the spinner's current adapter in place.
		if (null != accountPairs) {
			int accountSize = accountPairs[0].length;
			CharSequence[] successAccounts = new CharSequence[accountSize];
			for (int i = 0; i < accountSize; i++) {
				successAccounts[i] = TradeUtils.getExchangeName(accountPairs[0][i]).toString()
						+ "-" + accountPairs[1][i];
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					this, android.R.layout.simple_spinner_item, successAccounts);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		}
	}

	private void setAccountToSpinner(ArrayList<String> accountPairs,
			Spinner spinner) {
		setAccountToSpinner(accountPairs, spinner, true);
	}

	private void setAccountToSpinner(ArrayList<String> accountPairs,
			Spinner spinner, boolean formWT) {
		// With formWT true each entry goes through TradeAccountUtils.formatAccountName; the
		// two-argument overload passes true.
		CharSequence[] successAccounts = new CharSequence[accountPairs.size()];
		for (int i = 0; i < accountPairs.size(); i++) {
			if (formWT) {
				successAccounts[i] = TradeAccountUtils
						.formatAccountName(accountPairs.get(i));
			} else {
				successAccounts[i] = accountPairs.get(i);
			}
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, successAccounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	private void hasStockQualified(String stockCode) {

		String appType = AppConfigManager.getInstance().getParamConfig()
				.getString("app_type");
		// For the app_type value compared here, the return screen skips the qualification check
		// and only asks for the stock amount, and only when a stock is resolved; every other case
		// sends AssureStockQuery, whose reply is handled under function id 714.
		if (("hxzq".equals(appType)) && !isSubmit) {
			if (mHandler != null && mStockInfo != null) {
				TradeRequests.queryStockAmount(mHandler, mStockInfo.getCode());
			}
			return;
		}

		AssureStockQuery r = new AssureStockQuery();
		r.setStockCode(stockCode);
		r.setExchangeType(mCurExchangeType);
		MacsRequests.sendBusiness(r, mHandler);
	}

	/***
	 * 选中用户输入的股票账号
	 */
	private void selectStockAccount(String code) {
		// Selects the first account pair whose exchange type equals mCurExchangeType; with no
		// match, or no pairs, the selection stays as it was.
		CharSequence[][] accountPairs = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getAccountPairs();
		if (null != accountPairs) {
			for (int i = 0; i < accountPairs[0].length; i++) {
				if (accountPairs[0][i].equals(mCurExchangeType)) {
					mMarginAccountSpinner.setSelection(i);
					return;
				}
			}
		}
	}

	/**
	 * Checks run in order: code present, stock resolved, then amount; any non-zero result from
	 * InputValidator.validateAmount rejects the amount.
	 */
	private boolean checkInput() {
		boolean flag = false;

		if (TextUtils.isEmpty(mStockCode.getText())) {
			DialogUtils
					.showMessage(DanBWDActivity.this,
							"\u80a1\u7968\u4ee3\u7801\u4e0d\u80fd\u4e3a0\u6216\u7a7a,\u8bf7\u786e\u8ba4\u5e76\u91cd\u65b0\u8f93\u5165");
			return false;
		}

		if (mStockInfo == null) {
			CommonUtils.showToast("\u65e0\u6b64\u8bc1\u5238\u4ee3\u7801\uff01");
			return false;
		}

		if (InputValidator
				.validateAmount(mShuLiang.getText().toString()) != 0) {
			DialogUtils
					.showMessage(DanBWDActivity.this,
							"\u80a1\u7968\u6570\u91cf\u4e0d\u80fd\u4e3a0\u6216\u7a7a,\u8bf7\u786e\u8ba4\u5e76\u91cd\u65b0\u8f93\u5165");
			return false;
		}

		flag = true;
		return flag;
	}

	private void doTrade() {
		// checkInput runs again here because the freeze reply and the return screen reach this
		// method without the OK handler's checks.
		if (checkInput()) {
			if (isSubmit) {
				AccountInfo accountInfo = AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount();
				// stockType comes from the id 105 reply to requestStockType and is null until that
				// reply arrives; setDbwBack is called after checkAuth, with false on the submit
				// screen and true on the return screen.
				buyOperationHelper.checkAuth(stockType, accountInfo);
				buyOperationHelper.setDbwBack(false);
			} else {
				buyOperationHelper.checkAuth(stockType, session);
				buyOperationHelper.setDbwBack(true);
			}
		}
	}

	public void sendEntruest() {
		// Builds the final request from two sides: credit fields from the selected trade account
		// and the spinner, common fields from the on-screen fund account, the common account or
		// seat and session. mStockInfo is non-null when doTrade passes checkInput, which precedes
		// the auth callback that calls this.
		CharSequence[][] accountPairs = AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getAccountPairs();

		showProgressDialog();

		CreditAccountQuery crdtAccount = new CreditAccountQuery();
		TradeRequests.prepareCreditRequest(crdtAccount);
		crdtAccount.setFundAccountCrdt(AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getFundAccount());
		crdtAccount.setStockCode(mStockInfo.getCode());
		crdtAccount.setExchangeType(mCurExchangeType);// 交易市场
		crdtAccount.setStockAccountCrdt(getSelectedAccount(mMarginAccountSpinner));
		crdtAccount.setOccurAmount(mShuLiang.getText().toString());
		// A blank serial is left out, so submits made without a freeze carry no serial.
		if (freezeSerialNo != null && freezeSerialNo.trim().length() > 0) {
			crdtAccount.setSerialNo(freezeSerialNo);
		}
		crdtAccount.setClientIdCrdt(AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getClientId());
		// seat_no_crdt 存管席位
		String crditseatNo = AppConfigManager
				.getInstance()
				.getTradeLoginConfig()
				.getSelectedAccount()
				.getSeatNo(mCurExchangeType,
						getSelectedAccount(mMarginAccountSpinner));
		// The credit seat comes from the selected account's seat lookup for the current exchange
		// and spinner account.
		crdtAccount.setSeatNoCrdt(crditseatNo);

		crdtAccount.setBranchNoCrdt(AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getBranchNo());

		crdtAccount.setFundAccountComm(mDFZJAccount.getText().toString());
		// Type 2: an empty typed common account is refused with a dialog unless the exchange type
		// is "1" or "D", and the progress dialog is dismissed before returning.
		if (getDbwSubmitType() == 2) {
			if (mComStockAccount.getText().toString().trim().length() <= 0
					&& !mCurExchangeType.equals("1")
					&& !mCurExchangeType.equals("D")) {
				DialogUtils.showSingleButtonDialog(getActivity(),"\u63d0\u793a","\u666e\u901a\u80a1\u4e1c\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a!","\u5173\u95ed", new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (dialog!=null&&dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

				dismissProgressDialog();
				return;
			}
			crdtAccount.setStockAccountComm(mComStockAccount.getText()
					.toString());
			crdtAccount.setSeatNoComm(mComSeat.getText().toString());

		} else {

			// Type 1 with trade_dbw_one_stockaccount "0" on exchange "1" or "D" sends empty common
			// seat and account, the same case in which onlyQueryResult hides those rows; every
			// other case sends the seat field and the picked common account without its prefix.
			if (dbwType == 1
					&& AppConfigManager
							.getInstance()
							.getParamConfig()
							.getString(
									"trade_dbw_one_stockaccount")
							.equals("0")
					&& (mCurExchangeType.equals("1") || mCurExchangeType
							.equals("D"))) {
				
				crdtAccount.setSeatNoComm("");
				crdtAccount.setStockAccountComm("");
			} else {
				crdtAccount.setSeatNoComm(mComSeat.getText().toString());
				crdtAccount.setStockAccountComm(TradeAccountUtils
						.stripAccountPrefix(mStockAccountEditText.getText().toString()));

			}

		}

		// Common-side client and branch come from session, which the id 28035 reply may have
		// rewritten from the seat rows.
		crdtAccount.setClientIdComm(session.getClientId());
		crdtAccount.setBranchNoComm(session.getBranchNo());
		crdtAccount.setOpStation(AppConfigManager.getInstance().getDataConfig()
				.getOpStation());

		// The mode decides the gh type: "1" on the submit screen, "2" on the return screen;
		// replies parsed as CreditAccountQuery arrive under function id 712.
		if (isSubmit) {
			crdtAccount.setGhType("1");
		} else {

			crdtAccount.setGhType("2");
		}

		showProgressDialog();
		// cost_price is set as a raw field and is an empty string when no holdings row has matched
		// a typed code yet.
		crdtAccount.setStringValue("cost_price", cost_price);
		MacsNetManager.sendBizPacket(crdtAccount, mHandler, false);

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			// All reply handling is posted through runOnUiThread, and the progress dialog is
			// dismissed first for every reply, success or not.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					dismissProgressDialog();

					// A non-zero return code ends handling after this error branch; a failing
					// holdings reply also ends here, so mStockHoldEventId keeps its value.
					if (((INetworkEvent) msg.obj).getReturnCode() != 0) {
						INetworkEvent netEvent = (INetworkEvent) msg.obj;
						int funcNo = netEvent.getFunctionId();
						// Failure of the qualification query resets the form and shows the
						// server's error text after a fixed prefix.
						if (funcNo == 714) {
							doClearDataSuccessful();
							String errOne = "该股票不具备担保资格!";
							errOne += netEvent.getErrorInfo();
							DialogUtils.showTitledMessage(getActivity(),
									"\u9a8c\u8bc1\u5931\u8d25",errOne);

						} else if (funcNo == 712) {
							// Submit failure shows the error and, when mFrozenFlag is set, sends
							// the unfreeze request with the current freezeSerialNo; return failure
							// only shows the result dialog with the server text.
							if (isSubmit) {
								String errOne = "担保品提交失败!\n可能原因:";
								errOne += netEvent.getErrorInfo();
								DanBWDActivity.generalMethodShowClewDialog(
										DanBWDActivity.this, errOne);
								if (mFrozenFlag) {
									unFreezeCollateralDo();
								}
							} else {
								DialogUtils.showEntrustResult(
										DanBWDActivity.this,
										false,
										netEvent.getErrorInfo(),
										"", null, "\u786e\u8ba4",
										new EntrustResultDialog.OnResultClickListener() {

											@Override
											public void OnClick(Dialog dialog) {
												if (null != dialog) {
													dialog.dismiss();
												}
											}
										});
							}
						} else {
							// 错误处理
							if (!TextUtils.isEmpty(netEvent.getErrorInfo())) {
								// Any other failing function shows the server text only when there
								// is one; otherwise nothing is shown beyond closing the progress
								// dialog.
								DialogUtils.showMessage(DanBWDActivity.this,
										netEvent.getErrorInfo());
							}
						}

						return;
					}

					int functionId = ((INetworkEvent) msg.obj)
							.getFunctionId();
					byte[] msgBody = ((INetworkEvent) msg.obj)
							.getMessageBody();

					// A reply with no body is ignored after the dialog is dismissed.
					if (msgBody != null) {

                        // The holdings reply is recognised by event id rather than function id, so
                        // it is handled before the function-id dispatch.
                        if(((INetworkEvent) msg.obj).getEventId()==mStockHoldEventId){
                        	processStocksHolds((INetworkEvent) msg.obj);
                        	mStockHoldEventId=-1;
                        }else {
                            // Seat reply: rows are filtered by exchange type, the first kept row
                            // supplies seat, fund account and the client and branch written into
                            // session, and every kept row adds an "exchange name-account" entry.
                            if (functionId == 28035) {// 查询股东帐号和席位号

                            	
                                SeatInfoQuery response = new SeatInfoQuery(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {

                                    // 如果没有有效的股东帐号
                                    if (response.getRowCount() == 0) {
                                        // With no rows, the previous ptStockAccounts and fields
                                        // are kept.
                                        CommonUtils
                                                .showToast("\u8be5\u8d44\u91d1\u8d26\u53f7\u4e0d\u5b58\u5728\u80a1\u4e1c\u5e10\u53f7\uff01");
                                        return;
                                    } else {
                                        int c = 0;
                                        int rowCount = response.getRowCount();
                                        // The reply is stored on the selected account first, and
                                        // session is then re-read from the config before its
                                        // fields are set below.
                                        AppConfigManager.getInstance()
                                                .getTradeLoginConfig()
                                                .getSelectedAccount()
                                                .setExchangeSeat(response);
                                        session = AppConfigManager.getInstance()
                                                .getTradeLoginConfig()
                                                .getSelectedAccount();

                                        boolean isFound = false;
                                        ArrayList<String> tempPtStockAccounts = new ArrayList<String>(
                                                rowCount);
                                        for (int i = 0; i < rowCount; i++) {
                                            response.setRowIndex(i);
                                            String rowExType = response
                                                    .getExchangeType();
                                            // mCurExchangeType is null only before the first code
                                            // entry, since the watcher sets it to empty; then
                                            // every row is kept. Example: rows with exchange types
                                            // X, Y, X and a current type X keep rows 1 and 3, and
                                            // row 1 sets the seat.
                                            if (mCurExchangeType == null) { // 默认选取第一个市场的股东帐号
                                                isFound = true;
                                                if (c == 0) {
                                                    seatNo = response
                                                            .getSeatNo();
                                                    // Type 3 hides the seat row when the first kept row
                                                    // has no seat; otherwise that seat is shown in
                                                    // mComSeat.
                                                    if (dbwType == 3
                                                            && TextUtils
                                                            .isEmpty(seatNo)) {
                                                        comSeatTableRow
                                                                .setVisibility(View.GONE);

                                                    } else {
                                                        mComSeat.setText(seatNo);
                                                    }
                                                    mDFZJAccount
                                                            .setText(response
                                                                    .getFundAccount());
                                                    // 保存的session
                                                    session.setFundAccount(response
                                                            .getFundAccount());
                                                    session.setClientId(response
                                                            .getClientId());
                                                    session.setBranchNo(response
                                                            .getBranchNo());

                                                }
                                                c++;

                                                tempPtStockAccounts
                                                        .add(TradeUtils.getExchangeName(response
                                                                .getExchangeType())

                                                                + "-"
                                                                + response
                                                                .getStockAccount());

                                            } else {
                                                if (rowExType
                                                        .equals(mCurExchangeType)) {
                                                    isFound = true;
                                                    if (c == 0) {
                                                        seatNo = response
                                                                .getSeatNo();
                                                        if (dbwType == 3
                                                                && TextUtils
                                                                .isEmpty(seatNo)) {
                                                            comSeatTableRow
                                                                    .setVisibility(View.GONE);

                                                        } else {
                                                            mComSeat.setText(seatNo);
                                                        }
                                                        mDFZJAccount
                                                                .setText(response
                                                                        .getFundAccount());

                                                        // 保存的session
                                                        session.setFundAccount(response
                                                                .getFundAccount());
                                                        session.setClientId(response
                                                                .getClientId());
                                                        session.setBranchNo(response
                                                                .getBranchNo());

                                                    }
                                                    c++;

                                                    tempPtStockAccounts
                                                            .add(TradeUtils.getExchangeName(response
                                                                    .getExchangeType())

                                                                    + "-"
                                                                    + response
                                                                    .getStockAccount());

                                                }
                                            }
                                        }

                                        // When no row was kept, ptStockAccounts and the shown
                                        // common account stay as they were.
                                        if (!isFound) {
                                            CommonUtils
                                                    .showToast("\u8be5\u80a1\u7968\u627e\u4e0d\u5230\u5bf9\u5e94\u80a1\u4e1c\u8d26\u53f7\uff01");
                                            return;
                                        }
                                        // The new list replaces ptStockAccounts only after at
                                        // least one row was kept, and its first entry becomes the
                                        // shown common account.
                                        ptStockAccounts = tempPtStockAccounts;
                                        mStockAccountEditText.setText(ptStockAccounts.get(0));
                                        // Follow-ups: submit type 3 asks for cross-system holdings
                                        // of the picked account; the return screen asks for common
                                        // holdings when a stock is resolved. Other submit types
                                        // stop here.
                                        if (isSubmit) {
                                            if (dbwType == 3) {
                                                TradeRequests
                                                        .queryCrossSysStockHolds(mHandler,
                                                                mCurExchangeType,
                                                                TradeAccountUtils
                                                                        .stripAccountPrefix(mStockAccountEditText
                                                                                .getText()
                                                                                .toString()),
                                                                mStockInfo
                                                                        .getCode());
                                            }
                                        } else {
                                            if (mStockInfo != null) {
                                                TradeRequests
                                                        .queryCommonStockHolds(mHandler,
                                                                mCurExchangeType,
                                                                mStockInfo
                                                                        .getCode());
                                            }
                                        }
                                    }
                                }
                            } else if (functionId == 407) {
                                // Same row filtering as the seat reply, but the data is stored
                                // with setCreditSeatInfo on both the selected account and session,
                                // the seat row is not hidden for empty seats, and session's fund,
                                // client and branch are left unchanged.
                                DelistAgreementQuery response = new DelistAgreementQuery(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {

                                    // 如果没有有效的股东帐号
                                    if (response.getRowCount() == 0) {
                                        CommonUtils
                                                .showToast("\u8be5\u8d44\u91d1\u8d26\u53f7\u4e0d\u5b58\u5728\u80a1\u4e1c\u5e10\u53f7\uff01");
                                        return;
                                    } else {
                                        int c = 0;
                                        int rowCount = response.getRowCount();
                                        AppConfigManager.getInstance()
                                                .getTradeLoginConfig()
                                                .getSelectedAccount()
                                                .setCreditSeatInfo(response);
                                        ArrayList<String> tempPtStockAccounts = new ArrayList<String>(
                                                rowCount);

                                        // 更新的session
                                        session.setCreditSeatInfo(response);
                                        boolean isFound = false;
                                        for (int i = 0; i < rowCount; i++) {
                                            response.setRowIndex(i);
                                            String rowExType = response
                                                    .getExchangeType();

                                            if (mCurExchangeType == null) { // 默认选取第一个市场的股东帐号
                                                isFound = true;
                                                if (c == 0) {

                                                    seatNo = response.getSeatNo();
                                                    mComSeat.setText(seatNo);
                                                    mDFZJAccount.setText(response
                                                            .getFundAccount());

                                                }
                                                c++;

                                                tempPtStockAccounts
                                                        .add(TradeUtils.getExchangeName(response
                                                                .getExchangeType())

                                                                + "-"
                                                                + response
                                                                .getStockAccount());
                                            } else {
                                                if (rowExType
                                                        .equals(mCurExchangeType)) {
                                                    isFound = true;
                                                    if (c == 0) {

                                                        seatNo = response.getSeatNo();
                                                        mComSeat.setText(seatNo);
                                                        mDFZJAccount
                                                                .setText(response
                                                                        .getFundAccount());

                                                    }
                                                    c++;

                                                    tempPtStockAccounts
                                                            .add(TradeUtils.getExchangeName(response
                                                                    .getExchangeType())

                                                                    + "-"
                                                                    + response
                                                                    .getStockAccount());
                                                }
                                            }
                                        }
                                        if (!isFound) {
                                            CommonUtils
                                                    .showToast("\u8be5\u80a1\u7968\u627e\u4e0d\u5230\u5bf9\u5e94\u80a1\u4e1c\u8d26\u53f7\uff01");
                                            return;
                                        }
                                        ptStockAccounts = tempPtStockAccounts;
                                        mStockAccountEditText.setText(ptStockAccounts.get(0));

                                        // 得到股东账号后处理
                                        if (dbwType == 0
                                                || dbwType == 4) {
                                            // Types 0 and 4 check qualification only when
                                            // CommonUtils.needCheckQualify allows it; other types
                                            // query holdings of the picked account on the submit
                                            // screen and the stock amount on the return screen.
                                            if(CommonUtils.needCheckQualify()){//开关控制
                                                hasStockQualified(mStockCode.getText()
                                                        .toString());
                                            }
                                        } else if (isSubmit) {
                                            TradeRequests
                                                    .queryStockHolds(mHandler, mStockInfo
                                                            .getCode(),
                                                            TradeAccountUtils
                                                                    .stripAccountPrefix(mStockAccountEditText
                                                                            .getText()
                                                                            .toString()),
                                                            session,
                                                            false);
                                        } else {
                                            TradeRequests
                                                    .queryStockAmount(mHandler, mStockInfo
                                                            .getCode());
                                        }
                                    }
                                }
                            } else if (functionId == 217) {
                                StockInfoRequest response = new StockInfoRequest(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {

                                    // Code reply: parsed as StockInfoRequest and handed to
                                    // handleCodeQueryResult when it has a dataset.
                                    handleCodeQueryResult(response);
                                }
                            } else if (functionId == 711) {

                                FundOccurrenceRequest response = new FundOccurrenceRequest(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {
                                    // A blank serial stops with a message; a valid one is stored
                                    // before doTrade so the auth callback's sendEntruest attaches
                                    // it. Zero rows show a freeze-failed message instead.
                                    if (response.getRowCount() > 0) {
                                        String serinalNo = response
                                                .getSerialNo();
                                        if (serinalNo == null
                                                || serinalNo.trim().length() <= 0) {
                                            DialogUtils
                                                    .showMessage(DanBWDActivity.this
                                                                    .getActivity(),
                                                            "担保物冻结返回流水号失败!");
                                            return;
                                        }
                                        freezeSerialNo = serinalNo;
                                        doTrade();
                                    } else {
                                        DialogUtils.showMessage(DanBWDActivity.this
                                                .getActivity(), "担保物冻结失败!");
                                    }
                                }
                            } else if (functionId == 714) {
                                // 担保品查询
                                AssureStockQuery r = new AssureStockQuery(msgBody);

                                // Only the first row is read. Status "0" continues with a holdings
                                // query on the submit screen or a stock amount query otherwise;
                                // "1" resets the form and shows code, name and both ratios in a
                                // tip; any other status, or no rows, resets the form with a
                                // failure message.
                                if (r != null && r.getRawDataset() != null) {
                                    AlertDialog.Builder build = new AlertDialog.Builder(
                                            DanBWDActivity.this);

                                    if (r.getRowCount() > 0) {
                                        String code = r.getStockCode();
                                        String name = r.getStockName();
                                        String ratio = r.getAssureRatio();
                                        String ratioStd = r.getAssureRatioStd();
                                        String status = r.getAssureStatus();
                                        if (status.equals("0")) {
                                            if (isSubmit) {
                                                if (mHandler != null) {
                                                    if(mStockInfo != null){
                                                        TradeRequests
                                                                .queryStockHolds(mHandler, mStockInfo
                                                                        .getCode(),
                                                                        TradeAccountUtils
                                                                                .stripAccountPrefix(mStockAccountEditText
                                                                                        .getText()
                                                                                        .toString()),
                                                                        session,
                                                                        false);
                                                    }

                                                }
                                            } else {
                                                if (mHandler != null) {
	                                                   if (mStockInfo != null) {
	                                                 TradeRequests
	                                                        .queryStockAmount(mHandler, mStockInfo
	                                                                .getCode());
	                                                       }
                                                }
                                            }
                                        } else if (status.equals("1")) {
                                            doClearDataSuccessful();

                                            String clew = "股票代码:"+code;
                                            clew += "\n股票名称:"+name;
                                            clew += "\n担保比率:"+ratio;
                                            clew += "\n标准担保比率:"+ratioStd;
                                            clew += "\n当前状态为暂停担保";
                                            DialogUtils
                                                    .showTipDialog(DanBWDActivity.this
                                                                    .getActivity(),
                                                            "温馨提示", clew,
                                                            new CommonSelectDialog.OnDialogClickListener() {

                                                                @Override
                                                                public void onClickListener(
                                                                        com.wellebex.widget.dialog.commondialog.CommonSelectDialog dialog) {
                                                                    if (dialog != null&&dialog.isShowing()) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                        } else {
                                            doClearDataSuccessful();
                                            DialogUtils
                                                    .showMessage(DanBWDActivity.this
                                                            .getActivity(), "\u9a8c\u8bc1\u5931\u8d25");
                                        }
                                    } else {
                                        doClearDataSuccessful();
                                        DialogUtils
                                                .showTitledMessage(DanBWDActivity.this
                                                                .getActivity(),
                                                        "\u9a8c\u8bc1\u5931\u8d25", "该股票不具备担保资格!");
                                    }
                                }

                            } else if (functionId == 403) {

                                // Id 403 goes to handleStockHolds and id 28036 to
                                // handleCorssSysStockHolds; both choose the common account from
                                // rows matching the typed code.
                                StockAvailableQuery response = new StockAvailableQuery(
                                        msgBody);
                                handleStockHolds(response);
                            } else if (functionId == 28036) {

                                EnableAmountQuery response = new EnableAmountQuery(
                                        msgBody);
                                handleCorssSysStockHolds(response);

                            } else if (functionId == 712) {
                                CreditAccountQuery response = new CreditAccountQuery(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {
                                    // Success needs a row with a non-blank entrust number, and a
                                    // blank one returns with nothing shown. On success the
                                    // holdings list is re-requested, the entrust number is shown
                                    // and the form is reset.
                                    if (response.getRowCount() > 0) {
                                        String entrust_no = response
                                                .getEntrustNo();
                                        if (entrust_no == null
                                                || entrust_no.trim().length() <= 0) {
                                            return;
                                        }

                                        requestChiCang();
                                        if (isSubmit) {
                                            String text = "委托编号:" + entrust_no;
                                            DialogUtils
                                                    .showEntrustResult(DanBWDActivity.this,
                                                            true,
                                                            text,
                                                            "",
                                                            null,
                                                            "\u786e\u8ba4",
                                                            new EntrustResultDialog.OnResultClickListener() {
                                                                @Override
                                                                public void OnClick(
                                                                        Dialog dialog) {
                                                                    if (null != dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                            doClearDataSuccessful();
                                        } else {
                                            String text = "委托编号:" + entrust_no;
                                            DialogUtils
                                                    .showEntrustResult(DanBWDActivity.this,
                                                            true,
                                                            text,
                                                            "",
                                                            null,
                                                            "\u786e\u8ba4",
                                                            new EntrustResultDialog.OnResultClickListener() {
                                                                @Override
                                                                public void OnClick(
                                                                        Dialog dialog) {
                                                                    if (null != dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                            doClearDataSuccessful();
                                        }
                                    } else {
                                        // A failed submit leads to an unfreeze request when a freeze was made.
                                        // With mFrozenFlag set it is sent only after the user
                                        // closes the result dialog; otherwise it is sent at once if a freeze serial is held.
                                        if (isSubmit) {
                                            // 需要判断是需要解冻还是直接错误提示
                                            if (mFrozenFlag) {
                                                String errOne = "担保品提交失败!\n可能原因:";
                                                errOne += response.getErrorInfo();
                                                DialogUtils
                                                        .showEntrustResult(DanBWDActivity.this,
                                                                false,
                                                                errOne,
                                                                "",
                                                                null,
                                                                "\u786e\u8ba4",
                                                                new EntrustResultDialog.OnResultClickListener() {

                                                                    @Override
                                                                    public void OnClick(
                                                                            Dialog dialog) {
                                                                        if (null != dialog) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        unFreezeCollateralDo();
                                                                    }
                                                                });

                                            } else {

                                                String errOne = "担保品提交失败!\n可能原因:";
                                                errOne += response.getErrorInfo();
                                                DanBWDActivity
                                                        .generalMethodShowClewDialog(
                                                                DanBWDActivity.this,
                                                                errOne);
                                                // Without mFrozenFlag, an unfreeze is still sent
                                                // when a freeze serial is held.
                                                if (freezeSerialNo != null
                                                        && freezeSerialNo.trim().length() > 0) {
                                                    unFreezeCollateralDo();
                                                }
                                            }
                                        } else {
                                            // A failed return only shows a fixed message; the
                                            // server's error text is not appended here.
                                            String errOne = "担保品返还失败!";
                                            DanBWDActivity
                                                    .generalMethodShowClewDialog(
                                                            DanBWDActivity.this,
                                                            errOne);
                                        }
                                    }
                                }
                            } else if (functionId == 718) {
                                FundCancelRequest response = new FundCancelRequest(
                                        msgBody);
                                if (response != null
                                        && response.getRawDataset() != null) {
                                    // Unfreeze reply: blank current or enable amounts are shown as
                                    // 0 and the serial line is added only when present; zero rows
                                    // show the server's error text.
                                    if (response.getRowCount() > 0) {
                                        String serialNo = response.getSerialNo();
                                        String currentAmount = response
                                                .getCurrentAmount();
                                        String enableAmount = response
                                                .getEnableAmount();
                                        String clew = "解冻成功!";
                                        if (serialNo != null
                                                && !"".equals(serialNo)) {
                                            clew += "\n解冻序列号:" + serialNo;
                                        }
                                        if (currentAmount != null
                                                && !"".equals(currentAmount)) {
                                            clew += "\n当前数量:" + currentAmount;
                                        } else {
                                            clew += "\n当前数量:0";
                                        }
                                        if (enableAmount != null
                                                && !"".equals(enableAmount)) {
                                            clew += "\n可用数量:" + enableAmount;
                                        } else {
                                            clew += "\n可用数量:0";
                                        }
                                        DialogUtils.showMessage(DanBWDActivity.this, clew);
                                    } else {
                                        String clew = "解冻失败!\n错误原因:" + response.getErrorInfo();
                                        DialogUtils.showMessage(DanBWDActivity.this, clew);
                                    }
                                }
                            } else if (functionId == 701) {
                                // 查询资金可用量
                                EntrustEnableQueryRequest eaq = new EntrustEnableQueryRequest(
                                        msgBody);
                                // Enable amount reply for requestEnableAmount, written into the
                                // return screen's amount field.
                                mBuyableSellableAmount.setText(eaq
                                        .getEnableAmount());
                            } else if (functionId == 105) {
                                // Stock type reply, stored by delStockType for the next doTrade.
                                delStockType(new StockTypeQuery(msgBody));
                            }
						}
					}
				}
			});
		}

	};

	private String getSelectedAccount(Spinner spinner) {
		// Returns the selected entry run through TradeAccountUtils.stripAccountPrefix, the same
		// helper applied to the picked common account before it is sent.
		String item = (String) spinner.getSelectedItem();
		return TradeAccountUtils.stripAccountPrefix(item);
	}

	private String getStockAccountType(String stockAccount) {
		String account = stockAccount;
		// Searches session's exchange-to-accounts map and returns the first key whose list
		// contains the account; an empty map or no match gives null, which
		// handleCorssSysStockHolds then passes to getExchangeName.
		Map<String, List<String>> accountMap = session.getStockAccountMap();
		String accountType = null;
		if (accountMap.size() > 0) {
			Set<String> accountSet = accountMap.keySet();
			Iterator<String> accountIt = accountSet.iterator();
			while (accountIt.hasNext()) {
				accountType = accountIt.next();
				List<String> accounts = accountMap.get(accountType);
				if (accounts != null && accounts.size() > 0) {
					Iterator<String> it = accounts.iterator();
					while (it.hasNext()) {
						String tempAccount = it.next();
						if (account.equals(tempAccount)) {
							return accountType;
						}
					}
				}
			}
		}
		return null;
	}

	private void handleCorssSysStockHolds(EnableAmountQuery response) {
		String code = mStockCode.getText().toString();
		String name = mStockName.getText().toString();
		// Rows for other codes are skipped. On the submit screen each kept account is labelled
		// with its exchange from session's map and the list becomes ptStockAccounts; on the return
		// screen the formatted accounts move the spinner selection. No matching row leads to
		// showUnEnableCollateralInfo.
		if (response != null && response.getRowCount() > 0) {
			int rowCount = response.getRowCount();
			ArrayList<String> selectAccount = new ArrayList<String>();
			for (int i = 0; i < rowCount; i++) {
				response.setRowIndex(i);
				if (response.getStockCode().equals(code)) {
					String enableAmount = response.getEnableAmount();
					String stockAccount = response.getStockAccount();
					selectAccount.add(isSubmit ? TradeUtils
							.getExchangeName(getStockAccountType(stockAccount))
							+ "-" + stockAccount : TradeAccountUtils
							.formatAccountName(stockAccount));
					// Keyed by code, so with several matching rows the last row's enable amount is
					// kept.
					mAccountAndStockEnableAmountMap.put(code, enableAmount);
				}
			}
			if (selectAccount.size() > 0) {
				if (isSubmit) {
					ptStockAccounts = selectAccount;
					mStockAccountEditText.setText(ptStockAccounts.get(0));
				} else {
					selectAccount(selectAccount, mMarginAccountSpinner);
				}
				return;
			}
		}

		showUnEnableCollateralInfo(false, code, name);

	}

	/**
	 * With no adapter yet the spinner is filled from the list; otherwise each account is looked up
	 * among the spinner rows through TradeUtils.stripPrefix and selected, so when several match
	 * the last one in the list wins. Example: accounts [A, B] that both appear in the spinner
	 * leave B selected.
	 */
	private void selectAccount(ArrayList<String> selectAccount, Spinner spinner) {
		if (spinner != null) {
			// spinner 未选股东帐号
			if (spinner.getAdapter() == null) {
				if (isSubmit) {
					setAccountToSpinner(selectAccount, spinner);
				} else {
					setAccountToSpinner(selectAccount, spinner);
				}
			} else {
				for (String tempAccount : selectAccount) {
					if (spinner.getAdapter() != null) {
						int accountCount = spinner.getAdapter().getCount();
						for (int i = 0; i < accountCount; i++) {
							String rowAccount = (String) spinner.getAdapter()
									.getItem(i);
							if (tempAccount.equals(TradeUtils
									.stripPrefix(rowAccount))) {
								spinner.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Same as handleCorssSysStockHolds except that on the submit screen every account is labelled
	 * with the exchange of the current stock instead of a map lookup.
	 */
	private void handleStockHolds(StockAvailableQuery response) {
		String code = mStockCode.getText().toString();
		String name = mStockName.getText().toString();
		if (response != null && response.getRowCount() > 0) {

			int rowCount = response.getRowCount();
			ArrayList<String> selectAccount = new ArrayList<String>();
			for (int i = 0; i < rowCount; i++) {
				response.setRowIndex(i);
				if (response.getStockCode().equals(code)) {
					String enableAmount = response.getEnableAmount();
					String stockAccount = response.getStockAccount();
					selectAccount.add(isSubmit ? TradeUtils
							.getExchangeName(mCurExchangeType)
							+ "-" + stockAccount : TradeAccountUtils
							.formatAccountName(stockAccount));
					mAccountAndStockEnableAmountMap.put(code, enableAmount);
				}
			}
			if (selectAccount.size() > 0) {
				if (isSubmit) {
					ptStockAccounts = selectAccount;
					mStockAccountEditText.setText(ptStockAccounts.get(0));
				} else {
					selectAccount(selectAccount, mMarginAccountSpinner);
				}
				return;
			}
		}
		showUnEnableCollateralInfo(false, code, name);

	}

	private void unFreezeCollateralDo() {
		FundCancelRequest pojo = new FundCancelRequest();
		// The cancel amount is read from the quantity field when this runs, and the failure paths
		// that call it leave that field as submitted. Serial, session data and the init_date occur
		// date mirror the freeze request; the reply is handled under function id 718.
		pojo.setSerialNo(freezeSerialNo);
		pojo.setCancelAmount(mShuLiang.getText().toString());
		pojo.setOccurDate(AppConfigManager.getInstance()
				.getTradeLoginConfig().getSelectedAccount().getParams()
				.get("init_date"));
		pojo.setFundAccount(mDFZJAccount.getText().toString());
		pojo.setClientId(session.getClientId());
		pojo.setBranchNo(session.getBranchNo());
		pojo.setPassword(session.getPassword());
		pojo.setSessionNo(session.getParams().get("SessionNo"));
		pojo.setStringValue("UserCode",
				session.getParams().get("UserCode"));

		pojo.setStringValue("op_entrust_way", AppConfigManager.getInstance()
				.getParamConfig().getString("entrust_way_secu"));
		pojo.setOpStation(AppConfigManager.getInstance()
				.getDataConfig().getOpStation());
		MacsNetManager.sendBizPacket(pojo, mHandler, false);
	}

	// 提示不能担保
	private void showUnEnableCollateralInfo(boolean enableAmountisZero,
			String code, String name) {
		String enableStr = "";
		if (isSubmit) {
			enableStr = "\u4ee3\u7801\u4e3a:" + code + "\u7684\u80a1\u7968 "
					+ name
					+ " \u5f53\u524d\u6ca1\u6709\u6301\u4ed3,\u4e0d\u80fd\u505a\u62c5\u4fdd\u63d0\u4ea4!";
		} else {
			enableStr = "\u4ee3\u7801\u4e3a:" + code + "\u7684\u80a1\u7968 "
					+ name
					+ " \u5f53\u524d\u6ca1\u6709\u6301\u4ed3,\u4e0d\u80fd\u505a\u62c5\u4fdd\u8fd4\u8fd8!";
		}
		// Reset clears the form and puts focus back on the code field; continue only closes the
		// dialog and keeps the entered data.
		enableStr += "\u662f\u5426\u7ee7\u7eed\u59d4\u6258?";
		DialogUtils.showTwoButtonDialog(
				getActivity(),
				"\u6e29\u99a8\u63d0\u793a",
				enableStr,
				"\u91cd\u7f6e",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (null != dialog) {
							dialog.dismiss();
						}
						// 提示重新进行处理
						doClearDataSuccessful();
						mStockCode.requestFocus();
						mStockCode.requestFocusFromTouch();
					}
				}, "\u7ee7\u7eed",
				new CommonSelectDialog.OnDialogClickListener() {

					@Override
					public void onClickListener(CommonSelectDialog dialog) {
						if (null != dialog) {
							dialog.dismiss();
						}

					}
				});
	}

	private boolean isNeedLogin() {
		if (dbwType == 1 || dbwType == 2) {
			return false;
		}

		return true;
	}

    
   // 处理股票代码
    private void handleCodeQueryResult(StockInfoRequest response) {

    	// Only rows whose code equals the typed text count. As soon as one matches in a reply of
    	// several rows, the whole reply is kept and offered as suggestions and handling stops; a
    	// single-row match goes straight to onlyQueryResult. Example: a three-row reply with a
    	// match opens a drop-down a quarter of the screen high.
    	if (response.getRowCount() > 0) {
			for (int i = 0, rowCount = response.getRowCount(); i < rowCount; ++i) {
				response.setRowIndex(i);
				if (mStockCode.getText().toString()
						.equals(response.getStockCode())) {
					if (rowCount > 1) {
						macsStockExQuery = response;
						mStockCode.setDropDownHeight(CommonUtils.getScreenHeight() / 4);
						doCodeAssociate(response);
						return;

					} else {
						onlyQueryResult(response);

					}
				}
			}
			// Reached after a single-row match or when no row matched; it sends nothing unless the
			// return screen uses type 4.
			requestEnableAmount();
			
		} else {
			// An empty reply only shows a toast, leaving the form as the code watcher left it.
			CommonUtils.showToast("查找股票代码失败");
			return;
		}
    }

	private void onlyQueryResult(StockInfoRequest response) {
		// The stock type is narrowed through int to short for StockInfo.
		StockInfo stockInfo = new StockInfo(response.getStockCode(),
				(short) (int) response.getStockType());

		stockInfo.setStockName(response.getStockName());

		mStockName.setText(response.getStockName());

		String curExchangeType = response.getExchangeType();

		// changed is true only when the reply's exchange type is non-empty and equals the one
		// already held, and then ptStockAccounts is kept below. A newly typed code has had
		// mCurExchangeType emptied by the watcher, so it yields false.
		boolean changed = false;
		if (curExchangeType.length() > 0
				&& curExchangeType.equals(mCurExchangeType)) {
			changed = true;
		}

		mCurExchangeType = curExchangeType;

		// A blank name or exchange type counts as not found: requestCodeQuote(null) shows the
		// message and keeps a placeholder.
		if (response.getStockName().trim().length() > 0
				&& mCurExchangeType.trim().length() > 0) {
			requestCodeQuote(stockInfo);

			Map<String, List<String>> map = session.getStockAccountMap();

			AppConfigManager.getInstance().getTradeLoginConfig()
					.getSelectedAccount().getAccountPairs();
			
			// Types 1 and 3 ask for seat information for the current exchange and the spinner's
			// account, then return; type 1 first shows or hides the common account and seat rows
			// by the same rule sendEntruest uses for empty common fields.
			if (dbwType == 1) {
				if (AppConfigManager
						.getInstance()
						.getParamConfig()
						.getString(
								"trade_dbw_one_stockaccount")
						.equals("0")
						&& (mCurExchangeType.equals("1") || mCurExchangeType
								.equals("D"))) {
					comStockAccountTableRow.setVisibility(View.GONE);
					comSeatTableRow.setVisibility(View.GONE);
				} else {
					comStockAccountTableRow.setVisibility(View.VISIBLE);
					comSeatTableRow.setVisibility(View.VISIBLE);

				}
				CharSequence[][] accountPairs = AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount().getAccountPairs();
				if (null != accountPairs) {
					TradeRequests
							.querySeatInfo(
									mHandler,
									AppConfigManager.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount(),
									mCurExchangeType,
									accountPairs[1][mMarginAccountSpinner
											.getSelectedItemPosition()].toString());
				}
				return;
			} else if (dbwType == 3) {
				CharSequence[][] accountPairs = AppConfigManager.getInstance()
						.getTradeLoginConfig().getSelectedAccount().getAccountPairs();
				if (null != accountPairs) {
					TradeRequests
							.querySeatInfo(
									mHandler,
									AppConfigManager.getInstance()
											.getTradeLoginConfig()
											.getSelectedAccount(),
									mCurExchangeType,
									accountPairs[1][mMarginAccountSpinner
											.getSelectedItemPosition()].toString());
				}
				return;
			} else if (dbwType == 0
					|| dbwType == 4) {
				// Types 0 and 4 fetch stock accounts first when session has none and return;
				// otherwise they, like values outside 0 to 4, continue with the map below.
				if (null == map || map.size() == 0) {
					TradeRequests.queryStockAccounts(mHandler, session);
					return;
				}
			} else if (dbwType == 2) {
				// Type 2 only adjusts visibility: the common account and seat rows are hidden for
				// exchange "1" or "D" and shown for the user to type into otherwise.
				if (curExchangeType.equals("1") || curExchangeType.equals("D")) {
					comStockAccountTableRow.setVisibility(View.GONE);
					comSeatTableRow.setVisibility(View.GONE);

				} else {
					comStockAccountTableRow.setVisibility(View.VISIBLE);
					comSeatTableRow.setVisibility(View.VISIBLE);
				}
				return;
			}
			Set<String> keys = map.keySet();
			Iterator<String> keyIt = keys.iterator();

			boolean isFound = false;
			ArrayList<String> tempPtStockAccounts = new ArrayList<String>();
			
				while (keyIt.hasNext()) { // 股东帐号列表
					String rowExType = keyIt.next();
					List<String> stockAccounts = map.get(rowExType);
					
					// Keys are exchange types; for the current one the first account sets the seat
					// through session.getSeatNo, the common account and the fund account, and
					// every account of that key is listed. Example: key X with [A, B] shows A's
					// seat and lists entries for A and B.
					if (rowExType.equals(mCurExchangeType)) {
						if(!isFound){
							 seatNo = session.getSeatNo(mCurExchangeType,
					                 stockAccounts.get(0));
							 mComSeat.setText(seatNo);
							 mComStockAccount.setText(stockAccounts.get(0));
							
							 // 带出对方资金账号
							 mDFZJAccount.setText(session.getFundAccount());
							 isFound = true;
						}
						
						Iterator<String> stockAccountIt = stockAccounts
								.iterator();
						while (stockAccountIt.hasNext()) {
							String rowStockAccount = stockAccountIt.next();
							tempPtStockAccounts.add(TradeUtils.getExchangeName(rowExType)
									+ "-" + rowStockAccount);
						}
					}
				}
			
			
			// No key for this exchange stops with a toast before any qualification or holdings
			// request.
			if (!isFound) {
				CommonUtils
				.showToast("\u8be5\u80a1\u7968\u627e\u4e0d\u5230\u5bf9\u5e94\u80a1\u4e1c\u8d26\u53f7\uff01");
				return;
			}
			
			// Kept when the exchange did not change, so an earlier pick or a holdings-derived list
			// survives.
			if (!changed) {
				ptStockAccounts = tempPtStockAccounts;
				mStockAccountEditText.setText(ptStockAccounts.get(0));
			}
			// Types 0 and 4 then check qualification when CommonUtils.needCheckQualify allows it.
			if (dbwType == 0
					|| dbwType == 4) {
				if(CommonUtils.needCheckQualify()){
					hasStockQualified(mStockCode.getText().toString());					
				}
			} else if (dbwType == 1) {
				showProgressDialog();
				if (isSubmit) {
					TradeRequests.queryCrossSysStockHolds(mHandler, mCurExchangeType,
							TradeAccountUtils
									.stripAccountPrefix(mStockAccountEditText.getText()
											.toString()),
							mStockInfo.getCode());
				} else {
					TradeRequests.queryCommonStockHolds(mHandler, curExchangeType,
							mStockInfo.getCode());
				}
			}

		} else {
			requestCodeQuote(null);
		}
		// Reached only when none of the early returns above fired, so types 1, 2 and 3, and types
		// 0 and 4 without stock accounts, do not request the stock type from this method.
		requestStockType();
	}

	public void delStockType(StockTypeQuery response) {

		// A fresh NewStockItem replaces the previous one on every stock type reply.
		stockType = new NewStockItem();
		stockType.setSubStockType(response.getSubStockType());
		stockType.setStockType(response.getStockType());
	}

    private boolean isNeedFrozen() {
        return mFrozenFlag;
    }

    /**
     * 通用方法弹出提示对话框
     *
     * @param activity
     * @param errTest  错误字符串
     */
    private static void generalMethodShowClewDialog(Activity activity, String errTest) {
        // Static so both failure paths share one single-button result dialog marked as failed.
        DialogUtils.showEntrustResult(activity, false, errTest, "", null,
                "\u786e\u8ba4",
                new EntrustResultDialog.OnResultClickListener() {

                    @Override
                    public void OnClick(Dialog dialog) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }

                    }
                });
    }

    private void doChiCangItemClick(String stockCode, String stockName,
                                    String enableAmount, String curPrice) {
        // Dropping mStockInfo first makes the watcher treat the code as new even when it equals
        // the current stock, so picking the same holding again still triggers a lookup.
        mStockInfo = null;
        mStockCode.setText(stockCode);
    }

    /**
     * Parses the body on the calling thread, then sets both the list data and mTradeQuery through
     * runOnUiThread; the watcher's cost_price and amount lookups see the new rows only after this.
     */
    private void processStocksHolds(final INetworkEvent networkEvent) {

        final CodeQueryResponse response = new CodeQueryResponse(
                networkEvent.getMessageBody());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTradeQueryListView.setDataSet(response);
                mTradeQuery=response;
                
            }
        });
    }

    /**
     * Submit types 0 and 4 ask for available holdings, submit type 3 for cross-system holdings and
     * the return screen for positions; other submit types send nothing and show no progress
     * dialog. The returned event id lets the handler recognise the reply.
     */
    private void requestChiCang() {
        if (isSubmit) {
            if (dbwType == 4 || dbwType == 0) {//主账号查询持仓
                showProgressDialog();
				mStockHoldEventId = TradeRequests.queryStockHolds(mHandler, null,
						stockAccount, session, true); // 可用持仓
            } else if (dbwType == 3) {
            	showProgressDialog();
            	mStockHoldEventId = TradeRequests.queryCrossSysHoldings(mHandler, null,
                        null, null, true); // 可用持仓

			}

        } else {
            showProgressDialog();
            mStockHoldEventId = TradeRequests.queryPosition(mHandler, null, true);
        }

    }


    private void doCodeAssociate(StockInfoRequest response) {
        // 查询联想分析结果
        HashMap<String, StockInfo> map = new HashMap<String, StockInfo>(response.getRowCount());
        // The array is sized to the row count and each row fills one slot, using the same
        // "code-name" form that the suggestion click listener matches.
        String[] s = new String[response.getRowCount()];
        int i = 0;
        // Rewinding first is needed because handleCodeQueryResult left the cursor on the matched
        // row.
        response.rewind();
        // next();自动向下移动
        while (response.moveToNext()) {
            StockInfo stockInfo = new StockInfo(response.getStockCode(),
                    (short) (int) response.getStockType());
            stockInfo.setStockName(response.getStockName());
            // Rows sharing a code overwrite each other in the map, while the array keeps all of
            // them.
            map.put(stockInfo.getCode(), stockInfo);
            s[i] = response.getStockCode() + "-"
                    + response.getStockName();
            i++;

        }
        CodeSearchAdapter adapter = new CodeSearchAdapter(this, map, s);

        // The adapter is filtered by the current text before it is attached; an exception from
        // showDropDown is ignored, leaving the suggestions unshown.
        adapter.getFilter().filter(mStockCode.getText());
        mStockCode.setAdapter(adapter);
        try {
            mStockCode.showDropDown();
        } catch (Exception e) {
        }
    }

    /**
     * Last stock type from the id 105 reply; doTrade passes it to checkAuth even while it is still
     * null.
     */
    private NewStockItem stockType;


    public void requestStockType() {
        if (mStockInfo == null) {
            return;
        }
        StockTypeQuery request;
        // Margin accounts use StockTypeRequestV2 and others the base StockTypeQuery; both carry
        // the current exchange and code, and nothing is sent without a resolved stock.
        if (AppConfigManager.getInstance().getTradeLoginConfig()
                .getSelectedAccount().isMarginAccount()) {
            request = new StockTypeRequestV2();
        } else {
            request = new StockTypeQuery();
        }
        request.setExchangeType(mCurExchangeType);
        request.setStockCode(mStockInfo.getCode());
        MacsRequests.sendBusiness(request, mHandler);
    }

}
