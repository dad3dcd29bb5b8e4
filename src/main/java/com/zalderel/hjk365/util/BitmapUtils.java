package com.zalderel.hjk365.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files scaled down to about the screen size.
 */
public class BitmapUtils {

    /** Decodes the file with the largest power-of-two inSampleSize that keeps it at least screen-sized. */
    public static Bitmap decodeSampledBitmap(Activity activity, String path) {
        int reqWidth = CommonUtils.getScreenWidth(activity);
        int reqHeight = CommonUtils.getScreenHeight(activity);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
