package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Bank and card type looked up from a card number.
 */
public class BankInfoEntivity implements Serializable {
    private String bankName;
    private String cardType;

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }
}
