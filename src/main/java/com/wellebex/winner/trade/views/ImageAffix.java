/*
 * Holds a code of four random decimal digits and paints it spread across the view; each call to
 * invalidate() makes a new code before the redraw, so getVertyStr() gives the code of the latest
 * redraw request.
 */
package com.wellebex.winner.trade.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The picture code of the login form: four random digits drawn on the view; invalidate() draws
 * a new code, getVertyStr() returns the one shown.
 */
public class ImageAffix extends View {

    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCode;

    public ImageAffix(Context context) {
        super(context);
        mCode = newCode();
    }

    public ImageAffix(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCode = newCode();
    }

    private String newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    public String getVertyStr() {
        return mCode;
    }

    @Override
    public void invalidate() {
        // Any caller that invalidates this view changes the code, not just a deliberate refresh.
        mCode = newCode();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(getHeight() * 0.6f);
        float x = getPaddingLeft();
        // Each digit gets a quarter of the inner width, e.g. width 200 with padding 20 on each
        // side gives step 40 and digits at x 20, 60, 100, 140.
        float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
        for (int i = 0; i < mCode.length(); i++) {
            canvas.drawText(String.valueOf(mCode.charAt(i)), x + i * step, getHeight() * 0.7f, mPaint);
        }
    }
}
