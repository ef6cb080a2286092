/*
 * Shows an index quote's detail grid of eleven text fields, looked up after inflation. Only
 * setRealTimeData changes the display. It posts a runnable that, when the packet's code matches
 * the stock, fills open, previous close, volume, amount, change, high, low, the spread percentage
 * and the up, down and flat counts. setFiledData only remembers the stock, and clearData resets
 * every field to the no-data string.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.text.DecimalFormat;
import java.util.List;

public class ColligateIndexDetailDownView extends LinearLayout implements
        ColligateComponent {

    /**
     * Bound to the constructing thread's looper, so the posted update runs later on that thread.
     */
    private Handler handler = new Handler();
    private TextView openValue;
    private TextView higestPrice;
    private TextView preCloseValue;
    private TextView lowestPrice;
    private TextView chengJiaoLiangValue;
    private TextView chengJiaoEValue;
    private TextView zhangFuValue;
    private TextView zhenFuValue;
    private TextView upNum;
    private TextView downNum;
    private TextView balanceNum;

    private Stock mStock;

    public ColligateIndexDetailDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColligateIndexDetailDownView(Context context) {
        super(context);
    }

    /**
     * The views are looked up only here, so the fields stay null until inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        openValue = findTextViewById(R.id.TV_open_price_value);
        higestPrice = findTextViewById(R.id.TV_highest_price_value);
        preCloseValue = findTextViewById(R.id.TV_pre_close_value);
        lowestPrice = findTextViewById(R.id.TV_lowest_price_value);
        chengJiaoLiangValue = findTextViewById(R.id.TV_cheng_jiao_liang_value);
        chengJiaoEValue = findTextViewById(R.id.TV_cheng_jiao_e_value);
        zhangFuValue = findTextViewById(R.id.TV_zhang_fu_value);
        zhenFuValue = findTextViewById(R.id.TV_zhen_fu_value);
        upNum = findTextViewById(R.id.TV_shang_zhang_shu_value);
        downNum = findTextViewById(R.id.TV_xia_die_shu_value);
        balanceNum = findTextViewById(R.id.TV_ping_pan_shu_value);
    }


    private TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    @Override
    public void setStock(Stock stock) {
    }

    @Override
    public void addNeedRequestField(Stock stock, List<Byte> needRequest) {
    }

    @Override
    public void setFiledData(final Stock stock, final QuoteSnapshotPacket snapshot) {
        mStock = stock;

    }

    @Override
    public void setRealTimeData(final Stock stock, final Bundle bundle) {
    }

    @Override
    public void setRealTimeData(final Stock stock, final RealtimeQuotePacket quote) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A packet for another code is ignored and the display keeps its old values.
                if (quote.selectCode(stock.getCodeInfo())) {
                    DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

                    // The open field shows the packet's last price; a non-positive value shows the
                    // no-data text and keeps the old color.
                    float openPrice = quote.getLastPrice();
                    if (openPrice > 0) {
                        openValue.setTextColor(ColorUtils2.getPriceColor(openPrice, stock.getPrevClosePrice()));
                        openValue.setText(df.format(openPrice));

                    } else {
                        openValue.setText(getContext().getResources().getString(R.string.no_data));
                    }

                    // The previous close comes from the stock as a ready-made string, not from the
                    // packet.
                    preCloseValue.setText(stock.getPrevPriceStr());

                    // Integer division truncates: with a scale of 100, a raw 12345 becomes 123,
                    // and any raw volume below the scale gives 0 and the no-data text.
                    int priceScale = QuoteMath.getPriceScale(stock.getCodeInfo());
                    long volume2 = quote.getVolume() / priceScale;

                    boolean hasVolumn = false;
                    if (volume2 > 0) {
                        hasVolumn = true;
                        chengJiaoLiangValue.setText(CommonUtils.formatNumber(volume2 + "", 2));
                    }
                    if (!hasVolumn)
                        chengJiaoLiangValue.setText(getContext().getResources().getString(R.string.no_data));

                    long amount = quote.getTotalAmount();
                    chengJiaoEValue.setText(CommonUtils.formatNumber(amount + "", 2));

                    // The change text and its color come from the stock object, not from the
                    // packet.
                    String dirStr = stock.getAnyPersent();
                    int color = ColorUtils2.getPriceColor(stock.getNewPrice(), stock.getPrevClosePrice());
                    zhangFuValue.setText(dirStr);
                    zhangFuValue.setTextColor(color);

                    float highPrice = quote.getHighPrice();
                    float lowPrice = quote.getLowPrice();

                    higestPrice.setText(quote.getHighPriceString());
                    // The color changes only when both the price and the previous close are
                    // positive; otherwise the earlier color stays.
                    if (highPrice > 0 && stock.getPrevClosePrice() > 0) {
                        higestPrice.setTextColor(ColorUtils2.getPriceColor(highPrice, stock.getPrevClosePrice()));
                    }
                    lowestPrice.setText(quote.getLowPriceString());
                    if (lowPrice > 0 && stock.getPrevClosePrice() > 0) {
                        lowestPrice.setTextColor(ColorUtils2.getPriceColor(lowPrice, stock.getPrevClosePrice()));
                    }

                    // Percentage spread between the two prices relative to the stock's previous
                    // close. It is written only when the low is positive and not above the other
                    // price and the previous close is positive, else the old text stays. Example:
                    // 3050 and 2990 against 3000 give 60 / 3000 * 100 = 2.00%.
                    if (highPrice >= lowPrice && lowPrice > 0 && stock.getPrevClosePrice() > 0) {
                        zhenFuValue.setText(df.format((highPrice - lowPrice) / stock.getPrevClosePrice() * 100) + "%");
                    }


                    // Order-flow field 1 gives the up count and field 2 the down count, and flat
                    // is field 4 minus both. Example: 1000 - 600 - 350 = 50. If field 4 is 0, the
                    // result -950 falls back to field 3 minus the same two, and a result that is
                    // still negative is clamped to 0.
                    int upCount = quote.getOrderFlow1();
                    int downCount = quote.getOrderFlow2();
                    int flatCount = quote.getOrderFlow4() - quote.getOrderFlow1() - quote.getOrderFlow2();
                    if (flatCount < 0) {
                        flatCount = quote.getOrderFlow3() - quote.getOrderFlow1() - quote.getOrderFlow2();
                        if (flatCount < 0) {
                            flatCount = 0;
                        }

                    }
                    // When all three counts are zero, the previous texts stay.
                    if ((upCount > 0) || (downCount > 0) || (flatCount > 0)) {
                        upNum.setText(String.valueOf(upCount));
                        downNum.setText(String.valueOf(downCount));
                        balanceNum.setText(String.valueOf(flatCount));
                    }
                    // Requests a redraw after the whole batch of updates.
                    invalidate();
                }
            }
        });
    }


    /**
     * Only texts are reset; colors set earlier stay on the views.
     */
    @Override
    public void clearData() {
        String noData = getResources().getString(R.string.no_data);
        openValue.setText(noData);
        higestPrice.setText(noData);
        preCloseValue.setText(noData);
        lowestPrice.setText(noData);
        chengJiaoLiangValue.setText(noData);
        chengJiaoEValue.setText(noData);
        zhangFuValue.setText(noData);
        zhenFuValue.setText(noData);
        upNum.setText(noData);
        downNum.setText(noData);
        balanceNum.setText(noData);
    }

    @Override
    public void setReceiveAutoData(boolean receiveAuto) {

    }

}
