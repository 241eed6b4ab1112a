package com.cn.zalsarex.entities;

/**
 * Content of an AA-collection message, written out by Gson.
 */
public class AAentivity {
    private String msg;
    private String totalAmt;
    private String counts;
    private String amt;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }
}
