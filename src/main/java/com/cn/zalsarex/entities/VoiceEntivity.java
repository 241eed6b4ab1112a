package com.cn.zalsarex.entities;

/**
 * Content of a voice message: file URL and length in seconds.
 */
public class VoiceEntivity {
    private String url;
    private float time;

    public String getUrl() {
        return url;
    }

    public float getTime() {
        return time;
    }
}
