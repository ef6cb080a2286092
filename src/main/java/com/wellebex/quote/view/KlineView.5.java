package com.wellebex.quote.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;

/**
 * Chart view for K-line data with a lower indicator panel. Every visible bar takes klineBarWidth
 * pixels plus a one-pixel gap, and all x positions below are built from that pitch.
 */
public class KlineView extends View implements RequestHisFenshiListener,ColligateComponent {
    /**
     * One-based position of the focused bar within the visible window; 0 means no focus. The data
     * index is startIndex + focusIndex - 1.
     */
    public int focusIndex;
    int startIndex;
    private NewHistoryFenshiView newHistoryFenshiView;

    private short mPeriod;
    private int mTextSize;
    private int mLeftNumWidth; // 左侧坐标宽度
    private Stock mStock;

    private int spaceKlineToAmount;// K线图和量图之间的间隔

    private int spaceAmountToZhibiao;// 量图和指标之间的间隔

    private float charWidth;
    private int fontHeight; // 字体高度

    int klineBarWidth;
    private int klineCountPerScreen;
    private float focusLineCoordinate;

    private boolean isDrawIn;// 是否划进
    private boolean isLand;
    private boolean isDaySkin;
    private boolean isSecondary;

    private RectF rectTempF;

    private KLinePacket quoteKlinePacket;

    private KlineIndex klineIndex;

    private boolean isHisFenshi;

    private int btnCount;

    /**
     * Draws the WR panel on a fixed 0 to 100 scale rather than on the visible range, so the axis
     * labels are the literal strings "100" and "0".
     */
    private void drawWr(int x, int y, int width, int height, Canvas canvas,
                        Paint paint) {
        int index = getFocusIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        int top = y + spaceAmountToZhibiao + fontHeight;
        RuntimeConfig data = AppConfigManager.getInstance().getDataConfig();
        int[] wrNs = new int[2];
        wrNs[0] = data.getInt("kline_index_wr1");
        wrNs[1] = data.getInt("kline_index_wr2");
        String title = "WR(" + wrNs[0] + ","
                + wrNs[1] + ")";
        canvas.drawText(title, x, top + fontHeight / 2, paint);
        // y轴区域写两个数(0-100)
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        if (isDrawIn) {
            canvas.drawText("100", x, y + spaceAmountToZhibiao + fontHeight,
                    paint);
        } else {
            canvas.drawText("100", x - 2, y + spaceAmountToZhibiao + fontHeight,
                    paint);
        }
        if (isDrawIn) {
            canvas.drawText("0", x, y + height, paint);
        } else {
            canvas.drawText("0", x - 2, y + height, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);

        String s1, s2;
        int len1;
        paint.setColor(ColorUtils2.indexLineColors[0]);// wr1的颜色
        s1 = "WR1:"
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getWrData().getValue(wrNs[0], index));
        len1 = title.length() + 1 + s1.length();
        // Legend items are placed by character count times charWidth, leaving one character of gap
        // after the title and between items.
        canvas.drawText(s1, x + charWidth * (title.length() + 1), top + fontHeight
                / 2, paint);
        paint.setColor(ColorUtils2.indexLineColors[1]);
        s2 = "WR2:"
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getWrData().getValue(wrNs[1], index));

        canvas.drawText(s2, x + charWidth * (len1 + 1), top + fontHeight / 2, paint);

        paint.setTextAlign(Paint.Align.LEFT);

        top = y + spaceAmountToZhibiao;
        // This is the plot height, not a y coordinate: top + bottom is the panel's bottom edge, y
        // + height.
        int bottom = height - spaceAmountToZhibiao;
        float newWr1, newWr2, oldWr1 = 0, oldWr2 = 0;
        // Only bars from startIndex onward that exist are drawn; the loop stops early at the end
        // of the data.
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            // Centre of the bar's slot. With klineBarWidth 5 and the fourth visible bar, this is x
            // + 6*3 + 3 = x + 21. The previous centre is startX - klineBarWidth - 1.
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            newWr1 = quoteKlinePacket.getWrData().getValue(wrNs[0], i);
            newWr2 = quoteKlinePacket.getWrData().getValue(wrNs[1], i);
            // The first visible bar has no predecessor, because old values start at 0, so segments
            // begin at the second bar.
            if (i != startIndex) {
                paint.setColor(ColorUtils2.indexLineColors[0]);
                // A WR of 100 maps to top and 0 maps to the bottom edge. With top 10 and bottom
                // 100, a WR of 25 gives 10 + 100*75/100 = 85.
                canvas.drawLine(startX - klineBarWidth - 1, top
                                + bottom * (100 - oldWr1) / 100f, startX,
                        top + bottom * (100 - newWr1) / 100f, paint);
                paint.setColor(ColorUtils2.indexLineColors[1]);
                canvas.drawLine(startX - klineBarWidth - 1, top
                                + bottom * (100 - oldWr2) / 100f, startX,
                        top + bottom * (100 - newWr2) / 100f, paint);
            }
            oldWr1 = newWr1;
            oldWr2 = newWr2;
        }

    }

    private void drawDate(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {
        if (quoteKlinePacket == null) {
            return;
        }
        int flag = 0;
        // When labels are drawn outside the plot, the left axis column of mLeftNumWidth is
        // excluded. flag keeps that offset for the focus-label clamp below.
        if (!isDrawIn) {
            flag = mLeftNumWidth;
            x += flag;
            width -= flag;
        }
        paint.setColor(ColorUtils2.dateTextColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(mTextSize);
        paint.setAntiAlias(true);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 日期文字基线相对区域顶部的偏移
        int baseline = (int) (spaceKlineToAmount * 0.5f + (fm.descent - fm.ascent) * 0.5
                - fm.descent);
        if (quoteKlinePacket != null) {
            canvas.drawText(formartDate(quoteKlinePacket.getDateAt(startIndex)), x, y + baseline,
                    paint);
            // The right-hand date is the last visible bar, clamped to the range 0 to size-1, so a
            // short data set still shows its final date.
            int index = startIndex + klineCountPerScreen;
            if (index > quoteKlinePacket.getDataSize() - 1)
                index = quoteKlinePacket.getDataSize() - 1;
            if (index >= quoteKlinePacket.getDataSize())
                index = quoteKlinePacket.getDataSize() - 1;
            if (index < 0)
                index = 0;
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formartDate(quoteKlinePacket.getDateAt(index)), x
                    + width, y + baseline, paint);
        }

        // Nothing is drawn without focus or data. The offset of -1 converts the one-based
        // focusIndex to a data index.
        if (focusIndex > 0 && quoteKlinePacket.getDataSize() > 0) {
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            // The history-minute label needs the formatted date to have at least three '-'
            // separated parts. Only the second and third parts are shown.
            String[] dateTemp = formartDate(quoteKlinePacket.getCurrentDate())
                    .split("-");
            boolean isHisfenshiStock = isDrawHistoryRectF();
            String hisFenshiDate;
            if (isHisfenshiStock) {
                hisFenshiDate = dateTemp[1] + "-" + dateTemp[2] + "分时>";// 判断是历史分时时，时间格式化
            } else {
                hisFenshiDate = formartDate(quoteKlinePacket.getCurrentDate());
            }
            int dateLen = (int) (paint.measureText(hisFenshiDate) + 2) / 2;
            float recordX = this.focusLineCoordinate;
            // Clamps the label's centre so a box of half-width dateLen stays between flag and
            // width + flag. With dateLen 30 and flag 40, a focus at 50 is moved to 70.
            if (this.focusLineCoordinate < dateLen + flag) {
                recordX = dateLen + flag;
            } else if (this.focusLineCoordinate > width - dateLen + flag) {
                recordX = width - dateLen + flag;
            }

            fm = paint.getFontMetrics();
            // This local value measures the date font just set. It shadows the fontHeight field,
            // which belongs to the panel font.
            int fontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
            int bottomY = y + height;
            rectTempF = new RectF(recordX - dateLen - 5, bottomY - fontHeight / 2 + 5,
                    recordX + dateLen + 5, bottomY + fontHeight / 2);
            if (isHisfenshiStock) {
                paint.setColor(ColorUtils2.hisFenshiDateBgColor);
                paint.setAlpha(255);
            } else {
                paint.setColor(ColorUtils2.getColor(R.color._000000));
                // setColor also replaces the alpha, so the translucency must be set after it.
                paint.setAlpha(185);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            canvas.drawRoundRect(rectTempF, CommonUtils.dpToPx(4f),
                    CommonUtils.dpToPx(4f), paint);
            paint.setTextSize(CommonUtils.dpToPx(10f));
            paint.setTextAlign(Paint.Align.CENTER);
            if (isDaySkin) {
                paint.setColor(0xffffffff);
            } else {
                paint.setColor(ColorUtils2.getColor(R.color._cacaca));
            }
            canvas.drawText(hisFenshiDate, recordX, bottomY + fontHeight / 2 - 8,
                    paint);
            // Keeps the attached history-minute view's date in step with the focused bar.
            if (isHisFenshi && newHistoryFenshiView != null) {
                newHistoryFenshiView.getTrendDate().setText(
                        formartDate(quoteKlinePacket.getCurrentDate()));
            }
        }
    }

    /**
     * True only for period 16 on the primary, portrait chart of a stock whose code type is not in
     * category 28672.
     */
    private boolean isDrawHistoryRectF() {
        return mPeriod == 16 && !isSecondary && !isLand && mStock != null && !CommonUtils.isCategory28672(mStock.getCodeType());
    }

    private void drawZhibiao(int x, int y, int width, int height,
                             Canvas canvas, Paint paint) {
        int flag = 0;
        if (!isDrawIn) {
            flag = mLeftNumWidth;
            x += flag;
            width -= flag;
        }
        paint.setColor(ColorUtils2.frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtils2.frameColor);

        canvas.drawRect(x, y + spaceAmountToZhibiao, x + width, y + height,
                paint); // 外矩形边框

        // The dashed line sits halfway between the panel top, below the separator gap, and y +
        // height.
        int hLine = y + spaceAmountToZhibiao
                + (height - spaceAmountToZhibiao) / 2;// 中间的虚线不包含分隔线
        if (KlineIndex.eMACD != klineIndex) {
            // 中间的虚线不包括macd指标 // 画中间的虚线
            PathEffect effect = paint.getPathEffect();
            // reset() clears colour, text size and alignment as well. That is why the text size is
            // set again after this block, and why the saved path effect is restored.
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            paint.setPathEffect(new DashPathEffect(new float[]{4, 2}, 0));
            paint.setColor(ColorUtils2.getColor(R.color._dddddd));
            Path path = new Path();
            path.moveTo(x, hLine);
            path.lineTo(x + width, hLine);
            canvas.drawPath(path, paint); // 画虚线
            paint.setPathEffect(effect);
        }

        // 设置字体大小
        paint.setTextSize(mTextSize);

        // Every indicator except VOLHS first draws the landscape markers through drawAllQ. The
        // focus line is drawn last so it lies over the indicator lines.
        if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
            paint.setStyle(Paint.Style.FILL);
            switch (klineIndex) {
                case eMACD:
                    drawAllQ(x, y, canvas, paint);
                    drawMacd(x, y, width, height, canvas, paint);
                    break;
                case eRSI:
                    drawAllQ(x, y, canvas, paint);
                    drawRsi(x, y, width, height, canvas, paint);
                    break;
                case eWR:
                    drawAllQ(x, y, canvas, paint);
                    drawWr(x, y, width, height, canvas, paint);
                    break;
                case eKDJ:
                    drawAllQ(x, y, canvas, paint);
                    drawKdj(x, y, width, height, canvas, paint);
                    break;
                case ePSY:
                    drawAllQ(x, y, canvas, paint);
                    drawPsy(x, y, width, height, canvas, paint);
                    break;
                case eBIAS:
                    drawAllQ(x, y, canvas, paint);
                    drawBias(x, y, width, height, canvas, paint);
                    break;
                case eBOLL:
                    drawAllQ(x, y, canvas, paint);
                    drawBoll(x, y, width, height, canvas, paint);
                    break;
                case eDMA:
                    drawAllQ(x, y, canvas, paint);
                    drawDma(x, y, width, height, canvas, paint);
                    break;
                case eASI:
                    drawAllQ(x, y, canvas, paint);
                    drawAsi(x, y, width, height, canvas, paint);
                    break;
                case eVR:
                    drawAllQ(x, y, canvas, paint);
                    drawVr(x, y, width, height, canvas, paint);
                    break;
                case eOBV:
                    drawAllQ(x, y, canvas, paint);
                    drawObv(x, y, width, height, canvas, paint);
                    break;
                case eVOLHS:
                    drawVolhs(x, y, width, height, canvas, paint);
                    break;
                case eDMI:
                    drawAllQ(x, y, canvas, paint);
                    drawDMI(x, y, width, height, canvas, paint);
                    break;
                case eCCI:
                    drawAllQ(x, y, canvas, paint);
                    drawCci(x, y, width, height, canvas, paint);
                    break;
                default:
                    break;
            }

            paint.setStyle(Paint.Style.FILL);
            // 画竖线(焦点)
            if (focusIndex != 0) {
                paint.setColor(0xff454545);
                // Same slot-centre formula as the indicator lines, so the focus line passes
                // through the focused bar.
                int x1 = x + ((focusIndex - 1) * (klineBarWidth + 1))
                        + (klineBarWidth + 1) / 2;
                canvas.drawLine(x1, y + 1 + fontHeight, x1, y + height - 1,
                        paint);
            }
        }
    }

    /**
     * Has an effect only in landscape, placing a marker 2 px above the panel for each visible bar.
     * btnCount is reset on every pass, except for volume and VOLHS.
     */
    private void drawAllQ(int x, int y, Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        if (klineIndex != KlineIndex.eVOLHS && klineIndex != KlineIndex.eVolume) {
            btnCount = 0;
            for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
                if (i >= quoteKlinePacket.getDataSize()) {
                    break;
                }
                int startX = x + ((klineBarWidth + 1) * (i - startIndex)); // 每个矩形的左上角x坐标
                int centerX = startX + (klineBarWidth + 1) / 2;
                if (isLand) {
                    drawXRIfExist(i, centerX, y - 2, canvas, paint);
                }
            }
        }
    }

    private void drawKdj(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        // The incoming stroke width is saved and restored at the end. Width 0 draws hairlines for
        // the KDJ lines.
        float stroke = paint.getStrokeWidth();
        paint.setStrokeWidth(0);
        int index = getFocusIndex(),
                end_index = getEndIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        String s1, s2;
        int len1, len2;
        // Baseline of the axis label, title and legend row, one font height below the panel's top
        // gap.
        int top = y + spaceAmountToZhibiao + fontHeight;
        // 可见区间内的最大值和最小值
        float maxKdj = quoteKlinePacket.getKdjData().getHighest(startIndex,
                end_index),
                minKdj = quoteKlinePacket.getKdjData().getLowest(
                        startIndex, end_index);
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxKdj), x,
                    top, paint);
        } else {
            // 垂直内部划出的区域，画在Y轴的左侧
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxKdj),
                    x - 2, top, paint);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minKdj), x,
                    y + height, paint);
        } else {
            // 垂直内部划出的区域，画在Y轴的左侧
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minKdj),
                    x - 2, y + height, paint);
        }
        RuntimeConfig parm = AppConfigManager.getInstance()
                .getDataConfig();
        int[] kdjNs = new int[3];
        kdjNs[0] = parm.getInt("kline_index_kdj1");
        kdjNs[1] = parm.getInt("kline_index_kdj2");
        kdjNs[2] = parm.getInt("kline_index_kdj3");
        // The title is shifted right by the character length of the max label, because in draw-in
        // mode that label occupies the start of the same row.
        String title = "KDJ(" + kdjNs[0] + ","
                + kdjNs[1] + "," + kdjNs[2] + ")";
        canvas.drawText(
                title,
                x
                        + charWidth
                        * (SecurityTypeConfig.TWO_DECIMAL.format(maxKdj)
                        .length()), top, paint);
        s1 = "K "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getK(index));
        paint.setColor(ColorUtils2.indexLineColors[0]);// kdj k颜色
        // K starts one character after the title. D and J follow with one character of gap each.
        len1 = title.length()
                + SecurityTypeConfig.TWO_DECIMAL.format(maxKdj).length() + 1;
        canvas.drawText(s1, x + charWidth * len1, top, paint);
        paint.setColor(ColorUtils2.indexLineColors[1]);// kdj d颜色
        s2 = "D "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getD(index));
        len2 = len1 + s1.length() + 1;
        canvas.drawText(s2, x + charWidth * len2, top, paint);

        paint.setColor(ColorUtils2.indexLineColors[2]);// kdj j颜色
        String s3 = "J "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getKdjData().getJ(index));
        int len3 = len2 + s2.length() + 1;
        canvas.drawText(s3, x + charWidth * len3, top, paint);

        top = y + spaceAmountToZhibiao;
        int bottom = height - spaceAmountToZhibiao;
        float newK, newD, newJ, oldK = 0, oldD = 0, oldJ = 0;
        // The vertical scale spans the visible range: the maximum maps to top and the minimum to
        // top + bottom. With max 90, min 10, top 10 and bottom 100, K = 50 maps to 10 + 100*40/80
        // = 60. When all visible values are equal, fix is 0 and the coordinates are not finite.
        float fix = maxKdj - minKdj;
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            newK = quoteKlinePacket.getKdjData().getK(i);
            newD = quoteKlinePacket.getKdjData().getD(i);
            newJ = quoteKlinePacket.getKdjData().getJ(i);
            if (i != startIndex) {
                paint.setColor(ColorUtils2.indexLineColors[0]);
                // Coordinates are truncated to whole pixels before drawing.
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldK) / fix), startX,
                        (int) (top + bottom * (maxKdj - newK) / fix), paint);

                paint.setColor(ColorUtils2.indexLineColors[1]);
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldD) / fix), startX,
                        (int) (top + bottom * (maxKdj - newD) / fix), paint);

                paint.setColor(ColorUtils2.indexLineColors[2]);
                canvas.drawLine(startX - klineBarWidth - 1,
                        (int) (top + bottom * (maxKdj - oldJ) / fix), startX,
                        (int) (top + bottom * (maxKdj - newJ) / fix), paint);
            }
            oldK = newK;
            oldD = newD;
            oldJ = newJ;
        }
        paint.setStrokeWidth(stroke);
    }

    /**
     * Draws the PSY and PSYMA lines on a scale taken from the visible range, with the same label
     * and legend layout as KDJ.
     */
    private void drawPsy(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        int index = getFocusIndex(),
                end_index = getEndIndex();
        quoteKlinePacket.setIndex(index);
        paint.setColor(0xff454545); // 标题的颜色
        paint.setTextAlign(Paint.Align.LEFT);
        String s1, s2;
        int len, len1;
        int top = y + spaceAmountToZhibiao + fontHeight;

        RuntimeConfig parmds = AppConfigManager.getInstance()
                .getDataConfig();
        int[] psyNs = new int[2];
        psyNs[0] = parmds.getInt("kline_index_psy1");
        psyNs[1] = parmds.getInt("kline_index_psy2");
        float maxPsy = Math.max(quoteKlinePacket.getPsyData().getHighest(startIndex,
                end_index), quoteKlinePacket.getPsyData().getLowest(startIndex,
                end_index)),
                minPsy = Math.min(quoteKlinePacket.getPsyData().getLowest(startIndex,
                        end_index), quoteKlinePacket.getPsyData().getLowest(startIndex,
                        end_index));

        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxPsy), x,
                    y + spaceAmountToZhibiao + fontHeight, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(maxPsy), x - 2,
                    y + spaceAmountToZhibiao + fontHeight, paint);
        }
        if (isDrawIn) {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minPsy), x,
                    y + height, paint);
        } else {
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(minPsy), x - 2,
                    y + height, paint);
        }
        String title = "PSY(" + psyNs[0] + ","
                + psyNs[1] + ")";
        canvas.drawText(
                title,
                x
                        + charWidth
                        * (SecurityTypeConfig.TWO_DECIMAL.format(maxPsy)
                        .length()), top, paint);
        paint.setColor(ColorUtils2.indexLineColors[0]);// 心理线颜色
        s1 = "PSY "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getPsyData().getPsy(index));
        len = title.length()
                + SecurityTypeConfig.TWO_DECIMAL.format(maxPsy).length() + 1;
        canvas.drawText(s1, x + charWidth * len, top, paint);

        s2 = "PSYMA "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket
                .getPsyData().getPsyMa(index));
        paint.setColor(ColorUtils2.indexLineColors[1]);// psyma颜色
        // PSYMA is placed one character after the end of the PSY item.
        len1 = len + s1.length();
        canvas.drawText(s2, x + charWidth * (len1 + 1), top, paint);
        if (isDaySkin) {
            paint.setColor(ColorUtils2.dayAxisTextColor);
        } else {
            paint.setColor(0xff999999);
        }
        top = y + spaceAmountToZhibiao;
        int bottom = height - spaceAmountToZhibiao;
        float oldY1 = 0, oldY2 = 0, oldX1 = 0, oldX2 = 0;
        float newY1, newY2;
        float fix = maxPsy - minPsy;
        for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
            if (i >= quoteKlinePacket.getDataSize()) {
                break;
            }
            quoteKlinePacket.setIndex(i);
            int startX = x + ((klineBarWidth + 1) * (i - startIndex))
                    + (klineBarWidth + 1) / 2;
            // Same mapping as KDJ: maxPsy maps to top, and values further below it move down by
            // bottom/fix pixels per unit.
            newY1 = top + bottom * (maxPsy - quoteKlinePacket.getPsyData().getPsy(i))
                    / fix;
            newY2 = top + bottom * (maxPsy - quoteKlinePacket.getPsyData().getPsyMa(i))
                    / fix;
            if (i != startIndex) {
                paint.setColor(ColorUtils2.indexLineColors[0]);
                canvas.drawLine(oldX1, oldY1, startX, newY1, paint);
                paint.setColor(ColorUtils2.indexLineColors[1]);
                canvas.drawLine(oldX2, oldY2, startX, newY2, paint);
            }
            oldY1 = newY1;
            oldY2 = newY2;
            // Unlike the other panels, the previous point's x is kept rather than recomputed from
            // the bar pitch.
            oldX1 = startX;
            oldX2 = startX;
        }
    }
}
