/*
 * Holds one video's URL, local path, integer size, and a bitmap path and URL, with plain
 * accessors.
 */
package com.cn.zalsarex.entities;

public class VedioEntity {
     /**
      * All fields are package-private, so classes in this package can read or write them without
      * the accessors.
      */
     String vedioUrl;
     String vedioPath;
     int vedioSize;
     String vedioBitmappath;
     /**
      * The field name itself starts with get, which is why its accessors are getGetVedioBitmapUrl
      * and setGetVedioBitmapUrl.
      */
     String getVedioBitmapUrl;

    /**
     * Wraps vedioSize in quotes like the string fields, e.g. a size of 1024 prints as
     * vedioSize='1024'.
     */
    @Override
    public String toString() {
        return "VedioEntity{" +
                "vedioUrl='" + vedioUrl + '\'' +
                ", vedioPath='" + vedioPath + '\'' +
                ", vedioSize='" + vedioSize + '\'' +
                ", vedioBitmappath='" + vedioBitmappath + '\'' +
                ", getVedioBitmapUrl='" + getVedioBitmapUrl + '\'' +
                '}';
    }

    public String getVedioBitmappath() {
        return vedioBitmappath;
    }

    public void setVedioBitmappath(String vedioBitmappath) {
        this.vedioBitmappath = vedioBitmappath;
    }

    public String getGetVedioBitmapUrl() {
        return getVedioBitmapUrl;
    }

    public void setGetVedioBitmapUrl(String getVedioBitmapUrl) {
        this.getVedioBitmapUrl = getVedioBitmapUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public int getVedioSize() {
        return vedioSize;
    }

    public void setVedioSize(int vedioSize) {
        this.vedioSize = vedioSize;
    }

    public String getVedioPath() {
        return vedioPath;
    }

    public void setVedioPath(String vedioPath) {
        this.vedioPath = vedioPath;
    }
}
