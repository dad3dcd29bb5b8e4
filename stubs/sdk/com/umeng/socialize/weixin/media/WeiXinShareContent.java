// Stand-in for Umeng social's WeiXinShareContent (content of a share to a WeChat friend).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
