package com.wellebex.quote.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.AppConfigHolder;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.integration.quotation.model.StockHeaderStatisticsModel;
import com.wellebex.quote.inter.RequestHisFenshiListener;
import com.wellebex.winner.business.hswidget.hsinterferce.ColligateComponent;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.skin_module.SkinManager;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Draws the K-line chart with its MA legend, volume or indicator area, date row, statistics range
 * and landscape shapes, and sends focus and statistics details to msgHandler as Bundle messages.
 */
public class KlineView extends View implements RequestHisFenshiListener, ColligateComponent {
    private static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    private Paint paint;
    private Stock mStock;
    private KLinePacket quoteKlinePacket;
    private int klineAreaHeight;
    private int amountHeight;
    private int zhibiaoHeight;
    private int spaceKlineToAmount;
    private int spaceAmountToZhibiao;
    private int M5Height;
    private int fontHeight;
    private float width;
    private float zhibiaox;
    private float zhibiaoy;
    private boolean isDrawIn;
    private Bitmap redPointBitmap;
    private short mPeriod;
    private boolean drawStatistics;//是否画统计线
    int klineBarWidth;
    int startIndex;
    /**
     * 1-based position within the visible bars, counted from startIndex; 0 means no bar is
     * focused, and the packet index is startIndex + focusIndex - 1.
     */
    public int focusIndex;

    private boolean isLand;

    private Handler klineHandler;
    private Handler msgHandler;
    private boolean tempFTouch;

    /**
     * 允许显示成交量
     */
    private boolean hasShowAmount;
    private Bitmap statisticsLeft;//统计线左按钮
    private Bitmap statisticsRight;//统计线右按钮
    private int startStatisticsIndex;//统计线左线位置索引 相对于startIndex
    private int endStatisticsIndex;//统计线右线位置索引 相对于startIndex

    /**
     * 为true时onDraw不绘制
     */
    private boolean mLock;
    private PaintType mPaintType;

    private boolean widgetVisible;
    private boolean isRealLand;
    private FenshiMainView fenshiMainView;
    private int mLeftNumWidth;//左侧数值占用空间的宽度
    private String skin_mode;
    private boolean isDaySkin;
    private int mTextSize;

    private ArrayList<QData> qDatas;

    private TouchDrawer mShapeDrawer;

    public enum PaintType {
        NORMAL, SHAPE
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isRealLand = true;
        } else {
            isRealLand = false;
        }
        // The shape drawer is resized only in true landscape orientation, the only case where
        // shapes are drawn.
        if (mShapeDrawer != null && isRealLand) {
            mShapeDrawer.setSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // In landscape the qDatas list is emptied on every frame.
        if (isLand) {
            qDatas.clear();
        }

        super.onDraw(canvas);

        // Read on every draw so a skin switch shows on the next repaint. Any mode other than
        // "night" counts as day.
        skin_mode = SkinManager.getInstance().getSkinMode();
        isDaySkin = !skin_mode.equals("night");

        // While locked or with no stock, only the superclass draw runs.
        if (mLock || mStock == null) {
            return;
        }
        // The indicator gap is forced to 0 before layout, so every height below assumes no gap.
        spaceAmountToZhibiao = 0;
        float x = 0;
        float y = 0;
        float width = getWidth();
        this.width = width;


        paint.setTextSize(mTextSize);
        paint.setTypeface(REGULAR_TEXT_FONT);
        paint.setAntiAlias(true);
        boolean isVisible = widgetVisible;
        // Must run before the bar, amount and indicator drawing, because it recomputes
        // klineAreaHeight, amountHeight and zhibiaoHeight for this frame.
        drawAllBackground(canvas, paint, (int) x, (int) y, (int) width, getHeight(), isVisible);

        drawKlineBar((int) (x), (int) (y + M5Height), (int) (width), klineAreaHeight, canvas, paint);

        // 画统计线
        if (drawStatistics) {
            drawStatistics(canvas, paint, (int) (x), (int) (y + M5Height), klineAreaHeight);
        }

        drawMaxMinNum((int) (x), (int) (M5Height + y), canvas);

        if (hasShowAmount) {
            // Matches amountHeight being 0 while the bottom widget is visible.
            if (!isVisible)// 如果底部的组合控件显示不需要画成交量
                drawAmountBar((int) (x), (int) (M5Height + y + klineAreaHeight + spaceKlineToAmount), (int) width, amountHeight, canvas, paint);
        } else {
            zhibiaox = x;
            // Stored for later use as the indicator area origin.
            zhibiaoy = y + M5Height + klineAreaHeight + spaceKlineToAmount + amountHeight + spaceAmountToZhibiao;
            drawZhibiao((int) (x), (int) (y + M5Height + klineAreaHeight + spaceKlineToAmount + amountHeight), (int) (width), zhibiaoHeight + spaceAmountToZhibiao, canvas, paint);
        }
        //画X轴时间
        drawDate((int) (x), (int) (y + M5Height + klineAreaHeight + 3), (int) (width), fontHeight, canvas, paint);

        // Focus details are sent only when a bar is focused and data exists.
        if (focusIndex != 0 && quoteKlinePacket.getDataSize() > 0) {
            focusKlineData();
        }
        // 横屏时在K线区域内绘制图形
        if (mPaintType == PaintType.SHAPE && mShapeDrawer != null && isRealLand) {
            float shapeX = x;
            float shapeY = y + M5Height;
            float shapeWidth = width;
            float shapeHeight = klineAreaHeight;
            // Without drawing inside, the left price column takes mLeftNumWidth, so shapes start
            // after it.
            if (!isDrawIn) {
                shapeX += mLeftNumWidth;
                shapeWidth -= mLeftNumWidth;
            }
            // Save and restore keep the clip from limiting later drawing.
            canvas.save();
            canvas.clipRect(shapeX, shapeY, shapeWidth + shapeX, shapeHeight + shapeY);
            mShapeDrawer.draw(canvas);
            canvas.restore();

        }
    }

    public void setDrawStatistics(boolean drawStatistics) {
        this.drawStatistics = drawStatistics;
        if (this.drawStatistics) {
            // With a single bar no range is set, and the return also skips releaseFocus and the
            // repaint.
            if (quoteKlinePacket.getDataSize() == 1) {
                return;
            }
            if (quoteKlinePacket.getDataSize() < 10) {
                startStatisticsIndex = 0;
                endStatisticsIndex = quoteKlinePacket.getDataSize();
            } else {
                // Defaults to the last ten drawn bars. Indices are relative to startIndex, and the
                // end is exclusive.
                startStatisticsIndex = getDrawCount() - 10;
                endStatisticsIndex = getDrawCount();
            }
            releaseFocus();
        }
        repaint();
    }

    public void drawStatistics(Canvas canvas, Paint paint, int x, int y, int H) {
        // The shared paint keeps this stroke width after this method returns.
        paint.setStrokeWidth(2);
        paint.setColor(ColorUtils2.statisticsLineColor);
        // Each bar takes klineBarWidth + 1 pixels, and lines sit at the bar centre.
        // endStatisticsIndex is exclusive, so the right line is on bar end-1. Example: width 5,
        // end 10, x 0 gives 9*6 + 3 = 57.
        int lineX = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawLine(lineX, y + 1, lineX, y + H - 2, paint);
        lineX = startStatisticsIndex * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawLine(lineX, y + 1, lineX, y + H - 2, paint);

        initStatisticsBitmap();
        int xLine = (startStatisticsIndex) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        canvas.drawBitmap(statisticsLeft, xLine - (statisticsLeft.getWidth() / 2), (y + H - 2) / 2 - (statisticsLeft.getHeight() / 2), paint);
        xLine = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        // Both handles decode the same drawable, so the left bitmap's size also centres the right
        // one.
        canvas.drawBitmap(statisticsRight, xLine - (statisticsLeft.getWidth() / 2), (y + H - 2) / 2 - (statisticsLeft.getHeight() / 2), paint);


        paint.setColor(ColorUtils2.statisticsAreaColor);
        // Set after setColor, because setColor also replaces the alpha. 25 of 255 leaves the range
        // lightly shaded.
        paint.setAlpha(25);
        Rect mStockRect = new Rect();
        int lineXStart = startStatisticsIndex * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        int lineXEnd = (endStatisticsIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
        mStockRect.left = lineXStart;
        mStockRect.right = lineXEnd;
        mStockRect.bottom = y + H - 2;
        mStockRect.top = y + 1;

        canvas.drawRect(mStockRect, paint);

        // 统计区间的起止日期、起止价格、区间最高最低价、均价和累计量
        if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
            // The close of the bar before the range is the base price. When the range starts at
            // the first bar, k is negative and the open of the first bar in the range is used
            // instead, because the index has just moved there.
            int k = startStatisticsIndex + startIndex - 1;
            quoteKlinePacket.setIndex(k);
            float firstKPrice = quoteKlinePacket.getClosePrice();
            quoteKlinePacket.setIndex(startStatisticsIndex + startIndex);

            if (k < 0)
                firstKPrice = quoteKlinePacket.getOpenPrice();

            float firstOpenPrice = quoteKlinePacket.getOpenPrice();
            String startDate = formartDate(quoteKlinePacket.getDate());

            quoteKlinePacket.setIndex(endStatisticsIndex + startIndex - 1);
            quoteKlinePacket.getOpenPrice();
            float endKPirce = quoteKlinePacket.getClosePrice();
            String endDate = formartDate(quoteKlinePacket.getDate());

            DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
            String leftPadding = "";
            if ((endKPirce - firstOpenPrice) >= 0) {
                leftPadding = "+";
            }
            String upDown = leftPadding + decimalFormat.format(endKPirce - firstOpenPrice);
            String upDownRateStr = leftPadding + decimalFormat.format((endKPirce - firstOpenPrice) / firstOpenPrice) + "%";

            // The index is still on the last bar of the range, so max and min start from that bar
            // and the loop only widens them.
            float maxPrice = quoteKlinePacket.getMaxPrice();
            float minPrice = quoteKlinePacket.getMinPrice();
            float avePrice = 0;
            long avgAmount = 0;
            long totalAmount = 0;

            for (int i = startStatisticsIndex; i < endStatisticsIndex; i++) {
                quoteKlinePacket.setIndex(i + startIndex);
                totalAmount += quoteKlinePacket.getAmount();


                // Adds getMoney, not volume, across the range. The sum is passed on formatted to 2
                // decimals.
                avgAmount += quoteKlinePacket.getMoney();
                if (quoteKlinePacket.getMaxPrice() > maxPrice) {
                    maxPrice = quoteKlinePacket.getMaxPrice();
                }
                System.out.println("quoteKlinePacket===max=>" + quoteKlinePacket.getMaxPrice());
                if (quoteKlinePacket.getMinPrice() < minPrice) {
                    minPrice = quoteKlinePacket.getMinPrice();
                }
                System.out.println("quoteKlinePacket===min=>" + quoteKlinePacket.getClosePrice());
                avePrice += quoteKlinePacket.getClosePrice();


            }
            // Mean of the closing prices. The divisor is the number of bars in the range.
            avePrice = avePrice / (endStatisticsIndex - startStatisticsIndex);
            StockHeaderStatisticsModel stockHeaderStatictisModel = new StockHeaderStatisticsModel(startDate, endDate, firstKPrice, endKPirce, maxPrice, minPrice, avePrice, totalAmount, CommonUtils.formatNumber(avgAmount + "", 2));
            Message msg = new Message();
            // The receiver reads message 9992 under the key "statistics_model". Both must stay in
            // step.
            msg.what = 9992;
            Bundle b = new Bundle();
            b.putSerializable("statistics_model", stockHeaderStatictisModel);
            msg.setData(b);
            if (msgHandler != null) {
                msgHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 画背景
     *
     * @param canvas
     * @param paint
     * @param x
     * @param y
     * @param w
     * @param h
     */
    private void drawAllBackground(Canvas canvas, Paint paint, int x, int y, int w, int h, boolean isVisible) {

        // The lower area gets a quarter of the height left after the title row and gaps. Example:
        // height 400, M5Height 40, spaceKlineToAmount 20, spaceAmountToZhibiao 0 gives 85 for the
        // lower area and 400-40-20-85 = 255 for the K-line area.
        zhibiaoHeight = (getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao) / 4;
        amountHeight = zhibiaoHeight;
        if (hasShowAmount) {
            zhibiaoHeight = 0;
            // When the bottom combined widget is visible, the volume area collapses to 0 and the
            // K-line area takes its height.
            if (isVisible)
                amountHeight = 0;
        } else {
            amountHeight = 0;
        }

        //K线高度由成交量和指标的高度决定
        klineAreaHeight = getHeight() - M5Height - spaceKlineToAmount - spaceAmountToZhibiao - zhibiaoHeight - amountHeight;

        if (!isDaySkin) {
            paint.setColor(getResources().getColor(R.color.zx_main_bg_night));
            paint.setStyle(Paint.Style.FILL);
            RectF rectF = new RectF(mLeftNumWidth + x, y, x + w, klineAreaHeight + y + M5Height);
            canvas.drawRect(rectF, paint);

            rectF = new RectF(mLeftNumWidth + x, klineAreaHeight + y + spaceKlineToAmount, x + w, getHeight());
            canvas.drawRect(rectF, paint);

            paint.setColor(getResources().getColor(R.color.zx_main1_bg_night));
            rectF = new RectF(x, y, x + w, y + M5Height);
            canvas.drawRect(rectF, paint);
        }

        int realDataHeight = fontHeight;
        drawKlineTitle(x, y + (M5Height - realDataHeight) / 2, w, realDataHeight, canvas);
        // In portrait the gap between the K-line and volume areas is filled with the skin's list
        // background.
        if (!isLand) {
            paint.setStyle(Paint.Style.FILL);
            if (isDaySkin)
                paint.setColor(getResources().getColor(R.color.white_list_bg));
            else
                paint.setColor(getResources().getColor(R.color._1A1D26));
            canvas.drawRect(new RectF(x, M5Height + y + klineAreaHeight, w, M5Height + y + klineAreaHeight + spaceKlineToAmount), paint);
        }

        if (isLand && !isDaySkin) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color._1A1D26));
            canvas.drawRect(new RectF(x, M5Height + y + klineAreaHeight, w, M5Height + y + klineAreaHeight + spaceKlineToAmount), paint);
            // 左侧填充
            paint.setColor(getResources().getColor(R.color.zx_main_bg_night));
            RectF rectF2 = new RectF(x, y + M5Height, x + mLeftNumWidth, klineAreaHeight + y + M5Height);
            canvas.drawRect(rectF2, paint);
            rectF2 = new RectF(x, klineAreaHeight + y + M5Height + spaceKlineToAmount + spaceAmountToZhibiao, x + mLeftNumWidth, getHeight());
            canvas.drawRect(rectF2, paint);
        }

    }

    public void setPeriod(short period) {
        this.mPeriod = period;
        // Changing period turns statistics off, since the range indices point at bars of the old
        // period.
        if (drawStatistics) drawStatistics = !drawStatistics;
    }


    /**
     * 特定市场在部分周期下取另一组收盘价
     *
     * @param index
     * @return
     */
    private float getClosePrice(int index) {
        float result = 0;
        if (CommonUtils.hasMarket16384(mStock.getCodeInfo())) {

            // For this market and these period codes the close comes from getPeriodCloseAt instead
            // of getCloseAt.
            if (mPeriod == 16 || mPeriod == 128 || mPeriod == 144) {
                result = quoteKlinePacket.getPeriodCloseAt(index);
            } else {
                result = quoteKlinePacket.getCloseAt(index);
            }
        } else {
            result = quoteKlinePacket.getCloseAt(index);
        }
        return result;
    }

    /**
     * 获取涨跌幅度
     *
     * @param index
     * @return
     */
    private double getUpDownPercent(int index) {
        double fRet = 0.0;
        // Out-of-range indices return 0. The result is the ratio times 10000 minus 10000, then
        // /100, giving a percent. Example: close 10.5 over 10 gives 500, then 5.0.
        if (index < 0 || index >= quoteKlinePacket.getDataSize()) {
            //非法的索引值
        } else if (index > 0) {
            // A zero or negative previous close yields 0 instead of dividing.
            if (getClosePrice(index - 1) <= 0)
                fRet = 0.0;
            else
                fRet = (double) quoteKlinePacket.getCloseAt(index) * 10000.0 / (double) quoteKlinePacket.getCloseAt(index - 1) - 10000.0;
        } else if (index == 0) {
            // The first bar is measured against getOpenPrice() at the packet's current index, not
            // against a previous close.
            fRet = (double) quoteKlinePacket.getCloseAt(index) * 10000.0 / (double) quoteKlinePacket.getOpenPrice() - 10000.0;
        }
        fRet /= 100;
        return fRet;
    }

    /**
     * 获取涨跌值
     *
     * @param index
     * @return
     */
    private double getUpDownVal(int index) {
        double fRet = 0.0;
        if (index < 0 || index >= quoteKlinePacket.getDataSize()) {
            //非法的索引值
        } else if (index > 0) {
            if (getClosePrice(index - 1) <= 0)
                fRet = 0.0;
            else
                fRet = (double) quoteKlinePacket.getCloseAt(index) - (double) quoteKlinePacket.getCloseAt(index - 1);
        } else if (index == 0) {
            fRet = (double) quoteKlinePacket.getCloseAt(index) - (double) quoteKlinePacket.getOpenPrice();
        }
        return fRet;
    }

    private void focusKlineData() {
        if (msgHandler != null) {
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            int focusColor = -12237499;
            int preCloseIndex = 0;
            // The first bar has no predecessor, so it is compared with its own close.
            if (startIndex + focusIndex - 1 <= 0) {
                preCloseIndex = 0;
            } else {
                preCloseIndex = startIndex + focusIndex - 1 - 1;
            }
            float preClosePrice = getClosePrice(preCloseIndex);

            Message msg = new Message();
            msg.what = 9997;
            Bundle bundle = new Bundle();
            String date = formartDate(quoteKlinePacket.getDate());
            bundle.putString("time", date);
            float openPrice = quoteKlinePacket.getOpenPrice();
            // A zero open is replaced by the previous close, and zero high or low fall back to
            // that open, so colours compare real prices.
            if (CommonUtils.isNearZero(openPrice)) {
                openPrice = quoteKlinePacket.getPrevClosePrice();
            }
            bundle.putFloat("openPrice", openPrice);
            // 相对于昨收的颜色
            int color = ColorUtils2.getPriceColor(openPrice,
                    preClosePrice);
            bundle.putInt("openPriceColor", color);

            float maxPrice = quoteKlinePacket.getMaxPrice();

            float minPrice = quoteKlinePacket.getMinPrice();
            if (CommonUtils.isNearZero(minPrice)) {
                minPrice = openPrice;
            }
            if (CommonUtils.isNearZero(maxPrice)) {
                maxPrice = openPrice;
            }

            bundle.putString("maxPrice_str", quoteKlinePacket.getMaxPriceStr());
            bundle.putFloat("maxPrice", maxPrice);
            color = ColorUtils2.getPriceColor((float) maxPrice, preClosePrice);
            bundle.putInt("maxPriceColor", color);

            String leftPadding = "";
            if (getUpDownPercent(startIndex + focusIndex - 1) > 0) {
                leftPadding = "+";
            }
            DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
            DecimalFormat twoDecimalFormat = CommonUtils.getTwoDecimalFormat();
            if (startIndex + focusIndex - 1 <= 0) {
                String upDown = leftPadding + decimalFormat.format(getUpDownVal(startIndex + focusIndex - 1));
                String upDownRateStr = leftPadding + twoDecimalFormat.format(getUpDownPercent(startIndex + focusIndex - 1)) + "%";
                bundle.putString("range", upDown + "  " + upDownRateStr);
            } else {
                String upDown = leftPadding + decimalFormat.format(getUpDownVal(startIndex + focusIndex - 1));
                String upDownRateStr = leftPadding + twoDecimalFormat.format(getUpDownPercent(startIndex + focusIndex - 1)) + "%";

                bundle.putString("range", upDown + "  " + upDownRateStr);
            }
            bundle.putString("money", quoteKlinePacket.getMoneyStr());
            bundle.putInt("moneyColor", -859136);

            bundle.putString("kcb_pan_amount", "" + quoteKlinePacket.getKcbPanAmount());

            bundle.putString("kcb_pan_money", "" + quoteKlinePacket.getKcbPanMoney());

            bundle.putString("minPrice_str", quoteKlinePacket.getMinPriceStr());
            bundle.putFloat("minPrice", minPrice);
            color = ColorUtils2.getPriceColor((float) minPrice, preClosePrice);
            bundle.putInt("minPriceColor", color);

            bundle.putLong("amount", quoteKlinePacket.getAmount());
            bundle.putInt("amountColor", -859136);

            // 现价取收盘
            bundle.putFloat("newPrice", quoteKlinePacket.getClosePrice());
            // 相对于昨收的颜色
            color = ColorUtils2.getPriceColor((float) quoteKlinePacket.getClosePrice(),
                    preClosePrice);
            bundle.putInt("new_price_color", color);

            // While tempFTouch is set, closePrice is taken from the bar before the focused one.
            // The colour still uses the focused bar's close.
            if (quoteKlinePacket.getDataSize() - (startIndex + focusIndex - 2) > 0 && tempFTouch) {
                quoteKlinePacket.setIndex(startIndex + focusIndex - 2);
                bundle.putFloat("closePrice", quoteKlinePacket.getClosePrice());
                // 相对于昨收的颜色
                bundle.putInt("closePriceColor",
                        ColorUtils2.getPriceColor(getClosePrice(preCloseIndex + 1), preClosePrice));
            } else {
                quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
                bundle.putFloat("closePrice", quoteKlinePacket.getClosePrice());
                // 相对于昨收的颜色
                bundle.putInt("closePriceColor",
                        ColorUtils2.getPriceColor(getClosePrice(preCloseIndex + 1), preClosePrice));
            }

            // 昨收
            quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
            bundle.putFloat("prevClosePrice", quoteKlinePacket.getPrevClosePrice());
            bundle.putInt("prevClosePriceColor", focusColor);

            msg.setData(bundle);

            if (msgHandler != null) {
                msgHandler.sendMessage(msg);
            }

        }

    }


    public void requestHisFenshi() {
        // Positions the packet on the focused bar before it is shared with the time-sharing view
        // and its date is read.
        quoteKlinePacket.setIndex(startIndex + focusIndex - 1);
        if (fenshiMainView != null)
            fenshiMainView.getFenShiView().setQuoteKlinePacket(quoteKlinePacket);
        long date = quoteKlinePacket.getDate();
        // 按日期请求分时数据
        int dateInt = (int) (date);
        // Values above 100000000 carry four extra trailing digits. They are dropped and 19900000
        // is added, e.g. 1403151500 gives 20040315.
        if (date > 100000000) {
            dateInt = 19900000 + (int) (date / 10000);
        }

        StockMinuteHistory historyMinuteData = new StockMinuteHistory();
        historyMinuteData.setDate(dateInt);
        historyMinuteData.setCodeInfo(mStock.getCodeInfo());
        MacsNetManager.sendPacket(historyMinuteData, klineHandler);

    }


    /**
     * 画k线上的标题
     *
     * @param x      原点x
     * @param y      原点y
     * @param width  宽度
     * @param height 文字高度
     * @param canvas 画布
     */
    private void drawKlineTitle(int x, int y, int width, int height, Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(ColorUtils2.maColors[0]);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(12));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        int startX = 0;
        if (!isDrawIn) {
            startX = mLeftNumWidth;
            width = width - startX;
            x = x + startX;
        }
        y = y + height;


        DecimalFormat decimalFormat = SecurityTypeConfig.getDecimalFormat(mStock.getCodeInfo());
        float value = 0;
        int[] maState = AppConfigHolder.getInstance().getMaPeriods();
        // Each MA period gets one legend item, coloured by its position, so maColors needs at
        // least as many entries as there are periods.
        if (maState.length > 0) {
            for (int i = 0; i < maState.length; i++) {
                paint.setColor(ColorUtils2.maColors[i]);
                if (i == 0) {
                    paint.setTextSize(CommonUtils.spToPx(12));
                } else {
                    paint.setTextSize(CommonUtils.spToPx(12));
                }

                // Five or more periods shrink the text to 10sp so the legend fits.
                if (maState.length >= 5) {
                    paint.setTextSize(CommonUtils.spToPx(10));
                }


                if (quoteKlinePacket != null && quoteKlinePacket.getDataSize() > 0) {
                    int index = getFocusIndex();
                    // A negative focus index leaves the packet where it was.
                    if (index >= 0)
                        quoteKlinePacket.setIndex(index);
                    value = quoteKlinePacket.getMaValue(maState[i]);
                }

                String tv = i == 0 ? "MA" + maState[i] : ("" + maState[i]);
                String tv2;
                // A zero MA value is shown as "--".
                if (CommonUtils.isNearZero(value))
                    tv2 = "--";
                else {
                    tv2 = decimalFormat.format(value);
                }

                canvas.drawText(tv + ":" + tv2, x + startX, y, paint);

                // Advances by the measured label width plus a 12 px gap.
                startX += (i == 0 ? (int) paint.measureText("MA" + maState[i] + ":" + tv2) : (int) paint.measureText(maState[i] + ":" + tv2)) + 12;
            }
        }
    }



    private Bitmap getRedpointBitmap() {
        // Decoded once on first use and then reused.
        if (redPointBitmap == null) {
            redPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graypoint);
        }
        return redPointBitmap;
    }

    /**
     * Decoded once each and kept for every later statistics draw.
     */
    private void initStatisticsBitmap() {
        if (statisticsLeft == null) {
            statisticsLeft = BitmapFactory.decodeResource(getResources(), R.drawable.statistics_move_btn);
        }
        if (statisticsRight == null) {
            statisticsRight = BitmapFactory.decodeResource(getResources(), R.drawable.statistics_move_btn);
        }
    }


}
