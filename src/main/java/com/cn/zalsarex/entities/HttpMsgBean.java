package com.cn.zalsarex.entities;

/**
 * A message from the history call; id is the paging cursor. The other keys are those of a socket
 * message (fromId = sender, destId = receiver or group), read by ToolsUtils.httpToMsg.
 */
public class HttpMsgBean {
    private String id;
    private String msgId;
    private String fromId;
    private String destId;
    private String fromType;
    private String messageType;
    private String content;
    private String sendTime;
    private String receiveTime;
    private String fromName;
    private String imageIconUrl;
    private String groupurl;
    private String groupName;
    private String fileUrl;
    private String version;
    private String geoId;
    private String status;
    private Object ext;

    public String getId() {
        return id;
    }
}
