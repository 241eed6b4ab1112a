/*
 * Wraps a list of weixinAPPIDInfo in a field named data, whose accessors use the different name
 * mweixinAPPIDInfo.
 */
package com.cn.zalsarex.entities;

import java.util.List;

public class weixinAPPIDbean {
    private List<weixinAPPIDInfo> data;

    public List<weixinAPPIDInfo> getMweixinAPPIDInfo() {
        return data;
    }

    public void setMweixinAPPIDInfo(List<weixinAPPIDInfo> mweixinAPPIDInfo) {
        this.data = mweixinAPPIDInfo;
    }
}
