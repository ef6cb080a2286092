/*
 * Draws one shareholder row itself instead of using child views. setData stores the holder bean
 * and the largest holder's percent, then asks for a redraw. onDraw parses both with NumberParser
 * and lays out the name, a red bar scaled against that largest percent, and the percent text.
 * Until setData has been called, the view draws nothing.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.bean.StockHolderBean;
import com.syteria.utils.NumberParser;
import com.syteria.utils.ScreenUtils;

/**
 * One shareholder row: the name, and a bar whose length is the holder's percent relative to the
 * largest holder's (firstPercent), followed by the percent.
 */
public class ShockHolderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StockHolderBean.ResultBean.ResBean bean;
    private String firstPercent;

    public ShockHolderView(Context context) {
        super(context);
    }

    public ShockHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(StockHolderBean.ResultBean.ResBean bean, String firstPercent) {
        this.bean = bean;
        this.firstPercent = firstPercent;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec, falling back to the screen width when the spec is
        // unspecified. The height is always 44dp.
        setMeasuredDimension(getDefaultSize(ScreenUtils.getScreenWidth(getContext()), widthMeasureSpec), ScreenUtils.dp2px(getContext(), 44));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bean == null) {
            return;
        }
        float textSize = ScreenUtils.spToPx(getContext(), 13);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#333333"));
        canvas.drawText(NumberParser.parseString(bean.getName(), ""), 0, textSize, paint);
        // Unparsable or missing percents count as 0 here.
        double max = NumberParser.parseDouble(firstPercent, 0.0);
        double percent = NumberParser.parseDouble(bean.getPercent(), 0.0);
        // The largest holder's bar spans 70% of the width. With a width of 1000, a max of 20 and a
        // percent of 5, the bar is 1000 × 0.7 × 5 / 20 = 175px. A max of zero or less draws no
        // bar, avoiding a division by zero.
        float barWidth = max <= 0 ? 0 : (float) (getWidth() * 0.7 * percent / max);
        // The name's baseline is at one text size, so the bar starts half a text size below it and
        // is 0.8 of a text size tall.
        float top = textSize * 1.5f;
        paint.setColor(Color.parseColor("#f24957"));
        canvas.drawRect(0, top, barWidth, top + textSize * 0.8f, paint);
        paint.setColor(Color.parseColor("#999999"));
        // The label shows the bean's raw percent text, not the parsed number, and starts 10px
        // after the bar's end.
        canvas.drawText(bean.getPercent() + "%", barWidth + 10, top + textSize * 0.8f, paint);
    }
}
