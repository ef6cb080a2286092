package com.wellebex.quote.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.inter.KlineHistroyListener;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import java.util.ArrayList;

public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent {

    // 每屏显示的K线数量
    private int klineCountPerScreen;

    private float klinex;
    private float klineWidth;
    private boolean isDaySkin;
    private boolean tempFTouch;

    /**
     * 画法状态 NORMAL普通画法 SHAPE 弹出画法界面中的画法
     */
    private PaintType mPaintType;

    public enum PaintType {
        NORMAL, SHAPE
    }

    private PopupWindow fuquanPopupWindow;

    int startIndex;

    public int focusIndex;

    private boolean isLAR;

    private int M5Height;

    private float charWidth;

    private int fontHeight;

    private KLinePacket quoteKlinePacket;
    private PointF startPoint;// 起始触点

    private CheckForTap mPendingCheckForTap;

    CheckForLongPress mPendingCheckForLongPress;

    private EventType mTouchMode;

    private NewHistoryFenshiView newHistoryFenshiView;

    private Handler mHandler;

    private Handler msgHandler;

    private int klineAreaHeight;

    private int spaceAmountToZhibiao;

    private int spaceKlineToAmount;

    private KlineHistroyListener histroyListener;

    private CursorShowListener cursorShowListener;

    private StockDetailView.OnTempFsTouchListener tempFsTouchListener;

    private ShapeDrawer mShapeDrawer;

    private boolean isHisFenshi;

    private boolean isDrawIn;

    private boolean drawStatistics;

    private int endStatisticsIndex;

    private int startStatisticsIndex;

    private ArrayList<QData> qDatas;

    private float touchX;

    private void drawCci(int x, int y, int width, int height, Canvas canvas, Paint paint) {
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        int titleY = spaceAmountToZhibiao + y + fontHeight;
        int[] params = {AppConfigManager.getInstance().getParamConfig().getInt("kline_index_cci1")};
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
            canvas.drawText(SecurityTypeConfig.decimalFormat.format(max), x, spaceAmountToZhibiao + y + fontHeight, paint);
        }
        else {
            // The alignment set here stays on the paint for the min, title and value texts below.
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.decimalFormat.format(max), x - 2, spaceAmountToZhibiao + y + fontHeight, paint);
        }
        // 最小值
        float min = quoteKlinePacket.getCci().getMin(this.startIndex, endIndex);
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.decimalFormat.format(min), x, y + height - 3, paint);
        }
        else {
            canvas.drawText(SecurityTypeConfig.decimalFormat.format(min), x - 2, y + height - 3, paint);
        }
        String title = "CCI(" + params[0] + ")";
        int maxLength = SecurityTypeConfig.decimalFormat.format(max).length();
        // The title starts after the max label, estimated as charWidth per character.
        canvas.drawText(title, x + charWidth * maxLength, titleY, paint);
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        int textLength = title.length() + maxLength;
        canvas.drawText("CCI " + SecurityTypeConfig.decimalFormat.format(quoteKlinePacket.getCci().getValue(focusIndex)),
                textLength * charWidth + x, titleY, paint);
        // Anti-aliasing remains off on the passed paint after this method returns.
        paint.setAntiAlias(false);
        float range = max - min;
        int top = y + spaceAmountToZhibiao;
        int areaHeight = height - spaceAmountToZhibiao;
        int index = this.startIndex;
        float lastValue = 0.0F;
        // 逐根连接CCI折线
        while (index < klineCountPerScreen + this.startIndex && index < quoteKlinePacket.getDataSize()) {
            // Each bar takes klineBarWidth plus a 1px gap. For example, a width of 5, the 4th
            // visible bar and x=10 give 6*3+10+3=31.
            float centerX = (klineBarWidth + 1) * (index - this.startIndex) + x + (klineBarWidth + 1) / 2;
            quoteKlinePacket.setIndex(index);
            float value = quoteKlinePacket.getCci().getValue(index);
            // The first visible bar only records lastValue, because a segment needs two points.
            if (index != this.startIndex) {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                // This draws from the previous bar's centre to this one. max maps to top and min
                // to top+areaHeight. For example, max 200, min -100 and areaHeight 150 put a value
                // of 50 at top+75.
                canvas.drawLine(centerX - klineBarWidth - 1.0F, (int) ((max - lastValue) * areaHeight / range + top), centerX,
                        (int) (top + areaHeight * (max - value) / range), paint);
            }
            index++;
            lastValue = value;
        }
    }

    private int getBackgroundColor() {
        return ColorUtils2.BACKGROUND_COLOR;
    }

    private void repaint() {
        // The invalidate runs on mHandler's looper rather than on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                KlineView.this.invalidate();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown;
        // Only the four D-pad keys are handled here, and they are always consumed. Other keys go
        // to super.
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

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up for the same four keys is consumed to match onKeyDown.
        return keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP
                ? super.onKeyUp(keyCode, event) : true;
    }

    class CheckForLongPress implements Runnable {
        @Override
        public void run() {
            System.out.println("CheckForLongPress:" + KlineView.this.isPressed() + " , Mode: "
                    + mTouchMode.toString());
            // Cursor mode starts only if the view is still pressed and no drag or zoom has begun.
            // The cursor goes to the x of the down point.
            if (KlineView.this.isPressed() && EventType.NONE == mTouchMode) {
                mTouchMode = EventType.FOCUS_MOVE;
                doMoveFocusPoint(startPoint.x);
            }
        }
    }

    private enum EventType {

        NONE, DRAG, FOCUS_MOVE, // 十字线
        ZOOM
    }

    private boolean mIsActionUp;// 尝试为长按为实现准备的标志位
    float mLastTouchX;

    float mLastTouchY;

    int klineBarWidth;// 宽度可变

    private float oldDistance;
    int oldKlineWidth;
    private boolean moreFinger;// 多点触屏标志

    private boolean canRequest;
    private boolean isRealLand;
    private short mPeriod;

    public void dealKey(int keyCode) {

        isLAR = true;
        if (drawStatistics) {
        }
        else {
            int dataSize = quoteKlinePacket.getDataSize();

            if (android.view.KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                // UP widens bars by 2px while they are under 9dp, and DOWN narrows them by 2px
                // down to 1dp.
                if (klineBarWidth < CommonUtils.dpToPx(9f)) {
                    klineBarWidth += 2;
                }

                if (klineBarWidth >= CommonUtils.dpToPx(9f)) {
                    return;
                }

                if (this.getWidth() / (klineBarWidth + 1) < dataSize) {
                    // Fewer bars now fit, so startIndex moves right by the difference and the last
                    // visible bar stays the same. For example, 600px with a width going from 5 to
                    // 7 gives 600/8=75 bars, so with 100 shown before, startIndex rises by 25.
                    // When all data fits on one screen, startIndex becomes -1 instead.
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
                    // dx is how many more bars fit now. startIndex moves left by dx to keep the
                    // right edge fixed, and becomes -1 when fewer than dx earlier bars exist.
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

                // A focusIndex of 0 means no cursor, since releaseFocus sets it to 0. Cursor slots
                // run from 1 to klineCountPerScreen, so the first LEFT press puts the cursor on
                // the last visible bar, or on the last data bar if the data is shorter than a
                // screen.
                if (focusIndex == 0) {
                    if (klineCountPerScreen > dataSize) {
                        focusIndex = dataSize;
                    }
                    else {
                        focusIndex = klineCountPerScreen;
                    }
                }
                else {
                    // At the leftmost slot the chart scrolls one bar back instead of moving the
                    // cursor. At the start of the data, older data is requested once, and
                    // canRequest blocks repeat requests until something sets it again.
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

                // At the rightmost slot the data scrolls instead, but only while bars remain
                // beyond the screen.
                if (focusIndex == klineCountPerScreen) {
                    if ((startIndex + klineCountPerScreen) < dataSize) {
                        ++startIndex;
                    }
                }
                else {
                    // This keeps the cursor from moving past the last data bar.
                    if ((startIndex + focusIndex) < dataSize) {
                        focusIndex++;
                    }
                }
            }
            repaint();
        }

    }

    public void releaseFocus() {
        // Clearing focusIndex to 0 hides the cursor. The listener, popups and msgHandler are then
        // told.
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
        message.what = 9998;
        if (msgHandler != null) {
            msgHandler.sendMessage(message);
        }

        if (fuquanPopupWindow != null) {
            fuquanPopupWindow.dismiss();
        }

    }

    public void moveStatistic(int touchx, MotionEvent event) {
        int x = (int) event.getX();
        if (x >= klinex && x < klinex + klineWidth - 2) {
            // If the finger is outside the bar area, tempIndex keeps its previous value. It is
            // then clamped to the screen size and to the end of the data.
            tempIndex = (int) ((x - klinex) / (klineBarWidth + 1));
        }
        if (tempIndex > klineCountPerScreen) {
            tempIndex = klineCountPerScreen;
        }
        if (tempIndex + startIndex > quoteKlinePacket.getDataSize()
                && quoteKlinePacket.getDataSize() > startIndex) {
            tempIndex = quoteKlinePacket.getDataSize() - startIndex;
        }
        if (moveType == 0) {
            if (tempIndex - 1 < startStatisticsIndex) {
                return;
            }
            endStatisticsIndex = tempIndex;
            System.out.println("endStatisticsIndex=====" + endStatisticsIndex + ",,,," + startStatisticsIndex);
            // The end marker is kept at least two slots after the start marker. For example, with
            // a start of 10 and the finger on slot 11, the end becomes 12.
            if (endStatisticsIndex <= startStatisticsIndex + 1) {
                endStatisticsIndex++;
            }
        }
        else {
            if (tempIndex + 1 > endStatisticsIndex) {
                return;
            }
            startStatisticsIndex = tempIndex;
            // Likewise, the start marker is kept at least two slots before the end marker.
            if (startStatisticsIndex >= endStatisticsIndex - 1) {
                startStatisticsIndex--;
            }
        }
        repaint();
    }

    private RectF rectTempF;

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
            isTouch = true;
            moveType = 0;
        }
        else {
            isTouch = true;
            moveType = 1;
        }
        return isTouch;
    }

    private int moveType;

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

    private boolean touchRectTempF(MotionEvent event) {
        boolean isTouch = false;
        // This is a hit only when the history rectangle is drawn, touch is enabled for it, and the
        // point is inside it.
        if (this.isDrawHistoryRectF() && rectTempF != null && tempFTouch
                && rectTempF.contains((int) event.getX(), (int) event.getY())) {
            isTouch = true;
            if (tempFsTouchListener != null) {
                tempFsTouchListener.fsBtTouchListener();
            }

            if (newHistoryFenshiView == null) {
                // The popup is created once and reused, and its date is set only when it is
                // created.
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
        // Any touch below the K-line area plus its gap counts.
        return event.getY() > this.M5Height + this.klineAreaHeight + this.spaceKlineToAmount;
    }

    int tempIndex;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In SHAPE mode on a real landscape layout, the shape drawer takes every touch event.
        if (mPaintType == PaintType.SHAPE && mShapeDrawer != null && isRealLand)
            return mShapeDrawer.onTouchEvent(event);

        boolean back = true;
        int pointCount = event.getPointerCount();
        System.out.println("pointCount=====2======" + pointCount);
        if (pointCount == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // 事件开始 如果不是多点触屏事件的延续
                    if (!moreFinger) {
                        dismissQPop();
                        if (drawStatistics) {
                            touchStatistics(event);
                        }
                        else if (touchQ(event)) {
                            // Returning false from ACTION_DOWN means later events of this gesture
                            // are not delivered to this view.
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
                            // Pressed state and the long-press check start only after the tap
                            // timeout, so a quick swipe never shows the cursor.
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
                            back = super.onTouchEvent(event);
                        }
                        else {
                            // 如果当前View确认处理后续事件，不允许其他父View拦截！
                            getParent().requestDisallowInterceptTouchEvent(true);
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
                                    // Moving more than 5px from the down point turns the gesture
                                    // into a drag. Any move in NONE mode also drops the cursor.
                                    if (deltaX > 5 || deltaY > 5) {
                                        setPressed(false);
                                        mTouchMode = EventType.DRAG;
                                        releaseFocus();
                                    }
                                    else {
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

                    setPressed(false);

                    this.invalidate();
                    // 触点结束。
                    // 处理短按事件的十字光标的逻辑
                    if ((event.getEventTime() - event.getDownTime()) < 500) {
                        releaseFocus();
                    }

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

            setPressed(false);
            // The masked action strips the pointer index bits that secondary pointer events carry.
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
                    // The baseline distance is taken only when exactly two pointers are down, so a
                    // third finger does not reset the zoom.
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
        float newDistance;

        // 计算两点触点的距离差
        newDistance =
                (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0)
                        - event.getY(1)) * (event.getY(0) - event.getY(1)));

        float scale;

        // 当前两点间的距离/原来距离差
        scale = newDistance / oldDistance;
        System.out.println("scale=====" + scale);

        // The new bar width is the pinch scale times the width at pointer-down, and s is how many
        // bars would then fit. For example, a 600px view, an old width of 5 and a scale of 1.5
        // give w=7 and s=600/8=75. If 100 bars were shown, startIndex rises by 25, so the
        // rightmost bar stays in place.
        int w = (int) (scale * oldKlineWidth);

        int s = this.getWidth() / (w + 1);
        int dataSize = quoteKlinePacket.getDataSize();

        // When s equals klineCountPerScreen, neither branch runs and the width is left unchanged.
        if (s < klineCountPerScreen) {
            // K线宽度不超过9dp
            if (w < CommonUtils.dpToPx(9f)) {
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

        int max = getDrawCount();

        int index = findCursorIndex(x);

        // 限制十字光标最大值不能超过当前显存数量 、长按时十字光标可能会超过K线最大值 必须校验。
        if (max >= index) {
            max = index;
        }

        // focusIndex becomes the smaller of the draw count and the cursor index. It changes only
        // if that value differs and fits both the screen and the data.
        if (max <= klineCountPerScreen && focusIndex != max && max <= quoteKlinePacket.getDataSize()) {
            focusIndex = max;
            invalidate();
        }
    }

    public boolean isClick(MotionEvent event) {
        // A press counts as a click if it lasts under 100 ms.
        return (event.getEventTime() - event.getDownTime()) < 100;

    }

    // 左右移动 拖动K线的逻辑
    private void doDrag(MotionEvent event) {
        // Bars moved since the last step, in whole bars. A positive value means the finger moved
        // right, which shows older bars by lowering startIndex. For example, a bar width of 5 and
        // a 12px move give 2, so startIndex drops by 2. mLastTouchX is reset only after at least
        // one whole bar has moved, so smaller moves add up across events.
        int index = (int) ((event.getX() - mLastTouchX) / klineBarWidth);

        // 拖到最左端时请求更多历史数据
        if (startIndex == 0 && histroyListener != null) {

            if (canRequest) {
                canRequest = false;
                histroyListener.histroy(quoteKlinePacket.getDataSize());
            }
        }

        // 表示动了
        if (index > 0) {
            // Already at the first bar, a rightward drag does nothing and leaves mLastTouchX
            // unchanged.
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

    private void checkForLongClick(int delayOffset) {
        {
            if (mPendingCheckForLongPress == null) {
                mPendingCheckForLongPress = new CheckForLongPress();
            }

            postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout() - delayOffset);

        }
    }

    private final class CheckForTap implements Runnable {
        @Override
        public void run() {
            // Nothing happens if the finger was lifted before the tap timeout.
            if (!mIsActionUp) {
                setPressed(true);
                // The long-press delay is the long-press timeout minus 800 ms. A result of zero or
                // less makes the check run on the next loop pass.
                checkForLongClick(800);

            }

        }
    }

}
