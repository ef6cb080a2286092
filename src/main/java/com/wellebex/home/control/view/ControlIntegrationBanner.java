/*
 * Displays one full-width banner image whose height is fixed when the view is built. adjustHeight
 * derives that height in dp from a 444 dp picture minus a clip chosen by immersive mode and the
 * cached status bar height. It stores the clip so that update can crop the loaded image to the
 * same size. update shows only the first list item and routes taps on it through CenterRouter.
 */
package com.wellebex.home.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.home.R;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterControlUtil;
import com.wellebex.winner.business.center.CenterRouter;
import com.wellebex.winner.business.utils.DateUtils;

import java.util.List;

public class ControlIntegrationBanner extends RelativeLayout {

	private ImageView mImageView;

	/** 图片原始高度 px*/
	private final int pictureOriginalHeight = 400;
	/** 活动图片高度 px*/
	private final int pictureHeight = 444;
	/**
	 * Clip in dp set by adjustHeight; update reuses it so that the crop height matches the view
	 * height.
	 */
	private int picturClipHeight;
	/**户外等，没有通知栏，高度沉浸到状态栏 则获取iPhoneX刘海屏虚拟状态栏高度 */
	private final int iPhoneXBarHeight = 24;

	public ControlIntegrationBanner(Context context) {
		super(context);
		init();
	}

	public ControlIntegrationBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		int height = adjustHeight();
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				CommonUtils.dpToPx(height)
		));

		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));
		addView(mImageView);
	}

	private int adjustHeight() {
		int statusBarHeight = AppConfigManager.getInstance().getWinnerDataManager().getCache().getInt("status_bar_height", 0);
		// Example: in immersive mode with a status bar of 24 dp the clip is 444 - 400 - 24 = 20,
		// giving 424 dp; without immersive mode the clip is 24, giving 420 dp.
		if ( !DateUtils.isImmersive()){
			// 没有statusBar时取固定高度裁剪
			picturClipHeight = iPhoneXBarHeight;       //dp
		}else {
			// 按状态栏高度裁剪
			picturClipHeight = pictureHeight - pictureOriginalHeight - CommonUtils.pxToDp(statusBarHeight);
		}
		// A status bar taller than 44 dp makes the clip negative; clamping to zero caps the height
		// at 444 dp.
		if (picturClipHeight <= 0){
			picturClipHeight = 0;
		}
		return pictureHeight - picturClipHeight;           //dp
	}

	public void update(List<CenterControlData> list) {
		if (list != null && list.size() > 0) {
			// A null or empty list leaves the previous image and click target in place.
			CenterControlUtil.loadCropImage(list.get(0).getImg(), mImageView, getContext(),
					R.drawable.banner_home_integration_default,
					CommonUtils.getScreenWidth(), CommonUtils.dpToPx(pictureHeight - picturClipHeight));        //px
            mImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CenterRouter.route(list.get(0), getContext());
				}
            });
		}
	}
}
