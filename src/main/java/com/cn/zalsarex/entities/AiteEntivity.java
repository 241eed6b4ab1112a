package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

/**
 * A stored @-mention: the message that mentioned me and the group it came from.
 */
public class AiteEntivity extends SugarRecord {
    private String msgId;
    private Long destId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getDestId() {
        return destId;
    }

    public void setDestId(Long destId) {
        this.destId = destId;
    }
}
