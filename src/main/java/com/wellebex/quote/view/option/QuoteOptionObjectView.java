/*
 * Shows one security's name, code, latest price, change and change percentage, fed by a
 * code-selection request and then by price pushes. setCodeInfo sends the request; its reply,
 * handled in mHandler, stores the previous close and sets requestDataReturn, after which
 * pushListener and ReceiveAuto update only the price against that stored close. All text updates
 * are posted through mHandler in setData, which does nothing while the close passed in is -1.
 * onResume and onPuse register and unregister this view with AutoPushManager, which takes the
 * codes to watch from getCodeInfos.
 */
package com.wellebex.quote.view.option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 期权报价
 */
public class QuoteOptionObjectView extends LinearLayout implements AutoPushListener {

    private TextView object_name;
    private TextView object_code;
    private TextView object_new_price;
    private TextView object_rise_value;
    private TextView object_rise_ratio;

    private Stock codeInfo;
    /**
     * -1 means no previous close is known yet; setData skips any update that carries it.
     */
    private float preClosePrice = -1;

    private DecimalFormat df;
    private boolean requestDataReturn = false;
    private List<CodeInfo> autoPushCodeList;

    /**
     * Divisor for raw price fields; stays 1000 unless a reply carries a non-zero contract unit,
     * and keeps the last such unit.
     */
    private int optionUnit = 1000;

    public QuoteOptionObjectView(Context context) {
        super(context);
        init();
    }

    public QuoteOptionObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        autoPushCodeList = new ArrayList<CodeInfo>();
        inflate(getContext(), R.layout.stock_option_object_view, this);
        object_name = (TextView) findViewById(R.id.object_name);
        object_code = (TextView) findViewById(R.id.object_code);
        object_new_price = (TextView) findViewById(R.id.object_new_price);
        object_rise_value = (TextView) findViewById(R.id.object_rise_value);
        object_rise_ratio = (TextView) findViewById(R.id.object_rise_ratio);
    }

    /**
     * Each call issues a fresh request and appends the code to the watched list; ReceiveAuto and
     * onTouchEvent dereference codeInfo, so it must be set first.
     */
    public void setCodeInfo(Stock codeInfo) {
        this.codeInfo = codeInfo;
        object_code.setText(codeInfo.getCode());
        df = SecurityTypeConfig.getDecimalFormat(codeInfo.getCodeInfo());
        requestData();
        autoPushCodeList.add(this.codeInfo.getCodeInfo());
    }

    public void onResume() {
        AutoPushManager.register(this);
    }

    public void onPuse() {
        AutoPushManager.unregister(this);
    }

    private void requestData() {
        ArrayList<CodeInfo> codeList = new ArrayList<>();
        codeList.add(codeInfo.getCodeInfo());
        // Both mHandler and pushListener are handed to the request; mHandler reads back the same
        // field ids listed here.
        QuoteRequests.requestCodeSelection(codeList, new byte[] { 49, 1, 2, 117 }, mHandler, pushListener);
    }

    private void setData(final String name, final float price, final float preClose) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check uses the preClose argument captured when setData was called, not the
                // current field.
                if (preClose != -1) {
                    if (!TextUtils.isEmpty(name)) {
                        object_name.setText(name);
                    }
                    String newPrice = df.format(price);
                    int color = ColorUtils2.getPriceColor(price, preClose);
                    object_new_price.setText(newPrice);
                    object_new_price.setTextColor(color);

                    // A zero price shows "0.00"; otherwise the change uses the security's own
                    // format, e.g. price 2.5 against close 2.0 gives 0.5 in df's precision.
                    String riseValue = price == 0 ? "0.00" : df.format(price - preClose);
                    object_rise_value.setText(riseValue);
                    object_rise_value.setTextColor(color);

                    String riseRatio = "";
                    // Left blank when the close is near zero, so there is no division by it, or
                    // when the price is zero; e.g. 2.5 against 2.0 gives "+", then 25 in
                    // TWO_DECIMAL, then "%", while a drop adds no sign.
                    if (!QuoteMath.isNearZero(preClose) && price != 0) {
                        riseRatio = (price - preClose) > 0 ? "+" : "";
                        riseRatio += SecurityTypeConfig.TWO_DECIMAL.format(((price - preClose) * 100 / preClose)) + "%";
                    }
                    object_rise_ratio.setText(riseRatio);
                    object_rise_ratio.setTextColor(color);

                }
            }
        });
    }

    /**
     * 报价推送回调
     */
    private NetworkEventHandler pushListener = new NetworkEventHandler() {

        @Override
        public void onEvent(INetworkEvent event) {
            // Only function id 101 is read, and only after requestDataReturn is set, so the stored
            // close is already in place.
            if (event.getFunctionId() == 101) {
                if (requestDataReturn) {
                    QuoteListResponse quoteListResponse = new QuoteListResponse(event.getMessageBody());
                    if (quoteListResponse.selectCode(codeInfo.getCodeInfo())) {
                        setData(null, quoteListResponse.getNewPrice(), preClosePrice);
                    }
                }
            }
        }
    };

    /**
     * Handler回调
     */
    private Handler mHandler = new HsHandler() {

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent eventResult = (INetworkEvent) msg.obj;
            if (1039 == eventResult.getFunctionId()) {
                CodeSelectionQuery codeSelectionQuery = new CodeSelectionQuery(eventResult.getMessageBody());
                if (codeSelectionQuery == null || codeSelectionQuery.getData() == null) {
                    return;
                }

                // Replies without data or without an entry for this code end here without changing
                // any state.
                boolean suc = codeSelectionQuery.selectCode(codeInfo.getCodeInfo());
                if (!suc) {
                    return;
                }

                OptionInfo optionInfo = (OptionInfo) codeSelectionQuery.getFieldValue((byte) 117);

                if (optionInfo.getContractUnit() != 0) {
                    optionUnit = optionInfo.getContractUnit();
                }
                // Raw values are divided by the unit, e.g. a raw 2500 with unit 1000 becomes 2.5;
                // price and close share the divisor.
                float newPrice = (Float.parseFloat(codeSelectionQuery.getFieldValue((byte) 49).toString())) / optionUnit;

                preClosePrice = Float.parseFloat(codeSelectionQuery.getFieldValue((byte) 2).toString()) / optionUnit;

                // Set before setData so pushes arriving from now on pass pushListener's check.
                requestDataReturn = true;
                setData(codeSelectionQuery.getFieldValue((byte) 1).toString(), newPrice, preClosePrice);
            }
        }
    };

    @Override
    public void ReceiveAuto(QuoteListResponse response) {
        // This path does not check requestDataReturn; setData still drops the update while
        // preClosePrice is -1.
        if (response.selectCode(codeInfo.getCodeInfo())) {
            setData(null, response.getNewPrice(), preClosePrice);
        }
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        return autoPushCodeList;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Navigation starts on ACTION_DOWN with the current Stock in the intent, and the event
        // then still goes to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Intent intent = new Intent();
                intent.putExtra("stock_key", codeInfo);
                PageNavigator.forward(getContext(), "1-6", intent);
            }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

}
