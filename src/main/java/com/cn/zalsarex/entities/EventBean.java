package com.cn.zalsarex.entities;

/**
 * Event whose userid names the kind of change (901-904 for group switches) and destid the value
 * or target id.
 */
public class EventBean {
    private long userid;
    private long destid;

    public EventBean(long userid, long destid) {
        this.userid = userid;
        this.destid = destid;
    }

    public long getUserid() {
        return userid;
    }

    public long getDestid() {
        return destid;
    }
}
