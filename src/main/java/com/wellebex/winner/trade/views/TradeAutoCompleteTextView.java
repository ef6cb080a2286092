/*
 * Draws a second, right-aligned string inside the field after the normal text drawing, at the
 * field's text size and in its current hint colour; setRightText stores the string and requests a
 * redraw.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The code field of an order: an auto-complete field that shows a second text (the stock's
 * name) at its right end.
 */
public class TradeAutoCompleteTextView extends AutoCompleteTextView {

    private String mRightText = "";
    private final Paint mRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TradeAutoCompleteTextView(Context context) {
        super(context);
    }

    public TradeAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightText(String text) {
        mRightText = text == null ? "" : text;
        invalidate();
    }

    public String getRightText() {
        return mRightText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The string is never null because it starts as "" and setRightText maps null to "", so an
        // empty string simply skips the extra drawing.
        if (mRightText.length() > 0) {
            mRightPaint.setTextSize(getTextSize());
            mRightPaint.setColor(getCurrentHintTextColor());
            // Adding getScrollX keeps the string at the visible right edge while the text scrolls;
            // for example width 300, right padding 10, text width 50 and scroll 0 give x = 240.
            float x = getWidth() - getPaddingRight() - mRightPaint.measureText(mRightText) + getScrollX();
            canvas.drawText(mRightText, x, getBaseline(), mRightPaint);
        }
    }
}
