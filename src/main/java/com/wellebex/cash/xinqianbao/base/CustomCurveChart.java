/*
 * Draws a fund yield line chart onto the view's canvas. setData stores the list of RatioInfo
 * points, fixes the y range (max, min) and the point count (size), then requests a redraw. Every
 * onDraw calls init, which recomputes the scales from the current view size and rebuilds the
 * paints before anything is drawn. With no data only six grid lines appear; with one point a dot
 * at the top right plus grid and labels; with two or more a filled curve, grid, labels and a boxed
 * value on the last point. The drawing methods share xPoint, yPoint, xScale, yScale, max and min,
 * the last four also through toY.
 */
package com.wellebex.cash.xinqianbao.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.cash.R;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.trade.model.RatioInfo;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.util.List;

public class CustomCurveChart extends View {

	// 表格线效果
	private Paint paintTable;
	// 线效果
	private Paint paintCurve;
	// 文本效果
	private Paint paintText;

	private Paint paintPoint;
	
	private Paint paintRect;

	private Context context;

	private float xScale;// x刻度之间的间距
	private float yScale;// y刻度之间的间距
	private float xPoint;// x坐标轴的起点
	private float yPoint;// y坐标轴的起点

	/**
	 * Text size in pixels; it also sets the top and bottom margins of the plot, since the grid
	 * runs from textSize down to the height minus textSize.
	 */
	private float textSize = 30;

	// 自定义基金收益率集合
	private List<RatioInfo> fundYieldList;
	
	// 曲线上下波动值调整，y轴最大最小值
	private int size = 1;
	private double max = 10;
	private double min = 0;
	
	private boolean timeSynchronization;//是否日期同步，
	
	public CustomCurveChart(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
	}

	public CustomCurveChart(Context context) {
		this(context, null);
		this.context = context;
	}

	/**
	 * With two or more points the top gets 10% headroom and the bottom drops by 1, floored at 0:
	 * maxs 5 and mins 3 give max 5.5 and min 2, while mins 0.5 gives min 0. One point keeps maxs
	 * as max with min 0; no data falls back to 0..10.
	 */
	public void setData(List<RatioInfo> FundYieldList, double maxs, double mins, boolean timeSynchronization) {
		fundYieldList = FundYieldList;
		this.timeSynchronization = timeSynchronization;
		if (fundYieldList == null || fundYieldList.size() <=0) {
			max = 10;
			min = 0;
			size=1;
		} else {
			if (fundYieldList.size()==1) {
				max = maxs;
				min = 0;
				size = fundYieldList.size();
			}else {
				max = 1.1*maxs;
				min = (mins-1 <0 ? 0 : mins-1);
				size = fundYieldList.size();
			}
		}
		invalidate();
	}

	/**
	 * 初始化坐标
	 */
	public void init() {
		xPoint = 0;
		// The bottom textSize strip is kept for the x labels.
		yPoint = getHeight() - textSize;
		if (size == 1) {
			xScale = getWidth();
		}else {
			// size points need size - 1 gaps, e.g. width 500, with 2.5 dp being 5 px, and 6 points
			// gives xScale 99; a single point takes the full width.
			xScale = (getWidth() - CommonUtils.dpToPxFloat(2.5f)) / (size - 1);//比总数少一个宽度  
		}
		// Five equal bands between textSize and yPoint, e.g. height 330 with textSize 30 gives
		// yPoint 300, yScale 54 and a top grid line at 30.
		yScale = (getHeight() - 2f * textSize) / 5f;

		// 实例化颜色
		paintTable = new Paint();
		paintTable.setStyle(Paint.Style.STROKE);
		paintTable.setAntiAlias(true);
		paintTable.setDither(true);
		paintTable.setColor(context.getResources().getColor(R.color._D1D6DA));
		paintTable.setStrokeWidth(2.0f);

		// 实例化文本
		paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setDither(true);
		paintText.setAntiAlias(true);
		paintText.setColor(context.getResources().getColor(R.color._999999));
		paintText.setTextSize(textSize);

		// 实例化圆效果
		CornerPathEffect effect = new CornerPathEffect(10.0f);

		paintCurve = new Paint();
		paintCurve.setStyle(Paint.Style.STROKE);
		paintCurve.setDither(true);
		paintCurve.setAntiAlias(true);
		paintCurve.setColor(context.getResources().getColor(R.color.light_blue));
		paintCurve.setStrokeWidth(5.0f);
		paintCurve.setPathEffect(effect);
		
		paintRect = new Paint();
		paintRect.setDither(true);
		paintRect.setAntiAlias(true);
		paintRect.setColor(context.getResources().getColor(R.color.light_blue));
		paintRect.setStyle(Paint.Style.FILL);

		paintPoint = new Paint();
		paintPoint.setDither(true);
		paintPoint.setAntiAlias(true);
		paintPoint.setStrokeWidth(5.0f);
		paintPoint.setStyle(Paint.Style.STROKE);
		paintPoint.setColor(context.getResources().getColor(R.color.light_blue));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 背景色
		canvas.drawColor(context.getResources().getColor(R.color.color1));

		// The scales depend on getWidth and getHeight, so they are recomputed on every draw; init
		// must run before any draw method because it also creates the paints.
		init();
		if (fundYieldList == null || fundYieldList.size() <= 0) {
			drawTable(canvas);
		} else {
			if (fundYieldList.size() == 1) {
				canvas.drawCircle(getWidth()-CommonUtils.dpToPx(3f), textSize, CommonUtils.dpToPx(2.5f), paintPoint);
				drawTable(canvas);
				drawCoordinate(canvas);
			} else {
				timeSynchronization =false;//关闭日期同步
				drawFundYield(canvas);// 绘制曲线
				drawTable(canvas);// 绘制表格
				drawCoordinate(canvas);// 绘制坐标标注
				// drawFinalPoint runs last because it changes paintText's size, typeface and
				// colour, which the earlier labels must not pick up.
				drawFinalPoint(canvas);// 曲线末尾圆点
			}
		}
	}

	/**
	 * 绘制表格
	 */
	private void drawTable(Canvas canvas) {

		Path path = new Path();

		// Six lines at yPoint - i * yScale for i from 0 to 5; only the bottom one starts at the
		// left edge, and the others start after the width of "0.0000" to leave room for the y
		// labels. The same path collects every line and is redrawn on each pass.
		for (int i = 0; i < 6; i++) { 

			float x = i == 0 ? xPoint : (xPoint + paintText.measureText("0.0000")); // 刻度起点
			float y = yPoint - i * yScale; // 刻度纵坐标
			
			float xEnd = this.getWidth(); // 刻度结束点
			path.moveTo(x, y);
			path.lineTo(xEnd, y);

			canvas.drawPath(path, paintTable);
		}
	}

	/**
	 * 绘制坐标轴标注
	 */
	private void drawCoordinate(Canvas canvas) {

		if (fundYieldList == null || fundYieldList.size() <= 0) {
			return;
		}

		// The earlier check already ruled out an empty list, so this only adds the first and last
		// names at the bottom corners when there are at least two points.
		if (fundYieldList != null && fundYieldList.size() >= 2) {
			paintText.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(fundYieldList.get(0).getName(), xPoint, this.getHeight(), paintText);
			paintText.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(fundYieldList.get(fundYieldList.size() - 1).getName(), this.getWidth(), this.getHeight(), paintText);
		}

		// Y轴标注
		for (int i = 1; i < 6; i++) {
			paintText.setTextAlign(Paint.Align.LEFT);
			float y = yPoint - i * yScale + textSize / 2;

			canvas.drawText(TradeUtils.formatThreeDecimals(min + i * (max - min) / 5), xPoint + 5, y, paintText);
		}

	}

	/**
	 * 绘制曲线
	 */
	private void drawFundYield(Canvas canvas) {

		// x stays at xPoint for point 0 and then steps by xScale, so after the loop it holds the
		// last point's x, which is used to close the fill.
		float x = xPoint, y = 0;
		Path curvePath = new Path();// 曲线
		Path closePath = new Path();//背景Path
		for (int i = 0; i < fundYieldList.size(); i++) {
			y = toY(fundYieldList.get(i).getValue());
			// 将当前点选中并记录到path对象中
			if (i == 0) {
				curvePath.moveTo(x, y);
				// The fill outline runs one pixel below the curve.
				closePath.moveTo(x, y + 1);
			} else {
				x = xPoint + (i * xScale);
				curvePath.lineTo(x, y);
				closePath.lineTo(x, y + 1);
			}

		}

		// 这些代码绘制封闭曲线与底部的背景色
		closePath.lineTo(x, yPoint);
		// Dropping from the last point to the baseline and back to the start closes the area under
		// the curve.
		closePath.lineTo(xPoint, yPoint);
		closePath.close();

		// 设置渐增变色（起点，起点，顶点高度，结束点，数组颜色，位置数组，渐变模式）
		LinearGradient linearGradient = new LinearGradient(xPoint, textSize, xPoint, yPoint, new int[] {
		        0x1A4990E2, 0x1A4990E2 }, null, Shader.TileMode.CLAMP);
		// 实例化图形SharpeDrawable（shapes：可以用来指定 将被绘制的Canvas 和 Paint对象的形状）
		PathShape rectShape = new PathShape(closePath, this.getWidth(), this.getHeight() - 2f * textSize);

		ShapeDrawable mDrawable = new ShapeDrawable(rectShape);
		mDrawable.getPaint().setShader(linearGradient);
		mDrawable.getPaint().setAntiAlias(true);
		mDrawable.setBounds(0, 0, this.getWidth(), (int) (this.getHeight() - 2f * textSize));

		// 绘制背景色
		mDrawable.draw(canvas);

		// 绘制曲线

		canvas.drawPath(curvePath, paintCurve);
	}

	private void drawFinalPoint(Canvas canvas) {
		paintText.setTextSize(35f);
		paintText.setTypeface(Typeface.DEFAULT_BOLD);
		paintText.setColor(Color.WHITE);
		double endValue = fundYieldList.get(fundYieldList.size()-1).getValue();
		// The box width is the value text plus 2 dp of padding on each side.
		float rectWidth = paintText.measureText(String.valueOf(endValue)) + ((CommonUtils.dpToPx(2f))* 2);
		float rectHeight = 2f * textSize;
		
		float y = toY(endValue);
		//绘制圆点
		canvas.drawCircle(getWidth()-CommonUtils.dpToPx(2.5f), y, CommonUtils.dpToPx(2.5f), paintPoint);
		
		// The box sits 4 dp above the dot and 4 dp in from the right edge, extending 2 * textSize
		// upward.
		float y_end = y - (CommonUtils.dpToPx(4f));   
		float x_start = getWidth()-rectWidth-(CommonUtils.dpToPx(4f));
		//绘制背景色
		canvas.drawRect(x_start, y_end-rectHeight, x_start +  rectWidth, y_end, paintRect);
		//绘制文字
		canvas.drawText(String.valueOf(endValue), x_start + (CommonUtils.dpToPx(2f)), y_end - (textSize/2), paintText);
	}

	/**
	 * 将数值转为y坐标
	 */
	private float toY(double value) {

		try {
			
			// The minimum maps straight to just above the baseline; other values scale linearly,
			// so max lands at textSize - 1 and min at yPoint - 1, e.g. max 5.5, min 2, yPoint 300
			// and textSize 30 put 3.75 at 164.
			if (value == min) {
				return yPoint - 1;
			} else {
				return (float) (textSize + (yPoint - textSize) * (max - value) / (max - min) - 1);				
			}
		} catch (Exception e) {

		}

		// Reached only if the computation throws; 0 is the top edge of the view.
		return 0;
	}
}
