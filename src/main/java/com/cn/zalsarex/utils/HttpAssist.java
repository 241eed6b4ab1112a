package com.cn.zalsarex.utils;

import com.cn.zalsarex.app.AppConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
}
