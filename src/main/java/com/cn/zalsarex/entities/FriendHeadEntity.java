package com.cn.zalsarex.entities;

/**
 * Name and head image carried in a friend request message.
 */
public class FriendHeadEntity {
    private String name;
    private String headUrl;

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
