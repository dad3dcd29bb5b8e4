// Not a name from the sources: common base of the stand-ins for Umeng social's share contents
// (QQShareContent, SinaShareContent, CircleShareContent, WeiXinShareContent), so that
// UMSocialService.a(...) takes all four. Setters: a = title, b = target URL, c = text, a(UMImage) = image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    private String title, targetUrl, text;
    private UMImage image;

    public void a(String title) {
        this.title = title;
    }

    public void a(UMImage image) {
        this.image = image;
    }

    public void b(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void c(String text) {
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
