/*
 * Order-entry view with its own layout: a toggle between limit and market orders, amount steps of
 * 100 shares, and an estimated order value that hides itself after five seconds. Tags posted in as
 * JSON update the latest-price line or store an outer exchange type. When a stock's code info
 * loads, buttons, account and order-type choices are refreshed. The confirmation rows follow the
 * current order type, with a protection price added for codes of type 4358.
 */
package com.wellebex.winner.trade.views.entrustview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.widget.dialog.listdialog.DialogListItem;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.inter.TextSizeListener;
import com.wellebex.winner.business.utils.tvwatcher.TextViewWatcher;
import com.wellebex.winner.trade.utils.InputValidator;
import com.wellebex.winner.trade.utils.TradeColors;

import java.util.ArrayList;

public class HsNewTradeNormalEntrustViewForSX extends HsNewTradeNormalEntrustView {

    /**
     * Step used by the amount plus and minus buttons, one board lot of 100.
     */
    private static final int perAmount = 100;

    private ImageButton mAmountAddBtn;
    private ImageButton mAmountSubBtn;

    private ImageButton mPriceAddBtn;
    private ImageButton mPriceSubBtn;

    private View balanceLayout;
    private TextView balanceTV;

    /**
     * Five-second countdown that hides the estimated-value row; ticks are ignored, and the hide is
     * posted so it runs on the view's message queue.
     */
    CountDownTimer timer = new CountDownTimer(5000, 1000) {

        @Override
        public void onTick(long arg0) {

        }

        @Override
        public void onFinish() {
            post(new Runnable() {

                @Override
                public void run() {
                    if (balanceLayout != null) {
                        balanceLayout.setVisibility(GONE);
                        balanceTV.setText("");
                    }
                }
            });
        }
    };

    public HsNewTradeNormalEntrustViewForSX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HsNewTradeNormalEntrustViewForSX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HsNewTradeNormalEntrustViewForSX(Context context) {
        super(context);
    }

    /**
     * Inflates this layout before loadViews, so every view lookup resolves against it; the value
     * row starts hidden until a valid estimate exists.
     */
    @Override
    protected void inflate(final Context context) {
        inflate(context, R.layout.sx_new_trade_normal_entrust_view, this);
        balanceLayout = findViewById(R.id.entrust_balance_layout);
        balanceLayout.setVisibility(GONE);
        balanceTV = (TextView) balanceLayout.findViewById(R.id.tv_balance);

        loadViews();

        mMarketNormalExchageTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The original submit label is saved once, before the first toggle, so the "市价"
                // prefix can be added and removed without stacking.
                if (TextUtils.isEmpty(submitTag)) {
                    submitTag = submitBtn.getText().toString();
                }
                // When isMarketType reports market, the price row replaces the order-type row, the
                // plain label returns and the value estimate is recomputed. Otherwise the
                // order-type row shows, the label gets the "市价" prefix, and any visible estimate
                // is hidden because no price applies.
                if (isMarketType()) {
                    mMarketNormalExchageTv.setText("限价");
                    submitBtn.setText(submitTag);
                    findViewById(R.id.priceRow).setVisibility(View.VISIBLE);
                    findViewById(R.id.entrustPropRow).setVisibility(View.GONE);
                    setSubmitBanlace();
                    kcbPriceProtect();
                } else {
                    mMarketNormalExchageTv.setText("市价");
                    submitBtn.setText("市价" + submitTag);
                    findViewById(R.id.entrustPropRow).setVisibility(View.VISIBLE);
                    findViewById(R.id.priceRow).setVisibility(View.GONE);
                    if (balanceLayout.getVisibility() == View.VISIBLE) {
                        dismissBalanceLayout();
                    }
                    checkPropAdapter(mEntrustPropSP.getAdapter());
                    kcbPriceProtect();
                }
                // Clearing a field and writing its old text back fires its text watchers again, so
                // values derived from it are recomputed for the new order type. For a type-4358
                // code in market mode this replays the protection price, and an empty one shows
                // "--" as the available amount.
                if (mStock != null && CommonUtils.isCodeType4358(mStock.getCodeInfo()) && isMarketType()) {
                    if (TextUtils.isEmpty(priceProtect.getText())) {
                        mEnableAmountLabel.setText("--");
                    } else {
                        String oldVolume = priceProtect.getText().toString();
                        priceProtect.setText("");
                        priceProtect.setText(oldVolume);
                    }


                } else {
                    if (!TextUtils.isEmpty(mPriceET.getText())) {
                        String oldPrice = mPriceET.getText().toString();
                        mPriceET.setText("");
                        mPriceET.setText(oldPrice);
                    }
                }
            }
        });
    }

    @Override
    protected void initAmountLayout() {
        mAmountET = (EditText) findViewById(R.id.amount_et);
        mAmountET.setTag(R.id.keyboard_last_focus_view, true);
        TextViewWatcher amountWatcher = new TextViewWatcher(1, 20);
        amountWatcher.setTextSizeListener(new TextSizeListener() {
            @Override
            public void handler(CharSequence temp) {
                setSubmitBtnState();
            }
        });
        mAmountET.addTextChangedListener(amountWatcher);
        // Relies on initPriceLayout having already assigned priceProtect; calling this first would
        // hit a null field.
        priceProtect.addTextChangedListener(protectPriceWathcer);

        mAmountAddBtn = (ImageButton) findViewById(R.id.amount_add_btn);
        mAmountSubBtn = (ImageButton) findViewById(R.id.amount_sub_btn);

        OnClickListener onAmountAddSubListener = new OnClickListener() {
            public void onClick(View v) {
                // Text that is empty or not an integer counts as 0, so the first plus tap on a
                // blank field gives 100.
                int amount = 0;
                if (mStock != null) {
                    String amountStr = mAmountET.getText().toString();
                    try {
                        amount = Integer.parseInt(amountStr);
                    } catch (NumberFormatException ex) {
                        amount = 0;
                    }
                    if (v.getId() == R.id.amount_add_btn) {
                        amount += perAmount;
                    } else if (v.getId() == R.id.amount_sub_btn) {
                        // The minus step never goes below zero: 150 becomes 50, while 50 stays 50.
                        if (amount - perAmount >= 0) {
                            amount -= perAmount;
                        }
                    }
                    String newAmountStr = String.valueOf(amount);
                    mAmountET.setText(newAmountStr);
                    // The cursor is moved to the end so further typing appends to the new number.
                    mAmountET.setSelection(newAmountStr.length());
                }
            }
        };

        mAmountAddBtn.setOnClickListener(onAmountAddSubListener);
        mAmountSubBtn.setOnClickListener(onAmountAddSubListener);
    }

    @Override
    protected void initPriceLayout() {
        priceProtectRow = (LinearLayout) findViewById(R.id.price_protect_row);
        priceProtect = (EditText) findViewById(R.id.price_protect);
        mPriceET = (EditText) findViewById(R.id.price_et);
        mPriceAddBtn = (ImageButton) findViewById(R.id.price_add);
        mPriceSubBtn = (ImageButton) findViewById(R.id.price_sub);

        setPriceListener();
    }

    @Override
    protected void setPriceAddSubEnabled() {
        // All four step buttons share one rule: enabled only while a stock is bound.
        if (checkPriceAndAmountEnabled()) {
            mPriceAddBtn.setEnabled(true);
            mPriceSubBtn.setEnabled(true);
            mAmountAddBtn.setEnabled(true);
            mAmountSubBtn.setEnabled(true);
        } else {
            mPriceAddBtn.setEnabled(false);
            mPriceSubBtn.setEnabled(false);
            mAmountAddBtn.setEnabled(false);
            mAmountSubBtn.setEnabled(false);
        }
    }


    /**
     * The submit button and step buttons are refreshed first, then the account and order-type list
     * for the stock's exchange, and only then is the listener told the code info is loaded.
     */
    @Override
    protected void onCodeInfoLoaded() {
        setSubmitBtnEnabled();
        setPriceAddSubEnabled();
        selectStockAccountByType(getExchangeType());
        setEntrustPropAdapter(getExchangeType());
        if (mStatusChangedListener != null) {
            mStatusChangedListener.OnCodeInfoLoaded(mStock);
        }
    }

    @Override
    public void setTag(JSONObject jSONObject) {
        // Only tags with a "type" key are handled, and only while a stock is bound. JSON read
        // errors are logged and the rest of the tag is dropped.
        if (jSONObject != null && jSONObject.has("type")) {
            Stock stock = mStock;
            try {
                if (stock != null) {
                    if ("key_newprice_prevcloseprice".equals(jSONObject.getString("type"))) {
                        final float newPrice = (float) jSONObject.getDouble("key_newprice");
                        mStock.setNewPrice(newPrice);
                        final float preclosePrice = (float) jSONObject.getDouble("prevcloseprice");
                        mStock.setPrevClosePrice(preclosePrice);
                        String changePersent = mStock.getAnyPersent();
                        try {
                            // A positive change gets an explicit "+"; if the percent text cannot
                            // be parsed, the error is logged and the unsigned text is kept.
                            float value = Float.valueOf(CommonUtils.substringBefore(changePersent, "%"));
                            if (value > 0) {
                                changePersent = "+" + changePersent;
                            }
                        } catch (Exception e) {
                            LogUtils2.error(e.getMessage());
                        }
                        final String priceText = mStock.getNewPriceStr() + "  " + changePersent;
                        final int color = TradeColors.getPriceColor(mStock.getNewPrice(), mStock.getPrevClosePrice());
                        // Text and colour are computed on the calling thread and only applied on
                        // mHandler's thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mNewPriceTv.setText(priceText);
                                mNewPriceTv.setTextColor(color);
                            }
                        });
                    } else if ("stock_exchange_type".equals(jSONObject.getString("type"))) {
                        // Stores the exchange type sent from outside; nothing on screen changes
                        // here.
                        outerExchangeType = jSONObject.getString("stock_exchange_type_value");
                    }
                }
            } catch (JSONException e2) {
                LogUtils2.error(e2.getMessage());
            }
        }
    }

    /**
     * 显示结算
     */
    @Override
    protected void setSubmitBanlace() {
        // Shows the estimated order value, amount times price, and hides the row whenever either
        // field is empty or invalid.
        if (TextUtils.isEmpty(mAmountET.getText()) || TextUtils.isEmpty(mPriceET.getText())) {
            dismissBalanceLayout();
            return;
        }
        try {
            String mEntrustAmount = mAmountET.getText().toString();
            String mEntrustPrice = mPriceET.getText().toString();

            // A non-zero result from either validator means invalid input, so no estimate is
            // shown.
            if (InputValidator.validateAmount(mEntrustAmount) != 0 || InputValidator.validatePrice(mEntrustPrice) != 0) {
                dismissBalanceLayout();
                return;
            }
            long amount = Long.valueOf(mEntrustAmount);
            double price = Double.valueOf(mEntrustPrice);

            // 200 shares at 12.5 give 2500.0, which is passed to the amount formatter. A negative
            // product hides the row, and any parse error is caught and also hides it.
            double banlace = amount * price;

            if (banlace >= 0) {
                showBalanceLayout(AmountFormatter.formatAmount(banlace));
            } else {
                dismissBalanceLayout();
            }
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
            dismissBalanceLayout();
        }
    }

    /**
     * 价格和数量是否可用
     */
    private boolean checkPriceAndAmountEnabled() {
        return mStock != null;
    }

    /**
     * Acts only when the row is visible, and stops the countdown so a pending hide cannot fire
     * later.
     */
    void dismissBalanceLayout() {
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(GONE);
            balanceTV.setText("");
            timer.cancel();
        }

    }

    void showBalanceLayout(String banlace) {
        // 显示并预估金额
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            timer.cancel();
        } else {
            balanceLayout.setVisibility(View.VISIBLE);
        }
        balanceTV.setText(banlace);
        timer.start();
    }

    /**
     * Rows appear in this order: account, only when an account is selected; name, when not empty;
     * code; then either the order method, plus protection price for type-4358 codes, or the limit
     * price; and amount last.
     */
    @Override
    public ArrayList<DialogListItem> getSubmitConfirmMsg() {
        ArrayList<DialogListItem> strings = new ArrayList<DialogListItem>();
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null)
            strings.add(new DialogListItem("账户", getStockAccount()));
        if (!CommonUtils.isEmptyText(getStockName()))
            strings.add(new DialogListItem("名称", getStockName()));
        strings.add(new DialogListItem("代码", getCode()));
        if (isMarketType()) {
            strings.add(new DialogListItem("方式", getEntrustPropName()));
            if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
                strings.add(new DialogListItem("保护限价", priceProtect.getText().toString()));
            }
        } else {
            strings.add(new DialogListItem("价格", getPrice()));
        }
        strings.add(new DialogListItem("数量", getAmount()));
        return strings;
    }


}
