package com.cn.zalsarex.utils;

import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.entities.model.FileProEtivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/** Blocking uploads to the server; call them off the main thread. */
public class HttpAssist {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Posts the file as multipart field "file" to the image upload and returns the reply body, or "" when the call fails. */
    public static String uploadFile(File file, String msgId, boolean isFile) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder()
                .url(AppConfig.getHost() + "/wmsMobile/chat/uploadImage?fileExt=png")
                .post(body)
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Uploads a chat file (picture, voice, video or file) like uploadFile and returns the reply
     * body, or "" when the call fails. With isFile the progress is posted on the EventBus as
     * FileProEtivity(bytes sent, file length, msgId).
     */
    public static String uploadChatFile(final File file, final String msgId, final boolean isFile) {
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[8192];
                long sent = 0;
                long length = Math.max(file.length(), 1);
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        // Posted once per whole percent, not for every block.
                        boolean nextPercent = (sent + n) * 100 / length != sent * 100 / length;
                        sent += n;
                        if (isFile && nextPercent) {
                            EventBus.getDefault().post(new FileProEtivity(sent, file.length(), msgId));
                        }
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(AppConfig.getHost() + "/wmsMobile/chat/uploadImage?fileExt=" + extension(file.getName()))
                .post(body)
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "dat";
    }

    /** Where fileDown keeps the file of url: FileSaveUtil.file_dir plus the url's last part. */
    public static String localPath(String url) {
        return FileSaveUtil.file_dir + url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Downloads url into FileSaveUtil.file_dir and returns the local path, or "" when it fails.
     * tag and msgId only name the caller's request.
     */
    public static String fileDown(String url, int tag, String msgId) {
        File target = new File(localPath(url));
        target.getParentFile().mkdirs();
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute();
             OutputStream out = new FileOutputStream(target)) {
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return target.getPath();
        } catch (IOException e) {
            return "";
        }
    }
}
