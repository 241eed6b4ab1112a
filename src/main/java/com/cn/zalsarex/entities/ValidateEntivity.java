package com.cn.zalsarex.entities;

/**
 * Generic reply whose info is the server message.
 */
public class ValidateEntivity {
    private String info;

    public String getInfo() {
        return info;
    }
}
