/*
 * Resizes a video surface to fill the space its parent offers while keeping the aspect ratio of
 * the size VideoConstant reports as best supported; the other side may then grow past the offered
 * size, as in a center crop.
 */
package com.obrito.module.anychat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.anychat.VideoConstant;
import com.obrito.module.anychat.model.Size;

/**
 * 根据视频比例设置view大小
 */

public class AutoSurfaceView extends SurfaceView {
    public AutoSurfaceView(Context context) {
        super(context);
    }

    public AutoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run first so that the measured width and height read below are set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();
        Size size = VideoConstant.getBestSupportSize(getContext());
        float ratioW = originalWidth / (size.getWidth() *1.0f);
        float ratioH = originalHeight / (size.getHeight() *1.0f);
        // The larger ratio wins so both sides cover the offered area: with 1080x1920 offered and a
        // 640x480 size, the ratios are 1.6875 and 4.0, giving 2560x1920.
        float ratio = ratioW > ratioH ? ratioW : ratioH;
        int resultHeight = (int) (size.getHeight() * ratio);
        int resultWidth = (int) (size.getWidth() * ratio);
        CoreLogUtil.d("VideoManager","onMeasure  final:"+resultWidth+"x"+resultHeight+" ogrinal : "+originalWidth+"x"+originalHeight);
        setMeasuredDimension(resultWidth, resultHeight);
    }
}
