// Stand-in for the obfuscated Volley set-up helper com.android.b.a: builds a started Volley RequestQueue
// whose disk cache (DiskBasedCache) has the size and folder name set beforehand.
package com.android.b;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class a_2 {
    private static int cacheSize = 5 * 1024 * 1024;
    private static String cacheDirName = "volley";

    /** Disk cache size in bytes. */
    public static void a(int size) {
        cacheSize = size;
    }

    /** Name of the cache folder, created under the app's cache directory. */
    public static void a(String dirName) {
        cacheDirName = dirName;
    }

    public static RequestQueue a(Context context) {
        File dir = new File(context.getCacheDir(), cacheDirName);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(dir, cacheSize), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
