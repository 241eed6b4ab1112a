/*
 * Compares the server's newest version with the installed version code, then downloads the package
 * into the app's external files folder and opens the system installer on it. checkUpdate fills url
 * and updateContent from one blocking request. setUrl is the other way to set url, and one of the
 * two must run before showDownloadDialog. showDownloadDialog has to be called on the UI thread
 * because it builds the dialog. It streams the download on its own thread and posts progress and
 * the final install step back to the main looper.
 */
package com.cn.zalsarex.updateversion;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cn.zalsarex.entities.VersionEntivity;
import com.cn.zalsarex.nets.PGNets;
import com.cn.zalsarex.utils.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for the newest version and downloads its package with a progress dialog.
 */
public class UpdateVersionService {
    /**
     * Read only when the dialog is built. While true, the progress dialog cannot be cancelled by
     * the user.
     */
    public static boolean is_强制更新 = false;
    public String updateContent = "";
    private final Context context;
    private String url;

    public UpdateVersionService(Context context) {
        this.context = context;
    }

    /** true when the server's version is newer than this one; waits for the answer. */
    public boolean checkUpdate() {
        try {
            // Blocks until the first version arrives, so checkUpdate must run off the main thread.
            // Any failure here lands in the catch and gives false.
            VersionEntivity version = PGNets.getInstance().getApi().getVersion().toBlocking().first();
            url = version.getUrl();
            updateContent = "发现新版本 " + version.getVersions();
            // The server's version must be a plain integer. "12" against an installed code of 11
            // gives true, while "1.2" throws and is caught as false.
            return Integer.parseInt(version.getVersions()) > VersionUtils.getVersionCode(context);
        } catch (Exception e) {
            return false;
        }
    }

    /** Sets the package to download when the version is already known (UpdateVersionUtil). */
    void setUrl(String url) {
        this.url = url;
    }

    /** Downloads url into the app's files and opens it for installing. */
    public void showDownloadDialog() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        // Cancelling only closes the dialog. The download thread below keeps running and still
        // opens the installer.
        dialog.setCancelable(!is_强制更新);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download always lands in the same update.apk, and FileOutputStream empties
                // any earlier copy when it opens.
                final File file = new File(context.getExternalFilesDir(null), "update.apk");
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     InputStream in = response.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    // contentLength is -1 when the server sends no length, so progress then stays
                    // at 0.
                    long total = response.body().contentLength(), done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; done += n) {
                        out.write(buffer, 0, n);
                        // done does not yet include this block, so n is added here. With total
                        // 20000, the first 8192 bytes give 40.
                        final int progress = total > 0 ? (int) ((done + n) * 100 / total) : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Runs whether the download succeeded or threw. An empty file means no
                        // bytes were written, so no installer is started.
                        if (file.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }
}
