package com.cn.zalsarex.entities;

/**
 * Login reply: the session token and the IM server host[:port].
 */
public class LoginEntivity {
    private String token;
    private String imServerUrl;

    public String getToken() {
        return token;
    }

    public String getImServerUrl() {
        return imServerUrl;
    }
}
