package com.cn.zalsarex.entities;

/**
 * A hall entry: its title and the page it opens.
 */
public class Hallsbean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
