package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/*
 * Stand-in for the banner 1.4 library (com.youth.banner, not served by Maven Central): the
 * image loader a Banner asks to make and fill each page view. Written from the app's callers.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
