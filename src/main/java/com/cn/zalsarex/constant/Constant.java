package com.cn.zalsarex.constant;

import android.os.Environment;

public class Constant {
    /** Directory the new version's apk is downloaded into (DownUtils.downApk writes there). */
    public static final String APK_URL = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getPath();
}
