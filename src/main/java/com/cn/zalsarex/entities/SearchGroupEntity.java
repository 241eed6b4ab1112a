/*
 * Wraps a list of ImGroupEntivity results under info; the getter returns null until set.
 */
package com.cn.zalsarex.entities;

import java.util.List;

public class SearchGroupEntity {
    private List<ImGroupEntivity> info;

    public List<ImGroupEntivity> getInfo() {
        return info;
    }

    public void setInfo(List<ImGroupEntivity> info) {
        this.info = info;
    }
}
