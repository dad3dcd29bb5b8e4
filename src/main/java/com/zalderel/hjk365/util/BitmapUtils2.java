package com.zalderel.hjk365.util;

import java.io.File;

/**
 * File helpers for stored images and user data.
 */
public class BitmapUtils2 {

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
