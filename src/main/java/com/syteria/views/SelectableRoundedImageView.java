/*
 * Rounds the image's corners by clipping the canvas to a rounded rectangle the size of the view
 * before ImageView draws, then restoring the canvas.
 */
package com.syteria.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (the blurred teaser cards).
 */
public class SelectableRoundedImageView extends ImageView {
    private final Path clip = new Path();
    private float radius;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fixed 8dp radius is converted to pixels once, so on a density-3 screen the corners
        // are 24px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rectangle is rebuilt from the current size on each draw, so resizing needs no extra
        // step.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
