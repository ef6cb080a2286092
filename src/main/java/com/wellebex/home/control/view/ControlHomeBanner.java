/*
 * Home-screen banner that shows a list of CenterControlData as a Banner carousel and opens each
 * item's target when it is tapped. On construction it inflates its layout and sets the banner
 * height, based on whether the screen is immersive and on a cached status bar height. It also acts
 * as the carousel's image loader. displayImage stores each item on its ImageView as a tag, and the
 * shared click listener reads that tag back and routes through CenterRouter.
 */
package com.wellebex.home.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.center.inter.ControlViewInterface;
import com.wellebex.winner.business.utils.DateUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

public class ControlHomeBanner extends LinearLayout implements ControlViewInterface, ImageLoaderInterface<ImageView> {

    private Banner banner;

    private final int pictureOriginalHeight = 170; //banner原始图片高度

    private final int pictureHeight = 214;  //banner控件高度

    /**
     * Height in dp cut off the banner, never below 0; adjustHeight sets it and displayImage reads
     * it.
     */
    private int picturClipHeight;  //图片剪切掉的高度

    private final int iPhoneXBarHeight = 24; //适配iphoneX需要裁剪掉的高度

    /**
     * The tag read here is the CenterControlData that displayImage stored on the same ImageView.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CenterControlData data = (CenterControlData) v.getTag(R.id.home_event_data);
            forward(data);
        }
    };


    public ControlHomeBanner(Context context) {
        super(context);
        init();
    }

    public ControlHomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void updateViewPage(List<CenterControlData> mData) {
        if (mData != null && mData.size() > 0) {

            // The banner gets the data list and this view as its loader before start, so
            // displayImage is called with each CenterControlData as the path.
            banner.setImages(mData).setImageLoader(this).start();

        }
    }

    @Override
    public View createControlDataView(CenterControlData data) {
        ImageView imageView = new ImageView(getContext());
        imageView.setOnClickListener(mClickListener);
        return imageView;
    }

    @Override
    public void forward(CenterControlData data) {
        CenterRouter.route(data, getContext());
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_view_layout, this);
        banner = (Banner) root.findViewById(R.id.banner);
        adjustHeight();
    }


    /**
     * 根据显示状态调整banner高度
     */
    private void adjustHeight() {
        // If the cached status bar height is missing or not an Integer, 0 px is used.
        Object statusBarValue = AppConfigManager.getInstance().getWinnerDataManager().getCache().get("status_bar_height");
        int statusBarHeight = statusBarValue instanceof Integer ? (Integer) statusBarValue : 0;
        // Non-immersive screens always clip 24 dp. Immersive screens clip 44 dp minus the status
        // bar height in dp: a 20 dp status bar gives 24, and a 50 dp one gives -6, which is then
        // clamped to 0.
        if (!DateUtils.isImmersive()) {
            picturClipHeight = iPhoneXBarHeight;
        } else {
            picturClipHeight = 44 - CommonUtils.pxToDp((float) statusBarHeight);
        }
        if (picturClipHeight <= 0) {
            picturClipHeight = 0;
        }
        // The banner's height becomes (214 - clip) dp; a 24 dp clip gives 190 dp, converted to px.
        this.banner.getLayoutParams().height = CommonUtils.dpToPx((float) (pictureHeight - picturClipHeight));
        this.banner.requestLayout();
    }

    @Override
    public Context getControlContext() {
        return getContext();
    }

    @Override
    public void update(List<CenterControlData> mControlData) {
        if (mControlData != null && mControlData.size() > 0) {
            updateViewPage(mControlData);
        }
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag carries the data item so the click listener can route it.
        imageView.setTag(R.id.home_event_data, path);
        // The path must be a CenterControlData, since the carousel was fed setImages(mData) with
        // that type.
        String url = ((CenterControlData) path).getImg();
        // With no clip the image loads as is; otherwise it is cropped to screen width × the
        // reduced banner height, so it matches the shortened view.
        if (picturClipHeight <= 0) {
            CenterControlUtil.loadImage(url, imageView, getContext(), R.drawable.banner_home_top_default);
        } else {
            CenterControlUtil.loadCropImage(url, imageView, getContext(), R.drawable.banner_home_top_default,
                    CommonUtils.getScreenWidth(), CommonUtils.dpToPx((float) (pictureHeight - picturClipHeight)));
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        // Passing null is fine because createControlDataView does not read its argument.
        return (ImageView) createControlDataView(null);

    }
}
