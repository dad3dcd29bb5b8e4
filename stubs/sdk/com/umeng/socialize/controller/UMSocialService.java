// Stand-in for Umeng social's UMSocialService (share and third-party sign-in). Nothing is posted
// anywhere. No platform app is installed: sign-in is cancelled and user data is missing unless a test
// has set the answer with setAuthResult / setPlatformInfo. A share is only remembered (getLastShare*).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.f;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.b_2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** Status of a user-data request that got no data. */
    public static final int NO_DATA = -1;

    private static final Map<f, Bundle> authResults = new EnumMap<f, Bundle>(f.class);
    private static final Map<f, Map<String, Object>> platformInfo = new EnumMap<f, Map<String, Object>>(f.class);
    private static f lastSharePlatform;
    private static BaseShareContent lastShareContent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseShareContent shareContent;

    /** The SDK-wide configuration: the registered SSO handlers (the type the code gets from a()). */
    public static class Config {
        public static final Config INSTANCE = new Config();
        private final List<b_2> handlers = new ArrayList<b_2>();

        private Config() {
        }

        /** The handler registered latest for this request code, or null. */
        public synchronized b_2 a(int requestCode) {
            for (int i = handlers.size() - 1; i >= 0; i--) {
                if (handlers.get(i).requestCode == requestCode) {
                    return handlers.get(i);
                }
            }
            return null;
        }

        public synchronized void a(b_2 handler) {
            handlers.remove(handler);
            handlers.add(handler);
        }
    }

    UMSocialService() {
    }

    /** For tests: the values a sign-in on this platform completes with; null = the user cancels. */
    public static void setAuthResult(f platform, Bundle values) {
        if (values == null) {
            authResults.remove(platform);
        } else {
            authResults.put(platform, values);
        }
    }

    /** For tests: the user data of this platform; null = none. */
    public static void setPlatformInfo(f platform, Map<String, Object> data) {
        if (data == null) {
            platformInfo.remove(platform);
        } else {
            platformInfo.put(platform, data);
        }
    }

    public static f getLastSharePlatform() {
        return lastSharePlatform;
    }

    public static BaseShareContent getLastShareContent() {
        return lastShareContent;
    }

    public Config a() {
        return Config.INSTANCE;
    }

    /** Sets the content of the next share. */
    public void a(BaseShareContent content) {
        shareContent = content;
    }

    /** Shares the set content on the platform. The platform app is absent, so nothing is sent; the callers pass no listener. */
    public void b(Activity activity, f platform, Object postListener) {
        lastSharePlatform = platform;
        lastShareContent = shareContent;
    }

    /** Sign-in with the platform; the result arrives on the main thread. */
    public void a(Context context, final f platform, final SocializeListeners.UMAuthListener listener) {
        listener.b(platform);
        final Bundle values = authResults.get(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    listener.a(new Bundle(values), platform);
                } else {
                    listener.a(platform);
                }
            }
        });
    }

    /** Gets the signed-in user's data from the platform; the result arrives on the main thread. */
    public void a(Context context, f platform, final SocializeListeners.UMDataListener listener) {
        listener.a();
        final Map<String, Object> data = platformInfo.get(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.a(200, new HashMap<String, Object>(data));
                } else {
                    listener.a(NO_DATA, null);
                }
            }
        });
    }

    /** Removes the platform's sign-in. The stand-in stores none, so removal always succeeds. */
    public void a(Context context, f platform, final SocializeListeners.SocializeClientListener listener) {
        listener.a();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(200, null);
            }
        });
    }
}
