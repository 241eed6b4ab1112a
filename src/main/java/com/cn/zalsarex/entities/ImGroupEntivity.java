package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A group; the server id is the local primary key.
 */
public class ImGroupEntivity extends SugarRecord implements Serializable {
    private String name;
    private String headUrl;
    private Long createrId;
    private String descriptions;
    private String detail;
    private String markName;
    private Integer receiveTip;
    private String isBanned;
    private String isViewFriend;
    private String admin;
    private String openAdmin;
    private boolean canSendRedPacket;
    private Long currentid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Long getCreaterId() {
        return createrId;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getDetail() {
        return detail;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public Integer getReceiveTip() {
        return receiveTip;
    }

    public void setReceiveTip(Integer receiveTip) {
        this.receiveTip = receiveTip;
    }

    public String getIsBanned() {
        return isBanned;
    }

    public void setIsBanned(String isBanned) {
        this.isBanned = isBanned;
    }

    public String getIsViewFriend() {
        return isViewFriend;
    }

    public void setIsViewFriend(String isViewFriend) {
        this.isViewFriend = isViewFriend;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getOpenAdmin() {
        return openAdmin;
    }

    public void setOpenAdmin(String openAdmin) {
        this.openAdmin = openAdmin;
    }

    public boolean isCanSendRedPacket() {
        return canSendRedPacket;
    }

    public void setCanSendRedPacket(boolean canSendRedPacket) {
        this.canSendRedPacket = canSendRedPacket;
    }

    public void setCurrentid(Long currentid) {
        this.currentid = currentid;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
