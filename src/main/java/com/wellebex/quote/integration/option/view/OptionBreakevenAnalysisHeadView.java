/*
 * A header panel of option metrics with three sources. Implied volatility is computed locally from
 * the option price, underlying price, strike and days left. Intrinsic value, time value and
 * leverage are read from each real-time packet. Real leverage, delta, gamma, theta, rho and vega
 * are fetched through OpenAPIRequestHelper. initData must run first: it sets the code, number
 * format, strike, call/put flag and expiry, and starts the fetch. setQuoteDate supplies the date
 * that leftDay is measured from. Every text change is posted to the UI thread.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.QuoteDate;
import com.wellebex.quote.integration.option.model.BlackScholesModel;
import com.wellebex.quote.utils.OpenAPIRequestHelper;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class OptionBreakevenAnalysisHeadView extends LinearLayout implements QuoteDate {


    private TextView yinBoLvTv;
    private TextView intrinsicValueTv;

    private TextView timeValueTv;
    private TextView leverageTv;
    private TextView deltaTv;
    private TextView gammaTv;
    private TextView thetaTv;
    private TextView rhoTv;

    private TextView realLeverageTv;
    private TextView vegaTv;
    /**
     * 期权合约行权价
     */
    private float exercisePrice;
    /**
     * 是否为认购期权
     */
    private boolean isCallOrPut;
    /**
     * 期权最新价
     */
    private float newPrice;
    /**
     * 标的最新价
     */
    private float optionUnderlyingNewPrice;

    private String expireDateStr;

    private String quoteDateStr;

    /**
     * Result of AmountFormatter.daysBetween(expireDateStr, quoteDateStr). It stays 0 until both
     * strings are set, and it keeps its last value if parsing fails.
     */
    private int leftDay;

    private CodeInfo codeInfo;

    /**
     * False from the start of each request53Quote call until a success callback arrives. While it
     * is false, updateOptionData starts the request again.
     */
    private boolean request53QuoteSuc;

    /**
     * Initial pattern only; initData replaces it with the code's own format before any value is
     * shown.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0000");

    public OptionBreakevenAnalysisHeadView(Context context) {
        super(context);
        initView(context);
    }

    public OptionBreakevenAnalysisHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.stock_option_breakeven_analysis_headview, this);

        yinBoLvTv = (TextView) findViewById( R.id.row11_value);
        intrinsicValueTv = (TextView) findViewById( R.id.row21_value);

        timeValueTv = (TextView) findViewById( R.id.row31_value);
        leverageTv = (TextView) findViewById( R.id.row41_value);

        deltaTv = (TextView) findViewById( R.id.row12_value);
        gammaTv = (TextView) findViewById( R.id.row22_value);

        thetaTv = (TextView) findViewById( R.id.row32_value);
        rhoTv = (TextView) findViewById( R.id.row42_value);

        realLeverageTv = (TextView) findViewById( R.id.row51_value);
        vegaTv = (TextView) findViewById( R.id.row52_value);
        SkinManager.getInstance().applySkinToView( OptionBreakevenAnalysisHeadView.this);
    }


    /**
     * The int expiry is kept as its decimal string for daysBetween. If setQuoteDate has already
     * run, initLeftDays computes days left and volatility at once.
     */
    public void initData(CodeInfo codeInfo, float exercisePrice, boolean isCallOrPut, int expireDate) {
        this.codeInfo = codeInfo;
        this.decimalFormat = SecurityTypeConfig.getDecimalFormat(codeInfo);
        this.exercisePrice = exercisePrice;
        this.isCallOrPut = isCallOrPut;
        this.expireDateStr = String.valueOf(expireDate);
        initLeftDays();
        request53Quote();
    }

    public void updateOptionData(@NonNull RealtimeQuotePacket realtimeQuotePacket) {
        newPrice = realtimeQuotePacket.getNewPrice();

        // Volatility is recomputed with the new option price and whatever underlying price and
        // leftDay are stored, which may still be 0.
        updateYinBoLv();
        //内在价值、时间价值、杠杆比率
        setTextViewValue(intrinsicValueTv, decimalFormat.format(realtimeQuotePacket.getIndexAmplitude()));
        setTextViewValue(timeValueTv, decimalFormat.format(realtimeQuotePacket.getIndexVolumeRatio()));
        // Leverage always uses two decimals, whatever format the code has.
        setTextViewValue(leverageTv, SecurityTypeConfig.TWO_DECIMAL.format(realtimeQuotePacket.getIndexChangeRate()));

        if (!request53QuoteSuc) {
            request53Quote();
        }
    }

    /**
     * 更新标的最新价
     */
    public void updateOptionUnderlyingNewPrice(float optionUnderlyingNewPrice) {
        this.optionUnderlyingNewPrice = optionUnderlyingNewPrice;
        updateYinBoLv();
    }

    private String updateYinBoLv() {
        String yinBoLvStr;
        // Inputs are the call/put flag, underlying price, option price, strike and leftDay, all as
        // currently stored.
        double yinBoLv = BlackScholesModel.impliedVolatility(isCallOrPut, optionUnderlyingNewPrice, newPrice, exercisePrice, leftDay);
        yinBoLvStr = decimalFormat.format(yinBoLv);
        // The number is formatted first and then overwritten when the model returns NaN or
        // infinity, so those values show as "--".
        if (Double.isNaN(yinBoLv) || Double.isInfinite(yinBoLv)) {
            yinBoLvStr = "--";
        }
        setTextViewValue(yinBoLvTv, yinBoLvStr);
        return yinBoLvStr;
    }

    /**
     * Posting lets callers on any thread update the view. Null or blank text shows "--", which
     * covers null indicator entries.
     */
    private void setTextViewValue(final TextView view, final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                if (CommonUtils.isBlank(text)) {
                    view.setText("--");
                } else {
                    view.setText(text);
                }
            }
        });
    }

    @Override
    public void setQuoteDate(Date quoteDate) {
        String quoteDateStr = new SimpleDateFormat("yyyyMMdd").format(quoteDate);

        // The date is compared at day precision as yyyyMMdd. Repeated calls on the same day skip
        // recomputation, and the first call always runs because the stored string is null.
        if (this.quoteDateStr == null || !this.quoteDateStr.equals(quoteDateStr)) {
            this.quoteDateStr = quoteDateStr;
            initLeftDays();
        }
    }

    private void initLeftDays() {
        // Does nothing until both dates are known, so the first computation waits for both
        // initData and setQuoteDate.
        if (!CommonUtils.isBlank(expireDateStr) && !CommonUtils.isBlank(quoteDateStr)) {
            try {
                leftDay = AmountFormatter.daysBetween(expireDateStr, quoteDateStr);
                updateYinBoLv();
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    }


    /**
     * 获取真实杠杆率、Delta、Gamma、Theta、Rho、Vega
     */
    private void request53Quote() {
        request53QuoteSuc = false;
        // codes and textViews are parallel arrays: realData[i] is written to textViews[i], so
        // reordering one array requires reordering the other.
        final String[] codes = {"real_leverage", "delta_index", "gamma_index", "theta_index", "rho_index","vega_index"};
        final TextView[] textViews = {realLeverageTv, deltaTv, gammaTv, thetaTv, rhoTv, vegaTv};
        OpenAPIRequestHelper.requestRealQuote(codeInfo, codes, new OpenAPIRequestHelper.RealQuoteCallback() {
            @Override
            public void onSuccess(Double[] realData) {
                // Set before the length check, so a reply with the wrong length still counts as
                // success and is not requested again.
                request53QuoteSuc = true;
                int size = codes.length;
                if (null == realData || realData.length != size) {
                    return;
                }
                for (int i = 0; i < size; i++) {
                    Double aDouble = realData[i];
                    setTextViewValue(textViews[i], aDouble == null ? null : decimalFormat.format(aDouble));
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // 不用做任何处理
            }
        });
    }
}
