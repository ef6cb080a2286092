/*
 * Draws a stock's intraday minute chart as an Android view: a price panel with a dashed grid, a
 * price line with a gradient fill below it, and either an average-price line or a lead-indicator
 * line, plus an optional volume-bar panel underneath. The plotted data comes from one of three
 * packets. A stored history packet always wins; otherwise the lead or general live packet is used,
 * chosen by isLeadJug. The setters store a packet and its point count, setStock sizes the x axis
 * from the trading sessions, and push or snapshot callbacks update the packet or the limit-price
 * strings before asking for a redraw. On each onDraw, drawFenshi must run first because it fills
 * mMaxPrice, mMinPrice and yCoordinate[0..4], which the history-mode scale labels drawn afterwards
 * read.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.utils.QuoteCellBuilder;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.util.List;

/**
 * 公用分时图View
 */
public class ColligateFenshiView extends View implements ColligateComponent {
    /**
     * Set on the shared paint at the start of every onDraw; drawFenshi later overrides it with 0
     * for the grid and 1 for the curves.
     */
    private static final float STROKE_WIDTH = 2.0F;
    /** 小分时的上下间距 */
    private final int   SPACE_FENSHI                = 5;
    /** 小分时与底下table之间的距离 */
    private final int   SPACE_AMOUNT                = 0;
    /** 默认一个交易日有241分钟，以后用来保存A股的，如果是其他的，会从配置文件中读出来 */
    private final int   DEFAULT_LINETOTAL_NUMBER    = 241;
    /** 分时图的高的上下限,fenshiHeight是分时的高度，amountHeight是amount的高度，两者的比例是2:1 */
    private int         fenshiHeight, amountHeight;
    /** 画图区域的宽和高 */
    private int         viewWidth, viewHeight;

    /**
     * Kept only for resource lookups in initFontHeight.
     */
    private Context     mContext                    = null;
    /**
     * Must be set through setStock before any packet is drawn. drawFenshi, drawAmount and the
     * focus layer read the previous close and code info from it without a null check.
     */
    private Stock       stockObj                    = null;

    /**
     * Live general trend packet; used when isLeadJug is false and no history packet is stored.
     */
    private StockTrendQuote quoteTrendGeneralData = null;
    private LeadTrendPacket                 quoteTrendLeadData        = null;
    /**
     * When non-null, this takes precedence over both live packets in getQuoteTrendAbstractPacket
     * until clear() drops it.
     */
    private StockMinuteHistory                quoteHisTrendPacket       = null;

    /**
     * When true, onDraw prints price, change-rate and volume scales on both sides, and drawTopNum
     * skips the limit-price row.
     */
    private boolean isHistoryTrend;

    /**
     * Dash pattern of 2 pixels on and 1 off, used for the interior grid lines of both panels.
     */
    private DashPathEffect      mDashPath           = new DashPathEffect(new float[] { 2, 1 }, 0);
    private Paint                paint;

    /**
     * Number of points actually plotted. It is taken from the active packet's getDataSize whenever
     * a packet is set, pushed or cleared.
     */
    private int lineCountNum;

    /**
     * Number of x slots across the chart width; point i is placed at i * width / lineTotalNum. For
     * example, with 241 slots and width 480, point 120 lands at 120 * 480 / 241 ≈ 239.
     */
    private int  lineTotalNum             = DEFAULT_LINETOTAL_NUMBER;
    private int                   mTextSize                   = 14;
    /**
     * After drawFenshi these hold the displayed range, which is widened to be symmetric about the
     * previous close, not the raw extremes.
     */
    private float                 mMaxPrice;                                                                                              //当天最大价格
    private float                 mMinPrice;                                                                                              //当天最低价格
    /**
     * Reloaded from a dimension resource on every draw. drawFenshi reserves this many pixels at
     * the top of the price panel for the limit-price text.
     */
    private int                   mFontHeight                 = 0;
    private LinearGradient mLinearGradient;                                                                //画图的渐变器
    /**
     * Left offset for the time labels and part of the centre calculation that decides which side
     * the focus box goes on.
     */
    private int         mNumWidth                   = 0;                                                                                // 值类型（数字）的宽度
    /**
     * Width in pixels of the focus data box; replaced from resources on each draw.
     */
    private int         dataWidth                   = 80;                                                                               //字符宽度
    /** 当前聚焦位置的x坐标值 */
    private float                 focusLineCoordinate         = 0;
    /**
     * Set false by setGeneralTrendData and true by setLeadTrendData. It selects the live packet,
     * the lead line versus the average line, and the focus box height.
     */
    private boolean isLeadJug                   = false;                                                                            // 是否显示领先指标走势条件之一
    /**
     * Set only through setHistroyTrendData. When true, drawFenshi draws the history lead line
     * instead of the average line.
     */
    private boolean isHisLeadJug                = false;
    /**
     * Labels for drawOpenCloseTime, aligned by position with openCloseTimeList; both must be set
     * before that method runs.
     */
    private String[] openCloseTime;
    //开收盘时间段，时间是以分钟为单位
    private List<SecuTypeTime> openCloseTimeList;
    /**
     * Passed as the index argument to drawFenshi and drawAmount on every draw.
     */
    private int                   focueIndex;
    /** 是否画Amount的图，true画，false不画 */
    private boolean               isDrawAmount                = true;
    private boolean               isShowText                  = true;

    /**
     * Entries 0 to 4 are the price-grid rows written by drawFenshi, and entries 5 and 6 are the
     * volume mid and bottom lines written by onDraw. All seven are read by the history-mode
     * labels.
     */
    private float[]               yCoordinate                 = new float[7];
    /**
     * INDEX swaps the grid, line and fill colours for the home_index colour resources.
     */
    private FenshiType fenshiType                  = FenshiType.COLLIGATE;                                                             // 显示分时的类型
    /**
     * Divisor that turns raw limit prices from a snapshot packet into display prices in
     * setFiledData.
     */
    private float                 priceUint                   = 1000;                                                                             // 从股票中或者到的价格单位
    /**
     * Takes effect on the next draw; drawTopNum draws nothing while this is false.
     */
    public void setShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }
    /**
     * 设置分时数据
     */
    public void setAutoData(final QuoteListResponse response, final CodeInfo code) {
        post(new Runnable() {
            public void run() {
                if (null != response && null != code && response.selectCode(code)) {
                    if (isLeadJug && quoteTrendLeadData != null) {
                        quoteTrendLeadData.updateByPush(response);
                        quoteTrendLeadData.addCodeAndRefresh(code);
                        // Re-reads the size after the push so newly added minutes are included in
                        // the next draw.
                        lineCountNum = quoteTrendLeadData.getDataSize();
                    } else if (!isLeadJug && quoteTrendGeneralData != null) {
                        quoteTrendGeneralData.updateByPush(response);
                        quoteTrendGeneralData.addCodeAndRefresh(code);
                        lineCountNum = quoteTrendGeneralData.getDataSize();
                    }
                    invalidate();
                }
            }
        });
    }

    /**
     * Resolves which packet every draw method reads. The history packet comes first, then lead or
     * general by isLeadJug. The result can be null when nothing has been set, and callers check
     * for that.
     */
    private AbstractTimeQuote getQuoteTrendAbstractPacket() {
        if (null != quoteHisTrendPacket) {
            return quoteHisTrendPacket;
        } else {
            return isLeadJug ? quoteTrendLeadData : quoteTrendGeneralData;
        }
    }



    /** 普通走势 */
    public void setGeneralTrendData(StockTrendQuote quoteTrendGeneralData, CodeInfo code) {
        // A null packet or code leaves all previous state unchanged.
        if (quoteTrendGeneralData != null && code != null) {
            this.quoteTrendGeneralData = quoteTrendGeneralData;
            this.quoteTrendGeneralData.addCodeAndRefresh(code);
            // Only the general packet supplies a price unit here; the lead and history setters
            // leave priceUint as it was.
            priceUint = this.quoteTrendGeneralData.getPriceUnit();
            // Switches the chart to the general packet, which also enables the average-price line.
            isLeadJug = false;
            this.lineCountNum = quoteTrendGeneralData.getDataSize();
        }
    }

    /** 领先走势 */
    public void setLeadTrendData(LeadTrendPacket quoteTrendLeadData, CodeInfo code) {
        // Unlike the general setter, this does not touch priceUint.
        if (quoteTrendLeadData != null && code != null) {
            this.quoteTrendLeadData = quoteTrendLeadData;
            this.quoteTrendLeadData.addCodeAndRefresh(code);
            isLeadJug = true;
            this.lineCountNum = quoteTrendLeadData.getDataSize();
        }
    }

    /** 历史走势 */
    public void setHistroyTrendData(StockMinuteHistory quoteHisTrendPacket, CodeInfo code, boolean isHisLeadJug) {
        // An empty history packet is rejected, so the previously shown data stays on screen. The
        // isHistoryTrend flag is set separately through setHistroyTrend.
        if (quoteHisTrendPacket != null && code != null && quoteHisTrendPacket.getDataSize() != 0) {
            this.quoteHisTrendPacket = quoteHisTrendPacket;
            this.quoteHisTrendPacket.addCodeAndRefresh(code);
            this.isHisLeadJug = isHisLeadJug;
            this.lineCountNum = quoteHisTrendPacket.getDataSize();
        }
    }



    /**
     * Sizes the x axis as the sum of session lengths, preferring sessions from the app data config
     * over the security-type defaults. For example, sessions 570–690 and 780–900 give 120 + 120 =
     * 240 slots. If the code info or the config singleton is null, lineTotalNum keeps its previous
     * value. The stock argument itself must be non-null.
     */
    @Override
    public void setStock(Stock stock) {
        stockObj = stock;
        if (stockObj.getCodeInfo() != null && SecurityTypeConfig.getInstance() != null) {
            List<SecuTypeTime> lstSecuTypeTimeList;
            if (AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(stockObj.getCodeInfo()) == null) {
                lstSecuTypeTimeList = SecurityTypeConfig.getInstance().getTradeTimes(stockObj.getCodeType());
            } else {
                lstSecuTypeTimeList = AppConfigManager.getInstance().getDataConfig()
                        .getOpenCloseTimes(stockObj.getCodeInfo());
            }

            // 我们最多只显示三中开盘时间
            if (null == lstSecuTypeTimeList || lstSecuTypeTimeList.size() <= 0 || lstSecuTypeTimeList.size() > 3) {
                lineTotalNum = DEFAULT_LINETOTAL_NUMBER;
            } else {
                // Reset to zero so the sessions are summed from scratch instead of added onto the
                // previous stock's total.
                lineTotalNum = 0;
                for (int i = 0; i < lstSecuTypeTimeList.size(); i++) {
                    SecuTypeTime lstSecuTypeTime = lstSecuTypeTimeList.get(i);
                    lineTotalNum += lstSecuTypeTime.getCloseTime() - lstSecuTypeTime.getOpenTime();
                }
            }
        }

    }



    /**
     * Both constructors store the context and run the same init.
     */
    public ColligateFenshiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ColligateFenshiView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    /**
     * Creates the single shared Paint that every draw method mutates, so each method sets its own
     * colour, style and effects before drawing.
     */
    private void init() {
        paint = new Paint();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Converts the dimension to whole pixels for the text size applied in onDraw.
        mTextSize = getResources().getDimensionPixelSize(R.dimen.fenshi_price_text_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reloads the size resources before anything is measured, so dimension changes take effect
        // on the next frame.
        initFontHeight();
        // 画图所需要的空间，要去掉padding值
        viewWidth = this.getWidth();
        // Vertical padding is subtracted from the height, but drawing still starts at y = 0.
        viewHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

        // 首先是将整个画布的背景填充色
        // 设置画笔抗锯齿
        paint.setAntiAlias(true);

        // 填充背景色
        drawBackground(canvas, paint, 0, 0, viewWidth, viewHeight);

        paint.setTextSize(mTextSize);
        paint.setStrokeWidth(STROKE_WIDTH);

        if (isDrawAmount) {
            // 处理分时和Amount的高度
            fenshiHeight = viewHeight * 2 / 3;
            amountHeight = viewHeight / 3;

        } else {
            // One pixel short of the full height when there is no volume panel.
            this.fenshiHeight = this.viewHeight - 1;
            this.amountHeight = 0;
        }

        // 画走势图，这时会探测最大值和最小值，本方法的优化需要参考这个方法
        drawFenshi(canvas, paint, 0, 0 + SPACE_FENSHI, viewWidth, fenshiHeight - SPACE_FENSHI, focueIndex);

        // 画amount图
        if (isDrawAmount) {
            // The volume panel starts at fenshiHeight and loses SPACE_FENSHI at its bottom,
            // matching the gap above the price panel.
            drawAmount(canvas, paint, 0,  fenshiHeight + SPACE_AMOUNT, viewWidth, amountHeight
                    - SPACE_FENSHI, focueIndex);
            // With fenshiHeight 200 and amountHeight 100, the mid line is 200 + 0 + 50 − 5 = 245
            // and the bottom is 200 + 0 + 100 − 5 = 295.
            yCoordinate[5] = 0 + fenshiHeight + SPACE_AMOUNT + amountHeight / 2 - SPACE_FENSHI;
            yCoordinate[6] = 0 + fenshiHeight + SPACE_AMOUNT + amountHeight - SPACE_FENSHI;
        }

        // 历史走势时，在两侧画价格、涨跌幅和成交量的刻度
        AbstractTimeQuote quoteTrendAbstractPacket = getQuoteTrendAbstractPacket();
        // The side scales are drawn only in history mode, and only once both a packet and a stock
        // are present.
        if (null != quoteTrendAbstractPacket && stockObj != null) {
            if ( isHistoryTrend ) {
                CodeInfo code = quoteTrendAbstractPacket.getCodeInfo();
                float preClosePrice = stockObj.getPrevClosePrice();
                int color;
                // Splits the displayed range into quarters so each of the five grid rows gets a
                // label. For example, max 10.5 and min 9.5 give 10.5, 10.25, 10.0, 9.75 and 9.5.
                float dis = (mMaxPrice - mMinPrice) / 4;
                paint.setTextAlign(Align.LEFT);
                paint.setStyle(Style.FILL);
                // The label offsets come from this height: half of it below the top row, a third
                // below the inner rows, and none on the bottom row, so that label sits above the
                // line.
                int shif = getFontHeight(paint);

                // Each level is coloured by comparing it with the previous close, so the labels
                // above and below the close get different colours.
                color = ColorUtils2.getPriceColor(mMaxPrice, preClosePrice);
                paint.setColor(color);
                String price = QuoteCellBuilder.formatChangeRate(mMaxPrice, preClosePrice);

                paint.setTextAlign(Align.RIGHT);

                // The change rate is right-aligned 2 pixels from the right edge, and the matching
                // price is left-aligned at x = 2.
                canvas.drawText(price, viewWidth + 2 - 4, yCoordinate[0] + shif
                        / 2, paint);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(QuoteUtil.formatPrice(code, mMaxPrice), 2, yCoordinate[0] + shif
                        / 2, paint);

                color = ColorUtils2.getPriceColor(mMaxPrice - dis, preClosePrice);
                paint.setColor(color);
                price = QuoteCellBuilder.formatChangeRate(mMaxPrice - dis, preClosePrice);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(price, viewWidth + 2 - 4, yCoordinate[1] + shif
                        / 3, paint);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(QuoteUtil.formatPrice(code, mMaxPrice - dis), 2, yCoordinate[1] + shif
                        / 3, paint);

                color = ColorUtils2.getPriceColor(mMaxPrice - 2 * dis, preClosePrice);
                paint.setColor(color);
                price = QuoteCellBuilder.formatChangeRate(mMaxPrice - 2 * dis, preClosePrice);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(price, viewWidth + 2 - 4, yCoordinate[2] + shif
                        / 3, paint);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(QuoteUtil.formatPrice(code, mMaxPrice - 2 * dis), 2, yCoordinate[2] + shif
                        / 3, paint);

                color = ColorUtils2.getPriceColor(mMaxPrice - 3 * dis, preClosePrice);
                paint.setColor(color);
                price = QuoteCellBuilder.formatChangeRate(mMaxPrice - 3 * dis, preClosePrice);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(price, viewWidth + 2 - 4, yCoordinate[3] + shif
                        / 3, paint);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(QuoteUtil.formatPrice(code, mMaxPrice - 3 * dis), 2, yCoordinate[3] + shif
                        / 3, paint);

                color = ColorUtils2.getPriceColor(mMinPrice, preClosePrice);
                paint.setColor(color);
                price = QuoteCellBuilder.formatChangeRate(mMinPrice, preClosePrice);
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(price, viewWidth + 2 - 4, yCoordinate[4], paint);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(QuoteUtil.formatPrice(code, mMinPrice), 2, yCoordinate[4], paint);

                paint.setColor(ColorUtils2.textColor);
                float maxvol = quoteTrendAbstractPacket.getMaxVolume();
                // The max-volume label sits one font height below the price panel's bottom row, at
                // the top of the volume panel. Volumes are truncated to int before formatting.
                canvas.drawText(QuoteUtil.formatVolume((int) maxvol, 0), 2, yCoordinate[4] + shif, paint);
                canvas.drawText(QuoteUtil.formatVolume((int) (maxvol / 2), 0), 2, yCoordinate[5] + shif / 3, paint);
                canvas.drawText("0", 2, yCoordinate[6], paint);
            }
        }
    }

    /**
     * FontMetrics.top is negative, so descent − top is the full line height. For example, top
     * −15.2 and descent 3.9 give 19.1, rounded up to 20, plus 2 = 22.
     */
    private int getFontHeight(Paint paint) {
        FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil((fm.descent - fm.top)) + 2;
    }

    /**
     * Read at the next onDraw; this method does not request a redraw itself.
     */
    public void setDrawAmount(boolean isDrawAmount) {
        this.isDrawAmount = isDrawAmount;
    }

    /**
     * 画开收盘时间，显示在amount 图的下面
     * 
     * @param canvas
     * @param paint
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private void drawOpenCloseTime(Canvas canvas, Paint paint, int x, int y, int width, int height) {
        // 算一下x的坐标
        paint.setColor(ColorUtils2.timeTextColor);
        // Moves y to the bottom edge so labels sit on the bottom baseline, while separators run
        // from the original top down to one font height above it.
        y = y + height;
        // 暂时只处理三段的,两段和一段的情况相同
        int splitLineCount = openCloseTimeList.size();
        // 数字的尺寸要挪空，目的是为了防止第一个数字和最后一个数字之前的兼容
        int baseX = x + mNumWidth;
        int curX = 0;
        // The first label is left-aligned and the last right-aligned so neither overflows the
        // edges; middle labels are centred on their session boundary.
        for (int i = 0; i < openCloseTime.length; i++) {
            // 画横坐标的文字
            if (i == 0) {
                paint.setTextAlign(Align.LEFT);
            } else if (openCloseTime.length - 1 == i) {
                paint.setTextAlign(Align.RIGHT);
            } else {
                paint.setTextAlign(Align.CENTER);
            }
            canvas.drawText(openCloseTime[i], baseX + curX, y, paint);
            // 每一段的线数按该段的开收盘时间差计算
            int lineCount = i < splitLineCount ? openCloseTimeList.get(i).getCloseTime() - openCloseTimeList.get(i).getOpenTime() : 0;

            // 头尾不画线
            if ( i > 0 && i < openCloseTime.length -1) {
                paint.setColor(ColorUtils2.gridColor);
                canvas.drawLine(baseX + curX, y - height, baseX + curX, y - mFontHeight, paint);
                paint.setColor(ColorUtils2.timeTextColor);
            }

            // 每一份的时间渲染使用整数to整数的方式，否则会有00:01的情况
            // 第一个width需要减去挪空的部分
            curX += (width - mNumWidth) * 100 / lineTotalNum * lineCount / 100;

        }
    }

    /**
     * Drops the history packet so the chart falls back to the live packet and its current size, or
     * to zero points when there is none, then redraws. isHisLeadJug is left as it was.
     */
    public void clear() {
        quoteHisTrendPacket = null;
        AbstractTimeQuote live = getQuoteTrendAbstractPacket();
        lineCountNum = live != null ? live.getDataSize() : 0;
        invalidate();
    }


    /**
     * 画聚焦的数据层
     * 
     * @param canvas
     * @param paint
     * @param x
     *            聚焦位置的横坐标
     * @param y
     *            定位线全屏Y坐标
     * @param width
     *            定为线的全屏宽度
     * @param height
     *            定位线的全屏高度
     * @param targetIndex
     *            聚焦行在当前显示的走势图中是第几条线。
     */
    @SuppressWarnings("deprecation")
	private void drawFocusDataLayer(Canvas canvas, Paint paint, int x, int y, int width, int height, int targetIndex) {
        AbstractTimeQuote quoteTrendAbstractPacket = getQuoteTrendAbstractPacket();
        if (quoteTrendAbstractPacket != null) {

            // 长方形数据层的高度
            int boxHeight = mFontHeight;
            if (isLeadJug) {
                boxHeight = mFontHeight * 8 + 4;
            } else {
                boxHeight = mFontHeight * 10 + 4;
            }

            int boxLeft;
            int boxTop = y;
            // Places the box on the half opposite the focus line. For example, mNumWidth 40 and
            // width 480 give a centre of 260, so the box starts at 263 when the line is to the
            // left and at 260 − 80 − 5 = 175 when it is to the right.
            if (focusLineCoordinate < this.mNumWidth + (width - mNumWidth) / 2) {
                boxLeft = this.mNumWidth + (width - mNumWidth) / 2 + 3;
            } else {
                boxLeft = this.mNumWidth + (width - mNumWidth) / 2 - dataWidth - 5;
            }

            // The border is drawn without anti-aliasing for crisp edges, then filled one pixel
            // inside so the border stays visible.
            paint.setAntiAlias(false);
            // 画出资料层的边框和背景色。
            paint.setColor(ColorUtils2.focusBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(boxLeft, boxTop, boxLeft + dataWidth + 1, boxTop + boxHeight + 1, paint);
            paint.setColor(ColorUtils2.focusBackgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(boxLeft + 1, boxTop + 1, boxLeft + dataWidth, boxTop + boxHeight, paint);

            paint.setAlpha(255);
            paint.setColor(ColorUtils2.focusTextColor);
            paint.setTextAlign(Align.LEFT);
            paint.setAntiAlias(true);

            // 画资料显示层的文字，根据当前所选的点来取值
            quoteTrendAbstractPacket.setIndex(targetIndex - 1);

            paint.setTextAlign(Align.RIGHT);
            // 第二行是时间
            canvas.drawText(quoteTrendAbstractPacket.getCurrentTimeText(), boxLeft + dataWidth, boxTop + 1 + mFontHeight * 2, paint);

            double lastClose = stockObj.getPrevClosePrice();
            double currentPrice = quoteTrendAbstractPacket.getCurrentPrice();
            // Equal prices use the neutral text colour, higher prices use upDownColors[0], and
            // lower prices use upDownColors[1]; the same colour then applies to the price, change
            // and percent rows.
            if (currentPrice == lastClose) {
                paint.setColor(ColorUtils2.focusTextColor);
            } else if (currentPrice > lastClose) {
                paint.setColor(ColorUtils2.upDownColors[0]);
            } else {
                paint.setColor(ColorUtils2.upDownColors[1]);
            }

            String priceText = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(currentPrice);
            // Rows are spaced two font heights apart, starting four font heights below the box
            // top.
            int nextX = mFontHeight * 4 + 1;
            canvas.drawText(priceText, boxLeft + dataWidth, boxTop + nextX, paint);
            String updownPriceStr = SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(
                    currentPrice - lastClose);
            canvas.drawText(updownPriceStr, boxLeft + dataWidth, boxTop + nextX + mFontHeight * 2, paint);

            // The change percent is (current − previous close) × 100 / previous close, with two
            // decimals and a percent sign.
            String updownPerStr = SecurityTypeConfig.TWO_DECIMAL.format((currentPrice - lastClose) * 100 / lastClose)
                    + "%";
            canvas.drawText(updownPerStr, boxLeft + dataWidth, boxTop + nextX + mFontHeight * 4, paint);
            // 领先走势不显示均价
            if (!isLeadJug) {
                canvas.drawText(SecurityTypeConfig.getDecimalFormat(stockObj.getCodeInfo()).format(
                        quoteTrendAbstractPacket.getAvgPrice()), boxLeft + dataWidth, boxTop + nextX + mFontHeight * 6, paint);
            }
            
        }
    }

    /**
     * Draws the volume panel: a border, a dashed midline, three dashed verticals, and one bar per
     * point with positive volume. Bars use the same x mapping as the price line, so they line up
     * under it.
     */
    private void drawAmount(Canvas canvas, Paint paint, int x, int y, int width, int height, int targetIndex) {
        AbstractTimeQuote quoteTrendAbstractPacket = getQuoteTrendAbstractPacket();
        if (null != quoteTrendAbstractPacket) {

            float maxvol = quoteTrendAbstractPacket.getMaxVolume();
            int margin = 0;
            // 画边框
            x = x + margin;
            width = width - 1;
            paint.setColor(ColorUtils2.gridColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(false);
            // The border uses the full rectangle, then everything inside is inset by one pixel so
            // the bars do not overwrite it.
            canvas.drawRect(x, y, x + width, y + height, paint);
            // 横线坐标需要调整,margin是具体的x轴的起始点
            x += 1;
            y += 1;
            width -= 2;
            height -= 2;

            // Restores the previous path effect afterwards so the bars are drawn solid.
            PathEffect old = paint.getPathEffect();

            paint.setPathEffect(mDashPath);

            // Runs once, for i = 1, drawing only the half-height line.
            for (int i = 1; i < 2; i++) {
                canvas.drawLine(x, (float) height * i / 2 + y, x + width, (float) height * i / 2 + y, paint);
            }

            // 画虚线的竖线
            int xgap = width / 4;
            for (int i = 1; i < 4; i++) {
                canvas.drawLine(x + xgap * i, y, x + xgap * i, y + height, paint);
            }
            paint.setAntiAlias(true);
            paint.setPathEffect(old);

            long vol = 0;

            // 蜡烛的颜色，默认值是跌的颜色，第一根蜡烛和上一根蜡烛进行比较，如果第一根获取不到，就让其是和昨收比。
            int candleColor = ColorUtils2.upDownColors[1];
            quoteTrendAbstractPacket.setIndex(0);
            int lineCount = lineCountNum;

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ColorUtils2.textColor);
            float lastPrice = 0;
            for (int i = 0; i < lineCount; i++) {
                quoteTrendAbstractPacket.setIndex(i);
                // 首先是画集合竟价阶段的amount
                if (i == 0) {
                    // lastPrice is seeded from point 0 even when that point has no volume. After
                    // that, it advances only when a bar is actually drawn.
                    lastPrice = quoteTrendAbstractPacket.getCurrentPrice();
                    // 拿当前的和昨收进行比较
                    if (stockObj.getPrevClosePrice() > quoteTrendAbstractPacket.getCurrentPrice()) {
                        paint.setColor(ColorUtils2.upDownColors[1]);
                        candleColor = ColorUtils2.upDownColors[1];
                    } else {
                        paint.setColor(ColorUtils2.upDownColors[0]);
                        candleColor = ColorUtils2.upDownColors[0];
                    }
                } else {// 非集合竟价阶段
                    if (lastPrice> quoteTrendAbstractPacket.getCurrentPrice()) {
                        paint.setColor(ColorUtils2.upDownColors[1]);
                        candleColor = ColorUtils2.upDownColors[1];
                    } else if (lastPrice== quoteTrendAbstractPacket.getCurrentPrice()) {
                        paint.setColor(candleColor);
                    } else if (lastPrice< quoteTrendAbstractPacket.getCurrentPrice()) {
                        paint.setColor(ColorUtils2.upDownColors[0]);
                        candleColor = ColorUtils2.upDownColors[0];
                    }

                }
                vol = quoteTrendAbstractPacket.getVolume();
                if (vol > 0) {
                    // Scales the volume linearly down from the top. For example, maxvol 1000, vol
                    // 250, height 90 and y 201 give 750 × 90 / 1000 + 201 = 268.5, so the bar runs
                    // from 268.5 to 291.
                    float hh = (maxvol - vol) * height / maxvol + y;

                    float lineX =  (float) i * (width ) / lineTotalNum + x;
                    canvas.drawLine(lineX, hh, lineX, y + height, paint);
                    lastPrice = quoteTrendAbstractPacket.getCurrentPrice();
                }
            }

            // 画下框线

            paint.setColor(ColorUtils2.gridColor);
            // Redraws the bottom edge in the grid colour over the bar bases.
            canvas.drawLine(x, y + height, x + width, y + height, paint);
        }
    }

    /**
     * Fills the area with the shared paint, leaving it in FILL style for the next caller.
     */
    private void drawBackground(Canvas canvas, Paint paint, int x, int y, int width, int height) {
        paint.setColor(0x00000000);
        paint.setStyle(Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * 画分时走势图
     */
    private void drawFenshi(Canvas canvas, Paint paint, int x, int y, int width, int height, int index) {

        int margin = 0;
        AbstractTimeQuote quoteTrendAbstractPacket = getQuoteTrendAbstractPacket();
        // 边框
        x = x + margin;
        width = width - 1;
        if(fenshiType == FenshiType.INDEX) {
            paint.setColor(ColorUtils2.getColor(R.color.home_index_border));
        } else {
            paint.setColor(ColorUtils2.gridColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        // The rectangle stops one pixel above the panel height.
        canvas.drawRect(x, y, x + width, y + height - 1, paint);

        x += 1;
        y += 1;
        yCoordinate[0] = y;
        height -= 2;
        width -= 2;

        // Integer quarter of the inner height; rows 1 to 3 are stored for the side labels, and row
        // 4 is the exact bottom.
        int ygap = height / 4;

        paint.setPathEffect(mDashPath);
        // 画横向的虚线

        for (int i = 1; i < 4; i++) {
            yCoordinate[i] = ygap * i + y;
            canvas.drawLine(x, ygap * i + y, x + width, ygap * i + y, paint);
        }
        // 最下边的横线加上
        yCoordinate[4] = y + height;

        // 中间的实线
        paint.setPathEffect(null);
        // The solid centre line is drawn with the dash effect cleared, so it stands out from the
        // dashed quarter lines.
        canvas.drawLine(x , height / 2 + y, x + width, height / 2 + y, paint);

        // 画竖线

        int xgap = width / 4;
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(x + xgap * i, y, x + xgap * i, y + height , paint);
        }

        // 画涨停价和跌停价
        drawTopNum(canvas, x, y);

        // The curves are mapped into the area below the reserved text row, while the grid above
        // spans the whole panel.
        y += mFontHeight;
        // 减去上边的值，代表减去空出的部分
        height -= mFontHeight;

        if (null != quoteTrendAbstractPacket) {
            paint.setAntiAlias(true);
            double max = quoteTrendAbstractPacket.getMaxPrice();
            double min = quoteTrendAbstractPacket.getMinPrice();
            double yesterday = stockObj.getPrevClosePrice();
            // Zero extremes, for example before any trades, fall back to ±1% of the previous
            // close; a close of 10 gives 10.1 and 9.9.
            if (max == 0) {
                max = yesterday + yesterday * 0.01;
            }
            if (min == 0) {
                min = yesterday - yesterday * 0.01;
            }
            // For a day flat at the previous close, the range is widened by 0.1 so the scale is
            // not zero.
            if (max == min && max == yesterday) {
                max = max + 0.1;
            }
            // 对于领先和滞后类型，因为极值包含极值指标，所以，可能存在显示不全的情况，特需要重新算一下
            if (isLeadJug) {
                LeadTrendPacket leadhotTrend = (LeadTrendPacket) quoteTrendAbstractPacket;
                long leadMax = (long) ((10000 + leadhotTrend.getHighRatio()) * yesterday / 10000);
                if (leadMax > max) {
                    max = leadMax;
                }
                long leadMin = (long) ((10000 + leadhotTrend.getLowRatio()) * yesterday / 10000);
                if (leadMin < min) {
                    min = leadMin;
                }
            }
            // History lead data applies the same ten-thousandths conversion to the packet's
            // getMaxPrice and getMinPrice values, widening the range only outward.
            if(isHisLeadJug) {
                StockMinuteHistory hisTrendNew=null;
                if (quoteTrendAbstractPacket instanceof StockMinuteHistory) {
                    hisTrendNew=(StockMinuteHistory) quoteTrendAbstractPacket;
                }
                
                if(null!=hisTrendNew) {
                    float leadMax = (long) ((hisTrendNew.getMaxPrice() + 10000.0f) * yesterday / 10000);
                    if (leadMax > max) {
                        max = leadMax;
                    }
                    float leadMin = (long) ((hisTrendNew.getMinPrice() + 10000.0f) * yesterday / 10000);
                    if (leadMin < min) {
                        min = leadMin;
                    }
                }
                
            }
            
            // 以昨收为中心，取偏离较大的一侧，使上下对称
            if (max - yesterday > yesterday - min) {
                min = yesterday - (max - yesterday);
            } else {
                max = yesterday - min + yesterday;
            }

            // Guards the (max − min) divisor used by every y mapping below.
            if (max == min) {
                min = min - 0.01;
            }
            mMaxPrice = (float) max;
            mMinPrice = (float) min;

            // 画具体的分时数据
            paint.setAntiAlias(false);
            float lineX = 0;
            // 在显示上证和深证的时候，增加领先指标
            if (isLeadJug && quoteTrendAbstractPacket instanceof LeadTrendPacket
                    && ( 0 == stockObj.getCode().compareTo("1A0001") || 0 == stockObj.getCode().compareTo("2A01"))) {
                LeadTrendPacket leadhotTrend = (LeadTrendPacket) quoteTrendAbstractPacket;
                leadhotTrend.setIndex(0);
                if(fenshiType == FenshiType.INDEX) {
                    paint.setColor(ColorUtils2.getColor(R.color.home_index_lead_line));
                } else {
                    paint.setColor(ColorUtils2.leadLineColor);
                }
                Path leadPath = new Path();
                // 主指标的Path
                float startY = (float) (y +  (float) height * (max - ((float) ((leadhotTrend.getPriceRatio() + 10000.0f) * yesterday / 10000))) / (max - min));
                leadPath.moveTo(x + 0, startY);
                for (int i = 1; i < lineCountNum; i++) {
                    leadhotTrend.setIndex(i);
                    lineX = (float) i * ( width ) / lineTotalNum
                            + x;
                    float lastPrice = ((float)((leadhotTrend.getPriceRatio() + 10000.0f) * yesterday / 10000));
                    float showY = (float) ( y +  (float) height * (max - lastPrice) / (max - min));
                    // 防止因为误差出现的超高的情况
                    if (showY  < 0) {
                        showY = y + height - 3;
                    }
                    // 画线,如果当前点的价格为0,取上一次的值
                    if (0.0f != lastPrice) {
                        startY = showY;
                    }
                    leadPath.lineTo(lineX, startY);
                }
                canvas.drawPath(leadPath, paint);
            }
            // 画历史走势的领先指标
            if(isHisLeadJug && quoteTrendAbstractPacket instanceof StockMinuteHistory
                    && ( 0 == stockObj.getCode().compareTo("1A0001") || 0 == stockObj.getCode().compareTo("2A01"))) {
                StockMinuteHistory leadhotTrend = (StockMinuteHistory) quoteTrendAbstractPacket;
                leadhotTrend.setIndex(0);
                paint.setColor(ColorUtils2.leadLineColor); 
                Path leadPath = new Path();
                // 主指标的Path
                float startY = (float) (y +  (float)height * (max - ((float) ((leadhotTrend.getCurrentVolume() + 10000.0f) * yesterday / 10000))) / (max - min));
                leadPath.moveTo(x + 0, startY);
                for (int i = 1; i < lineCountNum; i++) {
                    leadhotTrend.setIndex(i);
                    lineX = (float) i  * ( width ) / lineTotalNum
                            + x;
                    float lastPrice = ((float)((leadhotTrend.getCurrentVolume() + 10000.0f) * yesterday / 10000));
                    float showY = (float) ( y +  (float)height * (max - lastPrice ) / (max - min));
                    // 防止因为误差出现的超高的情况
                    if (showY  < 0) {
                        showY = y + height - 3;
                    }
                    // 画线,如果当前点的价格为0,取上一次的值
                    if (0.0f != lastPrice) {
                        startY = showY;
                    }
                    leadPath.lineTo(lineX, startY);
                }
                canvas.drawPath(leadPath, paint);
            }
            
            // 画均价线，只有普通走势才画这条线
            if (null != quoteTrendAbstractPacket && !isLeadJug && !isHisLeadJug) {
                if(fenshiType == FenshiType.INDEX) {
                    paint.setColor(ColorUtils2.getColor(R.color.home_index_lead_line));
                } else {
                    paint.setColor(ColorUtils2.leadLineColor);
                }
                paint.setStrokeWidth(1f); 
                Path avgPricePath = new Path();
                // 主指标的Path
                quoteTrendAbstractPacket.setIndex(0);
                // The starting point falls back from average price to last price to previous
                // close, so the path never starts at a zero price.
                float lastPrice = quoteTrendAbstractPacket.getAvgPrice();
                if(0.0f == lastPrice) {
                	lastPrice = quoteTrendAbstractPacket.getLastPrice();
                }
                if(0.0f == lastPrice) {
                	lastPrice = stockObj.getPrevClosePrice();                	
                }
                
                float startY = (float) (( max - lastPrice ) * height / (max - min) + y);
                avgPricePath.moveTo(x + 0, startY);
                for (int i = 1; i < lineCountNum; i++) {
                    quoteTrendAbstractPacket.setIndex(i);
                    lineX = (float) i  * ( width ) / lineTotalNum
                            + x;
                    lastPrice = quoteTrendAbstractPacket.getAvgPrice();
                    float showY = (float) ( y + height * (max - lastPrice) / (max - min));
                    // 画线,如果当前点的价格为0,取上一次的值
                    if (0.0f != quoteTrendAbstractPacket.getAvgPrice()) {
                        startY = showY;
                    }
                    avgPricePath.lineTo(lineX, startY);
                }

                canvas.drawPath(avgPricePath, paint);
            }
            
            // 画价格线和其下方的渐变填充区域
            Path pricePath = new Path();
            // The fill outline follows the price line one pixel lower, so the fill does not cover
            // the line drawn on top.
            Path fillPath = new Path();

            
            // 主指标的Path
            quoteTrendAbstractPacket.setIndex(0);
            // Same three-step fallback for the first point as the average line.
            float lastPrice = quoteTrendAbstractPacket.getCurrentPrice();
            if(0.0f == lastPrice) {
            	lastPrice = quoteTrendAbstractPacket.getLastPrice();
            }
            if(0.0f == lastPrice) {
            	lastPrice = stockObj.getPrevClosePrice();                	
            }
            float startY = (float) (( max - lastPrice ) * height / (max - min) + y);
            pricePath.moveTo(x + 0, startY);
            fillPath.moveTo(x + 0, startY + 1);
            if(fenshiType == FenshiType.INDEX) {
                int startColor = ColorUtils2.getColor(R.color.home_index_shade);
                int endColor = ColorUtils2.getColor(R.color.home_index_shade_lucency);
                // The gradient spans almost the whole view height, so it fades from the top of the
                // prices to the bottom of the volume area. The non-index colours go from opaque to
                // fully transparent of the same RGB.
                mLinearGradient = new LinearGradient(0, SPACE_FENSHI , 0, viewHeight - SPACE_FENSHI, new int[] {startColor, endColor}, null, Shader.TileMode.CLAMP);
            } else {
                mLinearGradient = new LinearGradient(0, SPACE_FENSHI , 0, viewHeight - SPACE_FENSHI, new int[] {0xff2b5a77, 0x2b5a77}, null, Shader.TileMode.CLAMP);
            }
            // Point 0 is the path's starting point, so plotting begins at i = 1. lineX ends at the
            // last plotted x, or stays 0 when there are fewer than two points.
            for (int i = 1; i < lineCountNum; i++) {
                quoteTrendAbstractPacket.setIndex(i);
                lineX = (float) i  * ( width ) / lineTotalNum
                        + x;
                lastPrice = quoteTrendAbstractPacket.getCurrentPrice();
                float showY = (float) ( y + height * (max - lastPrice) / (max - min));
                // 画线,如果当前点的价格为0,取上一次的值
                if (0.0f != quoteTrendAbstractPacket.getCurrentPrice()) {
                    startY = showY;
                }
                pricePath.lineTo(lineX, startY);
                fillPath.lineTo(lineX, startY + 1);
            }

            // Clears any shader so the price line is drawn in a flat colour.
            paint.setShader(null);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(1);
            if(fenshiType == FenshiType.INDEX) {
                paint.setColor(ColorUtils2.getColor(R.color.home_index_line));
            } else {
                paint.setColor(ColorUtils2.priceLineColor);
            }
            canvas.drawPath(pricePath, paint);
            
            
            // 画底部实体部分的分时图    
            fillPath.lineTo(lineX, viewHeight - SPACE_FENSHI + 1);
            fillPath.lineTo(x + 0, viewHeight - SPACE_FENSHI + 1);
            // The shape's standard size equals the drawable bounds, so the path is drawn at 1:1
            // scale in view coordinates.
            PathShape shape = new PathShape(fillPath, (int) lineX, viewHeight - SPACE_FENSHI);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setShader(mLinearGradient);
            drawable.getPaint().setAntiAlias(true);
            drawable.setBounds(0, 0, (int) (lineX), viewHeight - SPACE_FENSHI);
            drawable.draw(canvas);
        }
    }

    /**
     * 画上边的涨停价和跌停价的数字等信息
     */
    private void drawTopNum(Canvas canvas, int x, int y) {

        // The limit row is skipped when text is hidden, in history mode, for kind 0 and for Hong
        // Kong category codes. It uses its own Paint so the shared paint's state is not changed.
        if (stockObj != null && isShowText && stockObj.getCodeInfo().getKind() != 0 && !isHistoryTrend && !CommonUtils.isHkCategory(stockObj.getCodeInfo().getCodeType())) {
            // 涨停:  跌停:
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setColor(0xffffffff);
            paint.setTextAlign(Align.LEFT);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(R.dimen.textsize_14));
            canvas.drawText("涨停:", x+2, y + mFontHeight + -2, paint);
            float startX = 2 + paint.measureText("涨停:");
            paint.setColor(0xfff24957);
            // Kind 3 replaces the field itself with the placeholder, so the value stays replaced
            // until a later snapshot or push overwrites it.
            if(stockObj.getCodeInfo().getKind() == 3) {
                upLimit = "  --  ";
            }           
            canvas.drawText(upLimit, x + startX, y + mFontHeight + -2, paint);                    
            // Each segment advances by its measured width, with two extra spaces after the
            // up-limit value.
            startX = startX + paint.measureText(upLimit + "  ");
            paint.setColor(0xffffffff);
            canvas.drawText("跌停:", x + startX, y + mFontHeight + -2, paint);
            startX = startX + paint.measureText("跌停:");
            paint.setColor(0xff07a75a);
            if(stockObj.getCodeInfo().getKind() == 3) {
                downLimit = "  --  ";
            }     
            canvas.drawText(downLimit, x + startX, y + mFontHeight + -2, paint);        
        }
    }

    /**
     * 得到涨跌幅百分比字符串
     * 
     * @param nowValue
     *            当前的值,比如说是最新,uplimit之类的字段
     */
    private String getUpdownPerString(double nowValue) {
        // Divides the change by the previous close and passes the fraction to formatPercent.
        double lastClose = stockObj.getPrevClosePrice();
        return CommonUtils.formatPercent((nowValue - lastClose) / lastClose);
    }

    // 初始化相应的数值
    private void initFontHeight() {
        // All three sizes are read in whole pixels on every draw.
        mNumWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
        dataWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_datawidth);
        mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
    }

    /**
     * The hooks below with empty bodies satisfy ColligateComponent but leave the view unchanged.
     */
    @Override
    public void addNeedRequestField(Stock stock, List<Byte> mRequestFieldList) {
    }

    @Override
    public void clearData() {
    }

    /**
     * Selects the stock in the snapshot, then divides the raw limits by the stock's price unit; a
     * raw 11000 with unit 1000 formats as 11. postInvalidate allows this to be called off the UI
     * thread.
     */
    @Override
    public void setFiledData(Stock stock, QuoteSnapshotPacket packet) {
        packet.selectCode(stock.getCodeInfo());
        priceUint = CommonUtils.getPriceUnit(stock.getCodeInfo());
        upLimit = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(packet.getUpLimit()/priceUint);
        downLimit = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(
                packet.getDownLimit()/priceUint);
        postInvalidate();
    }

    @Override
    public void setRealTimeData(Stock stock, Bundle bundle) {
    }

    /**
     * A push replaces the limits only while the current up-limit is the placeholder or near zero
     * and the packet's price3 is non-zero. The placeholder check comes first and short-circuits,
     * so Float.valueOf never parses the "  --  " text.
     */
    @Override
    public void setRealTimeData(Stock stock, RealtimeQuotePacket packet) {
        if ((upLimit.equals("  --  ") || CommonUtils.isNearZero(Float.valueOf(upLimit).floatValue())) && !CommonUtils.isNearZero(packet.getPrice3())) {
            upLimit = packet.getPrice3String();
            downLimit = packet.getPrice4String();
            postInvalidate();
        }
    }

    @Override
    public void setReceiveAutoData(boolean isOn) {
    }

    public String[] getOpenCloseTime() {
        return openCloseTime;
    }

    /**
     * Must be set together with setOpenCloseTimeList, in matching order, before drawOpenCloseTime
     * can run.
     */
    public void setOpenCloseTime(String[] openCloseTime) {
        this.openCloseTime = openCloseTime;
    }

    public List<SecuTypeTime> getOpenCloseTimeList() {
        return openCloseTimeList;
    }

    public void setOpenCloseTimeList(List<SecuTypeTime> openCloseTimeList) {
        this.openCloseTimeList = openCloseTimeList;
    }

    /**
     * Read at the next draw; no redraw is requested here.
     */
    public void setFenshiType(FenshiType type) {
        this.fenshiType = type;
    }

    /**
     * The Handler is bound to the thread that constructed the view, so repaint lets callers on
     * other threads schedule invalidate on that thread.
     */
    private Handler mHandler = new Handler();
    public void repaint() {
        mHandler.post(new Runnable() {
            public void run() {
                invalidate();
            }
        });
    }


    /**
     * COLLIGATE uses the default chart colours, while INDEX switches to the home_index colour
     * resources.
     */
    public enum FenshiType {
        COLLIGATE, INDEX
    }
    
    /**
     * drawTopNum shows these strings as they are, and setRealTimeData checks for this exact text
     * to decide whether a push may fill in the limits.
     */
    private String upLimit = "  --  ";
    private String downLimit = "  --  ";

    /**
     * Read at the next draw, where it turns on the side scales and hides the limit row.
     */
    public void setHistroyTrend(boolean isHistoryTrend) {
        this.isHistoryTrend = isHistoryTrend;
    }
}
