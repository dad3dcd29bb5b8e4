// Not a name from the sources: common base of the stand-ins for Umeng social's share contents
// (QQShareContent, SinaShareContent, CircleShareContent, WeiXinShareContent), so that
// UMSocialService.setShareMedia takes all four.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    private String title, targetUrl, text;
    private UMImage image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }

    public UMImage getImage() {
        return image;
    }
}
