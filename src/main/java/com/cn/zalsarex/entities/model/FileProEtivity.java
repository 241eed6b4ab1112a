package com.cn.zalsarex.entities.model;

/**
 * Upload progress of a chat file: bytes sent, total bytes and the message id.
 */
public class FileProEtivity {
    private long commitsize;
    private long lenth;
    private String msgID;

    public long getCommitsize() {
        return commitsize;
    }

    public long getLenth() {
        return lenth;
    }

    public String getMsgID() {
        return msgID;
    }
}
