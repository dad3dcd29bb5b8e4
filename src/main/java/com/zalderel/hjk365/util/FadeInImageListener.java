package com.zalderel.hjk365.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Fades a loaded image in (500 ms) once it is shown.
 */
public class FadeInImageListener extends SimpleImageLoadingListener {
    public static final FadeInImageListener INSTANCE = new FadeInImageListener();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view != null && loadedImage != null) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
