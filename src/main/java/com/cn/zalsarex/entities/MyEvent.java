package com.cn.zalsarex.entities;

/**
 * Event carrying a result code and its content, such as a WeChat auth code.
 */
public class MyEvent {
    private int code;
    private String content;

    public MyEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
