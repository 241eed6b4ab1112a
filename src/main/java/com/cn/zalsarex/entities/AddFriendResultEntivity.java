package com.cn.zalsarex.entities;

/**
 * Error body of a friend request; code "2" means the friend was added directly.
 */
public class AddFriendResultEntivity {
    private String code;

    public String getCode() {
        return code;
    }
}
