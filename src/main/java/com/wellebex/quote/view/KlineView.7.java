package com.wellebex.quote.view;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.model.TimedItem;

/**
 * View for the K-line chart. The indicator helpers below change colour, text alignment, text size
 * and anti-aliasing on the Paint they are given and do not restore them, so a caller must reset
 * the Paint before reusing it.
 */
public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent {
    // 日K数据包
    private KLinePacket quoteKlinePacket;
    private boolean isDaySkin;
    /**
     * K线的宽度
     */
    int klineBarWidth;

    private int mLeftNumWidth;
    // 每屏的K线根数
    private int klineCountPerScreen;

    // 起点坐标
    int startIndex;
    // 距离顶点
    private int spaceAmountToZhibiao;
    private int mTextSize;
    private int fontHeight;
    // 数字字体大小
    private int maxMinTextSize;
    /**
     * 是否在轴上
     */
    private boolean isDrawIn;
    /**
     * 每个字符宽度
     */
    private float charWidth;

    /**
     * DMA指标
     */
    private void drawDma(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        // The figures in the title row describe the focused bar. The plotted lines cover every
        // visible bar from startIndex onward.
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        int itemId;
        int itemId1;
        int itemId2;
        float max = 0f;
        float min = 0f;
        float height;
        float ddd;
        float ama;

        int startY = top + spaceAmountToZhibiao;
        int curY;

        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        RuntimeConfig config = AppConfigManager.getInstance().getRuntimeConfig();
        itemId = config.getInt("kline_index_dma1");
        itemId1 = config.getInt("kline_index_dma2");
        itemId2 = config.getInt("kline_index_dma3");
        int endIndex = getEndIndex();
        // The scale top is the larger of the AMA and DDD maxima over the visible range, so both
        // lines share one vertical scale and stay inside the panel.
        max = quoteKlinePacket.getDmaData().getAmaMax(startIndex,
                endIndex);
        if (max < quoteKlinePacket.getDmaData().getDddMax(startIndex,
                endIndex)) {
            max = quoteKlinePacket.getDmaData().getDddMax(startIndex,
                    endIndex);
        }
        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }
        // When isDrawIn is set, the labels start at x inside the panel. Otherwise they are
        // right-aligned to end 2 px left of x, in the axis column.
        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight,
                    p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight,
                    p);
        }
        min = quoteKlinePacket.getDmaData().getAmaMin(startIndex,
                endIndex);
        if (min > quoteKlinePacket.getDmaData().getDddMin(startIndex,
                endIndex)) {
            min = quoteKlinePacket.getDmaData().getDddMin(startIndex,
                    endIndex);
        }
        if (isDrawIn) {
            // The value of bottom is used as a height measured from top. The min label baseline
            // therefore sits 3 px above the panel's lower edge, top + bottom.
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3,
                    p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3,
                    p);
        }
        // 画公式参数
        String str = "DMA(" + itemId + "," + itemId1 + ","
                + itemId2 + ")";
        // Text is placed by character count times charWidth instead of measured width. For
        // example, a max label "12.34" is 5 chars, so the parameter text starts at x + 5 *
        // charWidth.
        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        curY = startY + fontHeight;
        canvas.drawText(str, x + charWidth * curX, curY, p);
        curX += str.length();
        p.setColor(ColorUtils2.INDEX_COLORS[0]);
        str = "DDD "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getDmaData().getDdd(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        p.setColor(ColorUtils2.INDEX_COLORS[1]);
        curX += str.length();
        str = "DMA "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getDmaData().getAma(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        // 画线
        p.setAntiAlias(false);
        // Values map linearly from startY (at max) to startY + height (at min). For example, with
        // top=100, spaceAmountToZhibiao=10, bottom=90, max=5 and min=1, a value of 3 gives y = 110
        // + 80 * 2 / 4 = 150.
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        // 上一根K线的值，用作连线起点
        float ddl = 0;
        float dmal = 0;
        // The loop stops at whichever comes first: one screen of bars or the end of the data.
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            // Each bar takes klineBarWidth + 1 px, a 1 px gap included, and the point is its
            // integer centre. For example, klineBarWidth=7, x=40 and the 4th visible bar give 8 *
            // 3 + 40 + 4 = 68.
            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            ddd = quoteKlinePacket.getDmaData().getDdd(i);
            ama = quoteKlinePacket.getDmaData().getAma(i);

            int ty = 0;
            int y = 0;
            // The first visible bar has no predecessor, so no segment is drawn. ddl and dmal are
            // seeded from it at the end of this pass. Each later segment runs from the previous
            // bar's centre to this one.
            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_COLORS[0]);
                ty = (int) (startY + height * (max - ddd)
                        / curPrice);
                y = (int) (startY + height * (max - ddl)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), y, curX, ty, p);

                p.setColor(ColorUtils2.INDEX_COLORS[1]);
                ty = (int) (startY + height * (max - ama)
                        / curPrice);
                y = (int) (startY + height * (max - dmal)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), y, curX, ty, p);
            }
            ddl = ddd;
            dmal = ama;
        }
    }

    /**
     * ASI指标
     */
    private void drawAsi(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;
        int curY;

        curY = startY + fontHeight;
        int endIndex = getEndIndex();
        // This text size is left on the Paint for the title row and for the caller.
        p.setTextSize(maxMinTextSize);
        // ASI and MASI share one scale, bounded by the larger maximum and the smaller minimum of
        // the two series.
        max = Math.max(quoteKlinePacket.getAsiData().getAsiMax(startIndex,
                endIndex), quoteKlinePacket.getAsiData().getMasiMax(startIndex,
                endIndex));

        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight,
                    p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(
                    SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight,
                    p);
        }

        min = Math.min(quoteKlinePacket.getAsiData().getAsiMin(startIndex,
                endIndex), quoteKlinePacket.getAsiData().getMasiMin(startIndex,
                endIndex));

        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3,
                    p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3,
                    p);
        }

        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        String str = "ASI ";
        canvas.drawText(str, x + charWidth * curX, curY, p);

        p.setColor(-12237499);
        curX += "ASI ".length();
        str = "ASI "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getAsiData().getAsi(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);

        curX += str.length();
        p.setColor(ColorUtils2.INDEX_COLORS[0]);
        str = "MASI "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getAsiData().getMasi(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float ty = 0;
        float tasi = 0;
        // 上一根K线的值，用作连线起点
        float ty1 = 0;
        float tasi1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {
            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tasi = quoteKlinePacket.getAsiData().getAsi(i);
            ty = quoteKlinePacket.getAsiData().getMasi(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_COLORS[0]);
                int y = (int) (startY + height * (max - tasi)
                        / curPrice);
                int ly = (int) (startY + height * (max - tasi1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

                p.setColor(ColorUtils2.INDEX_COLORS[1]);
                y = (int) (startY + height * (max - ty)
                        / curPrice);
                ly = (int) (startY + height * (max - ty1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tasi1 = tasi;
            ty1 = ty;
        }

    }

    /**
     * VR指标 绘制副图
     */
    private void drawVr(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;

        int itemId0;
        itemId0 = AppConfigManager.getInstance().getRuntimeConfig().getInt("kline_index_vr1");

        int curY = startY + fontHeight;
        int endIndex = getEndIndex();
        // VR is a single series, so its own max and min set the scale.
        max = quoteKlinePacket.getVrData().getMax(startIndex,
                endIndex);

        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x, spaceAmountToZhibiao + top + fontHeight, p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(max), x - 2, spaceAmountToZhibiao + top + fontHeight, p);
        }
        // 画公式参数
        String str = "VR(" + itemId0 + ")";
        int curX = SecurityTypeConfig.TWO_DECIMAL.format(max).length();
        canvas.drawText(str, x + charWidth * curX, curY, p);
        p.setColor(ColorUtils2.INDEX_COLORS[0]);
        curX += str.length();
        str = "VR "
                + SecurityTypeConfig.TWO_DECIMAL.format(quoteKlinePacket.getVrData().getVr(focusIndex));
        canvas.drawText(str, x + charWidth * curX, curY, p);
        min = quoteKlinePacket.getVrData().getMin(startIndex,
                endIndex);
        if (isDrawIn) {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x, top + bottom - 3, p);
        } else {
            canvas.drawText(SecurityTypeConfig.TWO_DECIMAL.format(min), x - 2, top + bottom - 3, p);
        }
        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float tvr = 0;
        // 上一根K线的值，用作连线起点
        float tvr1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tvr = quoteKlinePacket.getVrData().getVr(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_COLORS[0]);
                int y = (int) (startY + height * (max - tvr)
                        / curPrice);
                int ly = (int) (startY + height * (max - tvr1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tvr1 = tvr;
        }
    }

    /**
     * obv指标
     */
    private void drawObv(int x, int top, int right, int bottom, Canvas canvas, Paint p) {
        int focusIndex = getFocusIndex();
        quoteKlinePacket.setIndex(focusIndex);
        p.setColor(-12237499);
        p.setTextAlign(Paint.Align.LEFT);
        float max = 0f;
        float min = 0f;
        float height;
        int startY = top + spaceAmountToZhibiao;
        int curY;
        curY = startY + fontHeight;

        p.setColor(ColorUtils2.INDEX_COLORS[0]);
        String str = "OBV "
                + CommonUtils.formatNumber(String.valueOf(quoteKlinePacket.getObvData()
                .getObv(focusIndex)), 2);
        // The OBV value label sits at a fixed 40 px offset and half a font height lower than the
        // other indicators' title rows.
        canvas.drawText(str, x + 40, curY + fontHeight / 2, p);
        int endIndex = getEndIndex();
        max = quoteKlinePacket.getObvData().getMax(startIndex,
                endIndex);

        String maxStr = SecurityTypeConfig.TWO_DECIMAL.format(max);
        min = quoteKlinePacket.getObvData().getMin(startIndex,
                endIndex);
        String minStr = SecurityTypeConfig.TWO_DECIMAL.format(min);
        // One size is chosen from both two-decimal strings, so the max and min labels match. It is
        // reset to mTextSize after they are drawn so later text uses the normal size.
        int textSize = correctmTextSize(maxStr, minStr);
        p.setTextSize(textSize);
        if (isDaySkin) {
            p.setColor(-12237499);
        } else {
            p.setColor(-6710887);
        }

        if (isDrawIn) {
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(max), 2), x, spaceAmountToZhibiao + top + fontHeight, p);
        } else {
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(max), 2), x - 2, spaceAmountToZhibiao + top + fontHeight, p);
        }

        if (isDrawIn) {
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(min), 2), x, top + bottom - 3, p);
        } else {
            canvas.drawText(CommonUtils.formatNumber(String.valueOf(min), 2), x - 2, top + bottom - 3, p);
        }
        p.setTextSize(mTextSize);

        // 画线
        p.setAntiAlias(false);
        float curPrice = max - min;
        height = bottom - spaceAmountToZhibiao;

        float tobv = 0;
        // 上一根K线的值，用作连线起点
        float tobv1 = 0;
        for (int i = startIndex; i < startIndex
                + klineCountPerScreen
                && i < quoteKlinePacket.getDataSize(); i++) {

            int curX = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            quoteKlinePacket.setIndex(i);

            tobv = quoteKlinePacket.getObvData().getObv(i);

            if (i != startIndex) {

                p.setColor(ColorUtils2.INDEX_COLORS[0]);
                int y = (int) (startY + height * (max - tobv)
                        / curPrice);
                int ly = (int) (startY + height * (max - tobv1)
                        / curPrice);
                canvas.drawLine(curX - (klineBarWidth + 1), ly, curX, y, p);

            }
            tobv1 = tobv;
        }
    }

    private void drawEntrustPoint(float highY, float lowY, float x,
                                  Canvas canvas, Paint paint, int top, int right, int height,
                                  TimedItem item) {

        // The anchors move 3 dp outward, so the marker clears the bar's high and low.
        highY = highY - CommonUtils.dpToPx(3);
        lowY = lowY + CommonUtils.dpToPx(3);

        float midY = (highY + lowY) / 2;
        // Any value other than "B", "S" or "T" keeps the buy colour. item.value must not be null
        // because equals is called on it.
        int color = ColorUtils2.getColor(R.color.g5_entrust_buy);

        if (item.value.equals("B")) {
            color = ColorUtils2.getColor(R.color.g5_entrust_buy);
        } else if (item.value.equals("S")) {
            color = ColorUtils2.getColor(R.color.g6_entrust_sell);
        } else if (item.value.equals("T")) {
            color = ColorUtils2.getColor(R.color.entrust_t);
        }

        paint.setStrokeWidth(1);
        paint.setAlpha(255);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setColor(color);
        paint1.setStrokeWidth(2);
        // The dash pattern is 4 px on and 2 px off, with a 2 px anti-aliased stroke.
        float[] intervals2 = {4, 2};
        DashPathEffect effects2 = new DashPathEffect(intervals2, 0);
        paint1.setPathEffect(effects2);

        // A bar whose midpoint is in the lower half of the panel gets its marker above the high,
        // with a 20 dp dashed leader going up. Otherwise the marker goes below the low, with the
        // leader going down. This keeps the tag toward the panel's centre.
        if (midY > height / 2 + top) {// 画上方向点
            canvas.drawCircle(x, highY, CommonUtils.dpToPx(2), paint);
            canvas.drawLine(x, highY,
                    x, highY - CommonUtils.dpToPx(20),
                    paint1);
        } else {
            canvas.drawCircle(x, lowY, CommonUtils.dpToPx(2), paint);
            canvas.drawLine(x, lowY,
                    x, lowY + CommonUtils.dpToPx(20),
                    paint1);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(12));

        float textWidth = paint.measureText(item.value);
        float textHeight = 20;

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF();
        // The box is textWidth + 20 wide and textHeight + textWidth tall. For example, textWidth=8
        // gives 28 by 28.
        rectF.left = x - textWidth / 2 - 10;
        if (midY > height / 2 + top) {// 画上方向点
            rectF.top = highY - CommonUtils.dpToPx(20) - textHeight
                    - textWidth;
            rectF.bottom = highY
                    - CommonUtils.dpToPx(20);
        } else {
            rectF.top = lowY + CommonUtils.dpToPx(20);
            rectF.bottom = lowY + CommonUtils.dpToPx(20)
                    + textHeight + textWidth;

        }
        rectF.right = x + textWidth / 2 + 10;
        // The box is shifted, not resized. Past the right edge, its right side moves to right - 2.
        // Left of mLeftNumWidth, its left side moves to mLeftNumWidth - 3. Only one shift is
        // applied.
        if (right < rectF.right) {
            float disRight = rectF.right - right + 2;
            rectF.right = rectF.right - disRight;
            rectF.left = rectF.left - disRight;
        } else if (mLeftNumWidth > rectF.left) {
            float disLeft = mLeftNumWidth - rectF.left - 3;
            rectF.right = rectF.right + disLeft;
            rectF.left = rectF.left + disLeft;
        }

        // The filled box is 1 px narrower on each side and 1 px taller at top and bottom than
        // rectF. The text is centred on rectF, which has the same centre.
        RectF rect = new RectF(rectF.left + 1, rectF.top - 1,
                rectF.right - 1, rectF.bottom + 1);

        paint.setColor(color);
        paint.setAlpha(255);
        canvas.drawRoundRect(rect, CommonUtils.dpToPx(2),
                CommonUtils.dpToPx(2), paint);

        paint.setColor(getContext().getResources()
                .getColor(R.color._ffffff));
        // A width of 0 is a hairline stroke. The label is drawn in the FILL style set above.
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);

        drawRectCenterText(item.value, paint, canvas, rectF);

    }

    private void drawRectCenterText(String text, Paint paint, Canvas canvas,
                                    RectF rect) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // fontMetrics.top is negative, so this puts the midpoint between the font's top and bottom
        // at the rect's centre. For example, centreY=100, top=-30 and bottom=8 give a baseline of
        // 100 + 15 - 4 = 111.
        int baseLineY = (int) (rect.centerY() - top / 2 - bottom / 2);
        canvas.drawText(text, rect.centerX(), baseLineY, paint);
    }
}
