/*
 * Holds one chat message as a Sugar ORM record, so its fields map to table columns and the
 * inherited save and query methods persist it. Serializable lets a whole message be written with
 * Java serialisation. Every member is plain storage with a getter and setter and no checks, so
 * whatever a caller sets, nulls included, is kept as is.
 */
package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A chat message as stored locally and sent over the socket. After jsonToImMessage, fromid is
 * the receiving side (me or the group) and destid the sender.
 */
public class ImMessage extends SugarRecord implements Serializable {
    /**
     * Boxed like the other Integer and Long fields, so an unset value stays null rather than 0,
     * and unboxing the result of getVersion, getDevType or getGeoId then throws
     * NullPointerException.
     */
    private Integer version;
    private Integer devType;
    private Integer geoId;
    /**
     * A String, as are the message ids in WithdrawEntity and FileProEtivity, so matching an id
     * against this field needs equals rather than ==.
     */
    private String msgId;
    private String belongId;
    /**
     * Long ids: == between two Long objects compares references and only happens to hold for small
     * cached values, so compare with equals or after unboxing.
     */
    private Long fromid;
    private Long destid;
    private Integer fromType;
    private Integer messageType;
    /**
     * A primitive int, unlike the boxed messageType beside it, so it reads 0 when never set and a
     * stored 0 cannot be told apart from an unset value.
     */
    private int type;
    private String content;
    private String content_fy;
    /**
     * Kept as a String, not a boolean, so callers compare its text, and nothing here parses or
     * checks it.
     */
    private String isShowFY;
    /**
     * Boxed times stay null until set; unboxing a null sendTime or receiveTime throws
     * NullPointerException.
     */
    private Long sendTime;
    private Long receiveTime;
    private Integer status;
    private String imageIconUrl;
    private String fromname;
    private String groupName;
    private String groupUrl;
    private String ext;
    private String fileUrl;
    /**
     * For a sent video this holds a PathEntivity written as JSON rather than a plain path, so code
     * reading it must know the message kind before using it as a file name.
     */
    private String filePath;
    private String userVoicePath;
    private String userVoiceUrl;
    /**
     * A float like VoiceEntivity.time, whose own comment gives the length in seconds; primitive,
     * so 0 when unset.
     */
    private float userVoiceTime;
    /**
     * MessageEntivity rows hold a uniqueness value too; nothing in this class enforces that no two
     * messages share one.
     */
    private String uniqueness;
    /**
     * These primitive flags start at 0 and false on a new instance, so a fresh message counts as
     * not read, not paid and with no red packet taken until the setters say otherwise.
     */
    private int sendState;
    private boolean read;
    private boolean payed;
    private boolean redPacketGet;

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDevType() {
        return devType;
    }

    public Integer getGeoId() {
        return geoId;
    }

    public void setGeoId(Integer geoId) {
        this.geoId = geoId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setBelongId(String belongId) {
        this.belongId = belongId;
    }

    public Long getFromid() {
        return fromid;
    }

    public void setFromid(Long fromid) {
        this.fromid = fromid;
    }

    public Long getDestid() {
        return destid;
    }

    public void setDestid(Long destid) {
        this.destid = destid;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_fy(String content_fy) {
        this.content_fy = content_fy;
    }

    public void setIsShowFY(String isShowFY) {
        this.isShowFY = isShowFY;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public void setImageIconUrl(String imageIconUrl) {
        this.imageIconUrl = imageIconUrl;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUserVoicePath(String userVoicePath) {
        this.userVoicePath = userVoicePath;
    }

    public void setUserVoiceUrl(String userVoiceUrl) {
        this.userVoiceUrl = userVoiceUrl;
    }

    public float getUserVoiceTime() {
        return userVoiceTime;
    }

    public void setUserVoiceTime(float userVoiceTime) {
        this.userVoiceTime = userVoiceTime;
    }

    public String getUniqueness() {
        return uniqueness;
    }

    public void setUniqueness(String uniqueness) {
        this.uniqueness = uniqueness;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setRedPacketGet(boolean redPacketGet) {
        this.redPacketGet = redPacketGet;
    }

    public void setDevType(Integer devType) {
        this.devType = devType;
    }

    public String getBelongId() {
        return belongId;
    }

    public String getContent_fy() {
        return content_fy;
    }

    public String getIsShowFY() {
        return isShowFY;
    }

    public String getUserVoicePath() {
        return userVoicePath;
    }

    public String getUserVoiceUrl() {
        return userVoiceUrl;
    }

    public int getSendState() {
        return sendState;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPayed() {
        return payed;
    }

    public boolean isRedPacketGet() {
        return redPacketGet;
    }
}
