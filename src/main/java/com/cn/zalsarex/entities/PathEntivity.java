package com.cn.zalsarex.entities;

/**
 * Local paths of a sent video and its preview image, stored as JSON in the message file path.
 */
public class PathEntivity {
    private String videoPath;
    private String bitmapPath;

    public PathEntivity(String videoPath, String bitmapPath) {
        this.videoPath = videoPath;
        this.bitmapPath = bitmapPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
