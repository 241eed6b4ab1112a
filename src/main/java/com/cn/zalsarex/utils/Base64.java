package com.cn.zalsarex.utils;

/**
 * Standard Base64 (RFC 4648 alphabet with padding) of the IM messages the app emits: encode
 * writes one line, decode also takes text broken into lines.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
