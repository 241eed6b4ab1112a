package com.cn.zalsarex.entities;

/**
 * Event carrying the text of a dialog to show.
 */
public class ShowBean {
    private String text;

    public ShowBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
