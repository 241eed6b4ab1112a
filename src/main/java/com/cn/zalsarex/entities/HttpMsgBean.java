package com.cn.zalsarex.entities;

/**
 * A message from the history call; id is the paging cursor.
 */
public class HttpMsgBean {
    private String id;

    public String getId() {
        return id;
    }
}
