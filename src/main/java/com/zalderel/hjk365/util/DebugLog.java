/*
 * Wraps error, info and debug logging; String.valueOf turns a null message into the text null
 * instead of passing null to Log.
 */
package com.zalderel.hjk365.util;

import android.util.Log;

/**
 * android.util.Log wrappers.
 */
public class DebugLog {

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
