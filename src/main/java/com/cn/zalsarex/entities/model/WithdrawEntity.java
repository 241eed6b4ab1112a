package com.cn.zalsarex.entities.model;

/**
 * Content of a recall message: the msgId of the recalled message.
 */
public class WithdrawEntity {
    private String msgid;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
