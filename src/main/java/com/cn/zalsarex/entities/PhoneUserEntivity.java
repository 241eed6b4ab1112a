/*
 * Pairs a contact's name, number and photo, fixed in the constructor, with headUrl, have and
 * friend, which start as null and false and are filled in later through setters.
 */
package com.cn.zalsarex.entities;

import android.graphics.Bitmap;

/**
 * A phone contact; have marks a registered user and friend one already in the friend list.
 */
public class PhoneUserEntivity {
    private String name;
    private String number;
    /**
     * Held by reference with no getter, so the Bitmap stays in memory as long as this object does.
     */
    private Bitmap photo;
    private String headUrl;
    /**
     * Both flags start false, so until setHave and setFriend run, a contact counts as neither
     * registered nor a friend.
     */
    private boolean have;
    private boolean friend;

    public PhoneUserEntivity(String name, String number, Bitmap photo) {
        this.name = name;
        this.number = number;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }
}
