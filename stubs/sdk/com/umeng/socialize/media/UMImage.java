// Stand-in for Umeng social's UMImage: a shared image by URL, with a title and a target URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private String title, targetUrl;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getUrl() {
        return url;
    }
}
