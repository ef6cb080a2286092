/*
 * An order-entry form for buying or selling a security, holding a code field, a
 * shareholder-account spinner, a limit-price editor with step buttons, a protect-price field, an
 * amount field with fraction buttons, and a toggle between limit and market modes. Entering a code
 * sends a 217 query through mHandler. Its reply is posted back to this view and either fills the
 * search list or resolves to one row in handleStockComplete. That method builds mStock, picks an
 * account, rebuilds the entrust-property spinner and sends a 105 stock-type query, whose reply
 * rebuilds the spinner again. The current mode is not stored anywhere: isMarketType reads the
 * price row's visibility, so every check that depends on the mode follows the toggle. Text
 * watchers, the isReset guard and the currentPirce/protectPrice caches together decide when price
 * changes reach mStatusChangedListener.
 */
package com.wellebex.winner.trade.views.entrustview;


import com.wellebex.common.network.MacsRequests;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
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
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeQuery;
import com.wellebex.armo.sdk.common.busi.trade2.StockTypeRequestV2;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.business.hswidget.keyboard.MySoftKeyBoard;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.inter.HsEntrusViewAction;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.trade.model.CodeSeatInfo;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.views.HsTradeCodeSearchLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易输入框（新）
 *
 */
public class HsNewTradeNormalEntrustView extends FrameLayout implements HsEntrusViewAction {

    /**
     * Lists entrust properties for market mode. Its adapter is rebuilt by setEntrustPropAdapter at
     * start-up, when a code resolves and when the 105 reply arrives, and getEntrustProp converts
     * the selected text with TradeUtils.toBoardCode.
     */
    protected Spinner mEntrustPropSP;

    /**
     * Items are account display strings; getStockAccount returns the part after the first "-".
     */
    private Spinner mAccountSP;

    /**
     * The most recently parsed 217 reply; each new reply replaces it.
     */
    private StockInfoRequest aMacsStockExQuery;

    /**
     * Set from outside through setCodeType and cleared by doClearData(true). When a 217 reply has
     * several rows, the first row whose stock type, written as a decimal string, equals this value
     * is chosen.
     */
    private String mCodeType;

    /**
     * Filled from CodeSeatInfo.getHolderAccount once a code resolves. Before that, the values "1"
     * and "2" steer the choice of row in processMacsStockExQuery217.
     */
    private String mExchangeType;

    protected EditText mPriceET;

    protected EditText mAmountET;

    protected Button submitBtn;

    protected RadioButton all;
    private TextView mEnableAmountTvLabel;
    protected TextView mEnableAmountLabel;
    protected TextView mNewPriceTv;
    private TextView mRealUsedDayTV;
    private LinearLayout mRealUsedDayLL;
    protected TextView mMarketNormalExchageTv;
    private TextView mCodeLabel;
    private TextView mNameLabel;
    private EditText mCodeEt;
    private TextView mNameTv;
    private TextView mPriceLowLabel;
    private TextView mPriceLow;
    private TextView mPriceUpLabel;
    private TextView mPriceUp;
    private TextView mPriceAddTv;
    private TextView mPriceSubTv;
    /**
     * May be null; every call made on it in this view is guarded by a null check.
     */
    protected HsTradeNormalEntrustView.IStatusChanged mStatusChangedListener;
    private TradeQuantityHelper mTradeAmountUtils;
    private View mPriceRow;
    /**
     * Set to true for the whole of doClearData and priceChange, so price notifications caused by
     * text changes made inside them are dropped.
     */
    private boolean isReset;
    /**
     * Supplied by setSearchLayout. isKeyBoardShow reads it on every 217 reply, so it must be set
     * before the first code query returns.
     */
    private HsTradeCodeSearchLayout mSearchLayout;
    private LinearLayout mEntrustView;
    private TextViewWatcher watcher = new TextViewWatcher(4, 100);
    private TextViewWatcher charWatcher = new TextViewWatcher(10, 100);
    private ImageView mClearCodeIv;
    /**
     * Set once by the accounts-completed callback and never cleared here, so only the first
     * completion triggers a reload.
     */
    private boolean isLoadStockAccount = false;
    private AlertDialog mAccountAlertDialog;
    /**
     * Result of the 105 stock-type query, passed to TradeUtils.createTradeTypeAdapter. It is null
     * until the reply arrives and is reset by doClearData and before each new request.
     */
    private NewStockItem stockType;

    /**
     * The submit button's base label, captured the first time the mode toggle or the balance
     * update runs. Later labels are built from it, so the "市价" prefix or the amount suffix never
     * stacks.
     */
    protected String submitTag = "";

    /**
     * Set by setEnableAmountLabel. A contains("买") test selects buy-side hints, and only the exact
     * value "可买" turns on the rounding in setEnableAmount.
     */
    private String enableAmountLabelStr = "可买";
    private int mCodeWatcherLength = 6;
    /**
     * Last price text forwarded by the price watcher, used to skip repeated notifications.
     * doClearData resets it to "", so the same price typed again after a clear is forwarded again.
     */
    private String currentPirce = "";

    /**
     * Set only from setTag messages of type "stock_exchange_type".
     */
    protected String outerExchangeType;

    /**
     * Each constructor ends in inflate, so a subclass that overrides inflate or loadViews changes
     * the setup of all three.
     */
    public HsNewTradeNormalEntrustView(Context context) {
        super(context);
        inflate(context);
    }

    public HsNewTradeNormalEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public HsNewTradeNormalEntrustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
    }

    @Override
    public void setStatusChangedListener(HsTradeNormalEntrustView.IStatusChanged listener) {
        this.mStatusChangedListener = listener;
    }

    /**
     * Children are found by id, so loadViews can only run after the layout is inflated into this
     * FrameLayout.
     */
    protected void inflate(final Context context) {
        inflate(context, R.layout.hs_new_trade_normal_entrust_view, this);

        loadViews();
    }

    protected void loadViews() {

        mAccountSP = (Spinner) findViewById(R.id.account_sp);
        // Any selection reports an empty string to the listener, including selections made in code
        // by setAdapter or selectStockAccount.
        mAccountSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (mStatusChangedListener != null)
                    mStatusChangedListener.OnStockAccountChanged("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPriceRow = findViewById(R.id.priceRow);

        // The price layout must be set up before the amount layout, because initAmountLayout
        // attaches a watcher to priceProtect, which initPriceLayout finds.
        initPriceLayout();
        initAmountLayout();

        mCodeLabel = (TextView) findViewById(R.id.code_label);
        mNameLabel = (TextView) findViewById(R.id.name_label);
        mEnableAmountLabel = (TextView) findViewById(R.id.enable_tv);
        mEnableAmountTvLabel = (TextView) findViewById(R.id.enable_tv_label);
        mPriceUpLabel = (TextView) findViewById(R.id.price_up_label);
        mPriceUp = (TextView) findViewById(R.id.price_up);
        mPriceUpLabel.setOnClickListener(viewClickListener);
        mPriceUp.setOnClickListener(viewClickListener);
        mPriceLowLabel = (TextView) findViewById(R.id.price_low_label);
        mPriceLow = (TextView) findViewById(R.id.price_low);
        mPriceLowLabel.setOnClickListener(viewClickListener);
        mPriceLow.setOnClickListener(viewClickListener);
        mClearCodeIv = (ImageView) findViewById(R.id.clear_code_iv);
        mClearCodeIv.setOnClickListener(viewClickListener);
        // Tapping anywhere on the entrust-property row opens the spinner through
        // viewClickListener.
        findViewById(R.id.entrustPropRow).setOnClickListener(viewClickListener);

        // Each fraction button is bound with the divisor that matches its id (4, 3, 2 and 1). The
        // helper is then given the enable-amount label and the amount editor, so mAmountET must
        // already be found.
        mTradeAmountUtils = new TradeQuantityHelper(TradeQuantityHelper.modeAnimated);
        mTradeAmountUtils.bindButton(this, R.id.trade_one_four_btn, 4);
        mTradeAmountUtils.bindButton(this, R.id.trade_one_third_btn, 3);
        mTradeAmountUtils.bindButton(this, R.id.trade_half_btn, 2);
        mTradeAmountUtils.bindButton(this, R.id.trade_all_btn, 1);
        mTradeAmountUtils.setPriceView(mEnableAmountLabel);
        mTradeAmountUtils.setAmountEdit(mAmountET);
        // Starting unit of 1; setDividedMod later replaces the unit and also sets the side and
        // stock.
        mTradeAmountUtils.setUnit(1);
        submitBtn = (Button) findViewById(R.id.trade_ok_btn);
        mNewPriceTv = (TextView) findViewById(R.id.newprice_tv);

        mMarketNormalExchageTv = (TextView) findViewById(R.id.exchage_tv);
        mMarketNormalExchageTv.setOnClickListener(viewClickListener);
        findViewById(R.id.code_name_layout).setOnClickListener(viewClickListener);

        mNameTv = (TextView) findViewById(R.id.entrust_name_tv);
        mCodeEt = (EditText) findViewById(R.id.entrust_code_et);
        // The clear icon appears only while the code field has focus and a stock is resolved, and
        // it hides whenever focus leaves.
        mCodeEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mStock != null) {
                        mClearCodeIv.setVisibility(View.VISIBLE);
                    }
                } else
                    mClearCodeIv.setVisibility(View.GONE);
            }
        });
        // When the code text becomes empty after a stock was resolved, the whole form is cleared.
        // Any non-empty edit clears the price whenever getPrice is non-null. That includes market
        // mode for most stocks, because getPrice then returns "1".
        TextViewWatcher tradeTextViewWatcher = new TextViewWatcher(3, -1);
        tradeTextViewWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                if (TextUtils.isEmpty(s)) {
                    if (null != mStock)
                        doClearData(true);
                } else {
                    if (getPrice() != null) {
                        clearText(mPriceET);
                    }
                }
            }
        });
        mCodeEt.addTextChangedListener(tradeTextViewWatcher);
        mRealUsedDayLL = (LinearLayout) findViewById(R.id.real_used_day_ll);
        mRealUsedDayTV = (TextView) findViewById(R.id.real_used_day_tv);

        initMarkView();
        setPriceListener();
        // Runs last: the account spinner is either filled or disabled until the account list
        // arrives.
        loadStockAccount();
    }

    /**
     * Protect-price input. Its row is visible only for CommonUtils.isCodeType4358 stocks in market
     * mode, and there its text takes the place of the price in getPrice and in the submit checks.
     */
    protected LinearLayout priceProtectRow;
    protected EditText priceProtect;

    /**
     * 初始化价格布局
     */
    protected void initPriceLayout() {
        priceProtectRow = (LinearLayout) findViewById(R.id.price_protect_row);
        priceProtect = (EditText) findViewById(R.id.price_protect);
        mPriceET = (EditText) findViewById(R.id.price_et);
        mPriceAddTv = (TextView) findViewById(R.id.price_add);
        mPriceSubTv = (TextView) findViewById(R.id.price_sub);
        setPriceListener();
    }

    /**
     * 科创板中的保护限价
     */
    public void kcbPriceProtect() {
        if (mStock != null) {
            // 如果是科创板的股票，且 是保护限价委托 的话
            if (isKcbMarketEntruest() && CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                priceProtectRow.setVisibility(View.VISIBLE);
                if (enableAmountLabelStr.contains("买")) {
                    priceProtect.setHint("请输入最高买入价");
                } else {
                    priceProtect.setHint("请输入最低卖出价");
                }
                if (CommonUtils.isBlank(priceProtect.getText().toString())) {
                    priceProtect.requestFocus();
                } else {
                    mAmountET.requestFocus();
                }

            } else {
                priceProtectRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否是科创板的保护限价委托
     */
    public boolean isKcbMarketEntruest() {
        // Reads mStock without a null check, so callers must have a resolved stock.
        return CommonUtils.isCodeType4358(mStock.getCodeInfo())
                && isMarketType();
    }

    /**
     * 初始化数量布局
     */
    protected void initAmountLayout() {
        mAmountET = (EditText) findViewById(R.id.amount_et);
        // The amount editor is tagged as the keyboard's last focus view. Each change re-evaluates
        // the submit button through setSubmitBtnState.
        mAmountET.setTag(R.id.keyboard_last_focus_view, true);
        TextViewWatcher textViewWatcher = new TextViewWatcher(1, 20);
        textViewWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                setSubmitBtnState();
            }
        });
        mAmountET.addTextChangedListener(textViewWatcher);
        priceProtect.addTextChangedListener(protectPriceWathcer);
        findViewById(R.id.amount_layout).setOnClickListener(viewClickListener);
    }

    /**
     * 初始化委托方式选择
     */
    private void initMarkView() {
        // The adapter is first built with exchange type "1" and stockType still null, before any
        // stock is known.
        mEntrustPropSP = (Spinner) findViewById(R.id.entrustPropSpinner);
        setEntrustPropAdapter("1");
        mEntrustPropSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof test also rejects a null view. The listener receives the board
                // code converted from the displayed text, not the position.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (mStatusChangedListener != null)
                        mStatusChangedListener.OnEntrustPropChanged(TradeUtils.toBoardCode(textView.getText()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setEntrustPropAdapter("1");
    }

    private OnClickListener viewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode toggle. Its label shows the mode being switched to, which is also the new
            // mode: "限价" shows the price row, "市价" shows the property row and hides the price row.
            // With a base label of "买入", market mode shows "市价买入" and switching back restores
            // "买入".
            if (v.getId() == R.id.exchage_tv) {

                if (TextUtils.isEmpty(submitTag))
                    submitTag = submitBtn.getText().toString();
                if (isMarketType()) {
                    mMarketNormalExchageTv.setText("限价"); // 当前为市价则切换
                    // 限价
                    submitBtn.setText(submitTag);
                    findViewById(R.id.priceRow).setVisibility(View.VISIBLE);
                    findViewById(R.id.entrustPropRow).setVisibility(View.GONE);
                    kcbPriceProtect();
                } else {
                    mMarketNormalExchageTv.setText("市价");// 当前为限价则切换市价
                    String marketStr = "市价";
                    submitBtn.setText(marketStr + submitTag);
                    findViewById(R.id.entrustPropRow).setVisibility(View.VISIBLE);
                    findViewById(R.id.priceRow).setVisibility(View.GONE);
                    // In market mode this only warns when the current property list is empty; the
                    // adapter itself stays as it is.
                    checkPropAdapter(mEntrustPropSP.getAdapter());// 设置市价的适配器进行必要的判断
                    kcbPriceProtect();

                }

                // After switching, the relevant field is set to "" and then back to its text so
                // that its watcher fires and priceChange refreshes the submit state and notifies
                // the listener. Because currentPirce changes to "" first, the listener hears the
                // empty value and then the restored one. A buy-side 4358 market order with no
                // protect price shows "--" as the enable amount.
                if (mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo()) && isMarketType()) {
                    if (TextUtils.isEmpty(priceProtect.getText().toString())) {
                        if (enableAmountLabelStr.contains("买")) {
                            mEnableAmountLabel.setText("--");
                        }
                    } else {
                        String s = priceProtect.getText().toString();
                        priceProtect.setText("");
                        priceProtect.setText(s);
                    }
                } else {
                    if (!TextUtils.isEmpty(mPriceET.getText())) {
                        String s = mPriceET.getText().toString();
                        mPriceET.setText("");
                        mPriceET.setText(s);
                    }
                }
            } else if (v.getId() == R.id.clear_code_iv) {
                // Hands the tap to whatever clear listener the search layout reports; nothing
                // happens when it reports none.
                if (mSearchLayout.getCodeSearchLayoutClearListener() != null) {
                    mSearchLayout.getCodeSearchLayoutClearListener().onClear();
                }
            } else if (v.getId() == R.id.code_name_layout) {
                // Sends the code field a synthesized ACTION_UP so that a tap on the code and name
                // area acts like a tap on the field itself.
                mCodeEt.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mCodeEt.getLeft(), mCodeEt.getTop(), 0));
            } else if (v.getId() == R.id.entrustPropRow) {
                mEntrustPropSP.performClick();
            } else if (v.getId() == R.id.price_up || v.getId() == R.id.price_up_label) {
                // The limit-up value, and on the next branch the limit-down value, is copied into
                // the price only for CommonUtils.isCategory4096 stocks and only when the label
                // holds a value rather than "" or "--".
                if (mStock != null && CommonUtils.isCategory4096(mStock.getCodeType())) {
                    if (!TextUtils.isEmpty(mPriceUp.getText()) && !"--".equals(mPriceUp.getText().toString()))
                        mPriceET.setText(mPriceUp.getText());
                }
            } else if (v.getId() == R.id.price_low || v.getId() == R.id.price_low_label) {
                if (mStock != null && CommonUtils.isCategory4096(mStock.getCodeType())) {
                    if (!TextUtils.isEmpty(mPriceLow.getText()) && !"--".equals(mPriceLow.getText().toString()))
                        mPriceET.setText(mPriceLow.getText());
                }
            } else if (v.getId() == R.id.amount_layout) {
                mAmountET.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mCodeEt.getLeft(), mCodeEt.getTop(), 0));
            }
        }
    };

    /**
     * Moves the price by one step from getSpread. With two decimal places, "10.25" plus one step
     * becomes "10.26". Unparsable text counts as 0, so plus gives one step. A result below 0
     * becomes 0, so "0.00" minus 0.01 stays "0.00". Text containing "市" is left untouched.
     */
    private OnClickListener priceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mStock != null) {

                String priceStr = mPriceET.getText().toString();
                if (priceStr.contains("市")) {
                    return;
                }
                double spread = getSpread();
                double price = 0d;
                try {
                    price = CommonUtils.parseWithUnit(priceStr);
                } catch (Exception e) {
                }

                if (v.getId() == R.id.price_add) {
                    price += spread;
                } else if (v.getId() == R.id.price_sub) {
                    price -= spread;
                }

                price = price < 0 ? 0 : price;
                // 保留2位小数的货币基金
                if (mStock.getCodeInfo() != null && CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    mPriceET.setText(df.format(price));
                } else {
                    mPriceET.setText(SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo()).format(price));
                }
            }
        }
    };

    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mAccountAlertDialog != null) {
                selectStockAccount(mAccountArray[which]);
                mAccountAlertDialog.dismiss();
                mAccountAlertDialog = null;
            }
        }
    };

    /**
     * The only source of the mode. GONE and INVISIBLE both count as market, and only the toggle in
     * viewClickListener changes the row's visibility.
     */
    public boolean isMarketType() {
        return mPriceRow.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean isPriceEditorShown() {
        return mPriceET.isShown();
    }

    @Override
    public boolean getPriceEditorEnabled() {
        return mPriceET.isEnabled();
    }

    private String[] mAccountArray;

    /**
     * For an item "X-12345" the result is "12345". When "-" is the first or last character, the
     * whole text is returned. The result is null when nothing is selected, for example while the
     * adapter is null, and checkAccount then fails.
     */
    @Override
    public String getStockAccount() {
        String account = null;
        if (mAccountSP.getSelectedItem() != null) {
            account = mAccountSP.getSelectedItem().toString();
            if (account.indexOf("-") > 0 && account.length() > account.indexOf("-") + 1)
                account = account.substring(account.indexOf("-") + 1);
        }

        return account;
    }

    @Override
    public String getCode() {
        return String.valueOf(mCodeEt.getText());
    }

    @Override
    public String getStockName() {
        return String.valueOf(mNameTv.getText());
    }

    @Override
    public boolean validate() {
        // The checks short-circuit in this order, so only the first failing check shows its toast.
        return checkAccount() && checkCode() && checkPrice() && checkAmount();
    }

    @Override
    public boolean isWarningFundClassification() {
        // False when no stock is resolved; otherwise true for a bond code whose displayed name
        // contains "*".
        return mStock != null && CommonUtils.isBondCode(mStock.getCodeInfo()) && getStockName().contains("*");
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

        // Skipped when the price editor is hidden, as in market mode. InputValidator returns a
        // string resource id, and 0 means the input is valid.
        if (mPriceET.isShown()) {
            int errorResId = InputValidator.validatePrice(mPriceET.getText().toString());
            if (errorResId != 0) {
                showToast(errorResId);
                return false;
            }
        }

        return true;
    }

    private boolean checkAmount() {

        int errorResId = InputValidator.validateAmount(mAmountET.getText().toString());
        if (errorResId != 0) {
            showToast(errorResId);
            return false;
        }

        return true;
    }

    /**
     * 加载股东帐号列表
     */
    private void loadStockAccount() {
        // A null adapter means the account list is not ready yet. A completion callback is then
        // registered, the spinner is disabled and its adapter is set to null, and the callback
        // reloads once.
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
            mAccountSP.setEnabled(false);
        } else {
            mAccountSP.setEnabled(true);
        }
        mAccountSP.setAdapter(adapter);
    }

    private void requestCode(CharSequence chars) {
        // The reply carries function id 217 and comes back through mHandler to
        // processMacsStockExQuery217.
        TradeRequests.queryMacsPage(mHandler, 4, chars.toString());
    }

    protected void setPriceListener() {
        findViewById(R.id.price_add).setOnClickListener(priceClickListener);
        findViewById(R.id.price_sub).setOnClickListener(priceClickListener);
        // Removing before adding keeps a single price watcher on mPriceET even though this method
        // runs twice during setup.
        mPriceET.removeTextChangedListener(watcher);
        mPriceET.removeTextChangedListener(charWatcher);
        watcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                // Price edits are forwarded only once a stock is resolved, and never for 4358-type
                // stocks in market mode, where the protect-price watcher below drives the updates.
                if (mStock != null) {
                    if (!CommonUtils.isCodeType4358(mStock.getCodeInfo()) || !isMarketType()) {
                        if (currentPirce != null && !currentPirce.equals(s)) {
                            currentPirce = s.toString();
                            priceChange(s);
                        }
                    }
                }
            }
        });
        protectPriceWathcer.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence s) {
                if (protectPrice != null && !protectPrice.equals(s)) {
                    protectPrice = s.toString();
                    priceChange(s);
                }
            }
        });
        priceProtect.addTextChangedListener(protectPriceWathcer);
        mPriceET.addTextChangedListener(watcher);
    }

    /**
     * Last protect-price text forwarded, compared the same way as currentPirce.
     */
    private String protectPrice = "";

    protected TextViewWatcher protectPriceWathcer = new TextViewWatcher(4, 100);

    private void priceChange(CharSequence s) {
        // Dropped while isReset is set, so the text cleared inside doClearData or a price the
        // listener sets back does not re-enter. Nothing happens without a resolved stock.
        if (!isReset) {
            if (mStock != null) {
                isReset = true;
                setSubmitBtnState();
                setPriceAddSubEnabled();
                if (null != mStatusChangedListener)
                    mStatusChangedListener.OnPriceChanged(String.valueOf(s));
                isReset = false;
            }
        }
    }

    @Override
    public void setKeyBoard(MySoftKeyBoard keyboard) {
        // All four editors go to the same soft keyboard.
        keyboard.bindEditText(mPriceET);
        keyboard.bindEditText(mAmountET);
        keyboard.bindEditText(mCodeEt);
        keyboard.bindEditText(priceProtect);
    }

    /**
     * With clearCodeTag false the code text, exchange type and code type are kept; the search-item
     * path uses this just before handleStockComplete replaces them. isReset stays set throughout,
     * so the clears below send no price notifications. The account spinner is reloaded with the
     * unfiltered adapter.
     */
    @Override
    public void doClearData(boolean clearCodeTag) {
        mTradeAmountUtils.clearAmount();
        isReset = true;
        mStock = null;
        if (clearCodeTag) {
            mExchangeType = null;
            mCodeType = null;
            clearText(mCodeEt);
            mCodeEt.setHint("股票名称/代码");
        }
        if (isMarketType()) {
            // Market mode goes back to the first entrust property when the list has any.
            if (mEntrustPropSP != null && mEntrustPropSP.getCount() > 0)
                mEntrustPropSP.setSelection(0);
        }

        currentPirce = "";
        clearText(mPriceET);
        clearText(mAmountET);
        // Only replaces existing text; an empty label stays empty instead of showing "--".
        clearText(mNewPriceTv, "--");
        clearText(priceProtect);
        clearText(mRealUsedDayTV);
        setRealUsedDayLLVisiable(View.GONE);
        setPriceAddSubEnabled();
        mNameTv.setText("");
        if (mEnableAmountLabel != null) {
            mEnableAmountLabel.setText("--");
        }
        loadStockAccount();
        stockType = null;
        setPriceUpLow(null, null);
        isReset = false;

    }

    private void clearText(TextView et) {
        // Skipping setText on an already empty field avoids firing its watchers. The clear icon is
        // hidden on every call.
        if (!TextUtils.isEmpty(et.getText())) {
            et.setText("");
        }
        mClearCodeIv.setVisibility(View.GONE);
    }

    private void clearText(TextView et, String text) {
        if (!TextUtils.isEmpty(et.getText())) {
            et.setText(text);
        }
    }

    @Override
    public String getExchangeType() {
        return mExchangeType;
    }

    @Override
    public void setDividedMod(int action, String side) {
        // Passes mStock as it is at call time, which is null if no code has resolved yet.
        mTradeAmountUtils.setUnit(action);
        mTradeAmountUtils.setSide(side);
        mTradeAmountUtils.setStock(mStock);
    }

    public void setCodeLabel(String label) {
        mCodeLabel.setText(label);
    }

    @Override
    public void setCode(String code) {
        // The field is not filled directly; the code appears once the 217 reply resolves it.
        requestCode(code);
    }

    /**
     * Preferred account for the next selectStockAccountByType, which consumes it once.
     */
    private String passStockAccount;

    @Override
    public void setPassStockAccount(String account) {
        passStockAccount = account;

    }

    public void setNameLabel(String label) {
        mNameLabel.setText(label);
    }

    /**
     * With a category 7168 stock, "3.1" becomes "3.10"; other stocks go through
     * TradeUtils.formatPrice. Text that will not parse returns without touching the field. With no
     * stock the raw string is used. The write is posted to run on the UI thread.
     */
    @Override
    public void setPrice(String price) {
        if (mStock != null && mStock.getCodeInfo() != null) {

            try {
                // 对货币基金的适配
                if (CommonUtils.isCategory7168(mStock.getCodeInfo().getCodeType())) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    price = df.format(Double.parseDouble(price));
                } else {
                    price = TradeUtils.formatPrice(mStock.getCodeInfo(), Double.parseDouble(price));

                }
            } catch (Exception e) {
                return;
            }
        }
        final String priceText = price;
        post(new Runnable() {
            @Override
            public void run() {
                mPriceET.setText(priceText);
            }
        });
    }

    @Override
    public void setPriceAndFocusAmount(final String price) {
        // setPrice posts its own write, so the amount field takes focus before the price text
        // actually appears.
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
        // Three cases: a 4358-type stock in market mode gives the protect-price text, possibly "";
        // any other market order gives "1"; limit mode gives the price text, or null when it is
        // empty.
        return mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo()) && isMarketType() ?
                priceProtect.getText().toString() : isMarketType() ? "1" : (CommonUtils.isEmptyText(mPriceET.getText())
                        ? null : mPriceET.getText().toString());
    }

    @Override
    public void setEnableAmountLabel(String label) {
        this.enableAmountLabelStr = label;
        if (mEnableAmountTvLabel != null) {
            mEnableAmountTvLabel.setText(label);
        }
        // Rebinds the helper to the enable-amount label after the caption changes.
        mTradeAmountUtils.setPriceView(mEnableAmountLabel);
    }

    @Override
    public void setEnableAmount(String amount) {
        // Empty or non-numeric input shows "0".
        if (CommonUtils.isEmptyText(amount) || (!CommonUtils.isFloat(amount))) {
            mEnableAmountLabel.setText("0");
            return;
        }
        // 向下取整倍
        long numAmount = NumberUtils.parseLong(amount, 0L);
        // Only the exact "可买" caption adjusts the value. A 4358-type stock keeps it unless it is
        // below 200, which becomes 0. Other stocks round down to a multiple of priceScale, 100
        // when no code info exists, so 1234 becomes 1200. Any other caption shows the parsed value
        // unchanged.
        if ("可买".equals(enableAmountLabelStr)) {
            int priceScale = 100;
            if (mStock != null && mStock.getCodeInfo() != null) {
                priceScale = QuoteMath.getPriceScale(mStock.getCodeInfo());
            }
            if (mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                if (numAmount < 200) {
                    numAmount = 0;
                }
            } else {
                numAmount = priceScale * (numAmount / priceScale);
            }
            correctAmount(numAmount);

        }

        String text = String.valueOf(numAmount);
        mEnableAmountLabel.setText(text);
    }

    /**
     * Clears the entered amount when it exceeds the new maximum and refreshes the button: with a
     * maximum of 1200, a typed 1500 is cleared. Equal or smaller amounts stay.
     */
    private void correctAmount(long numAmount) {
        if (!TextUtils.isEmpty(mAmountET.getText())) {
            try {
                if (numAmount < NumberUtils.parseLong(mAmountET.getText().toString(), 0L)) {
                    clearText(mAmountET);
                    setSubmitBtnEnabled();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public String getEnableAmount() {
        return mEnableAmountLabel.getText().toString();
    }

    public void setAmount(String amount) {
        mAmountET.setText(amount);
    }

    @Override
    public String getAmount() {
        return String.valueOf(mAmountET.getText());
    }

    /**
     * Null until a code resolves. Only handleStockComplete sets it and only doClearData clears it,
     * and many methods return early or skip work while it is null.
     */
    protected Stock mStock;

    protected void selectStockAccountByType(String exchangeType) {
        // The spinner gets an adapter sorted for this exchange type. passStockAccount wins once
        // and is then dropped; otherwise the first account value is selected. An empty list leaves
        // the spinner's own default.
        ArrayList<String> accounts = TradeAccountUtils.getAccountValues(exchangeType);
        ArrayAdapter<CharSequence> adapter = TradeAccountUtils.createSortedAdapter(getContext(), exchangeType);
        mAccountSP.setAdapter(adapter);

        if (accounts.size() > 0) {
            if (!TextUtils.isEmpty(passStockAccount)) {
                selectStockAccount(passStockAccount);
                passStockAccount = null;
            } else {
                selectStockAccount(accounts.get(0));
            }
        }
    }

    private double getSpread() {

        // Requires mStock. Category 7168 gives 0.01; otherwise 0.1 raised to the decimal places,
        // so 3 places gives about 0.001.
        CodeInfo codeInfo = mStock.getCodeInfo();
        if (codeInfo != null && CommonUtils.isCategory7168(codeInfo.getCodeType())) {
            return 0.01;
        }

        return Math.pow(0.1, SecurityTypeConfig.getDecimalPlaces(mStock.getCodeInfo()));
    }

    private void showAccountSelectDialog(ArrayList<String> list) {

        int length = list.size();
        mAccountArray = new String[length];
        for (int i = 0; i < length; i++) {
            mAccountArray[i] = list.get(i);
        }

        mAccountAlertDialog = new AlertDialog.Builder(getContext()).setTitle("请选择股东账号")
                .setSingleChoiceItems(mAccountArray, 0, mOnClickListener).show();
    }

    private void selectStockAccount(String account) {

        SpinnerAdapter adapter = mAccountSP.getAdapter();

        // Selects the first item whose text contains the account, with animation. When nothing
        // matches, the selection stays as it was.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).contains(account)) {
                mAccountSP.setSelection(i, true);
                break;
            }
        }
    }

    /** 检查提交按钮是否可以点击 */
    private boolean checkSubmitBtnEnabled() {
        // 没有获取到市价委托的类型，即委托方式后面是空不允许点击
        if (isMarketType() && mEntrustPropSP.getCount() <= 0) {
            return false;
        }

        // A 4358-type stock in market mode needs a non-zero amount and protect price. Every other
        // case needs a non-zero price in mPriceET, even in market mode where that row is hidden,
        // plus a non-zero amount and a resolved stock.
        if (mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo()) && isMarketType()) {
            if (!TextUtils.isEmpty(mAmountET.getText())) {
                if (NumberUtils.parseFloat(mAmountET.getText().toString(), 0) != 0) {
                    if (!TextUtils.isEmpty(priceProtect.getText())) {
                        if (NumberUtils.parseFloat(priceProtect.getText().toString(), 0) != 0) {
                            return true;
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(mPriceET.getText())
                    && (NumberUtils.parseFloat(mPriceET.getText().toString(), 0) != 0)) {
                if (!TextUtils.isEmpty(mAmountET.getText())
                        && (NumberUtils.parseFloat(mAmountET.getText().toString(), 0) != 0)) {

                    if (mStock != null) {
                        return true;
                    }
                }
            }
        }


        return false;
    }

    private boolean checkPriceEnabled() {
        // The price step buttons are usable exactly when a stock is resolved.
        if (mStock != null)
            return true;

        return false;
    }

    protected void setSubmitBtnEnabled() {
        if (checkSubmitBtnEnabled()) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    protected void setPriceAddSubEnabled() {
        if (checkPriceEnabled()) {
            mPriceAddTv.setEnabled(true);
            mPriceSubTv.setEnabled(true);
        } else {
            mPriceAddTv.setEnabled(false);
            mPriceSubTv.setEnabled(false);
        }
    }

    protected void onCodeInfoLoaded() {
        // Refreshes the buttons, filters the accounts by exchange, rebuilds the property list,
        // writes the step labels and then tells the listener. The listener therefore sees a form
        // already set up for mStock.
        setSubmitBtnEnabled();
        setPriceAddSubEnabled();
        selectStockAccountByType(getExchangeType());
        setEntrustPropAdapter(getExchangeType());
        setPirceSpreadTv();
        if (null != mStatusChangedListener)
            mStatusChangedListener.OnCodeInfoLoaded(mStock);
    }

    private void setPirceSpreadTv() {
        // The float cast trims the double's noise: Math.pow(0.1, 2) is 0.010000000000000002 but
        // prints as "0.01".
        String s = String.valueOf((float) getSpread());
        mPriceSubTv.setText(s);
        mPriceAddTv.setText(s);
    }

    /** 组装217返回，用于展示列表 */
    private List<CodeSeatInfo> create217PacketStockList(StockInfoRequest aMacsStockExQuery) {

        // Builds one CodeSeatInfo per row and moves the query's row index as it goes, so the index
        // ends on the last row.
        int stockCount = aMacsStockExQuery.getRowCount();
        List<CodeSeatInfo> list = new ArrayList<>();
        String stockName = null;
        for (int i = 0; i < stockCount; i++) {
            aMacsStockExQuery.setRowIndex(i);
            stockName = CommonUtils.getStockDisplayName(aMacsStockExQuery);
            list.add(new CodeSeatInfo(new CodeInfo(aMacsStockExQuery.getStockCode(), (int) aMacsStockExQuery
                    .getStockType()), stockName, aMacsStockExQuery.getExchangeType()));
        }
        return list;
    }

    private void handleStockComplete(StockInfoRequest aMacsStockExQuery) {
        // Uses whichever row the query currently points at, so callers must position it first.
        handleStockComplete(new CodeSeatInfo(
                new CodeInfo(aMacsStockExQuery.getStockCode(), (int) aMacsStockExQuery.getStockType()), CommonUtils
                .getStockDisplayName(aMacsStockExQuery), aMacsStockExQuery.getExchangeType()));
    }

    private void handleStockComplete(CodeSeatInfo codeSeatInfo) {
        // A new Stock replaces any previous one. The name label shows getSeatNo and the exchange
        // type comes from getHolderAccount.
        mStock = new Stock();
        mStock.setCodeInfo(codeSeatInfo.getCodeInfo());
        mStock.setStockName(codeSeatInfo.getStockName());
        mExchangeType = codeSeatInfo.getHolderAccount();

        // Setting the code text fires the code watcher, which clears the price whenever getPrice
        // is non-null.
        mCodeEt.setText(codeSeatInfo.getCode());
        mCodeEt.setHint("");
        if (TextUtils.isEmpty(codeSeatInfo.getSeatNo())) {
            mNameTv.setText(" ");
        } else {
            mNameTv.setText(codeSeatInfo.getSeatNo());
        }
        // The code counts as resolved only when both the seat text and the exchange type are
        // non-blank. It then loads the form, drops the old stock type, asks for the new one with a
        // 105 query and updates the protect-price row. Otherwise a message matching the code type
        // is shown.
        if (codeSeatInfo.getSeatNo().trim().length() > 0 && (mExchangeType.trim().length() > 0)) {
            onCodeInfoLoaded();
            stockType = null;
            requestStockType();
            kcbPriceProtect();
        } else {
            showNoCodeToast((short) codeSeatInfo.getCodeInfo().getCodeType());
        }
    }

    private void processMacsStockExQuery217(INetworkEvent data) {


        // Each reply is parsed into a fresh request object.
        aMacsStockExQuery = new StockInfoRequest(data.getMessageBody());
        doFilterQuery217(aMacsStockExQuery);
        if (aMacsStockExQuery != null) {
            int count = aMacsStockExQuery.getRowCount();
            // Zero rows shows a not-found toast.
            if (count <= 0) {
                showToast("输入的代码不存在！");
            } else {
                int position = 0;
                // The cases are tried in order: the visible search layout gets every row as a
                // list; a single row resolves directly; a known code type picks its matching row,
                // or row 0; an exchange type picks its category row. When none of these applies,
                // nothing happens.
                if (isKeyBoardShow()) {
                    // 股票搜索下拉列表处理
                    mSearchLayout.setData(create217PacketStockList(aMacsStockExQuery));
                } else if (count == 1) {
                    aMacsStockExQuery.setRowIndex(0);
                    handleStockComplete(aMacsStockExQuery);
                } else if (mCodeType != null) {
                    aMacsStockExQuery.rewind();
                    boolean matched = false;
                    while (aMacsStockExQuery.moveToNext()) {
                        long stockType = 0;
                        // If reading the type throws, the row is compared as "0".
                        try {
                            stockType = aMacsStockExQuery.getStockType();
                        } catch (Exception e) {
                            LogUtils2.error("HSEXCEPTION", e.getMessage());
                        }
                        if (("" + stockType).equals(mCodeType)) {
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        aMacsStockExQuery.setRowIndex(0);
                    }
                    handleStockComplete(aMacsStockExQuery);
                } else if (!TextUtils.isEmpty(mExchangeType)) {
                    for (int i = 0; i < aMacsStockExQuery.getRowCount(); i++) {
                        aMacsStockExQuery.setRowIndex(i);
                        // Exchange "1" looks for the first CommonUtils.isCategory4352 row and "2"
                        // for the first isCategory4608 row. When neither matches, position stays 0
                        // and the first row is used.
                        if (("1".equals(mExchangeType) && CommonUtils.isCategory4352((int) aMacsStockExQuery
                                .getStockType()))
                                || ("2".equals(mExchangeType) && CommonUtils.isCategory4608((int) aMacsStockExQuery
                                .getStockType()))) {
                            position = i;
                            break;
                        }
                    }

                    aMacsStockExQuery.setRowIndex(position);

                    handleStockComplete(aMacsStockExQuery);

                    return;
                }

            }

        }
    }

    private void processOtherData(INetworkEvent data) {
    }

    private void doHandle(INetworkEvent value) {
        if (value != null) {
            // 217 replies carry code searches, 105 replies carry the stock type, and anything else
            // goes to processOtherData.
            if (value.getFunctionId() == 217) {
                processMacsStockExQuery217(value);
            } else if (value.getFunctionId() == 105) {
                delStockType(new StockTypeQuery(value.getMessageBody()));
            } else {
                processOtherData(value);
            }
        }
    }

    public void delStockType(StockTypeQuery mStockTypeResp) {
        // A new item replaces any earlier one, and the property spinner is rebuilt with it for the
        // current exchange.
        stockType = new NewStockItem();
        stockType.setSubStockType(mStockTypeResp.getSubStockType());
        stockType.setStockType(mStockTypeResp.getStockType());
        setEntrustPropAdapter(getExchangeType());
    }

    protected HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // The response is re-posted with View.post, so doHandle runs on this view's UI thread.
            final INetworkEvent event = (INetworkEvent) msg.obj;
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

    private void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    private void showToast(String text) {
        CommonUtils.showToast(text);
    }

    /**
     * 获取确认弹出框的内容
     */
    @Override
    public ArrayList<DialogListItem> getSubmitConfirmMsg() {
        // Adds the account only when the login config has a selected account, and the name only
        // when it is not empty. Market mode adds the property name, plus the protect price for
        // 4358-type stocks; that branch reads mStock, so a stock must be resolved.
        final ArrayList<DialogListItem> list = new ArrayList<DialogListItem>();
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            list.add(new DialogListItem("股东代码", getStockAccount()));
        }

        if (!CommonUtils.isEmptyText(getStockName())) {
            list.add(new DialogListItem("证券名称", getStockName()));
        }

        list.add(new DialogListItem("证券代码", getCode()));
        if (isMarketType()) {
            list.add(new DialogListItem("委托方式", getEntrustPropName()));
            if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                list.add(new DialogListItem("保护限价", priceProtect.getText().toString()));
            }
        } else
            list.add(new DialogListItem("委托价格", getPrice()));
        list.add(new DialogListItem("委托数量", getAmount()));
        return list;
    }

    /**
     * 设置市价和转换按钮可见性
     */
    @Override
    public void setMarketNormalExchageTv(boolean isSell) {
        // Only controls whether the toggle is visible; the current mode does not change.
        if (mMarketNormalExchageTv != null) {
            if (isSell) {
                mMarketNormalExchageTv.setVisibility(View.VISIBLE);
            } else {
                mMarketNormalExchageTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取确认弹出框的文字
     */
    @Override
    public String getSubmitConfirmMessage() {
        // Unlike getSubmitConfirmMsg, the name caption is always present even when the name is
        // empty, and no protect-price line is added.
        StringBuilder sb = new StringBuilder();
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            sb.append("股东代码：").append(getStockAccount());
        }
        sb.append("\n证券名称：");
        if (!CommonUtils.isEmptyText(getStockName())) {
            sb.append(getStockName());
        }
        sb.append("\n证券代码：").append(getCode());
        if (isMarketType()) {
            sb.append("\n委托方式：").append(getEntrustPropName());
        } else
            sb.append("\n委托价格：").append(getPrice());
        sb.append("\n委托数量：").append(getAmount());
        return sb.toString();
    }

    /**
     * 获取委托属性
     */
    @Override
    public String getEntrustProp() {

        // Market mode gives the board code of the selected property, or null when nothing is
        // selected. Limit mode gives CommonConstants.codeS for a repo stock when the selected
        // account's getAccountInfo2().getTypeId() is 1, otherwise CommonConstants.code0.
        return isMarketType() ? (mEntrustPropSP != null && mEntrustPropSP.getSelectedItem() != null ? TradeUtils
                .toBoardCode(mEntrustPropSP.getSelectedItem().toString()) : null) : (CommonUtils.isRepoStock(mStock)
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1 ? CommonConstants.codeS
                .toString() : CommonConstants.code0.toString());
    }

    /**
     * 获取委托名称
     */
    @Override
    public String getEntrustPropName() {

        // Market mode gives the selected property text or null; limit mode always gives
        // CommonConstants.limitEntrustLabel.
        return isMarketType() ?
                (mEntrustPropSP != null && mEntrustPropSP.getSelectedItem() != null ? mEntrustPropSP
                        .getSelectedItem().toString() : null) : CommonConstants.limitEntrustLabel.toString();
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
     * 根据不同的证券类型显示不同的提示
     */
    private void showNoCodeToast(int codeType) {
        // Shows a message dialog rather than a toast. Open funds, category 12288 codes and all
        // other codes each get their own text.
        String msg = null;

        if (TradeUtils.isOpenFund(codeType)) {
            msg = "无此证券代码";// 基金
        } else if (CommonUtils.isCategory12288(codeType)) {
            msg = "无此商品代码";
        } else {
            msg = "无此代码，或该账号不支持此类股票交易";// 其他
        }
        if (msg != null) {
            DialogUtils.showMessage(getContext(), msg);
        }
    }

    /**
     * 更新提交按钮状态
     */
    protected void setSubmitBtnState() {

        // The enabled state is always refreshed, but the balance label only in limit mode, so the
        // market label set by the toggle is not overwritten.
        setSubmitBtnEnabled();

        if (!isMarketType()) {
            setSubmitBanlace();
        }

    }

    /**
     * 限价委托状态
     */
    protected void setSubmitBanlace() {

        if (TextUtils.isEmpty(submitTag)) {
            submitTag = submitBtn.getText().toString();
        }

        // With price "10.50" and amount "200", the balance is 2100.0 and the label becomes the
        // base tag, "￥" and the formatted amount. Invalid input, a zero balance or a thrown parse
        // error all fall back to the plain tag.
        if (isShowSubmitBanlace()) {
            try {
                String amountStr = mAmountET.getText().toString();
                String priceStr = mPriceET.getText().toString();

                if (InputValidator.validateAmount(amountStr) == 0 && InputValidator.validatePrice(priceStr) == 0) {
                    long amount = Long.valueOf(amountStr);
                    double balance = Double.valueOf(priceStr) * amount;
                    if (balance != 0) {
                        submitBtn.setText(submitTag + "￥" + AmountFormatter.format(balance));
                        return;
                    }
                }
            } catch (Exception e) {
            }

        }
        submitBtn.setText(submitTag);
    }

    @Override
    public void setPriceUpLow(final String upPrice, final String lowPrice) {
        // Empty or "0.00" values show "--", which the limit-up and limit-down click handlers then
        // refuse to copy. Each label keeps its own fixed color.
        if (mPriceUp == null || mPriceLow == null)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(upPrice) || upPrice.equals("0.00")) {
                    mPriceUp.setText("--");
                } else {
                    mPriceUp.setText(upPrice);
                }
                mPriceUp.setTextColor(getResources().getColor(R.color._f24957));

                if (TextUtils.isEmpty(lowPrice) || lowPrice.equals("0.00")) {
                    mPriceLow.setText("--");
                } else {
                    mPriceLow.setText(lowPrice);
                }
                mPriceLow.setTextColor(getResources().getColor(R.color._07a75a));
            }
        });
    }

    @Override
    public void setRealUsedDayTv(String days) {
        if (mRealUsedDayTV != null) {
            mRealUsedDayTV.setText(days);
        }

    }

    @Override
    public void setRealUsedDayLLVisiable(int visiable) {
        if (mRealUsedDayLL != null) {
            mRealUsedDayLL.setVisibility(visiable);
        }
    }

    private void doFilterQuery217(StockInfoRequest aMacsStockExQuery) {
    }

    protected void setEntrustPropAdapter(String exchangeType) {
        // Built from the current stockType, which may still be null. The empty-list warning runs
        // before the adapter is installed.
        ArrayAdapter<CharSequence> adapter = TradeUtils.createTradeTypeAdapter(stockType, exchangeType, getContext(),
                false);
        checkPropAdapter(adapter);
        mEntrustPropSP.setAdapter(adapter);
    }

    /**
     * 检查用于市价委托的类型
     */
    protected void checkPropAdapter(Adapter adapter) {
        // Warns only in market mode with a resolved stock, and only for an adapter that exists and
        // is empty; a null adapter gives no warning.
        if (isMarketType() && mStock != null) {
            if ((adapter != null && adapter.getCount() <= 0)) {
                CommonUtils.showToast("该证券无法进行市价委托！");
            }
        }
    }

    @Override
    public NewStockItem getStockType() {
        return stockType;
    }

    @Override
    public void setTag(JSONObject json) {
        // Ignored until a stock resolves. A price message updates the stock's new and
        // previous-close prices and shows a line such as "12.30   (+1.25%)"; negative or
        // unparsable changes appear without the added "+". An exchange-type message stores its
        // value in outerExchangeType.
        if (json != null && json.has("type") && mStock != null) {
            try {
                if ("key_newprice_prevcloseprice".equals(json.getString("type"))) {
                    float newPrice = (float) json.getDouble("key_newprice");
                    mStock.setNewPrice(newPrice);
                    float preclose = (float) json.getDouble("prevcloseprice");
                    mStock.setPrevClosePrice(preclose);
                    String chgper = mStock.getAnyPersent();
                    String zhangfu = "";
                    try {
                        float data = Float.valueOf(CommonUtils.substringBefore(chgper, "%"));
                        if (data > 0) {
                            zhangfu = "(+" + chgper + ")";
                        } else {
                            zhangfu = "(" + chgper + ")";
                        }
                    } catch (Exception e) {
                        zhangfu = "(" + chgper + ")";
                    }
                    zhangfu = mStock.getNewPriceStr() + "   " + zhangfu;
                    final String zhangfu1 = zhangfu;
                    final int color = TradeColors.getChangeColor(
                            mStock.getNewPrice(), mStock
                                    .getPrevClosePrice());
                    // The label update goes through mHandler.post instead of the view's own queue.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNewPriceTv.setText(zhangfu1);
                            mNewPriceTv.setTextColor(color);
                        }
                    });

                } else if ("stock_exchange_type".equals(json.getString("type"))) {
                    outerExchangeType = json.getString("stock_exchange_type_value");
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void setPassExchangeType(String exchangeType) {
    }

    @Override
    public void setBuyOrSell(String side) {

    }

    private boolean isKeyBoardShow() {
        // True while the search layout is visible; 217 replies then fill its list instead of
        // resolving a code.
        return mSearchLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSearchLayout(HsTradeCodeSearchLayout mSearchLayout, LinearLayout mEntrustView) {
        // The callbacks work as follows. Clear restores the form and clears everything; cancel
        // only restores the form; a non-empty code change sends a new query. Selecting an item
        // clears the form but keeps the code, then resolves that item directly without another
        // query.
        this.mSearchLayout = mSearchLayout;
        this.mEntrustView = mEntrustView;
        this.mSearchLayout.setCodeSearchLayoutListener(new HsTradeCodeSearchLayout.CodeSearchLayoutListener() {
            @Override
            public void onClear() {
                HsNewTradeNormalEntrustView.this.mEntrustView.setVisibility(View.VISIBLE);
                HsNewTradeNormalEntrustView.this.mSearchLayout.setVisibility(View.GONE);
                doClearData(true);
            }

            @Override
            public void onCancel() {
                HsNewTradeNormalEntrustView.this.mEntrustView.setVisibility(View.VISIBLE);
                HsNewTradeNormalEntrustView.this.mSearchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onCodeChanged(String code) {
                if (!TextUtils.isEmpty(code)) {
                    requestCode(code);
                }
            }

            @Override
            public void onItemSelected(CodeSeatInfo codeSeatInfo) {
                HsNewTradeNormalEntrustView.this.mEntrustView.setVisibility(View.VISIBLE);
                HsNewTradeNormalEntrustView.this.mSearchLayout.setVisibility(View.GONE);
                doClearData(false);
                handleStockComplete(codeSeatInfo);
            }
        });
    }

    private boolean isShowSubmitBanlace() {
        // The balance is shown only for non-repo stocks, only when CommonUtils.isBrokerVariant3 is
        // false, and only when both amount and price text exist.
        return !CommonUtils.isRepoStock(mStock) && !CommonUtils.isBrokerVariant3() && !TextUtils.isEmpty(mAmountET.getText())
                && !TextUtils.isEmpty(mPriceET.getText());
    }

    public void requestStockType() {
        StockTypeQuery stockTypeRequest = null;
        // A margin account uses StockTypeRequestV2. Either way the request takes the current
        // exchange type and code text, and its 105 reply reaches delStockType. The selected
        // account must not be null here.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().isMarginAccount()) {
            stockTypeRequest = new StockTypeRequestV2();
        } else {
            stockTypeRequest = new StockTypeQuery();
        }
        stockTypeRequest.setExchangeType(getExchangeType());
        stockTypeRequest.setStockCode(getCode());
        MacsRequests.sendBusiness(stockTypeRequest, mHandler);
    }

}
