/*
 * Shows a swipeable first-run guide built from every image found under the assets folder "guide",
 * with one full-screen page per readable file. onWellebexInitPage loads the images, wires the
 * ViewPager, the page indicator and the two buttons. The skip button shows on every page except
 * the last, where the other button replaces it. Either button opens page "1-4" and closes the
 * guide. Leaving the guide marks the "first_time" config value as "false", and pressing back exits
 * the whole app.
 */
package com.wellebex.winner.splash.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.NoticeNum;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.splash.R;
import com.wellebex.winner.splash.activation.SplashHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbstractBaseActivity {

	private static final String GUIDE_IMAGE_FOLDER_PATH = "guide";

	private int lastX;
	private ViewPager viewPager;
	private ImageView ivGuideSkip;
	private ImageView ivGuideImm;
	private NoticeNum dot;

	/**
	 * Returns the file names inside the guide folder, without the folder prefix, or null if
	 * listing throws; the caller checks for null.
	 */
	private String[] getGuideImage() {

		String[] ar = null;
		// 获得Assets中的图片类型的文件
		try {
			ar = getAssets().list(GUIDE_IMAGE_FOLDER_PATH);
		} catch (IOException e) {
            LogUtils2.error("HSEXCEPTION", e.getMessage());
		}
		return ar;
	}

	@Override
	protected void onWellebexInitPage() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
		ivGuideSkip = (ImageView) findViewById(R.id.iv_guide_skip);
		ivGuideImm = (ImageView) findViewById(R.id.iv_guide_imm);
		ivGuideSkip.setOnClickListener(clickListener);
		ivGuideImm.setOnClickListener(clickListener);
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Overwrites the stored text-size preference with "16" every time the guide is built.
        mPreferences.edit().putString("pref_content_text_size_key", "16").apply();
		List<View> listViews = new ArrayList<View>();
		String[] ar = getGuideImage();
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (null != ar) {
			for (String fn : ar) {

				try {
					// Asset names come back relative to the folder, so the folder path is prefixed
					// here.
					InputStream is = getAssets().open(GUIDE_IMAGE_FOLDER_PATH + "/" + fn);
					ImageView primaryImageView = new ImageView(this);
					primaryImageView.setLayoutParams(lp);
					primaryImageView.setScaleType(ScaleType.CENTER_CROP);
					// The drawable decodes the whole stream in its constructor, so closing the
					// stream right after is enough. If open or decode fails, that image is skipped
					// and the pager simply has one page fewer.
					primaryImageView.setImageDrawable(new BitmapDrawable(is));
					listViews.add(primaryImageView);
					is.close();
				} catch (IOException e) {
                    LogUtils2.error("HSEXCEPTION", e.getMessage());
				}
			}
		}

		viewPager.setAdapter(new ViewPageAdapter(listViews));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dot.select(position);
				// With 3 images the count is 3, so only position 2 hides skip and shows the other
				// button.
				if (position == viewPager.getAdapter().getCount() - 1) {
					ivGuideSkip.setVisibility(View.GONE);
					ivGuideImm.setVisibility(View.VISIBLE);
				} else {
					ivGuideSkip.setVisibility(View.VISIBLE);
					ivGuideImm.setVisibility(View.GONE);
				}

			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		dot = (NoticeNum) findViewById(R.id.dot);
		dot.setRadioOnBack(R.drawable.shape_red_circle);
		dot.setRadioOffBack(R.drawable.shape_translucent_red_circle);
		// The indicator gets one dot per image that actually loaded, which can be 0 if the folder
		// is empty or unreadable.
		dot.setNum(listViews.size());

        if (CommonUtils.isBrokerVariant5()) {
            SplashHelper.reportAdActive(getApplicationContext(), 0);
        }
	}

    /**
     * Shared by both buttons, so skipping and finishing the guide lead to the same next page with
     * the cache flag set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("bundle_key_need_cache", true);
            PageNavigator.forward(GuideActivity.this, "1-4", intent);
            finish();
        }
    };

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context, R.layout.guide_layout, getMainLayout());
	}

    @Override
    protected void createTitleView() {
        // Hides the standard header and filler view so the guide images can run edge to edge in
        // immersive mode.
        getHeader().removeAllViews();
        getHeader().setVisibility(View.GONE);
        getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
        setImmersiveMode(true);

        if (DateUtils.isImmersive()) {
            final int statusBarHeight = getBaseLayout().getStatusBarHeight();
            if (statusBarHeight > 0) {
                // Reads ivGuideSkip, so it depends on onWellebexInitPage having found the view
                // first. The cast needs the button's parent in the layout to be a FrameLayout. For
                // example, a 24px status bar plus 10dp puts the button 10dp below the status bar
                // and 10dp in from the right.
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivGuideSkip.getLayoutParams();
                layoutParams.setMargins(0, statusBarHeight + CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(10.0F), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits the application instead of returning to an earlier screen.
        CommonUtils.exitApplication();
    }

    class ViewPageAdapter extends PagerAdapter {
        List<View> list = null;

        public ViewPageAdapter(List<View> list) {
            this.list = list;
        }

        /**
         * True only when the list exists and the index is below its size. getCount uses index 0,
         * so an empty or null list reports 0 pages.
         */
        private boolean checkData(int position) {
            return list != null && list.size() > position;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (!checkData(position))
                return;
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            if (!checkData(0))
                return 0;
            return list.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(list.get(position));
            // 处理数组越界问题
            if (!checkData(position))
                return null;
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page's key and its view are the
            // same object.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after a button press or back press, so the guide is
        // recorded as seen however it is left.
        AppConfigManager.getInstance().getDataConfig().setValue("first_time", "false");
	}
}
