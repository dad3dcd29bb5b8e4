package com.zalderel.hjk365.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader options: the given drawable while loading, for an empty url and on
 * failure; cached in memory and on disk.
 */
public class ImageOptions {

    public static DisplayImageOptions withDefaultImage(int drawableRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }
}
