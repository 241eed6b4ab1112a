package com.cn.zalsarex.entities;

/**
 * Reply of the WeChat pay login; token is used for the next calls.
 */
public class weixinBean {
    private String token;

    public String getToken() {
        return token;
    }
}
