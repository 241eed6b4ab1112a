/*
 * Converts dp to px and back using the system display density, and reads the screen width.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative input: 3 dp at density 1.5
        // gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
