package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Pre-order for a pay code; expire and preNo go into the QR payload.
 */
public class CreatePaymentResult implements Serializable {
    private String expire;
    private String preNo;
    /** The amount typed for the pay code, if any. */
    private String amount;

    public String getExpire() {
        return expire;
    }

    public String getPreNo() {
        return preNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
