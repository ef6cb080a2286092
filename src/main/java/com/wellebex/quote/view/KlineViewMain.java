/*
 * Builds the K-line chart once from a layout and drives it. setCurStock and updateKlinePeriod set
 * the stock and period; requestKline sends a KLinePacket for requestCount bars, and klineHandler
 * passes every reply to the KlineView. Each bar reply also re-applies the ex-rights mode: a mode
 * other than 3 uses the ex-rights data the chart already holds, or requests it and applies it when
 * it arrives. Scrolling back to older bars raises requestCount through the history listener and
 * asks for the whole series again. initView must run first, because updateKlinePeriod,
 * updateZhibiao, hideLandAndIntervalStatistics and klineHandler use klineView without a null
 * check.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.wellebex.armo.sdk.common.busi.quote.ExRightsQuote;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.KlineHistroyListener;
import com.wellebex.quote.inter.QuoteDataUpdateListener;
import com.wellebex.quote.landscape.ColligateLandscapeChartView;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;

/**
 * K-line container: holds the KlineView (R.id.kline_view), requests the bars of the current
 * stock and period (KLinePacket, fid 1026) and its ex-rights data (ExRightsQuote, fid 1037),
 * and routes the replies, the historical intraday replies (fid 772) and the indicator setting
 * messages (9994, 9995) of the chart to it.
 */
public class KlineViewMain extends LinearLayout {
    private KlineView klineView;
    private Stock curStock;
    /**
     * Starts at the day code (16), the same code toPeriodType returns for any tab it does not
     * list.
     */
    private short period = 16;
    /** The ex-rights mode last asked for; 3 shows the raw bars. */
    private int xrType = 3;
    /**
     * Start date used with mode 2. It is kept so that replies arriving later re-apply the same
     * mode and date.
     */
    private int xrStartTime;
    /**
     * Number of bars asked for. It is reset to one page on a new stock or period and grown by the
     * history listener.
     */
    private int requestCount = KlineView.REQUESTSIZE;
    private boolean isLand;
    /**
     * Set only together with hisFenshiView in setIsHisFenshi; fid 772 replies reach that view only
     * when both are set.
     */
    private boolean isHisFenshi;
    private FenshiView hisFenshiView;
    private ColligateHeadView headView;
    private MyTabView tabView;
    private Handler msgHandler;
    private ColligateLandscapeChartView collgateLandView;
    /**
     * When set, it is told of every bar reply instead of tabView being shown.
     */
    private QuoteDataUpdateListener dataUpdateListener;

    /**
     * Receives both network replies and the chart's own messages. Replies are told apart by a
     * network event in obj, chart messages by what.
     */
    private final Handler klineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Network replies return after their switch, so their what is never read as 9994 or
            // 9995.
            if (msg.obj instanceof INetworkEvent) {
                INetworkEvent event = (INetworkEvent) msg.obj;
                // A reply with no body is dropped before any packet is built from it.
                if (event.getMessageBody() == null) {
                    return;
                }
                switch (event.getFunctionId()) {
                    case 1026:
                        onKlineData(new KLinePacket(event.getMessageBody()));
                        break;
                    case 1037:
                        // The ex-rights data is stored and then applied with the last requested
                        // mode. A doXR call made before the data arrived therefore takes effect
                        // now.
                        klineView.setXRData(new ExRightsQuote(event.getMessageBody()));
                        applyXR();
                        break;
                    case 772: {
                        StockMinuteHistory history = new StockMinuteHistory(event.getMessageBody());
                        // The chart always gets the history; the fenshi view gets it as well only
                        // in history-intraday mode.
                        klineView.setHistroyTrendData(history);
                        // the K-line's history intraday view (requestHisFS) shows the day it asked for
                        if (isHisFenshi && hisFenshiView != null) {
                            hisFenshiView.setHistroyTrendData(history, curStock.getCodeInfo());
                            hisFenshiView.postInvalidate();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            switch (msg.what) {
                case 9994: // indicator chosen in KLineSetView; arg1 is its KlineIndex value
                    // For a value that maps to no indicator, the current indicator stays.
                    KlineIndex index = KlineIndex.getKlinIndex(msg.arg1);
                    if (index != null) {
                        klineView.setZhiBiaoType(index);
                    }
                    break;
                case 9995: // an indicator parameter changed
                    // Parameters are reread from config before the redraw, so the indicator lines
                    // use the new values.
                    klineView.loadConfig();
                    klineView.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    public KlineViewMain(Context context) {
        super(context);
        // Vertical, so the inflated chart layout stacks top to bottom.
        setOrientation(VERTICAL);
    }

    public KlineViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initView(boolean isLand) {
        this.isLand = isLand;
        // Inflates only on the first call. Later calls reuse the chart and only update landscape,
        // config and the history listener.
        if (klineView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.kline_main_view, this, true);
            klineView = (KlineView) findViewById(R.id.kline_view);
        }
        klineView.setKlineViewMain(this);
        klineView.setLand(isLand);
        klineView.loadConfig();
        klineView.setHistroyListener(new KlineHistroyListener() {
            @Override
            public void histroy(int dataSize) {
                // Older bars: the same period is asked again for one more page than is held.
                requestCount = dataSize + KlineView.REQUESTSIZE;
                // Example: with 300 bars held, the request asks for 300 + REQUESTSIZE bars. The
                // reply goes through onKlineData like any other.
                requestKline();
            }
        });
    }

    public KlineView getKlineView() {
        return klineView;
    }

    public void setCurStock(Stock stock) {
        // Count and ex-rights data are reset when no stock is held yet, when the new stock is
        // null, or when its code differs. Re-setting the same code keeps the grown history. Once a
        // stock is held, a non-null stock must carry a code info.
        if (curStock == null || stock == null || !stock.getCodeInfo().equals(curStock.getCodeInfo())) {
            requestCount = KlineView.REQUESTSIZE;
            if (klineView != null) {
                klineView.clearXRData();
            }
        }
        // Stored even when null; requestKline and requestXR then send nothing.
        this.curStock = stock;
        // Nothing is requested here; bars come with the next updateKlinePeriod or history load.
        if (klineView != null && stock != null) {
            klineView.setStock(stock);
        }
    }

    /**
     * Maps the period tab (its string id) to the quote period code and requests its bars:
     * day 16, week 128, month 144, 1 min 192, 5 min 48, 15 min 64, 30 min 80, 60 min 96.
     */
    public void updateKlinePeriod(int periodStringId) {
        // The chart gets the new period before the request, so the reply is drawn for it. The
        // count drops back to one page.
        period = toPeriodType(periodStringId);
        requestCount = KlineView.REQUESTSIZE;
        klineView.setPeriod(period);
        requestKline();
    }

    /**
     * Example: R.string.Period5Minute gives 48. Day and any unlisted id give 16.
     */
    static short toPeriodType(int periodStringId) {
        if (periodStringId == R.string.PeriodWeek) {
            return 128;
        } else if (periodStringId == R.string.PeriodMonth) {
            return 144;
        } else if (periodStringId == R.string.Period1Minute) {
            return 192;
        } else if (periodStringId == R.string.Period5Minute) {
            return 48;
        } else if (periodStringId == R.string.Period15Minute) {
            return 64;
        } else if (periodStringId == R.string.Period30Minute) {
            return 80;
        } else if (periodStringId == R.string.Period60Minute) {
            return 96;
        }
        return 16;
    }

    private void requestKline() {
        // Without a stock code nothing is sent. The reply comes back to klineHandler as fid 1026.
        if (curStock == null || curStock.getCodeInfo() == null) {
            return;
        }
        KLinePacket request = new KLinePacket();
        request.setCode(curStock.getCodeInfo());
        request.setPeriodType(period);
        request.setSampleCount(requestCount);
        MacsNetManager.sendPacket(request, klineHandler);
    }

    private void onKlineData(KLinePacket packet) {
        klineView.setData(packet, klineHandler, false);
        // Mode 3 leaves the new bars as delivered. Any other mode re-applies the adjustment to
        // each new packet.
        if (xrType != 3) {
            // Held data of either kind is applied at once. Otherwise it is requested, and case
            // 1037 applies it.
            if (klineView.hasXRData() || klineView.hasXRHKData()) {
                applyXR();
            } else {
                requestXR();
            }
        }
        klineView.invalidate();
        // The listener takes precedence; tabView is shown only when no listener is set.
        if (dataUpdateListener != null) {
            dataUpdateListener.update();
        } else if (tabView != null) {
            tabView.showView(this);
        }
    }

    private void requestXR() {
        // The reply is stored and applied in case 1037.
        if (curStock == null || curStock.getCodeInfo() == null) {
            return;
        }
        ExRightsQuote request = new ExRightsQuote();
        request.setCodeInfo(curStock.getCodeInfo());
        MacsNetManager.sendPacket(request, klineHandler);
    }

    private void applyXR() {
        klineView.doXR(xrType, xrStartTime);
    }

    /**
     * Ex-rights mode: 0 forward, 1 backward, 2 from the given date, 3 raw bars. The ex-rights
     * data is requested once per stock when a mode other than 3 is first asked for.
     */
    public void doXR(int type, int startTime) {
        // The mode is stored even before the chart exists, so the next bar reply applies it.
        // Example: doXR(0, 0) with no ex-rights data and 200 bars held sends requestXR, and the
        // 1037 reply calls doXR(0, 0) on the chart. With no bars held nothing is sent; onKlineData
        // requests the data later because xrType is not 3.
        this.xrType = type;
        this.xrStartTime = startTime;
        if (klineView == null) {
            return;
        }
        // Mode 3 is applied without any ex-rights data, which returns the chart to the raw bars.
        if (klineView.hasXRData() || klineView.hasXRHKData() || type == 3) {
            applyXR();
        } else if (klineView.getQuoteKlinePacket() != null && klineView.getQuoteKlinePacket().getDataSize() > 0) {
            requestXR();
        }
    }

    /** Shows the indicator of the landscape button with this id (R.id.macd ...). */
    public void updateZhibiao(int buttonId) {
        // An unlisted id falls back to eVolume. R.id.vol maps to eVOLHS, not to eVolume.
        KlineIndex index = KlineIndex.eVolume;
        if (buttonId == R.id.macd) {
            index = KlineIndex.eMACD;
        } else if (buttonId == R.id.kdj) {
            index = KlineIndex.eKDJ;
        } else if (buttonId == R.id.rsi) {
            index = KlineIndex.eRSI;
        } else if (buttonId == R.id.vol) {
            index = KlineIndex.eVOLHS;
        } else if (buttonId == R.id.boll) {
            index = KlineIndex.eBOLL;
        } else if (buttonId == R.id.psy) {
            index = KlineIndex.ePSY;
        } else if (buttonId == R.id.obv) {
            index = KlineIndex.eOBV;
        } else if (buttonId == R.id.dmi) {
            index = KlineIndex.eDMI;
        } else if (buttonId == R.id.wr) {
            index = KlineIndex.eWR;
        } else if (buttonId == R.id.asi) {
            index = KlineIndex.eASI;
        } else if (buttonId == R.id.dma) {
            index = KlineIndex.eDMA;
        } else if (buttonId == R.id.bias) {
            index = KlineIndex.eBIAS;
        } else if (buttonId == R.id.vr) {
            index = KlineIndex.eVR;
        } else if (buttonId == R.id.cci) {
            index = KlineIndex.eCCI;
        }
        klineView.setZhiBiaoType(index);
    }

    public void setQuoteRealTimePacket(RealtimeQuotePacket packet) {
        // Pushes are ignored until both the chart and a stock exist.
        if (klineView != null && curStock != null) {
            klineView.setRealTimeData(curStock, packet);
        }
    }

    public void setQuoteFieldsPacket(QuoteSnapshotPacket packet) {
        if (klineView != null && curStock != null) {
            klineView.setFiledData(curStock, packet);
        }
    }

    public void setIsHisFenshi(boolean isHisFenshi, FenshiView fenshiView) {
        this.isHisFenshi = isHisFenshi;
        this.hisFenshiView = fenshiView;
    }

    public boolean isHisFenshi() {
        return isHisFenshi;
    }

    /** Used for the secondary (option underlying) chart, which has no landscape or statistics. */
    public void hideLandAndIntervalStatistics() {
        // Turns off both the statistics drawing and the landscape flag of the chart.
        klineView.setDrawStatistics(false);
        klineView.setIsLAR(false);
    }

    public void onResume() {
        // Reloads the settings and indicator config, so changes made on other pages show when the
        // page returns.
        if (klineView != null) {
            klineView.updateKlineSetting();
            klineView.loadConfig();
            klineView.invalidate();
        }
    }

    public void setHeadView(ColligateHeadView headView) {
        this.headView = headView;
    }

    public void setTabView(MyTabView tabView) {
        this.tabView = tabView;
    }

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
        // Forwarded only when the chart exists, and initView does not forward it later, so call
        // this after initView.
        if (klineView != null) {
            klineView.setMsgHandler(msgHandler);
        }
    }

    public void setCollgateLandView(ColligateLandscapeChartView collgateLandView) {
        this.collgateLandView = collgateLandView;
    }

    public void setDataUpdateListener(QuoteDataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }
}
