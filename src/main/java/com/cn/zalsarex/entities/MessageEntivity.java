/*
 * Stores one conversation list row as a Sugar ORM record, with plain getters and setters and no
 * logic of its own. fromType and fromtype are two separate int columns, each with its own
 * accessors, so a value written through one is never seen through the other.
 */
package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

/**
 * A row of the conversation list: one per chat, with its last content and unread count.
 */
public class MessageEntivity extends SugarRecord {
    private int type;
    private String content;
    private int fromType;
    private int fromtype;
    private String nick;
    private String groupname;
    private String imgUrl;
    /**
     * Boxed, so null until set; sorting rows by getTime must allow for null.
     */
    private Long time;
    /**
     * Ids are boxed Long, so two rows' ids must be compared with equals, not ==, which only holds
     * for small cached values.
     */
    private Long fromid;
    private Long destid;
    private Long sendId;
    private Long groupid;
    private String uniqueness;
    /**
     * An int rather than a boolean, so callers compare it to a number; it is 0 on a new row.
     */
    private int istop;
    /**
     * Nothing in this class increments or resets the count; it changes only through setMessageNum
     * and starts at 0.
     */
    private long messageNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getFromtype() {
        return fromtype;
    }

    public void setFromtype(int fromtype) {
        this.fromtype = fromtype;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getFromid() {
        return fromid;
    }

    public void setFromid(Long fromid) {
        this.fromid = fromid;
    }

    public Long getDestid() {
        return destid;
    }

    public void setDestid(Long destid) {
        this.destid = destid;
    }

    public Long getSendId() {
        return sendId;
    }

    public void setSendId(Long sendId) {
        this.sendId = sendId;
    }

    public Long getGroupid() {
        return groupid;
    }

    public void setGroupid(Long groupid) {
        this.groupid = groupid;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public long getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(long messageNum) {
        this.messageNum = messageNum;
    }
}
