// Stand-in for Umeng social's UMSsoHandler: a platform's single-sign-on handler, found again by its
// activity request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

public abstract class UMSsoHandler {
    public final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Adds the platform to the SDK (registers this handler). */
    public void addToSocialSDK() {
        UMSocialService.Config.INSTANCE.setSsoHandler(this);
    }

    /** Result of the platform app's sign-in activity. The stand-in never starts one, so none is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
