package com.cn.zalsarex.entities;

/**
 * Reply of a friend request; info is the server message.
 */
public class AddFriendEntity {
    private String info;

    public String getInfo() {
        return info;
    }
}
