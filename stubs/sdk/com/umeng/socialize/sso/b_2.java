// Stand-in for Umeng social's obfuscated com.umeng.socialize.sso.b (UMSsoHandler): a platform's
// single-sign-on handler, found again by its activity request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

public abstract class b_2 {
    public final int requestCode;

    protected b_2(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Adds the platform to the SDK (registers this handler). */
    public void h() {
        UMSocialService.Config.INSTANCE.a(this);
    }

    /** Result of the platform app's sign-in activity. The stand-in never starts one, so none is pending. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
