/*
 * Read-only holder of one transfer's status, destId, amount and two times, all Strings read
 * through getters.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A transfer: status "1" waiting, "2" received, "3" expired; times are ms strings.
 */
public class TransferViewEntivity implements Serializable {
    /**
     * Compare with equals on a literal such as "2".equals(getStatus()), which stays false for null
     * instead of throwing.
     */
    private String status;
    private String destId;
    private String amount;
    /**
     * Turn these into a date with Long.parseLong then new Date; for example "1000" is one second
     * after the epoch, and empty text throws NumberFormatException.
     */
    private String sendTime;
    private String confirmTime;

    public String getStatus() {
        return status;
    }

    public String getDestId() {
        return destId;
    }

    public String getAmount() {
        return amount;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }
}
