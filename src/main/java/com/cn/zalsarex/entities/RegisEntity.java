package com.cn.zalsarex.entities;

/**
 * Register reply carrying the new user id.
 */
public class RegisEntity {
    private String id;

    public String getId() {
        return id;
    }
}
