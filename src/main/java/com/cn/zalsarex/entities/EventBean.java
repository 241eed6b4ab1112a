package com.cn.zalsarex.entities;

/**
 * Event whose kind names the change (901-904 for group switches) and destid the value or target
 * id.
 */
public class EventBean {
    private long kind;
    private long destid;

    public EventBean(long kind, long destid) {
        this.kind = kind;
        this.destid = destid;
    }

    public long getKind() {
        return kind;
    }

    public long getDestid() {
        return destid;
    }
}
