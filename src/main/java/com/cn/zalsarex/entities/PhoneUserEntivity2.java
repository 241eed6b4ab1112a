package com.cn.zalsarex.entities;

/**
 * A registered user matched from the phone contacts.
 */
public class PhoneUserEntivity2 {
    private String mobile;
    private String headUrl;

    public String getMobile() {
        return mobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
