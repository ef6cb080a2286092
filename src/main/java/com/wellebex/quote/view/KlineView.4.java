package com.wellebex.quote.view;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.QuoteFormat;
import com.wellebex.armo.sdk.common.busi.quote.QuoteKlinePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleXRPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.xr.XRData;
import com.wellebex.armo.sdk.common.busi.quote.fields.xr.XRItem;
import com.wellebex.armo.sdk.common.busi.quote.hk.HKXRData;
import com.wellebex.armo.sdk.common.busi.quote.hk.HKXRItem;
import com.wellebex.armo.sdk.common.busi.quote.hk.QuoteSimpleXRHKPacket;
import com.wellebex.common.config.AppConfig;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils;
import com.wellebex.common.utils.Tool;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * K-line view that draws ex-rights markers with their popup and MACD/RSI panels. All steps share
 * one Paint and change its color, size, alignment and alpha, so each step sets what it needs
 * before drawing.
 */
public class KlineView extends View implements RequestHisFenshiListener,
        ColligateComponent {

    private Stock mStock;

    private QuoteKlinePacket quoteKlinePacket;

    private Paint paint;

    private int btnCount;

    int klineBarWidth; // K线宽度
    /**
     * 是否日间皮肤
     */
    private boolean isDaySkin = false;

    private int M5Height;
    private int mTextSize;

    private int klineCountPerScreen;

    private boolean isDrawIn;

    private QuoteSimpleXRPacket quoteSimpleXR;
    private QuoteSimpleXRHKPacket quoteSimpleXRHK;

    /**
     * One drawn ex-rights marker: its enlarged area, popup anchor, date and item.
     */
    class QData implements Serializable {
        private static final long serialVersionUID = 4311366155491232511L;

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

        public XRItem getItem() {
            return item;
        }

        public void setItem(XRItem item) {
            this.item = item;
        }

        Rect rect = new Rect();
        Rect showRect = new Rect();
        int xrTime;
        XRItem item;
    }

    /**
     * Builds the whole line first only to size the background, then draws it again piece by piece.
     * Each label starts at the measured width of the text before it and each value at the width
     * including its label, so the segment order here must match the order used to build str. Only
     * nonzero fields appear; values are scaled by ten to match the per-ten-shares header, e.g. 0.3
     * becomes "送3股".
     */
    private void showQPop(QData qData, Canvas canvas) {
        if (qData != null) {
            int time = qData.getXrTime();
            XRItem item = qData.getItem();
            String txtViewText = "";
            String str = "";

            String header = time + "  每十股";
            if (!Tool.isEmpty(header)) {
                str = "" + header;
            }

            Float g = item.bonusShares;
            if (g != 0.0f) {
                str += "  送" + QuoteFormat.DECIMAL_FORMAT.format(g * 10f) + "股";
            }

            Float p = item.rightsShares;
            if (p != 0.0f) {
                String tmpStr = "  配股" + QuoteFormat.DECIMAL_FORMAT.format(p * 10f) + "股";
                str += tmpStr;
            }

            Float pp = item.rightsPrice;
            if (pp != 0.0f) {
                String tmpStr = "  配股价" + QuoteFormat.DECIMAL_FORMAT.format(pp * 10f) + "元";
                str += tmpStr;

            }

            Float div = item.dividend;
            if (div != 0.0f) {
                String tmpStr = "  红利" + QuoteFormat.DECIMAL_FORMAT.format(div * 10f) + "元";
                str += tmpStr;

            }

            // drawQBg sets the 12dp text size and fontHeight, so every measureText below must run
            // after it to match the background width.
            drawQBg(canvas, str);

            float fSong = g;
            if (!Tool.isEmpty(header)) {
                int l1 = (int) paint.measureText("");
                txtViewText = txtViewText + header;
                int l2 = (int) paint.measureText(txtViewText);
                drawQText(canvas, l1, l2, header, "");
            }

            if (fSong != 0.0f) {
                int l1 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  送";
                int l2 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + QuoteFormat.DECIMAL_FORMAT.format(g * 10f) + "股";
                drawQText(canvas, l1, l2, "  送", QuoteFormat.DECIMAL_FORMAT.format(g * 10f) + "股");
            }

            float fPei = p;
            if (fPei != 0.0f) {
                int l1 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  配股";
                int l2 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + QuoteFormat.DECIMAL_FORMAT.format(p * 10f) + "股";
                drawQText(canvas, l1, l2, "  配股", QuoteFormat.DECIMAL_FORMAT.format(p * 10f) + "股");
            }

            float fPeiJia = pp;
            if (fPeiJia != 0.0f) {
                int l1 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  配股价";
                int l2 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + QuoteFormat.DECIMAL_FORMAT.format(pp * 10f) + "元";
                drawQText(canvas, l1, l2, "  配股价", QuoteFormat.DECIMAL_FORMAT.format(pp * 10f) + "元");
            }

            float fDiv = div;
            if (fDiv != 0.0f) {
                int l1 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + "  红利";
                int l2 = (int) paint.measureText(txtViewText);
                txtViewText = txtViewText + QuoteFormat.DECIMAL_FORMAT.format(div * 10f) + "元";
                drawQText(canvas, l1, l2, "  红利", QuoteFormat.DECIMAL_FORMAT.format(div * 10f) + "元");
            }
        }
    }

    private void drawQ(Canvas canvas, int x, int y, int time,
                              XRItem item) {
        // btnCount counts markers drawn so far; qDatas entries are reused by position, and a new
        // QData is appended only when more markers are drawn than the list holds.
        btnCount++;
        QData qData;
        if (qDatas.size() < btnCount) {
            qData = new QData();
            qDatas.add(qData);
        } else {
            qData = qDatas.get(btnCount - 1);
        }
        qW = (int) paint.measureText("q");
        int ww5 = klineBarWidth / 2;
        int extra = Tool.dpToPx(15);
        // rect is an enlarged area around the glyph: half a bar width to each side and 15dp beyond
        // the text above and below. showRect only has its top-left corner set here.
        qData.getRect().set(qW / 2 + x - ww5, y - Tool.dpToPx(25) - extra,
                qW + x + ww5, y - Tool.dpToPx(25) + fontHeight + extra);
        qData.setItem(item);
        qData.setXrTime(time);

        // Alignment is saved and restored so the caller's paint alignment is unchanged after the
        // glyph is drawn.
        Paint.Align preAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        qData.getShowRect().left = qW / 2 + x;
        qData.getShowRect().top = y - fontHeight + Tool.dpToPx(13);
        // fontHeight comes from the last drawQBg call and is 0 until one has run.
        canvas.drawText("q", x - qW / 2, y - fontHeight, paint);
        paint.setTextAlign(preAlign);

    }

    /**
     * Background spans the full text width and twice the text height, starting at M5Height from
     * the left edge.
     */
    private void drawQBg(Canvas canvas, String txt) {

        paint.setTextSize(Tool.dpToPx(12));

        int bgWidth = (int) paint.measureText(txt);

        paint.measureText(txt);
        android.graphics.Rect bounds = new android.graphics.Rect();
        paint.getTextBounds(txt, 0, txt.length(), bounds);
        fontHeight = bounds.height();
        int bgHeight = fontHeight * 2;

        RectF rect = new RectF(0, M5Height, bgWidth, M5Height+bgHeight);
        paint.setColor(ColorUtils.getColor(R.color._000000));
        // setColor also replaces alpha, so alpha (185 of 255) must be set after it.
        paint.setAlpha(185);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        canvas.drawRoundRect(rect, Tool.dpToPx(4), Tool.dpToPx(4), paint);

    }

    private void drawQText(Canvas canvas, int x1, int x2, String txt1, String txt2) {

        if (isDaySkin) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(ColorUtils.getColor(R.color._cacaca));
        }

        // Labels use the skin's neutral color, values the rise color; both share a baseline 12px
        // below the text height.
        canvas.drawText(txt1, x1, M5Height+fontHeight+12, paint);

        paint.setColor(ColorUtils.getColor(R.color.g2_stock_rise));

        canvas.drawText(txt2, x2, M5Height +fontHeight+12, paint);
    }

    private int qW;

    private int fontHeight;

    /**
     * Reused marker records, indexed by draw order through btnCount.
     */
    private ArrayList<QData> qDatas;

    /**
     * 指标区顶部留白
     */
    private int spaceAmountToZhibiao;

    /**
     * Draws at most one ex-rights marker for the bar at reDrawIndex. A-share data is used when
     * both packets are present; the HK packet only when the A-share one is null.
     */
    private void drawXRIfExist(int reDrawIndex, int reDrawX, int lineY,
                               Canvas canvas, Paint paint) {
        if (quoteSimpleXR != null || quoteSimpleXRHK != null) {
            if (quoteKlinePacket != null) {
                paint.setColor(ColorUtils.RISE_FALL_COLORS[0]);
                long preQuoteDate;
                // -1 marks "no previous bar" for index 0; any real yyyyMMdd date is larger.
                if (reDrawIndex > 0) {
                    preQuoteDate = quoteKlinePacket.getDate(reDrawIndex - 1);
                } else {
                    preQuoteDate = -1;
                }
                long quoteDate = quoteKlinePacket.getDate(reDrawIndex);

                if (quoteSimpleXR != null) {
                    XRData data = quoteSimpleXR
                            .getXRData(mStock.getCodeInfo());
                    if (data != null) {
                        List<XRItem> items = data.xrItems;
                        int time;
                        Calendar calendar = Calendar.getInstance();
                        paint.setTextSize(mTextSize);
                        for (XRItem item : items) {
                            calendar.setTimeInMillis(item.exTime * 1000L);
                            // exTime is in seconds, hence the *1000 for Calendar; the result is a
                            // yyyyMMdd integer (year*10000 + month*100 + day, with MONTH shifted
                            // from 0-based) so it compares directly with getDate values.
                            time = calendar.get(Calendar.YEAR) * 10000
                                    + (calendar.get(Calendar.MONTH) + 1) * 100
                                    + calendar.get(Calendar.DAY_OF_MONTH);
                            // The first bar has no previous date, so only an exact date match
                            // counts there; an earlier item would otherwise be attached to the
                            // leftmost bar.
                            if (preQuoteDate == -1) {// 绘制开始,且start date 不是一个有效的交易日期需要过滤
                                if (quoteDate == time) {
                                    drawQ(canvas, reDrawX, lineY, time, item);
                                    break;
                                }
                            } else {
                                // An ex-rights item belongs to the first bar whose date is on or
                                // after it, i.e. the window (previous bar date, this bar date];
                                // this catches items that fall on non-trading days. Only the first
                                // matching item is drawn per bar.
                                if (time > preQuoteDate && time <= quoteDate) {
                                    drawQ(canvas, reDrawX, lineY, time, item);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    HKXRData data = quoteSimpleXRHK
                            .getHKXRData(mStock.getCodeInfo());
                    if (data != null) {
                        for (HKXRItem item : data.hkXrItems) {
                            int time = item.exDate;
                            if (preQuoteDate == -1) {// 绘制开始,且start date 不是一个有效的交易日期需要过滤
                                if (quoteDate == time) {
                                    canvas.drawText("q", reDrawX, lineY, paint);
                                    break;
                                }
                            } else {
                                if (time > preQuoteDate && time <= quoteDate) {

                                    return;
                                }
                            }
                        }
                    }

                }

            }
        }
    }

    /**
     * 当前点的索引
     */
    public int focusIndex;

    /**
     * 屏幕上第一根K线的索引
     */
    int startIndex;

    /**
     * 获取当前点的索引index
     */
    public int getFocusIndex() {
        // focusIndex 0 means no focused bar and falls back to the last bar; otherwise it is
        // 1-based within the screen, e.g. startIndex 10 and focusIndex 3 give index 12.
        if (focusIndex == 0) {
            return quoteKlinePacket.getDataSize() - 1;
        } else {
            return focusIndex + startIndex - 1;
        }
    }

    /**
     * 获取屏幕上显示的数据的个数
     */
    private int getDrawCount() {
        // Inclusive count, e.g. startIndex 5 and end index 24 give 20.
        return getEndIndex() - startIndex + 1;
    }

    private int getEndIndex() {
        int endIndex = startIndex + klineCountPerScreen;
        // Clamped to the last bar; with no data the end index is -1.
        if (endIndex > quoteKlinePacket.getDataSize() - 1) {
            endIndex = quoteKlinePacket.getDataSize() - 1;

        }
        return endIndex;
    }

    private float charWidth;

    private void drawMacd(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {

        paint.setStrokeWidth(0.0f);
        int macdFocusIndex = getFocusIndex();
        // The packet's current index must point at the focus bar before the header values are
        // read.
        quoteKlinePacket.setIndex(macdFocusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        int showIndex = getEndIndex();
        float maxValue = quoteKlinePacket.getBollIndicator().getMaxValue(startIndex, showIndex);
        if (isDaySkin) {
            paint.setColor(ColorUtils.DAY_TEXT_COLOR);
        } else {
            paint.setColor(0xFF999999);
        }

        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(maxValue), x, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(maxValue), x - 2, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        }

        float minValue = quoteKlinePacket.getBollIndicator().getMinValue(startIndex, showIndex);
        if (isDrawIn) {
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(minValue), x, y + height, paint);
        } else {
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(minValue), x - 2, y + height, paint);
        }
        int txtStartY;
        // 标题文字的基线
        txtStartY = y + spaceAmountToZhibiao + fontHeight;
        // 绘制MACD参数
        int startX = x ;
        RuntimeConfig runtimeConfig = AppConfig.getInstance().getRuntimeConfig();
        String s = "MACD (" + runtimeConfig.getInt("kline_index_macd1")
                + "," + runtimeConfig.getInt("kline_index_macd2") + ","
                + runtimeConfig.getInt("kline_index_macd3") + ")";
        // Header positions are estimated as character counts times charWidth, which assumes evenly
        // wide characters; the offset leaves room for the max value label drawn at the left.
        canvas.drawText(s, startX + charWidth * 7 + charWidth * (QuoteFormat.DECIMAL_FORMAT.format(maxValue)).length(),
                txtStartY, paint);
        int strs = 0;
        strs += s.length();
        strs += (QuoteFormat.DECIMAL_FORMAT.format(maxValue)).length();
        // 绘制DIFF
        paint.setColor(ColorUtils.INDEX_LINE_COLORS[0]);
        String diffText = "DIFF " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getBollIndicator().getDiff(macdFocusIndex));
        strs += 1;
        canvas.drawText(diffText, startX + charWidth * 5 + charWidth * strs, txtStartY, paint);
        // 绘制DEA
        paint.setColor(ColorUtils.INDEX_LINE_COLORS[1]);
        strs += diffText.length();
        s = "DEA " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getBollIndicator().getDea(macdFocusIndex));
        strs += 1;
        canvas.drawText(s, startX + charWidth * 3 + charWidth * strs, txtStartY, paint);
        // 绘制MACD，位置按DIFF文字的长度推进
        strs += diffText.length();
        s = "MACD " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getBollIndicator().getMacd(macdFocusIndex));
        strs += 1;
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);

        // Anti-aliasing stays off for any later drawing with this paint.
        paint.setAntiAlias(false);// 设置画笔无锯齿

        // 画横线

        float range = maxValue - minValue;
        // A near-flat range draws one middle line and sets range to 0, so the loop skips all value
        // scaling and draws no DIFF/DEA lines.
        if (range >= -0.0001 && range <= 0.0001) {
            canvas.drawLine(x, (height + fontHeight) / 2 + y, x+ width , (height + fontHeight) / 2 + y,
                    paint);
            range = 0;
        } else {
            int mayY;
            mayY = (int) (y + fontHeight + (height - fontHeight) * maxValue / range);
            int topRectY; // 矩形的Y
            if (mayY < y + spaceAmountToZhibiao) {
                topRectY = y + spaceAmountToZhibiao;
            }
            // Zero line sits where value 0 maps, e.g. max 2, min -2, height 100 gives y + 50.
            int zeroLineY = (int) (y + height * (maxValue - 0) / range);
            canvas.drawLine(x, zeroLineY, x + width ,zeroLineY, paint);
        }

        int lineY = y + spaceAmountToZhibiao;
        int heightZhibiao = height - spaceAmountToZhibiao;

        float tmpbollLineUP = 0;
        float tmpbollLineMA = 0;
        // Each bar slot is the bar width plus a 1px gap; bodyX is the slot center, e.g. bar width
        // 7, third bar: 8*2 + x + 4 = x + 20.
        int qw = klineBarWidth + 1;
        int bodyX;
        float val;
        float vol;
        float dif;
        float dea;
        for (int index = startIndex; index < startIndex + klineCountPerScreen
                && index < quoteKlinePacket.getDataSize(); index++) {
            bodyX = qw * (index - startIndex) + x + qw / 2;
            quoteKlinePacket.setIndex(index);
            val = quoteKlinePacket.getBollIndicator().getMacd(index);
            dif = quoteKlinePacket.getBollIndicator().getDiff(index);
            dea = quoteKlinePacket.getBollIndicator().getDea(index);
            if (0 != range) {
                vol = lineY + heightZhibiao * (maxValue - val) / range;
                minValue = heightZhibiao * (maxValue - 0) / range + lineY;
            } else {
                vol = 0;
                minValue = 0;
            }
            // Zero counts with the negative values and takes the second color.
            if (val > 0) {
                paint.setColor(ColorUtils.RISE_FALL_COLORS[0]);

            } else {
                paint.setColor(ColorUtils.RISE_FALL_COLORS[1]);
            }
            canvas.drawLine(
                    bodyX,
                    vol,
                    bodyX,
                    minValue, paint);
            // Lines join the previous bar's center to the current one, so they start at the second
            // bar; the previous values are carried in the tmp variables.
            if (index != startIndex) {
                // 绘制diff
                if (0 != range) {
                    paint.setColor(ColorUtils.INDEX_LINE_COLORS[0]);
                    canvas.drawLine(bodyX - klineBarWidth - 1, lineY
                                    + heightZhibiao * (maxValue - tmpbollLineUP) / range, bodyX, lineY
                                    + heightZhibiao * (maxValue - dif) / range, paint);

                }
                // 绘制dea
                if (0 != range) {
                    paint.setColor(ColorUtils.INDEX_LINE_COLORS[1]);
                    canvas.drawLine(bodyX - klineBarWidth - 1, lineY
                                    + heightZhibiao * (maxValue - tmpbollLineMA) / range, bodyX, lineY
                                    + heightZhibiao * (maxValue - dea) / range, paint);

                }
            }
            tmpbollLineUP = dif;
            tmpbollLineMA = dea;
        }

    }

    private void drawRsi(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        int rsiFocusIndex = getFocusIndex();
        int showIndex = getEndIndex();
        quoteKlinePacket.setIndex(rsiFocusIndex);
        paint.setColor(0xFF454545);
        paint.setTextAlign(Paint.Align.LEFT);
        RuntimeConfig runtimeConfig = AppConfig.getInstance().getRuntimeConfig();
        int PRsi[] = new int[3];
        PRsi[0] = runtimeConfig.getInt("kline_index_rsi1");
        PRsi[1] = runtimeConfig.getInt("kline_index_rsi2");
        PRsi[2] = runtimeConfig.getInt("kline_index_rsi3");
        float maxValue;
        float val1 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[0], startIndex,
                showIndex);

        // The RSI maximum is never below 0, even if all three series are negative.
        if (val1 > 0) {
            maxValue = val1;
        } else {
            maxValue = 0;
        }
        float val2 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[1], startIndex,
                showIndex);
        if (val2 > maxValue) {
            maxValue = val2;
        }
        float val3 = quoteKlinePacket.getMacdIndicator().getMaxRsi(PRsi[2], startIndex,
                showIndex);
        if (val3 > maxValue) {
            maxValue = val3;
        }

        float minValue;
        float val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[0], startIndex,
                showIndex);

        // Minimum starts from the first series and is lowered by the other two.
        if (val4 < Float.MAX_VALUE) {
            minValue = val4;
        } else {
            minValue = Float.MAX_VALUE;
        }
        val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[1], startIndex,
                showIndex);
        if (val4 < minValue) {
            minValue = val4;
        }
        val4 = quoteKlinePacket.getMacdIndicator().getMinRsi(PRsi[2], startIndex,
                showIndex);
        if (val4 < minValue) {
            minValue = val4;
        }
        if (isDaySkin) {
            paint.setColor(ColorUtils.DAY_TEXT_COLOR);
        } else {
            paint.setColor(0xFF999999);
        }

        if (isDrawIn) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(maxValue), x, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(maxValue), x - 2, y + spaceAmountToZhibiao
                    + fontHeight, paint);
        }
        if (isDrawIn) {
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(minValue), x, y + height, paint);
        } else {
            canvas.drawText(QuoteFormat.DECIMAL_FORMAT.format(minValue), x - 2, y + height, paint);
        }

        int txtStartY = y + spaceAmountToZhibiao + fontHeight;
        // 绘制RSI参数
        int startX = x;
        String s = "RSI(" + PRsi[0] + "," + PRsi[1] + "," + PRsi[2] + ")";
        canvas.drawText(s, startX + charWidth * (QuoteFormat.DECIMAL_FORMAT.format(maxValue)).length(),
                txtStartY, paint);
        int strs = 0;
        strs += s.length();
        strs += (QuoteFormat.DECIMAL_FORMAT.format(maxValue)).length();
        // 绘制RSI1
        paint.setColor(ColorUtils.INDEX_LINE_COLORS[0]);
        s = "RSI1 " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[0], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);
        // 绘制RSI2
        paint.setColor(ColorUtils.INDEX_LINE_COLORS[1]);
        strs += s.length();
        s = "RSI2 " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[1], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);
        // 绘制RSI3
        paint.setColor(ColorUtils.INDEX_LINE_COLORS[2]);
        strs += s.length();
        s = "RSI3 " + QuoteFormat.DECIMAL_FORMAT.format(quoteKlinePacket.getMacdIndicator().getRsi(PRsi[2], rsiFocusIndex));
        canvas.drawText(s, startX + charWidth * strs, txtStartY, paint);

        int lineY = y + spaceAmountToZhibiao;
        int heightZhibiao = height - spaceAmountToZhibiao;
        float range = maxValue - minValue;
        float tmpRsi3 = 0;
        float tmpRsi2 = 0;
        float tmpRsi1 = 0;
        int qw = klineBarWidth + 1;
        int bodyX;
        float rsi1;
        float rsi2;
        float rsi3;
        // Stops at one screen of bars or at the end of the data, whichever comes first.
        for (int index = startIndex; index < startIndex + klineCountPerScreen
                && index < quoteKlinePacket.getDataSize(); index++) {
            quoteKlinePacket.setIndex(index);
            bodyX = qw * (index - startIndex) + x + qw / 2;
            rsi1 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[0], index);
            rsi2 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[1], index);
            rsi3 = quoteKlinePacket.getMacdIndicator().getRsi(PRsi[2], index);
            /**
             * 画三条指示线
             */
            if (index != startIndex) {

                // A zero value counts as missing, so a segment is drawn only when both ends are
                // nonzero; series without data at their start leave a gap.
                if ((float) 0 != tmpRsi1 && ((float) 0 != rsi1)) {
                    paint.setColor(ColorUtils.INDEX_LINE_COLORS[0]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi1) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi1) / range), paint);

                }
                if ((float) 0 != tmpRsi2 && ((float) 0 != rsi2)) {
                    paint.setColor(ColorUtils.INDEX_LINE_COLORS[1]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi2) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi2) / range), paint);

                }
                if ((float) 0 != tmpRsi3 && ((float) 0 != rsi3)) {
                    paint.setColor(ColorUtils.INDEX_LINE_COLORS[2]);
                    canvas.drawLine(bodyX - klineBarWidth - 1,
                            (int) (lineY + heightZhibiao * (maxValue - tmpRsi3) / range),
                            bodyX,
                            (int) (lineY + heightZhibiao * (maxValue - rsi3) / range), paint);

                }

            }
            tmpRsi3 = rsi3;
            tmpRsi2 = rsi2;
            tmpRsi1 = rsi1;
        }
    }

}
