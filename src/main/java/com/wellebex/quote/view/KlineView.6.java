package com.wellebex.quote.view;

import static com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig.TWO_DECIMAL;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.AppConfigHolder;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.model.TimedItem;
import com.wellebex.winner.business.utils.KlineDataManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * K线视图，包含K线及指标的绘制
 */
public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent {

    private float charWidth;   //字体的宽度

    private int klineAreaHeight; //k线区
    private int spaceKlineToAmount;    //k线到成交量的间隔

    private int M5Height;
    private int spaceAmountToZhibiao;  //成交量到指标的间隔

    private int fontHeight;           //坐标上文字的高度

    /**
     * Index of the first bar on screen. Drawing covers startIndex up to startIndex +
     * klineCountPerScreen - 1, bounded by the data size.
     */
    int startIndex;       //本屏数据的起始位置
    private int klineCountPerScreen;  //每屏显示的k线个数

    int klineBarWidth; //k线的宽度

    private KLinePacket quoteKlinePacket;  //数据包
    private Stock mStock;
    private boolean isLand;  //是否是横屏
    private boolean isDrawIn;
    private String riseRectType;
    private short mPeriod;
    //是否是副K线
    private boolean isSecondary;
    private boolean widgetVisible;
    private boolean isDaySkin;

    private void drawBackground(Canvas canvas, Paint paint, int i, int j, int screenWidth, int screenHeight) {
        paint.setColor(getBackgroundColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(i, j, i + screenWidth, j + screenHeight, paint);
    }

    /**
     * Draws the BIAS panel: max and min labels, a title with the three periods and the focused
     * values, and three lines across the visible bars.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void drawBias(int i, int j, int screenWidth, int screenHeight, Canvas canvas, Paint paint) {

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
        // The top of the scale is kept at zero or above.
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
        // A NaN or infinite minimum fails this test and becomes Float.MAX_VALUE, so the next
        // comparisons take any finite minimum from the other two lines.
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
            canvas.drawText(TWO_DECIMAL.format(maxValue1), i, j + spaceAmountToZhibiao + fontHeight, paint);

        } else {
            // Outside mode right-aligns the labels so they end 2 pixels left of the chart.
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(TWO_DECIMAL.format(maxValue1), i - 2, j + spaceAmountToZhibiao + fontHeight, paint);
        }
        //画出最小值
        if (isDrawIn) {
            canvas.drawText(TWO_DECIMAL.format(minValue1), i, j + screenHeight, paint);
        } else {
            canvas.drawText(TWO_DECIMAL.format(minValue1), i - 2, j + screenHeight, paint);
        }


        //画出标题的信息
        paint.setColor(-12237499);
        paint.setTextAlign(Paint.Align.LEFT);

        String title1 = "BIAS(" + bias[0] + "," + bias[1] + "," + bias[2] + ")";
        //距离顶部
        int space = j + spaceAmountToZhibiao + fontHeight;
        // Titles are laid out by character count times charWidth, so each piece starts after the
        // text drawn before it. This assumes every character is charWidth wide.
        canvas.drawText(title1, i + charWidth * TWO_DECIMAL.format(maxValue1).length(), space, paint);


        int i1 = TWO_DECIMAL.format(maxValue1).length() + title1.length();
        String title2 = "BIAS1" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[0], currentIndex));
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        canvas.drawText(title2, i + charWidth * i1, space, paint);
        int i2 = i1 + title2.length();
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        String title3 = "BIAS2" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[1], currentIndex));
        canvas.drawText(title3, i + charWidth * i2, space, paint);
        int i3 = i2 + title3.length();
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
        String title4 = "BIAS3" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBiasData().getValue(bias[2], currentIndex));
        canvas.drawText(title4, i + charWidth * i3, space, paint);

        // The title band is taken off the plot area, so the lines are scaled below the labels.
        j += spaceAmountToZhibiao;
        screenHeight -= spaceAmountToZhibiao;
        //计算每一根柱子相对于高度的比例

        float tempPercent = (float) maxValue1;
        float xPosition;

        // Values map to y as j + screenHeight * (max - v) / (max - min). Example: max 10, min -10,
        // height 100 and v = 0 give j + 50.
        float percent2 = tempPercent - (float) minValue1;

        float pre1 = 0, pre2 = 0, pre3 = 0;

        // The loop stops at the end of the data, so the last screen can hold fewer bars than
        // klineCountPerScreen.
        for (int k = startIndex; k < startIndex + klineCountPerScreen && k < quoteKlinePacket.getDataSize(); k++) {
            quoteKlinePacket.setIndex(k);
            xPosition = (klineBarWidth + 1) * (k - startIndex) + i + (klineBarWidth + 1) / 2;


            float aFloat = quoteKlinePacket.getBiasData().getValue(bias[0], k);
            float aFloat1 = quoteKlinePacket.getBiasData().getValue(bias[1], k);
            float aFloat2 = quoteKlinePacket.getBiasData().getValue(bias[2], k);

            // The first visible bar only seeds pre1 to pre3. Each later bar draws a segment from
            // the previous slot's centre, klineBarWidth + 1 pixels to the left, to its own centre.
            if (k == startIndex) {

            } else {
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (j + (tempPercent - pre1) * screenHeight / percent2), //
                        xPosition, (int) (j + screenHeight * (tempPercent - aFloat) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (j + screenHeight * (tempPercent - pre2) / percent2), //
                        xPosition, (int) (j + screenHeight * (tempPercent - aFloat1) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                canvas.drawLine(xPosition - klineBarWidth - 1, (int) (j + (tempPercent - pre3) * screenHeight / percent2), //
                        xPosition, (int) (j + screenHeight * (tempPercent - aFloat2) / percent2), paint);
            }
            pre1 = aFloat;
            pre2 = aFloat1;
            pre3 = aFloat2;
        }
    }

    /**
     * Draws the visible candles scaled between maxValue and minValue. isBoll only gates the
     * entrust point markers.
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

            // The packet is positioned on bar k first, because the getLatest* reads below return
            // values at the current index.
            quoteKlinePacket.setIndex(k);
            // Each bar owns a slot of klineBarWidth + 1 pixels, and xPosition is the slot's
            // centre. Example: width 5 and k - startIndex = 2 give x + 12 + 3 = x + 15.
            // (klineBarWidth + 1) / 2 is integer division.
            xPosition = (klineBarWidth + 1) * (k - startIndex) + x + (klineBarWidth + 1) / 2;
            if (isLand) {
                // This marker's y is measured from the top of the view, not from y, and the marker
                // is drawn only in landscape.
                drawXRIfExist(k, (int) xPosition, klineAreaHeight + spaceKlineToAmount + M5Height - 2, canvas, paint);
            }
            float tempOpeningPrice = quoteKlinePacket.getLatestOpen();
            float tempEndPrice = quoteKlinePacket.getLatestPrice();
            // A zero open falls back to the previous price. A zero low, high or close then falls
            // back to the open, so a bar with missing fields is drawn at its own level instead of
            // being stretched to zero.
            if (CommonUtils.isNearZero(tempOpeningPrice)) {
                tempOpeningPrice = quoteKlinePacket.getPreviousPrice();
            }

            float tempMaxPrice = quoteKlinePacket.getLatestClose();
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
                paint.setColor(ColorUtils2.RISE_FALL_COLORS[0]);
                // Price maps to y as y + screenHeight * (max - price) / (max - min). Example: max
                // 12, min 10, height 200 and price 11 give y + 100. Higher prices sit higher on
                // screen.
                int startY = (int) (y + screenHeight * (maxValueLocalRange - tempEndPrice) / percent);
                highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                // A rising bar draws its wick in two pieces, from the high down to the body top
                // and from the body bottom down to the low.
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
                    // A body that rounds to zero pixels is drawn 2 pixels tall so it stays
                    // visible.
                    yLength = yLength == 0 ? 2 : yLength; //最小高度2

                    // A riseRectType of "0" fills rising bodies, and any other value draws them
                    // hollow. Falling bodies are always filled.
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
                        paint.setColor(ColorUtils2.RISE_FALL_COLORS[1]);
                    } else {
                        //比前一根的价格小用下跌的颜色，否则用上涨的颜色
                        if (tempEndPrice < quoteKlinePacket.getPriceAt(k - 1)) {
                            paint.setColor(ColorUtils2.RISE_FALL_COLORS[1]);
                        } else {
                            paint.setColor(ColorUtils2.RISE_FALL_COLORS[0]);
                        }
                    }

                    highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                    lowY = y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent;


                    //当K线的宽度大于1的情况
                    if (klineBarWidth > 1) {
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
                    paint.setColor(ColorUtils2.RISE_FALL_COLORS[1]);

                    highY = y + screenHeight * (maxValueLocalRange - tempMaxPrice) / percent;
                    lowY = y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent;

                    canvas.drawLine(xPosition, (int) ((maxValueLocalRange - tempMaxPrice) * screenHeight / percent + y), xPosition,
                            (int) (y + screenHeight * (maxValueLocalRange - tempMinPrice) / percent), paint);

                    //判断K线的宽度，设置矩形宽度
                    if (klineBarWidth > 1) {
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
                    && (boolean) AppConfigHolder.getInstance().getFunctionSwitches().get("entrust_point")
                    && !widgetVisible) {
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
                                // Only the first item matching the stock's code is drawn for each
                                // bar.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The shared Paint goes back to fill style and width 1, so later drawing does not inherit
        // the wick stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    private String formartEntrustDate(long date) {
        String result = "00-00 00:00";
        // A zero date returns the placeholder without parsing.
        if (date == 0) {
            return result;
        }
        // The low eight digits hold the date part. A value below 100000000 is a plain yyyyMMdd
        // day. Otherwise the digits above them count years from 1990 and the low part is MMddHHmm.
        // Example: 3401151030 splits into 34 and 1151030.
        String time = date % 100000000 + "";
        // A month below 10 loses its leading zero in the number, so a seven-digit part is padded
        // back to eight: 1151030 becomes "01151030". Shorter parts are left as they are.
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
                // Example: 34 + 1990 = 2024, so "202401151030" is parsed and formatted back in the
                // same pattern. The result is used as a key into the entrust point map, so it must
                // match that map's date format.
                date1 = ft.parse((i + 1990) + time);
            } catch (ParseException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
            return ft.format(date1);
        }
    }

    /**
     * Draws candles with the BOLL mid, upper and lower lines over them, plus range labels and a
     * title.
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


        // The candle scale is the bar high and low over the visible range, widened by the three
        // moving averages.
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
        // Minima of zero or below are skipped, so an average without a value yet does not pull the
        // scale down to zero.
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


        // The labels show the BOLL range divided by the price unit, while the lines below use the
        // raw values.
        float textSize = paint.getTextSize();
        String strMax = TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit());
        String strMin = TWO_DECIMAL.format(tempMinValue / quoteKlinePacket.getPriceUnit());
        // The fitted text size applies only to these two labels and is restored afterwards.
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
        // As in drawBias, the title band is taken off before the candles and lines are scaled.
        y += spaceAmountToZhibiao;
        screenHeight -= spaceAmountToZhibiao;
        // 画k线
        drawCandle(x, y, screenWidth, screenHeight, canvas, paint, max_value, minValue, false);

        //画出标题的信息
        String title1 = "BOLL(" + bias[0] + "," + bias[1] + ")";
        canvas.drawText(title1, x + charWidth * TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit()).length(), space, paint);

        String title2;
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        // Each title piece is separated from the one before it by one character.
        int i2 = title1.length()
                + TWO_DECIMAL.format(tempMaxValue / quoteKlinePacket.getPriceUnit()).length();
        title2 = "MID" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getMid(currentIndex) / quoteKlinePacket.getPriceUnit());
        canvas.drawText(title2, x + charWidth * (i2 + 1), space, paint);
        int i3 = i2 + 1 + title2.length();
        String title3 = "UPPER" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getUpper(currentIndex) / quoteKlinePacket.getPriceUnit());
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
        canvas.drawText(title3, x + charWidth * (i3 + 1), space, paint);
        int i4 = i3 + 1 + title3.length();
        String title4 = "LOWER" + " " + TWO_DECIMAL.format(quoteKlinePacket.getBollData().getLower(currentIndex) / quoteKlinePacket.getPriceUnit());
        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
        canvas.drawText(title4, x + charWidth * (i4 + 1), space, paint);

        //画MID UPPER LOWER
        float tempPercent = tempMaxValue;
        float xPosition;

        // The BOLL lines use their own range, tempMinValue to tempMaxValue, not the candle range
        // given to drawCandle. Each set is stretched to the full height on its own.
        float percent2 = tempPercent - tempMinValue;

        float pre1 = 0, pre2 = 0, pre3 = 0;

        paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
        int k = startIndex;
        for (; k < startIndex + klineCountPerScreen && k < quoteKlinePacket.getDataSize(); k++) {
            xPosition = (klineBarWidth + 1) * (k - startIndex) + x + (klineBarWidth + 1) / 2;
            quoteKlinePacket.setIndex(k);

            float aFloat = quoteKlinePacket.getBollData().getMid(k);
            float aFloat1 = quoteKlinePacket.getBollData().getUpper(k);
            float aFloat2 = quoteKlinePacket.getBollData().getLower(k);

            if (k == startIndex) {

                pre1 = aFloat;
                pre2 = aFloat1;
                pre3 = aFloat2;

            } else {
                //画出三个值
                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[0]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + (tempPercent - pre1) * screenHeight / percent2), xPosition, (int) (y + screenHeight * (tempPercent - aFloat) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[1]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + screenHeight * (tempPercent - pre2) / percent2), xPosition, (int) (y + screenHeight * (tempPercent - aFloat1) / percent2), paint);

                paint.setColor(ColorUtils2.INDEX_LINE_COLORS[2]);
                canvas.drawLine(xPosition - klineBarWidth - 1.0F, (int) (y + (tempPercent - pre3) * screenHeight / percent2), xPosition, (int) (y + screenHeight * (tempPercent - aFloat2) / percent2), paint);

                pre1 = aFloat;
                pre2 = aFloat1;
                pre3 = aFloat2;
            }
        }
    }

}
