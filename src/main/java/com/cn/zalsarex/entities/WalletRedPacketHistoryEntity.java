/*
 * Summarizes red packet wallet history: sent and collected amounts as text, an integer total, and
 * a list of WalletRedPacketDetailEntity entries. total is stored on its own and is not derived
 * from list.size(), so the two can differ.
 */
package com.cn.zalsarex.entities;

import java.util.List;

public class WalletRedPacketHistoryEntity {
    private String sendAmount;
    private String collectAmount;
    private int total;

    public String getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(String sendAmount) {
        this.sendAmount = sendAmount;
    }

    public String getCollectAmount() {
        return collectAmount;
    }

    public void setCollectAmount(String collectAmount) {
        this.collectAmount = collectAmount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Declared after the accessors above, which has no effect on access; it stays null until set.
     */
    private List<WalletRedPacketDetailEntity> list;

    public List<WalletRedPacketDetailEntity> getList() {
        return list;
    }

    public void setList(List<WalletRedPacketDetailEntity> list) {
        this.list = list;
    }
}
