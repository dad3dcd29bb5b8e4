// Stand-in for Umeng social's UMSocialService (share and third-party sign-in). Nothing is posted
// anywhere. No platform app is installed: sign-in is cancelled and user data is missing unless a test
// has set the answer with setAuthResult / setPlatformInfo. A share is only remembered (getLastShare*).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** Status of a user-data request that got no data. */
    public static final int NO_DATA = -1;

    private static final Map<SHARE_MEDIA, Bundle> authResults = new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, Object>> platformInfo = new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);
    private static SHARE_MEDIA lastSharePlatform;
    private static BaseShareContent lastShareContent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseShareContent shareContent;

    /** The SDK-wide configuration: the registered SSO handlers (the type the code gets from getConfig()). */
    public static class Config {
        public static final Config INSTANCE = new Config();
        private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

        private Config() {
        }

        /** The handler registered latest for this request code, or null. */
        public synchronized UMSsoHandler getSsoHandler(int requestCode) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                if (handlers.get(i).requestCode == requestCode) {
                    return handlers.get(i);
                }
            }
            return null;
        }

        public synchronized void setSsoHandler(UMSsoHandler handler) {
            handlers.remove(handler);
            handlers.add(handler);
        }
    }

    UMSocialService() {
    }

    /** For tests: the values a sign-in on this platform completes with; null = the user cancels. */
    public static void setAuthResult(SHARE_MEDIA platform, Bundle values) {
        if (values == null) {
            authResults.remove(platform);
        } else {
            authResults.put(platform, values);
        }
    }

    /** For tests: the user data of this platform; null = none. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, Object> data) {
        if (data == null) {
            platformInfo.remove(platform);
        } else {
            platformInfo.put(platform, data);
        }
    }

    public static SHARE_MEDIA getLastSharePlatform() {
        return lastSharePlatform;
    }

    public static BaseShareContent getLastShareContent() {
        return lastShareContent;
    }

    public Config getConfig() {
        return Config.INSTANCE;
    }

    /** Sets the content of the next share. */
    public void setShareMedia(BaseShareContent content) {
        shareContent = content;
    }

    /** Shares the set content on the platform. The platform app is absent, so nothing is sent; the callers pass no listener. */
    public void postShare(Activity activity, SHARE_MEDIA platform, Object postListener) {
        lastSharePlatform = platform;
        lastShareContent = shareContent;
    }

    /** Sign-in with the platform; the result arrives on the main thread. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Bundle values = authResults.get(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    listener.onComplete(new Bundle(values), platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    /** Gets the signed-in user's data from the platform; the result arrives on the main thread. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> data = platformInfo.get(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(200, new HashMap<String, Object>(data));
                } else {
                    listener.onComplete(NO_DATA, null);
                }
            }
        });
    }

    /** Removes the platform's sign-in. The stand-in stores none, so removal always succeeds. */
    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, null);
            }
        });
    }
}
