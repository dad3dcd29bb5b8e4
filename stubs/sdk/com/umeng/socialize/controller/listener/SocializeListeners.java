// Stand-in for Umeng social's SocializeListeners: callbacks of sign-in, user data and auth removal.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.f;
import com.umeng.socialize.bean.l;

import java.util.Map;

public class SocializeListeners {
    /** Sign-in: b = started, a(Bundle) = completed, a(a_2) = failed, a(f) = cancelled. */
    public interface UMAuthListener {
        void b(f platform);

        void a(com.umeng.socialize.a.a_2 error, f platform);

        void a(Bundle values, f platform);

        void a(f platform);
    }

    /** User data: a() = started, a(status, data) = done (status 200 = success). */
    public interface UMDataListener {
        void a();

        void a(int status, Map<String, Object> data);
    }

    /** Auth removal: a() = started, a(status, entity) = done (status 200 = success). */
    public interface SocializeClientListener {
        void a();

        void a(int status, l entity);
    }
}
