package com.wellebex.quote.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.wellebex.armo.sdk.common.busi.quote.ExRightsQuote;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.hk.DividendSource;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.exrights.AdjustFactor;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.AppConfigHolder;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.dialog.HistroyTrendDialog;
import com.wellebex.quote.inter.KlineHistroyListener;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.io.Serializable;
import java.util.List;

public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent {

    private static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, 0);
    private EventType mTouchMode;
    private PointF startPoint;
    private float focusLineCoordinate;

    private int klineAreaHeight = 0;

    private boolean isSecondary;
    private Context mContext;
    private boolean widgetVisible;
    private Stock mStock;
    private int kliney;
    int startIndex;
    public int focusIndex;
    private float klinex;
    private float klineWidth;
    int klineBarWidth;// K线柱宽
    private int klineBarWid;
    private int klineCountPerScreen;// 每屏K线数目
    private Handler msgHandler;

    private HistroyTrendDialog histroyTrendDialog;
    private Handler klineHandler;
    private PopupWindow overlapPopupWindow;
    private boolean mIsActionUp;
    private int cursorRedPointWidth;
    private int cursorRedPointHeight;
    private float cursorRedPointX;
    private int cursorRedPointY;

    private KlineHistroyListener histroyListener;
    private KlineIndexChangeListener klineTeacherListener;
    private QuoteListRequest quoteRangDayKLinePacket;
    private boolean drawStatistics;
    private List<KlineIndex> zhibiaoIndexs;
    private KLinePacket quoteKlinePacket;
    private KlineIndex klineIndex;
    private boolean canRequest;

    public static enum PaintType {
        NORMAL, SHAPE
    }

    public interface CursorShowListener {

        void onCusorShow(boolean flag);
    }

    private boolean mLock = false;
    private boolean tempFTouch;

    private enum EventType {
        NONE, DRAG, FOCUS_MOVE, ZOOM;
    }

    private KLineSetView kLineSetView;

    private int mLeftNumWidth;

    /**
     * Cycles to the next index in zhibiaoIndexs, wrapping from the last to the first. The listener
     * is notified even when the current index is not in the list, and in that case nothing else
     * changes. The chosen name is persisted so the selection can be restored.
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

                // The volume index is the only one that turns the amount display on.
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
     * Scrolls one bar left. At the left edge it asks the history listener for older bars once,
     * then stops asking until canRequest is set true again. While that request is pending, only
     * the cursor moves, and it never goes below 1.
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
     * Scrolls right until the last bar is on screen, then moves the cursor instead. The cursor
     * stops on the last bar, and a hidden cursor (0) is left alone.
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
     * The first call builds the popup. Later calls reuse it, and a call while it is showing does
     * nothing. The host window is dimmed to 0.5 alpha and restored on dismiss, which requires
     * mContext to be an Activity. Tabs are selected with a +1 offset.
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
                // A background drawable is set so outside touches and the back key can dismiss the
                // popup.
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
     * Loose hit test: any one of the three conditions is enough, and the last one allows 50 pixels
     * on either side of the focus line.
     */
    private boolean isPointInCursorMiddle(float x, float y) {
        return x > cursorRedPointX && x < cursorRedPointX + cursorRedPointWidth ||
                y > cursorRedPointY && y < cursorRedPointY + cursorRedPointHeight ||
                x >= focusLineCoordinate - 50 && x <= focusLineCoordinate + 50;
    }

    /**
     * Maps a touch x to a 1-based bar index within the screen, counting each bar as klineBarWidth
     * plus a 1 pixel gap. With klinex 10, bar width 5 and x 22, this gives 12 / 6 + 1 = 3.
     */
    private int findCursorIndex(float x) {
        return (int) ((x - klinex) / (klineBarWidth + 1) + 1);
    }


    /**
     * Edges are excluded, so a touch exactly on the border is outside.
     */
    private boolean isPointInKlineView(float x, float y) {
        return x > klinex && x < klinex + klineWidth && y > kliney && y < kliney
                + klineAreaHeight;
    }

    /**
     * Runs after the tap delay. If the finger is still down, it marks the view pressed and
     * schedules the long-press check 800 ms later.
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

    /**
     * Enters focus-move only if the view is still pressed and no drag or zoom has started.
     */
    class CheckForLongPress implements Runnable {
        public void run() {
            System.out.println("CheckForLongPress:" + isPressed() + " , Mode: " + mTouchMode.toString());
            if (isPressed() && EventType.NONE == mTouchMode) {
                mTouchMode = EventType.FOCUS_MOVE;
                doMoveFocusPoint(startPoint.x);
            }
        }
    }

    public void setZhiBiaoType(KlineIndex type) {
        klineIndex = type;
        this.repaint();
    }

    /**
     * Purely horizontal or purely vertical trackball motion is mapped to D-pad keys. Diagonal
     * motion goes to the default handling. Only horizontal moves invalidate.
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

    /**
     * focusIndex is 1-based relative to startIndex, and 0 means no cursor. The absolute bar is
     * startIndex + focusIndex - 1.
     */
    public boolean isCursorShow() {
        return focusIndex != 0;
    }

    /**
     * Returns early when the dialog is already showing. Note that this method overwrites the
     * stock's previous close and new price.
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
        // Rewinds to the last screen, clamped at 0. With 200 bars and 60 per screen, startIndex
        // becomes 141.
        startIndex = quoteKlinePacket.getDataSize() - klineCountPerScreen + 1;
        if (startIndex < 0) {
            startIndex = 0;
        }
        focusIndex = touchTime - startIndex + 1;

        mStock.setPrevClosePrice(quoteKlinePacket.getPreviousPrice());
        mStock.setNewPrice(quoteKlinePacket.getPriceAt(focusIndex));
        histroyTrendDialog.show();
    }

    /**
     * An id of -1 or 1 moves the cursor one bar before the lookup. The dialog must already exist,
     * which showFocusFenshiDialog ensures.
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

        // Minute history is requested only when the cursor's date changes, so repeated moves
        // within the same day send nothing.
        if (histroyTrendDialog.getCurrentDate() != date) {
            histroyTrendDialog.setCurrentDate(date);
            minuteHistory.setBaseTime((int) date);
            minuteHistory.setRequestCode(mStock.getCodeInfo());
            MacsNetManager.sendPacket(minuteHistory, klineHandler);

        }

    }

    public void setHistroyTrendData(StockMinuteHistory data) {
        if (histroyTrendDialog != null) {
            histroyTrendDialog.setHistroyTrendData(data);
        }
    }

    public void setDrawLock(boolean flag) {
        mLock = flag;
    }

    private ExRightsQuote quoteSimpleXR;

    public void setXRData(ExRightsQuote quoteSimpleXR) {
        this.quoteSimpleXR = quoteSimpleXR;
    }

    public void clearXRData() {
        quoteSimpleXR = null;
        quoteSimpleXRHK = null;
    }

    public boolean hasXRData() {
        return quoteSimpleXR != null;
    }

    private DividendSource quoteSimpleXRHK;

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
        // Does nothing without ex-rights data. ExRightsQuote entries take priority over the
        // dividend source. The volume-aware variants are used only when the day-range packet holds
        // data. XRtype values outside 0 to 3 leave the data unchanged but still repaint.
        if (quoteSimpleXR != null || quoteSimpleXRHK != null) {
            if (quoteSimpleXR != null && quoteSimpleXR.getCount() > 0) {
                switch (XRtype) {
                    case 0: // 正向复权
                        if (quoteRangDayKLinePacket != null && quoteRangDayKLinePacket.getDataSize() > 0) {
                            quoteKlinePacket.applyAdjustWithVolumes(quoteSimpleXR, quoteRangDayKLinePacket, mPeriod);
                        } else {
                            quoteKlinePacket.applyAdjust(quoteSimpleXR);
                        }
                        break;
                    case 1: // 逆向复权
                        if (quoteRangDayKLinePacket != null && quoteRangDayKLinePacket.getDataSize() > 0) {
                            quoteKlinePacket.applyReverseAdjustWithVolumes(quoteSimpleXR, quoteRangDayKLinePacket, mPeriod);
                        } else {
                            quoteKlinePacket.applyReverseAdjust(quoteSimpleXR);
                        }
                        break;
                    case 2: // 以某天复权
                        quoteKlinePacket.applyAdjustFromDate(quoteSimpleXR, startTime);
                        break;

                    case 3:
                        quoteKlinePacket.resetAdjust(); // 原始的数据
                        break;
                }
            } else {
                switch (XRtype) {
                    case 0: // 正向复权
                        quoteKlinePacket.applyDividend(quoteSimpleXRHK);
                        break;
                    case 1: // 逆向复权
                        quoteKlinePacket.applyDividendReverse(quoteSimpleXRHK);
                        break;
                    case 2: // 以某天复权
                        quoteKlinePacket.applyDividendFromDate(quoteSimpleXRHK, startTime);
                        break;

                    case 3:
                        quoteKlinePacket.resetAdjust(); // 原始的数据
                        break;
                }
            }
            repaint();
        }
    }


    private short mPeriod;

    /**
     * The periods are static on KLinePacket, so they apply to every packet. MA periods are
     * replaced only when the config supplies some, while the other indices are always overwritten.
     * The current packet is recalculated so the indicators use the new periods.
     */
    public void loadConfig() {
        RuntimeConfig config = AppConfigManager.getInstance().getDataConfig();

        int[] periods = AppConfigHolder.getInstance().getIndexPeriods();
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

        KLinePacket.setVolhsPeriods(new int[]{
                config.getInt("kline_index_volhs1"),
                config.getInt("kline_index_volhs2")});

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
     * Returns the bar index whose date equals time, -1 with no packet or when time is before the
     * first bar, -2 when it is after the last bar, and -3 otherwise, including an empty packet.
     * Dates above the threshold are reduced the same way as in requestFocusFenshi. For example,
     * 123456789 becomes 19900000 + 12345 = 19912345.
     */
    public int checkHisTrendDate(int time) {
        if (quoteKlinePacket != null) {
            for (int i = 0; i < quoteKlinePacket.getDataSize(); i++) {
                long date = quoteKlinePacket.getDateAt(i);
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

    private boolean isLand;

    /**
     * In landscape, reserves the width of "999.99" plus 7 pixels of padding for left labels, so
     * mTextSize must already be set. In portrait no width is reserved.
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

    private int mTextSize;

    /**
     * Shrinks the text size in proportion when the longer string exceeds 4 characters. With size
     * 20 and 6 characters, the result is 20 * 4 / 6 = 13 after int truncation. Both strings must
     * be non-null.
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

    public long getCurrentDate() {
        return quoteKlinePacket.getDateAt(startIndex + focusIndex - 1);
    }

    class QData implements Serializable {
        private static final long serialVersionUID = 4311366155491232511L;
        AdjustFactor item;
        Rect rect = new Rect();
        Rect showRect = new Rect();
        int xrTime;// 除权的时间

        public Rect getRect() {
            return rect;
        }

        public Rect getShowRect() {
            return showRect;
        }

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
     * Sums the ceiling of each glyph width, so rounding accumulates per character. Null or empty
     * text gives 0.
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
     * Stops the parent from intercepting, so drags and zooms stay with this view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private boolean hasShowAmount;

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

    private boolean isAddSmallLarge = false;


    public void setTempFTouch(boolean tempFTouch) {
        this.tempFTouch = tempFTouch;
    }

    public void setHisFenshWidgetVisible(boolean widgetVisible) {
        this.widgetVisible = widgetVisible;

    }

    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }

}
