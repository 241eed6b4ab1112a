package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Pre-order for a pay code; expire and preNo go into the QR payload.
 */
public class CreatePaymentResult implements Serializable {
    private String expire;
    private String preNo;

    public String getExpire() {
        return expire;
    }

    public String getPreNo() {
        return preNo;
    }
}
