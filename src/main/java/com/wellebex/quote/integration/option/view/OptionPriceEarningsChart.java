/*
 * Draws a profit-and-loss diagram for holding an option at its latest price: a grid of five price
 * columns and seven earnings rows, a shaded profit wedge and loss region, and a dashed marker at
 * the underlying's latest price. initData supplies the strike, call or put, and the number format.
 * updateOptionNewPrice and updateOptionUnderlyingNewPrice store prices and request a redraw. Each
 * onDraw recomputes grid positions from the current size and draws the grid, then draws the rest
 * only once initData has run and the option price is nonzero. Axis values are rebuilt on every
 * draw around the break-even price, which sits on the centre column and the zero row.
 */
package com.wellebex.quote.integration.option.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DecimalFormat;

/**
 * 功能描述：期权的损益走势组件
 */

public class OptionPriceEarningsChart extends View {

    /** X轴坐标填充的数量 **/
    private final int xLabelSize = 5;
    /** Y轴坐标填充的数量 **/
    private final int yLabelSize = 7;
    /** 界面的文字高度 **/
    private final float textViewHeight = CommonUtils.dpToPxFloat(13);
    /** X轴填充的坐标点位置 **/
    private float[][] xLabelsPoint;
    /** Y轴填充的坐标点位置 **/
    private float[][] yLabelsPoint;
    /** 表格画笔 **/
    private Paint paintTable;
    /** 画线的画笔 **/
    private Paint paintAreaLine;
    /** 字体的大小 **/
    private final float textSize = CommonUtils.dpToPxFloat(12);
    /** 画填充区的画笔 **/
    private Paint paintArea;
    /** 价格直线的画笔 **/
    private Paint paintPriceLine;
    /** 文字的画笔 **/
    private Paint paintText;
    /** 行权价 **/
    private float exercisePrice;
    /**行权点的横坐标 **/
    private float exercisePriceX;
    /** 行权点的纵坐标 **/
    private float exercisePriceY;
    /** 期权的最新价 **/
    private float optionNewPrice;
    /** 期权标的的最新价**/
    private float optionUnderlyingNewPrice;
    /** 是否是日间皮肤 **/
    private boolean isDaySkin = true;
    /** 文字基线相对中心的偏移 **/
    private float baseLineCenterYHeight;
    /** Y轴的坐标数值**/
    private float[] earnings;
    /** 期权购买的选项（true为看涨的期权）**/
    private boolean isCallOrPut;
    /** 上下文 **/
    private Context context;
    /** 价格的数值 **/
    private float[] prices;
    /** 价格的数值格式化处理 **/
    private DecimalFormat decimalFormat;

    public OptionPriceEarningsChart(Context context) {
        this(context, null);
        initPaint(context);
    }

    public OptionPriceEarningsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * 功能描述：初始化画笔
     */
    private void initPaint(Context context) {
        this.context = context;
        // The skin is read once here, so colours picked through isDaySkin stay fixed for this
        // view's life.
        isDaySkin = !SkinManager.getInstance().getCurrentSkin().equals("night");
        paintTable = new Paint();
        paintTable.setStyle(Paint.Style.STROKE);
        paintTable.setAntiAlias(true);
        paintTable.setDither(true);
        paintTable.setColor(
                getResources().getColor(isDaySkin ? R.color.di_dddddd_383947_day : R.color.di_dddddd_383947_night));
        paintTable.setStrokeWidth(CommonUtils.dpToPxFloat(0.5f));

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setDither(true);
        paintText.setAntiAlias(true);
        paintText.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paintText.getFontMetrics();
        // Half the text height minus the descent; drawing at a centre y plus this offset centres
        // the glyphs. For example, ascent -11 and descent 3 give 7 - 3 = 4.
        baseLineCenterYHeight = ((fontMetrics.descent - fontMetrics.ascent) / 2) - fontMetrics.descent;

        paintArea = new Paint();
        paintArea.setDither(true);
        paintArea.setAntiAlias(true);
        paintArea.setStyle(Paint.Style.FILL);

        paintAreaLine = new Paint();
        paintAreaLine.setDither(true);
        paintAreaLine.setAntiAlias(true);
        paintAreaLine.setStyle(Paint.Style.STROKE);
        paintAreaLine.setStrokeWidth(CommonUtils.dpToPxFloat(1));

        paintPriceLine = new Paint();
        paintPriceLine.setColor(
                getResources().getColor(isDaySkin ? R.color.tc_666666_999999_day : R.color.tc_666666_999999_night));
        paintPriceLine.setStyle(Paint.Style.STROKE);
        paintPriceLine.setStrokeWidth(CommonUtils.dpToPxFloat(1));
        // Dashes are 4dp drawn and 4dp skipped.
        paintPriceLine.setPathEffect(new DashPathEffect(new float[]{CommonUtils.dpToPx(4), CommonUtils.dpToPx(4)}, 0));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 功能描述：绘图的回调
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Grid points are rebuilt from the current size on every draw, so drawTable has its arrays
        // even before any data arrives.
        initCoordinatePoint();
        drawTable(canvas);
        // Axis values need the format from initData and a nonzero option price.
        if (decimalFormat == null || optionNewPrice == 0) {
            //如果没有初始化数据则不绘图
            return;
        }
        updateCoordinateData();
        drawCoordinate(canvas);
        drawArea(canvas);
        drawOptionUnderlyingNewPrice(canvas);
    }

    /**
     * 功能描述：初始化坐标位置
     */
    private void initCoordinatePoint() {
        // Five x points split the full width into four parts. Seven rows split the height left
        // after a text band at top and bottom into six parts, so row 0 is at textViewHeight and
        // row 6 at height - textViewHeight, which is also the x labels' y.
        float xLabelWidth = getWidth() / (xLabelSize - 1f);
        float yLabelHeight = (getHeight() - 2f * textViewHeight) / (yLabelSize - 1f);
        //初始化纵坐标
        yLabelsPoint = new float[yLabelSize][2];
        for (int i = 0; i < yLabelsPoint.length; i++) {
            yLabelsPoint[i][0] = 0f;
            yLabelsPoint[i][1] = yLabelHeight * i + textViewHeight;
        }

        xLabelsPoint = new float[xLabelSize][2];
        float y = getHeight() - textViewHeight;
        for (int i = 0; i < xLabelsPoint.length; i++) {
            xLabelsPoint[i][0] = xLabelWidth * i;
            xLabelsPoint[i][1] = y;
        }
    }

    /**
     * 功能描述：更新坐标的数据
     */
    private void updateCoordinateData() {
        // The break-even price is strike plus premium for a call and strike minus premium for a
        // put. The x labels are 0.4, 0.7, 1.0, 1.3 and 1.6 times it, so break-even is column 2.
        // Example: a call with strike 10 and price 1 breaks even at 11, giving labels 4.4, 7.7,
        // 11, 14.3 and 17.6.
        float price = isCallOrPut ? exercisePrice + optionNewPrice : exercisePrice - optionNewPrice;
        prices = new float[5];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = (1f + (i - 2) * 0.3f) * price;
        }
        // earnings5 is the profit at the far edge on the profitable side, 17.6 - 11 = 6.6 in the
        // example. Rows step by thirds from +earnings5 at row 0 down to -earnings5 at row 6, with
        // 0 on row 3: 6.6, 4.4, 2.2, 0, -2.2, -4.4, -6.6.
        float earnings5 = isCallOrPut ? prices[4] - price : price - prices[0];
        earnings = new float[7];
        earnings[0] = earnings5;
        earnings[6] = -earnings[0];
        earnings[1] = 2f * earnings5 / 3f;
        earnings[5] = -earnings[1];
        earnings[2] = 1f * earnings5 / 3f;
        earnings[4] = -earnings[2];
        earnings[3] = 0;

        // The strike's x interpolates across the labels: (10 - 4.4) / 13.2, about 0.42 of the
        // width. Its y is where earnings equal minus the premium, measured down from row 0: (1 +
        // 6.6) / 13.2, about 0.58 of the grid height.
        exercisePriceX = (exercisePrice - prices[0]) / (prices[4] - prices[0]) * getWidth();
        exercisePriceY = (optionNewPrice + earnings5) / (earnings5 * 2) * (yLabelsPoint[6][1] - yLabelsPoint[0][1]) + yLabelsPoint[0][1];
    }

    /**
     * 功能描述：绘制表格的线
     */
    private void drawTable(Canvas canvas) {
        float startX = 0f;
        float endX = getWidth();
        //画横线
        for (int i = 0; i < yLabelsPoint.length; i++) {
            float y = yLabelsPoint[i][1];
            canvas.drawLine(startX, y, endX, y, paintTable);
        }
        //画竖线
        float startY = textViewHeight;
        float endY = getHeight() - textViewHeight;
        for (int i = 0; i < xLabelsPoint.length; i++) {
            float x = xLabelsPoint[i][0];
            // The edge columns get no vertical line; only the three inner ones are drawn.
            if (i == 0 || i == xLabelSize - 1) {
                continue;
            }
            canvas.drawLine(x, startY, x, endY, paintTable);
        }
    }

    /**
     * 功能描述：绘制坐标
     */
    private void drawCoordinate(Canvas canvas) {
        paintText.setColor(
                getResources().getColor(isDaySkin ? R.color.tc_999999_666666_day : R.color.tc_999999_666666_night));
        paintText.setTextAlign(Paint.Align.LEFT);
        // 收益 is centred in the top text band; 价格 sits right-aligned half a text height above row
        // 6.
        canvas.drawText("收益", 0, textViewHeight / 2f + baseLineCenterYHeight, paintText);
        paintText.setTextAlign(Paint.Align.RIGHT);
        float xy = getHeight() - textViewHeight - textViewHeight / 2f;
        canvas.drawText("价格", getWidth(), xy + baseLineCenterYHeight, paintText);

        paintText.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < earnings.length; i++) {
            float earning = earnings[i];
            // Positive values use the rise colour, negative values the fall colour, and zero the
            // neutral text colour.
            if (earning > 0f) {
                paintText.setColor(context.getResources().getColor(R.color.g2_stock_rise));
            } else if (earning == 0) {
                paintText.setColor(getResources().getColor(
                        isDaySkin ? R.color.tc_999999_666666_day : R.color.tc_999999_666666_night));
            } else {
                paintText.setColor(context.getResources().getColor(R.color.g4_stock_fall));
            }
            // Row 0's label goes half a text height below its line so it stays inside the view;
            // every other row's label sits half a text height above its line.
            float _y = i == 0 ? yLabelsPoint[i][1] + textViewHeight / 2f : yLabelsPoint[i][1] - textViewHeight / 2f;
            canvas.drawText(decimalFormat.format(earning), 0, _y + baseLineCenterYHeight, paintText);
        }
        // 画横坐标
        paintText.setColor(getResources().getColor(
                isDaySkin ? R.color.tc_999999_666666_day : R.color.tc_999999_666666_night));
        for (int i = 0; i < prices.length; i++) {
            // The end labels align inward so they are not clipped at the view edges; the inner
            // ones centre on their column.
            if (i == 0) {
                paintText.setTextAlign(Paint.Align.LEFT);
            } else if (i == prices.length - 1) {
                paintText.setTextAlign(Paint.Align.RIGHT);
            } else {
                paintText.setTextAlign(Paint.Align.CENTER);
            }
            float _y = xLabelsPoint[i][1] + textViewHeight / 2f;
            canvas.drawText(decimalFormat.format(prices[i]), xLabelsPoint[i][0], _y + baseLineCenterYHeight, paintText);
        }

    }

    /**
     * 功能描述：绘制填充区域
     */
    private void drawArea(Canvas canvas) {
        Path path = new Path();
        Path areaPath = new Path();

        paintAreaLine.setColor(context.getResources().getColor(R.color.g2_stock_rise));
        paintArea.setColor(context.getResources().getColor(R.color.g2_stock_rise));
        // setColor also replaces alpha, so alpha is set afterwards: 51 of 255 gives a 20% fill.
        paintArea.setAlpha(51);
        // Profit area runs from break-even on the zero row to +earnings5 at the edge, right for a
        // call and left for a put. path copies the sloped edge before the closing points are
        // added, so only that edge is stroked while areaPath is filled.
        areaPath.moveTo(xLabelsPoint[2][0], yLabelsPoint[3][1]);
        if (isCallOrPut) {
            areaPath.lineTo(xLabelsPoint[4][0], yLabelsPoint[0][1]);
            path.set(areaPath);
            areaPath.lineTo(xLabelsPoint[4][0], yLabelsPoint[3][1]);
        } else {
            areaPath.lineTo(xLabelsPoint[0][0], yLabelsPoint[0][1]);
            path.set(areaPath);
            areaPath.lineTo(xLabelsPoint[0][0], yLabelsPoint[3][1]);
        }
        areaPath.close();
        canvas.drawPath(areaPath, paintArea);
        canvas.drawPath(path, paintAreaLine);

        paintAreaLine.setColor(context.getResources().getColor(R.color.g4_stock_fall));
        paintArea.setColor(context.getResources().getColor(R.color.g4_stock_fall));
        paintArea.setAlpha(51);
        // Loss region: from break-even down the slope to the strike point, then flat at the
        // maximum loss to the edge, left for a call and right for a put. As before, path keeps
        // only the open edge for stroking, while the closed areaPath returns along the zero row.
        areaPath.reset();
        areaPath.moveTo(xLabelsPoint[2][0], yLabelsPoint[3][1]);
        areaPath.lineTo(exercisePriceX, exercisePriceY);
        if (isCallOrPut) {
            areaPath.lineTo(xLabelsPoint[0][0], exercisePriceY);
            path.set(areaPath);
            areaPath.lineTo(xLabelsPoint[0][0], yLabelsPoint[3][1]);
        } else {
            areaPath.lineTo(xLabelsPoint[4][0], exercisePriceY);
            path.set(areaPath);
            areaPath.lineTo(xLabelsPoint[4][0], yLabelsPoint[3][1]);
        }
        areaPath.close();
        canvas.drawPath(areaPath, paintArea);
        canvas.drawPath(path, paintAreaLine);
    }

    /**
     * 功能描述：绘制标的物最新的价格（指横坐标上的最新价格）
     */
    private void drawOptionUnderlyingNewPrice(Canvas canvas) {
        // Only a price strictly inside the label range is drawn; at or beyond either end label
        // nothing is shown.
        if (!(optionUnderlyingNewPrice < prices[4] && optionUnderlyingNewPrice > prices[0])) return;
        String price = decimalFormat.format(optionUnderlyingNewPrice);
        float recRetanglexHeight = CommonUtils.dpToPxFloat(20);
        float recRetanglexWidth = paintText.measureText(price) + CommonUtils.dpToPx(6);
        // Uses the same interpolation as the strike: in the example, 12.8 gives (12.8 - 4.4) /
        // 13.2, about 0.64 of the width.
        float ratio = (optionUnderlyingNewPrice - prices[0]) / (prices[4] - prices[0]);
        float x = getWidth() * ratio;
        // The 20dp label box rests on row 6, and the dashed line runs from row 0 down to the box
        // top.
        float y = yLabelsPoint[6][1] - recRetanglexHeight;
        canvas.drawLine(x, yLabelsPoint[0][1], x, y, paintPriceLine);
        final RectF oval = new RectF(x - recRetanglexWidth / 2f, y, recRetanglexWidth / 2f + x,
                y + recRetanglexHeight);
        // paintText is reused to fill the box in black at 179 of 255, then turned white for the
        // text. drawCoordinate sets its own colours and alignment on every draw, so nothing
        // carries over.
        paintText.setColor(ColorUtils2.getColor(R.color._000000));
        paintText.setAlpha(179);
        canvas.drawRoundRect(oval, CommonUtils.dpToPx(2), CommonUtils.dpToPx(2), paintText);
        paintText.setColor(context.getResources().getColor(R.color._ffffff));
        paintText.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(price, x, recRetanglexHeight / 2f + y + baseLineCenterYHeight, paintText);
    }

    /**
     * 功能描述：初始化界面的数据
     *
     * @param exercisePrice  行权价
     * @param isCallOrPut    期权购买的选项（true为看涨的期权）
     * @param decimalFormat  数值格式化处理
     */
    public void initData(float exercisePrice, boolean isCallOrPut, DecimalFormat decimalFormat) {
        // No redraw is requested here; the values take effect on the next draw, such as the one a
        // price update triggers.
        this.exercisePrice = exercisePrice;
        this.isCallOrPut = isCallOrPut;
        this.decimalFormat = decimalFormat;
    }

    /**
     * 功能描述：更新期权的最新价格
     *
     * @param optionNewPrice 期权最新价
     */
    public void updateOptionNewPrice(float optionNewPrice) {
        // While this price is zero, onDraw draws only the grid.
        this.optionNewPrice = optionNewPrice;
        updateView();
    }

    /**
     * 功能描述：更新期权标的的最新价
     *
     * @param optionUnderlyingNewPrice 期权标的价格
     */
    public void updateOptionUnderlyingNewPrice(float optionUnderlyingNewPrice) {
        this.optionUnderlyingNewPrice = optionUnderlyingNewPrice;
        updateView();
    }

    /**
     * 功能描述： 更新界面的显示
     */
    private void updateView() {
        // postInvalidate may be called from any thread; it schedules onDraw on the UI thread.
        postInvalidate();
    }
}
