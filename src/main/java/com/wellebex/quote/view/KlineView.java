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
import com.wellebex.common.utils.AppConfigHolder;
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

public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent{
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
    private StockDetailView.OnTempFsTouchListener tempFsTouchListener;
    
    private boolean mPressStopped;
    private boolean mIsActionUp;

    private CheckForTap mPendingCheckForTap;
    CheckForLongPress mPendingCheckForLongPress;

    int mHsWidth, mHsHeight, mHsLeft, mHsTop;

    private Rect mKlineBarArea;

    private Stock mStock;

    private KLinePacket quoteKlinePacket = new KLinePacket();// k线的数据
    private ExRightsQuote quoteSimpleXR;// 除权数据
    private com.wellebex.armo.sdk.common.busi.quote.hk.DividendSource quoteSimpleXRHK;
    private QuoteListRequest quoteRangDayKLinePacket;
    private Paint paint = new Paint(); // 画笔
    private float width; // 区域宽
    private int spaceAmountToZhibiao; // 间隙成交量到指标
    private int klineCountPerScreen; // kline 在一屏显示的数量
    private int klineAreaHeight; // kline 区域的高度
    private float klineWidth; // kline 区域宽
    private int klineBarWid;

    // 字体高度
    private int fontHeight;
    private float charWidth;
    private List<KlineIndex> zhibiaoIndexs = new ArrayList<KlineIndex>();
   
    private KlineIndexChangeListener klineTeacherListener;
    // 前复权标签
    private TextView fuquanLabelTv;// 前复权文字显示
    private PopupWindow fuquanPopupWindow = null;// 前复权显示框

    private CursorShowListener cursorShowListener;

    private KlineViewMain klineViewMain;
    private FenshiMainView fenshiMainView;
    private boolean isHisFenshi = false;

    /**
     * Bars per request. currentDataSize and historyDataSizeOnceTime both start at this value.
     */
    public static final short REQUESTSIZE = 90;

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

    private RectF rectTempF;

    // k线区域的坐标
    private int kliney;
    private float klinex;
    /**
     * 成交量区域,指标区间
     */
    private float zhibiaox, zhibiaoy;
    private int M5Height;
    private int spaceKlineToAmount;
    private int amountHeight;
    private int zhibiaoHeight;
    /**
     * Adjustment modes are the values 0 to 3: forward 0, back 1, this mark 2, none 3.
     */
    private static final int XR_MARK = 0x00000002;
    public static final int XR_BACK = 0x00000001; // 后复权
    public static final int XR_FORWARD = 0x00000000; // 前复权
    public static final int XR_CANCEL = 0x00000003; // 不复权

    public static final String LOG_TAG = "KlineView";

    private Handler klineHandler;

    private Bitmap redPointBitmap;
    private float cursorRedPointX;
    private int cursorRedPointY;
    private int cursorRedPointHeight;
    private int cursorRedPointWidth;
    private boolean drawStatistics = false;
    private int startStatisticsIndex = -1;
    private int endStatisticsIndex = -1;
    private Bitmap statisticsLeft;
    private Bitmap statisticsRight;
    private KlineIndex klineIndex = KlineIndex.eVolume;
    /**
     * Message codes 9992 to 9999 are sent through klineHandler. Each must stay distinct so
     * receivers can tell them apart.
     */
    public static final int KLINE_MSG = 9999;

    public static final int KLINE_MSG_FOCUS = 9997;

    public static final int KLINE_MSG_CLEAR = 9998;

    public static final int KLINE_MSG_CLICK = 9993;

    public static final int KLINE_MSG_HISTROY_TREND = 9996;

    public static final int KLINE_MSG_SET_DISMISS = 9994;    
    
    public static final int KLINE_MSG_XR = 9995;
    
    public static final int KLINE_DATA_STATISTICS = 9992;

    private boolean hasShowAmount = true;
    private boolean widgetVisible = true;
    private boolean tempFTouch = true;

    private boolean isLand = false;
    private boolean isSecondary = false;

    private Handler mHandler = new Handler();
    private int mLeftNumWidth = 0;

    private final int SPACE_TEXT_GRIDDING = 5;
    private final int offset = 50;

    public int focusIndex;
    float mLastTouchX;
    float mLastTouchY;
    int oldKlineWidth;
    private int qW;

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
     * a long-press check get scheduled 800 ms later.
     */
    private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            if (!mIsActionUp) {
                setPressed(true);
                checkForLongClick(800);
            }
        }
    }

    class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            System.out.println("CheckForLongPress:" + isPressed()
                    + " , Mode: " + mTouchMode.toString());
            // Focus moving starts only if the view is still pressed and no drag or zoom has begun
            // in the meantime. Those gestures keep priority over the long press.
            if (isPressed() && EventType.NONE == mTouchMode) {
                mTouchMode = EventType.FOCUS_MOVE;
                doMoveFocusPoint(startPoint.x);
            }
        }
    }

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
    private EventType mTouchMode;
    private PointF startPoint = new PointF();

    public void setFocusIndex(int index) {
        // Index 0 is ignored, and so is an index where startIndex + index is one past the data
        // size. In those cases focusIndex keeps its previous value.
        if (index == 0 || (startIndex + index) == quoteKlinePacket.getDataSize() + 1) {
            return;
        }
        this.focusIndex = index;
    }
    /**
     * 实时数据请求标志位
     */
    private boolean isLAR = false;

    public int getHisFocusIndex() {
        return focusIndex;
    }

    public void setIsLAR(boolean isLAR) {
        this.isLAR = isLAR;
    }

    @Override
    public void requestHisFS(boolean isHisFenshi, FenshiView fenshiView) {
        // 拖动的时候设置成历史分时
        this.isHisFenshi = isHisFenshi;
        // The flag is stored before forwarding, so requestHisFenshi sees the new state.
        // klineViewMain must already be set through setKlineViewMain.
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

    public void clearShapePaint(){
        if(mShapeDrawer != null){
            mShapeDrawer.reset();
        }
    }
    public void setKlineIndexChangeListener(KlineIndexChangeListener listener){
        this.klineTeacherListener = listener;
    }
    int klineBarWidth = 5;
    /**
     * -1 means no start index has been set yet.
     */
    int startIndex = -1;
    
    private float focusLineCoordinate = 0;
    private int mTextSize = 14;
    private Context mContext = null;

    /**
     * In landscape this is replaced with the size of each received chunk.
     */
    private int currentDataSize = REQUESTSIZE;
    private int historyDataSizeOnceTime = REQUESTSIZE;

    private String riseRectType = "0";

    private boolean canRequest = false;
    private boolean mLock = false;
    
    private float tempTopValue = 0.0f;
    private float tempBottomValue = 0.0f;
    private int maxMinTextSize = 10;
    private double nLenStart = 0.0;
    private int preStartIndex = -1;
    /**
     * Re-reads all K-line settings. The list is cleared first so repeated calls do not add
     * duplicate indexes.
     */
    public void updateKlineSetting(){
    	zhibiaoIndexs.clear();
        String zhibiaoSetting = AppConfigManager
                .getInstance().getDataConfig().getConfig("key_quote_zhibiao");
        if (!CommonUtils.isEmptyText(zhibiaoSetting)) {
            // The setting is a comma list of "name|flag" entries. Each entry must contain '|', or
            // reading index 1 throws. Only entries with flag "1" and a name that getKlinIndex
            // resolves are kept.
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
        int[] kLineOptionalMa = AppConfigHolder.getInstance().getKlineMaPeriods();
        // setMaPeriods is static, so the periods apply to every packet. The current packet is
        // recalculated so its MA values match. An empty period array leaves both unchanged.
        if (kLineOptionalMa.length > 0 && quoteKlinePacket != null) {
            KLinePacket.setMaPeriods(kLineOptionalMa);
            quoteKlinePacket.recalculate();
        }
        riseRectType = String.valueOf(AppConfigHolder.getInstance().getKlineRiseType());
        
        KlineIndex mKlineIndex = KlineIndex.getKlinIndex(AppConfigManager
                .getInstance().getDataConfig()
                .getConfig("zhi_biao_selected_name"));
        // The volume index shows the amount area. Any other selection, including an unresolved
        // null, replaces it with that index.
        if (mKlineIndex == KlineIndex.eVolume) {
            klineIndex = KlineIndex.eVolume;
            this.setHasShowAmount(true);
        } else {
            this.setZhiBiaoType(mKlineIndex);
            this.setHasShowAmount(false);
        }
        // postInvalidate is used so this may be called off the UI thread.
        this.postInvalidate();
    }

    
   
    /**
     * 获取K线设置
     */
    private void init() {
    	String zhibiaoSetting = AppConfigManager
                .getInstance().getDataConfig().getConfig("key_quote_zhibiao");
        if (!CommonUtils.isEmptyText(zhibiaoSetting)) {
            String[] split = zhibiaoSetting.split(",");
            for (int i = 0; i < split.length; i++) {
                // Same "name|flag" parsing as updateKlineSetting. No clear is needed here because
                // the list is still empty at construction.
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
        Paint paint1 = new Paint();
        paint1.setTextSize(mTextSize);
        paint1.setTypeface(REGULAR_TEXT_FONT);
        paint1.measureText("test");
        Rect fontRect = new Rect();
        paint1.getTextBounds("test", 0, 4, fontRect);
        fontHeight = fontRect.height();
        charWidth = CHAR_WIDTH;

        setBackgroundDrawable(null);

        mKlineBarArea = new Rect();
        mKlineBarArea.left = 1;
        mKlineBarArea.bottom = mKlineBarArea.top + klineAreaHeight - 40;
        mKlineBarArea.right = getWidth() - 1;
        // Overrides the fontHeight measured from "test" above, so the dimension value is what
        // takes effect.
        fontHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.kline_text_size_s);
        // Overrides the CHAR_WIDTH default with the measured width of "0" at mTextSize.
        charWidth = paint1.measureText("0");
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
        riseRectType = AppConfigManager.getInstance().getWinnerDataManager().getParamConfig().getConfig("kline_rise_type", "0");
        loadConfig();
    }

    public void setHistroyListener(KlineHistroyListener histroyListener) {
        this.histroyListener = histroyListener;
    }

    private KlineHistroyListener histroyListener;

    /**
     * Decodes a packed time value. Zero yields the "00-00 00:00" placeholder, as does any value
     * the pattern fails to parse, after logging the error. The low eight decimal digits are the
     * day part, and the rest is the high part.
     */
    private String formartDate(long value) {
        if (value == 0) {
            return "00-00 00:00";
        }
        // The day part is the value mod 10^8. A seven-digit remainder means the leading zero was
        // dropped, so one is restored to keep eight digits.
        String day = String.valueOf(value % 100000000L);

        if (day.length() == 7) {
            day = "0" + day;
        }
        int month = (int) (value / 100000000L);
        // A high part of zero means the low digits are a full yyyyMMdd date, shown as yyyy-MM-dd
        // without time.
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
                // 1990 + month is int addition done before the string concatenation, so it forms a
                // four-digit year. The eight day digits then supply MMddHHmm. For example, a high
                // part of 30 gives year 2020 followed by the eight digits.
                formartDate = format.format(timeformat.parse(1990+month+day));
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION",e.getMessage());
            }
            return formartDate;
        }
    }

    /**
     * A null packet without "more" resets to an empty packet but leaves klineHandler and
     * canRequest untouched. A null packet with "more" is ignored entirely.
     */
    public void setData(KLinePacket stockLine, Handler klineHandler, boolean more) {
        if (stockLine == null && !more) {
            quoteKlinePacket = new KLinePacket();
        } else {
            if (more) {
                if (stockLine == null) {
                    return;
                }
                // The previous start is kept before startIndex is overwritten, so the old position
                // stays available after the merge.
                preStartIndex = startIndex;
                // After merging an additional chunk, startIndex becomes the size of that chunk.
                startIndex = stockLine.getDataSize();
                quoteKlinePacket.mergeAdjustment(stockLine);
                // In landscape, currentDataSize tracks the size of the last chunk received, not
                // the merged total.
                if (isLand) {
                    currentDataSize = stockLine.getDataSize();
                }
            } else {
                if (isLand) {
                    currentDataSize = stockLine.getDataSize();
                }
                preStartIndex = startIndex;
                // -1 marks that no explicit start index is set for the fresh packet.
                startIndex = -1;
                quoteKlinePacket = stockLine;
            }
            this.klineHandler = klineHandler;
            // canRequest becomes true only once a non-null packet has arrived.
            canRequest = true;
        }
    }

    public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,
            Typeface.BOLD);
    private static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT,
            Typeface.NORMAL);
    private DecimalFormat decimalFormat;
    private DecimalFormat decimalFormatZs;
    private static final String[] DECIMAL_POINT = new String[] { "0", "0.0",
            "0.00", "0.000" };
    private static final int CHAR_WIDTH=7;

    @Override
    public void setStock(Stock stock) {
        this.mStock = stock;
        // Without code info nothing is updated, and the formats and left number width keep their
        // previous values.
        if (mStock.getCodeInfo() != null) {
            int decimals = SecurityTypeConfig.getDecimalPlaces(stock
                    .getCodeInfo());
            // DECIMAL_POINT is indexed by decimal places, so only 0 to 3 are covered. With more
            // places, decimalFormat keeps its previous value.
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
    private int moveType = -1;
    private boolean moreFinger = false;

    int count = 0;
    
    class QData implements Serializable {
        private static final long serialVersionUID = 4311366155491232511L;
        Rect rect = new Rect(), showRect = new Rect();
        public Rect getRect() {
            return rect;
        }

        public Rect getShowRect() {
            return showRect;
        }

        com.wellebex.armo.sdk.common.busi.quote.fields.exrights.AdjustFactor item;
        int xrTime;
        
        public int getXrTime() {
            return xrTime;
        }

        public void setXrTime(int xrTime) {
            this.xrTime = xrTime;
        }

        public com.wellebex.armo.sdk.common.busi.quote.fields.exrights.AdjustFactor getItem() {
            return item;
        }

        public void setItem(com.wellebex.armo.sdk.common.busi.quote.fields.exrights.AdjustFactor item) {
            this.item = item;
        }
    }

    private ArrayList<QData> qDatas = new ArrayList<QData>();
    private static final int BUTTON_SMALL = 0, BUTTON_LARGE = 1;
    private int btnCount = 0;
    

    private final int longClickTimes = 100;
  
    private Handler touchHandler = new Handler();
    
    private final float touchOffset = 30;

    private float touchX = 0, touchY = 0;

    private float scrollTouchX = 0, scrollTouchY = 0;

    private long downTime = 0;
    private float changeX = 0, changeY = 0;

    private float moveX = 0, moveY = 0;

    /**
     * Movement below 3 dp, converted to pixels once at construction, can be treated as no move.
     */
    private final float movedistant = CommonUtils.dpToPxFloat(3.0F);
    private boolean isDrawIn = true;
	private boolean isRealLand = false;
	
	private String skin_mode = "";
	private boolean isDaySkin = true;
	
    private float oldDistance;
    // k线周期
    private short mPeriod = 16;

    private HistroyTrendDialog histroyTrendDialog;

    private PopupWindow overlapPopupWindow=null;
   
    private boolean isAddSmallLarge = false;

    private static final String RANGE = "range";

}
