/*
 * Creates one RequestQueue and one ImageLoader on first use and returns the same instance from
 * every later getInstance call. The queue caches responses on disk in the app cache directory, and
 * the loader keeps bitmaps in a small in-memory LruCache.
 */
package com.quadanor.mobilspor.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleySingleton {

    private static VolleySingleton instance;
    private static Context appContext;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // Must be set before getRequestQueue, which needs it for getCacheDir; only the first
        // caller's context is stored, and later ones are ignored.
        appContext = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<>(20);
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
     * Synchronized so two threads calling first at the same time cannot create two instances.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024); // 10mb.
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // The queue dispatches nothing until it is started.
            requestQueue.start();
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
