/*
 * Read-only holder of one bank card's five String fields, with getters and no setters or
 * constructor, so the values come only from reflection-based mapping and stay as supplied.
 */
package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * A bound bank card.
 */
public class MyBankItemEntivity implements Serializable {
    private String id;
    private String bankName;
    /**
     * A String, so leading zeros in the card number are kept exactly as supplied.
     */
    private String bankNo;
    private String cardType;
    private String bankLogo;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankLogo() {
        return bankLogo;
    }
}
