/*
 * Read-only holder of one red packet: sender id, name, head picture, text, type, amount, count,
 * status and finish time, all read through getters with no setters. Serializable, so an instance
 * can be passed whole by Java serialisation.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * The red packet part of RedPacketHistoryEntivity; every value is a String.
 */
public class RedPacketInfoEntivity implements Serializable {
    private String userId;
    private String name;
    private String headUrl;
    private String redPacketContent;
    private String redPacketType;
    /**
     * Amount and count are text; numeric use needs parsing, which throws NumberFormatException on
     * empty input, and BigDecimal keeps decimal amounts exact where float would round them.
     */
    private String redPacketAmount;
    private String redPacketCount;
    /**
     * Compare status with equals on a literal, which stays false rather than throwing when the
     * value is null.
     */
    private String status;
    private String finishTime;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getRedPacketContent() {
        return redPacketContent;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public String getStatus() {
        return status;
    }

    public String getFinishTime() {
        return finishTime;
    }
}
