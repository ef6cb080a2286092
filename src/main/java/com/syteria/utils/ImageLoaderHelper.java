package com.syteria.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads chat images and avatars with Glide.
 */
public class ImageLoaderHelper {
    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Shows url, or the errorRes picture when url is empty or fails to load. */
    public void display(String url, ImageView imageView, int errorRes) {
        if (TextUtils.isEmpty(url) || !url.contains("://")) {
            imageView.setImageResource(errorRes);
            return;
        }
        Glide.with(imageView.getContext()).load(url).placeholder(errorRes).error(errorRes).into(imageView);
    }
}
