/*
 * Turns a string into gzip bytes and back, using UTF-8 on both sides.
 */
package com.cn.zalsarex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Standard gzip of UTF-8 text, the packing of the IM messages the app emits.
 */
public class GZIPUtil {

    public static byte[] compressToByte(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // close writes the gzip trailer, so the bytes are complete only after this call.
        gzip.close();
        return out.toByteArray();
    }

    public static String uncompressToString(byte[] bytes) throws IOException {
        // Bytes that are not gzip data throw an IOException here or while reading.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding the whole output at once keeps a multi-byte character that is split across
        // reads intact.
        return out.toString("UTF-8");
    }
}
