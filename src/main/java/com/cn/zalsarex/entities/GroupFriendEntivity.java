package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A member of a locally cached group: uid is the user id, belongGroupId the group id.
 */
public class GroupFriendEntivity extends SugarRecord implements Serializable {
    private Long uid;
    private Long belongGroupId;
    private String name;
    private String markName;
    private String headUrl;

    public ImFriendEntivity getImFriend() {
        ImFriendEntivity friend = new ImFriendEntivity();
        friend.setId(uid);
        friend.setName(name);
        friend.setMarkName(markName);
        friend.setHeadUrl(headUrl);
        return friend;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setBelongGroupId(Long belongGroupId) {
        this.belongGroupId = belongGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
