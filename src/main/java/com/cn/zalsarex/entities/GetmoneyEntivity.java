package com.cn.zalsarex.entities;

import java.io.Serializable;

/**
 * Receipt QR payload: who is paid, how much, and the pre-order it belongs to.
 */
public class GetmoneyEntivity implements Serializable {
    private String receiptHeadUrl;
    private String receiptId;
    private String receiptName;
    private String qrcodeType;
    private String amount;
    private String expire;
    private String preNo;

    public String getReceiptHeadUrl() {
        return receiptHeadUrl;
    }

    public void setReceiptHeadUrl(String receiptHeadUrl) {
        this.receiptHeadUrl = receiptHeadUrl;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public void setQrcodeType(String qrcodeType) {
        this.qrcodeType = qrcodeType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setPreNo(String preNo) {
        this.preNo = preNo;
    }
}
