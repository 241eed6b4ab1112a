/*
 * Negates ToolsUtils.currentNetState: true when no network is connected.
 */
package com.cn.zalsarex.utils;

import android.content.Context;

public class NetworkUtil {
    public static boolean isNoNet(Context context) {
        return !ToolsUtils.currentNetState(context);
    }
}
