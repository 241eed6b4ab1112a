/*
 * Carries the parts of a message body as plain fields: text, codes, a type kept as a String, and a
 * list of Long user ids.
 */
package com.cn.zalsarex.entities;

import java.util.List;

/**
 * Content of a type 34 message: text, sticker codes and mentioned user ids.
 */
public class MsgEntity {
    private String msgString;
    private String msgCodes;
    private String msgType;
    /**
     * Null rather than empty when never set, so callers iterating the ids must check for null
     * first.
     */
    private List<Long> aiteId;

    public String getMsgString() {
        return msgString;
    }

    public void setMsgString(String msgString) {
        this.msgString = msgString;
    }

    public String getMsgCodes() {
        return msgCodes;
    }

    public void setMsgCodes(String msgCodes) {
        this.msgCodes = msgCodes;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public List<Long> getAiteId() {
        return aiteId;
    }

    public void setAiteId(List<Long> aiteId) {
        this.aiteId = aiteId;
    }
}
