// Stand-in for Umeng social's obfuscated com.umeng.socialize.weixin.a.a (WeChat SSO handler);
// b(true) makes it the WeChat moments handler.
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.b_2;

public class a_2 extends b_2 {
    static final int REQUEST_CODE = 0x7102;
    private final String appId, appSecret;
    private boolean toCircle;

    public a_2(Context context, String appId, String appSecret) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void b(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
