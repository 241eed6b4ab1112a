package com.liaoinstan.springview.utils;

import android.content.Context;

/** Stand-in for SpringView's DensityUtil (the library is not served): dp to pixels. */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
