/*
 * A container that routes option data to three child views: a head panel, an earnings chart and an
 * earnings list. updateFiledData must run first. It stores the stock that updateRealTimeData
 * filters on, and passes each child the strike scaled by the price unit plus the call/put flag.
 * The head panel is shown and fed only when the config flag read at construction is true. While
 * isRecAutoData is false, the latest packet and underlying price are cached but not forwarded;
 * switching it back to true replays them.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.option.model.QuoteDate;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.util.Date;

public class OptionBreakevenAnalysisView extends LinearLayout implements QuoteDate {


    private OptionBreakevenAnalysisHeadView headView;
    private OptionPriceEarningsChart earningsChart;
    private OptionEarningRatioListView listView;
    private Stock stock;


    private final Object optionUnderlyingNewPriceLock = new Object();
    private final Object realTimePacketLock = new Object();
    /**
     * 是否允许自动接收期权数据
     */
    private boolean isRecAutoData = true;
    /**
     * Latest packet for this stock, kept even while forwarding is paused so recoveryData can
     * replay it.
     */
    private RealtimeQuotePacket mRealTimePacket;
    /**
     * Boxed so that null can mean no underlying price has arrived yet.
     */
    private Float mOptionUnderlyingNewPrice;

    private boolean hasServicePermission;

    public OptionBreakevenAnalysisView(Context context) {
        super(context);
        initView(context);
    }

    public OptionBreakevenAnalysisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.stock_option_breakeven_analysis_view, this);
        headView = (OptionBreakevenAnalysisHeadView) findViewById( R.id.headView);
        earningsChart = (OptionPriceEarningsChart) findViewById( R.id.earningsChart);
        listView = (OptionEarningRatioListView) findViewById( R.id.listView);

        SkinManager.getInstance().applySkinToView( OptionBreakevenAnalysisView.this);

        // Read once here, so a later config change does not show or hide the head panel.
        hasServicePermission = AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_option_cloud_zhibiao");
        headView.setVisibility(hasServicePermission ? VISIBLE : GONE);
    }


    public void updateFiledData(Stock stock, QuoteSnapshotPacket quoteSnapshotPacket) {
        CodeInfo codeInfo = stock.getCodeInfo();
        // Snapshots for other codes, or for code types failing isCategory28672, are ignored and
        // leave the previous stock in place.
        if (!quoteSnapshotPacket.selectCode(codeInfo) || !CommonUtils.isCategory28672(stock.getCodeType())) {
            return;
        }

        this.stock = stock;
        final OptionInfo optionInfo = quoteSnapshotPacket.getOptionInfo();
        boolean isCallOrPut;
        // Only 'C' and 'P' are accepted. For any other value the stock is already stored, so
        // real-time data still reaches children that were never initialised.
        if (optionInfo.getCallPut() == 'C') {
            isCallOrPut = true;
        } else if (optionInfo.getCallPut() == 'P') {
            isCallOrPut = false;
        } else {
            return;
        }

        float optionUnit = CommonUtils.getPriceUnit(stock.getCodeInfo());
        final DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo());

        // The raw strike is divided by the price unit. For example, 25000 with a unit of 10000
        // gives 2.5.
        final float action = optionInfo.getExercisePrice() / optionUnit;
        if(hasServicePermission) {
            headView.initData(stock.getCodeInfo(), action, isCallOrPut, optionInfo.getExpireDate());
        }
        // The contract unit becomes the list's multiplier for money profit per contract.
        listView.initData(action, isCallOrPut, optionInfo.getContractUnit());
        earningsChart.initData(action, isCallOrPut, decimalFormat);
    }

    public void updateRealTimeData(RealtimeQuotePacket realTimePacket) {
        // Also drops packets that arrive before any accepted snapshot, since stock is still null
        // then.
        if (stock == null || !realTimePacket.selectCode(stock.getCodeInfo())) {
            //证明当前的item对应的数据不是这个展示的
            return;
        }

        // Cached before the isRecAutoData check so a pause never loses the latest packet.
        synchronized (realTimePacketLock) {
            mRealTimePacket = realTimePacket;
        }
        if (!isRecAutoData) {
            return;
        }

        float optionNewPrice = realTimePacket.getNewPrice();

        listView.updateOptionNewPrice(optionNewPrice);
        earningsChart.updateOptionNewPrice(optionNewPrice);
        if(hasServicePermission) {
            headView.updateOptionData(realTimePacket);
        }
    }


    /**
     * 更新标的最新价
     */
    public void updateOptionUnderlyingNewPrice(final float optionUnderlyingNewPrice) {
        // Cached before the pause check for the same reason as the real-time packet.
        synchronized (optionUnderlyingNewPriceLock) {
            mOptionUnderlyingNewPrice = optionUnderlyingNewPrice;
        }
        if (!isRecAutoData) {
            return;
        }

        listView.updateOptionUnderlyingNewPrice(optionUnderlyingNewPrice);
        earningsChart.updateOptionUnderlyingNewPrice(optionUnderlyingNewPrice);
        if(hasServicePermission) {
            headView.updateOptionUnderlyingNewPrice(optionUnderlyingNewPrice);
        }

    }

    /**
     * 设置标的的显示精度
     */
    public void setOptionUnderlyingDecimalFormat(DecimalFormat decimalFormat) {
        listView.setOptionUnderlyingDecimalFormat(decimalFormat);
    }

    /**
     * 设置是否监听更新数据
     */
    public void isRecAutoData(boolean isRecAutoData) {
        // Only the transition from false to true replays cached data; repeated true calls do
        // nothing extra.
        if (!this.isRecAutoData && isRecAutoData) {
            //从false到true 需要马上更新界面
            recoveryData();
        }
        this.isRecAutoData = isRecAutoData;
    }

    /**
     * 用缓存的数据恢复界面
     */
    private void recoveryData() {
        // Must be set before replaying, because both update methods return early while the flag is
        // false.
        isRecAutoData = true;
        synchronized (realTimePacketLock) {
            if (mRealTimePacket != null) {
                // Re-enters updateRealTimeData on the same thread. Java monitors are reentrant, so
                // taking realTimePacketLock again inside it does not block.
                updateRealTimeData(mRealTimePacket);
            }
        }
        synchronized (optionUnderlyingNewPriceLock) {
            if (mOptionUnderlyingNewPrice != null) {
                // The cached Float is unboxed, and the value is written back into the cache on the
                // way.
                updateOptionUnderlyingNewPrice(mOptionUnderlyingNewPrice);
            }
        }
    }

    @Override
    public void setQuoteDate(Date quoteDate) {
        if(hasServicePermission) {
            headView.setQuoteDate(quoteDate);
        }
    }
}
