package com.cn.zalsarex.entities.model;

/**
 * Upload progress of a chat file: bytes sent, total bytes and the message id.
 */
public class FileProEtivity {
    private long commitsize;
    private long lenth;
    private String msgID;

    public FileProEtivity(long commitsize, long lenth, String msgID) {
        this.commitsize = commitsize;
        this.lenth = lenth;
        this.msgID = msgID;
    }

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
