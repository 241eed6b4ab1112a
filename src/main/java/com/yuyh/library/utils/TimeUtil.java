/*
 * Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.yuyh.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps in the device's time zone.
 */
public class TimeUtil {

    public static String getAllTime(long time) {
        // An input of 0 gives 1970-01-01 00:00:00 in a UTC zone and 1970-01-01 08:00:00 in UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getYMdTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
