/*
 * Holds a message and a red packet id; redPacketId is a primitive long, so it reads 0 when never
 * set.
 */
package com.cn.zalsarex.entities;

public class RedPacketEntivity {


    private String msg;
    private long redPacketId;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(long redPacketId) {
        this.redPacketId = redPacketId;
    }

}
