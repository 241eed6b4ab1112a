package com.cn.zalsarex.entities;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A user: me, a friend or a group member. The server id is the local primary key;
 * currentid is the id of the logged-in user the row belongs to.
 */
public class ImFriendEntivity extends SugarRecord implements Serializable {
    private String name;
    private String nickName;
    private String realName;
    private String markName;
    private String mobile;
    private String searchMobile;
    private String headUrl;
    private String sign;
    private Long userId;
    private Long currentid;
    private String isBlack;
    private String isBanned;
    private String receiveTip;
    private String needAuth;
    private String newNotification;
    private String payInfo;
    private int isAuth;
    private String idNo;
    /** Role in a group, for a group member: "1" owner, "2" admin, "3" member. */
    private String role;

    public GroupFriendEntivity getGroupFriendEntivity() {
        GroupFriendEntivity groupFriend = new GroupFriendEntivity();
        groupFriend.setUid(getId());
        groupFriend.setName(name);
        groupFriend.setMarkName(markName);
        groupFriend.setHeadUrl(headUrl);
        return groupFriend;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSearchMobile() {
        return searchMobile;
    }

    public void setSearchMobile(String searchMobile) {
        this.searchMobile = searchMobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSign() {
        return sign;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getCurrentid() {
        return currentid;
    }

    public void setCurrentid(Long currentid) {
        this.currentid = currentid;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getIsBanned() {
        return isBanned;
    }

    public String getReceiveTip() {
        return receiveTip;
    }

    public void setReceiveTip(String receiveTip) {
        this.receiveTip = receiveTip;
    }

    public String getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(String needAuth) {
        this.needAuth = needAuth;
    }

    public String getNewNotification() {
        return newNotification;
    }

    public void setNewNotification(String newNotification) {
        this.newNotification = newNotification;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getMarkName() {
        return markName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
