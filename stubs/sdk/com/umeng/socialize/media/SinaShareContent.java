// Stand-in for Umeng social's SinaShareContent (content of a share to Sina Weibo).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
