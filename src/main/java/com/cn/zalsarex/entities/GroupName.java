package com.cn.zalsarex.entities;

/**
 * Group name and head image carried in the ext of a group message.
 */
public class GroupName {
    private String name;
    private String url;

    public GroupName(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
