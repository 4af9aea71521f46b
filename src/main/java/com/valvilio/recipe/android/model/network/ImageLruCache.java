/*
 * Gives Volley's ImageLoader an in-memory bitmap cache backed by an LruCache whose limit and entry
 * sizes are both counted in kilobytes.
 */
package com.valvilio.recipe.android.model.network;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageLruCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;


    public ImageLruCache() {
        // The cache is sized from the VM's maximum heap. For example, a 64 MB heap gives 65536 KB,
        // and one eighth of that is a cache of 8192 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeInKb(key, bitmap);
            }

            protected int sizeInKb(String key, Bitmap bitmap) {
                // getByteCount exists only from API 12; older versions compute the same size as
                // bytes per row times rows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return bitmap.getByteCount() / 1024;
                } else {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected Bitmap create(String key) {
                return super.create(key);
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        // The key is whatever string Volley passes as its cache key.
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }


}
