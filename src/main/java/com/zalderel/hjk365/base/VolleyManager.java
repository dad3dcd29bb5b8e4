/*
 * Owns the app's single Volley request queue, with a 50 MB disk cache in the cache directory, and
 * an ImageLoader built on that queue. init must run before any other method, since each one uses
 * the static queue or loader it creates.
 */
package com.zalderel.hjk365.base;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Volley请求队列与图片加载管理器
 */
public class VolleyManager {
    private static RequestQueue requestQueue;

    private static ImageLoader imageLoader;

    public static void init(Context context) {
        // 设置磁盘缓存大小和存放路径
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "com.example.cache"),
                50 * 1024 * 1024), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();
        // 使用应用内存上限的1/8作为图片缓存的大小
        int cacheSize = 1024 * 1024 * memClass / 8;
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(cacheSize));
    }

    /**
     * 添加网络请求
     * 
     * @param request 要添加的请求
     * @param tag 对该请求添加的标签
     */
    public static void addRequest(Request<?> request, Object tag) {
        // Without a tag the request cannot later be cancelled through cancelRequests.
        if (tag != null) {
            request.setTag(tag);
        }
        // 30 s first timeout, one retry, multiplier 1.0: Volley adds timeout times multiplier on
        // each retry, so the retry gets 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 取消指定请求
     * 
     * @param tag 请求标签
     */
    public static void cancelRequests(Object tag) {
        // Volley compares tags by reference here and rejects a null tag, so pass the same object
        // given to addRequest.
        requestQueue.cancelAll(tag);
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader not initialized");
        }
        return imageLoader;
    }
}
