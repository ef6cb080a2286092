/*
 * An image view whose alpha is clamped to the range 0 to 0.5 on every setAlpha call, so it never
 * becomes more than half opaque.
 */
package com.wellebex.frameworkgmu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MaskLayerView extends AppCompatImageView{

    public MaskLayerView(Context context) {
        super(context);
    }

    public MaskLayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float alpha) {
        // For example, 0.8 becomes 0.5, and -0.2 becomes 0.0 on the next line.
        alpha = (alpha > 0.5f) ? 0.5f : alpha;
        alpha = (alpha < 0.0f) ? 0.0f : alpha;
        super.setAlpha(alpha);
    }
}
