package com.cn.zalsarex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** File helpers. */
public class FileSaveUtil {
    /** Folders on the external storage for recorded voice, pictures to send and received files. */
    public static final String voice_dir = chatDir() + "voice/";
    public static final String image_dir = chatDir() + "image/";
    public static final String file_dir = chatDir() + "file/";

    /** The app's own folder on the external storage (no permission needed), else one on the storage's root. */
    private static String chatDir() {
        java.io.File dir = com.cn.zalsarex.app.App.getInstance() == null ? null
                : com.cn.zalsarex.app.App.getInstance().getExternalFilesDir(null);
        return (dir != null ? dir.getPath() : Environment.getExternalStorageDirectory().getPath() + "/zalsarex") + "/";
    }

    /** The file path behind a file: or media content: uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
