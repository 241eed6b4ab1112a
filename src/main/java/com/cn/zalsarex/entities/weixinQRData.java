/*
 * Holds three strings: out_trade_no, self_code_url and native_code_url. Their snake_case field
 * names match snake_case keys when a serializer maps by field name. The two URL fields are
 * declared below their accessors, which Java allows.
 */
package com.cn.zalsarex.entities;

public class weixinQRData {
    private String out_trade_no;
    public String getSelf_code_url() {
        return self_code_url;
    }

    public void setSelf_code_url(String self_code_url) {
        this.self_code_url = self_code_url;
    }

    private String self_code_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getNative_code_url() {
        return native_code_url;
    }

    public void setNative_code_url(String native_code_url) {
        this.native_code_url = native_code_url;
    }

    private  String native_code_url;
}
