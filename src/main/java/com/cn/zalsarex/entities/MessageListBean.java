package com.cn.zalsarex.entities;

/**
 * A session from the ready call.
 */
public class MessageListBean {
    private String destId;
    private String unreadCount;

    public String getDestId() {
        return destId;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
