package com.cn.zalsarex.entities;

/**
 * Latest app version and its download URL.
 */
public class VersionEntivity {
    private String versions;
    private String url;

    public String getVersions() {
        return versions;
    }

    public String getUrl() {
        return url;
    }
}
