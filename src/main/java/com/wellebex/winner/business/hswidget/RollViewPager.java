/*
 * Banner pager that loads each URL's image into its own page. Taps are passed on by position. init
 * sets the URLs, the dot indicator and the click callback, then installs a fresh adapter.
 * startRoll repeats rollTask every ROLL_INTERVAL ms on the main thread until stopRoll or
 * detachment. Every page change, by swipe or by roll, moves the NoticeNum selection.
 */
package com.wellebex.winner.business.hswidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wellebex.winner.business.R;

/**
 * Advertising pager: shows the images of the given URLs, moves to the next one every few
 * seconds while rolling, keeps the dots of a NoticeNum in step and reports taps by position.
 */
public class RollViewPager extends ViewPager {
    /**
     * Milliseconds between automatic page moves.
     */
    private static final long ROLL_INTERVAL = 4000;
    private String[] urls = new String[0];
    private NoticeNum noticeNum;
    private OnPagerClickCallback clickCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * rollTask checks this flag before each move, so stopRoll ends the loop even if a run is
     * already due.
     */
    private boolean rolling = false;

    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // A single image, or none, never rolls.
            if (rolling && urls.length > 1) {
                // Wraps around: with 3 URLs the pages go 0, 1, 2, 0.
                setCurrentItem((getCurrentItem() + 1) % urls.length);
                handler.postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public RollViewPager(Context context) {
        super(context);
        init();
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registered once per instance from the constructor, so the dots follow manual swipes as
        // well as automatic rolls.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (noticeNum != null) {
                    noticeNum.select(position);
                }
            }
        });
    }

    public void init(String[] urls, NoticeNum noticeNum, OnPagerClickCallback callback) {
        // Null becomes an empty array, so getCount returns 0 instead of throwing.
        this.urls = urls == null ? new String[0] : urls;
        this.noticeNum = noticeNum;
        this.clickCallback = callback;
        resetAdapter();
    }

    public void resetAdapter() {
        // A new adapter instance makes the pager rebuild its pages from the current urls.
        setAdapter(new ImageAdapter());
    }

    public void startRoll() {
        // Stopping first clears any pending task, so repeated startRoll calls never queue two
        // rolling loops.
        stopRoll();
        rolling = true;
        handler.postDelayed(rollTask, ROLL_INTERVAL);
    }

    public void stopRoll() {
        rolling = false;
        handler.removeCallbacks(rollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending task holds a reference to this view, so it is removed when the view leaves
        // the window.
        stopRoll();
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is created for every page each time the page is instantiated.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // the default banner shows until the advertisement's image arrives
            Glide.with(getContext()).load(urls[position]).placeholder(R.drawable.banner_home_top_default).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        // The position is the one captured when the page was created, which is the
                        // index into urls.
                        clickCallback.onPagerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
