/*
 * Draws a stock's minute price chart with a volume panel, an optional pre-open auction strip, a
 * five-day mode, an overlay series and a crosshair. Callers set the stock first and then a data
 * packet; most setters rerun setStock, which rebuilds the sessions, the axis labels and
 * lineTotalNum, the minute count that spans the x axis. Pushes arrive through setAutoData and
 * setOverlapAutoData, which change packets on the UI thread. onDraw splits the height and calls
 * the panels in a fixed order, with drawFenshi first because it stores the price range, panel
 * bounds and last point that later steps read. Touch, trackball and keys move focusIndex, and
 * drawing reports values to msgHandler.
 */
package com.wellebex.winner.business.hswidget.trend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.quote.minute.MinuteSegment;
import com.wellebex.armo.quote.minute.MinutePoint;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.HistoricalMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.business.model.TimedItem;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.KlineDataManager;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FenshiView extends View {

    /**
     * Half-width in pixels of the band around the vertical cursor line that isPointInCursorMiddle
     * counts as a hit, so a long press within 50 px either side of the line counts as pressing the
     * cursor.
     */
    private final float offset = 50f;
    private final int SPACE_FENSHI = 0;
    /**
     * Replaced in init by the volume-height dimension resource, so the 40 here only holds until
     * construction finishes.
     */
    private int SPACE_AMOUNT = 40;
    private final int SPACE_TEXT_GRIDDING = 5;
    private final int DEFAULT_LINETOTAL_NUMBER = 241; // 默认的分时轴线基准个数是241
    private static final float STROKE_WIDTH = 2;
    /**
     * Shared with initFontHeight so the widths measured there match the typeface onDraw sets on
     * the main paint.
     */
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    /**
     * Keys for the Bundle attached to msgHandler messages. The drawing code here writes
     * FENSHI_PRICE, FENSHI_AVERAGE, FENSHI_AVERAGE_COLOR, RANGE_VALUE, RANGE_VALUE_COLOR and
     * FENSHI_OVERLAP_PRICE, plus the literal key prevClosePrice and StockHeaderKlineModel.TAG for
     * the serialized model.
     */
    public static final String FENSHI_PRICE = "fenshi_price";
    public static final String FENSHI_TIME = "fenshi_time";
    public static final String FENSHI_AMOUNT = "fenshi_amount";
    public static final String FENSHI_AVERAGE = "fenshi_average_price";
    public static final String FENSHI_AVERAGE_COLOR = "fenshi_average_price_color";
    public static final String OPEN_PRICE = "openPrice";
    public static final String OPEN_PRICE_COLOR = "openPriceColor";
    public static final String MAX_PRICE = "maxPrice";
    public static final String MAX_PRICE_COLOR = "maxPriceColor";
    public static final String MIN_PRICE = "minPrice";
    public static final String MIN_PRICE_COLOR = "minPriceColor";
    public static final String MONEY = "money";
    public static final String MONEY_COLOR = "moneyColor";
    public static final String AMOUNT = "amount";
    public static final String AMOUNT_COLOR = "amountColor";
    public static final String RANGE = "range";
    public static final String RANGE_COLOR = "rangeColor";

    public static final String RANGE_VALUE = "range_value";
    public static final String RANGE_VALUE_COLOR = "range_value_Color";

    public static final String FENSHI_PRICE_COLOR = "fenshi_price_color";

    public static final String FENSHI_OVERLAP_PRICE = "fenshi_overlap_price";

    /**
     * Message.what codes sent to msgHandler. LONG_PRESS carries the focused minute from
     * sendFenshiFoucs, LONG_RELEASE follows a long press that hides the cursor, CLICK follows a
     * single tap, and NO_PRESS carries the latest price and average when drawFenshi runs with no
     * cursor.
     */
    public static final int FENSHI_lONG_PRESS = 0x3db;
    public static final int FENSHI_lONG_RELEASE = 0x3dc;
    public static final int FENSHI_CLICK = 0x3dd;
    public static final int FENSHI_NO_PRESS = 0x3de;

    private final String[] FenshiDataKey = {"时间", "现价", "涨跌", "幅度", "均价"};
    /**
     * Fallback axis labels, used when initOpenCloseTime builds no labels or when openCloseTime is
     * still null at draw time.
     */
    private final String[] TIME_ARRAY_STRING = {"9:30", "11:30/13:00", "15:00"};

    private Context mContext = null;

    private Stock stockObj = null;
    /**
     * getQuoteTrendAbstractPacket picks which of these packets is drawn: the five-day one when
     * isFive, else the history one if it is non-null, else lead or general by isLeadJug. A history
     * packet therefore wins over a later general or lead packet until clear or clearData removes
     * it.
     */
    private StockTrendQuote quoteTrendGeneralData = null;// 普通分时数据包
    private LeadTrendPacket quoteTrendLeadData = null;// 领先指标数据包
    private StockMinuteHistory quoteHisTrendPacket = null;// 历史分时数据包
    private HistoricalMinuteQuote quoteMulitiTrendPacket = null;// 五日分时数据包
    private TrendData quoteVirtualAuctionPacket = null;// 虚拟竞价
    /**
     * One dash pattern, 6 px drawn then 6 px skipped, shared by the grid lines of every panel and
     * by the cost line; each user restores the paint's previous path effect afterwards.
     */
    private DashPathEffect mDashPath = new DashPathEffect(new float[]{6, 6}, 0);
    /**
     * Trading date of the quote. formartEntrustDate turns it into the lookup key for single-day
     * trade points, and isDrawVirtualAuction reads its hour and minute when the auction setting is
     * 0; null disables both uses.
     */
    private Date date = null;// 成交数据日期
    /**
     * Number of points to draw, taken from the packet by each setter and each push. It bounds the
     * price, average, lead and overlay loops, findCursorIndex clamps the cursor to it, and the
     * arrow keys wrap at it.
     */
    private int lineCountNum = 0;
    /**
     * Minutes spanned by the whole x axis, so one minute is width / lineTotalNum pixels. setStock
     * sums the session lengths (two sessions of 120 give 240, and an empty or zero sum falls back
     * to 241), setHistroyTrendData may force 241, and setFiveTrendData multiplies the per-day
     * count by 5.
     */
    private int lineTotalNum = 241;
    private int mTextSize = 14;
    /**
     * Height of the gap between the price and volume panels, read from a dimension resource in
     * initFontHeight rather than measured from the font; it is 0 until setStock has run.
     */
    private int mFontHeight = 0;
    /**
     * Left inset of the panels and the lower bound used when clamping cursor labels;
     * initFontHeight sets it to 0, so the panels start right at the auction strip's edge.
     */
    private int mNumWidth = 0;
    /**
     * Width of the text -00.00% at the base text size. drawFenshi adds it to the right edge it
     * passes into drawLeftRightCurrentPrice, which subtracts it again so the percent tag ends at
     * the panel's right edge.
     */
    private int mRightNumWidth = 0;
    private int dataWidth = 80;
    /**
     * X of the vertical cursor line from the last drawFenshi call; isPointInCursorMiddle tests
     * presses against it.
     */
    private float focusLineCoordinate = 0;
    private boolean isLeadJug = false;
    /**
     * Axis labels from initOpenCloseTime, one per session boundary, where each inner boundary
     * joins a close and the next open with a slash, for example 9:30, 11:30/13:00, 15:00.
     */
    private String[] openCloseTime = null;
    /**
     * Copy of the trading sessions in minutes from midnight, built by setStock and walked by the
     * label, grid and volume layout code.
     */
    private List<SecuTypeTime> openCloseTimeList = null;
    /**
     * Five-day percent base: the first day's previous close divided by 1000.0, recorded on first
     * need by drawFenshi or getUpdownPerString. setFiveTrendData clears it so a new five-day set
     * records its own base.
     */
    private List<Double> prePriceCloseList = new ArrayList<Double>();
    /**
     * 1-based cursor position where 0 means no cursor, so the focused data entry is focusIndex -
     * 1. Touch, gesture, trackball and key handlers write it, and onDraw passes it to each panel.
     */
    public int focusIndex = 0;

    //叠加
    private float overlapPreClosePrice = 0;
    /**
     * Second series drawn over the price line on a shared percent scale, with
     * overlapPreClosePrice, set through setOverlapPrcClosePrice, as its zero-percent level; it is
     * not drawn in five-day mode.
     */
    private AbstractTimeQuote overlapData;

    /**
     * Receives setAvgTextAva calls from drawFenshi: false only in lead mode with a LeadTrendPacket
     * whose code DateUtils.isLeadTrendCode rejects, true otherwise.
     */
    private FenshiMainView fenshiMainView = null;

    /**
     * Daylight-saving flag as 0 or 1 and the exchange offset in minutes, both set by setStock from
     * SecurityTypeConfig and read by getGMTTime.
     */
    private int mDaylightSavingTime = 0; // 夏令时
    private int mTimeZone = 1; // 时区差 单位 分钟
    private boolean isLand = false;// 记录是否横屏
    /**
     * Width of the auction strip left of the price panel, recomputed on every onDraw: 100 dp in
     * landscape, 66 dp in portrait, 0 when isDrawVirtualAuction is false. Panel x positions, the
     * session lines and the entrust labels are offset by it.
     */
    private int virtualAuctionWidth = 0; // 竞价走势的宽度
    /**
     * Final price range from drawFenshi, kept so drawVirtualAuction, which onDraw calls afterwards
     * in the same frame, maps auction prices onto the same vertical scale.
     */
    private double virtualTopValue = 0;
    private double virtualBottomValue = 0;

    /**
     * Pulse centre, placed by drawFenshi on the last point of the price line. The -1 start value
     * makes timer ticks skip until the first draw has placed it.
     */
    private int mBringX = -1;
    private int mBringY = -1;
    /**
     * Pulse radius and alpha, advanced by the timer task between 10 with 200 and 30 with 0.
     */
    private int mBringRadius = 10;
    private int mBringAlpha = 200;
    private Paint mBringPaint = null;
    /**
     * Non-null while the pulse runs; startBring uses it to avoid a second timer, and stopBring,
     * onDestroy and clearPacket cancel and null it.
     */
    private Timer mBringTimer = null;

    boolean isFirstLoad = true;

    /**
     * Five-day mode. setFiveTrendData sets it and every other data setter clears it; it changes
     * packet selection, lays the x axis out as five equal day columns, and suppresses the session
     * labels, the auction strip and the overlay line.
     */
    public boolean isFive = false;
    // 交易时调用到实时
    private boolean isTrade = false;
    /**
     * Together with bInvalidTimeZone, selects getGMTTime over getZoneTime in getTime. setStock
     * sets bInvalidTimeZone true when SecurityTypeConfig returns an offset and false when it
     * returns -1.
     */
    private boolean bSupportGMT = true;
    private boolean bInvalidTimeZone = true;
    /**
     * Receiver for the FENSHI_ messages. Each send is guarded by a null check, and
     * sendFenshiFoucs, which has none, is called by drawFenshi only after its own check.
     */
    private Handler msgHandler;
    /**
     * Optional; when set, the no-cursor message also carries the latest price minus this packet's
     * latest price, with a colour for that difference.
     */
    private KLinePacket quoteKlinePacket; // K线数据包

    /**
     * Skin state refreshed at the top of every onDraw: night colours are used only when the
     * current skin is night and setShowSkin(true) was called.
     */
    String skin_mode = "";
    boolean isDaySkin = true;
    boolean isShowSkin = false;

    /**
     * History mode: selects the history packet's previous close for the range and percentages,
     * hides the auction strip, the single-day trade points and the cost line, and stops
     * setAutoData from starting the pulse.
     */
    boolean isShowHistoryPreclosed = false;
    /**
     * Hides the volume panel; onDraw then gives the price panel the full height minus the gap, and
     * both panels draw a right border.
     */
    boolean isGoneAmountView = false; // 是否隐藏成交量

    /**
     * Read only while isTrade is set: the price panel then shows just the top and bottom price and
     * percent labels.
     */
    private boolean onlyShowTopBottomValue;

    private Paint paint;
    /**
     * Price formatter for the stock's code type, refreshed by setStock and used for the five-day
     * cursor price tag.
     */
    DecimalFormat decimalFormat;

    private NinePatch ninePatchBackground;

    /**
     * Price panel bounds written by drawFenshi on each draw. findCursorIndex and inFenshiDataArea
     * hit-test touches against them, so before the first draw they describe an empty rectangle at
     * the origin.
     */
    private int fenshix;
    private int fenshiY;
    private int fenshiViewWidth, fenshiViewHeight;
    /**
     * Bounds of the cursor bitmap from the last draw, used by isPointInCursorMiddle.
     */
    private float cursorRedPointX, cursorRedPointY;
    private int cursorRedPointWidth;
    private int cursorRedPointHeight;
    private Bitmap redPointBitmap;

    private int fsDataX = 0;
    private int fsDataW = 0;
    private int fsDataY = 0;
    private int fsDataH = 0;

    public FenshiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Shared by both constructors. mGestureListener comes from a field initializer, and Java runs
     * field initializers before the constructor body, so it is already non-null when the detector
     * is built here.
     */
    private void init() {
        paint = new Paint();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true); // 表示该View自己能够接受触摸事件

        mGestureDetector = new GestureDetector(mGestureListener);
        // Text size and volume height come from dimension resources, so they follow the device
        // density.
        mTextSize = getResources().getDimensionPixelSize(R.dimen.fenshi_price_text_size);
        SPACE_AMOUNT = (int) getResources().getDimension(R.dimen.space_chengjiaoliang_height);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.s_focus_bgd);
        ninePatchBackground = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
    }

    /**
     * Starts the pulse around the latest price point. A Timer thread fires after 100 ms and then
     * every 400 ms and posts each tick to the UI thread. Each tick lowers alpha by 50 and grows
     * the radius by 5: 200/10 → 150/15 → 100/20 → 50/25 → 0/30. Then -50 wraps back to 200/10, a
     * five-tick cycle of about 2 s. Calling this while the timer runs does nothing.
     */
    public void startBring() {
        if (mBringPaint == null) {
            mBringPaint = new Paint();
        }
        if (mBringTimer == null) {
            mBringTimer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks do nothing until drawFenshi has placed mBringX and mBringY,
                            // and once stopBring nulls mBringPaint any tick already posted also
                            // does nothing.
                            if (mBringPaint != null && mBringX > -1 && mBringY > -1) {
                                mBringAlpha -= 50;
                                mBringRadius += 5;
                                if (mBringAlpha < 0) {
                                    mBringAlpha = 200;
                                    mBringRadius = 10;
                                }
                                // The gradient is rebuilt each tick because its radius changes;
                                // invalidate then lets onDraw paint the ring with this paint above
                                // every other layer.
                                RadialGradient radialGradient = new RadialGradient(mBringX, mBringY, mBringRadius,
                                        Integer.MAX_VALUE, 0xFF328DEB, Shader.TileMode.REPEAT);
                                mBringPaint.setShader(radialGradient);
                                mBringPaint.setAlpha(mBringAlpha);
                                invalidate();
                            }
                        }
                    });
                }
            };
            mBringTimer.schedule(task, 100, 400);
        }
    }

    /**
     * Stops the pulse timer and drops every pending message and callback on msgHandler, including
     * ones queued by other senders, because removeCallbacksAndMessages(null) clears that handler's
     * whole queue.
     */
    public void onDestroy() {
        if (mBringTimer != null) {
            mBringTimer.cancel();
            mBringTimer = null;
        }
        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Unlike onDestroy this also nulls mBringPaint, which both stops onDraw painting the pulse and
     * turns already-posted ticks into no-ops. postInvalidate on a 40 px square around the centre
     * may be called from any thread.
     */
    public void stopBring() {
        if (mBringTimer != null) {
            mBringTimer.cancel();
            mBringTimer = null;
        }
        mBringPaint = null;
        postInvalidate(mBringX - 20, mBringY - 20, mBringX + 20, mBringY + 20);
    }

    /**
     * Applies a quote push. Everything runs inside post so packets are changed on the UI thread,
     * the same thread that reads them in onDraw. Nothing happens when either argument is null or
     * the response lacks this code.
     */
    public void setAutoData(final QuoteListResponse response, final CodeInfo codeInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == response || null == codeInfo) {
                    return;
                }

                if (response.containsCode(codeInfo)) {

                    // The pulse starts on a push once there is more than one point, except in
                    // history mode; startBring ignores repeat calls.
                    if (!isShowHistoryPreclosed && lineCountNum > 1) {
                        startBring();
                    }
                    // At most one trend packet takes the push, tried as five-day, then lead, then
                    // general; the history packet is not updated here. In five-day mode a missing
                    // packet ends the run without a repaint.
                    if (isFive) {
                        if (quoteMulitiTrendPacket == null) {
                            return;
                        }
                        quoteMulitiTrendPacket.updateByPush(response);
                        quoteMulitiTrendPacket.updateCodeInfo(codeInfo);
                        lineCountNum = quoteMulitiTrendPacket.getMinuteCount();
                    } else if (isLeadJug && quoteTrendLeadData != null) {
                        quoteTrendLeadData.updateByPush(response);
                        quoteTrendLeadData.updateCodeInfo(codeInfo);
                        lineCountNum = quoteTrendLeadData.getDataSize();
                    } else if (!isLeadJug && quoteTrendGeneralData != null) {
                        quoteTrendGeneralData.updateByPush(response);
                        quoteTrendGeneralData.updateCodeInfo(codeInfo);
                        lineCountNum = quoteTrendGeneralData.getDataSize();
                    }

                    // The auction packet takes the same push whatever the mode.
                    if (quoteVirtualAuctionPacket != null) {
                        quoteVirtualAuctionPacket.addPushData(response);
                        quoteVirtualAuctionPacket.initFormat(codeInfo);
                    }

                    repaint();
                }
            }
        });
    }

    /**
     * Returns the packet to draw and, on every call, pushes the stock's session times into it in
     * minutes from midnight. It dereferences stockObj, so it must not run before setStock.
     */
    private AbstractTimeQuote getQuoteTrendAbstractPacket() {
        AbstractTimeQuote quoteTrendAbstractPacket = null;
        if (isFive) {
            quoteTrendAbstractPacket = quoteMulitiTrendPacket;
        } else if (quoteHisTrendPacket != null) {
            quoteTrendAbstractPacket = quoteHisTrendPacket;
        } else {
            quoteTrendAbstractPacket = isLeadJug ? quoteTrendLeadData : quoteTrendGeneralData;
        }
        if (AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stockObj.getCodeInfo()) != null) {
            List<SecuTypeTime> list = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stockObj.getCodeInfo());
            // Default sessions 9:30 to 11:30 and 13:00 to 15:00 as minutes, used when the config
            // list is empty. From a non-empty list the array holds an open and a close per entry,
            // so two sessions become {570, 690, 780, 900}; an entry whose open time is -1 stops
            // the copy and leaves the remaining slots 0.
            short[] times = { 9 * 60 + 30, 11 * 60 + 30, 13 * 60, 15 * 60 };
            if (list.size() > 0) {
                times = new short[list.size() * 2];
                for (int index = 0; index < list.size(); index++) {
                    if (list.get(index).getOpenTime() == -1) {
                        break;
                    }
                    times[index * 2] = list.get(index).getOpenTime();
                    times[index * 2 + 1] = list.get(index).getCloseTime();
                }
            }
            if (null != quoteTrendAbstractPacket) {
                quoteTrendAbstractPacket.setSessionTimes(times);
            }
        }
        return quoteTrendAbstractPacket;
    }

    /**
     * Sets the auction packet and leaves five-day mode. setStock is called again so the sessions,
     * labels and lineTotalNum are rebuilt; the stock must already be set.
     */
    public void setVirtualAuctionData(TrendData trendData, CodeInfo codeInfo) {
        if (null == trendData || null == codeInfo) {
            return;
        }
        quoteVirtualAuctionPacket = trendData;
        quoteVirtualAuctionPacket.initFormat(codeInfo);
        isFive = false;
        setStock(stockObj);
    }

    public void setQuoteDate(Date date) {
        this.date = date;
    }

    /**
     * Formats date as yyyyMMdd, the key for single-day trade points. A null date makes format
     * throw, which is caught, leaving an empty string that turns those points off.
     */
    private String formartEntrustDate() {
        String formartDate = "";
        try {
            formartDate = new SimpleDateFormat("yyyyMMdd").format(date);
        } catch (Exception e) {
        }
        return formartDate;
    }

    /**
     * Sets the live general packet and switches to non-lead, single-day mode, then reruns
     * setStock. A history packet set earlier is not cleared here and still takes precedence when
     * drawing.
     */
    public void setGeneralTrendData(StockTrendQuote p, CodeInfo codeInfo) {
        if (null == p || null == codeInfo) {
            return;
        }
        quoteTrendGeneralData = p;
        quoteTrendGeneralData.updateCodeInfo(codeInfo);
        isLeadJug = false;
        lineCountNum = p.getDataSize();
        isFive = false;
        setStock(stockObj);
    }

    /**
     * Takes a history packet through the general path: unlike setHistroyTrendData it reruns
     * setStock, so labels and lineTotalNum come from the session config without the isCodeType4358
     * adjustment.
     */
    public void setGeneralTrendData(StockMinuteHistory p, CodeInfo codeInfo) {
        if (null == p || null == codeInfo) {
            return;
        }
        quoteHisTrendPacket = p;
        quoteHisTrendPacket.setCodeInfo(codeInfo);
        isLeadJug = false;
        lineCountNum = p.getDataSize();
        isFive = false;
        setStock(stockObj);
    }

    /**
     * Sets the lead packet and lead mode. setStock is not rerun, so labels and lineTotalNum stay
     * as the last setStock left them.
     */
    public void setLeadTrendData(LeadTrendPacket p, CodeInfo codeInfo) {
        if (null == p || null == codeInfo) {
            return;
        }
        quoteTrendLeadData = p;
        quoteTrendLeadData.updateCodeInfo(codeInfo);
        isLeadJug = true;
        lineCountNum = p.getDataSize();
        isFive = false;
    }

    /**
     * Sets the history packet without rerunning setStock. For codes matching
     * CommonUtils.isCodeType4358 the axis is forced to 241 minutes and four labels are cut to
     * three by dropping the last and keeping only the part of the third before the slash.
     * openCloseTime must already exist, so setStock must have run.
     */
    public void setHistroyTrendData(StockMinuteHistory p, CodeInfo codeInfo) {
        if (null == p || null == codeInfo) {
            return;
        }
        quoteHisTrendPacket = p;
        quoteHisTrendPacket.setCodeInfo(codeInfo);
        isLeadJug = false;
        lineCountNum = p.getDataSize();
        if (CommonUtils.isCodeType4358(codeInfo)) {// 科创板历史走势图
            lineTotalNum = 241;
            // 走势时间和历史走势不一样，需要调整
            if (openCloseTime.length == 4) {
                // Example: 9:30, 11:30/13:00, 15:00/15:05, 15:30 becomes 9:30, 11:30/13:00, 15:00.
                String[] newTimes = new String[openCloseTime.length - 1];
                for (int i = 0; i < newTimes.length; i++) {
                    if (i != newTimes.length - 1) {
                        newTimes[i] = openCloseTime[i];
                    } else {
                        newTimes[i] = openCloseTime[i].split("/")[0];
                    }
                }
                openCloseTime = newTimes;
            }
        }
        isFive = false;
    }

    /**
     * Enters five-day mode. setStock runs first and resets lineTotalNum to one day's minutes, so
     * the multiplication by 5 at the end does not compound over repeated calls. The base close
     * list is cleared so the next draw records this data set's first day.
     */
    public void setFiveTrendData(HistoricalMinuteQuote p, CodeInfo codeInfo) {
        if (null == p || null == codeInfo) {
            return;
        }
        quoteMulitiTrendPacket = p;
        quoteMulitiTrendPacket.updateCodeInfo(codeInfo);
        isFive = true;
        lineCountNum = p.getMinuteCount();
        setStock(stockObj);
        prePriceCloseList.clear();
        // For codes matching CommonUtils.isCodeType4358 the per-day count sums every session from
        // StockMarkerUtils except the last; sessions of 120, 120 and 30 minutes give 240.
        if (isFive && CommonUtils.isCodeType4358(stockObj.getCodeInfo())) {// 科创板五日分时
            lineTotalNum = 0;
            List<SecuTypeTime> tradeTimeList = StockMarkerUtils.getTradeTimes(codeInfo);

            for (int index = 0; index < tradeTimeList.size() - 1; index++) {
                SecuTypeTime times = tradeTimeList.get(index);

                lineTotalNum = times.getCloseTime() - times.getOpenTime() + lineTotalNum;
            }
        }
        // The page size is one more than the per-day minutes, 241 for 240, and the axis then spans
        // five days, so 240 becomes 1200.
        p.setPageSize(lineTotalNum + 1);
        lineTotalNum = 5 * lineTotalNum;
    }

    public void setFenshiMainView(FenshiMainView fenshiMainView) {

        this.fenshiMainView = fenshiMainView;
    }

    /**
     * Replaces the overlay packet and requests a redraw through postInvalidate, so any thread may
     * call it.
     */
    public void setOverlapData(AbstractTimeQuote overlapData) {
        this.overlapData = overlapData;
        postInvalidate();
    }

    /**
     * Applies a push to the overlay packet on the UI thread. It does not invalidate, so the change
     * appears on the next draw; nothing is posted when the response or overlay is null.
     */
    public void setOverlapAutoData(final QuoteListResponse response, final CodeInfo codeInfo) {
        if (response != null && overlapData != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (response.containsCode(codeInfo)) {
                        overlapData.updateByPush(response);
                    }
                }
            });
        }
    }

    /**
     * Zero-percent level of the overlay series; drawFenshi also derives default overlay limits
     * from it, such as ±1% around it when the overlay's max or min is 0.
     */
    public void setOverlapPrcClosePrice(float overlapPrcClosePrice) {

        this.overlapPreClosePrice = overlapPrcClosePrice;
    }

    public Stock getStock() {
        return stockObj;
    }

    /**
     * Stores the stock and rebuilds everything derived from its code: formatter, session list,
     * lineTotalNum, time zone and axis labels. The stock must be non-null. The zone fields are set
     * before initOpenCloseTime because the labels are converted through getTime.
     */
    public void setStock(Stock stock) {
        stockObj = stock;
        CodeInfo codeInfo = stockObj.getCodeInfo();
        decimalFormat = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo());
        if (codeInfo != null) {
            ArrayList<SecuTypeTime> newList = new ArrayList<SecuTypeTime>();
            List<SecuTypeTime> list = StockMarkerUtils.getTradeTimes(codeInfo);
            // lineTotalNum is the sum of session lengths: 570 to 690 and 780 to 900 give 120 + 120
            // = 240. With no sessions, or sessions summing to 0, it falls back to 241 with the two
            // default sessions.
            lineTotalNum = 0;
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    SecuTypeTime secuTypeTime = list.get(index);
                    lineTotalNum += secuTypeTime.getCloseTime() - secuTypeTime.getOpenTime();
                    newList.add(new SecuTypeTime(secuTypeTime.getOpenTime(), secuTypeTime.getCloseTime()));
                }
            }
            if (lineTotalNum == 0) {
                lineTotalNum = 241;
                newList.clear();
                newList.add(new SecuTypeTime((short) (9 * 60 + 30), (short) (11 * 60 + 30)));
                newList.add(new SecuTypeTime((short) (13 * 60), (short) (15 * 60)));
            }

            int timeZone = SecurityTypeConfig.getInstance().getTimeZone(stockObj.getCodeInfo());

            if (-1 != timeZone) {
                bInvalidTimeZone = true;
                // The value is split as hundreds into hours and the remainder into minutes: 800
                // becomes 0 + 8 × 60 = 480 and -500 becomes -300. A value of -1 means no offset,
                // and getTime then only wraps minutes into one day.
                mTimeZone = timeZone % 100 + timeZone / 100 * 60;
                mDaylightSavingTime = SecurityTypeConfig.getInstance().getDaylightSavingTime(stockObj.getCodeInfo()) ? 1 : 0;
            } else {
                bInvalidTimeZone = false;
            }
            openCloseTimeList = newList;
            initOpenCloseTime();
            initFontHeight();
        }
    }

    public List<SecuTypeTime> getOpenCloseTimeList() {
        return openCloseTimeList;
    }

    /**
     * Converts a session time to displayed minutes, through getGMTTime when an offset is known and
     * otherwise through getZoneTime, which only wraps.
     */
    private int getTime(int iTime) {
        if (bSupportGMT && bInvalidTimeZone) {
            return getGMTTime(iTime);
        } else {
            return getZoneTime(iTime);
        }
    }

    /**
     * Adds one day to a negative input and reduces modulo 1440; -30 gives 1410, which
     * initOpenCloseTime shows as 23:30.
     */
    private int getZoneTime(int iJsqrsj) {
        if (iJsqrsj < 0) {
            iJsqrsj += 60 * 24;
        }
        return iJsqrsj % (60 * 24);
    }

    /**
     * Shifts by 480 minus the offset and the daylight hour. With offset 480 and no daylight saving
     * 570 stays 570, with daylight saving it becomes 510, and with offset -300 it becomes 570 +
     * 780 = 1350, shown as 22:30, while 900 becomes 1680 mod 1440 = 240.
     */
    private int getGMTTime(int iTime) {
        int iJsqrsj = 8 * 60 - (mTimeZone + mDaylightSavingTime * 60) + iTime;
        if (iJsqrsj < 0) {
            iJsqrsj += 60 * 24;
        }
        return iJsqrsj % (60 * 24);
    }

    /**
     * Builds openCloseTime from openCloseTimeList, walking the sessions in order and carrying each
     * close in tempTime so it can be joined to the next open. Hours are not zero-padded but
     * minutes are, so 570 reads 9:30 and 785 reads 13:05.
     */
    private void initOpenCloseTime() {
        if (openCloseTimeList == null || openCloseTimeList.size() <= 0) {
            return;
        }
        String tempTime = "";
        int size = openCloseTimeList.size();
        String[] openCloseTimeReally = TIME_ARRAY_STRING;
        List<String> timeString = new ArrayList<String>();
        // The first session adds its open label and holds its close; a middle session adds held
        // close/own open and holds its own close; the last adds held close/own open and then its
        // own close. Two sessions give three labels, three give four.
        for (int i = 0; i < size; i++) {
            SecuTypeTime item = openCloseTimeList.get(i);
            if (i == 0) {
                int fromhour = getTime(item.getOpenTime()) / 60;
                int fromminute = getTime(item.getOpenTime()) % 60;
                String fromminuteString = "";
                if (fromminute < 10) {
                    fromminuteString = "0" + fromminute;
                    timeString.add(fromhour + ":" + fromminuteString);
                } else {
                    timeString.add(fromhour + ":" + fromminute);
                }
                int tohour = getTime(item.getCloseTime()) / 60;
                int tominute = getTime(item.getCloseTime()) % 60;
                String tominuteString = "";
                if (tominute < 10) {
                    tominuteString = "0" + tominute;
                    tempTime = tohour + ":" + tominuteString;
                } else {
                    tempTime = tohour + ":" + tominute;
                }
            } else if (size - 1 == i) {
                int fromhour = getTime(item.getOpenTime()) / 60;
                int fromminute = getTime(item.getOpenTime()) % 60;
                String fromminuteString = "";
                if (fromminute < 10) {
                    fromminuteString = "0" + fromminute;
                    timeString.add(tempTime + "/" + fromhour + ":" + fromminuteString);
                } else {
                    timeString.add(tempTime + "/" + fromhour + ":" + fromminute);
                }
                int tohour = getTime(item.getCloseTime()) / 60;
                int tominute = getTime(item.getCloseTime()) % 60;
                if (tominute < 10) {
                    timeString.add(tohour + ":0" + tominute);
                } else {
                    timeString.add(tohour + ":" + tominute);
                }

            } else {
                int fromhour = getTime(item.getOpenTime()) / 60;
                int fromminute = getTime(item.getOpenTime()) % 60;
                String fromminuteString = "";
                if (fromminute < 10) {
                    fromminuteString = "0" + fromminute;
                    timeString.add(tempTime + "/" + fromhour + ":" + fromminuteString);
                } else {
                    timeString.add(tempTime + "/" + fromhour + ":" + fromminute);
                }
                int tohour = getTime(item.getCloseTime()) / 60;
                int tominute = getTime(item.getCloseTime()) % 60;
                String tominuteString = "";
                if (tominute < 10) {
                    tominuteString = "0" + tominute;
                    tempTime = tohour + ":" + tominuteString;
                } else {
                    tempTime = tohour + ":" + tominute;
                }
            }

        }

        // With one session the last-session branch never runs, so its held close is added here:
        // 570 to 900 gives 9:30 and 15:00.
        if (1 == size) {
            timeString.add(tempTime);
        }

        int iActualSize = timeString.size();
        if (iActualSize > 0) {
            openCloseTimeReally = new String[iActualSize];
            for (int i = 0; i < iActualSize; ++i) {
                openCloseTimeReally[i] = timeString.get(i);
            }
        }
        openCloseTime = openCloseTimeReally;
    }

    /**
     * Only sets the flag; the layout change appears on the next draw.
     */
    public void goneAmountView() {
        isGoneAmountView = true;
    }

    public boolean isShowSkin() {
        return isShowSkin;
    }

    public void setShowSkin(boolean isShowSkin) {
        this.isShowSkin = isShowSkin;
    }

    /**
     * 设置是否显示历史的分时图
     */
    public void setHistoryPreClosePrice(boolean isShowHistoryPreclosed) {
        this.isShowHistoryPreclosed = isShowHistoryPreclosed;
    }

    /**
     * Takes effect only while isTrade is set, and only on the next draw.
     */
    public void onlyShowTopBottomValue() {
        onlyShowTopBottomValue = true;
    }

    /**
     * Draws the layers in a fixed order: price panel, auction strip and its volume panel, volume
     * panel, time labels, cursor time tag, then the pulse on top. drawFenshi must come first
     * because it records the price range, panel bounds and pulse centre that later steps read.
     * Nothing is drawn without a stock.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        skin_mode = SkinManager.getInstance().getCurrentSkin();
        isDaySkin = skin_mode.equals("night") && isShowSkin ? false : true;

        if (stockObj == null) {
            return;
        }

        int dataHeight = mFontHeight;

        int w = getWidth();
        int h = getHeight();
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        paint.setTypeface(REGULAR_TEXT_FONT);

        // 分时区、成交量区的上下边界
        int albNumBottom = h;
        // The price panel takes 7/10 of the height and the volume panel the rest minus the gap.
        // For a 1000 px view with a 30 px gap the price panel spans 0 to 700 and the volume panel
        // 730 to 1000, 270 px high.
        int fenshiHeight = albNumBottom * 7 / 10;
        int clipBottom = fenshiHeight;
        int albNumHeight = albNumBottom * 3 / 10 - dataHeight;
        int albNumTop = albNumBottom * 7 / 10 + dataHeight;
        int amountBottom = albNumHeight + albNumTop;

        // isShareVolumeType returns false, so this choice turns on isGoneAmountView alone: with it
        // set the price panel grows to 970 px in the example and the volume panel's top moves to
        // the bottom edge.
        if (!isShareVolumeType(stockObj.getCodeType()) && !isGoneAmountView) {
            albNumBottom = amountBottom;
        } else {
            fenshiHeight = albNumBottom - dataHeight;
            albNumTop = albNumBottom;
            clipBottom = fenshiHeight;
        }

        if (!isDaySkin) {
            paint.setColor(getResources().getColor(R.color.zx_main_bg_night));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new RectF(mNumWidth, 0, w - mNumWidth, clipBottom), paint);
            canvas.drawRect(new RectF(mNumWidth, albNumTop, w - mNumWidth, albNumBottom), paint);
        }

        paint.setStrokeWidth(STROKE_WIDTH);

        // The gap strip between the panels is filled in portrait with the day or night colour, and
        // in landscape only for the night skin.
        if (!isLand) {
            paint.setStyle(Paint.Style.FILL);
            if (isDaySkin) {
                paint.setColor(getResources().getColor(R.color.list_bg_color));
            } else {
                paint.setColor(getResources().getColor(R.color._1A1D26));
            }
            canvas.drawRect(new RectF(0, albNumTop - dataHeight, w, albNumTop), paint);
        }

        if (isLand && !isDaySkin) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color._1A1D26));
            canvas.drawRect(new RectF(0, albNumTop - dataHeight, w, albNumTop), paint);
        }

        // 画虚拟竞价
        if (isDrawVirtualAuction()) {
            if (isLand) {
                virtualAuctionWidth = CommonUtils.dpToPx(100);
            } else {
                virtualAuctionWidth = CommonUtils.dpToPx(66);
            }
        } else {
            virtualAuctionWidth = 0;
        }
        drawFenshi(canvas, paint, virtualAuctionWidth, 0, w - virtualAuctionWidth, fenshiHeight, focusIndex);
        if (isDrawVirtualAuction()) {
            drawVirtualAuction(canvas, paint, 0, 0, virtualAuctionWidth, fenshiHeight, clipBottom, albNumTop);
            drawVirtualAuctionFQT(canvas, paint, 0, albNumTop, virtualAuctionWidth, albNumHeight);
        }
        drawAmount(canvas, paint, virtualAuctionWidth, albNumTop, w - virtualAuctionWidth, albNumHeight, focusIndex);
        // Five-day mode shows day dates under the panel from drawAverageLine instead of session
        // times.
        if (!isFive) {// 五日分时不画交易时间
            drawOpenCloseTime(canvas, paint, 0, 0, w, albNumTop - 5, clipBottom, albNumTop, albNumBottom, focusIndex);
        }
        if (focusIndex != 0) {
            drawBottomCurrentTime(canvas, paint, virtualAuctionWidth, clipBottom, w - virtualAuctionWidth,
                    focusIndex);

        }

        // A fixed 10 px dot is drawn over the growing ring so the point stays visible at every
        // pulse phase.
        if (mBringPaint != null) {
            canvas.drawCircle(mBringX, mBringY, mBringRadius, mBringPaint);
            paint.setColor(0x9F328DEB);
            canvas.drawCircle(mBringX, mBringY, 10, paint);
        }
    }

    /**
     * 判断 是否需要显示虚拟竞价
     *
     * @return
     */
    private boolean isDrawVirtualAuction() {
        // The key_fenshi_call_auction setting decides. 2 hides the strip; 1 shows it for codes
        // CommonUtils accepts as listed securities, repo stocks or isCodeType4358; 0 shows it for
        // the same codes only when date's hour is 9 and minute 15 to 35. Any other value, a null
        // setting or a missing date hides it, and trade, five-day and history modes hide it too.
        // The config is read on each call.
        boolean isDraw = false;
        if (stockObj != null) {
            String cStatus = AppConfigManager.getInstance().getDataConfig().getValue("key_fenshi_call_auction");
            if ("2".equals(cStatus)) {
                isDraw = false;
            } else if ("1".equals(cStatus)) {
                isDraw = CommonUtils.isListedSecurity(stockObj.getCodeType()) || CommonUtils.isRepoStock(stockObj)
                        || CommonUtils.isCodeType4358(stockObj.getCodeInfo());
                if (isTrade) {// 交易走势不显示
                    isDraw = false;
                } else if (isFive || isShowHistoryPreclosed) {// 五日分时、历史分时不显示虚拟竞价
                    isDraw = false;
                }
            } else if ("0".equals(cStatus)) {
                if (null != date) {// 须先有日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    if (hour == 9) {
                        if (minute >= 15 && minute <= 35) {
                            isDraw = CommonUtils.isListedSecurity(stockObj.getCodeType()) || CommonUtils.isRepoStock(stockObj)
                                    || CommonUtils.isCodeType4358(stockObj.getCodeInfo());
                            if (isTrade) {// 交易走势不显示
                                isDraw = false;
                            } else if (isFive || isShowHistoryPreclosed) {// 五日分时、历史分时不显示虚拟竞价
                                isDraw = false;
                            }
                        }
                    }
                }
            }
        }
        return isDraw;
    }

    // 五日分时图形设置
    private void drawFiveDate(Canvas canvas, Paint paint, int w, int h, int cxDistance, int bottomHeight) {
        paint.setColor(ColorUtils2.gridTextColor);
        int startY = h + bottomHeight - SPACE_TEXT_GRIDDING;
        int startX = mNumWidth + w + SPACE_TEXT_GRIDDING;
        int next = 0;
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((openCloseTime.length - 1) == i) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            if (i == 0 || i == 1 || i == 4) {
                canvas.drawText(openCloseTime[i], startX + next, startY, paint);
            }
            if (i > 0 && i < 4 && i != 3) {
                paint.setColor(ColorUtils2.gridColor);
                paint.setColor(ColorUtils2.gridTextColor);
            }
            next += (cxDistance - mNumWidth) * 100 / lineTotalNum * 0 / 100;
        }
    }

    /**
     * Draws the session labels in the gap under the price panel. Among the bounds only cxDistance,
     * canvasHeight (the price panel bottom) and bottomHeight (the volume panel top) are read. When
     * the auction strip is shown, its time range is written at its left.
     */
    private void drawOpenCloseTime(Canvas canvas, Paint paint, int w, int h, int cxDistance, int cyDistance, int canvasHeight,
                                   int bottomHeight, int paintStartY, int focusIndex) {
        if (openCloseTimeList == null || openCloseTimeList.size() <= 0) {
            return;
        }
        paint.setColor(ColorUtils2.timeTextColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the baseline in the gap: with the gap from 700 to 730, ascent -22 and descent 6,
        // the offset is 15 + 14 - 6 = 23, so the baseline sits at 723.
        int startY = (int) ((bottomHeight - canvasHeight) * 0.5f + (fm.descent - fm.ascent) * 0.5 - fm.descent);
        if (openCloseTime == null) {
            openCloseTime = TIME_ARRAY_STRING;
        }
        startY = canvasHeight + startY;
        int size = openCloseTimeList.size();
        // 画虚拟竞价时间的文字
        if (isDrawVirtualAuction()) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("09:15~25", 1, startY, paint);
        }
        int startX = 1 + virtualAuctionWidth;
        int next = 0;
        int length = openCloseTime.length;
        for (int i = 0; i < length; i++) {
            int width = 0;
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((openCloseTime.length - 1) == i) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            String newString = openCloseTime[i];
            // With four or more labels only the first, second and last are written; for
            // isCodeType4358 codes in live mode (no history packet) the last is replaced by
            // getKcbLastTime.
            if (length >= 4) {
                if (i == 0 || i == 1 || i == (length - 1)) {
                    // 科创板实时走势的最后一个时间点显示盘后时间段
                    if (CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && i == (length - 1) && quoteHisTrendPacket == null) {
                        newString = getKcbLastTime();
                    }
                    canvas.drawText(newString, startX + next, startY, paint);
                }
            } else {
                canvas.drawText(newString, startX + next, startY, paint);
            }
            if (i < size) {
                width = openCloseTimeList.get(i).getCloseTime() - openCloseTimeList.get(i).getOpenTime();
            }
            if (i > 0 && i < (length - 1) && (length < 4 || i != (length - 2))) {
                paint.setColor(ColorUtils2.gridColor);
                paint.setColor(ColorUtils2.gridTextColor);
            }
            // Label positions advance by each session's minutes times whole hundredths of a pixel
            // per minute. For a 1000 px axis over 240 minutes the factor is 1000 × 100 / 240 =
            // 416, so a 120-minute session moves 120 × 416 / 100 = 499 px: the middle label
            // centres at 500 and the last is right-aligned at 999. Labels past the session count
            // add no width.
            next = lineTotalNum != 0 ? width * ((cxDistance - virtualAuctionWidth) * 100 / lineTotalNum) / 100 + next : next;
        }
    }

    /**
     * Joins the part after the slash in the second-to-last label with the minutes of the last
     * label: 15:00/15:05 and 15:30 give 15:05~30. drawOpenCloseTime calls it only when there are
     * at least four labels.
     */
    public String getKcbLastTime() {
        String newString = "15:05~30";
        if (openCloseTime.length >= 2) {
            newString = openCloseTime[openCloseTime.length - 2].split("/")[1] + "~"
                    + openCloseTime[openCloseTime.length - 1].split(":")[1];
        }
        return newString;
    }

    /**
     * Draws the auction volume panel under the auction strip: a border, a dashed mid line, one bar
     * per auction entry scaled to the largest volume in lots, three scale labels and a final fill
     * over the strip. Without an auction packet only the border and mid line are drawn.
     */
    private void drawVirtualAuctionFQT(Canvas c, Paint p, int x, int y, int width, int height) {
        if (isDaySkin) {
            p.setColor(getResources().getColor(R.color._eeeeee));
        } else {
            p.setColor(getResources().getColor(R.color._1f212d));
        }

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(CommonUtils.dpToPx(1));

        p.setAntiAlias(false);
        p.setStyle(Paint.Style.STROKE);

        p.setAntiAlias(false);
        p.setStrokeWidth(CommonUtils.dpToPx(1));
        c.drawLine(x, y, x + width, y, p);
        c.drawLine(x, y + height, x + width, y + height, p);
        // 最后一个划线
        c.drawLine(x, y, x, y + height, p);

        // The previous path effect is captured before reset and restored after the dashed line so
        // later strokes are not dashed.
        PathEffect pe = p.getPathEffect();
        p.reset();

        p.setTextSize(mTextSize);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(CommonUtils.dpToPx(0.5f));
        p.setAntiAlias(true);
        p.setPathEffect(mDashPath);
        if (isDaySkin) {
            p.setColor(ColorUtils2.dashLineColor);
        } else {
            p.setColor(0xFF454545);
        }

        Path pt = new Path();
        c.drawPath(pt, p);
        pt.moveTo(x, (height - 2) / 2 + y);
        pt.lineTo((x + width), (height - 2) / 2 + y);
        c.drawPath(pt, p);

        p.setPathEffect(pe);
        if (quoteVirtualAuctionPacket != null) {
            float buyTempValue;
            // Scale top in lots: the largest auction volume divided by the stock's hand size, or 0
            // when it is not positive; an exception from these calls also gives 0.
            try {
                buyTempValue = (quoteVirtualAuctionPacket.getMaxVolume() > 0)
                        ? quoteVirtualAuctionPacket.getMaxVolume() / stockObj.getHand() : 0;
            } catch (Exception e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
                buyTempValue = 0;
            }
            p.setStyle(Paint.Style.STROKE);
            p.setColor(ColorUtils2.auctionVolumeColor);
            p.setStrokeWidth(CommonUtils.dpToPx(1));
            for (int i = 0; i < quoteVirtualAuctionPacket.getDataSize(); i++) {
                quoteVirtualAuctionPacket.setIndex(i);
                p.setColor(ColorUtils2.auctionVolumeColor);
                float tempP = quoteVirtualAuctionPacket.getCurrentVolume() / stockObj.getHand();
                if (tempP <= 0)
                    continue;
                // 91500000 为 9:15:00 的时间值
                float xp = x + (quoteVirtualAuctionPacket.getCurrentTime() - 91500000L) / 1000000.0f * virtualAuctionWidth;
                // Bars grow up from the bottom: a volume equal to the maximum starts 2 px below
                // the top, and smaller volumes start proportionally lower.
                float yp = 2 + ((buyTempValue - tempP) * height / buyTempValue + y);
                c.drawLine(xp, yp, xp, y + height, p);
            }
            p.setColor(0xFF9B9B9C);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setAntiAlias(true);

            int nx = x + 1;
            p.setTextAlign(Paint.Align.LEFT);
            String string = CommonUtils.formatNumber(buyTempValue + "", 2);
            String strQRLs = CommonUtils.formatNumber((buyTempValue / 2) + "", 2);
            // The labels shrink through correctmTextSize when the maximum's text is longer than
            // six characters, and the zero label keeps that size.
            p.setTextSize(correctmTextSize(string, ""));
            c.drawText(string, nx, (int) p.measureText("0") + y + 4, p);
            c.drawText(strQRLs, nx, (height - 2) / 2 + y, p);

            c.drawText("0(手)", nx, y + height - 2, p);

            // 画遮罩
            p.setTextSize(mTextSize);
            p.setColor(0x0D000000);
            p.setStyle(Paint.Style.FILL);
            c.drawRect(new RectF(x, y, x + width, y + height), p);
        }
    }

    /**
     * Draws the volume panel: frame, dashed grid, one coloured bar per minute, scale labels, and
     * with a cursor a crosshair and volume tag. w is the auction width, h the panel top,
     * cxDistance the width right of the strip and cyDistance the panel height. Without a packet or
     * data only the frame and grid are drawn.
     */
    private void drawAmount(Canvas canvas, Paint paint, int w, int h, int cxDistance, int cyDistance, int focusIndex) {
        int startX = w + mNumWidth;
        int width = (cxDistance - (mNumWidth + 1));

        if (isDaySkin) {
            paint.setColor(getResources().getColor(R.color._dddddd));
        } else {
            paint.setColor(getResources().getColor(R.color._32364C));
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(CommonUtils.dpToPx(0.5f));

        // 五日分时或者不显示成交量的时候，右侧边框也要显示
        if (isFive || isGoneAmountView) {
            canvas.drawLine(startX + width, h, startX + width, h + cyDistance, paint);
        }
        canvas.drawLine(startX, h, startX + width, h, paint);

        canvas.drawLine(startX, h + cyDistance, startX + width, h + cyDistance, paint);
        canvas.drawLine(startX, h, startX, h + cyDistance, paint);


        if (isLand) {
            canvas.drawLine(startX, h, startX, h + cyDistance, paint);
            canvas.drawLine(startX + width, h, startX + width, h + cyDistance, paint);
        }

        PathEffect pe = paint.getPathEffect();
        paint.reset();
        paint.setTextSize(mTextSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPx(0.5f));
        paint.setAntiAlias(true);
        paint.setPathEffect(mDashPath);

        if (isDaySkin) {
            paint.setColor(ColorUtils2.dashLineColor);
        } else {
            paint.setColor(0xFF454545);
        }

        Path pt = new Path();
        canvas.drawPath(pt, paint);
        pt.moveTo(startX, (cyDistance - 2) / 2 + h);
        pt.lineTo(startX + width, (cyDistance - 2) / 2 + h);
        // Five-day mode splits the panel into five day columns with four vertical lines instead of
        // session lines.
        if (isFive) {
            for (int i = 1; i < 5; i++) {
                pt.moveTo(startX + (float) width * i / 5, h);
                pt.lineTo(startX + (float) width * i / 5, h + cyDistance);
            }
        } else {

            float next = 0;
            int timeCustion = 0;
            int extraWidth = this.virtualAuctionWidth;
            if (isLand) {
                extraWidth = mNumWidth + this.virtualAuctionWidth;
            }
            // At most the first two sessions are walked. Each session gets a line at its midpoint,
            // and the first also at its end.
            // For width 1000 and sessions 120/120: 1000 × 100 / 240 = 416, first midpoint 60 × 416
            // / 100 = 249, end 499, second midpoint 180 × 416 / 100 = 748.
            for (int n = 0; n < Math.min(2, openCloseTimeList.size()); ++n) {
                short openTime = openCloseTimeList.get(n).getOpenTime();
                int amount = openCloseTimeList.get(n).getCloseTime() - openTime;
                int temptimeCustion = amount / 2 + timeCustion;
                if (lineTotalNum != 0) {
                    next = temptimeCustion * (width * 100 / lineTotalNum) / 100;
                }
                pt.moveTo(extraWidth + next, h);
                pt.lineTo(extraWidth + next, h + cyDistance);

                if (n == 1) {
                    // The second session's end line, and the isCodeType4358 shaded area right of
                    // it, are drawn only when the session count is odd, for example three
                    // sessions.
                    if (openCloseTimeList.size() % 2 != 0) {
                        temptimeCustion = timeCustion + amount;
                        if (lineTotalNum != 0) {
                            next = width * 100 / lineTotalNum * temptimeCustion / 100;
                        }
                        pt.moveTo(extraWidth + next, h);
                        pt.lineTo(extraWidth + next, h + cyDistance);
                        timeCustion += amount;
                        if (CommonUtils.isCodeType4358(stockObj.getCodeInfo())) {
                            LinearGradient mShader = new LinearGradient(extraWidth + next, h, getWidth(), h + cyDistance,
                                    new int[] { 0x0D0080FF, 0x0D0080FF }, null, Shader.TileMode.CLAMP);
                            ShapeDrawable mDrawable = new ShapeDrawable();
                            mDrawable.getPaint().setShader(mShader);
                            mDrawable.getPaint().setAntiAlias(true);
                            mDrawable.setBounds((int) next + extraWidth, h, getWidth(), h + cyDistance);
                            mDrawable.draw(canvas);
                        }
                    }
                } else {
                    temptimeCustion = timeCustion + amount;
                    if (lineTotalNum != 0) {
                        next = width * 100 / lineTotalNum * temptimeCustion / 100;
                    }
                    pt.moveTo(extraWidth + next, h);
                    pt.lineTo(extraWidth + next, h + cyDistance);
                    timeCustion += amount;
                }
            }
        }
        canvas.drawPath(pt, paint);
        paint.setPathEffect(pe);

        int x = startX + 1;
        int y = h + 1;

        //横屏，成交量实际宽度减2
        if (isLand) {
            width -= 2;
        }
        // Bars use the inner height minus 2 so the tallest bar stays inside the frame.
        cyDistance -= 2;
        AbstractTimeQuote pac = getQuoteTrendAbstractPacket();
        if (pac == null || pac.getDataSize() <= 0) {
            return;
        }

        int volumeUnit = QuoteMath.getPriceScale(stockObj.getCodeInfo());
        float maxdp = 0;

        // Five-day scale: the largest per-minute volume over all days, each divided by
        // QuoteMath.getPriceScale for the code; single-day mode takes the packet's own maximum.
        if (isFive) {
            int dataHas = ((HistoricalMinuteQuote) pac).getSegmentCount();
            for (int i = 0; i < dataHas; i++) {
                ((HistoricalMinuteQuote) pac).setSegmentIndex(i);
                for (int index = 0; index < pac.getDataSize(); index++) {
                    pac.setIndex(index);
                    long item = ((HistoricalMinuteQuote) pac).getCurrentMinute().getVolume() / volumeUnit;
                    if (maxdp < item) {
                        maxdp = item;
                    }
                }
            }

        } else {
            maxdp = pac.getMaxVolume();
        }
        int biggerRed = ColorUtils2.upDownColors[1];
        pac.setIndex(0);
        pac.getVolume();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorUtils2.volumeColor);
        paint.setStrokeWidth(CommonUtils.dpToPx(1));
        // Bar colour compares each minute's price with the price at the last drawn bar, and the
        // first minute with the previous close: a drop takes upDownColors[1], a rise or no change
        // upDownColors[0]. With previous close 9.9 and prices 10.0, 10.2, 10.1 the colours are
        // [0], [0], [1]. Minutes with zero volume draw nothing and keep the reference price.
        if (isFive) {
            float lastYt = 0;
            int dataHas = ((HistoricalMinuteQuote) pac).getSegmentCount();
            for (int i = 0; i < dataHas; i++) {
                ((HistoricalMinuteQuote) pac).setSegmentIndex(i);
                for (int index = 0; index < pac.getDataSize(); index++) {
                    pac.setIndex(index);
                    if (index == 0) {
                        lastYt = pac.getCurrentPrice();
                        if (stockObj.getPrevClosePrice() > pac.getCurrentPrice()) {
                            paint.setColor(ColorUtils2.upDownColors[1]);
                            biggerRed = ColorUtils2.upDownColors[1];
                        } else {
                            paint.setColor(ColorUtils2.upDownColors[0]);
                            biggerRed = ColorUtils2.upDownColors[0];
                        }
                    } else if (lastYt > pac.getCurrentPrice()) {
                        paint.setColor(ColorUtils2.upDownColors[1]);
                        biggerRed = ColorUtils2.upDownColors[1];
                    } else {
                        paint.setColor(ColorUtils2.upDownColors[0]);
                        biggerRed = ColorUtils2.upDownColors[0];
                    }
                    long item = ((HistoricalMinuteQuote) pac).getCurrentMinute().getVolume() / volumeUnit;
                    if (item > 0) {
                        // Each day starts at a fifth of the width (integer division) and steps
                        // width / lineTotalNum per minute; with width 1000 and lineTotalNum 1200,
                        // day 2 minute 60 lands 400 + 50 = 450 px right of x.
                        float startX2 = width / 5 * i + x;
                        float stopX = (float) index * width / lineTotalNum + startX2;
                        canvas.drawLine(stopX, (maxdp - item) * cyDistance / maxdp + y, stopX, y + cyDistance, paint);
                        lastYt = pac.getCurrentPrice();
                    }
                }
            }

        } else {
            float temp = 0;
            for (int i = 0; i < pac.getDataSize(); i++) {
                pac.setIndex(i);
                if (i == 0) {
                    temp = pac.getCurrentPrice();
                    if (stockObj.getPrevClosePrice() > pac.getCurrentPrice()) {
                        paint.setColor(ColorUtils2.upDownColors[1]);
                        biggerRed = ColorUtils2.upDownColors[1];
                    } else {
                        paint.setColor(ColorUtils2.upDownColors[0]);
                        biggerRed = ColorUtils2.upDownColors[0];
                    }
                } else if (temp > pac.getCurrentPrice()) {
                    paint.setColor(ColorUtils2.upDownColors[1]);
                    biggerRed = ColorUtils2.upDownColors[1];
                } else {
                    paint.setColor(ColorUtils2.upDownColors[0]);
                    biggerRed = ColorUtils2.upDownColors[0];
                }
                long item = pac.getVolume();
                if (item > 0) {
                    // Single-day bars step width / lineTotalNum, so minute 120 of 240 on a 960 px
                    // panel is 480 px right of x.
                    float stopX = (float) i * width / lineTotalNum + x;
                    canvas.drawLine(stopX, 2.0f + (y + (maxdp - item) * cyDistance / maxdp), stopX, y + cyDistance, paint);
                    temp = pac.getCurrentPrice();
                }
            }
        }

        paint.setColor(0xFF666666);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);
        int nx = x + 1;
        paint.setTextAlign(Paint.Align.LEFT);

        // Scale labels are skipped in trade mode. The middle label is placed at 4/6 of the height
        // while its value is half the maximum.
        if (!isTrade) {
            String nowMaxVolume = CommonUtils.formatNumber(maxdp + "", 2) + "(手)";
            // For codes CommonUtils.isHkCategory accepts, and for share-volume codes, the maximum
            // is multiplied by the hand size and labelled in shares rather than lots.
            if (stockObj != null && (CommonUtils.isHkCategory(stockObj.getCodeInfo().getCodeType()) || isShareVolumeType(stockObj.getCodeType()))) {
                maxdp *= (float) pac.getHand();
                nowMaxVolume = CommonUtils.formatNumber(maxdp + "", 2) + "(股)";
            }
            String nowMax = CommonUtils.formatNumber(maxdp / 2 + "", 2);

            paint.setTextSize(correctmTextSize(nowMaxVolume, ""));
            canvas.drawText(nowMaxVolume, nx, (int) paint.measureText("0") + y + 4, paint);
            canvas.drawText(nowMax, nx, (cyDistance - 2) * 4 / 6 + y, paint);

            paint.setTextSize(mTextSize);
            canvas.drawText("0", nx, y + cyDistance - 2, paint);

            int maxIndex = pac.getDataSize() - 1;
            if (maxIndex < 0) {
                return;
            }
            // The packet is moved to the last entry, or to the focused entry when a cursor is
            // shown, before the landscape volume text reads it.
            pac.setIndex(maxIndex);
            if (focusIndex != 0) {
                pac.setIndex(focusIndex - 1);
            }

            // 横屏时显示成交量文字
            if (isLand) {
                if (isDaySkin) {
                    paint.setColor(0xFF454545);
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color._666666));
                }
                long volume;
                if (isFive) {
                    // Five-day volumes come from the global minute index, falling back to the last
                    // minute when there is no cursor; a missing point reads 0.
                    int temp = focusIndex > 0 ? focusIndex - 1 : ((HistoricalMinuteQuote) pac).getMinuteCount() - 1;
                    MinutePoint fiveMinute = ((HistoricalMinuteQuote) pac).getPointAt(temp);
                    if (fiveMinute != null) {
                        volume = fiveMinute.getVolume() / volumeUnit;
                    } else {
                        volume = 0;
                    }
                } else {
                    volume = pac.getVolume();
                }
                String volumeText;
                // A negative volume is shown with the placeholder text.
                if (volume < 0) {
                    volumeText = "成交量  --";
                } else {
                    volumeText = "成交量  " + CommonUtils.formatNumber(volume + "", 2);
                }
                canvas.drawText(volumeText, paint.measureText(volumeText) + x + CommonUtils.dpToPx(5),
                        CommonUtils.dpToPx(15) + y, paint);
            }
        }

        // Cursor: a vertical line at the focused minute, a horizontal line at its bar top, and a
        // tag at the left holding the volume.
        if (focusIndex != 0) {

            paint.setStrokeWidth(1);

            if (isDaySkin) {
                paint.setColor(0xFF454545);
            } else {
                paint.setColor(getContext().getResources().getColor(R.color._999999));
            }

            float xol = (float) (focusIndex - 1) * width / lineTotalNum + (float) x;
            canvas.drawLine(xol, y, xol, y + cyDistance, paint);

            long item;
            if (isFive) {
                int temp = focusIndex > 0 ? focusIndex - 1 : ((HistoricalMinuteQuote) pac).getMinuteCount() - 1;
                MinutePoint fiveMinute = ((HistoricalMinuteQuote) pac).getPointAt(temp);
                item = fiveMinute != null ? fiveMinute.getVolume() / volumeUnit : 0;
            } else {
                item = pac.getVolume();
            }
            float yol = y + cyDistance * (maxdp - item) / maxdp + 2.0f;
            canvas.drawLine(x, yol, x + width, yol, paint);

            // 画成交量的数字
            paint.setAntiAlias(true);
            float temp = paint.getTextSize();

            paint.setTextSize(correctmTextSize(DateUtils.formatVolume((double) item), ""));
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setAntiAlias(true);
            int offsetHeight = getFontHeight(paint);
            float realWidth = paint.measureText(DateUtils.formatVolume((double) item));
            RectF volDataRect = new RectF();

            volDataRect.left = CommonUtils.dpToPx(2) + x;
            volDataRect.top = yol - offsetHeight / 2;
            volDataRect.right = realWidth + (x + 10) + 2;
            volDataRect.bottom = yol + offsetHeight / 2;

            // The tag is kept inside the panel: if it would rise above the top it is pinned 2 dp
            // below it, and if it would drop below the bottom it is pinned 2 dp above it.
            if (volDataRect.top < y) {
                volDataRect.top = CommonUtils.dpToPx(2) + y;
                volDataRect.bottom = offsetHeight + y + CommonUtils.dpToPx(2);
            } else if (volDataRect.bottom > y + cyDistance) {
                volDataRect.top = y + cyDistance - CommonUtils.dpToPx(2) - offsetHeight;
                volDataRect.bottom = y + cyDistance - CommonUtils.dpToPx(2);
            }

            paint.setStrokeWidth(1);

            // setAlpha after setColor keeps the zero RGB, so the tag background is translucent
            // black.
            paint.setColor(0x00000000);
            paint.setAlpha(179);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRoundRect(volDataRect, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
            paint.setStrokeWidth(0);
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            drawRectCenterText(CommonUtils.formatNumber(item + "", 2), paint, canvas, volDataRect);
            paint.setTextSize(temp);

        }
    }

    private void drawBackground(Canvas canvas, Paint paint, int w, int h, int cxDistance, int cyDistance) {
        paint.setColor(ColorUtils2.backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w, h, w + cxDistance, h + cyDistance, paint);
    }

    /**
     * Sets alignment and text size on the shared paint before each scale label: left labels start
     * at x 1 and right labels end at the view width. In landscape the size comes from
     * CommonUtils.scaleByTextLength so long strings shrink.
     */
    private void initPaint(boolean isLeft, String string) {
        if (isLeft) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        if (isLand) {
            paint.setTextSize(CommonUtils.scaleByTextLength(mTextSize, 6, string));
        } else {
            paint.setTextSize(mTextSize);
        }
    }

    /**
     * Draws the auction price line in the strip left of the price panel, using virtualTopValue and
     * virtualBottomValue from drawFenshi earlier in the same frame. Only w, h, cxDistance and
     * cyDistance are read; onDraw passes 0, 0, the strip width and the price panel height.
     */
    private void drawVirtualAuction(Canvas canvas, Paint paint, int w, int h, int cxDistance, int cyDistance, int firstX,
                                    int width) {
        if (isDaySkin) {
            paint.setColor(getResources().getColor(R.color._eeeeee));
        } else {
            paint.setColor(getResources().getColor(R.color._32364C));
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPx(1));
        paint.setAntiAlias(false);
        canvas.drawLine(w + virtualAuctionWidth, h, w + virtualAuctionWidth, h + cyDistance, paint);
        // 画线
        if (quoteVirtualAuctionPacket == null) {
            return;
        }
        Path path = new Path();
        Path bgdPath = new Path();
        int left = w;
        int top = h;

        // The first point sits at the strip's left edge at the first price; later points are
        // placed by time as in drawVirtualAuctionFQT, and a zero price keeps the previous height
        // so gaps draw flat.
        quoteVirtualAuctionPacket.setIndex(0);
        float firstPrice = quoteVirtualAuctionPacket.getCurrentPrice();
        float yPosition = (float) ((virtualTopValue - firstPrice) * cyDistance / (virtualTopValue - virtualBottomValue) + top);

        path.moveTo(left, yPosition);
        // 背景图初始坐标
        bgdPath.moveTo(left, yPosition + 1);

        // 记录图片最后一个点x坐标
        float lastPointX = left;

        for (int j = 1; j < quoteVirtualAuctionPacket.getDataSize(); j++) { // 循环最小点数据
            quoteVirtualAuctionPacket.setIndex(j);
            lastPointX = left + (quoteVirtualAuctionPacket.getCurrentTime() - 91500000L) / 1000000.0f
                    * virtualAuctionWidth;
            double temp = quoteVirtualAuctionPacket.getCurrentPrice();
            float yp = (float) (top + cyDistance * (virtualTopValue - temp) / (virtualTopValue - virtualBottomValue));
            if (0 != temp) {
                yPosition = yp;
            }
            path.lineTo(lastPointX, yPosition);
            bgdPath.lineTo(lastPointX, yPosition + 1);
        }
        paint.setAntiAlias(true);
        // 画虚拟竞价的底色
        bgdPath.lineTo(lastPointX, cyDistance + 1);
        bgdPath.lineTo(left, cyDistance + 1);

        // PathShape scales its path by bounds size over its own size; both are lastPointX - left
        // by cyDistance, so the scale is 1, and the bounds start at 0, which matches the path's
        // absolute coordinates because w and h are 0 here.
        LinearGradient mShader = new LinearGradient(0.0f, 0, 0.0f, cyDistance, new int[] { 0x0D0080FF, 0x0D0080FF },
                null, Shader.TileMode.CLAMP);
        PathShape mPathShap = new PathShape(bgdPath, (int) lastPointX - left, cyDistance);
        ShapeDrawable mDrawable = new ShapeDrawable(mPathShap);
        mDrawable.getPaint().setShader(mShader);
        mDrawable.getPaint().setAntiAlias(true);
        mDrawable.setBounds(0, 0, (int) lastPointX - left, cyDistance);
        mDrawable.draw(canvas);

        paint.setColor(ColorUtils2.priceLineColor);
        paint.setStrokeWidth(CommonUtils.dpToPx(1));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(path, paint);
        // A final fill covers the whole strip after the line is drawn.
        paint.setColor(0x0D000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new RectF(w, h, w + cxDistance, h + cyDistance), paint);
    }

    /**
     * Draws the price panel and records its bounds, then, given data, the shaded price line,
     * average line, scale labels, lead and overlay lines, cursor or status message, trade points
     * and cost line. The range is made symmetric around the reference close so that close sits on
     * the middle grid line. w is the auction width, so the panel begins right of the strip.
     */
    private void drawFenshi(Canvas canvas, Paint paint, int w, int top, int width, int height,
                            int focusIndex) {
        int fenshi_left = w + mNumWidth;
        int fenshi_width = width - (mNumWidth + 1);
        if (isDaySkin) {
            paint.setColor(getResources().getColor(R.color._eeeeee));
        } else {
            paint.setColor(getResources().getColor(R.color._32364C));
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPx(0.5f));
        paint.setAntiAlias(false);
        if (isLand) {
            canvas.drawLine(fenshi_left, top, fenshi_left, top + height, paint);
            canvas.drawLine(fenshi_left + fenshi_width, top, fenshi_left + fenshi_width, top + height, paint);
        }

        // 五日分时或者不显示成交量的时候，右侧边框也要显示
        if (isFive || isGoneAmountView) {
            canvas.drawLine(fenshi_left + fenshi_width, top, fenshi_left + fenshi_width, top + height, paint);
        }
        canvas.drawLine(fenshi_left - virtualAuctionWidth, top, fenshi_left + fenshi_width, top, paint);
        canvas.drawLine(fenshi_left - virtualAuctionWidth, top + height + 1, fenshi_left + fenshi_width,
                top + height + 1, paint);
        //竖线只画左侧的
        canvas.drawLine(fenshi_left - virtualAuctionWidth, top, fenshi_left - virtualAuctionWidth, top + height, paint);
        // These bounds are what findCursorIndex and inFenshiDataArea test touches against.
        fenshix = fenshi_left;
        fenshiY = top;
        fenshiViewWidth = fenshi_width;
        fenshiViewHeight = height;

        int x = fenshi_left + 1;
        int y = top + 1;
        int cyDistance = height - 2;
        int cxDistance = fenshi_width;

        //横屏，分时图实际宽度减2
        if (isLand) {
            cxDistance -= 2;
        }

        int gridHeight = cyDistance / 4;

        PathEffect pe = paint.getPathEffect();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPx(0.5f));
        paint.setAntiAlias(true);
        paint.setPathEffect(mDashPath);

        if (isDaySkin) {
            paint.setColor(ColorUtils2.getColor(R.color.C6));
        } else {
            paint.setColor(ColorUtils2.getColor(R.color.C14));
        }
        Path pt = new Path();
        Path ptMiddle = new Path();
        // Five-day grid: four vertical lines at fifths and horizontal lines at the first and third
        // quarter, with the middle quarter in a separate path so it can take a darker colour.
        if (isFive) {
            for (int i = 1; i < 5; i++) {
                pt.moveTo(x + (float) cxDistance * i / 5, y);
                pt.lineTo(x + (float) cxDistance * i / 5, y + cyDistance);
                if (i == 2) {
                    ptMiddle.moveTo(x - virtualAuctionWidth, gridHeight * i + y);
                    ptMiddle.lineTo(x + cxDistance, gridHeight * i + y);
                } else if (i != 4) {
                    pt.moveTo(x - virtualAuctionWidth, gridHeight * i + y);
                    pt.lineTo(x + cxDistance, gridHeight * i + y);
                }
            }
        } else {
            // Single-day grid: horizontal quarter lines, with the middle one, where the reference
            // close sits, in its own path.
            for (int i = 1; i < 4; i++) {
                if (i == 2) {
                    ptMiddle.moveTo(x, gridHeight * i + y);
                    ptMiddle.lineTo(x + cxDistance, gridHeight * i + y);
                } else {
                    pt.moveTo(x, gridHeight * i + y);
                    pt.lineTo(x + cxDistance, gridHeight * i + y);
                }
            }

            // Session lines start from extraWidth (the auction width, plus mNumWidth in landscape)
            // rather than x, and match drawAmount's spacing. At most the first two sessions are
            // walked.
            int size = openCloseTime.length;
            int extraWidth = this.virtualAuctionWidth;
            if (isLand) {
                extraWidth = mNumWidth + this.virtualAuctionWidth;
            }
            float next = 0;
            int timeCustion = 0;
            for (int i = 0; i < Math.min(2, openCloseTimeList.size()); ++i) {
                short openTime = openCloseTimeList.get(i).getOpenTime();
                int amount = openCloseTimeList.get(i).getCloseTime() - openTime;
                int temptimeCustion = amount / 2 + timeCustion;
                if (lineTotalNum != 0) {
                    next = temptimeCustion * (cxDistance * 100 / lineTotalNum) / 100;
                }
                pt.moveTo(extraWidth + next, y);
                pt.lineTo(extraWidth + next, y + cyDistance);

                if (i == 1) {
                    if (openCloseTimeList.size() % 2 != 0) {
                        temptimeCustion = timeCustion + amount;
                        if (lineTotalNum != 0) {
                            next = cxDistance * 100 / lineTotalNum * temptimeCustion / 100;
                        }
                        pt.moveTo(extraWidth + next, y);
                        pt.lineTo(extraWidth + next, y + cyDistance);
                        timeCustion += amount;
                        // For isCodeType4358 codes with an odd session count, the area right of
                        // the second session's end is shaded across the rest of the view.
                        if (CommonUtils.isCodeType4358(stockObj.getCodeInfo())) {
                            Path tempP = new Path();
                            LinearGradient mShader = new LinearGradient(extraWidth + next, 0, getWidth(), cyDistance,
                                    new int[] { 0x0D0080FF, 0x0D0080FF }, null, Shader.TileMode.CLAMP);
                            new PathShape(tempP, getWidth() - next - extraWidth, cyDistance);
                            ShapeDrawable mDrawable = new ShapeDrawable();
                            mDrawable.getPaint().setShader(mShader);
                            mDrawable.getPaint().setAntiAlias(true);
                            mDrawable.setBounds((int) next + extraWidth, 0, getWidth(), cyDistance);
                            mDrawable.draw(canvas);
                        }
                    }
                } else {
                    temptimeCustion = timeCustion + amount;
                    if (lineTotalNum != 0) {
                        next = cxDistance * 100 / lineTotalNum * temptimeCustion / 100;
                    }
                    pt.moveTo(extraWidth + next, y);
                    pt.lineTo(extraWidth + next, y + cyDistance);
                    timeCustion += amount;
                }
            }
            // After the loop one more line is added at the last computed position.
            pt.moveTo(extraWidth + next, y);
            pt.lineTo(extraWidth + next, y + cyDistance);
        }

        canvas.drawPath(pt, paint);

        if (isDaySkin) {
            paint.setColor(ColorUtils2.getColor(R.color.C666666));
        } else {
            paint.setColor(ColorUtils2.getColor(R.color.C999999));
        }

        canvas.drawPath(ptMiddle, paint);

        paint.setPathEffect(pe);

        /** 获取数据包 */
        AbstractTimeQuote pac = getQuoteTrendAbstractPacket();
        /** 如果数据包为空或数据个数小于等于第一个，则返回 */
        if (pac == null || pac.getDataSize() <= 0
                || (isFive && ((HistoricalMinuteQuote) pac).getMinuteCount() <= 1)) {
            return;
        }
        paint.setAntiAlias(true);

        // The stock's previous close is pushed into the packet before its max and min are read:
        // HistoricalMinuteQuote receives it as is, StockTrendQuote multiplied by getPriceUnit().
        if (isFive) {
            ((HistoricalMinuteQuote) pac).setPrevClosePrice(stockObj.getPrevClosePrice());
        } else if (pac instanceof StockTrendQuote) {
            ((StockTrendQuote) pac).setPrevClosePrice(stockObj.getPrevClosePrice() * pac.getPriceUnit());
        }
        double maxdp = pac.getMaxPrice();
        double mindp = pac.getMinPrice();

        // Reference close: five-day mode uses the recorded first-day base, history mode the
        // history packet's close with the stock's as fallback when it is 0, and live mode the
        // stock's. History mode requires the drawn packet to be a StockMinuteHistory.
        double preClosePrice = 0;
        if (isFive) {
            if (prePriceCloseList.isEmpty() && ((HistoricalMinuteQuote) pac).getCurrentGroup() != null) {
                // The day's previous close is divided by 1000.0 and recorded once per five-day data
                // set. Only entry 0 is ever read, so the first day recorded sets the base.
                double closePrice = ((HistoricalMinuteQuote) pac).getCurrentGroup().getPrevClosePrice() / 1000.0;
                prePriceCloseList.add(closePrice);
            }

            if (prePriceCloseList != null && prePriceCloseList.size() > 0) {
                preClosePrice = prePriceCloseList.get(0);
            }
        } else if (isShowHistoryPreclosed) {
            preClosePrice = ((StockMinuteHistory) pac).getHisPrevClosePrice();
            if (CommonUtils.isBlank(String.valueOf(preClosePrice)) || 0 == preClosePrice) {
                preClosePrice = stockObj.getPrevClosePrice();
            }
        } else {
            preClosePrice = stockObj.getPrevClosePrice();
        }

        // Symmetric range: the side further from the close is mirrored. With close 10, max 10.5
        // and min 9.8 the distances are 0.5 and 0.2, so min becomes 9.5.
        double diffValueMax = Math.abs(maxdp - preClosePrice);
        double diffValueMin = Math.abs(mindp - preClosePrice);
        if (maxdp != preClosePrice && mindp != preClosePrice) {
            if (diffValueMax > diffValueMin) {
                mindp = preClosePrice - diffValueMax;
            } else {
                maxdp = preClosePrice + diffValueMin;
            }
        } else {
            // 最高或最低价等于昨收时，上下各留两个最小价位
            int decimal = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).getMaximumFractionDigits();
            float scale = pac.getPriceUnit() > 0 ? pac.getPriceUnit() : 1000;
            double diff;
            // With 2 decimals the step is 0.02; with none it is 2 / price unit, where a
            // non-positive unit counts as 1000. Close 10, max 10 and min 9.9 gives max 10.02, and
            // the symmetric pass below then lifts max to 10.1.
            if (decimal > 0) {
                diff = 2 / Math.pow(10, decimal);
            } else {
                diff = 2.0f / scale;
            }
            if (maxdp == preClosePrice) {
                maxdp = preClosePrice + diff;
            }
            mindp = (mindp == preClosePrice) ? preClosePrice - diff : mindp;
        }

        /* 领先指标 */
        if (isLeadJug && !isFive) {
            // Lead flags are read as offsets per 10000 of the close: with close 10 a flag of 150
            // gives 10.15. The range grows to include both flag extremes and is made symmetric
            // again.
            LeadTrendPacket tempData = (LeadTrendPacket) pac;
            float leadMax = (float) ((tempData.getMaxFlag() + 10000.0f) * preClosePrice / 10000.0);
            if (leadMax > maxdp) {
                maxdp = leadMax;
            }
            float leadMin = (float) ((tempData.getMinFlag() + 10000.0f) * preClosePrice / 10000.0);
            if (leadMin < mindp) {
                mindp = leadMin;
            }
            if (maxdp - preClosePrice > preClosePrice - mindp) {
                mindp = preClosePrice - (maxdp - preClosePrice);
            } else {
                maxdp = preClosePrice + (preClosePrice - mindp);
            }
        } else if (isDrawVirtualAuction() && null != quoteVirtualAuctionPacket
                && (quoteVirtualAuctionPacket.getMinPrice() != 0 || quoteVirtualAuctionPacket.getMaxPrice() != 0)) {
            // 虚拟竞价全为0时数据还没有返回，不进行比较
            if (mindp > quoteVirtualAuctionPacket.getMinPrice()) {
                // Auction prices widen the range so the strip and the panel share one scale.
                mindp = quoteVirtualAuctionPacket.getMinPrice();
            }
            if (maxdp < quoteVirtualAuctionPacket.getMaxPrice()) {
                maxdp = quoteVirtualAuctionPacket.getMaxPrice();
            }
        }

        // 以昨收为中心上下对称
        if (maxdp - preClosePrice > preClosePrice - mindp) {
            // Symmetry is applied again because the auction step may have moved only one side.
            mindp = preClosePrice - (maxdp - preClosePrice);
        } else {
            maxdp = preClosePrice - mindp + preClosePrice;
        }

        virtualTopValue = maxdp;
        virtualBottomValue = mindp;

        /* 叠加数据处理 */
        double hs300Multi = -1;
        double maxValuedp = 0;
        double hs300MaxRate = 0;
        // Overlay scaling compares percent ranges. With close 10 and range 9.8 to 10.2 the main
        // rate is 0.02; an overlay with close 3000 and max 3090 has rate 0.03, so hs300Multi is
        // 1.5 and the main range widens to 9.7 to 10.3, both spanning ±3%. When hs300Multi is at
        // most 1 the overlay range is stretched instead where its line is drawn.
        if (overlapData != null && !isFive) {
            maxValuedp = (maxdp - preClosePrice) / preClosePrice;
            double hs300Max = overlapData.getMaxPrice();
            double hs300Min = overlapData.getMinPrice();

            // An overlay max or min of 0 is replaced by ±1% of its close, and a flat series at the
            // close gets 0.1 of headroom.
            if (hs300Max == 0) {
                hs300Max = overlapPreClosePrice + overlapPreClosePrice * 0.01;
            }
            if (hs300Min == 0) {
                hs300Min = overlapPreClosePrice - overlapPreClosePrice * 0.01;
            }
            if (hs300Max == hs300Min && hs300Max == overlapPreClosePrice) {
                hs300Max = overlapPreClosePrice + 0.1;
            }

            if (hs300Max - overlapPreClosePrice > overlapPreClosePrice - hs300Min) {
                hs300Min = overlapPreClosePrice - (hs300Max - overlapPreClosePrice);
            } else {
                hs300Max = overlapPreClosePrice + (overlapPreClosePrice - hs300Min);
            }
            hs300MaxRate = (hs300Max - overlapPreClosePrice) / overlapPreClosePrice;

            // hs300Multi stays -1 when either rate is 0, which leaves both ranges unchanged.
            if (maxValuedp != 0 && hs300MaxRate != 0) {
                hs300Multi = hs300MaxRate / maxValuedp;
            }

            if (hs300Multi > 1) {
                mindp = preClosePrice - (preClosePrice - mindp) * hs300Multi;
                maxdp = (maxdp - preClosePrice) * hs300Multi + preClosePrice;
            }
        }

        float xp = 0;
        Path ptr = new Path();
        Path ptr1 = new Path();

        // Five-day path: each day occupies a fifth of the width, minute j sits (j + 1) steps into
        // its column, and the first point sits one step in.
        if (isFive) {
            HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) pac;
            int dataHas = fiveTrendPacket.getSegmentCount();
            for (int i = 0; i < dataHas; i++) {

                fiveTrendPacket.setSegmentIndex(i);
                pac.setIndex(0);

                MinutePoint fiveMinute = fiveTrendPacket.getCurrentMinute();
                float priceOpen = fiveMinute.getPrice() / pac.getPriceUnit();
                // A zero opening price is replaced by the day's previous close and written back
                // into the point, so the packet itself changes.
                if (priceOpen == 0) {
                    if (fiveTrendPacket.getCurrentGroup() != null) {
                        priceOpen = fiveTrendPacket.getCurrentGroup().getPrevClosePrice() / pac.getPriceUnit();
                    }
                    fiveMinute.setPrice(pac.getPriceUnit() * priceOpen);
                }

                float yFirstPoint;
                // A flat range puts the first point on the top edge when above the close and on
                // the bottom edge otherwise.
                if (maxdp == mindp) {
                    if (maxdp > preClosePrice) {
                        yFirstPoint = y;
                    } else {
                        yFirstPoint = y + cyDistance;
                    }
                } else {
                    yFirstPoint = (float) ((maxdp - priceOpen) * cyDistance / (maxdp - mindp) + y);
                }

                xp = cxDistance / 5 * i + x + 1.0f * cxDistance / lineTotalNum;
                ptr.moveTo(xp, yFirstPoint);
                ptr1.moveTo(xp, yFirstPoint + 1);
                boolean isContinue = false;
                for (int j = 1; j < pac.getDataSize(); j++) {
                    pac.setIndex(j);
                    xp = cxDistance / 5 * i + x + (float) (j + 1) * cxDistance / lineTotalNum;
                    MinutePoint minute = fiveTrendPacket.getCurrentMinute();
                    double nowp = minute.getPrice() / pac.getPriceUnit();
                    if (0 == nowp) {
                        // 价格为0时沿用上一分钟的价格
                        pac.setIndex(j - 1);
                        MinutePoint lastMinute = fiveTrendPacket.getCurrentMinute();
                        nowp = lastMinute.getPrice() / pac.getPriceUnit();
                        pac.setIndex(j);
                        // The carried price is also stored in the minute itself, so later reads
                        // and the rebuild after the loop see it.
                        minute.setPrice(lastMinute.getPrice());
                        isContinue = true;
                    }
                    yFirstPoint = (float) ((maxdp - nowp) * cyDistance / (maxdp - mindp) + y);

                    ptr.lineTo(xp, yFirstPoint);
                    ptr1.lineTo(xp, yFirstPoint + 1);

                }

                if (isContinue) {
                    // 每日开盘价调整
                    fiveTrendPacket.buildPriceMatrix();
                }
                // The pulse centre follows the last point drawn, which in five-day mode is the
                // last minute of the last day.
                mBringX = (int) xp;
                mBringY = (int) yFirstPoint;
                paint.setAntiAlias(true);
                // The fill path closes down to the panel height and back to the column start,
                // under the line.
                ptr1.lineTo(xp, fenshiViewHeight + 1);
                ptr1.lineTo(cxDistance / 5 * i + x, fenshiViewHeight + 1);
            }

        } else {
            // Single-day path: a zero first price is drawn at the previous close.
            pac.setIndex(0);
            float nowp = pac.getCurrentPrice();
            if (0 == nowp) {
                nowp = stockObj.getPrevClosePrice();
            }

            float yFirstPoint;
            if (maxdp == mindp) {
                if (maxdp > preClosePrice) {
                    yFirstPoint = y;
                } else {
                    yFirstPoint = y + cyDistance;
                }
            } else {
                yFirstPoint = (float) ((maxdp - nowp) * cyDistance / (maxdp - mindp) + y);
            }
            // 画第一个点
            ptr.moveTo(x, yFirstPoint);
            ptr1.moveTo(x, yFirstPoint + 1);
            xp = x;
            for (int j = 1; j < lineCountNum; j++) {
                pac.setIndex(j);
                // Points step cxDistance / (lineTotalNum - 1), so with 241 minutes on 960 px point
                // 240 lands at x + 960, the right edge. A zero price keeps the previous height.
                xp = x + (float) j * cxDistance / (lineTotalNum - 1);
                double price = pac.getCurrentPrice();
                float yp = maxdp == mindp ? (maxdp > preClosePrice ? (float) y : (float) (y + cyDistance))
                        : (float) (y + cyDistance * (maxdp - price) / (maxdp - mindp));

                if (0 != price) {
                    yFirstPoint = yp;
                }

                ptr.lineTo(xp, yFirstPoint);
                ptr1.lineTo(xp, yFirstPoint + 1);

            }
            mBringX = (int) xp;
            mBringY = (int) yFirstPoint;
            paint.setAntiAlias(true);
            ptr1.lineTo(xp, fenshiViewHeight + 1);
            ptr1.lineTo(x, fenshiViewHeight + 1);
        }

        // As in drawVirtualAuction, equal PathShape and bounds sizes keep scale 1, and a zero
        // origin keeps the path's absolute coordinates.
        LinearGradient mShader = new LinearGradient(0.0f, 0, 0.0f, fenshiViewHeight, new int[] { 0x0D0080FF, 0x0D0080FF },
                null, Shader.TileMode.CLAMP);
        PathShape mPathShap = new PathShape(ptr1, (int) xp - x, fenshiViewHeight);
        ShapeDrawable mDrawable = new ShapeDrawable(mPathShap);
        mDrawable.getPaint().setShader(mShader);
        mDrawable.getPaint().setAntiAlias(true);
        mDrawable.setBounds(0, 0, (int) xp - x, fenshiViewHeight);
        mDrawable.draw(canvas);

        // 画均价线
        drawAverageLine(canvas, paint, x, y, cxDistance, cyDistance, pac, maxdp, mindp);

        // 画走势线
        paint.setColor(ColorUtils2.priceLineColor);
        paint.setStrokeWidth(CommonUtils.dpToPx(1));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The price line is stroked after the fill and the average line so it lies over them.
        canvas.drawPath(ptr, paint);

        double hs300Max1;
        double hs300Min1;
        // When the overlay is set but the main series has no spread (maxValuedp 0), the scale
        // labels use the overlay's percent range around the stock's close instead.
        if (overlapData != null && maxValuedp == 0) {
            hs300Max1 = preClosePrice * (1 + hs300MaxRate);
            hs300Min1 = (1 - hs300MaxRate) * preClosePrice;
        } else {
            hs300Min1 = mindp;
            hs300Max1 = maxdp;
        }

        paint.setStyle(Paint.Style.FILL);
        float oldTextSize = paint.getTextSize();

        String maxV;
        String minV;
        String minVper;

        // Scale labels are skipped in trade mode unless onlyShowTopBottomValue is set. Outside
        // trade mode the top, middle and bottom rows show price at the left and percent at the
        // right.
        if (!isTrade) {

            int wlimt = getWidth();

            String upOrDownPercent = "";

            paint.setColor(ColorUtils2.upDownColors[0]);

            maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(hs300Max1);
            upOrDownPercent = getUpdownPerString(hs300Max1, preClosePrice);

            initPaint(true, maxV);
            canvas.drawText(maxV, 1, mFontHeight * 2 / 3 + y, paint);

            initPaint(false, upOrDownPercent);
            canvas.drawText(upOrDownPercent, wlimt, mFontHeight * 2 / 3 + y, paint);

            maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format((hs300Max1 + preClosePrice) / 2);
            upOrDownPercent = getUpdownPerString((hs300Max1 + preClosePrice) / 2, preClosePrice);

            initPaint(true, "");
            canvas.drawText("", 1, cyDistance / 4 + y, paint);

            initPaint(false, "");
            canvas.drawText("", wlimt, cyDistance / 4 + y, paint);

            paint.setColor(0xFF9B9B9C);

            // A zero close is shown as -- instead of a formatted 0.
            if (0 != preClosePrice) {
                maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(preClosePrice);
            } else {
                maxV = "--";
            }

            initPaint(true, maxV);
            canvas.drawText(maxV, 1, cyDistance / 2 + y, paint);

            initPaint(false, "0.00%");
            canvas.drawText("0.00%", wlimt, cyDistance / 2 + y, paint);

            paint.setColor(ColorUtils2.upDownColors[1]);

            maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format((hs300Min1 + preClosePrice) / 2);
            upOrDownPercent = getUpdownPerString((hs300Min1 + preClosePrice) / 2, preClosePrice);

            initPaint(true, "");
            canvas.drawText("", 1, cyDistance * 3 / 4 + y, paint);
            initPaint(false, "");
            canvas.drawText("", wlimt, cyDistance * 3 / 4 + y, paint);

            maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(hs300Min1);
            upOrDownPercent = getUpdownPerString(hs300Min1, preClosePrice);

            initPaint(true, maxV);
            canvas.drawText(maxV, 1, y + cyDistance - 3, paint);
            initPaint(false, upOrDownPercent);
            canvas.drawText(upOrDownPercent, wlimt, y + cyDistance - 3, paint);
        } else if (onlyShowTopBottomValue) {
            int wlimt = getWidth();

            String upOrDownPercent = "";

            paint.setColor(ColorUtils2.upDownColors[0]);

            maxV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(hs300Max1);
            upOrDownPercent = getUpdownPerString(hs300Max1);

            initPaint(true, maxV);
            canvas.drawText(maxV, 1, mFontHeight * 2 / 3 + y, paint);

            initPaint(false, upOrDownPercent);
            canvas.drawText(upOrDownPercent, wlimt, mFontHeight * 2 / 3 + y, paint);

            paint.setColor(ColorUtils2.upDownColors[1]);

            minV = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(hs300Min1);
            minVper = getUpdownPerString(hs300Min1);

            initPaint(true, minV);
            canvas.drawText(minV, 1, y + cyDistance - 3, paint);
            initPaint(false, minVper);
            canvas.drawText(minVper, wlimt, y + cyDistance - 3, paint);
        }

        paint.setTextSize(oldTextSize);

        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);

        // The lead line maps each flag onto the price scale the same way as the range step; a
        // height above the view moves to 3 px above the bottom, and a zero mapped value keeps the
        // previous height.
        if (isLeadJug && pac instanceof LeadTrendPacket && !isFive) {
            // 领先指标无数据时不进行画线
            if (DateUtils.isLeadTrendCode(stockObj.getCodeInfo())) {
                LeadTrendPacket tempData = (LeadTrendPacket) pac;

                tempData.setIndex(0);
                paint.setColor(ColorUtils2.averageLineColor);

                Path pt1 = new Path();
                float yFirstPoint = (float) (y + (float) cyDistance
                        * (maxdp - (float) ((tempData.getCurrentFlag() + 10000.0f) * preClosePrice / 10000.0)) / (maxdp - mindp));

                pt1.moveTo(x, yFirstPoint);
                for (int j = 1; j < lineCountNum; j++) {
                    tempData.setIndex(j);
                    float leadX = (float) j * cxDistance / lineTotalNum + x;
                    float nowp = (float) ((tempData.getCurrentFlag() + 10000.0f) * preClosePrice / 10000.0);
                    float yp = (float) (y + (float) cyDistance * (maxdp - nowp) / (maxdp - mindp));
                    if (yp < 0) {
                        yp = y + cyDistance - 3;
                    }
                    if (0 != nowp) {
                        yFirstPoint = yp;
                    }
                    pt1.lineTo(leadX, yFirstPoint);

                }
                canvas.drawPath(pt1, paint);
                if (fenshiMainView != null) {
                    fenshiMainView.setAvgTextAva(true);
                }
            } else if (fenshiMainView != null) {
                fenshiMainView.setAvgTextAva(false);
            }
        } else if (fenshiMainView != null) {
            fenshiMainView.setAvgTextAva(true);
        }

        /* 画叠加线 */
        if (overlapData != null && !isFive) {
            // The overlay gets its own symmetric range around overlapPreClosePrice; when
            // hs300Multi is set and at most 1, dividing by it widens that range until its percent
            // span matches the main one, so 0.5 doubles it.
            double maxPs = overlapData.getMaxPrice();
            double minPs = overlapData.getMinPrice();
            if (maxPs - overlapPreClosePrice > overlapPreClosePrice - minPs) {
                minPs = overlapPreClosePrice - (maxPs - overlapPreClosePrice);
            } else {
                maxPs = overlapPreClosePrice + (overlapPreClosePrice - minPs);
            }
            if (Double.compare(hs300Multi, -1.0) != 0 && hs300Multi <= 1.0) {
                double secondPreClose = overlapPreClosePrice;
                maxPs = (maxPs - overlapPreClosePrice) / hs300Multi + secondPreClose;
                minPs = overlapPreClosePrice - (overlapPreClosePrice - minPs) / hs300Multi;
            }
            paint.setColor(ColorUtils2.overlapLineColor);
            Path secondPath = new Path();
            overlapData.setIndex(0);
            // The first overlay point falls back to the stock's previous close when the overlay's
            // first price is 0, and later zero prices keep the previous height.
            float firstPs = overlapData.getCurrentPrice();
            float startY = (float) ((maxPs - (0.0f == firstPs ? stockObj.getPrevClosePrice() : firstPs)) * cyDistance
                    / (maxPs - minPs) + y);
            secondPath.moveTo(x, startY);
            for (int i = 1; i < lineCountNum; i++) {
                overlapData.setIndex(i);
                float startX = (float) i * cxDistance / lineTotalNum + x;
                double nowPs = overlapData.getCurrentPrice();
                float yp = (float) (y + cyDistance * (maxPs - nowPs) / (maxPs - minPs));
                if (0 != nowPs) {
                    startY = yp;
                }
                secondPath.lineTo(startX, startY);
            }
            canvas.drawPath(secondPath, paint);
        }

        paint.setStrokeWidth(1);
        // Cursor: focusIndex here is the parameter, clamped to the data size without touching the
        // field; the packet index is set to the focused entry, which sendFenshiFoucs and
        // drawLeftRightCurrentPrice then read.
        if (focusIndex != 0) {
            if (isFive) {
                if (focusIndex > ((HistoricalMinuteQuote) pac).getMinuteCount()) {
                    focusIndex = ((HistoricalMinuteQuote) pac).getMinuteCount();
                }
            } else {
                if (focusIndex > pac.getDataSize()) {
                    focusIndex = pac.getDataSize();
                }
                pac.setIndex(focusIndex - 1);
            }
            pac.setIndex(focusIndex - 1);
            paint.setAntiAlias(true);

            if (isDaySkin) {
                paint.setColor(0xFF454545);
            } else {
                paint.setColor(0xff999999);
            }

            // Cursor x steps cxDistance / lineTotalNum, the same step drawAmount uses for its
            // cursor.
            focusLineCoordinate = x + (float) (focusIndex - 1) * cxDistance / lineTotalNum;
            // 十字线竖向线
            paint.setStrokeWidth(1);
            canvas.drawLine(focusLineCoordinate, y, focusLineCoordinate, y + cyDistance, paint);
            // 十字线横向线
            double focusPrice = pac.getCurrentPrice();
            if (isFive) {
                focusPrice = ((HistoricalMinuteQuote) pac).getPointAt(focusIndex - 1).getPrice() / pac.getPriceUnit();
            }
            float touchY = cyDistance / 2 + y;
            if (isFive) {// 五日分时
                touchY = (float) ((maxdp - focusPrice) * cyDistance / (maxdp - mindp) + y);
            } else {
                // Single-day cursor height maps prices above the close into the upper half and
                // below it into the lower half; with the symmetric range this matches the linear
                // mapping up to rounding. A zero price leaves the line in the middle.
                float yp = focusPrice > preClosePrice
                        ? (float) (touchY - (touchY - y) * (focusPrice - preClosePrice) / (maxdp - preClosePrice))
                        : focusPrice < preClosePrice
                        ? (float) (touchY + (y + cyDistance - touchY) * (preClosePrice - focusPrice) / (preClosePrice - mindp))
                        : touchY;
                if (focusPrice != 0) {
                    touchY = yp;
                }
            }
            canvas.drawLine(x, touchY, x + cxDistance, touchY, paint);

            // The cursor bitmap is decoded on each draw; its position and size are kept for
            // isPointInCursorMiddle.
            redPointBitmap = getRedpointBitmap();

            cursorRedPointX = focusLineCoordinate - redPointBitmap.getWidth() / 2;
            cursorRedPointY = touchY - redPointBitmap.getHeight() / 2;

            cursorRedPointWidth = redPointBitmap.getWidth();
            cursorRedPointHeight = redPointBitmap.getHeight();

            canvas.drawBitmap(redPointBitmap, focusLineCoordinate - redPointBitmap.getWidth() / 2,
                    touchY - redPointBitmap.getHeight() / 2, paint);

            // Price tag at the left and percent tag at the right edge; the handler then receives
            // the focused values.
            drawLeftRightCurrentPrice(canvas, paint, x - 5, touchY, pac, x + cxDistance + mRightNumWidth);

            if (msgHandler != null) {
                sendFenshiFoucs();
            }
        } else {

            // Without a cursor the latest price and average are sent as FENSHI_NO_PRESS, only when
            // a handler is set. In five-day mode the price text is the raw float quotient, not run
            // through a formatter.
            Message msg = new Message();
            msg.what = FENSHI_NO_PRESS;
            Bundle bundle = new Bundle();
            bundle.putFloat("prevClosePrice", stockObj.getPrevClosePrice());

            String priceString;
            String averageString;

            if (isFive) {
                HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) getQuoteTrendAbstractPacket();
                priceString = "" + fiveTrendPacket.getPointAt(fiveTrendPacket.getMinuteCount() - 1).getPrice() / pac.getPriceUnit();
                averageString = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(
                        ((HistoricalMinuteQuote) pac).getAveragePrice(fiveTrendPacket.getMinuteCount() - 1));
            } else {
                final AbstractTimeQuote packet = getQuoteTrendAbstractPacket();
                packet.setIndex(packet.getDataSize() - 1);
                priceString = packet.getCurrentPriceText();
                averageString = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(pac.getCurrentAvgPrice());
                // In lead mode the average slot carries the latest flag converted to a price.
                if (isLeadJug && pac instanceof LeadTrendPacket) {
                    averageString = ""
                            + SecurityTypeConfig.getDecimalFormat(pac.getCodeInfo()).format(
                            (((LeadTrendPacket) pac).getCurrentFlag() + 10000.0f) * stockObj.getPrevClosePrice() / 10000.0f);
                }
                if (quoteKlinePacket != null) {
                    // RANGE_VALUE is the latest price minus the K-line packet's latest price, as a
                    // plain string.
                    bundle.putString(RANGE_VALUE, String.valueOf(packet.getCurrentPrice() - quoteKlinePacket.getLatestPrice()));
                    bundle.putInt(RANGE_VALUE_COLOR, ColorUtils2.getPriceColor(packet.getCurrentPrice(), quoteKlinePacket.getLatestPrice()));
                }
            }

            if (overlapData != null) {
                overlapData.setIndex(overlapData.getDataSize() - 1);
                bundle.putString(FENSHI_OVERLAP_PRICE, overlapData.getCurrentPriceText());
            }

            if (priceString != null && averageString != null && msgHandler != null) {
                bundle.putFloat("prevClosePrice", stockObj.getPrevClosePrice());
                bundle.putString(FENSHI_PRICE, priceString);
                bundle.putString(FENSHI_AVERAGE, averageString);
                msg.setData(bundle);
                msgHandler.sendMessage(msg);
            }
        }

        // Trade points come from KlineDataManager keyed by date string and are drawn only outside
        // trade mode with the entrust_point setting on. Collections.sort orders each list in place
        // inside that shared map. Every item for this code gets a dot, but only the first B and
        // first S also get the stem and label; other values always get them.
        HashMap<String, ArrayList<TimedItem>> dates = KlineDataManager.getInstance().getTradePointsByDate();

        if (!isTrade && AppConfigManager.getInstance().getDataConfig().getBoolean("entrust_point") && dates != null) {
            if (isFive) {
                HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) pac;
                int dataHas = fiveTrendPacket.getSegmentCount();
                int buyCount = 0;
                int sellCount = 0;
                // In five-day mode the B and S counters span all days, so only the first B and
                // first S of the whole five days are labelled.
                for (int index = 0; index < dataHas; index++) {
                    fiveTrendPacket.setSegmentIndex(index);

                    ArrayList entrustDataList = dates.get(String.valueOf(fiveTrendPacket.getCurrentGroup().getDate()));
                    if (entrustDataList != null) {
                        Collections.sort(entrustDataList);
                        for (TimedItem item : (ArrayList<TimedItem>) entrustDataList) {
                            if (item.code.equals(stockObj.getCode())) {
                                drawEntrustPoint(canvas, paint, preClosePrice, maxdp, mindp, x, y, cxDistance,
                                        cyDistance, item, item.value.equals("B") ? buyCount <= 0
                                                : item.value.equals("S") ? sellCount <= 0 : true);

                                if (item.value.equals("B")) {
                                    buyCount++;
                                } else if (item.value.equals("S")) {
                                    sellCount++;
                                }
                            }
                        }
                    }
                }
            } else {
                // Single-day points use formartEntrustDate's key and are skipped in history mode
                // or when the date is missing.
                String entrustDate = formartEntrustDate();
                if (!CommonUtils.isBlank(entrustDate) && !isShowHistoryPreclosed) {
                    ArrayList dateItemArrayList = dates.get(entrustDate);
                    if (dateItemArrayList != null) {
                        Collections.sort(dateItemArrayList);
                        int sellCount = 0;
                        int buyCount = 0;
                        for (TimedItem item : (ArrayList<TimedItem>) dateItemArrayList) {
                            if (item.code.equals(stockObj.getCode())) {
                                drawEntrustPoint(canvas, paint, preClosePrice, maxdp, mindp, x, y, cxDistance,
                                        cyDistance, item, item.value.equals("B") ? buyCount <= 0
                                                : item.value.equals("S") ? sellCount <= 0 : true);
                                if (item.value.equals("B")) {
                                    buyCount++;
                                } else if (item.value.equals("S")) {
                                    sellCount++;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any exception while reading the cost map leaves no cost line.
        String costPriceStr;
        try {
            costPriceStr = KlineDataManager.getInstance().getCostPriceMap().get(stockObj.getCode());
        } catch (Exception e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
            costPriceStr = null;
        }
        // 历史走势不显示成本价
        if (!isTrade && !CommonUtils.isBlank(costPriceStr)
                && AppConfigManager.getInstance().getDataConfig().getBoolean("entrust_cost_price") && !isShowHistoryPreclosed) {
            // The cost line is drawn only for a price strictly inside the current range, and its
            // label only while a cursor is shown. Cost text that does not parse as a number is
            // logged and skipped.
            try {
                // 成本价
                double costPrice = Double.valueOf(costPriceStr);
                if (costPrice > mindp && costPrice < maxdp) {
                    float costPriceY = (float) ((maxdp - costPrice) * cyDistance / (maxdp - mindp) + y);
                    if (focusIndex != 0) {
                        String costPriceText = "成本价:" + costPriceStr;
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setAntiAlias(true);
                        paint.setTextSize(CommonUtils.dpToPx(10));
                        paint.measureText(costPriceText);
                        Rect costPrictRect = new Rect();
                        paint.getTextBounds(costPriceText, 0, costPriceText.length(), costPrictRect);
                        int costPriceMeasureTextWidth = costPrictRect.width();
                        int costPriceMeasureTextHeight = costPrictRect.height();
                        paint.setStyle(Paint.Style.FILL);
                        RectF rectF = new RectF();
                        // The label box is right-aligned 4 dp inside the panel and hangs 2 dp
                        // below the cost line.
                        rectF.right = x + cxDistance - CommonUtils.dpToPx(4);
                        rectF.top = CommonUtils.dpToPx(2) + costPriceY;
                        rectF.bottom = costPriceMeasureTextHeight + (CommonUtils.dpToPx(2) + costPriceY + 10);
                        rectF.left = x + cxDistance - CommonUtils.dpToPx(4) - costPriceMeasureTextWidth - 10;

                        RectF rectFT = new RectF(rectF.left + 1, rectF.top - 1, rectF.right - 1, rectF.bottom + 1);

                        paint.setColor(ColorUtils2.getColor(R.color._F55523));
                        paint.setAlpha(178);

                        canvas.drawRoundRect(rectFT, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
                        paint.setColor(getContext().getResources().getColor(R.color._ffffff));
                        paint.setStrokeWidth(0);
                        paint.setTextAlign(Paint.Align.CENTER);
                        drawRectCenterText(costPriceText, paint, canvas, rectF);
                    }

                    // 成本线
                    PathEffect pe1 = paint.getPathEffect();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(CommonUtils.dpToPx(1));
                    paint.setAntiAlias(true);
                    paint.setPathEffect(mDashPath);
                    paint.setColor(ColorUtils2.getColor(R.color._F55523));

                    Path costPath = new Path();
                    costPath.moveTo(x, costPriceY);
                    costPath.lineTo(x + cxDistance, costPriceY);

                    canvas.drawPath(costPath, paint);

                    paint.setPathEffect(pe1);

                }
            } catch (NumberFormatException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
    }

    /**
     * Marks one trade point at its minute: a white 4 dp circle under a 3 dp circle in the buy or
     * sell colour and, when isDrawDealLine is set, a dashed 20 dp stem with a labelled box. Items
     * whose time getTimeIndex cannot read (-1) are skipped.
     */
    private void drawEntrustPoint(Canvas canvas, Paint paint, double preClosePrice, double maxdp, double mindp, int x, int y,
                                  int cxDistance, int cyDistance, TimedItem entrustData, boolean isDrawDealLine) {

        AbstractTimeQuote pac = getQuoteTrendAbstractPacket();
        int index = getTimeIndex(entrustData);
        if (index != -1) {

            // The index is clamped to the data only for reading the price; the x position is
            // recomputed from getTimeIndex, unclamped, with a step of cxDistance / (lineTotalNum -
            // 1).
            if (isFive) {
                if (index > ((HistoricalMinuteQuote) pac).getMinuteCount()) {
                    index = ((HistoricalMinuteQuote) pac).getMinuteCount();
                }
            } else if (index > pac.getDataSize() - 1) {
                index = pac.getDataSize() - 1;
            }
            pac.setIndex(index);
            float middleY = cyDistance / 2 + y;
            double price = pac.getCurrentPrice();
            float touchY;
            float xp;
            if (isFive) {
                if (((HistoricalMinuteQuote) pac).getPointAt(index) == null) {
                    return;
                }
                touchY = (float) ((maxdp - ((HistoricalMinuteQuote) pac).getPointAt(index).getPrice() / pac.getPriceUnit())
                        * cyDistance / (maxdp - mindp) + y);
                xp = (float) getTimeIndex(entrustData) * cxDistance / (lineTotalNum - 1) + x;
            } else {
                // Single-day height uses the same split mapping around the close as the cursor; a
                // zero price puts the point on the middle line.
                touchY = price != 0
                        ? price > preClosePrice ? (float) (middleY - (middleY - y) * (price - preClosePrice) / (maxdp - preClosePrice))
                        : price < preClosePrice ? (float) (middleY + (y + cyDistance - middleY) * (preClosePrice - price) / (preClosePrice - mindp))
                        : middleY
                        : middleY;
                xp = x + (float) getTimeIndex(entrustData) * cxDistance / (lineTotalNum - 1);
            }

            int color = ColorUtils2.getColor(R.color.g5_entrust_buy);
            if (entrustData.value.equals("B")) {
                color = ColorUtils2.getColor(R.color.g5_entrust_buy);
            } else if (entrustData.value.equals("S")) {
                color = ColorUtils2.getColor(R.color.g6_entrust_sell);
            }
            paint.setStrokeWidth(0.5f);
            paint.setAlpha(255);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xp, touchY, CommonUtils.dpToPx(4), paint);

            paint.setStrokeWidth(0.5f);
            paint.setAlpha(255);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xp, touchY, CommonUtils.dpToPx(3), paint);

            if (isDrawDealLine) {
                Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                linePaint.setStyle(Paint.Style.STROKE);

                linePaint.setColor(color);
                linePaint.setStrokeWidth(2);
                linePaint.setPathEffect(new DashPathEffect(new float[] { 4f, 2f }, 0));
                // A point in the lower half gets its stem and label above it, otherwise below it.
                if (touchY > cyDistance / 2 + y) {
                    canvas.drawLine(xp, touchY, xp, touchY - CommonUtils.dpToPx(20), linePaint);
                } else {
                    canvas.drawLine(xp, touchY, xp, touchY + CommonUtils.dpToPx(20), linePaint);
                }
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setAntiAlias(true);
                paint.setTextSize(CommonUtils.dpToPx(12));

                float strWidth = paint.measureText(entrustData.value);

                paint.setAlpha(255);
                paint.setStyle(Paint.Style.FILL);
                RectF textBlueRect = new RectF();
                textBlueRect.left = xp - strWidth / 2 - 10;

                if (touchY > cyDistance / 2 + y) {
                    textBlueRect.top = touchY - CommonUtils.dpToPx(20) - 20 - strWidth;
                    textBlueRect.bottom = touchY - CommonUtils.dpToPx(20);
                } else {
                    textBlueRect.top = CommonUtils.dpToPx(20) + touchY;
                    textBlueRect.bottom = touchY + CommonUtils.dpToPx(20) + 20 + strWidth;
                }

                // The box is then shifted back when it crosses the right edge of the panel area or
                // the left inset.
                textBlueRect.right = strWidth / 2 + xp + 10;

                // 超出图表左右边界时移回图表内
                if (virtualAuctionWidth + cxDistance < textBlueRect.right) {
                    float move = textBlueRect.right - cxDistance + virtualAuctionWidth + 2;
                    textBlueRect.right -= move;
                    textBlueRect.left -= move;
                } else if (mNumWidth + virtualAuctionWidth > textBlueRect.left) {
                    float move = mNumWidth + virtualAuctionWidth - textBlueRect.left - 3;
                    textBlueRect.right += move;
                    textBlueRect.left = move + textBlueRect.left;
                }

                RectF textRectTs = new RectF(textBlueRect.left + 1, textBlueRect.top - 1, textBlueRect.right - 1,
                        textBlueRect.bottom + 1);
                paint.setColor(color);
                paint.setAlpha(255);
                canvas.drawRoundRect(textRectTs, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
                paint.setColor(getContext().getResources().getColor(R.color._ffffff));
                paint.setStrokeWidth(0);
                paint.setTextAlign(Paint.Align.CENTER);
                drawRectCenterText(entrustData.value, paint, canvas, textBlueRect);
            }

        }

    }

    /**
     * Centres text vertically: the baseline is centreY minus the mean of the font's top and
     * bottom, so with top -20 and bottom 5 it sits 7.5 px below the centre.
     */
    private void drawRectCenterText(String text, Paint paint, Canvas canvas, RectF rectF) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        float fontTopHeight = fontMetrics.top;
        float fontBottomHeight = fontMetrics.bottom;
        int centerTextY = (int) (rectF.centerY() - fontTopHeight / 2 - fontBottomHeight / 2);
        canvas.drawText(text, rectF.centerX(), centerTextY, paint);
    }

    /**
     * In five-day mode writes each day's date centred under its column and draws each day's
     * average row; in single-day mode draws the packet's average line unless lead mode is on or
     * the code is a lead-trend code. Non-positive averages keep the previous height.
     */
    private void drawAverageLine(Canvas canvas, Paint paint, int x, int y, int cxDistance, int cyDistance, AbstractTimeQuote quoteTrendAbstractPacket,
                                 double maxdp, double mindp) {
        // 画5日分时效果的日期
        if (isFive) {
            HistoricalMinuteQuote quoteMulitiTrendPacket = (HistoricalMinuteQuote) quoteTrendAbstractPacket;
            int dataHas = quoteMulitiTrendPacket.getSegmentCount();
            for (int i = 0; i < dataHas; i++) {
                quoteMulitiTrendPacket.setSegmentIndex(i);
                MinuteSegment mulitiTrendLockpacket = quoteMulitiTrendPacket.getCurrentGroup();
                if (mulitiTrendLockpacket == null) {
                    break;
                }
                paint.setColor(mContext.getResources().getColor(R.color._666666));
                paint.setStrokeWidth(1);
                paint.setTextSize(mTextSize);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(DateUtils.formatDate("" + mulitiTrendLockpacket.getDate()), cxDistance / 5 * i + x + cxDistance / 10,
                        y + cyDistance - paint.getFontMetrics().top, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);

        if (quoteTrendAbstractPacket != null) {
            // 画平均线
            paint.setColor(ColorUtils2.averageLineColor);
            paint.setStrokeWidth(CommonUtils.dpToPx(1));
            paint.setAntiAlias(true);

            Path pt = new Path();
            if (isFive) {
                HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) quoteTrendAbstractPacket;
                int dataHas = fiveTrendPacket.getSegmentCount();
                for (int i = 0; i < dataHas; i++) {
                    paint.setColor(ColorUtils2.averageLineColor);
                    paint.setAntiAlias(true);

                    Path pt1 = new Path();
                    fiveTrendPacket.setSegmentIndex(i);
                    // A missing average row for any day ends the method, so later days get no
                    // average line.
                    List<Float> ma = fiveTrendPacket.getCurrentPriceRow();
                    if (ma == null) {
                        return;
                    }
                    quoteTrendAbstractPacket.setIndex(0);
                    float avg = quoteTrendAbstractPacket.getCurrentAvgPrice();
                    if (0 == avg) {
                        avg = stockObj.getPrevClosePrice();
                    }
                    float toy = (float) ((maxdp - avg) * cyDistance / (maxdp - mindp) + y);
                    pt1.moveTo(cxDistance / 5 * i + x, toy);
                    float temp = toy;
                    for (int j = 1; j < ma.size(); j++) {
                        float tpx = cxDistance / 5 * i + x + (float) (j + 1) * cxDistance / lineTotalNum;
                        float tpy = (float) (y + cyDistance * (maxdp - ma.get(j).floatValue()) / (maxdp - mindp));
                        if (0 >= ma.get(j).floatValue()) {
                            pt1.lineTo(tpx, temp);
                        } else {
                            pt1.lineTo(tpx, tpy);
                            temp = tpy;
                        }
                    }

                    canvas.drawPath(pt1, paint);
                }
                return;
            }
            if (!isLeadJug && !DateUtils.isLeadTrendCode(stockObj.getCodeInfo())) {
                quoteTrendAbstractPacket.setIndex(0);

                float avg = quoteTrendAbstractPacket.getCurrentAvgPrice();
                // A zero first average starts the line at the stock's previous close.
                float ToY = (float) ((maxdp - (0.0f == avg ? stockObj.getPrevClosePrice() : avg)) * cyDistance / (maxdp - mindp) + y);
                pt.moveTo(x, ToY);
                float temp = ToY;
                for (int j = 1; j < lineCountNum; j++) {
                    quoteTrendAbstractPacket.setIndex(j);
                    float tx = (float) j * cxDistance / lineTotalNum + x;
                    float vx = (float) (y + cyDistance * (maxdp - quoteTrendAbstractPacket.getCurrentAvgPrice()) / (maxdp - mindp));
                    if (0 >= quoteTrendAbstractPacket.getCurrentAvgPrice()) {
                        pt.lineTo(tx, temp);
                    } else {
                        pt.lineTo(tx, vx);
                        temp = vx;
                    }
                }
                canvas.drawPath(pt, paint);
            }
        }
    }

    /**
     * Maps a trade time to a minute index counting 9:30 as 0: 9:45 gives 15, 10:05 gives 35, 11:20
     * gives 110, 13:10 gives 130, 14:59 gives 239 and 15:00 gives 240. Minutes before 9:30 clamp
     * to 0, any other hour, 12 included, maps to lineTotalNum, and a blank hour or minute gives
     * -1.
     */
    private int getTimeIndex(TimedItem entrustData) {
        int index;
        if (!CommonUtils.isBlank(entrustData.getHour()) && !CommonUtils.isBlank(entrustData.getMinute())) {
            int curHour = Integer.valueOf(entrustData.getHour());
            int curMinute = Integer.valueOf(entrustData.getMinute());
            if (curHour == 9) {
                index = Math.max(curMinute - 30, 0);
            } else if (curHour == 10) {
                index = curMinute + 30;
            } else if (curHour == 11) {
                index = curMinute + 90;
            } else if (curHour == 13) {
                index = curMinute + 120;
            } else if (curHour == 14) {
                index = curMinute + 180;
            } else if (curHour == 15) {
                index = curMinute + 240;
            } else {
                // 不属于有效时间段时，默认画在分时线的终点位置
                index = lineTotalNum;
            }
        } else {
            index = -1;
        }

        // In five-day mode the point counts of all earlier days are added, found by matching the
        // item's date string against each day's date; without a match the single-day index is
        // returned.
        if (!isFive) {
            return index;
        }

        AbstractTimeQuote pac = getQuoteTrendAbstractPacket();
        HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) pac;
        int dataHas = fiveTrendPacket.getSegmentCount();
        int tempMinute = 0;
        for (int i = 0; i < dataHas; i++) {
            fiveTrendPacket.setSegmentIndex(i);
            MinuteSegment fiveDay = fiveTrendPacket.getCurrentGroup();
            if (fiveDay == null) {
                return index;
            }

            if (String.valueOf(fiveDay.getDate()).equals(entrustData.date)) {
                return index + tempMinute;
            }

            tempMinute += fiveDay.getPoints().size(); // 累加前面各日的分钟数
        }

        return index;
    }

    /**
     * True when x falls within the bitmap's width, or y within its height, or x within offset of
     * the cursor line; the tests are joined by or, so matching either coordinate of the bitmap is
     * enough.
     */
    protected boolean isPointInCursorMiddle(float x, float y) {
        if ((x > cursorRedPointX && x < cursorRedPointX + cursorRedPointWidth)
                || ((y > cursorRedPointY && y < cursorRedPointY + cursorRedPointHeight)
                || (x >= (focusLineCoordinate - offset) && x <= focusLineCoordinate + offset))) {
            return true;
        }

        return false;
    }

    /**
     * Draws the focused minute's time in a tag under the price panel. w is the auction width, h
     * the price panel bottom and cxDistance the width right of the strip; the tag is centred on
     * the cursor x computed with the panel's per-minute step.
     */
    private void drawBottomCurrentTime(Canvas canvas, Paint paint, int w, int h, int cxDistance, int focusIndex) {
        AbstractTimeQuote pac = getQuoteTrendAbstractPacket();
        if (pac == null) {
            return;
        }
        float xp = (float) (cxDistance - (mNumWidth + 1)) * (focusIndex - 1) / lineTotalNum + w + mNumWidth;

        String strDate;
        if (isFive) {
            // Five-day times include the day of the global minute; single-day times come from the
            // packet's formatTime.
            MinutePoint fiveMinute = ((HistoricalMinuteQuote) pac).getPointAt(focusIndex - 1);
            strDate = DateUtils.formatDateTime("" + fiveMinute.getDate(), fiveMinute.getTime());
        } else {
            strDate = pac.formatTime(focusIndex - 1);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtils2.cursorTimeColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int heightText = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        float measureTextWidth = paint.measureText(strDate);

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        // Clamping below: a tag ending past cxDistance moves left to end 2 px before it, so with
        // cxDistance 1000 a right edge of 1030 moves 32 px; one starting left of mNumWidth moves
        // right to start 3 px before it.
        RectF textRect = new RectF();
        textRect.left = xp - measureTextWidth / 2 - 10;
        textRect.top = h;
        textRect.right = xp + measureTextWidth / 2 + 10;
        textRect.bottom = h + heightText;

        // 超出图表左右边界时移回图表内
        if (cxDistance < textRect.right) {
            float move = textRect.right - cxDistance + 2;
            textRect.right -= move;
            textRect.left -= move;
        } else if (mNumWidth > textRect.left) {
            float move = mNumWidth - textRect.left - 3;
            textRect.right += move;
            textRect.left = move + textRect.left;
        }
        RectF textRectTs = new RectF(textRect.left + 1, textRect.top - 1, textRect.right - 1, textRect.bottom + 1);
        paint.setColor(0x00000000);
        paint.setAlpha(179);
        canvas.drawRoundRect(textRectTs, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
        paint.setColor(getContext().getResources().getColor(R.color._ffffff));
        paint.setStrokeWidth(0);
        // The text baseline sits a quarter of the text height above the tag bottom.
        canvas.drawText(strDate, (textRect.left + textRect.right) / 2, textRect.bottom - heightText / 4, paint);
    }

    /**
     * Height from font top to descent, rounded up, plus 2 px of padding.
     */
    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**
     * Draws the focused price in a tag at x, centred on touchY, and its percent change in a tag
     * ending just inside the panel's right edge. It expects the packet index already set to the
     * focused entry.
     */
    private void drawLeftRightCurrentPrice(Canvas canvas, Paint paint, float x, float touchY, AbstractTimeQuote pac, int nCount) {
        float oldSize = paint.getTextSize();
        String strData = pac.getCurrentPriceText();
        if (isFive) {
            strData = decimalFormat.format(((HistoricalMinuteQuote) pac).getPointAt(focusIndex - 1).getPrice() / pac.getPriceUnit());
        }
        paint.setTextSize(correctmTextSize(strData, ""));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);
        int fontHeight = getFontHeight(paint);
        float lineWidth = paint.measureText(strData);

        RectF detailRect = new RectF();
        detailRect.left = CommonUtils.dpToPx(2) + x;
        detailRect.top = touchY - fontHeight / 2;
        detailRect.right = lineWidth + (10 + x) + 2;
        detailRect.bottom = fontHeight / 2 + touchY;

        // A tag that would rise above the view moves to top 1 with its height kept: a top of -4
        // becomes 1 and the bottom grows by 5.
        if (detailRect.top < 0) {
            float temp = detailRect.top;
            detailRect.top = 1;
            detailRect.bottom -= (temp - 1);
        }

        paint.setStrokeWidth(1);

        if (isDaySkin) {
            paint.setColor(0x00000000);
        } else {
            paint.setColor(getContext().getResources().getColor(R.color._1f212d));
        }

        paint.setAlpha(179);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(new RectF(detailRect.left - 2, detailRect.top - 1, detailRect.right + 2, detailRect.bottom + 1),
                CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
        paint.setStrokeWidth(0);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        drawRectCenterText(strData, paint, canvas, detailRect);

        String percentString;

        // Text containing a minus sign, such as a -- placeholder, shows -- as its percent instead
        // of being parsed.
        if (strData.contains("-")) {
            percentString = "--";
        } else {
            percentString = getUpdownPerString(Float.parseFloat(strData));
        }

        lineWidth = paint.measureText(percentString);
        // nCount is x + cxDistance + mRightNumWidth, so subtracting mRightNumWidth ends the tag 1
        // dp inside the panel.
        detailRect.left = nCount - mRightNumWidth - 10 - lineWidth - CommonUtils.dpToPx(1);

        detailRect.right = nCount - mRightNumWidth - CommonUtils.dpToPx(1);

        RectF r = new RectF(detailRect.left, detailRect.top - 1, detailRect.right + 2, detailRect.bottom + 1);

        if (isDaySkin) {
            paint.setColor(0x00000000);
        } else {
            paint.setColor(getContext().getResources().getColor(R.color._1f212d));
        }
        paint.setAlpha(179);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(r, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paint);
        paint.setStrokeWidth(0);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        drawRectCenterText(percentString, paint, canvas, detailRect);
        paint.setTextSize(oldSize);
    }

    /**
     * Packs the focused minute into a FENSHI_lONG_PRESS message: formatted average, its colour
     * against the previous close, and a StockHeaderKlineModel. msgHandler must be set, which
     * drawFenshi checks before calling. In single-day mode it reads the packet at the index
     * drawFenshi has just set.
     */
    private void sendFenshiFoucs() {
        float minPrice = 0;
        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo());
        if (isFive) {
            HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) getQuoteTrendAbstractPacket();
            MinutePoint fiveMinute = fiveTrendPacket.getPointAt(focusIndex - 1);
            String avageString = decimalFormat.format(fiveTrendPacket.getAveragePrice(focusIndex - 1));
            float preClosePrice;
            // The five-day previous close comes from whichever segment was last selected by
            // setSegmentIndex, divided by its price unit, or 0 when there is none.
            if (fiveTrendPacket.getCurrentGroup() != null) {
                preClosePrice = fiveTrendPacket.getCurrentGroup().getPrevClosePrice() / fiveTrendPacket.getPriceUnit();
            } else {
                preClosePrice = 0f;
            }
            Message msgFenshi = new Message();
            msgFenshi.what = FENSHI_lONG_PRESS;
            Bundle bundle = new Bundle();
            bundle.putString(FENSHI_AVERAGE, avageString);
            float average = 0;
            try {
                average = Float.valueOf(avageString);
            } catch (Exception e) {

            }
            bundle.putFloat("prevClosePrice", preClosePrice);
            bundle.putInt(FENSHI_AVERAGE_COLOR, ColorUtils2.getPriceColor(average, preClosePrice));
            StockHeaderKlineModel model = new StockHeaderKlineModel();
            model.setOpenPrice(fiveTrendPacket.getOpenPrice());
            float maxPrice;
            try {
                // Day high and low scan the selected segment's points; an exception reports the
                // high as 0.
                maxPrice = getMaxPrice(fiveTrendPacket.getCurrentGroup().getPoints(), fiveTrendPacket.getPriceUnit());
                minPrice = getMinPrice(fiveTrendPacket.getCurrentGroup().getPoints(), fiveTrendPacket.getPriceUnit());
            } catch (Exception e) {
                maxPrice = 0;
            }
            model.setMaxDealPrice(maxPrice);
            model.setMinDealPrice(minPrice);
            model.setTotalDealAmount(fiveMinute.getVolume());
            // Turnover is price times volume as a plain string; data type 2 is set only on this
            // five-day path.
            model.setTotalAmountOfMoneyStr(String.valueOf(fiveMinute.getPrice() / fiveTrendPacket.getPriceUnit() * fiveMinute.getVolume()));
            model.setNewPrice(fiveMinute.getPrice() / fiveTrendPacket.getPriceUnit());

            model.setPrevPrice(preClosePrice);
            model.setPrevSettlementPrice(preClosePrice);
            model.setDataType(2);
            bundle.putSerializable(StockHeaderKlineModel.TAG, model);

            msgFenshi.setData(bundle);
            msgHandler.sendMessage(msgFenshi);
        } else {
            float preClosePrice = stockObj.getPrevClosePrice();
            AbstractTimeQuote packet = getQuoteTrendAbstractPacket();
            Message msgFenshi = new Message();
            msgFenshi.what = FENSHI_lONG_PRESS;
            Bundle bundle = new Bundle();
            String avgPrice = decimalFormat.format(packet.getCurrentAvgPrice());
            if (isLeadJug && packet instanceof LeadTrendPacket) {
                avgPrice = decimalFormat
                        .format((((LeadTrendPacket) packet).getCurrentFlag() + 10000.0f) * stockObj.getPrevClosePrice() / 10000.0f);
            }

            bundle.putString(FENSHI_AVERAGE, avgPrice);
            // The average is parsed back only to pick its colour against the previous close; text
            // that does not parse leaves 0.
            try {
                minPrice = Float.valueOf(avgPrice);
            } catch (Exception ex) {

            }
            bundle.putFloat("prevClosePrice", preClosePrice);
            bundle.putInt(FENSHI_AVERAGE_COLOR, ColorUtils2.getPriceColor(minPrice, preClosePrice));
            StockHeaderKlineModel model = new StockHeaderKlineModel();
            model.setOpenPrice(packet.getOpenPrice());
            model.setMaxDealPrice(packet.getHighPrice());
            model.setMinDealPrice(packet.getLowPrice());
            model.setTotalDealAmount(packet.getVolume());
            model.setTotalAmountOfMoneyStr(String.valueOf(packet.getCurrentPrice() * packet.getVolume()));
            model.setNewPrice(packet.getCurrentPrice());
            model.setPrevPrice(stockObj.getPrevClosePrice());
            model.setPrevSettlementPrice(stockObj.getPrevClosePrice());
            bundle.putSerializable(StockHeaderKlineModel.TAG, model);

            if (overlapData != null) {
                overlapData.setIndex(focusIndex - 1);
                bundle.putString(FENSHI_OVERLAP_PRICE, overlapData.getCurrentPriceText());
            }

            msgFenshi.setData(bundle);
            msgHandler.sendMessage(msgFenshi);
        }
    }

    /**
     * Percent change of close against a reference close. In five-day mode the reference is the
     * first recorded day's previous close (recorded once per five-day data set). In history
     * mode it is the history packet's, so that packet must be set. Otherwise it is the stock's. A
     * zero reference gives "0.00%".
     */
    private String getUpdownPerString(double close) {
        String addUpPersent;
        double zs = stockObj.getPrevClosePrice();
        if (isFive) {
            HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) getQuoteTrendAbstractPacket();
            if (prePriceCloseList.isEmpty() && fiveTrendPacket.getCurrentGroup() != null) {
                double closePrice = fiveTrendPacket.getCurrentGroup().getPrevClosePrice() / 1000.0;
                prePriceCloseList.add(closePrice);
            }

            if (prePriceCloseList != null && prePriceCloseList.size() > 0) {
                zs = prePriceCloseList.get(0);
            }
        }
        if (isShowHistoryPreclosed) {
            zs = quoteHisTrendPacket.getHisPrevClosePrice();
        }
        if (zs == 0) {// 除0校验
            addUpPersent = "0.00%";
        } else {
            // With close 10.5 and base 10 the value formatted is 0.05.
            addUpPersent = CommonUtils.formatPercent((close - zs) / zs);
        }
        return addUpPersent;
    }

    /**
     * Percent change where preClosePrice2 is used only in history mode; five-day mode uses the
     * recorded base, falling back to the stock's close when none is recorded, and live mode uses
     * the stock's close. A zero base gives 0.00%.
     */
    private String getUpdownPerString(double close, double preClosePrice2) {
        String addUpPersent;
        double zs = preClosePrice2;
        if (isFive) {
            HistoricalMinuteQuote fiveTrendPacket = (HistoricalMinuteQuote) getQuoteTrendAbstractPacket();
            if (prePriceCloseList.isEmpty() && fiveTrendPacket.getCurrentGroup() != null) {
                double closePrice = fiveTrendPacket.getCurrentGroup().getPrevClosePrice() / 1000.0;
                prePriceCloseList.add(closePrice);
            }

            if (prePriceCloseList != null && prePriceCloseList.size() > 0) {
                zs = prePriceCloseList.get(0);
            } else {
                zs = stockObj.getPrevClosePrice();
            }
        } else {
            if (!isShowHistoryPreclosed) {
                zs = stockObj.getPrevClosePrice();
            }
        }
        if (zs == 0) {
            // 除0校验
            addUpPersent = "0.00%";
        } else {
            addUpPersent = CommonUtils.formatPercent((close - zs) / zs);
        }
        return addUpPersent;
    }

    /**
     * Measures the right-hand percent width with the label typeface and reads the gap height and
     * data width from dimension resources; setStock calls it after each stock change.
     */
    private void initFontHeight() {
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        paint.setTypeface(REGULAR_TEXT_FONT);

        mNumWidth = 0;
        mRightNumWidth = (int) paint.measureText("-00.00%");

        dataWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_datawidth);
        mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
    }

    /**
     * Recycles the previous bitmap before decoding a new one, so only the bitmap returned last may
     * be drawn; drawFenshi uses it straight away.
     */
    private Bitmap getRedpointBitmap() {
        if (redPointBitmap != null) {
            redPointBitmap.recycle();
        }
        redPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graypoint);
        return redPointBitmap;
    }

    /** 是否显示焦点分时交易数据界面 */
    public boolean isCursorShow() {
        return focusIndex != 0;
    }

    /** 根据x座标找到焦点分时下标 */
    protected int findCursorIndex(float x) {
        // Maps a touch x to a 1-based cursor. Inside the panel it scales by lineTotalNum / (width
        // - 1): with fenshix 0, width 961 and 241 minutes, x 480 gives 480 × 241 / 960 = 120.5,
        // truncated to 120, and 0 is raised to 1. Right of the panel it jumps to lineCountNum,
        // left of it the current value is kept, and the result never exceeds lineCountNum.
        int nCurrentIndex = focusIndex;

        if (x >= fenshix && x <= fenshix + fenshiViewWidth) {
            nCurrentIndex = (int) ((x - fenshix) * lineTotalNum / (fenshiViewWidth - 1));

            if (nCurrentIndex == 0) {
                nCurrentIndex = 1;
            }
        }

        if (x >= (fenshix + fenshiViewWidth)) {
            nCurrentIndex = lineCountNum;
        }

        if (nCurrentIndex > lineCountNum) {
            nCurrentIndex = lineCountNum;
        }

        return nCurrentIndex;
    }

    /**
     * Gesture callbacks that move, show or hide the cursor. onScroll and onShowPress only move a
     * cursor that is already shown; onLongPress shows one, moves it, or hides it when the press
     * lands on it.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        private boolean isShowPressed;

        @Override
        public boolean onDown(MotionEvent e) {
            isShowPressed = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (stockObj != null) {
                float f = e2.getX();
                stockObj.getCodeInfo();

                if (isCursorShow()) {
                    focusIndex = findCursorIndex(f);
                    repaint();
                }

            }
            return true;

        }

        @Override
        public void onShowPress(MotionEvent e) {
            isShowPressed = true;
            float f = e.getX();
            if (isCursorShow()) {
                focusIndex = findCursorIndex(f);
                repaint();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (msgHandler != null) {
                Message msg = new Message();
                msg.what = FENSHI_CLICK;
                msgHandler.sendMessage(msg);
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return focusIndex != 0; // 当为0不消耗事件，将事件抛出来
        }

        @Override
        public void onLongPress(MotionEvent e) {

            float f = e.getX();
            float y = e.getY();
            if (!inFenshiDataArea(f, y)) {// 本控件之外的长按事件不响应
                return;
            }

            if (isCursorShow() == false) {

                focusIndex = findCursorIndex(f);
                repaint();
            } else if (isCursorShow()) {
                // A long press on the cursor hides it, clears the stored data box and tells the
                // handler with FENSHI_lONG_RELEASE; a press elsewhere moves the cursor.
                if (isPointInCursorMiddle(f, y)) {
                    // 处理长按时，点中十字光标的效果
                    focusIndex = 0;
                    fsDataX = 0;
                    fsDataY = 0;
                    fsDataW = 0;
                    fsDataH = 0;
                    if (msgHandler != null) {
                        Message msg = new Message();
                        msg.what = FENSHI_lONG_RELEASE;
                        msgHandler.sendMessage(msg);
                    }
                    repaint();
                } else {
                    int index = findCursorIndex(f);

                    focusIndex = index;
                    repaint();

                }
            }

        }
    };

    private GestureDetector mGestureDetector;
    /**
     * Built by a field initializer, so it posts to the Looper of the thread that constructs the
     * view; onTouchEvent uses it for the delayed cursor show.
     */
    private Handler touchHandler = new Handler();

    private final float touchOffset = 30;
    float touchX = 0;
    float touchY = 0;
    private float moveX = 0;
    private float moveY = 0;
    private final float movedistant = CommonUtils.dpToPxFloat(3);

    private final int longClickTimes = 100;
    private boolean isFirstMove = false;
    private boolean interceptTouchEvent = false;
    /**
     * Movement threshold of 1 dp for the first move: past it, with no cursor shown, the gesture is
     * handed to the parent.
     */
    private final float distant = CommonUtils.dpToPxFloat(1);

    /**
     * Hides the cursor and resets the move state without redrawing; the change shows on the next
     * draw.
     */
    public void cancelFocus() {
        isFirstMove = true;
        interceptTouchEvent = false;
        focusIndex = 0;
    }

    /**
     * Drives the cursor from raw touches. A press clears the cursor and shows it at the press x
     * after 200 ms unless a move or release comes first. Releases under 100 ms clear it and longer
     * ones leave it. Events not handed off return true, so the rest of the gesture keeps arriving
     * here.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                moveX = 0;
                moveY = 0;
                isFirstMove = true;
                interceptTouchEvent = false;
                // 默认取消十字光标的显示
                focusIndex = 0;
                touchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusIndex = findCursorIndex(touchX);
                        repaint();
                    }
                }, 200);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHandler.removeCallbacksAndMessages(null);

                if (isClick(event)) {
                    focusIndex = 0;
                }
                repaint();
                break;
            case MotionEvent.ACTION_MOVE:
                if (interceptTouchEvent) {
                    return false;
                }
                // The first move with no cursor cancels the pending show. If it already went past
                // 1 dp the parent may take the gesture and the remaining moves are refused;
                // otherwise later moves drag the cursor and show it.
                if (isFirstMove && focusIndex == 0) {
                    touchHandler.removeCallbacksAndMessages(null);
                    isFirstMove = false;
                    if (CommonUtils.hasMovedBeyond(event, touchX, touchY, distant)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        interceptTouchEvent = true;
                        return false;
                    }
                } else {
                    // Later moves put the cursor under the finger and keep the last position in
                    // touchX and touchY.
                    moveX += Math.abs(event.getX() - touchX);
                    moveY += Math.abs(event.getY() - touchY);

                    touchX = event.getX();
                    touchY = event.getY();
                    focusIndex = findCursorIndex(event.getX());
                    repaint();
                }
                break;
            default:
                break;
        }
        return true;
    }

    // 按下到抬起的时间很短时视为点击
    public boolean isClick(MotionEvent e) {
        // The threshold is 100 ms between the down event and this event.
        return e.getEventTime() - e.getDownTime() < 100;
    }

    // 是否点击到分时区域
    private boolean inFenshiDataArea(float x, float y) {
        // Uses the bounds drawFenshi recorded on its last run.
        return x >= fenshix && x <= fenshix + fenshiViewWidth && y >= fenshiY && y <= fenshiY + fenshiViewHeight;
    }

    /**
     * 使用trackball左右移动光标
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean bResult = false;
        float x = event.getX();

        // Only purely horizontal trackball motion moves the cursor, one step per event in the sign
        // of x; other motion goes to View.
        if (0 == event.getY()) {
            if (x > 0) {
                rightKey();
            } else if (x < 0) {
                leftKey();
            }

            invalidate();
            bResult = true;
        } else {
            bResult = super.onTrackballEvent(event);
        }

        return bResult;
    }

    /**
     * Steps left with wrap: from 1 the cursor goes to lineCountNum, and from 0 (no cursor) to
     * lineCountNum - 1. Nothing happens without points.
     */
    private void leftKey() {
        if (lineCountNum != 0) {
            focusIndex--;
            if (focusIndex <= 0) {
                focusIndex += lineCountNum;
            }
        }
    }

    /**
     * Steps right with wrap: from lineCountNum back to 1, and from 0 to 1. Nothing happens without
     * points.
     */
    private void rightKey() {
        if (lineCountNum != 0) {
            if (focusIndex == lineCountNum) {
                focusIndex = 1;
            } else {
                focusIndex++;
            }
        }
    }

    /**
     * 可当左右键用，移动光标
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes D-pad left and right to move the cursor and passes other keys to View.
        boolean bResult = true;

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            leftKey();
            invalidate();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            rightKey();
            invalidate();
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }

        return bResult;
    }

    /**
     * 数据刷新后，重绘界面
     */
    public void repaint() {
        // postInvalidate lets data callbacks on any thread request a redraw.
        postInvalidate();
    }

    /**
     * Shrinks the base text size in proportion to length beyond six characters, using the longer
     * of the two strings: 12345.67 has 8 characters, so 14 becomes 14 × 6 / 8 = 10.5, truncated to
     * 10. Six characters or fewer keep the base size.
     */
    private int correctmTextSize(String topText, String oldDataWidth) {
        String defultText = "999.99";
        int textSize = mTextSize;
        int defultWidth = defultText.length();// 默认的最大英文字符
        int dataLength = topText.length();
        if (topText.length() < oldDataWidth.length()) {
            dataLength = oldDataWidth.length();
        }
        float multiNum = (float) dataLength / defultWidth;
        if (multiNum > 1) {// 数字变多
            textSize = (int) ((float) (mTextSize * defultWidth) / dataLength);
        }
        return textSize;
    }

    /**
     * In trade mode every touch is refused by returning false before normal dispatch. Otherwise a
     * shown cursor keeps the parent from intercepting, so drags move the cursor instead of
     * scrolling the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean bResult = false;
        if (!isTrade) {
            if (isCursorShow()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            bResult = super.dispatchTouchEvent(event);
        }
        return bResult;
    }

    /**
     * Drops the stock and history packet and redraws, after which onDraw paints nothing until
     * setStock runs again.
     */
    public void clear() {
        quoteHisTrendPacket = null;
        stockObj = null;
        invalidate();
    }

    /**
     * Drops the trend packets and the stock without redrawing; the auction and overlay packets are
     * kept.
     */
    public void clearData() {
        quoteTrendGeneralData = null;
        quoteTrendLeadData = null;
        quoteHisTrendPacket = null;
        quoteMulitiTrendPacket = null;
        stockObj = null;
    }

    /**
     * Drops all trend and auction packets and stops the pulse while keeping the stock; no redraw
     * is requested.
     */
    public void clearPacket() {
        quoteTrendGeneralData = null;
        quoteTrendLeadData = null;
        quoteHisTrendPacket = null;
        quoteMulitiTrendPacket = null;
        quoteVirtualAuctionPacket = null;
        if (mBringTimer != null) {
            mBringTimer.cancel();
            mBringTimer = null;
        }
        mBringPaint = null;
    }

    /**
     * Trade mode hides the auction strip, scale labels, trade points and cost line and refuses all
     * touches; it takes effect on the next draw or touch.
     */
    public void setTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    /**
     * Landscape changes borders, auction width, label sizes and the volume text; it is read on the
     * next draw.
     */
    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }

    public void setQuoteKlinePacket(KLinePacket quoteKlinePacket) {
        this.quoteKlinePacket = quoteKlinePacket;
    }

    /**
     * Largest raw price in the list divided by mM; a null or empty list gives 0. Prices 10200,
     * 10500 and 10100 with mM 1000 give 10.5.
     */
    public float getMaxPrice(List<MinutePoint> list, float mM) {

        float price = 0f;
        if (list != null && list.size() > 0) {
            float tempD = 0;
            for (int i = 0; i < list.size(); i++) {
                float d1 = list.get(i).getPrice();
                if (i == 0) {
                    tempD = d1;
                } else if (d1 > tempD) {
                    tempD = d1;
                }
            }

            price = tempD / mM;
        }

        return price;
    }

    /**
     * Smallest non-zero price divided by mM, except that the first price is the starting value
     * even when 0; later prices replace it only when smaller, so a leading 0 makes the result 0.
     * An empty list gives 0 and a null list throws, which sendFenshiFoucs catches.
     */
    public float getMinPrice(List<MinutePoint> list, float mM) {

        float tempD = 0;
        for (int i = 0; i < list.size(); i++) {
            float d1 = list.get(i).getPrice();
            if (i == 0) {
                tempD = d1;
            } else if (d1 < tempD && d1 != 0) {
                tempD = d1;
            }
        }
        return tempD / mM;
    }


    /**
     * Codes whose volume is counted in shares rather than lots. No such code type is known in
     * this build (CommonUtils has no rule for it), so every code takes the lot branch.
     */
    private static boolean isShareVolumeType(int codeType) {
        return false;
    }
}
