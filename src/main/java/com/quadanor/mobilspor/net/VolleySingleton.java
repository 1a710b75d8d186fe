package com.quadanor.mobilspor.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.m;
import com.android.volley.toolbox.h;

/**
 * One instance per process.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    private static Context appContext;
    private h imageLoader;
    private m requestQueue;

    /**
     * The context passed on the first call is held in a static field for the life of the process.
     */
    private VolleySingleton(Context context) {
        appContext = context;
        // The queue must exist before the image loader below is built with it.
        requestQueue = getRequestQueue();

        imageLoader = new h(requestQueue,
                new h.b() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<>(20);
                    @Override
                    public Bitmap a(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void a(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so concurrent first calls create only one instance. Later context arguments are
     * ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public m getRequestQueue() {
        if (requestQueue == null) {
            // The disk cache lives in the app cache directory and is capped at 10 MiB (10 × 1024 ×
            // 1024 bytes).
            com.android.volley.toolbox.c cache = new com.android.volley.toolbox.c(appContext.getCacheDir(), 10 * 1024 * 1024); // 10mb.
            com.android.volley.toolbox.a network = new com.android.volley.toolbox.a(new com.android.volley.toolbox.g());
            requestQueue = new m(cache, network);
            requestQueue.a();
        }

        return requestQueue;
    }

    public h getImageLoader() {
        return imageLoader;
    }

}
