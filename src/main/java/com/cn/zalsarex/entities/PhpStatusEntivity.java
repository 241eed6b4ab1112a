/*
 * Wraps one PhpStatusInfo under the field info; the getter returns null until set.
 */
package com.cn.zalsarex.entities;

public class PhpStatusEntivity {
    private PhpStatusInfo info;

    public PhpStatusInfo getInfo() {
        return info;
    }

    public void setInfo(PhpStatusInfo info) {
        this.info = info;
    }
}
