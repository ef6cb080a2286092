/*
 * Base for drawing by touch onto an off-screen bitmap. onTouchEvent keeps the down point and
 * passes it with each move and up position to subclass hooks, then invalidates the view.
 * Subclasses draw on canvas and show the result in draw(Canvas). ensureBufferSize must run before
 * canvas or bitmap are used, since both stay null until then.
 */
package com.wellebex.quote.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchDrawer {
    protected Canvas canvas;
    protected Bitmap bitmap;
    protected Paint paint;
    private float downX;
    private float downY;

    private View view;

    public TouchDrawer(View view) {
        this.view = view;
        paint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Creates a bitmap only when none exists or the size differs, recycling the old one first.
     * Calling with 200x100 twice keeps the bitmap, while then calling with 200x120 replaces it. A
     * zero width or height makes createBitmap throw.
     */
    public void ensureBufferSize(int width, int height) {
        boolean changed = false;
        if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            changed = true;
        }

        boolean create = (bitmap == null) || changed;
        if (create) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                canvas = null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public abstract void reset();

    /**
     * 触屏事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Actions other than down, move and up, such as ACTION_CANCEL, reach no hook and cause no
        // redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                onTouchDown(downX, downY);
                view.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Move and up hooks always get the gesture's down point first, then the current
                // point.
                onTouchMove(downX, downY, x, y);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(downX, downY, x, y);
                view.invalidate();
                break;
        }
        // Always returns true, so the view keeps receiving the rest of each gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 开始画
     */
    protected abstract void onTouchDown(float x, float y);

    /**
     * 移动时，需要画出来
     */
    protected abstract void onTouchMove(float startX, float stateY, float x, float y);

    /**
     * 最终画上bitmap的方法
     */
    public abstract void draw(Canvas c);

    /**
     * 结束时，需要画到bitmap上
     */
    protected abstract void onTouchUp(float startX, float stateY, float x, float y);
}
