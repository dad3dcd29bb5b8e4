// Stand-in for the WeChat SDK's WXAPIFactory. WeChat counts as not installed unless a test sets
// otherwise with setWXAppInstalled.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private static boolean wxAppInstalled;

    /** For tests: whether the WeChat app counts as installed. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }
        };
    }
}
