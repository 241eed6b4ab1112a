package com.cn.zalsarex.entities.model;

/**
 * Content of a location message; url is the map snapshot.
 */
public class LocationEntivity {
    private String url;

    public String getUrl() {
        return url;
    }
}
