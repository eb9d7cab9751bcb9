/*
 * Provides one shared Volley request queue and image loader, created on the first getInstance
 * call. The constructor stores the application context, builds the queue through getRequestQueue,
 * then wraps an ImageLoader around that queue with an in-memory bitmap cache keyed by URL.
 */
package com.quanenia.mtbookshelf.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private static Context mCtx;

    private VolleySingleton(Context context) {
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue,
        new ImageLoader.ImageCache() {
// Under LruCache's default sizing each entry counts as one, so this holds at most 20 bitmaps.
private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
});
    }

    /**
     * Synchronized so concurrent first calls build only one instance; once it exists, the context
     * argument is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

}
