/*
 * Formats a countdown given in seconds and formats second-based timestamps with a date pattern.
 */
package com.zalderel.hjk365.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 字符串格式化工具类 */
public class FormatUtils {

    /** 格式化剩余天数及时分秒 */
    public static String formatRemaining(int time) {
        DecimalFormat df = new DecimalFormat("00");
        // Example: 90061 seconds gives s=1, m=1, h=1 and d=1, so the result reads 仅剩1天01:01:01.
        // Days are not padded.
        int s = time % 60;
        int m = ((time - s) / 60) % 60;
        int h = ((((time - s) / 60) - m) / 60) % 24;
        int d = (((((time - s) / 60) - m) / 60) - h) / 24;
        return "仅剩" + d + "天" + df.format(h) + ":" + df.format(m) + ":" + df.format(s);
    }

    /** 按给定格式格式化时间，传入的时间戳单位为秒，故乘以1000 */
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Formatted in the device's default time zone.
        String date = sdf.format(new Date(time * 1000));
        return date;
    }

}
