// Stand-in for Umeng social's obfuscated com.umeng.socialize.bean.f: the share/sign-in platforms.
package com.umeng.socialize.bean;

public enum f {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
