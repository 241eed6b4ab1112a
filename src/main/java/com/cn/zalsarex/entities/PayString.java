package com.cn.zalsarex.entities;

/**
 * Event naming the message id of a paid AA collection.
 */
public class PayString {
    private String msgid;

    public String getMsgid() {
        return msgid;
    }
}
