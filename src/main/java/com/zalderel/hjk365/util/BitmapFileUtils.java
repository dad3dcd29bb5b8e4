/*
 * Writes one bitmap to a file path, choosing the format from the extension and reporting success
 * as a boolean instead of throwing.
 */
package com.zalderel.hjk365.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public class BitmapFileUtils {

    /** Saves as PNG for a .png path, else JPEG, creating missing folders; false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Fails early when the parent folder is absent and cannot be made; a bare file name has no
        // parent and skips this step.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The check ignores case, so photo.PNG is written as PNG; quality is passed on unchanged,
        // and Android ignores it for PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
