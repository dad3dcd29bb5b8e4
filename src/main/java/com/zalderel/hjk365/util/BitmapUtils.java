package com.zalderel.hjk365.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files scaled down to about the screen size; deletes folders of stored images and
 * user data.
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

    /** Deletes the folder and everything in it; a missing path is left alone. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
