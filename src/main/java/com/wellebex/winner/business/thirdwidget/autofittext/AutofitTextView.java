/*
 * Remembers the requested size in maxTextSize and refits whenever the text, the size or the width
 * changes. refit measures the text with a copy of the view's paint and steps down one pixel at a
 * time until the text fits or the size reaches minTextSize.
 */
package com.wellebex.winner.business.thirdwidget.autofittext;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One-line TextView that shrinks its text size (down to 8sp) until the text fits its width.
 */
public class AutofitTextView extends TextView {
    private float maxTextSize;
    private final float minTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        // Before layout getWidth is 0, so refit returns at once; onSizeChanged refits once a width
        // arrives.
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    private void refit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // A copy, so trial sizes never touch the paint the view draws with.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // With a max of 40px and a min of 16.5px, the loop can step from 17 to 16 and end up to
        // 1px below the minimum.
        while (size > minTextSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Calls super so that maxTextSize keeps the requested size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
