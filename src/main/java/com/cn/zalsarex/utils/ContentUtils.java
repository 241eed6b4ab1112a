/*
 * Returns the display height in pixels.
 */
package com.cn.zalsarex.utils;

import android.content.Context;

public class ContentUtils {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
