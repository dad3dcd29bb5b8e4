// Stand-in for Umeng social's UMQQSsoHandler (QQ SSO handler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    static final int REQUEST_CODE = 0x7101;
    private final String appId, appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appKey = appKey;
    }
}
