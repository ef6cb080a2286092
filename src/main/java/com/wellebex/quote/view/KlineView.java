/*
 * Draws a candlestick chart for one stock from a KLinePacket: a title row of MA values, the price
 * area (candles, MA lines, cursor, cost line, trade marks), then a volume pane or one indicator
 * pane, and a date row. setData and setStock supply the data. onDraw sizes the panes in
 * drawAllBackground and then calls the drawers. The drawers share startIndex (first visible row),
 * klineCountPerScreen, klineBarWidth and focusIndex (1-based cursor slot, 0 for none), and move
 * the packet's current row with setIndex before reading it. Touch, key and trackball input change
 * those fields and invalidate; cursor, clear and statistics results leave as Messages on
 * msgHandler.
 */
package com.wellebex.quote.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListRequest;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.ExRightsQuote;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.dialog.HistroyTrendDialog;
import com.wellebex.quote.inter.KlineHistroyListener;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.StockDetailScrollview;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.quote.integration.quotation.model.StockHeaderStatisticsModel;
import com.wellebex.winner.skin_module.SkinManager;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.winner.business.utils.KlineDataManager;
import android.graphics.Color;
import com.wellebex.common.utils.ColorUtils2;
import java.util.Calendar;
import static com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig.TWO_DECIMAL;
import com.wellebex.winner.business.model.TimedItem;
import java.util.Date;
import java.util.HashMap;
import android.graphics.Paint.Align;
import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendData;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendItem;
import com.wellebex.armo.sdk.common.busi.quote.dividend.DividendSource;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.AdjustData;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.AdjustFactor;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;


/**
 * Implements RequestHisFenshiListener, through which the history-minute widget calls requestHisFS,
 * and ColligateComponent, through which setStock receives the stock.
 */
public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent{
    /**
     * Called by releaseFocus with isCursorShow(), which is false at that point because focusIndex
     * has just been set to 0.
     */
    public interface CursorShowListener {
        /**
         * 为true代表当前显示提示框
         */
        public void onCusorShow(boolean isShow);
    }



    /**
     * 用户touch事件的
     */
   
    private StockDetailScrollview stockDetailScrollview;
    /**
     * Told through fsBtTouchListener when the cursor date box is tapped in touchRectTempF, and
     * passed on to the NewHistoryFenshiView created there.
     */
    private StockDetailView.OnTempFsTouchListener tempFsTouchListener;
    
    private boolean mPressStopped;
    /**
     * False from a plain touch-down until ACTION_UP or a second finger lifts; CheckForTap reads it
     * so that a finger already lifted within the tap timeout does not become a press.
     */
    private boolean mIsActionUp;

    /**
     * Created once and reposted with the tap timeout on each single-finger touch-down that reaches
     * the chart.
     */
    private CheckForTap mPendingCheckForTap;
    /**
     * Posted by checkForLongClick. If it runs while the view is still pressed and mTouchMode is
     * still NONE, it switches to cursor mode at the touch-down x.
     */
    CheckForLongPress mPendingCheckForLongPress;

    int mHsWidth, mHsHeight, mHsLeft, mHsTop;

    private Rect mKlineBarArea;

    private Stock mStock;

    /**
     * All loaded bars plus a current-row cursor. Many methods call setIndex and then read
     * getLatest* values, so what they see is the row chosen by the last setIndex. setData replaces
     * it on a fresh load, merges into it when older bars arrive, and resets it to an empty packet
     * (not null) for a null fresh load.
     */
    private KLinePacket quoteKlinePacket = new KLinePacket();// k线的数据
    /**
     * Ex-rights factors from setXRData. When present they take precedence over quoteSimpleXRHK: in
     * doXR only if they have at least one entry, in drawXRIfExist whenever they are non-null.
     */
    private ExRightsQuote quoteSimpleXR;// 除权数据
    /**
     * Dividend source from setXRHKData, used by doXR and drawXRIfExist when quoteSimpleXR does not
     * apply.
     */
    private DividendSource quoteSimpleXRHK;
    /**
     * When non-empty, doXR's forward and back modes pass it and mPeriod to applyAdjustWithVolumes
     * and applyReverseAdjustWithVolumes instead of the plain variants.
     */
    private QuoteListRequest quoteRangDayKLinePacket;
    /**
     * Paint shared by onDraw, the pane drawers and the ex-rights mark code. Several drawers call
     * reset or change its size and style, so each drawer should set every attribute it relies on
     * rather than expect one left behind by another.
     */
    private Paint paint = new Paint(); // 画笔
    private float width; // 区域宽
    /**
     * Loaded from resources in init, but onDraw sets it to 0 before each layout, so every '+
     * spaceAmountToZhibiao' in the drawing code adds nothing while drawing.
     */
    private int spaceAmountToZhibiao; // 间隙成交量到指标
    /**
     * Number of bars that fit across the price area: its width divided by klineBarWidth + 1,
     * because each bar takes one extra pixel of gap. drawKlineBar recomputes it every frame; e.g.
     * 600 px at width 5 gives 100. Scrolling, zoom and cursor limits use the value from the last
     * draw.
     */
    private int klineCountPerScreen; // kline 在一屏显示的数量
    /**
     * Price-area height: the view height minus the title row, the gaps and the lower pane,
     * recomputed every frame by drawAllBackground.
     */
    private int klineAreaHeight; // kline 区域的高度
    /**
     * Price-area width after any left label column is removed; moveStatistic measures touch x
     * against klinex and this width.
     */
    private float klineWidth; // kline 区域宽
    private int klineBarWid;

    // 字体高度
    private int fontHeight;
    /**
     * Width of the digit '0' at mTextSize, set in init. Indicator titles place each piece of text
     * at charWidth times a running character count instead of measuring the text.
     */
    private float charWidth;
    /**
     * Indicators enabled in the key_quote_zhibiao setting, in setting order; a tap on the lower
     * pane moves klineIndex to the next one in this list.
     */
    private List<KlineIndex> zhibiaoIndexs = new ArrayList<KlineIndex>();
   
    /**
     * Told onNextChange before each indicator switch caused by a tap on the lower pane.
     */
    private KlineIndexChangeListener klineTeacherListener;
    // 前复权标签
    private TextView fuquanLabelTv;// 前复权文字显示
    /**
     * Dismissed by dismissQPop at each touch-down and by releaseFocus.
     */
    private PopupWindow fuquanPopupWindow = null;// 前复权显示框

    private CursorShowListener cursorShowListener;

    /**
     * Receives the history-minute flag and FenshiView in requestHisFS, so setKlineViewMain must be
     * called before that callback can arrive.
     */
    private KlineViewMain klineViewMain;
    /**
     * When non-null, requestHisFenshi gives its FenshiView the packet positioned on the focused
     * bar.
     */
    private FenshiMainView fenshiMainView;
    /**
     * Set by requestHisFS. While true, lifting a finger on period 16 re-requests minute data, and
     * drawDate keeps the widget's date label on the focused bar.
     */
    private boolean isHisFenshi = false;

    /**
     * Starting value for currentDataSize and historyDataSizeOnceTime.
     */
    public static final short REQUESTSIZE = 90;

    /**
     * Bundle keys for the cursor message. focusKlineData writes the same strings as literals, so a
     * listener that reads with these constants depends on those literals staying equal to them.
     */
    public static final String HAND = "hand", HAND_COLOR = "handColor",
            MONEY = "money",
            OPEN_PRICE = "openPrice", OPEN_PRICE_COLOR = "openPriceColor",
            MAX_PRICE = "maxPrice", MAX_PRICE_COLOR = "maxPriceColor",
            MIN_PRICE = "minPrice", MIN_PRICE_COLOR = "minPriceColor",
            CLOSE_PRICE = "closePrice", CLOSE_PRICE_COLOR = "closePriceColor",
            TIME = "time", RANGE_VALUE = "range_value",
            MAX_PRICE_STR = "maxPrice_str", MIN_PRICE_STR = "minPrice_str",
            RANGE_VALUE_COLOR = "range_value_Color", RANGE_COLOR = "rangeColor",
            NEW_PRICE_COLOR = "new_price_color", NEW_PRICE = "newPrice",
            KCB_PAN_AMOUNT = "kcb_pan_amount",
            KCB_PAN_MONEY = "kcb_pan_money",
            PREV_SETTLEMENT_PRICE = "prevSettlementPrice";
    private static final String MONEY_COLOR = "moneyColor";

    /**
     * Rounded box behind the cursor date from the last drawDate. touchRectTempF hit-tests taps
     * against it, so a tap is matched to the position drawn in the previous frame.
     */
    private RectF rectTempF;

    // k线区域的坐标
    private int kliney;
    /**
     * Left edge of the price area after the label column is removed, set by drawKlineBar; touch
     * positions are converted to bar slots relative to it.
     */
    private float klinex;
    /**
     * 成交量区域,指标区间
     */
    private float zhibiaox, zhibiaoy;
    /**
     * Height of the title row holding the MA values; the price area and every pane start below it.
     */
    private int M5Height;
    /**
     * Gap between the price area and the lower pane; drawDate writes the date labels inside it.
     */
    private int spaceKlineToAmount;
    /**
     * Volume pane height. It and zhibiaoHeight are set by drawAllBackground, and at most one of
     * the two is non-zero in a frame.
     */
    private int amountHeight;
    private int zhibiaoHeight;
    /**
     * Adjustment modes for doXR. XR_MARK adjusts relative to the startTime passed in; XR_CANCEL
     * returns to the raw data.
     */
    private static final int XR_MARK = 0x00000002;
    public static final int XR_BACK = 0x00000001; // 后复权
    public static final int XR_FORWARD = 0x00000000; // 前复权
    public static final int XR_CANCEL = 0x00000003; // 不复权

    public static final String LOG_TAG = "KlineView";

    /**
     * Handler passed to setData. Minute-history requests are sent with it, and the settings view
     * receives it too. A null fresh load in setData leaves it unchanged.
     */
    private Handler klineHandler;

    /**
     * Loaded on first use by getRedpointBitmap and kept.
     */
    private Bitmap redPointBitmap;
    /**
     * Bounds of the cursor dot from the last drawKlineBar, read by isPointInCursorMiddle.
     */
    private float cursorRedPointX;
    private int cursorRedPointY;
    private int cursorRedPointHeight;
    private int cursorRedPointWidth;
    /**
     * Statistics mode: touches move the range edges instead of scrolling, and D-pad keys, moveLeft
     * and moveRight are ignored.
     */
    private boolean drawStatistics = false;
    /**
     * Range bounds as screen slots, counted from 0 at startIndex. The start is inclusive and
     * endStatisticsIndex is exclusive, so rows startIndex + start through startIndex + end - 1 are
     * counted. Both stay -1 until setDrawStatistics(true) is called.
     */
    private int startStatisticsIndex = -1;
    private int endStatisticsIndex = -1;
    private Bitmap statisticsLeft;
    private Bitmap statisticsRight;
    /**
     * Indicator shown in the lower pane when hasShowAmount is false.
     */
    private KlineIndex klineIndex = KlineIndex.eVolume;
    public static final int KLINE_MSG = 9999;

    /**
     * Sent by focusKlineData with the cursor bar's details.
     */
    public static final int KLINE_MSG_FOCUS = 9997;

    /**
     * Sent by releaseFocus when the cursor is cleared.
     */
    public static final int KLINE_MSG_CLEAR = 9998;

    public static final int KLINE_MSG_CLICK = 9993;

    public static final int KLINE_MSG_HISTROY_TREND = 9996;

    public static final int KLINE_MSG_SET_DISMISS = 9994;    
    
    public static final int KLINE_MSG_XR = 9995;
    
    /**
     * Sent by drawStatistics with a StockHeaderStatisticsModel under the key statistics_model.
     */
    public static final int KLINE_DATA_STATISTICS = 9992;

    /**
     * True shows the volume pane and false the indicator pane; the price area absorbs the
     * difference in height.
     */
    private boolean hasShowAmount = true;
    /**
     * True while the history-minute widget covers the bottom. The volume pane then gets no height
     * and is not drawn, and entrust points are hidden.
     */
    private boolean widgetVisible;
    /**
     * Gates the tap on the cursor date box, and picks which bar focusKlineData reports as
     * closePrice.
     */
    private boolean tempFTouch = true;

    /**
     * Layout flag from setLand. In landscape the left label column is reserved (through
     * initLeftNumWidth), ex-rights marks are drawn, the text padding in the price area is skipped
     * and the portrait gap strip is not painted.
     */
    private boolean isLand = false;
    /**
     * Set by setSecondary; hides the cost line, entrust points and the history-minute box.
     */
    private boolean isSecondary = false;

    /**
     * Bound to the thread that constructed the view; repaint posts invalidate through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Left column reserved for axis numbers when isDrawIn is false; it is non-zero only in
     * landscape.
     */
    private int mLeftNumWidth = 0;

    private final int SPACE_TEXT_GRIDDING = 5;
    private final int offset = 50;

    /**
     * Cursor slot counted from 1 at the left edge of the screen, 0 for no cursor. The packet row
     * is startIndex + focusIndex - 1; e.g. startIndex 40 and focusIndex 3 is row 42.
     */
    public int focusIndex;
    /**
     * Anchor for dragging: doDrag measures movement from it and moves it only after shifting
     * startIndex. Move events also compare against it to hand diagonal swipes to the parent.
     */
    float mLastTouchX;
    float mLastTouchY;
    /**
     * Bar width when the gesture began. doZoom scales this rather than the current width, so each
     * move applies the total pinch ratio once.
     */
    int oldKlineWidth;
    /**
     * Width of the text 'q' measured in drawQ; drawKlineBar adds it to the cursor dot's left edge
     * when matching a mark.
     */
    private int qW;

    /**
     * Both constructors set mContext before init, which reads dimensions through it.
     */
    public KlineView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Touch mode: NONE after a touch-down, DRAG after more than 5 px of movement, FOCUS_MOVE after
     * a long press, ZOOM after a second finger lands.
     */
    private enum EventType {
        /**
         * 空
         */
        NONE,

        /**
         * 拖动
         */
        DRAG,

        /**
         * 移动焦点
         */
        FOCUS_MOVE,

        /**
         * 缩放
         */
        ZOOM
    }

    /**
     * Runs after the tap delay. Only if the finger is still down does the view become pressed and
     * a long-press check get scheduled for the rest of the long-press timeout.
     */
    private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            if (!mIsActionUp) {
                setPressed(true);
                // Passing the tap timeout shortens the long-press delay by the time already
                // waited, so the cursor appears at the long-press timeout counted from touch-down.
                checkForLongClick(ViewConfiguration.getTapTimeout());
            }
        }
    }

    /**
     * Long press. It acts only if the finger has not moved far enough to clear the pressed state
     * and no drag or zoom has started; the cursor then jumps to the bar under the touch-down
     * point.
     */
    class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            System.out.println("CheckForLongPress:" + isPressed()
                    + " , Mode: " + mTouchMode.toString());
            if (isPressed() && EventType.NONE == mTouchMode) {
                mTouchMode = EventType.FOCUS_MOVE;
                doMoveFocusPoint(startPoint.x);
            }
        }
    }

    /**
     * SHAPE hands touches and drawing in the price area to mShapeDrawer, but only in real
     * landscape.
     */
    public enum PaintType {
        NORMAL, SHAPE
    }

    private PaintType mPaintType = PaintType.NORMAL;
    private TouchDrawer mShapeDrawer;
    
    private NewHistoryFenshiView newHistoryFenshiView;

    public void setPaintType(PaintType paintType) {
        mPaintType = paintType;
    }

    public PaintType getPaintType() {
        return mPaintType;
    }

    public void setShapeDrawer(TouchDrawer shapeDrawer) {
        mShapeDrawer = shapeDrawer;
    }
    
    public void setNewHistoryFenshiView(NewHistoryFenshiView historyFenshiView) {
        newHistoryFenshiView = historyFenshiView;
    }

    public NewHistoryFenshiView getNewHistoryFenshiView() {
        return newHistoryFenshiView;
    }
    
    private KLineSetView kLineSetView;
    /**
     * Set to NONE at each touch-down that reaches the chart, before the tap check is posted.
     */
    private EventType mTouchMode;
    private PointF startPoint = new PointF();

    /**
     * Ignores 0, and a slot whose row (startIndex + index - 1) equals the data size, one past the
     * last bar; e.g. 100 bars, startIndex 60 and index 41 is ignored.
     */
    public void setFocusIndex(int index) {
        if (index == 0 || (startIndex + index) == quoteKlinePacket.getDataSize() + 1) {
            return;
        }
        this.focusIndex = index;
    }
    /**
     * 实时数据请求标志位
     */
    private boolean isLAR = false;

    /**
     * Returns the screen slot, not the packet row.
     */
    public int getHisFocusIndex() {
        return focusIndex;
    }

    public void setIsLAR(boolean isLAR) {
        this.isLAR = isLAR;
    }

    /**
     * Switches history-minute mode, forwards it to klineViewMain and requests minute data for the
     * focused bar straight away.
     */
    @Override
    public void requestHisFS(boolean isHisFenshi, FenshiView fenshiView) {
        // 拖动的时候设置成历史分时
        this.isHisFenshi = isHisFenshi;
        klineViewMain.setIsHisFenshi(isHisFenshi, fenshiView);
        requestHisFenshi();
        
    }

    public void setKlineViewMain(KlineViewMain klineViewMain) {
        this.klineViewMain = klineViewMain;
    }
   
    
    public void setTempFsTouchListener(
            StockDetailView.OnTempFsTouchListener tempFsTouchListener) {
        this.tempFsTouchListener = tempFsTouchListener;
    }

    /**
     * Clears shapes drawn in shape mode, if a drawer is set.
     */
    public void clearShapePaint(){
        if(mShapeDrawer != null){
            mShapeDrawer.reset();
        }
    }
    public void setKlineIndexChangeListener(KlineIndexChangeListener listener){
        this.klineTeacherListener = listener;
    }
    /**
     * Bar width in px from kline_bar_width; each bar takes klineBarWidth + 1 px including the gap.
     * Zoom, D-pad up and down, and drawKlineBar's shrink step change it.
     */
    int klineBarWidth = 5;
    /**
     * Packet row shown at the left edge. -1 means not placed yet; the next drawKlineBar then puts
     * the newest bar at the right edge.
     */
    int startIndex = -1;
    
    /**
     * x of the cursor line from drawKlineBar. drawDate centres the date box on it, so it relies on
     * drawKlineBar running first.
     */
    private float focusLineCoordinate = 0;
    private int mTextSize = 14;
    private Context mContext = null;

    private int currentDataSize = REQUESTSIZE;
    private int historyDataSizeOnceTime = REQUESTSIZE;

    /**
     * '0' fills rising candles and volume bars; any other value draws them as outlines.
     */
    private String riseRectType = "0";

    /**
     * Allows one history request. setData sets it and sending a request clears it, so further
     * drags at the left end do nothing until data arrives.
     */
    private boolean canRequest = false;
    /**
     * When true, onDraw returns before any chart drawing and the view stays blank.
     */
    private boolean mLock = false;
    
    /**
     * Visible price range including the MA extremes, set by drawKlineBar. drawMaxMinNum maps the
     * low label with it, so it must run after drawKlineBar.
     */
    private float tempTopValue = 0.0f;
    private float tempBottomValue = 0.0f;
    /**
     * Text size used by the ASI pane.
     */
    private int maxMinTextSize = 10;
    private double nLenStart = 0.0;
    private int preStartIndex = -1;
    /**
     * Re-reads the settings after they change. It rebuilds the enabled indicator list, applies the
     * MA periods and recalculates, reloads the rise style and selects the saved indicator, then
     * asks for a redraw.
     */
    public void updateKlineSetting(){
    	zhibiaoIndexs.clear();
        String zhibiaoSetting = AppConfigManager
                .getInstance().getDataConfig().getValue("key_quote_zhibiao");
        // Each comma-separated entry is 'name|flag'. An entry is kept only when its flag is '1'
        // and getKlinIndex resolves its name; e.g. 'A|1,B|0' keeps A alone.
        if (!CommonUtils.isEmptyText(zhibiaoSetting)) {
            String[] split = zhibiaoSetting.split(",");
            for (int i = 0; i < split.length; i++) {
                if ("1".equals(split[i].split("\\|")[1])) {
                    KlineIndex klinIndex = KlineIndex
                            .getKlinIndex(split[i].split("\\|")[0]);
                    if (klinIndex != null) {
                        zhibiaoIndexs.add(klinIndex);
                    }
                }
            }
        }
        AppConfigManager.getInstance().getDataConfig();
        int[] kLineOptionalMa = configuredMaPeriods();
        // The static periods are replaced only when at least one positive MA period is configured;
        // recalculate then rebuilds the values for them.
        if (kLineOptionalMa.length > 0 && quoteKlinePacket != null) {
            KLinePacket.setMaPeriods(kLineOptionalMa);
            quoteKlinePacket.recalculate();
        }
        riseRectType = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_rise_type", "0");
        
        KlineIndex mKlineIndex = KlineIndex.getKlinIndex(AppConfigManager
                .getInstance().getDataConfig()
                .getValue("zhi_biao_selected_name"));
        // The saved name picks the lower pane. The volume entry shows the volume bars; any other
        // entry becomes klineIndex and the volume pane is hidden.
        if (mKlineIndex == KlineIndex.eVolume) {
            klineIndex = KlineIndex.eVolume;
            this.setHasShowAmount(true);
        } else {
            this.setZhiBiaoType(mKlineIndex);
            this.setHasShowAmount(false);
        }
        this.postInvalidate();
    }

    
   
    /**
     * 获取K线设置
     */
    private void init() {
    	// Same parsing as updateKlineSetting without clearing the list first; at construction the
    	// list is still empty.
    	String zhibiaoSetting = AppConfigManager
                .getInstance().getDataConfig().getValue("key_quote_zhibiao");
        if (!CommonUtils.isEmptyText(zhibiaoSetting)) {
            String[] split = zhibiaoSetting.split(",");
            for (int i = 0; i < split.length; i++) {
                if ("1".equals(split[i].split("\\|")[1])) {
                    KlineIndex klinIndex = KlineIndex
                            .getKlinIndex(split[i].split("\\|")[0]);
                    if (klinIndex != null) {
                        zhibiaoIndexs.add(klinIndex);
                    }
                }
            }
        }
        
        mTextSize = getResources().getDimensionPixelSize(R.dimen.kline_text_size);
        Paint measurePaint = new Paint();
        measurePaint.setTextSize(mTextSize);
        measurePaint.setTypeface(REGULAR_TEXT_FONT);
        measurePaint.measureText("test");
        Rect fontRect = new Rect();
        measurePaint.getTextBounds("test", 0, 4, fontRect);
        // This first height is replaced below by the kline_text_size_s dimension, and charWidth by
        // the measured width of '0'.
        fontHeight = fontRect.height();
        charWidth = CHAR_WIDTH;

        // No background drawable: the night-skin panels are painted by drawAllBackground.
        setBackgroundDrawable(null);

        mKlineBarArea = new Rect();
        mKlineBarArea.left = 1;
        mKlineBarArea.bottom = mKlineBarArea.top + klineAreaHeight - 40;
        mKlineBarArea.right = getWidth() - 1;
        fontHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_text_size_s);
        charWidth = measurePaint.measureText("0");
        M5Height = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_M5height);
        spaceKlineToAmount = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_spacetoamount_height);
        spaceAmountToZhibiao = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_spacetozhibiao_height);
        klineBarWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_bar_width);

        maxMinTextSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.font_super_smallest);
        riseRectType = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_rise_type", "0");
        // Pushes the configured indicator periods into KLinePacket before any data arrives.
        loadConfig();
    }

    public void setHistroyListener(KlineHistroyListener histroyListener) {
        this.histroyListener = histroyListener;
    }

    private KlineHistroyListener histroyListener;

    /**
     * Formats a packed bar date. Values below 10^8 are yyyyMMdd and become yyyy-MM-dd, e.g.
     * 20240315 → 2024-03-15. Larger values hold MMddHHmm in the low eight digits and the year
     * minus 1990 above them, e.g. 3503151430 → '2025' + '03151430' → '03-15 14:30'. A value of 0
     * gives the placeholder. A parse failure is logged and also returns the placeholder.
     */
    private String formartDate(long value) {
        if (value == 0) {
            return "00-00 00:00";
        }
        String day = String.valueOf(value % 100000000L);

        // A month below 10 leaves only seven digits (e.g. 3151430), so the leading zero is put
        // back.
        if (day.length() == 7) {
            day = "0" + day;
        }
        // Digits above the low eight. They are added to 1990 below to form the yyyy part; 0
        // selects the date-only format.
        int month = (int) (value / 100000000L);
        if (month == 0) {
            SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String formartDate = "00-00 00:00";
            try {
                formartDate = format.format(timeformat.parse(day));
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION",e.getMessage());
            }
            return formartDate;
        } else {
            SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmm");
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String formartDate = "00-00 00:00";
            try {
                // 1990 + month is integer addition; the eight-digit string is then appended to the
                // result.
                formartDate = format.format(timeformat.parse(1990+month+day));
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION",e.getMessage());
            }
            return formartDate;
        }
    }

    /**
     * Four cases. A null fresh load (more false) resets to an empty packet. A call with more and a
     * null packet does nothing. A call with more and a packet merges the received bars through
     * mergeAdjustment and sets startIndex to the received count. Any other load replaces the
     * packet and sets startIndex to -1 so the newest bars show. The last two store the handler and
     * allow the next history request.
     */
    public void setData(KLinePacket stockLine, Handler klineHandler, boolean more) {
        if (stockLine == null && !more) {
            quoteKlinePacket = new KLinePacket();
        } else {
            if (more) {
                if (stockLine == null) {
                    return;
                }
                preStartIndex = startIndex;
                startIndex = stockLine.getDataSize();
                quoteKlinePacket.mergeAdjustment(stockLine);
                if (isLand) {
                    currentDataSize = stockLine.getDataSize();
                }
            } else {
                if (isLand) {
                    currentDataSize = stockLine.getDataSize();
                }
                preStartIndex = startIndex;
                startIndex = -1;
                quoteKlinePacket = stockLine;
            }
            this.klineHandler = klineHandler;
            canRequest = true;
        }
    }

    public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,
            Typeface.BOLD);
    private static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT,
            Typeface.NORMAL);
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormatZs;
    /**
     * Patterns for 0 to 3 decimal places, indexed by the place count.
     */
    private static final String[] DECIMAL_POINT = new String[] { "0", "0.0",
            "0.00", "0.000" };
    private static final int CHAR_WIDTH=7;

    /**
     * Stores the stock. If it has code info, also builds the decimal formats and sizes the left
     * label column. onDraw draws nothing until a stock is set.
     */
    @Override
    public void setStock(Stock stock) {
        this.mStock = stock;
        if (mStock.getCodeInfo() != null) {
            int decimals = SecurityTypeConfig.getDecimalPlaces(stock
                    .getCodeInfo());
            // More than three places keeps the previous format.
            if (decimals < DECIMAL_POINT.length) {
                decimalFormat = new DecimalFormat(DECIMAL_POINT[decimals]);
            }
            // 指数不显示小数
            if (stock.getCodeInfo().getKind() == 0) {
                decimalFormatZs = new DecimalFormat(DECIMAL_POINT[0]);
            } else {
                decimalFormatZs = decimalFormat;
            }
            SecurityTypeConfig.getInstance().getTypeInfo(mStock.getCodeType());
            initLeftNumWidth();
        }
    }

    // history line
    int tempIndex = 0;
    /**
     * Which statistics edge a move drags: 0 the end, 1 the start; touchStatistics chooses it at
     * touch-down.
     */
    private int moveType = -1;
    /**
     * Set when a second pointer appears and cleared on ACTION_POINTER_UP. While it is set,
     * single-pointer down and move events are ignored.
     */
    private boolean moreFinger = false;

    int count = 0;
    
    /**
     * One ex-rights mark drawn in this frame. rect is the area used for touches and cursor
     * matching; item and xrTime feed the detail strip that showQPop draws.
     */
    class QData implements Serializable {
        private static final long serialVersionUID = 4311366155491232511L;
        Rect rect = new Rect(), showRect = new Rect();
        public Rect getRect() {
            return rect;
        }

        public Rect getShowRect() {
            return showRect;
        }

        AdjustFactor item;
        int xrTime;
        
        public int getXrTime() {
            return xrTime;
        }

        public void setXrTime(int xrTime) {
            this.xrTime = xrTime;
        }

        public AdjustFactor getItem() {
            return item;
        }

        public void setItem(AdjustFactor item) {
            this.item = item;
        }
    }

    /**
     * Marks in drawing order. drawQ reuses entries by btnCount and only grows the list, and onDraw
     * clears it on each landscape frame. touchQ and the cursor code in drawKlineBar read it.
     */
    private ArrayList<QData> qDatas = new ArrayList<QData>();
    private static final int BUTTON_SMALL = 0, BUTTON_LARGE = 1;
    /**
     * Marks drawn so far in the current pass; drawAllQ and drawAmount reset it.
     */
    private int btnCount = 0;
    

    private final int longClickTimes = 100;
  
    private Handler touchHandler = new Handler();
    
    private final float touchOffset = 30;

    private float touchX = 0, touchY = 0;

    private float scrollTouchX = 0, scrollTouchY = 0;

    private long downTime = 0;
    private float changeX = 0, changeY = 0;

    private float moveX = 0, moveY = 0;

    private final float movedistant = CommonUtils.dpToPxFloat(3.0F);
    /**
     * True draws axis labels inside the panes. False shifts each pane right by mLeftNumWidth and
     * right-aligns the labels into that column.
     */
    private boolean isDrawIn = true;
	/**
	 * Actual orientation from onSizeChanged, separate from the isLand flag set by the caller;
	 * shape drawing requires it.
	 */
	private boolean isRealLand = false;
	
	private String skin_mode = "";
	/**
	 * Recomputed from the skin name on every frame; 'night' is the only name that counts as not
	 * day.
	 */
	private boolean isDaySkin = true;
	
    /**
     * Finger spacing when the second finger went down; doZoom divides the current spacing by it.
     */
    private float oldDistance;
    // k线周期
    private short mPeriod = 16;

    private HistroyTrendDialog histroyTrendDialog;

    private PopupWindow overlapPopupWindow=null;
   
    private boolean isAddSmallLarge = false;

    private static final String RANGE = "range";
    /**
     * Receiver for cursor, clear and statistics messages. Sends are skipped while it is null, and
     * focusKlineData then builds nothing at all.
     */
    private Handler msgHandler;

    /**
     * The shape buffer is resized only in real landscape, the same condition under which onDraw
     * and onTouchEvent use the drawer.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isRealLand = true;
        } else {
            isRealLand = false;
        }
        if (mShapeDrawer != null && isRealLand) {
            mShapeDrawer.ensureBufferSize(w, h);
        }
    }

    /**
     * Order matters. drawAllBackground sets the pane heights used below. drawKlineBar sets
     * klineCountPerScreen, startIndex, the price range and the cursor x, which drawMaxMinNum, the
     * lower pane and drawDate then use. focusKlineData runs after the panes so its message matches
     * this frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Marks are created only in landscape, so each landscape frame rebuilds the list from
        // empty.
        if (isLand) {
            qDatas.clear();
        }

        super.onDraw(canvas);

        skin_mode = SkinManager.getInstance().getCurrentSkin();
        isDaySkin = !skin_mode.equals("night");

        if (mLock || mStock == null) {
            return;
        }
        // Zeroed on every frame, so the layout below has no gap above the indicator pane.
        spaceAmountToZhibiao = 0;
        float x = 0;
        float y = 0;
        float width = getWidth();
        this.width = width;


        paint.setTextSize(mTextSize);
        paint.setTypeface(REGULAR_TEXT_FONT);
        paint.setAntiAlias(true);
        boolean isVisible = widgetVisible;
        // Also computes klineAreaHeight, amountHeight and zhibiaoHeight for this frame.
        drawAllBackground(canvas, paint, (int) x, (int) y, (int) width, getHeight(), isVisible);

        drawKlineBar((int) (x), (int) (y + M5Height), (int) (width), klineAreaHeight, canvas, paint);

        // 画统计线
        if (drawStatistics) {
            drawStatistics(canvas, paint, (int) (x), (int) (y + M5Height), klineAreaHeight);
        }

        drawMaxMinNum((int) (x), (int) (M5Height + y), canvas);

        if (hasShowAmount) {
            if (!isVisible)// 如果底部的组合控件显示不需要画成交量
                drawAmountBar((int) (x), (int) (M5Height + y + klineAreaHeight + spaceKlineToAmount), (int) width, amountHeight, canvas, paint);
        } else {
            // The indicator pane starts below the price area and the gap; amountHeight is 0 in
            // this branch, so only the title row, price area and gaps move it down.
            zhibiaox = x;
            zhibiaoy = y + M5Height + klineAreaHeight + spaceKlineToAmount + amountHeight + spaceAmountToZhibiao;
            drawZhibiao((int) (x), (int) (y + M5Height + klineAreaHeight + spaceKlineToAmount + amountHeight), (int) (width), zhibiaoHeight + spaceAmountToZhibiao, canvas, paint);
        }
        //画X轴时间
        drawDate((int) (x), (int) (y + M5Height + klineAreaHeight + 3), (int) (width), fontHeight, canvas, paint);

        // While a cursor is shown, the detail message is resent on every frame.
        if (focusIndex != 0 && quoteKlinePacket.getDataSize() > 0) {
            focusKlineData();
        }
        // 横屏时在K线区域内绘制图形
        if (mPaintType == PaintType.SHAPE && mShapeDrawer != null && isRealLand) {
            float shapeX = x;
            float shapeY = y + M5Height;
            float shapeWidth = width;
            float shapeHeight = klineAreaHeight;
            // The clip excludes the label column so shapes stay inside the price area.
            if (!isDrawIn) {
                shapeX += mLeftNumWidth;
                shapeWidth -= mLeftNumWidth;
            }
            canvas.save();
            canvas.clipRect(shapeX, shapeY, shapeWidth + shapeX, shapeHeight + shapeY);
            mShapeDrawer.draw(canvas);
            canvas.restore();

        }
    }

    /**
     * Turning it on selects the last ten visible slots, or all bars when fewer than ten exist, and
     * clears the cursor. Example: 100 bars, 80 per screen and startIndex 20 give getDrawCount 80,
     * slots 70 to 80 (exclusive) and rows 90 to 99. With exactly one bar it returns without
     * repainting and keeps the old range.
     */
    public void setDrawStatistics(boolean drawStatistics) {
        this.drawStatistics = drawStatistics;
        if (this.drawStatistics) {
            if (quoteKlinePacket.getDataSize() == 1) {
                return;
            }
            if (quoteKlinePacket.getDataSize() < 10) {
                startStatisticsIndex = 0;
                endStatisticsIndex = quoteKlinePacket.getDataSize();
            } else {
                startStatisticsIndex = getDrawCount() - 10;
                endStatisticsIndex = getDrawCount();
            }
            releaseFocus();
        }
        repaint();
    }

    /**
     * Draws the edge lines, handles and a translucent fill for the range, then sums the range and
     * sends the figures as KLINE_DATA_STATISTICS. It runs from onDraw, so the message is sent on
     * every redraw while statistics mode is on.
     */
    public void drawStatistics(Canvas canvas, Paint paint, int x, int y, int height) {
        paint.setStrokeWidth(2);
        paint.setColor(ColorUtils2.statisticsLineColor);
        // The centre of slot n is n * (klineBarWidth + 1) + half a slot. The end line uses
        // endStatisticsIndex - 1 because the end is exclusive.
        int lineX = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawLine(lineX, y + 1, lineX, y + height - 2, paint);
        lineX = startStatisticsIndex * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawLine(lineX, y + 1, lineX, y + height - 2, paint);

        initStatisticsBitmap();
        int xLine = (startStatisticsIndex) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        // (y + height - 2) / 2 sets the vertical centre of the handles.
        canvas.drawBitmap(statisticsLeft, xLine - (statisticsLeft.getWidth() / 2), (y + height - 2) / 2 - (statisticsLeft.getHeight() / 2), paint);
        xLine = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawBitmap(statisticsRight, xLine - (statisticsLeft.getWidth() / 2), (y + height - 2) / 2 - (statisticsLeft.getHeight() / 2), paint);


        paint.setColor(ColorUtils2.statisticsAreaColor);
        // Alpha 25 of 255 keeps the fill faint over the candles.
        paint.setAlpha(25);
        Rect mStockRect = new Rect();
        int lineXStart = startStatisticsIndex * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        int lineXEnd = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        mStockRect.left = lineXStart;
        mStockRect.right = lineXEnd;
        mStockRect.bottom = y + height - 2;
        mStockRect.top = y + 1;

        canvas.drawRect(mStockRect, paint);

        // 统计区间的起止日期、起止价格、区间最高最低价、均价和累计量
        if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
            // The close of the bar before the range is the starting price. When the range starts
            // at row 0 there is no such bar, and the first bar's open is used instead.
            int k = startStatisticsIndex + startIndex - 1;
            quoteKlinePacket.setIndex(k);
            float firstKPrice = quoteKlinePacket.getLatestPrice();
            quoteKlinePacket.setIndex(startStatisticsIndex + startIndex);

            if (k < 0)
                firstKPrice = quoteKlinePacket.getLatestOpen();

            // Open and date of the first bar in the range; the date becomes the start date.
            float firstOpenPrice = quoteKlinePacket.getLatestOpen();
            String startDate = formartDate(quoteKlinePacket.getLatestDate());

            // The last bar in the range gives the end price and the end date.
            quoteKlinePacket.setIndex(endStatisticsIndex + startIndex - 1);
            quoteKlinePacket.getLatestOpen();
            float endKPirce = quoteKlinePacket.getLatestPrice();
            String endDate = formartDate(quoteKlinePacket.getLatestDate());

            DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
            String leftPadding = "";
            if ((endKPirce - firstOpenPrice) >= 0) {
                leftPadding = "+";
            }
            String upDown = leftPadding + decimalFormat.format(endKPirce - firstOpenPrice);
            String upDownRateStr = leftPadding + decimalFormat.format((endKPirce - firstOpenPrice) / firstOpenPrice) + "%";

            // Seeded from the last bar; the loop widens them over the whole range.
            float maxPrice = quoteKlinePacket.getLatestHigh();
            float minPrice = quoteKlinePacket.getLatestLow();
            float avePrice = 0;
            long avgAmount = 0;
            long totalAmount = 0;

            // Adds volume into totalAmount and amount into avgAmount, tracks the high and low, and
            // sums the closes. Dividing that sum by the slot count gives avePrice; e.g. closes 10,
            // 11 and 12 give 11.
            for (int i = startStatisticsIndex; i < endStatisticsIndex; i++) {
                quoteKlinePacket.setIndex(i + startIndex);
                totalAmount += quoteKlinePacket.getLatestVolume();


                avgAmount += quoteKlinePacket.getLatestAmount();
                if (quoteKlinePacket.getLatestHigh() > maxPrice) {
                    maxPrice = quoteKlinePacket.getLatestHigh();
                }
                System.out.println("quoteKlinePacket===max=>" + quoteKlinePacket.getLatestHigh());
                if (quoteKlinePacket.getLatestLow() < minPrice) {
                    minPrice = quoteKlinePacket.getLatestLow();
                }
                System.out.println("quoteKlinePacket===min=>" + quoteKlinePacket.getLatestPrice());
                avePrice += quoteKlinePacket.getLatestPrice();


            }
            avePrice = avePrice / (endStatisticsIndex - startStatisticsIndex);
            StockHeaderStatisticsModel stockHeaderStatictisModel = new StockHeaderStatisticsModel(startDate, endDate, firstKPrice, endKPirce, maxPrice, minPrice, avePrice, totalAmount, CommonUtils.formatNumber(avgAmount + "", 2));
            Message msg = new Message();
            msg.what = KLINE_DATA_STATISTICS;
            Bundle b = new Bundle();
            b.putSerializable("statistics_model", stockHeaderStatictisModel);
            msg.setData(b);
            if (msgHandler != null) {
                msgHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 画背景
     *
     * @param canvas
     * @param paint
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawAllBackground(Canvas canvas, Paint paint, int x, int y, int w, int h, boolean isVisible) {

        // The lower pane gets a quarter of the height left after the title row and gaps. With
        // volume shown, the indicator pane is 0, and the volume pane is 0 too while the history
        // widget covers the bottom. Example: height 800, title 40 and gap 20 give (800 - 60) / 4 =
        // 185 and a price area of 800 - 60 - 185 = 555.
        zhibiaoHeight = (getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao) / 4;
        amountHeight = zhibiaoHeight;
        if (hasShowAmount) {
            zhibiaoHeight = 0;
            if (isVisible)
                amountHeight = 0;
        } else {
            amountHeight = 0;
        }

        //K线高度由成交量和指标的高度决定
        klineAreaHeight = getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao - zhibiaoHeight - amountHeight;

        // The night skin paints the price area and the lower region to the right of the label
        // column, and the title row across the whole width.
        if (!isDaySkin) {
            paint.setColor(getResources().getColor(R.color.zx_main_bg_night));
            paint.setStyle(Paint.Style.FILL);
            RectF rectF = new RectF(mLeftNumWidth + x, y, x + w, klineAreaHeight + y + M5Height);
            canvas.drawRect(rectF, paint);

            rectF = new RectF(mLeftNumWidth + x, klineAreaHeight + y + spaceKlineToAmount, x + w, getHeight());
            canvas.drawRect(rectF, paint);

            paint.setColor(getResources().getColor(R.color.zx_main1_bg_night));
            rectF = new RectF(x, y, x + w, y + M5Height);
            canvas.drawRect(rectF, paint);
        }

        int realDataHeight = fontHeight;
        // Centres the title text vertically in the title row.
        drawKlineTitle(x, y + (M5Height - realDataHeight) / 2, w, realDataHeight, canvas);
        // Portrait fills the strip between the price area and the lower pane, where the dates are
        // written.
        if (!isLand) {
            paint.setStyle(Paint.Style.FILL);
            if (isDaySkin)
                paint.setColor(getResources().getColor(R.color.white_list_bg));
            else
                paint.setColor(getResources().getColor(R.color._1A1D26));
            canvas.drawRect(new RectF(x, M5Height + y + klineAreaHeight, w, M5Height + y + klineAreaHeight + spaceKlineToAmount), paint);
        }

        // Night landscape also fills the gap strip and the label column beside both panes.
        if (isLand && !isDaySkin) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color._1A1D26));
            canvas.drawRect(new RectF(x, M5Height + y + klineAreaHeight, w, M5Height + y + klineAreaHeight + spaceKlineToAmount), paint);
            // 左侧填充
            paint.setColor(getResources().getColor(R.color.zx_main_bg_night));
            RectF rectF2 = new RectF(x, y + M5Height, x + mLeftNumWidth, klineAreaHeight + y + M5Height);
            canvas.drawRect(rectF2, paint);
            rectF2 = new RectF(x, klineAreaHeight + y + M5Height + spaceKlineToAmount + spaceAmountToZhibiao, x + mLeftNumWidth, getHeight());
            canvas.drawRect(rectF2, paint);
        }

    }

    /**
     * Changing the period also turns statistics off, so a range chosen on the old bars is not
     * kept.
     */
    public void setPeriod(short period) {
        this.mPeriod = period;
        if (drawStatistics) drawStatistics = !drawStatistics;
    }


    /**
     * 特定市场在部分周期下取另一组收盘价
     *
     * @param index
     * @return
     */
    private float getClosePrice(int index) {
        // For code info that CommonUtils.hasMarket16384 accepts, periods 16, 128 and 144 read the
        // settlement value; every other case reads the close. Serves as the previous-close
        // reference for colours and change values.
        float result = 0;
        if (CommonUtils.hasMarket16384(mStock.getCodeInfo())) {

            if (mPeriod == 16 || mPeriod == 128 || mPeriod == 144) {
                result = quoteKlinePacket.getSettlementAt(index);
            } else {
                result = quoteKlinePacket.getPriceAt(index);
            }
        } else {
            result = quoteKlinePacket.getPriceAt(index);
        }
        return result;
    }

    /**
     * 获取涨跌幅度
     *
     * @param index
     * @return
     */
    private double getUpDownPercent(int index) {
        // Close-to-close percent change, computed in hundredths of a percent and then divided by
        // 100. Example: 10.00 then 10.50 gives 10.5 * 10000 / 10 - 10000 = 500, then 5.0. Row 0
        // divides by the open of whatever row setIndex last chose; rows outside the data give 0.
        double fRet = 0.0;
        if (index < 0 || index >= quoteKlinePacket.getDataSize()) {
            //非法的索引值
        } else if (index > 0) {
            // A non-positive reference returns 0 instead of dividing.
            if (getClosePrice(index - 1) <= 0)
                fRet = 0.0;
            else
                fRet = (double) quoteKlinePacket.getPriceAt(index) * 10000.0 / (double) quoteKlinePacket.getPriceAt(index - 1) - 10000.0;
        } else if (index == 0) {
            fRet = (double) quoteKlinePacket.getPriceAt(index) * 10000.0 / (double) quoteKlinePacket.getLatestOpen() - 10000.0;
        }
        fRet /= 100;
        return fRet;
    }

    /**
     * 获取涨跌值
     *
     * @param index
     * @return
     */
    private double getUpDownVal(int index) {
        // Close minus previous close, e.g. 10.50 - 10.00 = 0.50, with the same row 0 and
        // invalid-row rules as getUpDownPercent.
        double fRet = 0.0;
        if (index < 0 || index >= quoteKlinePacket.getDataSize()) {
            //非法的索引值
        } else if (index > 0) {
            if (getClosePrice(index - 1) <= 0)
                fRet = 0.0;
            else
                fRet = (double) quoteKlinePacket.getPriceAt(index) - (double) quoteKlinePacket.getPriceAt(index - 1);
        } else if (index == 0) {
            fRet = (double) quoteKlinePacket.getPriceAt(index) - (double) quoteKlinePacket.getLatestOpen();
        }
        return fRet;
    }

    /**
     * Builds the cursor detail Bundle for row startIndex + focusIndex - 1 and sends it as
     * KLINE_MSG_FOCUS. Each price colour compares with the previous row's value from
     * getClosePrice. A zero open falls back to the previous price, and a zero high or low falls
     * back to the open.
     */
    private void focusKlineData() {
        if (msgHandler != null) {
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            int focusColor = -12237499;
            int preCloseIndex = 0;
            // Row 0 and below use row 0 itself as the reference, since nothing precedes it.
            if (startIndex + focusIndex - 1 <= 0) {
                preCloseIndex = 0;
            } else {
                preCloseIndex = startIndex + focusIndex - 1 - 1;
            }
            float preClosePrice = getClosePrice(preCloseIndex);

            Message msg = new Message();
            msg.what = KLINE_MSG_FOCUS;
            Bundle bundle = new Bundle();
            String date = formartDate(quoteKlinePacket.getLatestDate());
            bundle.putString("time", date);
            float openPrice = quoteKlinePacket.getLatestOpen();
            if (CommonUtils.isNearZero(openPrice)) {
                openPrice = quoteKlinePacket.getPreviousPrice();
            }
            bundle.putFloat("openPrice", openPrice);
            // 相对于昨收的颜色
            int color = ColorUtils2.getPriceColor(openPrice,
                    preClosePrice);
            bundle.putInt("openPriceColor", color);

            float maxPrice = quoteKlinePacket.getLatestHigh();

            float minPrice = quoteKlinePacket.getLatestLow();
            if (CommonUtils.isNearZero(minPrice)) {
                minPrice = openPrice;
            }
            if (CommonUtils.isNearZero(maxPrice)) {
                maxPrice = openPrice;
            }

            bundle.putString("maxPrice_str", quoteKlinePacket.getLatestHighText());
            bundle.putFloat("maxPrice", maxPrice);
            color = ColorUtils2.getPriceColor(maxPrice, preClosePrice);
            bundle.putInt("maxPriceColor", color);

            String leftPadding = "";
            // A '+' is put before both the change and the rate when the rate is positive.
            if (getUpDownPercent(startIndex + focusIndex - 1) > 0) {
                leftPadding = "+";
            }
            DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
            DecimalFormat twoDecimalFormat = CommonUtils.getTwoDecimalFormat();
            if (startIndex + focusIndex - 1 <= 0) {
                String upDown = leftPadding + decimalFormat.format(getUpDownVal(startIndex + focusIndex - 1));
                String upDownRateStr = leftPadding + twoDecimalFormat.format(getUpDownPercent(startIndex + focusIndex - 1)) + "%";
                bundle.putString("range", upDown + "  " + upDownRateStr);
            } else {
                String upDown = leftPadding + decimalFormat.format(getUpDownVal(startIndex + focusIndex - 1));
                String upDownRateStr = leftPadding + twoDecimalFormat.format(getUpDownPercent(startIndex + focusIndex - 1)) + "%";

                bundle.putString("range", upDown + "  " + upDownRateStr);
            }
            bundle.putString("money", quoteKlinePacket.getLatestAmountText());
            bundle.putInt("moneyColor", -859136);

            bundle.putString("kcb_pan_amount", "" + quoteKlinePacket.getKcbPanAmount());

            bundle.putString("kcb_pan_money", "" + quoteKlinePacket.getKcbPanMoney());

            bundle.putString("minPrice_str", quoteKlinePacket.getLatestLowText());
            bundle.putFloat("minPrice", minPrice);
            color = ColorUtils2.getPriceColor(minPrice, preClosePrice);
            bundle.putInt("minPriceColor", color);

            bundle.putLong("amount", quoteKlinePacket.getLatestVolume());
            bundle.putInt("amountColor", -859136);

            // 现价取收盘
            bundle.putFloat("newPrice", quoteKlinePacket.getLatestPrice());
            // 相对于昨收的颜色
            color = ColorUtils2.getPriceColor(quoteKlinePacket.getLatestPrice(),
                    preClosePrice);
            bundle.putInt("new_price_color", color);

            // With tempFTouch on and rows remaining, closePrice is read from the row before the
            // focused one; otherwise it is read from the focused row.
            if (quoteKlinePacket.getDataSize() - (startIndex + focusIndex - 2) > 0 && tempFTouch) {
                quoteKlinePacket.setIndex(startIndex + focusIndex - 2);
                bundle.putFloat("closePrice", quoteKlinePacket.getLatestPrice());
                // 相对于昨收的颜色
                bundle.putInt("closePriceColor",
                        ColorUtils2.getPriceColor(getClosePrice(preCloseIndex + 1), preClosePrice));
            } else {
                quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
                bundle.putFloat("closePrice", quoteKlinePacket.getLatestPrice());
                // 相对于昨收的颜色
                bundle.putInt("closePriceColor",
                        ColorUtils2.getPriceColor(getClosePrice(preCloseIndex + 1), preClosePrice));
            }

            // 昨收
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            bundle.putFloat("prevClosePrice", quoteKlinePacket.getPreviousPrice());
            bundle.putInt("prevClosePriceColor", focusColor);

            msg.setData(bundle);

            if (msgHandler != null) {
                msgHandler.sendMessage(msg);
            }

        }

    }


    /**
     * Requests minute history for the focused bar's day. Dates with a time part hold the year
     * minus 1990 above 10^8. Dividing by 10000 keeps that year offset and MMdd, and adding
     * 19900000 gives yyyyMMdd; e.g. 3503151430 → 350315 → 20250315.
     */
    public void requestHisFenshi() {
        quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
        // The minute view gets the packet already positioned on the focused row.
        if (fenshiMainView != null)
            fenshiMainView.getFenShiView().setQuoteKlinePacket(quoteKlinePacket);
        long date = quoteKlinePacket.getLatestDate();
        // 按日期请求分时数据
        int dateInt = (int) (date);
        if (date > 100000000) {
            dateInt = 19900000 + (int) (date / 10000);
        }

        StockMinuteHistory historyMinuteData = new StockMinuteHistory();
        historyMinuteData.setBaseTime(dateInt);
        historyMinuteData.setCodeInfo(mStock.getCodeInfo());
        MacsNetManager.sendPacket(historyMinuteData, klineHandler);

    }


    /**
     * 画k线上的标题
     *
     * @param x      原点x
     * @param y      原点y
     * @param width  宽度
     * @param height 文字高度
     * @param canvas 画布
     */
    private void drawKlineTitle(int x, int y, int width, int height, Canvas canvas) {
        // Writes 'MA<period>:value' for the first period and '<period>:value' for the others, left
        // to right, using the cursor bar's values or, with no cursor, the newest bar's. Each label
        // starts 12 px after the previous label's measured width. A value near zero shows '--'.
        Paint paint = new Paint();
        paint.setColor(ColorUtils2.MA_LINE_COLORS[0]);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(12));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        int startX = 0;
        if (!isDrawIn) {
            startX = mLeftNumWidth;
            width = width - startX;
            x = x + startX;
        }
        y = y + height;


        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
        float value = 0;
        int[] maState = configuredMaPeriods();
        if (maState.length > 0) {
            for (int i = 0; i < maState.length; i++) {
                paint.setColor(ColorUtils2.MA_LINE_COLORS[i]);
                if (i == 0) {
                    paint.setTextSize(CommonUtils.spToPx(12));
                } else {
                    paint.setTextSize(CommonUtils.spToPx(12));
                }

                if (maState.length >= 5) {
                    paint.setTextSize(CommonUtils.spToPx(10));
                }


                if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
                    // The cursor row, or the newest row when there is no cursor.
                    int index = getFocusIndex();
                    if (index >= 0)
                        quoteKlinePacket.setIndex(index);
                    value = quoteKlinePacket.getMaOfPeriod(maState[i]);
                }

                String maLabel = i == 0 ? "MA" + maState[i] : ("" + maState[i]);
                String maValueText;
                if (CommonUtils.isNearZero(value))
                    maValueText = "--";
                else {
                    maValueText = decimalFormat.format(value);
                }

                canvas.drawText(maLabel + ":" + maValueText, x + startX, y, paint);

                startX += (i == 0 ? (int) paint.measureText("MA" + maState[i] + ":" + maValueText) : (int) paint.measureText(maState[i] + ":" + maValueText)) + 12;
            }
        }
    }



    /**
     * Decoded on the first call and reused after that.
     */
    private Bitmap getRedpointBitmap() {
        if (redPointBitmap == null) {
            redPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graypoint);
        }
        return redPointBitmap;
    }

    private void initStatisticsBitmap() {
        if (statisticsLeft == null) {
            statisticsLeft = BitmapFactory.decodeResource(getResources(), R.drawable.statistics_move_btn);
        }
        if (statisticsRight == null) {
            statisticsRight = BitmapFactory.decodeResource(getResources(), R.drawable.statistics_move_btn);
        }
    }

	/** 绘制k线区域 */
	private void drawKlineBar(int x, int y, int w, int h, Canvas canvas,
			Paint paint) {
		/** 是否绘制分时图左侧 */
		if (!isDrawIn) {
			// Without inside labels the area starts after the left label column.
			x += mLeftNumWidth;
			w -= mLeftNumWidth;
		}

		// Sets the price-area geometry that touch handling and the other panes read. Then draws
		// the frame and quarter lines and, when data is loaded: the visible range (MA extremes
		// included), candles, MA lines, price labels, the cursor cross with its price box and any
		// ex-rights detail, and the cost line.
		klinex = x;
		klineWidth = w;
		kliney = y;

		// Shrinks the bar by 2 px per frame while it is wider than a fifteenth of the area, so an
		// oversized width settles over several draws; e.g. area 300 and width 24 become 22 and
		// then 20.
		if (klineBarWidth > w / 15) {
			klineBarWidth -= 2;
		}
		// Example: 600 px at width 5 fits 600 / 6 = 100 bars.
		klineCountPerScreen = w / (klineBarWidth + 1);

		// 绘制边线
		if (isDaySkin) {
			paint.setColor(getResources().getColor(R.color._dddddd));
		} else {
			paint.setColor(getResources().getColor(R.color._32364C));
		}

		// 画4条边线
		canvas.drawLine(x, y, x + w - 1, y, paint);
		// Frame around the price area, drawn before the dashed lines.
		canvas.drawLine(x, y + h, x + w - 1, y + h, paint);
		canvas.drawLine(x + w - 1, y, x + w - 1, y + h, paint);
		canvas.drawLine(x, y, x, y + h, paint);

		// 横向虚线,把k线区域四等分
		PathEffect pe = paint.getPathEffect();
		// reset clears the shared paint's colour, style and text size; the later sections set what
		// they need.
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] { 4, 2 }, 0);

		paint.setPathEffect(effects);
		// 画3条虚线
		for (int i = 1; i < 4; i++) {
			// Three dashed lines at quarter heights; the middle one uses a darker colour.
			if (i == 2) {
				paint.setColor(ColorUtils2.getColor(R.color._666666));
			} else {
				if (isDaySkin) {
					paint.setColor(getResources().getColor(R.color._cccccc));
				} else {
					paint.setColor(getResources().getColor(R.color._32364C));
				}
			}
			Path path = new Path();
			path.moveTo(x, i * h / 4 + y);
			path.lineTo(x + w, i * h / 4 + y);
			canvas.drawPath(path, paint);
		}
		// 画完之后重置画笔
		paint.setPathEffect(pe);

		int am_start;

		if (null != quoteKlinePacket && quoteKlinePacket.getDataSize() > 0) {
			// A startIndex of -1 is resolved here so the newest bar ends at the right edge; e.g.
			// 250 bars and 100 per screen gives 150, and fewer bars than fit gives 0.
			if (-1 == startIndex) {
				if (quoteKlinePacket.getDataSize() - klineCountPerScreen > 0) {// 如果存在k线数据，那么就决定第几条开始绘制k线
					startIndex = quoteKlinePacket.getDataSize()
							- klineCountPerScreen;
				} else {
					startIndex = 0;
				}
			}
			// Range queries cover startIndex through getEndIndex.
			int tempend = getEndIndex();// 获得 当前屏幕显示区域的末尾下标

			tempTopValue = 0.0f;
			tempBottomValue = 0.0f;
			tempTopValue = (float) quoteKlinePacket.getHighestPrice(startIndex,
					tempend);
			tempBottomValue = (float) quoteKlinePacket.getLowestPrice(
					startIndex, tempend);

			// The MA extremes use the three kline_set_ma periods so the MA lines fit inside the
			// scale.
			RuntimeConfig cfg = AppConfigManager.getInstance().getDataConfig();
			// 获取各个MA的最大值和最小值，看看是否顶部要比以前高，底线要比以前低
			float ma1 = this.quoteKlinePacket.getMaxValueInRange(
					cfg.getInt("kline_set_ma1"), startIndex, tempend);
			float ma2 = this.quoteKlinePacket.getMaxValueInRange(
					cfg.getInt("kline_set_ma2"), startIndex, tempend);
			float ma3 = this.quoteKlinePacket.getMaxValueInRange(
					cfg.getInt("kline_set_ma3"), startIndex, tempend);
			tempTopValue = (ma1 > tempTopValue) ? ma1 : tempTopValue;
			tempTopValue = (ma2 > tempTopValue) ? ma2 : tempTopValue;
			tempTopValue = (ma3 > tempTopValue) ? ma3 : tempTopValue;
			ma1 = this.quoteKlinePacket.getMinValueInRange(
					cfg.getInt("kline_set_ma1"), startIndex, tempend);
			ma2 = this.quoteKlinePacket.getMinValueInRange(
					cfg.getInt("kline_set_ma2"), startIndex, tempend);
			ma3 = this.quoteKlinePacket.getMinValueInRange(
					cfg.getInt("kline_set_ma3"), startIndex, tempend);
			// MA minima of 0 or less are skipped.
			tempBottomValue = (ma1 < tempBottomValue && ma1 > 0) ? ma1
					: tempBottomValue;
			tempBottomValue = (ma2 < tempBottomValue && ma2 > 0) ? ma2
					: tempBottomValue;
			tempBottomValue = (ma3 < tempBottomValue && ma3 > 0) ? ma3
					: tempBottomValue;

			// Every price-to-y mapping below divides by (top - bottom), so equal values would
			// divide by zero. Raising the top by 1 above the bottom keeps the scale finite.
			if (tempTopValue == tempBottomValue) {
				tempTopValue = tempBottomValue + 1;
			}

			// 上下空一点位置出来写字
			if (!isLand) {
				// Portrait leaves a text line plus 3 px above and below the candles for the price
				// labels; the same amounts are added back after the MA lines.
				y = y + fontHeight + 3;
				h = h - (fontHeight + 3) * 2;
			}

			// isBoll true lets drawCandle add trade marks.
			this.drawCandle(x, y, w, h, canvas, paint, tempTopValue,
					tempBottomValue, true);
			paint.setStrokeWidth(CommonUtils.dpToPx(1.0f));
			paint.setAntiAlias(true);
			float ma_currentma = 0.0f;
			float ma_lastma = 0.0f;
			final int[] ma = configuredMaPeriods();
			if (ma.length > 0) {// 设置 ma参数
				// Sets the static MA periods on every frame before reading MA values.
				KLinePacket.setMaPeriods(ma);
			}
			// Each MA is joined from bar centre to bar centre; a 0 at either end leaves a gap.
			for (int j = 0; j < ma.length; j++) {
				am_start = startIndex;

				ma_currentma = 0.0f;
				ma_lastma = 0.0f;

				for (; am_start < klineCountPerScreen + startIndex
						&& am_start < this.quoteKlinePacket.getDataSize(); am_start++) {
					this.quoteKlinePacket.setIndex(am_start);
					float barCenterX = (klineBarWidth + 1) * (am_start - startIndex)
							+ x + (klineBarWidth + 1) / 2;

					ma_currentma = this.quoteKlinePacket
							.getMaOfPeriod(ma[j]);

					if (am_start == startIndex) {// 临界值不处理
					} else {
						if ((0.0f != ma_lastma) && (0.0f != ma_currentma)) {// 保证两个点都有效
							paint.setColor(ColorUtils2.MA_LINE_COLORS[j]);

							// A price p maps to y + h * (top - p) / (top - bottom); e.g. range 10
							// to 20, h 200 and p 15 give y + 100.
							canvas.drawLine(barCenterX - (klineBarWidth + 1),
									(int) (y +
											((tempTopValue-ma_lastma )* h / (tempTopValue - tempBottomValue))), barCenterX, (int) (y+h*((tempTopValue-ma_currentma)/ (tempTopValue-tempBottomValue)) ), paint);
						}
					}

					ma_lastma = ma_currentma;
				}
			}
			if (!isLand) {
				y = y - (fontHeight + 3);
				h = h + (fontHeight + 3) * 2;
			}
			paint.setStrokeWidth(0.0f);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff454545);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setAntiAlias(true);
			String topvalue = SecurityTypeConfig.getDecimalFormat(
					mStock.getCodeInfo()).format(tempTopValue);
			String bottomvalue = SecurityTypeConfig.getDecimalFormat(
					mStock.getCodeInfo()).format(tempBottomValue / 1.0f);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(ColorUtils2.getColor(R.color._666666));
			paint.setTextSize(CommonUtils.dpToPx(12));
			// Top and bottom prices of the scale, written at the left edge.
			canvas.drawText(topvalue, x, fontHeight + y, paint);

			float betvalue = (((tempTopValue - tempBottomValue) / 2.0f) + tempBottomValue);

			canvas.drawText(bottomvalue, x, y + h, paint);
			paint.setTextSize(mTextSize);
			// ----------深色背景画x轴-----------------------
			/***
			 * 此时，如果focusIndex >0,说明点击了K线
			 */
			if (this.focusIndex > 0) {
				System.out.println("chenlu=====  focusIndex"+focusIndex);
				if (isDaySkin) {
					paint.setColor(0xff454545);
				} else {
					paint.setColor(ColorUtils2.getColor(R.color._ffffff));
				}
				// The cursor x is the centre of the focused slot.
				int focusX = (focusIndex - 1) * (klineBarWidth + 1)
						+ x
						+ ((klineBarWidth + 1) / 2);
				this.focusLineCoordinate = focusX;

				paint.setStrokeWidth(1);
				canvas.drawLine(focusX, y + 1, focusX, y + h - 2, paint);

				// ---------深色背景画y轴--------------
				float widthHeightScale = quoteKlinePacket
						.getPriceAt(startIndex + focusIndex - 1);

				//横着的线
				canvas.drawLine(x + 1,
						(int) (y + h * (this.tempTopValue - widthHeightScale) / (this.tempTopValue - this.tempBottomValue)),
						x + w - 2,
						(int) (y + h
								* (this.tempTopValue - widthHeightScale) / (this.tempTopValue - this.tempBottomValue)),
						paint);
				// y of the focused bar's close, where the horizontal cursor line and the dot are
				// drawn.
				int popCenterHeight = (int) ((y + h * (this.tempTopValue - widthHeightScale) / (this.tempTopValue - this.tempBottomValue)));
				//光标红点图
				redPointBitmap = getRedpointBitmap();
				// The dot's bounds are stored for isPointInCursorMiddle.
				cursorRedPointX = focusLineCoordinate - redPointBitmap.getWidth()/2;
				cursorRedPointY = popCenterHeight - redPointBitmap.getHeight() / 2;
				cursorRedPointWidth = redPointBitmap.getWidth();
				cursorRedPointHeight = redPointBitmap.getHeight();
				canvas.drawBitmap(redPointBitmap,focusLineCoordinate - redPointBitmap.getWidth() / 2 , popCenterHeight - redPointBitmap.getHeight() / 2, paint);
				// Keeps the price box from rising above the top of the area.
				int popHeight = popCenterHeight < y ? y : popCenterHeight;

				String popStr = SecurityTypeConfig.getDecimalFormat(
						mStock.getCodeInfo()).format(widthHeightScale);
				//字符串长度
				float textLen = paint.measureText(popStr);
				//文字高度
				Paint.FontMetrics fontMetrics =paint.getFontMetrics();
				// Box height comes from the font's descent minus top, plus 2; its width from the
				// text plus padding.
				int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
				RectF rectF = new RectF(x + 1, popHeight - 5 - textHeight/2,
						x + 2 * CommonUtils.dpToPx(2) + textLen + 2, popHeight + 5 + textHeight/2);
					if (isDaySkin) {
						paint.setColor(ColorUtils2.getColor(R.color._000000));
						paint.setAlpha(185);
						canvas.drawRoundRect(rectF, CommonUtils.dpToPx(2),
								CommonUtils.dpToPx(2), paint);
						paint.setColor(0xFFffffff);
					} else {
						paint.setColor(ColorUtils2.getColor(R.color._ffffff));
						canvas.drawRoundRect(rectF, CommonUtils.dpToPx(2),
								CommonUtils.dpToPx(2), paint);
						paint.setColor(0xff454545);
					}
			canvas.drawText(popStr, x + 10, popHeight + fontHeight/2 -1, paint);
			//画q
			for(int q = 0;q < qDatas.size();q ++){
				// A mark whose rect contains the dot's left edge plus qW gets its detail strip
				// drawn.
				Rect rect = qDatas.get(q).getRect(); //qRect

				System.out.println("cursorRedPointY==="+rect.left+"---"+(focusLineCoordinate - redPointBitmap.getWidth()/2)+"---"+rect.right);
				float left = focusLineCoordinate - redPointBitmap.getWidth()/2;
				if(left + qW > rect.left && left + qW < rect.right){
					showQPop(qDatas.get(q),canvas);
				}
			}

			}
			//成本线
			String costPrice = null;
			// Cost prices come from KlineDataManager by stock code; a failure is logged and no
			// line is drawn.
			try {
				costPrice = KlineDataManager.getInstance().getCostPriceMap().get(mStock.getCode());
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
			// The cost line needs a cost price, a view that is not secondary, and the
			// entrust_cost_price setting.
			if (!CommonUtils.isBlank(costPrice) && !isSecondary
					&& AppConfigManager.getInstance().getParamConfig().getBoolean("entrust_cost_price")) {
				try {
					double cost = Double.valueOf(costPrice);
					// Drawn only when the cost lies strictly inside the visible range.
					if (cost > tempBottomValue && cost < tempTopValue) {
						float costyValue = (float) (y + (h
								* ((tempTopValue - cost) / (tempTopValue - tempBottomValue))));
						// The text label appears only while a cursor is shown; the dashed line is
						// drawn in both cases.
						if (focusIndex != 0) {
							String costPriceText = "成本价:" + costPrice;

							paint.setTextAlign(Paint.Align.CENTER);
							paint.setAntiAlias(true);
							paint.setTextSize(CommonUtils.dpToPx(10));
							paint.measureText(costPriceText);
							Rect costTextBounds = new Rect();
							paint.getTextBounds(costPriceText, 0,
									costPriceText.length(), costTextBounds);
							int costTextWidth = costTextBounds.width();
							int costTextHeight = costTextBounds.height();
							paint.setAlpha(255);
							paint.setStyle(Paint.Style.FILL);
							RectF costLabelRect = new RectF();
							// The label box is right-aligned 4dp from the right edge and starts
							// 2dp below the line.
							costLabelRect.right = x + w - CommonUtils.dpToPx(4);
							costLabelRect.top = (CommonUtils.dpToPx(2) + costyValue);
							costLabelRect.bottom = (CommonUtils.dpToPx(2)
									+ costyValue + costTextHeight + 10);
							costLabelRect.left = x + w - CommonUtils.dpToPx(4)
									- costTextWidth - 10;
							// 画圆角矩形
							RectF costLabelBox = new RectF(costLabelRect.left + 1,
									costLabelRect.top - 1, costLabelRect.right - 1,
									costLabelRect.bottom + 1);

							paint.setColor(ColorUtils2
									.getColor(com.wellebex.winner.business.R.color._F55523));
							paint.setAlpha(255);
							canvas.drawRoundRect(costLabelBox,
									CommonUtils.dpToPx(2.0f),
									CommonUtils.dpToPx(2.0f), paint);
							paint.setColor(getContext().getResources().getColor(com.wellebex.winner.business.R.color._ffffff));
							paint.setStrokeWidth(0);
							paint.setTextAlign(Paint.Align.CENTER);
							drawRectCenterText(costPriceText, paint, canvas,
									costLabelRect);
						}
						// The dashed line reuses the quarter-line dash pattern, and the previous
						// path effect is restored afterwards.
						PathEffect savedPathEffect = paint.getPathEffect();
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(CommonUtils.dpToPx(1));
						paint.setAntiAlias(true);
						paint.setPathEffect(effects);
						paint.setColor(ColorUtils2
								.getColor(com.wellebex.winner.business.R.color._F55523));
						Path costLinePath = new Path();
						costLinePath.moveTo(x, costyValue);
						costLinePath.lineTo(x + w, costyValue);
						canvas.drawPath(costLinePath, paint);
						paint.setPathEffect(savedPathEffect);
					}
				} catch (NumberFormatException e) {
					LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		}
	}

	/**
	 * 窗口最高最低值方法是绘制
	 */
	private void drawMaxMinNum(int x, int y, Canvas canvas) {
		// Labels the highest and lowest prices among the visible bars, with an arrow pointing at
		// their bar. The maximum considers close, high and open. The minimum considers close, low,
		// high and open, but skips values of 0 or less. The min label's y comes from tempTopValue
		// and tempBottomValue, so drawKlineBar must have run in this frame.
		if (null == quoteKlinePacket || quoteKlinePacket.getDataSize() <= 0) {
			return;
		}
		if(!isDrawIn){
			x += mLeftNumWidth;
		}
		int maxKIndex = 0; // 窗口中最大收盘指标所在的第几根K线
		int minKIndex = 0; // 窗口中最小收盘指标所在的第几根K线
		// Float.MIN_VALUE is the smallest positive float, so any positive price replaces it; if
		// none does, the label is set to 0 below.
		float quoteMAX = Float.MIN_VALUE; // 窗口中最大的收盘指数
		float quoteMIN = Float.MAX_VALUE; // 窗口中最小的收盘指数
		int currentIndex = startIndex; // 起始K线数据
		for (; currentIndex < klineCountPerScreen + startIndex
				&& currentIndex < quoteKlinePacket.getDataSize(); currentIndex++) {

			quoteKlinePacket.setIndex(currentIndex);
			if (quoteMAX < quoteKlinePacket.getLatestPrice()) {
				quoteMAX = quoteKlinePacket.getLatestPrice();
				maxKIndex = currentIndex;
			}
			if (quoteMAX < quoteKlinePacket.getLatestHigh()) {
				quoteMAX = quoteKlinePacket.getLatestHigh(); // 最高价
				maxKIndex = currentIndex;
			}
			if (quoteMAX < quoteKlinePacket.getLatestOpen()) {
				quoteMAX = quoteKlinePacket.getLatestOpen(); // 开盘价
				maxKIndex = currentIndex;
			}
			if (quoteMIN > quoteKlinePacket.getLatestPrice()
					&& quoteKlinePacket.getLatestPrice() > 0) {
				quoteMIN = quoteKlinePacket.getLatestPrice();
				minKIndex = currentIndex;
			}
			if (quoteMIN > quoteKlinePacket.getLatestLow()
					&& quoteKlinePacket.getLatestLow() > 0) {
				quoteMIN = quoteKlinePacket.getLatestLow();
				minKIndex = currentIndex;
			}
			if (quoteMIN > quoteKlinePacket.getLatestHigh()
					&& quoteKlinePacket.getLatestHigh() > 0) {
				quoteMIN = quoteKlinePacket.getLatestHigh();
				minKIndex = currentIndex;
			}
			if (quoteMIN > quoteKlinePacket.getLatestOpen()
					&& quoteKlinePacket.getLatestOpen() > 0) {
				quoteMIN = quoteKlinePacket.getLatestOpen();
				minKIndex = currentIndex;
			}
		}

		quoteMAX = quoteMAX == Float.MIN_VALUE ? 0 : quoteMAX;
		quoteMIN = quoteMIN == Float.MAX_VALUE ? 0 : quoteMIN;
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.LEFT);
		if(isDaySkin){
			paint.setColor(0xff454545);
		}else {
			paint.setColor(getResources().getColor(R.color.divide_line));
		}
		paint.setAntiAlias(true);
		paint.setTextSize(mTextSize);
		
		String maxKindexStr = createString(maxKIndex, quoteMAX);
		String minKindexStr = createString(minKIndex, quoteMIN);

		Rect rect = new Rect();
		paint.getTextBounds("test", 0, 4, rect);
		
		drawMaxMinLabel(x, y + fontHeight, maxKindexStr, maxKIndex, canvas,
				paint);
		drawMaxMinLabel(x,
				(int) (y + klineAreaHeight
						* ((tempTopValue - quoteMIN) / (tempTopValue - tempBottomValue))),
				minKindexStr, minKIndex, canvas, paint);
	}

	/**
	 * Labels past the middle end at the bar's left edge, and others start one slot to its right,
	 * so the text extends toward the middle of the chart.
	 */
	private void drawMaxMinLabel(int x, int y, String label, int labelIndex,
			Canvas canvas, Paint paint) {

		int labelX = (labelIndex - startIndex) * (klineBarWidth + 1) + x;

		if (isPassHalf(labelIndex)) {
			labelX = (int) (labelX - paint.measureText(label));
		} else {
			labelX = labelX + (klineBarWidth + 1);
		}
		canvas.drawText(label, labelX, y, paint);
	}

	/**
	 * True when the slot's left offset is beyond half of the view width minus the label column;
	 * e.g. width 600, slot 6 and offset 51 give 306 > 300.
	 */
	private boolean isPassHalf(int index) {
		float xLocation = getWidth() - mLeftNumWidth;
		return ((index - startIndex) * (klineBarWidth + 1) > (xLocation / 2));
	}

	/**
	 * The arrow points from the value toward the bar: '-->' after the value on the right half,
	 * '<--' before it on the left half.
	 */
	private String createString(int index, float value) {
		StringBuilder builder = new StringBuilder();
		DecimalFormat decimalFormat = SecurityTypeConfig
				.getDecimalFormat(mStock.getCodeInfo());
		boolean isPass = isPassHalf(index);
		if (isPass) {
			builder.append(decimalFormat.format(value)).append("-->");
		} else {
			builder.append("<--").append(decimalFormat.format(value));
		}
		return builder.toString();
	}
	/** 绘制成交量 */
	private void drawAmountBar(int x, int y, int w, int h, Canvas canvas,
			Paint paintBar) {
		/** 是否绘制分时图左侧 */
		if (!isDrawIn) {
			x += mLeftNumWidth;
			w -= mLeftNumWidth;
		}
		// Volume pane: frame and dashed middle line, then bars scaled to the largest value in the
		// visible range, and a cursor line.
		int am_end;
		// 画边线
		if (isDaySkin) {
			paintBar.setColor(getResources().getColor(R.color._dddddd));
		} else {
			paintBar.setColor(getResources().getColor(R.color._32364C));
		}
		paintBar.setStyle(Paint.Style.STROKE);
		paintBar.setStrokeWidth(1);
		paintBar.setAntiAlias(false);

		canvas.drawLine(x, y, x + w - 1, y, paintBar);
		canvas.drawLine(x, y + h - 1, x + w - 1, y + h - 1, paintBar);
		canvas.drawLine(x, y, x, y + h - 1, paintBar);
		canvas.drawLine(x + w - 1, y, x + w - 1, y + h - 1, paintBar);

		// 横向虚线一条
		PathEffect pe = paintBar.getPathEffect();
		paintBar.reset();
		paintBar.setStyle(Paint.Style.STROKE);
		paintBar.setStrokeWidth(1);
		paintBar.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] { 4, 2 }, 0);
		paintBar.setPathEffect(effects);
		paintBar.setColor(ColorUtils2.getColor(R.color._dddddd));

		Path path = new Path();
		path.moveTo(x, y + h / 2);
		path.lineTo(x + w - 1, y + h / 2);
		canvas.drawPath(path, paintBar);
		paintBar.setPathEffect(pe);// 恢复画笔

		if (null != quoteKlinePacket && quoteKlinePacket.getDataSize() > 0) {
			am_end = getEndIndex();

			float vol0 = quoteKlinePacket.getMaxAmount(startIndex, am_end);// 求最大成交量
			float vol1 = quoteKlinePacket.getMinAmount(startIndex, am_end);// 求最小成交量
			// Code types accepted by CommonUtils.isCategory8960 scale by getLatestVolume, matching
			// drawAmount's switch to volume for them.
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				vol0 = getTopDealMoneyDuringPointedDays(startIndex, am_end);
				vol1 = getBottomDealMoneyDuringPointedDays(startIndex, am_end);
			}
			// A zero maximum is replaced by 100 so the scale has a height.
			vol0 = (vol0 == 0) ? 100f : vol0;// 排除最大量为0的特例
			drawAmount(x, y, w, h - 1, canvas, paintBar, vol0, vol1, true);

			// Vertical cursor line through the focused slot, continuing the one in the price area.
			if (this.focusIndex != 0) {// 如果有十字架
				// ---------深色背景画x轴-----------------------
				if (isDaySkin) {
					paintBar.setColor(0xff454545);
				} else {
					paintBar.setColor(0xff999999);
				}
				int focusX = (focusIndex - 1) * (klineBarWidth + 1)
						+ x
						+ ((klineBarWidth + 1) / 2);
				canvas.drawLine(focusX, y + 1, focusX, y + h - 2, paintBar);
			}
		}
	}

	/**
	 * Returns true only if a popup was showing and has now been dismissed.
	 */
	private boolean dismissQPop() {
		if (fuquanPopupWindow != null && fuquanPopupWindow.isShowing()) {
			fuquanPopupWindow.dismiss();
			return true;
		}
		return false;
	}

    /**
     * Draws an ex-rights detail strip at the top of the price area. It starts with the event date
     * and a per-ten-shares header, then lists each non-zero item among bonus ratio, allotment
     * ratio, allotment price and dividend, multiplied by 10 and shown with two decimals; e.g.
     * bonusRatio 0.3 shows 3.00.
     */
    private void showQPop(QData qData, Canvas canvas) {
        if (qData != null) {
            int time = qData.getXrTime();
            AdjustFactor item = qData.getItem();
            String txtViewText = "";
            String str = "";

            String header = time + "  每十股";
            if (!CommonUtils.isEmptyText(header)) {
                str = "" + header;
            }

            Float bonusRatio = item.bonusRatio;
            if (bonusRatio != 0.0f) {
                str += "  送" + SecurityTypeConfig.TWO_DECIMAL.format(bonusRatio * 10f) + "股";
            }

            Float allotRatio = item.allotRatio;
            if (allotRatio != 0.0f) {
                String tmpStr = "  配股" + SecurityTypeConfig.TWO_DECIMAL.format(allotRatio * 10f) + "股";
                str += tmpStr;
            }

            Float allotPrice = item.allotPrice;
            if (allotPrice != 0.0f) {
                String tmpStr = "  配股价" + SecurityTypeConfig.TWO_DECIMAL.format(allotPrice * 10f) + "元";
                str += tmpStr;

            }

            Float div = item.dividend;
            if (div != 0.0f) {
                String tmpStr = "  红利" + SecurityTypeConfig.TWO_DECIMAL.format(div * 10f) + "元";
                str += tmpStr;

            }

            // The background is sized to the full text and drawn first, so the text lies on top of
            // it.
            drawQBg(canvas, str);

            float fSong = bonusRatio;
            // Each piece is drawn at the measured width of all text before it. Label and value
            // positions are measured separately so drawQText can colour them differently.
            if (!CommonUtils.isEmptyText(header)) {
                int labelX = (int) paint.measureText("");
                txtViewText = txtViewText + header;
                int valueX = (int) paint.measureText(txtViewText);
                drawQText(canvas, labelX, valueX, header, "");
            }

            if (fSong != 0.0f) {
                int labelX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  送";
                int valueX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + SecurityTypeConfig.TWO_DECIMAL.format(bonusRatio * 10f) + "股";
                drawQText(canvas, labelX, valueX, "  送", SecurityTypeConfig.TWO_DECIMAL.format(bonusRatio * 10f) + "股");
            }

            float fPei = allotRatio;
            if (fPei != 0.0f) {
                int labelX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  配股";
                int valueX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + SecurityTypeConfig.TWO_DECIMAL.format(allotRatio * 10f) + "股";
                drawQText(canvas, labelX, valueX, "  配股", SecurityTypeConfig.TWO_DECIMAL.format(allotRatio * 10f) + "股");
            }

            float fPeiJia = allotPrice;
            if (fPeiJia != 0.0f) {
                int labelX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  配股价";
                int valueX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + SecurityTypeConfig.TWO_DECIMAL.format(allotPrice * 10f) + "元";
                drawQText(canvas, labelX, valueX, "  配股价", SecurityTypeConfig.TWO_DECIMAL.format(allotPrice * 10f) + "元");
            }

            float fDiv = div;
            if (fDiv != 0.0f) {
                int labelX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  红利";
                int valueX = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + SecurityTypeConfig.TWO_DECIMAL.format(div * 10f) + "元";
                drawQText(canvas, labelX, valueX, "  红利", SecurityTypeConfig.TWO_DECIMAL.format(div * 10f) + "元");
            }
        }
    }

    /**
     * Records a mark and draws 'q'. btnCount picks the QData to reuse, and one is added when the
     * list is shorter. The hit rect spans from half the 'q' width minus half a bar to the full 'q'
     * width plus half a bar, and extends 15dp above and below a band that starts 25dp above y.
     */
    private void drawQ(Canvas canvas, int x, int y, int time,
                              AdjustFactor item) {
        btnCount++;
        QData qData;
        if (qDatas.size() < btnCount) {
            qData = new QData();
            qDatas.add(qData);
        } else {
            qData = qDatas.get(btnCount - 1);
        }
        // qW keeps this width for the cursor match in drawKlineBar.
        qW = (int) paint.measureText("q");
        int halfBarWidth = klineBarWidth / 2;
        int extra = CommonUtils.dpToPx(15);
        qData.getRect().set(qW / 2 + x - halfBarWidth, y - CommonUtils.dpToPx(25) - extra,
                qW + x + halfBarWidth, y - CommonUtils.dpToPx(25) + fontHeight + extra);
        qData.setItem(item);
        qData.setXrTime(time);

        Paint.Align preAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        qData.getShowRect().left = qW / 2 + x;
        qData.getShowRect().top = y - fontHeight + CommonUtils.dpToPx(13);
        canvas.drawText("q", x - qW / 2, y - fontHeight, paint);
        paint.setTextAlign(preAlign);

    }

    /**
     * Sets the shared paint to 12dp and overwrites the fontHeight field with this text's height,
     * which later layout in the same frame uses. The box is twice that high and sits at the
     * top-left of the price area.
     */
    private void drawQBg(Canvas canvas, String txt) {

        paint.setTextSize(CommonUtils.dpToPx(12));

        int bgWidth = (int) paint.measureText(txt);

        paint.measureText(txt);
        android.graphics.Rect bounds = new android.graphics.Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        fontHeight = bounds.height();
        int bgHeight = fontHeight * 2;

        RectF rect = new RectF(0, M5Height, bgWidth, M5Height+bgHeight);
        paint.setColor(ColorUtils2.getColor(R.color._000000));
        paint.setAlpha(185);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(rect, CommonUtils.dpToPx(4), CommonUtils.dpToPx(4), paint);

    }

    /**
     * Label in white (day) or grey (night), value in the rise colour, both on one baseline just
     * below the title row.
     */
    private void drawQText(Canvas canvas, int labelX, int valueX, String label, String value) {

        if (isDaySkin) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(ColorUtils2.getColor(R.color._cacaca));
        }

        canvas.drawText(label, labelX, M5Height+fontHeight+12, paint);

        paint.setColor(ColorUtils2.getColor(R.color.g2_stock_rise));

        canvas.drawText(value, valueX, M5Height +fontHeight+12, paint);
    }

    /**
     * Marks a bar when an ex-rights event belongs to it: the event date is after the previous
     * bar's date and on or before this bar's, or equals this bar's date for row 0. Only the first
     * matching event per bar is drawn. Ex-rights data draws through drawQ, which records a
     * touchable mark. Dividend data draws a plain 'q', and only in the row 0 case.
     */
    private void drawXRIfExist(int reDrawIndex, int reDrawX, int lineY,
                               Canvas canvas, Paint paint) {
        if (quoteSimpleXR != null || quoteSimpleXRHK != null) {
            if (quoteKlinePacket != null) {
                paint.setColor(ColorUtils2.upDownColors[0]);
                long preQuoteDate;
                // -1 flags row 0, which has no previous date.
                if (reDrawIndex > 0) {
                    preQuoteDate = quoteKlinePacket.getDateAt(reDrawIndex - 1);
                } else {
                    preQuoteDate = -1;
                }
                long quoteDate = quoteKlinePacket.getDateAt(reDrawIndex);

                if (quoteSimpleXR != null) {
                    AdjustData data = quoteSimpleXR
                            .getItem(mStock.getCodeInfo());
                    if (data != null) {
                        List<AdjustFactor> items = data.factors;
                        int time;
                        Calendar calendar = Calendar.getInstance();
                        paint.setTextSize(mTextSize);
                        for (AdjustFactor item : items) {
                            calendar.setTimeInMillis(item.time * 1000L);
                            // time is in seconds, hence the *1000 for Calendar; the result is a
                            // yyyyMMdd integer (year*10000 + month*100 + day, with MONTH shifted
                            // from 0-based) so it compares directly with getDate values.
                            time = calendar.get(Calendar.YEAR) * 10000
                                    + (calendar.get(Calendar.MONTH) + 1) * 100
                                    + calendar.get(Calendar.DAY_OF_MONTH);
                            if (preQuoteDate == -1) {// 绘制开始,且start date 不是一个有效的交易日期需要过滤
                                if (quoteDate == time) {
                                    drawQ(canvas, reDrawX, lineY, time, item);
                                    break;
                                }
                            } else {
                                if (time > preQuoteDate && time <= quoteDate) {
                                    drawQ(canvas, reDrawX, lineY, time, item);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Dividend dates are compared directly with the bar dates.
                    DividendData data = quoteSimpleXRHK
                            .getDividendData(mStock.getCodeInfo());
                    if (data != null) {
                        for (DividendItem item : data.items) {
                            int time = item.date;
                            if (preQuoteDate == -1) {// 绘制开始,且start date 不是一个有效的交易日期需要过滤
                                if (quoteDate == time) {
                                    canvas.drawText("q", reDrawX, lineY, paint);
                                    break;
                                }
                            } else {
                                if (time > preQuoteDate && time <= quoteDate) {

                                    return;
                                }
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * 获取当前点的索引index
     */
    public int getFocusIndex() {
        // Without a cursor the newest row is used, so indicator titles show the latest values.
        if (focusIndex == 0) {
            return quoteKlinePacket.getDataSize() - 1;
        } else {
            return focusIndex + startIndex - 1;
        }
    }

    /**
     * 获取屏幕上显示的数据的个数
     */
    private int getDrawCount() {
        // Rows from startIndex through getEndIndex, inclusive.
        return getEndIndex() - startIndex + 1;
    }

    /**
     * startIndex + klineCountPerScreen, capped at the last row; e.g. startIndex 20, 80 per screen
     * and 200 bars give 100. The pane scales take their range queries from it.
     */
    private int getEndIndex() {
        int endIndex = startIndex + klineCountPerScreen;
        if (endIndex > quoteKlinePacket.getDataSize() - 1) {
            endIndex = quoteKlinePacket.getDataSize() - 1;

        }
        return endIndex;
    }

    /**
     * MACD pane, with values read through getBollIndicator. The axis labels are its max and min
     * over the visible range. The title row shows the configured periods and DIFF, DEA and MACD at
     * the cursor bar. Each bar gets a histogram line from the zero level to its MACD value,
     * coloured by sign, and DIFF and DEA are joined from bar to bar.
     */
    private void drawMacd(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {

        paint.setStrokeWidth(0.0f);
        int macdFocusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(macdFocusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        int showIndex = getEndIndex();
        float maxValue = quoteKlinePacket.getBollIndicator().getMaxValue(startIndex, showIndex);
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xFF999999);
        }

        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(maxValue), x, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(maxValue), x - 2, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        }

        float minValue = quoteKlinePacket.getBollIndicator().getMinValue(startIndex, showIndex);
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(minValue), x, y + height, paint);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(minValue), x - 2, y + height, paint);
        }
        int txtStartY;
        // 标题文字的基线
        txtStartY = y + spaceAmountToZhibiao + fontHeight;
        // 绘制MACD参数
        int startX = x ;
        RuntimeConfig runtimeConfig = AppConfigManager.getInstance().getDataConfig();
        String s = "MACD (" + runtimeConfig.getInt("kline_index_macd1")
                + "," + runtimeConfig.getInt("kline_index_macd2") + ","
                + runtimeConfig.getInt("kline_index_macd3") + ")";
        // The parameter label starts seven characters plus the max label's length from x; the
        // later pieces advance by the character counts kept in strs.
        canvas.drawText(s, startX + charWidth * 7 + charWidth * (SecurityTypeConfig.TWO_DECIMAL.format(maxValue)).length(),
                txtStartY, paint);
        int strs = 0;
        strs += s.length();
        strs += (SecurityTypeConfig.TWO_DECIMAL.format(maxValue)).length();
        // 绘制DIFF
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        String diffText = "DIFF " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBollIndicator().getDiff(macdFocusIndex));
        strs += 1;
        canvas.drawText(diffText, startX + charWidth * 5 + charWidth * strs, txtStartY, paint);
        // 绘制DEA
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        strs += diffText.length();
        s = "DEA " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBollIndicator().getDea(macdFocusIndex));
        strs += 1;
        canvas.drawText(s, startX + charWidth * 3 + charWidth * strs, txtStartY, paint);
        // 绘制MACD，位置按DIFF文字的长度推进
        strs += diffText.length();
        s = "MACD " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBollIndicator().getMacd(macdFocusIndex));
        strs += 1;
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);

        paint.setAntiAlias(false);// 设置画笔无锯齿

        // 画横线

        float range = maxValue - minValue;
        // A near-flat range draws one middle line and sets range to 0. The loop below then uses 0
        // for both histogram ends and skips the DIFF and DEA lines.
        if (range >= -0.0001 && range <= 0.0001) {
            canvas.drawLine(x, (height + fontHeight) / 2 + y, x+ width , (height + fontHeight) / 2 + y,
                    paint);
            range = 0;
        } else {
            int mayY;
            mayY = (int) (y + fontHeight + (height - fontHeight) * maxValue / range);
            int topRectY; // 矩形的Y
            if (mayY < y + spaceAmountToZhibiao) {
                topRectY = y + spaceAmountToZhibiao;
            }
            // Zero level at y + height * max / range; e.g. max 2, min -2 and height 100 put it at
            // y + 50.
            int zeroLineY = (int) (y + height * (maxValue - 0) / range);
            canvas.drawLine(x, zeroLineY, x + width ,zeroLineY, paint);
        }

        int lineY = y + spaceAmountToZhibiao;
        int heightZhibiao = height - spaceAmountToZhibiao;

        float tmpbollLineUP = 0;
        float tmpbollLineMA = 0;
        int qw = klineBarWidth + 1;
        int bodyX;
        float val;
        float vol;
        float dif;
        float dea;
        for (int index = startIndex; index < startIndex + klineCountPerScreen
                && index < quoteKlinePacket.getDataSize(); index++) {
            bodyX = qw * (index - startIndex) + x + qw / 2;
            quoteKlinePacket.setIndex(index);
            val = quoteKlinePacket.getBollIndicator().getMacd(index);
            dif = quoteKlinePacket.getBollIndicator().getDiff(index);
            dea = quoteKlinePacket.getBollIndicator().getDea(index);
            if (0 != range) {
                // vol is the MACD value's y, and minValue is reused to hold the zero level's y,
                // both measured inside the pane below its top gap.
                vol = lineY + heightZhibiao * (maxValue - val) / range;
                minValue = heightZhibiao * (maxValue - 0) / range + lineY;
            } else {
                vol = 0;
                minValue = 0;
            }
            // Positive values use the rise colour, zero and negative the fall colour.
            if (val > 0) {
                paint.setColor(ColorUtils2.upDownColors[0]);

            } else {
                paint.setColor(ColorUtils2.upDownColors[1]);
            }
            canvas.drawLine(
                    bodyX,
                    vol,
                    bodyX,
                    minValue, paint);
            if (index != startIndex) {
                // 绘制diff
                if (0 != range) {
                    paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                    canvas.drawLine(bodyX - klineBarWidth - 1, lineY
                                    + heightZhibiao * (maxValue - tmpbollLineUP) / range, bodyX, lineY
                                    + heightZhibiao * (maxValue - dif) / range, paint);

                }
                // 绘制dea
                if (0 != range) {
                    paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                    canvas.drawLine(bodyX - klineBarWidth - 1, lineY
                                    + heightZhibiao * (maxValue - tmpbollLineMA) / range, bodyX, lineY
                                    + heightZhibiao * (maxValue - dea) / range, paint);

                }
            }
            tmpbollLineUP = dif;
            tmpbollLineMA = dea;
        }

    }

    /**
     * RSI pane using getMacdIndicator's RSI series for the three configured periods. The scale
     * runs from the largest of the three maxima (at least 0) down to the smallest minimum, and
     * zero values break the lines.
     */
    private void drawRsi(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        int rsiFocusIndex = getFocusIndex();
        int showIndex = getEndIndex();
        quoteKlinePacket.setIndex(rsiFocusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        RuntimeConfig runtimeConfig = AppConfigManager.getInstance().getDataConfig();
        int PRsi[] = new int[3];
        PRsi[0] = runtimeConfig.getInt("kline_index_rsi1");
        PRsi[1] = runtimeConfig.getInt("kline_index_rsi2");
        PRsi[2] = runtimeConfig.getInt("kline_index_rsi3");
        float maxValue;
        float val1 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[0], startIndex,
                showIndex);

        // Starts the maximum at 0 or above, so a range of all-negative maxima still has 0 at the
        // top.
        if (val1 > 0) {
            maxValue = val1;
        } else {
            maxValue = 0;
        }
        float val2 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[1], startIndex,
                showIndex);
        if (val2 > maxValue) {
            maxValue = val2;
        }
        float val3 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[2], startIndex,
                showIndex);
        if (val3 > maxValue) {
            maxValue = val3;
        }

        float minValue;
        float val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[0], startIndex,
                showIndex);

        if (val4 < Float.MAX_VALUE) {
            minValue = val4;
        } else {
            minValue = Float.MAX_VALUE;
        }
        val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[1], startIndex,
                showIndex);
        if (val4 < minValue) {
            minValue = val4;
        }
        val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[2], startIndex,
                showIndex);
        if (val4 < minValue) {
            minValue = val4;
        }
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xFF999999);
        }

        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(maxValue), x, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(maxValue), x - 2, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        }
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(minValue), x, y + height, paint);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(minValue), x - 2, y + height, paint);
        }

        int txtStartY = y + spaceAmountToZhibiao + fontHeight;
        // 绘制RSI参数
        int startX = x;
        String s = "RSI(" + PRsi[0] + "," + PRsi[1] + "," + PRsi[2] + ")";
        canvas.drawText(s, startX + charWidth * (SecurityTypeConfig.TWO_DECIMAL.format(maxValue)).length(),
                txtStartY, paint);
        int strs = 0;
        strs += s.length();
        strs += (SecurityTypeConfig.TWO_DECIMAL.format(maxValue)).length();
        // 绘制RSI1
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        s = "RSI1 " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[0], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);
        // 绘制RSI2
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        strs += s.length();
        s = "RSI2 " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[1], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);
        // 绘制RSI3
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
        strs += s.length();
        s = "RSI3 " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[2], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);

        int lineY = y + spaceAmountToZhibiao;
        int heightZhibiao = height - spaceAmountToZhibiao;
        float range = maxValue - minValue;
        float tmpRsi3 = 0;
        float tmpRsi2 = 0;
        float tmpRsi1 = 0;
        int qw = klineBarWidth + 1;
        int bodyX;
        float rsi1;
        float rsi2;
        float rsi3;
        for (int index = startIndex; index < startIndex + klineCountPerScreen
                && index < quoteKlinePacket.getDataSize(); index++) {
            quoteKlinePacket.setIndex(index);
            bodyX = qw * (index - startIndex) + x + qw / 2;
            rsi1 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[0], index);
            rsi2 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[1], index);
            rsi3 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[2], index);
            /**
             * 画三条指示线
             */
            if (index != startIndex) {

                // A segment is drawn only when both of its ends are non-zero.
                if ((float) 0 != tmpRsi1 && ((float) 0 != rsi1)) {
                    paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi1) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi1) / range), paint);

                }
                if ((float) 0 != tmpRsi2 && ((float) 0 != rsi2)) {
                    paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi2) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi2) / range), paint);

                }
                if ((float) 0 != tmpRsi3 && ((float) 0 != rsi3)) {
                    paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi3) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi3) / range), paint);

                }

            }
            tmpRsi3 = rsi3;
            tmpRsi2 = rsi2;
            tmpRsi1 = rsi1;
        }
    }

    /**
     * WR pane with two configured periods on a fixed 0-100 scale with 100 at the top. A value v
     * maps to top + bottom * (100 - v) / 100; e.g. 25 on a 200 px pane is 150 px down. The axis
     * labels are the literal 100 and 0.
     */
    private void drawWr(int x, int y, int width, int height, Canvas canvas,
                        Paint paint) {
        int index = getFocusIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        int top = y + spaceAmountToZhibiao + fontHeight;
        RuntimeConfig data = AppConfigManager.getInstance().getDataConfig();
        int[] wrNs = new int[2];
        wrNs[0] = data.getInt("kline_index_wr1");
        wrNs[1] = data.getInt("kline_index_wr2");
        String title = "WR(" + wrNs[0] + ","
                + wrNs[1] + ")";
        canvas.drawText(title, x, top + fontHeight / 2, paint);
        // y轴区域写两个数(0-100)
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        if (isDrawIn) {
            canvas.drawText("100", x, y + spaceAmountToZhibiao + fontHeight,
                    paint);
        } else {
            canvas.drawText("100", x - 2, y + spaceAmountToZhibiao + fontHeight,
                    paint);
        }
        if (isDrawIn) {
            canvas.drawText("0", x, y + height, paint);
        } else {
            canvas.drawText("0", x - 2, y + height, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        String wr1Text, wr2Text;
        int len1;
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);// wr1的颜色
        wr1Text = "WR1:"
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getWrData().getValue(wrNs[0], index));
        len1 = title.length() + 1 + wr1Text.length();
        canvas.drawText(wr1Text, x + charWidth * (title.length() + 1), top + fontHeight
                / 2, paint);
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        wr2Text = "WR2:"
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getWrData().getValue(wrNs[1], index));

        canvas.drawText(wr2Text, x + charWidth * (len1 + 1), top + fontHeight / 2, paint);

        paint.setTextAlign(Paint.Align.LEFT);

        top = y + spaceAmountToZhibiao;
        int bottom = height - spaceAmountToZhibiao;
        float newWr1, newWr2, oldWr1 = 0, oldWr2 = 0;
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            newWr1 = quoteKlinePacket.getWrData().getValue(wrNs[0], i);
            newWr2 = quoteKlinePacket.getWrData().getValue(wrNs[1], i);
            if (i != startIndex) {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(startX - klineBarWidth - 1, top
                                + bottom * (100 - oldWr1) / 100f, startX,
                        top + bottom * (100 - newWr1) / 100f, paint);
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(startX - klineBarWidth - 1, top
                                + bottom * (100 - oldWr2) / 100f, startX,
                        top + bottom * (100 - newWr2) / 100f, paint);
            }
            oldWr1 = newWr1;
            oldWr2 = newWr2;
        }

    }

    /**
     * Date row. The first visible bar's date goes at the left and the date of row startIndex +
     * klineCountPerScreen (clamped into the data) at the right. With a cursor, a box with the
     * cursor bar's date is centred on the cursor line.
     */
    private void drawDate(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {
        if (quoteKlinePacket == null) {
            return;
        }
        int flag = 0;
        if (!isDrawIn) {
            flag = mLeftNumWidth;
            x += flag;
            width -= flag;
        }
        paint.setColor(ColorUtils2.dateTextColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(mTextSize);
        paint.setAntiAlias(true);
        // These metrics give the baseline below, which centres the text in the spaceKlineToAmount
        // strip: half the strip plus half the text height, minus the descent.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 日期文字基线相对区域顶部的偏移
        int baseline = (int) (spaceKlineToAmount * 0.5f + (fm.descent - fm.ascent) * 0.5
                - fm.descent);
        if (quoteKlinePacket != null) {
            canvas.drawText(formartDate(quoteKlinePacket.getDateAt(startIndex)), x, y + baseline,
                    paint);
            // Clamped to the last row, and then to at least 0 for an empty packet.
            int index = startIndex + klineCountPerScreen;
            if (index > quoteKlinePacket.getDataSize() - 1)
                index = quoteKlinePacket.getDataSize() - 1;
            if (index >= quoteKlinePacket.getDataSize())
                index = quoteKlinePacket.getDataSize() - 1;
            if (index < 0)
                index = 0;
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formartDate(quoteKlinePacket.getDateAt(index)), x
                    + width, y + baseline, paint);
        }

        // Cursor date box, placed under the cursor line set by drawKlineBar.
        if (focusIndex > 0 && quoteKlinePacket.getDataSize() > 0) {
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            String[] dateTemp = formartDate(quoteKlinePacket.getLatestDate())
                    .split("-");
            // In the history-minute case the box gets its own colour and shows MM-dd plus a
            // suffix, taken from the three-part yyyy-MM-dd text. Otherwise the full formatted date
            // sits on a dark translucent box.
            boolean isHisfenshiStock = isDrawHistoryRectF();
            String hisFenshiDate;
            if (isHisfenshiStock) {
                hisFenshiDate = dateTemp[1] + "-" + dateTemp[2] + "分时>";// 判断是历史分时时，时间格式化
            } else {
                hisFenshiDate = formartDate(quoteKlinePacket.getLatestDate());
            }
            // Half the text width, plus 1.
            int dateLen = (int) (paint.measureText(hisFenshiDate) + 2) / 2;
            float recordX = this.focusLineCoordinate;
            // Keeps the box centre at least half its width from either edge of the area; e.g. half
            // width 30 and a cursor at x 10 move the centre to 30 + flag.
            if (this.focusLineCoordinate < dateLen + flag) {
                recordX = dateLen + flag;
            } else if (this.focusLineCoordinate > width - dateLen + flag) {
                recordX = width - dateLen + flag;
            }

            fm = paint.getFontMetrics();
            int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
            int bottomY = y + height;
            rectTempF = new RectF(recordX - dateLen - 5, bottomY - fontHeight / 2 + 5,
                    recordX + dateLen + 5, bottomY + fontHeight / 2);
            if (isHisfenshiStock) {
                paint.setColor(ColorUtils2.hisFenshiDateBgColor);
                paint.setAlpha(255);
            } else {
                paint.setColor(ColorUtils2.getColor(R.color._000000));
                paint.setAlpha(185);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            canvas.drawRoundRect(rectTempF, CommonUtils.dpToPx(4f),
                    CommonUtils.dpToPx(4f), paint);
            paint.setTextSize(CommonUtils.dpToPx(10f));
            paint.setTextAlign(Paint.Align.CENTER);
            if (isDaySkin) {
                paint.setColor(0xffffffff);
            } else {
                paint.setColor(ColorUtils2.getColor(R.color._cacaca));
            }
            canvas.drawText(hisFenshiDate, recordX, bottomY + fontHeight / 2 - 8,
                    paint);
            // Keeps the history widget's date label on the cursor bar.
            if (isHisFenshi && newHistoryFenshiView != null) {
                newHistoryFenshiView.getTrendDate().setText(
                        formartDate(quoteKlinePacket.getLatestDate()));
            }
        }
    }

    /**
     * The history-minute box applies only on period 16, in a portrait, non-secondary view, for a
     * stock whose code type CommonUtils.isCategory28672 rejects.
     */
    private boolean isDrawHistoryRectF() {
        return mPeriod == 16 && !isSecondary && !isLand && mStock != null && !CommonUtils.isCategory28672(mStock.getCodeType());
    }

    /**
     * Indicator pane. Draws the frame and a dashed middle line (MACD draws its own zero line
     * instead), then the drawer for klineIndex, with ex-rights marks first for every type except
     * VOLHS, and finally the cursor line below the title row. Without data only the frame and
     * middle line are drawn.
     */
    private void drawZhibiao(int x, int y, int width, int height,
                             Canvas canvas, Paint paint) {
        int flag = 0;
        if (!isDrawIn) {
            flag = mLeftNumWidth;
            x += flag;
            width -= flag;
        }
        paint.setColor(ColorUtils2.frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtils2.frameColor);

        canvas.drawRect(x, y + spaceAmountToZhibiao, x + width, y + height,
                paint); // 外矩形边框

        int hLine = y + spaceAmountToZhibiao
                + (height - spaceAmountToZhibiao) / 2;// 中间的虚线不包含分隔线
        if (KlineIndex.eMACD != klineIndex) {
            // 中间的虚线不包括macd指标 // 画中间的虚线
            PathEffect effect = paint.getPathEffect();
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            paint.setPathEffect(new DashPathEffect(new float[]{4, 2}, 0));
            paint.setColor(ColorUtils2.getColor(R.color._dddddd));
            Path path = new Path();
            path.moveTo(x, hLine);
            path.lineTo(x + width, hLine);
            canvas.drawPath(path, paint); // 画虚线
            paint.setPathEffect(effect);
        }

        // 设置字体大小
        paint.setTextSize(mTextSize);

        if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
            paint.setStyle(Paint.Style.FILL);
            // A klineIndex not listed here, such as volume, draws nothing inside the frame.
            switch (klineIndex) {
                case eMACD:
                    drawAllQ(x, y, canvas, paint);
                    drawMacd(x, y, width, height, canvas, paint);
                    break;
                case eRSI:
                    drawAllQ(x, y, canvas, paint);
                    drawRsi(x, y, width, height, canvas, paint);
                    break;
                case eWR:
                    drawAllQ(x, y, canvas, paint);
                    drawWr(x, y, width, height, canvas, paint);
                    break;
                case eKDJ:
                    drawAllQ(x, y, canvas, paint);
                    drawKdj(x, y, width, height, canvas, paint);
                    break;
                case ePSY:
                    drawAllQ(x, y, canvas, paint);
                    drawPsy(x, y, width, height, canvas, paint);
                    break;
                case eBIAS:
                    drawAllQ(x, y, canvas, paint);
                    drawBias(x, y, width, height, canvas, paint);
                    break;
                case eBOLL:
                    drawAllQ(x, y, canvas, paint);
                    drawBoll(x, y, width, height, canvas, paint);
                    break;
                case eDMA:
                    drawAllQ(x, y, canvas, paint);
                    drawDma(x, y, width, height, canvas, paint);
                    break;
                case eASI:
                    drawAllQ(x, y, canvas, paint);
                    drawAsi(x, y, width, height, canvas, paint);
                    break;
                case eVR:
                    drawAllQ(x, y, canvas, paint);
                    drawVr(x, y, width, height, canvas, paint);
                    break;
                case eOBV:
                    drawAllQ(x, y, canvas, paint);
                    drawObv(x, y, width, height, canvas, paint);
                    break;
                case eVOLHS:
                    drawVolhs(x, y, width, height, canvas, paint);
                    break;
                case eDMI:
                    drawAllQ(x, y, canvas, paint);
                    drawDMI(x, y, width, height, canvas, paint);
                    break;
                case eCCI:
                    drawAllQ(x, y, canvas, paint);
                    drawCci(x, y, width, height, canvas, paint);
                    break;
                default:
                    break;
            }

            paint.setStyle(Paint.Style.FILL);
            // 画竖线(焦点)
            if (focusIndex != 0) {
                // The cursor line starts below the title text so it does not cross it.
                paint.setColor(0xff454545);
                int x1 = x + ((focusIndex - 1) * (klineBarWidth + 1))
                        + (klineBarWidth + 1) / 2;
                canvas.drawLine(x1, y + 1 + fontHeight, x1, y + height - 1,
                        paint);
            }
        }
    }

    private void drawAllQ(int x, int y, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // Resets the mark counter and, in landscape, checks every visible bar for an ex-rights
        // event, drawing marks 2 px above the pane. Skipped for the two volume panes.
        if (klineIndex != KlineIndex.eVOLHS && klineIndex != KlineIndex.eVolume) {
            btnCount = 0;
            for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
                if (i >= quoteKlinePacket.getDataSize()) {
                    break;
                }
                int startX = x + ((klineBarWidth + 1) * (i - startIndex)); // 每个矩形的左上角x坐标
                int centerX = startX + (klineBarWidth + 1) / 2;
                if (isLand) {
                    drawXRIfExist(i, centerX, y - 2, canvas, paint);
                }
            }
        }
    }

    /**
     * KDJ pane. The scale comes from getKdjData's highest and lowest over the visible range. The
     * title shows K, D and J at the cursor bar, and the three lines are joined from bar to bar.
     * Restores the stroke width it found.
     */
    private void drawKdj(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        float stroke = paint.getStrokeWidth();
        paint.setStrokeWidth(0);
        int index = getFocusIndex(),
                end_index = getEndIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        String kText, dText;
        int len1, len2;
        int top = y + spaceAmountToZhibiao + fontHeight;
        // 可见区间内的最大值和最小值
        float maxKdj = quoteKlinePacket.getKdjData().getHighest(startIndex,
                end_index),
                minKdj = quoteKlinePacket.getKdjData().getLowest(
                        startIndex, end_index);
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxKdj), x,
                    top, paint);
        } else {
            // 垂直内部划出的区域，画在Y轴的左侧
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxKdj),
                    x - 2, top, paint);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minKdj), x,
                    y + height, paint);
        } else {
            // 垂直内部划出的区域，画在Y轴的左侧
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minKdj),
                    x - 2, y + height, paint);
        }
        RuntimeConfig parm = AppConfigManager.getInstance()
                .getDataConfig();
        int[] kdjNs = new int[3];
        kdjNs[0] = parm.getInt("kline_index_kdj1");
        kdjNs[1] = parm.getInt("kline_index_kdj2");
        kdjNs[2] = parm.getInt("kline_index_kdj3");
        String title = "KDJ(" + kdjNs[0] + ","
                + kdjNs[1] + "," + kdjNs[2] + ")";
        canvas.drawText(
                title,
                x
                        + charWidth
                        * (SecurityTypeConfig.TWO_DECIMAL.format(maxKdj)
                        .length()), top, paint);
        kText = "K "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getK(index));
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);// kdj k颜色
        len1 = title.length()
                + SecurityTypeConfig.TWO_DECIMAL.format(maxKdj).length() + 1;
        canvas.drawText(kText, x + charWidth * len1, top, paint);
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);// kdj d颜色
        dText = "D "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getD(index));
        len2 = len1 + kText.length() + 1;
        canvas.drawText(dText, x + charWidth * len2, top, paint);

        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);// kdj j颜色
        String jText = "J "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getJ(index));
        int len3 = len2 + dText.length() + 1;
        canvas.drawText(jText, x + charWidth * len3, top, paint);

        top = y + spaceAmountToZhibiao;
        int bottom = height - spaceAmountToZhibiao;
        float newK, newD, newJ, oldK = 0, oldD = 0, oldJ = 0;
        // A value v maps to top + bottom * (max - v) / fix.
        float fix = maxKdj - minKdj;
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            newK = quoteKlinePacket.getKdjData().getK(i);
            newD = quoteKlinePacket.getKdjData().getD(i);
            newJ = quoteKlinePacket.getKdjData().getJ(i);
            if (i != startIndex) {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldK) / fix), startX,
                        (int) (top + bottom * (maxKdj - newK) / fix), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldD) / fix), startX,
                        (int) (top + bottom * (maxKdj - newD) / fix), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldJ) / fix), startX,
                        (int) (top + bottom * (maxKdj - newJ) / fix), paint);
            }
            oldK = newK;
            oldD = newD;
            oldJ = newJ;
        }
        paint.setStrokeWidth(stroke);
    }

    /**
     * PSY pane with PSY and its moving average. The scale top is the larger of getPsyData's
     * highest and lowest, and the bottom is its lowest.
     */
    private void drawPsy(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        int index = getFocusIndex(),
                end_index = getEndIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        String psyText, psyMaText;
        int len, len1;
        int top = y + spaceAmountToZhibiao + fontHeight;

        RuntimeConfig parmds = AppConfigManager.getInstance()
                .getDataConfig();
        int[] psyNs = new int[2];
        psyNs[0] = parmds.getInt("kline_index_psy1");
        psyNs[1] = parmds.getInt("kline_index_psy2");
        float maxPsy = Math.max(quoteKlinePacket.getPsyData().getHighest(startIndex,
                end_index), quoteKlinePacket.getPsyData().getLowest(startIndex,
                end_index)),
                minPsy = Math.min(quoteKlinePacket.getPsyData().getLowest(startIndex,
                        end_index), quoteKlinePacket.getPsyData().getLowest(startIndex,
                        end_index));

        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxPsy), x,
                    y + spaceAmountToZhibiao + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxPsy), x - 2,
                    y + spaceAmountToZhibiao + fontHeight, paint);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minPsy), x,
                    y + height, paint);
        } else {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minPsy), x - 2,
                    y + height, paint);
        }
        String title = "PSY(" + psyNs[0] + ","
                + psyNs[1] + ")";
        canvas.drawText(
                title,
                x
                        + charWidth
                        * (SecurityTypeConfig.TWO_DECIMAL.format(maxPsy)
                        .length()), top, paint);
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);// 心理线颜色
        psyText = "PSY "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getPsyData().getPsy(index));
        len = title.length()
                + SecurityTypeConfig.TWO_DECIMAL.format(maxPsy).length() + 1;
        canvas.drawText(psyText, x + charWidth * len, top, paint);

        psyMaText = "PSYMA "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getPsyData().getPsyMa(index));
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);// psyma颜色
        len1 = len + psyText.length();
        canvas.drawText(psyMaText, x + charWidth * (len1 + 1), top, paint);
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        top = y + spaceAmountToZhibiao;
        int bottom = height - spaceAmountToZhibiao;
        float oldY1 = 0, oldY2 = 0, oldX1 = 0, oldX2 = 0;
        float newY1, newY2;
        // A value v maps to top + bottom * (max - v) / fix; the previous x is kept explicitly for
        // the next segment.
        float fix = maxPsy - minPsy;
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            newY1 = top + bottom * (maxPsy - quoteKlinePacket.getPsyData().getPsy(i))
                    / fix;
            newY2 = top + bottom * (maxPsy - quoteKlinePacket.getPsyData().getPsyMa(i))
                    / fix;
            if (i != startIndex) {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(oldX1, oldY1, startX, newY1, paint);
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(oldX2, oldY2, startX, newY2, paint);
            }
            oldY1 = newY1;
            oldY2 = newY2;
            oldX1 = startX;
            oldX2 = startX;
        }
    }

    private void drawBackground(Canvas canvas, Paint paint, int x, int y, int screenWidth, int screenHeight) {
        paint.setColor(getBackgroundColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + screenWidth, y + screenHeight, paint);
    }

    /**
     * BIAS pane with three configured periods. The top of the scale is the largest maximum but at
     * least 0; the bottom is the smallest minimum.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawBias(int x, int y, int screenWidth, int screenHeight, Canvas canvas, Paint paint) {

        int currentIndex = getFocusIndex();
        int endIndex = getEndIndex();

        //定位到最新或者为关注一个数据
        quoteKlinePacket.setIndex(currentIndex);

        RuntimeConfig dataConfig = AppConfigManager.getInstance().getDataConfig();
        int index1 = dataConfig.getInt("kline_index_bias1");
        int index2 = dataConfig.getInt("kline_index_bias2");
        int index3 = dataConfig.getInt("kline_index_bias3");
        int[] bias = new int[]{index1, index2, index3};

        float maxValue1 = quoteKlinePacket.getBiasData().getMaxValue(bias[0], startIndex, endIndex);
        if (maxValue1 > 0) {
        } else {
            maxValue1 = 0;
        }
        float maxValue2 = quoteKlinePacket.getBiasData().getMaxValue(bias[1], startIndex, endIndex);
        if (maxValue2 > maxValue1) {
            maxValue1 = maxValue2;
        }
        float maxValue3 = quoteKlinePacket.getBiasData().getMaxValue(bias[2], startIndex, endIndex);
        if (maxValue3 > maxValue1) {
            maxValue1 = maxValue3;
        }


        float minValue1 = quoteKlinePacket.getBiasData().getMinValue(bias[0], startIndex, endIndex);
        if (minValue1 < Float.MAX_VALUE) {
        } else {
            minValue1 = Float.MAX_VALUE;
        }
        float minValue2 = quoteKlinePacket.getBiasData().getMinValue(bias[1], startIndex, endIndex);
        if (minValue2 < minValue1) {
            minValue1 = minValue2;
        }
        float minValue3 = quoteKlinePacket.getBiasData().getMinValue(bias[2], startIndex, endIndex);
        if (minValue3 < minValue1) {
            minValue1 = minValue3;
        }

        if (isDaySkin) {
            paint.setColor(ColorUtils2.DAY_NUMBER_COLOR);
        } else {
            paint.setColor(-6710887);
        }
        //画出右侧的最大值
        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(TWO_DECIMAL.format(maxValue1), x, y + spaceAmountToZhibiao + fontHeight, paint);

        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(TWO_DECIMAL.format(maxValue1), x - 2, y + spaceAmountToZhibiao + fontHeight, paint);
        }
        //画出最小值
        if (isDrawIn) {
            canvas.drawText(TWO_DECIMAL.format(minValue1), x, y + screenHeight, paint);
        } else {
            canvas.drawText(TWO_DECIMAL.format(minValue1), x - 2, y + screenHeight, paint);
        }


        //画出标题的信息
        paint.setColor(-12237499);
        paint.setTextAlign(Paint.Align.LEFT);

        String title1 = "BIAS(" + bias[0] + "," + bias[1] + "," + bias[2] + ")";
        //距离顶部
        int space = y + spaceAmountToZhibiao + fontHeight;
        canvas.drawText(title1, x + charWidth * TWO_DECIMAL.format(maxValue1).length(), space, paint);


        int title1End = TWO_DECIMAL.format(maxValue1).length() + title1.length();
        String title2 = "BIAS1" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[0], currentIndex));
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        canvas.drawText(title2, x + charWidth * title1End, space, paint);
        int title2End = title1End + title2.length();
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        String title3 = "BIAS2" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[1], currentIndex));
        canvas.drawText(title3, x + charWidth * title2End, space, paint);
        int title3End = title2End + title3.length();
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
        String title4 = "BIAS3" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[2], currentIndex));
        canvas.drawText(title4, x + charWidth * title3End, space, paint);

        y += spaceAmountToZhibiao;
        screenHeight -= spaceAmountToZhibiao;
        //计算每一根柱子相对于高度的比例

        float tempPercent = maxValue1;
        float xPosition;

        // A value v maps to y + screenHeight * (max - v) / (max - min). Example: max 10, min -10,
        // height 100 and v = 0 give y + 50.
        float percent2 = tempPercent - minValue1;

        float pre1 = 0, pre2 = 0, pre3 = 0;

        for (int k = startIndex; k < startIndex + klineCountPerScreen && k < quoteKlinePacket.getDataSize(); k++) {
            quoteKlinePacket.setIndex(k);
            xPosition = (klineBarWidth + 1) * (k - startIndex) + x + (klineBarWidth + 1) / 2;


            float bias1Value = quoteKlinePacket.getBiasData().getValue(bias[0], k);
            float bias2Value = quoteKlinePacket.getBiasData().getValue(bias[1], k);
            float bias3Value = quoteKlinePacket.getBiasData().getValue(bias[2], k);

            // The first bar only seeds the previous values.
            if (k == startIndex) {

            } else {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (y + (tempPercent - pre1) * screenHeight / percent2), //
                        xPosition, (int) (y + screenHeight * (tempPercent - bias1Value) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (y + screenHeight * (tempPercent - pre2) / percent2), //
                        xPosition, (int) (y + screenHeight * (tempPercent - bias2Value) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (y + (tempPercent - pre3) * screenHeight / percent2), //
                        xPosition, (int) (y + screenHeight * (tempPercent - bias3Value) / percent2), paint);
            }
            pre1 = bias1Value;
            pre2 = bias2Value;
            pre3 = bias3Value;
        }
    }

    /**
     * Draws one candle per visible bar, scaled between maxValue at y and minValue at y +
     * screenHeight. A zero open falls back to the previous price, and a zero high, low or close to
     * the open. In landscape it also checks each bar for ex-rights marks. With isBoll true on
     * period 16, trade marks from KlineDataManager are added.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawCandle(int x, int y, int screenWidth, int screenHeight, Canvas canvas, Paint paint, float maxValue, float minValue, boolean isBoll) {
        float xPosition;
        float startX = 0;
        float maxValueLocalRange = maxValue;
        float minValueLocalRange = minValue;
        if (maxValueLocalRange == minValueLocalRange) {
            //防止出现一根直线的情况，最大值和最小值因为范围的限制导致相等。
            minValueLocalRange = (float) (minValueLocalRange - 0.01);
        }
        //计算每一根柱子相对于高度的比例
        float percent = (maxValueLocalRange - minValueLocalRange);
        for (int k = startIndex; k < (startIndex + klineCountPerScreen) && k < quoteKlinePacket.getDataSize(); k++) {

            quoteKlinePacket.setIndex(k);
            xPosition = (klineBarWidth + 1) * (k - startIndex) + x + (klineBarWidth + 1) / 2;
            if (isLand) {
                // Ex-rights marks for this bar are drawn at a y just inside the top of the lower
                // pane.
                drawXRIfExist(k, (int) xPosition, klineAreaHeight + spaceKlineToAmount + M5Height - 2, canvas, paint);
            }
            float tempOpeningPrice = quoteKlinePacket.getLatestOpen();
            float tempEndPrice = quoteKlinePacket.getLatestPrice();
            if (CommonUtils.isNearZero(tempOpeningPrice)) {
                tempOpeningPrice = quoteKlinePacket.getPreviousPrice();
            }

            float tempMaxPrice = quoteKlinePacket.getLatestHigh();
            float tempMinPrice = quoteKlinePacket.getLatestLow();
            if (CommonUtils.isNearZero(tempMinPrice)) {
                tempMinPrice = tempOpeningPrice;
            }

            if (CommonUtils.isNearZero(tempMaxPrice)) {
                tempMaxPrice = tempOpeningPrice;
            }

            if (CommonUtils.isNearZero(tempEndPrice)) {
                tempEndPrice = tempOpeningPrice;
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            //最高价和最低价所在的纵坐标
            float highY;
            float lowY;
            //结束比开始大的时候，画上涨的颜色
            if (tempEndPrice > tempOpeningPrice) {
                //画柱子
                paint.setColor(ColorUtils2.upDownColors[0]);
                // Rising bar: the upper wick runs from the high down to the close (the body top),
                // and the lower wick from the open (the close plus the body height) down to the
                // low.
                int startY = (int) (y + screenHeight * (maxValueLocalRange - tempEndPrice) / percent);
                highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                int endY = (int) ((maxValueLocalRange - tempMaxPrice) * screenHeight / percent + y);
                canvas.drawLine(xPosition, endY, xPosition, startY, paint);

                lowY = y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent;
                endY = startY + (int) (screenHeight * (tempEndPrice - tempOpeningPrice) / percent);
                startY = (int) (y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent);
                canvas.drawLine(xPosition, endY, xPosition, startY, paint);

                //K线宽度为1，不做处理
                if (klineBarWidth > 1) {
                    int start = (klineBarWidth - 1) / 2;

                    // 指定一个矩形。
                    startX = xPosition - start;
                    startY = (int) (y + screenHeight * (maxValueLocalRange - tempEndPrice) / percent);
                    int yLength = (int) (screenHeight * (tempEndPrice - tempOpeningPrice) / percent);
                    // The body height rounds to 0 for tiny moves; the 2 px minimum keeps it
                    // visible.
                    yLength = yLength == 0 ? 2 : yLength; //最小高度2

                    // '0' fills the rising body; anything else outlines it.
                    if ("0".equals(riseRectType)) {
                        paint.setStyle(Paint.Style.FILL);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawRect(startX, startY, startX + klineBarWidth, startY + yLength, paint);
                }

            } else {
                //等于的时候
                if (tempEndPrice == tempOpeningPrice) {
                    //第一根K线用下跌的颜色
                    if (k == 0) {
                        // Row 0 has no previous close, so it is coloured as falling.
                        paint.setColor(ColorUtils2.upDownColors[1]);
                    } else {
                        //比前一根的价格小用下跌的颜色，否则用上涨的颜色
                        if (tempEndPrice < quoteKlinePacket.getPriceAt(k - 1)) {
                            paint.setColor(ColorUtils2.upDownColors[1]);
                        } else {
                            paint.setColor(ColorUtils2.upDownColors[0]);
                        }
                    }

                    highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                    lowY = y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent;


                    //当K线的宽度大于1的情况
                    if (klineBarWidth > 1) {
                        // An unchanged bar wider than 1 px gets a full wick and a horizontal tick
                        // at the open; at width 1 nothing is drawn for it.
                        int start = (klineBarWidth - 1) / 2;
                        startX = xPosition - start;
                        canvas.drawLine(xPosition, y + ((maxValueLocalRange - tempMaxPrice) * screenHeight / percent), xPosition,
                                y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent, paint);

                        //开始画线段
                        int lengthY = (int) (y + screenHeight * (maxValueLocalRange - tempOpeningPrice) / percent);
                        canvas.drawLine(startX, lengthY, startX + klineBarWidth, lengthY, paint);
                    }

                } else {
                    //小于的时候用下跌的颜色
                    paint.setColor(ColorUtils2.upDownColors[1]);

                    highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                    lowY = y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent;

                    canvas.drawLine(xPosition, (int) ((maxValueLocalRange - tempMaxPrice) * screenHeight / percent + y), xPosition,
                            (int) (y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent), paint);

                    //判断K线的宽度，设置矩形宽度
                    if (klineBarWidth > 1) {
                        // Falling bar: a full wick from high to low, then a filled body from the
                        // open down to the close.
                        paint.setStyle(Paint.Style.FILL);
                        int start = (klineBarWidth - 1) / 2;
                        // 指定一个矩形。
                        startX = xPosition - start;
                        int startY = (int) (y + screenHeight * (maxValueLocalRange - tempOpeningPrice) / percent);
                        int xLength = klineBarWidth;
                        int yLength = (int) ((tempOpeningPrice - tempEndPrice) * screenHeight / percent);
                        yLength = yLength == 0 ? 2 : yLength;
                        canvas.drawRect(startX, startY, startX + xLength, startY + yLength, paint);
                    }
                }
            }

            //标出该日期对应的委托点
            if (mPeriod == 16 && isBoll && !isSecondary
                    && AppConfigManager.getInstance().getParamConfig().getBoolean("entrust_point")
                    && !widgetVisible) {
                // Trade marks are looked up by the compact date, and the first item with this
                // stock's code is drawn.
                String key = formartEntrustDate(quoteKlinePacket.getLatestDate());
                HashMap<String, ArrayList<TimedItem>> points = KlineDataManager.
                        getInstance().getKlinePointsByDate();

                if (points != null) {
                    if (points.containsKey(key)) {
                        ArrayList<TimedItem> items = points.get(key);
                        for (TimedItem item : items) {
                            if (item.code.equals(mStock.getCode())) {
                                drawEntrustPoint(highY, lowY,
                                        startX + klineBarWidth / 2,
                                        canvas, paint, y, screenWidth, screenHeight, item);
                                break;
                            }
                        }
                    }
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    /**
     * Same packing as formartDate, but returns the compact yyyyMMdd or yyyyMMddHHmm form used as
     * keys for getKlinePointsByDate; e.g. 20240315 stays '20240315' and 3503151430 becomes
     * '202503151430'.
     */
    private String formartEntrustDate(long date) {
        String result = "00-00 00:00";
        if (date == 0) {
            return result;
        }
        String time = date % 100000000 + "";
        if (time.length() == 7) {
            time = 0 + "" + time;
        }
        int i = (int) (date / 100000000);
        if (i == 0) {
            SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
            Date date1 = null;
            try {
                date1 = ft.parse(time);
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            return ft.format(date1);
        } else {
            SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmm");
            Date date1 = null;
            try {
                date1 = ft.parse((i + 1990) + time);
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            return ft.format(date1);
        }
    }

    /**
     * BOLL pane. The candles are drawn again on the pane's own price scale, and MID, UPPER and
     * LOWER are overlaid on a second scale taken from the bands' own extremes, so the two layers
     * do not share a y mapping. Label values are divided by getPriceUnit; line positions use the
     * raw values.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawBoll(int x, int y, int screenWidth, int screenHeight, Canvas canvas, Paint paint) {
        int currentIndex = getFocusIndex();
        int endIndex = getEndIndex();

        //定位到最新或者为关注一个数据
        quoteKlinePacket.setIndex(currentIndex);
        int topTextWidth = (int) (paint.measureText("0000000:") * 2.0f);
        paint.setColor(-12237499);
        paint.setTextAlign(Paint.Align.LEFT);
        int space = y + spaceAmountToZhibiao + fontHeight;
        RuntimeConfig dataConfig = AppConfigManager.getInstance().getDataConfig();
        int index1 = dataConfig.getInt("kline_index_boll1");
        int index2 = dataConfig.getInt("kline_index_boll2");
        int[] bias = new int[]{index1, index2};


        // Candle scale: the price extremes widened by the MA maxima and the positive MA minima.
        float maxValue = (float) quoteKlinePacket.getHighestPrice(startIndex, endIndex);
        float minValue = (float) quoteKlinePacket.getLowestPrice(startIndex, endIndex);

        //计算本屏中k线值和均线值中的最大值最小值
        float maxCandle1 = (quoteKlinePacket.getMaxValueInRange(dataConfig.getInt("kline_set_ma1"), startIndex, endIndex));
        float maxCandle2 = (quoteKlinePacket.getMaxValueInRange(dataConfig.getInt("kline_set_ma2"), startIndex, endIndex));
        float maxCandle3 = (quoteKlinePacket.getMaxValueInRange(dataConfig.getInt("kline_set_ma3"), startIndex, endIndex));
        float max_value = maxValue;
        if (maxCandle1 > max_value) max_value = maxCandle1;
        if (maxCandle2 > max_value) max_value = maxCandle2;
        if (maxCandle3 > max_value) max_value = maxCandle3;
        float min_value = (quoteKlinePacket.getMinValueInRange(dataConfig.getInt("kline_set_ma1"), startIndex, endIndex));
        float min_value2 = (quoteKlinePacket.getMinValueInRange(dataConfig.getInt("kline_set_ma2"), startIndex, endIndex));
        float min_value3 = (quoteKlinePacket.getMinValueInRange(dataConfig.getInt("kline_set_ma3"), startIndex, endIndex));
        if (min_value < minValue && min_value > 0) minValue = min_value;
        if (min_value2 < minValue && min_value2 > 0) minValue = min_value2;
        if (min_value3 < minValue && min_value3 > 0) minValue = min_value3;
        //最大值和最小值相等时错开一点
        if (max_value == minValue) {
            minValue -= 0.01;
        }

        //三条boll线大值
        float tempMaxValue = Math.max(Math.max(quoteKlinePacket.getBollData().getUpperMax(startIndex, endIndex), quoteKlinePacket.getBollData().getMidMax(startIndex, endIndex)), quoteKlinePacket.getBollData().getLowerMax(startIndex, endIndex));
        //三条boll线小值
        float tempMinValue = Math.min(Math.min(quoteKlinePacket.getBollData().getLowerMin(startIndex, endIndex), quoteKlinePacket.getBollData().getMidMin(startIndex, endIndex)), quoteKlinePacket.getBollData().getUpperMin(startIndex, endIndex));


        float textSize = paint.getTextSize();
        String strMax = TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit());
        String strMin = TWO_DECIMAL.format(tempMinValue / quoteKlinePacket.getPriceUnit());
        // Shrinks the text for long labels; the size is restored right after.
        paint.setTextSize(correctmTextSize(strMax, strMin));

        //画出右侧的最大值
        if (isDrawIn) {
            canvas.drawText(strMax, x, y + spaceAmountToZhibiao + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(strMax, x - 2, y + spaceAmountToZhibiao + fontHeight, paint);
        }
        //画出最小值
        if (isDrawIn) {
            canvas.drawText(strMin, x, y + screenHeight, paint);

        } else {
            canvas.drawText(strMin, x - 2, y + screenHeight, paint);
        }
        paint.setTextSize(textSize);
        // The candles and bands are drawn below the top gap.
        y += spaceAmountToZhibiao;
        screenHeight -= spaceAmountToZhibiao;
        // 画k线
        drawCandle(x, y, screenWidth, screenHeight, canvas, paint, max_value, minValue, false);

        //画出标题的信息
        String title1 = "BOLL(" + bias[0] + "," + bias[1] + ")";
        canvas.drawText(title1, x + charWidth * TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit()).length(), space, paint);

        String title2;
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        int title1End = title1.length()
                + TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit()).length();
        title2 = "MID" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getMid(currentIndex) / quoteKlinePacket.getPriceUnit());
        canvas.drawText(title2, x + charWidth * (title1End + 1), space, paint);
        int title2End = title1End + 1 + title2.length();
        String title3 = "UPPER" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getUpper(currentIndex) / quoteKlinePacket.getPriceUnit());
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        canvas.drawText(title3, x + charWidth * (title2End + 1), space, paint);
        int title3End = title2End + 1 + title3.length();
        String title4 = "LOWER" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getLower(currentIndex) / quoteKlinePacket.getPriceUnit());
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
        canvas.drawText(title4, x + charWidth * (title3End + 1), space, paint);

        //画MID UPPER LOWER
        float tempPercent = tempMaxValue;
        float xPosition;

        // A band value v maps to y + screenHeight * (max - v) / (max - min), using the band
        // extremes.
        float percent2 = tempPercent - tempMinValue;

        float pre1 = 0, pre2 = 0, pre3 = 0;

        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        int k = startIndex;
        for (; k < startIndex + klineCountPerScreen && k < quoteKlinePacket.getDataSize(); k++) {
            xPosition = (klineBarWidth + 1) * (k - startIndex) + x + (klineBarWidth + 1) / 2;
            quoteKlinePacket.setIndex(k);

            float midValue = quoteKlinePacket.getBollData().getMid(k);
            float upperValue = quoteKlinePacket.getBollData().getUpper(k);
            float lowerValue = quoteKlinePacket.getBollData().getLower(k);

            // The first bar only seeds the previous values.
            if (k == startIndex) {

                pre1 = midValue;
                pre2 = upperValue;
                pre3 = lowerValue;

            } else {
                //画出三个值
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + (tempPercent - pre1) * screenHeight / percent2), xPosition, (int) (y + screenHeight * (tempPercent - midValue) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + screenHeight * (tempPercent - pre2) / percent2), xPosition, (int) (y + screenHeight * (tempPercent - upperValue) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + (tempPercent - pre3) * screenHeight / percent2), xPosition, (int) (y + screenHeight * (tempPercent - lowerValue) / percent2), paint);

                pre1 = midValue;
                pre2 = upperValue;
                pre3 = lowerValue;
            }
        }
    }

    /**
     * DMA指标
     */
    private void drawDma(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        // DMA pane. The scale runs from the larger of getDmaData's AMA and DDD maxima to the
        // smaller of their minima. The title shows the three configured numbers plus DDD and DMA
        // at the cursor bar, and both lines are joined from bar to bar.
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        int itemId;
        int itemId1;
        int itemId2;
        float max = 0f;
        float min = 0f;
        float height;
        float ddd;
        float ama;

        int startY = top + spaceAmountToZhibiao;
        int curY;

        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();
        itemId = config.getInt("kline_index_dma1");
        itemId1 = config.getInt("kline_index_dma2");
        itemId2 = config.getInt("kline_index_dma3");
        int endIndex = getEndIndex();
        max = quoteKlinePacket.getDmaData().getAmaMax(startIndex,
                endIndex);
        if (max < quoteKlinePacket.getDmaData().getDddMax(startIndex,
                endIndex)) {
            max = quoteKlinePacket.getDmaData().getDddMax(startIndex,
                    endIndex);
        }
        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }
        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight,
                    p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight,
                    p);
        }
        min = quoteKlinePacket.getDmaData().getAmaMin(startIndex,
                endIndex);
        if (min > quoteKlinePacket.getDmaData().getDddMin(startIndex,
                endIndex)) {
            min = quoteKlinePacket.getDmaData().getDddMin(startIndex,
                    endIndex);
        }
        if (isDrawIn) {
            // The minimum label sits 3 px above the pane bottom.
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3,
                    p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3,
                    p);
        }
        // 画公式参数
        String str = "DMA(" + itemId + "," + itemId1 + ","
                + itemId2 + ")";
        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        curY = startY + fontHeight;
        canvas.drawText(str, x + charWidth * curX, curY, p);
        curX += str.length();
        p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        str = "DDD "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getDmaData().getDdd(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        p.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        curX += str.length();
        str = "DMA "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getDmaData().getAma(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        // 画线
        p.setAntiAlias(false);
        // The lines map a value v to startY + height * (max - v) / (max - min).
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        // 上一根K线的值，用作连线起点
        float ddl = 0;
        float dmal = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            ddd = quoteKlinePacket.getDmaData().getDdd(i);
            ama = quoteKlinePacket.getDmaData().getAma(i);

            int ty = 0;
            int y = 0;
            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                ty = (int) (startY + height * (max - ddd)
                        / curPrice);
                y = (int) (startY + height * (max - ddl)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), y, curX, ty, p);

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                ty = (int) (startY + height * (max - ama)
                        / curPrice);
                y = (int) (startY + height * (max - dmal)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), y, curX, ty, p);
            }
            ddl = ddd;
            dmal = ama;
        }
    }

    /**
     * ASI指标
     */
    private void drawAsi(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        // ASI pane. The scale runs from the larger of the ASI and MASI maxima to the smaller of
        // their minima. The title shows ASI and MASI at the cursor bar, and both lines are joined
        // from bar to bar.
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;
        int curY;

        curY = startY + fontHeight;
        int endIndex = getEndIndex();
        // The smaller maxMinTextSize applies to all text in this pane and stays on the shared
        // paint until another drawer sets a size.
        p.setTextSize(maxMinTextSize);
        max = Math.max(quoteKlinePacket.getAsiData().getAsiMax(startIndex,
                endIndex), quoteKlinePacket.getAsiData().getMasiMax(startIndex,
                endIndex));

        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight,
                    p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight,
                    p);
        }

        min = Math.min(quoteKlinePacket.getAsiData().getAsiMin(startIndex,
                endIndex), quoteKlinePacket.getAsiData().getMasiMin(startIndex,
                endIndex));

        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3,
                    p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3,
                    p);
        }

        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        String str = "ASI ";
        canvas.drawText(str, x + charWidth * curX, curY, p);

        p.setColor(-12237499);
        curX += "ASI ".length();
        str = "ASI "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getAsiData().getAsi(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);

        curX += str.length();
        p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        str = "MASI "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getAsiData().getMasi(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float ty = 0;
        float tasi = 0;
        // 上一根K线的值，用作连线起点
        float ty1 = 0;
        float tasi1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {
            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tasi = quoteKlinePacket.getAsiData().getAsi(i);
            ty = quoteKlinePacket.getAsiData().getMasi(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                int y = (int) (startY + height * (max - tasi)
                        / curPrice);
                int ly = (int) (startY + height * (max - tasi1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                y = (int) (startY + height * (max - ty)
                        / curPrice);
                ly = (int) (startY + height * (max - ty1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tasi1 = tasi;
            ty1 = ty;
        }

    }

    /**
     * VR指标 绘制副图
     */
    private void drawVr(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        // VR pane: one line on a scale from getVrData's max and min over the visible range, with
        // the configured period and the cursor value in the title.
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;

        int itemId0;
        itemId0 = AppConfigManager.getInstance().getDataConfig().getInt("kline_index_vr1");

        int curY = startY + fontHeight;
        int endIndex = getEndIndex();
        max = quoteKlinePacket.getVrData().getMax(startIndex,
                endIndex);

        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight, p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight, p);
        }
        // 画公式参数
        String str = "VR(" + itemId0 + ")";
        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        canvas.drawText(str, x + charWidth * curX, curY, p);
        p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        curX += str.length();
        str = "VR "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getVrData().getVr(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        min = quoteKlinePacket.getVrData().getMin(startIndex,
                endIndex);
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3, p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3, p);
        }
        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float tvr = 0;
        // 上一根K线的值，用作连线起点
        float tvr1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tvr = quoteKlinePacket.getVrData().getVr(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                int y = (int) (startY + height * (max - tvr)
                        / curPrice);
                int ly = (int) (startY + height * (max - tvr1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tvr1 = tvr;
        }
    }

    /**
     * obv指标
     */
    private void drawObv(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        // OBV pane. The current OBV value goes in the title at x + 40. The axis labels go through
        // formatNumber, with the text shrunk for long values, and one line is drawn on the visible
        // max/min scale.
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;
        int curY;
        curY = startY + fontHeight;

        p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        String str = "OBV "
                + CommonUtils.formatNumber(String.valueOf(quoteKlinePacket.getObvData()
                .getObv(focusIndex)), 2);
        canvas.drawText(str, x + 40, curY + fontHeight / 2, p);
        int endIndex = getEndIndex();
        max = quoteKlinePacket.getObvData().getMax(startIndex,
                endIndex);

        String maxStr = SecurityTypeConfig.TWO_DECIMAL.format(max);
        min = quoteKlinePacket.getObvData().getMin(startIndex,
                endIndex);
        String minStr = SecurityTypeConfig.TWO_DECIMAL.format(min);
        // Sized from the two-decimal strings, although the labels drawn use formatNumber.
        int textSize = correctmTextSize(maxStr, minStr);
        p.setTextSize(textSize);
        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(max), 2), x, spaceAmountToZhibiao + top + fontHeight, p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(max), 2), x - 2, spaceAmountToZhibiao + top + fontHeight, p);
        }

        if (isDrawIn) {
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(min), 2), x, top + bottom - 3, p);
        } else {
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(min), 2), x - 2, top + bottom - 3, p);
        }
        p.setTextSize(mTextSize);

        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float tobv = 0;
        // 上一根K线的值，用作连线起点
        float tobv1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            int curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tobv = quoteKlinePacket.getObvData().getObv(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                int y = (int) (startY + height * (max - tobv)
                        / curPrice);
                int ly = (int) (startY + height * (max - tobv1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tobv1 = tobv;
        }
    }

    /**
     * Marks a trade on the candle with a dot 3dp beyond the high or low, a 20dp dashed leader, and
     * a box holding the item's letter in white. The box is moved back inside when it crosses the
     * right edge or the left label column.
     */
    private void drawEntrustPoint(float highY, float lowY, float x,
                                  Canvas canvas, Paint paint, int top, int right, int height,
                                  TimedItem item) {

        highY = highY - CommonUtils.dpToPx(3);
        lowY = lowY + CommonUtils.dpToPx(3);

        float midY = (highY + lowY) / 2;
        int color = ColorUtils2.getColor(R.color.g5_entrust_buy);

        // 'B', 'S' and 'T' choose the colour; any other value keeps the buy colour.
        if (item.value.equals("B")) {
            color = ColorUtils2.getColor(R.color.g5_entrust_buy);
        } else if (item.value.equals("S")) {
            color = ColorUtils2.getColor(R.color.g6_entrust_sell);
        } else if (item.value.equals("T")) {
            color = ColorUtils2.getColor(R.color.entrust_t);
        }

        paint.setStrokeWidth(1);
        paint.setAlpha(255);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Paint leaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leaderPaint.setStyle(Paint.Style.STROKE);
        leaderPaint.setColor(color);
        leaderPaint.setStrokeWidth(2);
        float[] intervals = {4, 2};
        DashPathEffect dashEffect = new DashPathEffect(intervals, 0);
        leaderPaint.setPathEffect(dashEffect);

        // If the wick's middle lies in the lower half of the pane, the mark goes above the high;
        // otherwise it goes below the low, so it points into the emptier side.
        if (midY > height / 2 + top) {// 画上方向点
            canvas.drawCircle(x, highY, CommonUtils.dpToPx(2), paint);
            canvas.drawLine(x, highY,
                    x, highY - CommonUtils.dpToPx(20),
                    leaderPaint);
        } else {
            canvas.drawCircle(x, lowY, CommonUtils.dpToPx(2), paint);
            canvas.drawLine(x, lowY,
                    x, lowY + CommonUtils.dpToPx(20),
                    leaderPaint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(12));

        float textWidth = paint.measureText(item.value);
        float textHeight = 20;

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        rectF.left = x - textWidth / 2 - 10;
        if (midY > height / 2 + top) {// 画上方向点
            // The box height is 20 px plus the text width.
            rectF.top = highY - CommonUtils.dpToPx(20) - textHeight
                    - textWidth;
            rectF.bottom = highY
                    - CommonUtils.dpToPx(20);
        } else {
            rectF.top = lowY + CommonUtils.dpToPx(20);
            rectF.bottom = lowY + CommonUtils.dpToPx(20)
                    + textHeight + textWidth;

        }
        rectF.right = x + textWidth / 2 + 10;
        // Shifted left to end 2 px inside the right edge, or shifted right past the label column.
        if (right < rectF.right) {
            float disRight = rectF.right - right + 2;
            rectF.right = rectF.right - disRight;
            rectF.left = rectF.left - disRight;
        } else if (mLeftNumWidth > rectF.left) {
            float disLeft = mLeftNumWidth - rectF.left - 3;
            rectF.right = rectF.right + disLeft;
            rectF.left = rectF.left + disLeft;
        }

        RectF rect = new RectF(rectF.left + 1, rectF.top - 1,
                rectF.right - 1, rectF.bottom + 1);

        paint.setColor(color);
        paint.setAlpha(255);
        canvas.drawRoundRect(rect, CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(2), paint);

        paint.setColor(getContext().getResources()
                .getColor(R.color._ffffff));
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);

        drawRectCenterText(item.value, paint, canvas, rectF);

    }

    /**
     * Baseline = rect centre minus (top + bottom) / 2 of the font metrics, which puts the middle
     * of the glyph box on the rect centre; e.g. top -20, bottom 5 and centre 50 give 57.5 → 57.
     */
    private void drawRectCenterText(String text, Paint paint, Canvas canvas,
                                    RectF rect) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, rect.centerX(), baseLineY, paint);
    }
	
	/**
	 * 绘成交量
	 * @param right 绘制区域宽度
	 * @param bottom 绘制区域高度
	 * @param maxAmount 最大量
	 * @param minAmount 最小量
	 * @param isDrawTitle 是否画标题
	 */
	 private void drawAmount(int left, int top, int right, int bottom,
			Canvas canvas, Paint mPaint, float maxAmount, float minAmount,
			boolean isDrawTitle) {
		 // Bars are scaled from zero to maxAmount; minAmount is not used here.
		 btnCount = 0;
		// Volume bars from startIndex, scaled from zero at the bottom to maxAmount at the top.
		// Then draws the title when requested, the cursor level line and label, and axis labels at
		// the top, middle and bottom.
		int kPrev ;
		
		for (int i = startIndex; (i < klineCountPerScreen + startIndex)
				&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			kPrev = i - startIndex;
			// Slot centre, as elsewhere: left + kPrev * (klineBarWidth + 1) + half a slot.
			int centerX = left + klineBarWidth * kPrev + kPrev + (klineBarWidth + 1) / 2;
			long tmpValue = quoteKlinePacket
					.getLatestAmount();
			// Code types accepted by CommonUtils.isCategory8960 plot getLatestVolume instead of
			// getLatestAmount; drawAmountBar and drawVolhs switch their scale the same way.
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				tmpValue = quoteKlinePacket.getLatestVolume();
			}						
			// Negative values are drawn as 0.
			if (tmpValue < 0) {
				tmpValue = 0;
			}
			double open = quoteKlinePacket.getLatestOpen();
			double close = quoteKlinePacket.getLatestPrice();
			mPaint.setStyle(Paint.Style.STROKE);
			int barHeight = 1;
			if (maxAmount != 0.0F) {
				// Maps maxAmount to the top of the pane and zero to its bottom; max 1000, value
				// 250, bottom 100 gives 74, so the bar spans top + 74 to top + 100. If the max is
				// zero, barHeight stays 1.
				barHeight = (int) ((maxAmount - tmpValue) * bottom / (maxAmount - 0)) - 1;
			}
			// Bar colour follows the candle. Rising uses the rise colour, filled or outlined per
			// riseRectType; falling is filled with the fall colour. An unchanged bar compares its
			// close with the previous bar's close, and row 0 counts as rising.
			if (close > open) {
				mPaint.setColor(ColorUtils2.upDownColors[0]);
				if("0".equals(riseRectType)){
					mPaint.setStyle(Paint.Style.FILL);
				}else{
					mPaint.setStyle(Paint.Style.STROKE);
				}
				
				canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth - 1, bottom
						+ top, mPaint);
			}else if (close == open) {
				if (i == 0) {
					mPaint.setColor(ColorUtils2.upDownColors[0]);
					if("0".equals(riseRectType)){
						mPaint.setStyle(Paint.Style.FILL);
					}else{
						mPaint.setStyle(Paint.Style.STROKE);
					}
					
					canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
							+ top, mPaint);
				} else {
					double tmpPrice = quoteKlinePacket.getPriceAt(i - 1);
					if (close < tmpPrice) {
						mPaint.setColor(ColorUtils2.upDownColors[1]);
						mPaint.setStyle(Paint.Style.FILL);
						
						canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
								+ top, mPaint);
					} else {
						mPaint.setColor(ColorUtils2.upDownColors[0]);
						if("0".equals(riseRectType)){
							mPaint.setStyle(Paint.Style.FILL);
						}else{
							mPaint.setStyle(Paint.Style.STROKE);
						}
						
						canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth - 1, bottom
								+ top, mPaint);
					}
				}
			}else {
				mPaint.setColor(ColorUtils2.upDownColors[1]);
				mPaint.setStyle(Paint.Style.FILL);
			
				
				canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
						+ top, mPaint);

			}
		}
		
		//画标题
		if(isDrawTitle){
			// Reapplies the MA periods. The title text is placed after the measured width of the
			// max-volume label plus 60 px.
			int[] maPeriods = configuredMaPeriods();
			int vollen = maPeriods.length;
			if (vollen > 0)
				KLinePacket.setMaPeriods(maPeriods);
			
			String myvol = CommonUtils.formatNumber(""+(long)maxAmount
					, 2);
			String myname = myvol+"(\u624b)";
			mPaint.setTextSize(correctmTextSize(myname, ""));
			float titleWidth = getTextWidth(mPaint, myname);
			titleWidth = titleWidth + 5 * 10;
			mPaint.setTextSize(CommonUtils.spToPx(10.0F));
			mPaint.setColor(0xFF666666);
			canvas.drawText("\u6210\u4ea4\u91cf", left + titleWidth + 10, top + spaceAmountToZhibiao + fontHeight +9, mPaint);
		}
		// 画当前手指点击的那根线
		if(isCursorShow()){
			//量的高度
			quoteKlinePacket.setIndex(startIndex + focusIndex-1);
			// The cursor bar's value, in the same units as the bars and mapped with the same
			// formula.
			long curvol = quoteKlinePacket.getLatestAmount();
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				curvol = quoteKlinePacket.getLatestVolume();
			}	
			int curBarY = 1;
			if (maxAmount != 0.0F) {
				if(curvol<0)
					curvol = 0;
				curBarY = (int) ((maxAmount - curvol) * bottom / (maxAmount - 0)) - 1;
			}
			String latestValue = CommonUtils.formatNumber(quoteKlinePacket
					.getLatestAmountText(), 2); 
			mPaint.setTextSize(mTextSize);
			int iAlarmLineleft = (int) (mPaint.measureText(latestValue)+2);
			
			
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			int fmHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
			
			long dx = curBarY + top;
			if(isDaySkin){
				mPaint.setColor(ColorUtils2.getColor(R.color._666666));
			}else{
				mPaint.setColor(ColorUtils2.getColor(R.color._999999));
			}
			
			canvas.drawLine(left + iAlarmLineleft, dx, left+right, dx + 1, mPaint);

			RectF rfull = new RectF(left, dx-1-(fmHeight/2), left + iAlarmLineleft+10, dx-1+(fmHeight/2));
			
			// Keeps the label box 2dp inside the pane at the top and bottom.
			if(rfull.top < top){
				rfull.top = top + CommonUtils.dpToPx(2.0F);
				rfull.bottom = top + fmHeight + CommonUtils.dpToPx(2.0F);
			}else if(rfull.bottom > top + bottom){
				rfull.top = top + bottom - CommonUtils.dpToPx(2.0F) -fmHeight;
				rfull.bottom = top + bottom - CommonUtils.dpToPx(2.0F);
			}
			
			mPaint.setColor(ColorUtils2.getColor(R.color._000000));
			mPaint.setStrokeWidth(1);
			mPaint.setAlpha(185);
			canvas.drawRoundRect(rfull, CommonUtils.dpToPx(2.0F), CommonUtils.dpToPx(2.0F), mPaint);

			if(isDaySkin){
				mPaint.setColor(Color.WHITE);
			}else{
				mPaint.setColor(ColorUtils2.getColor(R.color._cacaca));
			}
			
			drawRectCenterText(latestValue,mPaint,canvas,rfull);
		}
		mPaint.setStyle(Paint.Style.FILL);
		int k;
		if(isDaySkin){
			k = ColorUtils2.dayAxisTextColor;
		}else{
			k = 0xFF999999;
		}
		mPaint.setColor(k);
		mPaint.setAntiAlias(true);//平滑
		//绘坐标文字
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFF666666);
		mPaint.setTextAlign(Align.RIGHT);
		mPaint.setAntiAlias(true);
		
		// Axis labels: the max at the top, half the max in the middle and 0 at the bottom, each
		// shrunk by correctmTextSize; the max label gets a unit suffix chosen by market type.
		String maxVolStr = CommonUtils.formatNumber(""+(long)maxAmount
				, 2);	
		
		String midVolStr = CommonUtils.formatNumber(""+(long)maxAmount / 2
				, 2);
		
		mPaint.setTextSize(correctmTextSize(maxVolStr, ""));				
		if(mStock!=null && CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType())){
			maxVolStr += "(\u80a1)";
		}else if(mStock!=null&&CommonUtils.isCategory8960(mStock.getCodeType())){						
			maxVolStr += "(\u5143)";
		}else{
			maxVolStr += "(\u624b)";
		}
		mPaint.setTextAlign(Align.LEFT);
		mPaint.measureText(maxVolStr);
		
		Rect tmpRect = new Rect();
		mPaint.getTextBounds(maxVolStr, 0, maxVolStr.length(), tmpRect);
		int textHeight = tmpRect.height();
		
		canvas.drawText(maxVolStr, 1, top + textHeight + 8, mPaint);
		mPaint.setTextSize(correctmTextSize(midVolStr, ""));
		canvas.drawText(midVolStr, 1, top + (bottom / 2), mPaint);
		
		mPaint.setTextSize(mTextSize);
		canvas.drawText("0", 1, bottom + top-2, mPaint);
		mPaint.setColor(0xFF454545);
		if (focusIndex != 0 && isLand) {
			quoteKlinePacket.setIndex(startIndex + focusIndex-1);
			long lastVol = quoteKlinePacket.getLatestAmount();
			if(mStock!=null&&CommonUtils.isCategory8960(mStock.getCodeType())){
				lastVol = quoteKlinePacket.getLatestVolume();
			}
			String strVol = "\u6210\u4ea4\u91cf " + CommonUtils.formatNumber(lastVol+"", 2);
			int volLen = (int)(mPaint.measureText(strVol) + 2);

		}
	}
	 
	 /**
	  * Largest getLatestVolume over rows start to end inclusive, skipping rows outside the packet;
	  * 0 when none qualify.
	  */
	 private long getTopDealMoneyDuringPointedDays(int startIndex, int endIndex) {
		 long topDealMoney = 0;
		 for (int k = startIndex; k <= endIndex; k++) {
			 if ((k >= 0) && (k < quoteKlinePacket.getDataSize())) {
				 this.quoteKlinePacket.setIndex(k);
				 if (topDealMoney < quoteKlinePacket.getLatestVolume()) {
					 topDealMoney = quoteKlinePacket.getLatestVolume();
				 }
			 }
		 }
		 return topDealMoney;
	 }
	 
	 /**
	  * Smallest getLatestVolume over the range after clamping the start into the packet; 0 for an
	  * empty packet.
	  */
	 private float getBottomDealMoneyDuringPointedDays(int startIndex,
				int endIndex) {
			float bottomDealMoney = 0;
			if (quoteKlinePacket.getDataSize() <= 0) {
				return bottomDealMoney;
			}
			if (startIndex < 0 ) {
				startIndex = 0;
			}
			if (startIndex >= quoteKlinePacket.getDataSize()) {
				startIndex = quoteKlinePacket.getDataSize() - 1 ;
			}
			quoteKlinePacket.setIndex(startIndex);
			bottomDealMoney = quoteKlinePacket.getLatestVolume();
			for(int k=startIndex; (k<=endIndex) && (k<quoteKlinePacket.getDataSize()); k++) {
				quoteKlinePacket.setIndex(k);					
				if (bottomDealMoney > quoteKlinePacket.getLatestVolume()) {
					bottomDealMoney = (float) quoteKlinePacket.getLatestVolume();
				}											
			}					
			return bottomDealMoney;
		}
	/**
	 * 绘制VOL(成交量)--MA
	 * @param right 绘制区域宽度
	 * @param bottom 绘制区域高度
	 */
	private void drawVolhs(int left, int top, int right, int bottom,
			Canvas canvas, Paint mPaint) {
		
		// -------------画VOLhs-----------------
		int focusIndex = getFocusIndex();
		// VOLHS pane. Volume bars come from drawAmount without a title. Two MA lines follow on
		// their own scale, plus a title with the configured periods, the current amount and both
		// MA values.
		int endIndex = getEndIndex();
		quoteKlinePacket.setIndex(focusIndex);
		// The MA lines use their own scale from getPsyIndicator's first and second series
		// extremes, separate from the bars' volume scale.
		float maxMaValue =Math.max( quoteKlinePacket.getPsyIndicator().getMaxValue(startIndex,endIndex),
				quoteKlinePacket.getPsyIndicator().getSecondMaxValue(startIndex,endIndex));
		
		float minMaValue =Math.min( quoteKlinePacket.getPsyIndicator().getMinValue(startIndex,endIndex)	, quoteKlinePacket.getPsyIndicator().getSecondMinValue(startIndex,endIndex));
		float nextDealMoney = quoteKlinePacket.getMaxAmount(startIndex,endIndex);
		float bottomDealMoney = quoteKlinePacket.getMinAmount(startIndex,endIndex);
		
		top = top + spaceAmountToZhibiao;
		int heightAmount = bottom - spaceAmountToZhibiao;

		// These code types scale the bars by volume, matching drawAmount.
		if(CommonUtils.isCategory8960(mStock.getCodeType())){
			nextDealMoney = getTopDealMoneyDuringPointedDays(startIndex, endIndex);//取这个时间段内的最大值的
			bottomDealMoney = getBottomDealMoneyDuringPointedDays(startIndex, endIndex);//取这个时间段内的最小值的
		}
		drawAmount(left, top, right, heightAmount, canvas, mPaint, nextDealMoney,bottomDealMoney, false);

		/*************************** 画指标 *************************/

		int[] myvar;
		RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();
		myvar = new int[]{
				config.getInt("kline_index_volhs1"),
				config.getInt("kline_index_volhs2")
		};
		mPaint.setColor(0xFF454545);
		mPaint.setTextAlign(Align.LEFT);
		
		int timerightN = spaceAmountToZhibiao + top + fontHeight;
		
		String volhsText = "VOL("
				+ myvar[0] + "," + myvar[1]
						+ ")";
		
		// Title pieces are placed by character count, starting after the length of the formatted
		// max value.
		String maxVolStr = CommonUtils.formatNumber("" + nextDealMoney, 2);			
		int frontPos = maxVolStr.length();						

		float frontLeft = charWidth * frontPos;
		
		canvas.drawText(volhsText, left + frontLeft,timerightN ,
				mPaint);

		frontPos += volhsText.length();
		String VolText = "VOL:" + CommonUtils.formatNumber(quoteKlinePacket.getLatestAmount() + "", 2);			
		mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);			
		canvas.drawText(VolText, left + frontPos* charWidth,
				timerightN, mPaint);
		frontPos += VolText.length();

		VolText = CommonUtils.formatNumber(""+quoteKlinePacket.getPsyIndicator().getMa1(focusIndex), 2);
		VolText = "MA" + myvar[0] + ": " + VolText;
		canvas.drawText(VolText, left + frontPos* charWidth,
				timerightN, mPaint);
		frontPos += VolText.length();
		
		VolText = CommonUtils.formatNumber(""+quoteKlinePacket.getPsyIndicator().getMa2(focusIndex), 2);
		VolText = "MA" + myvar[1] + ": " + VolText;
		canvas.drawText(VolText, left + frontPos * charWidth,
				timerightN, mPaint);
		// -----------画两条均线-----------------------
		int barPos ;
		float prevMa1=0 ;
		float prevMa2=0;
		float difV = maxMaValue - minMaValue;
		int centerX ;
		
		int endCount = startIndex + klineCountPerScreen;
		for (int i = startIndex; (i < endCount)
				&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			barPos = i - startIndex;
			centerX = left + klineBarWidth * barPos + barPos
					+ (klineBarWidth + 1)/2;
			
			float ma1Value = quoteKlinePacket.getPsyIndicator().getMa1(i);
			float ma2Value = quoteKlinePacket.getPsyIndicator().getMa2(i);
			
			// The first bar only seeds the previous values.
			if(i==startIndex){
				prevMa2=ma2Value;
				prevMa1=ma1Value;
				continue;
			}
			
			// 值为0时不画线
			if (0 != prevMa1 && 0 != ma1Value) {
				
				mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
				// centerX - klineBarWidth - 1 is the previous bar's centre.
				canvas.drawLine(centerX - klineBarWidth-1,
						(int)(top + (maxMaValue-prevMa1)*heightAmount/difV), 
								centerX,
								(int)(top + (maxMaValue-ma1Value)*heightAmount/difV), mPaint);
			}
			prevMa1=ma1Value;
			
			if (0 != prevMa2 && 0 != ma2Value) {
				mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
				canvas.drawLine(centerX - klineBarWidth-1,
						(int)(top + (maxMaValue-prevMa2)*heightAmount/difV), 
								centerX,
								(int)(top + (maxMaValue-ma2Value)*heightAmount/difV), mPaint);
			}
			prevMa2=ma2Value;
		}
	}

	//画DMI
	private void drawDMI(int left, int top, int width, int height, Canvas canvas, Paint mPaint){
		// DMI pane. getBrarIndicator supplies PDI, MDI, ADX and ADXR at the cursor bar for the
		// title, and four lines on a scale from its max and min over the visible range. Unlike
		// several other panes, zero values are joined too.
		int focusIndex = getFocusIndex();
		int endIndex = getEndIndex();
		quoteKlinePacket.setIndex(focusIndex);
		mPaint.setColor(0xFF454545);
		mPaint.setTextAlign(Align.LEFT);
		int timerightN = spaceAmountToZhibiao + top + fontHeight;
		RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();
		int[] myvar = new int[]{
				config.getInt("kline_index_dmi1"),
				config.getInt("kline_index_dmi2")
		};

		float maxValue = quoteKlinePacket.getBrarIndicator().getMaxValue(startIndex, endIndex);
		float minValue = quoteKlinePacket.getBrarIndicator().getMinValue(startIndex, endIndex);
		
		if(isDaySkin){
			mPaint.setColor(0xFF454545);
		}else{
			mPaint.setColor(0xFF999999);
		}
		if(isDrawIn){
			canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(
					maxValue), left, top+spaceAmountToZhibiao+fontHeight, mPaint);

		}else{
			mPaint.setTextAlign(Align.RIGHT);
			canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(
					maxValue), left-2, top + spaceAmountToZhibiao+fontHeight, mPaint);
		}
		if(isDrawIn){
			canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(
					minValue), left, top+height, mPaint);

		}else{
			canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(
					minValue), left-2, top + height, mPaint);
		}
		// ---------------------画指标名---------------------
		int frontPos = 0;
		String smText = "DMI(" + myvar[0] + "," + myvar[1]
				+ ")";
		canvas.drawText(smText, left  +
				charWidth * SecurityTypeConfig.TWO_DECIMAL.format(maxValue)
				.length(),
				timerightN, mPaint);
		// ------------------画指标值-------------------

		mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);

		frontPos = smText.length() + SecurityTypeConfig.TWO_DECIMAL.format(maxValue)
				.length();
		smText = "PDI "
				+ SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBrarIndicator().getPdi(focusIndex));
		canvas.drawText(smText, left + (frontPos+1)
				* charWidth,
				timerightN, mPaint);

		mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
		frontPos += smText.length() + 1;
		smText = "MDI "
				+ SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBrarIndicator().getMdi(focusIndex));
		canvas.drawText(smText, left + (frontPos+1)
				* charWidth,
				timerightN, mPaint);

		mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
		frontPos += smText.length() + 1;
		smText = "ADX "
				+ SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBrarIndicator().getAdx(focusIndex));
		canvas.drawText(smText, left + (frontPos+1)* charWidth,
				timerightN, mPaint);

		
		mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[3]);
		frontPos += smText.length() + 1;
		smText = "ADXR "
				+ SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getBrarIndicator().getAdxr(focusIndex));
		canvas.drawText(smText, left + (frontPos+1)* charWidth,
				timerightN, mPaint);

		top = top + spaceAmountToZhibiao;
		int heightAmount = height - spaceAmountToZhibiao;

		//-----------画PDI MDI ADX ADXR-----------------------
		float prevPdi=0;
		float prevMdi=0;
		float prevAdx=0;
		float prevAdxr=0;
		float difV = maxValue - minValue;
		int curBarX;
		for (int i = startIndex; (i < klineCountPerScreen + startIndex)
		&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			// Same as (klineBarWidth + 1) * (i - startIndex) + half a slot.
			curBarX = left + klineBarWidth * (i - startIndex) + i - startIndex
					+ (klineBarWidth + 1)/2;
			
			float pdi = quoteKlinePacket.getBrarIndicator().getPdi(i);
			float mdi = quoteKlinePacket.getBrarIndicator().getMdi(i);
			float adx = quoteKlinePacket.getBrarIndicator().getAdx(i);
			float adxr = quoteKlinePacket.getBrarIndicator().getAdxr(i);
			
			if(i==startIndex){
				prevPdi=pdi;
				prevMdi=mdi;
				prevAdx=adx;
				prevAdxr=adxr;
				continue;
			}
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-prevPdi)*heightAmount/difV), curBarX, (int)(top + (maxValue-pdi)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-prevMdi)*heightAmount/difV), curBarX, (int)(top + (maxValue-mdi)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-prevAdx)*heightAmount/difV), curBarX, (int)(top + (maxValue-adx)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[3]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-prevAdxr)*heightAmount/difV), curBarX, (int)(top + (maxValue-adxr)*heightAmount/difV), mPaint);
			prevPdi=pdi;
			prevMdi=mdi;
			prevAdx=adx;
			prevAdxr=adxr;
		}
	}

    /**
     * CCI pane: one line on the visible max/min scale, and a title with the configured period and
     * the cursor value. The min label sits 3 px above the pane bottom.
     */
    private void drawCci(int x, int y, int width, int height, Canvas canvas, Paint paint) {
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        int titleY = spaceAmountToZhibiao + y + fontHeight;
        int[] params = {AppConfigManager.getInstance().getDataConfig().getInt("kline_index_cci1")};
        int endIndex = getEndIndex();
        float max = quoteKlinePacket.getCci().getMax(this.startIndex, endIndex);
        if (isDaySkin) {
            paint.setColor(0xFF454545);
        }
        else {
            paint.setColor(0xFF999999);
        }
        // 最大值
        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + y + fontHeight, paint);
        }
        else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + y + fontHeight, paint);
        }
        // 最小值
        float min = quoteKlinePacket.getCci().getMin(this.startIndex, endIndex);
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, y + height - 3, paint);
        }
        else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, y + height - 3, paint);
        }
        String title = "CCI(" + params[0] + ")";
        int maxLength = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        canvas.drawText(title, x + charWidth * maxLength, titleY, paint);
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        int textLength = title.length() + maxLength;
        canvas.drawText("CCI " + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getCci().getValue(focusIndex)),
                textLength * charWidth + x, titleY, paint);
        paint.setAntiAlias(false);
        float range = max - min;
        int top = y + spaceAmountToZhibiao;
        int areaHeight = height - spaceAmountToZhibiao;
        int index = this.startIndex;
        float lastValue = 0.0F;
        // 逐根连接CCI折线
        while (index < klineCountPerScreen + this.startIndex && index < quoteKlinePacket.getDataSize()) {
            // Each bar is joined to the previous bar's value.
            float centerX = (klineBarWidth + 1) * (index - this.startIndex) + x + (klineBarWidth + 1) / 2;
            quoteKlinePacket.setIndex(index);
            float value = quoteKlinePacket.getCci().getValue(index);
            if (index != this.startIndex) {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(centerX - klineBarWidth - 1.0F, (int) ((max - lastValue) * areaHeight / range + top), centerX,
                        (int) (top + areaHeight * (max - value) / range), paint);
            }
            index++;
            lastValue = value;
        }
    }

    private int getBackgroundColor() {
        return ColorUtils2.backgroundColor;
    }

    /**
     * Posts invalidate through mHandler instead of calling it directly, so it runs on the thread
     * that built the view.
     */
    private void repaint() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                KlineView.this.invalidate();
            }
        });
    }

    /**
     * D-pad keys are consumed and passed to dealKey; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        else {
            dealKey(keyCode);
            invalidate();
            onKeyDown = true;
        }
        return onKeyDown;
    }

    /**
     * Consumes D-pad key-ups to match onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP
                ? super.onKeyUp(keyCode, event) : true;
    }

    /**
     * D-pad handling, ignored in statistics mode. Up widens the bars by 2 px and down narrows them
     * by 2 px, within 1dp to 9dp, moving startIndex so the right edge stays. Left and right move
     * the cursor, starting it at the rightmost visible bar, and scroll when it reaches an edge,
     * asking for history at the left end.
     */
    public void dealKey(int keyCode) {

        isLAR = true;
        if (drawStatistics) {
        }
        else {
            int dataSize = quoteKlinePacket.getDataSize();

            if (android.view.KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                // Widening stops before 9dp; once that is reached the method returns without
                // adjusting startIndex or repainting.
                if (klineBarWidth < CommonUtils.dpToPx(9f)) {
                    klineBarWidth += 2;
                }

                if (klineBarWidth >= CommonUtils.dpToPx(9f)) {
                    return;
                }

                // Fewer bars fit, so startIndex advances by the drop to keep the right edge; e.g.
                // 100 → 80 per screen moves it from 50 to 70.
                if (this.getWidth() / (klineBarWidth + 1) < dataSize) {
                    startIndex = klineCountPerScreen - this.getWidth() / (klineBarWidth + 1) + startIndex;
                }
                else {
                    startIndex = -1;
                }
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN) {
                if (klineBarWidth <= CommonUtils.dpToPx(1f)) {
                    klineBarWidth = CommonUtils.dpToPx(1f);
                }
                else {
                    klineBarWidth -= 2;
                }

                if (klineBarWidth < CommonUtils.dpToPx(1f)) {
                    return;
                }

                if (this.getWidth() / (klineBarWidth + 1) < dataSize) {
                    // More bars fit: shift left by the gain if startIndex allows it, otherwise
                    // show the newest bars.
                    int dx = this.getWidth() / (klineBarWidth + 1) - klineCountPerScreen;
                    if (dx <= startIndex) {
                        startIndex = startIndex - dx;
                    }
                    else {
                        startIndex = -1;
                    }
                }
                else {
                    startIndex = -1;
                }

            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
                if (quoteKlinePacket == null) {
                    return;
                }

                // The first press shows the cursor on the rightmost visible bar.
                if (focusIndex == 0) {
                    if (klineCountPerScreen > dataSize) {
                        focusIndex = dataSize;
                    }
                    else {
                        focusIndex = klineCountPerScreen;
                    }
                }
                else {
                    // At slot 1 the chart scrolls left, or at row 0 asks for history once.
                    if (focusIndex == 1) {
                        if (startIndex > 0) {
                            startIndex--;
                        }
                        else {
                            if (canRequest) {
                                canRequest = false;
                                histroyListener.histroy(dataSize);
                            }
                        }
                    }
                    else {
                        --focusIndex;
                    }
                }
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (quoteKlinePacket == null) {
                    return;
                }

                // At the last slot the chart scrolls right while newer bars remain.
                if (focusIndex == klineCountPerScreen) {
                    if ((startIndex + klineCountPerScreen) < dataSize) {
                        ++startIndex;
                    }
                }
                else {
                    if ((startIndex + focusIndex) < dataSize) {
                        focusIndex++;
                    }
                }
            }
            repaint();
        }

    }

    /**
     * Clears the cursor and informs the cursor listener, dismisses the history widget, sends
     * KLINE_MSG_CLEAR to msgHandler and closes the ex-rights popup.
     */
    public void releaseFocus() {
        if (focusIndex != 0) {
            focusIndex = 0;
        }
        if (cursorShowListener != null) {
            cursorShowListener.onCusorShow(this.isCursorShow());
        }

        if (newHistoryFenshiView != null) {
            newHistoryFenshiView.dismiss();
        }

        Message message = new Message();
        message.what = KLINE_MSG_CLEAR;
        if (msgHandler != null) {
            msgHandler.sendMessage(message);
        }

        if (fuquanPopupWindow != null) {
            fuquanPopupWindow.dismiss();
        }

    }

    /**
     * Converts the finger x to a slot and moves the chosen edge, keeping at least two slots
     * between start and end. Moving the end to start + 1 pushes it to start + 2; moving the start
     * to end - 1 pulls it to end - 2. A touch beyond the bars is clamped to the data.
     */
    public void moveStatistic(int touchx, MotionEvent event) {
        int x = (int) event.getX();
        if (x >= klinex && x < klinex + klineWidth - 2) {
            tempIndex = (int) ((x - klinex) / (klineBarWidth + 1));
        }
        // Clamps to one screen, and to the last loaded bar when the screen extends past the data.
        if (tempIndex > klineCountPerScreen) {
            tempIndex = klineCountPerScreen;
        }
        if (tempIndex + startIndex > quoteKlinePacket.getDataSize()
                && quoteKlinePacket.getDataSize() > startIndex) {
            tempIndex = quoteKlinePacket.getDataSize() - startIndex;
        }
        // The end cannot pass to the start's side, and the start cannot pass to the end's side.
        if (moveType == 0) {
            if (tempIndex - 1 < startStatisticsIndex) {
                return;
            }
            endStatisticsIndex = tempIndex;
            System.out.println("endStatisticsIndex=====" + endStatisticsIndex + ",,,," + startStatisticsIndex);
            if (endStatisticsIndex <= startStatisticsIndex + 1) {
                endStatisticsIndex++;
            }
        }
        else {
            if (tempIndex + 1 > endStatisticsIndex) {
                return;
            }
            startStatisticsIndex = tempIndex;
            if (startStatisticsIndex >= endStatisticsIndex - 1) {
                startStatisticsIndex--;
            }
        }
        repaint();
    }

    private boolean touchStatistics(MotionEvent event) {
        boolean isTouch = false;
        int x2 = (endStatisticsIndex - 1) * (klineBarWidth + 1)
                + (klineBarWidth + 1) / 2;
        int x1 = (startStatisticsIndex - 1) * (klineBarWidth + 1)
                + (klineBarWidth + 1) / 2;
        int y2 = M5Height + klineAreaHeight - 2;
        int y1 = M5Height + 1;
        // 触点在两端中点右侧时移动结束端，否则移动起始端
        if ((x2 + x1) / 2 < (int) event.getX()) {
            // Right of the midpoint between the two edge lines moves the end, otherwise the start;
            // the method reports a hit in both cases.
            isTouch = true;
            moveType = 0;
        }
        else {
            isTouch = true;
            moveType = 1;
        }
        return isTouch;
    }

    /**
     * True when the touch is inside the rect of a mark from the last frame; onTouchEvent then
     * returns false for that down.
     */
    private boolean touchQ(MotionEvent event) {
        boolean isTouch = false;

        for (int i = 0; i < qDatas.size(); i++) {
            if (qDatas.get(i).getRect().contains((int) event.getX(), (int) event.getY())) {
                isTouch = true;
                break;
            }
        }
        return isTouch;
    }

    /**
     * Hit-tests the cursor date box when the history-minute box applies and tempFTouch is on. A
     * hit notifies tempFsTouchListener and, on first use, creates the history widget with the
     * price-area height, this view as its request listener, and the current row's date.
     */
    private boolean touchRectTempF(MotionEvent event) {
        boolean isTouch = false;
        if (this.isDrawHistoryRectF() && rectTempF != null && tempFTouch
                && rectTempF.contains((int) event.getX(), (int) event.getY())) {
            isTouch = true;
            if (tempFsTouchListener != null) {
                tempFsTouchListener.fsBtTouchListener();
            }

            if (newHistoryFenshiView == null) {
                newHistoryFenshiView = new NewHistoryFenshiView(getContext(), klineAreaHeight);
                newHistoryFenshiView.setTempFsTouchListener(tempFsTouchListener);
                newHistoryFenshiView.setRequestHisListener(this);
                newHistoryFenshiView.setKlineView(this);
                newHistoryFenshiView.getTrendDate().setText(formartDate(quoteKlinePacket.getLatestDate()));
            }
        }
        return isTouch;
    }

    //老师的touch
    private boolean touchTeacher(MotionEvent event) {
        // Any touch below the price area and its gap counts as a tap on the lower pane, which
        // switches indicators.
        return event.getY() > this.M5Height + this.klineAreaHeight + this.spaceKlineToAmount;
    }

    /**
     * Shape mode takes all touches. With one pointer, touch-down dismisses the mark popup and
     * tries statistics, a mark, the date box and the lower pane in turn, otherwise arming the tap
     * and long-press checks. Moves hand large diagonal swipes to the parent, or else move the
     * statistics edges, drag, or move the cursor; lifting clears a short-press cursor. Two or more
     * pointers run a pinch zoom.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPaintType == PaintType.SHAPE && mShapeDrawer != null && isRealLand)
            return mShapeDrawer.onTouchEvent(event);

        // Returned to the framework; set false when a mark, the date box, the lower pane or a
        // statistics move handles the event.
        boolean back = true;
        int pointCount = event.getPointerCount();
        System.out.println("pointCount=====2======" + pointCount);
        if (pointCount == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // 事件开始 如果不是多点触屏事件的延续
                    if (!moreFinger) {
                        // Only a touch that reaches none of the earlier targets starts the tap,
                        // drag and long-press handling.
                        dismissQPop();
                        if (drawStatistics) {
                            touchStatistics(event);
                        }
                        else if (touchQ(event)) {
                            back = false;
                        }

                        else if (touchRectTempF(event)) {
                            back = false;
                        }
                        else if (touchTeacher(event)) {
                            switchtouchTeacher();
                            back = false;
                        }
                        else {
                            // Records the touch-down for drag, long press and the zoom start width
                            // before posting the tap check.
                            mIsActionUp = false;

                            startPoint.set(event.getX(), event.getY());


                            mLastTouchX = event.getX();

                            mLastTouchY = event.getY();

                            mTouchMode = EventType.NONE;

                            // 记录旧的k线宽度
                            oldKlineWidth = klineBarWidth;

                            if (mPendingCheckForTap == null) {
                                mPendingCheckForTap = new CheckForTap();
                            }
                            // After the tap timeout, CheckForTap sets the pressed state and
                            // schedules the long-press check.
                            postDelayed(mPendingCheckForTap, ViewConfiguration.getTapTimeout());


                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moreFinger) {

                        // 如果是上下滑动，而不是左右滑动，则让scrollView处理事件，好惯性滚动
                        if (Math.abs((event.getY() - mLastTouchY)) > CommonUtils.dpToPxFloat(20)
                                && Math.abs(event.getX() - mLastTouchX) > CommonUtils.dpToPxFloat(20)
                                && !this.isCursorShow() && !drawStatistics) {
                            // The parent gets the move only when both axes have moved more than
                            // 20dp from mLastTouchX and mLastTouchY, with no cursor and no
                            // statistics mode.
                            back = super.onTouchEvent(event);
                        }
                        else {
                            // 如果当前View确认处理后续事件，不允许其他父View拦截！
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // In statistics mode, only moves above the bottom of the price area
                            // move an edge.
                            if (drawStatistics) {
                                if (event.getY() < M5Height + klineAreaHeight) {
                                    moveStatistic((int) touchX, event);
                                    repaint();
                                }
                                back = false;

                            }
                            else {
                                float deltaX = Math.abs(event.getX() - startPoint.x);
                                float deltaY = Math.abs(event.getY() - startPoint.y);
                                if (mTouchMode == EventType.NONE) {
                                    // More than 5 px from touch-down makes it a drag. The pressed
                                    // state is cleared so a pending long press does not open the
                                    // cursor.
                                    if (deltaX > 5 || deltaY > 5) {
                                        setPressed(false);
                                        mTouchMode = EventType.DRAG;
                                        releaseFocus();
                                    }
                                    else {
                                        // Any move before a mode is chosen also clears the cursor.
                                        releaseFocus();
                                    }
                                }

                                if (mTouchMode == EventType.DRAG) {
                                    System.out.println("tracer====   DRAG====" + " pointCount" + pointCount);
                                    doDrag(event);
                                }
                                else if (mTouchMode == EventType.FOCUS_MOVE) {
                                    System.out.println("tracer====   FOCUS_MOVE====" + " pointCount" + pointCount);
                                    doMoveFocusPoint(event.getX());
                                }

                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // 触点取消
                    System.out.println("tracer====   ACTION_CANCEL");

                    break;
                case MotionEvent.ACTION_UP:
                    System.out.println("tracer====   ACTION_UP====" + " pointCount" + pointCount);
                    // 点击的标识位
                    mIsActionUp = true;

                    // Clearing the pressed state stops a pending long press from opening the
                    // cursor.
                    setPressed(false);

                    this.invalidate();
                    // 触点结束。
                    // 处理短按事件的十字光标的逻辑
                    if ((event.getEventTime() - event.getDownTime()) < 500) {
                        // A press shorter than 500 ms clears the cursor, so no cursor remains
                        // after a quick tap.
                        releaseFocus();
                    }

                    // In history-minute mode on period 16, lifting a finger requests minute data
                    // for the focused bar.
                    if (this.isHisFenshi && mPeriod == 16) {
                        requestHisFenshi();
                    }
                    break;


            }
        }
        else if (pointCount >= 2) {
            // 多点触屏模式 处理scrollview的滑动事件
            // 因为默认方法，会导致scrollview以为自己执行了滑动事件的。
            moreFinger = true;

            // From here until the extra finger lifts, moreFinger blocks the single-pointer
            // handling.
            setPressed(false);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("tracer====   ACTION_DOWN====" + " pointCount" + pointCount);
                    dismissQPop();
                    if (drawStatistics) {
                        touchStatistics(event);
                    }
                    else if (touchQ(event)) {
                        back = false;
                    }

                    else if (touchRectTempF(event)) {
                        back = false;
                    }
                    //老师直播小方块
                    else if (touchTeacher(event)) {
                        switchtouchTeacher();
                        back = false;
                    }
                    else {
                        mIsActionUp = false;

                        // 记录下起始点
                        startPoint.set(event.getX(), event.getY());

                        // 记录下中点
                        mLastTouchX = event.getX();
                        mLastTouchY = event.getY();

                        mTouchMode = EventType.NONE;

                        // 记录旧的k线宽度
                        oldKlineWidth = klineBarWidth;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 第二点触屏
                    System.out.println("tracer====   ACTION_POINTER_DOWN====" + " pointCount" + pointCount);

                    // 记录下中点
                    mLastTouchX = (event.getX());
                    mLastTouchY = (event.getY());

                    // 记录旧的k线宽度
                    oldKlineWidth = klineBarWidth;
                    // Exactly two pointers start a zoom from the current finger spacing, and the
                    // cursor is cleared.
                    if (pointCount == 2) {
                        // 干掉十字光标
                        releaseFocus();
                        // 第二第触点按下时，记录下两点触屏的距离
                        oldDistance =
                                (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
                                        + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));

                        // 当前状态 放大缩小状态
                        mTouchMode = EventType.ZOOM;

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 如果是上下滑动，则让scrollView处理事件
                    if (Math.abs(event.getY() - mLastTouchY) > CommonUtils.dpToPxFloat(20)
                            && Math.abs(event.getX() - mLastTouchX) > CommonUtils.dpToPxFloat(20) && !this
                            .isCursorShow() && !drawStatistics) {
                        back = super.onTouchEvent(event);
                    }
                    else {
                        //KLineView始终自动处理事件，通知父View不要拦截！
                        getParent().requestDisallowInterceptTouchEvent(true);

                        if (drawStatistics) {
                            if (event.getY() < M5Height + klineAreaHeight) {
                                moveStatistic((int) touchX, event);
                                repaint();
                            }
                            back = false;
                        }
                        else {
                            System.out.println("tracer====   ACTION_MOVE  ZOOM====" + " pointCount" + pointCount);
                            doZoom(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    System.out.println("tracer====   ACTION_POINTER_UP====" + " pointCount" + pointCount);

                    // Lifting a second finger ends the zoom and returns to single-pointer
                    // handling.
                    moreFinger = false;
                    mIsActionUp = true;
                    mTouchMode = EventType.NONE;
                    setPressed(false);
                    invalidate();
                    break;
            }
        }

        return back;
    }

    // 变更K线宽度达到放大缩小的效果
    private void doZoom(MotionEvent event) {
        // The new width is the start width times the ratio of current to starting finger spacing.
        // It is applied only if it changes how many bars fit and stays within 1dp to 9dp.
        // startIndex then moves so the right edge stays, or becomes -1 to show the newest bars.
        // Example: start width 6 and spacing 100 → 150 px give width 9.
        float newDistance;

        // 计算两点触点的距离差
        newDistance =
                (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0)
                        - event.getY(1)) * (event.getY(0) - event.getY(1)));

        float scale;

        // 当前两点间的距离/原来距离差
        scale = newDistance / oldDistance;
        System.out.println("scale=====" + scale);

        // Truncated to whole pixels.
        int w = (int) (scale * oldKlineWidth);

        int s = this.getWidth() / (w + 1);
        int dataSize = quoteKlinePacket.getDataSize();

        if (s < klineCountPerScreen) {
            // K线宽度不超过9dp
            if (w < CommonUtils.dpToPx(9f)) {
                // Wider bars: fewer fit, and startIndex grows by the difference so the right edge
                // stays; e.g. 100 → 80 per screen moves startIndex from 50 to 70.
                klineBarWidth = w;
                if (s < dataSize) {
                    startIndex = klineCountPerScreen - s + startIndex;
                }
                else {
                    startIndex = -1;
                }
                System.out.println("tracer=====  放大    ====" + "startIndex" + startIndex);
                invalidate();
            }
        }
        else if (s > klineCountPerScreen) {
            // K线宽度不小于1dp
            if (w >= CommonUtils.dpToPx(1)) {
                // Narrower bars: more fit, and startIndex moves left by the difference if it can;
                // otherwise the view jumps to the newest bars.
                klineBarWidth = w;

                if (s < dataSize) {
                    int a = s - klineCountPerScreen;
                    if (a <= startIndex) {
                        startIndex = startIndex - a;
                    }
                    else {
                        startIndex = -1;
                    }
                }
                else {
                    startIndex = -1;
                }
                System.out.println("tracer=====  缩小    ====" + "startIndex" + startIndex);
                invalidate();

            }
        }
    }

    // 移动十字光标的逻辑
    private void doMoveFocusPoint(float x) {
        // 校验x是否在K线区域
        if (x < 0 || this.getWidth() < x) {
            return;
        }

        // Converts x to a 1-based slot and caps it at the number of bars drawn. The cursor moves
        // only when the slot changes and stays within one screen and the data size.
        int max = getDrawCount();

        int index = findCursorIndex(x);

        // 限制十字光标最大值不能超过当前显存数量 、长按时十字光标可能会超过K线最大值 必须校验。
        if (max >= index) {
            max = index;
        }

        if (max <= klineCountPerScreen && focusIndex != max && max <= quoteKlinePacket.getDataSize()) {
            focusIndex = max;
            invalidate();
        }
    }

    /**
     * True for events less than 100 ms after touch-down.
     */
    public boolean isClick(MotionEvent event) {
        return (event.getEventTime() - event.getDownTime()) < 100;

    }

    // 左右移动 拖动K线的逻辑
    private void doDrag(MotionEvent event) {
        // Counts whole bar widths moved since mLastTouchX; e.g. 25 px to the right at width 5 is
        // 5. Moving right shows older bars and moving left newer ones, within 0 to size -
        // klineCountPerScreen. mLastTouchX moves only when a shift happened, so slow drags
        // accumulate.
        int index = (int) ((event.getX() - mLastTouchX) / klineBarWidth);

        // 拖到最左端时请求更多历史数据
        if (startIndex == 0 && histroyListener != null) {

            // At the left end the first drag move asks for more history; canRequest blocks repeats
            // until setData runs.
            if (canRequest) {
                canRequest = false;
                histroyListener.histroy(quoteKlinePacket.getDataSize());
            }
        }

        // 表示动了
        if (index > 0) {
            // Already at the left end, so there is nothing older to show.
            if (startIndex == 0) {
                return;
            }

            if (index > startIndex) {
                startIndex = 0;
            }
            else {
                startIndex -= index;
            }

            mLastTouchX = event.getX();

            if (startIndex < 0) {
                startIndex = 0;
            }
            invalidate();
        }
        else if (index < 0) {
            int sIndex = (startIndex - index);

            // 已到尽头，不可以
            if ((klineCountPerScreen + sIndex) > quoteKlinePacket.getDataSize()) {
                // Stops so the last bar stays at the right edge.
                startIndex = quoteKlinePacket.getDataSize() - klineCountPerScreen;
            }
            else {
                startIndex = sIndex;
            }

            mLastTouchX = event.getX();

            if (startIndex < 0) {
                startIndex = 0;
            }

            invalidate();
        }
    }

    /**
     * Posts the long-press check to run after the long-press timeout minus delayOffset; the
     * runnable is created once and reused.
     */
    private void checkForLongClick(int delayOffset) {
        {
            if (mPendingCheckForLongPress == null) {
                mPendingCheckForLongPress = new CheckForLongPress();
            }

            postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() - delayOffset);

        }
    }

    /**
     * Moves klineIndex to the next enabled indicator, wrapping to the first, updates the pane
     * choice and saves the name. If the current indicator is not in the list, only the listener is
     * notified.
     */
    private void switchtouchTeacher() {
        if (klineTeacherListener != null) {
            klineTeacherListener.onNextChange();
        }
        for (int i = 0; i < zhibiaoIndexs.size(); ) {
            if (klineIndex == zhibiaoIndexs.get(i)) {
                if (i == zhibiaoIndexs.size() - 1) {
                    klineIndex = zhibiaoIndexs.get(0);
                } else {
                    klineIndex = zhibiaoIndexs.get(i + 1);
                }

                if (klineIndex.getValue() == KlineIndex.eVolume.getValue()) {
                    setHasShowAmount(true);
                } else {
                    setHasShowAmount(false);
                }
                setZhiBiaoType(klineIndex);
                AppConfigManager.getInstance().getDataConfig().setValue("zhi_biao_selected_name", klineIndex.getName());
                break;
            }
            i++;
        }

    }

    /**
     * Step left from outside the view, ignored in statistics mode. It scrolls one bar; at the left
     * end it asks for history if allowed, or moves the cursor left when a request is already
     * pending. Then it repaints and requests minute data for the focused bar.
     */
    public void moveLeft() {
        if (!drawStatistics) {
            if (startIndex > 0) {
                --startIndex;
            } else {
                startIndex = 0;
                if (histroyListener != null) {
                    if (canRequest) {
                        canRequest = false;
                        histroyListener.histroy(quoteKlinePacket.getDataSize());
                    } else {
                        if (focusIndex > 1)
                            focusIndex--;
                    }
                }
            }
            repaint();
            requestHisFenshi();
        }
    }

    /**
     * Scrolls one bar right while newer bars remain. At the right end it moves the cursor right if
     * one is shown and a bar exists there. Then it repaints and requests minute data.
     */
    public void moveRight() {
        if (!drawStatistics) {
            if (startIndex + klineCountPerScreen < quoteKlinePacket.getDataSize()) {
                ++startIndex;
            } else if (focusIndex == 0) {
                // do nothing;
            } else if (startIndex + focusIndex < quoteKlinePacket.getDataSize()) {
                focusIndex++;
            }
            repaint();
            requestHisFenshi();
        }
    }

    public void setPeriodLinearLayout(LinearLayout linearLayout) {

    }

    /**
     * The first call builds the settings popup, as wide as the anchor view and pop_height high,
     * and shows it at the bottom. Later calls reuse it when it is not showing and select tab
     * position + 1; a call while it is showing does nothing. While it shows, the window alpha is
     * 0.5, restored to 1.0 on dismiss. mContext must be an Activity.
     */
    public void showSetDialog(View view, int position) {
        if (overlapPopupWindow != null && !overlapPopupWindow.isShowing()) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = 0.5f;
            ((Activity) mContext).getWindow().setAttributes(params);
            overlapPopupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                    params.alpha = 1.0f;
                    ((Activity) mContext).getWindow().setAttributes(params);

                }
            });

            kLineSetView.selectTab(position + 1);

            overlapPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {

            if (kLineSetView == null) {
                kLineSetView = new KLineSetView(mContext);
                kLineSetView.setRefreshHandler(klineHandler);
                kLineSetView.refresh();
                PopupWindow popupWindow = new PopupWindow(kLineSetView.getView());
                popupWindow.setFocusable(true);
                popupWindow.setWidth(view.getWidth());
                popupWindow.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.pop_height));
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                params.alpha = 0.5f;
                ((Activity) mContext).getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                        params.alpha = 1.0f;
                        ((Activity) mContext).getWindow().setAttributes(params);

                    }
                });
                popupWindow.setOutsideTouchable(true);
                kLineSetView.selectTab(position + 1);
                overlapPopupWindow = popupWindow;
                int[] location = new int[2];
                view.getLocationInWindow(location);
                overlapPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                kLineSetView.setPopupWindow(popupWindow);

            }

        }
    }

    public void needRefreshButtons() {
        isAddSmallLarge = false;
    }

    /**
     * True if any one of these holds: x within the dot's width, y within its height, or x within
     * 50 px of the cursor line.
     */
    private boolean isPointInCursorMiddle(float x, float y) {
        return x > cursorRedPointX && x < cursorRedPointX + cursorRedPointWidth ||
                y > cursorRedPointY && y < cursorRedPointY + cursorRedPointHeight ||
                x >= focusLineCoordinate - 50 && x <= focusLineCoordinate + 50;
    }

    /**
     * 1-based slot under x; e.g. klinex 0, width 5 (slot 6) and x 20 give 20 / 6 + 1 = 4.33 → 4.
     */
    private int findCursorIndex(float x) {
        return (int) ((x - klinex) / (klineBarWidth + 1) + 1);
    }


    /**
     * Strictly inside the price area as laid out in the last frame.
     */
    private boolean isPointInKlineView(float x, float y) {
        return x > klinex && x < klinex + klineWidth && y > kliney && y < kliney
                + klineAreaHeight;
    }

    /**
     * Changes the indicator without touching hasShowAmount; callers switching to or from volume
     * also call setHasShowAmount.
     */
    public void setZhiBiaoType(KlineIndex type) {
        klineIndex = type;
        this.repaint();
    }

    /**
     * Purely horizontal motion moves the cursor like D-pad left and right, and purely vertical
     * motion zooms like up and down; diagonal motion goes to the default handler.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean ret = true;
        if (y == 0) {
            if (x > 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if (x < 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
            }
            invalidate();
        } else if (x == 0) {
            if (y < 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_UP);
            } else if (y > 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        } else {
            ret = super.onTrackballEvent(event);
        }
        return ret;
    }

    public boolean isCursorShow() {
        return focusIndex != 0;
    }

    /**
     * Shows the history trend dialog for row touchTime unless it is already showing. startIndex is
     * reset so the newest bar sits at the right edge (size - count + 1, not below 0), and
     * focusIndex is set to touchTime's slot; e.g. 200 bars, 100 per screen and touchTime 190 give
     * startIndex 101 and focusIndex 90. The stock gets the previous close and that bar's close.
     */
    public void showFocusFenshiDialog(int touchTime) {
        if (histroyTrendDialog == null) {
            histroyTrendDialog = new HistroyTrendDialog(mContext);
        } else {
            if (histroyTrendDialog.isShowing()) {
                return;
            }
        }
        histroyTrendDialog.setHandler(klineHandler);
        histroyTrendDialog.setStock(mStock);
        startIndex = quoteKlinePacket.getDataSize() - klineCountPerScreen + 1;
        if (startIndex < 0) {
            startIndex = 0;
        }
        focusIndex = touchTime - startIndex + 1;

        mStock.setPrevClosePrice(quoteKlinePacket.getPreviousPrice());
        mStock.setNewPrice(quoteKlinePacket.getPriceAt(startIndex + focusIndex - 1));
        histroyTrendDialog.show();
    }

    /**
     * Steps the cursor when id is -1 or 1, converts the focused date to yyyyMMdd as
     * requestHisFenshi does, and requests minute data only when the dialog shows a different date.
     * showFocusFenshiDialog must have run first, since it creates the dialog.
     */
    public void requestFocusFenshi(short keyCode, int id) {
        if (id == -1) {
            dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (id == 1) {
            dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
        long date = quoteKlinePacket.getLatestDate();
        if (date > 100000000) {
            date = 19900000L + date / 10000;
        }
        StockMinuteHistory minuteHistory = new StockMinuteHistory();

        if (histroyTrendDialog.getCurrentDate() != date) {
            histroyTrendDialog.setCurrentDate(date);
            minuteHistory.setBaseTime((int) date);
            minuteHistory.setCodeInfo(mStock.getCodeInfo());
            MacsNetManager.sendPacket(minuteHistory, klineHandler);

        }

    }

    /**
     * Ignored until showFocusFenshiDialog has created the dialog.
     */
    public void setHistroyTrendData(StockMinuteHistory data) {
        if (histroyTrendDialog != null) {
            histroyTrendDialog.setHistroyTrendData(data);
        }
    }

    public void setDrawLock(boolean flag) {
        mLock = flag;
    }

    public void setXRData(ExRightsQuote quoteSimpleXR) {
        this.quoteSimpleXR = quoteSimpleXR;
    }

    /**
     * Drops both sources, so doXR does nothing and no marks are drawn until new data is set.
     */
    public void clearXRData() {
        quoteSimpleXR = null;
        quoteSimpleXRHK = null;
    }

    public boolean hasXRData() {
        return quoteSimpleXR != null;
    }

    public void setXRHKData(DividendSource quoteSimpleXRHK) {
        this.quoteSimpleXRHK = quoteSimpleXRHK;
    }

    public boolean hasXRHKData() {
        return quoteSimpleXRHK != null;
    }

    public ExRightsQuote getQuoteSimpleXR() {
        return quoteSimpleXR;
    }

    public KLinePacket getQuoteKlinePacket() {
        return quoteKlinePacket;
    }

    public QuoteListRequest getQuoteRangDayKLinePacket() {
        return quoteRangDayKLinePacket;
    }

    public void setQuoteRangDayKLinePacket(QuoteListRequest quoteRangDayKLinePacket) {
        this.quoteRangDayKLinePacket = quoteRangDayKLinePacket;
    }

    /**
     * 复权类型：正向复权、逆向复权
     */
    public void doXR(int XRtype, int startTime) {
        // Without either source nothing happens. Ex-rights data with at least one entry is used;
        // otherwise the dividend source is used. XR_MARK adjusts relative to startTime and
        // XR_CANCEL restores the raw data; a repaint follows in every case that gets here.
        if (quoteSimpleXR != null || quoteSimpleXRHK != null) {
            if (quoteSimpleXR != null && quoteSimpleXR.getCount() > 0) {
                switch (XRtype) {
                    case XR_FORWARD: // 正向复权
                        if (quoteRangDayKLinePacket != null && quoteRangDayKLinePacket.getDataSize() > 0) {
                            quoteKlinePacket.applyAdjustWithVolumes(quoteSimpleXR, quoteRangDayKLinePacket, mPeriod);
                        } else {
                            quoteKlinePacket.applyAdjust(quoteSimpleXR);
                        }
                        break;
                    case XR_BACK: // 逆向复权
                        if (quoteRangDayKLinePacket != null && quoteRangDayKLinePacket.getDataSize() > 0) {
                            quoteKlinePacket.applyReverseAdjustWithVolumes(quoteSimpleXR, quoteRangDayKLinePacket, mPeriod);
                        } else {
                            quoteKlinePacket.applyReverseAdjust(quoteSimpleXR);
                        }
                        break;
                    case XR_MARK: // 以某天复权
                        quoteKlinePacket.applyAdjustFromDate(quoteSimpleXR, startTime);
                        break;

                    case XR_CANCEL:
                        quoteKlinePacket.resetAdjust(); // 原始的数据
                        break;
                }
            } else {
                switch (XRtype) {
                    case XR_FORWARD: // 正向复权
                        quoteKlinePacket.applyDividend(quoteSimpleXRHK);
                        break;
                    case XR_BACK: // 逆向复权
                        quoteKlinePacket.applyDividendReverse(quoteSimpleXRHK);
                        break;
                    case XR_MARK: // 以某天复权
                        quoteKlinePacket.applyDividendFromDate(quoteSimpleXRHK, startTime);
                        break;

                    case XR_CANCEL:
                        quoteKlinePacket.resetAdjust(); // 原始的数据
                        break;
                }
            }
            repaint();
        }
    }

    /**
     * Copies every indicator's periods from the config into KLinePacket's static settings, which
     * all packets share, then recalculates the current packet. init calls it; updateKlineSetting
     * re-applies only the MA periods.
     */
    public void loadConfig() {
        RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();

        int[] periods = configuredMaPeriods();
        if (periods.length > 0) {
            KLinePacket.setMaPeriods(periods);
        }

        KLinePacket.setMacdPeriods(new int[]{
                config.getInt("kline_index_macd1"),
                config.getInt("kline_index_macd2"),
                config.getInt("kline_index_macd3")});

        KLinePacket.setRsiPeriods(new int[]{
                config.getInt("kline_index_rsi1"),
                config.getInt("kline_index_rsi2"),
                config.getInt("kline_index_rsi3")});

        KLinePacket.setWrPeriods(new int[]{
                config.getInt("kline_index_wr1"),
                config.getInt("kline_index_wr2")});

        KLinePacket.setKdjPeriods(new int[]{
                config.getInt("kline_index_kdj1"),
                config.getInt("kline_index_kdj2"),
                config.getInt("kline_index_kdj3")});

        KLinePacket.setPsyPeriods(new int[]{
                config.getInt("kline_index_psy1"),
                config.getInt("kline_index_psy2")});

        KLinePacket.setBiasPeriods(new int[]{
                config.getInt("kline_index_bias1"),
                config.getInt("kline_index_bias2"),
                config.getInt("kline_index_bias3")});

        // VOLHS (kline_index_volhs1/2) has no periods of its own on KLinePacket: drawVolhs only
        // shows the configured numbers in its title, so nothing is set here (setMaPeriods would
        // replace the price MA periods).

        KLinePacket.setBollPeriods(new int[]{
                config.getInt("kline_index_boll1"),
                config.getInt("kline_index_boll2")});

        KLinePacket.setDmaPeriods(new int[]{
                config.getInt("kline_index_dma1"),
                config.getInt("kline_index_dma2"),
                config.getInt("kline_index_dma3")});

        KLinePacket.setVrPeriods(new int[]{
                config.getInt("kline_index_vr1")});

        KLinePacket.setDmiPeriods(new int[]{
                config.getInt("kline_index_dmi1"),
                config.getInt("kline_index_dmi2")});

        KLinePacket.setCciPeriods(new int[]{
                config.getInt("kline_index_cci1")});

        if (quoteKlinePacket != null) {
            quoteKlinePacket.recalculate();
        }
    }

    /**
     * Finds the row whose date, reduced to yyyyMMdd, equals time. Returns -1 when time is before
     * the first bar or there is no packet, -2 when it is after the last bar, and -3 when it falls
     * between bars or the packet is empty; e.g. rows 20240311 and 20240313 with time 20240312 give
     * -3.
     */
    public int checkHisTrendDate(int time) {
        if (quoteKlinePacket != null) {
            for (int i = 0; i < quoteKlinePacket.getDataSize(); i++) {
                long date = quoteKlinePacket.getDateAt(i);
                // Dates with a time part are reduced to yyyyMMdd the same way as in
                // requestHisFenshi.
                if (date / 100000000 > 0) {
                    date = 19900000L + date / 10000;
                }
                if (i == 0 && time < date) { // 第一个数据大
                    return -1;
                }
                if (time == date) {
                    return i;
                }
                if (i == quoteKlinePacket.getDataSize() - 1 && time > date) {
                    // 最后一个数据小
                    return -2;
                }
            }
        } else {
            return -1;
        }
        return -3;
    }

    /**
     * Landscape reserves the width of '999.99' plus 7 px for axis numbers; portrait reserves none.
     * It runs from setStock, so setLand must be called before setStock for the column to match.
     */
    private void initLeftNumWidth() {
        Paint p = new Paint();
        p.setTextSize(mTextSize);
        p.setTypeface(REGULAR_TEXT_FONT);
        if (isLand) {
            mLeftNumWidth = (int) p.measureText("999.99") + 7;
        } else {
            mLeftNumWidth = 0;
        }
    }

    /**
     * Shrinks mTextSize in proportion when the longer string has more than four characters; e.g.
     * size 14 and seven characters give 14 * 4 / 7 = 8, while four or fewer keep 14.
     */
    private int correctmTextSize(String string1, String string2) {
        int tmpTextSize = mTextSize;
        int defaultNum = "9999".length();
        int num = string1.length();
        if (string1.length() < string2.length()) {
            num = string2.length();
        }
        float n = (float) num / defaultNum;

        if (n > 1) {
            tmpTextSize = (int) ((float) (mTextSize * defaultNum) / num);
        }
        return tmpTextSize;
    }

    /**
     * Date of the row under the cursor.
     */
    public long getCurrentDate() {
        return quoteKlinePacket.getDateAt(startIndex + focusIndex - 1);
    }

    /**
     * Sum of each character's width rounded up; e.g. widths 6.2 and 6.2 give 14. Returns 0 for
     * null or empty text.
     */
    public static float getTextWidth(Paint paint, String text) {
        float iRet = 0;
        if (text != null && !"".equals(text)) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public void setXAndklineBarWidth(int barWidth) {
        this.klineBarWid = barWidth;
    }

    /**
     * Asks the parent not to intercept on every event before normal dispatch; onTouchEvent can
     * still pass a diagonal swipe to the default handler.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Switches between the volume and the indicator pane; the next layout gives the unused pane
     * zero height.
     */
    public void setHasShowAmount(boolean hasShowAmount) {
        this.hasShowAmount = hasShowAmount;
        repaint();
    }

    @Override
    public void setReceiveAutoData(boolean flag) {

    }


    public void setSecondary(boolean isSecondary) {
        this.isSecondary = isSecondary;
    }


    @Override
    public void addNeedRequestField(Stock stock,
                                    List<Byte> fieldList) {

    }

    @Override
    public void setFiledData(Stock stock, QuoteSnapshotPacket packet) {

    }

    @Override
    public void setRealTimeData(Stock stock, RealtimeQuotePacket packet) {

    }


    @Override
    public void setRealTimeData(Stock stock, Bundle bundle) {

    }

    @Override
    public void clearData() {
    }


    public void setTempFTouch(boolean tempFTouch) {
        this.tempFTouch = tempFTouch;
    }

    /**
     * Takes effect at the next draw; no repaint is requested here.
     */
    public void setHisFenshWidgetVisible(boolean widgetVisible) {
        this.widgetVisible = widgetVisible;

    }

    /**
     * Read by initLeftNumWidth, which runs from setStock.
     */
    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    /**
     * Receiver for the focus, clear and statistics messages.
     */
    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }

    /**
     * The MA periods chosen in the K-line settings (kline_set_ma1..3, default 5, 10, 30); a
     * period of 0 or less is left out.
     */
    private static int[] configuredMaPeriods() {
        RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();
        String[] keys = {"kline_set_ma1", "kline_set_ma2", "kline_set_ma3"};
        int[] values = new int[keys.length];
        int n = 0;
        for (String key : keys) {
            int v = config.getInt(key);
            if (v > 0) {
                values[n++] = v;
            }
        }
        // Trims the unused tail; e.g. periods 5, 0 and 30 give [5, 30].
        return java.util.Arrays.copyOf(values, n);
    }
}
