/*
 * Read-only holder of one wallet record; all five values are Strings read through getters only.
 */
package com.cn.zalsarex.entities;

/**
 * A wallet record; moneyDirect "1" is income, occurTime is a ms string.
 */
public class WalletDetailsEntity {
    private String amount;
    private String balance;
    private String content;
    /**
     * "1".equals(getMoneyDirect()) treats a null value as not income rather than throwing.
     */
    private String moneyDirect;
    /**
     * Parse with Long.parseLong before building a date; empty text throws NumberFormatException.
     */
    private String occurTime;

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getContent() {
        return content;
    }

    public String getMoneyDirect() {
        return moneyDirect;
    }

    public String getOccurTime() {
        return occurTime;
    }
}
