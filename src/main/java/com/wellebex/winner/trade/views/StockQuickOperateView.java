/*
 * Drives a bottom popup for placing a quick buy or sell order on one stock, in either a limit mode
 * (price row shown) or a market mode (entrust-type row shown). The Intent supplies the stock and
 * the side. initData creates a TradeEntrustHelper that subscribes to quotes and queries stock
 * info, and the helper's callbacks, gathered in entrustActionListener, fill the account list, the
 * limit-up and limit-down labels, the prefilled price and the enable amount. Price edits re-query
 * the enable amount and refresh the submit button's enabled state and its order-value caption.
 * Submitting validates the inputs, runs the eligibility check for buys, shows a confirmation list
 * and hands the order to the helper, whose result returns through processEntrustRequest.
 * View-touching callbacks post to the UI thread by casting the context to Activity, so the context
 * must be an Activity.
 */
package com.wellebex.winner.trade.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.PrevCloseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.CommonConstants;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.widget.dialog.commondialog.CommonSelectDialog;
import com.wellebex.widget.dialog.entrustresultdialog.EntrustResultDialog;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.widget.dialog.listdialog.MiddleRealMiddleList;
import com.wellebex.widget.dialog.listdialog.interfaces.OnDialogClickListener;
import com.wellebex.winner.business.hswidget.keyboard.HSKeyBoardView;
import com.wellebex.winner.business.hswidget.keyboard.HSKeyboard;
import com.wellebex.winner.business.utils.viewprotect.ClickGuard;
import com.wellebex.winner.skin_module.SkinManager;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.biz.adequacy.ContinueEntruest;
import com.wellebex.winner.trade.biz.adequacy.EligibilityInfo;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessFactory;
import com.wellebex.winner.trade.biz.adequacy.StockEligPrincipleProcessSerevice;
import com.wellebex.winner.trade.biz.newstock.model.NewStockItem;
import com.wellebex.winner.trade.biz.newstock.base.NewStockSignHelper;
import com.wellebex.winner.trade.biz.newstock.base.Operation;
import com.wellebex.winner.trade.eventbus.QuickTradeManager;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.DialogUtils;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeAccountUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeEntrustHelper;
import com.wellebex.winner.trade.utils.TradeQuantityHelper;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for the close, full-screen, mode-toggle, limit-up, limit-down and
 * submit views; onClick dispatches on the view id.
 */
public class StockQuickOperateView implements View.OnClickListener {
    /**
     * Recreated by each initOperatePopWindow call and set to null by dismiss(). Once dismissed,
     * the window cannot be shown again until updateData inflates a new one.
     */
    private PopupWindow operateWindow;
    private View operateWindowView;

    private ImageView exchangeImg;//kcb
    /**
     * Side code: "1" means buy and "2" means sell. isBuy(), the amount helper's side and the
     * enable-amount rounding all read it, and initData sets it from the Intent.
     */
    protected String entrustBsType = "1";
    protected String mEntrustBsName = "委托买入";
    Context context;
    private Spinner accountSpinner;
    private Spinner businessTypeSpinner; //委托方式，市价委托，即时能撤等
    private ImageView closeBtn;
    private TextView fullScreenBtn;
    TradeQuantityHelper mTradeAmountUtils;
    private TextView mMarketNormalExchageTv;
    private LinearLayout operateLayout;
    private Button okBtn;
    /**
     * Raw limit-up and limit-down price texts from the last previous-close record that matched
     * this stock. Tapping the rise or fall label copies them into the price field, and blank
     * values are skipped.
     */
    String stockRise;//涨停价
    String stockFall;//跌停价
    protected StockEligPrincipleProcessSerevice stockEligPrincipleProcess;
    /**
     * Submit caption for the current side, set in initData. The order-value caption appends to it,
     * and the market-mode caption prefixes it.
     */
    private String submitTag = "";
    /**
     * Last price text the price watcher acted on. A new text is handled only when it differs from
     * this value. It starts empty.
     */
    private String currentPirce = "";

    // 买入委托资格控制
    private NewStockSignHelper buyOperationHelper;

    /**
     * Passed to the eligibility process in the constructor. When that process lets a buy continue,
     * goEntruest opens the confirmation dialog; cancleElig does nothing here.
     */
    ContinueEntruest continueEntruest = new ContinueEntruest() {
        @Override
        public void goEntruest() {
            showAlertEntruestDialog();
        }

        @Override
        public void cancleElig() {

        }
    };

    /**
     * For a stock whose CodeInfo passes isCodeType4358, the market/limit toggle text and its icon
     * are made INVISIBLE, which keeps their layout space. For any other stock, or a null stock,
     * both are made visible again. The null checks let it run before the views are bound.
     */
    public void kcbHideAccount() {
        if (stock != null && CommonUtils.isCodeType4358(stock.getCodeInfo())) {
            if (null != mMarketNormalExchageTv) {
                mMarketNormalExchageTv.setVisibility(View.INVISIBLE);
            }
            if (null != exchangeImg) {
                exchangeImg.setVisibility(View.INVISIBLE);
            }
        } else {
            if (null != mMarketNormalExchageTv) {
                mMarketNormalExchageTv.setVisibility(View.VISIBLE);
            }
            if (null != exchangeImg) {
                exchangeImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a null Intent the constructor returns at once and leaves every view, the popup and the
     * helpers null, so no other method may be used on that instance. The order of the init calls
     * matters: the window must be inflated before its views are bound, and initData needs the
     * bound views (okBtn, the price step labels) before it creates entrustHelper.
     */
    public StockQuickOperateView(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        this.intent = intent;
        stock = (Stock) intent.getSerializableExtra("stock");
        this.context = context;
        initOperatePopWindow();
        initOperateWindowView();
        initData();
        // The eligibility process gets continueEntruest, so a passed check on a buy leads to
        // showAlertEntruestDialog.
        stockEligPrincipleProcess = StockEligPrincipleProcessFactory.create(this.context, continueEntruest);
        buyOperationHelper = new NewStockSignHelper(this.context, new Operation() {
            @Override
            public void submit() {
                // Runs after the authorization check on a confirmed buy passes. The request is
                // rebuilt from the current amount text, price text and market flag, then continued
                // through the current entrustHelper.
                DatasetBizPacket request = entrustHelper.buildEntrustRequest(amountET.getText().toString(),
                        priceET.getText().toString(), isMarketType());
                entrustHelper.continueEntrust(isBuy(), request);
            }

            @Override
            public void cancelSubmit() {
                // A refused or cancelled authorization re-enables the submit button, which the
                // order flow disabled.
                setTradeEntrustEnable(true);
            }

            @Override
            public String getCode() {
                return stock.getCode();
            }

            @Override
            public String getStockName() {
                return stock.getStockName();
            }

            @Override
            public String getExchangeType() {
                return exchangeType;
            }

            @Override
            public String getAccount() {
                return getStockAccount();
            }
        });

    }

    /**
     * Re-inflates a new popup with all its views for the new Intent and stock, then reruns
     * initData, which creates a new TradeEntrustHelper. The eligibility process and
     * buyOperationHelper from the constructor are kept. Unlike the constructor, it reads the
     * Intent without a null check, so the Intent must not be null. kcbHideAccount runs inside
     * initOperateWindowView and again here; both calls see the new stock.
     */
    public void updateData(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        stock = (Stock) intent.getSerializableExtra("stock");
        initOperatePopWindow();
        initOperateWindowView();
        kcbHideAccount();
        initData();
    }

    private void initOperatePopWindow() {
        operateWindowView = LayoutInflater.from(context).inflate(
                R.layout.stock_quick_operate_view, null);
        operateWindow = new PopupWindow(operateWindowView,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        operateWindow.setAnimationStyle(R.style.popwindow_anim_style);
        operateWindow.setBackgroundDrawable(new BitmapDrawable());
        // The window is not focusable and ignores outside touches, so tapping outside leaves it
        // open. It closes through the close button, the full-screen button, a successful result
        // dialog, or a caller's dismiss().
        operateWindow.setFocusable(false);
        // These WRAP_CONTENT setters override the FILL_PARENT size given to the PopupWindow
        // constructor.
        operateWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        operateWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        operateWindow.setOutsideTouchable(false);
        // Runs whenever the popup closes and routes through dismiss(), so both custom keyboards
        // are hidden along with it.
        operateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                setWindowAlpa(false);
                dismiss();
            }
        });
        operateWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initOperateWindowView() {
        accountSpinner = (Spinner) operateWindowView.findViewById(R.id.stock_operate_account_sp);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (view instanceof TextView) {
                    if (!SkinManager.getInstance().getCurrentSkin().equals("night")) {
                        ((TextView) view).setTextColor(0xff333333);
                    } else {
                        ((TextView) view).setTextColor(0xff9da2ab);
                    }
                }

                entrustHelper.setCapitalAccount(getStockAccount());
                String price = priceET.getText().toString();
                float priceFloat = 0f;
                try {
                    priceFloat = Float.parseFloat(price);
                } catch (Exception e) {
                    return;
                }
                if (1e-05 > priceFloat || stock.getCode().length() != 6) {
                    return;
                }
                entrustHelper.submitEntrust(price, isBuy());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        businessTypeSpinner = (Spinner) operateWindowView.findViewById(R.id.stock_operate_business_type_sp);
        fullScreenBtn = (TextView) operateWindowView.findViewById(R.id.stock_operate_full_screen_trading_btn);
        exchangeImg = (ImageView) operateWindowView.findViewById(R.id.exchange_img);
        closeBtn = (ImageView) operateWindowView.findViewById(R.id.stock_operate_close_btn);
        closeBtn.setOnClickListener(this);
        fullScreenBtn.setOnClickListener(this);
        // These initializers must run in this order. initBasicControl hands stockEnableAmountTV
        // (looked up in initOtherControl) and amountET (looked up in initPriceControl) to the
        // amount helper, and it attaches the keyboards to priceET and amountET.
        initPriceControl();
        initOtherControl();
        initBasicControl();
        kcbHideAccount();
        // The skin is applied only after every view has been looked up and configured, so the
        // whole inflated tree is covered.
        SkinManager.getInstance().applySkinToView(operateWindowView);
    }

    /**
     * Sets the enabled state first. In limit mode it then rebuilds the caption with the order
     * value. In market mode the caption set by the mode toggle is left alone.
     */
    private void setSubmitBtnState() {
        setSubmitBtnEnabled();
        if (!isMarketType()) {
            setSubmitBanlace();
        }
    }

    /**
     * The caption falls back to the bare submitTag when the network flag is set, when a field is
     * empty, when either value fails InputValidator, when parsing throws, or when the product is
     * zero. Otherwise it appends ￥ and the formatted value: amount "200" and price "10.5" give
     * 2100.0, shown as submitTag + "￥" + AmountFormatter.formatAmount(2100.0).
     */
    private void setSubmitBanlace() {
        if (CommonUtils.isNetworkFlagSet() || TextUtils.isEmpty(amountET.getText()) || TextUtils.isEmpty(priceET.getText())) {
            okBtn.setText(submitTag);
            return;
        }

        try {
            String amount = amountET.getText().toString();
            String price = priceET.getText().toString();
            if (InputValidator.validateAmount(amount) == 0 &&
                    InputValidator.validatePrice(price) == 0) {
                long amountLong = Long.valueOf(amount);
                double priceDouble = Double.valueOf(price);
                double money = priceDouble * amountLong;
                if (money != 0.0) {
                    okBtn.setText(submitTag + "￥" + AmountFormatter.formatAmount(money));
                    return;
                }
            }
        } catch (Exception e) {
        }

        okBtn.setText(submitTag);
    }


    private void setSubmitBtnEnabled() {
        if (checkSubmitBtnEnabled()) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    /**
     * The submit button is enabled only when both the price check and the amount check pass.
     */
    private boolean checkSubmitBtnEnabled() {
        return isPriceLegal() && isAmountLegal();
    }


    /**
     * In market mode the price text is ignored, and the price counts as legal when the
     * entrust-type spinner has at least one entry. In limit mode the text must be non-empty and
     * parse, with 0 as the fallback, to a positive float, so "abc" and "0" are both illegal.
     */
    private boolean isPriceLegal() {
        if (isMarketType()) {
            if (businessTypeSpinner.getCount() <= 0) {
                return false;
            }
        } else if (TextUtils.isEmpty(priceET.getText())
                || !(NumberUtils.parseFloat(priceET.getText().toString(), 0.0F) > 0.0F)) {
            return false;
        }

        return true;
    }

    /**
     * The amount must be non-empty and parse to a positive float, so "0" or text that falls back
     * to 0 disables submit. The finer checks are left to InputValidator at validation time.
     */
    private boolean isAmountLegal() {
        return !TextUtils.isEmpty(amountET.getText()) && NumberUtils.parseFloat(amountET.getText().toString(), 0.0F) > 0.0F;

    }

    /**
     * The visibility of priceRow is what defines the mode: isMarketType() is true whenever this
     * row is not VISIBLE.
     */
    private LinearLayout priceRow;
    private TextView priceSubTV, priceAddTV;
    EditText priceET;
    EditText amountET;
    private HSKeyboard keyboardPrice, keyboardAmount;
    private TextView amountSubTV, amountAddTV;

    private void initPriceControl() {
        priceRow = (LinearLayout) operateWindowView.findViewById(R.id.priceRow);
        priceSubTV = (TextView) operateWindowView.findViewById(R.id.price_sub);
        priceET = (EditText) operateWindowView.findViewById(R.id.price_et);
        priceAddTV = (TextView) operateWindowView.findViewById(R.id.price_add);
        // The price watcher drives the submit button, the +/- enablement and the enable-amount
        // query from every price edit, including edits made by code, such as the quote prefill,
        // the +/- buttons and the limit labels.
        TextViewWatcher mPriceTextViewWatcher = new TextViewWatcher(4, 100);
        mPriceTextViewWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence charSequence) {
                setSubmitBtnState();
                setPriceAddSubEnabled();
                // Nothing past the button refresh runs unless the text differs from currentPirce;
                // it is then stored as the new currentPirce.
                if (currentPirce != null && !currentPirce.equals(charSequence)) {
                    currentPirce = charSequence.toString();
                    // When the price field is hidden or disabled, as in market mode, the enable
                    // amount is queried with the fixed price "1" instead of the field text.
                    if (!priceET.isShown() || !priceET.isEnabled()) {
                        entrustHelper.submitEntrust("1", isBuy());
                        return;
                    }
                    // An empty price clears the enable-amount display for either side and sends no
                    // query.
                    if (CommonUtils.isEmptyText(String.valueOf(charSequence))) {
                        if (entrustBsType.equals("1")) {
                            stockEnableAmountTV.setText("");
                        } else {
                            stockEnableAmountTV.setText("");
                        }
                        return;
                    }

                    // Unparsable text, or a price below 1e-05 such as "0", sends no query, and the
                    // display keeps its previous value.
                    try {
                        float priceFloat = Float.parseFloat(String.valueOf(charSequence));
                        if (1e-05 > priceFloat) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    entrustHelper.submitEntrust(String.valueOf(charSequence), isBuy());
                }
            }
        });
        priceET.addTextChangedListener(mPriceTextViewWatcher);

        priceAddTV.setOnClickListener(priceClickListener);

        priceSubTV.setOnClickListener(priceClickListener);

        this.mMarketNormalExchageTv = (TextView) operateWindowView.findViewById(R.id.exchage_tv);
        this.mMarketNormalExchageTv.setOnClickListener(this);

        this.amountSubTV = (TextView) operateWindowView.findViewById(R.id.amount_sub);
        this.amountET = (EditText) operateWindowView.findViewById(R.id.amount_et);
        this.amountAddTV = (TextView) operateWindowView.findViewById(R.id.amount_add);
        this.amountAddTV.setOnClickListener(amountClickListener);
        this.amountSubTV.setOnClickListener(amountClickListener);
        amountET.setTag(R.id.keyboard_last_focus_view, true);


        // Amount edits only refresh the submit button; unlike price edits, they never re-query the
        // enable amount.
        TextViewWatcher mAmountTextViewWatcher = new TextViewWatcher(1, 20);
        mAmountTextViewWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence charSequence) {
                setSubmitBtnState();
            }
        });
        amountET.addTextChangedListener(mAmountTextViewWatcher);

    }

    TextView stockFallTV;
    TextView stockRiseTV;

    /**
     * The rise and fall labels are clickable and feed the price field from stockRise and stockFall
     * in onClick. stockEnableAmountTV shows the amount reported through processEnableAmount.
     */
    private void initOtherControl() {
        stockFallTV = (TextView) operateWindowView.findViewById(R.id.stock_fall_tv);
        stockRiseTV = (TextView) operateWindowView.findViewById(R.id.stock_rise_tv);
        stockFallTV.setOnClickListener(this);
        stockRiseTV.setOnClickListener(this);
        this.stockEnableAmountTV = (TextView) operateWindowView.findViewById(R.id.stock_enalbe_amount_tv);

    }

    /**
     * Step used by the price +/- buttons. It is 0.01 for codes that pass isCategory7168; otherwise
     * it is one unit of the last decimal place given by SecurityTypeConfig, so 3 decimal places
     * give 0.1^3 = 0.001. A null CodeInfo takes the second branch and is passed to
     * getDecimalPlaces as it is.
     */
    private double getPriceSpeed() {
        CodeInfo codeInfo = stock.getCodeInfo();
        if (codeInfo != null && CommonUtils.isCategory7168(codeInfo.getCodeType())) {
            return 0.01d;
        } else {
            return Math.pow(0.1, SecurityTypeConfig.getDecimalPlaces(stock.getCodeInfo()));
        }
    }

    private void setPriceAddSubEnabled() {
        if (checkPriceEnabled()) {
            priceAddTV.setEnabled(true);
            priceSubTV.setEnabled(true);
        } else {
            priceAddTV.setEnabled(false);
            priceSubTV.setEnabled(false);
        }
    }

    /**
     * The +/- buttons depend only on a stock being set; the price text has no effect on them.
     */
    private boolean checkPriceEnabled() {
        if (stock == null) {
            return false;
        }

        return true;
    }

    private void initBasicControl() {
        operateLayout = (LinearLayout) operateWindowView.findViewById(R.id.operate_layout);
        // The four quick-fill buttons are bound with the values 4, 3, 2 and 1. The amount
        // keyboard's shortcut keys below pass the same value for the same button.
        mTradeAmountUtils = new TradeQuantityHelper(TradeQuantityHelper.modeAnimated);
        mTradeAmountUtils.bindButton(operateWindowView, R.id.trade_one_four_btn, 4);
        mTradeAmountUtils.bindButton(operateWindowView, R.id.trade_one_third_btn, 3);
        mTradeAmountUtils.bindButton(operateWindowView, R.id.trade_half_btn, 2);
        mTradeAmountUtils.bindButton(operateWindowView, R.id.trade_all_btn, 1);
        mTradeAmountUtils.setPriceView(stockEnableAmountTV);
        mTradeAmountUtils.setAmountEdit(amountET);
        // Default lot unit of 1. processQuoteQuery replaces it with the snapshot's hand size when
        // that is non-zero.
        mTradeAmountUtils.setUnit(1);//默认1手
        okBtn = (Button) operateWindowView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        HSKeyBoardView keyboardView = (HSKeyBoardView) operateWindowView.findViewById(R.id.keyboard_view);
        // Both keyboards share one HSKeyBoardView. While either keyboard is visible, the operate
        // layout is GONE, and it returns when the keyboard hides.
        keyboardPrice = new HSKeyboard(context, R.xml.keyboard_number, keyboardView);
        keyboardPrice.setActionListener(new HSKeyboard.KeyBoardActionListener() {
            @Override
            public void onSpecialKeyClick(int keyCode) {

            }

            @Override
            public void onKeyboardVisibleChange(boolean visible) {
                if (visible) {
                    operateLayout.setVisibility(View.GONE);
                } else {
                    operateLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOkClick() {

            }
        });
        keyboardAmount = new HSKeyboard(context, R.xml.keyboard_amount, keyboardView);
        keyboardAmount.setActionListener(new HSKeyboard.KeyBoardActionListener() {
            @Override
            public void onSpecialKeyClick(int keyCode) {

                // 数量键盘上的快捷仓位键
                switch (keyCode) {
                    case 1402002: {
                        mTradeAmountUtils.fillAmount(operateWindowView.findViewById(R.id.trade_all_btn), 1);
                    }
                    break;
                    case 1402003: {
                        mTradeAmountUtils.fillAmount(operateWindowView.findViewById(R.id.trade_half_btn), 2);
                    }
                    break;
                    case 1402004: {
                        mTradeAmountUtils.fillAmount(operateWindowView.findViewById(R.id.trade_one_third_btn), 3);
                    }
                    break;
                    case 1402005: {
                        mTradeAmountUtils.fillAmount(operateWindowView.findViewById(R.id.trade_one_four_btn), 4);
                    }
                    break;
                }
            }

            @Override
            public void onKeyboardVisibleChange(boolean visible) {
                if (visible) {
                    operateLayout.setVisibility(View.GONE);
                } else {
                    operateLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOkClick() {

            }
        });
        // Gaining focus attaches the price keyboard. A click re-shows the keyboard when its shown
        // flag is set and otherwise attaches it again, so tapping an already focused field still
        // brings it up.
        priceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyboardPrice.attach(priceET);
                }
            }
        });
        priceET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardPrice.shown) {
                    keyboardPrice.show();
                } else {
                    keyboardPrice.attach(priceET);
                }
            }
        });

        // The amount field works the same way with its own keyboard layout.
        amountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyboardAmount.attach(amountET);
                }
            }
        });
        amountET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardAmount.shown) {
                    keyboardAmount.show();
                } else {
                    keyboardAmount.attach(amountET);
                }
            }
        });

    }

    /**
     * Steps the amount by 100 per tap. Text that fails to parse counts as 0, so "+" on it gives
     * "100". A result below zero is clamped, so "50" minus 100 gives "0". The pattern "0" writes
     * no decimals, and the write fires the amount watcher.
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (stock == null) {
                return;
            }
            double amount = 0.0;
            String amountText = amountET.getText().toString();
            try {
                amount = CommonUtils.parseWithUnit(amountText);
            } catch (Exception e) {
            }


            if (view.getId() == R.id.amount_add) {
                amount += 100;
            } else if (view.getId() == R.id.amount_sub) {
                amount -= 100;
            }
            if (amount < 0) {
                amount = 0;
            }
            DecimalFormat decimalFormat = new DecimalFormat("0");
            amountET.setText(decimalFormat.format(amount));
        }
    };


    /**
     * Steps the limit price by getPriceSpeed(). Text containing "市" is left untouched, and
     * unparsable text counts as 0. Example: "10.00" with a step of 0.01 and "+" gives 10.01. A
     * negative result is clamped to 0 before formatting, and the write fires the price watcher,
     * which re-queries the enable amount.
     */
    private View.OnClickListener priceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (stock == null) {
                return;
            }

            String price = priceET.getText().toString();
            if (price.contains("市")) {
                return;
            }

            double priceSpeed = getPriceSpeed();
            double priceInt = 0.0;
            try {
                priceInt = CommonUtils.parseWithUnit(price);
            } catch (Exception e) {
            }


            if (view.getId() == R.id.price_add) {
                priceInt = priceInt + priceSpeed;
            } else if (view.getId() == R.id.price_sub) {
                priceInt = priceInt - priceSpeed;
            }
            if (priceInt < 0) {
                priceInt = 0;
            }

            //设置股票的小数位数
            if (stock.getCodeInfo() != null && CommonUtils.isCategory7168(stock.getCodeInfo().getCodeType())) {
                DecimalFormat df = new DecimalFormat("0.00");
                priceET.setText(df.format(priceInt));
            } else {
                priceET.setText(SecurityTypeConfig.getDecimalFormat(stock
                        .getCodeInfo()).format(priceInt));
            }
        }

    };


    /**
     * Must run after the views are bound. It sets the step labels from the float value of
     * getPriceSpeed() (for example "0.01") and reads the side from the "is_buy" extra, with buy as
     * the default. It then styles the submit button for the side and the skin. Finally it replaces
     * entrustHelper with a new one for the current stock, sets its branch code from the current
     * mode, and starts the quote subscription and stock query, whose answers arrive in
     * entrustActionListener.
     */
    private void initData() {
        float priceSpeed = (float) getPriceSpeed();
        priceAddTV.setText(String.valueOf(priceSpeed));
        priceSubTV.setText(String.valueOf(priceSpeed));
        setSubmitBtnEnabled();
        setPriceAddSubEnabled();
        boolean isBuy = intent.getBooleanExtra("is_buy", true);
        if (!isBuy) {
            entrustBsType = "2";
            mEntrustBsName = "委托卖出";
            submitTag = "卖出";
            okBtn.setText("卖出");
            if (!SkinManager.getInstance().getCurrentSkin().equals("night")) {
                okBtn.setBackgroundResource(R.drawable.t_trade_submit_sell_selector_bg);
            } else {
                okBtn.setBackgroundResource(R.drawable.t_trade_submit_sell_selector_bg_night);
            }

        } else {
            entrustBsType = "1";
            mEntrustBsName = "委托买入";
            submitTag = "买入";
            okBtn.setText("买入");
            if (!SkinManager.getInstance().getCurrentSkin().equals("night")) {
                okBtn.setBackgroundResource(R.drawable.t_trade_submit_buy_selector_bg);
            } else {
                okBtn.setBackgroundResource(R.drawable.t_trade_submit_buy_selector_bg_night);
            }

        }
        // The amount helper and the "可买"/"可卖" label follow entrustBsType, so both must be set
        // after the side is decided above.
        mTradeAmountUtils.setSide(entrustBsType);
        if (entrustBsType.equals("1")) {
            ((TextView) operateWindowView.findViewById(R.id.amount_tv)).setText("可买");
        } else {
            ((TextView) operateWindowView.findViewById(R.id.amount_tv)).setText("可卖");
        }
        initMarkView();
        entrustHelper = new TradeEntrustHelper(context, stock,
                entrustActionListener);
        entrustHelper.setBranchNo(getEntrustProp());
        entrustHelper.subscribeQuote();
        entrustHelper.queryStockInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            // Repeated taps within the ClickGuard window are dropped before any validation runs.
            if (ClickGuard.isRepeatedClick(R.id.ok_btn)) {
                return;
            }
            if (!validate()) {
                return;
            }
            // A buy goes through the eligibility process first, and the business kind is chosen by
            // whether the selected account's type id is 1. A sell skips that process and opens the
            // confirmation directly.
            if (isBuy()) {
                String holderCode = entrustHelper.getShareholderCode();
                String capitalAccount = entrustHelper.getCapitalAccount();
                String branchNo = entrustHelper.getBranchNo();
                EligibilityInfo eligibilityInfo = new EligibilityInfo(true, stock.getCode(), holderCode, capitalAccount, branchNo);

                if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1) {
                    stockEligPrincipleProcess.setEnEligBusiKind("0224");
                } else {
                    stockEligPrincipleProcess.setEnEligBusiKind("0226");
                }

                stockEligPrincipleProcess.start(eligibilityInfo);
            } else {
                showAlertEntruestDialog();
            }
        } else if (v.getId() == R.id.exchage_tv) {
            // The toggle flips the mode by flipping the visibility of priceRow. Entering market
            // mode also shows the entrust-type row, puts the market prefix on the caption and,
            // through checkPropAdapter, warns if the row has no entries.
            if (isMarketType()) {
                mMarketNormalExchageTv
                        .setText("限价委托");
                ((TextView) okBtn).setText(submitTag);
                priceRow.setVisibility(View.VISIBLE);
                operateWindowView.findViewById(R.id.businessRow)
                        .setVisibility(View.GONE);
                stockRiseTV.setClickable(true);
                stockFallTV.setClickable(true);
            } else {
                mMarketNormalExchageTv.setText("市价委托");
                ((TextView) okBtn).setText("市价" + submitTag);
                operateWindowView.findViewById(R.id.businessRow)
                        .setVisibility(View.VISIBLE);
                priceRow.setVisibility(View.GONE);
                checkPropAdapter(businessTypeSpinner.getAdapter());
                stockRiseTV.setClickable(true);
                stockFallTV.setClickable(true);
            }
            // The branch code must be recomputed after the row visibility changes, because
            // getEntrustProp reads the mode from it.
            entrustHelper.setBranchNo(getEntrustProp());
            // 恢复已输入的价格

            if (!TextUtils.isEmpty(priceET.getText())) {
                String price = priceET.getText().toString();
                priceET.setText("");
                priceET.setText(price);
            }
        } else if (v.getId() == R.id.stock_operate_close_btn) {
            dismiss();
        } else if (v.getId() == R.id.stock_operate_full_screen_trading_btn) {
            // The popup closes, and the same Intent is passed on with tradeType flipped: 1, or a
            // missing extra read as 1, becomes 3, and any other value becomes 1.
            dismiss();
            QuickTradeManager quickTradeManager = QuickTradeManager.getInstance();
            if (intent.getIntExtra("tradeType", 1) == 1) {
                intent.putExtra("tradeType", 3);
            } else {
                intent.putExtra("tradeType", 1);
            }
            quickTradeManager.handleBusinessIntent(intent);
        } else if (v.getId() == R.id.stock_rise_tv) {
            // The limit labels copy the stored raw texts into the price field, which triggers the
            // watcher. Blank texts, such as before any quote arrives, are ignored.
            if (!CommonUtils.isBlank(stockRise)) {
                priceET.setText(stockRise);
            }
        } else if (v.getId() == R.id.stock_fall_tv) {
            if (!CommonUtils.isBlank(stockFall)) {
                priceET.setText(stockFall);
            }

        }

    }

    /**
     * Builds the confirmation rows from the current state. The shareholder row appears only when a
     * selected account exists and the name row only when the name is non-empty; they are followed
     * by the code, the entrust type (market) or price (limit), the amount, and the direction. For
     * sells, the amount is split into allocations first, and a note is added when more than one
     * results. Cancel re-enables submit. Confirm sends a buy through buyOperationHelper.checkAuth,
     * whose Operation submits or re-enables, and sends a sell straight to continueEntrust with no
     * prebuilt request.
     */
    public void showAlertEntruestDialog() {
        if (!isBuy()) {
            entrustHelper.allocateAmounts(amountET.getText().toString());
        }

        ArrayList<DialogListItem> arrayList = new ArrayList<DialogListItem>();
        AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (user != null) {
            arrayList.add(new DialogListItem("股东代码", getStockAccount()));
        }
        if (!CommonUtils.isEmptyText(stock.getStockName())) {
            arrayList.add(new DialogListItem("证券名称", stock.getStockName()));
        }

        arrayList.add(new DialogListItem("证券代码", stock.getCode()));
        if (isMarketType()) {
            arrayList.add(new DialogListItem("委托方式", getEntrustPropName()));
        } else {
            arrayList.add(new DialogListItem("委托价格", priceET.getText()
                    .toString().trim()));
        }

        arrayList.add(new DialogListItem("委托数量", amountET.getText()
                .toString().trim()));

        if (!CommonUtils.isEmptyText(mEntrustBsName)) {
            arrayList.add(new DialogListItem("买卖方向", mEntrustBsName));
        }

        String msg = "";
        // Price and quantity warnings are computed only for buys, and only when
        // CommonUtils.needsPriceWarning takes the code type.
        if (isBuy() && stock != null && CommonUtils.needsPriceWarning(stock.getCodeType())) {
            msg += getWaringMessage(priceET.getText().toString());
        }

        if (!isBuy() && entrustHelper.hasMultipleAllocations()) {
            msg += context.getString(R.string.trade_more_entrust);
        }

        DialogUtils.createListDialog("交易确认", new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
                setTradeEntrustEnable(true);
            }
        }, new OnDialogClickListener() {
            @Override
            public void onClickListener(MiddleRealMiddleList dialog) {
                dialog.dismiss();
                dialog.dismiss();
                if (isBuy()) {
                    AccountInfo user = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                    buyOperationHelper.checkAuth(entrustHelper.getStockType(), user);
                } else {
                    entrustHelper.continueEntrust(isBuy(), null);
                }
            }
        }, context, arrayList, msg).show();
    }

    /**
     * Market mode is inferred purely from priceRow visibility; the spinner state plays no part.
     */
    final boolean isMarketType() {
        return priceRow.getVisibility() != View.VISIBLE;
    }

    /**
     * Current stock, taken from the Intent or from changeCode and read by every callback. Most
     * paths assume it is non-null.
     */
    Stock stock;
    /**
     * Last previous-close record that matched this stock. getWaringMessage reads its high and low
     * prices.
     */
    PrevCloseQuote quoteSimpleStockInfoPacket;
    TextView stockEnableAmountTV;
    TradeEntrustHelper entrustHelper;
    /**
     * Set by processStockQuery and null until then. Account filtering, entrust-type lists and the
     * delist checks all pass it on.
     */
    String exchangeType;
    private Intent intent;

    /**
     * Price checks run only when the cached quote has a non-zero high and low: with a high of
     * 11.00, the price "11.50" gives the above-limit text. The price text must parse as a float in
     * that case, because Float.valueOf is not guarded here. Quantity checks run only when no price
     * text was set, and they share one text: more than the displayed enable amount, or fewer than
     * 200 for isCodeType4358 stocks and 100 for others. A non-numeric amount parses as 0 and so
     * hits the minimum check.
     */
    private String getWaringMessage(String price) {
        String msg = "";
        if (quoteSimpleStockInfoPacket != null &&
                quoteSimpleStockInfoPacket.getHighPrice() != 0 &&
                quoteSimpleStockInfoPacket.getLowPrice() != 0) {

            float priceNum = Float.valueOf(price);
            if (priceNum > quoteSimpleStockInfoPacket.getHighPrice()) {
                msg = "委托价格高于涨停价，交易可能不会成功";
            } else if (priceNum < quoteSimpleStockInfoPacket.getLowPrice()) {
                msg = "委托价格低于跌停价，交易可能不会成功";
            }
        }

        if (CommonUtils.isEmptyText(msg)) {
            int num = NumberUtils.parseInt(amountET.getText().toString().trim(), 0);
            if (num > NumberUtils.parseInt(stockEnableAmountTV.getText().toString().trim(), 0)) {
                msg = "数量异常，交易可能不会成功.";
            }

            if (CommonUtils.isCodeType4358(stock.getCodeInfo())) {
                if (num < 200) {
                    msg = "数量异常，交易可能不会成功.";
                }
            } else {
                if (num < 100) {
                    msg = "数量异常，交易可能不会成功.";
                }
            }
        }

        return msg;
    }

    /**
     * Can be called from any thread because the change is posted to the UI thread. The helper
     * callbacks use it to re-enable submit after cancels and refusals.
     */
    public void setTradeEntrustEnable(final boolean isEnable) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                okBtn.setEnabled(isEnable);
            }
        });

    }

    /**
     * Fills the account spinner with accounts filtered by exchangeType. If the accounts are not
     * ready yet (null adapter), the spinner is disabled and a completion listener is registered to
     * retry. The adapter, null included, is set in both cases.
     */
    final void loadStockAccount() {
        ArrayAdapter<CharSequence> stockAccountArrayAdapter = TradeAccountUtils
                .createFilteredAdapter(context, this.exchangeType);
        if (stockAccountArrayAdapter == null) {
            TradeAccountUtils
                    .registerCompletedListener(new TradeAccountUtils.ICompletedNotification() {

                        @Override
                        public void onCompleted() {
                            // isLoadStockAccount limits the completion retry to once per instance.
                            // Later completions are ignored even if the adapter is still null at
                            // that point.
                            if (!isLoadStockAccount) {
                                isLoadStockAccount = true;
                                loadStockAccount();
                            }
                        }
                    });
            accountSpinner.setEnabled(false);
        } else {
            accountSpinner.setEnabled(true);
        }

        accountSpinner.setAdapter(stockAccountArrayAdapter);
    }

    private boolean isLoadStockAccount = false;

    /**
     * Receives every asynchronous result of entrustHelper. Methods that touch views post their
     * work to the UI thread themselves.
     */
    private TradeEntrustHelper.EntrustActionListener entrustActionListener = new TradeEntrustHelper.EntrustActionListener() {


        @Override
        public void processStockQuery(String exchangeType) {
            // The exchange type is stored before posting, so the account list and the entrust-type
            // list both use the value just reported.
            StockQuickOperateView.this.exchangeType = exchangeType;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadStockAccount();
                    setEntrustPropAdapter(StockQuickOperateView.this.exchangeType, null);
                }
            });
        }

        @Override
        public void processQuoteQuery(final INetworkEvent event) {
            // Only events with this function id are handled, and the body is decoded on the UI
            // thread.
            if (event.getFunctionId() == 36862) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CombinedPacket bizPacket = new CombinedPacket(
                                event.getMessageBody());
                        int setNum = bizPacket.getCount();
                        RealtimeQuotePacket realtimeQuotePacket = null;
                        PrevCloseQuote simpleStockInfoPacket = null;

                        // QuoteFieldFactory types each record. A snapshot for this stock sets the
                        // lot unit from getHand() when it is non-zero and binds the stock to the
                        // amount helper; snapshots for other codes are skipped. When several
                        // realtime or previous-close records arrive, the last one of each kind is
                        // kept.
                        if (setNum > 0) {
                            for (int i = 0; i < setNum; ++i) {
                                BaseQuote quoteField = QuoteFieldFactory
                                        .create(bizPacket.getBytes(i));
                                if (quoteField instanceof QuoteSnapshotPacket) {
                                    QuoteSnapshotPacket packet = (QuoteSnapshotPacket) quoteField;
                                    if (null == packet
                                            || packet
                                            .getCodeInfo() == null
                                            || !packet
                                            .selectCode(stock
                                                    .getCodeInfo())) {
                                        continue;
                                    }
                                    int hand = packet.getHand();
                                    if (0 != hand) {
                                        mTradeAmountUtils.setUnit(hand);
                                    }
                                    mTradeAmountUtils.setStock(stock);

                                } else if (quoteField instanceof RealtimeQuotePacket) {
                                    realtimeQuotePacket = (RealtimeQuotePacket) quoteField;
                                    if (null != stock) {
                                        realtimeQuotePacket
                                                .selectCode(stock
                                                        .getCodeInfo());
                                    }
                                } else if (quoteField instanceof PrevCloseQuote) {
                                    simpleStockInfoPacket = (PrevCloseQuote) quoteField;
                                }
                            }

                            // Limits and the previous close are applied only when the
                            // previous-close record locates this stock's code. A zero limit shows
                            // "--" on its label, while stockRise and stockFall still take the
                            // packet's text.
                            if (simpleStockInfoPacket != null && simpleStockInfoPacket.locateCode(stock.getCodeInfo())) {
                                if (simpleStockInfoPacket.getPrevClose() != 0.0F)
                                    stock.setPrevClosePrice(simpleStockInfoPacket.getPrevClose());

                                quoteSimpleStockInfoPacket = simpleStockInfoPacket;
                                String high = simpleStockInfoPacket.getHighPrice() == 0.0F ? "--" : simpleStockInfoPacket.getHighPriceText();
                                String low = simpleStockInfoPacket.getLowPrice() == 0.0F ? "--" : simpleStockInfoPacket.getLowPriceText();
                                stockRiseTV.setText("涨停 " + high);
                                stockFallTV.setText("跌停 " + low);
                                stockRise = simpleStockInfoPacket.getHighPriceText();
                                stockFall = simpleStockInfoPacket.getLowPriceText();
                            }

                            // Without a realtime record, the new price is not updated and no price
                            // is prefilled.
                            if (realtimeQuotePacket == null) {
                                return;
                            }
                            stock.setNewPrice(realtimeQuotePacket.getNewPrice());


                            CodeInfo info = stock.getCodeInfo();
                            String entrustPrice = TradeUtils.formatPrice(info,
                                    realtimeQuotePacket.getAsk1Price());
                            String buyPriceText = TradeUtils.formatPrice(info,
                                    realtimeQuotePacket.getBuyPrice());
                            String newPrice = TradeUtils.formatPrice(info,
                                    realtimeQuotePacket.getNewPrice());
                            String lastPrice = TradeUtils.formatPrice(info,
                                    realtimeQuotePacket.getLastPrice());
                            String prevPrice = TradeUtils
                                    .formatPrice(info, stock.getPrevClosePrice());

                            // All five texts are parsed before a source is chosen. If any of them
                            // fails to parse, the exception is logged and no price is prefilled,
                            // even when an earlier source would have been usable.
                            try {
                                float bsPriceVal = Float.parseFloat(entrustPrice);
                                float buyPrice = Float.parseFloat(buyPriceText);
                                float newPriceVal = Float.parseFloat(newPrice);
                                float lastPriceVal = Float.parseFloat(lastPrice);
                                float prevPriceVal = Float.parseFloat(prevPrice);

                                // The prefill takes the first usable source. The buy side uses
                                // getBuyPrice and the sell side uses getSellPrice; after that come
                                // getNewPrice, getLastPrice and finally the previous close.
                                // Usable means non-empty and above 1e-05, so a zero quote falls
                                // through to the next source. Setting the field fires the price
                                // watcher, which queries the enable amount for that price.
                                if (((!CommonUtils.isEmptyText(buyPriceText)
                                        && buyPrice > 1e-05 && entrustBsType
                                        .equals("1")) || (!CommonUtils
                                        .isEmptyText(entrustPrice)
                                        && bsPriceVal > 1e-05 && entrustBsType
                                        .equals("2")))) {
                                    if (entrustBsType.equals("1")) {
                                        priceET.setText(buyPriceText);
                                    } else {
                                        priceET.setText(entrustPrice);
                                    }
                                } else if (!CommonUtils.isEmptyText(newPrice)
                                        && newPriceVal > 1e-05) {
                                    priceET.setText(newPrice);
                                } else if (!CommonUtils.isEmptyText(lastPrice)
                                        && lastPriceVal > 1e-05) {
                                    priceET.setText(lastPrice);
                                } else if (!CommonUtils.isEmptyText(prevPrice)
                                        && prevPriceVal > 1e-05) {
                                    priceET.setText(prevPrice);
                                }
                            } catch (Exception ex) {
                                LogUtils2.error("HSEXCEPTION",
                                        ex.getMessage());
                            }
                        }
                    }
                });

            }
        }

        @Override
        public void processEnableAmount(String amount) {

            final String amountVal;
            if (CommonUtils.isEmptyText(amount) || !CommonUtils.isFloat(amount)) {
                amountVal = "0";
            } else {
                long num = NumberUtils.parseLong(amount, 0L);
                if (entrustBsType.equals("1")) {
                    int priceScale = 100;
                    if (stock != null && stock.getCodeInfo() != null) {
                        priceScale = QuoteMath
                                .getPriceScale(stock
                                        .getCodeInfo());
                    }
                    if (stock != null && CommonUtils.isCodeType4358(stock.getCodeInfo())) {
                        if (num < 200) {
                            num = 0;
                        }
                    } else {
                        num = priceScale * (num / priceScale);
                    }
                    // Re-checks the submit button when the new buy amount is below what the user
                    // has entered.
                    correctAmount(num);
                }
                amountVal = String.valueOf(num);
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stockEnableAmountTV.setText(amountVal);
                }

            });
        }

        @Override
        public void processDelistInfo(String facePrice) {
        }

        @Override
        public void setEntrustEnable(boolean isEnable) {
            setTradeEntrustEnable(isEnable);
        }

        @Override
        public void showDelistOrDelistRiskDeWarnning(final boolean delist) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = "";
                    String msg = "";
                    if (delist) {
                        title = "退市股票通知";
                        msg = entrustHelper.getDelistWarningMessage();
                    } else {
                        title = "风险警示股票通知";
                        msg = entrustHelper.getWarningMessage();
                    }

                    DialogUtils.showSelectDialog(context, title, msg,
                            "取消", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    setEntrustEnable(true);
                                }
                            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                                // Per-dialog flag, so a double tap on confirm starts the follow-up
                                // check only once.
                                boolean clicked = false;

                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    if (!clicked) {
                                        clicked = true;
                                        dialog.dismiss();
                                        if (delist) {
                                            entrustHelper.checkPermission(context, exchangeType, getStockAccount());
                                        } else {
                                            entrustHelper.checkDelistSell();
                                        }
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public void showForbiddenDelistWarnning() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showTipsDialog(context, "退市股票通知", entrustHelper.getNoEntrustMessage(), new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            setEntrustEnable(true);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public void showSxzqDelistWarnning(final boolean delist) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg;
                    if (delist) {
                        msg = context.getResources().getString(R.string.sxzq_delist_warning);
                    } else {
                        msg = context.getResources().getString(R.string.sxzq_risk_warning);
                    }

                    DialogUtils.showSelectDialog(context, "提示", msg,
                            "取消", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    setEntrustEnable(true);
                                }
                            }, "确定", new CommonSelectDialog.OnDialogClickListener() {
                                @Override
                                public void onClickListener(CommonSelectDialog dialog) {
                                    dialog.dismiss();
                                    setEntrustEnable(true);
                                }
                            });
                }
            });

        }

        @Override
        public void showDelistOrDelistRiskSignDialog(final boolean isDelist, final String msg) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setTitle("风险协议签署")
                            .setCancelable(false)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    setEntrustEnable(true);
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                boolean isClicked = false;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!isClicked) {
                                        isClicked = true;
                                        dialog.dismiss();
                                        if (isDelist) {
                                            entrustHelper
                                                    .queryEntrustStatus(
                                                            exchangeType,
                                                            getStockAccount());
                                        } else {
                                            entrustHelper.cancelEntrust(exchangeType,
                                                    getStockAccount());
                                        }
                                    }

                                }
                            }).create();

                    // A message starting with "http" is treated as a page address and shown in a
                    // WebView; any other message is shown as plain text.
                    if (msg.startsWith("http")) {
                        WebView webView = new WebView(context);
                        // Links tapped inside the agreement page load in the same WebView instead
                        // of leaving the app.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        webView.loadUrl(msg);
                        alertDialog.setView(webView);
                    } else {
                        alertDialog.setMessage(msg);
                    }

                    alertDialog.show();
                }
            });

        }

        @Override
        public void showForbiddenSignTipsDialog(final String msg) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showTipsDialog(context, "协议签署提示", msg, new CommonSelectDialog.OnDialogClickListener() {
                        @Override
                        public void onClickListener(CommonSelectDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public void processEntrustRequest(final String msg) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final boolean isSuccess;
                    String hint, btn;
                    if (msg.contains("失败")) {
                        isSuccess = false;
                        hint = "取消";
                        btn = "重新提交";
                    } else {
                        isSuccess = true;
                        hint = "查看委托";
                        btn = "确认";
                    }

                    DialogUtils.showEntrustResultDialog(context, isSuccess,
                            msg, hint, new EntrustResultDialog.OnResultClickListener() {
                                @Override
                                public void OnClick(Dialog dialog) {
                                    // On success, the left button clears the amount, closes the
                                    // popup and opens a trade page whose point string depends on
                                    // whether the selected account is a margin account. On failure
                                    // it only closes the dialog.
                                    if (isSuccess) {
                                        dialog.dismiss();
                                        amountET.setText("");
                                        dismiss();
                                        AccountInfo user = AppConfigManager
                                                .getInstance().getTradeLoginConfig().getSelectedAccount();
                                        String point = "1-21-4-9";
                                        if (user.isMarginAccount()) {
                                            point = "1-21-9-1-8";
                                        } else if (user.isStockAccount()) {
                                            point = "1-21-4-9";
                                        }
                                        TradeActivityRouter.open(context, point);
                                    } else {
                                        dialog.dismiss();
                                    }

                                }
                            }, btn, new EntrustResultDialog.OnResultClickListener() {
                                @Override
                                public void OnClick(Dialog dialog) {
                                    // On success, the right button closes the popup, clears the
                                    // amount and re-queries the enable amount for the current
                                    // price. On failure it resubmits: a buy rebuilds the request
                                    // from the current fields, which are still filled, and a sell
                                    // passes null. The popup then closes.
                                    if (isSuccess) {
                                        dialog.dismiss();
                                        dismiss();
                                        amountET.setText("");
                                        entrustHelper.submitEntrust(priceET.getText().toString(), isBuy());
                                    } else {
                                        if (isBuy()) {
                                            DatasetBizPacket request = entrustHelper.buildEntrustRequest(
                                                    amountET.getText().toString(),
                                                    priceET.getText().toString(), isMarketType());
                                            entrustHelper.continueEntrust(isBuy(), request);
                                        } else {
                                            entrustHelper.continueEntrust(isBuy(), null);
                                        }
                                        dismiss();
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            });
        }

        @Override
        public void processStockType(NewStockItem new_item) {
            setEntrustPropAdapter(exchangeType, new_item);
        }

    };

    /**
     * The entrust-type list starts with exchange type "1" until processStockQuery reports the real
     * one, and it is set again after the listener is attached. Each selection recolors the row for
     * the skin and recomputes the branch code from the selected type.
     */
    private void initMarkView() {

        setEntrustPropAdapter("1", null);
        businessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (view instanceof TextView) {
                    if (!SkinManager.getInstance().getCurrentSkin().equals("night")) {
                        ((TextView) view).setTextColor(0xff333333);
                    } else {
                        ((TextView) view).setTextColor(0xff9da2ab);
                    }
                }
                if (view instanceof TextView) {
                    TextView tView = (TextView) view;
                    entrustHelper.setBranchNo(getEntrustProp());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        setEntrustPropAdapter("1", null);

    }

    /**
     * Checks run in order: account, code, price, then amount. The first failure shows its toast
     * and stops the rest.
     */
    public boolean validate() {
        if (!checkAccount() || !checkCode() || !checkPrice() || !checkAmount()) {
            return false;
        }

        return true;
    }

    /**
     * The account is missing when the spinner has no selection, for example while accounts are
     * still loading.
     */
    private boolean checkAccount() {
        if (getStockAccount() == null) {
            CommonUtils.showToast("股东帐号不允许为空！");
            return false;
        }

        return true;
    }

    private boolean checkCode() {
        if (TextUtils.isEmpty(stock.getCode())) {
            CommonUtils.showToastRes(R.string.codeisnull);
            return false;
        }

        return true;
    }

    /**
     * The price is validated only while its field is on screen, so market mode skips it.
     */
    private boolean checkPrice() {
        if (priceET.isShown()) {
            int result = InputValidator.validatePrice(priceET.getText().toString());

            if (result != 0) {
                CommonUtils.showToastRes(result);
                return false;
            }
        }

        return true;
    }

    private boolean checkAmount() {

        int result = InputValidator.validateAmount(amountET.getText()
                .toString());

        if (result != 0) {
            CommonUtils.showToastRes(result);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the entrust-type list from the stock item and exchange type. It warns in market mode
     * when the list is empty, but sets the adapter either way.
     */
    final void setEntrustPropAdapter(String exchangeType, NewStockItem new_item) {
        ArrayAdapter<CharSequence> arrayAdapter = TradeUtils
                .createTradeTypeAdapter(new_item, exchangeType, context, false);
        checkPropAdapter(arrayAdapter);
        businessTypeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * The toast appears only in market mode with a known stock and an empty, non-null adapter. An
     * empty list also makes isPriceLegal fail, which keeps submit disabled.
     */
    private void checkPropAdapter(Adapter adapter) {
        if (isMarketType() && stock != null && adapter != null && adapter.getCount() <= 0) {
            CommonUtils.showToast("该证券无法进行市价委托！");
        }
    }

    private String getEntrustProp() {
        // Market mode yields the code of the selected entrust type, or null when the list is empty
        // or nothing is selected. Limit mode yields the special limit code only for
        // isRepoStock stocks on an account whose type is 1; otherwise it yields the
        // normal limit code.
        return isMarketType() ? businessTypeSpinner != null
                && businessTypeSpinner.getSelectedItem() != null ? TradeUtils
                .toBoardCode(businessTypeSpinner.getSelectedItem().toString()) : null
                : CommonUtils.isRepoStock(stock)
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 1
                ? CommonConstants.codeS.toString() : CommonConstants.code0.toString();
    }

    final boolean isBuy() {
        return entrustBsType.equals("1");
    }
    /**
     * Returns the selected entrust-type label in market mode, or null if nothing is selected. In
     * limit mode it returns the fixed limit label used in the confirmation rows.
     */
    public String getEntrustPropName() {
        return isMarketType() ? businessTypeSpinner != null
                && businessTypeSpinner.getSelectedItem() != null ? businessTypeSpinner
                .getSelectedItem().toString() : null
                : CommonConstants.limitEntrustLabel.toString();
    }
    /**
     * If the window is already showing, dismiss() closes it and sets operateWindow to null, so the
     * show step is skipped and the window stays closed. After any dismiss, updateData must rebuild
     * the popup before this can show it again.
     */
    public void showOperateWindow() {
        if (operateWindow != null && operateWindow.isShowing()) {
            dismiss();
        }

        if (operateWindow != null && !operateWindow.isShowing()) {
            operateWindow.showAtLocation(operateWindowView, Gravity.BOTTOM, 0, 0);
        }

        setWindowAlpa(true);
    }

    /**
     * Closes and drops the popup, then hides both keyboards. The keyboards are hidden even when
     * the popup was already closed, which makes repeated calls harmless.
     */
    public void dismiss() {
        if (operateWindow != null && operateWindow.isShowing()) {
            operateWindow.dismiss();
            operateWindow = null;
        }

        if (keyboardPrice != null) {
            keyboardPrice.hide();
        }

        if (keyboardAmount != null) {
            keyboardAmount.hide();
        }
    }

    /**
     * Returns the text after the first "-" of the selected item when the dash is not at position 0
     * and something follows it: "A-123" gives "123", while "-123" and "A-" are returned whole.
     * With no selection the result is null, which checkAccount rejects.
     */
    public String getStockAccount() {
        String account;
        if (accountSpinner.getSelectedItem() != null) {
            account = accountSpinner.getSelectedItem().toString();
            int index = account.indexOf("-");
            if (index > 0 && account.length() > index + 1) {
                account = account.substring(account.indexOf("-") + 1);
            }
        } else {
            account = null;
        }

        return account;
    }

    /**
     * Sets the host window's dim amount to 0 for both values of the flag.
     */
    private void setWindowAlpa(boolean alpa) {
        ((Activity) context).getWindow().setDimAmount(0);
    }

    /**
     * If the entered amount is larger than the new buy limit, the submit state is re-evaluated on
     * the UI thread. Parse failures are swallowed and leave the button as it was.
     */
    final void correctAmount(final long num) {
        if (!TextUtils.isEmpty(amountET.getText())) {
            try {
                if (num < NumberUtils.parseLong(amountET.getText().toString(),
                        0L)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSubmitBtnEnabled();
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Writes the given price into the field, which runs the price watcher and its enable-amount
     * query.
     */
    public void handleFicePrice(String facePrice) {
        priceET.setText(facePrice);

    }

    /**
     * Switches to another stock without re-inflating: the toggle visibility is updated and
     * initData reruns, creating a new entrustHelper with fresh subscriptions. The popup and the
     * entered fields are kept.
     */
    public void changeCode(Stock stock) {
        this.stock = stock;
        kcbHideAccount();
        initData();
    }

    public boolean isShowing() {
        return operateWindow != null && operateWindow.isShowing();
    }
}
