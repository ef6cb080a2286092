package com.wellebex.quote.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AppConfigHolder;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

/**
 * Draws the volume and indicator panes of a K-line chart from a KLinePacket. The packet keeps one
 * current index that setIndex moves, so every getLatest* read depends on the setIndex call made
 * just before it.
 */
public class KlineView  extends View implements RequestHisFenshiListener, ColligateComponent {
	private Stock mStock;
	
	private int spaceAmountToZhibiao ;
	//画K线Bar的宽度
	int klineBarWidth;
	
	private KLinePacket quoteKlinePacket;
	int startIndex;
	private int klineCountPerScreen ;
	private int fontHeight;// 文字高度
	private boolean isDrawIn;//文字画在内侧,FALSE 为 默认值
	/**
	 * "0" fills rising bars; any other value, including null, draws them as outlines.
	 */
	private String riseRectType;
	private float charWidth;//文字宽度

	private boolean isLand;
	private int btnCount;
	private int mTextSize;
	private boolean isDaySkin;
	/**
	 * On-screen position of the cursor bar, counted from 1, so the packet index is startIndex +
	 * focusIndex - 1.
	 */
	public int focusIndex;
	
	/**
	 * 绘成交量
	 * @param right 绘制区域宽度
	 * @param bottom 绘制区域高度
	 * @param paramFloat1 最大量
	 * @param paramFloat2 最小量
	 * @param isDrawTitle 是否画标题
	 */
	 private void drawAmount(int left, int top, int right, int bottom,
			Canvas canvas, Paint mPaint, float paramFloat1, float paramFloat2,
			boolean isDrawTitle) {
		 // Bars are scaled from zero to paramFloat1; paramFloat2 is not used here.
		 btnCount = 0;
		int kPrev ;
		
		for (int i = startIndex; (i < klineCountPerScreen + startIndex)
				&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			kPrev = i - startIndex;
			// With klineBarWidth = 7 and kPrev = 2, centerX = left + 14 + 2 + 4 = left + 20.
			int centerX = left + klineBarWidth * kPrev + kPrev + (klineBarWidth + 1) / 2;
			long tmpValue = quoteKlinePacket
					.getLatestAmount();
			// Category 8960 codes show volume instead of amount.
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				tmpValue = quoteKlinePacket.getLatestVolume();
			}						
			// A negative value would put the bar's top below the pane's bottom, so it is drawn as
			// zero.
			if (tmpValue < 0) {
				tmpValue = 0;
			}
			double open = quoteKlinePacket.getLatestOpen();
			double close = quoteKlinePacket.getLatestPrice();
			mPaint.setStyle(Paint.Style.STROKE);
			int barHeight = 1;
			if (paramFloat1 != 0.0F) {
				// Maps paramFloat1 to the top of the pane and zero to its bottom; max 1000, value
				// 250, bottom 100 gives 74, so the bar spans top + 74 to top + 100. If the max is
				// zero, barHeight stays 1.
				barHeight = (int) ((paramFloat1 - tmpValue) * bottom / (paramFloat1 - 0)) - 1;
			}
			// Rising bars use colour 0 and follow riseRectType; falling bars are always filled
			// with colour 1.
			if (close > open) {
				mPaint.setColor(ColorUtils2.KLINE_COLORS[0]);
				if("0".equals(riseRectType)){
					mPaint.setStyle(Paint.Style.FILL);
				}else{
					mPaint.setStyle(Paint.Style.STROKE);
				}
				
				canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth - 1, bottom
						+ top, mPaint);
			}else if (close == open) {
				// Index 0 has no earlier bar to compare against, so a flat first bar counts as
				// rising.
				if (i == 0) {
					mPaint.setColor(ColorUtils2.KLINE_COLORS[0]);
					if("0".equals(riseRectType)){
						mPaint.setStyle(Paint.Style.FILL);
					}else{
						mPaint.setStyle(Paint.Style.STROKE);
					}
					
					canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
							+ top, mPaint);
				} else {
					// A flat bar takes the falling colour only when its close is below the
					// previous bar's price; otherwise it counts as rising.
					double tmpPrice = quoteKlinePacket.getPriceAt(i - 1);
					if (close < tmpPrice) {
						mPaint.setColor(ColorUtils2.KLINE_COLORS[1]);
						mPaint.setStyle(Paint.Style.FILL);
						
						canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
								+ top, mPaint);
					} else {
						mPaint.setColor(ColorUtils2.KLINE_COLORS[0]);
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
				mPaint.setColor(ColorUtils2.KLINE_COLORS[1]);
				mPaint.setStyle(Paint.Style.FILL);
			
				
				canvas.drawRect(centerX - (klineBarWidth-1) / 2, top + barHeight,centerX - (klineBarWidth-1) / 2 + klineBarWidth, bottom
						+ top, mPaint);

			}
		}
		
		//画标题
		if(isDrawTitle){
			int[] tutorials = AppConfigHolder.getInstance().getMaPeriods();
			int vollen = tutorials.length;
			if (vollen > 0)
				KLinePacket.setMaPeriods(tutorials);
			
			// The title is placed 50 px plus 10 px beyond the width of the max-volume label.
			String myvol = CommonUtils.formatNumber(""+(long)paramFloat1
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
			// The index was just moved to the cursor bar, so this reads that bar's value.
			long curvol = quoteKlinePacket.getLatestAmount();
			if(CommonUtils.isCategory8960(mStock.getCodeType())){
				curvol = quoteKlinePacket.getLatestVolume();
			}	
			int curBarY = 1;
			if (paramFloat1 != 0.0F) {
				if(curvol<0)
					curvol = 0;
				// Same scaling as the bars, so the line lands on the top edge of the focused bar.
				curBarY = (int) ((paramFloat1 - curvol) * bottom / (paramFloat1 - 0)) - 1;
			}
			String latestValue = CommonUtils.formatNumber(quoteKlinePacket
					.getLatestAmountText(), 2); 
			mPaint.setTextSize(mTextSize);
			int iAlarmLineleft = (int) (mPaint.measureText(latestValue)+2);
			
			
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Height of the label box: the text from its top to its descent, plus 2 px.
			int fmHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
			
			long dx = curBarY + top;
			if(isDaySkin){
				mPaint.setColor(ColorUtils2.getColor(R.color._666666));
			}else{
				mPaint.setColor(ColorUtils2.getColor(R.color._999999));
			}
			
			canvas.drawLine(left + iAlarmLineleft, dx, left+right, dx + 1, mPaint);

			// The label box is centred on the line and is 10 px wider than the measured text.
			RectF rfull = new RectF(left, dx-1-(fmHeight/2), left + iAlarmLineleft+10, dx-1+(fmHeight/2));
			
			// Keeps the box inside the pane, 2 dp from the top or bottom edge when it would
			// overflow.
			if(rfull.top < top){
				rfull.top = top + CommonUtils.dpToPx(2.0F);
				rfull.bottom = top + fmHeight + CommonUtils.dpToPx(2.0F);
			}else if(rfull.bottom > top + bottom){
				rfull.top = top + bottom - CommonUtils.dpToPx(2.0F) -fmHeight;
				rfull.bottom = top + bottom - CommonUtils.dpToPx(2.0F);
			}
			
			mPaint.setColor(ColorUtils2.getColor(R.color._000000));
			mPaint.setStrokeWidth(1);
			// Must follow setColor, which also resets the alpha; 185 of 255 leaves the box partly
			// see-through.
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
			k = ColorUtils2.DAY_TEXT_COLOR;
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
		
		String maxVolStr = CommonUtils.formatNumber(""+(long)paramFloat1
				, 2);	
		
		// The cast applies before the division, so this is integer division: 1001 becomes 500.
		String midVolStr = CommonUtils.formatNumber(""+(long)paramFloat1 / 2
				, 2);
		
		// The size is chosen from the number alone, before the unit suffix is added.
		mPaint.setTextSize(correctmTextSize(maxVolStr, ""));				
		// The unit suffix depends on the market: Hong Kong codes, category 8960, and all others
		// each get their own.
		if(mStock!=null && CommonUtils.isHkMarket(mStock.getCodeInfo())){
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
		
		// Axis labels: the max at the top, half the max at mid-height, and "0" at the bottom.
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
	  * Largest volume over the inclusive range; indices outside the packet are skipped. It starts
	  * from 0, so an empty range returns 0. Moves the packet index.
	  */
	 private long getTopDealMoneyDuringPointedDays(int startIndex, int endIndex) {
		 long topDealMoney = 0;
		 for (int k = startIndex; k <= endIndex; k++) {
			 if ((k >= 0) && (k < quoteKlinePacket.getDataSize())) {
				 this.quoteKlinePacket.setIndex(k);
				 if (topDealMoney < quoteKlinePacket.getLatestVolume()) {
					 topDealMoney = (long) quoteKlinePacket.getLatestVolume();
				 }
			 }
		 }
		 return topDealMoney;
	 }
	 
	 /**
	  * Smallest volume over the inclusive range. Returns 0 for an empty packet. The start is
	  * clamped into 0..size-1 and seeds the minimum, so if endIndex < startIndex the start bar's
	  * volume is returned. Moves the packet index.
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
		int endIndex = getEndIndex();
		quoteKlinePacket.setIndex(focusIndex);
		float paramFloat1 =Math.max( quoteKlinePacket.getPsyIndicator().getMaxValue(startIndex,endIndex),
				quoteKlinePacket.getPsyIndicator().getSecondMaxValue(startIndex,endIndex));
		
		float paramFloat2 =Math.min( quoteKlinePacket.getPsyIndicator().getMinValue(startIndex,endIndex)	, quoteKlinePacket.getPsyIndicator().getSecondMinValue(startIndex,endIndex));
		float nextDealMoney = quoteKlinePacket.getMaxAmount(startIndex,endIndex);
		float bottomDealMoney = quoteKlinePacket.getMinAmount(startIndex,endIndex);
		
		// The pane is shifted down and shortened by the header strip, so the bars and lines sit
		// below the text.
		top = top + spaceAmountToZhibiao;
		int heightAmount = bottom - spaceAmountToZhibiao;

		// For category 8960, the packet's amount range is replaced by a scan of volumes.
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
		
		String maxVolStr = CommonUtils.formatNumber("" + nextDealMoney, 2);			
		int frontPos = maxVolStr.length();						

		// Text is laid out at a fixed charWidth per character: an 8-character label with charWidth
		// 6 pushes the next text 48 px to the right.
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
		int l ;
		float p=0 ;
		float q=0;
		// A value maps to top + (max - v) * height / difV; with max 200, min 100, v 150 and height
		// 80, that is top + 40.
		float difV = paramFloat1 - paramFloat2;
		int x1 ;
		
		int endCount = startIndex + klineCountPerScreen;
		for (int i = startIndex; (i < endCount)
				&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			l = i - startIndex;
			x1 = left + klineBarWidth * l + l
					+ (klineBarWidth + 1)/2;
			
			float a1 = quoteKlinePacket.getPsyIndicator().getMa1(i);
			float a2 = quoteKlinePacket.getPsyIndicator().getMa2(i);
			
			// The first visible bar only seeds the previous values; segments start at the second
			// bar.
			if(i==startIndex){
				q=a2;
				p=a1;
				continue;
			}
			
			// 值为0时不画线
			if (0 != p && 0 != a1) {
				
				mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
				// x1 - klineBarWidth - 1 is the previous bar's centre.
				canvas.drawLine(x1 - klineBarWidth-1,
						(int)(top + (paramFloat1-p)*heightAmount/difV), 
								x1,
								(int)(top + (paramFloat1-a1)*heightAmount/difV), mPaint);
			}
			// The previous value is updated even when a segment is skipped, so a zero breaks the
			// line on both sides.
			p=a1;
			
			if (0 != q && 0 != a2) {
				mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
				canvas.drawLine(x1 - klineBarWidth-1,
						(int)(top + (paramFloat1-q)*heightAmount/difV), 
								x1,
								(int)(top + (paramFloat1-a2)*heightAmount/difV), mPaint);
			}
			q=a2;
		}
	}

	//画DMI
	private void drawDMI(int left, int top, int width, int height, Canvas canvas, Paint mPaint){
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

		// The visible range's max and min set both the scale and the two axis labels.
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
			// RIGHT alignment stays on the paint for the min label and the header texts below.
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

		// frontPos counts characters, and the +1 terms leave one character's gap between items.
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
		float A1=0;
		float A2=0;
		float B1=0;
		float B2=0;
		float difV = maxValue - minValue;
		int curBarX;
		for (int i = startIndex; (i < klineCountPerScreen + startIndex)
		&& (i < quoteKlinePacket.getDataSize()); i++) {
			quoteKlinePacket.setIndex(i);
			curBarX = left + klineBarWidth * (i - startIndex) + i - startIndex
					+ (klineBarWidth + 1)/2;
			
			float ta1 = quoteKlinePacket.getBrarIndicator().getPdi(i);
			float ta2 = quoteKlinePacket.getBrarIndicator().getMdi(i);
			float ta3 = quoteKlinePacket.getBrarIndicator().getAdx(i);
			float ta4 = quoteKlinePacket.getBrarIndicator().getAdxr(i);
			
			// Unlike the MA lines, zero values here are drawn.
			if(i==startIndex){
				A1=ta1;
				A2=ta2;
				B1=ta3;
				B2=ta4;
				continue;
			}
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-A1)*heightAmount/difV), curBarX, (int)(top + (maxValue-ta1)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-A2)*heightAmount/difV), curBarX, (int)(top + (maxValue-ta2)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-B1)*heightAmount/difV), curBarX, (int)(top + (maxValue-ta3)*heightAmount/difV), mPaint);
			
			mPaint.setColor(ColorUtils2.INDEX_LINE_COLORS[3]);
			canvas.drawLine(curBarX - klineBarWidth - 1, (int)(top + (maxValue-B2)*heightAmount/difV), curBarX, (int)(top + (maxValue-ta4)*heightAmount/difV), mPaint);
			A1=ta1;
			A2=ta2;
			B1=ta3;
			B2=ta4;
		}
	}	
}
