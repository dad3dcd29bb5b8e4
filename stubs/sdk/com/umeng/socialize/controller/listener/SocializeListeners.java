// Stand-in for Umeng social's SocializeListeners: callbacks of sign-in, user data and auth removal.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
    /** Sign-in: started, failed, completed with the platform's values, or cancelled. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onError(SocializeException error, SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** User data: started, then done (status 200 = success). */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> data);
    }

    /** Auth removal: started, then done (status 200 = success). */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }
}
