package com.zalderel.hjk365.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zalderel.hjk365.bean.UserImgsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the device's images through MediaStore, newest first.
 */
public class LocalImageFinder {
    private static LocalImageFinder instance;
    private ContentResolver resolver;

    public static LocalImageFinder getInstance() {
        if (instance == null) {
            instance = new LocalImageFinder();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /** Every image as a UserImgsInfo whose imagePath is a file:// uri; empty when none or no access. */
    public List<UserImgsInfo> findImages() {
        List<UserImgsInfo> images = new ArrayList<UserImgsInfo>();
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (c == null) {
            return images;
        }
        try {
            while (c.moveToNext()) {
                String data = c.getString(1);
                if (data == null) {
                    continue;
                }
                UserImgsInfo info = new UserImgsInfo();
                info.imageId = c.getString(0);
                info.imagePath = "file://" + data;
                images.add(info);
            }
        } finally {
            c.close();
        }
        return images;
    }
}
