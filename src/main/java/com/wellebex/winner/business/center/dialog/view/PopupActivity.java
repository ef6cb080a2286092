/*
 * Shows a dialog with one activity image taken from the model, sized to fit the screen, plus a
 * close button. Tapping the image turns the model into routing data, routes there and dismisses.
 * Glide first fetches the image as a bitmap only to learn its size. The scaled size is then set on
 * the image view, and CenterControlUtil.loadImage fills it.
 */
package com.wellebex.winner.business.center.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.dialog.base.CenterControlDialog;
import com.wellebex.winner.business.center.dialog.data.CenterControlPopupAboutModel;
import com.wellebex.winner.business.center.dialog.utils.ActivityDataConverter;

public class PopupActivity extends CenterControlDialog {

    /**
     * This is the largest image box: screen width minus 60dp and screen height minus 98dp. It is
     * computed once, when the dialog object is created.
     */
    private int maxWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(60.0F);
    private int maxHeight = CommonUtils.getScreenHeight() - CommonUtils.dpToPx(98.0F);

    private ImageView imageView;

    public PopupActivity(Context context, CenterControlPopupAboutModel.ActivityBean.ActivityListBean activityListBean, CenterControlDialog.Callback callback) {
        super(context, activityListBean, callback);
    }

    @Override
    public void init() {
        setContentView(R.layout.center_control_popup_activity);

        imageView = (ImageView) findViewById(R.id.activity_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CenterRouter.route(ActivityDataConverter.toCenterControlData(model), context);
                dismiss();
            }
        });

        ImageView closeBtn = (ImageView) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        final String imagePath = model.getImage_path();

        Glide.with(context)
                .load(imagePath)
                .asBitmap()
                .placeholder(R.drawable.icon_home_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // Pixel dimensions are passed through dpToPx, so the box grows on denser
                        // screens. The aspect ratio comes from the raw pixels.
                        int width = CommonUtils.dpToPx((float) bitmap.getWidth());
                        int height = CommonUtils.dpToPx((float) bitmap.getHeight());
                        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                        // Width is capped first, then height, each keeping the ratio with +0.5f
                        // rounding. For example, 1200x600 with maxWidth 900 gives 900x450, and a
                        // maxHeight of 400 then gives 800x400.
                        if (width > maxWidth) {
                            width = maxWidth;
                            height = (int) ((maxWidth / ratio) + 0.5f);
                        }
                        if (height > maxHeight) {
                            height = maxHeight;
                            width = (int) ((maxHeight * ratio) + 0.5f);
                        }
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
                        CenterControlUtil.loadImage(imagePath, imageView, context, R.drawable.banner_home_integration_default);

                    }
                });
    }
}
