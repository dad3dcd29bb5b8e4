// Stand-in for Baidu Cloud Push's PushManager. Nothing connects to a push server: it only keeps whether
// work was started, with which login type and API key, and the notification builders set.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {
    private static boolean started;
    private static int loginType;
    private static String apiKey;
    private static final SparseArray<CustomPushNotificationBuilder> builders = new SparseArray<CustomPushNotificationBuilder>();

    /** True between startWork and stopWork. */
    public static boolean isConnected(Context context) {
        return started;
    }

    public static void startWork(Context context, int type, String key) {
        started = true;
        loginType = type;
        apiKey = key;
    }

    public static void stopWork(Context context) {
        started = false;
    }

    /** The API key of the latest startWork (for tests). */
    public static String getApiKey() {
        return apiKey;
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
