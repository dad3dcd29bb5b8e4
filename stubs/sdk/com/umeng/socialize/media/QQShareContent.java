// Stand-in for Umeng social's QQShareContent (content of a share to QQ).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
