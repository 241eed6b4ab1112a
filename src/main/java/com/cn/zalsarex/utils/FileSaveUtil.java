package com.cn.zalsarex.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** File helpers. */
public class FileSaveUtil {
    /** Folders on the external storage for recorded voice, pictures to send and received files; set by init. */
    public static String voice_dir;
    public static String image_dir;
    public static String file_dir;

    /** Points the folders at the app's own folder on the external storage (no permission needed), else one on the storage's root. */
    public static void init(Context context) {
        java.io.File dir = context.getExternalFilesDir(null);
        String chatDir = (dir != null ? dir.getPath() : Environment.getExternalStorageDirectory().getPath() + "/zalsarex") + "/";
        voice_dir = chatDir + "voice/";
        image_dir = chatDir + "image/";
        file_dir = chatDir + "file/";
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
