/*
 * Wraps one private SharedPreferences file behind a lazily created singleton.
 */
package com.zalderel.hjk365.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static PreferenceUtils instance;
    private String prefsName = "SP_HJK365";
    /**
     * Null until init runs, so init must be called with a Context before any put or get.
     */
    public SharedPreferences prefs;

    private PreferenceUtils() {
    }

    public static PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** 保存布尔值 */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    /** 获取布尔值 */
    public boolean getBoolean(String key) {
        // Missing keys read as false, and getInt below returns 0 for them.
        return prefs.getBoolean(key, false);
    }

    /** 保存int值 */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /** 获取int值 */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
