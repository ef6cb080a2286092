/*
 * Draws one text label over a chart area, at a position worked out from market data. updateData
 * stores the label text, the data lists, the support and resistance tips, a deduction bean, a step
 * index and a type, then asks for a redraw. onDraw picks pixel sizes from screen-width bands and
 * hands off by type to one of five placement routines, each of which scales a value between a
 * minimum and a maximum to get a y coordinate. Every routine ends in drawText, which renders a
 * TextView to a bitmap, and drawLabel then picks a background and draws it. onMeasure uses the
 * same width formula per band as kLineWidth.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.bean.DeductionBean;
import com.syteria.bean.KdataInfo;
import com.syteria.bean.STipBean;
import com.syteria.factory.ApiFactory;
import com.syteria.utils.DecimalUtils;
import com.syteria.utils.DeviceUtils;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态绘制标签
 */
public class AnimTipsView extends View {

	/**
	 * Set only by the two-argument constructor; initDisplay reads the window service through it.
	 */
	private Context context;
	private DisplayMetrics metrics;
	private String priceStr = "";
	private String tipStr = "";
	/**
	 * "JB", "vol", "kdj" and "macd" each select their own routine in onDraw; any other value goes
	 * to drawTipPrice, which reacts only to "k", "RESISTANCE" and "SUPPORT".
	 */
	private String type = "";
	/**
	 * Uses integer math, so at a 1080 screen it is (1080 - 90) / 10 * 9 = 99 * 9 = 891. drawLabel
	 * compares x against half of it to choose a side.
	 */
	private int kLineWidth = 0;
	/**
	 * Assigned only in initDisplay, so every band choice reflects the width at construction time.
	 */
	private int screenWidth = 0;
	private List<KdataInfo> kDataList = new ArrayList<KdataInfo>();
	private List<KdataInfo> priceList = new ArrayList<KdataInfo>();
	private List<STipBean> resistanceTips = new ArrayList<STipBean>();
	private List<STipBean> supportTips = new ArrayList<STipBean>();
	private DeductionBean dataBean;
	private Paint kPaint;
	/**
	 * Indexes both kconfig.getK_step() and dataBean.getData() in drawKdataStep.
	 */
	private int time;
	/**
	 * Set per band in onDraw before any routine draws. Below 480 it keeps its earlier value.
	 */
	private int maxTxtWidth = 0;

	public AnimTipsView(Context context) {
		// This constructor leaves screenWidth at 0, so every band check falls to the smallest case
		// and onMeasure reports 0 x 0.
		super(context);
	}

	public AnimTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDisplay();
		// Anti-aliased paint used for every drawBitmap call in drawLabel.
		kPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 初始化屏幕尺寸
	 */
	private void initDisplay() {
		metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidth = ScreenUtils.getScreenWidth(context);
	}
	/**
	 * 更新绘制数据K线-分析-Kdata
	 * @param tipStr 标签文本
	 * @param kDataList KdataInfo数据列表
	 * @param priceStr 最新价格
	 * @param supportTips 支撑线集合
	 * @param resistanceTips 压力线集合
	 * @param priceList JB标签使用的KdataInfo数据列表
	 * @param dataBean K线deduction分析数据
	 * @param time 当前步骤索引
	 * @param type 标签类型
	 */
	public void updateData(String tipStr, List<KdataInfo> kDataList,
			String priceStr, List<STipBean> supportTips,
					   List<STipBean> resistanceTips,
			List<KdataInfo> priceList,
					   DeductionBean dataBean, int time, String type) {
		// The lists are kept as references, so changes the caller makes later show up on the next
		// draw.
		this.tipStr = tipStr;
		this.kDataList = kDataList;
		this.priceStr = priceStr;
		this.type = type;
		this.supportTips = supportTips;
		this.resistanceTips = resistanceTips;
		this.dataBean = dataBean;
		this.time = time;
		this.priceList = priceList;
		invalidate();
	}

	/**
	 * 绘制数据K线-分析-Kdata
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// These defaults serve the two 1440 bands, which override only kLineWidth and maxTxtWidth.
		int canvasHeight = 810;
		int unitHeight = 130;
		int offsetY = 50;

		// Checks run from the widest band down, so the first match wins. Below 480, heights become
		// 0 while kLineWidth and maxTxtWidth keep earlier values.
		if(screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
			// For example, 1440 gives (1440 - 115) / 10 * 9 = 132 * 9 = 1188.
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
			maxTxtWidth = 1200;
		}else if (screenWidth >= 1440) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
			maxTxtWidth = 1200;
		} else if (screenWidth >= 1080) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
			unitHeight = 86;
			canvasHeight = 600;
			maxTxtWidth = 900;
			offsetY = 30;
		} else if (screenWidth >= 720) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
			canvasHeight = 390;
			maxTxtWidth = 700;
			unitHeight = 50;
			offsetY = 5;
		} else if (screenWidth >= 480) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
			canvasHeight = 270;
			offsetY = -10;
			maxTxtWidth = 500;
			unitHeight = 30;
		} else {
			canvasHeight = 0;
			offsetY = 0;
			unitHeight = 0;
		}
		// A null tipStr draws nothing. type is compared with equals, so it has to be non-null.
		if (tipStr != null) {
			if (type.equals("JB")) {
				drawKdataStep(canvas, unitHeight, offsetY, kLineWidth, canvasHeight);
			} else if (type.equals("vol")){
				drawVolume(canvas, canvasHeight);
			} else if (type.equals("kdj")) {
				drawKdj(canvas, canvasHeight);
			} else if (type.equals("macd")) {
				drawMacd(canvas, canvasHeight);
			} else {
				// An empty kDataList skips drawing only on this fallback path.
				if (kDataList.size() > 0) {
					drawTipPrice(canvas, unitHeight, offsetY, kLineWidth, canvasHeight);
				}
			}

		}
	}

	/**
	 * 绘制macd分析标签
	 *
	 * @param canvas
	 * @return void
	 */
	private void drawMacd(Canvas canvas, int canvasHeight) {
		float beginX = 0f;
		float beginY = 0f;
		float spacingHeight;
		float zero = 0f;
		// macd线Y坐标起点
		int top = 0;
		// 除去横坐标和坐标轴，kmd的高度
		int macd = 0;
		/** 绘制macd标签start */
		if(screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
			top = 74;
			macd = 222;
		}else if (screenWidth >= 1440) {
			top = 82;
			macd = 205;
		} else if (screenWidth >= 1080) {
			top = 56;
			macd = 145;
		} else if (screenWidth >= 720) {
			top = 36;
			macd = 113;
		} else if (screenWidth >= 480) {
			top = 20;
			macd = 60;
		}
		// 画笔宽度
		float strokeWidth = 2f;
		// n bars, each strokeWidth wide, share kLineWidth. With 891 px and 30 bars, (891 - 60) /
		// 30 ≈ 27.7, which is over 15, so the stroke becomes 15 and the spacing is (891 - 450) /
		// 30 = 14.7.
		spacingHeight = (kLineWidth - strokeWidth * kDataList.size())
				/ kDataList.size();
		// 最多15
		if (spacingHeight > 15) {
			strokeWidth = 15f;
			spacingHeight = (kLineWidth - strokeWidth * kDataList.size())
					/ kDataList.size();
		}
		float max = maxMacd(kDataList);
		float min = minMacd(kDataList);
		float maxdi = 0.0f;
		float mindi = 0.0f;
		// 坐标放大比例
		maxdi = (top * 2) / max;
		mindi = (top * 2) / min;
		/** 最新macd线标签绘制判断 */
		if (NumberParser.parseDouble(kDataList.get(kDataList.size() - 1).getMacd(), Double.valueOf(0)) > zero) {
			beginX = (kDataList.size() - 1) * (spacingHeight + strokeWidth);
			beginY = macd
					- NumberParser.parseFloat(kDataList.get(kDataList.size() - 1).getMacd(), Float.valueOf(0)) * maxdi;
		} else {
			beginX = (kDataList.size() - 1) * (spacingHeight + strokeWidth);
			beginY = macd
					+ NumberParser.parseFloat(kDataList.get(kDataList.size() - 1).getMacd(), Float.valueOf(0)) * mindi;
		}
		// Adding canvasHeight moves the label below the first canvasHeight pixels of the view.
		drawText(canvas, beginX, beginY + canvasHeight, 12, tipStr, "bottom");
		/** 绘制macd标签end */
	}

	/**
	 * 绘制kdj分析标签
	 *
	 * @param canvas
	 * @return void
	 */
	private void drawKdj(Canvas canvas, int canvasHeight) {
		// d线Y坐标起点
		int top = 0;
		/** 绘制kdj标签start */
		if(screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
			// Repeats onDraw's width formula so this routine sets kLineWidth itself.
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
			top = 74;
		}else if (screenWidth >= 1440) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
			top = 82;
		} else if (screenWidth >= 1080) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
			top = 56;
		} else if (screenWidth >= 720) {
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
			top = 36;
		} else if (screenWidth >= 480) {
			top = 20;
			kLineWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
		}
		float maxDI = maxK(kDataList);
		float minDI = minK(kDataList);
		// The 3 * top pixels span the range from the smallest K to the largest.
		float perHeight = top * 3 / (maxDI - minDI); // 每单位数值对应的Y轴像素
		// kLineWidth / (n - 1) is rounded to 4 places and then multiplied back by (n - 1), which
		// comes to about kLineWidth. For example, 891 with 31 points gives 29.7 * 30 - 5 = 886.
		float beginX = NumberParser.parseFloat(Double.valueOf(DecimalUtils.divide(kLineWidth, kDataList.size() - 1, 4)), Float.valueOf(0.0f)).floatValue()
				* (kDataList.size() - 1) - 5;
		// This works out to 4.5 * top - (K - min) * perHeight, using integer top / 2. At top 56
		// the base is 252, and the maximum K rises 168 px to 84.
		float beginY = top * 5 - (Float.valueOf(kDataList.get(kDataList.size() - 1).getK()) - minDI) * perHeight
				- top + top / 2;
		/** 绘制标签 */
		drawText(canvas, beginX, beginY + canvasHeight, 12, tipStr, "bottom");
		/** 绘制kdj标签end */
	}

	/**
	 * 绘制VOL分析标签
	 *
	 * @param canvas
	 * @return void
	 */
	private void drawVolume(Canvas canvas, int canvasHeight) {
		float beginX = 0.0f;
		float beginY = 0.0f;
		float spacingHeight;
		// VOL线Y坐标起点
		int top = 0;

		if(screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
			top = 73;
		}else if (screenWidth >= 1440) {
			top = 81;
		} else if (screenWidth >= 1080) {
			top = 56;
		} else if (screenWidth >= 720) {
			top = 36;
		} else if (screenWidth >= 480) {
			top = 20;
		}
		// 画笔宽度
		float strokeWidth = 2f;
		// 每个柱子的间距宽度
		spacingHeight = (kLineWidth - strokeWidth * kDataList.size())
				/ kDataList.size();
		// 最多15
		if (spacingHeight > 15) {
			strokeWidth = 15f;
			spacingHeight = (kLineWidth - strokeWidth * kDataList.size())
					/ kDataList.size();
		}
		float maxVolHeight = maxVol(kDataList);
		float dihao = 0.0f;
		// The largest volume maps to 4 * top pixels. The result is truncated to int, so at top 56
		// the bottom is 280 and the maximum volume lands at 56.
		dihao = (top * 4) / maxVolHeight;
		beginX = (kDataList.size() - 1) * (strokeWidth + spacingHeight);
		beginY = top * 5 - ((int) (NumberParser.parseDouble(kDataList.get(kDataList.size() - 1).getVol(), Double.valueOf(0)).doubleValue() * dihao));
		/** 绘制标签 */
		drawText(canvas, beginX, beginY + canvasHeight, 12, tipStr, "bottom");
		/** 绘制VOL标签end */
	}

	/**
	 * 绘制JB标签
	 *
	 * @param canvas
	 * @return void
	 */
	private void drawKdataStep(Canvas canvas, int unitHeight, int offsetY, int kLine, int canvasHeight) {
			List<String> prices = dataBean.getKdata();
			DeductionBean.Kconfig kconfig = dataBean.getKconfig();
			List<String> suppprice = kconfig.getS_line();
			List<String> respprice = kconfig.getR_line();
			kconfig.getS_area();
			kconfig.getR_area();

			// The range is widened to cover priceList highs and lows, the kdata prices, and the
			// support and resistance line values, so each of them fits vertically.
			float maxprice = maxHigh(priceList);
			float minprice = minLow(priceList);
			float maxpricek = maxValue(prices);
			float minpricek = minValue(prices);
			if (maxprice < maxpricek) {
				maxprice = maxpricek;
			}
			if (minprice > minpricek) {
				minprice = minpricek;
			}

			if (suppprice != null && suppprice.size() > 0) {
				float maxsupport = maxValue(suppprice);
				float minsupport = minValue(suppprice);
				if (maxprice <= maxsupport) {
					maxprice = maxsupport;
				}
				if (minprice >= minsupport) {
					minprice = minsupport;
				}
			}

			if (respprice != null && respprice.size() > 0) {
				float maxresistance = maxValue(respprice);
				float minresistance = minValue(respprice);
				if (minprice >= minresistance) {
					minprice = minresistance;
				}
				if (maxprice <= maxresistance) {
					maxprice = maxresistance;
				}
			}

			// The 3 * unitHeight pixels span the widened price range.
			float perHeightPrice = unitHeight * 3 / (maxprice - minprice);

			// All int math: the label starts at 4/6 of the width and steps across the last 2/6 by
			// 1-based k_step positions. For example, kLine 891 gives 148 * 4 = 592; with 11
			// prices, 296 / 10 = 29, so step 3 lands at 592 + 58 = 650.
			float beginX = kLine / 6 * 4 + (kLine / 6 * 2)
					/ (prices.size() - 1)
					* (Integer.valueOf(kconfig.getK_step().get(time)) - 1);
			// In the 1080 band (unitHeight 86, offsetY 30) the base is 430 - 10 - 30 = 390, and
			// the highest price rises 258 px to 132.
			float beginY = unitHeight * 5
					- 10
					- (Float.valueOf(prices.get(Integer.valueOf(kconfig
					.getK_step().get(time)) - 1)) - minprice)
					* perHeightPrice - offsetY;

			// A "top" request lets drawText flip the label above the point when there is room.
			drawText(canvas, beginX, beginY, 12, dataBean.getData().get(time), "top");
	}

	/**
	 * 绘制具体点位标签
	 *
	 * @param canvas
	 * @return void
	 */
	private void drawTipPrice(Canvas canvas, int unitHeight, int offsetY, int kLineWidth, int canvasHeight) {
			// It stays 0 when the type is none of the three handled below.
			float beginY = 0;
			float maxprice = maxHigh(kDataList);
			float minprice = minLow(kDataList);
			// A null list is skipped. An empty list yields 0 from both helpers, which lowers
			// minprice to 0 when prices are positive.
			if (supportTips != null) {
				float minsupport = minPrice(supportTips);
				float maxsupport = maxPrice(supportTips);
				if (maxprice <= maxsupport) {
					maxprice = maxsupport;
				}
				if (minprice >= minsupport) {
					minprice = minsupport;
				}
			}
			if (resistanceTips != null) {
				float maxresistance = maxPrice(resistanceTips);
				float minresistance = minPrice(resistanceTips);
				if (minprice >= minresistance) {
					minprice = minresistance;
				}
				if (maxprice <= maxresistance) {
					maxprice = maxresistance;
				}
			}
			// Same scale as the JB path: 3 * unitHeight pixels over the range.
			float perHeightPrice = unitHeight * 3 / (maxprice - minprice);

			// "k" anchors on the latest price, and the cast truncates before offsetY is
			// subtracted.
			if (this.type.equals("k")) {
				beginY = (int)(unitHeight * 5 - (Float.valueOf(priceStr) - minprice) * perHeightPrice) - offsetY;
			} else if (this.type.equals("RESISTANCE")){
				// With no resistance tips it falls back to priceStr; otherwise it uses the last
				// tip's price.
				if (resistanceTips.size() == 0){
					beginY = unitHeight * 5
							- (Float.valueOf(priceStr) - minprice)
							* perHeightPrice - offsetY;
				}else {
					beginY = unitHeight * 5
							- (Float
							.valueOf(resistanceTips.get(
									resistanceTips.size() - 1)
									.getPRICE()) - minprice)
							* perHeightPrice - offsetY;
				}
			} else if (this.type.equals("SUPPORT")){
				// Mirrors the resistance case using the last support tip.
				if (supportTips.size() == 0){
					beginY = unitHeight * 5
							- (Float.valueOf(priceStr) - minprice)
							* perHeightPrice - offsetY;
				}else {
					beginY = unitHeight * 5
							- (Float
							.valueOf(supportTips.get(supportTips.size() - 1)
									.getPRICE()) - minprice)
							* perHeightPrice - offsetY;
				}
			}

			// The x is the right edge, so drawLabel always takes its right-side branch here.
			float beginX = kLineWidth;
			/** 绘制标签 */
			drawText(canvas, beginX, beginY, 12, tipStr, "top");
	}

	/**
	 * 定义view大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are ignored and the size is fixed per band. Below 480 both values stay 0.
		int canvasHeight = 0;
		int canvasWidth = 0;
		if(screenWidth >= 1440 && DeviceUtils.getDeviceModel().contains("SM")) {
			canvasHeight = 1180;
			canvasWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 115) / 10 * 9;
		}else if (screenWidth >= 1440) {
			canvasHeight = 1220;
			canvasWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 100) / 10 * 9;
		} else if (screenWidth >= 1080) {
			// Heights exceed onDraw's canvasHeight for the same band (890 against 600), so labels
			// shifted down by canvasHeight can still land inside.
			canvasHeight = 890;
			canvasWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 90) / 10 * 9;
		} else if (screenWidth >= 720) {
			canvasHeight = 580;
			canvasWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 50) / 10 * 9;
		} else if (screenWidth >= 480) {
			canvasHeight = 380;
			canvasWidth = (ScreenUtils.getScreenWidth(ApiFactory.getContext()) - 40) / 10 * 9;
		}
		setMeasuredDimension(canvasWidth, canvasHeight);
	}

	/**
	 * 动态绘制文本标签
	 * @param canvas 初始化的canvas
	 * @param x x轴坐标
	 * @param y y轴坐标
	 * @param txtSize 文本大小
	 * @param content 文本内容
	 * @param orientation 上下朝向
	 */
	private void drawText(Canvas canvas, float x, float y, int txtSize, String content, String orientation) {
		String drawtext = content;
		// Text longer than 300 characters is cut to 300 and marked with " ......".
		if (drawtext.length() > 300) {
			drawtext = drawtext.substring(0, 300) + " ......";
		}
		// A fresh TextView is built off-screen for each draw and never attached to a parent.
		TextView tip = new TextView(ApiFactory.getContext());
		// 设置标签文本的布局
		tip.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置标签文本的背景
		tip.setBackgroundResource(R.mipmap.blur_left_bottom);
		// 设置标签文本
		tip.setText(drawtext);
		// 设置标签文本大小
		tip.setTextSize(txtSize);
		// 设置文本最大宽度
		tip.setMaxWidth(maxTxtWidth);
		// 文本框不再单线模式
		tip.setSingleLine(false);
		// 文本框垂直居中
		tip.setGravity(Gravity.CENTER_VERTICAL);
		// 设置文本颜色
		tip.setTextColor(getResources().getColor(R.color.yqwhite));
		// The cache has to be on before the view is measured and laid out for getDrawingCache to
		// return this layout.
		tip.setDrawingCacheEnabled(true);
		// 测量textview大小，准备绘制
		tip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 按测量大小布局
		tip.layout(0, 0, tip.getMeasuredWidth(), tip.getMeasuredHeight());
		// 创建缓存图片
		Bitmap bmp = tip.getDrawingCache();
		int labelHeight = bmp.getHeight();
		int labelWidth = bmp.getWidth();
		String textType = orientation;
		// Only a "top" request can flip. If the label fits above y (for example 80 px tall at y
		// 300), it becomes "bottom" and hangs above the point; otherwise it stays "top" and hangs
		// below.
		if (orientation.equals("top")) {
			if (labelHeight < y) {
				textType = "bottom";
			} else {
				textType = "top";
			}
		}
		drawLabel(canvas,tip,x,labelWidth,y,labelHeight,bmp,textType);
	}

	/**
	 * 绘制文本标签
	 * @param canvas
	 * @param x y布局坐标x
	 * @param labelWidth 标签宽度
	 * @param y y布局坐标y
	 * @param labelHeight 标签高度
	 * @param bmp 生成图片
	 * @param textType 显示类型
	 */
	private void drawLabel(Canvas canvas, TextView tip, float x, int labelWidth, float y, int labelHeight, Bitmap bmp, String textType) {
		// Both sides draw with the label's right edge at x; only the background image differs.
		if (x >= kLineWidth / 2) {
			if (textType.equals("top")) {
				tip.setBackgroundResource(R.mipmap.blur_right_top);
				canvas.drawBitmap(tip.getDrawingCache(), x - labelWidth, y,
						kPaint);
			} else {
				tip.setBackgroundResource(R.mipmap.blur_right_bottom);
				// "bottom" lifts the bitmap by its own height so its lower edge sits at y.
				canvas.drawBitmap(tip.getDrawingCache(), x - labelWidth, y
						- labelHeight, kPaint);
			}
		} else {
			if (textType.equals("top")) {
				tip.setBackgroundResource(R.mipmap.blur_left_top);
				canvas.drawBitmap(tip.getDrawingCache(), x - labelWidth, y,
						kPaint);
			} else {
				tip.setBackgroundResource(R.mipmap.blur_left_bottom);
				canvas.drawBitmap(tip.getDrawingCache(), x - labelWidth, y
						- labelHeight, kPaint);
			}
		}
	}

	private float maxHigh(List<KdataInfo> widgetDataBean) {
		// Seeded with 0, so an empty list, or one with no positive high, returns 0. A non-numeric
		// string throws NumberFormatException.
		float max = 0.0f;
		for (int i = 0; i < widgetDataBean.size(); i++) {
			if (Float.valueOf(widgetDataBean.get(i).getHigh()) > max) {
				max = Float.valueOf(widgetDataBean.get(i).getHigh());
			}
		}
		return max;
	}

	private float minLow(List<KdataInfo> mkLineData) {
		float min = 0.00f;
		if (mkLineData.size() > 0) {
			// Seeded from the first element so negative lows count; an empty list returns 0.
			min = Float.valueOf(mkLineData.get(0).getLow());
			for (int i = 0; i < mkLineData.size(); i++) {
				if (Float.valueOf(mkLineData.get(i).getLow()) < min) {
					min = Float.valueOf(mkLineData.get(i).getLow());
				}
			}
		}
		return min;
	}

	private float maxK(List<KdataInfo> mkLineData) {
		// Same 0 seed as maxHigh, applied to the K values.
		float max = 0.0f;
		for (int i = 0; i < mkLineData.size(); i++) {
			if (Float.valueOf(mkLineData.get(i).getK()) > max) {
				max = Float.valueOf(mkLineData.get(i).getK());
			}
		}

		return max;
	}

	private float minK(List<KdataInfo> mkLineData) {
		float min = 0.00f;
		if (mkLineData.size() > 0) {
			min = Float.valueOf(mkLineData.get(0).getK());
			for (int i = 0; i < mkLineData.size(); i++) {
				if (Float.valueOf(mkLineData.get(i).getK()) < min) {
					min = Float.valueOf(mkLineData.get(i).getK());
				}
			}
		}
		return min;
	}

	private float maxMacd(List<KdataInfo> mkLineData) {
		// Seeded with 0, so when every MACD is negative this returns 0 and drawMacd divides by it.
		float max = 0.0f;
		for (int i = 0; i < mkLineData.size(); i++) {
			if (Float.valueOf(mkLineData.get(i).getMacd()) > max) {
				max = Float.valueOf(mkLineData.get(i).getMacd());
			}
		}
		return max;
	}

	private float minMacd(List<KdataInfo> mkLineData) {
		float min = 0.0f;
		if (mkLineData.size() > 0) {
			min = Float.valueOf(mkLineData.get(0).getMacd());
			for (int i = 0; i < mkLineData.size(); i++) {
				if (Float.valueOf(mkLineData.get(i).getMacd()) < min) {
					min = Float.valueOf(mkLineData.get(i).getMacd());
				}
			}
		}

		return min;
	}

	private float minPrice(List<STipBean> prices) {
		float min = 0;
		if (prices.size() > 0) {
			// Seeded from the first tip's price so the true minimum is found.
			min = Float.valueOf(prices.get(0).getPRICE());
			for (int i = 0; i < prices.size(); i++) {
				float pricesnum = Float.valueOf(prices.get(i).getPRICE());
				if (pricesnum < min) {
					min = Float.valueOf(prices.get(i).getPRICE());
				}
			}
		}
		return min;
	}

	private float maxPrice(List<STipBean> prices) {
		// Seeded with 0; an empty list returns 0.
		float max = 0;
		for (int i = 0; i < prices.size(); i++) {
			float pricesnum = Float.valueOf(prices.get(i).getPRICE());
			if (pricesnum > max) {
				max = Float.valueOf(prices.get(i).getPRICE());
			}
		}
		return max;
	}

	private float maxVol(List<KdataInfo> mkLineData) {
		float max = 0.0f;
		for (int i = 0; i < mkLineData.size(); i++) {
			// Float parsing of volume strings; the 0 seed keeps drawVolume's scale based on
			// positive volumes.
			if (Float.valueOf(mkLineData.get(i).getVol()) > max) {
				max = Float.valueOf(mkLineData.get(i).getVol());
			}
		}
		return max;
	}

	private float maxValue(List<String> prices) {
		// The result covers string prices such as kdata and line values, starting from 0.
		float max = 0;
		for (int i = 0; i < prices.size(); i++) {
			float pricesnum = Float.valueOf(prices.get(i));
			if (pricesnum > max) {
				max = Float.valueOf(prices.get(i));
			}
		}
		return max;
	}

	private float minValue(List<String> prices) {
		float min = 0.00f;
		if (prices.size() > 0) {
			// Seeded from the first string. Each entry must parse as a float, or
			// NumberFormatException is thrown.
			min = Float.valueOf(prices.get(0));
			for (int i = 0; i < prices.size(); i++) {
				float pricesnum = Float.valueOf(prices.get(i));
				if (pricesnum < min) {
					min = Float.valueOf(prices.get(i));
				}
			}
		}
		return min;
	}

}
