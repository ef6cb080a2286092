/*
 * Asset summary panel that shows one currency account at a time from a balance query. request
 * sends the query. On a 7767 reply with a body, the handler keeps the packet, records each row's
 * money type in moneyTypes and shows the first. Tapping the total area steps through moneyTypes
 * and redraws, wrapping to the start. setMoneyInfo and clear do their view updates in runnables
 * posted to mHandler, and both read the shared packet and index fields that the handler and click
 * listener write.
 */
package com.wellebex.hk.hugangtong;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.stock.BalanceQuery;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hk.R;
import com.wellebex.winner.trade.request.TradeRequests;

public class TradeHKZiChanView extends LinearLayout {

    private Context context;
    private TextView zijinyue;
    private TextView a_keyong;
    private TextView hk_keyong;
    private TextView hk_dongjie;
    private TextView hk_shizhi;
    private TextView total;
    private TextView can_get;
    private TextView label;
    /**
     * Index into moneyTypes of the account now shown; it is reset to 0 on each new reply and
     * advanced by each tap.
     */
    private int onclickTime = 0;

    private LinearLayout dongjieLayout;

    private BalanceQuery mFundInfoQueryPacket;
    private String[] moneyTypes;
    private View clickLayout;

    public TradeHKZiChanView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TradeHKZiChanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.trade_hk_zichan_view, this);

        clickLayout = findViewById(R.id.total_layout);
        clickLayout.setOnClickListener(clickListener);

        label = (TextView) findViewById(R.id.money_total_label);
        total = (TextView) findViewById(R.id.money_total);
        zijinyue = (TextView) findViewById(R.id.money_yue);
        a_keyong = (TextView) findViewById(R.id.money_a_keyong);
        hk_keyong = (TextView) findViewById(R.id.money_hk_keyong);
        hk_dongjie = (TextView) findViewById(R.id.money_hk_dongjie);
        can_get = (TextView) findViewById(R.id.can_get);
        findViewById(R.id.yinzheng_btn).setVisibility(View.GONE);
        dongjieLayout = (LinearLayout) findViewById(R.id.money_hk_dongjie_layout);
        hk_shizhi = (TextView) findViewById(R.id.money_hk_shizhi);
    }

    public void request() {
        // Sends a new BalanceQuery on each call; mHandler below handles the reply.
        MacsRequests.sendBusinessWith(new BalanceQuery(), mHandler, false);
    }

    private HsHandler mHandler = new HsHandler() {

        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            int functionID = event.getFunctionId();
            byte[] bytes = event.getMessageBody();
            // A reply without a body is ignored, so the previous figures stay on screen.
            if (bytes != null) {
                if (7767 == functionID) {
                    mFundInfoQueryPacket = new BalanceQuery(bytes);
                    int count = mFundInfoQueryPacket.getRowCount();
                    // moneyTypes is sized to the row count, so index i lines up with row i of the
                    // packet.
                    moneyTypes = new String[count];
                    for (int i = 0; i < count; i++) {
                        mFundInfoQueryPacket.setRowIndex(i);
                        moneyTypes[i] = mFundInfoQueryPacket.getMoneyType();
                    }
                    // With zero rows nothing is redrawn, and the tap area's clickable state is
                    // left as it was.
                    if (count > 0) {
                        clickLayout.setClickable(true);
                        onclickTime = 0;
                        setMoneyInfo(moneyTypes[onclickTime]);
                    }
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    private void setMoneyInfo(final String moneyType) {
        // Nothing is posted when no packet has arrived or the packet has no rows.
        if (mFundInfoQueryPacket != null && mFundInfoQueryPacket.getRowCount() != 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    String currentMoneyType = moneyType;
                    // An empty type is matched as "0". The loop then moves the packet's cursor to
                    // the first row whose money type matches, so the getters below read that
                    // account's row.
                    if (TextUtils.isEmpty(currentMoneyType)) {
                        currentMoneyType = "0";
                    }

                    mFundInfoQueryPacket.rewind();
                    while (mFundInfoQueryPacket.moveToNext()) {
                        final String type = mFundInfoQueryPacket.getMoneyType();
                        if (currentMoneyType.equals(type)) {
                            break;
                        }
                    }
                    String money_type;
                    // Types "0", "1" and "2" each get their own label; any other type is labelled
                    // like "0".
                    if ("0".equals(currentMoneyType)) {
                        money_type = "人民币账户 CNY";
                    } else if ("1".equals(currentMoneyType)) {
                        money_type = "美元账户 USD";
                    } else if ("2".equals(currentMoneyType)) {
                        money_type = "港币账户 HKD";
                    } else {
                        money_type = "人民币账户 CNY";
                    }
                    label.setText("总资产(" + money_type + "):");

                    // An empty asset balance is shown as 0.00; any non-empty value must parse as a
                    // number, or Double.parseDouble throws inside the posted runnable.
                    String totalAmount = TextUtils.isEmpty(
                            mFundInfoQueryPacket.getAssetBalance()) ? "0.00" : mFundInfoQueryPacket.getAssetBalance();
                    String textOfTotal = AmountFormatter.formatAmount(Double.parseDouble(totalAmount));
                    total.setText(textOfTotal);
                    // The text size is chosen from the formatted text's length.
                    total.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleByTextLengthAuto(30, 10, textOfTotal));
                    // For this broker variant the formatted total is replaced by the raw amount
                    // divided by 10000 as a float, with no formatting; for example "50000" shows
                    // as "5.0". The text size set above still comes from the formatted string.
                    if (CommonUtils.isBrokerVariant6()) {
                      float resultOfTotal=  Float.parseFloat(totalAmount)/10000;
                        total.setText(""+resultOfTotal);
                    }



                    // The remaining amounts follow the same rule as the total: an empty value
                    // becomes 0.00 before formatting.
                    String textOfCurrbalance = AmountFormatter.formatAmount(Double.parseDouble(TextUtils.isEmpty(
                            mFundInfoQueryPacket.getCurrentBalance()) ? "0.00" : mFundInfoQueryPacket
                            .getCurrentBalance()));
                    zijinyue.setText(textOfCurrbalance);

                    String textOfEnablebalance = AmountFormatter.formatAmount(Double.parseDouble(TextUtils.isEmpty(
                            mFundInfoQueryPacket.getEnableBalance()) ? "0.00" : mFundInfoQueryPacket
                            .getEnableBalance()));
                    a_keyong.setText(textOfEnablebalance);

                    String textOfEnablebalanceG = AmountFormatter.formatAmount(Double.parseDouble(TextUtils.isEmpty(
                            mFundInfoQueryPacket.getEnableBalanceG()) ? "0.00" : mFundInfoQueryPacket
                            .getEnableBalanceG()));
                    hk_keyong.setText(textOfEnablebalanceG);


                    String unFrozen = mFundInfoQueryPacket.getEntrustFrozenBalance();
                    // The frozen row is only made visible here when a value is present and is
                    // hidden otherwise.
                    if (!CommonUtils.isEmptyText((CharSequence) unFrozen)) {
                        String textOfUnFrozen = AmountFormatter.formatAmount(Double.parseDouble(mFundInfoQueryPacket
                                .getEntrustFrozenBalance()));
                        hk_dongjie.setText(textOfUnFrozen);
                        hk_dongjie.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.scaleByTextLengthAuto(28, 10, textOfUnFrozen));

                        dongjieLayout.setVisibility(View.VISIBLE);
                    } else {
                        dongjieLayout.setVisibility(View.GONE);
                    }

                    String shizhi = TextUtils.isEmpty(mFundInfoQueryPacket.getMarketValue()) ? "0.00" : mFundInfoQueryPacket.getMarketValue();
                    String textOfShizhi = AmountFormatter.formatAmount(Double.parseDouble(shizhi));
                    hk_shizhi.setText(textOfShizhi);

                    String _can_get = TextUtils.isEmpty(mFundInfoQueryPacket.getFetchBalance()) ? "0.00"
                            : mFundInfoQueryPacket.getFetchBalance();
                    String textOfGet = AmountFormatter.formatAmount(Double.parseDouble(_can_get));
                    can_get.setText(textOfGet);
                }
            });
        }
    }

    public void clear() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // clear leaves the total blank and drops the account name from the label, while
                // the other amounts show 0.00; the frozen row's visibility is not changed.
                label.setText("总资产(CNY):");
                total.setText("");
                zijinyue.setText("0.00");
                a_keyong.setText("0.00");
                hk_keyong.setText("0.00");
                hk_dongjie.setText("0.00");
                hk_shizhi.setText("0.00");
                can_get.setText("0.00");
            }
        });
    }

    /**
     * clickListener and mHandler are field initializers, so they are assigned after the
     * LinearLayout constructor returns and before init() runs; this is what lets init attach
     * clickListener.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps before the first reply do nothing because the packet is still null. With three
            // money types, successive taps show index 1, then 2, then 0 again.
            if (mFundInfoQueryPacket != null && moneyTypes.length > 0) {
                onclickTime++;
                if (moneyTypes.length <= onclickTime) {
                    onclickTime = 0;
                }
                setMoneyInfo(moneyTypes[onclickTime]);
            }
        }
    };

}
