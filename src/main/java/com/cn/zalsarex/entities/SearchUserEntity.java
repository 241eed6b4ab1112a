/*
 * Wraps a list of ImFriendEntivity results under info.
 */
package com.cn.zalsarex.entities;

import java.util.List;

public class SearchUserEntity {
    private List<ImFriendEntivity> info;

    /**
     * Delegates to the list's own toString, so a null list prints as info=null.
     */
    @Override
    public String toString() {
        return "SearchUserEntity{" +
                "info=" + info +
                '}';
    }

    public List<ImFriendEntivity> getInfo() {
        return info;
    }

    public void setInfo(List<ImFriendEntivity> info) {
        this.info = info;
    }
}
