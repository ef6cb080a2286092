/*
 * Shows a futures quote's detail grid of thirteen text fields, looked up after inflation and
 * filled from two kinds of packets. setFiledData stores the five-day volume at once and posts an
 * update of the up and down limit fields. setRealTimeData posts an update of the other eleven
 * price, volume, position and turnover fields, and uses that stored volume for the turnover rate.
 * Both updates run on the handler's thread and only when the packet's code matches the stock,
 * while clearData resets every field to the no-data string.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 中间控件
 */

public class ColligateFutureDetailDownView extends LinearLayout implements
        ColligateComponent {

    /**
     * Created with the constructing thread's looper, so every posted update runs later on that
     * thread rather than during the setter call.
     */
    private Handler handler = new Handler();
    private TextView openValue;
    private TextView higestPrice;
    private TextView preCloseValue;
    private TextView lowestPrice;
    private TextView chengJiaoLiangValue;
    private TextView chengJiaoEValue;
    private TextView zhangFuValue;
    private TextView averagePrice;
    private TextView upLimitValue;
    private TextView downLimitValue;
    private TextView chiCangValue;
    private TextView zengCangValue;
    private TextView volumnRate;

    /**
     * 五天成交量
     */
    private long fiveDayVol = 0;

    /**
     * Price unit for the current code, taken from CommonUtils; raw limit prices are divided by it,
     * e.g. a raw 4560 with a unit of 100 shows as 45.6 before formatting.
     */
    private float priceUint;

    public ColligateFutureDetailDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColligateFutureDetailDownView(Context context) {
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
        preCloseValue = findTextViewById(R.id.TV_pre_settlement_price_value);
        lowestPrice = findTextViewById(R.id.TV_lowest_price_value);
        chengJiaoLiangValue = findTextViewById(R.id.TV_cheng_jiao_liang_value);
        chengJiaoEValue = findTextViewById(R.id.TV_cheng_jiao_e_value);
        zhangFuValue = findTextViewById(R.id.TV_zhang_fu_value);
        averagePrice = findTextViewById(R.id.TV_average_price2_value);
        upLimitValue = findTextViewById(R.id.TV_dailylimit2_value);
        downLimitValue = findTextViewById(R.id.TV_limitdown2_value);
        chiCangValue = findTextViewById(R.id.TV_chi_cang_value);
        zengCangValue = findTextViewById(R.id.TV_zeng_cang_value);
        volumnRate = findTextViewById(R.id.TV_volume_rate2_value);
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
        // Stored at once, outside the post, so a later real-time runnable sees it; until a
        // snapshot arrives the turnover rate is computed with zero.
        fiveDayVol = snapshot.getFiveDayVol();

        handler.post(new Runnable() {

            @Override
            public void run() {
                // A packet for another code is ignored and the displayed values stay as they were.
                if (snapshot.selectCode(stock.getCodeInfo())) {
                    DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

                    priceUint = CommonUtils.getPriceUnit(stock.getCodeInfo());

                    // Float division keeps the fraction, and the result is then formatted with the
                    // code's decimal format.
                    String upLimit = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format((float) (snapshot.getHighLimit()) / priceUint);

                    String downLimit = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format((float) (snapshot.getLowLimit()) / priceUint);

                    upLimitValue.setText(upLimit);
                    // Both limits get fixed ARGB colors whatever the price comparison would give.
                    upLimitValue.setTextColor(0xFFF24957);
                    downLimitValue.setText(downLimit);
                    downLimitValue.setTextColor(0xFF07A75A);

                }
            }
        });

    }

    @Override
    public void setRealTimeData(final Stock stock, final Bundle bundle) {
    }

    @Override
    public void setRealTimeData(final Stock stock, final RealtimeQuotePacket quote) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (quote.selectCode(stock.getCodeInfo())) {
                    DecimalFormat df = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

                    // The open field is filled from the packet's last price; a zero or negative
                    // value shows the no-data text and keeps the earlier color.
                    float openPrice = quote.getLastPrice();
                    if (openPrice > 0) {
                        openValue.setTextColor(ColorUtils2.getPriceColor(openPrice, stock.getPrevClosePrice()));
                        openValue.setText(df.format(openPrice));
                    } else {
                        openValue.setText(getContext().getResources().getString(R.string.no_data));
                    }

                    // The pre-settlement field shows the packet's price1, formatted with the
                    // code's decimal format.
                    preCloseValue.setText(df.format(quote.getPrice1()));

                    // Integer division by the code's price scale truncates: with a scale of 100, a
                    // raw 12345 shows 123, and any raw volume below the scale gives 0 and the
                    // no-data text.
                    long volume2 = quote.getVolume() / QuoteMath.getPriceScale(stock.getCodeInfo());
                    boolean hasVolumn = false;
                    if (volume2 > 0) {
                        hasVolumn = true;
                        chengJiaoLiangValue.setText(CommonUtils.formatNumber(volume2 + "", 0));
                    }
                    if (!hasVolumn)
                        chengJiaoLiangValue.setText(getContext().getResources().getString(R.string.no_data));


                    long amount = quote.getTotalAmount();
                    // The total amount is shown even when it is zero.
                    chengJiaoEValue.setText(CommonUtils.formatNumber(amount + "", 0));

                    // The change text and its color come from the stock object, not from the
                    // packet.
                    String dirStr = stock.getAnyPersent();
                    int color = ColorUtils2.getPriceColor(stock.getNewPrice(), stock.getPrevClosePrice());
                    zhangFuValue.setText(dirStr);
                    zhangFuValue.setTextColor(color);


                    float highPrice = quote.getHighPrice();
                    float lowPrice = quote.getLowPrice();
                    higestPrice.setText(quote.getHighPriceString());
                    // The color changes only when both the high and the previous close are
                    // positive; otherwise the earlier color stays.
                    if (highPrice > 0 && stock.getPrevClosePrice() > 0) {
                        higestPrice.setTextColor(ColorUtils2.getPriceColor(highPrice, stock.getPrevClosePrice()));
                    }
                    lowestPrice.setText(quote.getLowPriceString());
                    if (lowPrice > 0 && stock.getPrevClosePrice() > 0) {
                        lowestPrice.setTextColor(ColorUtils2.getPriceColor(lowPrice, stock.getPrevClosePrice()));
                    }

                    // The average field shows the packet's turnover ratio, colored against the
                    // stock's previous close.
                    averagePrice.setText(df.format(quote.getTurnoverRatio()));
                    averagePrice.setTextColor(ColorUtils2.getPriceColor(quote.getTurnoverRatio(), stock.getPrevClosePrice()));

                    chiCangValue.setText(quote.getOrderCountString());

                    zengCangValue.setText(String.valueOf(quote.getNetOrderCount()));

                    // Trading sessions come from the app data config; when it has none for the
                    // code, the security type's trade times are used. These sessions and the
                    // five-day volume feed the turnover-rate text.
                    List<SecuTypeTime> tempList = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo());

                    if (tempList == null) {

                        tempList = SecurityTypeConfig.getInstance().getTradeTimes(stock.getCodeType());

                    } else {

                        tempList = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stock.getCodeInfo());
                    }

                    volumnRate.setText(quote.getTurnoverRate(fiveDayVol, tempList));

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
        averagePrice.setText(noData);
        upLimitValue.setText(noData);
        downLimitValue.setText(noData);
        chiCangValue.setText(noData);
        zengCangValue.setText(noData);
        volumnRate.setText(noData);
    }

    @Override
    public void setReceiveAutoData(boolean receiveAuto) {

    }

}
