// Stand-in for Umeng social's UMWXHandler (WeChat SSO handler); setToCircle(true) makes it the
// WeChat moments handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 0x7102;
    private final String appId, appSecret;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
