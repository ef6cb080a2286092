package com.wellebex.quote.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.PopupWindow;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AppConfigHolder;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.utils.KlineDataManager;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class KlineView extends View implements RequestHisFenshiListener,
		ColligateComponent {

	private boolean isSecondary;
	private boolean isLand;
	/**
	 * K线区域高
	 */
	private int klineAreaHeight;

	/**
	 * 一条k线的宽度（加间距）
	 */
	int klineBarWidth;
	/**
	 * 屏幕展示最大K线数
	 */
	private int klineCountPerScreen;

	/**
	 * K线区域起始
	 */
	private float klinex;
	private int kliney;
	private float klineWidth;

	private Stock mStock;
	/**
	 * K线起始数据（用于缩放）
	 */
	int startIndex;

	/**
	 * 普通画笔
	 */
	private Paint paint;
	private float width;
	/**
	 * k线图的核心数据Packet
	 */
	private KLinePacket quoteKlinePacket;
	private int fontHeight;
	private int mTextSize;
	/**
	 * 区分绘制位置
	 */
	private boolean isDrawIn;

	private int mLeftNumWidth;
	// ----- 十字架相关元素
	public int focusIndex;
	/**
	 * 光标线横坐标
	 */
	private float focusLineCoordinate;

	private float tempTopValue;
	private float tempBottomValue;
	/**
	 * 皮肤
	 */
	private boolean isDaySkin;
	private Bitmap redPointBitmap;
	private float cursorRedPointX;
	private int cursorRedPointY;
	private int cursorRedPointWidth;
	private int cursorRedPointHeight;
	/** Q pop **/
	private PopupWindow fuquanPopupWindow;
	/** Q data **/
	private ArrayList<QData> qDatas;
	private int qW;

	/** 绘制k线区域 */
	private void drawKlineBar(int x, int y, int w, int h, Canvas canvas,
			Paint paint) {
		/** 是否绘制分时图左侧 */
		if (!isDrawIn) {
			x += mLeftNumWidth;
			w -= mLeftNumWidth;
		}

		klinex = x;
		klineWidth = w;
		kliney = y;

		// This runs on every draw, so an over-wide bar shrinks by 2 px per redraw until it is no
		// wider than a fifteenth of the area. With w = 300 a 24 px bar goes 24, 22, 20 and then
		// stops.
		if (klineBarWidth > w / 15) {
			klineBarWidth -= 2;
		}
		// Each bar takes its width plus a 1 px gap. With w = 600 and klineBarWidth = 9, 600 / 10
		// gives 60 bars per screen.
		klineCountPerScreen = w / (klineBarWidth + 1);

		// 绘制边线
		if (isDaySkin) {
			paint.setColor(getResources().getColor(R.color._dddddd));
		} else {
			paint.setColor(getResources().getColor(R.color._32364C));
		}

		// 画4条边线
		canvas.drawLine(x, y, x + w - 1, y, paint);
		canvas.drawLine(x, y + h, x + w - 1, y + h, paint);
		canvas.drawLine(x + w - 1, y, x + w - 1, y + h, paint);
		canvas.drawLine(x, y, x, y + h, paint);

		// 横向虚线,把k线区域四等分
		PathEffect pe = paint.getPathEffect();
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
		PathEffect effects = new DashPathEffect(new float[] { 4, 2 }, 0);

		paint.setPathEffect(effects);
		// 画3条虚线
		for (int i = 1; i < 4; i++) {
			// The middle line (i == 2) marks half the range and gets its own colour.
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
			// A startIndex of -1 means the window is not placed yet, so it snaps to the newest
			// bars. With 200 bars and 60 per screen it starts at 140, and with fewer bars than fit
			// it starts at 0.
			if (-1 == startIndex) {
				if (quoteKlinePacket.getDataSize() - klineCountPerScreen > 0) {// 如果存在k线数据，那么就决定第几条开始绘制k线
					startIndex = quoteKlinePacket.getDataSize()
							- klineCountPerScreen;
				} else {
					startIndex = 0;
				}
			}
			int tempend = getEndIndex();// 获得 当前屏幕显示区域的末尾下标

			tempTopValue = 0.0f;
			tempBottomValue = 0.0f;
			tempTopValue = (float) quoteKlinePacket.getHighestPrice(startIndex,
					tempend);
			tempBottomValue = (float) quoteKlinePacket.getLowestPrice(
					startIndex, tempend);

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
			// A zero MA minimum is ignored here, because zero marks an MA with no value. The
			// maximum side needs no such check, since zero can never raise the top.
			tempBottomValue = (ma1 < tempBottomValue && ma1 > 0) ? ma1
					: tempBottomValue;
			tempBottomValue = (ma2 < tempBottomValue && ma2 > 0) ? ma2
					: tempBottomValue;
			tempBottomValue = (ma3 < tempBottomValue && ma3 > 0) ? ma3
					: tempBottomValue;

			// Every price-to-y mapping below divides by (top - bottom), so equal values would
			// divide by zero. Forcing the top to 1 keeps the scale finite.
			if (tempTopValue == tempBottomValue) {
				tempTopValue = 1;
			}

			// 上下空一点位置出来写字
			if (!isLand) {
				y = y + fontHeight + 3;
				h = h - (fontHeight + 3) * 2;
			}

			this.drawCandle(x, y, w, h, canvas, paint, tempTopValue,
					tempBottomValue, true);
			paint.setStrokeWidth(CommonUtils.dpToPx(1.0f));
			paint.setAntiAlias(true);
			float ma_currentma = 0.0f;
			float ma_lastma = 0.0f;
			final int[] ma = AppConfigHolder.getInstance().getMaParams();
			if (ma.length > 0) {// 设置 ma参数
				KLinePacket.setMaPeriods(ma);
			}
			for (int j = 0; j < ma.length; j++) {
				am_start = startIndex;

				ma_currentma = 0.0f;
				ma_lastma = 0.0f;

				for (; am_start < klineCountPerScreen + startIndex
						&& am_start < this.quoteKlinePacket.getDataSize(); am_start++) {
					this.quoteKlinePacket.setIndex(am_start);
					float new_j_x = (klineBarWidth + 1) * (am_start - startIndex)
							+ x + (klineBarWidth + 1) / 2;

					ma_currentma = this.quoteKlinePacket
							.getMaOfPeriod(ma[j]);

					// The first visible bar has no previous point, so no segment starts there.
					if (am_start == startIndex) {// 临界值不处理
					} else {
						// A zero MA means the period has too little data, so a segment is drawn
						// only when both ends have a value.
						if ((0.0f != ma_lastma) && (0.0f != ma_currentma)) {// 保证两个点都有效
							paint.setColor(ColorUtils2.MA_LINE_COLORS[j]);

							// A price maps to y + h * (top - price) / (top - bottom). With top 12,
							// bottom 10 and h 200, a price of 11 lands at y + 100.
							canvas.drawLine(new_j_x - (klineBarWidth + 1),
									(int) (y +
											((tempTopValue-ma_lastma )* h / (tempTopValue - tempBottomValue))), new_j_x, (int) (y+h*((tempTopValue-ma_currentma)/ (tempTopValue-tempBottomValue)) ), paint);
						}
					}

					ma_lastma = ma_currentma;
				}
			}
			// This undoes the portrait inset so the labels and crosshair use the full area again.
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
				// focusIndex counts from 1 relative to startIndex, and 0 means no crosshair. With
				// focusIndex 3 and klineBarWidth 9, the line sits at x + 20 + 5, the centre of the
				// third visible bar.
				int j_x = (focusIndex - 1) * (klineBarWidth + 1)
						+ x
						+ ((klineBarWidth + 1) / 2);
				this.focusLineCoordinate = j_x;

				paint.setStrokeWidth(1);
				canvas.drawLine(j_x, y + 1, j_x, y + h - 2, paint);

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
				int popCenterHeight = (int) ((y + h * (this.tempTopValue - widthHeightScale) / (this.tempTopValue - this.tempBottomValue)));
				//光标红点图
				redPointBitmap = getRedpointBitmap();
				// The red point's position and size are kept in fields as well as being drawn.
				cursorRedPointX = focusLineCoordinate - redPointBitmap.getWidth()/2;
				cursorRedPointY = popCenterHeight - redPointBitmap.getHeight() / 2;
				cursorRedPointWidth = redPointBitmap.getWidth();
				cursorRedPointHeight = redPointBitmap.getHeight();
				canvas.drawBitmap(redPointBitmap,focusLineCoordinate - redPointBitmap.getWidth() / 2 , popCenterHeight - redPointBitmap.getHeight() / 2, paint);
				// This keeps the price label from rising above the top of the plot when the
				// focused price maps above it.
				int popHeight = popCenterHeight < y ? y : popCenterHeight;

				String popStr = SecurityTypeConfig.getDecimalFormat(
						mStock.getCodeInfo()).format(widthHeightScale);
				//字符串长度
				float textLen = paint.measureText(popStr);
				//文字高度
				Paint.FontMetrics fontMetrics =paint.getFontMetrics();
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
			// A failed lookup is only logged. costPrice then stays null and the cost line is
			// skipped.
			try {
				costPrice = (String) KlineDataManager.getInstance().getCostPriceMap().get(mStock.getCode());
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}
			// The cost line is drawn only on the primary chart, with a non-blank cost and the
			// entrust_cost_price setting on.
			if (!CommonUtils.isBlank(costPrice) && !isSecondary
					&& (boolean) AppConfigHolder.getInstance().getSettingMap().get("entrust_cost_price")) {
				try {
					double cost = Double.valueOf(costPrice);
					// The cost must lie strictly inside the visible price range, otherwise its y
					// would fall outside the plot.
					if (cost > tempBottomValue && cost < tempTopValue) {
						float costyValue = (float) (y + (h
								* ((tempTopValue - cost) / (tempTopValue - tempBottomValue))));
						// The cost label box appears only while the crosshair is active, but the
						// dashed line is drawn either way.
						if (focusIndex != 0) {
							String costPriceText = "成本价:" + costPrice;

							paint.setTextAlign(Paint.Align.CENTER);
							paint.setAntiAlias(true);
							paint.setTextSize(CommonUtils.dpToPx(10));
							paint.measureText(costPriceText);
							Rect localRect = new Rect();
							paint.getTextBounds(costPriceText, 0,
									costPriceText.length(), localRect);
							int j2 = localRect.width();
							int k2 = localRect.height();
							paint.setAlpha(255);
							paint.setStyle(Paint.Style.FILL);
							RectF localRectF = new RectF();
							localRectF.right = x + w - CommonUtils.dpToPx(4);
							localRectF.top = (CommonUtils.dpToPx(2) + costyValue);
							localRectF.bottom = (CommonUtils.dpToPx(2)
									+ costyValue + k2 + 10);
							localRectF.left = x + w - CommonUtils.dpToPx(4)
									- j2 - 10;
							// 画圆角矩形
							RectF localRectF2 = new RectF(localRectF.left + 1,
									localRectF.top - 1, localRectF.right - 1,
									localRectF.bottom + 1);

							paint.setColor(ColorUtils2
									.getColor(com.wellebex.winner.business.R.color._F55523));
							paint.setAlpha(255);
							canvas.drawRoundRect(localRectF2,
									CommonUtils.dpToPx(2.0f),
									CommonUtils.dpToPx(2.0f), paint);
							paint.setColor(getContext().getResources().getColor(com.wellebex.winner.business.R.color._ffffff));
							paint.setStrokeWidth(0);
							paint.setTextAlign(Paint.Align.CENTER);
							drawRectCenterText(costPriceText, paint, canvas,
									localRectF);
						}
						PathEffect localPathEffect = paint.getPathEffect();
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(CommonUtils.dpToPx(1));
						paint.setAntiAlias(true);
						// This reuses the grid's dash pattern. The previous effect is restored
						// afterwards so later drawing stays solid.
						paint.setPathEffect(effects);
						paint.setColor(ColorUtils2
								.getColor(com.wellebex.winner.business.R.color._F55523));
						Path localPath = new Path();
						localPath.moveTo(x, costyValue);
						localPath.lineTo(x + w, costyValue);
						canvas.drawPath(localPath, paint);
						paint.setPathEffect(localPathEffect);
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
		// The labels depend on startIndex, klineCountPerScreen, klineAreaHeight and the top and
		// bottom values from the last drawKlineBar, so this must run after it.
		if (null == quoteKlinePacket || quoteKlinePacket.getDataSize() <= 0) {
			return;
		}
		if(!isDrawIn){
			x += mLeftNumWidth;
		}
		int maxKIndex = 0; // 窗口中最大收盘指标所在的第几根K线
		int minKIndex = 0; // 窗口中最小收盘指标所在的第几根K线
		// Float.MIN_VALUE is the smallest positive float, not the most negative. It works as a
		// start value only because prices are positive.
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
			if (quoteMAX < quoteKlinePacket.getLatestClose()) {
				quoteMAX = quoteKlinePacket.getLatestClose(); // 收盘价
				maxKIndex = currentIndex;
			}
			if (quoteMAX < quoteKlinePacket.getLatestOpen()) {
				quoteMAX = quoteKlinePacket.getLatestOpen(); // 开盘价
				maxKIndex = currentIndex;
			}
			// Non-positive prices are skipped so that missing values do not become the window low.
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
			if (quoteMIN > quoteKlinePacket.getLatestClose()
					&& quoteKlinePacket.getLatestClose() > 0) {
				quoteMIN = quoteKlinePacket.getLatestClose();
				minKIndex = currentIndex;
			}
			if (quoteMIN > quoteKlinePacket.getLatestOpen()
					&& quoteKlinePacket.getLatestOpen() > 0) {
				quoteMIN = quoteKlinePacket.getLatestOpen();
				minKIndex = currentIndex;
			}
		}

		// An untouched start value means no bar was scanned, and it is shown as 0.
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
		// The low label's y uses the same top-to-bottom mapping as the candles, scaled by
		// klineAreaHeight.
		drawMaxMinLabel(x,
				(int) (y + klineAreaHeight
						* ((tempTopValue - quoteMIN) / (tempTopValue - tempBottomValue))),
				minKindexStr, minKIndex, canvas, paint);
	}

	private void drawMaxMinLabel(int x, int y, String label, int labelIndex,
			Canvas canvas, Paint paint) {

		int new_j_x = (labelIndex - startIndex) * (klineBarWidth + 1) + x;

		// Bars past the middle of the area get the label to their left and the rest to their
		// right, so the text stays inside the view. createString uses the same test to pick the
		// arrow direction.
		if (isPassHalf(labelIndex)) {
			new_j_x = (int) (new_j_x - paint.measureText(label));
		} else {
			new_j_x = new_j_x + (klineBarWidth + 1);
		}
		canvas.drawText(label, new_j_x, y, paint);
	}

	private boolean isPassHalf(int index) {
		float xLocation = getWidth() - mLeftNumWidth;
		return ((index - startIndex) * (klineBarWidth + 1) > (xLocation / 2));
	}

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
			// For this category the scale uses deal money over the window instead of amount.
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				vol0 = getTopDealMoneyDuringPointedDays(startIndex, am_end);
				vol1 = getBottomDealMoneyDuringPointedDays(startIndex, am_end);
			}
			// A zero maximum volume is replaced by 100 so the volume scale never has a zero top.
			vol0 = (vol0 == 0) ? 100f : vol0;// 排除最大量为0的特例
			drawAmount(x, y, w, h - 1, canvas, paintBar, vol0, vol1, true);

			if (this.focusIndex != 0) {// 如果有十字架
				// ---------深色背景画x轴-----------------------
				if (isDaySkin) {
					paintBar.setColor(0xff454545);
				} else {
					paintBar.setColor((int) 0xff999999);
				}
				// This uses the same x formula as the K-line crosshair so the two vertical lines
				// line up.
				int j_x = (focusIndex - 1) * (klineBarWidth + 1)
						+ x
						+ ((klineBarWidth + 1) / 2);
				canvas.drawLine(j_x, y + 1, j_x, y + h - 2, paintBar);
			}
		}
	}

	/**
	 * Returns true only when a showing popup was actually dismissed.
	 */
	private boolean dismissQPop() {
		if (fuquanPopupWindow != null && fuquanPopupWindow.isShowing()) {
			fuquanPopupWindow.dismiss();
			return true;
		}
		return false;
	}
}
