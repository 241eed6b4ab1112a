package com.cn.zalsarex.entities;

/**
 * An app of the WeChat pay account.
 */
public class weixinAPPIDInfo {
    private String app_id;

    public String getApp_id() {
        return app_id;
    }
}
