/*
 * Streams an HTTP download into a file and reports progress through a Handler. The request is
 * enqueued on OkHttp, so both callbacks run off the caller's thread. The failure path posts its UI
 * work to the handler, and the success path reaches it only through messages.
 */
package com.yuyh.library.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.yuyh.library.view.progress.SVProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownUtils {

    /**
     * The what of every message sent to the handler, for progress steps and completion alike.
     */
    private static final int MSG_PROGRESS = 4;

    /**
     * Downloads url into the public Download directory as name. Progress goes to the handler as
     * message 4 with arg1 the percent and obj the percent as a float string ("45.0"); when the file
     * is complete obj is "1". If the request fails the progress HUD is closed.
     */
    public static void downApk(OkHttpClient client, String url, final String name, final Handler handler, final Context context) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.dismiss(context);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The result is ignored: when the directory already exists mkdirs returns false
                // and the write still goes ahead.
                dir.mkdirs();
                ResponseBody body = response.body();
                long total = body.contentLength();
                InputStream in = body.byteStream();
                // FileOutputStream truncates any file already at that name.
                OutputStream out = new FileOutputStream(new File(dir, name));
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // Whole percent of the bytes written so far; for example 8192 of 20000 bytes
                    // gives 819200 / 20000 = 40.
                    int percent = (int) (done * 100 / total);
                    // A message goes out only when the integer percent changes, not on every 8 KB
                    // read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_PROGRESS, percent, 0, String.valueOf((float) percent)).sendToTarget();
                    }
                }
                out.close();
                in.close();
                // Completion differs from the last progress step because obj is "1" instead of a
                // float string such as "100.0".
                handler.obtainMessage(MSG_PROGRESS, 100, 0, "1").sendToTarget();
            }
        });
    }
}
