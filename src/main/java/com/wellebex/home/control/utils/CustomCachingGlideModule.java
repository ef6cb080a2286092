/*
 * Glide module that replaces Glide's default cache sizes. It sets a fixed-size disk cache in the
 * app's internal cache directory and scales the default memory cache and bitmap pool down. It
 * registers no components of its own.
 */
package com.wellebex.home.control.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class CustomCachingGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 100 * 1024 * 1024)); //磁盘缓存 100M

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Both pools get 80% of the size Glide computes for this device; for example, a computed
        // 20 MB memory cache becomes 16 MB.
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 0.8)));
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 0.8)));
    }

    /**
     * No custom loaders or decoders are registered, so Glide's defaults apply.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
