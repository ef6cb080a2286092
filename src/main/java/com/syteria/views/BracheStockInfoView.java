/*
 * Draws the grid and the time range under the price chart: six horizontal lines, seven vertical
 * lines, and the first and last candle times. setKLineData copies the candles and invalidates the
 * view. onDraw then draws the time labels first and the grid lines over them. init reads the
 * screen width once and derives columnWidth, which sets both the vertical line spacing and where
 * the last time label ends. The row height h is worked out the same way in three methods, so a
 * tier must change in all three to keep lines and labels aligned.
 */
package com.syteria.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.syteria.bean.KlineBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BracheStockInfoView extends View {

    private Context context;
    private Resources resources;
    private Paint paint;
    private DisplayMetrics displayMetrics;
    //屏幕宽度
    private int screenWidth = 0;
    //图表宽度
    private int columnWidth = 0;
    /**
     * Only the first and last entries' times are drawn.
     */
    private List<KlineBean> klineBeans = new ArrayList<>();

    public void setKLineData(List<KlineBean> list) {
        klineBeans.clear();
        klineBeans.addAll(list);
        invalidate();
    }

    //文字上下偏移量
    private int timePixel = 30;

    public BracheStockInfoView(Context context) {
        this(context, null);
    }

    public BracheStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画时间
        drawTimeLabels(canvas);
        //画竖线
        drawVerticalGrid(canvas);
        //画横线
        drawGrid(canvas);
    }


    /**
     * 设置view所需要的参数到成员变量中
     */
    private void init() {
        resources = context.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = ScreenUtils.getScreenWidth(context);

        // Example: 1080 gives (1080 - 90) / 10 = 99 by integer division, times 9 = 891; 1440-pixel
        // screens whose model contains "SM" subtract 115 instead of 100; below 480, columnWidth
        // stays 0 and all vertical lines fall on x 0.
        if (screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
            columnWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
        } else if (screenWidth >= 1440) {
            columnWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
        } else if (screenWidth >= 1080) {
            columnWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
        } else if (screenWidth >= 720) {
            columnWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
        } else if (screenWidth >= 480) {
            columnWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            //wrap_content
            widthSize = 0;
        }
        int realHeight = heightSize;
        // The spec's height is used only when it is exact; otherwise it comes from the width tier,
        // and below 480 the spec's size is kept.
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = heightSize;
        } else {
            if (screenWidth >= 1440) {
                realHeight = 830;
            } else if (screenWidth >= 1080) {
                realHeight = 630;
            } else if (screenWidth >= 720) {
                realHeight = 630;
            } else if (screenWidth >= 480) {
                realHeight = 500;
            }

        }
        setMeasuredDimension(widthSize, realHeight);
    }

    /**
     * 画横线
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        //行高
        int h;
        // At 1080 the six lines sit at y 0, 120, ..., 600 and span the full screen width, not the
        // view width.
        if (screenWidth >= 1440) {
            h = 160;
        } else if (screenWidth >= 1080) {
            h = 120;
        } else if (screenWidth >= 720) {
            h = 80;
        } else if (screenWidth >= 480) {
            h = 50;
        } else {
            h = 0;
        }
        //画6条横线
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));
        for (int i = 0; i < 6; i++) {
            canvas.drawLine(0, i * h, ScreenUtils.getScreenWidth(context), i * h, paint);
        }
    }

    /**
     * 画竖线
     *
     * @param canvas
     */
    private void drawVerticalGrid(Canvas canvas) {
        // Integer division: a columnWidth of 891 gives 178, so the seven lines fall at x 0, 178,
        // ..., 1068 and run down to 5 * h, the bottom horizontal line.
        float padding = columnWidth / 5;
        //行高
        int h;
        if (screenWidth >= 1440) {
            h = 160;
        } else if (screenWidth >= 1080) {
            h = 120;
        } else if (screenWidth >= 720) {
            h = 80;
        } else if (screenWidth >= 480) {
            h = 50;
        } else {
            h = 0;
        }
        //画7条竖线
        paint.setStrokeWidth(2);
        paint.setColor(Color.parseColor("#cccccc"));
        for (int i = 0; i < 7; i++) {
            canvas.drawLine(i * padding, 0, i * padding, h * 5, paint);
        }
    }

    /**
     * 画分段时间
     *
     * @param canvas
     */
    private void drawTimeLabels(Canvas canvas) {
        //行高
        int h;
        if (screenWidth >= 1440) {
            h = 160;
        } else if (screenWidth >= 1080) {
            h = 120;
        } else if (screenWidth >= 720) {
            h = 80;
        } else if (screenWidth >= 480) {
            h = 50;
        } else {
            h = 0;
        }
        // Nothing is drawn without candles, because both labels read the first and last entries.
        if (klineBeans.size() > 0) {
            int textTimePix = 0;
            // The baseline sits below the bottom grid line at 5 * h: +20 at exactly 720, +10 at
            // 480 or below, otherwise +30, e.g. 600 + 30 = 630 at 1080.
            if (screenWidth == 720) {
                textTimePix = h * 5 + 20;
            } else {
                if (screenWidth <= 480) {
                    textTimePix = h * 5 + 10;
                } else {
                    textTimePix = h * 5 + timePixel;
                }
            }
            //画第一个时间
            drawText(canvas, 0, textTimePix, klineBeans.get(0).getTime(), 8, Color.parseColor("#999999"));
            //画最后一个时间
            float padding = columnWidth;
            float realValue = 0f;

            if (screenWidth == 720) {
                realValue = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 170 - 1f * 2 * klineBeans.size()) / (klineBeans.size());
            } else {
                realValue = (ScreenUtils.getScreenWidth(context) - 275 - 1f * 2 * klineBeans.size()) / (klineBeans.size());
            }
            // This Paint repeats drawText's 8 dp size and alignment, so its measureText matches
            // the width of the label as drawn.
            Paint paints = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints.setTextSize(dpToPx(8));
            paints.setColor(Color.parseColor("#999999"));
            //设置文字起始原点位置
            paints.setTextAlign(Paint.Align.LEFT);
            // The last time ends 10 pixels left of columnWidth: x = columnWidth - text width - 10.
            drawText(canvas, padding - paints.measureText(klineBeans.get(klineBeans.size() - 1).getTime()) - 10, textTimePix, klineBeans.get(klineBeans.size() - 1).getTime(), 8, Color.parseColor("#999999"));
        }
    }

    /**
     * 画文字
     *
     * @param canvas
     * @param x
     * @param y
     * @param text
     */
    private void drawText(Canvas canvas, float x, float y, String text, int textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx(textSize));
        paint.setColor(color);
        //设置文字起始原点位置
        paint.setTextAlign(Paint.Align.LEFT);
        //x,y为坐标原点
        canvas.drawText(text, x, y, paint);
        paint.measureText(text);
    }


    /**
     * dp转换为px
     *
     * @param dp
     * @return
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 8 dp at density 2.75 gives 22.5, so 22.
        float scale = displayMetrics.density;
        //四舍五入，这样离精确值更近
        return (int) (dp * scale + 0.5f);
    }

}
