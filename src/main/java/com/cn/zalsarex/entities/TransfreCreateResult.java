/*
 * Wraps a single TransfreCreateEntivity under the field info; the getter returns null until set.
 */
package com.cn.zalsarex.entities;

public class TransfreCreateResult {

    private TransfreCreateEntivity info;

    public TransfreCreateEntivity getInfo() {
        return info;
    }

    public void setInfo(TransfreCreateEntivity info) {
        this.info = info;
    }
}
