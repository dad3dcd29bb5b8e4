/*
 * Checks whether external storage is mounted, returns its path and reports its free space.
 */
package com.zalderel.hjk365.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class StorageUtils {

    //sd卡相关

    /**
     * 判断sdcard是否已插入，并可以进行读写 *
     */
    public static boolean isSdcardMounted() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取Android系统中的sdcard路径 *
     */
    public static String getSdcardPath() {
        if (isSdcardMounted()) {
            String sdcardPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            return sdcardPath;
        } else {
            // Null when storage is not mounted, and getSdcardFreeSize then reports 0.
            return null;
        }
    }

    /**
     * 获取sdcard剩余空间大小，单位：Byte *
     */
    public static long getSdcardFreeSize() {
        long freeSize = 0;
        String sdcardPath = getSdcardPath();
        if (sdcardPath != null) {
            StatFs sdcardStat = new StatFs(sdcardPath);
            long blockSize = sdcardStat.getBlockSize(); //block大小
            long availableBlocks = sdcardStat.getAvailableBlocks(); //可获取的block数量
            // Both factors are long, so the product does not overflow int. Example: 4096-byte
            // blocks times 1000000 available gives 4096000000 bytes, logged as 3906MB through
            // integer division.
            freeSize = blockSize * availableBlocks;
            Log.i("HJK365", "sdcard，freeSize = " + freeSize / 1024 / 1024 + "MB");
        }
        return freeSize;
    }

}
