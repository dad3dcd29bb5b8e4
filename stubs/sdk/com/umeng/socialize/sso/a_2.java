// Stand-in for Umeng social's obfuscated com.umeng.socialize.sso.a (QQ SSO handler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class a_2 extends b_2 {
    static final int REQUEST_CODE = 0x7101;
    private final String appId, appKey;

    public a_2(Activity activity, String appId, String appKey) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Called by the sign-in code after setting the handler on the config; registers it like h(). */
    public void m() {
        h();
    }
}
