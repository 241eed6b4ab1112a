/*
 * Holds one claim of a red packet; every field is read through getters, and only isZui also has a
 * setter, so it alone can be changed after the object is filled.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * One claim of a red packet; isZui is "1" for the best luck.
 */
public class RedPacketUserEntivity implements Serializable {
    private String userId;
    private String name;
    private String headUrl;
    /**
     * Text, so summing claims needs parsing first; BigDecimal keeps the cents exact.
     */
    private String amount;
    private String createTime;
    /**
     * "1".equals(getIsZui()) is false for null, whereas getIsZui().equals("1") throws
     * NullPointerException when the value is unset.
     */
    private String isZui;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsZui() {
        return isZui;
    }

    public void setIsZui(String isZui) {
        this.isZui = isZui;
    }
}
