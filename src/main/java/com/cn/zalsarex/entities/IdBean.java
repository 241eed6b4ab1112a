package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Business card sent as a type 120 message.
 */
public class IdBean implements Serializable {
    /** The user the card shows: id, name and avatar. */
    private String id;
    private String name;
    private String headUrl;

    public IdBean(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
