/*
 * Shows the images given to setImages as ViewPager pages, one view per image, each made and filled
 * by the image loader when start() runs.
 */
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the banner 1.4 library (com.youth.banner, not served by Maven Central): a pager
 * of one view per image, made and filled by the image loader. Only the members the app calls:
 * setImages(list).setImageLoader(loader).start(). No auto-play or indicator.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<Object>();
    private ImageLoaderInterface imageLoader;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public int getPageCount() {
        return images.size();
    }

    /** Builds one page per image through the loader and shows the first. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        final List<View> pages = new ArrayList<View>();
        for (Object image : images) {
            View view = imageLoader != null ? imageLoader.createImageView(getContext()) : null;
            // When there is no loader, or the loader gives no view, the image gets no page here,
            // while the banner library falls back to a plain ImageView.
            if (view == null) {
                continue;
            }
            imageLoader.displayImage(getContext(), image, view);
            pages.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }
}
