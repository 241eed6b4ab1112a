/*
 * Describes one red packet wallet entry: amount, collected and total counts, destination id and
 * type, name, packet id, packet type and time. Every field, the amounts and counts included, is a
 * String, so any arithmetic or ordering needs the caller to parse first; compared as text, "10"
 * sorts before "9".
 */
package com.cn.zalsarex.entities;

public class WalletRedPacketDetailEntity {
    private String amount;
    /**
     * Held as text like totalNumber; this class never compares the two or checks either.
     */
    private String collectNumber;
    private String destId;
    private String destType;
    private String name;
    /**
     * Text here, while RedPacketEntivity keeps redPacketId as a long, so ids taken from the two
     * types need converting before they can be compared.
     */
    private String redPacketId;
    private String redPacketType;
    private String time;
    private String totalNumber;

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(String redPacketType) {
        this.redPacketType = redPacketType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(String collectNumber) {
        this.collectNumber = collectNumber;
    }

    public String getDestType() {
        return destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
}
