package com.cn.zalsarex.entities;

/**
 * Content of a file message; filished marks a finished download.
 */
public class FileMsgEntivity {
    private String fileName;
    private String fileSize;
    private String fileUrl;
    private boolean filished;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFilished(boolean filished) {
        this.filished = filished;
    }
}
