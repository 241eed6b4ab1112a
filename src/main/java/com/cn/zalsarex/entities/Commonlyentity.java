package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

/**
 * A mobile number used to log in on this device.
 */
public class Commonlyentity extends SugarRecord {
    private String usermoble;

    public String getUsermoble() {
        return usermoble;
    }

    public void setUsermoble(String usermoble) {
        this.usermoble = usermoble;
    }
}
