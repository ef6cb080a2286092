/*
 * Shows the account's total assets, market value, available funds and withdrawable funds, one
 * currency at a time. request sends a fund query whose reply reaches mHandler, which lists the
 * currency of each row and shows the first one. Tapping the total area steps through the
 * currencies, and the dot indicator tracks the current position. All text updates are posted
 * through mHandler, and a separate button opens one of two configured trade pages or is hidden.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.winner.business.hswidget.PointIndicator;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeMoneyFormatter;

public class TradeZiChanView extends LinearLayout {

    /**
     * One currency code per row of the last reply, in row order; the click index and the indicator
     * dots both index into this array.
     */
    private String[] moneyTypes;
    private View clickLayout;
    private TextView label;
    private TextView total;
    private TextView shizhi;
    private TextView keyong;
    private TextView kequ;

    /**
     * Index of the currency now shown; reset to 0 on each new reply.
     */
    private int onclickTime = 0;
    private PointIndicator pointIndicator;
    private FundBalanceQuery mBankCapital;

    private Context context;

    private View totalUnit;

    public TradeZiChanView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TradeZiChanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.trade_zichan_view, this);

        clickLayout = findViewById(R.id.total_layout);
        clickLayout.setOnClickListener(clickListener);
        label = (TextView) findViewById(R.id.money_total_label);
        total = (TextView) findViewById(R.id.money_total);
        shizhi = (TextView) findViewById(R.id.money_shizhi);
        keyong = (TextView) findViewById(R.id.money_keyong);
        kequ = (TextView) findViewById(R.id.money_kequ);
        Button button = (Button) findViewById(R.id.yinzheng_btn);
        pointIndicator = (PointIndicator) findViewById(R.id.point_indicator);
        // The indicator is built with three dots, one per position the click cycling can reach in
        // a three-currency reply.
        pointIndicator.init(3);
        totalUnit = findViewById(R.id.money_unit);

        boolean yinzhengVisible = AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-6") != null;
        boolean ziquanVisible = AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-7") != null;
        // This condition is true only when "1-21-6" is absent. So the button opens "1-21-6" when
        // that item is configured, otherwise opens "1-21-7" when that one is configured, and is
        // hidden when neither is present.
        if (! yinzhengVisible && (!yinzhengVisible || !ziquanVisible)) {
            if (ziquanVisible) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TradeActivityRouter.open(context, "1-21-7");
                    }
                });
            } else {
                button.setVisibility(GONE);
            }
        } else {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeActivityRouter.open(context, "1-21-6");
                }
            });
        }
    }

    /**
     * Handles replies to the fund query; errors are ignored, so the previous figures stay on
     * screen.
     */
    private HsHandler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            int nFunctionID = event.getFunctionId();
            byte[] message = event.getMessageBody();
            // Only non-empty bodies for function 405 are parsed; anything else leaves the current
            // state untouched.
            if (message == null || nFunctionID != 405) {
                return;
            }

            mBankCapital = new FundBalanceQuery(message);
            int count = mBankCapital.getRowCount();
            moneyTypes = new String[count];
            for (int i = 0; i < count; i++) {
                mBankCapital.setRowIndex(i);
                moneyTypes[i] = mBankCapital.getMoneyType();
            }
            // An empty reply leaves the click layout and indicator as they were, but moneyTypes
            // becomes empty, so later taps return early.
            if (count > 0) {
                clickLayout.setClickable(true);
                onclickTime = 0;
                setMoneyInfo(moneyTypes[onclickTime]);
                pointIndicator.moveTo(onclickTime);
            }
            // With a single currency there is nothing to cycle through, so the dots are hidden.
            if (moneyTypes.length == 1) {
                pointIndicator.setVisibility(GONE);
            }
        }

        @Override
        public void errorResult() {
        }
    };

    public void request() {
        TradeRequests.queryMoneyFlow(false, mHandler);
    }

    /**
     * Moves the query cursor to the row whose currency matches, then fills all four figures from
     * that row. It does nothing until a non-empty reply has been stored.
     */
    private void setMoneyInfo(final String a) {
        if (mBankCapital == null || mBankCapital.getRowCount() == 0) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty currency code is treated as "0", which is also the code labelled as
                // yuan.
                final String cmoneyType = TextUtils.isEmpty(a) ? "0" : a;

                mBankCapital.rewind();
                while (mBankCapital.moveToNext()) {
                    if (cmoneyType.equals(mBankCapital.getMoneyType()))
                        break;
                }
                // Codes "1" and "2" are labelled US dollars and Hong Kong dollars; any other code
                // falls back to the yuan label.
                String unit = "人民币";
                if (cmoneyType.equals("0")) {
                    unit = "人民币";
                } else if (cmoneyType.equals("1")) {
                    unit = "美元";
                } else if (cmoneyType.equals("2")) {
                    unit = "港币";
                }
                label.setText("总资产(" + unit + "):");

                TradeMoneyFormatter.FormattedMoney t = TradeMoneyFormatter.formatWithUnit(mBankCapital.getAssetBalance());

                total.setText(t.getText());
                // The extra unit view is shown only when the formatter reports its marked unit for
                // the total, for example when a large amount is scaled down.
                if(t.getUnit().equals(TradeMoneyFormatter.FormattedMoney.MARKED_UNIT)){
                    totalUnit.setVisibility(VISIBLE);
                }else{
                    totalUnit.setVisibility(GONE);
                }


                shizhi.setText(TradeMoneyFormatter.formatMoney(mBankCapital.getMarketValue()));
                keyong.setText(TradeMoneyFormatter.formatMoney(mBankCapital.getEnableBalance()));
                kequ.setText(TradeMoneyFormatter.formatMoney(mBankCapital.getFetchBalance()));
            }
        });
    }

    /**
     * Resets the labels to placeholders without dropping the stored reply, so a later tap still
     * cycles through the old data.
     */
    public void clear() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                label.setText("总资产:");
                total.setText("");
                shizhi.setText("---");
                keyong.setText("---");
                kequ.setText("---");
            }
        });
    }

    /**
     * Each tap advances the index and wraps at the end: with three currencies it goes 0, 1, 2, 0.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBankCapital == null || moneyTypes.length == 0) {
                return;
            }
            onclickTime++;
            if (moneyTypes.length <= onclickTime) {
                onclickTime = 0;
            }
            setMoneyInfo(moneyTypes[onclickTime]);

            pointIndicator.moveTo(onclickTime);
        }
    };
}
